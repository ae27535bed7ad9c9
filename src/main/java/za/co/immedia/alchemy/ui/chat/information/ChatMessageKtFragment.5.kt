package za.co.immedia.alchemy.ui.chat.information

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.BottomSheetMessageOptionsBinding
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.enums.AttachmentType
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.ForwardActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOption
import za.co.immedia.alchemy.ui.chat.bottomsheet.MessageOptionAdapter
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {

    var mChatAdapter: ChatAdapterK? = null
    private var binding: FragmentChatBinding? = null
    private var mReadOnly = false
    private var activity: Activity? = null
    private var nextPageNo: String? = null
    private var previousPageNo: String? = null
    private var isLoading = false
    lateinit var mChatItems: MutableList<ChatItemResponse>
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var floaterDismissed = false

    private fun loadOfflineDBMessages() {
        startLoading()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) { loadOfflineDBMessagesFromDatabase(this@ChatMessageKtFragment) }
        }
    }

    private fun loadOfflineDBThreadMessages() {
        startLoading()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadOfflineDBThreadMessagesFromDatabase(this@ChatMessageKtFragment)
            }
        }
    }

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

    private fun showUnreadFloater() {
        if (binding?.unreadFloatingIndicator?.root?.visibility == View.VISIBLE) return
        binding?.unreadFloatingIndicator?.root?.visibility = View.VISIBLE
        binding?.unreadFloatingIndicator?.root?.setOnClickListener { dismissUnreadFloater() }
    }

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

    override fun initMessageOptions(chatItemResponse: ChatItemResponse) {
        val optionList = ArrayList<MessageOption>()
        val attachmentResponse = arrayOfNulls<Attachment>(1)
        if (ChatDirection.OUTBOUND == chatItemResponse.direction) {
            optionList.add(MessageOption.DELETE)
        }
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

            if (!chatItemResponse.sender.trustedSender) {
                optionList.add(MessageOption.BLOCK_USER)
                optionList.add(MessageOption.REPORT_USER)
            } else {
                optionList.add(MessageOption.REPORT_USER)
            }
        }

        val bottomSheetBinding = BottomSheetMessageOptionsBinding.inflate(layoutInflater)
        val sheetView = bottomSheetBinding.root

        setupOptionsBottomSheetDialog(sheetView)
        setupOptionsBottomSheetReactions(bottomSheetBinding, chatItemResponse)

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
                    if (TextUtils.isEmpty(chatItemResponse.message)) {
                        return@MessageOptionAdapter
                    }
                    val i1 = Intent(getActivity(), ForwardActivity::class.java).apply {
                        val forwardContent = chatItemResponse.message
                        putExtra(Intent.EXTRA_TEXT, forwardContent.trim { it <= ' '})
                        putExtra("extra_chat_parent_id", chatItemResponse.groupId)
                    }
                    startActivity(i1)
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
                    saveAttachment(attachmentResponse[0], false)
                }
                MessageOption.SHARE_IMAGE, MessageOption.SHARE_GIF, MessageOption.SHARE_FILE, MessageOption.SHARE_VIDEO, MessageOption.SHARE_AUDIO -> {
                    saveAttachment(attachmentResponse[0], true)
                }
                else -> showToast(R.string.please_wait)
            }
        }

        bottomSheetBinding.optionsListView.adapter = optionsAdapter
    }

}
