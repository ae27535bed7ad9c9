/*
 * Runs one chat conversation screen. It first shows cached messages from the local database, then
 * asks the presenter for pages of messages and shows them in a RecyclerView. The list is reversed
 * for ordinary groups and runs top-down for thread groups. The fragment is the view half of a
 * presenter pair: sending text, attachments and voice notes, reactions, pin, lock, star, report
 * and block all go to the injected ChatPresenter, which answers through the ChatView overrides.
 * Live messages and socket status arrive as broadcasts from a bound WebSocketService. Shared
 * fields such as mGroupId, mGroupType, mChatItems, the page cursors and isLoading tie the scroll
 * listener, the receivers and the presenter callbacks together, so onCreate must inject and pick
 * the bundle before onViewCreated reads them.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.os.Vibrator
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.flipboard.bottomsheet.commons.MediaPickerSheetView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.iceteck.silicompressorr.SiliCompressor
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.property.Address
import ezvcard.property.Organization
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable
import java.io.File
import java.io.IOException
import java.net.URISyntaxException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import me.leolin.shortcutbadger.ShortcutBadger
import org.greenrobot.eventbus.EventBus
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.database.DbHelper
import za.co.immedia.alchemy.databinding.BottomSheetMessageOptionsBinding
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.databinding.LayoutBottomSheetUserProfileBinding
import za.co.immedia.alchemy.di.AlchemyModule
import za.co.immedia.alchemy.di.ChatModule
import za.co.immedia.alchemy.di.interfaces.DaggerChatComponent
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.exceptions.ForbiddenException
import za.co.immedia.alchemy.exceptions.RateLimitException
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatCampaign
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.chat.ChatsResponse
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.models.contentmoderation.ReportedContent
import za.co.immedia.alchemy.models.contentmoderation.ReportedUser
import za.co.immedia.alchemy.models.push.PushMessageData
import za.co.immedia.alchemy.models.user.ChatUserProfile
import za.co.immedia.alchemy.models.user.ProfileKey
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.bottomsheets.ProgressBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.ForwardActivity
import za.co.immedia.alchemy.ui.chat.attachmentpopup.AttachmentPopUp
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOption
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOptionAdapter
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionOption
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumberModel
import za.co.immedia.alchemy.ui.chat.contactnumber.ContactNumbers
import za.co.immedia.alchemy.ui.chat.contactnumber.SelectContactDialog
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.ui.contentmoderation.customviews.CmMessageBubble
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.ui.login.LoginActivity
import za.co.immedia.alchemy.ui.userprofile.UserProfileFieldsAdapter
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.FileUtils
import za.co.immedia.alchemy.utils.MediaHelper
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.Utils
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.alchemy.utils.ui.DisplayUtil
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper
import za.co.immedia.alchemy.widgets.CustomImageOverlayView
import za.co.immedia.alchemy.widgets.DisableableViewPager
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.model.ApplicationUser
import za.co.immedia.helperkit.utils.NetworkUtils
import za.co.immedia.helperkit.utils.YouTubeHelper

/**
 * Implements ChatView for the presenter, and the adapter's interaction, image preview and reaction
 * callbacks, so list rows and the reaction sheet call straight back into this fragment.
 */
class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {

    @Inject
    lateinit var mediaHelper: MediaHelper

    @Inject
    lateinit var mSettingsHelper: SettingsHelper

    /**
     * Receives every chat action from this screen; setupChatAdapter gives it the group id before
     * the first page is requested.
     */
    @Inject
    lateinit var mChatPresenter: ChatPresenter

    @Inject
    lateinit var fileHelper: FileHelper

    @Inject
    lateinit var mCompositeSubscription: CompositeSubscription
    /**
     * Null until onCreateView; most methods read it with !!, so they must run only while the view
     * exists.
     */
    private var binding: FragmentChatBinding? = null
    /**
     * Cached in onCreate and used as the Context for dialogs and intents; inside this class it
     * shadows the Fragment's own activity property.
     */
    private var activity: Activity? = null
    /**
     * Holds whichever sheet setupOptionsBottomSheetDialog showed last, either message options or a
     * member profile, so later dismiss and hide calls reach only that newest sheet.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set by initProfileBottomSheet; addProfileFields fills it when the profile arrives and does
     * nothing while it is null.
     */
    private var userProfileSheet: LayoutBottomSheetUserProfileBinding? = null
    /**
     * Launch data chosen in onCreate: the activity intent's extras when present, otherwise the
     * fragment arguments.
     */
    private var bundle: Bundle? = null
    /**
     * Set when the bind started in onResume connects and cleared on disconnect; submitChat refuses
     * to send while it is null.
     */
    private var mWebSocketService: WebSocketService? = null
    private var mWebSocketServiceIntent: Intent? = null
    /**
     * Result of bindService; it blocks a second bind in onResume and gates the unbind in
     * onDestroy.
     */
    private var mIsWebSocketServiceBound = false
    /**
     * Hides the input bar in onViewCreated and keeps Reply out of the message options.
     */
    private var mReadOnly = false
    /**
     * Set by showHideChatCampaign; when the typed text equals its messageTemplate,
     * handleAfterTextChanged keeps the attachment buttons and saves no draft.
     */
    private var mChatCampaign: ChatCampaign? = null
    private var rxPermissions: RxPermissions? = null
    /**
     * File the camera writes into; set by dispatchTakePictureIntent or restored from saved state,
     * and read when REQUEST_IMAGE_CAPTURE returns.
     */
    private var imageFile: File? = null
    /**
     * Path of the voice note being recorded; startRecording sets it, and the send popup and the
     * cancel path read it.
     */
    private var currentFile: String? = null
    /**
     * Tooltip manager and builder anchored on the record button; stopMediaRecording shows the
     * tooltip after a recording that is too short.
     */
    private var mToolTipsManager: ToolTipsManager? = null
    private var mTipBuilder: ToolTip.Builder? = null
    /**
     * Drives MyTimerTask once a second while recording; stopRecordingTimer cancels it.
     */
    private var timer: Timer? = null
    /**
     * Created only once fine location is granted, in the permission callback.
     */
    var mFusedLocationClient: FusedLocationProviderClient? = null

