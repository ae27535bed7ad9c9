/*
 * Calls PushMessagingService directly rather than through Firebase delivery. onNewToken must store
 * the token in SettingsHelper, and onMessageReceived must post a notification built from the title
 * and message fields. The second message checks that its notification opens with its own
 * articleKey, so each push keeps a separate intent instead of reusing the first one.
 */
package za.co.immedia.alchemy.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.utils.settings.SettingsHelper

@RunWith(RobolectricTestRunner::class)
class PushMessagingServiceTest {
    @Test
    fun keepsTheTokenForRegistrationAndShowsAnArticlePush() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", SettingsHelper(app, Gson()).pushToken)

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "station"); putString("title", "News"); putString("message", "Budget speech tonight"); putString("articleKey", "a-1")
        }))
        // Each notification is read as 'title | text', and shown doubles as the failure message so
        // a mismatch prints what was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { "${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}" }
        assertTrue(shown.toString(), "News | Budget speech tonight" in shown)

        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "station"); putString("title", "News"); putString("message", "Results are in"); putString("articleKey", "a-2")
        }))
        // Picks the second push by its text and uses the shadow to read the intent saved inside
        // its PendingIntent.
        val tapped = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .first { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Results are in" }.contentIntent
        assertEquals("a-2", shadowOf(tapped).savedIntent.getStringExtra("articleKey"))
    }
}
