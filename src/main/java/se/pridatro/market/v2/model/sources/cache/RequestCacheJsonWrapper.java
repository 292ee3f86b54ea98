/*
 * Holds one Message as the JSON root that RequestCache writes and reads; the no-argument
 * constructor lets Gson create it.
 */
package se.pridatro.market.v2.model.sources.cache;

import se.pridatro.market.v2.com.Message;

public final class RequestCacheJsonWrapper
{

    public Message message;

    @SuppressWarnings("unused")
    public RequestCacheJsonWrapper()
    {
    }

    public RequestCacheJsonWrapper(final Message message)
    {
        this.message = message;
    }
}
