/*
 * Loads a tile list from a remote list service, turns the response tiles into tile data models,
 * and merges successive pages into one accumulated TileListData. The serviceRequest and mode
 * getters build a ListReq from the shared ListTileRequestData. asObservable sends it through a
 * direct service call for private modes or a CDN handler for public ones, then pipes the response
 * through transformResponse, Result wrapping and the error lift. For "my apps" lists it also looks
 * up installed packages missing from the response, fetches them in a second public request, and
 * probes a download URL for each new app id. SharedPreferences keep the apps and packages already
 * handled across calls.
 */
package se.pridatro.market.v2.model.sources

import android.content.Context
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.com.Service
import se.pridatro.market.v2.com.sweb.DownloadRequest
import se.pridatro.market.v2.com.sweb.RequestOptions
import se.pridatro.market.v2.com.sweb.SwebConfiguration
import se.pridatro.market.v2.com.sweb.requests.ListResource
import se.pridatro.market.v2.com.sweb.requests.ListResource.Tile
import se.pridatro.market.v2.com.sweb.requests.list.enums.UserListType
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppDetailTile
import se.pridatro.market.v2.com.sweb.requests.list.tiles.AppTile
import se.pridatro.market.v2.com.sweb.requests.list.tiles.ImageTile
import se.pridatro.market.v2.com.sweb.requests.list.tiles.MultiTile
import se.pridatro.market.v2.com.sweb.requests.list.tiles.UserTile
import se.pridatro.market.v2.com.sweb.requests.list.tiles.WebTile
import se.pridatro.market.v2.com.sweb.simplecdn.CdnRequestHandler
import se.pridatro.market.v2.model.ErrorHandler
import se.pridatro.market.v2.model.data.ListTileRequestData
import se.pridatro.market.v2.model.data.StoreConfigData
import se.pridatro.market.v2.model.data.StoreConfigData.ImageQueryParams
import se.pridatro.market.v2.model.data.TileConfiguration
import se.pridatro.market.v2.model.data.TileListData
import se.pridatro.market.v2.model.data.tiles.AppDetailTileData
import se.pridatro.market.v2.model.data.tiles.AppTileData
import se.pridatro.market.v2.model.data.tiles.HtmlTileData
import se.pridatro.market.v2.model.data.tiles.ImageTileData
import se.pridatro.market.v2.model.data.tiles.MultiTileData
import se.pridatro.market.v2.model.data.tiles.TileData
import se.pridatro.market.v2.model.data.tiles.UserTileData
import se.pridatro.market.v2.model.sources.util.WebUtils
import se.pridatro.market.v2.services.account.PersistentAccountInfo
import se.pridatro.market.v2.util.apk.PackageAssistant
import se.pridatro.market.v2.util.resultset.Result
import se.pridatro.market.v2.util.rx.Combined

