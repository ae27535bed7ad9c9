package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.RelativeLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tomergoldst.tooltips.ToolTipsManager
import org.greenrobot.eventbus.EventBus
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.home.MessageEvent
import za.co.immedia.alchemy.utils.permissions.PermissionUtils
import za.co.immedia.alchemy.utils.ui.DisplayUtil
import za.co.immedia.alchemy.widgets.CustomImageOverlayView
import za.co.immedia.alchemy.widgets.DisableableViewPager

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface, CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {

    private var isRecordingCanceled = false
    private var binding: FragmentChatBinding? = null
    private var rxPermissions: RxPermissions? = null
    var mChatAdapter: ChatAdapterK? = null
    private var mToolTipsManager: ToolTipsManager? = null

    companion object {
        private val VOICE_PERMISSIONS_ARRAY = arrayOf(Manifest.permission.RECORD_AUDIO)
    }

    inner class VoiceNoteRecordTouchListener : View.OnTouchListener {
        /**
         * Pixel threshold the horizontal delta must exceed before a drag moves the button.
         */
        private val min_distance = 100
        private var upX1 = 0f
        private var upY1 = 0f
        private var upX2 = 0f
        private var upY2 = 0f

        var dx = 0f
        private var isTouchCaptured = false
        override fun onTouch(view: View, ev: MotionEvent): Boolean {
            val action: Int = ev.actionMasked
            cancelAudioButtonRecordPulseAnimation()
            // Paging is switched off on every event of the gesture, so a horizontal drag moves the
            // button instead of the chat pager. Only the granted ACTION_UP branch switches it back
            // on.
            val mViewPager = requireActivity().findViewById<DisableableViewPager>(R.id.chat_pager)
            mViewPager?.setPagingEnabled(false)
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    mToolTipsManager!!.findAndDismiss(binding!!.idAndroidButtonRecord)
                    if (!PermissionUtils.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                        // Without the permission this press only asks for it. Nothing is recorded
                        // and no start event is posted.
                        multiplePermissionLauncher.launch(VOICE_PERMISSIONS_ARRAY)
                    } else {
                        mChatAdapter!!.resetAllItems()
                        dx = view!!.x - ev!!.x // Calculate distance from touch point to corner of button
                        binding!!.activityChatMessageEditText.visibility = View.GONE
                        binding!!.idCameraChatButton.visibility = View.GONE
                        binding!!.attachButton.visibility = View.GONE
                        binding!!.idPodcastRecorderContainer.visibility = View.VISIBLE
                        // Resets the chevron's margin and opacity left over from an earlier drag.
                        val params: RelativeLayout.LayoutParams = binding!!.idRecordingCancelChevron.layoutParams as RelativeLayout.LayoutParams
                        params.rightMargin = 0
                        binding!!.idRecordingCancelChevron.layoutParams = params
                        binding!!.idRecordingCancelChevron.alpha = 1.0f
                        binding!!.idCancel1.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancel2.animate().alpha(1.0f).setDuration(1200).start()
                        binding!!.idCancelText.animate().alpha(1.0f).setDuration(2000).start()
                        binding!!.idAndroidButtonRecord.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                        view!!.animate().scaleXBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        view!!.animate().scaleYBy(0.5f).setDuration(250).setInterpolator(BounceInterpolator()).start()
                        // Cleared before recording starts so an earlier cancel does not carry into
                        // this gesture.
                        isRecordingCanceled = false
                        // Message 1 announces that recording has started
                        val event = MessageEvent()
                        event.setMessage(1)
                        // Posted sticky, so a subscriber that registers later still receives the
                        // latest start or end message.
                        EventBus.getDefault().postSticky(event)
                        startRecording()
                    }
                }
                MotionEvent.ACTION_UP -> if (rxPermissions!!.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    stopRecording()
                    // Message 2 announces that recording has ended
                    val event = MessageEvent()
                    event.setMessage(2)
                    EventBus.getDefault().postSticky(event)
                    snapButtonToHome(view)
                    mViewPager?.setPagingEnabled(true)
                }
                // A cancelled gesture stops recording and snaps the button home first, then runs
                // the same drag handling as ACTION_MOVE.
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
                            // deltaX is positive when the finger is now left of the first captured
                            // point. For example, anchor x 300 and current x 150 give deltaX 150,
                            // which is past min_distance, so the button follows.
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
                                        // A zero duration makes the button jump to the finger at
                                        // once rather than trail behind it.
                                        view!!.animate()
                                                .x(ev.rawX + deltaX)
                                                .setDuration(0)
                                                .start()

                                        // Keeps the cancel chevron flush against the left edge of
                                        // the button as it moves.
                                        binding!!.idRecordingCancelChevron.x = view.x - binding!!.idRecordingCancelChevron.width
                                        // The recording is cancelled once the button's x, relative
                                        // to its parent, falls below 200dp.
                                        if (DisplayUtil.dpToPx(200f) > view.x) {
                                            // The flag is set before the release and cancel calls
                                            // run.
                                            isRecordingCanceled = true
                                            releaseDownMotionEvent(binding!!.idAndroidButtonRecord)
                                            cancelMediaRecording(currentFile)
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
                MotionEvent.ACTION_MOVE -> {
                    run {
                        // The first move only records the anchor point, and later moves are
                        // measured against it.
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
                                        // A zero duration makes the button jump to the finger at
                                        // once rather than trail behind it.
                                        view!!.animate()
                                                .x(ev.rawX + deltaX)
                                                .setDuration(0)
                                                .start()

                                        binding!!.idRecordingCancelChevron.x = view.x - binding!!.idRecordingCancelChevron.width
                                        // The recording is cancelled once the button's x, relative
                                        // to its parent, falls below 200dp.
                                        if (DisplayUtil.dpToPx(200f) > view.x) {
                                            isRecordingCanceled = true
                                            releaseDownMotionEvent(binding!!.idAndroidButtonRecord)
                                            cancelMediaRecording(currentFile)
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
}
