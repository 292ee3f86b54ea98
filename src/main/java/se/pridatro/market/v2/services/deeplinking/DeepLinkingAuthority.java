/*
 * Maps the host part of a deep-link URI to an IntentBuilder class, and builds the intent through
 * an instance of that class taken from a dependency graph. UriParser looks up a constant with
 * valueOfAuthority, then calls buildIntent with the graph it created for that request.
 */
package se.pridatro.market.v2.services.deeplinking;

import android.content.Context;
import android.content.Intent;

import dagger.ObjectGraph;

import io.reactivex.Observable;

import se.pridatro.market.v2.services.deeplinking.intentbuilder.App;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Category;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Debug;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Download;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.InternalWeb;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.MyApps;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriend;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.MyFriendsApps;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Search;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Settings;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Startpage;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.SubscriptionClub;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Toplist;
import se.pridatro.market.v2.services.deeplinking.intentbuilder.Uri;

public enum DeepLinkingAuthority {

    /**
     * Each constant pairs an exact host string with the builder that handles it; note that the
     * about host is served by the Debug builder.
     */
    APP("app", App.class),
    DOWNLOAD("download", Download.class),
    START_PAGE("startpage", Startpage.class),
    MY_FRIEND("myfriend", MyFriend.class),
    TOP_LIST("toplist", Toplist.class),
    CATEGORY("category", Category.class),
    MY_APP("myapps", MyApps.class),
    MY_FRIENDS_APPS("myfriendsapps", MyFriendsApps.class),
    SEARCH("search", Search.class),
    SETTING("settings", Settings.class),
    ABOUT("about", Debug.class),
    URI("uri", Uri.class),
    CLUB("club", SubscriptionClub.class),
    INTERNAL_WEB("internalweb", InternalWeb.class);

    private final String authority;
    private final Class<? extends IntentBuilder> intentBuilder;

    DeepLinkingAuthority(String authority, Class<? extends IntentBuilder> builder) {
        this.authority = authority;
        this.intentBuilder = builder;
    }

    public String authority() {
        return authority;
    }

    /**
     * Scans the constants in declaration order and returns the first whose host matches exactly,
     * case included; unknown or null input yields null, which UriParser treats as no match.
     */
    public static DeepLinkingAuthority valueOfAuthority(String authority) {
        for (DeepLinkingAuthority auth : DeepLinkingAuthority.values()) {
            if (auth.authority.equals(authority)) {
                return auth;
            }
        }
        return null;
    }

    public Observable<Intent> buildIntent(ObjectGraph nested, Context ctx, android.net.Uri uri, String value, String name) {
        // The builder is taken from the supplied graph rather than constructed here, so its
        // constructor-injected wrapper provider is filled in.
        IntentBuilder intentBuilder = nested.get(this.intentBuilder);
        return intentBuilder.buildIntent(ctx, uri, value, name);
    }
}
