package za.co.immedia.alchemy.ui.chat.information

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.database.DbHelper
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.models.chat.ChatCampaign
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatView,
    ChatAdapterK.ChatInteractionInterface, CustomImageOverlayView.ImagePreviewListener,
    ReactionAdapterK.ReactionSelectedListener {
    @Inject
    lateinit var mChatPresenter: ChatPresenter
    private var binding: FragmentChatBinding? = null
    private var bundle: Bundle? = null
    @JvmField
    var mGroupId: String? = null
    @JvmField
    var mChatID: String? = null
    private var mChatCampaign: ChatCampaign? = null
    @JvmField
    var mChatAdapter: ChatAdapterK? = null
    private var activity: Activity? = null
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null

    fun scrollToChatLocation() {
        val adapterSize = mChatAdapter?.chatItems?.size
        var adapterLoc = 0
        // Throws if the adapter or its item list is null.
        for (i in 0 until adapterSize!!) {
            val id = mChatAdapter?.chatItems?.get(i)?.id
            if (id != null) {
                if (mChatAdapter?.chatItems?.get(i)?.id == mChatID) {
                    adapterLoc = i
                    break
                }
            }
        }
        // With no item matching mChatID, this scrolls to position 0.
        binding?.recyclerView?.scrollToPosition(adapterLoc)
    }

    private fun receiveSimpleData() {
        bundle?.let { bundle ->
            val action = bundle.getString("action")
            // A send action in the fragment bundle takes precedence. The activity intent is only
            // checked when the bundle holds no send action.
            if (action != null && action == Intent.ACTION_SEND) {
                val contentType = bundle.getString("contentType")
                if (contentType != null) {
                    if (contentType == "attachment_tex") {
                        binding!!.activityChatMessageEditText.setText(bundle.getString("textMessage"))
                        binding!!.activityChatMessageEditText.isFocusable = true
                    } else {
                        val attachmentValue = bundle.getString("attachmentValue")
                        // Non-text content with a null or empty attachment value is ignored.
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

    private fun handleShareIntent() {
        // Needs both the cached activity and the flag extra. Without the flag, no shared extra is
        // read even if present.
        if (activity != null && requireActivity().intent.hasExtra("extra_has_share_info")) {
            val intent = requireActivity().intent
            // The flag is removed before any branch runs, so a later call on the same activity
            // intent does nothing and the share is handled once.
            requireActivity().intent.removeExtra("extra_has_share_info")
            removeSharedExtra()
            // Only the first matching extra is handled, checked in the order text, image, video,
            // audio, file. An intent carrying both text and an image only fills the text.
            when {
                intent.hasExtra("extra_shared_text") -> {
                    val sharedText = requireActivity().intent.getStringExtra("extra_shared_text")
                    setChatMessageText(sharedText!!)
                }
                intent.hasExtra("extra_shared_image") -> {
                    mChatPresenter.processIncomingMedia("extra_shared_image")
                }
                intent.hasExtra("extra_shared_video") -> {
                    mChatPresenter.processIncomingMedia("extra_shared_video")
                }
                intent.hasExtra("extra_shared_audio") -> {
                    mChatPresenter.processIncomingMedia("extra_shared_audio")
                }
                intent.hasExtra("extra_shared_file") -> {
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
        // Only logs the new orientation. The layout is not rebuilt here.
        super.onConfigurationChanged(newConfig)

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("Screen rotation: Landscape")
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Timber.i("Screen rotation: Portrait")
        }
    }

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

    private fun setupSmoothProgressBar() {
        // Both runnables assume the binding is still set when they run.
        mRunStartLoading = Runnable { binding!!.activityChatSmoothProgressBar.progressiveStart() }
        mRunStopLoading = Runnable {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE
            binding!!.activityChatSmoothProgressBar.progressiveStop()
        }
        binding?.activityChatSmoothProgressBar?.setSmoothProgressDrawableCallbacks(object : SmoothProgressDrawable.Callbacks {
            // The drawable callbacks keep visibility in step with the animation, so the bar is
            // shown on start and hidden once stopping ends.
            override fun onStop() {
                binding?.activityChatSmoothProgressBar?.visibility = View.GONE
            }
            override fun onStart() {
                binding?.activityChatSmoothProgressBar?.visibility = View.VISIBLE
            }
        })
    }

    private fun setupChatAdapter() {
        mChatAdapter?.setChatInteractionInterface(this)
        mChatPresenter.setGroupId(mGroupId)
        mChatAdapter?.setUserId(mChatPresenter.userId)
    }

    private fun setupMessageEditText() {
        binding?.activityChatMessageEditText?.clearFocus()
        binding?.activityChatMessageEditText?.setTextColor(resources.getColor(R.color.message_edit_text_color))
        binding?.activityChatMessageEditText?.setHighlightColor(resources.getColor(R.color.edittext_highlight_colour))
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

    private fun handleAfterTextChanged(s: Editable?) {
        if (s != null && s.toString().isNotEmpty()) {
            // A template match ignores case, so "Hello" typed over a "hello" template still counts
            // as untouched and the send button stays hidden.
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
        // Runs on the UI thread and waits for the write, so the draft row matches the field after
        // every edit. The untouched-template case above returns first and leaves the stored draft
        // as it was.
        runBlocking {
            DbHelper.getInstance().groupRepo().updateDraftMessage(mGroupId ?: "", s.toString())
        }
    }

    private fun toggleSendButtonVisibility() {
        // Send replaces the record, camera and attach buttons while text is present.
        binding?.idAndroidButtonRecord?.visibility = View.GONE
        binding?.idCameraChatButton?.visibility = View.GONE
        binding?.attachButton?.visibility = View.GONE
        binding?.activityChatButtonSend?.visibility = View.VISIBLE
        // Tint the send button background with the primary colour
        val background = binding?.activityChatButtonSend?.background
        // SRC_ATOP tints only the drawable's painted pixels, so the button shape keeps its
        // outline.
        background?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ContextCompat.getColor(requireActivity(), R.color.colorPrimary),
            BlendModeCompat.SRC_ATOP
        )
    }

    private fun setupRecordingButton() {
        binding?.idAndroidButtonRecord?.visibility = View.VISIBLE
        binding?.idAndroidButtonRecord?.isLongClickable = true
        binding?.idAndroidButtonRecord?.isHapticFeedbackEnabled = true
        binding?.idAndroidButtonRecord?.setOnTouchListener(VoiceNoteRecordTouchListener())
    }

    private fun setupCancelAnimations() {
        // A zero duration applies alpha 0 at once. The views stay laid out but unseen until
        // animated back in.
        binding?.idCancel1?.animate()?.alpha(0.0f)?.setDuration(0)?.start()
        binding?.idCancel2?.animate()?.alpha(0.0f)?.setDuration(0)?.start()
        binding?.idCancelText?.animate()?.alpha(0.0f)?.setDuration(0)?.start()
        // Draws the recording status above its siblings in the container so the hidden cancel
        // views cannot cover it.
        binding?.idPodcastRecorderContainer?.bringChildToFront(binding?.recordingStatus)
    }
}
