package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.io.File
import java.util.Timer
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.databinding.LayoutBottomSheetUserProfileBinding
import za.co.immedia.alchemy.models.chat.ChatCampaign
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.MediaHelper
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {
    @Inject
    lateinit var mediaHelper: MediaHelper

    @Inject
    lateinit var mSettingsHelper: SettingsHelper

    @Inject
    lateinit var mChatPresenter: ChatPresenter

    @Inject
    lateinit var fileHelper: FileHelper

    @Inject
    lateinit var mCompositeSubscription: CompositeSubscription
    private var binding: FragmentChatBinding? = null
    private var activity: Activity? = null
    /**
     * This holds the bottom sheet dialog, and userProfileSheet holds the binding for its profile
     * layout.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var userProfileSheet: LayoutBottomSheetUserProfileBinding? = null
    private var bundle: Bundle? = null
    private var mWebSocketService: WebSocketService? = null
    private var mWebSocketServiceIntent: Intent? = null
    private var mIsWebSocketServiceBound = false
    private var mReadOnly = false
    private var mChatCampaign: ChatCampaign? = null
    private var rxPermissions: RxPermissions? = null
    private var imageFile: File? = null
    private var currentFile: String? = null
    private var mToolTipsManager: ToolTipsManager? = null
    private var mTipBuilder: ToolTip.Builder? = null
    private var timer: Timer? = null
    var mFusedLocationClient: FusedLocationProviderClient? = null

    //RecorderThing
    private var mButtonRecordScaleDownAnimator: ObjectAnimator? = null
    private var startTime: Long = 0
    private var timeInMilliseconds: Long = 0
    private var timeSwapBuff: Long = 0
    private var updatedTime: Long = 0
    private var beepAnimatorSet: AnimatorSet? = null
    /**
     * This flag is set once the floater is dismissed.
     */
    private var floaterDismissed = false
    private var mRecorder: MediaRecorder? = null
    private var isLoading = false
    private var isRecordingCanceled = false
    private var lastCompletelyVisibleItemPosition = 0
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val mHandlerLoading = Handler()
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null
    private var lastDateTimeStamp: Long = 0
    /**
     * Both page markers start as empty strings rather than null.
     */
    private var previousPageNo: String? = ""
    private var nextPageNo: String? = ""
    var mGroupId: String? = null
    var mChatID: String? = null
    var mGroupType = ""
    private var mUnreadMessagesCount = 0
    private var userProfileUsername: String? = null
    /**
     * One launcher serves every permission request in this fragment. The result map holds only the
     * permissions that were asked for, so a missing key is null, neither true nor false, and that
     * branch is skipped. The first matching branch wins, so the order of the checks decides which
     * request a result is treated as.
     */
    private val multiplePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.file_selection_text)
                    ), FILE_PICKER_SELECTION
                )
            } else if (permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == false) ActivityCompat.requestPermissions(
                requireActivity(),
                FILE_PERMISSIONS_ARRAY,
                FILE_PERMISSIONS_ALL
            ) else if (permissions[Manifest.permission.READ_CONTACTS] == true) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                )
                startActivityForResult(
                    intent,
                    REQUEST_CONTACT
                )
            } else if (permissions[Manifest.permission.READ_CONTACTS] == false) PermissionUtils.showDialog(
                requireContext()
            ) else if (permissions[Manifest.permission.CAMERA] == true && permissions[Manifest.permission.RECORD_AUDIO] == true) { //Open Bottom Sheet
                showSheetView()
            } else if (permissions[Manifest.permission.CAMERA] == false) PermissionUtils.showDialog(requireContext()) else if (permissions[Manifest.permission.RECORD_AUDIO] == false) PermissionUtils.showDialog(
                requireContext()
            ) else if (permissions[Manifest.permission.RECORD_AUDIO] == true) {
                //DO NOTHING
            } else if (permissions[Manifest.permission.RECORD_AUDIO] == false) PermissionUtils.showDialog(
                requireContext()
            ) else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                // The client is created only once location permission is granted, right before the
                // first getLocation call.
                mFusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(requireContext())
                getLocation()
                // The location is still fetched here, and the dialog is also shown if any other
                // permission in the same batch was refused.
                if (permissions.containsValue(false)) {
                    PermissionUtils.showDialog(requireContext())
                }
            } else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == false) PermissionUtils.showDialog(requireContext())
            else if (permissions.containsValue(false)) {
                PermissionUtils.showDialog(requireContext())
            }
        }

    private var fromDate: Long = 0
    private var apiLastDate: Long = 0
    private var dbLastDate: Long = 0
    private var currentOffset = 0
    /**
     * This is a fixed page size of 20 items, and currentOffset moves against it.
     */
    private val limit = 20
    private var mChatAdapter: ChatAdapterK? = null
    /**
     * The list starts empty, so nothing is shown before the first load.
     */
    private var mChatItems: List<ChatItemResponse> = ArrayList()

    private val mWebSocketChatMessageReceivedBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // isEmpty is also true for a null action, and that is what makes the `!!` below hold.
            if (!TextUtils.isEmpty(action)) {
                if (action!!.equals(
                        "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED",
                        ignoreCase = true
                    )
                ) {
                    val chatMessageResponseJson =
                        intent.getStringExtra("com.zalralor.app_104895.service.WebSocketService.extra.CHAT_MESSAGE_RESPONSE")
                    // The raw JSON payload is logged before it is parsed.
                    FileLog.d("WEB_SOCKET_CHAT", chatMessageResponseJson)
                    // The payload is parsed into a ChatItemResponse. Its groupId and groupType
                    // decide whether it is routed into this chat and how it is shown.
                    val chatMessageResponse =
                        gson.fromJson(chatMessageResponseJson, ChatItemResponse::class.java)
                    //send back result to the UI
                    if (mGroupId == null && chatMessageResponse.groupId == null
                        || mGroupId != null && mGroupId == chatMessageResponse.groupId
                    ) {
                        // The presenter receives the message before any scrolling or FAB decision
                        // is made, so thread replies are still delivered even when the return
                        // below skips the FAB.
                        mChatPresenter.updateReceivedChatMessages(chatMessageResponse)
                        // If the list can still scroll downward, a FAB is offered and the list is
                        // not moved. Otherwise the list scrolls straight to position 0.
                        if (binding!!.recyclerView.canScrollVertically(1)) {
                            //Show FAB
                            if (chatMessageResponse.groupType == "ThreadChatGroup" && chatMessageResponse.parentMessage != null) {
                                return
                            }
                            // Thread-group messages without a parent skip this block as well, so
                            // only non-thread groups get the FAB.
                            if (!chatMessageResponse.groupType.equals("ThreadChatGroup")) {
                                binding!!.fabNewIncoming.visibility = View.VISIBLE
                                binding!!.fabNewIncoming.extend()
                                // The FAB stays extended for 2000 ms and then shrinks. Each
                                // incoming message posts its own shrink.
                                val handler = Handler()
                                handler.postDelayed({
                                    binding!!.fabNewIncoming
                                        .shrink()
                                }, 2000)
                                // The listener is replaced on every message. A tap jumps to
                                // position 0 and hides the FAB until the next message shows it
                                // again.
                                binding!!.fabNewIncoming.setOnClickListener {
                                    binding!!.recyclerView.smoothScrollToPosition(0)
                                    binding!!.fabNewIncoming.visibility =
                                        View.GONE
                                }
                            }
                        } else {
                            // The list is already at the end, so moving to position 0 keeps the
                            // newest message in view.
                            binding!!.recyclerView.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }
    }
    private val socketConnectionBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (!TextUtils.isEmpty(action)) {
                    // This action is compared case-sensitively, unlike the chat-message action,
                    // which ignores case.
                    if (action == "com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS") {
                        // The default is false, so a broadcast without this extra counts as a
                        // disconnect and triggers a reconnect.
                        val connected = intent.getBooleanExtra(
                            "com.zalralor.app_104895.service.WebSocketService.extra.CONNECTION_STATUS",
                            false
                        )
                        // Reconnect when the socket reports it is disconnected
                        if (!connected) {
                            // startSocketIfEnded is also called when the service connects, so a
                            // disconnect broadcast and a fresh binding both try to restart the
                            // socket.
                            startSocketIfEnded()
                        }
                    }
                }
            }
        }
    private val mWebSocketServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // This cast throws ClassCastException if the bound service returns any other binder
            // type.
            val binder = service as WebSocketService.WebSocketServiceBinder
            mWebSocketService = binder.service
            // The socket is started before the access token is sent over it.
            startSocketIfEnded()
            // The access token is sent only after mWebSocketService has been set from the binder.
            sendAccessTokenOverWebSocket()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The bound flag is cleared here as well, because the system has dropped the
            // connection.
            mWebSocketService = null
            mIsWebSocketServiceBound = false
        }
    }
    private val mPlaybackProgressBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!TextUtils.isEmpty(action)) {
                if (action == "com.zalralor.app_104895.service.MediaPlayerService.action.playback.progress") {
                    // Both extras default to 0. A broadcast without them gives 0 >= 0, which takes
                    // the reset path below.
                    val position = intent.getIntExtra(
                        "com.zalralor.app_104895.service.MediaPlayerService.extra.playback.progress.position",
                        0
                    )
                    val duration = intent.getIntExtra(
                        "com.zalralor.app_104895.service.MediaPlayerService.extra.playback.progress.duration",
                        0
                    )
                    // Every progress broadcast is passed straight to the adapter while it exists.
                    if (mChatAdapter != null) mChatAdapter!!.updatePlaybackProgress(
                        position,
                        duration
                    )
                    // Reaching the end resets the progress and redraws every row. For example,
                    // position 30000 with duration 30000 sets it back to 0/0.
                    if (position >= duration) {
                        if (mChatAdapter != null) {
                            mChatAdapter!!.updatePlaybackProgress(0, 0)
                            // A full notifyDataSetChanged is used so that every audio row drops
                            // its finished progress state.
                            mChatAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val GET_MAP_LOCATION = 8
        const val FILE_PICKER_SELECTION = 6
        const val FILE_PERMISSIONS_ALL = 20
        /**
         * This array is public, and the launcher re-requests it when storage reading is refused.
         */
        val FILE_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        private const val AUDIO_FORMAT = "aac"
        private const val VOICE_PERMISSIONS_ALL = 21
        private val VOICE_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.RECORD_AUDIO
        )
        private const val CAMERA_PERMISSIONS_ALL = 22
        /**
         * RECORD_AUDIO is part of the camera request as well as the voice one.
         */
        private val CAMERA_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        private const val CONTACTS_PERMISSIONS_ALL = 23
        private val CONTACTS_PERMISSION_ARRAY = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )
        private const val LOCATION_PERMISSIONS_ALL = 23
        private val LOCATION_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        private const val MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS = 1000
        const val EXTRA_CHAT_GROUP_TYPE = "extra_chat_group_typet"
        const val EXTRA_CHAT_GROUP_JOINED = "extra_chat_group_joined"
        const val EXTRA_CHAT_GROUP_IMAGE = "extra_chat_group_image"
        const val EXTRA_CHAT_GROUP_IMAGE_LOCAL = "extra_chat_group_image_local"
        const val EXTRA_CHAT_GROUP_ID = "extra_chat_group_id"
        const val EXTRA_CHAT_GROUP_INFORMATION = "extra_chat_group_information"
        const val EXTRA_CHAT_GROUP_HAS_MANY_GROUP = "extra_chat_group_has_many_group"
        const val EXTRA_CHAT_GROUP_NAME = "extra_chat_group_name"
        const val EXTRA_CHAT_GROUP_IS_READ_ONLY = "extra_chat_group_is_read_only"
        const val EXTRA_CHAT_GROUP_UNREAD_COUNT = "extra_chat_group_unread_count"
        const val EXTRA_SHOW_INFO = "extra_show_group_info"
        const val EXTRA_SHARED_TEXT = "extra_shared_text"
        const val EXTRA_SHARED_AUDIO = "extra_shared_audio"
        const val EXTRA_SHARED_IMAGE = "extra_shared_image"
        const val EXTRA_SHARED_VIDEO = "extra_shared_video"
        const val EXTRA_SHARED_FILE = "extra_shared_file"
        const val EXTRA_MEDIA_URI = "extra_media_uri"
        const val EXTRA_CAPTION_TEXT = "extra_caption_text"
        const val EXTRA_HAS_BILLBOARD = "extra_has_billboard"
        const val EXTRA_MEDIA_TYPE = "extra_media_type"
        const val EXTRA_MEDIA_CONTENT_TYPE = "extra_media_content_type"
        const val EXTRA_HAS_SHARE_INFO = "extra_has_share_info"
        const val REQUEST_CONTACT = 5
        const val REQUEST_EDIT_CONTACT = 12
        const val REQUEST_ADD_CONTACT = 11
        const val REQUEST_ATTACHMENT_PREVIEW_RESULT = 100
        const val REPORT_CONTENT_REQUEST_CODE = 97
        const val OUTPUT_FILE_CAMERA_STATE_KEY = "camera_output_file"
        const val REQUEST_LOAD_IMAGE = 4
        const val SEND_MESSAGE_REPLY = 9
        const val REQUEST_IMAGE_CAPTURE = 3
        const val REQUEST_MEDIA_PREVIEW = 2
        const val TEXT_CONTENT_TYPE = "attachment_tex"
        const val IMAGE_CONTENT_TYPE = "attachment_image"
        const val GIF_CONTENT_TYPE = "attachment_gif"
        const val VIDEO_CONTENT_TYPE = "attachment_video"
        const val AUDIO_CONTENT_TYPE = "attachment_audio"
        const val FILE_CONTENT_TYPE = "attachment_file"
        const val REPLY_CONTENT_TYPE = "attachment_reply"
        const val CONTACT_CONTENT_TYPE = "attachment_contact"
        const val EXTRA_MEDIA_FILENAME = "file_name"
        const val REPLY_MESSAGE_OBJECT = "reply_object"
    }
}