class AppTileFetcher(
        private val context: Context,
        val request: ListTileRequestData,
        private val imageQueryParamsRx: Observable<ImageQueryParams>,
        private val errorHandler: ErrorHandler,
        private val requestOptions: RequestOptions
) : FetcherErrorHandler<TileListData>(), TileSource {
    /**
     * Accumulated result shared across asObservable calls; each new response is merged into it, so
     * a nextPage result holds the earlier pages too.
     */
    private var listData: TileListData? = null

    /**
     * Builds a fresh ListReq on every access, so callers that need one stable object must read it
     * once.
     */
    val serviceRequest: ListResource.ListReq
        get() {
            val req: ListResource.ListReq = this.newRequest()

            req.listId = request.listId
            // takeIf turns false into null and keeps true, so an unset flag is left null rather
            // than false.
            req.myApps = (request.myApps).takeIf { it }
            req.myPaidApps = (request.myPaidApps).takeIf { it }
            req.query = request.query
            // A null appId gives an empty list, a non-empty appId gives a one-item list, and an
            // empty string gives null.
            when {
                request.appId == null -> req.appIds = ArrayList()
                TextUtils.isEmpty(request.appId).not() -> req.appIds = listOf(request.appId)
                else -> req.appIds = null
            }
            // Category ids of zero or below become null; 0 gives null, 7 stays 7.
            req.categoryId = (request.categoryId).takeIf { it > 0 }

            req.sortOrder = request.sortOrder
            req.filter = request.filter

            req.startIndex = request.offset
            req.entriesCount = request.entriesCount

            req.cacheKey = request.cacheKey
            if (request.myFriends) {
                req.userListType = UserListType.CONNECTED
            }
            if (request.myFriendsApp != null) {
                req.userId = request.myFriendsApp
            }

            return req
        }

    protected val mode: ListResource.Mode
        get() = when {
            // Branch order sets priority: a request with both myFriends and myFriendsApp set
            // resolves to PRIVATE, not PRIVATE_MY_FRIENDS.
            request.myApps || request.myPaidApps || request.myFriendsApp != null -> ListResource.Mode.PRIVATE
            request.myFriends -> ListResource.Mode.PRIVATE_MY_FRIENDS
            request.extendResult -> ListResource.Mode.PUBLIC_EXTEND
            else -> ListResource.Mode.PUBLIC
        }

    protected fun newRequest(): ListResource.ListReq = ListResource.ListReq(mode)

    protected fun transformResponse(): ObservableTransformer<ListResource.ListResp, TileListData> {
        // Each response is paired with the image query params from imageQueryParamsRx by
        // Combined.pairLatest; a is the params and b is the response.
        return ObservableTransformer { upstream -> Combined.pairLatest(imageQueryParamsRx, upstream).map { respPair ->
                    val imageQueryParams = respPair.a
                    val resp = respPair.b
                    var data: TileListData = transformResponseTile(resp.tile, TileListData(), imageQueryParams)
                    data.title = resp.title
                    // When the server gives no totalNumberOfApps, the count of tiles in this
                    // response is used instead.
                    data.totalNumberOfTiles = resp.totalNumberOfApps ?: resp.tile.size
                    // Merging into the stored listData is what builds up pages; the merged result
                    // replaces the stored value and is emitted.
                    if (listData != null) data = listData!!.merge(data)
                    listData = data

                    return@map listData
                } }
    }

    private fun transformResponseTile(tiles: List<Tile>, instance: TileListData, imageQueryParams: ImageQueryParams?): TileListData {
        tiles.forEach {
            try {
                // The empty params object is matched by identity and passed on as null, so
                // appendQueryParams leaves the URIs untouched.
                transformTile(it, if (imageQueryParams === StoreConfigData.EMPTY_IMAGE_QUERY_PARAMS) null else imageQueryParams)?.also { tile ->
                    instance.add(tile)
                }
            } catch (t: Throwable) {
                // A tile that fails to convert is logged and dropped while the rest of the list
                // still converts.
                Logger.remote().ERROR.log(t)
            }

        }

        return instance
    }

    private fun transformTile(tile: Tile, imageQueryParams: ImageQueryParams?): TileData? {
        appendQueryParams(tile, imageQueryParams)

        // Tile types not listed here give null and are left out of the list.
        return when (tile) {
            is AppDetailTile -> AppDetailTileData.transform(tile)
            is AppTile -> AppTileData.transform(tile)
            is UserTile -> UserTileData.transform(tile)
            is ImageTile -> ImageTileData.transform(tile)
            is WebTile -> HtmlTileData.transform(tile)
            is MultiTile -> transformResponseTile(tile.tile, MultiTileData(TileConfiguration(null, tile.displayConfig)), imageQueryParams)
            else -> null
        }
    }

    private fun appendQueryParams(tile: Tile, imageQueryParams: ImageQueryParams?) {
        // Null params mean the URIs are left exactly as the server sent them.
        if (imageQueryParams == null) return

        if (tile is AppTile) {
            // Only a non-empty configured query and a non-empty tile URI trigger a rewrite.
            if (TextUtils.isEmpty(imageQueryParams.appTilePromoUri).not()) {
                tile.takeIf { TextUtils.isEmpty(tile.promoUri).not() }
                        ?.also {
                            // Any existing query is replaced, not added to: with appTilePromoUri
                            // "w=200", "promo.png?w=50" becomes "promo.png?w=200".
                            tile.promoUri = StringBuilder()
                                    .append(it.promoUri?.split("\\?".toRegex())?.dropLastWhile { it.isEmpty() }
                                            ?.toTypedArray()?.get(0))
                                    .append("?")
                                    .append(imageQueryParams.appTilePromoUri)
                                    .toString()

                }
            }
            if (TextUtils.isEmpty(imageQueryParams.appTileIconUri).not()) {
                tile.takeIf { TextUtils.isEmpty(tile.iconUri).not() }
                        ?.also {
                            // Same query swap as for promoUri, here using appTileIconUri.
                            tile.iconUri = StringBuilder()
                                    .append((it.iconUri?.split("\\?".toRegex())?.dropLastWhile { it.isEmpty() }
                                            ?.toTypedArray()?.get(0)))
                                    .append("?")
                                    .append(imageQueryParams.appTileIconUri)
                                    .toString()

                }
            }
        }
        else if (tile is ImageTile) {
            if (TextUtils.isEmpty(imageQueryParams.imageTileImgUri).not()) {
                tile.takeIf { TextUtils.isEmpty(tile.imgUri).not() }
                        ?.also {
                            // Same query swap for image tiles, using imageTileImgUri.
                            tile.imgUri = StringBuilder()
                                    .append((it.imgUri?.split("\\?".toRegex())?.dropLastWhile { it.isEmpty() }
                                            ?.toTypedArray()?.get(0)))
                                    .append("?")
                                    .append(imageQueryParams.imageTileImgUri)
                                    .toString()

                }
            }
        }
    }

    override fun nextPage(): Observable<Result<TileListData>> {
        // nextPage is called on the shared request data before the request is rebuilt, and the new
        // response is merged into listData by transformResponse.
        this.request.nextPage()

        return this.asObservable()
    }

    override fun toString(): String = "AppTileFetcher(${super.toString()})"

    /**
     * Runs a full fetch again and maps each emission to true.
     */
    override fun invalidate() = asObservable().map {  true }

    /** Make and process a request and return an observable of the result.
     *
     * the default implementation connects to the web service and gathers data as needed.
     *
     */
    override fun asObservable(): Observable<Result<TileListData>> {
        lateinit var getResp : Observable<ListResource.ListResp>

        // Read once so the same ListReq object is both sent and checked in the flatMap below.
        val serviceRequest = serviceRequest

        // Private modes call the ListResource service directly; public modes go through
        // CdnRequestHandler with the requestOptions.
        if (mode == ListResource.Mode.PRIVATE || mode == ListResource.Mode.PRIVATE_MY_FRIENDS) {
            val service: Service<ListResource.ListReq, ListResource.ListResp> = ListResource().getService(SwebConfiguration(context))
            getResp = service.performRequest(serviceRequest)
                    .flatMap({ resp ->
                        if (serviceRequest.myApps == true) {
                            // Starts from the installed "my apps" package names and removes each
                            // one the server already returned in tile or appTile.
                            val packageAssistant = PackageAssistant(context)
                            val installedMyApps = packageAssistant.installedMyApps
                            if (resp.tile != null) {
                                for (tile in resp.tile) {
                                    if (tile is AppTile) {
                                        if (tile.packageName != null) {
                                            installedMyApps.remove(tile.packageName)
                                        }
                                    }
                                }
                            }
                            if (resp.appTile != null) {
                                for (tile in resp.appTile) {
                                    if (tile.packageName != null) {
                                        installedMyApps.remove(tile.packageName)
                                    }
                                }
                            }

                            // Packages asked about in earlier calls are dropped, so each package
                            // is sent in a follow-up request at most once.
                            installedMyApps.removeAll(getAlreadyAskedPackages())
                            if (installedMyApps.isEmpty()) {
                                return@flatMap Observable.just(resp)
                            }
                            // The remaining package names go out as appIds in a PUBLIC request.
                            val req = ListResource.ListReq(ListResource.Mode.PUBLIC)
                            req.appIds = ArrayList()
                            req.appIds!!.addAll(installedMyApps)
                            val service: Service<ListResource.ListReq, ListResource.ListResp> = ListResource().getService(SwebConfiguration(context))
                            return@flatMap service.performRequest(req)
                                    .flatMap({ newResp ->
                                        markPackageNames(installedMyApps)
                                        // Gathers non-null app ids from both tile lists of the
                                        // follow-up response to decide which apps to probe.
                                        val list: MutableList<Int> = ArrayList()
                                        list.addAll(newResp.tile?.filter({ tile -> tile is AppTile && tile.appId != null })?.map({ tile -> (tile as AppTile).appId })
                                                ?: emptyList())
                                        list.addAll((newResp.appTile)?.filter({ appTile -> appTile.appId != null })?.map({ appTile -> appTile.appId })
                                                ?: emptyList())
                                        if (resp.tile == null) {
                                            resp.tile = ArrayList()
                                        }

                                        // The follow-up tiles are added to the original response,
                                        // which is what the caller receives.
                                        resp.tile.addAll(newResp.tile ?: emptyList())

                                        if (list.isNotEmpty()) {
                                            for (appId in list) {
                                                // Each app not yet marked gets a download URL
                                                // request, and that URL's response code is fetched
                                                // on the io scheduler. The app is marked on success
                                                // and on error, so later passes skip it.
                                                if (isAppMarked(appId).not()) {
                                                    DownloadRequest(context).builder()
                                                            .addAppId(appId)
                                                            .addSessionId()
                                                            .addTrackingUid(PersistentAccountInfo(context).userId)
                                                            .asObservable()
                                                            .subscribeOn(Schedulers.io())
                                                            .flatMap { downloadUrl ->
                                                                WebUtils().getSingleResponseCode(downloadUrl)
                                                                        .toObservable()
                                                                        .subscribeOn(Schedulers.io())
                                                            }
                                                            .subscribe({ markApp(appId) }, { Logger.remote().ERROR.log(it); markApp(appId)})
                                                }
                                            }
                                        }
                                        // The probes run on their own subscriptions, so the
                                        // response is emitted without waiting for them.
                                        Observable.just(resp)
                                    })
                        }
                        Observable.just(resp)
                    })
        }
        else { //public
            val requestHandler = CdnRequestHandler<TileListData>(context)
            getResp = requestHandler.performRequest(
                    serviceRequest,
                    serviceRequest::class.java,
                    ListResource.ListResp::class.java,
                    requestOptions
            ).map { it as ListResource.ListResp }
        }

        // Converts raw responses into merged list data, wraps them in Result, and passes errors to
        // errorHandler through liftError.
        return getResp
                .compose(transformResponse())
                .compose(Result.tryCatchResult())
                .lift(liftError(errorHandler, this))
    }

    private fun isAppMarked(appId: Int): Boolean {
        // Apps are stored as keys in a private preferences file named after this class; having the
        // key means the app is marked, whatever its value.
        return context.getSharedPreferences(AppTileFetcher::class.java.simpleName, 0)
                .contains(appId.toString())
    }

    private fun markApp(appId: Int) {
        context.getSharedPreferences(AppTileFetcher::class.java.simpleName, 0)
                .edit()
                .putBoolean(appId.toString(), true)
                .apply()
    }

    companion object {
        /**
         * Key for the set of asked-about packages, stored in the same preferences file as the
         * app-id flags.
         */
        const val alreadyAskedPackages = "alreadyAskedPackages"
    }
    private fun getAlreadyAskedPackages(): Set<String> {
        // Falls back to an empty set when nothing is stored or the call yields null.
        return context.getSharedPreferences(AppTileFetcher::class.java.simpleName, 0)
                .getStringSet(alreadyAskedPackages, setOf()) ?: setOf()
    }
    /**
     * Adds the given set to the set stored under the asked-packages key.
     */
    private fun markPackageNames(packageNames: Set<String>) {
        // Stores the union of the saved set and the given names as a new set built with plus.
        context.getSharedPreferences(AppTileFetcher::class.java.simpleName, 0)
                .edit()
                .putStringSet(alreadyAskedPackages, getAlreadyAskedPackages() + packageNames)
                .apply()
    }
}
