/*
 * Parsing rules for version 2 links: the first path segment names the page and an optional second
 * segment names the screen. A link is valid only if it is hierarchical and has at least one path
 * segment.
 */
package se.pridatro.market.v2.services.deeplinking.v2;

import android.net.Uri;

import se.pridatro.market.v2.services.deeplinking.UriParser;

public class UriParserV2 extends UriParser {

    public static final String DEEP_LINK_HOST = "deeplink.market.example";

    @Override
    public boolean isValidUri(Uri uri) {
        return uri.isHierarchical() && !uri.getPathSegments().isEmpty();
    }

    @Override
    public String getScreenName(Uri uri) {
        if (uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1) != null) {
            return uri.getPathSegments().get(1);
        }

        return null;
    }

    @Override
    public String parsePage(Uri uri) {
        // Assumes at least one path segment, which isValidUri checks; on an empty path get(0)
        // throws IndexOutOfBoundsException.
        return uri.getPathSegments().get(0);
    }

}