    //RecorderThing
    private var mButtonRecordScaleDownAnimator: ObjectAnimator? = null
    /**
     * SystemClock.uptimeMillis() at recording start; MyTimerTask subtracts it to get the elapsed
     * time, and stopRecordingTimer resets it to 0.
     */
    private var startTime: Long = 0
    /**
     * Elapsed recording time written by MyTimerTask on the timer thread and compared with
     * MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS when recording stops.
     */
    private var timeInMilliseconds: Long = 0
    /**
     * Added to the elapsed time to form updatedTime; nothing in this class assigns it after this
     * line, so updatedTime equals timeInMilliseconds.
     */
    private var timeSwapBuff: Long = 0
    private var updatedTime: Long = 0
    /**
     * Built on the first recording, then paused and resumed instead of being rebuilt.
     */
    private var beepAnimatorSet: AnimatorSet? = null
    /**
     * Once true, the unread floater is never shown again by this fragment.
     */
    private var floaterDismissed = false
    /**
     * Non-null only from startMediaRecording until the finally block in stopMediaRecording.
     */
    private var mRecorder: MediaRecorder? = null
    /**
     * Set by startLoading and cleared by stopLoading; the scroll listener requests no page while
     * it is true, which prevents duplicate page requests during one load.
     */
    private var isLoading = false
    /**
     * Set when the record button is dragged far enough left; stopMediaRecording then skips the
     * send popup. Each new press resets it.
     */
    private var isRecordingCanceled = false
    /**
     * Filled from findLastVisibleItemPosition on every scroll, so a partly visible item counts; it
     * is -1 when nothing is visible.
     */
    private var lastCompletelyVisibleItemPosition = 0
    /**
     * Posts the delayed start and stop runnables of the progress bar.
     */
    private val mHandlerLoading = Handler()
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null
    private var lastDateTimeStamp: Long = 0
    /**
     * Page cursors set by setPaginationValues from each page response; a null or empty nextPageNo
     * stops online paging in the scroll listener.
     */
    private var previousPageNo: String? = ""
    private var nextPageNo: String? = ""
    /**
     * Identifies the conversation. Null is a valid value: it matches socket messages whose groupId
     * is also null, and draft storage uses "" in its place.
     */
    var mGroupId: String? = null
    var mChatID: String? = null
    /**
     * Compared with the literal "ThreadChatGroup" throughout. Thread groups get a top-down list,
     * sorted insertion of new messages, no contact or location attachments and no unread floater.
     */
    var mGroupType: String? = ""
    /**
     * Unread count from the launch bundle; the scroll listener shows the unread floater while the
     * highest visible position is below it.
     */
    private var mUnreadMessagesCount = 0
    /**
     * Set by onUsernameLongPress before initProfileBottomSheet shows it; addProfileFields leaves
     * out the Full Name row when the two match.
     */
    private var userProfileUsername: String? = null
    /**
     * Shared by the camera, voice note, file and other requests. The callback cannot tell which
     * request it answers, so it tests the result map's keys in a fixed order and the first
     * matching branch wins. The map holds only the permissions that were asked for, so a missing
     * key equals neither true nor false and falls through. Example: the camera request asks for
     * storage write, camera and audio; with camera and audio granted it reaches the showSheetView
     * branch whatever the storage result was.
     */
    private val multiplePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
                // Any MIME type, limited to openable documents; the result comes back under
                // FILE_PICKER_SELECTION and goes to processAttachmentFile.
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
                // Contact picker; the chosen contact's URI comes back under REQUEST_CONTACT and is
                // read into a vCard model in onActivityResult.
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
                // Camera and audio both granted opens the photo and video sheet. A voice note
                // request asks only for RECORD_AUDIO, so its grant reaches a branch that does
                // nothing, and recording starts on the user's next press of the button.
                showSheetView()
            } else if (permissions[Manifest.permission.CAMERA] == false) PermissionUtils.showDialog(requireContext()) else if (permissions[Manifest.permission.RECORD_AUDIO] == false) PermissionUtils.showDialog(
                requireContext()
            ) else if (permissions[Manifest.permission.RECORD_AUDIO] == true) {
                //DO NOTHING
            } else if (permissions[Manifest.permission.RECORD_AUDIO] == false) PermissionUtils.showDialog(
                requireContext()
            ) else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                // Location granted: the location client is made here and getLocation opens the map
                // screen; any other refused permission in the same request still gets the settings
                // dialog.
                mFusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(requireContext())
                getLocation()
                if (permissions.containsValue(false)) {
                    PermissionUtils.showDialog(requireContext())
                }
            } else if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == false) PermissionUtils.showDialog(requireContext())
            else if (permissions.containsValue(false)) {
                // Fallback for a refusal that matched none of the branches above.
                PermissionUtils.showDialog(requireContext())
            }
        }

    /**
     * Set to the current time in onViewCreated; the non-thread scroll listener fetches the next
     * online page only when the oldest visible item's createdAtTimeStamp equals it.
     */
    var fromDate: Long = 0
    /**
     * Time of the last item in the latest non-thread page, parsed from its createdAt; an empty
     * page keeps the old value.
     */
    private var apiLastDate: Long = 0
    /**
     * createdAtTimeStamp of the last cached message shown; offline paging loads more only when the
     * item at the end of the visible range has exactly this stamp.
     */
    var dbLastDate: Long = 0
    /**
     * Incremented once in onViewCreated when cached thread messages are shown.
     */
    var currentOffset = 0
    private val limit = 20
    /**
     * Created in initChatRecycler, so it is null until initView has run.
     */
    var mChatAdapter: ChatAdapterK? = null
    /**
     * The fragment's own list of items. Most update methods first replace it with a copy of the
     * adapter's list; the copy is shallow, so a flag set on one of its items changes the adapter's
     * item too.
     */
    var mChatItems: MutableList<ChatItemResponse> = mutableListOf()

    /**
     * Takes each chat message that WebSocketService broadcasts as JSON and passes it on to the
     * presenter only if it belongs to this conversation.
     */
    private val mWebSocketChatMessageReceivedBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Broadcasts with a null or empty action are ignored, and the action is compared
            // ignoring case.
            if (!TextUtils.isEmpty(action)) {
                if (action!!.equals(
                        "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED",
                        ignoreCase = true
                    )
                ) {
                    val chatMessageResponseJson =
                        intent.getStringExtra("com.zalralor.app_104895.service.WebSocketService.extra.CHAT_MESSAGE_RESPONSE")
                    FileLog.d("WEB_SOCKET_CHAT", chatMessageResponseJson)
                    val chatMessageResponse =
                        gson.fromJson(chatMessageResponseJson, ChatItemResponse::class.java)
                    //send back result to the UI
                    if (mGroupId == null && chatMessageResponse.groupId == null
                        || mGroupId != null && mGroupId == chatMessageResponse.groupId
                    ) {
                        // Match rule: both group ids null, or both equal. Example: a fragment with
                        // mGroupId "g1" ignores a message for "g2" and one with no group id.
                        mChatPresenter.updateReceivedChatMessages(chatMessageResponse)
                        // canScrollVertically(1) is true while the list is not at its bottom; in
                        // the reversed list that means the newest message is off screen, so a
                        // button is offered instead of jumping.
                        if (binding!!.recyclerView.canScrollVertically(1)) {
                            //Show FAB
                            if (chatMessageResponse.groupType == "ThreadChatGroup" && chatMessageResponse.parentMessage != null) {
                                // Thread replies, messages in a thread group that have a parent,
                                // get neither the button nor a scroll.
                                return
                            }
                            if (!chatMessageResponse.groupType.equals("ThreadChatGroup")) {
                                // Only outside thread groups: the new-message FAB is shown
                                // extended, shrinks after 2 seconds, and on click scrolls to
                                // position 0 and hides. A later message sets a fresh click
                                // listener and another shrink timer.
                                binding!!.fabNewIncoming.visibility = View.VISIBLE
                                binding!!.fabNewIncoming.extend()
                                val handler = Handler()
                                handler.postDelayed({
                                    binding!!.fabNewIncoming
                                        .shrink()
                                }, 2000)
                                binding!!.fabNewIncoming.setOnClickListener {
                                    binding!!.recyclerView.smoothScrollToPosition(0)
                                    binding!!.fabNewIncoming.visibility =
                                        View.GONE
                                }
                            }
                        } else {
                            // Already at the bottom: follow the new message to position 0, the
                            // newest end of the reversed list of ordinary groups.
                            binding!!.recyclerView.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }
    }
    /**
     * Listens for connection-status broadcasts from WebSocketService; a missing extra reads as
     * disconnected and so also triggers a reconnect.
     */
    private val socketConnectionBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (!TextUtils.isEmpty(action)) {
                    if (action == "com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS") {
                        val connected = intent.getBooleanExtra(
                            "com.zalralor.app_104895.service.WebSocketService.extra.CONNECTION_STATUS",
                            false
                        )
                        // Reconnect when the socket reports it is disconnected
                        if (!connected) {
                            startSocketIfEnded()
                        }
                    }
                }
            }
        }
    /**
     * On connection the service is stored, the socket is reconnected if it has ended, and the
     * access token is sent over it, in that order.
     */
    private val mWebSocketServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as WebSocketService.WebSocketServiceBinder
            mWebSocketService = binder.service
            startSocketIfEnded()
            sendAccessTokenOverWebSocket()
        }

        // Clears the service so submitChat and startSocketIfEnded stop using it.
        override fun onServiceDisconnected(name: ComponentName) {
            mWebSocketService = null
            mIsWebSocketServiceBound = false
        }
    }
    /**
     * Passes playback progress from the media player service to the adapter so audio rows can show
     * their position.
     */
    private val mPlaybackProgressBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!TextUtils.isEmpty(action)) {
                if (action == "com.zalralor.app_104895.service.MediaPlayerService.action.playback.progress") {
                    val position = intent.getIntExtra(
                        "com.zalralor.app_104895.service.MediaPlayerService.extra.playback.progress.position",
                        0
                    )
                    val duration = intent.getIntExtra(
                        "com.zalralor.app_104895.service.MediaPlayerService.extra.playback.progress.duration",
                        0
                    )
                    // Missing extras read as 0.
                    if (mChatAdapter != null) mChatAdapter!!.updatePlaybackProgress(
                        position,
                        duration
                    )
                    // End of playback, or both values 0, resets the adapter's progress to 0/0 and
                    // redraws every row. Example: position 61000 and duration 61000 triggers the
                    // reset.
                    if (position >= duration) {
                        if (mChatAdapter != null) {
                            mChatAdapter!!.updatePlaybackProgress(0, 0)
                            mChatAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window resizes for the keyboard so the input bar stays above it.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity = requireActivity()
        // Builds the chat component from the app-wide component and a ChatModule made with this
        // fragment, then fills the @Inject fields.
        DaggerChatComponent.builder()
            .alchemyComponent(App.getInstance().component)
            .alchemyModule(AlchemyModule(context))
            .chatModule(ChatModule(this))
            .build()
            .inject(this)

        activity?.let {
            if (activity?.intent != null) {
                if (activity?.intent?.extras != null) {
                    // Activity extras take priority; fragment arguments are used only when the
                    // intent carries no extras. The extra_chat_group_name value becomes the action
                    // bar title.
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

        // Used only to check the record-audio permission when the record button is released.
        rxPermissions = RxPermissions(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept for the fragment's lifetime and read with !! in most places.
        binding = FragmentChatBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Two launch forms: an explicit group id with its type and read-only flag, or a push
        // payload whose data carries the group id and type.
        bundle?.let { bundle ->
            if (bundle.containsKey("extra_chat_group_id")) {
                mGroupId = bundle.getString("extra_chat_group_id")
                // The key read here is the value of EXTRA_CHAT_GROUP_TYPE.
                mGroupType = bundle.getString("extra_chat_group_typet")
                mReadOnly = bundle.getBoolean("extra_chat_group_is_read_only", false)
            } else if (bundle.containsKey("extra_push_message_data")) {
                // The push extra is JSON parsed into PushMessageData; when its data is missing the
                // group id stays null.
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

            // Read again outside the group-id branch so the push form can also set read-only.
            if (bundle.containsKey("extra_chat_group_is_read_only")) {
                mReadOnly = bundle.getBoolean("extra_chat_group_is_read_only", false)
            }

            if (bundle.containsKey("extra_chat_group_unread_count")) {
                mUnreadMessagesCount = bundle.getInt("extra_chat_group_unread_count", 0)
            }

            // Optional message id; when set, initChatList scrolls to that message instead of to
            // the newest one.
            mChatID = bundle.getString("extra_chat_id")

        }

        // Captured before initView so the scroll listener compares against one fixed time.
        fromDate = Date().time
        initView()

        // Entering a chat clears the launcher badge count and all of this app's notifications.
        ShortcutBadger.removeCount(requireActivity().baseContext)
        val notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        // A saved camera path means the fragment is being rebuilt around a camera capture; it
        // restores imageFile and skips the initial load in the else branch.
        val outputFilePath = savedInstanceState?.getString("camera_output_file")

        outputFilePath?.let {
            imageFile = File(it)
        } ?: run {
            // Initial load: the bar is hidden, then a signed-in user sees cached messages read on
            // the IO dispatcher before the presenter is asked for page "0". Signed-out users get
            // the register prompt instead.
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE

            if (mUserAccountInteractor.isUserSignedIn()) {
                CoroutineScope(Dispatchers.Main).launch {
                    val list: List<ChatItemResponse> = withContext(Dispatchers.IO) {
                        dbMessageList()
                    }
                    if (list.isNotEmpty()) {
                        if (mGroupType == "ThreadChatGroup") {
                            ++currentOffset
                            initChatList(list)
                            // The last cached item's createdAtTimeStamp becomes dbLastDate, the
                            // marker offline paging compares against.
                            dbLastDate = list.last().createdAtTimeStamp!!
                        } else {
                            initChatList(list)
                            dbLastDate = list.last().createdAtTimeStamp!!
                        }
                    }
                    // Called whether or not the cache returned anything.
                    mChatPresenter.fetchChatMessages("0", false, false)
                }
            } else
                showRegisterPrompt()
        }

        // Three input states: read-only shows the read-only label; an untrusted signed-in user in
        // a thread group gets neither input nor label; everyone else gets the full input bar with
        // the record button.
        binding!!.run {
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

        // Registered here so messages arrive from view creation on; onResume unregisters and
        // registers it again.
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

        // Any "update_thread" broadcast reloads the whole list from page "0"; nothing in the
        // intent is read.
        val receiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshChat()
            }
        }

        val intentFilter = IntentFilter("update_thread")
        registerReceiver(receiver, intentFilter)
        // Pre-fills the input or opens the attachment popup from share data in the launch bundle.
        receiveSimpleData()

        // Sends this chat's group id to listeners of "update_unread_count".
        val intent = Intent("update_unread_count")
        intent.putExtra("GROUP_ID", mGroupId)
        sendBroadcast(intent)

    }

    /**
     * Shows a first batch: appends it to mChatItems, uses the last item's createdAt as the
     * adapter's last-read date and gives the batch to the adapter with the thread flag. Callers
     * pass a non-empty list, since last() has nothing to return on an empty one. The scroll is
     * posted so it runs after the new items are laid out.
     */
    private fun initChatList(list: List<ChatItemResponse>) {
        mChatItems.addAll(list)
        mChatAdapter?.setLastReadDate(list.last().createdAt)
        mChatAdapter?.addAll(list, mGroupType == "ThreadChatGroup")

        binding!!.recyclerView.post {
            if (mChatID.isNullOrEmpty()) binding?.recyclerView?.scrollToPosition(0)
            else scrollToChatLocation()
        }
    }

    /**
     * Linear search of the adapter's items for mChatID; position 0 is used when nothing matches.
     * Example: ids a, b, c with mChatID "b" scrolls to position 1.
     */
    fun scrollToChatLocation() {
        val adapterSize = mChatAdapter?.chatItems?.size
        var adapterLoc = 0
        for (i in 0 until adapterSize!!) {
            val id = mChatAdapter?.chatItems?.get(i)?.id
            if (id != null) {
                if (mChatAdapter?.chatItems?.get(i)?.id == mChatID) {
                    adapterLoc = i
                    break
                }
            }
        }
        binding?.recyclerView?.scrollToPosition(adapterLoc)
    }

    /**
     * Handles share data passed in the bundle. An "action" of ACTION_SEND with contentType
     * "attachment_tex" fills the input with textMessage; any other content type opens the
     * attachment popup for attachmentValue when it is non-empty. A bundle without that action
     * falls back to the activity intent's share extras.
     */
    private fun receiveSimpleData() {
        bundle?.let { bundle ->
            val action = bundle.getString("action")
            if (action != null && action == Intent.ACTION_SEND) {
                val contentType = bundle.getString("contentType")
                if (contentType != null) {
                    if (contentType == "attachment_tex") {
                        binding!!.activityChatMessageEditText.setText(bundle.getString("textMessage"))
                        binding!!.activityChatMessageEditText.isFocusable = true
                    } else {
                        val attachmentValue = bundle.getString("attachmentValue")
                        if (!attachmentValue.isNullOrEmpty()) {
                            showAttachmentTextInput(attachmentValue, contentType,  "filename")
                        }
                    }
                }
            } else {
                handleShareIntent()
            }
        }
    }

    /**
     * Runs from onViewCreated and on every onResume. extra_has_share_info and the standard share
     * extras are removed first, so each share is handled once. The first matching extra wins, in
     * the order text, image, video, audio, file.
     */
    private fun handleShareIntent() {
        if (activity != null && requireActivity().intent.hasExtra("extra_has_share_info")) {
            val intent = requireActivity().intent
            requireActivity().intent.removeExtra("extra_has_share_info")
            removeSharedExtra()
            when {
                intent.hasExtra("extra_shared_text") -> {
                    val sharedText = requireActivity().intent.getStringExtra("extra_shared_text")
                    setChatMessageText(sharedText!!)
                }
                intent.hasExtra("extra_shared_image") -> {
                    // Image, video and audio shares are read by the presenter, which is given only
                    // the extra's key.
                    mChatPresenter.processIncomingMedia("extra_shared_image")
                }
                intent.hasExtra("extra_shared_video") -> {
                    mChatPresenter.processIncomingMedia("extra_shared_video")
                }
                intent.hasExtra("extra_shared_audio") -> {
                    mChatPresenter.processIncomingMedia("extra_shared_audio")
                }
                intent.hasExtra("extra_shared_file") -> {
                    // A shared file arrives as a URI string and takes the same copy-and-route path
                    // as the file picker.
                    val sharedFile = Uri.parse(intent.getStringExtra("extra_shared_file"))
                    processAttachmentFile(sharedFile)
                }
            }
        }
    }

    /**
     * Detecting Screen Rotation
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only logs the new orientation; no layout or state changes here.
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("Screen rotation: Landscape")
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Timber.i("Screen rotation: Portrait")
        }
    }

    /**
     * Order matters. setDraftMessage sets the text before setupMessageEditText adds the
     * TextWatcher, so restoring a draft neither rewrites it nor swaps buttons. initChatRecycler
     * creates mChatAdapter before setupChatAdapter configures it, and setupSendButton runs last,
     * leaving the send button invisible.
     */
    private fun initView() {
        setChatToolTip()
        setSenderProfile()
        setDraftMessage()
        setupSmoothProgressBar()
        initChatRecycler()
        setupChatAdapter()
        setupMessageEditText()
        setupRecordingButton()
        setupCancelAnimations()
        setupCameraButton()
        setupAttachButton()
        setupSendButton()
    }

    /**
     * Prepares the two runnables that startLoading and stopLoading post, and callbacks that keep
     * the bar's visibility in step with its drawable starting and stopping.
     */
    private fun setupSmoothProgressBar() {
        mRunStartLoading = Runnable { binding!!.activityChatSmoothProgressBar.progressiveStart() }
        mRunStopLoading = Runnable {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE
            binding!!.activityChatSmoothProgressBar.progressiveStop()
        }
        binding?.activityChatSmoothProgressBar?.setSmoothProgressDrawableCallbacks(object : SmoothProgressDrawable.Callbacks {
            override fun onStop() {
                binding?.activityChatSmoothProgressBar?.visibility = View.GONE
            }
            override fun onStart() {
                binding?.activityChatSmoothProgressBar?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Points the adapter's row callbacks at this fragment, gives the presenter the group id and
     * gives the adapter the presenter's user id; it must run after mGroupId is read from the
     * bundle.
     */
    private fun setupChatAdapter() {
        mChatAdapter?.setChatInteractionInterface(this)
        mChatPresenter.setGroupId(mGroupId)
        mChatAdapter?.setUserId(mChatPresenter.userId)
    }

    private fun setupMessageEditText() {
        binding?.activityChatMessageEditText?.clearFocus()
        binding?.activityChatMessageEditText?.setTextColor(resources.getColor(R.color.message_edit_text_color))
        binding?.activityChatMessageEditText?.setHighlightColor(resources.getColor(R.color.edittext_highlight_colour))
        // Every edit goes through handleAfterTextChanged; the other two callbacks are left empty.
        binding?.activityChatMessageEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                handleAfterTextChanged(s)
            }
        })
    }

    /**
     * Picks the visible buttons and saves the draft. Empty text brings back record, camera and
     * attach; non-empty text swaps them for the send button. Text that equals the campaign
     * template, ignoring case, keeps the attachment buttons and returns before saving. Example:
     * template "Hi" and text "hi" shows the attachment buttons and stores no draft.
     */
    private fun handleAfterTextChanged(s: Editable?) {
        if (s != null && s.toString().isNotEmpty()) {
            if (mChatCampaign != null && !TextUtils.isEmpty(mChatCampaign!!.messageTemplate)) {
                if (s.toString().equals(mChatCampaign?.messageTemplate, ignoreCase = true)) {
                    // The untouched campaign template is not kept as a draft
                    showAttachmentAndAudioButtons()
                    return
                } else {
                    toggleSendButtonVisibility()
                }
            } else {
                toggleSendButtonVisibility()
            }
        } else {
            showAttachmentAndAudioButtons()
        }
        // Writes the draft synchronously with runBlocking on the calling thread, keyed by group id
        // or "" when there is none; empty text stores "".
        runBlocking {
            DbHelper.getInstance().groupRepo().updateDraftMessage(mGroupId ?: "", s.toString())
        }
    }

    /**
     * Shows only the send button and tints its background with colorPrimary through SRC_ATOP,
     * which keeps the drawable's shape and replaces its colour.
     */
    private fun toggleSendButtonVisibility() {
        binding?.idAndroidButtonRecord?.visibility = View.GONE
        binding?.idCameraChatButton?.visibility = View.GONE
        binding?.attachButton?.visibility = View.GONE
        binding?.activityChatButtonSend?.visibility = View.VISIBLE
        // Tint the send button background with the primary colour
        val background = binding?.activityChatButtonSend?.background
        background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(requireActivity(), R.color.colorPrimary),
            BlendModeCompat.SRC_ATOP
        )
    }

    /**
     * Voice notes are driven entirely by VoiceNoteRecordTouchListener; stopRecording later swaps
     * in a fresh instance.
     */
    private fun setupRecordingButton() {
        binding?.idAndroidButtonRecord?.visibility = View.VISIBLE
        binding?.idAndroidButtonRecord?.isLongClickable = true
        binding?.idAndroidButtonRecord?.isHapticFeedbackEnabled = true
        binding?.idAndroidButtonRecord?.setOnTouchListener(VoiceNoteRecordTouchListener())
    }

    /**
     * The slide-to-cancel hints start fully transparent and the touch listener fades them in on
     * press; the recording status view is raised above the rest of the recorder container.
     */
    private fun setupCancelAnimations() {
        binding?.idCancel1?.animate()?.alpha(0.0f)?.setDuration(0)?.start()
        binding?.idCancel2?.animate()?.alpha(0.0f)?.setDuration(0)?.start()
        binding?.idCancelText?.animate()?.alpha(0.0f)?.setDuration(0)?.start()
        binding?.idPodcastRecorderContainer?.bringChildToFront(binding?.recordingStatus)
    }

    /**
     * The camera request asks for storage write, camera and audio; the permission callback opens
     * the media sheet once camera and audio are granted.
     */
    private fun setupCameraButton() {
        binding?.idCameraChatButton?.visibility = View.VISIBLE
        binding?.idCameraChatButton?.setOnClickListener {
            Utils.hideKeyboard(activity)
            multiplePermissionLauncher.launch(
                CAMERA_PERMISSIONS_ARRAY
            )
        }
    }

    /**
     * Builds the attach menu on each click. Media is always offered; contact and location only
     * outside thread groups. A null group type counts as not a thread, because equals on a null
     * String is false against a non-null one.
     */
    private fun setupAttachButton() {
        binding?.attachButton?.visibility = View.VISIBLE
        binding?.attachButton?.setOnClickListener {
            val builder = ActionsBottomSheetDialog.Builder((activity as AppCompatActivity?)!!)

            builder.add(
                getString(R.string.add_media),
                R.drawable.noun_multimedia_icon,
                true,
                { openMediaPicker() }
            )

            // Thread chats only allow media attachments
            if (!mGroupType.equals("ThreadChatGroup", ignoreCase = false)) {
                builder.add(
                    getString(R.string.add_contact),
                    R.drawable.noun_share_contact,
                    true,
                    { openContactPicker() }
                )
                builder.add(
                    getString(R.string.add_location),
                    R.drawable.location,
                    true,
                    { openLocationPicker() }
                )
            }

            builder.show()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the send button's space in the layout.
     */
    private fun setupSendButton() {
        binding?.activityChatButtonSend?.visibility = View.INVISIBLE
        binding!!.activityChatButtonSend.setOnClickListener { submitChat() }
    }

    /**
     * Shows the signed-in user's avatar: the profile image when its URL is set, otherwise initials
     * from the full name. Nothing is shown when no user is signed in.
     */
    private fun setSenderProfile() {
        val user: ApplicationUser? = mUserAccountInteractor.user
        if (user != null) {
            val profileHelper = ProfileHelper(
                binding?.avatarImageView,
                binding?.avatarTextView
            )
            if (!TextUtils.isEmpty(user.profileImageUrl)) {
                profileHelper.setAvatarForImage(
                    user.profileImageUrl,
                    context,
                    binding?.profileAvatarLoadingIndicator
                )
            } else {
                profileHelper.setAvatarForText(
                    user.fullName,
                    context,
                    true
                )
            }
        }
    }

    /**
     * Loads this group's saved draft synchronously with runBlocking; a null group id reads the ""
     * key.
     */
    private fun setDraftMessage() {
        runBlocking {
            val draft = DbHelper.getInstance().groupRepo().getDraftMessage(mGroupId ?: "")
            binding?.activityChatMessageEditText?.setText(draft)
        }
    }

    /**
     * Non-thread groups use reverseLayout, so position 0 sits at the bottom and holds the newest
     * message; thread groups list from the top down.
     */
    private fun initChatRecycler() {
        val linearLayoutManager = LinearLayoutManager(context)
        if (mGroupType != "ThreadChatGroup") {
            linearLayoutManager.reverseLayout = true
        }
        binding!!.recyclerView.layoutManager = linearLayoutManager
        mChatAdapter = ChatAdapterK(
            ArrayList(),
            requireActivity()
        )
        mChatAdapter!!.podcastPlayPauseClickListener = this
        binding!!.recyclerView.adapter = mChatAdapter
        // Pages older messages when the list reaches its far end: online it asks the presenter for
        // nextPageNo, offline it loads more from the database. It also shows and dismisses the
        // unread floater.
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {

                    val totalItemCount = layoutManager.itemCount
                    lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                    // Thread branch: dy > 0 scrolls down, toward the end of a top-down list.
                    if (mGroupType.equals(
                            "ThreadChatGroup",
                            ignoreCase = false
                        )
                    ) {
                        // Online paging needs: online, no load in flight, a non-empty nextPageNo
                        // and the last item visible. previousPageNo then records the cursor just
                        // requested.
                        if (NetworkUtils.isOnline(applicationContext) && dy > 0 && !isLoading && !TextUtils.isEmpty(
                                nextPageNo
                            ) && lastCompletelyVisibleItemPosition + 1 >= totalItemCount
                        ) {
                            mChatPresenter.fetchChatMessages(
                                nextPageNo,
                                false,
                                nextPageNo != "" && mGroupType != null && mGroupType == "OneOnOne"
                            )
                            previousPageNo = nextPageNo
                        } else if (!NetworkUtils.isOnline(applicationContext) && dy > 0 && !isLoading && lastCompletelyVisibleItemPosition + 1 >= totalItemCount && mChatAdapter != null) {
                            // Offline, more cached thread messages load only when the last visible
                            // item is the last one taken from the database, matched by timestamp.
                            if (mChatAdapter?.getChatItems()?.get(lastCompletelyVisibleItemPosition)?.createdAtTimeStamp == dbLastDate) {
                                loadOfflineDBThreadMessages()
                            }
                        }
                    } else {
                        // Non-thread branch: dy < 0 scrolls up, toward the older messages at the
                        // top of the reversed list.
                        val lastVisibleItem =
                            mChatAdapter?.getChatItems()?.getOrNull(lastCompletelyVisibleItemPosition)
                        // Besides the checks used for threads, the oldest visible item's
                        // createdAtTimeStamp must equal fromDate before an online page is fetched.
                        if (NetworkUtils.isOnline(applicationContext) && dy < 0 && !isLoading && !TextUtils.isEmpty(
                                nextPageNo
                            ) && lastCompletelyVisibleItemPosition + 1 >= totalItemCount && mChatAdapter != null
                            && mChatAdapter?.getChatItems()?.get(lastCompletelyVisibleItemPosition)?.createdAtTimeStamp == fromDate
                        ) {
                            mChatPresenter.fetchChatMessages(
                                nextPageNo,
                                false,
                                nextPageNo != "" && mGroupType != null && mGroupType == "OneOnOne"
                            )
                            previousPageNo = nextPageNo
                        } else if (!NetworkUtils.isOnline(applicationContext) && dy < 0 && !isLoading && lastCompletelyVisibleItemPosition + 1 >= totalItemCount && mChatAdapter != null) {
                            // Offline, the same timestamp match against dbLastDate decides whether
                            // more cached messages load.
                            if (mChatAdapter?.getChatItems()?.get(lastCompletelyVisibleItemPosition)?.createdAtTimeStamp == dbLastDate) {
                                loadOfflineDBMessages()
                            }
                        }
                    }

                    // Unread floater: in the reversed list the unread messages take positions 0 to
                    // mUnreadMessagesCount - 1. Example: with 5 unread and highest visible
                    // position 3 the floater shows; once position 5 or higher is visible it is
                    // dismissed for good.
                    if (!floaterDismissed && lastCompletelyVisibleItemPosition < mUnreadMessagesCount && !mGroupType.equals(
                            "ThreadChatGroup",
                            ignoreCase = false
                        )
                    ) {
                        showUnreadFloater()
                    }
                    if (lastCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= mUnreadMessagesCount && !floaterDismissed && !mGroupType.equals(
                            "ThreadChatGroup",
                            ignoreCase = false
                        )
                    ) {
                        dismissUnreadFloater()
                    }
                }
            }

            // When the list settles at its bottom and cannot scroll further down, the new-message
            // FAB hides, and a one-to-one chat with a pending nextPageNo requests it with the
            // third argument true.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (binding?.fabNewIncoming?.visibility == View.VISIBLE) {
                        binding?.fabNewIncoming?.visibility = View.GONE
                    }
                    if (nextPageNo != null && !TextUtils.isEmpty(nextPageNo) && mGroupType != null && mGroupType == "OneOnOne") {
                        mChatPresenter.fetchChatMessages(nextPageNo, false, true)
                    }
                }
            }
        })

        // Posted so the first scroll runs after the first layout.
        binding!!.recyclerView.post {
            binding!!.recyclerView.scrollToPosition(
                0
            )
        }
    }

    /**
     * Shows the progress bar, so isLoading is true, then reads older cached messages on the IO
     * dispatcher.
     */
    private fun loadOfflineDBMessages() {
        startLoading()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) { loadOfflineDBMessagesFromDatabase(this@ChatMessageKtFragment) }
        }
    }

    /**
     * Same as loadOfflineDBMessages for thread groups.
     */
    private fun loadOfflineDBThreadMessages() {
        startLoading()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadOfflineDBThreadMessagesFromDatabase(this@ChatMessageKtFragment)
            }
        }
    }

    /**
     * Empties both the fragment list and the adapter before asking for page "0", so the reload
     * does not mix with old rows.
     */
    override fun refreshChat() {
        mChatItems.clear()
        mChatAdapter!!.clearChatItems()
        mChatPresenter!!.fetchChatMessages("0", false, false)
    }

    private fun shouldFetchNextPage(totalItemCount: Int, lastCompletelyVisibleItemPosition: Int): Boolean {
        return !previousPageNo.equals(nextPageNo, ignoreCase = true)
                && !isLoading
                && lastCompletelyVisibleItemPosition + 4 >= totalItemCount
                && !TextUtils.isEmpty(nextPageNo)
    }

    /**
     * Returns early when already visible, so the click listener is set only once.
     */
    private fun showUnreadFloater() {
        if (binding?.unreadFloatingIndicator?.root?.visibility == View.VISIBLE) return
        binding?.unreadFloatingIndicator?.root?.visibility = View.VISIBLE
        binding?.unreadFloatingIndicator?.root?.setOnClickListener { dismissUnreadFloater() }
    }

    /**
     * floaterDismissed is set before the visibility check, so even a call while the floater is
     * hidden stops it from showing later. The fade-out hides the view when the animation ends.
     */
    private fun dismissUnreadFloater() {
        floaterDismissed = true
        if (binding?.unreadFloatingIndicator?.root?.visibility != View.VISIBLE) return
        val animation = AnimationUtils.loadAnimation(requireActivity().applicationContext, R.anim.fade_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                binding?.unreadFloatingIndicator?.root?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding?.unreadFloatingIndicator?.root?.startAnimation(animation)
    }

    /**
     * Builds the long-press menu for one message from its direction, group type, flags and first
     * attachment, then shows it in a new bottom sheet with a reaction row. Example: an inbound,
     * unstarred text message from an untrusted sender in a writable, non-thread group yields
     * Reply, Star, Forward, Copy text, Report, Block user and Report user.
     */
    override fun initMessageOptions(chatItemResponse: ChatItemResponse) {
        val optionList = ArrayList<MessageOption>()
        // One-slot array so the menu callback can read the first attachment picked below.
        val attachmentResponse = arrayOfNulls<Attachment>(1)
        if (ChatDirection.OUTBOUND == chatItemResponse.direction) {
            optionList.add(MessageOption.DELETE)
        }
        // Reply is offered only in writable, non-thread groups.
        if (!mReadOnly && "ThreadChatGroup" != chatItemResponse.groupType) {
            optionList.add(MessageOption.REPLY)
        }

        //Add pin and locked options for threads
        if (chatItemResponse.groupType == "ThreadChatGroup" && mUserAccountInteractor.user != null) {
            val user = mUserAccountInteractor.user
            if (user?.trusted == true) {
                if (chatItemResponse.isPinned) {
                    optionList.add(MessageOption.UNPIN)
                } else {
                    optionList.add(MessageOption.PIN)
                }
                if (chatItemResponse.isLocked) {
                    optionList.add(MessageOption.UNLOCK)
                } else {
                    optionList.add(MessageOption.LOCK)
                }
            }
        }
        if (chatItemResponse.isStarred) {
            optionList.add(MessageOption.UNSTAR)
        } else {
            optionList.add(MessageOption.STAR)
        }
        // A message with attachments gets save and share for its first attachment's type instead
        // of Forward; attachment types not listed get neither.
        if (chatItemResponse.attachments.isEmpty()) {
            optionList.add(MessageOption.FORWARD) // we cannot forward attachments at this point.
        } else {
            attachmentResponse[0] = chatItemResponse.attachments[0]
            when (attachmentResponse[0]?.attachmentType) {
                AttachmentType.GIF -> {
                    optionList.add(MessageOption.SAVE_GIF)
                    optionList.add(MessageOption.SHARE_GIF)
                }
                AttachmentType.VIDEO -> {
                    optionList.add(MessageOption.SAVE_VIDEO)
                    optionList.add(MessageOption.SHARE_VIDEO)
                }
                AttachmentType.IMAGE -> {
                    optionList.add(MessageOption.SAVE_IMAGE)
                    optionList.add(MessageOption.SHARE_IMAGE)
                }
                AttachmentType.AUDIO -> {
                    optionList.add(MessageOption.SAVE_AUDIO)
                    optionList.add(MessageOption.SHARE_AUDIO)
                }
                AttachmentType.FILE -> {
                    optionList.add(MessageOption.SAVE_FILE)
                    optionList.add(MessageOption.SHARE_FILE)
                }
                else -> {}
            }
        }
        if (!TextUtils.isEmpty(chatItemResponse.message)) {
            optionList.add(MessageOption.COPY_TEXT)
        }
        if (ChatDirection.INBOUND == chatItemResponse.direction) {
            optionList.add(MessageOption.REPORT)

            // Trusted senders can be reported but not blocked.
            if (!chatItemResponse.sender.trustedSender) {
                optionList.add(MessageOption.BLOCK_USER)
                optionList.add(MessageOption.REPORT_USER)
            } else {
                optionList.add(MessageOption.REPORT_USER)
            }
        }

        val bottomSheetBinding = BottomSheetMessageOptionsBinding.inflate(layoutInflater)
        val sheetView = bottomSheetBinding.root

        // The sheet is shown before its rows exist; they appear once the adapter is attached at
        // the end.
        setupOptionsBottomSheetDialog(sheetView)
        setupOptionsBottomSheetReactions(bottomSheetBinding, chatItemResponse)

        // Every choice dismisses the sheet first. Star and Unstar both go to starMessage, which
        // flips the flag.
        val optionsAdapter = MessageOptionAdapter(optionList) { option ->
            bottomSheetDialog!!.dismiss()
            when (option) {
                MessageOption.STAR -> starMessage(chatItemResponse)
                MessageOption.UNSTAR -> starMessage(chatItemResponse)
                MessageOption.CANCEL ->
                    // if item is Cancel selected, do nothing!
                    return@MessageOptionAdapter
                MessageOption.DELETE -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatDelete(id)
                    showDeleteMessageDialog(chatItemResponse)
                }
                MessageOption.FORWARD -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatForward(id)
                    // Forwarding carries only the trimmed text and the source group id; a message
                    // without text forwards nothing.
                    if (TextUtils.isEmpty(chatItemResponse.message)) {
                        return@MessageOptionAdapter
                    }
                    val forwardIntent = Intent(getActivity(), ForwardActivity::class.java).apply {
                        val forwardContent = chatItemResponse.message
                        putExtra(Intent.EXTRA_TEXT, forwardContent.trim { it <= ' '})
                        putExtra("extra_chat_parent_id", chatItemResponse.groupId)
                    }
                    startActivity(forwardIntent)
                }
                MessageOption.COPY_TEXT -> copyText(chatItemResponse.message)
                MessageOption.REPORT -> {
                    ReportContentDialog(requireContext(), chatItemResponse, null, reportContentListener(this)).show()
                }
                MessageOption.REPORT_USER -> {
                    ReportContentDialog(
                        requireContext(),
                        null,
                        chatItemResponse.sender,
                        this.reportSenderListener(chatItemResponse)
                    ).show()
                }
                MessageOption.BLOCK_USER -> showCmBlockDialog(chatItemResponse)
                MessageOption.REPLY -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatReply(id)
                    showReplyToTextDialog(chatItemResponse)
                    bottomSheetDialog!!.dismiss()
                }
                MessageOption.PIN -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatPin(id)
                    // Pin and Unpin share one confirmation dialog whose title and body follow
                    // isPinned.
                    showPinMessageDialog(chatItemResponse)
                }
                MessageOption.UNPIN -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatUnpin(id)
                    showPinMessageDialog(chatItemResponse)
                }
                MessageOption.LOCK -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatLock(id)
                    showLockUnlockMessageDialog(chatItemResponse)
                }
                MessageOption.UNLOCK -> {
                    val id: String = chatItemResponse.id
                    analyticsTracker.sendEventChatUnlock(id)
                    showLockUnlockMessageDialog(chatItemResponse)
                }
                MessageOption.SAVE_IMAGE, MessageOption.SAVE_GIF, MessageOption.SAVE_FILE, MessageOption.SAVE_VIDEO, MessageOption.SAVE_AUDIO -> {
                    // Save and share differ only in shareOnSuccess; both download the first
                    // attachment.
                    saveAttachment(attachmentResponse[0]!!, false)
                }
                MessageOption.SHARE_IMAGE, MessageOption.SHARE_GIF, MessageOption.SHARE_FILE, MessageOption.SHARE_VIDEO, MessageOption.SHARE_AUDIO -> {
                    saveAttachment(attachmentResponse[0]!!, true)
                }
                else -> showToast(R.string.please_wait)
            }
        }

        bottomSheetBinding.optionsListView.adapter = optionsAdapter
    }

    /**
     * Without storage write permission it asks for it, calls itself again from the grant callback
     * and returns. With it, a progress sheet is built whose cancel button cancels this
     * attachment's download, and ChatAttachmentSaver reports to SaveAttachmentListener, which is
     * told whether to share once the file is saved.
     */
    private fun saveAttachment(attachment: Attachment, shareOnSuccess: Boolean) {
        if (!PermissionUtils.isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") {
                saveAttachment(attachment, shareOnSuccess)
            }
            return
        }
        val progressDialog = ProgressBottomSheetDialog.newBuilder(activity)
            .setTitle(R.string.downloading)
            .setMessage(if (shareOnSuccess) R.string.share_file_available_after_download else R.string.download_in_progress)
            .setOnClickCancelButtonClickListener { ChatAttachmentSaver.cancel(attachment) }
            .build()
        ChatAttachmentSaver.save(
            applicationContext,
            attachment,
            SaveAttachmentListener(progressDialog, this, shareOnSuccess)
        )
    }

    /**
     * Presenter callback carrying the profile requested in initProfileBottomSheet.
     */
    override fun setChatUserProfile(chatUserProfile: ChatUserProfile) {
        addProfileFields(chatUserProfile)
    }

    /**
     * Builds and shows the member sheet straight away with username, trust badge and avatar, then
     * asks the presenter for the full profile, which later fills the sheet through
     * setChatUserProfile. Trusted members get the badge and no block button; others get a block
     * button that closes the sheet and asks the presenter to block them.
     */
    private fun initProfileBottomSheet(chatSenderResponse: ChatSenderResponse) {
        userProfileSheet =
            LayoutBottomSheetUserProfileBinding.inflate(LayoutInflater.from(context))
        userProfileSheet?.profileUsernameTextView?.text = userProfileUsername
        userProfileSheet?.profileUsernameTextView?.visibility = View.VISIBLE
        if (chatSenderResponse.trustedSender) {
            userProfileSheet?.profileTrustedIconImageView?.visibility = View.VISIBLE
            userProfileSheet?.blockMemberButton?.visibility = View.GONE
        } else {
            userProfileSheet?.blockMemberButton?.visibility = View.VISIBLE
            userProfileSheet?.blockMemberButton?.setOnClickListener {
                bottomSheetDialog?.dismiss()
                mChatPresenter?.blockUser(chatSenderResponse.id)
            }
        }
        userProfileSheet?.reportMemberButton?.setOnClickListener {
            bottomSheetDialog?.dismiss()
            ReportContentDialog(
                requireContext(),
                null,
                chatSenderResponse,
                InitProfileReportListener(this@ChatMessageKtFragment, chatSenderResponse)
            ).show()
            userProfileSheet?.profileTrustedIconImageView?.visibility = View.GONE
        }
        val profileImageViewHelper = ProfileHelper(userProfileSheet?.avatarImageView,
            userProfileSheet!!.avatarTextView)

        // Uses the medium profile image when set, otherwise initials from the username.
        if (!TextUtils.isEmpty(chatSenderResponse.profileImage.medium)) {
            profileImageViewHelper.setAvatarForProfileImage(
                chatSenderResponse.profileImage.medium,
                context,
                userProfileSheet!!.profileAvatarLoadingIndicator
            )
        } else {
            profileImageViewHelper.setAvatarForText(chatSenderResponse.username, context, true)
        }

        setupOptionsBottomSheetDialog(userProfileSheet!!.root)
        mChatPresenter?.fetchChatUserProfile(chatSenderResponse.id)
    }

    /**
     * Each call makes a new dialog and replaces bottomSheetDialog, so later dismiss or hide calls
     * reach only the newest sheet.
     */
    private fun setupOptionsBottomSheetDialog(contentView: View) {
        bottomSheetDialog = BottomSheetDialog(requireActivity())
        bottomSheetDialog!!.setContentView(contentView)
        bottomSheetDialog!!.show()
    }

    /**
     * Fills the reaction row: six code-point strings, plus one inserted at index 1 when the tenant
     * enables it. An option is marked selected when it equals the message's userReaction ignoring
     * case. The grid has one column per option so all fit in one row, for example 7 columns when
     * the extra reaction is on.
     */
    private fun setupOptionsBottomSheetReactions(
        binding: BottomSheetMessageOptionsBinding,
        chatItemResponse: ChatItemResponse
    ) {
        val emojiList: MutableList<String> = mutableListOf(
            "U+1F44D",
            "U+2764",
            "U+1F602",
            "U+1F632",
            "U+1F622",
            "U+1F620")
        if (TenantConfig.getHasDislikeReaction()) {
            emojiList.add(1, "U+1F44E")
        }
        val reactionList = ArrayList<ReactionOption>()
        for (emoji in emojiList) {
            reactionList.add(
                ReactionOption(
                    emoji,
                    emoji.equals(chatItemResponse.userReaction, ignoreCase = true)
                )
            )
        }

        val reactionAdapter =
            ReactionAdapterK(
                reactionList,
                chatItemResponse
            )
        binding.reactionsListView.layoutManager =
            GridLayoutManager(activity, emojiList.size)
        binding.reactionsListView.adapter = reactionAdapter

        binding.reactionsListView.viewTreeObserver.addOnGlobalLayoutListener(
            ReactionsLayoutListener(
                binding,
                this
            )
        )
        reactionAdapter.setReactionListener(this@ChatMessageKtFragment)
    }

    /**
     * Fills the member sheet's field list with an optional Full Name row, then the profile keys,
     * with Date fields reformatted for display. It does nothing before a sheet exists and hides
     * the list when the profile has no keys.
     */
    private fun addProfileFields(chatUserProfile: ChatUserProfile) {
        if (userProfileSheet != null) {
            if (chatUserProfile.profileKeys.size > 0) {
                userProfileSheet!!.profileFieldsRecyclerView.visibility = View.VISIBLE

                val profileFields = ArrayList<ProfileKey>()
                // Full Name is added only when it differs from the shown username ignoring case,
                // so the same name is not shown twice.
                if (!userProfileUsername.equals(chatUserProfile.fullName, ignoreCase = true)) {
                    profileFields.add(
                        ProfileKey(
                            "Full Name",
                            chatUserProfile.fullName,
                            "Text"
                        )
                    )
                }

                profileFields.addAll(chatUserProfile.profileKeys)
                for (i in 0 until profileFields.size) {
                    if (profileFields[i].fieldtype.equals("Date", true)) {
                        var date: Date? = null
                        val originalDate = profileFields[i].value
                        val dashDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val slashDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                        val dateFormatDisplay = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                        // Short values are parsed with the slash format, longer ones with the dash format
                        try {
                            date = if (originalDate.length < 12) {
                                slashDateFormat.parse(originalDate)
                            } else {
                                dashDateFormat.parse(originalDate)
                            }
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                        // A value that fails to parse keeps its original text; a parsed one is
                        // shown as dd MMM yyyy in the device locale.
                        if (date != null) {
                            profileFields[i].value = dateFormatDisplay.format(date)
                        }
                    }

                }

                userProfileSheet!!.profileFieldsRecyclerView.layoutManager =
                    LinearLayoutManager(context)
                val adapter = UserProfileFieldsAdapter(profileFields, requireContext())
                userProfileSheet!!.profileFieldsRecyclerView.adapter = adapter
                userProfileSheet!!.profileFieldsRecyclerView.addItemDecoration(
                    DividerItemDecoration(userProfileSheet!!.profileFieldsRecyclerView.context,
                        DividerItemDecoration.VERTICAL)
                )
            } else {
                userProfileSheet!!.profileFieldsRecyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * Yes hands the item to the presenter; deleteMessage below is the ChatView method that removes
     * it from the cache and the list.
     */
    private fun showDeleteMessageDialog(deleteItem: ChatItemResponse) {
        CustomDialog.newBuilder(activity)
            .setTitle(R.string.delete_message_title)
            .setMessage(R.string.delete_message_body)
            .setPositiveButton(R.string.yes) { mChatPresenter!!.deleteMessage(deleteItem) }
            .setNegativeButton(R.string.no) { it.dismiss() }
            .show()
    }

    /**
     * Title and body follow the current isPinned flag; Yes passes the item to the presenter, and
     * pinMessage below flips the flag in the list.
     */
    private fun showPinMessageDialog(pinItem: ChatItemResponse) {
        CustomDialog.newBuilder(activity)
            .setTitle(
                if (pinItem.isPinned) R.string.unpin_message_title
                else R.string.pin_message_title
            )
            .setMessage(
                if (pinItem.isPinned) R.string.unpin_message_body
                else R.string.pin_message_body
            )
            .setPositiveButton(R.string.yes) { mChatPresenter!!.pinMessage(pinItem) }
            .setNegativeButton(R.string.no) { it.dismiss() }
            .show()
    }

    /**
     * Same pattern as the pin dialog, driven by isLocked and ending in lockMessage.
     */
    private fun showLockUnlockMessageDialog(item: ChatItemResponse) {
        CustomDialog.newBuilder(activity)
            .setTitle(
                if (item.isLocked) R.string.unlock_message_title
                else R.string.lock_message_title
            )
            .setMessage(
                if (item.isLocked) R.string.unlock_message_body
                else R.string.lock_message_body
            )
            .setPositiveButton(R.string.yes) { mChatPresenter!!.lockMessage(item) }
            .setNegativeButton(R.string.no) { it.dismiss() }
            .show()
    }

    /**
     * Reverses toggleSendButtonVisibility: hides send and shows record, camera and attach.
     */
    private fun showAttachmentAndAudioButtons() {
        binding?.activityChatButtonSend?.visibility = View.INVISIBLE
        binding?.idAndroidButtonRecord?.visibility = View.VISIBLE
        binding?.idCameraChatButton?.visibility = View.VISIBLE
        binding?.attachButton?.visibility = View.VISIBLE
    }

    /**
     * Copies the text with the app name as the clip label and confirms with a toast.
     */
    private fun copyText(content: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.app_name), content)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(applicationContext, R.string.toast_copied_to_clipboard, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Prepares, without showing, the hint tooltip anchored on the record button inside the bottom
     * bar; stopMediaRecording builds and shows it after a recording that is too short.
     */
    private fun setChatToolTip() {
        mToolTipsManager = ToolTipsManager()
        mTipBuilder = ToolTip.Builder(
            requireActivity(),
            binding!!.idAndroidButtonRecord,
            binding!!.chatSendBtmLayout,
            getString(R.string.record_tooltip),
            3
        )
        mTipBuilder!!.setAlign(1)
        mTipBuilder!!.setGravity(1)
        mTipBuilder!!.setBackgroundColor(getColor(R.color.tool_tip_color_background))
        mTipBuilder!!.setTextAppearance(R.style.TextAppearance_Tooltip)
    }

    /**
     * Ends a recording gesture visually: vibrates, scales the button back to 1 over 250 ms and
     * bounces it to its start over 150 ms. The cancel hints and the text field vanish at once; 200
     * ms later the recorder bar is gone and the field, camera and attach buttons return, the field
     * fading in over 100 ms.
     */
    private fun snapButtonToHome(view: View) {
        vibrate()

        // Cancelling first stops any move or scale still running on the button before the return
        // animations start.
        view.animate().cancel()

        view.animate()
            .scaleX(1f)
            .setDuration(250)
            .start()
        view.animate()
            .scaleY(1f)
            .setDuration(250)
            .start()
        view.animate()
            .translationX(0f)
            .setDuration(150)
            .setInterpolator(BounceInterpolator())
            .start()

        binding!!.idRecordingCancelChevron.animate()
            .alpha(0f)
            .translationX(0f)
            .setDuration(150)
            .start()

        binding!!.idCancel1.animate()
            .alpha(0f)
            .setDuration(0)
            .start()

        binding!!.idCancel2.animate()
            .alpha(0f)
            .setDuration(0)
            .start()

        binding!!.idCancelText.animate()
            .alpha(0f)
            .setDuration(0)
            .start()
        binding!!.activityChatMessageEditText.animate()
            .alpha(0f)
            .setDuration(0)
            .start()

        binding!!.idPodcastRecorderContainer.postDelayed({
            binding!!.idPodcastRecorderContainer.visibility = View.GONE

            binding!!.activityChatMessageEditText.visibility = View.VISIBLE
            binding!!.idCameraChatButton.visibility = View.VISIBLE
            binding!!.attachButton.visibility = View.VISIBLE

            binding!!.activityChatMessageEditText.animate()
                .alpha(1f)
                .setDuration(100)
                .start()
        }, 200)


    }

    /**
     * The toolbar home arrow starts HomeActivity and reports the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                goHome()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sends the typed text only if the presenter accepts the trimmed text, the device is online
     * and the bound socket is connected. A bound but disconnected socket is asked to reconnect and
     * the user is told to retry; in every failure case the text stays in the input.
     */
    private fun submitChat() {
        if (mChatPresenter!!.isChatMessageValid(binding!!.activityChatMessageEditText.text.toString().trim())) {
            // Check network connection
            if (NetworkUtils.isOnline(applicationContext)) {
                // Check socket connection
                if (mWebSocketService != null) {
                    if (mWebSocketService!!.isSocketConnected()) {
                        analyticsTracker.sendEventChatText()

                        // The text is read before clearInput empties the field; clearing also
                        // fires the TextWatcher, which brings the attachment buttons back.
                        val userInputText =
                            binding!!.activityChatMessageEditText.text.toString().trim()
                        // Clear input
                        clearInput()

                        // Send request
                        this@ChatMessageKtFragment.sendChat(
                            SendChatRequest(
                                userInputText,
                                mGroupId
                            )
                        )
                    } else {
                        startSocketIfEnded()
                        Toast.makeText(
                            getActivity(), R.string.something_went_wrong_retry,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        getActivity(), R.string.something_went_wrong_retry,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            } else {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.network_connectivity_error, Toast.LENGTH_LONG
                ).show()
                // not connected to the internet
            }
        } else {
            Toast.makeText(
                getActivity(), R.string.empty_message_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun sendChat(chatRequest: SendChatRequest) {
        // The id is the current time in milliseconds as text.
        mChatPresenter?.sendChat(chatRequest, null, System.currentTimeMillis().toString())
    }

    private fun extractUrl(message: String): String? {
        val urlPattern = "(https?|ftp):\\/\\/(www\\.)?[a-zA-Z0-9-]+(\\.[a-zA-Z]{2,})+(\\/[^\\s]*)?"
        val pattern: Pattern = Pattern.compile(urlPattern)
        val matcher: Matcher = pattern.matcher(message)
        return if (matcher.find()) {
            matcher.group()
        } else {
            null
        }
    }

    /**
     * Empties the input and the stored draft; the clear alone already stores "" through the
     * TextWatcher, and the explicit write stores "" again.
     */
    private fun clearInput() {
        binding?.activityChatMessageEditText?.text?.clear()
        runBlocking {
            DbHelper.getInstance().groupRepo().updateDraftMessage(mGroupId?:"", "")
        }
    }

    override fun getCompositeSubscription(): CompositeSubscription {
        return super.getCompositeSubscription()
    }

    /**
     * Shown to signed-out users instead of messages; Login opens the login screen and finishes
     * this activity, and dismissing the dialog finishes the activity as well.
     */
    override fun showRegisterPrompt() {
        CustomDialog.newBuilder(getActivity())
            .setTitle(R.string.prompt_register_title)
            .setMessage(R.string.prompt_register_msg)
            .setPositiveButton(
                R.string.label_login
            ) { navigateToLoginScreen() }
            .setNegativeButton(
                R.string.may_be_latter_text
            ) { obj: CustomDialog -> obj.dismiss() }
            .setOnDismissListener { requireActivity().finish() }
            .show()
    }

    /**
     * The extra tells LoginActivity which navigation tab was selected; this activity is finished
     * so back does not return here.
     */
    override fun navigateToLoginScreen() {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra(LoginActivity.SELECTED_TAB, R.id.navigation_messages)

        startActivity(intent)

        requireActivity().finish()
    }

    /**
     * isLoading is set even when the bar is already showing, so the scroll listener holds off
     * either way; the bar's animation starts 50 ms after it becomes visible.
     */
    override fun startLoading() {
        isLoading = true
        if (binding?.activityChatSmoothProgressBar != null && binding?.activityChatSmoothProgressBar?.visibility  == View.VISIBLE) return
        binding?.activityChatSmoothProgressBar?.visibility = View.VISIBLE
        mRunStartLoading?.let {
            mHandlerLoading.postDelayed(it,  50)
        }
    }

    /**
     * Clears isLoading first, then hides the bar at once; the posted runnable hides it again and
     * stops its drawable 1 second later. It returns early when the bar is already hidden.
     */
    override fun stopLoading() {
        isLoading = false
        if (binding?.activityChatSmoothProgressBar != null && binding?.activityChatSmoothProgressBar?.visibility  == View.GONE) return
        binding?.activityChatSmoothProgressBar?.visibility = View.GONE
        mRunStopLoading?.let {
            mHandlerLoading.postDelayed(it, 1000)
        }
    }

    /**
     * Marks the item whose id equals dbMessageId, ignoring case, as "Error", stores that in the
     * database synchronously and redraws its row. The list is a copy of the adapter's, but the
     * items are shared, so the adapter sees the new status.
     */
    override fun updateChatMessageStatus(dbMessageId: String) {
        mChatItems = mChatAdapter?.getChatItems()?.let {
            it.toMutableList()
        }
            ?: kotlin.collections.mutableListOf<ChatItemResponse>()
        mChatItems?.let {
            for (chatItem in it) {
                if (chatItem.getId() != null && chatItem.getId().equals(dbMessageId, ignoreCase = true)) {
                    val index: Int = it.indexOf(chatItem)
                    chatItem.status = "Error"

                    runBlocking { updateChatMessageStatusInDb(chatItem, dbMessageId) }
                    mChatAdapter?.notifyItemChanged(index)
                }
            }
        }

    }

    /**
     * Handles one page from the presenter: applies server deletions to the cache, stores the page
     * cursors, then builds the list on a coroutine, on Main with loadThreadChats for threads and
     * on IO with buildChatItems otherwise.
     */
    override fun setChatItemList(chatsResponse: ChatsResponse) {
        if (mChatItems != null) {
            // Handle Deleted Messages
            if (chatsResponse.deletedChatIds != null && !chatsResponse.deletedChatIds
                    .isEmpty()
            ) {
                // Group deletions are applied only when the page also lists deleted message ids.
                for (messageId in chatsResponse.deletedChatIds) {
                    MessageDbCache.getInstance().deleteMessageById(messageId)
                }

                for (groupId in chatsResponse.deletedChatGroupIds) {
                    MessageDbCache.getInstance().deleteMessageByGroupId(groupId)
                }
            }

            if (mGroupType == "ThreadChatGroup") {
                this.setPaginationValues(
                    chatsResponse.nextPage,
                    chatsResponse.previousPage
                )
                CoroutineScope(Dispatchers.Main).launch { loadThreadChats(chatsResponse,this@ChatMessageKtFragment) }
            } else {
                this.setPaginationValues(
                    chatsResponse.nextPage,
                    chatsResponse.previousPage
                )
                // The last item's createdAt, parsed by DateHelper, becomes apiLastDate; an empty
                // page or a date that does not parse keeps the old value.
                apiLastDate =
                    chatsResponse.chatItems.lastOrNull()?.let { DateHelper.getDateFromString(it.createdAt)?.time } ?: apiLastDate

                CoroutineScope(Dispatchers.Main).launch { withContext(Dispatchers.IO) { buildChatItems(this@ChatMessageKtFragment,chatsResponse) } }
            }

        }

    }

    private suspend fun sortChatAsync(list: List<ChatItemResponse>): List<ChatItemResponse> = coroutineScope {
        list.sortedWith { item1, item2 -> compareItems(item1, item2) }
    }

    /**
     * Parses a timestamp that has up to seven fraction digits, then adds the default time zone's
     * offset at that instant. Example: a fraction ".1234567" is cut to ".123" before parsing, and
     * with an offset of +2 hours the result is 7,200,000 ms later than the parsed time.
     */
    internal fun toLocalDate(date: String): Long {
        val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.getDefault())
        // Fraction digits past the third are sub-millisecond, so only the first three are parsed.
        val dot = date.lastIndexOf('.')
        val trimmed = if (dot >= 0 && date.length - dot - 1 > 3) date.substring(0, dot + 4) else date
        val parsed = sourceFormat.parse(trimmed)!!
        val tz = TimeZone.getDefault()
        val millis = parsed.time + tz.getOffset(parsed.time)
        return millis
    }

    override fun setPaginationValues(nextPage: String?, previousPage: String?) {
        previousPageNo = previousPage
        nextPageNo = nextPage
    }

    /**
     * Removes the message from the cache and the adapter; if the row now at position 0 is a
     * Header, it is removed too and its removal announced to the adapter.
     */
    override fun deleteMessage(chatItemResponse: ChatItemResponse) {
        MessageDbCache.getInstance().deleteMessage(chatItemResponse)
        mChatAdapter?.deleteItem(chatItemResponse)
        if (mChatAdapter?.getChatItems()?.get(0)?.type == "Header") {
            mChatAdapter?.deleteItem(mChatAdapter?.getChatItems()?.get(0)!!)
            mChatAdapter?.notifyItemRemoved(0)
        }
    }

    /**
     * Stores the pin change in the cache, then flips isPinned on the list item whose id matches,
     * ignoring case, and redraws that row. The item lives in a copy of the adapter's list but is
     * the adapter's own object.
     */
    override fun pinMessage(pinMessage: ChatItemResponse) {
        MessageDbCache.getInstance().pinMessage(pinMessage)
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(pinMessage.id, true)) {
                val position: Int = mChatItems.indexOf(item)
                item.isPinned = !item.isPinned
                mChatAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * Same pattern as pinMessage for isStarred, followed by an "update_star_message" broadcast
     * with no extras.
     */
    private fun starMessage(starMessage: ChatItemResponse) {
        MessageDbCache.getInstance().starMessage(starMessage)
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(starMessage.id, true)) {
                val position: Int = mChatItems.indexOf(item)
                item.isStarred = !item.isStarred
                mChatAdapter?.notifyItemChanged(position)
            }
        }
        sendBroadcast(Intent("update_star_message"))
    }

    /**
     * Same pattern as pinMessage for isLocked.
     */
    override fun lockMessage(lockMessage: ChatItemResponse) {
        MessageDbCache.getInstance().lockMessage(lockMessage)
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(lockMessage.id, true)
            ) {
                val position: Int = mChatItems.indexOf(item)
                item.isLocked = !item.isLocked
                mChatAdapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * Inserts a live message. Thread replies are ignored. In other groups a "Today" header is
     * ensured, the item is added with addItem and cached, and the user's own messages scroll into
     * view with rows 0 and 1 redrawn. In thread groups the item goes to the sorted position
     * findInsertionIndex returns.
     */
    override fun onSocketMessageReceived(chatItemResponse: ChatItemResponse) {
        if (chatItemResponse.groupType.equals("ThreadChatGroup") && chatItemResponse.parentMessage != null) {
            return
        }
        if (!chatItemResponse.groupType.equals("ThreadChatGroup")) {
            checkHeaders()
            mChatAdapter!!.addItem(chatItemResponse)
            MessageDbCache.getInstance().add(chatItemResponse)
            if (chatItemResponse.getDirection() === ChatDirection.OUTBOUND) {
                binding!!.recyclerView.smoothScrollToPosition(0)
                mChatAdapter!!.notifyItemChanged(0)
                mChatAdapter!!.notifyItemRangeChanged(0, 2)
            }
        } else {
            // The index is computed over mChatItems, which must be in compareItems order for the
            // binary search to hold.
            val insertionIndex: Int = findInsertionIndex(mChatItems, chatItemResponse)
            mChatAdapter!!.addTopicItem(chatItemResponse, insertionIndex)
            if (chatItemResponse.getDirection() === ChatDirection.OUTBOUND) {
                binding!!.recyclerView.smoothScrollToPosition(insertionIndex)
                mChatAdapter!!.notifyItemChanged(insertionIndex)
            }
            MessageDbCache.getInstance().add(chatItemResponse)
        }
    }

    /**
     * Binary search for where newItem belongs in a list ordered by compareItems; an equal item
     * puts it just after the match, otherwise it lands at the first position that sorts after it,
     * and an empty list gives 0. Example: items with stamps t3 > t2 > t1 and a new item between t3
     * and t2: mid 1 sorts after it, so right becomes 0; mid 0 sorts before it, so left becomes 1
     * and 1 is returned.
     */
    private fun findInsertionIndex(sortedList: List<ChatItemResponse>, newItem: ChatItemResponse): Int {
        var left = 0
        var right = sortedList.size - 1
        while (left <= right) {
            val mid = (left + right) / 2
            val comparisonResult = compareItems(newItem, sortedList[mid])
            if (comparisonResult < 0) {
                right = mid - 1
            } else if (comparisonResult > 0) {
                left = mid + 1
            } else {
                return mid + 1 // Insert after equal elements for descending order
            }
        }
        return left
    }

    /**
     * Orders pinned items before unpinned, then newest first by latestReplyStamp, falling back to
     * createdAt when there is no reply stamp. A negative result means item1 sorts first. The
     * stamps are compared as strings, which follows time order only when both share one
     * fixed-width format.
     */
    private fun compareItems(item1: ChatItemResponse, item2: ChatItemResponse): Int {
        // First, compare by IsPinned
        if (item1.isPinned != item2.isPinned) {
            return if (item1.isPinned) -1 else 1 // true is less than false
        }

        val createdAt1 =
                if (!item1.latestReplyStamp.isNullOrEmpty()
                ) item1.latestReplyStamp else item1.createdAt
        val createdAt2 = if (!item2.latestReplyStamp.isNullOrEmpty()
        ) item2.latestReplyStamp else item2.createdAt

        return createdAt2.compareTo(createdAt1)
    }

    /**
     * Adds a "Today" header with addItem unless a header with that text, ignoring case, is already
     * in the list; it runs before the message itself is added.
     */
    private fun checkHeaders() {
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()
        var contains = false
        for (chat in mChatItems) {
            if (chat.getIsHeader() && chat.getHeaderText()
                            .equals("Today", ignoreCase = true)
            ) {
                contains = true
                break
            }
        }

        //Add header if not there
        if (!contains) {
            mChatAdapter!!.addItem(mChatAdapter!!.getHeaderItem("Today"))
        }
    }

    /**
     * Stores the server's version of a message under the local dbMessageId, then swaps it into the
     * list and the adapter at every position whose id matches the new item's id, ignoring case.
     */
    override fun updateChatItemsList(chatItemResponse: ChatItemResponse, dbMessageId: String) {
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        val databaseHelper: MessageDbCache = MessageDbCache()
        databaseHelper.updateMessage(chatItemResponse, dbMessageId)

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(chatItemResponse.getId(), true)
            ) {
                val position = mChatItems.indexOf(item)
                mChatItems[position] = chatItemResponse
                mChatAdapter?.updateChatItems(position, chatItemResponse)
            }
        }
    }

    /**
     * Redraws rows whose id matches chatId; no data is changed here.
     */
    override fun updateChatItem(chatId: String) {
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(chatId, true)) {
                mChatAdapter?.notifyItemChanged(mChatItems.indexOf(item))
            }
        }
    }

    /**
     * Ignored once the fragment is detached. ForbiddenException signs the user out, stops loading
     * and shows a non-cancelable dialog with the exception's message whose OK opens login; rate
     * limits and all other errors get a generic message.
     */
    override fun showErrorMessage(throwable: Throwable) {
        if (!isAdded) {
            return
        }

        val isForbidden = throwable is ForbiddenException
        val isRateLimited = throwable is RateLimitException

        if (isForbidden) {
            mUserAccountInteractor.signOut()
            stopLoading()
            CustomDialog.newBuilder(activity)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(throwable.message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) {
                        it.dismiss()
                        navigateToLoginScreen()
                    }
                    .show()
        } else if (isRateLimited) {
            showMessage(getString(R.string.error), getString(R.string.error_rate_limit))
        } else {
            showMessage(getString(R.string.error), getString(R.string.error_general))
        }
    }

    /**
     * Stores the campaign for handleAfterTextChanged and shows its description above the input.
     */
    override fun showHideChatCampaign(chatCampaign: ChatCampaign) {
        mChatCampaign = chatCampaign

        binding?.idCampaignTextPrompt?.visibility = View.VISIBLE
        binding?.idCampaignTextPrompt?.text = chatCampaign.description
    }

    /**
     * Enables and focuses the field and puts the cursor after the last character; the TextWatcher
     * fires as it would for typed text.
     */
    override fun setChatMessageText(messageText: String) {
        binding?.activityChatMessageEditText?.setText(messageText)
        binding?.activityChatMessageEditText?.isEnabled = true
        binding?.activityChatMessageEditText?.requestFocus()
        binding?.activityChatMessageEditText?.setSelection(binding?.activityChatMessageEditText?.text?.length ?: 0)
    }

    /**
     * Callers must ask only for extras the activity intent has; a missing one throws.
     */
    override fun getStringExtra(key: String): String {
        return requireActivity().intent.getStringExtra(key)!!
    }

    /**
     * Clears the standard share extras from the activity intent so they are not read again.
     */
    override fun removeSharedExtra() {
        requireActivity().intent.removeExtra(Intent.EXTRA_TEXT)
        requireActivity().intent.removeExtra(Intent.EXTRA_STREAM)
    }

    override fun getChatTextMessage(): String {
        return binding?.activityChatMessageEditText?.text.toString()
    }

    /**
     * The timer starts before the recorder; the recorder's file path is kept in currentFile for
     * the send popup and for cancel.
     */
    private fun startRecording() {
        startRecordingTimer()
        currentFile = startMediaRecording()
    }

    /**
     * Resumes or builds the beep animation, records the start time and runs MyTimerTask every
     * second, first one second after start.
     */
    private fun startRecordingTimer() {
        startStopRecordingAnimation(true)

        startTime = SystemClock.uptimeMillis()
        timer = Timer()
        val myTimerTask: TimerTask = MyTimerTask()
        timer?.schedule(myTimerTask, 1000, 1000)
    }

    /**
     * The touch listener is taken off while the recorder stops, and a new
     * VoiceNoteRecordTouchListener is attached afterwards, so the next press starts with cleared
     * swipe state. The parent is also asked not to intercept the button's touches.
     */
    private fun stopRecording() {
        binding?.idRecordingCancelChevron?.animate()?.cancel()
        binding?.idAndroidButtonRecord?.parent?.requestDisallowInterceptTouchEvent(true)
        binding?.idAndroidButtonRecord?.setOnTouchListener(null)

        startStopRecordingAnimation(false)
        stopRecordingTimer()
        stopMediaRecording()
        binding?.idAndroidButtonRecord?.setOnTouchListener(VoiceNoteRecordTouchListener())
    }

    /**
     * Cancels the timer only if one exists, and puts the default text back on the timer label.
     */
    private fun stopRecordingTimer() {
        timer?.let {
            startTime = 0
            it.cancel()
        }
        binding!!.idTimerTextView.setText(R.string.default_start_time)
    }

    /**
     * Starts or resumes the blinking dot while recording and pauses it on stop. The set is built
     * once, on the first start, from three alpha animators played in sequence with infinite
     * repeats.
     */
    private fun startStopRecordingAnimation(isStart: Boolean) {
        if (isStart) {
            beepAnimatorSet?.let {
                if (it.isPaused) it.resume()
            } ?: run {
                val fadeToInvisible = ObjectAnimator.ofFloat(
                    binding?.idRecordingBeepImage,
                    "alpha",
                    0.0f
                )
                val fadeToVisible = ObjectAnimator.ofFloat(
                    binding?.idRecordingBeepImage,
                    "alpha",
                    0.5f
                )
                val permanentVisible = ObjectAnimator.ofFloat(
                    binding?.idRecordingBeepImage,
                    "alpha",
                    0.5f
                )
                val animatorSet = AnimatorSet().also {
                    beepAnimatorSet = it
                }

                fadeToInvisible.duration = 800
                fadeToVisible.duration = 200
                permanentVisible.duration = 800

                fadeToInvisible.repeatCount = ObjectAnimator.INFINITE
                fadeToVisible.repeatCount = ObjectAnimator.INFINITE
                permanentVisible.repeatCount = ObjectAnimator.INFINITE

                animatorSet.playSequentially(fadeToInvisible, fadeToVisible, permanentVisible)
                animatorSet.start()
            }
        } else beepAnimatorSet?.pause()
    }

    /**
     * A 150 ms vibration; any error from the vibrator service is only logged.
     */
    private fun vibrate() {
        try {
            val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(150)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sending access token over web socket.
     */
    private fun sendAccessTokenOverWebSocket(){
        // Called right after the service connects.
        mWebSocketService?.sendMessageAccessToken()


    }



    /**
     * Binds the socket service once, registers the three receivers again, closes any media sheet
     * left open, handles pending share data, restores the last typed text and reconnects the
     * socket if needed. The bind happens only when online, not yet bound and no service intent has
     * been made before.
     */
    override fun onResume() {
        super.onResume()

        // Start and bind to the Web Socket service
        if (mWebSocketServiceIntent == null && !mIsWebSocketServiceBound && NetworkUtils.isOnline(requireActivity())) {
            mWebSocketServiceIntent = Intent(
                activity,
                WebSocketService::class.java
            )

            mIsWebSocketServiceBound = requireActivity().bindService(
                mWebSocketServiceIntent!!,
                mWebSocketServiceConnection,
                Context.BIND_AUTO_CREATE
            )


        }


        // Registration is split because the overload that takes RECEIVER_NOT_EXPORTED exists only
        // from API 33. With that flag, these receivers get broadcasts only from this app.
        // The chat receiver may still be registered from view creation, so it is removed first.
        try {
            requireActivity().unregisterReceiver(mWebSocketChatMessageReceivedBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            requireActivity().registerReceiver(
                mWebSocketChatMessageReceivedBroadcastReceiver,
                IntentFilter(
                    "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED"
                ),
                Context.RECEIVER_NOT_EXPORTED
            )

            requireActivity().registerReceiver(
                mPlaybackProgressBroadcastReceiver,
                IntentFilter("com.zalralor.app_104895.service.MediaPlayerService.action.playback.progress"),
                Context.RECEIVER_NOT_EXPORTED
            )

            requireActivity().registerReceiver(
                socketConnectionBroadcastReceiver,
                IntentFilter("com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS"),
                Context.RECEIVER_NOT_EXPORTED
            )

        } else {

            requireActivity().registerReceiver(
                mWebSocketChatMessageReceivedBroadcastReceiver,
                IntentFilter(
                    "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED"
                )
            )

            requireActivity().registerReceiver(
                mPlaybackProgressBroadcastReceiver,
                IntentFilter("com.zalralor.app_104895.service.MediaPlayerService.action.playback.progress")
            )

            requireActivity().registerReceiver(
                socketConnectionBroadcastReceiver,
                IntentFilter("com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS")
            )
        }

        /* If users' resume the view the Bottomsheet should be dismissed */
        if (binding?.bottomsheet?.isSheetShowing == true || binding?.bottomsheet?.isShown == true) {
            // Coming back from the camera or another screen leaves no media sheet showing.
            binding?.bottomsheet?.dismissSheet()
        }

        /*
        handle the share intent
         */
        handleShareIntent()

        /*
            Restore the last typed message for this group
         */
        val messageText = mSettingsHelper!!.getLastTypedText(mGroupId)
        // The last typed text from SettingsHelper, saved in onPause, replaces the draft shown at
        // view creation when it is not empty.
        if (!TextUtils.isEmpty(messageText)) {

            binding?.activityChatMessageEditText?.isEnabled = true
            setChatMessageText(messageText)
        }

        // Covers a socket that dropped while the service stayed bound.
        startSocketIfEnded()



    }

    /**
     * Undoes onResume's registrations. The playback receiver is always registered in onResume, so
     * it is unregistered without a guard, while the other two may already be gone. Audio playback
     * stops and the current input text is saved for the next onResume.
     */
    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(mPlaybackProgressBroadcastReceiver)
        try {
            requireActivity().unregisterReceiver(mWebSocketChatMessageReceivedBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        try {
            requireActivity().unregisterReceiver(socketConnectionBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        val messageText = chatTextMessage
        if (mGroupType.equals(
                "ThreadChatGroup",
                ignoreCase = false
            )
        ) {
            mChatAdapter?.stopAudioPlayer(true, true)
            mChatAdapter?.stopAudioPlayer(false, true)
        } else {
            mChatAdapter?.stopAudioPlayer(true, false)
            mChatAdapter?.stopAudioPlayer(false, false)
        }

        mSettingsHelper?.let {
           it.setLastTypedText(mGroupId, messageText)
        }

    }



    /**
     * Stops the loading bar and, when bound, unregisters the chat receiver and unbinds the
     * service; a failure in either step is only logged.
     */
    override fun onDestroy() {

        super.onDestroy()

        /**
         * Stop loading
         */
        stopLoading()

        /**
         *
         * Unbind from the WebSocketService.
         */
        if (activity != null && mIsWebSocketServiceBound) {
            try {
                requireActivity().unregisterReceiver(mWebSocketChatMessageReceivedBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                requireActivity().unbindService(mWebSocketServiceConnection)
                mIsWebSocketServiceBound = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Configures a mono AAC recorder at 48000 Hz and 64000 bit/s writing an ADTS stream to a new
     * file. If prepare fails the path is returned with nothing recording; a start failure is
     * logged and the path is still returned, so callers always receive a path.
     */
    private fun startMediaRecording(): String {
        val voiceRecordingFileName = getNewVoiceNoteRecordingFilePath()

        mRecorder = MediaRecorder()
        mRecorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS) // this format AAC_ADTS used with 'audio/aac' mime type
            setOutputFile(voiceRecordingFileName)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            setAudioSamplingRate(48000)
            setAudioEncodingBitRate(64_000)

            try {
                prepare()
            } catch (e: IOException) {
                FileLog.e("prepare() failed");
                return voiceRecordingFileName
            }
            try {
                start()
            }catch (e: Exception) {
                FileLog.e("Unable to start recorder", e)
            }
        }
        // Logs each file in the app's internal files directory.
        testShowListOfRecordedFiles()

        return voiceRecordingFileName
    }

    private fun stopMediaRecording() {
        // Stopping recording can fail when you stop() the MediaRecorder
        // immediately after starting it. This is because the MediaRecorder is
        // still initializing and it crashes. We catch the error. We can just
        // ignore it because the recording fails anyway.
        mRecorder?.apply {
            try {
                stop()
                // here we can show the dialog to send the audio in message
                // when the recording is stop
                if (!isRecordingCanceled) {
                    // The elapsed time compared here is the last value MyTimerTask wrote; it is
                    // reset to 0 after each recording that reaches the popup.
                    if (timeInMilliseconds>=MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS) {
                        showAttachmentTextInput(currentFile, "attachment_audio", "")


                        timeInMilliseconds = 0
                    }else {
                        // Too short: no popup opens and the record tooltip is shown instead.
                        mToolTipsManager?.show(mTipBuilder?.build())
                    }
                }
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            } finally {
                // reset and null run even when stop throws, so the next recording always makes a
                // new MediaRecorder.
                mRecorder?.reset()
                mRecorder = null
            }

        }
    }

    /**
     * Opens AttachmentPopUp so the user can caption a file. On send, the MIME type comes from the
     * file's extension and the content type picks the sender. Image, GIF and video senders need a
     * non-null path and MIME type; audio and file senders accept null.
     */
    private fun showAttachmentTextInput(
        attachmentValue: String?,
        contentType: String,
        fileName: String

    ) {
        val dialog = AttachmentPopUp(
            mGroupType.equals("ThreadChatGroup", ignoreCase = false),
            requireContext(),
            attachmentValue,
            contentType,
            fileName,
            null,
            object : AttachmentPopUp.DialogListener {
                override fun sendAttachment(message: String, contentType: String?, mediaContent: String?) {
                    val mimeType = getFileMimeType(mediaContent)

                    when (contentType) {

                        "attachment_image" -> sendImageAttachment(
                            mediaContent!!,
                            mimeType!!,
                            message
                        )

                        "attachment_gif" -> sendGifAttachment(
                            mediaContent!!,
                            mimeType!!,
                            message
                        )
                        "attachment_video" -> sendVideoAttachment(
                            mediaContent!!,
                            mimeType!!,
                            message
                        )
                        "attachment_audio" -> sendAudioAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                        "attachment_file" -> sendFileAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                    }
                }

                override fun sendReply(sendChatRequest: SendChatRequest) {

                }

            }


        )
        dialog.show()
    }

    /**
     * Sends the audio file to the presenter as it is, with no thumbnail and nothing in the two
     * value slots the location and vCard sends use.
     */
    private fun sendAudioAttachment(mediaContent: String?, mimeType: String?, message: String) {
        mChatPresenter!!.sendChatAttachment(
            mediaContent,
            null,
            mimeType,
            message,
            mGroupId,
            null,
            null,
            "",
        )
    }

    /**
     * Same call as sendAudioAttachment; the two differ only in the MIME type passed.
     */
    private fun sendFileAttachment(mediaContent: String?, mimeType: String?, message: String) {
        mChatPresenter!!.sendChatAttachment(
            mediaContent,
            null,
            mimeType,
            message,
            mGroupId,
            null,
            null,
            ""
        )
    }

    /**
     * Opens the popup in reply mode for one message; the SendChatRequest it returns is sent
     * through sendChat like typed text.
     */
    private fun showReplyToTextDialog(chatMessage: ChatItemResponse) {
        val dialog = AttachmentPopUp(
            mGroupType.equals("ThreadChatGroup", ignoreCase = false),
            requireContext(),
            "",
            "attachment_reply",
            "",
            chatMessage,
            object : AttachmentPopUp.DialogListener {

                override fun sendReply(sendChatRequest: SendChatRequest) {
                    sendChat(sendChatRequest)
                }

                override fun sendAttachment(message: String, contentType: String?, mediaContent: String?) {

                }

            }

        )
        dialog.show()
    }

    /**
     * Stops the recorder first so the file is closed, then deletes it and toasts whether the
     * delete worked. It runs only after isRecordingCanceled is set, so stopping opens no send
     * popup.
     */
    private fun cancelMediaRecording(fileName: String) {
        stopMediaRecording() // first we stop recording the audio

        val file = File(fileName)
        if (file.delete()) Toast.makeText(
            context,
            R.string.toast_recording_deleted,
            Toast.LENGTH_SHORT
        ).show()
        else Toast.makeText(
            context,
            R.string.toast_recording_not_deleted,
            Toast.LENGTH_SHORT
        ).show()
    }
    private fun testShowListOfRecordedFiles() {
        if (activity != null) {
            requireActivity().filesDir.list()?.let {
                for (i in 0 until requireActivity().filesDir.list().size) {
                    Timber.i("Recorded files ${requireActivity().filesDir.absolutePath}/${requireActivity().filesDir.list()[i]}")
                }
            }
        }
    }

    /**
     * Voice notes go in a "Voice Notes" folder of the app's external files directory, made when
     * missing; each name is the current time in milliseconds plus ".aac".
     */
    private fun getNewVoiceNoteRecordingFilePath(): String {

        val storageDir: File =
            File(applicationContext.getExternalFilesDir("Voice Notes")!!.path)

        // Create the storage directory if it does not exist
        storageDir.let { file ->
            if (!file.exists() || !file.isDirectory) {
                file.mkdirs()
            }
        }
        return "${System.currentTimeMillis()}.aac"
            .let { fileName ->
                File(storageDir, fileName).absolutePath
            }
    }

    /**
     * The synthetic ACTION_UP goes through the record button's touch listener, whose up branch
     * stops recording and snaps the button back; disabling the view for 500 ms then ignores the
     * rest of the drag.
     */
    private fun releaseDownMotionEvent(v: View) {
        // Dispatch an ACTION_UP to release the pending press,
        // then disable the view for a short while.
        v.dispatchTouchEvent(
            MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                MotionEvent.ACTION_UP,
                0f,
                0f,
                0
            )
        )
        v.isEnabled = false

        // Re-enable the view after 500 ms.
        v.postDelayed(
            {
                v.isEnabled = true
            },
            500L
        )
    }

    /**
     * Media sheet: Glide loads thumbnails with a cross-fade, and the photo and video camera tiles
     * start the two capture intents.
     */
    private fun showSheetView() {
        val view = MediaPickerSheetView.Builder(requireActivity())
                .setImageProvider { imageView, uri, _ ->
                    Glide.with(requireActivity())
                            .load(uri)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(imageView!!)
                }
                .setPhotoCameraOnClickListener { _ -> dispatchTakePictureIntent() }
                .setVideoCameraOnClickListener { _ -> dispatchTakeVideoIntent() }
                .create()
        binding!!.bottomsheet.showWithSheetView(view)
    }

    /**
     * Makes an empty temp file in the public Pictures directory, named from "JPEG_", a local
     * timestamp and a random part, for the camera to write into.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )
    }

    private fun createPickIntent(): Intent? {
        val picImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        return if (activity == null || picImageIntent.resolveActivity(requireActivity().packageManager) == null) null else picImageIntent
    }


    /**
     * imageFile is set before the camera starts so onActivityResult knows where the photo went;
     * the file's URI from FileUtils goes in EXTRA_OUTPUT. If the file cannot be made, a toast
     * shows and no camera starts.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val photoFile = createImageFile()
            imageFile = photoFile

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(photoFile))
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)


        } catch (ex: IOException) {
            genericError("Could not create imageFile for camera")
        }

    }

    /**
     * Starts the system video recorder with quality, size-limit, height and width extras under
     * request code 1; nothing happens when no app can handle it.
     */
    private fun dispatchTakeVideoIntent() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 21966080L)
        intent.putExtra("height", 320)
        intent.putExtra("width", 240)
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivityForResult(intent, 1)
        }
    }

    /**
     * The map screen's result comes back under GET_MAP_LOCATION with a LocationItem.
     */
    private fun getLocation() {
        val intent = Intent(context, LocationMapActivity::class.java)
        startActivityForResult(intent, GET_MAP_LOCATION)
    }

    /**
     * Routes each result by request code; every branch needs RESULT_OK, which the video branch
     * checks on its own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The video's file path is read from the media store's DATA column; the URI's last
            // path segment names it in the popup.
            val selectedVideo = data!!.data
            val filePathColumn = arrayOf(MediaStore.Video.Media.DATA)
            val cursor = requireActivity().managedQuery(selectedVideo, filePathColumn, null, null, null)
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            cursor.moveToFirst()
            val videoPath = cursor.getString(column_index)

            showAttachmentTextInput(videoPath, "attachment_video", selectedVideo!!.lastPathSegment)
        }
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The camera wrote the photo into imageFile; its path and name go to the popup.
                if (imageFile != null) showAttachmentTextInput(imageFile!!.path, "attachment_image", imageFile!!.name)
            }



            if (requestCode == FILE_PICKER_SELECTION && data != null && data.data != null) {
                processAttachmentFile(data.data)

            }
            // Builds a ContactNumberModel for the picked contact from the contacts provider:
            // names, phones, emails, postal addresses, organization, websites and nickname, each
            // from its own query keyed by the contact id. The model is then shown in
            // SelectContactDialog, whose chosen card is sent as a vCard.
            if (requestCode == REQUEST_CONTACT) {
                val contactData = data!!.data
                val cursor = requireActivity().contentResolver.query(contactData!!, null, null, null, null)!!
                if (cursor.moveToFirst()) {

                    val contactNumberModel = ContactNumberModel()
                    val phone = ArrayList<ContactNumbers>()
                    val emails = ArrayList<ContactNumbers>()
                    val lstContactAddress: MutableList<Address> = ArrayList()
                    val lstContactSites = ArrayList<String>()
                    val contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    val exactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    val contactPhotoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI))
                    val hasPhoneNumberText = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    // HAS_PHONE_NUMBER is 1 when the contact has numbers; only then are phone rows
                    // read.
                    val hasPhoneNumber = Integer.parseInt(hasPhoneNumberText)
                    Timber.tag("Contact Detail").d("Name: $exactName")
                    contactNumberModel.contactUri = contactData.toString()
                    contactNumberModel.displayName = exactName
                    contactNumberModel.photoUri = contactPhotoUri
                    // Structured-name row selected by MIME type; every name part stays "" when
                    // there is no such row.
                    val whereName = ContactsContract.Data.MIMETYPE +
                            " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + contactId
                    val whereNameParams = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    val nameCursor = requireActivity().contentResolver.query(
                            ContactsContract.Data.CONTENT_URI, null, whereName, whereNameParams, null)!!
                    var firstName: String? = ""
                    var middleName: String? = ""
                    var lastName: String? = ""
                    var prefixName: String? = ""
                    var suffixName: String? = ""
                    var displayName: String? = ""
                    if (nameCursor.moveToFirst()) {
                        firstName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                        lastName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                        middleName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))
                        prefixName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.PREFIX))
                        suffixName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.SUFFIX))
                        displayName = nameCursor.getString(nameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))
                    }

                    Timber.tag("Contact Detail").d("$prefixName==$firstName==$lastName==$displayName==$middleName==$suffixName")
                    // Given and family names fill both the given and family fields and the first
                    // and last fields.
                    contactNumberModel.givenName = firstName
                    contactNumberModel.familyName = lastName
                    contactNumberModel.firstName = firstName
                    contactNumberModel.middleName = middleName
                    contactNumberModel.lastName = lastName
                    contactNumberModel.prefixName = prefixName
                    contactNumberModel.suffixName = suffixName

                    nameCursor.close()

                    if (hasPhoneNumber == 1) {
                        val cursorPhone = requireActivity().contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null,
                                null
                        )
                        while (cursorPhone!!.moveToNext()) {
                            val phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val phoneValue = cursorPhone.getString(cursorPhone.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))

                            val phoneType = Integer.parseInt(phoneValue)
                            // Each phone keeps its number and its TYPE parsed as an int; the other
                            // arguments are the same for every phone.
                            phone.add(ContactNumbers(phoneNumber, phoneType, true, 0, null, null))
                        }
                        contactNumberModel.contactNumbers = phone
                        cursorPhone.close()
                    }
                    // Find Email Details
                    val cursorEmail = requireActivity().contentResolver.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null)
                    while (cursorEmail!!.moveToNext()) {
                        // Got email details
                        val emailAddress = cursorEmail.getString(cursorEmail.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA)) // Mail address
                        val emailType = cursorEmail.getString(cursorEmail.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE))
                        // Email rows without a TYPE are skipped.
                        if (emailType != null) {
                            val emailAddressType = emailType.toInt()
                            emails.add(ContactNumbers(emailAddress, emailAddressType, true, 1, null, null))
                        }
                    }
                    contactNumberModel.contactEmail = emails

                    cursorEmail.close()

                    // Contact address
                    val addrCur = requireActivity().contentResolver.query(
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
                                    + " = " + contactId, null, null)
                    while (addrCur!!.moveToNext()) {
                        val contactAddress = Address()
                        val street = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.STREET))
                        val poBox = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.POBOX))
                        // NEIGHBORHOOD is stored as the vCard extended address.
                        val neighborhood = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD))
                        val city = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.CITY))
                        val state = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.REGION))
                        val postalCode = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE))
                        val country = addrCur.getString(
                                addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY))
                        val addressLabel = addrCur.getString(addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.LABEL))
                        val addressType = addrCur.getString(addrCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.TYPE))
                        contactAddress.streetAddress = street
                        contactAddress.extendedAddress = neighborhood
                        contactAddress.poBox = poBox
                        contactAddress.locality = city
                        contactAddress.region = state
                        contactAddress.postalCode = postalCode
                        contactAddress.country = country
                        contactAddress.label = addressLabel
                        // The address TYPE integer is mapped to a vCard address type by
                        // DataMappings.
                        contactAddress.types.add(DataMappings.getContactAddressType(addressType.toInt()))
                        lstContactAddress.add(contactAddress)
                    }
                    contactNumberModel.address = lstContactAddress
                    addrCur.close()
                    // Organisation details
                    val where = ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = ?"
                    val whereParams = arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    val orgCursor = requireActivity().contentResolver.query(
                            ContactsContract.Data.CONTENT_URI, null, where, whereParams, null)!!
                    if (orgCursor.moveToFirst()) {
                        val organizationJobTitle = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.TITLE))
                        val organizationDepartment = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DEPARTMENT))
                        val organizationName = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY))
                        val organizationJobDescription = orgCursor.getString(orgCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION))
                        val org = Organization()
                        // The vCard organization holds the company name, then the department; the
                        // job title is stored separately.
                        org.values.add(organizationName)
                        org.values.add(organizationDepartment)
                        contactNumberModel.jobTitle = organizationJobTitle
                        contactNumberModel.organization = org
                    }
                    orgCursor.close()
                    // Website information

                    val websiteProjection = arrayOf(ContactsContract.CommonDataKinds.Website.URL, ContactsContract.CommonDataKinds.Website.TYPE)
                    val websiteSelection = ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'"
                    val cursorWebsite = requireActivity().contentResolver.query(ContactsContract.Data.CONTENT_URI, websiteProjection, websiteSelection, null, null)!!
                    while (cursorWebsite.moveToNext()) {
                        val contactSite = cursorWebsite.getString(cursorWebsite.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Website.URL))
                        lstContactSites.add(contactSite)
                    }
                    contactNumberModel.webSite = lstContactSites


                    cursorWebsite.close()
                    // Nickname
                    val nicknameCursor = requireActivity().contentResolver.query(
                            ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                            arrayOf(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE), null)
                    // Only the first nickname row is kept.
                    if (nicknameCursor != null && nicknameCursor.moveToFirst()) {
                        val nickname = nicknameCursor.getString(nicknameCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Nickname.NAME))
                        contactNumberModel.nickName = nickname
                    }
                    nicknameCursor!!.close()

                    // show in a dialog
                    val dialog: SelectContactDialog = SelectContactDialog { selectedContact -> sendVCardAttachment(selectedContact) }
                    val args = Bundle()
                    args.putSerializable("contact_card", contactNumberModel)
                    dialog.setArguments(args)
                    dialog.show(childFragmentManager, "contact_dialog")

                    cursor.close()
                }
            }



            // Reply result: the SendChatRequest comes back serialized under "reply_object" and is
            // sent like typed text.
            if (requestCode == SEND_MESSAGE_REPLY && data != null && data.getSerializableExtra("reply_object") != null) {
                val sendChatRequest = data.getSerializableExtra("reply_object") as SendChatRequest
                sendChat(sendChatRequest)
            }
            // Preview result: the media URI and caption come back as extras and the content type
            // picks the sender; files and audio go straight to the presenter.
            if (requestCode == REQUEST_ATTACHMENT_PREVIEW_RESULT) {
                val mimeType = getFileMimeType(data!!.getStringExtra("extra_media_uri"))


                if (data.getStringExtra("extra_media_content_type") != null) {
                    when (data.getStringExtra("extra_media_content_type")) {
                        "attachment_file" ->
                            mChatPresenter!!.sendChatAttachment(data.getStringExtra("extra_media_uri"), null, mimeType, data.getStringExtra("extra_caption_text"), mGroupId, null, null, "")
                        "attachment_gif" ->
                            sendGifAttachment(data.getStringExtra("extra_media_uri"), mimeType!!, data.getStringExtra("extra_caption_text"))
                        "attachment_audio" ->
                            mChatPresenter!!.sendChatAttachment(data.getStringExtra("extra_media_uri"), null, mimeType, data.getStringExtra("extra_caption_text"), mGroupId, null, null, "")
                        "attachment_image" ->
                            sendImageAttachment(data.getStringExtra("extra_media_uri"), mimeType!!, data.getStringExtra("extra_caption_text"))
                        "attachment_video" ->
                            // A video is to be sent
                            sendVideoAttachment(data.getStringExtra("extra_media_uri"), mimeType!!, data.getStringExtra("extra_caption_text"))
                    }



                }
            }
            // The LocationItem is sent as JSON in the attachment's value slot, with "location" as
            // both the MIME type and the value type.
            if (requestCode == GET_MAP_LOCATION) {
                val locationItem = data!!.getSerializableExtra("result") as LocationItem?
                val gson = Gson()
                val locationJson = gson.toJson(locationItem)
                val locationType = "location"
                mChatPresenter!!.sendChatAttachment(null, null, locationType, "", mGroupId, locationJson, locationType, "")
            }
        }

    }

    /**
     * Writes the chosen contact as vCard 4.0 text and sends it in the value slot with MIME type
     * text/x-vcard and no file.
     */
    private fun sendVCardAttachment(selectedContact: VCard?) {
        val vcard = Ezvcard.write(selectedContact).version(VCardVersion.V4_0).go()
        val type = "text/x-vcard"
        mChatPresenter!!.sendChatAttachment(null, null, type, "", mGroupId, vcard, type, "")
    }

    override fun showLoadingIndicator() {
        binding!!.activityChatLoadingIndicator.visibility = View.VISIBLE
    }

    override fun hideLoadingIndicator() {
        binding!!.activityChatLoadingIndicator.visibility = View.GONE
    }

    /**
     * Takes the text after the last dot as the extension. Example: "clip.mp4" gives "mp4" and then
     * "video/mp4". A path with no dot is looked up whole, an unknown extension gives null, and a
     * null path is caught and gives "".
     */
    private fun getFileMimeType(filePath: String?): String? {
        var mimeType: String? = ""
        try {
            val extensionPos = filePath!!.lastIndexOf(".")
            val extensionLength = filePath.length
            val extension = filePath.substring(extensionPos + 1, extensionLength)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } catch (e: NullPointerException) {
            FileLog.e(e)
        }

        return mimeType
    }

    /**
     * Copies the picked content into app storage, refuses files of 20 MB or more with an error
     * dialog, and opens the caption popup with a content type from the MIME type: MP4 as video,
     * JPEG or PNG as image, GIF as GIF, anything else as a file. A copy that does not exist or a
     * null MIME type does nothing.
     */
    private fun processAttachmentFile(uri: Uri?) {
        if (uri != null) {
            val returnFile = FileUtils.writeContentToStorage(uri, requireContext())
            returnFile?.let {
                if (it.exists()) {
                    Timber.d("File exist at %s", it.absolutePath)

                    // file object
                    val filePath = it.absolutePath
                    val attachedFileName = it.name
                    val attachedFileContentType: String? = za.co.immedia.helperkit.helper.FileUtils.getMimeType(it)
                    Timber.d("File content type is %s", attachedFileContentType)

                    // max. file size = 20MB
                    val maxFileSize: Long = 20
                    // Bytes divided by 1,048,576 give megabytes. Example: 25,165,824 bytes gives
                    // 24.0, which is at least 20, so the error dialog shows.
                    val fileSize = it.length() / 1048576.0
                    if (fileSize >= maxFileSize) {
                        val uploadErrorMessage = resources.getString(R.string.upload_error_message)
                        showAttachmentErrorDialog(uploadErrorMessage)

                    } else if (attachedFileContentType != null) {

                        when (attachedFileContentType) {
                            "video/mp4" -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_video",
                                    attachedFileName
                                )
                            }
                            "image/jpeg", "image/png" -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_image",
                                    attachedFileName
                                )
                            }
                            "image/gif" -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_gif",
                                    attachedFileName
                                )
                            }
                            else -> {
                                showAttachmentTextInput(
                                    filePath,
                                    "attachment_file",
                                    attachedFileName
                                )
                            }
                        }
                    }
                } else {
                    Timber.d("File not exist")
                }
            }
        }
    }

    /**
     * Non-cancelable; only OK closes it.
     */
    private fun showAttachmentErrorDialog(attachmentErrorDialogMessage: String) {
        val builder = CustomDialog.newBuilder(getActivity())
        builder.setTitle(R.string.upload_error_title)
            .setMessage(attachmentErrorDialogMessage)
            .setCancelable(false)
            .setPositiveButton(R.string.okay) { dialog ->
                dialog.dismiss()
            }
            .show()
    }

    private fun getAttachmentType(attachmentFileName: String): String {
        return if (attachmentFileName.contains(".jpg") || attachmentFileName.contains(".jpeg") || attachmentFileName.contains(
                ".png"
            )
        ) {
            "image/jpeg"
        } else if (attachmentFileName.contains(".3gp") || attachmentFileName.contains(".mpg") || attachmentFileName.contains(
                ".mpeg"
            ) || attachmentFileName.contains(".mpe") || attachmentFileName.contains(".mp4") || attachmentFileName.contains(
                ".avi"
            )
        ) {
            "video/*"
        } else {
            "file"
        }
    }

    private fun getFileName(uri: Uri?): String? {
        var result: String? = null
        if (uri != null) {
            if (uri.scheme == "content" && activity != null) {
                val cursor = requireActivity().contentResolver.query(uri, null, null, null, null)
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (!TextUtils.isEmpty(cursor.getString(index))) {
                            result = cursor.getString(index)
                        } else {
                            try {

                                val fileName =
                                    File(cursor.getString(1)).name
                                result = fileName
                            } catch (e: Exception) {
                                result = null
                            }
                        }
                    }
                } finally {
                    cursor?.close()
                }
            }
            if (result == null) {
                result = uri.path
                if (result != null) {
                    val cut = result.lastIndexOf('/')
                    if (cut != -1) {
                        result = result.substring(cut + 1)
                    }
                }
            }
        }
        return result
    }

    /**
     * Compresses the image and sends the compressed path; if compressing or sending throws, the
     * presenter gets the original path through getProcessedImageUri.
     */
    private fun sendImageAttachment(imageFilePath: String, attachmentContentType: String, attachmentTitle: String) {
        try {
            Timber.i("image path: %s", imageFilePath)

            // compress images before uploading.
            val newImageFilePath = Utils.compressImage(imageFilePath, this.context)

            mChatPresenter!!.
                sendChatAttachment(
                newImageFilePath,
                null,
                attachmentContentType,
                attachmentTitle,
                mGroupId,
                null,
                null,
                ""
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Image IllegalStateException: %s", e.message)
            mChatPresenter!!.
            getProcessedImageUri(
                imageFilePath,
                attachmentTitle,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Image Exception: %s", e.message)
            mChatPresenter!!.
            getProcessedImageUri(
                imageFilePath,
                attachmentTitle,
                mGroupId
            )
        }
    }

    private fun getCurrentDate(): String {
        val today = Calendar.getInstance().time
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS")
        return formatter.format(today)
    }

    /**
     * Resolves the URI string to a file path with fileHelper, falling back to the string itself,
     * and sends that; on an exception the presenter gets the URI through getProcessedVideoUri.
     */
    private fun sendGifAttachment(attachmentFileUriToString: String, attachmentContentType: String, attachmentTitle: String){
        try {
            Timber.i("gif path: %s", attachmentFileUriToString)
            Timber.i("gif parsed path: %s", Uri.parse(attachmentFileUriToString).path)
            Timber.i("gif processed path: %s", fileHelper!!.getFilePath(attachmentFileUriToString.toUri()))

            val gifPath: String =
                fileHelper!!.getFilePath(attachmentFileUriToString.toUri()) ?: attachmentFileUriToString

            mChatPresenter!!.
                sendChatAttachment(
                gifPath,
                null,
                attachmentContentType,
                attachmentTitle,
                mGroupId,
                null,
                null,
                ""
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            val videoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                videoUri,
                attachmentTitle,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            val videoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                videoUri,
                attachmentTitle,
                mGroupId
            )
        }
    }

    /**
     * Returns without sending when the file is missing. Otherwise VideoCompressionTask compresses
     * into the public Movies directory and sends once it finishes. An exception while starting it
     * hands the URI to getProcessedVideoUri.
     */
    private fun sendVideoAttachment(attachmentFileUriToString: String, attachmentContentType: String, attachmentTitle: String){
        try {
            val videoFile = attachmentFileUriToString.toUri()
            val file = File(videoFile.path)
            if (!file.exists()) {
                Timber.e("Video file does not exist at path: %s", videoFile.path)
                return
            }

            // handle video compression on separate thread

            val outputFile = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)}/")

            val destPath = outputFile.path

            VideoCompressionTask(this, attachmentContentType, attachmentTitle, mGroupId)
                .execute(
                    false.toString(),
                    attachmentFileUriToString,
                    destPath
                )

        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            val videoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                videoUri,
                attachmentTitle,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            val videoUri = attachmentFileUriToString.toUri()
            mChatPresenter!!.
            getProcessedVideoUri(
                videoUri,
                attachmentTitle,
                mGroupId
            )
        }
    }

    /**
     * Toast with the given text, or a default message when none is given.
     */
    private fun genericError(error: String? = null) {
        Toast.makeText(context, error ?: "Something went wrong.", Toast.LENGTH_SHORT).show()
    }

    /**
     * HomeActivity is started and the normal back handling still runs.
     */
    override fun onBackPressed() {
        goHome()
        super.onBackPressed()
    }

    private fun goHome(){
        startActivity(Intent(activity as Context, HomeActivity::class.java))
    }

    private fun animateAudioRecordButton() {
        cancelAudioButtonRecordPulseAnimation()
        if (mButtonRecordScaleDownAnimator == null) mButtonRecordScaleDownAnimator =
            ObjectAnimator.ofPropertyValuesHolder(
                binding!!.idAndroidButtonRecord,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            )
        mButtonRecordScaleDownAnimator?.let {
            it.duration = 310
            it.interpolator = AccelerateDecelerateInterpolator()
            it.repeatCount = 10
            it.repeatMode = Animation.REVERSE
            it.start()
        }
    }

    /**
     * Ends the pulse animation if one was ever made; called on every touch of the record button.
     */
    private fun cancelAudioButtonRecordPulseAnimation() {
        mButtonRecordScaleDownAnimator?.end()
    }

    override fun onClickShare(imageUrl: String){
        mChatPresenter!!.shareAttachmentStaright(imageUrl, 1)
    }

    /**
     * A requestCode of -1 starts the screen without waiting for a result; shouldClose then
     * finishes this activity.
     */
    override fun transitionTo(toClass: Class<*>?, bundle: Bundle?, requestCode: Int, shouldClose: Boolean) {
        val newIntent = Intent(context, toClass)
        if (bundle != null) newIntent.putExtras(bundle)
        if (requestCode != -1) startActivityForResult(newIntent, requestCode)
        else startActivity(newIntent)
        if (shouldClose && getActivity() != null) requireActivity().finish()
    }

    override fun startActionIntent(intent: Intent, pickerTitle: String) {
        startActivity(Intent.createChooser(intent, pickerTitle))
    }

    /**
     * Picking the reaction the user already has removes it; any other pick sends it. Example: with
     * userReaction "U+2764", tapping "U+2764" deletes it and tapping "U+1F602" sends that one. The
     * sheet is hidden, not dismissed.
     */
    override fun onReactionSelected(
        chatItemId: String?,
        reaction: String?,
        userReaction: String?
    ) {
        bottomSheetDialog!!.hide()
        if (reaction != userReaction) mChatPresenter!!.sendReaction(chatItemId, reaction)
        else mChatPresenter!!.deleteReaction(chatItemId)
    }

    /**
     * Appends the character for a "U+" code-point string to the message: "U+" becomes "0x", the
     * hex digits after the x are parsed in base 16, and Character.toChars gives one or two UTF-16
     * chars. Strings without "U+" add nothing. The toast shows at the top, full width, only while
     * the fragment is attached.
     */
    override fun sendReactionToast(reactedString: String, reactedStringId: Int){
        var emoji = ""
        if(reactedString.contains("U+")) {
            val uString = reactedString.replace("U+", "0x")
            val uParts = uString.substring(uString.indexOf("x") + 1)
            emoji = String(Character.toChars(uParts.toInt(16)))
        }
        if (context != null && isAdded) {
            val toast = Toast.makeText(context, getString(reactedStringId) + emoji, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.FILL_HORIZONTAL + Gravity.TOP, 0, 0)
            toast.show()
        }
    }

    /**
     * Same top, full-width placement, without a character.
     */
    override fun removeReactionToast(reactionStringId: Int) {
        val toast = Toast.makeText(activity as Context,getString(reactionStringId), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.FILL_HORIZONTAL + Gravity.TOP, 0, 0)
        toast.show()
    }

    override fun showToast(message: Int){
        Toast.makeText(activity as Context, getString(message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Untitled dialog from the given layout; the layout must contain cm_dismissButton, which
     * closes it.
     */
    private fun getCmDialog(layout: Int): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layout)
            findViewById<MaterialButton>(R.id.cm_dismissButton)
                .setOnClickListener { dismiss() }
        }
        return dialog
    }
    /**
     * An empty message shows nothing; otherwise the failure dialog shows it and the loading
     * indicator is hidden.
     */
    override fun showCmError(message: String) {
        if (message.isNotEmpty()){
            val cmDialog = getCmDialog(R.layout.dialog_cm_failed)
            cmDialog.apply {
                findViewById<TextView>(R.id.cm_errorMessage).text = message
                findViewById<MaterialButton>(R.id.cm_dismissButton)
                    .setOnClickListener { dismiss() }
                hideLoadingIndicator()
                show()
            }
        }
    }

    /**
     * Report success for a message: the bubble shows the message and its sender, and the
     * categories line lists what was reported.
     */
    override fun showCmSuccess(reportedContent: ReportedContent, chatItem: ChatItemResponse) {
        getCmDialog(R.layout.dialog_cm_report_success).apply {
            cmBlock(chatItem, this, false)
            findViewById<TextView>(R.id.cm_report_categories)
                .text = reportedContent.getReportedCategoriesString()
            show()
        }
    }

    /**
     * Report success for a member. A ChatItemResponse with only the sender set makes cmBlock hide
     * the message text. Each category name is followed by ", ", so categories A and B read "A, B,
     * ". Trusted members lose the block section.
     */
    override fun showCmUserSuccess(
        reportedUser: ReportedUser,
        chatSenderResponse: ChatSenderResponse,
        previouslyReported: Boolean
    ) {
        getCmDialog(R.layout.dialog_cm_report_success).apply {
            val senderChatItem = ChatItemResponse().apply {
                sender = chatSenderResponse
            }
            cmBlock(senderChatItem, this, previouslyReported)
            val categories = findViewById<TextView>(R.id.cm_report_categories)
            findViewById<TextView>(R.id.report_title).setText(R.string.reported_member_title)
            reportedUser.getReportCategories()!!.forEach {
                categories.append("${it.name}, ")
            }
            if (chatSenderResponse.trustedSender) findViewById<LinearLayout>(R.id.block_member_layout).visibility = View.GONE
            show()
        }
    }

    /**
     * Block dialog for the message's sender.
     */
    private fun showCmBlockDialog(chatItem: ChatItemResponse?) {
        val dialog = getCmDialog(R.layout.dialog_cm_block)
        cmBlock(chatItem, dialog, false)
        dialog.show()
    }
    /**
     * Fills the bubble in a moderation dialog and wires its confirm button to block the sender and
     * show the loading indicator. A null item leaves the dialog as laid out. An item with no
     * message hides the text and, when previously reported, changes the title. The bubble's child
     * at index 1 is removed and the loading indicator is hidden.
     */
    private fun cmBlock(chatItem: ChatItemResponse?, dialog: Dialog, previouslyReported: Boolean) {
        val bubble = dialog.findViewById<CmMessageBubble>(R.id.cm_report_bubble)
        chatItem?.let {
            if (it.message == null) {
                bubble.hideMessage()
                if (previouslyReported)
                    dialog.findViewById<TextView>(R.id.report_title).text = "The member was previously reported as:"
            } else
                bubble.setMessage(it.message, it.attachments)
            bubble.setTrustedStatus(it.sender.trustedSender)
            bubble.setUsername(it.sender.username, it.sender.profileImage.thumbnail)

            dialog.findViewById<Button>(R.id.cm_confirmActionButton).setOnClickListener { _ ->
                dialog.dismiss()
                mChatPresenter.blockUser(it.sender.id)
                showLoadingIndicator()
            }
            bubble.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            bubble.removeViewAt(1)
        }
        hideLoadingIndicator()
    }



    /**
     * Opens the image pager titled "you" for the user's own messages, with direction compared
     * ignoring case, or with the sender's name otherwise; the message is the description and the
     * time, formatted, is the subtitle.
     */
    override fun showImageView(
        username: String,
        message: String,
        imageUrlList: ArrayList<String>,
        direction: String,
        time: String,
    ) {

        var  title = username
        if(direction.equals("outbound", ignoreCase = true)) {
            title = getString(R.string.you);
        } else {
            title = username;
        }

        val intent = Intent(getActivity(), ImagePagerActivity::class.java);
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", title);
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", message);
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", imageUrlList.toTypedArray<String>());
        intent.putExtra("za.co.immedia.alchemy.extra.SUBTITLE", DateHelper.format(time, "dd MMMM yyyy HH:mm"));
        startActivity(intent);
    }

    /**
     * YouTube links open the YouTube playback screen; other URLs open the general video player.
     */
    override fun showVideoLinkView(videoUrl: String) {
        val clazz: Class<*> = if (YouTubeHelper.isYoutubeUrl(videoUrl)) {
            YouTubeVideoPlaybackActivity::class.java
        } else {
            VideoPlayerActivity::class.java
        }
        val intent = Intent(getActivity(), clazz)
        intent.putExtra("video_url", videoUrl)
        startActivity(intent)
    }

    /**
     * NO_HISTORY keeps the viewer out of the back stack; when no app can open the file, a toast
     * says so.
     */
    override fun showFileView(url: String, fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        val chooser = Intent.createChooser(intent, "Open File")
        try {
            startActivity(chooser)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "No app to open file", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Attachment long presses pass their attachment type to the presenter; text long presses pass
     * 0.
     */
    override fun onAttachmentLongPress(chatItemResponse: ChatItemResponse, attachmentType: Int) {
        mChatPresenter.copyShareContent(chatItemResponse, attachmentType)
    }

    /**
     * The username is stored first because initProfileBottomSheet reads it from the field.
     */
    override fun onUsernameLongPress(chatSenderResponse: ChatSenderResponse) {
        userProfileUsername = chatSenderResponse.username
        initProfileBottomSheet(chatSenderResponse)
    }

    override fun onTextLongPress(chatItem: ChatItemResponse) {
      mChatPresenter.copyShareContent(chatItem, 0)
    }

    override fun onStreamPlay(chatItem: ChatItemResponse) {
    }

    override fun stopAudioMessage(chatItem: ChatItemResponse) {

    }

    /**
     * Opens the thread screen with the whole message as an extra.
     */
    override fun onThreadReplyClick(chatItem: ChatItemResponse) {
        val intent = Intent(getActivity(), ChatThreadActivity::class.java)
        intent.putExtra("za.co.immedia.alchemy.extra.CHAT_MESSAGE", chatItem)
        startActivity(intent)
    }

    /**
     * Finds the replied-to message by id in the adapter and scrolls to it after the next layout
     * pass; a toast says so when it is not loaded, and an empty adapter does nothing.
     */
    override fun onReplyClick(chatItem: ChatItemResponse) {

        val adapter = mChatAdapter
        if(adapter==null ||adapter.chatItems==null||adapter.chatItems.size==0){
            return
        }

        var positionToScroll = -1

        for (i in 0 until mChatAdapter!!.chatItems.size) {
            if (mChatAdapter!!.chatItems[i].id ==  chatItem.parentMessage.id) {
                positionToScroll = i
                break
            }
        }

        if (positionToScroll != -1) {
            val pos = positionToScroll
            binding!!.recyclerView.post(Runnable {
                val binding= binding
                if (binding != null) {
                    binding.recyclerView?.scrollToPosition(pos)
                }
            })
        } else {

            Toast.makeText(getApplicationContext(), "Message not found", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun showVideoView(videoUrl: String, contentType: AttachmentType) {
        val intent = Intent(getContext(), PlayerActivity::class.java)
        intent.putExtra("uri_list", arrayOf(videoUrl))
        intent.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        startActivity(intent)
    }

    override fun showToast(message: String, length: Int) {
    }

    override fun onClickBack() {
     }

    override fun finishActivity() {
 }
    /**
     * Asks the service to reconnect only while the fragment is attached and the service is bound
     * with its socket disconnected; otherwise it does nothing.
     */
    private fun startSocketIfEnded() {
        if (isAdded) {
            val service = mWebSocketService

            if (service != null && !service.isSocketConnected) {
                service.reConnectSocket()
            }
        }
    }

    /**
     * The first attachment's messageAttachmentValue is passed as "VCard" to the contact detail
     * screen.
     */
    override fun onContactCardClick(chatItemResponse: ChatItemResponse) {
        Timber.d("On Contact Card Click");
        val attachment = chatItemResponse.attachments[0]
         var vCard = attachment.messageAttachmentValue;
         val intent = Intent(activity,ContactDetailActivity::class.java)
        intent.putExtra("VCard",vCard)
        startActivity(intent)
    }

    /**
     * Runs on the Timer's background thread each second: it works out the elapsed recording time,
     * formats it as mm:ss and posts the text to the UI thread. Example: 125,000 ms gives 2 minutes
     * and 125 - 120 = 5 seconds, shown as "02:05". Minutes wrap back to 00 at each hour.
     */
    inner class MyTimerTask : TimerTask() {
        override fun run() {

            // timeInMilliseconds is written here and read on the main thread when recording stops.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + timeInMilliseconds
            val mins = TimeUnit.MILLISECONDS.toMinutes(updatedTime) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(updatedTime)
            )
            val secs = TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(updatedTime)
            )
            val elapsedText = String.format(
                Locale.ENGLISH,
                "%02d:%02d",
                mins,
                secs
            )
            println(
                (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(
                        updatedTime
                    )
                )).toString() + " hms " + elapsedText
            )
            // The label update is skipped once activity is null.
            if (activity != null)
            requireActivity().runOnUiThread(Runnable {
                try {
                    binding!!.idTimerTextView.text = elapsedText

                } catch (e: Exception) {
                    genericError()
                }
            })
        }

    }

    /**
     * Compresses a video off the main thread, then makes a full-screen thumbnail, saves it through
     * fileHelper and sends the video with the thumbnail's path. It holds the fragment directly,
     * shows the loading bar while compressing, and sends nothing when compression or the thumbnail
     * gives null.
     */
    private class VideoCompressionTask
    constructor(context: ChatMessageKtFragment?,private val contentType: String?,private val captionText: String?,private val mGroupId: String?) :
        AsyncTask<String?, String?, String>() {
        private val contextReference
            : ChatMessageKtFragment?

        override fun doInBackground(vararg params: String?): String? {
            // params[1] is the source URI string and params[2] the destination directory;
            // params[0] is not read, and a URISyntaxException gives null.
            if (contextReference != null) {
                try {
                    return SiliCompressor.with(contextReference.context)
                        .compressVideo(params[1], params[2])
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            }

            return null
        }

        override fun onPreExecute() {
            super.onPreExecute()
            contextReference?.startLoading()
        }

        override fun onPostExecute(compressedFilePath: String?) {
            super.onPostExecute(compressedFilePath)
            contextReference?.let {
                it.stopLoading()
                if (compressedFilePath == null) return@let
                val thumbnail: Bitmap? =
                    ThumbnailUtils.createVideoThumbnail(
                        compressedFilePath,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                    )
                if (thumbnail != null) {
                    val file = it.fileHelper.saveBitmap(thumbnail)
                    it.mChatPresenter.sendChatAttachment(
                        compressedFilePath,
                        file.absolutePath,
                        contentType,
                        captionText,
                        mGroupId,
                        null,
                        null,
                        ""
                    )
                }
            }
        }

        init {
            contextReference = context
        }
    }

    /**
     * Press-and-hold recording for the record button: down starts recording, up stops it and
     * offers the file in the send popup, and dragging left far enough cancels and deletes it.
     * Paging of the surrounding ViewPager is turned off on every touch and on again only on up.
     * The first move stores a reference point in upX1 and upY1, and later moves compare against
     * it.
     */
    inner class VoiceNoteRecordTouchListener : View.OnTouchListener {
        /**
         * Minimum horizontal drag, in pixels, before the button follows the finger.
         */
        private val min_distance = 100
        private var upX1 = 0f
        private var upY1 = 0f
        private var upX2 = 0f
        private var upY2 = 0f

        var dx = 0f
        /**
         * True once a move or cancel has stored the reference point; the fresh listener that
         * stopRecording attaches starts at false.
         */
        private var isTouchCaptured = false
        override fun onTouch(view: View, ev: MotionEvent): Boolean {
            val action: Int = ev.actionMasked
            cancelAudioButtonRecordPulseAnimation()
            val mViewPager = requireActivity().findViewById<DisableableViewPager>(R.id.chat_pager)
            mViewPager?.setPagingEnabled(false)
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mToolTipsManager!!.findAndDismiss(binding!!.idAndroidButtonRecord)
                    // Without the audio permission the press only asks for it; nothing records
                    // until a later press.
                    if (!PermissionUtils.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                        multiplePermissionLauncher.launch(VOICE_PERMISSIONS_ARRAY)
                    } else {
                        mChatAdapter!!.resetAllItems()
                        dx = view!!.x - ev!!.x // Calculate distance from touch point to corner of button
                        binding!!.activityChatMessageEditText.visibility = View.GONE
                        binding!!.idCameraChatButton.visibility = View.GONE
                        binding!!.attachButton.visibility = View.GONE
                        binding!!.idPodcastRecorderContainer.visibility = View.VISIBLE
                        // The cancel chevron starts at the right of its row and fully opaque; the
                        // cancel hints fade in over 1.2 and 2 seconds.
                        val params: RelativeLayout.LayoutParams = binding!!.idRecordingCancelChevron.layoutParams as RelativeLayout.LayoutParams
                        params.rightMargin = 0
                        binding!!.idRecordingCancelChevron.layoutParams = params
                        binding!!.idRecordingCancelChevron.alpha = 1.0f
                        binding!!.idCancel1.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancel2.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancelText.animate().alpha(1.0f).setDuration(2000).start()
                        binding!!.idAndroidButtonRecord.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        // The held button grows by half its size with a bounce.
                        view!!.animate().scaleXBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        view!!.animate().scaleYBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        isRecordingCanceled = false
                        // Message 1 announces that recording has started
                        val event = MessageEvent()
                        event.setMessage(1)
                        EventBus.getDefault().postSticky(event)
                        startRecording()
                    }
                }
                // Up stops only when the audio permission is granted, so a release after the
                // permission prompt does nothing.
                MotionEvent.ACTION_UP -> if (rxPermissions!!.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    stopRecording()
                    // Message 2 announces that recording has ended
                    val event = MessageEvent()
                    event.setMessage(2)
                    EventBus.getDefault().postSticky(event)
                    snapButtonToHome(view)
                    mViewPager?.setPagingEnabled(true)
                }
                // Cancel stops recording and snaps the button back, then runs the same swipe check
                // as a move.
                MotionEvent.ACTION_CANCEL -> {
                    run {
                        stopRecording()
                        snapButtonToHome(view)
                        if (!isTouchCaptured) {
                            upX1 = ev.x
                            upY1 = ev.y
                            isTouchCaptured = true
                        } else {
                            upX2 = ev.x
                            upY2 = ev.y
                            val deltaX = upX1 - upX2
                            val deltaY = upY1 - upY2

                            // swipe horizontal?
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                // left or right
                                if (Math.abs(deltaX) > min_distance) {
                                    // left
                                    if (deltaX < 0) return true
                                    // right
                                    if (deltaX > 0) {
                                        view!!.animate()
                                                .x(ev.rawX + deltaX)
                                                .setDuration(0)
                                                .start()

                                        binding!!.idRecordingCancelChevron.x = view.x - binding!!.idRecordingCancelChevron.width
                                        if (DisplayUtil.dpToPx(200f) > view.x) {
                                            isRecordingCanceled = true
                                            releaseDownMotionEvent(binding!!.idAndroidButtonRecord)
                                            cancelMediaRecording(currentFile!!)
                                        }
                                        return true
                                    }
                                    return true
                                }
                            }
                            return true
                        }
                    }
                }
                // Horizontal drag check. Example: the first move at x 300 and a later one at x 180
                // with little vertical change give deltaX 120, more than 100 and more than the
                // vertical change, and positive, so the button moves to rawX + 120 with the
                // chevron just left of it. A drag to the right gives a negative deltaX and is
                // ignored.
                MotionEvent.ACTION_MOVE -> {
                    run {
                        if (!isTouchCaptured) {
                            upX1 = ev.x
                            upY1 = ev.y
                            isTouchCaptured = true
                        } else {
                            upX2 = ev.x
                            upY2 = ev.y
                            val deltaX = upX1 - upX2
                            val deltaY = upY1 - upY2

                            // swipe horizontal?
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                // left or right
                                if (Math.abs(deltaX) > min_distance) {
                                    // left
                                    if (deltaX < 0) return true
                                    // right
                                    if (deltaX > 0) {
                                        view!!.animate()
                                                .x(ev.rawX + deltaX)
                                                .setDuration(0)
                                                .start()

                                        binding!!.idRecordingCancelChevron.x = view.x - binding!!.idRecordingCancelChevron.width
                                        // Once the button's x is left of the pixel value
                                        // DisplayUtil gives for 200, the recording is canceled:
                                        // the flag is set before the synthetic up stops the
                                        // recorder, so no popup opens, and then the file is
                                        // deleted.
                                        if (DisplayUtil.dpToPx(200f) > view.x) {
                                            isRecordingCanceled = true
                                            releaseDownMotionEvent(binding!!.idAndroidButtonRecord)
                                            cancelMediaRecording(currentFile!!)
                                        }
                                        return true
                                    }
                                    return true
                                }
                            }
                            return true
                        }
                    }
                }
            }
            // Every event is consumed so the button keeps receiving the rest of the gesture.
            return true
        }

    }

    /**
     * Request codes for activity results and permission calls, permission groups, and the extra
     * keys and content-type strings shared with other screens.
     */
    companion object {
        const val GET_MAP_LOCATION = 8
        const val FILE_PICKER_SELECTION = 6
        const val FILE_PERMISSIONS_ALL = 20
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
        /**
         * Recordings whose timer value is below this are dropped with the tooltip instead of the
         * send popup.
         */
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
