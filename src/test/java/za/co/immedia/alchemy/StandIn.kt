/*
 * Holds one StubServer and one WebSocketService for the whole sandbox, shared by tests and
 * LaunchApp. connect() must come first: call() and signIn() reach the server it started, and
 * signIn() also reads the PIN through call(). signIn() goes through the app's own network manager
 * and blocks on each response. connectWebSocket() and await() drive the main looper until
 * background results have arrived.
 */
package za.co.immedia.alchemy

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.gson.JsonParser
import za.co.immedia.alchemy.models.OtpToken
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.helperkit.model.ApplicationUser
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.stubserver.StubServer
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper

/** The stand-in server for tests and the run driver: started once per sandbox, the app pointed at it. */
object StandIn {
    private var server: StubServer? = null
    private var socketService: WebSocketService? = null

    /** Starts the server on [port] (0, or [port] taken: any free one) unless running, and sets the app's server address to it. */
    fun connect(port: Int = 0, context: Context = RuntimeEnvironment.getApplication()): StubServer {
        // A running server is reused and the port ignored; when the asked port fails, start(0)
        // takes any free one.
        val running = server ?: runCatching { StubServer.start(port) }.getOrElse { StubServer.start(0) }.also { server = it }
        // commit() writes synchronously, so the app reads the new address at once; the base URL
        // always ends in "/".
        context.getSharedPreferences(TenantConfigurationHelper.PREFERENCES_SERVER, Context.MODE_PRIVATE).edit()
            .putString(TenantConfigurationHelper.PREFERENCE_API_BASE_URL, running.baseUrl + "/").commit()
        return running
    }

    /** A plain call to the server, e.g. the device's side under /admin, or another user's (with their token). */
    fun call(method: String, path: String, body: String? = null, token: String? = null): String {
        // Throws when connect() has not started a server yet.
        val http = URL(server!!.baseUrl + path).openConnection() as HttpURLConnection
        http.requestMethod = method
        token?.let { http.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            // Only when there is a body is output enabled and the body written before the response
            // is read.
            http.doOutput = true
            http.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading the input stream sends the request; an error status makes HttpURLConnection
        // throw instead of returning a body.
        return http.inputStream.use { String(it.readBytes()) }
    }

    /** Signs a new user up with this phone number and signs them in with the PIN the stand-in "texted". */
    fun signIn(phone: String, name: String = "Ann Dlamini"): String {
        val component = App.getInstance().component
        val nm = component.networkManager()
        // toBlocking().first() waits for the first emission of each call, so the steps run
        // strictly in order.
        val created = nm.createUser(UserRequestWithProfileFields().apply {
            fullName = name; phoneNumberPrefix = "27"; phoneNumber = phone; loginProvider = "Phone"
        }).toBlocking().first()
        nm.requestOtpToken(OtpToken("+27 $phone", "GMS")).toBlocking().first()
        // The PIN is looked up by the number with the prefix and without '+' or spaces, matching
        // what submitOtp sends.
        val pin = JsonParser.parseString(call("GET", "/admin/pins/27$phone")).asJsonObject["pin"].asString
        val tokens = nm.submitOtp("27$phone", pin, "Phone").toBlocking().first()
        // Storing the tokens with the new user's id makes the app's later calls run as that user.
        component.userAccountInteractor().updateUser(ApplicationUser(tokens.accessToken, tokens.refreshToken, tokens.expiresIn).apply { id = created.id })
        return created.id
    }

    /**
     * Points the app's running WebSocketService (bound at the app's start, before the server was chosen) at the
     * server, and waits until it is connected.
     */
    fun connectWebSocket(): WebSocketService {
        val app = RuntimeEnvironment.getApplication()
        // an earlier test's app still holds its socket, signed in as its user: close it, as that app is gone
        socketService?.takeIf { it.application !== app }?.let { runCatching { it.onDestroy() } }
        var service: WebSocketService? = null
        // TestApp registered the service's real binder for this intent, so the connection receives
        // a WebSocketServiceBinder.
        app.bindService(Intent(app, WebSocketService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                service = (binder as WebSocketService.WebSocketServiceBinder).service
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
        // The connection callback is posted to the main looper, which await() idles.
        await { service != null }
        socketService = service
        service!!.reConnectSocket()
        // Two seconds of looper time let the reconnect's scheduled work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        await { service!!.isSocketConnected }
        return service!!
    }

    /** Idles the main looper until [done] holds (background work posts there), failing after [ms]. */
    fun await(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            // done is checked before the deadline, so a condition that already holds never times
            // out; a miss fails with "timed out".
            check(System.currentTimeMillis() < end) { "timed out" }
            // idle() runs only tasks already due; the sleep lets background threads post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
