package za.co.immedia.alchemy.ui.chat.information

import android.animation.AnimatorSet
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.leolin.shortcutbadger.ShortcutBadger
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.di.AlchemyModule
import za.co.immedia.alchemy.di.ChatModule
import za.co.immedia.alchemy.di.interfaces.DaggerChatComponent
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.push.PushMessageData
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.MediaHelper
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface, CustomImageOverlayView.ImagePreviewListener,
    ReactionAdapterK.ReactionSelectedListener {
    private var mReadOnly = false

    var mGroupType: String? = ""
    var mGroupId: String? = null
    var mChatID: String? = null
    private var mUnreadMessagesCount = 0
    var dbLastDate: Long = 0
    private var bundle: Bundle? = null

    @Inject
    lateinit var mSettingsHelper: SettingsHelper

    @Inject
    lateinit var mChatPresenter: ChatPresenter

    @Inject
    lateinit var mediaHelper: MediaHelper

    @Inject
    lateinit var fileHelper: FileHelper

    var currentFile: String? = null
    private var activity: Activity? = null
    private var imageFile: File? = null
    private var binding: FragmentChatBinding? = null
    var timeInMilliseconds: Long = 0
    var timeSwapBuff: Long = 0
    var updatedTime: Long = 0
    private var rxPermissions: RxPermissions? = null

    val multiplePermissionLauncher: ActivityResultLauncher<Array<String>>

    private val mWebSocketChatMessageReceivedBroadcastReceiver: BroadcastReceiver

    lateinit var mChatItems: MutableList<ChatItemResponse>
    var mChatAdapter: ChatAdapterK? = null
    var beepAnimatorSet: AnimatorSet? = null
    var currentOffset = 0
    var fromDate: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity = requireActivity()
        DaggerChatComponent.builder()
            .alchemyComponent(App.getInstance().component)
            .alchemyModule(AlchemyModule(context))
            .chatModule(ChatModule(this))
            .build()
            .inject(this)

        activity?.let {
            // Extras from the activity intent win over the fragment arguments. The arguments are
            // used only when the intent carries no extras.
            if (activity?.intent != null) {
                if (activity?.intent?.extras != null) {
                    bundle = activity?.intent?.extras!!
                } else {
                    bundle = arguments
                }
                bundle?.let { it ->
                    val channelName = it.getString("extra_chat_group_name")
                    if (activity != null) {
                        if ((activity as AppCompatActivity).supportActionBar != null) {
                            (activity as AppCompatActivity).supportActionBar?.setTitle(channelName)
                        }
                    }
                }
            }
        }

        rxPermissions = RxPermissions(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View

        binding = FragmentChatBinding.inflate(inflater, container, false)
        view = binding!!.root

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bundle?.let { bundle ->
            if (bundle.containsKey("extra_chat_group_id")) {
                mGroupId = bundle.getString("extra_chat_group_id")
                mGroupType = bundle.getString("extra_chat_group_typet")
                mReadOnly = bundle.getBoolean("extra_chat_group_is_read_only", false)
            } else if (bundle.containsKey("extra_push_message_data")) {
                val pushMessageData =
                    gson.fromJson(
                        bundle.getString("extra_push_message_data"),
                        PushMessageData::class.java
                    )
                pushMessageData?.data?.let {
                    mGroupId = it.groupId
                    mGroupType = it.groupType
                }
            }

            if (bundle.containsKey("extra_chat_group_name")) {
                val chatGroupName: String? = bundle.getString("extra_chat_group_name")
                analyticsTracker?.sendScreenChat(chatGroupName)
            } else {
                analyticsTracker?.sendScreenChat(null)
            }

            // This runs in both branches above, so a read-only flag present in the bundle always
            // overrides the push path.
            if (bundle.containsKey("extra_chat_group_is_read_only")) {
                mReadOnly = bundle.getBoolean("extra_chat_group_is_read_only", false)
            }

            if (bundle.containsKey("extra_chat_group_unread_count")) {
                mUnreadMessagesCount = bundle.getInt("extra_chat_group_unread_count", 0)
            }

            mChatID = bundle.getString("extra_chat_id")

        }

        fromDate = Date().time
        initView()

        // Opening a chat clears the launcher badge count and cancels every notification this app
        // has posted, not only this group's.
        ShortcutBadger.removeCount(requireActivity().baseContext)
        val ns = Context.NOTIFICATION_SERVICE
        val nMgr = requireContext().getSystemService(ns) as NotificationManager
        nMgr.cancelAll()
        // A camera output path in the saved state means only the image file is restored. The
        // sign-in check, progress bar change and message load run only when no such path was
        // saved.
        val outputFilePath = savedInstanceState?.getString("camera_output_file")

        outputFilePath?.let {
            imageFile = File(it)
        } ?: run {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE

            if (mUserAccountInteractor.isUserSignedIn()) {
                // Local messages are read on the IO dispatcher and applied on Main. The network
                // fetch with offset "0" always follows, even when the local list is empty, so the
                // screen fills from cache first and then from the server.
                CoroutineScope(Dispatchers.Main).launch {
                    val list: List<ChatItemResponse> = withContext(Dispatchers.IO) {
                        dbMessageList()
                    }
                    if (list.isNotEmpty()) {
                        if (mGroupType == "ThreadChatGroup") {
                            // Thread groups advance currentOffset by one when cached messages
                            // exist. Other group types keep it at 0.
                            ++currentOffset
                            initChatList(list)
                            // The last item must have a non-null createdAtTimeStamp, or the !!
                            // throws. dbLastDate records the newest cached time.
                            dbLastDate = list.last().createdAtTimeStamp!!
                        } else {
                            initChatList(list)
                            dbLastDate = list.last().createdAtTimeStamp!!
                        }
                    }
                    mChatPresenter.fetchChatMessages("0", false, false)
                }
            } else
                showRegisterPrompt()
        }

        binding!!.run {
            // Read-only groups hide the send bar and show the notice. In thread groups, a
            // signed-in user whose trusted flag isn't true loses input and recording with no
            // notice. A null user keeps both.
            if (mReadOnly) {
                chatSendBtmLayout.visibility = View.GONE
                tvChatReadOnly.visibility = View.VISIBLE
            } else {
                // Users who aren't trusted can't post in thread groups
                if (mGroupType == "ThreadChatGroup" && mUserAccountInteractor.getUser() != null &&
                    mUserAccountInteractor.getUser()?.trusted != true
                ) {
                    chatSendBtmLayout.visibility = View.GONE
                    tvChatReadOnly.visibility = View.GONE
                    idAndroidButtonRecord.visibility = View.GONE
                } else {
                    chatSendBtmLayout.visibility = View.VISIBLE
                    idAndroidButtonRecord.visibility = View.VISIBLE
                    tvChatReadOnly.visibility = View.GONE
                }
            }
        }

        // The overload taking RECEIVER_NOT_EXPORTED exists from API 33. It keeps this receiver
        // limited to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(
                mWebSocketChatMessageReceivedBroadcastReceiver,
                IntentFilter("com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            requireActivity().registerReceiver(
                mWebSocketChatMessageReceivedBroadcastReceiver,
                IntentFilter("com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED")
            )
        }

        val reciever: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshChat()
            }
        }

        val intentFilter = IntentFilter("update_thread")
        registerReceiver(reciever, intentFilter)
        receiveSimpleData()

        val intent = Intent("update_unread_count")
        // mGroupId may be null here when the bundle held neither the group id key nor usable push
        // data.
        intent.putExtra("GROUP_ID", mGroupId)
        sendBroadcast(intent)

    }

    private fun initChatList(list: List<ChatItemResponse>) {
        // The list must be non-empty because last() throws on empty. mChatItems must already be
        // initialised. The last item's createdAt becomes the adapter's last-read date.
        mChatItems.addAll(list)
        mChatAdapter?.setLastReadDate(list.last().createdAt)
        mChatAdapter?.addAll(list, mGroupType == "ThreadChatGroup")

        // Posting defers the scroll until the adapter's new items have been laid out. With no chat
        // id the list scrolls to position 0. Otherwise it scrolls to that message.
        binding!!.recyclerView.post {
            if (mChatID.isNullOrEmpty()) binding?.recyclerView?.scrollToPosition(0)
            else scrollToChatLocation()
        }
    }
}
