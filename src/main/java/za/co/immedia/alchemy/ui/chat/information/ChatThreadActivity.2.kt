package za.co.immedia.alchemy.ui.chat.information

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.runBlocking
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.di.AlchemyModule
import za.co.immedia.alchemy.di.ChatThreadModule
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent
import za.co.immedia.alchemy.di.interfaces.DaggerChatThreadComponent
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.chat.ProfileImage
import za.co.immedia.alchemy.models.chat.Reaction
import za.co.immedia.alchemy.models.push.PushMessageData
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.helperkit.utils.NetworkUtils

@Suppress("ALL")
class ChatThreadActivity : BaseActivity(), ChatThreadView, ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback, Player.Listener {

    private var mWebSocketServiceIntent: Intent? = null
    private var rxPermissions: RxPermissions? = null
    private var binding: ActivityChatThreadBinding? = null

    private var mChatID: String? = null
    internal var chatItem: ChatItemResponse? = null
    internal var mGroupId: String? = null
    private var mGroupType: String? = null

    private var mIsWebSocketServiceBound: Boolean = false
    private var lastCompletelyVisibleItemPosition: Int = 0

    internal var mChatAdapter: ChatThreadAdapter? = null

    private lateinit var mWebSocketChatMessageReceivedBroadcastReceiver: BroadcastReceiver
    private lateinit var mWebSocketServiceConnection: ServiceConnection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChatThreadBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Extras are required here: the activity fails at start if it is launched without any.
        intent.extras!!.let { extras ->
            if (extras.containsKey("extra_push_message_data")) {
                // Opened from a push notification: rebuild the parent chat item from the push payload
                val messageData = extras.getSerializable("extra_push_message_data") as PushMessageData.MessageData

                this.chatItem = ChatItemResponse()
                this.chatItem!!.id = messageData.parentMessage.id
                this.chatItem!!.createdAt = messageData.parentMessage.createdAt
                this.chatItem!!.trackingId = messageData.parentMessage.trackingId
                this.chatItem!!.direction = messageData.parentMessage.direction
                this.chatItem!!.groupId = messageData.parentMessage.groupId
                this.chatItem!!.groupType = messageData.parentMessage.groupType
                this.chatItem!!.groupName = messageData.parentMessage.groupName
                this.chatItem!!.setContentRemoved(messageData.parentMessage.isContentRemoved)
                this.chatItem!!.isLocked = messageData.parentMessage.isLocked
                this.chatItem!!.isPinned = messageData.parentMessage.isPinned
                this.chatItem!!.replyCount = messageData.parentMessage.replyCount
                this.chatItem!!.message = messageData.parentMessage.message
                this.chatItem!!.status = messageData.parentMessage.status

                // The sender and its profile image are rebuilt as new objects, with fields copied
                // one at a time from the payload.
                val sender = ChatSenderResponse()
                sender.id = messageData.parentMessage.sender.id
                sender.trustedSender = messageData.parentMessage.sender.trustedSender
                sender.username = messageData.parentMessage.sender.username

                val profileImage = ProfileImage()
                profileImage.large = messageData.parentMessage.sender.profileImage.large
                profileImage.medium = messageData.parentMessage.sender.profileImage.medium
                profileImage.original = messageData.parentMessage.sender.profileImage.original
                profileImage.thumbnail = messageData.parentMessage.sender.profileImage.thumbnail
                sender.profileImage = profileImage

                this.chatItem!!.sender = sender

                // Attachments are copied only when the payload has at least one.
                if (messageData.parentMessage.attachments != null && !messageData.parentMessage.attachments!!.isEmpty()) {
                    this.chatItem!!.attachments?.addAll(messageData.parentMessage.attachments!!)
                }

                // An empty list is created so the thread always has a reaction list, even when the
                // payload has no reactions.
                if (this.chatItem!!.reactionList == null) {
                    this.chatItem!!.reactionList = ArrayList()
                }
                if (messageData.parentMessage.reactionList != null && !messageData.parentMessage.reactionList!!.isEmpty()) {
                    // Each reaction response becomes a Reaction carrying its count, e.g. one
                    // reaction with count 3 adds a single entry with count 3.
                    for (reactionResponse in messageData.parentMessage.reactionList!!) {
                        val reaction = Reaction(reactionResponse.reaction)
                        reaction.count = reactionResponse.count
                        this.chatItem!!.reactionList?.add(reaction)
                    }
                }

                this.chatItem!!.userReaction = messageData.parentMessage.userReaction
            } else {
                this.chatItem =
                    extras.getSerializable("za.co.immedia.alchemy.extra.CHAT_MESSAGE") as ChatItemResponse?
            }

            if (extras.containsKey("extra_chat_id")) {
                // Falls back to an empty string when the key holds null.
                mChatID = extras.getString("extra_chat_id", "")

            }
        }

