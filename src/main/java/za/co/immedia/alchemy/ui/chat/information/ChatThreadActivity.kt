package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.nguyencse.URLEmbeddedTask
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.io.File
import java.util.ArrayList
import java.util.Timer
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.databinding.LayoutBottomSheetUserProfileBinding
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.LocationItem
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.utils.permissions.PermissionUtils

class ChatThreadActivity : BaseActivity(), ChatThreadView,
        ChatThreadAdapter.ChatInteractionInterface,
        ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback,
        Player.Listener {

    private var mTipBuilder: ToolTip.Builder? = null

    private var binding: ActivityChatThreadBinding? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    private var userProfileSheet: LayoutBottomSheetUserProfileBinding? = null
    private var userProfileUsername: String? = null

    private var mIsWebSocketServiceBound: Boolean = false
    private var mWebSocketService: WebSocketService? = null

    private val mReadOnly: Boolean = true
    private var mToolTipsManager: ToolTipsManager? = null
    private var mWebSocketServiceIntent: Intent? = null

    private var isCollapsed = true

    /**
     * location map
     */
    var map: GoogleMap? = null
    var locationItem: LocationItem? = null
    private var latLng: LatLng? = null
    var mFusedLocationClient: FusedLocationProviderClient? = null
    private var lastViewDate = ""

    /**
     * Chat items of this thread
     */
    private var mChatItems: List<ChatItemResponse> = ArrayList()
    private var mChatAdapter: ChatThreadAdapter? = null
    private var dbLastDate: Long = 0
    private val limit = 20

    private var isLoading: Boolean = false
    private var nextPageNo: String = ""
    private var previousPageNo: String = ""
    private var showScrollToDown = false

    private var lastCompletelyVisibleItemPosition: Int = 0
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val mHandlerLoading = Handler()
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null
    @Inject
    lateinit var mChatPresenter: ChatThreadPresenter

    private var isShowingScrollUp = false
    private var isShowingScrollDown = false

    private var mGroupId: String? = null
    private var chatItem: ChatItemResponse? = null
    private var mChatID: String? = null

    private var mGroupType: String? = null

    private var shouldUpdateThread: Boolean = false

    private var isRecordingCanceled: Boolean = false
    private var mRecorder: MediaRecorder? = null
    private var mButtonRecordScaleDownAnimator: ObjectAnimator? = null
    private var timer: Timer? = null
    private var imageFile: File? = null
    @Inject
    lateinit var mCompositeSubscription: CompositeSubscription
    @Inject
    lateinit var fileHelper: FileHelper

    var beepAnimatorSet: AnimatorSet? = null

    private val mWebSocketServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // This cast requires the bound service to return a WebSocketServiceBinder. Any other
            // binder throws ClassCastException.
            val binder = service as WebSocketService.WebSocketServiceBinder
            mWebSocketService = binder.getService()
            // The socket is reconnected before the access token is sent, so the token goes over a
            // live connection.
            startSocketIfEnded()
            sendAccessTokenOverWebSocket()
        }
        // The service reference and the bound flag are reset together, so later calls see the
        // service as unavailable.
        override fun onServiceDisconnected(name: ComponentName) {
            mWebSocketService = null
            mIsWebSocketServiceBound = false
        }
    }
    private val mWebSocketChatMessageReceivedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Only chat-message broadcasts are handled, and the action is compared ignoring case.
            // Every other action reaching this receiver is dropped.
            if (!TextUtils.isEmpty(action) && action.equals(
                    "com.zalralor.app_104895.service.WebSocketService.action.CHAT_MESSAGE_RECEIVED",
                    ignoreCase = true
                )
            ) {
                val message = intent.getStringExtra(
                    "com.zalralor.app_104895.service.WebSocketService.extra.CHAT_MESSAGE_RESPONSE"
                )
                FileLog.d("WEB_SOCKET_CHAT", message)
                val chatItemNetworkResponse = Gson().fromJson(
                    message, ChatItemResponse::class.java
                )

                //Check if the socket message is for this thread only
                if (this@ChatThreadActivity.mGroupId != null || chatItemNetworkResponse.groupId != null) {
                    // A message is accepted only if it belongs to this thread. Its group must
                    // match ours and its type must be "ThreadChatGroup". Its parent message must
                    // sit in the same group and have the id of the chat item this thread was
                    // opened for. Any other message returns here, before the presenter sees it.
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

                // The presenter receives the message before the new-message button is shown, so
                // the list update comes first.
                mChatPresenter.updateReceivedChatMessages(chatItemNetworkResponse)

                binding?.fabNewIncoming?.visibility = View.VISIBLE
                binding?.fabNewIncoming?.extend()
                // The button expands to show its label, then shrinks back after 2000 ms (2
                // seconds).
                Handler().postDelayed({

                    binding!!.fabNewIncoming.shrink()
                }, 2000)
            }
        }
    }

    /**
     * This does nothing while no service is connected, and it reconnects only when the socket
     * reports it is down.
     */
    private fun startSocketIfEnded() {

        if (mWebSocketService != null) {
            if (!mWebSocketService!!.isSocketConnected()) {
                mWebSocketService!!.reConnectSocket()
            }
        }
    }

    private var rxPermissions: RxPermissions? = null


    private fun sendAccessTokenOverWebSocket() {
        if (mWebSocketService != null) {
            mWebSocketService!!.sendMessageAccessToken()
        }
    }
    private var simpleExoplayer: ExoPlayer? = null
    private var playbackPosition: Long = 0
    private var mediaDataSourceFactory: DataSource.Factory? = null
    var timeSwapBuff: Long = 0L
    var timeInMilliseconds: Long = 0L
    var updatedTime: Long = 0L
    private var urlEmbeddedTask: URLEmbeddedTask? = null

    private val socketConnectionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (!TextUtils.isEmpty(action) && action ==
                "com.zalralor.app_104895.service.WebSocketService.action.CONNECTION_STATUS") {

                //This block handles retries if a user loses socket connection
                val mIsConnected = intent.getBooleanExtra(
                    "com.zalralor.app_104895.service.WebSocketService.extra.CONNECTION_STATUS", false
                )
                // A missing status extra reads as false, so it is treated as a lost connection and
                // triggers a reconnect.
                if (!mIsConnected) {
                    startSocketIfEnded()
                }
            }
        }
    }

    var currentFile: String? = null
    /**
     * The result map is checked in a fixed order, and the first matching rule returns. A
     * permission that was not part of the request is absent from the map, so its lookups give null
     * and match neither true nor false.
     */
    private val multiplePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionMap ->

        if (permissionMap[Manifest.permission.READ_EXTERNAL_STORAGE] == true) {
            // Storage granted opens a chooser for any file type, with request code 6.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(
                Intent.createChooser(
                    intent, resources.getString(R.string.file_selection_text)
                ), 6
            )
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.READ_EXTERNAL_STORAGE] == false) {
            //If asked again check if permissions now exist, otherwise keep asking
            ActivityCompat.requestPermissions(
                this@ChatThreadActivity,
                ChatMessageKtFragment.FILE_PERMISSIONS_ARRAY, 20
            )
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.READ_CONTACTS] == true) {

            //Start Contacts intent and select a contact
            val contactIntent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
            )
            // Contacts granted opens the contact picker, with request code 5.
            this@ChatThreadActivity.startActivityForResult(
                contactIntent, 5
            )
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.READ_CONTACTS] == false) {
            //Show a message that this permission is required.

            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }

        // The attachment sheet needs both camera and audio. A camera grant without audio falls
        // through to the denial checks below.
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
        // An audio-only grant needs no follow-up here.
        if (permissionMap[Manifest.permission.RECORD_AUDIO] == true) {
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.RECORD_AUDIO] == false) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }

        if (permissionMap[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            // The fused location client is created only after the grant, just before the first
            // location request.
            mFusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this@ChatThreadActivity)
            getLocation()
        } else if (permissionMap[Manifest.permission.ACCESS_FINE_LOCATION] == false) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
            return@registerForActivityResult
        }
        // This catches any denial left in the map after the location checks.
        if (permissionMap.containsValue(false)) {
            PermissionUtils.showDialog(this@ChatThreadActivity)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle after super discards everything the framework saved, including view
        // and fragment state. A recreated activity therefore starts without restored state.
        outState.clear()
    }


    private var playingPosition = -2
    private var startTime: Long = 0
    private val updateSeekBar = 500
    /**
     * Messages posted here run on the main thread and are delivered to this activity's
     * handleMessage.
     */
    var uiUpdateHandler: Handler = Handler(Looper.getMainLooper(), this)

    var message : MessageEvent = MessageEvent()
    private val updateStreamSeekBar = 600

    private val attachmentsList: ArrayList<Attachment> = ArrayList()

    private var mediaPlayer: MediaPlayer? = null


    companion object {
        /**
         * Both storage permissions are kept in one array so they can be requested together.
         */
        private val FILE_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        private const val VOICE_PERMISSIONS_ALL = 21
        private val VOICE_PERMISSIONS_ARRAY = arrayOf(Manifest.permission.RECORD_AUDIO)
        private const val CAMERA_PERMISSIONS_ALL = 22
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
        private const val MINIMUM_RECORDING_LENGTH_IN_MILLISECONDS = 1000
        private const val AUDIO_FORMAT = "aac"
    }
}
