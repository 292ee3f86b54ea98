/*
 * Holds the Context it was given by injection and exposes it to code that works with this
 * Configuration.
 */
package se.pridatro.market.v2.com.sweb;

import android.content.Context;

import javax.inject.Inject;

import se.pridatro.market.v2.com.Configuration;

public class SwebConfiguration implements Configuration {

    private Context context;

    @Inject
    public SwebConfiguration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
