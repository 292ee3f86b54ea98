/*
 * Base for resources that report their request and response classes and return a service for a
 * configuration. The two nested subclasses differ only in that service: public resources get an
 * ApiCdn and private ones an ApiCom, and both services are handed this resource and the
 * configuration.
 */
package se.pridatro.market.v2.com.sweb;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.com.Resource;
import se.pridatro.market.v2.com.Service;

public abstract class SwebResource<Request extends Message, Response extends Message>
        implements Resource<Request, Response, SwebConfiguration> {

    /**
     * The request and response classes are returned as Class objects so callers get the concrete
     * message types.
     */
    public abstract Class<? extends Request> getRequestType();
    public abstract Class<? extends Response> getResponseType();

    public static abstract class PublicSwebResource<Request extends Message, Response extends Message>
            extends SwebResource<Request, Response> {

        @Override
        public Service<Request, Response> getService(SwebConfiguration configuration) {
            return new ApiCdn<>(this, configuration);
        }
    }


    public static abstract class PrivateSwebResource<Request extends Message, Response extends Message>
            extends SwebResource<Request, Response> {

        @Override
        public Service<Request, Response> getService(SwebConfiguration configuration) {
            return new ApiCom<>(this, configuration);
        }
    }

}
