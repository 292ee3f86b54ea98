package se.pridatro.market.v2.model.sources;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import se.pridatro.market.v2.com.Configuration;
import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.Resource;
import se.pridatro.market.v2.com.ServiceProvider;
import se.pridatro.market.v2.model.ErrorHandler;
import se.pridatro.market.v2.model.Source;
import se.pridatro.market.v2.model.data.RequestData;
import se.pridatro.market.v2.model.data.ResponseData;
import se.pridatro.market.v2.model.errorhandler.EmptyHandler;
import se.pridatro.market.v2.model.sources.cache.Cache;
import se.pridatro.market.v2.model.sources.cache.RequestCache;
import se.pridatro.market.v2.util.resultset.Result;

/**
 * "Source pattern": Source for request and response pairs. Use Source for all request response pair
 * communication action to make the flow consistent.
 *
 * R = Response Data, e.g. expected output data
 * S = Request Data, e.g. Data needed to build a Service Request
 * ServiceResource = The resource that handles the Service Request, Response and Configuration
 * ServiceRequest, ServiceResponse, ServiceConfiguration are the Service's Request, Response and Configuration
 */
public abstract class RequestSource<R extends ResponseData,
                                    S extends RequestData,
                                    ServiceResource extends Resource<ServiceRequest, ServiceResponse, ServiceConfiguration>,
                                    ServiceRequest extends Message,
                                    ServiceResponse extends Message,
                                    ServiceConfiguration extends Configuration>
                                        extends AbstractSource<R>
                                        implements Source<R> {
    private S request;
    protected final Context context;

    /**
     * Static, so it is shared by every subclass and created once from the first context that asks
     * for it. Later contexts reuse it.
     */
    private static RequestCache cache;

    /**
     * If this is true, server will be polled even if cache is up to date
     */
    private boolean forceFetch = false;

    private ServiceProvider serviceProvider = null;

    /**
     *
     * @param context The Context is used for Resource and Resource requires a Context to work.
     *                Context is also use to get its Cache.
     * @param request Request Data that will be transformed to a Service Request.
     * @param errorHandler Handles errors.
     */
    public RequestSource(Context context, S request, ErrorHandler errorHandler) {
        super(errorHandler);
        this.request = request;
        this.context = context;
    }

    public boolean isForceFetch() {
        return forceFetch;
    }

    public void setForceFetch(boolean forceFetch) {
        this.forceFetch = forceFetch;
    }

    @Override
    protected Observable<Result<R>> performAction() {
        final Observable<R> response;
        Observable cacheResult;
        // The cache is keyed by the request data. An empty cache becomes an error, which sends the
        // flow on to the server.
        if (!forceFetch) {
            // Take first cached value, error if none exists
            cacheResult = getCache()
                    .get(getRequest())
                    .firstOrError()
                    .toObservable();
        } else {
            // Skip the cache by starting with an error
            cacheResult = Observable.error(new Exception("Skip cache"));
        }

        Observable source = cacheResult.concatMap((Function<Cache.Result, ObservableSource>) data -> {
            // A hit within its time to live is used without contacting the server. An expired hit
            // becomes an error here but can still serve as stale data below.
            if (data.validTimeToLive()) {
                return Observable.just((Message) data.get());
            } else {
                return Observable.error(new Exception("Cache has timeout Time To Live"));
            }
        });

        // Only values that passed the time-to-live check are transformed here.
        Observable<R> usingValidCache = source.compose(transformResponse());

        // The request and configuration are built now, when the chain is assembled, not on
        // subscription. The raw service response is cached before it is transformed. If the put
        // fails, this path fails too.
        Observable<R> askServer = getServiceProvider()
                // Request the service
                .performRequest(getResource(),
                        getServiceRequest(),
                        new EmptyHandler(),
                        getServiceConfiguration())
                // Take first value
                .firstOrError().toObservable()
                // Place result in cache.
                .flatMap(serviceResponse -> getCache()
                        .put(
                                getCacheMode(),
                                getRequest(),
                                serviceResponse
                        )
                        .map(resultLong -> serviceResponse)
                        // Transform response from ServiceResponse to R
                        .compose(transformResponse()));

        // Subscribes to cacheResult a second time and ignores the time to live. With forceFetch
        // this always errors, so the server's error is the one passed on.
        Observable<R> useStaleCache = cacheResult
                .firstOrError()
                .toObservable()
                .map(result -> ((Cache.Result) result).get())
                // Transform response from ServiceResponse to R
                .compose(transformResponse());

        // Order is valid cache, then server, then stale cache. Errors are later wrapped into a
        // failed Result, and only the first Result is emitted.
        response = usingValidCache
                // No valid cache, or sending request to service failed.
                .onErrorResumeNext(askServer)
                // Fall back to stale cache, otherwise pass on the original error
                .onErrorResumeNext(throwable -> {
                    return useStaleCache
                            .onErrorResumeNext(Observable.error(throwable));
                });

        // Never let access cache be disturbed by neither failing source nor explosive objects.
        return response.compose(Result.tryCatchResult()).firstOrError().toObservable().subscribeOn(Schedulers.io());
    }

    public void setRequest(S request) {
        this.request = request;
    }

    public Context getContext() {
        return context;
    }

    public S getRequest() {
        return request;
    }

    protected RequestCache getCache() {
        // synchronized ensures that concurrent first calls create only one cache.
        synchronized (RequestSource.class) {
            if (cache == null) {
                cache = new RequestCache(context);
            }
            return cache;
        }
    }

    public abstract RequestCache.Mode getCacheMode();

    @Override
    public Observable<Result<R>> asObservable() {
        return super
                .asObservable()
                // Move first action of asObservable to io pool.
                .subscribeOn(Schedulers.io())
                // Convert Observable<Result<R>>(which complete only on reactions) to pure value
                // Observable<Result<R>>
                .firstOrError().toObservable();
    }

    public ServiceProvider getServiceProvider() {
        // If no provider has been set, each call creates a new ServiceProvider.
        return serviceProvider == null ? new ServiceProvider():serviceProvider;
    }

    /**
     * Change ServiceProvider that is used, by default a new is used.
     */
    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /**
     * Transform from ServiceResponse to R(Response data).
     */
    protected abstract ObservableTransformer<ServiceResponse, R> transformResponse();

    /**
     * Get resource class, that is used to perform the Service resource.
     */
    protected abstract Class<ServiceResource> getResource();

    /**
     * Create ServiceRequest from Request Data.
     */
    protected abstract ServiceRequest getServiceRequest();

    protected abstract ServiceConfiguration getServiceConfiguration();

    @Override
    public String toString() {
        return "RequestSource(" + getRequest() + ")";
    }
}
