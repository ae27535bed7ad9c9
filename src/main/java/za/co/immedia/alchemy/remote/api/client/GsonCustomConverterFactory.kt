/*
 * Retrofit asks this factory for a converter for each response type and each request body type,
 * and both kinds share the Gson given to create. create is the only way to build the factory.
 */
package za.co.immedia.alchemy.remote.api.client

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Gson for request and response bodies; a String answer is taken as it is, and an empty one is null. */
class GsonCustomConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        Converter<ResponseBody, Any?> { body ->
            body.use {
                // The whole body is read into one string, and use closes it even when parsing
                // throws.
                val text = it.string()
                when {
                    // The String type is checked before blankness, so an empty answer to a String
                    // call is "" rather than null.
                    type == String::class.java -> text
                    text.isBlank() -> null
                    else -> gson.fromJson<Any>(text, type)
                }
            }
        }

    /**
     * Every request body is JSON in UTF-8, serialised with the declared parameter type rather than
     * the value's runtime class.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody> =
        Converter<Any?, RequestBody> { value -> RequestBody.create(JSON_MEDIA_TYPE, gson.toJson(value, type)) }

    companion object {
        private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8")

        @JvmStatic
        fun create(gson: Gson) = GsonCustomConverterFactory(gson)
    }
}
