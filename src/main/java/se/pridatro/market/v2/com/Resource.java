package se.pridatro.market.v2.com;

/**
 * Resource use for organization of a specific set off {@link Service}.
 */
public interface Resource<Request extends Message, Response extends Message, ServiceConfiguration extends Configuration> {
    /**
     * ServiceProvider calls this on a newly created instance for every attempt.
     */
    Service<Request, Response> getService(ServiceConfiguration serviceConfiguration);
}
