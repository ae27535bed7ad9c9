/*
 * Checks how PushMessageBuilder handles a reply in a thread chat group. Nothing is posted while
 * App.openTopicId names the reply's parent topic. Otherwise, tapping the posted notification opens
 * home, then the group chat, then the thread, in that order. Each half sets the static
 * App.openTopicId before calling buildNotification, because the outcome depends on its value at
 * that moment.
 */
package za.co.immedia.alchemy.utils

import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.models.push.PushMessage
import za.co.immedia.alchemy.ui.chat.information.ChatActivity
import za.co.immedia.alchemy.ui.chat.information.ChatThreadActivity

@RunWith(RobolectricTestRunner::class)
class PushMessageBuilderTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a push whose payload names group g3, type ThreadChatGroup and parent message topic-1.
     * The reply text also goes into the message Id, so each call gives a distinct message.
     */
    private fun push(reply: String) = PushMessage().apply {
        title = "Topics"; message = reply
        payload = """{"Data":{"Id":"m-$reply","GroupId":"g3","GroupType":"ThreadChatGroup","GroupName":"Topics","ParentMessage":{"Id":"topic-1","GroupId":"g3"}}}"""
    }

    @Test
    fun threadReplyOpensGroupThenThreadUnlessTheThreadIsOpen() {
        val component = App.getInstance().component
        val builder = PushMessageBuilder.getInstance(component.settingsHelper(), component.gson())
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        App.openTopicId = "topic-1"
        builder.buildNotification(push("Seen already"), app, "sender")
        assertEquals(0, notifications.allNotifications.size)

        App.openTopicId = ""
        builder.buildNotification(push("Play Brenda"), app, "sender")
        // Finds the notification by its text extra (the key behind Notification.EXTRA_TEXT) rather
        // than by its position in the list.
        val posted = notifications.allNotifications.first { it.extras.getCharSequence("android.text") == "Play Brenda" }
        // Robolectric's shadow keeps the intents the PendingIntent was built from, in order, so
        // this list is the back stack a tap would start.
        val stack = shadowOf(posted.contentIntent).savedIntents.map { it.component!!.className }
        assertEquals(listOf("za.co.immedia.alchemy.ui.home.HomeActivity", ChatActivity::class.java.name, ChatThreadActivity::class.java.name), stack)
    }
}
