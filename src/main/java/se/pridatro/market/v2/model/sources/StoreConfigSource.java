/*
 * Builds a Source of StoreConfigData that fetches the store configuration with a RequestSource and
 * converts each response into a StoreConfigData. asSource creates an anonymous RequestSource that
 * supplies the request, resource class, service configuration and cache mode. Its response
 * transformer sends every response through transformResponse, which copies the fields across and
 * fills in defaults for missing ones. The injected ServiceProvider and the current force-fetch
 * flag are copied onto each source as it is built, so setForceFetch has to be called before
 * asSource for the flag to reach that source.
 */
package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.StoreConfigResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.RequestData;
import se.pridatro.market.v2.model.data.StoreConfigData;
import se.pridatro.market.v2.model.sources.cache.RequestCache;

@SuppressWarnings("WeakerAccess")
public class StoreConfigSource {

    private final Context context;

    private final ServiceProvider serviceProvider;

    /**
     * Read only inside asSource. Changing it later does not affect sources that were already
     * built.
     */
    private boolean forceFetch = false;

    @Inject
    public StoreConfigSource(Context context, ServiceProvider serviceProvider) {
        this.context = context;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Creates its own ServiceProvider instead of taking the injected one.
     */
    public StoreConfigSource(Context context) {
        this(context, new ServiceProvider());
    }

    private boolean isForceFetch() {
        return forceFetch;
    }

    /**
     * Returns this so it can be chained in front of asSource, for example
     * setForceFetch(true).asSource(handler).
     */
    public StoreConfigSource setForceFetch(boolean forceFetch) {
        this.forceFetch = forceFetch;
        return this;
    }

    /**
     * Each call builds a new RequestSource with a fresh StoreConfigRequestData. The errorHandler
     * is handed to it unchanged.
     */
    public Source<StoreConfigData> asSource(ErrorHandler errorHandler) {
        RequestSource<StoreConfigData, StoreConfigRequestData, StoreConfigResource,
                StoreConfigResource.StoreConfigReq, StoreConfigResource.StoreConfigResp,
                SwebConfiguration> storeConfigSource =
                new RequestSource<StoreConfigData, StoreConfigRequestData,
                        StoreConfigResource,
                        StoreConfigResource.StoreConfigReq,
                        StoreConfigResource.StoreConfigResp,
                        SwebConfiguration>(getContext(), new StoreConfigRequestData(),
                        errorHandler) {

                    @Override
                    protected StoreConfigResource.StoreConfigReq getServiceRequest() {
                        // A new request with no parameters set is created for every call.
                        return new StoreConfigResource.StoreConfigReq();
                    }

                    @Override
                    protected ObservableTransformer<StoreConfigResource.StoreConfigResp, StoreConfigData> transformResponse() {
                        // Maps each response one to one through the outer class's private
                        // transformResponse; an exception thrown while mapping ends up as an error
                        // in the stream.
                        return responseObservable ->
                                responseObservable.map(storeConfigResp -> {
                                    return StoreConfigSource.this.transformResponse
                                            (storeConfigResp);
                                });
                    }

                    @Override
                    protected Class<StoreConfigResource> getResource() {
                        return StoreConfigResource.class;
                    }

                    @Override
                    public SwebConfiguration getServiceConfiguration() {
                        // A new SwebConfiguration is built from the same context on every call.
                        return new SwebConfiguration(getContext());
                    }

                    @Override
                    public RequestCache.Mode getCacheMode() {
                        return RequestCache.Mode.PUBLIC;
                    }
                };


        // Both settings are applied after construction and before the source is returned to the
        // caller.
        storeConfigSource.setServiceProvider(serviceProvider);
        storeConfigSource.setForceFetch(this.isForceFetch());

        return storeConfigSource;
    }

    public Context getContext() {
        return context;
    }

    private StoreConfigData transformResponse(StoreConfigResource.StoreConfigResp storeConfigResp) {

        StoreConfigData storeConfigData = new StoreConfigData();
        // A null list becomes Collections.emptyList(), which is immutable. Callers can iterate
        // over these lists without a null check, but they cannot add to them.
        storeConfigData.googleAnalytics = (storeConfigResp.googleAnalytics != null) ?
                storeConfigResp.googleAnalytics : Collections.emptyList();
        // When the response field is null, whatever value StoreConfigData already holds for that
        // field is kept.
        storeConfigData.gcmSenderId = (storeConfigResp.gcmSenderId != null)
                ? storeConfigResp.gcmSenderId : storeConfigData.gcmSenderId;
        storeConfigData.appboyApiKey = (storeConfigResp.appboyApiKey != null)
                ? storeConfigResp.appboyApiKey : storeConfigData.appboyApiKey;
        storeConfigData.accountTypes = (storeConfigResp.accountTypes != null) ?
                storeConfigResp.accountTypes :
                Collections.emptyList();
        // Copied as is, so a missing value in the response stays null here.
        storeConfigData.facebookApplicationId = storeConfigResp.accountFacebookId;
        storeConfigData.eulaListId = storeConfigResp.eulaListId;

        // Created in every case, even when all three response fields are missing.
        storeConfigData.odpVersionInfo = new StoreConfigData.OdpVersionInfo();
        storeConfigData.odpVersionInfo.currentVersionCode = storeConfigResp.currentVersionCode;
        storeConfigData.odpVersionInfo.minVersionCode = storeConfigResp.minVersionCode;
        storeConfigData.odpVersionInfo.updateMsg = storeConfigResp.updateMsg;

        // A null Boolean counts as enabled: null gives true, false gives false, true gives true.
        // The same rule applies to paymentPasswordEnabled on the next line.
        storeConfigData.paymentPasswordResetEnabled = (storeConfigResp
                .paymentPasswordResetEnabled == null || storeConfigResp.paymentPasswordResetEnabled);
        storeConfigData.paymentPasswordEnabled = (storeConfigResp
                .paymentPasswordEnabled == null || storeConfigResp.paymentPasswordEnabled);
        storeConfigData.paymentClearPurchaseCredentialsEnabled = (storeConfigResp
                .paymentClearPurchaseCredentialsEnabled);

        storeConfigData.isParentalControlActivated = storeConfigResp.isParentalControlActivated;

        storeConfigData.paymentTypes = (storeConfigResp.paymentTypes != null) ?
                storeConfigResp.paymentTypes : Collections.emptyList();

        storeConfigData.primaryWebstoreUri = storeConfigResp.primaryWebstoreUri;

        storeConfigData.supportInfoSupportPageListId =
                storeConfigResp.supportInfoSupportPageListId;

        storeConfigData.myAccountUri = storeConfigResp.myAccountUri;

        // Always a new, mutable list that the loop below fills. It stays empty when the response
        // has no clubs.
        storeConfigData.subscriptionClubs = new ArrayList<>();
        storeConfigData.accountTypesSignedUserId = storeConfigResp.accountTypesSignedUserId;
        storeConfigData.hasMyAccount = storeConfigResp.hasMyAccount;
        storeConfigData.supportInfoEmail = storeConfigResp.supportInfoEmail;


        // imageQueryParams
        if (storeConfigResp.imageQueryParams != null) {
            storeConfigData.imageQueryParams = new StoreConfigData.ImageQueryParams();
            storeConfigData.imageQueryParams.appTilePromoUri =
                    storeConfigResp
                            .imageQueryParams.appTilePromoUri;
            storeConfigData.imageQueryParams.appTileIconUri =
                    storeConfigResp
                            .imageQueryParams.appTileIconUri;
            storeConfigData.imageQueryParams.imageTileImgUri =
                    storeConfigResp
                            .imageQueryParams.imageTileImgUri;
        }

        if (storeConfigResp.subscriptionClubs != null) {
            for (StoreConfigResource.SubscriptionClub responseSubscriptionClub :
                    storeConfigResp.subscriptionClubs) {

                StoreConfigData.SubscriptionClubData subscriptionClub =
                        new StoreConfigData.SubscriptionClubData();
                subscriptionClub.club = responseSubscriptionClub.club;
                subscriptionClub.prettyName = responseSubscriptionClub.prettyName;
                subscriptionClub.clubType = responseSubscriptionClub.clubType;
                subscriptionClub.description = responseSubscriptionClub.description;
                subscriptionClub.shortDescription =
                        responseSubscriptionClub.shortDescription;
                subscriptionClub.trialPeriodLength =
                        responseSubscriptionClub.trialPeriodLength;
                subscriptionClub.freePlayTime =
                        responseSubscriptionClub.freePlayTime;
                subscriptionClub.priceDisplayString =
                        responseSubscriptionClub.priceDisplayString;
                // The club is added before its period is set. This still works because the list
                // holds the same object, which is changed afterwards.
                storeConfigData.subscriptionClubs.add(subscriptionClub);

                // The period is copied into a new TimePeriod, so the data object does not share
                // the response's instance. Without a period in the response the field is left
                // unset.
                if (responseSubscriptionClub.subscriptionPeriod != null) {
                    subscriptionClub.subscriptionPeriod =
                            new StoreConfigResource.TimePeriod();
                    subscriptionClub.subscriptionPeriod.unit =
                            responseSubscriptionClub
                                    .subscriptionPeriod.unit;
                    subscriptionClub.subscriptionPeriod.value =
                            responseSubscriptionClub
                                    .subscriptionPeriod.value;
                }
            }
        }


        return storeConfigData;
    }

    //===== Request =====

    public static class StoreConfigRequestData extends AbstractModel implements RequestData {

        /**
         * The request data has no fields, so every instance prints the same text.
         */
        @Override
        public String toString() {
            return "StoreConfigRequestData{}";
        }
    }
}
