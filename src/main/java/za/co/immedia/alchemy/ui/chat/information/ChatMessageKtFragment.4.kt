package za.co.immedia.alchemy.ui.chat.information

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.database.DbHelper
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.bottomsheets.ActionsBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.utils.Utils
import za.co.immedia.alchemy.viewholder.chat.ProfileHelper
import za.co.immedia.alchemy.widgets.CustomImageOverlayView
import za.co.immedia.helperkit.model.ApplicationUser
import za.co.immedia.helperkit.utils.NetworkUtils

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener,
    ReactionAdapterK.ReactionSelectedListener {

    private var activity: Activity? = null
    private var binding: FragmentChatBinding? = null
    private var isLoading = false
    private var previousPageNo: String? = null
    private var nextPageNo: String? = null
    var fromDate: Long = 0
    var dbLastDate: Long = 0
    private var lastCompletelyVisibleItemPosition = 0
    private val multiplePermissionLauncher: ActivityResultLauncher<Array<String>>
    private var floaterDismissed = false
    var mGroupType: String? = ""
    private var mUnreadMessagesCount = 0
    var mGroupId: String? = null

    @Inject
    lateinit var mChatPresenter: ChatPresenter

    private fun setupCameraButton() {
        binding?.idCameraChatButton?.visibility = View.VISIBLE
        binding?.idCameraChatButton?.setOnClickListener {
            Utils.hideKeyboard(activity)
            // All three permissions are requested together, and the result arrives in
            // multiplePermissionLauncher's callback.
            multiplePermissionLauncher.launch(
                CAMERA_PERMISSIONS_ARRAY
            )
        }
    }

    private fun setupAttachButton() {
        binding?.attachButton?.visibility = View.VISIBLE
        binding?.attachButton?.setOnClickListener {
            // The host activity must be a non-null AppCompatActivity, or this cast throws.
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

    private fun setupSendButton() {
        // INVISIBLE keeps the button's space in the layout while it stays hidden.
        binding?.activityChatButtonSend?.visibility = View.INVISIBLE
        binding!!.activityChatButtonSend.setOnClickListener { submitChat() }
    }

    private fun setSenderProfile() {
        val user: ApplicationUser? = mUserAccountInteractor.user
        if (user != null) {
            val profileHelper = ProfileHelper(
                binding?.avatarImageView,
                binding?.avatarTextView
            )
            // isEmpty treats a null URL the same as an empty one, so both fall back to the text
            // avatar.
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

    private fun setDraftMessage() {
        // runBlocking holds the calling thread until the draft is read, so the text is set before
        // the method returns.
        runBlocking {
            val draft = DbHelper.getInstance().groupRepo().getDraftMessage(mGroupId ?: "")
            binding?.activityChatMessageEditText?.setText(draft)
        }
    }

    var mChatAdapter: ChatAdapterK? = null

    private fun initChatRecycler() {
        val linearLayoutManager = LinearLayoutManager(context)
        // Only non-thread chats use a reversed layout, with position 0 at the bottom. So in those
        // chats scrolling up (dy < 0) moves toward the highest positions, while thread chats page
        // on dy > 0.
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
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (layoutManager != null) {

                    val totalItemCount = layoutManager.itemCount
                    // findLastVisibleItemPosition also counts a partly visible item, so paging can
                    // start before the last row is fully on screen.
                    lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                    // A null mGroupType fails this case-sensitive equals, so it is handled like a
                    // non-thread chat, as in the layout choice above.
                    if (mGroupType.equals(
                            "ThreadChatGroup",
                            ignoreCase = false
                        )
                    ) {
                        // Thread chats page forward when the list nears its end. Here mGroupType
                        // is "ThreadChatGroup", so the third argument to fetchChatMessages is
                        // always false.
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
                            // Offline, the next batch is read from the database only when the last
                            // visible item is the oldest one loaded from it (dbLastDate). This
                            // stops a reload on every scroll event.
                            if (mChatAdapter?.getChatItems()?.get(lastCompletelyVisibleItemPosition)?.createdAtTimeStamp == dbLastDate) {
                                loadOfflineDBThreadMessages()
                            }
                        }
                    } else {
                        val lastVisibleItem =
                            mChatAdapter?.getChatItems()?.get(lastCompletelyVisibleItemPosition)
                        // Online paging in non-thread chats also needs the last visible item to
                        // carry the fromDate timestamp, not just to sit at the end of the list.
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
                            if (mChatAdapter?.getChatItems()?.get(lastCompletelyVisibleItemPosition)?.createdAtTimeStamp == dbLastDate) {
                                loadOfflineDBMessages()
                            }
                        }
                    }

                    // In the reversed list the unread messages sit at positions 0 to
                    // mUnreadMessagesCount - 1. With 5 unread, position 3 shows the floater and
                    // position 5 dismisses it.
                    if (!floaterDismissed && lastCompletelyVisibleItemPosition < mUnreadMessagesCount && !mGroupType.equals(
                            "ThreadChatGroup",
                            ignoreCase = false
                        )
                    ) {
                        showUnreadFloater()
                    }
                    // The >= 0 check keeps RecyclerView.NO_POSITION (-1) from dismissing the
                    // floater.
                    if (lastCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= mUnreadMessagesCount && !floaterDismissed && !mGroupType.equals(
                            "ThreadChatGroup",
                            ignoreCase = false
                        )
                    ) {
                        dismissUnreadFloater()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list rests at its bottom edge. There
                // the new-incoming button is hidden and one-on-one chats ask for the next page.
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

        // Posting defers the scroll until after the first layout pass. Position 0 is the newest
        // message in reversed chats and the first item in threads.
        binding!!.recyclerView.post {
            binding!!.recyclerView.scrollToPosition(
                0
            )
        }
    }

    companion object {
        private val CAMERA_PERMISSIONS_ARRAY = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }
}
