package se.pridatro.market.v2.com;

import io.reactivex.Observable;

/**
 * One request/response exchange; ServiceProvider keeps only the first emitted response.
 */
public interface Service
        <Request extends Message, Response extends Message> {
    /**
     * Perform a request.
     *
     * @return emit response accoringly.
     */
    Observable<Response> performRequest(Request request);
}
