/*
 * Starts WebSocketService, changes the live data on the server through StandIn, and checks that
 * the service rebroadcasts the new JSON under ACTION_LIVE_STREAM_RECEIVED. The receiver is
 * registered before the service is created, so a rebroadcast cannot arrive before anything
 * listens. The controller destroys the service at the end.
 */
package za.co.immedia.alchemy.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.rewind.model.LiveResponse

@RunWith(RobolectricTestRunner::class)
class WebSocketServiceTest {
    @Test
    fun liveInfoChangeOnTheServerIsRebroadcastInTheApp() {
        StandIn.connect()
        val app = RuntimeEnvironment.getApplication()
        var received: String? = null
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from inside the app.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received = intent.getStringExtra(WebSocketService.EXTRA_LIVE_STREAM_RESPONSE)
            }
        }, IntentFilter(WebSocketService.ACTION_LIVE_STREAM_RECEIVED), Context.RECEIVER_NOT_EXPORTED)
        val controller = Robolectric.buildService(WebSocketService::class.java).create()
        // The data is changed only after the socket is up, so the server's update has an open
        // connection to arrive on.
        StandIn.await { controller.get().isSocketConnected }

        StandIn.call("PUT", "/admin/livestream", """[{"id":"1","streams":[{"id":"live-1","type":"ICE","metadata":{"title":"Drive Time","artist":"Lebo"}}]}]""")
        StandIn.await { received != null }
        // The extra carries the raw JSON list. The TypeToken supplies the element type that
        // List<LiveResponse> loses at runtime.
        val live: List<LiveResponse> = Gson().fromJson(received, object : TypeToken<List<LiveResponse>>() {}.type)
        assertEquals("Drive Time", live[0].streams[0].metadata.title)
        controller.destroy()
    }
}
