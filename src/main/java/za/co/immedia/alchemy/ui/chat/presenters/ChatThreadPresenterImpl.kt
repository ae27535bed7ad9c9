/*
 * Runs a thread screen on the shared chat logic. It loads pages of the replies under one message
 * in the current group. Changed messages go to the view without their tracking id. Failed sends
 * keep the base behaviour, which only shows the error.
 */
package za.co.immedia.alchemy.ui.chat.presenters

import android.content.Context
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.network.NetworkManager
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatThreadView
import za.co.immedia.alchemy.utils.FileHelper

/** The presenter of a thread screen: the replies to one message. */
class ChatThreadPresenterImpl(
    override val view: ChatThreadView,
    context: Context,
    networkManager: NetworkManager,
    userAccountInteractor: UserAccountInteractor,
    fileHelper: FileHelper,
) : BaseChatPresenter(context, networkManager, userAccountInteractor, fileHelper), ChatThreadPresenter {

    /**
     * The tracking id is dropped; the view matches the item on its own.
     */
    override fun onChatItemChanged(chatItem: ChatItemResponse, trackingId: String) = view.updateChatItemsList(chatItem)

    override fun fetchChatThreadMessages(chatId: String, page: String?, lowerLimit: Boolean, silent: Boolean) {
        val group = currentGroupId ?: return
        if (!silent) view.startLoading()
        // The same rules as the group screen apply: nothing is fetched without a group, and a null
        // or "" page becomes "0".
        call(networkManager.fetchChatsThreadByPage(group, chatId, page?.ifEmpty { null } ?: "0", lowerLimit),
            { view.stopLoading(); view.showErrorMessage(it) }) {
            view.stopLoading()
            view.setChatItemList(it)
        }
    }

    /**
     * Callers without an id get a fresh clock-based one.
     */
    override fun sendChat(request: SendChatRequest, onSent: Runnable?) =
        sendChat(request, onSent, System.currentTimeMillis().toString())
}
