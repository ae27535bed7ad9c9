package za.co.immedia.alchemy.ui.chat.information

import android.graphics.PorterDuff
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.factory.GsonFactory
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.utils.Utils
import za.co.immedia.alchemy.utils.settings.SettingsHelper
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper
import za.co.immedia.helperkit.utils.NetworkUtils

class ChatThreadActivity : BaseActivity(),
    ChatThreadView, ChatThreadAdapter.ChatInteractionInterface,
    ReactionAdapterK.ReactionSelectedListener, Handler.Callback, Player.Listener, OnMapReadyCallback {

    private var binding: ActivityChatThreadBinding? = null
    @Inject
    @JvmField
    var mChatPresenter: ChatThreadPresenter? = null
    var chatItem: ChatItemResponse? = null
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null

    private var isCollapsed = true

    private val attachmentsList: ArrayList<Attachment> = ArrayList()

    private lateinit var multiplePermissionLauncher: ActivityResultLauncher<Array<String>>

    private fun initView() {
        binding!!.idCameraChatButton.visibility = View.VISIBLE
        binding!!.attachButton.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the send button's space in the layout.
        binding!!.activityChatButtonSend.visibility = View.INVISIBLE

        binding!!.idAndroidButtonRecord.visibility = View.VISIBLE

        mRunStartLoading = Runnable { binding!!.activityChatSmoothProgressBar.progressiveStart() }
        // With no network the progress bar is hidden from the start.
        if (!NetworkUtils.isOnline(this)) {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE
        }
        mRunStopLoading = Runnable {
            binding!!.activityChatSmoothProgressBar.visibility = View.GONE
            binding!!.activityChatSmoothProgressBar.progressiveStop()
        }
        setChatToolTip()
        setSenderProfile()
        binding?.parentChat?.arrowButton?.setOnClickListener {
            isCollapsed = !isCollapsed
            updateHeader()
        }
        initUsername(chatItem)

        // A null chatItem or a null isLocked counts as unlocked. A locked thread swaps the input
        // area for a read-only notice.
        if (chatItem?.isLocked == true) {
            binding?.tvChatReadOnly?.text = getString(R.string.lock_thread)
            binding?.tvChatReadOnly?.visibility = View.VISIBLE
            binding?.chatSendBtmLayout?.visibility = View.GONE
        } else {
            binding?.tvChatReadOnly?.visibility = View.GONE
            binding?.chatSendBtmLayout?.visibility = View.VISIBLE
        }

        binding!!.activityChatSmoothProgressBar.setSmoothProgressDrawableCallbacks(object :
            SmoothProgressDrawable.Callbacks {
            override fun onStop() {
                binding!!.activityChatSmoothProgressBar.visibility = View.GONE
            }

            override fun onStart() {
                binding!!.activityChatSmoothProgressBar.visibility = View.VISIBLE
            }
        })
        initChatRecycler()
        // initChatRecycler runs first; the adapter must exist by this call or the !! throws.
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
                // Any non-empty text, whitespace included, swaps the record, camera and attach
                // buttons for a tinted send button. Clearing the text restores them.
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

        binding!!.idAndroidButtonRecord.isLongClickable = true
        binding!!.idAndroidButtonRecord.isHapticFeedbackEnabled = true
        // A zero-length fade to alpha 0 hides the cancel hints at once without changing their
        // visibility, so they still take part in layout.
        binding!!.idCancel1.animate().alpha(0.0F).setDuration(0).start();
        binding!!.idCancel2.animate().alpha(0.0F).setDuration(0).start();
        binding!!.idCancelText.animate().alpha(0.0F).setDuration(0).start();
        // Draws the recording status above the other children of the container.
        binding!!.idPodcastRecorderContainer.bringChildToFront(binding!!.recordingStatus)
        binding!!.idAndroidButtonRecord.setOnTouchListener(VoiceNoteRecordTouchListener())

        binding!!.idCameraChatButton.visibility = View.VISIBLE

        binding!!.idCameraChatButton.setOnClickListener {
            // The keyboard is hidden before the permission request is shown.
            Utils.hideKeyboard(this)
            multiplePermissionLauncher.launch(CAMERA_PERMISSIONS_ARRAY)
        }
        binding!!.attachButton.visibility = View.VISIBLE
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

        // The group id is set here, before the thread fetch the coroutine below starts. The !!
        // throws if chatItem was not set before initView runs.
        mChatPresenter!!.setGroupId(chatItem!!.groupId)
        mChatAdapter!!.setUserId(mChatPresenter!!.getUserId())
        // Both the activity's list and the adapter are emptied so the reload starts from no
        // messages.
        mChatItems.clear()

        mChatAdapter?.clearChatItems()
        // Shows the locally stored messages first, then fetches the thread from the server
        CoroutineScope(Dispatchers.Main).launch {
            // The local read runs on the IO dispatcher so disk access stays off the main thread;
            // the launch block resumes on Main before it touches the adapter.
            val result = withContext(Dispatchers.IO) {
                loadChatList(this@ChatThreadActivity)
            }
            // The pair holds the last chat date first and the stored messages second.
            val lastChatDate =  result.first
            val chatList = result.second
            // Stored messages are shown only when there are any, but the server fetch below runs
            // either way, so an empty local store still loads the thread.
            if (chatList.isNotEmpty()) initChatList(chatList, lastChatDate)
            getThreadChatList(chatItem)

        }
    }

    /**
     * Prefers the stored profile image; falls back to text from the full name. Nothing is set when
     * no user is stored.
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

    private fun getThreadChatList(chatItem: ChatItemResponse?) {
        // The !! throws when no chat item is given.
        mChatPresenter!!.fetchChatThreadMessages(chatItem!!.id, "0",  false,  false)
    }

    var mChatAdapter: ChatThreadAdapter? = null
    var mChatItems: MutableList<ChatItemResponse> = mutableListOf()

    /**
     * Returns each attachment's value in list order, or an empty list when there are no
     * attachments.
     */
    private fun getImageUriList(): ArrayList<String> {
        val imageUriList = ArrayList<String>()
        for (uri in attachmentsList) {
            imageUriList.add(uri.messageAttachmentValue)
        }

        return imageUriList
    }

    companion object {
        private lateinit var CAMERA_PERMISSIONS_ARRAY: Array<String>
    }

}