        // Both branches above must leave chatItem set; the group, topic and type below all come
        // from it.
        mGroupId = chatItem!!.groupId

        // Publishes the open group and thread id as app-wide state on App.
        App.openChatGroupId = mGroupId
        App.openTopicId = chatItem!!.id
        mGroupType = chatItem!!.groupType

        // The back arrow is tinted with the toolbar navigation color before it is set as the up
        // indicator.
        val upArrow =
            ContextCompat.getDrawable(this@ChatThreadActivity, R.drawable.ic_nav_back)
        ColorFilterUtil.setColorFilter(
            upArrow,
            ContextCompat.getColor(this@ChatThreadActivity, R.color.colorToolbarNav)
        )

        val actionBar = supportActionBar
        if (actionBar != null) {
            // Zero elevation removes the action bar shadow.
            actionBar.elevation = 0f
            val mTitle =
                if (chatItem?.message.isNullOrEmpty()) {
                    chatItem?.groupName
                } else {
                    chatItem?.message
                }

            actionBar.title = mTitle
            actionBar.setHomeAsUpIndicator(upArrow)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        rxPermissions = RxPermissions(this)

        // Binds at most once, and only when the device is online; the bound flag keeps the result
        // of bindService, which is false when binding fails.
        if (mWebSocketServiceIntent == null && !mIsWebSocketServiceBound && NetworkUtils.isOnline(
                this
            )
        ) {
            mWebSocketServiceIntent =
                Intent(this,
                    WebSocketService::class.java)
            mIsWebSocketServiceBound = bindService(
                mWebSocketServiceIntent!!,
                mWebSocketServiceConnection, BIND_AUTO_CREATE
            )
        }

        // From Android 13 the platform call takes the export flag directly; on older versions
        // ContextCompat applies the same not-exported registration, so only broadcasts from this
        // app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                mWebSocketChatMessageReceivedBroadcastReceiver, IntentFilter(
                    "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED"
                ), RECEIVER_NOT_EXPORTED
            )
        } else {
            ContextCompat.registerReceiver(
                this,
                mWebSocketChatMessageReceivedBroadcastReceiver, IntentFilter(
                    "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED"
                ), ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }

        initView()
    }

    override fun setupComponent(appComponent: AlchemyComponent) {
        // Injects this activity's dependencies through the thread component, built on top of the
        // app-wide component.
        DaggerChatThreadComponent.builder()
            .alchemyComponent(App.getInstance().component)
            .alchemyModule(AlchemyModule(this))
            .chatThreadModule(ChatThreadModule(this))
            .build()
            .inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The saved position is used only when the adapter exists, has items and the position is
        // within the list.
        if (mChatAdapter != null && !mChatAdapter!!.chatItems!!.isEmpty() && mChatAdapter!!.chatItems.size > lastCompletelyVisibleItemPosition) {
            var item = mChatAdapter!!.chatItems[lastCompletelyVisibleItemPosition]

            // A header row carries no message; use the item right after it
            if (item!!.type.equals("Header")) {
                item = mChatAdapter!!.chatItems[lastCompletelyVisibleItemPosition + 1]
            }

            runBlocking {
            }
        }
    }

}
