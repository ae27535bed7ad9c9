/*
 * Shows the replies to one parent chat message. The parent is rebuilt from the launching intent
 * and drawn as a collapsible header whose layout follows the type of its first attachment. Its
 * replies fill a RecyclerView, first from loadChatList and then from a fetch by mChatPresenter.
 * New replies arrive as broadcasts from a bound WebSocketService, are filtered to this thread and
 * handed to the presenter, and outgoing text, media, voice notes, contact cards and locations all
 * leave through the presenter. Camera, voice and location permission results go through one shared
 * multi-permission launcher, whose callback picks the next screen from the keys in the returned
 * map. Audio and stream headers share one MediaPlayer and a Handler loop that refreshes their seek
 * bars, video headers use ExoPlayer, and voice notes come from a MediaRecorder driven by a touch
 * listener that cancels when the button is dragged far enough left.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.Manifest.permission
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.os.Vibrator
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.flipboard.bottomsheet.commons.MediaPickerSheetView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.iceteck.silicompressorr.SiliCompressor
import com.nguyencse.URLEmbeddedTask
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
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.databinding.BottomSheetMessageOptionsBinding
import za.co.immedia.alchemy.databinding.LayoutBottomSheetUserProfileBinding
import za.co.immedia.alchemy.di.AlchemyModule
import za.co.immedia.alchemy.di.ChatThreadModule
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent
import za.co.immedia.alchemy.di.interfaces.DaggerChatThreadComponent
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.models.chat.AppUIHint
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatCampaign
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.chat.ChatsResponse
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.models.chat.ProfileImage
import za.co.immedia.alchemy.models.chat.Reaction
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.models.contentmoderation.ReportContent
import za.co.immedia.alchemy.models.contentmoderation.ReportMember
import za.co.immedia.alchemy.models.contentmoderation.ReportedContent
import za.co.immedia.alchemy.models.contentmoderation.ReportedUser
import za.co.immedia.alchemy.models.push.PushMessageData
import za.co.immedia.alchemy.models.user.ChatUserProfile
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.base.BaseActivity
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
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.ui.contentmoderation.customviews.CmMessageBubble
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.FileUtils
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.Utils
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.alchemy.utils.ui.DisplayUtil
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper
import za.co.immedia.alchemy.viewholder.news.NewsDetailWebView
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.utils.NetworkUtils
import za.co.immedia.helperkit.utils.YouTubeHelper

/**
 * Chat thread screen: forwards user actions to the injected presenter and shows the dialogs,
 * sheets, toasts and viewers it asks for.
 *
 * The activity itself receives Handler, map-ready and ExoPlayer callbacks as well as adapter and
 * reaction events.
 *
 * Receives results from the picker, camera, contact, reply, attachment viewer and location
 * screens, and sends each through mChatPresenter into the group held in mGroupId.
 *
 * Several view callbacks in this screen are empty and take no action.
 */
