package za.co.immedia.alchemy.ui.chat.information

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.Toast
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import rx.subscriptions.CompositeSubscription
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.adapters.ChatAdapterK
import za.co.immedia.alchemy.database.DbHelper
import za.co.immedia.alchemy.databinding.FragmentChatBinding
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatsResponse
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.service.WebSocketService
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.login.LoginActivity
import za.co.immedia.alchemy.widgets.CustomImageOverlayView
import za.co.immedia.helperkit.helper.DateHelper
import za.co.immedia.helperkit.utils.NetworkUtils

// This file holds one part of a larger class: the chat screen's tooltip, send, link
// extraction, loading indicator and message status handling. The members below are
// declared elsewhere in the class and are used here:
// companion object { val FILE_PERMISSIONS_ARRAY: Array<String> }
// fun getMChatPresenter(): ChatPresenter?
// fun setPaginationValues(nextPage: String?, previousPage: String?)
// private fun vibrate()
// private fun goHome()
// private fun startSocketIfEnded()
class ChatMessageKtFragment : BaseFragment(), ChatView, ChatAdapterK.ChatInteractionInterface,
    CustomImageOverlayView.ImagePreviewListener, ReactionAdapterK.ReactionSelectedListener {
    private var binding: FragmentChatBinding? = null

    private var mToolTipsManager: ToolTipsManager? = null

    private var isLoading: Boolean = false

    private var mTipBuilder: ToolTip.Builder? = null

    private val mHandlerLoading = Handler()
    private var mRunStartLoading: Runnable? = null
    private var mRunStopLoading: Runnable? = null

    var mChatAdapter: ChatAdapterK? = null

    var mChatItems: List<ChatItemResponse>? = null

    var mGroupId: String? = null
    var mGroupType: String = ""

    private var apiLastDate: Long = 0

    private var activity: Activity? = null

    private var mWebSocketService: WebSocketService? = null

    private fun setChatToolTip() {
        mToolTipsManager = ToolTipsManager()
        // The builder is only configured here. The tooltip is anchored to the record button inside
        // the send layout.
        mTipBuilder = ToolTip.Builder(
            requireActivity(),
            binding!!.idAndroidButtonRecord,
            binding!!.chatSendBtmLayout,
            getString(R.string.record_tooltip).toString(),
            3
        )
        mTipBuilder!!.setAlign(1)
        mTipBuilder!!.setGravity(1)
        mTipBuilder!!.setBackgroundColor(getColor(R.color.tool_tip_color_background))
        mTipBuilder!!.setTextAppearance(R.style.TextAppearance_Tooltip)
    }

    private fun snapButtonToHome(view: View) {
        vibrate()

        // Running animations are cancelled before the button snaps back to scale 1 and offset 0.
        view.animate().cancel()

        view.animate()
            .scaleX(1f)
            .setDuration(250)
            .start()
        view.animate()
            .scaleY(1f)
            .setDuration(250)
            .start()
        view.animate()
            .translationX(0f)
            .setDuration(150)
            .setInterpolator(BounceInterpolator())
            .start()

        binding!!.idRecordingCancelChevron.animate()
            .alpha(0f)
            .translationX(0f)
            .setDuration(150)
            .start()

        binding!!.idCancel1.animate()
            .alpha(0f)
            .setDuration(0)
            .start()

        binding!!.idCancel2.animate()
            .alpha(0f)
            .setDuration(0)
            .start()

        binding!!.idCancelText.animate()
            .alpha(0f)
            .setDuration(0)
            .start()
        // The field goes transparent at once, so the later fade-in starts from alpha 0.
        binding!!.activityChatMessageEditText.animate()
            .alpha(0f)
            .setDuration(0)
            .start()

        // After 200 ms, the recorder is hidden and the input controls are shown again, then the
        // field fades in over 100 ms.
        binding!!.idPodcastRecorderContainer.postDelayed({
            binding!!.idPodcastRecorderContainer.visibility = View.GONE

            binding!!.activityChatMessageEditText.visibility = View.VISIBLE
            binding!!.idCameraChatButton.visibility = View.VISIBLE
            binding!!.attachButton.visibility = View.VISIBLE

            binding!!.activityChatMessageEditText.animate()
                .alpha(1f)
                .setDuration(100)
                .start()
        }, 200)


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home arrow is consumed here, so it never reaches the default handling.
            android.R.id.home -> {
                goHome()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun submitChat() {
        if (getMChatPresenter()!!.isChatMessageValid(binding!!.activityChatMessageEditText.text.toString().trim())) {
            // Check network connection
            if (NetworkUtils.isOnline(applicationContext)) {
                // Check socket connection
                if (mWebSocketService != null) {
                    // A message is sent only over a connected socket. Otherwise the socket is
                    // restarted and the text stays in the field so the user can retry.
                    if (mWebSocketService!!.isSocketConnected()) {
                        analyticsTracker.sendEventChatText()

                        // This must be read before clearInput(), which empties both the field and
                        // the stored draft.
                        val userInputText =
                            binding!!.activityChatMessageEditText.text.toString().trim()
                        // Clear input
                        clearInput()

                        // Send request
                        this@ChatMessageKtFragment.sendChat(
                            SendChatRequest(
                                userInputText,
                                mGroupId
                            )
                        )
                    } else {
                        startSocketIfEnded()
                        Toast.makeText(
                            getActivity(), R.string.something_went_wrong_retry,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        getActivity(), R.string.something_went_wrong_retry,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            } else {
                Toast.makeText(
                    getApplicationContext(),
                    R.string.network_connectivity_error, Toast.LENGTH_LONG
                ).show()
                // not connected to the internet
            }
        } else {
            Toast.makeText(
                getActivity(), R.string.empty_message_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun sendChat(chatRequest: SendChatRequest) {
        val response = ChatItemResponse()
        // The id is the current time in milliseconds as text. Only this id is passed on, never the
        // response object itself.
        response.id = System.currentTimeMillis().toString()

        getMChatPresenter()?.sendChat(chatRequest, null, response.id)
    }

    private fun extractUrl(message: String): String? {
        val urlPattern = "(https?|ftp):\\/\\/(www\\.)?[a-zA-Z0-9-]+(\\.[a-zA-Z]{2,})+(\\/[^\\s]*)?"
        val pattern: Pattern = Pattern.compile(urlPattern)
        val matcher: Matcher = pattern.matcher(message)
        return if (matcher.find()) {
            matcher.group()
        } else {
            null
        }
    }

    private fun clearInput() {
        binding?.activityChatMessageEditText?.text?.clear()
        // This blocks the calling thread until the stored draft is reset, so the sent text is not
        // restored as a draft later. A null group id is passed as "".
        runBlocking {
            DbHelper.getInstance().groupRepo().updateDraftMessage(mGroupId?:"", "")
        }
    }

    override fun getCompositeSubscription(): CompositeSubscription {
        return CompositeSubscription()
    }

    override fun showRegisterPrompt() {
        CustomDialog.newBuilder(getActivity())
            .setTitle(R.string.prompt_register_title)
            .setMessage(R.string.prompt_register_msg)
            .setPositiveButton(
                R.string.label_login
            ) { navigateToLoginScreen() }
            .setNegativeButton(
                R.string.may_be_latter_text
            ) { obj: CustomDialog -> obj.dismiss() }
            .setOnDismissListener { requireActivity().finish() }
            .show()
    }

    override fun navigateToLoginScreen() {
        val intent = Intent(activity, LoginActivity::class.java)
        // This tells the login screen which tab was selected.
        intent.putExtra(LoginActivity.SELECTED_TAB, R.id.navigation_messages)

        startActivity(intent)

        requireActivity().finish()
    }

    override fun startLoading() {
        isLoading = true
        // If the bar is already visible, this returns early so the start runnable is not posted
        // twice. isLoading is still updated first.
        if (binding?.activityChatSmoothProgressBar != null && binding?.activityChatSmoothProgressBar?.visibility  == View.VISIBLE) return
        binding?.activityChatSmoothProgressBar?.visibility = View.VISIBLE
        mRunStartLoading?.let {
            // The start runnable runs 50 ms later, and the stop runnable 1000 ms later. Both are
            // skipped while their runnable is null.
            mHandlerLoading.postDelayed(it,  50)
        }
    }

    override fun stopLoading() {
        isLoading = false
        if (binding?.activityChatSmoothProgressBar != null && binding?.activityChatSmoothProgressBar?.visibility  == View.GONE) return
        binding?.activityChatSmoothProgressBar?.visibility = View.GONE
        mRunStopLoading?.let {
            mHandlerLoading.postDelayed(it, 1000)
        }
    }

    override fun updateChatMessageStatus(dbMessageId: String) {
        // This works on a mutable copy of the adapter's list, or on an empty list when there is no
        // adapter, so no row changes then.
        mChatItems = mChatAdapter?.getChatItems()?.let {
            it.toMutableList()
        }
            ?: kotlin.collections.mutableListOf<ChatItemResponse>()
        mChatItems?.let {
            for (chatItem in it) {
                // Ids are compared ignoring case, and every matching item is marked "Error",
                // persisted and redrawn.
                if (chatItem.getId() != null && chatItem.getId().equals(dbMessageId, ignoreCase = true)) {
                    // The copy keeps the adapter's order, so this index is the row to notify.
                    val index: Int = it.indexOf(chatItem)
                    chatItem.status = "Error"

                    runBlocking { updateChatMessageStatusInDb(chatItem, dbMessageId) }
                    mChatAdapter?.notifyItemChanged(index)
                }
            }
        }

    }

    override fun setChatItemList(chatsResponse: ChatsResponse) {
        // A response that arrives before mChatItems is set is ignored completely.
        if (mChatItems != null) {
            // Handle Deleted Messages
            if (chatsResponse.deletedChatIds != null && !chatsResponse.deletedChatIds
                    .isEmpty()
            ) {
                for (messageId in chatsResponse.deletedChatIds) {
                    MessageDbCache.getInstance().deleteMessageById(messageId)
                }

                for (messageId in chatsResponse.deletedChatGroupIds) {
                    MessageDbCache.getInstance().deleteMessageByGroupId(messageId)
                }
            }

            // Both branches set pagination first. Thread groups are loaded on the main thread, and
            // other groups are built on the IO dispatcher.
            if (mGroupType == "ThreadChatGroup") {
                this.setPaginationValues(
                    chatsResponse.nextPage,
                    chatsResponse.previousPage
                )
                CoroutineScope(Dispatchers.Main).launch { loadThreadChats(chatsResponse,this@ChatMessageKtFragment) }
            } else {
                this.setPaginationValues(
                    chatsResponse.nextPage,
                    chatsResponse.previousPage
                )
                // This uses the createdAt of the last item. It throws if chatItems is empty or the
                // date cannot be parsed.
                apiLastDate =
                    DateHelper.getDateFromString(chatsResponse.chatItems.last().createdAt)?.time!!

                CoroutineScope(Dispatchers.Main).launch { withContext(Dispatchers.IO) { buildChatItems(this@ChatMessageKtFragment,chatsResponse) } }
            }

        }

    }

}
