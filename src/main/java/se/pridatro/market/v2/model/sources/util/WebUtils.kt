/*
 * Wraps a blocking HTTP request in an RxJava Single that emits only the response status code, or
 * any exception thrown while connecting, including a malformed URI. Single.create does no thread
 * switching, so the request runs on whatever scheduler the caller subscribes on.
 */
package se.pridatro.market.v2.model.sources.util

import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import se.pridatro.market.v2.Logger

class WebUtils {
    fun getSingleResponseCode(uri: String): Single<Int> {
        return Single.create { e: SingleEmitter<Int> ->
            try {
                val responseCode = getResponseCode(uri)
                Logger.local().VERBOSE.log("$uri returned status code: $responseCode")
                e.onSuccess(responseCode)
            } catch (ex: Exception) {
                e.onError(ex)
            }
        }
    }

    @Throws(IOException::class)
    private fun getResponseCode(uri: String): Int {
        val url = URL(uri)
        val connection = url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.doOutput = true
        // Both timeouts are 30 seconds, given in milliseconds.
        connection.readTimeout = 30 * 1000
        connection.connectTimeout = 30 * 1000

        try {
            connection.connect()

            val responseCode = connection.responseCode

            return responseCode
        } finally {
            // Runs whether reading the code succeeded or threw, so the connection is always
            // released.
            connection.disconnect()
        }
    }
}
