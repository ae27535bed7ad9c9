package za.co.immedia.alchemy.ui.chat.information

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.coroutineScope
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.exceptions.ForbiddenException
import za.co.immedia.alchemy.exceptions.RateLimitException
import za.co.immedia.alchemy.models.chat.ChatCampaign
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.widgets.CustomImageOverlayView

class ChatMessageKtFragment : BaseFragment(), ChatView,
        ChatAdapterK.ChatInteractionInterface,
        CustomImageOverlayView.ImagePreviewListener,
        ReactionAdapterK.ReactionSelectedListener {

    private var activity: Activity? = null
    private var binding: FragmentChatBinding? = null
    private var currentFile: String? = null
    internal var mChatAdapter: ChatAdapterK? = null
    private var mChatCampaign: ChatCampaign? = null
    private var startTime: Long = 0
    private var timer: Timer? = null
    private var nextPageNo: String? = null
    private var previousPageNo: String? = null
    internal lateinit var mChatItems: MutableList<ChatItemResponse>

    /**
     * coroutineScope keeps the caller's dispatcher, so the sort runs wherever it is called from.
     */
    private suspend fun sortChatAsync(list: List<ChatItemResponse>): List<ChatItemResponse> = coroutineScope {
        list.sortedWith { item1, item2 -> compareItems(item1, item2) }
    }

    /**
     * The input must match the pattern exactly or parse throws. The `!!` throws on a null result.
     */
    internal fun toLocalDate(date: String): Long {
        val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS", Locale.getDefault())
        val parsed = sourceFormat.parse(date)!!
        val tz = TimeZone.getDefault()
        // The default zone's offset at that instant is added, e.g. 7,200,000 ms in a UTC+2 zone.
        val millis = parsed.time + tz.getOffset(parsed.time)
        return Date(millis).time
    }

    override fun setPaginationValues(nextPage: String?, previousPage: String?) {
        previousPageNo = previousPage
        nextPageNo = nextPage
    }

    override fun deleteMessage(chatItemResponse: ChatItemResponse) {
        MessageDbCache.getInstance().deleteMessage(chatItemResponse)
        mChatAdapter?.deleteItem(chatItemResponse)
        // If a header is now first, it is removed too. This expects the adapter to still hold at
        // least one item, since get(0) on an empty list throws.
        if (mChatAdapter?.getChatItems()?.get(0)?.type == "Header") {
            mChatAdapter?.deleteItem(mChatAdapter?.getChatItems()?.get(0)!!)
            mChatAdapter?.notifyItemRemoved(0)
        }
    }

    override fun pinMessage(pinMessage: ChatItemResponse) {
        MessageDbCache.getInstance().pinMessage(pinMessage)
        // toMutableList copies the list but not its items, so flipping the flag below changes the
        // adapter's own item.
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(pinMessage.id, true)) {
                val position: Int = mChatItems.indexOf(item)
                // Toggles on every case-insensitive id match rather than setting a value.
                item.isPinned = !item.isPinned
                mChatAdapter?.notifyItemChanged(position)
            }
        }
    }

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
        // Star changes are also broadcast as "update_star_message".
        sendBroadcast(Intent("update_star_message"))
    }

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

    override fun onSocketMessageReceived(chatItemResponse: ChatItemResponse) {
        // Thread replies that carry a parent message are dropped here.
        if (chatItemResponse.groupType.equals("ThreadChatGroup") && chatItemResponse.parentMessage != null) {
            return
        }
        if (!chatItemResponse.groupType.equals("ThreadChatGroup")) {
            // Make sure a "Today" header exists before the new message is added.
            checkHeaders()
            mChatAdapter!!.addItem(chatItemResponse)
            MessageDbCache.getInstance().add(chatItemResponse)
            // Only outbound messages scroll the list and refresh the first two rows.
            if (chatItemResponse.getDirection() === ChatDirection.OUTBOUND) {
                binding!!.recyclerView.smoothScrollToPosition(0)
                mChatAdapter!!.notifyItemChanged(0)
                mChatAdapter!!.notifyItemRangeChanged(0, 2)
            }
        } else {
            // Thread-group messages go to their sorted position rather than the top.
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
     * Binary search that expects sortedList to already be in compareItems order. An empty list
     * gives right = -1, so it returns 0.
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
                // On an equal key the item goes straight after that match, e.g. a match at 3
                // returns 4.
                return mid + 1 // Insert after equal elements for descending order
            }
        }
        return left
    }

    /**
     * Pinned items always sort before unpinned ones. Within each group the newer stamp comes
     * first, using latestReplyStamp when it is non-empty and createdAt otherwise.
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

        // The stamps are compared as strings. The order is chronological only while both use the
        // same fixed-width format, e.g. "2023-05-02T..." sorts before "2023-05-01T...".
        return createdAt2.compareTo(createdAt1)
    }

    private fun checkHeaders() {
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()
        var contains = false
        // The header match ignores case.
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

    override fun updateChatItemsList(chatItemResponse: ChatItemResponse, dbMessageId: String) {
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        val databaseHelper: MessageDbCache = MessageDbCache()
        databaseHelper.updateMessage(chatItemResponse, dbMessageId)

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(chatItemResponse.getId(), true)
            ) {
                val position = mChatItems.indexOf(item)
                // Every case-insensitive id match is replaced with the new response.
                mChatItems[position] = chatItemResponse
                mChatAdapter?.updateChatItems(position, chatItemResponse)
            }
        }
    }

    override fun updateChatItem(chatId: String) {
        mChatItems = mChatAdapter?.getChatItems()?.toMutableList() ?: mutableListOf()

        for (item in mChatItems) {
            if (item.getId() != null && item.getId().equals(chatId, true)) {
                mChatAdapter?.notifyItemChanged(mChatItems.indexOf(item))
            }
        }
    }

    override fun showErrorMessage(throwable: Throwable) {
        // getString needs an attached fragment, so nothing is shown once it is detached.
        if (!isAdded) {
            return
        }

        val fr = throwable is ForbiddenException
        val rl = throwable is RateLimitException

        if (fr) {
            // A forbidden error signs out. The non-cancelable dialog then leaves OK, which goes to
            // login, as the only way on.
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
        } else if (rl) {
            showMessage(getString(R.string.error), getString(R.string.error_rate_limit))
        } else {
            showMessage(getString(R.string.error), getString(R.string.error_general))
        }
    }

    override fun showHideChatCampaign(chatCampaign: ChatCampaign) {
        mChatCampaign = chatCampaign

        binding?.idCampaignTextPrompt?.visibility = View.VISIBLE
        binding?.idCampaignTextPrompt?.text = chatCampaign.description
    }

    override fun setChatMessageText(messageText: String) {
        binding?.activityChatMessageEditText?.setText(messageText)
        binding?.activityChatMessageEditText?.isEnabled = true
        binding?.activityChatMessageEditText?.requestFocus()
        // Puts the cursor at the end of the text, or at 0 when there is none.
        binding?.activityChatMessageEditText?.setSelection(binding?.activityChatMessageEditText?.text?.length ?: 0)
    }

    override fun getStringExtra(extraSharedImage: String): String {
        // The `!!` throws when the activity intent lacks this extra.
        return requireActivity().intent.getStringExtra(extraSharedImage)!!
    }

    override fun removeSharedExtra() {
        // Clears the share extras so later reads of the activity intent no longer see them.
        requireActivity().intent.removeExtra(Intent.EXTRA_TEXT)
        requireActivity().intent.removeExtra(Intent.EXTRA_STREAM)
    }

    override fun getChatTextMessage(): String {
        return binding?.activityChatMessageEditText?.text.toString()
    }

    private fun startRecording() {
        startRecordingTimer()
        currentFile = startMediaRecording()
    }

    private fun startRecordingTimer() {
        startStopRecordingAnimation(true)

        startTime = SystemClock.uptimeMillis()
        timer = Timer()
        val myTimerTask: TimerTask = MyTimerTask()
        // The first tick comes after 1 s and then every 1 s. uptimeMillis does not count deep
        // sleep.
        timer?.schedule(myTimerTask, 1000, 1000)
    }

    private fun stopRecording() {
        binding?.idRecordingCancelChevron?.animate()?.cancel()
        binding?.idAndroidButtonRecord?.parent?.requestDisallowInterceptTouchEvent(true)
        // The touch listener is detached during teardown and a fresh one is attached at the end.
        binding?.idAndroidButtonRecord?.setOnTouchListener(null)

        startStopRecordingAnimation(false)
        stopRecordingTimer()
        stopMediaRecording()
        binding?.idAndroidButtonRecord?.setOnTouchListener(VoiceNoteRecordTouchListener())
    }
}
