/*
 * Stores Message values keyed by Model objects on top of SimpleCache's file store, in the
 * "request" directory. Each value is written as typed JSON inside a RequestCacheJsonWrapper, and
 * each entry is named from the key's class plus its Gson form. The Mode constants supply the group
 * and the two lifetimes that a caller passes to put.
 */
package se.pridatro.market.v2.model.sources.cache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.TimeUnit;

import se.pridatro.market.v2.com.Message;
import se.pridatro.market.v2.model.Model;
import se.pridatro.market.v2.util.gson.GsonJson;

public class RequestCache extends SimpleCache<Model, Message>
{

    public RequestCache(final Context context)
    {
        super(context, "request");
    }

    @Override
    public boolean writeData(final Message data, final OutputStream stream)
    {
        final RequestCacheJsonWrapper wrapper = new RequestCacheJsonWrapper(data);
        // The writer is flushed but not closed; SimpleCache.put closes the underlying file stream
        // after this returns.
        final OutputStreamWriter writer = new OutputStreamWriter(stream);
        GsonJson.typedJson(false).toJson(wrapper, RequestCacheJsonWrapper.class, writer);
        try
        {
            writer.flush();
            return true;
        }
        catch (final IOException e)
        {
            return false;
        }
    }

    @Override
    public String keyToString(final Model model)
    {
        // The canonical class name prefix keeps two model classes whose fields serialize alike,
        // e.g. both to {"id":1}, from producing the same key string.
        return model.getClass().getCanonicalName() + "(" + new Gson().toJson(model) + ")";
    }

    @Override
    public Message readData(final InputStream stream)
    {
        return GsonJson.typedJson(false).fromJson(new InputStreamReader(stream), RequestCacheJsonWrapper.class).message;
    }

    public enum Mode implements Cache.Mode
    {
        //Can also be used to cache public data
        PUBLIC("public", TimeUnit.HOURS.toMillis(1), TimeUnit.DAYS.toMillis(365)),
        /**
         * A zero time-to-live never passes the read-time test lastChangeTime + timeToLive > now,
         * so the entry is always reported stale while still inside its 365-day maximum. Several
         * constants share the "private" group, so clearing any one of them deletes every private
         * entry.
         */
        PRIVATE("private", 0, TimeUnit.DAYS.toMillis(365)),
        PRIVATE_SESSION("private", TimeUnit.MINUTES.toMillis(15), TimeUnit.DAYS.toMillis(365)),
        /**
         * With both lifetimes at zero, every read reports both flags as expired.
         */
        PRIVATE_NO_CACHE("private", 0, 0);

        private final String group;
        private final long timeToLive;
        private final long maxTimeToLive;

        Mode(String group, long timeToLive, long maxTimeToLive)
        {
            this.group = group;
            this.timeToLive = timeToLive;
            this.maxTimeToLive = maxTimeToLive;
        }

        @Override
        public String group()
        {
            return this.group;
        }

        @Override
        public long timeToLive()
        {
            return this.timeToLive;
        }

        @Override
        public long maxTimeToLive()
        {
            return this.maxTimeToLive;
        }
    }

}
