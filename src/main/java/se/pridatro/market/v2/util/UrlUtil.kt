package se.pridatro.market.v2.util

import java.net.URI
import java.net.URISyntaxException

object UrlUtil {

    fun appendQueryParam(uri: String, appendQuery: String): String {
        try {
            val oldUri = URI(uri)

            val newQuery = if (oldUri.query != null) {
                "${oldUri.query}&$appendQuery"
            } else {
                appendQuery
            }

            val newUri = URI(
                    oldUri.scheme,
                    oldUri.authority,
                    oldUri.path, newQuery, oldUri.fragment)

            return newUri.toString()
        } catch (e: URISyntaxException) {
            return uri
        }
    }
}
