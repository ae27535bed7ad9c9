/*
 * Checks the home playback bar against the server's live-stream data, and the round trip through
 * the media service: play starts the service, the service broadcasts STARTED, and the bar reacts.
 * Each test first clears the RewindPlaybackState singleton, because it is process-wide and would
 * otherwise carry one test's stream into the next. The second test replaces the server's live data
 * and puts the old value back in finally, so later tests see the original schedule.
 */
package za.co.immedia.alchemy.playback

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.helperkit.helper.AnalyticsHelper

@RunWith(RobolectricTestRunner::class)
class PlaybackBarTest {

    @Test
    fun barShowsWhatIsOnAirAndPlayStartsTheServiceWhoseBroadcastStartsTheBar() {
        RewindPlaybackState.getInstance().setInstanceNull()
        StandIn.connect()
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val title = home.findViewById<TextView>(R.id.stream_title_text_view)
        // The title stays empty until the live data arrives, so the test waits for any text before
        // checking the 'On air <title> by <artist>' form.
        StandIn.await { title.text.isNotEmpty() }
        assertEquals("On air The Morning Show by Thandi M", title.text.toString())

        home.findViewById<android.view.View>(R.id.playback_button).performClick()
        // Robolectric keeps every broadcast sent on the app, so the STARTED action shows that the
        // service began playback.
        StandIn.await { shadowOf(app).broadcastIntents.any { it.action == STARTED } }

        // the service plays the station's pre-roll first and shows it in its notification
        val state = RewindPlaybackState.getInstance()
        assertEquals(RewindPlaybackState.StreamType.ADVERT, state.streamType)
        assertEquals(RewindPlaybackState.State.PLAYING, state.streamState)
        // The service's notification is read by its id, 233.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(233)
        assertEquals("A word from our sponsor", shadowOf(notification).contentText)
        // the "started" broadcast reached the bar: its heartbeat runs
        StandIn.await { AnalyticsHelper.analyticsTracker.events.any { it.startsWith("EventHeartBeat") } }
        // While the advert plays, the bar uses the 'Advert: <title> by <name>' form, and the bar
        // is visible.
        assertEquals("Advert: A word from our sponsor by Corner Cafe", title.text.toString())
        assertTrue(home.isShowingPlaybackBar)
    }

    @Test
    fun liveUpdateShowsTheLiveTitleInBarAndRowsAndALiveStationsNotificationItsArtist() {
        RewindPlaybackState.getInstance().setInstanceNull()
        StandIn.connect()
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        val title = home.findViewById<TextView>(R.id.stream_title_text_view)
        StandIn.await { title.text.isNotEmpty() }
        controller.pause().resume() // as on coming back from sign-in: the idle bar keeps the live title
        assertEquals("On air The Morning Show by Thandi M", title.text.toString())

        // The websocket must be connected before the server data changes, so the update reaches
        // the app.
        StandIn.connectWebSocket()
        // The current live data is saved as JSON so that finally can restore it.
        val onAir = Gson().toJson(App.getInstance().component.networkManager().liveStream.toBlocking().first())
        val rows = home.findViewById<RecyclerView>(R.id.rv_multistream)
        try {
            // Radio One lists an advert before its ICE stream, and Radio Two lists only an ICE
            // stream. The bar must take the live entry, Drive Time, not the advert, and the list
            // must show one row per station.
            StandIn.call("PUT", "/admin/livestream", """[{"id":"1","name":"Radio One","streams":[{"id":"ad-1","type":"Advert",
                "metadata":{"title":"A word from our sponsor"}},{"id":"live-1","type":"ICE","metadata":{"title":"Drive Time","artist":"Lebo"}}]},
                {"id":"2","name":"Radio Two","streams":[{"id":"live-2","type":"ICE","url":"x","metadata":{"title":"Jazz Hour","artist":"Sipho K"}}]}]""")
            StandIn.await { title.text.toString() == "On air Drive Time by Lebo" }
            StandIn.await { rows.childCount == 2 && rows.getChildAt(0).findViewById<TextView>(R.id.live_stream_title).text == "Drive Time" }
        } finally {
            // Restores the saved data even when one of the awaits above fails.
            StandIn.call("PUT", "/admin/livestream", onAir)
        }
        // Tapping the second row plays Radio Two. Its notification shows the artist as the title
        // and the stream title as the text.
        rows.getChildAt(1).performClick()
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(233)
        assertEquals("Sipho K", shadowOf(notification).contentTitle)
        assertEquals("Jazz Hour", shadowOf(notification).contentText)
    }

    private companion object {
        const val STARTED = "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started"
    }
}