class ChatThreadActivity : BaseActivity(), ChatThreadView,
        ChatThreadAdapter.ChatInteractionInterface,
        ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback,
        Player.Listener {

    /**
     * Holds the record-button tooltip prepared in setChatToolTip; stopMediaRecording builds and
     * shows it from this builder when a kept voice note is shorter than
     * MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS.
     */
    private var mTipBuilder: ToolTip.Builder? = null

    /**
     * Inflated in onCreate before anything else runs; most methods dereference it with !!, so they
     * may only run after onCreate has set it.
     */
    private var binding: ActivityChatThreadBinding? = null

    /**
     * Replaced on every setupOptionsBottomSheetDialog call, so it refers to whichever sheet was
     * shown last; option clicks, reaction picks and the profile sheet's buttons dismiss or hide
     * through it.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Binding for the member profile sheet, inflated afresh each time a username is tapped.
     */
    private var userProfileSheet: LayoutBottomSheetUserProfileBinding? = null
    /**
     * Set in onUsernameLongPress just before the profile sheet is built, which copies it into the
     * username text view.
     */
    private var userProfileUsername: String? = null

    /**
     * Records the result of bindService in onCreate and is cleared on disconnect or in onDestroy;
     * it guards unbindService so a connection that never bound is not unbound.
     */
    private var mIsWebSocketServiceBound: Boolean = false
    /**
     * Null until onServiceConnected runs and again after a disconnect; while it is null submitChat
     * refuses to send and shows a retry toast.
     */
    private var mWebSocketService: WebSocketService? = null

    /**
     * Fixed at true, so initMessageOptions never adds the REPLY option to the message sheet.
     */
    private val mReadOnly: Boolean = true
    /**
     * Created in setChatToolTip; the record button's ACTION_DOWN dismisses any tooltip on it
     * through this manager, and stopMediaRecording shows one through it.
     */
    private var mToolTipsManager: ToolTipsManager? = null
    /**
     * Checked for null in onCreate before binding, together with mIsWebSocketServiceBound, so this
     * instance binds to the service at most once.
     */
    private var mWebSocketServiceIntent: Intent? = null

    // ── When expanded means Show Media Info ──
    // When Collapsed it means hide Media Info
    /**
     * Starts collapsed, so the media info is hidden until the header is expanded.
     * Starts true. Only the video branch sets it to false.
     */
    private var isCollapsed = true

    /**
     * location map
     */
    var map: GoogleMap? = null
    /**
     * Parsed from the header's location attachment JSON in setLocationPreviewLayout; navigateToMap
     * reads its lat, lng and address with !!, so map taps rely on that parse having produced an
     * item.
     */
    var locationItem: LocationItem? = null
    /**
     * Built from locationItem only when both lat and lng are present; setLocation dereferences it
     * with !! once the map is ready, so it must be set before onMapReady fires.
     */
    private var latLng: LatLng? = null
    /**
     * Created in the permission callback when fine location is granted, right before getLocation
     * opens the location picker.
     */
    var mFusedLocationClient: FusedLocationProviderClient? = null
    private var lastViewDate = ""

    /**
     * Chat items of this thread
     */
    var mChatItems: MutableList<ChatItemResponse> = mutableListOf()
    /**
     * Created in initChatRecycler; its chatItems list is the live source of rows, and
     * checkHeaders, updateChatItemsList, updateChatItem and starMessage copy it back into
     * mChatItems before working.
     */
    var mChatAdapter: ChatThreadAdapter? = null
    private var dbLastDate: Long = 0
    private val limit = 20

    /**
     * Set by startLoading and cleared by stopLoading; shouldFetchNextPage reads it so a second
     * page request is not started while one is running.
     */
    private var isLoading: Boolean = false
    /**
     * Paging cursors from the last ChatsResponse, stored by setPaginationValues with null turned
     * into an empty string; shouldFetchNextPage needs nextPageNo non-empty and different from
     * previousPageNo.
     */
    private var nextPageNo: String = ""
    private var previousPageNo: String = ""
    /**
     * Set when setChatItemList appends an item whose id was not yet in mChatItems.
     */
    private var showScrollToDown = false

    /**
     * Updated on every scroll from findLastCompletelyVisibleItemPosition, which gives -1 when no
     * row is fully visible; onDestroy checks it is at least 0 and inside the list before using it
     * as an index.
     */
    private var lastCompletelyVisibleItemPosition: Int = 0
    /**
     * Created without a Looper argument while the activity is built on the main thread, so it
     * posts to the main looper and the loading runnables can touch views.
     */
    private val mHandlerLoading = Handler()
    /**
     * Both runnables are created in initView and posted by startLoading and stopLoading with !!,
     * so neither may be called before initView has run.
     */
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null
    /**
     * Injected by the Dagger component built in setupComponent; it is lateinit, so any use before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mChatPresenter: ChatThreadPresenter

    /**
     * Only ever assigned false in this class, so the scroll listener's visibility checks always
     * find both flags false and decide from the positions alone.
     */
    private var isShowingScrollUp = false
    private var isShowingScrollDown = false

    /**
     * Copied from the parent message's groupId in onCreate; the socket receiver compares incoming
     * replies against it and every attachment send passes it as the target group.
     */
    var mGroupId: String? = null
    /**
     * The thread's parent message; onCreate builds it from the push payload or reads it from the
     * serializable extra and then dereferences it with !!, so the launching intent must carry one
     * of the two.
     */
    var chatItem: ChatItemResponse? = null
    /**
     * Optional id of a reply to open at; when present, initChatList scrolls to that reply instead
     * of to the last viewed position.
     */
    private var mChatID: String? = null

    private var mGroupType: String? = null

    /**
     * Set when a reply arrives over the socket or a message is deleted; leaving by back or by the
     * home arrow then sends the update_thread broadcast.
     */
    private var shouldUpdateThread: Boolean = false

    /**
     * Cleared when a recording starts and set when a left drag passes the cancel threshold;
     * stopMediaRecording offers the recording for sending only while it is false.
     */
    private var isRecordingCanceled: Boolean = false
    /**
     * A new recorder per voice note, created in startMediaRecording and reset and nulled in the
     * finally block of stopMediaRecording.
     */
    private var mRecorder: MediaRecorder? = null
    /**
     * Ended, when set, at the start of every touch on the record button by
     * cancelAudioButtonRecordPulseAnimation.
     */
    private var mButtonRecordScaleDownAnimator: ObjectAnimator? = null
    /**
     * A fresh Timer for each recording; stopRecordingTimer cancels it, and a cancelled Timer
     * cannot be rescheduled, which is why startRecordingTimer always makes a new one.
     */
    private var timer: Timer? = null
    /**
     * Output file for a camera photo; the camera writes to its URI instead of returning the image,
     * so onActivityResult reads the picture back from this field for CAPTURE_PHOTO.
     */
    private var imageFile: File? = null
    @Inject
    lateinit var mCompositeSubscription: CompositeSubscription
    /**
     * Injected helper that resolves file paths for video and gif sends and saves the video
     * thumbnail bitmap in VideoCompressionTask.
     */
    @Inject
    lateinit var fileHelper: FileHelper

    /**
     * Built on the first recording and kept; later recordings resume the paused set and stopping a
     * recording pauses it again.
     */
    var beepAnimatorSet: AnimatorSet? = null

    /**
     * Binding callbacks for WebSocketService: on connect it caches the service, asks for a
     * reconnect if the socket is down and sends the access token; on disconnect it drops the
     * reference and the bound flag.
     */
    private val mWebSocketServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast expects the service's onBind to return its own WebSocketServiceBinder, the
            // in-process binder pattern; any other binder type would throw ClassCastException
            // here.
            val binder = service as WebSocketService.WebSocketServiceBinder
            mWebSocketService = binder.getService()
            // The reconnect request is made before the token send, so a socket found down at bind
            // time has been asked to reconnect before the token goes out.
            startSocketIfEnded()
            sendAccessTokenOverWebSocket()
        }
        override fun onServiceDisconnected(name: ComponentName) {
            mWebSocketService = null
            mIsWebSocketServiceBound = false
        }
    }
    /**
     * Handles CHAT_MESSAGE_RECEIVED broadcasts: each payload is parsed into a ChatItemResponse,
     * dropped unless it is a reply to this thread's parent, passed to the presenter, and announced
     * by flashing the new-message button.
     */
    private val mWebSocketChatMessageReceivedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // TextUtils.isEmpty guards a null or empty action before the case-insensitive
            // comparison with the expected action string.
            if (!TextUtils.isEmpty(action) && action.equals(
                    "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED",
                    ignoreCase = true
                )
            ) {
                val message = intent.getStringExtra(
                    "com.zalralor.app_104895.service.WebSocketService.extra.CHAT_MESSAGE_RESPONSE"
                )
                FileLog.d("WEB_SOCKET_CHAT", message)
                // The extra holds JSON for one chat item, parsed with a fresh Gson into the same
                // model the reply list uses.
                val chatItemNetworkResponse = Gson().fromJson(
                    message, ChatItemResponse::class.java
                )

                //Check if the socket message is for this thread only
                if (this@ChatThreadActivity.mGroupId != null || chatItemNetworkResponse.groupId != null) {
                    // All conditions must hold: same group, groupType ThreadChatGroup, a parent
                    // message that sits in this group, and a parent id equal to the open thread's
                    // parent id; the empty if body means a match simply falls through to the code
                    // below.
                    if (this@ChatThreadActivity.mGroupId != null
                        && this@ChatThreadActivity.mGroupId == chatItemNetworkResponse.groupId
                        && chatItemNetworkResponse.groupType.equals("ThreadChatGroup")
                        && chatItemNetworkResponse.parentMessage != null
                        && this@ChatThreadActivity.mGroupId == (chatItemNetworkResponse.parentMessage.groupId)
                        && this@ChatThreadActivity.chatItem?.id == (chatItemNetworkResponse.parentMessage.id)
                    ) {
                    }
                    else {
                        return
                    }

                }

                // Only replies that passed the filter reach the presenter, which takes over
                // updating the list.
                mChatPresenter.updateReceivedChatMessages(chatItemNetworkResponse)

                // The button is shown extended and shrinks 2000 ms later; the scroll listener
                // hides it once the list settles at the bottom, and tapping it scrolls down and
                // hides it.
                binding?.fabNewIncoming?.visibility = View.VISIBLE
                binding?.fabNewIncoming?.extend()
                // A new Handler made on the receiver's thread, the main thread for a receiver
                // registered this way, posts the shrink; binding!! expects the activity to still
                // hold its binding two seconds later.
                Handler().postDelayed({

                    binding!!.fabNewIncoming.shrink()
                }, 2000)
            }
        }
    }

    /**
     * Asks the service to reconnect only when it is bound and reports its socket as not connected;
     * it runs on bind, on a CONNECTION_STATUS broadcast reporting false, and when submitChat finds
     * the socket down.
     */
    private fun startSocketIfEnded() {

        if (mWebSocketService != null) {
            if (!mWebSocketService!!.isSocketConnected()) {
                mWebSocketService!!.reConnectSocket()
            }
        }
    }

    /**
     * Created in onCreate; the record button's ACTION_UP checks RECORD_AUDIO through it before
     * stopping a recording.
     */
    private var rxPermissions: RxPermissions? = null


    /**
     * Does nothing until the service is bound; onServiceConnected calls it once the binder has
     * been received.
     */
    private fun sendAccessTokenOverWebSocket() {
        if (mWebSocketService != null) {
            mWebSocketService!!.sendMessageAccessToken()
        }
    }
    /**
     * lateinit and created only when the header holds a video; onDestroy checks isInitialized
     * before releasing it, so other header types never touch it.
     */
    private lateinit var simpleExoplayer: ExoPlayer
    /**
     * Starts at 0 and is not changed in this class, so initializePlayer always seeks the header
     * video to the start.
     */
    private var playbackPosition: Long = 0
    private var mediaDataSourceFactory: DataSource.Factory? = null
    /**
     * Stays 0 in this class, so MyTimerTask's updatedTime equals timeInMilliseconds.
     */
    var timeSwapBuff: Long = 0L
    /**
     * Written by MyTimerTask on the Timer thread once a second and read on the UI thread by
     * stopMediaRecording to enforce the minimum length; it is reset to 0 after a recording is
     * offered for sending.
     */
    var timeInMilliseconds: Long = 0L
    var updatedTime: Long = 0L
    /**
     * The URL preview fetch most recently started; setUrlPreviewLayout and
     * setStreamUrlPreviewLayout both cancel it before starting another, so only the latest request
     * is kept.
     */
    private var urlEmbeddedTask: URLEmbeddedTask? = null

    /**
     * Reacts to CONNECTION_STATUS broadcasts by asking for a reconnect when the service reports a
     * lost connection.
     */
    private val socketConnectionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!TextUtils.isEmpty(action) && action ==
                "com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS") {

                //This block handles retries if a user loses socket connection
                val mIsConnected = intent.getBooleanExtra(
                    "com.zalralor.app_104895.service.WebSocketService.extra.CONNECTION_STATUS", false
                )
                // A missing status extra defaults to false, so a broadcast without it also
                // triggers a reconnect attempt.
                if (!mIsConnected) {
                    startSocketIfEnded()
                }
            }
        }
    }

    /**
     * Absolute path of the voice note being recorded; startRecording sets it, and
     * stopMediaRecording and cancelMediaRecording read it to send or delete the file.
     */
    private var currentFile = ""
    /**
     * One launcher serves every permission request made here; the callback tests keys in a fixed
     * order and returns at the first branch that matches, so the order decides the outcome. Keys
     * that were not requested read as null, which equals neither true nor false, e.g. the camera
     * request's map has no READ_EXTERNAL_STORAGE or READ_CONTACTS key and falls through to the
     * CAMERA and RECORD_AUDIO checks.
     */
    private val multiplePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->

        if (permissionMap[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(
                Intent.createChooser(
                    intent, resources.getString(R.string.file_selection_text)
                ), SELECT_DOCUMENT
            )
            return@registerForActivityResult
        }

        // A denied read permission is asked for again through ActivityCompat.requestPermissions
        // with the fragment's file permission set; that older API reports to
        // onRequestPermissionsResult, not back into this callback.
        if (permissionMap[Manifest.permission.READ_EXTERNAL_STORAGE] == false) {
            //If asked again check if permissions now exist, otherwise keep asking
            ActivityCompat.requestPermissions(
                this@ChatThreadActivity,
                ChatMessageKtFragment.FILE_PERMISSIONS_ARRAY, ChatMessageKtFragment.FILE_PERMISSIONS_ALL
            )
            return@registerForActivityResult
        }

        // A granted contacts permission opens the system contact picker; the chosen contact
        // returns under SELECT_VCARD_CONTACT and is turned into a vCard in onActivityResult.
        if (permissionMap[Manifest.permission.READ_CONTACTS] == true) {

            //Start Contacts intent and select a contact
            val contactIntent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
            )
            this@ChatThreadActivity.startActivityForResult(
                contactIntent, SELECT_VCARD_CONTACT
            )
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.READ_CONTACTS] == false) {
            //Show a message that this permission is required.

            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }

        // Camera and audio both granted opens the media picker sheet; if either is denied, the
        // checks below show the permission dialog instead.
        if (permissionMap[Manifest.permission.CAMERA] == true &&
            permissionMap[Manifest.permission.RECORD_AUDIO] == true
        ) {
            //Show bottom sheet

            showSheetView()
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.CAMERA] == false) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.RECORD_AUDIO] == false) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }
        // A granted RECORD_AUDIO on its own, the voice-note request's only key, just returns;
        // recording starts on the user's next press of the record button, which checks the
        // permission again.
        if (permissionMap[Manifest.permission.RECORD_AUDIO] == true) {
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.RECORD_AUDIO] == false) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }

        // A granted fine-location permission creates the fused location client and opens the
        // location picker screen through getLocation.
        if (permissionMap[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            mFusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this@ChatThreadActivity)
            getLocation()
        } else if (permissionMap[Manifest.permission.ACCESS_FINE_LOCATION] == false) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }
        // A denied permission that no earlier branch handled still shows the permission dialog;
        // this runs only when no branch above returned.
        if (permissionMap.containsValue(false)) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
        }
    }

    /**
     * The superclass fills outState first and the bundle is then emptied, so nothing from this
     * activity, its views or its fragments is handed back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }


    /**
     * -1 while a header audio or stream has been loaded into mediaPlayer and -2 after it is
     * released; the play buttons use -1 to choose between toggling the current player and creating
     * a new one.
     */
    private var playingPosition = -2
    /**
     * uptimeMillis taken when a recording starts; MyTimerTask subtracts it to get the elapsed
     * time, and stopRecordingTimer sets it back to 0.
     */
    private var startTime: Long = 0
    // Each play back state for changing and controlling seek bar state
    // These values are message codes. Keeping them distinct lets the two seek bar loops be started
    // and removed separately.
    private val updateSeekBar = 500
    /**
     * Main-looper handler whose callback is this activity's handleMessage, so the seek-bar codes
     * posted to it run on the UI thread and can reschedule themselves.
     */
    var uiUpdateHandler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * One shared event object posted sticky on EventBus, with mMessage set to 1 when a header
     * player is prepared and 2 when it completes; because it is sticky, the latest value stays
     * available to later subscribers.
     */
    var message : MessageEvent = MessageEvent()
    private val updateStreamSeekBar = 600

    /**
     * The parent's image attachments, refilled by the image branch of initUsername and turned into
     * URL strings by getImageUriList for the image pager and the parent sheets.
     */
    private val attachmentsList: ArrayList<Attachment> = ArrayList()

    /**
     * The single player shared by the audio and stream headers; each new load releases the
     * previous instance before creating another, and onDestroy releases it.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChatThreadBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // extras!! requires the activity to be started with extras; when both the push payload and
        // the chat-message extra are present, the push payload wins.
        intent.extras!!.let { extras ->
            if (extras.containsKey("extra_push_message_data")) {
                // Opened from a push notification: rebuild the parent chat item from the push payload
                val messageData = extras.getSerializable("extra_push_message_data") as PushMessageData.MessageData

                // The push payload carries the parent as its own type, so it is copied field by
                // field, sender and profile image included, into a ChatItemResponse the rest of
                // the screen can use.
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

                // Attachments are copied only when the payload has some, and the ?. call skips the
                // copy if the new item has no attachment list.
                if (messageData.parentMessage.attachments != null && !messageData.parentMessage.attachments!!.isEmpty()) {
                    this.chatItem!!.attachments?.addAll(messageData.parentMessage.attachments!!)
                }

                // The reaction list is created first because the loop below adds through ?. and
                // would add nothing to a null list.
                if (this.chatItem!!.reactionList == null) {
                    this.chatItem!!.reactionList = ArrayList()
                }
                if (messageData.parentMessage.reactionList != null && !messageData.parentMessage.reactionList!!.isEmpty()) {
                    for (reactionResponse in messageData.parentMessage.reactionList!!) {
                        // Each payload reaction becomes a Reaction built from its code with the
                        // count copied over, e.g. a thumbs-up with count 3 becomes one Reaction
                        // whose count is 3.
                        val reaction = Reaction(reactionResponse.reaction)
                        reaction.count = reactionResponse.count
                        this.chatItem!!.reactionList?.add(reaction)
                    }
                }

                // The user's own reaction is copied so the reaction picker can mark it as
                // selected.
                this.chatItem!!.userReaction = messageData.parentMessage.userReaction
            } else {
                this.chatItem =
                    extras.getSerializable("za.co.immedia.alchemy.extra.CHAT_MESSAGE") as ChatItemResponse?
            }

            // An empty default is used when the key exists with no value; initChatList treats an
            // empty id like a missing one.
            if (extras.containsKey("extra_chat_id")) {
                mChatID = extras.getString("extra_chat_id", "")

            }
        }

        // chatItem!! throws here if neither extra gave a parent message, before the header or the
        // list are set up.
        mGroupId = chatItem!!.groupId

        // App-wide fields record the open group and parent id; openTopicId is reset to an empty
        // string when the user leaves by back or the home arrow.
        App.openChatGroupId = mGroupId
        App.openTopicId = chatItem!!.id
        mGroupType = chatItem!!.groupType

        // The back arrow drawable is tinted with the toolbar navigation colour before it is set as
        // the up indicator.
        val upArrow =
            ContextCompat.getDrawable(this@ChatThreadActivity, R.drawable.ic_nav_back)
        ColorFilterUtil.setColorFilter(
            upArrow,
            ContextCompat.getColor(this@ChatThreadActivity, R.color.colorToolbarNav)
        )

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.elevation = 0f
            // The title falls back to the group name when the parent has no text, e.g. an
            // image-only post is titled with its group's name.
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

        // The service is bound only when online; offline, mWebSocketService stays null, so
        // submitChat shows a retry toast instead of sending.
        if (mWebSocketServiceIntent == null && !mIsWebSocketServiceBound && NetworkUtils.isOnline(
                this
            )
        ) {
            mWebSocketServiceIntent =
                Intent(this,
                    WebSocketService::class.java)
            // BIND_AUTO_CREATE starts the service if it is not running; the returned flag records
            // whether onDestroy must unbind.
            mIsWebSocketServiceBound = bindService(
                mWebSocketServiceIntent!!,
                mWebSocketServiceConnection, BIND_AUTO_CREATE
            )
        }

        // On API 33 and later the platform overload takes RECEIVER_NOT_EXPORTED directly; on older
        // releases ContextCompat applies the same flag, so in both cases the receiver is
        // registered as not exported.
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

        // initView runs last, once chatItem, mGroupId and the service binding are in place, since
        // it reads chatItem with !! and starts the first fetch.
        initView()
    }

    /**
     * Builds this screen's Dagger component on top of the app component, with modules given this
     * activity, and injects mChatPresenter, mCompositeSubscription and fileHelper into it.
     */
    override fun setupComponent(appComponent: AlchemyComponent) {
        DaggerChatThreadComponent.builder()
            .alchemyComponent(App.getInstance().component)
            .alchemyModule(AlchemyModule(this))
            .chatThreadModule(ChatThreadModule(this))
            .build()
            .inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The message receiver is registered on every path through onCreate, so it is unregistered
        // here without a check.
        unregisterReceiver(mWebSocketChatMessageReceivedBroadcastReceiver)
        if (mIsWebSocketServiceBound) {
            unbindService(mWebSocketServiceConnection)
            mIsWebSocketServiceBound = false
        }
        // simpleExoplayer exists only for a video header, hence the isInitialized guard; the
        // header MediaPlayer is released through ?. for the same reason.
        if (::simpleExoplayer.isInitialized) simpleExoplayer.release()
        mediaPlayer?.release()

        // Reads the last fully visible row, guarding against an empty list, a -1 position and an
        // index past the end of the adapter's items.
        if (mChatAdapter != null && !mChatAdapter!!.chatItems!!.isEmpty() && lastCompletelyVisibleItemPosition >= 0 && mChatAdapter!!.chatItems.size > lastCompletelyVisibleItemPosition) {
            var item = mChatAdapter!!.chatItems[lastCompletelyVisibleItemPosition]

            // A header row carries no message; use the item right after it, if any
            if (item!!.type.equals("Header")) {
                item = mChatAdapter!!.chatItems.getOrNull(lastCompletelyVisibleItemPosition + 1)
            }

            runBlocking {
            }
        }
    }

    private fun initView() {
        binding!!.idCameraChatButton.visibility = View.VISIBLE
        binding!!.attachButton.visibility = View.VISIBLE
        // The send button starts INVISIBLE rather than GONE, so it keeps its space in the input
        // bar while the record and attach controls show.
        binding!!.activityChatButtonSend.visibility = View.INVISIBLE

        binding!!.idAndroidButtonRecord.visibility = View.VISIBLE

        // Both runnables must exist before the first startLoading, which the cached load and the
        // server fetch at the end of this method can trigger.
        mRunStartLoading = Runnable { binding!!.activityChatSmoothProgressBar.progressiveStart() }
        // Offline, the progress bar starts hidden.
        if (!NetworkUtils.isOnline(this)) {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE
        }
        mRunStopLoading = Runnable {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE
            binding!!.activityChatSmoothProgressBar.progressiveStop()
        }
        setChatToolTip()
        setSenderProfile()
        // The arrow flips isCollapsed and updateHeader redraws the header for the new state.
        binding?.parentChat?.arrowButton?.setOnClickListener {
            isCollapsed = !isCollapsed
            updateHeader()
        }
        // initUsername binds the parent header, including the view for its first attachment type,
        // before the reply list is filled.
        initUsername(chatItem!!)

        // A locked parent shows the read-only banner and hides the whole input bar, so no reply
        // can be typed, recorded or attached.
        if (chatItem?.isLocked == true) {
            binding?.tvChatReadOnly?.text = getString(R.string.lock_thread)
            binding?.tvChatReadOnly?.visibility = View.VISIBLE
            binding?.chatSendBtmLayout?.visibility = View.GONE
        } else {
            binding?.tvChatReadOnly?.visibility = View.GONE
            binding?.chatSendBtmLayout?.visibility = View.VISIBLE
        }

        // The drawable's callbacks keep the bar's visibility in step with its animation: shown on
        // start, hidden on stop.
        binding!!.activityChatSmoothProgressBar.setSmoothProgressDrawableCallbacks(object :
            SmoothProgressDrawable.Callbacks {
            override fun onStop() {
                binding!!.activityChatSmoothProgressBar.visibility = View.GONE
            }

            override fun onStart() {
                binding!!.activityChatSmoothProgressBar.visibility = View.VISIBLE
            }
        })
        // initChatRecycler creates mChatAdapter, which the next line dereferences with !!, so this
        // call must come first.
        initChatRecycler()
        mChatAdapter!!.setChatInteractionInterface(this)
        binding!!.activityChatMessageEditText.clearFocus()
        binding!!.activityChatMessageEditText.setTextColor(
            resources.getColor(R.color.message_edit_text_color)
        )
        binding!!.activityChatMessageEditText.setHighlightColor(
            resources.getColor(R.color.edittext_highlight_colour)
        )
        binding!!.activityChatMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any text swaps the record, camera and attach buttons for a tinted send button;
                // clearing the text restores them through showAttachmentAndAudioButtons.
                if (s.toString().isNotEmpty()) {
                    binding!!.idAndroidButtonRecord.visibility = View.GONE
                    binding!!.idCameraChatButton.visibility = View.GONE
                    binding!!.attachButton.visibility = View.GONE
                    binding!!.activityChatButtonSend.visibility = View.VISIBLE
                    binding!!.activityChatButtonSend.background.setColorFilter(
                        ContextCompat.getColor(this@ChatThreadActivity, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    showAttachmentAndAudioButtons()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }
        })

        // Long clicks and haptic feedback are enabled on the record button; the actual recording
        // is driven by the touch listener set below.
        binding!!.idAndroidButtonRecord.isLongClickable = true
        binding!!.idAndroidButtonRecord.isHapticFeedbackEnabled = true
        // The cancel hints start fully transparent; ACTION_DOWN fades them in over 1200 to 2000 ms
        // and snapButtonToHome hides them again.
        binding!!.idCancel1.animate().alpha(0.0F).setDuration(0).start();
        binding!!.idCancel2.animate().alpha(0.0F).setDuration(0).start();
        binding!!.idCancelText.animate().alpha(0.0F).setDuration(0).start();
        // Puts the recording status view on top of its siblings in the recorder container so it
        // draws above them.
        binding!!.idPodcastRecorderContainer.bringChildToFront(binding!!.recordingStatus)
        // Each VoiceNoteRecordTouchListener keeps its own drag state, so stopRecording installs a
        // new one after each recording to start that state afresh.
        binding!!.idAndroidButtonRecord.setOnTouchListener(VoiceNoteRecordTouchListener())

        binding!!.idCameraChatButton.visibility = View.VISIBLE

        binding!!.idCameraChatButton.setOnClickListener {
            Utils.hideKeyboard(this)
            // The keyboard is hidden first; the camera permission set goes through the shared
            // launcher, whose callback opens the media picker sheet once camera and audio are
            // granted.
            multiplePermissionLauncher.launch(CAMERA_PERMISSIONS_ARRAY)
        }
        binding!!.attachButton.visibility = View.VISIBLE
        // The attach button opens a three-action sheet for media, contact and location; each
        // action comes from a helper that receives this activity.
        binding!!.attachButton.setOnClickListener {
            val builder = ActionsBottomSheetDialog.Builder(this)
            builder.add(
                this.getString(
                    R.string.add_media
                ), R.drawable.noun_multimedia_icon, true,
                addMediaAction(this)
            )
            builder.add(
                this.getString(
                    R.string.add_contact
                ), R.drawable.noun_share_contact, true,
                addContactAction(this)
            )
            builder.add(
                this.getString(
                    R.string.add_location
                ), R.drawable.location,
                true, addLocationAction(this)
            )
            builder.show()
        }

        binding!!.activityChatButtonSend.setOnClickListener { submitChat() }

        // The presenter gets the group id before any fetch, and the adapter gets the current user
        // id from the presenter.
        mChatPresenter!!.setGroupId(chatItem!!.groupId)
        mChatAdapter!!.setUserId(mChatPresenter!!.getUserId())
        // Both the local list and the adapter are emptied so cached and fetched items start from a
        // clean list.
        mChatItems.clear()

        mChatAdapter?.clearChatItems()
        // Shows the locally stored messages first, then fetches the thread from the server
        CoroutineScope(Dispatchers.Main).launch {
            // loadChatList runs on the IO dispatcher and returns a pair of a last chat date and a
            // message list; the list work below runs back on Main.
            val result = withContext(Dispatchers.IO) {
                loadChatList(this@ChatThreadActivity)
            }
            val lastChatDate =  result.first
            val chatList = result.second
            // Cached rows are shown only when there are some, since initChatList calls last() on
            // the list; the server fetch starts either way.
            if (chatList.isNotEmpty()) initChatList(chatList, lastChatDate)
            getThreadChatList(chatItem)

        }
    }

    /**
     * Shows the signed-in user's avatar next to the input bar: an image when the stored user has a
     * profile URL, otherwise a text avatar built from the full name; nothing is shown when no user
     * is stored.
     */
    private fun setSenderProfile() {
        val settingsHelper =
            SettingsHelper(this, GsonFactory.getInstance())
        val user = settingsHelper.applicationUser
        if (user != null) {
            val profileHelper = ProfileHelper(binding?.ivAvatar, binding?.tvAvatar)

            if (!TextUtils.isEmpty(user.profileImageUrl)) {
                profileHelper.setAvatarForImage(
                    user.profileImageUrl, this,
                    binding?.profileAvatarLoadingIndicator
                )
            } else {
                profileHelper.setAvatarForText(user.fullName, this, true)
            }
        }
    }

    /**
     * Asks the presenter for the replies to the parent id starting from page "0"; chatItem!!
     * requires a parent message.
     */
    private fun getThreadChatList(chatItem: ChatItemResponse?) {
        mChatPresenter!!.fetchChatThreadMessages(chatItem!!.id, "0",  false,  false)
    }

    /**
     * Maps attachmentsList to attachment values in order, e.g. three image attachments give a
     * three-element URL list for the image pager.
     */
    private fun getImageUriList(): ArrayList<String> {
        val imageUriList = ArrayList<String>()
        for (uri in attachmentsList) {
            imageUriList.add(uri.messageAttachmentValue)
        }

        return imageUriList
    }

    // Binds the parent message header: sender details, avatar, and the view and
    // click / long-press handlers for the type of its first attachment.
    private fun initUsername(chatItemResponse: ChatItemResponse) {
        // ProfileHelper drives the avatar image view and the text fallback view inside the
        // header's username row.
        val avatarViewHelper = ProfileHelper(
            binding!!.parentChat.usernameLayout.avatarImageView as ImageView,
            binding!!.parentChat.usernameLayout.avatarTextView
        )

        // setUsername ends by calling updateHeader, so the collapsed state is applied before the
        // attachment branch below sets its own views.
        setUsername(chatItemResponse.sender.username, chatItemResponse.message)
        isTrustedUser(chatItemResponse.sender.trustedSender)
        isChatPinned(chatItemResponse.isPinned)
        setTimeText(chatItemResponse.createdAt)
        initReactions(chatItemResponse)

        binding!!.parentChat.usernameLayout.avatarParentLayout.visibility = View.VISIBLE
        // The sender's thumbnail is used when present; otherwise a text avatar from the username
        // is shown.
        if (!TextUtils.isEmpty(chatItemResponse.sender.profileImage.thumbnail)) {
            avatarViewHelper.setAvatarForImage(
                chatItemResponse.sender.profileImage.thumbnail,
                binding!!.parentChat.usernameLayout.avatarImageView.context,
                binding!!.parentChat.usernameLayout.profileAvatarLoadingIndicator
            )
        } else {
            avatarViewHelper.setAvatarForText(
                chatItemResponse.sender.username,
                binding!!.parentChat.usernameLayout.avatarTextView.context, false
            )
        }

        // Only the first attachment's type picks the layout; the type is lower-cased first, so
        // IMAGE and Image both reach the image branch.
        if(chatItemResponse.attachments != null && chatItemResponse.attachments.size > 0) {
            binding!!.parentChat.tvMessage.visibility = View.GONE
            when (val attachmentType = chatItemResponse.attachments[0].messageAttachmentType.lowercase(Locale.getDefault())) {
                "image" ->           {
                    // Every attachment whose type is image is collected, e.g. a post with three
                    // images and one file yields three entries and shows the more-images badge.
                    attachmentsList.clear()
                    for (i in 0 until chatItemResponse.attachments.size){
                        if(chatItemResponse.attachments[i].messageAttachmentType
                                .lowercase(Locale.getDefault()) == "image") {
                            attachmentsList.add(chatItemResponse.attachments[i])
                        }
                    }
                    // The more-images badge shows only when more than one image was collected.
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idMoreImageView.visibility =
                        if (attachmentsList.size > 1) View.VISIBLE else View.GONE

                    // Tapping the layout goes to onMessageClick with the type string, while the
                    // thumbnail itself opens the image pager below.
                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener{
                        onMessageClick(chatItemResponse, attachmentType)
                    }


                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView.setOnClickListener{
                        showImageView(
                            chatItemResponse.sender.username,
                            chatItemResponse.message,
                            getImageUriList(),
                            chatItemResponse.direction,
                            chatItemResponse.updatedAt
                        )
                    }

                    // Each branch's long-press passes the parent and a fixed int to
                    // onAttachmentLongPress, which hands both to the presenter's copyShareContent.
                    binding!!.parentChat.root.setOnLongClickListener{
                        onAttachmentLongPress(chatItemResponse,
                            1)
                        true
                    }


                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)
                }
                "location" -> {

                    // The location branch shows the map layout; the map itself is set up
                    // asynchronously by setLocationPreviewLayout.
                    binding!!.parentChat.headerLocationMessageLayout.root.visibility = View.VISIBLE

                    val mapUrl = chatItemResponse.attachments[0].messageAttachmentValue

                    setLocationPreviewLayout(mapUrl)


                    // This branch passes the member chatItem; initView calls initUsername with
                    // that same object, so it matches chatItemResponse here.
                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItem!!,
                            8)
                        true
                    }
                }
                "file" -> {
                    // setFileName runs before the default name is written back below, so it falls
                    // back to the default string itself when the name is missing.
                    setFileName(chatItemResponse.attachments[0].originalFileName)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerFileMessageLayout.listItemChatMessageTextView)

                    // The default name is written into the attachment so the click handler always
                    // passes a non-empty name to showFileView.
                    if (chatItemResponse.attachments[0].originalFileName == null || chatItemResponse.attachments[0].originalFileName.isEmpty()) {
                        chatItemResponse.attachments[0].originalFileName = getString(R.string.default_file_name)
                    }

                    binding!!.parentChat.root.setOnClickListener {
                        showFileView(chatItemResponse.attachments[0].messageAttachmentValue,
                            chatItemResponse.attachments[0].originalFileName)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            1)
                        true
                    }
                }
                "stream" -> {

                    // setStreamView sets the stream title, play icon and the shared player's
                    // controls for this message.
                    setStreamView(chatItemResponse)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerStreamMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            3)
                        true
                    }
                }
                "contactcard" -> {
                    // The contact layout shows the card's formatted name, and a tap opens the full
                    // contact screen.
                    binding!!.parentChat.contactCardLayout.visibility = View.VISIBLE
                    setContactDetails(chatItemResponse)

                    binding!!.parentChat.root.setOnClickListener{
                        onContactCardClick(chatItemResponse)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItem!!,
                            2)
                        true
                    }
                }
                "gif" -> {
                    // Gifs reuse the image layout with the play icon shown; tapping the inner
                    // image opens PlayerActivity through showVideoView.
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemVideoPlay.visibility = View.VISIBLE
                    val videoUrl = chatItemResponse.attachments[0].messageAttachmentValue
                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener{
                        onMessageClick(chatItemResponse,
                            attachmentType)
                    }

                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.root.setOnClickListener {
                        showVideoView(videoUrl, AttachmentType.GIF)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            1)
                        true
                    }
                }
                "audio" -> {
                    // setAudioView wires the play button and seek bar to the shared MediaPlayer
                    // for the first attachment's URL.
                    setAudioView(chatItemResponse)

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerAudioMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            3)
                        true
                    }
                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener{
                        onMessageClick(chatItemResponse,
                            attachmentType)
                    }
                }
                "video" -> {
                    // A video header opens expanded: isCollapsed becomes false, the player and
                    // message show, and the arrow points up, so the first arrow tap collapses it.
                    binding!!.parentChat.tvMessage.visibility = View.VISIBLE
                    binding!!.parentChat.exoplayerView.visibility = View.VISIBLE
                    binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.VISIBLE
                    binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.GONE
                    isCollapsed = false
                    binding?.parentChat?.arrowButton?.setImageResource(R.drawable.ic_chevron_up)

                    // The player is built only for a non-empty URL; an empty one shows a toast and
                    // leaves the player view empty.
                    if(!TextUtils.isEmpty(chatItemResponse.attachments[0].messageAttachmentValue)) {
                        val videoUrl =
                            chatItemResponse.attachments[0].messageAttachmentValue

                        initializePlayer(videoUrl)
                    } else {
                        Toast.makeText(
                            applicationContext,
                            R.string.invalid_video_url,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.tvMessage)

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            2)
                        true
                    }
                }
                "url", "link" -> {
                    // Link messages show their text plus a preview fetched from the first
                    // attachment's URL.
                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerUrlPreviewLayout.listItemChatMessageTextView)

                    val urlPath = chatItem!!.attachments[0].messageAttachmentValue
                    setUrlPreviewLayout(urlPath)
                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            8)
                        true
                    }
                }
                "youtube" ->
                {
                    // The play icon is shown over the thumbnail; autoLinkMask 0 turns off
                    // automatic link detection in the caption, and a tap on the header opens
                    // showVideoLinkView.
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemVideoPlay.visibility = View.VISIBLE
                    val videoUrl = chatItemResponse.attachments[0].messageAttachmentValue
                    binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView.autoLinkMask = 0
                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)
                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener {
                        showVideoLinkView(videoUrl)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            2)
                        true
                    }
                }
                "videolink" -> {
                    // Same layout and handlers as the youtube branch; showVideoLinkView picks the
                    // player from the URL itself.
                    binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemVideoPlay.visibility = View.VISIBLE
                    val videoUrl = chatItemResponse.attachments[0].messageAttachmentValue
                    binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView.autoLinkMask = 0
                    val imageUri = chatItemResponse.attachments[0].thumbnail
                    setThumbnail(imageUri)
                    val message = chatItemResponse.message
                    setMessageText(message, binding!!.parentChat.headerImageMessageLayout.listItemChatMessageTextView)

                    binding!!.parentChat.headerImageMessageLayout.root.setOnClickListener {
                        showVideoLinkView(videoUrl)
                    }

                    binding!!.parentChat.root.setOnLongClickListener {
                        onAttachmentLongPress(chatItemResponse,
                            2)
                        true
                    }
                }
            }
        } else {
            // Without attachments the plain text view carries the message, and a tap reports the
            // message type to onMessageClick.
            setMessageText(chatItemResponse.message, binding!!.parentChat.tvMessage)

            binding!!.parentChat.root.setOnLongClickListener {
                onAttachmentLongPress(chatItem!!,
                    9)
                true
            }

            binding!!.parentChat.root.setOnClickListener {
                onMessageClick(chatItemResponse, ChatUtils.TYPE_MESSAGE)
            }
        }

        // Tapping the username row opens the member profile sheet, but only when the parent has a
        // sender.
        binding!!.parentChat.usernameLayout.root.setOnClickListener {
            if(chatItem!!.sender != null) {
                onUsernameLongPress(chatItemResponse.sender)
            }
        }
    }

    /**
     * Builds an ExoPlayer from the app's data source factory, loads the URL, attaches it to the
     * header view, seeks to playbackPosition and plays once ready; any exception is printed and
     * leaves the view without a player.
     */
    private fun initializePlayer(url: String) {
        try {
            mediaDataSourceFactory = buildDataSourceFactory()
            simpleExoplayer = ExoPlayer.Builder(this).build()
            preparePlayer(url)
            binding?.parentChat?.exoplayerView?.player = simpleExoplayer
            simpleExoplayer.seekTo(playbackPosition)
            simpleExoplayer.playWhenReady = true
            // This activity registers itself as the player's Player.Listener to receive its
            // events.
            simpleExoplayer.addListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The data source factory comes from the App instance, so header playback uses the app's
     * shared source configuration.
     */
    private fun buildDataSourceFactory(): DataSource.Factory {
        return App.getInstance().buildDataSourceFactory()
    }

    /**
     * The source is added and the player prepared once per player, so the playlist holds this
     * single video.
     */
    private fun preparePlayer(videoUrl: String) {
        val uri = Uri.parse(videoUrl)
        val mediaSource = buildMediaSource(uri)
        simpleExoplayer.addMediaSource(mediaSource)
        simpleExoplayer.prepare()
    }

    /**
     * ProgressiveMediaSource plays a single file such as MP4 fetched through
     * mediaDataSourceFactory; the factory is read with !!, so initializePlayer must set it first.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        return ProgressiveMediaSource.Factory(mediaDataSourceFactory!!)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    private fun setLocationPreviewLayout(url: String) {

        // A MapView needs lifecycle calls forwarded; onCreate(null) is called here, and onResume
        // in setLocation once the map is positioned.
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.onCreate(null)
        // getMapAsync calls onMapReady later; setLocation is also called below but returns early
        // until map is set, so the later of the two calls positions the camera.
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.getMapAsync(this)
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.visibility = View.VISIBLE
        binding!!.parentChat.headerLocationMessageLayout.listItemChatMessageTextView.setTextIsSelectable(
            false
        )
        binding!!.parentChat.headerLocationMessageLayout.listItemChatMessageTextView.autoLinkMask =
            0

        // latLng is built only when both lat and lng are present, e.g. lat -26.2 and lng 28.0 give
        // LatLng(-26.2, 28.0); if either is missing latLng stays null.
        locationItem = Gson().fromJson(url, LocationItem::class.java)
        // The address is shown after a fixed Address: prefix, and a null address appears as the
        // text null.
        setMapAddress("Address: " + locationItem?.address)
        latLng = locationItem?.let { locationItem?.lat?.let { it1 ->
            locationItem?.lng?.let { it2 ->
                LatLng(
                    it1, it2
                )
            }
        } }
        setLocation()

    }

    private fun setMapAddress(data: String) {
        binding!!.parentChat.headerLocationMessageLayout.listItemChatMessageTextView.text = data
    }

    /**
     * Centres the camera on latLng at zoom 11, clears any earlier marker, adds one at that point
     * and resumes the MapView; it returns early while the map is not ready.
     */
    private fun setLocation() {
        if (map == null) return
        map!!.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng!!, 11f
            )
        )
        map!!.clear()

        map!!.addMarker(
            MarkerOptions().position(
                latLng!!
            )
        )

        map!!.mapType = GoogleMap.MAP_TYPE_NORMAL
        binding!!.parentChat.headerLocationMessageLayout.mapPreviewLayout.onResume()
    }

    /**
     * Parses the attachment text as vCard data and shows the first card's formatted name; the
     * picture is always the generic contact drawable, cropped to a circle.
     */
    private fun setContactDetails(chatItem: ChatItemResponse?) {
        val vCard = Ezvcard.parse(chatItem!!.attachments[0].messageAttachmentValue).first()
        binding!!.parentChat.contactNameTextView.text = vCard.formattedName.value
        Glide.with(this)
            .load(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.noun_person_contact
                )
            ).circleCrop().into(binding!!.parentChat.contactImageView)
    }

    /**
     * Fetches the page title, description and thumbnail for the URL; the preview card shows only
     * when both title and description come back, and a null response hides it.
     */
    private fun setUrlPreviewLayout(url: String) {
        // An earlier fetch is cancelled and its card hidden before the new one starts.
        if (urlEmbeddedTask != null) {
            urlEmbeddedTask!!.cancel(true)
            binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.visibility =
                View.GONE
        }
        val task = URLEmbeddedTask { response ->
            if (response != null) {
                if (!TextUtils.isEmpty(response.title) && !TextUtils.isEmpty(
                        response.description
                    )
                ) {
                    binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.visibility =
                        View.VISIBLE
                    setUrlTitle(response.title)
                    setUrlDescription(response.description)
                    if (!TextUtils.isEmpty(response.thumbnailURL)) {
                        setThumbnailImageView(response.thumbnailURL)
                    }
                }
                // The card and each of its three parts open the URL: in the in-app
                // NewsDetailWebView when the tenant enables cosmos login, otherwise through
                // ACTION_VIEW for any app that handles it.
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.titleUrlPreviewEmojicontextview.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.descriptionUrlPreviewEmojicontextview.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.thumbnailUrlPreviewImageview.setOnClickListener {
                    if (TenantConfig.isCosmosLoginEnabled()) {
                        val intent =
                            Intent(this, NewsDetailWebView::class.java)
                        intent.putExtra("news_url", url)
                        startActivity(intent)
                    } else {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
            } else {
                binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.root.visibility =
                    View.GONE
            }
        }
        // The task is stored before it runs so the next preview request can cancel it.
        urlEmbeddedTask = task
        task.execute(url)
    }

    private fun setUrlDescription(description: String) {
        binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.descriptionUrlPreviewEmojicontextview.text =
            description
    }

    private fun setUrlTitle(title: String) {
        binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.titleUrlPreviewEmojicontextview.text =
            title
    }

    /**
     * Glide rejects a destroyed activity with IllegalArgumentException, which is caught so a
     * preview that returns after the screen has closed is dropped.
     */
    private fun setThumbnailImageView(thumbnailUrl: String?) {
        try {
            Glide.with(this)
                .load(thumbnailUrl)
                .into(binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.thumbnailUrlPreviewImageview)
            binding!!.parentChat.headerUrlPreviewLayout.urlPreviewLayout.thumbnailUrlPreviewCardview.visibility =
                View.VISIBLE
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the file's name, or the default file-name string when it is null or empty.
     */
    private fun setFileName(fileName: String?) {
        if (!TextUtils.isEmpty(fileName)) {
            binding!!.parentChat.headerFileMessageLayout.fileMessageLayout.fileName.text = fileName
        } else {
            binding!!.parentChat.headerFileMessageLayout.fileMessageLayout.fileName.setText(
                R.string.default_file_name
            )
        }
    }

    /**
     * The play button drives the shared MediaPlayer: when playingPosition is -1, a playing player
     * is stopped and released and a stopped one is started; any other value loads the first
     * attachment's URL into a new player.
     */
    private fun setAudioView(chatItemResponse: ChatItemResponse?) {
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setOnClickListener {
            // Trace: first tap sees -2, sets -1 and creates and starts a player; a tap while
            // playing releases it and releaseMediaPlayer resets the value to -2; the next tap
            // creates a new player.
            if (playingPosition == -1) {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    stopAudioPlayer(true)
                    updateAudioNotPlaying()
                } else {
                    mediaPlayer?.start()
                }
            } else {
                playingPosition = -1
                if (mediaPlayer != null) {
                    updateAudioNotPlaying()
                    mediaPlayer!!.release()
                }
                val audioStorageUrl =
                    Uri.parse(chatItemResponse!!.attachments[0].messageAttachmentValue)
                // MediaPlayer.create returns a prepared player, or null when it fails, in which
                // case the ?. calls below do nothing.
                mediaPlayer = MediaPlayer.create(this, audioStorageUrl)
                startMediaPlayer(true)
                mediaPlayer?.apply {
                    // The duration in milliseconds is shown as mm:ss in the audio header.
                    setTimeView(duration)
                }
            }
        }

        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only drags by the user seek; the progress updates from handleMessage arrive
                    // with fromUser false and leave playback alone.
                    if (fromUser) {
                        mediaPlayer!!.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
    }

    /**
     * The stream title comes from the first attachment's UI hint when it is a stream, otherwise
     * from a URL preview of the second attachment when that one is a URL.
     */
    private fun setStreamView(chatItemResponse: ChatItemResponse?) {
        if (chatItemResponse!!.attachments.size > 0 && chatItemResponse.attachments[0].attachmentType == AttachmentType.STREAM) {
            setStreamPreviewLayout(chatItemResponse.attachments[0])
        } else if (chatItemResponse.attachments.size > 1 && chatItemResponse.attachments[1].attachmentType == AttachmentType.URL) {
            val url = chatItemResponse.attachments[1].messageAttachmentValue!!
            setStreamUrlPreviewLayout(url)
        }

        // The icon reflects the message's isPlaying flag: stop while playing, play otherwise,
        // tinted with the primary colour in both cases.
        if (chatItemResponse.isPlaying) {
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_stop_black_48dp)
            DrawableCompat.setTint(
                binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
                ContextCompat.getColor(
                    this@ChatThreadActivity,
                    R.color.colorPrimary
                )
            )
        } else {
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_play_circle_filled)
            DrawableCompat.setTint(
                binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
                ContextCompat.getColor(
                    this@ChatThreadActivity,
                    R.color.colorPrimary
                )
            )
        }

        // Same toggle as the audio button, but it resets and updates the stream header views.
        binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setOnClickListener {
            if (playingPosition == -1) {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    stopAudioPlayer(false)
                    updateAudioStreamNotPlaying()
                } else {
                    mediaPlayer?.start()
                }
            } else {
                playingPosition = -1
                if (mediaPlayer != null) {
                    updateAudioStreamNotPlaying()
                    mediaPlayer!!.release()
                }
                val audioStorageUrl =
                    Uri.parse(chatItemResponse.attachments[0].messageAttachmentValue)
                mediaPlayer = MediaPlayer.create(this, audioStorageUrl)
                startMediaPlayer(false)
                // A zero duration means the stream length is unknown, so no time is shown
                mediaPlayer?.apply {
                    if (duration != 0) {
                        setStreamTimeView(duration)
                    }
                }
            }
        }

        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        mediaPlayer!!.seekTo(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
    }

    /**
     * The hint is JSON parsed into AppUIHint after trimming spaces and control characters; a
     * missing or unparsable hint shows the fixed title Podcast.
     */
    private fun setStreamPreviewLayout(attachment: Attachment) {
        if (attachment.appUIHint != null) {
            try {
                val gson = Gson()
                val appHint =
                    gson.fromJson(
                        attachment.appUIHint!!.trim { it <= ' ' },
                        AppUIHint::class.java
                    )
                binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text =
                    appHint.title
            } catch (e: Exception) {
                binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text = "Podcast"
                e.printStackTrace()
            }
        } else {
            binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text = "Podcast"
        }
    }

    /**
     * Shares urlEmbeddedTask with the link preview; the stream title shows the fetched title only
     * when both title and description come back, and a null result hides it.
     */
    private fun setStreamUrlPreviewLayout(streamUrl: String) {
        if (urlEmbeddedTask != null) {
            urlEmbeddedTask!!.cancel(true)
            binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.visibility = View.GONE
        }
        urlEmbeddedTask = URLEmbeddedTask { urlModel ->
            if (urlModel != null) {
                if (!TextUtils.isEmpty(urlModel.title) && !TextUtils.isEmpty(urlModel.description)) {
                    binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.visibility =
                        View.VISIBLE
                    binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.text =
                        urlModel.title
                }
            } else {
                binding!!.parentChat.headerStreamMessageLayout.headerTitleTextView.visibility =
                    View.GONE
            }
        }
        urlEmbeddedTask!!.execute(streamUrl)
    }

    /**
     * Removes pending updateSeekBar messages to stop the 100 ms loop, then disables and zeroes the
     * audio seek bar and restores the play icon.
     */
    private fun updateAudioNotPlaying() {
        uiUpdateHandler.removeMessages(updateSeekBar)
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.isEnabled =
            false
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.progress =
            0
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setImageResource(
            R.drawable.ic_play_circle_filled
        )
        DrawableCompat.setTint(
            binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.drawable,
            ContextCompat.getColor(this@ChatThreadActivity, R.color.colorPrimary)
        )
    }

    /**
     * Stream counterpart of updateAudioNotPlaying, stopping the updateStreamSeekBar loop and
     * resetting the stream header.
     */
    private fun updateAudioStreamNotPlaying() {
        uiUpdateHandler.removeMessages(updateStreamSeekBar)
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.isEnabled = false
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.progress = 0
        binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_play_circle_filled)
        DrawableCompat.setTint(
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
            ContextCompat.getColor(this@ChatThreadActivity, R.color.colorPrimary)
        )
    }

    /**
     * Formats milliseconds as mm:ss without wrapping minutes at 60, e.g. 125000 ms gives 2 minutes
     * and 125 - 120 = 5 seconds, so 02:05, and 3725000 ms gives 62:05.
     */
    fun setTimeView(mDuration: Int) {
        val timeString = String.format(
            Locale.ENGLISH,
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(mDuration.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong())
            )
        )
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.listItemChatDuration.text =
            timeString
    }

    /**
     * Same mm:ss formatting for the stream header, which also makes the playback bar visible.
     */
    private fun setStreamTimeView(mDuration: Int) {
        binding!!.parentChat.headerStreamMessageLayout.playbackBar.visibility = View.VISIBLE
        val timeString = String.format(
            Locale.ENGLISH,
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(mDuration.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(mDuration.toLong())
            )
        )
        binding!!.parentChat.headerStreamMessageLayout.listItemChatDuration.text = timeString
    }

    /**
     * Releases the player only when one exists; isAudio picks which header is reset.
     */
    private fun stopAudioPlayer(isAudio: Boolean) {
        if (mediaPlayer != null) {
            releaseMediaPlayer(isAudio)
        }
    }

    /**
     * Installs the completion and prepared listeners: completion releases the player and posts
     * event code 2; prepared posts code 1, starts playback and refreshes the matching header.
     */
    private fun startMediaPlayer(isAudio: Boolean) {
        mediaPlayer?.apply {
            setOnCompletionListener {
                releaseMediaPlayer(isAudio)
                message.mMessage = 2
                EventBus.getDefault().postSticky(message)
            }
        }

        mediaPlayer?.apply {
            setOnPreparedListener { preparedPlayer ->
                message.mMessage = 1
                EventBus.getDefault().postSticky(message)
                preparedPlayer.start()
                if (isAudio) {
                    updateAudioPlayingView()
                } else {
                    updateAudioStreamPlayingView()
                }
            }
        }
    }

    /**
     * The seek bar's max is the duration in milliseconds and its progress the current position, so
     * one step is one millisecond; while playing, the 100 ms refresh loop is started.
     */
    private fun updateAudioPlayingView() {

        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.max = mediaPlayer!!.getDuration() // set max progress of a seek bar as a duration of a audio
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.progress = mediaPlayer!!.getCurrentPosition() // set current progress to a song's position(millisecond)
        binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.isEnabled = true

        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            uiUpdateHandler.sendEmptyMessageDelayed(updateSeekBar, 100)
            binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setImageResource(R.drawable.ic_stop_black_48dp)
            DrawableCompat.setTint(
                    binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.drawable,
                    ContextCompat.getColor(this, R.color.colorPrimary)
            )
        } else {
            uiUpdateHandler.removeMessages(updateSeekBar)
            binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.setImageResource(R.drawable.ic_play_circle_filled)
            DrawableCompat.setTint(binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioPlayStopButton.drawable, ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    /**
     * Stream counterpart of updateAudioPlayingView, using updateStreamSeekBar for its loop.
     */
    private fun updateAudioStreamPlayingView() {

        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.max = mediaPlayer!!.getDuration() // set max progress of a seek bar as a duration of a audio
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.progress = mediaPlayer!!.getCurrentPosition() // set current progress to a song's position(millisecond)
        binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.isEnabled = true

        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            uiUpdateHandler.sendEmptyMessageDelayed(updateStreamSeekBar, 100)
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_stop_black_48dp)
            DrawableCompat.setTint(
                    binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable,
                    ContextCompat.getColor(this, R.color.colorPrimary)
            )
        } else {
            uiUpdateHandler.removeMessages(updateStreamSeekBar)
            binding!!.parentChat.headerStreamMessageLayout.playPauseButton.setImageResource(R.drawable.ic_play_circle_filled)
            DrawableCompat.setTint(binding!!.parentChat.headerStreamMessageLayout.playPauseButton.drawable, ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    /**
     * Resets the matching header first, then releases the player; playingPosition -2 makes the
     * next tap on either play button create a new player.
     */
    private fun releaseMediaPlayer(isAudio: Boolean) {

        if (isAudio) {
            updateAudioNotPlaying()
        } else updateAudioStreamNotPlaying()

        // release the media player object
        mediaPlayer!!.release()
        playingPosition = -2
    }

    /**
     * Shows the thumbnail with square corners, with the group placeholder while Glide loads.
     */
    private fun setThumbnail(thumbnail: String?) {
        binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView.visibility = View.VISIBLE
        binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView.setCornerRadius(0)
        GlideApp.with(this)
                .load(thumbnail)
                .placeholder(R.drawable.bg_chat_group_placeholder)
                .into(binding!!.parentChat.headerImageMessageLayout.imageMessageLayout.idListItemThumbnailImageView)
    }

    /**
     * The pin icon stays hidden whatever isPinned holds, and the trusted-user icon below does the
     * same.
     */
    private fun isChatPinned(isPinned: Boolean) {
        binding!!.parentChat.usernameLayout.listItemChatThreadPin.visibility = View.GONE
    }
    private fun isTrustedUser(isTrusted: Boolean) {
        binding!!.parentChat.usernameLayout.listItemChatTrustedUserIconImage.visibility = View.GONE
    }
    /**
     * Non-empty text is shown with no line limit, maxLines being set to Int.MAX_VALUE.
     */
    private fun setMessageText(message: String?, messageTextView: TextView) {

        // If the message text is not present then we should hide the textView
        if (message.isNullOrEmpty()) {
            messageTextView.visibility = View.GONE
        } else {
            messageTextView.text = message
            messageTextView.maxLines = Int.MAX_VALUE
        }
    }
    /**
     * Tries a pattern with fractional seconds first and falls back to one with a numeric zone
     * offset; both parse in the CAT zone, which an offset in the text overrides, and if both fail
     * the time view stays empty.
     */
    private fun setTimeText(updatedString: String?) {
        binding!!.parentChat.listItemChatTimeTextView.text = ""


        if (TextUtils.isEmpty(updatedString)) {
            return
        }
        val inputDateFormatMilliseconds = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS", Locale.ENGLISH)
        inputDateFormatMilliseconds.timeZone = TimeZone.getTimeZone("CAT")
        val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.ENGLISH)
        inputDateFormat.timeZone = TimeZone.getTimeZone("CAT")
        var outputDateFormat = ""
        try {
            val date = inputDateFormatMilliseconds.parse(updatedString)
            val formattedDate = date?.let { getDateTimeFormat(this, it) } ?: ""
            outputDateFormat = formattedDate
        } catch (e: ParseException) {
            e.printStackTrace()
            try {
                val date = inputDateFormat.parse(updatedString)
                val formattedDate = date?.let { getDateTimeFormat(this, it) } ?: ""
                outputDateFormat = formattedDate
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        binding!!.parentChat.listItemChatTimeTextView.text = outputDateFormat
    }
    /**
     * Joins the device's date format and time format with a space, so the text follows the user's
     * locale and 12- or 24-hour setting.
     */
    private fun getDateTimeFormat(context: Context, date: Date): String {
        return DateFormat.getDateFormat(context).format(date).toString() + " " +
                DateFormat.getTimeFormat(context).format(date).toString()
    }
    /**
     * Expanded shows the username and the body layout for the first attachment's type and hides
     * the one-line preview; collapsed does the reverse. Types without their own case, such as
     * location and contactcard, and messages without attachments, toggle tvMessage instead.
     */
    private fun updateHeader() {

        // chatType is an empty string when the parent has no attachments, which falls to the else
        // branches below.
        val chatType = if (chatItem?.attachments != null && (chatItem?.attachments?.size ?: 0) > 0) {
            chatItem?.attachments?.get(0)?.messageAttachmentType?.lowercase(Locale.getDefault())
        } else {
            ""
        }

        if (!isCollapsed) {

            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.VISIBLE
            binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.GONE
            binding?.parentChat?.arrowButton?.setImageResource(R.drawable.ic_chevron_up)


            when(chatType) {
                "video" -> {
                    binding?.parentChat?.exoplayerView?.visibility = View.VISIBLE
                    binding?.parentChat?.tvMessage?.visibility = View.VISIBLE

                }
                "audio" -> {
                    binding!!.parentChat.headerAudioMessageLayout.root.visibility = View.VISIBLE
                }
                "file" -> {
                    binding!!.parentChat.headerFileMessageLayout.root.visibility = View.VISIBLE
                }
                "link", "url" -> {
                    binding!!.parentChat.headerUrlPreviewLayout.root.visibility = View.VISIBLE
                }
                "image", "gif", "videolink", "youtube" -> {
                    binding!!.parentChat.headerImageMessageLayout.root.visibility = View.VISIBLE
                }
                "stream" -> {
                    binding!!.parentChat.headerStreamMessageLayout.root.visibility = View.VISIBLE
                }
                else -> {
                    binding!!.parentChat.tvMessage.visibility = View.VISIBLE
                }
            }
        } else {

            binding?.parentChat?.arrowButton?.setImageResource(R.drawable.ic_chevron_down)
            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.GONE
            binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.VISIBLE


            when(chatType) {
                "video" -> {
                    binding?.parentChat?.exoplayerView?.visibility = View.GONE
                    binding?.parentChat?.tvMessage?.visibility = View.GONE

                }
                "audio" -> {
                    binding!!.parentChat.headerAudioMessageLayout.root.visibility = View.GONE
                }
                "file" -> {
                    binding!!.parentChat.headerFileMessageLayout.root.visibility = View.GONE
                }
                "link", "url" -> {
                    binding!!.parentChat.headerUrlPreviewLayout.root.visibility = View.GONE
                }
                "image", "gif", "videolink", "youtube" -> {
                    binding!!.parentChat.headerImageMessageLayout.root.visibility = View.GONE
                }
                "stream" -> {
                    binding!!.parentChat.headerStreamMessageLayout.root.visibility = View.GONE
                }
                else -> {
                    binding!!.parentChat.tvMessage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * An empty username hides the name view and an empty message hides the one-line preview;
     * updateHeader then applies the collapsed state.
     */
    private fun setUsername(username: String?, message: String?) {
        binding?.parentChat?.usernameLayout?.rootView?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(username)) {
            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.text = username
        } else {
            binding!!.parentChat.usernameLayout.listItemChatUsernameTextView.visibility = View.GONE
        }

        if (message.isNullOrEmpty()) {
            binding!!.parentChat.usernameLayout.tvHeaderMessage.visibility = View.GONE
        } else {
            binding!!.parentChat.usernameLayout.tvHeaderMessage.text = message
        }

        updateHeader()
    }

    /**
     * Rebuilds the header's reaction row from the item's reactions; the row is made visible only
     * when there is at least one, and an empty list leaves its visibility as it was.
     */
    private fun initReactions(item: ChatItemResponse?) {
        val reactionList: List<Reaction?> = item!!.getReactionList()
        val inflater: LayoutInflater =
            LayoutInflater.from(binding!!.parentChat.reactionsLayout.context)
        binding!!.parentChat.reactionsLayout.removeAllViewsInLayout()
        if (reactionList.size > 0) {
            for (reaction in reactionList) {
                binding!!.parentChat.reactionsLayout.addView(
                    getReactionView(reaction, inflater, item)
                )
            }
            binding!!.parentChat.reactionsLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates one reaction view showing the emoji and its count; the count's colour follows the
     * message direction, outbound or inbound.
     */
    private fun getReactionView(
        reaction: Reaction?,
        inflater: LayoutInflater?,
        item: ChatItemResponse?
    ): View? {
        val v = inflater?.inflate(R.layout.reaction_item, null)
        val reactionEmoji: String = reaction!!.getReactionEmoji(reaction.getReaction())
        val reactionCount: String = reaction.getCount().toString()
        if (v == null) {
            return null
        }

        val emoji: EmojiTextView = v.findViewById(R.id.reaction_emoji)
        emoji.text = reactionEmoji

        val count: TextView = v.findViewById(R.id.reaction_count)
        count.text = reactionCount
        if (item!!.direction == ChatDirection.OUTBOUND) {
            count.setTextColor(ContextCompat.getColor(count.context, R.color.messageTextOutbound))
        } else {
            count.setTextColor(ContextCompat.getColor(count.context, R.color.messageTextInbound))
        }
        return v
    }

    /**
     * Prepares, without showing, the record tooltip anchored to the record button inside the input
     * bar, with the tooltip colour and text style; stopMediaRecording shows it for recordings that
     * are too short.
     */
    private fun setChatToolTip() {
        mToolTipsManager = ToolTipsManager()
        mTipBuilder = ToolTip.Builder(
            this, binding!!.idAndroidButtonRecord, binding!!.chatSendBtmLayout,
            getString(R.string.record_tooltip), 3
        )
        mTipBuilder!!.setAlign(1)
        mTipBuilder!!.setGravity(1)
        mTipBuilder!!.setBackgroundColor(resources.getColor(R.color.tool_tip_color_background))
        mTipBuilder!!.setTextAppearance(R.style.TextAppearance_Tooltip)
    }

    /**
     * Opens LocationMapActivity; the LocationItem it returns under REQUEST_LOCATION_SHARE is sent
     * as a location attachment.
     */
    private fun getLocation() {
        startActivityForResult(
            Intent(this, LocationMapActivity::class.java), REQUEST_LOCATION_SHARE
        )
    }

    /**
     * Restores the idle input bar: send hidden but keeping its space, record, camera and attach
     * buttons shown.
     */
    private fun showAttachmentAndAudioButtons() {
        binding!!.activityChatButtonSend.visibility = View.INVISIBLE
        binding!!.idAndroidButtonRecord.visibility = View.VISIBLE
        binding!!.idCameraChatButton.visibility = View.VISIBLE
        binding!!.attachButton.visibility = View.VISIBLE
    }

    /**
     * The picker sheet loads its previews with Glide and routes its photo and video camera buttons
     * to the two capture intents.
     */
    private fun showSheetView() {
        val sheetView = MediaPickerSheetView.Builder(this)
            .setImageProvider({ v, uri, _ ->
                Glide.with(this)
                    .load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(v!!)
            }).setPhotoCameraOnClickListener { _ -> dispatchTakePictureIntent() }
            .setVideoCameraOnClickListener { _ -> dispatchTakeVideoIntent() }.create()

        binding!!.bottomsheet.showWithSheetView(sheetView)
    }

    /**
     * Creates the output file first and passes its URI as EXTRA_OUTPUT, so onActivityResult reads
     * the photo from imageFile; failing to create the file shows a toast instead of opening the
     * camera.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var imagePath: File? = null
        try {
            imagePath = createImageFile()
            imageFile = imagePath
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileUtils.getUri(imageFile!!))
            startActivityForResult(takePictureIntent, CAPTURE_PHOTO)
        } catch (ex: IOException) {
            genericError("Could not create imageFile for camera")
        }
    }

    /**
     * createTempFile adds random characters between prefix and suffix, so two photos taken in the
     * same second still get distinct names in the public Pictures directory.
     */
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ) /* directory */
        )
    }

    /**
     * Shows the given text, or a generic message when none is given, as a short toast.
     */
    private fun genericError(errorMsg: String? = null) {
        Toast.makeText(
            this, errorMsg ?: "Something went wrong.", Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Requests low quality (0) with a size cap through EXTRA_SIZE_LIMIT; the height and width
     * extras are plain keys the camera app may ignore. The intent starts only when some app can
     * handle it, and the result returns under PICK_VIDEO.
     */
    private fun dispatchTakeVideoIntent() {
        val videoSize = 21966080L
        val takeVideoIntent =
            Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
        takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, videoSize)
        takeVideoIntent.putExtra("height", 320)
        takeVideoIntent.putExtra("width", 240)
        if (takeVideoIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(
                takeVideoIntent, PICK_VIDEO
            )
        }
    }

    /**
     * Sets up the reply list with a linear layout, a fresh adapter and the listeners for the
     * scroll and new-message buttons.
     */
    private fun initChatRecycler() {
        val mLayoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.layoutManager = mLayoutManager
        mChatAdapter = ChatThreadAdapter(ArrayList(), this)
        binding!!.recyclerView.adapter = mChatAdapter

        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom, so a list that settles there
                // hides the new-message button.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (binding!!.fabNewIncoming.visibility == View.VISIBLE) {
                        binding!!.fabNewIncoming.visibility = View.GONE
                    }
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {
                    val totalItemCount: Int = layoutManager.itemCount
                    // Kept for onDestroy, which reads the row at this position when the screen
                    // closes.
                    lastCompletelyVisibleItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                    Timber.d("======= $lastCompletelyVisibleItemPosition =======")
                    // Show or hide the scroll buttons depending on the visible range
                    val firstVisibleItemPosition: Int =
                        mLayoutManager.findFirstVisibleItemPosition()
                    // Since isShowingScrollUp is always false, the up button shows whenever the
                    // first visible row is past 0 and hides at the top.
                    if (firstVisibleItemPosition > 0 && !isShowingScrollUp) {
                        binding?.fabScrollUp?.visibility = View.VISIBLE
                    }
                    if (firstVisibleItemPosition <= 0 && !isShowingScrollUp) {
                        isShowingScrollUp = false
                        binding?.fabScrollUp?.visibility = View.INVISIBLE
                    }

                    val lastVisibleItemPosition: Int =
                        mLayoutManager.findLastVisibleItemPosition()
                    // Any non-empty list passes the first test, so the second decides, e.g. 20
                    // items with rows 12 to 19 visible: 19 < 20 shows the button, then 19 >= 19
                    // hides it again.
                    if (lastVisibleItemPosition < totalItemCount && !isShowingScrollDown) {
                        binding?.fabScrollDown?.visibility = View.VISIBLE
                    }
                    if (lastVisibleItemPosition >= totalItemCount - 1 && !isShowingScrollDown) {
                        isShowingScrollDown = false
                        binding?.fabScrollDown?.visibility = View.INVISIBLE
                    }
                }
            }
        })

        // The scroll is posted so it runs after any pending layout, and the button hides at once.
        binding?.fabScrollUp?.setOnClickListener {
            binding!!.recyclerView.post {
                binding?.recyclerView?.scrollToPosition(0)
            }
            binding?.fabScrollUp?.visibility = View.INVISIBLE
        }

        binding?.fabScrollDown?.setOnClickListener {
            // Scrolls to the adapter's last index, or to 0 when the adapter or its list is
            // missing.
            binding?.recyclerView?.smoothScrollToPosition(mChatAdapter?.chatItems?.size?.minus(1) ?: 0)
            binding?.fabScrollDown?.visibility = View.INVISIBLE
        }

        binding?.fabNewIncoming?.setOnClickListener {
            // Scrolls toward position mChatItems.size and hides the button.
            binding!!.recyclerView.smoothScrollToPosition(mChatItems.size)
            binding!!.fabNewIncoming.visibility = View.GONE
        }
    }

    /**
     * Hands the base activity's subscription container to callers of the ChatThreadView contract.
     */
    override fun getCompositeSubscription(): CompositeSubscription {
        return super.getCompositeSubscription()
    }

    /**
     * Marks loading, then returns early if the bar is already visible; otherwise it shows the bar
     * and starts the animation 50 ms later.
     */
    override fun startLoading() {
        isLoading = true
        if (binding!!.activityChatSmoothProgressBar.visibility == View.VISIBLE) return
        binding!!.activityChatSmoothProgressBar.visibility = View.VISIBLE
        mHandlerLoading.postDelayed(mRunStartLoading!!, 50)
    }

    /**
     * Hides the bar at once and posts the stop runnable for 1000 ms later, which hides it again
     * and stops the animation.
     */
    override fun stopLoading() {
        isLoading = false
        if (binding!!.activityChatSmoothProgressBar.visibility == View.GONE) return
        binding!!.activityChatSmoothProgressBar.visibility = View.GONE
        mHandlerLoading.postDelayed(mRunStopLoading!!, 1000)
    }

    /**
     * Shows the loading bar, then runs loadOfflineMessagesFromCache on the IO dispatcher.
     */
    private fun loadOfflineDBMessages() {
        startLoading()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadOfflineMessagesFromCache(this@ChatThreadActivity)
            }
        }
    }

    /**
     * Allows the next page only when the cursors differ, no load is running, the last visible row
     * is within 4 of the end and a next cursor exists, e.g. 40 items with row 36 visible gives 36
     * + 4 = 40 >= 40, which passes.
     */
    private fun shouldFetchNextPage(totalItemCount: Int, lastItemVisible: Int): Boolean {
        return previousPageNo.equals(nextPageNo, ignoreCase = true).not() &&
                !isLoading &&
                lastItemVisible + 4 >= totalItemCount &&
                nextPageNo.isNotEmpty()
    }

    /**
     * Stores the paging cursors, hands the response to setChatItemListAsync on Main, applies
     * server-side deletions to the message cache and merges the items into mChatItems by id.
     */
    override fun setChatItemList(chatsResponse: ChatsResponse) {
        if (mChatItems != null) {
            setPaginationValues(chatsResponse.nextPage, chatsResponse.previousPage)
            CoroutineScope(Dispatchers.Main).launch {
                setChatItemListAsync(chatsResponse, this@ChatThreadActivity)
            }

            // Deleted groups are applied only when the response also lists deleted message ids.
            if (chatsResponse.deletedChatIds != null && chatsResponse.deletedChatIds.isNotEmpty()) {
                chatsResponse.deletedChatIds.forEach {
                    MessageDbCache.getInstance().deleteMessageById(it)
                }
                chatsResponse.deletedChatGroupIds.forEach {
                    MessageDbCache.getInstance().deleteMessageByGroupId(it)
                }
            }

            // Items whose id is already held replace the old entry in place and new ids are
            // appended, e.g. ids a and b with a already held replace a and append b, which also
            // sets showScrollToDown.
            for (chatItem in chatsResponse.chatItems) {
                val chatId = chatItem.id
                val foundItemIndex = mChatItems.indexOfFirst { it.id == chatId }
                if (foundItemIndex != -1) {
                    mChatItems[foundItemIndex] = chatItem
                } else {
                    showScrollToDown = true
                    mChatItems.add(chatItem)
                }
            }
        }
    }

    @Suppress("LABEL_NAME_CLASH")
    private fun initChatList(dbMessageList: List<ChatItemResponse>, lastViewDate: String?) {
        // The newest cached item's createdAt becomes the adapter's last read date; last() needs a
        // non-empty list, which initView checks before calling.
        mChatItems.addAll(dbMessageList)

        mChatAdapter?.lastReadDate = dbMessageList.last().createdAt
        mChatAdapter?.addAll(dbMessageList)

        // Scrolling is posted so it runs after the new rows are laid out; a requested mChatID wins
        // over the last viewed date, and an id that is not found leaves row 0.
        binding!!.recyclerView.post {
            if (!mChatID.isNullOrEmpty()) {
                var defaultPosition = 0
                for (i in 0 until (mChatAdapter!!.chatItems!!.size)) {
                    if (mChatAdapter?.chatItems?.get(i)?.id != null && mChatAdapter?.chatItems?.get(i)?.id == mChatID) {
                        defaultPosition = i
                        break
                    }
                }
                binding?.recyclerView?.scrollToPosition(defaultPosition)
            } else {
                binding?.recyclerView?.scrollToPosition(getLastViewedIndex(lastViewDate))
            }
        }
    }

    /**
     * With an exact createdAt match on a non-header row, it returns the first index with that
     * time; otherwise it scans from the end for the newest non-header row created earlier,
     * comparing strings lexically, and returns -1 if none. E.g. rows created at "100", "200",
     * "300" and lastViewDate "250" give index 1.
     */
    private fun getLastViewedIndex(lastViewDate: String?): Int {
        if (lastViewDate == null) return 0
        mChatAdapter?.chatItems?.let { chatItems ->
            if (chatItems.any { !it.type.equals("Header") && it.createdAt == lastViewDate }) {
                chatItems.forEachIndexed { index, chatItemResponse ->
                    if (chatItemResponse.createdAt == lastViewDate) {
                        return index
                    }
                }
            } else {
                val listIterator = chatItems.listIterator(chatItems.size)
                while (listIterator.hasPrevious()) {
                    val next = listIterator.previous()
                    if (!next.type.equals("Header") && next.createdAt!! < lastViewDate) {
                        return listIterator.nextIndex()
                    }
                }
            }
            return -1
        }
        return 0
    }

    /**
     * Leaving by back clears the open topic id and, when replies changed, broadcasts update_thread
     * before finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        App.openTopicId = ""
        if (shouldUpdateThread) {
            sendBroadcast(Intent("update_thread"))
        }
        finish()
    }

    /**
     * The home arrow does the same as back: clears the open topic id, broadcasts update_thread
     * when replies changed, and finishes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                App.openTopicId = ""
                if (shouldUpdateThread) {
                    sendBroadcast(Intent("update_thread"))
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The trimmed text is validated by the presenter; sending then needs a bound service with a
     * connected socket, otherwise a reconnect is requested and a retry toast shown. The input is
     * cleared before the request goes out.
     */
    private fun submitChat() {
        val isMessageValid: Boolean = mChatPresenter.isChatMessageValid(binding!!.activityChatMessageEditText.text.toString().trim { it <= ' ' })
        if (isMessageValid) {
            if (mWebSocketService != null) {
                if (mWebSocketService!!.isSocketConnected) {
                    analyticsTracker.sendEventChatText()
                    val message: String = binding!!.activityChatMessageEditText.text.toString().trim { it <= ' ' }
                    clearInput()
                    // The request carries the text, the group id and the parent id, which makes it
                    // a reply in this thread.
                    sendChat(SendChatRequest(message, chatItem!!.groupId, chatItem!!.id))
                } else {
                    startSocketIfEnded()
                    Toast.makeText(this, R.string.something_went_wrong_retry, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, R.string.something_went_wrong_retry, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, R.string.empty_message_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every text reply, and any reply returned by the attachment viewer, goes to the presenter
     * through here.
     */
    private fun sendChat(chatRequest: SendChatRequest) {
        mChatPresenter.sendChat(chatRequest, null)
    }

    private fun clearInput() {
        binding!!.activityChatMessageEditText.text!!.clear()
    }

     /**
      * Accepts only ThreadChatGroup replies whose parent is this thread's parent; each is cached,
      * a Today header is added if missing and the reply appended, and outbound replies also scroll
      * to the end and refresh the last rows.
      */
     override fun onSocketMessageReceived(chatItemResponse: ChatItemResponse) {
         if (chatItemResponse.groupType.equals("ThreadChatGroup")) {
             if (chatItemResponse.parentMessage != null && chatItemResponse.parentMessage.id == chatItem?.id) {
                 MessageDbCache.getInstance().add(chatItemResponse)
                 // checkHeaders runs before addItem so that a newly added Today header sits above
                 // the new reply.
                 checkHeaders()
                 mChatAdapter!!.addItem(chatItemResponse)
                 if (chatItemResponse.getDirection() === ChatDirection.OUTBOUND) {
                     binding!!.recyclerView.smoothScrollToPosition(mChatItems.size)
                     mChatAdapter!!.notifyItemChanged(mChatItems.size)
                     mChatAdapter!!.notifyItemRangeChanged(mChatItems.size, 2)
                 }
                 shouldUpdateThread = true
             }
         }
     }

  /**
   * Copies the adapter's rows into mChatItems, then appends a Today header when none exists; the
   * header text is matched ignoring case.
   */
  private fun checkHeaders() {
    mChatItems = mChatAdapter?.chatItems?.toMutableList() ?: mutableListOf()
    var hasHeader = false
    for (item in mChatItems) {
      if (item.isHeader &&
          item.headerText.equals("Today", ignoreCase = true)) {
        hasHeader = true
        break
      }
    }

    if (!hasHeader) {
      mChatAdapter!!.addItem(mChatAdapter!!.getHeaderItem("Today"))
    }
  }

  /**
   * Removes the message from the cache and then from the adapter, and marks the thread as changed
   * for the update_thread broadcast.
   */
  override fun deleteMessage(deleteMessage: ChatItemResponse) {
    MessageDbCache.getInstance().deleteMessageById(deleteMessage.id)
    mChatAdapter!!.deleteItem(deleteMessage)
    // After the deletion, a header left at position 0 with no message after it is removed too.
    if (mChatAdapter!!.chatItems.getOrNull(0)?.type == "Header" && mChatAdapter!!.chatItems.getOrNull(1)?.isHeader != false) {
      mChatAdapter!!.deleteItem(mChatAdapter!!.chatItems[0])
      mChatAdapter!!.notifyItemRemoved(0)
    }
    shouldUpdateThread = true
  }

  /**
   * Copies the adapter's rows, updates the cached copy and replaces every row whose id matches
   * ignoring case, passing the index to the adapter.
   */
  override fun updateChatItemsList(chatItem: ChatItemResponse) {
    mChatItems = mChatAdapter?.chatItems?.toMutableList()!!
    MessageDbCache().updateMessage(chatItem, chatItem.id)

    for (item in mChatItems) {
      if (item.id != null && item.id.equals(chatItem.id, ignoreCase = true)) {
        val index = mChatItems.indexOf(item)
        mChatItems[index] = chatItem

        mChatAdapter?.updateChatItems(index, chatItem)
      }
    }
  }

  /**
   * Refreshes the rows whose id matches chatId, ignoring case, without changing their data.
   */
  override fun updateChatItem(chatId: String) {
    mChatItems = mChatAdapter?.chatItems?.toMutableList()!!
    for (item in mChatItems) {
      if (item.id != null && item.id.equals(chatId, ignoreCase = true)) {
        val index = mChatItems.indexOf(item)
        mChatAdapter!!.notifyItemChanged(index)
      }
    }
  }

  /**
   * Null cursors become empty strings, which shouldFetchNextPage reads as no next page.
   */
  override fun setPaginationValues(nextPage: String?, previousPage: String?) {
    previousPageNo = previousPage ?: ""
    nextPageNo = nextPage ?: ""
  }

  /**
   * !! throws when the extra is absent, so callers must ask only for keys the launching intent
   * carries.
   */
  override fun getStringExtra(key: String): String {
    return intent.getStringExtra(key)!!
  }

  /**
   * Returns the input text exactly as typed, without trimming.
   */
  override fun getChatTextMessage(): String {
    return binding?.activityChatMessageEditText?.text.toString()
  }

  /**
   * Builds the option list in display order from the message's direction, star state, first
   * attachment type and text, then shows it with the reaction picker in a new bottom sheet. E.g.
   * an inbound captioned image from an untrusted sender gets STAR, SAVE_IMAGE, SHARE_IMAGE,
   * COPY_TEXT, REPORT, BLOCK_USER and REPORT_USER.
   */
  override fun initMessageOptions(chatItemResponse: ChatItemResponse) {
    val options: MutableList<MessageOption> = ArrayList()
    var attachmentOption: Attachment? = null

    if (ChatDirection.OUTBOUND == chatItemResponse.direction) {
      options.add(MessageOption.DELETE)
    }

    if (!mReadOnly) {
      options.add(MessageOption.REPLY)
    }

    if (chatItemResponse.isStarred) {
      options.add(MessageOption.UNSTAR)
    } else {
      options.add(MessageOption.STAR)
    }

    // FORWARD is offered only for messages without attachments; messages with attachments get save
    // and share for the first attachment's type instead, and other types get neither.
    if (chatItemResponse.attachments.isEmpty()) {
      options.add(MessageOption.FORWARD)
    } else {
      attachmentOption = chatItemResponse.attachments[0]
      when (attachmentOption?.attachmentType) {
        AttachmentType.GIF -> {
          options.add(MessageOption.SAVE_GIF)
          options.add(MessageOption.SHARE_GIF)
        }
        AttachmentType.VIDEO -> {
          options.add(MessageOption.SAVE_VIDEO)
          options.add(MessageOption.SHARE_VIDEO)
        }
        AttachmentType.IMAGE -> {
          options.add(MessageOption.SAVE_IMAGE)
          options.add(MessageOption.SHARE_IMAGE)
        }
        AttachmentType.AUDIO -> {
          options.add(MessageOption.SAVE_AUDIO)
          options.add(MessageOption.SHARE_AUDIO)
        }
        AttachmentType.FILE -> {
          options.add(MessageOption.SAVE_FILE)
          options.add(MessageOption.SHARE_FILE)
        }
        else -> {}
      }
    }

    if (!TextUtils.isEmpty(chatItemResponse.message)) {
      options.add(MessageOption.COPY_TEXT)
    }

    // Inbound messages can be reported; trusted senders can be reported but not blocked.
    if (ChatDirection.INBOUND == chatItemResponse.direction) {
      options.add(MessageOption.REPORT)
      if (!chatItemResponse.sender.trustedSender) {
        options.add(MessageOption.BLOCK_USER)
        options.add(MessageOption.REPORT_USER)
      } else {
        options.add(MessageOption.REPORT_USER)
      }
    }

    val optionsBinding = BottomSheetMessageOptionsBinding.inflate(layoutInflater)
    val optionsBottomSheetDialogView = optionsBinding.root
    // The sheet is shown before its list adapter is attached below.
    setupOptionsBottomSheetDialog(optionsBottomSheetDialogView)
    setupOptionsBottomSheetReactions(optionsBinding, chatItemResponse)

    val adapter =
        MessageOptionAdapter(options) {
          // Every option first dismisses the sheet, then acts.
          bottomSheetDialog!!.dismiss()
          when (it) {
            MessageOption.FORWARD -> {
              analyticsTracker.sendEventChatForward(chatItemResponse.id)
              // Forwarding needs text; a message with no text only closes the sheet.
              if (!TextUtils.isEmpty(chatItemResponse.message)) {
                val forwardIntent = Intent(this, ForwardActivity::class.java)
                forwardIntent.putExtra(Intent.EXTRA_TEXT, chatItemResponse.message.trim { c -> c <= ' ' })
                forwardIntent.putExtra(EXTRA_CHAT_PARENT_ID, chatItemResponse.groupId)
                startActivity(forwardIntent)
              }
            }
            MessageOption.DELETE -> {
              analyticsTracker.sendEventChatDelete(chatItemResponse.id)
              showDeleteMessageDialog(chatItemResponse)
            }
            MessageOption.COPY_TEXT -> copyText(chatItemResponse.message)
            MessageOption.STAR, MessageOption.UNSTAR -> starMessage(chatItemResponse)
            MessageOption.REPORT -> {
              ReportContentDialog(this, chatItemResponse, null, ReportDialogListener(this)).show()
            }
            MessageOption.BLOCK_USER -> {
              showCmBlockDialog(chatItemResponse)
            }
            MessageOption.REPORT_USER -> {
              ReportContentDialog(
                      this,
                      null,
                      chatItemResponse.sender,
                      ReportUserDialogListener(this, chatItemResponse))
                  .show()
            }
            MessageOption.SHARE_GIF,
            MessageOption.SHARE_VIDEO,
            MessageOption.SHARE_IMAGE,
            MessageOption.SHARE_AUDIO,
            MessageOption.SHARE_FILE -> {
              // Share downloads the attachment and shares it on success; save only downloads it.
              saveAttachment(attachmentOption!!, true)
            }
            MessageOption.SAVE_GIF,
            MessageOption.SAVE_VIDEO,
            MessageOption.SAVE_IMAGE,
            MessageOption.SAVE_AUDIO,
            MessageOption.SAVE_FILE -> {
              saveAttachment(attachmentOption!!, false)
            }
            else -> {
              showToast(R.string.please_wait)
            }
          }
        }
    optionsBinding.optionsListView.adapter = adapter
  }

  /**
   * Updates the cache first, then flips the starred flag on matching rows in place, refreshes them
   * and broadcasts update_star_message.
   */
  private fun starMessage(starMessage: ChatItemResponse) {
    MessageDbCache.getInstance().starMessage(starMessage)
    mChatItems = mChatAdapter?.chatItems?.toMutableList() ?: mutableListOf()
    for (item in mChatItems) {
      if (item.id != null && item.id.equals(starMessage.id, ignoreCase = true)) {
        val index = mChatItems.indexOf(item)
        item.isStarred = !item.isStarred
        mChatAdapter?.notifyItemChanged(index)
      }
    }
    sendBroadcast(Intent("update_star_message"))
  }

  private fun setupOptionsBottomSheetReactions(
      binding: BottomSheetMessageOptionsBinding,
      chatItemResponse: ChatItemResponse
  ) {

    // Reaction Preview Options
    val baseReactions = mutableListOf(UTF_THUMBS_UP, UTF_RED_HEART, UTF_TEARS_OF_JOY, UTF_OPEN_MOUTH, UTF_CRYING_FACE, UTF_ANGRY_FACE)
    // Six base reactions, or seven when the tenant enables dislike, which is inserted at index 1,
    // right after thumbs up.
    if (TenantConfig.getHasDislikeReaction()) {
      baseReactions.add(1, UTF_THUMBS_DOWN)
    }

    val reactions = ArrayList<ReactionOption>()
    for (r in baseReactions) {
      // A reaction is marked selected when it equals the user's current reaction ignoring case.
      val isSelected = r.equals(chatItemResponse.userReaction, ignoreCase = true)
      reactions.add(ReactionOption(r, isSelected))
    }
    val reactAdapter = ReactionAdapterK(reactions, chatItemResponse)

    // One grid column per reaction keeps them all in a single row.
    binding.reactionsListView.layoutManager = GridLayoutManager(this, baseReactions.size)
    binding.reactionsListView.adapter = reactAdapter
    binding.reactionsListView
        .viewTreeObserver
        .addOnGlobalLayoutListener(ReactionsLayoutListener(binding, this))

    // Picks come back to this activity's onReactionSelected.
    reactAdapter.setReactionListener(this)
  }
  /**
   * Shows the block dialog for the message; cmBlock wires its confirm button.
   */
  private fun showCmBlockDialog(chatItem: ChatItemResponse?) {
    val dialog = getCmDialog(R.layout.dialog_cm_block)

    cmBlock(chatItem, dialog, false)
    dialog.show()
  }

  /**
   * Every layout shown through here must contain cm_dismissButton, since the lookup result is used
   * without a null check.
   */
  private fun getCmDialog(layout: Int): Dialog {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(layout)
    val cmDismissButtonActionButton = dialog.findViewById<MaterialButton>(R.id.cm_dismissButton)
    cmDismissButtonActionButton.setOnClickListener { dialog.dismiss() }

    return dialog
  }

  /**
   * Fills the moderation dialog's bubble with the message text or, for a message with no text,
   * hides it and may change the title; confirm dismisses, asks the presenter to block the sender
   * and calls showLoadingIndicator.
   */
  private fun cmBlock(chatItem: ChatItemResponse?, dialog: Dialog, previouslyReported: Boolean) {
    val messageBubble: CmMessageBubble = dialog.findViewById(R.id.cm_report_bubble)
    if (chatItem != null) {
      if (chatItem.message == null) {
        messageBubble.hideMessage()
        if (previouslyReported) {
          val reportTitle = dialog.findViewById<TextView>(R.id.report_title)
          reportTitle.text = "The member was previously reported as:"
        }
      } else {
        messageBubble.setMessage(chatItem.message, chatItem.attachments)
      }
      messageBubble.setTrustedStatus(chatItem.sender.trustedSender)

      val senderUsername = chatItem.sender.username
      messageBubble.setUsername(senderUsername, chatItem.sender.profileImage.thumbnail)

      val cmConfirmActionButton = dialog.findViewById<Button>(R.id.cm_confirmActionButton)
      cmConfirmActionButton.setOnClickListener {
        dialog.dismiss()
        mChatPresenter.blockUser(chatItem.sender.id)
        showLoadingIndicator()
      }

      messageBubble.layoutParams =
          LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      messageBubble.removeViewAt(1)
    }
    hideLoadingIndicator()
  }

    /**
     * Without write permission it asks for it and calls itself again from the grant callback; with
     * it, ChatAttachmentSaver downloads behind a progress sheet whose cancel button cancels the
     * download.
     */
    private fun saveAttachment(attachment: Attachment, shareOnSuccess: Boolean) {
        if (!PermissionUtils.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE") {
                saveAttachment(attachment, shareOnSuccess)
            }
            return
        }

        val dialog = ProgressBottomSheetDialog.newBuilder(this)
            .setTitle(R.string.downloading)
            .setMessage(
                if (shareOnSuccess)
                    R.string.share_file_available_after_download
                else R.string.download_in_progress
            )
            .setOnClickCancelButtonClickListener { ChatAttachmentSaver.cancel(attachment) }
            .build()
        ChatAttachmentSaver.save(applicationContext, attachment,
            object : ChatAttachmentSaver.Listener {
                override fun onStart() {
                    dialog.show(
                        supportFragmentManager,
                        ProgressBottomSheetDialog.TAG
                    )
                }

                // Success closes the progress sheet, shows a custom toast with the file name and,
                // for share requests, shares the saved attachment.
                override fun onSuccess(attachment: Attachment?) {
                    dialog.dismiss()
                    var view = layoutInflater.inflate(R.layout.custom_toast, null)
                    var toastText: TextView = view.findViewById(R.id.toastTextView)
                    toastText.text = attachment?.name ?: ""
                    var toast = Toast(baseContext)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = view
                    toast.show()

                    if (shareOnSuccess) {
                        attachment?.let { shareAttachment(it) }
                    }
                }

                // Permission failures open settings when the permission was denied before, or ask
                // again and retry; other failures show a toast naming the file when it has a name.
                override fun onError(attachment: Attachment?, dueToPermissions: Boolean) {
                    dialog.dismiss()
                    if (dueToPermissions) {
                        if (PermissionUtils.hasBeenDenied(
                                this@ChatThreadActivity, "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        ) {
                            PermissionUtils.showGoToSettingsDialog(
                                this@ChatThreadActivity,
                                getString(R.string.enable_file_write_permissions_explained)
                            )
                        } else {
                            requestPermission(
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            ) { saveAttachment(attachment!!, shareOnSuccess) }
                        }
                    } else {
                        Toast.makeText(
                            this@ChatThreadActivity,
                            if (TextUtils.isEmpty(attachment?.name))
                                getString(R.string.error_saving_attachment_no_name)
                            else getString(R.string.error_saving_attachment, attachment?.name),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Yes asks the presenter to delete the message; No just closes the dialog.
     */
    private fun showDeleteMessageDialog(deleteItem: ChatItemResponse) {
        CustomDialog.newBuilder(this)
            .setTitle(R.string.delete_message_title)
            .setMessage(R.string.delete_message_body)
            .setPositiveButton(R.string.yes) { mChatPresenter!!.deleteMessage(deleteItem) }
            .setNegativeButton(R.string.no) { dialog -> dialog.dismiss() }
            .show()
    }

    /**
     * The clip is labelled with the app name and confirmed with a toast.
     */
    private fun copyText(content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                getString(R.string.app_name),
                content
            )
        )
        Toast.makeText(
            applicationContext,
            R.string.toast_copied_to_clipboard,
            Toast.LENGTH_SHORT
        )
            .show()
    }


    /**
     * Show toast being react to a message
     */
    override fun sendReactionToast(reactionCode: String, message: Int) {
        // Converts a U+ code to its character, e.g. U+1F602 becomes 0x1F602, the text after x is
        // 1F602, which is 128514 as hex, and Character.toChars gives the surrogate pair for that
        // code point; codes without U+ add nothing to the toast.
        var reactionString: String? = ""
        if (reactionCode.contains("U+")) {
            val replacedStr = reactionCode.replace("U+", "0x")
            val replaceStr = replacedStr.substring(replacedStr.indexOf("x") + 1)
            val emojiUnicode = Integer.parseInt(replaceStr, 16)
            reactionString = String(Character.toChars(emojiUnicode))
        }
        val toast: Toast = Toast.makeText(this, getString(message) + reactionString, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.show()
    }

    /**
     * Show toast when removing reaction
     */
    override fun removeReactionToast(message: Int) {
        // Shows the removal message at the top, stretched across the screen.
        val toast: Toast = Toast.makeText(this, getString(message), Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.show()
    }

    override fun showToast(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show()
    }

    /**
     * A null or empty message shows nothing; otherwise the failure dialog displays the text.
     */
    override fun showCmError(message: String?) {
        if (!message.isNullOrEmpty()) {
            val cmDialog = getCmDialog(R.layout.dialog_cm_failed)
            cmDialog.findViewById<TextView>(R.id.cm_errorMessage).text = message
            cmDialog.findViewById<MaterialButton>(R.id.cm_dismissButton)
                .setOnClickListener { cmDialog.dismiss() }

            hideLoadingIndicator()
            cmDialog.show()
        }
    }

    /**
     * Reuses cmBlock to fill the success dialog with the reported message and lists the reported
     * categories when they are known.
     */
    override fun showCmSuccess(reportedContent: ReportedContent?, chatItem: ChatItemResponse) {
        val cmDialog = getCmDialog(R.layout.dialog_cm_report_success)
        cmBlock(chatItem, cmDialog, false)
        val reportedCategories = cmDialog.findViewById<TextView>(R.id.cm_report_categories)
        if (reportedContent != null) {
            reportedCategories.text = reportedContent.reportedCategoriesString
        }
        cmDialog.show()
    }

    /**
     * Wraps the sender in a bare ChatItemResponse so cmBlock can fill the bubble; categories are
     * appended each followed by a comma and space, e.g. A and B give A, B, and trusted members get
     * no block section.
     */
    override fun showCmUserSuccess(reportedUser: ReportedUser?, chatSenderResponse: ChatSenderResponse,
                                   previouslyReported: Boolean) {
        val cmDialog = getCmDialog(R.layout.dialog_cm_report_success)
        val chatItem = ChatItemResponse()
        chatItem.sender = chatSenderResponse
        cmBlock(chatItem, cmDialog, previouslyReported)

        val reportedCategories = cmDialog.findViewById<TextView>(R.id.cm_report_categories)
        val reportTitle: TextView = cmDialog.findViewById(R.id.report_title)
        reportTitle.setText(R.string.reported_member_title)
        if (reportedUser != null) {
            for (reportedCategory in reportedUser.reportCategories!!){
                reportedCategories.append(reportedCategory.name + ", ")
            }
        }
        if(chatSenderResponse.trustedSender) {
            val blockMemberLayout : LinearLayout = cmDialog.findViewById(R.id.block_member_layout)
            blockMemberLayout.visibility = View.GONE
        }
        cmDialog.show()
    }

    /**
     * An outbound message shows the You string instead of the sender name; the time is reformatted
     * for the subtitle before ImagePagerActivity opens.
     */
    override fun showImageView(
        username: String,
        message: String,
        imageUrlList: ArrayList<String>,
        direction: String,
        time: String
    ) {
        var finalUsername = username
        if ("outbound".equals(direction, true)) {
            finalUsername = getString(R.string.you)
        }
        val intent = Intent(this, ImagePagerActivity::class.java)
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", finalUsername)
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", message)
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", imageUrlList.toTypedArray())
        intent.putExtra("za.co.immedia.alchemy.extra.SUBTITLE", DateHelper.format(time, "dd MMMM yyyy HH:mm"))
        startActivity(intent)
    }

    /**
     * The URL goes to PlayerActivity as a one-item uri_list with the VIEW_LIST action.
     */
    override fun showVideoView(videoUrl: String, contentType: AttachmentType) {
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra(
            "uri_list",
            arrayOf(videoUrl)
        )
        intent.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        startActivity(intent)
    }

    /**
     * YouTube URLs open the YouTube player, any other URL the generic video player.
     */
    override fun showVideoLinkView(videoUrl: String) {
        val intent = Intent(
            this,
            if (YouTubeHelper.isYoutubeUrl(videoUrl)) YouTubeVideoPlaybackActivity::class.java else VideoPlayerActivity::class.java
        )
        intent.putExtra("video_url", videoUrl)
        startActivity(intent)
    }

    /**
     * NO_HISTORY keeps the chosen viewer out of the back stack; when no app can open the file a
     * toast says so.
     */
    override fun showFileView(url: String, fileName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        val title = "Open File"
        val chooser = Intent.createChooser(intent, title)
        try {
            startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this,"No app to open file",Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Hands the message and the type code to the presenter's copyShareContent.
     */
    override fun onAttachmentLongPress(chatItemResponse: ChatItemResponse, attachmentType: Int) {
        mChatPresenter!!.copyShareContent(chatItemResponse, attachmentType)
    }

    override fun onUsernameLongPress(chatSenderResponse: ChatSenderResponse) {
        userProfileUsername = chatSenderResponse.username
        initProfileBottomSheet(chatSenderResponse)
    }

    /**
     * Builds the member sheet: trusted members get a badge and no block button; report opens
     * ReportContentDialog, whose submissions go to the presenter. The sheet is shown through
     * setupOptionsBottomSheetDialog, and the profile is then requested from the presenter.
     */
    private fun initProfileBottomSheet(chatSenderResponse: ChatSenderResponse) {
        userProfileSheet = LayoutBottomSheetUserProfileBinding.inflate(LayoutInflater.from(this))

        userProfileSheet?.profileUsernameTextView?.let {
            it.text = userProfileUsername
            it.visibility = View.VISIBLE
        }

        if (chatSenderResponse.trustedSender) {
            userProfileSheet!!.profileTrustedIconImageView.visibility = View.VISIBLE
            userProfileSheet!!.blockMemberButton.visibility = View.GONE
        } else {
            userProfileSheet!!.blockMemberButton.visibility = View.VISIBLE
            userProfileSheet!!.blockMemberButton.setOnClickListener {
                bottomSheetDialog?.dismiss()
                mChatPresenter!!.blockUser(chatSenderResponse.id)
            }
        }
        userProfileSheet!!.reportMemberButton.setOnClickListener {
            bottomSheetDialog?.dismiss()
            ReportContentDialog(
                this,
                null,
                chatSenderResponse,
                object : ReportContentDialog.DialogListener {
                    override fun onContentReportSubmitted(reportedContent: ReportContent) {
                        mChatPresenter!!.reportContent(reportedContent)
                    }

                    override fun onDismiss() {}
                    override fun onUserReportSubmitted(reportedUser: ReportMember) {
                        mChatPresenter!!.reportUser(reportedUser, chatSenderResponse)
                    }
                }
            ).show()
            userProfileSheet!!.profileTrustedIconImageView.visibility = View.GONE
        }

        userProfileSheet?.let {
            val profileHelper =
                ProfileHelper(
                    it.avatarImageView as ImageView,
                    it.avatarTextView
                )

            // The medium profile image is used when present, otherwise a text avatar from the
            // username.
            if (!TextUtils.isEmpty(chatSenderResponse.profileImage.medium)) {
                profileHelper.setAvatarForProfileImage(
                    chatSenderResponse.profileImage.medium, this@ChatThreadActivity,
                    it.profileAvatarLoadingIndicator
                )
            } else {
                profileHelper.setAvatarForText(chatSenderResponse.username, this, true)
            }

            setupOptionsBottomSheetDialog(it.root)
        }

        mChatPresenter!!.fetchChatUserProfile(chatSenderResponse.id)
    }

    /**
     * Each call makes and shows a new BottomSheetDialog and replaces the stored reference; an
     * older sheet is not dismissed here.
     */
    private fun setupOptionsBottomSheetDialog(contentView: View) {
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setContentView(contentView)
        bottomSheetDialog!!.show()
    }

    /**
     * Passes 0 as the type code, the value used for text long-presses.
     */
    override fun onTextLongPress(chatItem: ChatItemResponse) {
        mChatPresenter!!.copyShareContent(chatItem, 0)
    }

    /**
     * The raw vCard text goes to ContactDetailActivity under the VCard key.
     */
    override fun onContactCardClick(chatItemResponse: ChatItemResponse) {
        val vCardStr = chatItemResponse.attachments[0].messageAttachmentValue
        val intent = Intent(this,ContactDetailActivity::class.java)
        intent.putExtra("VCard",vCardStr)
        startActivity(intent)
    }

    /**
     * Reaction API call
     */
    override fun onReactionSelected(chatId: String?,reactionUnicode: String?, userReaction: String?) {
        // Tapping the reaction the user already has removes it, any other sends it as the new
        // reaction, e.g. current U+1F44D tapped again calls deleteReaction; the sheet is hidden
        // rather than dismissed.
        bottomSheetDialog!!.hide()
        if (reactionUnicode != userReaction){
            mChatPresenter!!.sendReaction(chatId, reactionUnicode)
        }else{
            mChatPresenter!!.deleteReaction(chatId)
        }
    }

    /**
     * Each seek-bar code sets its bar from the player's position and reposts itself 100 ms later,
     * so the loop runs until a not-playing update removes the code; other codes return false.
     */
    override fun handleMessage(message: Message): Boolean {
        when(message.what){
            updateSeekBar->
            {
                binding!!.parentChat.headerAudioMessageLayout.audioMessageLayout.idAudioRecordingSeekbar.progress=mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(updateSeekBar, 100)
                return true
            }

            updateStreamSeekBar->
            {
                binding!!.parentChat.headerStreamMessageLayout.idAudioRecordingSeekbar.progress=mediaPlayer!!.currentPosition
                uiUpdateHandler.sendEmptyMessageDelayed(updateStreamSeekBar, 100)
                return true
            }
        }
         return false
    }

    /**
     * MapsInitializer runs before map objects are used, and the stored map lets setLocation, which
     * returned early before, position it now. Taps, long taps and marker taps all open the map
     * link; returning false from the marker listener keeps the default marker behaviour.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        MapsInitializer.initialize(this)
        map = googleMap
        setLocation()

        map!!.run {
            this.setOnMapClickListener {
                navigateToMap()
            }
            this.setOnMapLongClickListener {
                navigateToMap()
            }
            this.setOnMarkerClickListener {
                navigateToMap()
                false
            }
        }

    }

    /**
     * Builds a maps query from lat, lng and the address as label, e.g. lat 1.5, lng 2.5 and Home
     * give q=loc:1.5,2.5 (Home); ACTION_VIEW lets a maps app or browser handle it.
     */
    private fun navigateToMap(){
        val lat = locationItem!!.lat
        val lng = locationItem!!.lng
        val label = locationItem!!.address //give label name
        val uri = "http://maps.google.com/maps?q=loc:$lat,$lng ($label)"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(intent)
    }




    /**
     * Stops the recorder and deletes the file; isRecordingCanceled is already true when this runs,
     * so stopMediaRecording does not offer the file for sending.
     */
    private fun cancelMediaRecording(audioFile: String) {
        stopMediaRecording()
        val file = File(audioFile)
        if (file.delete()) Toast.makeText(this, R.string.toast_recording_deleted, Toast.LENGTH_SHORT)
                .show() else Toast.makeText(this, R.string.toast_recording_not_deleted, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends a synthetic ACTION_UP to the record button so the gesture ends through its own
     * ACTION_UP handling, then disables the button for 500 ms so no new press is taken straight
     * away.
     */
    private fun releaseDownMotionEvent(v: View) {
        val upTime = SystemClock.uptimeMillis() + 100
        val upEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                upTime,
                MotionEvent.ACTION_UP,
                0f,
                0f,
                0
        )
        v.dispatchTouchEvent(upEvent)
        v.isEnabled = false
        v.postDelayed({ v.isEnabled = true }, 500)
    }



    /**
     * Ends the scale animator, if one is set, on every touch of the record button.
     */
    private fun cancelAudioButtonRecordPulseAnimation() {
        if (mButtonRecordScaleDownAnimator != null) mButtonRecordScaleDownAnimator!!.end()
    }

    /**
     * Vibrates, animates the button back to normal scale and position, hides the cancel hints, and
     * after 200 ms swaps the recorder container back for the text input and the attach and camera
     * buttons.
     */
    private fun snapButtonToHome(v: View) {
        vibrate()
        v.animate().cancel()
        v.animate().scaleX(1f).setDuration(250).start()
        v.animate().scaleY(1f).setDuration(250).start()
        v.animate().translationX(0f).setDuration(150).setInterpolator(BounceInterpolator()).start()
        binding!!.idRecordingCancelChevron.animate().alpha(0f).translationX(0f).setDuration(150).start()
        binding!!.idCancel1.animate().alpha(0f).setDuration(0).start()
        binding!!.idCancel2.animate().alpha(0f).setDuration(0).start()
        binding!!.idCancelText.animate().alpha(0f).setDuration(0).start()
        binding!!.activityChatMessageEditText.animate().alpha(0f).setDuration(0).start()
        binding!!.idPodcastRecorderContainer.postDelayed({
            binding!!.idPodcastRecorderContainer.visibility = View.GONE
            binding!!.activityChatMessageEditText.visibility = View.VISIBLE
            binding!!.idCameraChatButton.visibility = View.VISIBLE
            binding!!.attachButton.visibility = View.VISIBLE
            binding!!.activityChatMessageEditText.animate().alpha(1f).setDuration(100).start()
        }, 200)
    }

    /**
     * A 150 ms vibration; any failure, such as a missing VIBRATE permission, is printed instead of
     * thrown.
     */
    private fun vibrate() {
        try {
            (getSystemService(VIBRATOR_SERVICE) as Vibrator).vibrate(150)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The timer and beep animation start first, then the recorder; currentFile takes the new
     * file's path.
     */
    private fun startRecording() {
        startRecordingTimer()
        currentFile = startMediaRecording()
    }

    /**
     * Records mono AAC in an ADTS stream at 48000 Hz and 64000 bits per second, calling the
     * setters in the order MediaRecorder requires: source, output format, file, then encoder,
     * before prepare. A failed prepare returns the path without recording; a failed start is only
     * logged.
     */
    private fun startMediaRecording(): String {
        val recordingPath = newVoiceNoteRecordingFilePath
        mRecorder = MediaRecorder()
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        mRecorder!!.setOutputFile(recordingPath)
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mRecorder!!.setAudioChannels(1)
        mRecorder!!.setAudioSamplingRate(48000)
        mRecorder!!.setAudioEncodingBitRate(64000)
        try {
            mRecorder!!.prepare()
        } catch (e: IOException) {
            FileLog.e("prepare() failed")
            return recordingPath
        }
        try {
            mRecorder!!.start()
        } catch (e: Exception) {
            FileLog.e("Unable to start recorder", e)
        }
        testShowListOfRecordedFiles()
        return recordingPath
    }

    /**
     * Logs the name of every file in the app's internal files directory.
     */
    private fun testShowListOfRecordedFiles() {
        if (filesDir.list() != null) {
            val size = filesDir.list().size
            for (i in 0 until size) {
                Timber.i("Recorded files " + filesDir.absolutePath + "/" + filesDir.list()[i])
            }
        }
    }

    /**
     * Each read yields a new path in the app-specific external Voice Notes folder, creating it
     * when needed, named from the current epoch milliseconds, e.g. 123456.aac.
     */
    private val newVoiceNoteRecordingFilePath: String
        get() {
            val recordingDirectory: File = applicationContext.getExternalFilesDir("Voice Notes")!!
            if (!recordingDirectory.exists() || !recordingDirectory.isDirectory) {
                recordingDirectory.mkdirs()
            }
            val newRecordingFileName = System.currentTimeMillis().toString() + "." + AUDIO_FORMAT
            return File(recordingDirectory, newRecordingFileName).absolutePath
        }

    /**
     * The first tick comes 1000 ms after the start and then every second, until stopRecordingTimer
     * cancels the timer.
     */
    private fun startRecordingTimer() {
        startStopRecordingAnimation(true)
        startTime = SystemClock.uptimeMillis()
        timer = Timer()
        val myTimerTask = MyTimerTask()
        timer!!.schedule(myTimerTask, 1000, 1000)
    }

    /**
     * The touch listener is removed while recording stops and a new one installed afterwards, so
     * the next press starts with clean drag state; the parent is told not to intercept the
     * gesture.
     */
    private fun stopRecording() {
        binding!!.idRecordingCancelChevron.animate().cancel()
        binding!!.idAndroidButtonRecord.parent.requestDisallowInterceptTouchEvent(true)
        binding!!.idAndroidButtonRecord.setOnTouchListener(null)
        startStopRecordingAnimation(false)
        stopRecordingTimer()
        stopMediaRecording()
        binding!!.idAndroidButtonRecord.setOnTouchListener(VoiceNoteRecordTouchListener())
    }

    /**
     * Cancels the timer when one exists and resets the timer text to its default start value.
     */
    private fun stopRecordingTimer() {
        if (timer != null) {
            startTime = 0L
            timer!!.cancel()
        }
        binding!!.idTimerTextView.setText(R.string.default_start_time)
    }

    /**
     * Builds the beep set on the first start; later starts resume it only when it is paused, and a
     * stop pauses it.
     */
    private fun startStopRecordingAnimation(start: Boolean) {
        if (start) {
            if (beepAnimatorSet == null) {
                val colorFade = ObjectAnimator.ofFloat(binding?.idRecordingBeepImage, "alpha", 0f)
                val animate = ObjectAnimator.ofFloat(binding?.idRecordingBeepImage, "alpha", 0.5f)
                val fadeOut = ObjectAnimator.ofFloat(binding?.idRecordingBeepImage, "alpha", 0.5f)
                beepAnimatorSet = AnimatorSet()
                colorFade.duration = 800
                animate.duration = 200
                fadeOut.duration = 800
                colorFade.repeatCount = Animation.INFINITE
                animate.repeatCount = Animation.INFINITE
                fadeOut.repeatCount = Animation.INFINITE
                beepAnimatorSet!!.playSequentially(colorFade, animate, fadeOut)
                beepAnimatorSet!!.start()
            } else if (beepAnimatorSet!!.isPaused) {
                beepAnimatorSet!!.resume()
            }
        } else {
            if (beepAnimatorSet != null) {
                beepAnimatorSet!!.pause()
            }
        }
    }

    /**
     * stop() throws a RuntimeException when nothing usable was recorded, e.g. a release right
     * after the press; the finally block still resets and drops the recorder. A kept recording of
     * at least 1000 ms opens the caption popup as attachment_audio; a shorter one shows the
     * tooltip, judged by timeInMilliseconds, which only Timer ticks update.
     */
    private fun stopMediaRecording() {

        if (mRecorder != null) {
            try {
                mRecorder!!.stop()
               if(!isRecordingCanceled)
               {
                   if (timeInMilliseconds >= MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS) {
                       showAttachmentTextInput(currentFile,"attachment_audio","")
                       timeInMilliseconds=0
                   } else {
                       mToolTipsManager!!.show(mTipBuilder!!.build())
                   }
               }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } finally {
                mRecorder!!.reset()
                mRecorder = null
            }
        }
    }

    //PICK VIDEO
    private val PICK_VIDEO = 1

    //TAKE PICTURE FROM CAMERA
    private val CAPTURE_PHOTO = 3

    /**
     * Request codes must stay distinct, since onActivityResult tells the results apart by code
     * alone.
     */
    private val SELECT_DOCUMENT = 6

    private val SELECT_VCARD_CONTACT = 5

    private val REPLY_ATTACHMENT_VIEWER = 9

    private val REQUEST_CODE_MESSAGE_ATTACHMENT_VIEWER = 100

    private val REQUEST_LOCATION_SHARE = 8

    /**
     * Handles the results of the screens started for attachments, replies and location sharing
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PICK_VIDEO is handled for any RESULT_OK; the path comes from the MediaStore DATA column
        // through managedQuery, so the returned URI must point into MediaStore.
        if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            val selectedVideoUri = data!!.data
            val projection = arrayOf(MediaStore.Video.Media.DATA)
            val cursor = managedQuery(selectedVideoUri, projection, null, null, null)
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            cursor.moveToFirst()
            val videoPath = cursor.getString(column_index)
            showAttachmentTextInput(
                videoPath, "attachment_video", selectedVideoUri!!.lastPathSegment
            )
        }

        // The remaining branches share this RESULT_OK check, so a cancelled picker sends nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAPTURE_PHOTO) {
                if (imageFile != null) {
                    showAttachmentTextInput(
                        imageFile!!.path, "attachment_image", imageFile!!.name
                    )
                }
            }

            // A picked document is copied into app storage and routed by MIME type in
            // processAttachmentFile.
            if (requestCode == SELECT_DOCUMENT) {
                if (data != null && data.data != null) {
                    val uri = data.data
                    processAttachmentFile(uri)
                }
            }

            // Reads the picked contact's row, then runs separate queries for the structured name,
            // phones, emails, postal addresses, organisation, websites and nickname, each filtered
            // by the contact's _ID, and gathers them into a ContactNumberModel for
            // SelectContactDialog.
            if (requestCode == SELECT_VCARD_CONTACT) {
                val uri = data!!.data
                val cursor = contentResolver.query(uri!!, null, null, null, null)!!
                if (cursor.moveToFirst()) {
                    val contactNumberModel = ContactNumberModel()
                    var _id: String?
                    var name: String?
                    var photoURI: String?
                    var name_prefix: String = ""
                    var given_name: String = ""
                    var middle_name: String = ""
                    var family_name: String = ""
                    var name_suffix: String = ""
                    var display_name: String = ""
                    val list: ArrayList<ContactNumbers> = ArrayList<ContactNumbers>()
                    val emailAddressList: ArrayList<ContactNumbers> = ArrayList<ContactNumbers>()
                    val mUserAddressList: ArrayList<Address> = ArrayList<Address>()
                    val mWebsite: ArrayList<String> = ArrayList<String>()
                    _id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    name =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    photoURI =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI))
                    val hasNumber =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    // HAS_PHONE_NUMBER holds 1 or 0 as text; the phone query runs only for 1.
                    val hasPhoneNumber = Integer.parseInt(hasNumber)
                    Timber.tag("Contact Detail").d("Name: $name")
                    contactNumberModel.contactUri = uri.toString()
                    contactNumberModel.displayName = name
                    contactNumberModel.photoUri = photoURI
                    // The MIME type is bound as a parameter and the contact id is joined into the
                    // text, so only this contact's structured-name rows match.
                    val where =
                        ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + _id
                    val nameParams = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    val nameCur: Cursor? = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, null, where, nameParams, null
                    )
                    if (nameCur!!.moveToFirst()) {
                        given_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)) ?: ""
                        family_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)) ?: ""
                        middle_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME)) ?: ""
                        display_name =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)) ?: ""
                        name_prefix =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.PREFIX)) ?: ""
                        name_suffix =
                            nameCur.getString(nameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.SUFFIX)) ?: ""
                    }
                    Timber.tag("Contact Detail")
                        .d("$name_prefix==$given_name==$family_name==$display_name==$middle_name==$name_suffix")
                    contactNumberModel.givenName = given_name
                    contactNumberModel.familyName = family_name
                    // firstName and lastName repeat the given and family names.
                    contactNumberModel.firstName = given_name
                    contactNumberModel.middleName = middle_name
                    contactNumberModel.lastName = family_name
                    contactNumberModel.prefixName = name_prefix
                    contactNumberModel.suffixName = name_suffix
                    nameCur.close()

                    //get phone numbers for VCard
                    if (hasPhoneNumber == 1) {
                        val phones: Cursor? = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + _id, null, null
                        )
                        while (phones!!.moveToNext()) {
                            val phoneNumber: String? =
                                phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val phoneType: String? =
                                phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))
                            val contactNumbers =
                                ContactNumbers(phoneNumber, phoneType!!.toInt(), true, 0, null, null)
                            list.add(contactNumbers)
                        }
                        contactNumberModel.contactNumbers = list
                        phones.close()
                    }

                    //get email address for VCard
                    val emails: Cursor? = contentResolver.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + _id, null, null
                    )
                    while (emails!!.moveToNext()) {
                        val emailAddress =
                            emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS))
                        val emailType =
                            emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE))
                        // Emails with no type are skipped, since the type is parsed as a number.
                        if (emailType != null) {
                            val contactNumbers = ContactNumbers(
                                emailAddress,
                                emailType.toInt(),
                                true,
                                1,
                                null,
                                null
                            )
                            emailAddressList.add(contactNumbers)
                        }
                    }
                    contactNumberModel.contactEmail = emailAddressList
                    emails.close()

                    //get user address for VCard
                    val addresses: Cursor? = contentResolver.query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + _id, null, null
                    )
                    while (addresses!!.moveToNext()) {
                        val address = Address()
                        // StructuredPostal keeps street in DATA4, PO box in DATA5, neighbourhood
                        // in DATA6, city in DATA7, region in DATA8, postcode in DATA9, country in
                        // DATA10, label in DATA3 and type in DATA2; the neighbourhood becomes the
                        // vCard extended address.
                        val mAddress = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA4)
                        )
                        val mPOBox = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA5)
                        )
                        val mAddress2 = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA6)
                        )
                        val mCity = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA7)
                        )
                        val mState = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA8)
                        )
                        val mPostalCode = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA9)
                        )
                        val country = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA10)
                        )
                        val label = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA3)
                        )
                        val type = addresses.getString(
                            addresses.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.DATA2)
                        )
                        address.streetAddress = mAddress
                        address.extendedAddress = mAddress2
                        address.poBox = mPOBox
                        address.locality = mCity
                        address.region = mState
                        address.postalCode = mPostalCode
                        address.country = country
                        address.label = label
                        // DataMappings turns the numeric address type into the vCard address type
                        // added to the address.
                        address.types.add(DataMappings.getContactAddressType(type.toInt()))
                        mUserAddressList.add(address)
                    }
                    contactNumberModel.address = mUserAddressList
                    addresses.close()
                    val workWhere = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = " + _id + " AND " +
                            ContactsContract.Data.MIMETYPE + " = ?"
                    val workParams =
                        arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    val orgCur: Cursor? =
                        contentResolver.query(ContactsContract.Data.CONTENT_URI, null, workWhere, workParams, null)
                    // Only the first organisation row is used: company and department become the
                    // vCard organisation values and DATA4, the title column, the job title.
                    if (orgCur!!.moveToFirst()) {
                        val jobTitle =
                            orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DATA4))
                        val department =
                            orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.DATA5))
                        val company =
                            orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.COMPANY))
                        orgCur.getString(orgCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION))
                        val organization = Organization()
                        organization.values.add(company)
                        organization.values.add(department)
                        contactNumberModel.jobTitle = jobTitle
                        contactNumberModel.organization = organization
                    }
                    orgCur.close()

                    //get webSite for VCard
                    val websiteProjection = arrayOf(
                        ContactsContract.Data.DATA1,
                        ContactsContract.CommonDataKinds.Website.TYPE
                    )
                    // The website selection puts the MIME type in the text as a quoted literal
                    // instead of binding it.
                    val websiteSelection =
                        ContactsContract.Data.CONTACT_ID + " = " + _id + " AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'"
                    val webCur = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, websiteProjection, websiteSelection, null, null
                    )
                    while (webCur!!.moveToNext()) {
                        mWebsite.add(
                            webCur.getString(webCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Website.URL))
                        )
                    }
                    contactNumberModel.webSite = mWebsite
                    webCur.close()

                    //get nick name for VCard
                    val nickNameCur = contentResolver.query(
                        ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Nickname.CONTACT_ID + " = " + _id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = ?", arrayOf(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE), null
                    )
                    if (nickNameCur != null) {
                        if (nickNameCur.moveToFirst()) {
                            val nickName =
                                nickNameCur.getString(nickNameCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Nickname.NAME))
                            contactNumberModel.nickName = nickName
                        }
                    }
                    nickNameCur!!.close()
                    // The dialog receives the model in its arguments and hands back a VCard, which
                    // is sent through sendVCardAttachment.
                    val selectContactDialog =
                        SelectContactDialog(fun(vCard: VCard) {
                            sendVCardAttachment(vCard = vCard)
                        })
                    val bundle = Bundle()
                    bundle.putSerializable("contact_card", contactNumberModel)
                    selectContactDialog.arguments = bundle
                    selectContactDialog.show(supportFragmentManager, "contact_dialog")
                    cursor.close()
                }
            }

            //IF DATA WAS SELECTED FROM REPLY OPTION
            if (requestCode == REPLY_ATTACHMENT_VIEWER) {
                // The viewer returns a ready SendChatRequest under reply_object, which is sent
                // unchanged.
                if (data != null) {
                    if (data.getSerializableExtra("reply_object") != null) {
                        sendChat(data.getSerializableExtra("reply_object") as SendChatRequest)
                    }
                }
            }
            // The attachment viewer returns the media URI, its content type and a caption; the
            // MIME type comes from the URI's extension.
            if (requestCode == REQUEST_CODE_MESSAGE_ATTACHMENT_VIEWER) {
                val mimetype = getFileMimeType(data!!.getStringExtra("extra_media_uri"))
                if (data.getStringExtra("extra_media_content_type") != null) {
                    when (data.getStringExtra("extra_media_content_type")) {
                        "attachment_image" -> sendImageAttachment(
                            data.getStringExtra("extra_media_uri"),
                            mimetype,
                            data.getStringExtra("extra_caption_text")
                        )
                        "attachment_video" -> sendVideoAttachment(
                            data.getStringExtra("extra_media_uri"),
                            mimetype,
                            data.getStringExtra("extra_caption_text")
                        )
                        "attachment_gif" -> sendGifAttachment(
                            data.getStringExtra("extra_media_uri"),
                            mimetype,
                            data.getStringExtra("extra_caption_text")
                        )
                        "attachment_file", "attachment_audio" -> mChatPresenter!!.sendChatAttachment(
                            data.getStringExtra("extra_media_uri"),
                            null,
                            mimetype,
                            data.getStringExtra("extra_caption_text"),
                            mGroupId,
                            null,
                            null,
                            chatItem!!.id
                        )
                    }
                }
            }
            // The picked LocationItem is serialised to JSON and sent with no file and an empty
            // caption, with location in both type positions, as a reply to this thread's parent.
            if (requestCode == REQUEST_LOCATION_SHARE) {
                val locationItem: LocationItem = data!!.getSerializableExtra("result") as LocationItem
                Timber.d(locationItem.lat.toString())
                val gson = Gson()
                val jsonLoc = gson.toJson(locationItem)
                mChatPresenter!!.sendChatAttachment(
                    null, null, "location", "", mGroupId,
                    jsonLoc, "location", chatItem!!.id
                )
            }
        }
    }

    /**
     * Compresses the video into the public Movies folder on an AsyncTask and sends it with a
     * thumbnail from onPostExecute; if setting up the task throws, the presenter processes the raw
     * URI instead.
     */
    private fun sendVideoAttachment(
        rawVideoFileDir: String?,
        contentType: String?, captionText: String?
    ) {
        try {

            Timber.i("video path: %s", rawVideoFileDir)
            Timber.i("video parsed path: %s", Uri.parse(rawVideoFileDir).path)
            Timber.i("video processed path: %s", fileHelper!!.getFilePath(Uri.parse(rawVideoFileDir)))
            //OUTPUT VIDEO FILE DIRECTORY HERE
            val file = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                ).toString() + "/"
            )

            val flag = "false"
            val filePath = rawVideoFileDir
            val fileOutputPath = file.path
            val videoAttachmentTask = VideoCompressionTask(
                this,
                contentType,
                captionText,
                mGroupId
            )
            videoAttachmentTask.execute(flag, filePath, fileOutputPath)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            val rawVideoUri = Uri.parse(rawVideoFileDir)
            mChatPresenter!!.getProcessedVideoUri(
                rawVideoUri,
                captionText,
                mGroupId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            val rawVideoUri = Uri.parse(rawVideoFileDir)
            mChatPresenter!!.getProcessedVideoUri(
                rawVideoUri,
                captionText,
                mGroupId
            )
        }

    }

    /**
     * Serialises the card as vCard 4.0 text and sends it as the attachment value, with
     * text/x-vcard as its type and no file.
     */
    private fun sendVCardAttachment(vCard: VCard) {
        val vcard_string = Ezvcard.write(vCard).version(VCardVersion.V4_0).go()
        mChatPresenter!!.sendChatAttachment(
            null,
            null,
            "text/x-vcard",
            "",
            mGroupId,
            vcard_string,
            "text/x-vcard",
            chatItem!!.id
        )
    }

    /**
     * Logs the display name of a non-null URI and resolves it to a file through the helper kit's
     * FileUtils.
     */
    private fun processFile(uri: Uri?) {
        if (uri == null || uri.path == null) {
            return
        }
        if (!TextUtils.isEmpty(File(uri.toString()).name)) {
            Timber.d(getFileName(uri))
        }
        //FIND PATH OF THE FILE
        za.co.immedia.helperkit.helper.FileUtils.getFile(this, uri).absolutePath
    }

    /**
     * Copies the picked content to storage and opens the caption input for its type;
     * files of 20 MB or more are rejected.
     */
    private fun processAttachmentFile(uri: Uri?) {
        if (uri == null) {
            return
        }
        val file = FileUtils.writeContentToStorage(
            uri, this
        )
        if (file != null) {
            if (file.exists()) {
                Timber.d("File exist at %s", file.absolutePath)
                val filePath = file.absolutePath
                val filename = file.name
                val contentType = za.co.immedia.helperkit.helper.FileUtils.getMimeType(file)
                Timber.d("File content type is %s", contentType)
                // The size is compared in MiB, e.g. 20971520 bytes is exactly 20.0 and is
                // rejected, while 20971519 bytes passes.
                if (file.length() / (1024.0 * 1024.0) >= 20) {
                    val str_upload_error_message = resources.getString(R.string.upload_error_message)
                    showAttachmentErrorDialog(str_upload_error_message)
                } else if (contentType != null) {
                    // JPEG and PNG go to attachment_image, GIF to attachment_gif and MP4 to
                    // attachment_video; anything else, other image types included, is sent as
                    // attachment_file.
                    when (contentType) {
                        "image/jpeg", "image/png" ->
                            showAttachmentTextInput(filePath, "attachment_image", filename)
                        "image/gif" ->
                            showAttachmentTextInput(filePath, "attachment_gif", filename)
                        "video/mp4" ->
                            showAttachmentTextInput(filePath, "attachment_video", filename)
                        else ->
                            showAttachmentTextInput(filePath, "attachment_file", filename)
                    }
                }
            } else {
                Timber.d("File not exist")
            }
        }
    }

    /**
     * Opens the caption popup; its sendAttachment callback routes by content type to the matching
     * sender, with the MIME type worked out from the file's extension.
     */
    private fun showAttachmentTextInput(
        attachmentValue: String,
        contentType: String,
        fileName: String?
    ) {
        AttachmentPopUp(
            false,
            this,
            attachmentValue,
            contentType,
            fileName,
            null,
            object : AttachmentPopUp.DialogListener {
                override fun sendAttachment(
                    message: String,
                    contentType: String?,
                    mediaContent: String?
                ) {
                    val mimeType = getFileMimeType(mediaContent)
                    when (contentType) {
                        "attachment_image" -> sendImageAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                        "attachment_video" -> sendVideoAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                        "attachment_gif" -> sendGifAttachment(mediaContent, mimeType, message)
                        "attachment_audio", "attachment_file" -> {
                            mChatPresenter!!.sendChatAttachment(
                                mediaContent,
                                null,
                                mimeType,
                                message,
                                mGroupId,
                                null,
                                null,
                                chatItem!!.id
                            )
                        }
                    }
                }

                override fun sendReply(sendChatRequest: SendChatRequest) {
                    // do nothing
                }
            }).show()
    }

    private fun sendGifAttachment(
        rawGifFileDir: String?,
        contentType: String?,
        captionText: String?
    ) {
        // Resolved file path; the fallbacks below use it once it is known
        var gifPath = rawGifFileDir
        try {
            Timber.i("gif path: %s", rawGifFileDir)
            Timber.i("gif parsed path: %s", Uri.parse(rawGifFileDir).path)
            Timber.i("gif processed path: %s", fileHelper!!.getFilePath(Uri.parse(rawGifFileDir)))
            // Falls back to the raw value when the helper resolves no path.
            gifPath = fileHelper!!.getFilePath(Uri.parse(rawGifFileDir)) ?: rawGifFileDir
            mChatPresenter!!.sendChatAttachment(
                gifPath,
                null,
                contentType,
                captionText,
                mGroupId,
                null,
                null,
                chatItem!!.id
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Video IllegalStateException: %s", e.message)
            // Both failure paths hand the gif to the presenter's video processing, using the path
            // resolved so far.
            mChatPresenter!!.getProcessedVideoUri(Uri.parse(gifPath), captionText, mGroupId)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Video Exception: %s", e.message)
            mChatPresenter!!.getProcessedVideoUri(Uri.parse(gifPath), captionText, mGroupId)
        }
    }

    /**
     * Compresses the image with Utils.compressImage and sends the result; any failure hands the
     * original URI to the presenter's image processing instead.
     */
    private fun sendImageAttachment(
        imageUri: String?,
        contentType: String?,
        captionText: String?
    ) {
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            Timber.i("image path: %s", imageUri)
            val imagePath = Utils.compressImage(imageUri, this)
            mChatPresenter!!.sendChatAttachment(
                imagePath,
                null, contentType, captionText,
                mGroupId,
                null,
                null, chatItem!!.id
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Timber.i("Send Image IllegalStateException: %s", e.message)
            mChatPresenter!!.getProcessedImageUri(imageUri, captionText, mGroupId)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.i("Send Image Exception: %s", e.message)
            mChatPresenter!!.getProcessedImageUri(imageUri, captionText, mGroupId)
        }
    }

    /**
     * Takes the text after the last dot and looks it up, e.g. /a/b/clip.mp4 gives mp4 and then
     * video/mp4; a path with no dot uses the whole path and yields null, and a null path returns
     * an empty string.
     */
    private fun getFileMimeType(filePath: String?): String? {
        return try {
            val extension = filePath!!.substring(filePath.lastIndexOf(".") + 1)
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension)
        } catch (e: NullPointerException) {
            FileLog.e(e)
            ""
        }
    }

    /**
     * For content URIs it uses the DISPLAY_NAME column, else the file name from column 1;
     * otherwise, or when that gives nothing, it takes the last segment of the URI path, e.g.
     * /docs/report.pdf gives report.pdf.
     */
    private fun getFileName(uri: Uri?): String? {
        var result: String? = null
        if (uri != null) {
            if (uri.scheme == "content") {
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    result = if (cursor != null && cursor.moveToFirst()) {
                        val index: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (!TextUtils.isEmpty(cursor.getString(index))) {
                            cursor.getString(index)
                        } else {
                            try {
                                File(cursor.getString(1)).name
                            } catch (e: Exception) {
                                null
                            }
                        }
                    } else {
                        null
                    }
                }
            }
            if (result == null) {
                result = uri.path
                val cut: Int = result?.lastIndexOf('/') ?: -1
                if (cut != -1) {
                    result = result?.substring(cut + 1)
                }
            }
        }
        return result
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; only the OK button closes it.
     */
    private fun showAttachmentErrorDialog(message: String) {
        CustomDialog.newBuilder(this)
            .setTitle(R.string.upload_error_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.okay) { dialog -> dialog.dismiss() }
            .show()
    }

    override fun navigateToLoginScreen() {

    }

    override fun onStreamPlay(chatItem: ChatItemResponse) {
    }

    override fun showInputDialog(
        title: String,
        message: String,
        ok_listener: DialogInterface.OnClickListener,
        positive_text: String,
        view: View
    ) {

    }

    override fun stopAudioMessage(chatItem: ChatItemResponse) {
    }

    override fun showLoadingIndicator() {
    }

    override fun hideLoadingIndicator() {
    }

    override fun showToast(message: String, length: Int) {
    }

    override fun showErrorMessage(throwable: Throwable) {
    }

    override fun showMessage(
        title: String,
        message: String,
        ok_listener: DialogInterface.OnClickListener,
        positive_text: String
    ) {
    }

    override fun showMessage(
        title: String,
        message: String,
        ok_listener: DialogInterface.OnClickListener,
        cancel_listener: DialogInterface.OnClickListener,
        positive_text: String,
        negative_text: String
    ) {
    }

    override fun showMessage(title: String, message: String) {
    }

    override fun transitionTo(toClass: Class<*>?, extras: Bundle?, requestCode: Int, finish: Boolean) {
    }

    override fun startActionIntent(intent: Intent, title: String?) {

    }

    override fun showRegisterPrompt() {
    }

    override fun finishActivity() {
    }

    override fun setChatMessageText(messageText: String) {

    }

    override fun showHideChatCampaign(chatCampaign: ChatCampaign) {
    }

    override fun setChatUserProfile(chatUserProfile: ChatUserProfile) {
    }

    override fun removeSharedExtra() {

    }

    /**
     * Clears both lists and fetches page "0" from the server again, without the cached pass
     * initView makes first.
     */
    override fun refreshChat() {
        mChatItems.clear()
        mChatAdapter?.clearChatItems()
        getThreadChatList(chatItem)
    }

    override fun onThreadReplyClick(chatItem: ChatItemResponse) {
    }

    // Updates the elapsed time shown in the timer text view
    inner class MyTimerTask : TimerTask() {
        /**
         * Runs on the Timer thread: works out the elapsed time from startTime, formats it as mm:ss
         * with minutes wrapped at 60 and posts the text to the UI thread, e.g. 65000 ms gives
         * 01:05 and 3725000 ms gives 02:05.
         */
        override fun run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + timeInMilliseconds

            val elapsedText = String.format(Locale.ENGLISH,"%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(updatedTime) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(updatedTime)
                ),
                TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                )
            )

            // timerText is only printed through println, which Android sends to logcat.
            val timerText =
                (TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                )).toString() + " hms " + elapsedText

            println(timerText)

            runOnUiThread {
                try {
                    binding!!.idTimerTextView.text = elapsedText
                } catch (e: Exception) {
                    genericError()
                }
            }
        }
    }

    /**
     * Is not an inner class, so it reaches the activity only through contextReference; it
     * compresses params[1] into the folder params[2] with SiliCompressor, then onPostExecute stops
     * loading, makes a full-screen thumbnail, saves it and sends both paths. A null result or null
     * thumbnail sends nothing.
     */
    private class VideoCompressionTask(
        private val contextReference: ChatThreadActivity?,
        private val contentType: String?,
        private val captionText: String?,
        private val mGroupId: String?
    ) :
        AsyncTask<String, String, String>() {
        /**
         * Only URISyntaxException is caught; it gives a null path, which onPostExecute turns into
         * an early return.
         */
        override fun doInBackground(vararg params: String?): String? {
            contextReference?.let {
                return try {
                    SiliCompressor.with(it).compressVideo(params[1], params[2])
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                    null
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

                val bitmap: Bitmap? = ThumbnailUtils.createVideoThumbnail(compressedFilePath ?: return, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
                if (bitmap != null) {
                    val file = contextReference.fileHelper!!.saveBitmap(bitmap)

                    contextReference.mChatPresenter!!.sendChatAttachment(
                        compressedFilePath,
                        file.absolutePath,
                        contentType,
                        captionText,
                        mGroupId,
                        null,
                        null,
                        contextReference.chatItem!!.id
                    )
                }
            }
        }
    }

    /*
     * Touch handling for the voice note record button: starts recording on press,
     * stops it on release, and cancels it when the button is dragged far enough left.
     */
    inner class VoiceNoteRecordTouchListener : View.OnTouchListener {
        /**
         * Horizontal travel, in pixels from the first MOVE point, that a drag must exceed before
         * the button follows it.
         */
        private val minDistance = 100
        /**
         * Set on the first MOVE and not reset within an instance, so upX1 and upY1 keep that first
         * point until stopRecording installs a new listener.
         */
        private var isTouchCaptured = false
        var dx = 0f

        private var upX2 = 0f
        private var upY2 = 0f
        private var upX1 = 0f
        private var upY1 = 0f
        /**
         * Returns true for every action, so the button consumes the whole gesture.
         */
        override fun onTouch(view: View, ev: MotionEvent): Boolean {
            val action = ev.actionMasked
            cancelAudioButtonRecordPulseAnimation()

            when (action) {
                ACTION_DOWN -> {
                    // A press dismisses the tooltip; without the audio permission it only launches
                    // the request, and the later ACTION_UP does nothing because its own permission
                    // check fails.
                    mToolTipsManager!!.findAndDismiss(binding!!.idAndroidButtonRecord)
                    if (!PermissionUtils.isGranted(this@ChatThreadActivity as Context, permission.RECORD_AUDIO))
                        multiplePermissionLauncher.launch(VOICE_PERMISSIONS_ARRAY)
                    else {

                        // The adapter's items are reset before recording starts.
                        mChatAdapter!!.resetAllItems()

                        dx = view.x - ev.x
                        binding!!.activityChatMessageEditText.visibility = GONE
                        binding!!.idCameraChatButton.visibility = GONE
                        binding!!.attachButton.visibility = GONE
                        binding!!.idPodcastRecorderContainer.visibility = VISIBLE
                        val params: RelativeLayout.LayoutParams =
                            binding!!.idRecordingCancelChevron.layoutParams as RelativeLayout.LayoutParams
                        params.rightMargin = 0
                        binding!!.idRecordingCancelChevron.layoutParams = params
                        binding!!.idRecordingCancelChevron.alpha = 1.0f
                        binding!!.idCancel1.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancel2.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancelText.animate().alpha(1.0f).setDuration(2000).start()
                        binding!!.idAndroidButtonRecord.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        view.animate().scaleXBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        view.animate().scaleYBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        isRecordingCanceled = false

                        // A sticky event with message 1 marks the start of recording; ACTION_UP
                        // posts 2.
                        EventBus.getDefault().postSticky(MessageEvent().apply { message = 1 })

                        startRecording()
                    }
                }
                ACTION_UP -> {
                    // Stopping needs the permission too, matching the check on press.
                    if (rxPermissions!!.isGranted(permission.RECORD_AUDIO)) {
                        stopRecording()
                        EventBus.getDefault().postSticky(MessageEvent().apply { message = 2 })
                        snapButtonToHome(view)
                    }
                }
                // Cancel stops and snaps the button back, then runs the same drag tracking as MOVE
                // with the cancel event's coordinates.
                ACTION_CANCEL -> {
                    stopRecording()
                    snapButtonToHome(view)
                    // capture the first touch point, then track horizontal drags
                    if (!isTouchCaptured) {
                        upX1 = ev.x
                        upY1 = ev.y
                        isTouchCaptured = true
                        true
                    } else {
                        upX2 = ev.x
                        upY2 = ev.y
                        val deltaX = upX1 - upX2
                        val deltaY = upY1 - upY2
                        when {
                            // horizontal swipe
                            abs(deltaX) > abs(deltaY) -> {

                                if (abs(deltaX) > minDistance) {
                                    when {
                                        // left to right swipe
                                        deltaX < 0 -> {
                                            true
                                        }
                                        // right to left swipe
                                        deltaX > 0 -> {
                                            // The button's x follows the finger, and the chevron
                                            // stays just to its left.
                                            view.animate().x(ev.rawX + deltaX).setDuration(0).start()
                                            binding!!.idRecordingCancelChevron.x =
                                                view.x - binding!!.idRecordingCancelChevron.width
                                            if (DisplayUtil.dpToPx(200.0f) > view.x) {
                                                isRecordingCanceled = true
                                                releaseDownMotionEvent(binding!!.idAndroidButtonRecord)
                                                cancelMediaRecording(currentFile)
                                            }
                                            true
                                        }
                                        else -> false
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                            else -> false
                        }
                    }
                }
                // Right-to-left drags beyond 100 px move the button; once its x drops below
                // DisplayUtil.dpToPx(200f) the recording is cancelled, its file deleted and a
                // synthetic ACTION_UP ends the gesture, e.g. if that value is 600, an x of 590
                // cancels.
                ACTION_MOVE -> // capture the first touch point, then track horizontal drags
                    if (!isTouchCaptured) {
                        upX1 = ev.x
                        upY1 = ev.y
                        isTouchCaptured = true
                        true
                    } else {
                        upX2 = ev.x
                        upY2 = ev.y
                        val deltaX = upX1 - upX2
                        val deltaY = upY1 - upY2
                        when {
                            // horizontal swipe
                            abs(deltaX) > abs(deltaY) -> {

                                if (abs(deltaX) > minDistance) {
                                    when {
                                        // left to right swipe
                                        deltaX < 0 -> {
                                            true
                                        }
                                        // right to left swipe
                                        deltaX > 0 -> {
                                            view.animate().x(ev.rawX + deltaX).setDuration(0).start()
                                            binding!!.idRecordingCancelChevron.x =
                                                view.x - binding!!.idRecordingCancelChevron.width
                                            if (DisplayUtil.dpToPx(200.0f) > view.x) {
                                                isRecordingCanceled = true
                                                releaseDownMotionEvent(binding!!.idAndroidButtonRecord)
                                                cancelMediaRecording(currentFile)
                                            }
                                            true
                                        }
                                        else -> false
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                            else -> false
                        }
                    }
            }
            return true
        }

    }

    companion object {
        private val FILE_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        private const val VOICE_PERMISSIONS_ALL = 21
        /**
         * The voice note request asks only for RECORD_AUDIO, so its result map has just that key.
         */
        private val VOICE_PERMISSIONS_ARRAY = arrayOf(Manifest.permission.RECORD_AUDIO)
        private const val CAMERA_PERMISSIONS_ALL = 22
        /**
         * The camera request includes WRITE_EXTERNAL_STORAGE, but the launcher callback decides
         * only from CAMERA and RECORD_AUDIO.
         */
        private val CAMERA_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        private val CONTACTS_PERMISSION_ARRAY = arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )
        private const val CONTACTS_PERMISSIONS_ALL = 23
        private val LOCATION_PERMISSIONS_ARRAY = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        private const val LOCATION_PERMISSIONS_ALL = 23
        /**
         * Voice notes judged shorter than this many milliseconds are not sent, and the record
         * tooltip is shown instead.
         */
        private const val MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS = 1000
        /**
         * Extension for recording files, matching the AAC_ADTS output format set in
         * startMediaRecording.
         */
        private const val AUDIO_FORMAT = "aac"

        /**
         * Opens ItemThreadParentBottomSheet for the message with the activity's image URL list;
         * isCancelable false stops back and outside taps from closing it.
         */
        private fun openUsernameSheetA(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            attachmentType: String,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                attachmentType
            ).apply {
                isCancelable = false
            }

            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

        /**
         * Same sheet and settings as openUsernameSheetA.
         */
        private fun openUsernameSheetB(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            attachmentType: String,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                attachmentType
            ).apply {
                isCancelable = false
            }

            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

        /**
         * Same sheet and settings as openUsernameSheetA.
         */
        private fun openUsernameSheetC(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            attachmentType: String,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                attachmentType
            ).apply {
                isCancelable = false
            }

            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

        /**
         * Same sheet as the username sheets, with the attachment type fixed to text.
         */
        private fun openTextSheet(
            response: ChatItemResponse,
            activity: ChatThreadActivity,
            view: View
        ) {
            val messageBottomSheet = ItemThreadParentBottomSheet.newInstance(
                response.sender.username,
                response.message,
                activity.getImageUriList(),
                response.direction,
                response.updatedAt,
                response,
                "text"
            ).apply {
                isCancelable = false
            }
            messageBottomSheet.show(
                activity.supportFragmentManager,
                messageBottomSheet.tag
            )
        }

    /**
     * Key under which ForwardActivity receives the forwarded message's group id.
     */
    const val EXTRA_CHAT_PARENT_ID = "extra_chat_parent_id"

    /**
     * Reactions are kept as U+ code strings; sendReactionToast turns them into characters by
     * parsing the hex after U+.
     */
    private const val UTF_THUMBS_UP = "U+1F44D"
    private const val UTF_THUMBS_DOWN = "U+1F44E"
    private const val UTF_RED_HEART = "U+2764"
    private const val UTF_TEARS_OF_JOY = "U+1F602"
    private const val UTF_OPEN_MOUTH = "U+1F632"
    private const val UTF_CRYING_FACE = "U+1F622"
    private const val UTF_ANGRY_FACE = "U+1F620"
    }
}
