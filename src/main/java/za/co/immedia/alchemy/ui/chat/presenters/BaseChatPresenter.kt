/*
 * Implements the chat actions that do not depend on which screen shows the chat. Each action
 * builds a request and passes NetworkManager's Observable to call. call delivers the result to the
 * view on the main thread, or an error after appError has mapped it. Subclasses supply the view
 * and onChatItemChanged, which receives every message the server returns for a send, a reaction or
 * its removal. An attachment takes two steps: the file (and any thumbnail) is uploaded first, then
 * sendChat posts a message pointing at the uploaded URL; currentGroupId fills in the group when an
 * attachment names none.
 */
package za.co.immedia.alchemy.ui.chat.presenters

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.Locale
import retrofit.RetrofitError
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.exceptions.ForbiddenException
import za.co.immedia.alchemy.exceptions.RateLimitException
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatAttachmentRequest
import za.co.immedia.alchemy.models.chat.ChatAttachmentResponse
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.chat.Reaction
import za.co.immedia.alchemy.models.chat.SendChatRequest
import za.co.immedia.alchemy.models.contentmoderation.ReportContent
import za.co.immedia.alchemy.models.contentmoderation.ReportContentBody
import za.co.immedia.alchemy.models.contentmoderation.ReportMember
import za.co.immedia.alchemy.models.contentmoderation.ReportUserBody
import za.co.immedia.alchemy.network.NetworkManager
import za.co.immedia.alchemy.ui.chat.interfaces.ChatBasePresenter
import za.co.immedia.alchemy.ui.chat.interfaces.ChatBaseView
import za.co.immedia.alchemy.utils.FileHelper

/**
 * What the group and the thread presenters share: sending text and attachments, reactions, deleting, moderation and
 * profiles, all through NetworkManager, with the results handed to the view on the main thread.
 */
