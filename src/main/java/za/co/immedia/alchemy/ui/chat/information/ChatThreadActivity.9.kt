package za.co.immedia.alchemy.ui.chat.information

import android.content.Intent
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.google.android.exoplayer2.Player
import com.google.android.gms.maps.OnMapReadyCallback
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.subscriptions.CompositeSubscription
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatThreadAdapter
import za.co.immedia.alchemy.databinding.ActivityChatThreadBinding
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatsResponse
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.chat.enums.ChatDirection
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.base.BaseActivity
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView

class ChatThreadActivity : BaseActivity(), ChatThreadView,
    ChatThreadAdapter.ChatInteractionInterface, ReactionAdapterK.ReactionSelectedListener, Handler.Callback,
    OnMapReadyCallback, Player.Listener {

    private var binding: ActivityChatThreadBinding? = null

    @Inject
    lateinit var mChatPresenter: ChatThreadPresenter

    private var mWebSocketService: WebSocketService? = null

    override fun getCompositeSubscription(): CompositeSubscription {
        return CompositeSubscription()
    }

    private val mHandlerLoading = Handler()
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null

    private var shouldUpdateThread: Boolean = false
    private var showScrollToDown: Boolean = false

    /**
     * isLoading is set even if the bar is already shown; the early return keeps the runnable from
     * being posted twice.
     */
    override fun startLoading() {
        isLoading = true
        if (binding!!.activityChatSmoothProgressBar.visibility == View.VISIBLE) return
        binding!!.activityChatSmoothProgressBar.visibility = View.VISIBLE
        mHandlerLoading.postDelayed(mRunStartLoading!!, 50)
    }

    override fun stopLoading() {
        isLoading = false
        if (binding!!.activityChatSmoothProgressBar.visibility == View.GONE) return
        binding!!.activityChatSmoothProgressBar.visibility = View.GONE
        mHandlerLoading.postDelayed(mRunStopLoading!!, 1000)
    }

    private fun loadOfflineDBMessages() {
        startLoading()
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadOfflineMessagesFromCache(this@ChatThreadActivity)
            }
        }
    }

    /**
     * Fetches only when within 4 rows of the end (e.g. 20 items, last visible 16: 16 + 4 >= 20),
     * no load is running, and the next page is non-empty and differs from the previous page
     * ignoring case.
     */
    private fun shouldFetchNextPage(totalItemCount: Int, lastItemVisible: Int): Boolean {
        return previousPageNo.equals(nextPageNo, ignoreCase = true).not() &&
                !isLoading &&
                lastItemVisible + 4 >= totalItemCount &&
                nextPageNo.isNotEmpty()
    }

    /**
     * Known ids replace their existing row; unknown ids are appended and flag the scroll-down
     * control.
     */
    override fun setChatItemList(chatsResponse: ChatsResponse) {
        if (mChatItems != null) {
            setPaginationValues(chatsResponse.nextPage, chatsResponse.previousPage)
            CoroutineScope(Dispatchers.Main).launch {
                setChatItemListAsync(chatsResponse, this@ChatThreadActivity)
            }

            if (chatsResponse.deletedChatIds != null && chatsResponse.deletedChatIds.isNotEmpty()) {
                chatsResponse.deletedChatIds.forEach {
                    MessageDbCache.getInstance().deleteMessageById(it)
                }
                // Group deletions are applied only when deletedChatIds is non-empty too.
                chatsResponse.deletedChatGroupIds.forEach {
                    MessageDbCache.getInstance().deleteMessageByGroupId(it)
                }
            }

            for (chatItem in chatsResponse.chatItems) {
                val stringChatItem = chatItem.id
                val foundItemIndex = mChatItems.indexOfFirst { it.id == stringChatItem }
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
        mChatItems.addAll(dbMessageList)

        // dbMessageList must not be empty; last() throws on an empty list.
        mChatAdapter?.lastReadDate = dbMessageList.last().createdAt
        mChatAdapter?.addAll(dbMessageList)

        // Deferred so the scroll runs after the adapter has taken the new items.
        binding!!.recyclerView.post {
            // A set mChatID takes priority over the last-viewed date; position 0 is used if no row
            // matches it.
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
     * Returns the first row whose createdAt equals lastViewDate; otherwise the index of the newest
     * non-header row created before it. Returns -1 if there is none, and 0 when lastViewDate or
     * the adapter list is null.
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
                    // createdAt is compared as a string, so order follows its characters.
                    if (!next.type.equals("Header") && next.createdAt!! < lastViewDate) {
                        // After previous(), nextIndex() is the index of the element just returned.
                        return listIterator.nextIndex()
                    }
                }
            }
            return -1
        }
        return 0
    }

    var mChatItems: MutableList<ChatItemResponse> = ArrayList<ChatItemResponse>()
    var mChatAdapter: ChatThreadAdapter? = null
    var chatItem : ChatItemResponse? = null
    private var mChatID: String? = null
    private var nextPageNo = ""
    private var previousPageNo = ""

    private var isLoading = false

    override fun onBackPressed() {
        super.onBackPressed()
        // Cleared so the thread is no longer treated as the open topic.
        App.openTopicId = ""
        // The thread list is told to refresh only after a reply arrived here.
        if (shouldUpdateThread) {
            sendBroadcast(Intent("update_thread"))
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (shouldUpdateThread) {
                    sendBroadcast(Intent("update_thread"))
                }
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun submitChat() {
        // Characters up to and including space are trimmed, so whitespace-only input is judged as
        // empty.
        val isMessageValid: Boolean = mChatPresenter.isChatMessageValid(binding!!.activityChatMessageEditText.text.toString().trim { it <= ' ' })
        if (isMessageValid) {
            if (mWebSocketService != null) {
                if (mWebSocketService!!.isSocketConnected) {
                    analyticsTracker.sendEventChatText()
                    val message: String = binding!!.activityChatMessageEditText.text.toString().trim { it <= ' ' }
                    clearInput()
                    // The input is cleared only on this path; on failure the typed text stays for
                    // a retry.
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

    private fun sendChat(chatRequest: SendChatRequest) {
        mChatPresenter.sendChat(chatRequest, null)
    }

    private fun clearInput() {
        binding!!.activityChatMessageEditText.text!!.clear()
    }

     override fun onSocketMessageReceived(chatItemResponse: ChatItemResponse) {
         // Only thread messages whose parent is this screen's chatItem are cached and shown.
         if (chatItemResponse.groupType.equals("ThreadChatGroup")) {
             if (chatItemResponse.parentMessage != null && chatItemResponse.parentMessage.id == chatItem?.id) {
                 MessageDbCache.getInstance().add(chatItemResponse)
                 checkHeaders()
                 mChatAdapter!!.addItem(chatItemResponse)
                 // Only the user's own messages scroll the list to the bottom.
                 if (chatItemResponse.getDirection() === ChatDirection.OUTBOUND) {
                     binding!!.recyclerView.smoothScrollToPosition(mChatItems.size)
                     mChatAdapter!!.notifyItemChanged(mChatItems.size)
                     mChatAdapter!!.notifyItemRangeChanged(mChatItems.size, 2)
                 }
                 shouldUpdateThread = true
             }
         }
     }
}
