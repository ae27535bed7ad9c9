/*
 * Ties the shared chat logic to the group screen. Send results and failures reach the view with
 * their local tracking id, so a failed message can be marked on screen. It loads pages of the
 * group's messages and offers a chat campaign once per presenter. It also toggles pin and lock,
 * and sends media shared into the app as an attachment.
 */
package za.co.immedia.alchemy.ui.chat.presenters

import android.content.Context
import android.content.Intent
import android.net.Uri
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.network.NetworkManager
import za.co.immedia.alchemy.ui.chat.interfaces.ChatPresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatView
import za.co.immedia.alchemy.utils.FileHelper
import za.co.immedia.alchemy.utils.FileUtils

/** The presenter of a group's chat screen. */
class ChatPresenterImpl(
    override val view: ChatView,
    context: Context,
    networkManager: NetworkManager,
    userAccountInteractor: UserAccountInteractor,
    private val fileHelper: FileHelper,
) : BaseChatPresenter(context, networkManager, userAccountInteractor, fileHelper), ChatPresenter {

    /**
     * Set before the first campaign request, so later page loads never ask again, even if that
     * request fails.
     */
    private var campaignShown = false

    override fun onChatItemChanged(chatItem: ChatItemResponse, trackingId: String) =
        view.updateChatItemsList(chatItem, trackingId)

    /**
     * The local message is marked as failed before the error is shown.
     */
    override fun onSendFailed(trackingId: String, error: Throwable) {
        view.updateChatMessageStatus(trackingId)
        view.showErrorMessage(error)
    }

    override fun fetchChatMessages(page: String?, lowerLimit: Boolean, silent: Boolean) {
        // With no group set, nothing is fetched and no loading is shown.
        val group = currentGroupId ?: return
        if (!silent) view.startLoading()
        // A null or "" page becomes "0".
        call(networkManager.fetchChats(group, page?.ifEmpty { null } ?: "0", lowerLimit),
            { view.stopLoading(); view.showErrorMessage(it) }) {
            view.stopLoading()
            view.setChatItemList(it)
        }
        if (!campaignShown) {
            campaignShown = true
            // Errors are ignored here. A campaign without a template shows nothing, and the
            // template fills the input only while it is empty, so text the user typed is kept.
            call(networkManager.fetchChatCampaigns(), {}) {
                if (!it.messageTemplate.isNullOrEmpty()) {
                    view.showHideChatCampaign(it)
                    if (view.getChatTextMessage().isEmpty()) view.setChatMessageText(it.messageTemplate)
                }
            }
        }
    }

    override fun pinMessage(chatItemResponse: ChatItemResponse) {
        // Sends the opposite of the current flag. The view gets the item exactly as it was passed
        // in.
        call(networkManager.pinMessage(chatItemResponse.id, !chatItemResponse.isPinned)) { view.pinMessage(chatItemResponse) }
    }

    override fun lockMessage(chatItemResponse: ChatItemResponse) {
        call(networkManager.lockMessage(chatItemResponse.id, !chatItemResponse.isLocked)) { view.lockMessage(chatItemResponse) }
    }

    override fun processIncomingMedia(extraKey: String) {
        val uri = Uri.parse(view.getStringExtra(extraKey))
        // The extra is cleared before the copy, so this runs even when the copy fails and returns
        // early.
        view.removeSharedExtra()
        val file = FileUtils.writeContentToStorage(uri, context) ?: return
        // The content resolver's type is used first, and the copied file's type is the fallback.
        val mime = context.contentResolver.getType(uri) ?: za.co.immedia.helperkit.helper.FileUtils.getMimeType(file)
        sendChatAttachment(file.absolutePath, null, mime, "", currentGroupId, null, null, "")
    }

    override fun shareAttachmentStaright(url: String, attachmentType: Int) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        view.startActionIntent(intent, "Share")
    }
}
