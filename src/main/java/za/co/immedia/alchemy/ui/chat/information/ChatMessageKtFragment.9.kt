package za.co.immedia.alchemy.ui.chat.information

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.MediaRecorder
import android.os.Build
import android.os.SystemClock
import android.os.Vibrator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.io.File
import java.io.IOException
import java.util.Timer
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.attachmentpopup.AttachmentPopUp
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.utils.FileLog
import za.co.immedia.alchemy.widgets.CustomImageOverlayView
import za.co.immedia.helperkit.utils.NetworkUtils

class ChatMessageKtFragment : BaseFragment(), ChatView,
    ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener,
    ReactionAdapterK.ReactionSelectedListener {

    private var mWebSocketServiceIntent: Intent? = null

    private var mIsWebSocketServiceBound = false
    private var mWebSocketService: WebSocketService? = null

    var mChatAdapter: ChatAdapterK? = null
    var mGroupId: String? = null
    var mGroupType: String? = ""
    private var mRecorder: MediaRecorder? = null

    private lateinit var mWebSocketServiceConnection: ServiceConnection
    private lateinit var mPlaybackProgressBroadcastReceiver: BroadcastReceiver
    private lateinit var mWebSocketChatMessageReceivedBroadcastReceiver: BroadcastReceiver
    private lateinit var socketConnectionBroadcastReceiver: BroadcastReceiver


    private var isRecordingCanceled = false
    private var currentFile: String? = null
    private var timer: Timer? = null
    private var startTime = 0L
    private var timeInMilliseconds :Long = 0

    private var binding: FragmentChatBinding? = null
    private var mToolTipsManager: ToolTipsManager? = null
    private var mTipBuilder: ToolTip.Builder? = null

    private var beepAnimatorSet: AnimatorSet? = null
    private var activity: Activity? = null

    private fun stopRecordingTimer() {
        timer?.let {
            // A cancelled Timer cannot schedule new tasks, so each recording needs a new Timer.
            // The label below is reset even when no timer exists.
            startTime = 0
            it.cancel()
        }
        binding!!.idTimerTextView.setText(R.string.default_start_time)
    }

    private fun startStopRecordingAnimation(isStart: Boolean) {
        if (isStart) {
            // A single AnimatorSet is kept per fragment. Later starts resume the paused set
            // instead of building a new one.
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
                // This animates alpha to the 0.5 that fadeToVisible ends on, so it holds the image
                // at half opacity.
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

    private fun vibrate() {
        try {
            // Any failure while vibrating is caught so it never interrupts the caller.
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
        mWebSocketService?.sendMessageAccessToken()


    }



    override fun onResume() {
        super.onResume()

        // Start and bind to the Web Socket service
        if (mWebSocketServiceIntent == null && !mIsWebSocketServiceBound && NetworkUtils.isOnline(requireActivity())) {
            mWebSocketServiceIntent = Intent(
                activity,
                WebSocketService::class.java
            )

            // bindService reports whether the bind started. onDestroy unbinds only when this is
            // true.
            mIsWebSocketServiceBound = requireActivity().bindService(
                mWebSocketServiceIntent!!,
                mWebSocketServiceConnection,
                Context.BIND_AUTO_CREATE
            )


        }


        // Registration is split because the overload that takes RECEIVER_NOT_EXPORTED exists only
        // from API 33. With that flag, these receivers get broadcasts only from this app.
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
        // A draft is restored only when it is non-empty. The edit text is enabled first so the
        // restored text can be edited.
        if (!TextUtils.isEmpty(messageText)) {

            binding?.activityChatMessageEditText?.isEnabled = true
            setChatMessageText(messageText)
        }

        startSocketIfEnded()



    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(mPlaybackProgressBroadcastReceiver)
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so these two calls are guarded.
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
        // The match is case-sensitive. Only "ThreadChatGroup" passes true as the second
        // stopAudioPlayer argument.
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

        // The text is saved on every pause, even when empty, so it replaces any earlier draft for
        // this group.
        mSettingsHelper?.let {
           it.setLastTypedText(mGroupId, messageText)
        }

    }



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
                // This receiver is normally already unregistered in onPause, so this call usually
                // throws and the exception is caught.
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

    private fun startMediaRecording(): String {
        val voiceRecordingFileName = getNewVoiceNoteRecordingFilePath()

        mRecorder = MediaRecorder()
        mRecorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS) // this format AAC_ADTS used with 'audio/aac' mime type
            setOutputFile(voiceRecordingFileName)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            // At 64,000 bits per second, one second of mono audio is about 8 KB, so a one-minute
            // note is roughly 480 KB.
            setAudioSamplingRate(48000)
            setAudioEncodingBitRate(64_000)

            try {
                prepare()
            } catch (e: IOException) {
                FileLog.e("prepare() failed");
                // The caller gets the same path whether or not recording started.
                return voiceRecordingFileName
            }
            try {
                start()
            }catch (e: Exception) {
                FileLog.e("Unable to start recorder", e)
            }
        }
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
                    // Recordings shorter than one second are not offered for sending; for example,
                    // 999 ms shows the tooltip instead of the dialog.
                    if (timeInMilliseconds>=1000L) {
                        showAttachmentTextInput(currentFile, "attachment_audio", "")


                        // The duration is cleared only on the send path, so a short recording
                        // leaves its value in place.
                        timeInMilliseconds = 0
                    }else {
                        mToolTipsManager?.show(mTipBuilder?.build())
                    }
                }
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            } finally {
                // The recorder is reset and dropped even when stop() throws, so the next recording
                // always builds a fresh MediaRecorder.
                mRecorder?.reset()
                mRecorder = null
            }

        }
    }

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
                    // The MIME type comes from the media path. A contentType not listed below
                    // sends nothing.
                    val mimeType = getFileMimeType(mediaContent)

                    when (contentType) {

                        "attachment_image" -> sendImageAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )

                        "attachment_gif" -> sendGifAttachment(
                            mediaContent,
                            mimeType,
                            message
                        )
                        "attachment_video" -> sendVideoAttachment(
                            mediaContent,
                            mimeType,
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

                // Attachment dialogs do not send replies.
                override fun sendReply(sendChatRequest: SendChatRequest) {

                }

            }


        )
        dialog.show()
    }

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

                // Reply dialogs do not send attachments.
                override fun sendAttachment(message: String, contentType: String?, mediaContent: String?) {

                }

            }

        )
        dialog.show()
    }

    private fun cancelMediaRecording(fileName: String) {
        // Stopping comes before the delete so the recorder is done writing the file.
        // stopMediaRecording still offers the send dialog unless isRecordingCanceled is already
        // set.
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

    private fun getNewVoiceNoteRecordingFilePath(): String {

        // getExternalFilesDir returns null when shared storage is unavailable, which makes this
        // line throw.
        val storageDir: File =
            File(applicationContext.getExternalFilesDir("Voice Notes")!!.path)

        // Create the storage directory if it does not exist
        storageDir.let { file ->
            if (!file.exists() || !file.isDirectory) {
                file.mkdirs()
            }
        }
        // Files are named by the current time in milliseconds plus ".aac" inside the "Voice Notes"
        // directory.
        return "${System.currentTimeMillis()}.aac"
            .let { fileName ->
                File(storageDir, fileName).absolutePath
            }
    }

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
        // The view stays disabled for 500 ms to block repeated presses.
        v.isEnabled = false

        // Re-enable the view after 500 ms.
        v.postDelayed(
            {
                v.isEnabled = true
            },
            500L
        )
    }



}
