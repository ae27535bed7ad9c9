/*
 * The body is a prebuilt RequestBody that Retrofit sends as it is, so the caller serialises the
 * event and sets its media type.
 */
package za.co.immedia.alchemy.remote.api

import io.reactivex.Completable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** Telemetry events (what was played, viewed or shared), one JSON TelemetryModel a call. */
interface TelemetryApi {

    @POST("{tenant}/telemetry")
    fun post(@Path("tenant") tenantId: String, @Body event: RequestBody): Completable
}
