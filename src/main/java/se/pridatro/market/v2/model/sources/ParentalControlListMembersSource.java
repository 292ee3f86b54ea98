/*
 * Fetches the parental-control member list through a RequestSource and stores which member is the
 * current user. asSource builds a request source whose server response is turned into
 * ParentalControlListMembersData, with caching in PUBLIC mode and the injected ServiceProvider.
 * getCurrentUser loads that list and picks the member whose id matches the saved current-user id,
 * falling back to the first member. The saved id is kept in a private SharedPreferences file that
 * the instance and static accessors both read.
 */
package se.pridatro.market.v2.model.sources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import javax.inject.Inject;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlListMembersResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.RequestData;
import se.pridatro.market.v2.model.data.parentcontrol.ParentalControlListMembersData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.cache.RequestCache;
import se.pridatro.market.v2.util.resultset.Result;

public class ParentalControlListMembersSource {

    private final Context context;

    private static final String KEY_CURRENT_USER_ID = "CURRENT_USER_ID";

    /**
     * If this is true, server will be polled even if cache is up to date
     */
    public boolean forceFetch = false;

    private final ServiceProvider serviceProvider;

    @Inject
    public ParentalControlListMembersSource(Context context, ServiceProvider serviceProvider) {
        this.context = context;
        this.serviceProvider = serviceProvider;
    }

    /**
     * This overload supplies a new ServiceProvider instead of an injected one.
     */
    public ParentalControlListMembersSource(Context context) {
        this(context, new ServiceProvider());
    }

    private boolean isForceFetch() {
        return forceFetch;
    }

    /**
     * Returns this so calls can be chained. Sources already built by asSource keep the value they
     * copied, so set this before calling asSource.
     */
    public ParentalControlListMembersSource setForceFetch(boolean forceFetch) {
        this.forceFetch = forceFetch;
        return this;
    }

    /**
     * Each call builds a new anonymous RequestSource with empty request data. It snapshots
     * forceFetch at this moment.
     */
    public Source<ParentalControlListMembersData> asSource(ErrorHandler errorHandler) {
        final RequestSource<ParentalControlListMembersData,
                                ParentalControlListMembersRequestData,
                                ParentalControlListMembersResource,
                                ParentalControlListMembersResource.Req,
                                ParentalControlListMembersResource.Resp,
                                SwebConfiguration> requestSource =
                new RequestSource<ParentalControlListMembersData,
                                    ParentalControlListMembersRequestData,
                                    ParentalControlListMembersResource,
                                    ParentalControlListMembersResource.Req,
                                    ParentalControlListMembersResource.Resp,
                                    SwebConfiguration>(getContext(),
                        new ParentalControlListMembersRequestData(),
                        errorHandler) {
            @Override
            protected ParentalControlListMembersResource.Req getServiceRequest() {
                return new ParentalControlListMembersResource.Req();
            }

            @Override
            protected ObservableTransformer<ParentalControlListMembersResource.Resp, ParentalControlListMembersData> transformResponse() {
                // Each server or cached response is mapped by the outer transformResponse.
                return upstream ->
                        upstream.map(resp ->
                                ParentalControlListMembersSource.this.transformResponse(resp));
            }

            @Override
            protected Class<ParentalControlListMembersResource> getResource() {
                return ParentalControlListMembersResource.class;
            }

            @Override
            public SwebConfiguration getServiceConfiguration() {
                return new SwebConfiguration(getContext());
            }

            @Override
            public RequestCache.Mode getCacheMode() {
                return RequestCache.Mode.PUBLIC;
            }
        };

        // Set explicitly so the request source uses this instance rather than creating a new
        // ServiceProvider.
        requestSource.setServiceProvider(serviceProvider);
        requestSource.setForceFetch(isForceFetch());

        return requestSource;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Copies only the member list reference; a null list in the response stays null in the data.
     */
    private ParentalControlListMembersData transformResponse(ParentalControlListMembersResource.Resp resp) {
        ParentalControlListMembersData data = new ParentalControlListMembersData();
        data.members = resp.members;
        return data;
    }


    /**
     * Has no fields, so every instance describes the same request.
     */
    public static class ParentalControlListMembersRequestData
            extends AbstractModel
            implements RequestData {

        @Override
        public String toString() {
            return "ParentalControlListMembersRequestData{}";
        }
    }

    /**
     * Returns null when no id has been saved yet.
     */
    public String getCurrentUserId() {
        return getSharedPrefs().getString(KEY_CURRENT_USER_ID, null);
    }

    @Nullable
    public static String getCurrentUserId(Context context) {
        return getSharedPrefs(context).getString(KEY_CURRENT_USER_ID, null);
    }

    @SuppressLint("CheckResult")
    public Observable<ParentalControlListMembersResource.ParentalControlMember> getCurrentUser() {
        // The id is read once, when this method is called, not on subscription. An id saved later
        // does not change an observable that was already returned.
        String userId = getSharedPrefs().getString(KEY_CURRENT_USER_ID, null);
        // Only successful results pass. A null or empty member list is filtered out, so the
        // observable then completes without emitting a member.
        return asSource(new EmptyHandler())
                .asObservable()
                .compose(Result.asSuccess())
                .filter(defaultData -> defaultData.members != null
                        && !defaultData.members.isEmpty())
                .flatMap(defaultData -> {
                    // The first member is the default. The loop replaces it with any member whose
                    // id matches the saved one, and the last match wins. Example: with members [A,
                    // B, C] and saved id "B" the result is B, while a null or unknown id gives A.
                    ParentalControlListMembersResource.ParentalControlMember defaultUser = defaultData.members.get(0);
                    for (ParentalControlListMembersResource.ParentalControlMember member : defaultData.members) {
                        if (userId != null && userId.equals(member.getMemberId())) {
                            defaultUser = member;
                        }
                    }
                    return Observable.just(defaultUser);
                });
    }

    public void setCurrentUserId(@NonNull String userId) {
        // apply() writes in the background, while the in-memory value is visible to the next read
        // straight away.
        getSharedPrefs().edit().putString(KEY_CURRENT_USER_ID, userId).apply();
    }

    private SharedPreferences getSharedPrefs() {
        return getSharedPrefs(context);
    }

    private static SharedPreferences getSharedPrefs(Context context) {
        // The file is named after this class's simple name and opened in private mode, so the
        // static and instance accessors share the same stored value.
        return context.getSharedPreferences(ParentalControlListMembersSource.class.getSimpleName(), Context.MODE_PRIVATE);
    }

}
