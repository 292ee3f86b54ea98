/*
 * Appends a query string to a URI string by rebuilding it from its raw parts, keeping any existing
 * query and fragment.
 */
package se.pridatro.market.v2.util

import java.net.URI
import java.net.URISyntaxException

object UrlUtil {

    fun appendQueryParam(uri: String, appendQuery: String): String {
        try {
            val oldUri = URI(uri)

            val newQuery = if (oldUri.rawQuery != null) {
                "${oldUri.rawQuery}&$appendQuery"
            } else {
                appendQuery
            }

            val newUri = (if (oldUri.scheme != null) "${oldUri.scheme}:" else "") +
                    (if (oldUri.rawAuthority != null) "//${oldUri.rawAuthority}" else "") +
                    (oldUri.rawPath ?: "") + "?$newQuery" +
                    (if (oldUri.rawFragment != null) "#${oldUri.rawFragment}" else "")

            return newUri
        } catch (e: URISyntaxException) {
            // An unparsable URI comes back unchanged, without the new parameter.
            return uri
        }
    }
}
