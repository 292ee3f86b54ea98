package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.Observable;

import javax.inject.Inject;

import se.pridatro.market.v2.com.sweb.RequestOptions;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.data.ListTileRequestData;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.data.tiles.AppTileData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * Makes the {@link AppTileFetcher}s that read lists of tiles, with the image query parameters of
 * the store config (none when the config can't be read).
 */
public class AppTileSource {
    private final Context context;
    private boolean forceFetch = false;

    @Inject
    public AppTileSource(Context context) {
        this.context = context;
    }

    /**
     * With true, the fetchers made afterwards skip cached answers.
     */
    public AppTileSource setForceFetch(boolean forceFetch) {
        this.forceFetch = forceFetch;
        return this;
    }

    public AppTileFetcher asSource(ListTileRequestData request, ErrorHandler errorHandler) {
        return new AppTileFetcher(context, request, getImageQueryParams(), errorHandler,
                new RequestOptions().addIfTrue(RequestOptions.Option.FORCE_FETCH, forceFetch));
    }

    /**
     * The app's tile, read by app id.
     */
    public Observable<AppTileData> asObservable(int appId, ErrorHandler errorHandler) {
        ListTileRequestData request = new ListTileRequestData();
        request.appId = String.valueOf(appId);
        return asSource(request, errorHandler)
                .asObservable()
                .compose(Result.asThrows())
                .take(1)
                .flatMap(Observable::fromIterable)
                .filter(tile -> tile instanceof AppTileData)
                .cast(AppTileData.class)
                .take(1);
    }

    private Observable<StoreConfigData.ImageQueryParams> getImageQueryParams() {
        return new StoreConfigSource(context)
                .asSource(new EmptyHandler())
                .asObservable()
                .take(1)
                .map(result -> result.isSuccess() && result.get().imageQueryParams != null
                        ? result.get().imageQueryParams
                        : StoreConfigData.EMPTY_IMAGE_QUERY_PARAMS)
                .onErrorReturnItem(StoreConfigData.EMPTY_IMAGE_QUERY_PARAMS);
    }
}
