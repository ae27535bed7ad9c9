package za.co.immedia.alchemy.ui.chat.information

import android.Manifest.permission
import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tomergoldst.tooltips.ToolTipsManager
import org.greenrobot.eventbus.EventBus
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.utils.ui.DisplayUtil
import kotlin.math.abs

class ChatThreadActivity : BaseActivity(), ChatThreadView, ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener, Handler.Callback, OnMapReadyCallback,
    Player.Listener {

    companion object {
        /**
         * Kept as an array because multiplePermissionLauncher takes an array of permissions.
         */
        private val VOICE_PERMISSIONS_ARRAY = arrayOf<String>(permission.RECORD_AUDIO)
    }

    private var binding: ActivityChatThreadBinding? = null

    private var mToolTipsManager: ToolTipsManager? = null
    private var rxPermissions: RxPermissions? = null
    private var isRecordingCanceled = false
    var mChatAdapter: ChatThreadAdapter? = null

    /*
     * Touch handling for the voice note record button: starts recording on press,
     * stops it on release, and cancels it when the button is dragged far enough left.
     */
    inner class VoiceNoteRecordTouchListener : View.OnTouchListener {
        private val minDistance = 100
        private var isTouchCaptured = false
        var dx = 0f

        private var upX2 = 0f
        private var upY2 = 0f
        private var upX1 = 0f
        private var upY1 = 0f
        override fun onTouch(view: View, ev: MotionEvent): Boolean {
            val action = ev.actionMasked
            // Any touch on the button, including moves and releases, stops the pulse animation
            // first.
            cancelAudioButtonRecordPulseAnimation()

            when (action) {
                ACTION_DOWN -> {
                    mToolTipsManager!!.findAndDismiss(binding!!.idAndroidButtonRecord)
                    // Without microphone permission a press only asks for it. Nothing is hidden or
                    // started, and this press does not begin a recording.
                    if (!PermissionUtils.isGranted(this@ChatThreadActivity as Context, permission.RECORD_AUDIO))
                        multiplePermissionLauncher.launch(VOICE_PERMISSIONS_ARRAY)
                    else {

                        mChatAdapter!!.resetAllItems()

                        dx = view.x - ev.x
                        binding!!.activityChatMessageEditText.visibility = GONE
                        binding!!.idCameraChatButton.visibility = GONE
                        binding!!.attachButton.visibility = GONE
                        binding!!.idPodcastRecorderContainer.visibility = VISIBLE
                        val params: RelativeLayout.LayoutParams =
                            binding!!.idRecordingCancelChevron.layoutParams as RelativeLayout.LayoutParams
                        // Resetting the margin and alpha puts the cancel chevron back at its
                        // starting place for each new recording.
                        params.rightMargin = 0
                        binding!!.idRecordingCancelChevron.layoutParams = params
                        binding!!.idRecordingCancelChevron.alpha = 1.0f
                        binding!!.idCancel1.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancel2.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancelText.animate().alpha(1.0f).setDuration(2000).start()
                        binding!!.idAndroidButtonRecord.performHapticFeedback(3)
                        // scaleXBy and scaleYBy add 0.5 to the current scale, e.g. 1.0 becomes 1.5
                        // over 250ms with a bounce.
                        view.animate().scaleXBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        view.animate().scaleYBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        // Cleared before recording starts so a cancel from an earlier drag does
                        // not carry over.
                        isRecordingCanceled = false

                        // Posted as sticky so subscribers that register later still receive the
                        // latest value. It is posted before startRecording runs.
                        EventBus.getDefault().postSticky(MessageEvent().apply { message = 1 })

                        startRecording()
                    }
                }
                ACTION_UP -> {
                    // The permission check keeps a release after the permission prompt from
                    // stopping a recording that was never started.
                    if (rxPermissions!!.isGranted(permission.RECORD_AUDIO)) {
                        stopRecording()
                        EventBus.getDefault().postSticky(MessageEvent().apply { message = 2 })
                        snapButtonToHome(view)
                    }
                }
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
                ACTION_MOVE -> // capture the first touch point, then track horizontal drags
                    if (!isTouchCaptured) {
                        // The first move only records the reference point and does not drag the
                        // button.
                        upX1 = ev.x
                        upY1 = ev.y
                        isTouchCaptured = true
                        true
                    } else {
                        upX2 = ev.x
                        upY2 = ev.y
                        // deltaX is positive when the finger has moved left of the first captured
                        // point, and only that direction moves the button.
                        val deltaX = upX1 - upX2
                        val deltaY = upY1 - upY2
                        when {
                            // horizontal swipe
                            abs(deltaX) > abs(deltaY) -> {

                                // minDistance is compared with raw pixel deltas, not dp, so the
                                // same drag threshold is physically shorter on denser screens.
                                if (abs(deltaX) > minDistance) {
                                    when {
                                        // left to right swipe
                                        deltaX < 0 -> {
                                            true
                                        }
                                        // right to left swipe
                                        deltaX > 0 -> {
                                            // A zero duration makes the button follow the finger
                                            // with no lag. The chevron is then placed so its right
                                            // edge touches the button's left edge.
                                            view.animate().x(ev.rawX + deltaX).setDuration(0).start()
                                            binding!!.idRecordingCancelChevron.x =
                                                view.x - binding!!.idRecordingCancelChevron.width
                                            // Dragging the button's left edge to within 200dp of
                                            // its parent's left edge cancels the recording. At
                                            // density 2.0 that is 400px, so any view.x below 400
                                            // cancels.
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
            // Every event is consumed because this always returns true. The true/false values of
            // the inner branches are discarded, so they never decide whether later events reach
            // this view.
            return true
        }

    }
}
