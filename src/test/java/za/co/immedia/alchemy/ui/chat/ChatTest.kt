package za.co.immedia.alchemy.ui.chat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonParser
import java.io.File
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.StandIn
import za.co.immedia.alchemy.adapters.BaseChatAdapter
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOption
import za.co.immedia.alchemy.ui.chat.information.ChatActivity
import za.co.immedia.alchemy.ui.chat.information.ChatMessageKtFragment
import za.co.immedia.alchemy.ui.chat.information.ChatThreadActivity
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.utils.TenantConfig

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val component get() = App.getInstance().component

    @Before
    fun connect() {
        StandIn.connect()
    }

    /** Opens a group once signed in: the socket then carries the user's token, as it does after a sign-in. */
    private fun openGroup(id: String): ChatActivity {
        StandIn.connectWebSocket()
        val group = component.networkManager().fetchChatGroups().toBlocking().first().first { it.id == id }
        return Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.intent(app, group)).setup().get()
    }

    private fun messages(screen: Activity) =
        (screen.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter as BaseChatAdapter).chatItems.filter { !it.isHeader }

    private fun send(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.activity_chat_message_edit_text)!!.setText(text)
        screen.findViewById<View>(R.id.activity_chat_button_send)!!.performClick()
    }

    private fun fragment(chat: ChatActivity) = chat.supportFragmentManager.fragments.filterIsInstance<ChatMessageKtFragment>().first()

    /** A topic of the Topics group, as the server lists it. */
    private fun topic(id: String) = component.networkManager().fetchChats("g3", "0", false).toBlocking().first().chatItems.first { it.id == id }

    /** The thread screen of a topic, as a tap on its replies opens it. */
    private fun thread(topic: ChatItemResponse) = Robolectric.buildActivity(ChatThreadActivity::class.java,
        Intent(app, ChatThreadActivity::class.java).putExtra("za.co.immedia.alchemy.extra.CHAT_MESSAGE", topic))

    /** Another member's post (a new user, signed in before the viewer), as the server answers it. */
    private fun postAs(phone: String, name: String, body: String): String {
        StandIn.signIn(phone, name)
        return StandIn.call("POST", "/${TenantConfig.getId()}/chats", body, component.userAccountInteractor().accessToken)
    }

    /** Picks this option in the options sheet that a long press on a message opened. */
    private fun pickOption(option: MessageOption) {
        val options = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.options_list_view)
        val row = (0 until options.adapter.count).first { options.adapter.getItem(it) == option }
        options.adapter.getView(row, null, options).performClick()
    }

    /** Long-presses a message, picks "block" among its options and confirms. */
    private fun block(longPress: () -> Unit) {
        longPress()
        pickOption(MessageOption.BLOCK_USER)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cm_confirmActionButton).performClick()
    }

    @Test
    fun postedMessageIsListed() {
        StandIn.signIn("821450001")
        val chat = openGroup("g1")
        send(chat, "Play some jazz")
        StandIn.await { messages(chat).any { it.message == "Play some jazz" } }
        assertEquals("Outbound", messages(chat).first { it.message == "Play some jazz" }.direction)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun anotherMembersMessageArrivesOverTheWebSocket() {
        StandIn.signIn("821450002", "Sipho Nkosi")
        val other = component.userAccountInteractor().accessToken
        StandIn.signIn("821450003")
        val chat = openGroup("g1")
        StandIn.call("POST", "/${TenantConfig.getId()}/chats", """{"groupId":"g1","message":"Hello from Sipho"}""", other)
        StandIn.await { messages(chat).any { it.message == "Hello from Sipho" } }
        val arrived = messages(chat).first { it.message == "Hello from Sipho" }
        assertEquals("Inbound", arrived.direction)
        assertEquals("Sipho Nkosi", arrived.sender.username)
    }

    @Test
    fun replyInAThreadIsListedUnderItsTopic() {
        StandIn.signIn("821450004")
        StandIn.connectWebSocket()
        val topic = topic("topic-1")
        val thread = thread(topic).setup().get()
        send(thread, "Some Brenda Fassie")
        StandIn.await { messages(thread).any { it.message == "Some Brenda Fassie" } }
        assertEquals(topic.id, messages(thread).first { it.message == "Some Brenda Fassie" }.parentMessage.id)
        val replies = component.networkManager().fetchChatsThreadByPage("g3", topic.id, "0", false).toBlocking().first()
        assertEquals(listOf("Some Brenda Fassie"), replies.chatItems.map { it.message })
    }

    @Test
    fun deletingOneOfTheDaysRepliesKeepsTheirHeader() {
        StandIn.signIn("821450013")
        StandIn.connectWebSocket()
        val topic = topic("topic-1")
        val thread = thread(topic).setup().get()
        send(thread, "First reply")
        StandIn.await { messages(thread).any { it.message == "First reply" } }
        send(thread, "Second reply")
        StandIn.await { messages(thread).any { it.message == "Second reply" } }
        thread.onTextLongPress(messages(thread).first { it.message == "First reply" })
        pickOption(MessageOption.DELETE)
        StandIn.await { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.await { messages(thread).none { it.message == "First reply" } }
        val rows = (thread.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter as BaseChatAdapter).chatItems
        assertTrue(rows.first().isHeader)
        assertTrue(messages(thread).any { it.message == "Second reply" })
    }

    @Test
    fun leavingAThreadByTheUpArrowClosesItsTopicAndLetsItGo() {
        StandIn.signIn("821450014")
        StandIn.connectWebSocket()
        val topic = topic("topic-1")
        val thread = thread(topic).setup()
        assertEquals(topic.id, App.openTopicId)
        shadowOf(thread.get()).clickMenuItem(android.R.id.home)
        assertEquals("", App.openTopicId)
        thread.pause().stop().destroy()
        fun ownedByThread(o: Any) = o.javaClass.name.startsWith(ChatThreadActivity::class.java.name)
        assertTrue(shadowOf(app).registeredReceivers.none { ownedByThread(it.broadcastReceiver) })
        assertTrue(shadowOf(app).boundServiceConnections.none { ownedByThread(it) })
    }

    @Test
    fun aTopicsVoiceNoteThatCantBeOpenedLeavesTheThreadOpen() {
        StandIn.signIn("821450015")
        StandIn.connectWebSocket()
        val topic = topic("topic-1")
        topic.attachments = arrayListOf(Attachment().apply { messageAttachmentType = "audio"; messageAttachmentValue = "file:///missing/voice-note.aac" })
        val thread = thread(topic).setup().get()
        thread.findViewById<View>(R.id.id_audio_play_stop_button)!!.performClick()
        assertFalse(thread.isFinishing)
    }

    @Test
    fun readOnlyGroupOffersNoInput() {
        StandIn.signIn("821450005")
        val chat = openGroup("g2")
        StandIn.await { true }
        assertFalse(chat.findViewById<View>(R.id.chat_send_btm_layout)!!.isShown)
        assertTrue(chat.findViewById<View>(R.id.tv_chat_read_only)!!.isShown)
    }

    @Test
    fun sessionRefusedOnSendSignsOutAndOffersLogin() {
        StandIn.signIn("821450006")
        val chat = openGroup("g1")
        StandIn.await { true }
        StandIn.call("POST", "/admin/expire-tokens")
        send(chat, "Anyone there?")
        StandIn.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(component.userAccountInteractor().isUserSignedIn)
        assertTrue(messages(chat).none { it.message == "Anyone there?" })
    }

    @Test
    fun campaignTemplateFillsTheEmptyField() {
        StandIn.signIn("821450007")
        val field = openGroup("g1").findViewById<EditText>(R.id.activity_chat_message_edit_text)!!
        StandIn.await { field.text.toString() == "Song request: " }
    }

    @Test
    fun pickedPhotoWithCaptionPostsInAGroup() {
        StandIn.signIn("821450008")
        val chat = openGroup("g1")
        val photo = File(app.cacheDir, "beach.png").apply { writeText("not decoded") }
        fragment(chat).onActivityResult(ChatMessageKtFragment.FILE_PICKER_SELECTION, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<EditText>(R.id.attachment_popup_text).setText("At the beach")
        popup.findViewById<View>(R.id.attachment_popup_send).performClick()
        StandIn.await { messages(chat).any { it.message == "At the beach" && it.attachments.isNotEmpty() } }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun blockingFromAThreadHidesTheirReplies() {
        val topic = JsonParser.parseString(postAs("821450009", "Thabo Mokoena", """{"groupId":"g3","message":"Thabo's topic"}""")).asJsonObject["id"].asString
        StandIn.call("POST", "/${TenantConfig.getId()}/chats", """{"groupId":"g3","parentId":"$topic","message":"Spam from Thabo"}""",
            component.userAccountInteractor().accessToken)
        StandIn.signIn("821450010")
        StandIn.connectWebSocket()
        val parent = topic(topic)
        val thread = thread(parent).setup().get()
        StandIn.await { messages(thread).any { it.message == "Spam from Thabo" } }
        send(thread, "Great topic")
        StandIn.await { messages(thread).any { it.message == "Great topic" } }
        block { thread.onTextLongPress(messages(thread).first { it.message == "Spam from Thabo" }) }
        StandIn.await { messages(thread).map { it.message } == listOf("Great topic") }
    }

    @Test
    fun blockingFromAGroupHidesTheirMessages() {
        postAs("821450011", "Lerato Khumalo", """{"groupId":"g1","message":"Buy my stuff"}""")
        StandIn.signIn("821450012")
        val chat = openGroup("g1")
        StandIn.await { messages(chat).any { it.message == "Buy my stuff" } }
        block { fragment(chat).onTextLongPress(messages(chat).first { it.message == "Buy my stuff" }) }
        StandIn.await { messages(chat).none { it.message == "Buy my stuff" } }
    }

    @Test
    fun forwardListsTheOtherWritableGroups() {
        val forward = Robolectric.buildActivity(ForwardActivity::class.java, Intent(app, ForwardActivity::class.java)
            .putExtra(Intent.EXTRA_TEXT, "Play some jazz").putExtra("extra_chat_parent_id", "g1")).setup().get()
        val list = forward.findViewById<ListView>(R.id.chat_groups_list)
        StandIn.await { list.adapter != null }
        assertEquals(listOf("Topics"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        assertFalse(forward.findViewById<View>(R.id.chat_groups_empty).isShown)
    }

    @Test
    fun groupsListShowsUnreadCountsUntilAGroupIsOpened() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.loadFragment(ChatGroupsFragment())
        StandIn.await { home.findViewById<ListView>(R.id.chat_groups_list)?.adapter?.count == 3 }
        val list = home.findViewById<ListView>(R.id.chat_groups_list)
        fun rows() = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(android.R.id.text1).text.toString() }
        assertEquals(listOf("General", "Announcements (2)", "Topics"), rows())
        list.performItemClick(null, 1, 0)
        Robolectric.buildActivity(ChatActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        StandIn.await { rows()[1] == "Announcements" }
    }

    @Test
    fun messageTimesReadSevenFractionDigitsAsMilliseconds() {
        val chat = ChatMessageKtFragment()
        assertEquals(123L, chat.toLocalDate("2023-05-01T10:20:30.1234567") - chat.toLocalDate("2023-05-01T10:20:30.0000000"))
    }
}
