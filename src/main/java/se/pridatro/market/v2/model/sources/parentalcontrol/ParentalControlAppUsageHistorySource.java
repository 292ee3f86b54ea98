/*
 * Builds a Source that fetches one member's app usage history through a RequestSource configured
 * with SwebConfiguration. asSource supplies the service request, the resource class, the response
 * mapping and the cache mode. It then hands the source the ServiceProvider given at construction
 * and turns on force fetch before returning it. Responses become
 * ParentalControlAppUsageHistoryData by copying their usages field.
 */
package se.pridatro.market.v2.model.sources.parentalcontrol;

import android.content.Context;

import io.reactivex.ObservableTransformer;

import javax.inject.Inject;

import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.com.sweb.SwebConfiguration;
import se.pridatro.market.v2.com.sweb.requests.parentalcontrol.ParentalControlAppUsageHistoryResource;
import se.pridatro.market.v2.model.AbstractModel;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.RequestData;
import se.pridatro.market.v2.model.data.parentcontrol.ParentalControlAppUsageHistoryData;
import se.pridatro.market.v2.model.sources.RequestSource;
import se.pridatro.market.v2.model.sources.cache.RequestCache;

public class ParentalControlAppUsageHistorySource
{

    private final Context context;
    private final ServiceProvider serviceProvider;

    /**
     * Without injection, a fresh ServiceProvider is created for this source.
     */
    public ParentalControlAppUsageHistorySource(final Context context)
    {
        this(context, new ServiceProvider());
    }

    @Inject public ParentalControlAppUsageHistorySource(final Context context, ServiceProvider serviceProvider)
    {
        this.context = context;
        this.serviceProvider = serviceProvider;
    }

    public Source<ParentalControlAppUsageHistoryData> asSource(final ErrorHandler errorHandler, final String memberId)
    {
        // The member id is used twice, in the request data passed to the constructor and in the
        // service request from getServiceRequest; both take the same memberId argument.
        RequestSource<ParentalControlAppUsageHistoryData, ParentalControlAppUsageHistoryRequestData, ParentalControlAppUsageHistoryResource, ParentalControlAppUsageHistoryResource.Req, ParentalControlAppUsageHistoryResource.Resp, SwebConfiguration> pcRequestSource
            = new RequestSource<ParentalControlAppUsageHistoryData, ParentalControlAppUsageHistoryRequestData, ParentalControlAppUsageHistoryResource, ParentalControlAppUsageHistoryResource.Req, ParentalControlAppUsageHistoryResource.Resp, SwebConfiguration>(this.getContext(), new ParentalControlAppUsageHistoryRequestData(memberId), errorHandler)
        {
            @Override
            protected ParentalControlAppUsageHistoryResource.Req getServiceRequest()
            {
                ParentalControlAppUsageHistoryResource.Req req = new ParentalControlAppUsageHistoryResource.Req();
                req.memberId = memberId;
                return req;
            }

            @Override
            protected ObservableTransformer<ParentalControlAppUsageHistoryResource.Resp, ParentalControlAppUsageHistoryData> transformResponse()
            {
                // The outer class is named explicitly because this anonymous class declares its
                // own no-argument transformResponse. That method would hide the outer one-argument
                // method from an unqualified call, which would then fail to compile.
                return observable -> observable.map(resp -> ParentalControlAppUsageHistorySource.this.transformResponse(resp));
            }

            @Override
            protected Class<ParentalControlAppUsageHistoryResource> getResource()
            {
                return ParentalControlAppUsageHistoryResource.class;
            }

            @Override
            public SwebConfiguration getServiceConfiguration()
            {
                // A new configuration is built on each call, from the outer context.
                return new SwebConfiguration(getContext());
            }

            @Override
            public RequestCache.Mode getCacheMode()
            {
                // PRIVATE_SESSION files the response in the "private" group, fresh for 15 minutes
                // and kept for at most 365 days.
                return RequestCache.Mode.PRIVATE_SESSION;
            }
        };
        // Both setters run before the source is returned, so callers receive it already set up
        // with this provider and with force fetch on.
        pcRequestSource.setServiceProvider(serviceProvider);
        pcRequestSource.setForceFetch(true);
        return pcRequestSource;
    }

    public Context getContext()
    {
        return context;
    }

    private ParentalControlAppUsageHistoryData transformResponse(final ParentalControlAppUsageHistoryResource.Resp resp)
    {
        ParentalControlAppUsageHistoryData parentalControlAppUsageHistoryData = new ParentalControlAppUsageHistoryData();
        // The list reference is assigned, not copied, so the data object and the response share
        // the same usages.
        parentalControlAppUsageHistoryData.usages = resp.usages;
        return parentalControlAppUsageHistoryData;
    }

    /**
     * The request data is the cache key, so it holds the member id: each member's history is
     * cached on its own.
     */
    public static class ParentalControlAppUsageHistoryRequestData extends AbstractModel implements RequestData
    {
        /**
         * Final and set once, so a request data object always names the member it was built for.
         */
        public final String memberId;

        public ParentalControlAppUsageHistoryRequestData(final String memberId)
        {
            this.memberId = memberId;
        }

        @Override
        public String toString()
        {
            // Only memberId is printed, so two instances for the same member give the same text.
            return "ParentalControlAppUsageHistoryRequestData{" + memberId + "}";
        }
    }
}
