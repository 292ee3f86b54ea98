/*
 * Turns a URI into an Observable of intents to start. The host selects a DeepLinkingAuthority, and
 * the id query parameter and first path segment are passed to its builder. Anything unmatched
 * falls back to the app's own launch intent.
 */
package se.pridatro.market.v2.services.deeplinking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import dagger.ObjectGraph;

import io.reactivex.Observable;

import se.pridatro.market.v2.application.InjectionApplication;
import se.pridatro.market.v2.util.apk.PackageAssistant;

public class UriParser {

    public static final String ID = "id";

    public Observable<Intent> parseUri(Context ctx, String uri, String defaultScreenName) {
        return parseUri(ctx, Uri.parse(uri), defaultScreenName);
    }

    public Observable<Intent> parseUri(Context ctx, String uri) {
        return parseUri(ctx, Uri.parse(uri));
    }

    public Observable<Intent> parseUri(Context ctx, Uri uri) {
        return parseUri(ctx, uri, null);
    }

    public Observable<Intent> parseUri(Context ctx, Uri uri, String defaultScreenName) {
        Observable<Intent> intent = null;
        if (isValidUri(uri)) {
            DeepLinkingAuthority authority = DeepLinkingAuthority.valueOfAuthority(parsePage(uri));

            String id = uri.getQueryParameter(ID);

            String screenName = getScreenName(uri);
            if (TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(defaultScreenName)) {
                screenName = defaultScreenName;
            }

            if (authority != null) {
                InjectionApplication application = InjectionApplication.getApplication(ctx);
                // A new object graph is created from the application's modules on every call.
                ObjectGraph nested = ObjectGraph.create(application.getModules(ctx).toArray());
                intent = authority.buildIntent(nested, ctx, uri, id, screenName);
            }
        }
        // The fallback applies only when no builder ran; an empty Observable from a builder is
        // passed through unchanged.
        return intent == null ? Observable.just(defaultIntent(ctx)) : intent;
    }

    public String getScreenName(Uri uri) {
        // Returns null when the path has no segments.
        return !uri.getPathSegments().isEmpty() && uri.getPathSegments().get(0) != null ? uri.getPathSegments().get(0) : null;
    }

    public boolean isValidUri(Uri uri) {
        return uri.isHierarchical();
    }

    public String parsePage(Uri uri) {
        return uri.getHost();
    }

    protected Intent defaultIntent(Context ctx) {
        PackageAssistant assistant = new PackageAssistant(ctx);
        String packageName = ctx.getPackageName();

        return assistant.getLaunchIntent(packageName);
    }
}
