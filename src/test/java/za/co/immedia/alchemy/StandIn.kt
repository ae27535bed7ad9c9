package za.co.immedia.alchemy

import android.content.Context
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.stubserver.StubServer
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper

/** The stand-in server for tests and the run driver: started once per sandbox, the app pointed at it. */
object StandIn {
    private var server: StubServer? = null

    /** Starts the server on [port] (0, or [port] taken: any free one) unless running, and sets the app's server address to it. */
    fun connect(port: Int = 0, context: Context = RuntimeEnvironment.getApplication()): StubServer {
        val running = server ?: runCatching { StubServer.start(port) }.getOrElse { StubServer.start(0) }.also { server = it }
        context.getSharedPreferences(TenantConfigurationHelper.PREFERENCES_SERVER, Context.MODE_PRIVATE).edit()
            .putString(TenantConfigurationHelper.PREFERENCE_API_BASE_URL, running.baseUrl + "/").commit()
        return running
    }

    /** A plain call to the server, e.g. the device's side under /admin. */
    fun call(method: String, path: String, body: String? = null): String {
        val http = URL(server!!.baseUrl + path).openConnection() as HttpURLConnection
        http.requestMethod = method
        if (body != null) {
            http.doOutput = true
            http.outputStream.use { it.write(body.toByteArray()) }
        }
        return http.inputStream.use { String(it.readBytes()) }
    }

    /** Idles the main looper until [done] holds (background work posts there), failing after [ms]. */
    fun await(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
