/*
 * Turns any failure of an API call into one exception type, so callbacks can always read a status
 * code and a message.
 */
package za.co.immedia.alchemy.remote.exception

import com.google.gson.JsonParser
import retrofit2.HttpException

/** A failed server call: the HTTP status (0 when there was no answer) and the server's message, or the cause's. */
class ApiException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {

    companion object {
        @JvmStatic
        fun of(error: Throwable): ApiException {
            // An exception that is already converted is returned as it is, so wrapping it twice
            // keeps its code.
            if (error is ApiException) {
                return error
            }
            if (error is HttpException) {
                // Reading errorBody as a string consumes the body. The server's JSON must have a
                // top-level "message"; a null, empty or non-JSON body, or a missing field, makes
                // runCatching yield null, and the HTTP reason phrase is used instead.
                val body = error.response()?.errorBody()?.string()
                val message = runCatching { JsonParser.parseString(body).asJsonObject.get("message").asString }.getOrNull()
                return ApiException(error.code(), message ?: error.message(), error)
            }
            return ApiException(0, error.message ?: error.toString(), error)
        }
    }
}