abstract class BaseChatPresenter(
    protected val context: Context,
    protected val networkManager: NetworkManager,
    private val userAccountInteractor: UserAccountInteractor,
    private val fileHelper: FileHelper,
) : ChatBasePresenter {

    /**
     * Supplied by the subclass; every callback here reports to it, and its compositeSubscription
     * holds the running calls.
     */
    protected abstract val view: ChatBaseView

    protected var currentGroupId: String? = null

    /** A message the server sent back changed (a sent one under its local tracking id, or "" for any other). */
    protected abstract fun onChatItemChanged(chatItem: ChatItemResponse, trackingId: String)

    /** Sending the message under this local id failed. */
    protected open fun onSendFailed(trackingId: String, error: Throwable) = view.showErrorMessage(error)

    override fun setGroupId(groupId: String?) {
        currentGroupId = groupId
    }

    override fun getUserId(): String? = userAccountInteractor.user?.id

    override fun updateReceivedChatMessages(chatItemResponse: ChatItemResponse) {
        // contentRemoved is nullable; only an explicit true removes the message, while null or
        // false shows it.
        if (chatItemResponse.contentRemoved == true) view.deleteMessage(chatItemResponse)
        else view.onSocketMessageReceived(chatItemResponse)
    }

    /**
     * Null, empty and whitespace-only text all count as invalid.
     */
    override fun isChatMessageValid(message: String?): Boolean = !message.isNullOrBlank()

    override fun sendChat(request: SendChatRequest, onSent: Runnable?, trackingId: String?) {
        // The tracking id travels with the request. The same id, or "" when there is none, comes
        // back to onChatItemChanged or onSendFailed, so the subclass can match the reply to its
        // pending message.
        request.trackingId = trackingId
        // An empty parent id is sent as null, e.g. the "" that getProcessedImageUri passes becomes
        // no parent at all.
        if (request.parentId.isNullOrEmpty()) request.parentId = null
        call(networkManager.sendChat(request), { onSendFailed(trackingId ?: "", it) }) {
            onChatItemChanged(it, trackingId ?: "")
            // onSent runs only on success, after the subclass has seen the server's copy.
            onSent?.run()
        }
    }

    override fun sendChatAttachment(
        filePath: String?, thumbnailPath: String?, mimeType: String?, caption: String?, groupId: String?,
        attachmentValue: String?, contentType: String?, parentId: String?,
    ) {
        // The caption defaults to "" and the group to currentGroupId.
        val request = SendChatRequest(caption ?: "", groupId ?: currentGroupId, parentId)
        if (filePath == null) {
            // a value sent as it is: a location's JSON, a vCard's text
            request.attachments = listOf(Attachment().apply {
                // Any contentType other than "location" is sent as a contact card.
                messageAttachmentType = if (contentType == "location") "location" else "contactcard"
                messageAttachmentValue = attachmentValue
            })
            // The current time in milliseconds serves as the tracking id.
            sendChat(request, null, System.currentTimeMillis().toString())
            return
        }
        val file = File(Uri.parse(filePath).path ?: filePath)
        // A null or empty type becomes application/octet-stream, which attachmentType turns into
        // "file".
        val mime = mimeType?.takeIf { it.isNotEmpty() } ?: "application/octet-stream"
        view.startLoading()
        // The thumbnail upload starts only after the file upload succeeds. Without a thumbnail
        // path, the thumbnail the server returned for the uploaded file is kept. Either way the
        // pair holds the uploaded file and its thumbnail URL.
        val uploads = upload(file.path, mime).flatMap { uploaded ->
            if (thumbnailPath == null) Observable.just(uploaded to uploaded.thumbnail)
            else upload(thumbnailPath, "image/jpeg").map { uploaded to it.url }
        }
        // Both outcomes stop the loading started above.
        call(uploads, { view.stopLoading(); view.showErrorMessage(it) }) { (uploaded, thumbnail) ->
            view.stopLoading()
            request.attachments = listOf(Attachment().apply {
                messageAttachmentType = attachmentType(mime)
                messageAttachmentValue = uploaded.url
                this.thumbnail = thumbnail
                originalFileName = file.name
            })
            // The message itself then goes through sendChat like any text, with its own tracking
            // id.
            sendChat(request, null, System.currentTimeMillis().toString())
        }
    }

    private fun upload(path: String, mime: String): Observable<ChatAttachmentResponse> =
        networkManager.sendChatAttachment(ChatAttachmentRequest().apply { file = path; contentType = mime })

    /**
     * Both processed-media paths go through sendChatAttachment with a fixed MIME type and no
     * thumbnail, so attachmentType gives "image" or "video".
     */
    override fun getProcessedImageUri(imagePath: String?, caption: String?, groupId: String?) =
        sendChatAttachment(imagePath, null, "image/jpeg", caption, groupId, null, null, "")

    /**
     * If fileHelper gives no path, the URI string itself is passed on and parsed again in
     * sendChatAttachment.
     */
    override fun getProcessedVideoUri(videoUri: Uri, caption: String?, groupId: String?) =
        sendChatAttachment(fileHelper.getFilePath(videoUri) ?: videoUri.toString(), null, "video/mp4", caption, groupId, null, null, "")

    override fun deleteMessage(chatItemResponse: ChatItemResponse) {
        // The view drops the message only once the server confirms; a failure goes to the default
        // error handling.
        call(networkManager.deleteMessage(chatItemResponse.id)) { view.deleteMessage(chatItemResponse) }
    }

    override fun copyShareContent(chatItemResponse: ChatItemResponse, attachmentType: Int) =
        view.initMessageOptions(chatItemResponse)

    override fun sendReaction(chatId: String?, reaction: String?) {
        call(networkManager.sendReaction(chatId, Reaction(reaction))) {
            // The tracking id is "", since a reaction is not a pending send.
            onChatItemChanged(it, "")
            view.sendReactionToast(reaction, R.string.reaction_sent)
        }
    }

    override fun deleteReaction(chatId: String?) {
        call(networkManager.deleteReaction(chatId)) {
            onChatItemChanged(it, "")
            view.removeReactionToast(R.string.reaction_removed)
        }
    }

    override fun blockUser(userId: String?) {
        // The loading indicator is hidden on either outcome, and a success reloads the chat.
        call(networkManager.blockUser(userId), { view.hideLoadingIndicator(); view.showCmError(it.message) }) {
            view.hideLoadingIndicator()
            view.showToast(R.string.member_blocked)
            view.refreshChat()
        }
    }

    override fun reportContent(reportContent: ReportContent) {
        val body = ReportContentBody().apply {
            // Only the reported message's id goes to the server, together with the chosen
            // categories and comment.
            chatId = reportContent.chatItem.id; categoryIds = reportContent.categoryIds; comment = reportContent.comment
        }
        call(networkManager.reportContent(body), { view.showCmError(it.message) }) {
            // The chat item from the request is passed along so the view knows which message the
            // result refers to.
            view.showCmSuccess(it, reportContent.chatItem)
        }
    }

    override fun reportUser(reportMember: ReportMember, sender: ChatSenderResponse) {
        val body = ReportUserBody().apply {
            userId = reportMember.userId; categoryIds = reportMember.categoryIds; comment = reportMember.comment
        }
        call(networkManager.reportUser(body), { view.showCmError(it.message) }) {
            // The sender shown with the result comes from the caller, not from the server's reply.
            view.showCmUserSuccess(it, sender, false)
        }
    }

    override fun fetchChatUserProfile(userId: String?) {
        call(networkManager.fetchChatUserProfile(userId)) { view.setChatUserProfile(it) }
    }

    /**
     * Runs the call and hands its result (or its error, as the app's exceptions) to the view on the main thread; the
     * view's subscriptions stop it when the screen goes.
     */
    protected fun <T> call(
        observable: Observable<T>,
        onError: (Throwable) -> Unit = { view.showErrorMessage(it) },
        onResult: (T) -> Unit,
    ): Subscription = observable.observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onResult(it) }, { onError(appError(it)) }).also { view.compositeSubscription.add(it) }

    companion object {
        /** The server's refusals as the exceptions the screens tell apart. */
        fun appError(error: Throwable): Throwable {
            // A non-Retrofit error, or one with no response such as a network failure, is returned
            // as it is.
            val status = (error as? RetrofitError)?.response?.status ?: return error
            // Any other status, e.g. 500, passes through unchanged, so screens still get the
            // RetrofitError.
            return when (status) {
                401 -> ForbiddenException(error.message)
                429 -> RateLimitException(error.message)
                else -> error
            }
        }

        /** The chat attachment type for a file's MIME type. */
        fun attachmentType(mime: String): String {
            // Locale.ENGLISH keeps the lowercasing independent of the device language, so
            // "IMAGE/GIF" matches as "image/gif".
            val m = mime.lowercase(Locale.ENGLISH)
            return when {
                // Tested before the image prefix so a GIF gets its own type; e.g. "image/png"
                // gives "image" and "application/pdf" gives "file".
                m == "image/gif" -> "gif"
                m.startsWith("image/") -> "image"
                m.startsWith("video/") -> "video"
                m.startsWith("audio/") -> "audio"
                else -> "file"
            }
        }
    }
}
