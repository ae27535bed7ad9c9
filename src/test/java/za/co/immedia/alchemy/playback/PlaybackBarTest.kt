package za.co.immedia.alchemy.playback

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        StandIn.await { title.text.isNotEmpty() }
        assertEquals("On air The Morning Show by Thandi M", title.text.toString())

        home.findViewById<android.view.View>(R.id.playback_button).performClick()
        StandIn.await { shadowOf(app).broadcastIntents.any { it.action == STARTED } }

        // the service plays the station's pre-roll first and shows it in its notification
        val state = RewindPlaybackState.getInstance()
        assertEquals(RewindPlaybackState.StreamType.ADVERT, state.streamType)
        assertEquals(RewindPlaybackState.State.PLAYING, state.streamState)
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(233)
        assertEquals("A word from our sponsor", shadowOf(notification).contentText)
        // the "started" broadcast reached the bar: its heartbeat runs
        StandIn.await { AnalyticsHelper.analyticsTracker.events.any { it.startsWith("EventHeartBeat") } }
        assertEquals("Advert: A word from our sponsor by Corner Cafe", title.text.toString())
        assertTrue(home.isShowingPlaybackBar)
    }

    private companion object {
        const val STARTED = "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started"
    }
}
