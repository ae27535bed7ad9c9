/*
 * Holds the report-dialog and download callbacks for the group chat screen and the thread screen,
 * plus a one-shot layout hook for the reactions sheet. Every report listener, whether a public
 * class or a factory function, delegates to one private implementation. That implementation
 * forwards the dialog's result to the screen's ChatBasePresenter. The listeners differ only in
 * which screen supplies the presenter and which sender a member report names.
 * SaveAttachmentListener follows ChatAttachmentSaver's start call, then its success or error call,
 * showing and dismissing one progress sheet across them.
 */
package za.co.immedia.alchemy.ui.chat.information

import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.BottomSheetMessageOptionsBinding
import za.co.immedia.alchemy.models.chat.Attachment
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.contentmoderation.ReportContent
import za.co.immedia.alchemy.models.contentmoderation.ReportMember
import za.co.immedia.alchemy.ui.bottomsheets.ProgressBottomSheetDialog
import za.co.immedia.alchemy.ui.chat.bottomsheet.ReactionAdapterK
import za.co.immedia.alchemy.ui.chat.interfaces.ChatBasePresenter
import za.co.immedia.alchemy.ui.contentmoderation.ReportContentDialog
import za.co.immedia.alchemy.utils.ChatAttachmentSaver
import za.co.immedia.alchemy.utils.FileUtils

/** Sends what the report dialog was filled in with through the presenter; a member is reported as this sender. */
private open class PresenterReportListener(
    private val presenter: () -> ChatBasePresenter,
    private val sender: ChatSenderResponse?,
) : ReportContentDialog.DialogListener {
    /**
     * The presenter lambda is called at submit time, so the screen's current presenter is used
     * rather than the one present when the listener was built.
     */
    override fun onContentReportSubmitted(reportedContent: ReportContent) = presenter().reportContent(reportedContent)

    override fun onDismiss() {}

    /**
     * With no known sender, a sender is built holding only the reported user's id, so the
     * presenter always receives a non-null sender.
     */
    override fun onUserReportSubmitted(reportedUser: ReportMember) =
        presenter().reportUser(reportedUser, sender ?: ChatSenderResponse().apply { id = reportedUser.userId })
}

/** The thread screen's report of a message. */
class ReportDialogListener(activity: ChatThreadActivity) :
    ReportContentDialog.DialogListener by PresenterReportListener({ activity.mChatPresenter }, null)

/** The thread screen's report of a message's sender. */
class ReportUserDialogListener(activity: ChatThreadActivity, chatItem: ChatItemResponse) :
    ReportContentDialog.DialogListener by PresenterReportListener({ activity.mChatPresenter }, chatItem.sender)

/** The chat screen's report of a member from their profile. */
class InitProfileReportListener(fragment: ChatMessageKtFragment, sender: ChatSenderResponse) :
    ReportContentDialog.DialogListener by PresenterReportListener({ fragment.mChatPresenter }, sender)

/** The chat screen's report of a message. */
fun reportContentListener(fragment: ChatMessageKtFragment): ReportContentDialog.DialogListener =
    PresenterReportListener({ fragment.mChatPresenter }, null)

/** The chat screen's report of a message's sender. */
fun ChatMessageKtFragment.reportSenderListener(chatItem: ChatItemResponse): ReportContentDialog.DialogListener =
    PresenterReportListener({ mChatPresenter }, chatItem.sender)

/** Once the reactions are laid out, shows the user's own reaction (scrolled to) and stops listening. */
class ReactionsLayoutListener(
    private val binding: BottomSheetMessageOptionsBinding,
    private val listener: ReactionAdapterK.ReactionSelectedListener,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener removes itself first so the scroll happens on the first layout only, not on
        // every later layout pass.
        binding.reactionsListView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // An adapter of another type, or no selected reaction, gives -1 and so no scroll.
        val selected = (binding.reactionsListView.adapter as? ReactionAdapterK)?.selectedPosition() ?: -1
        if (selected >= 0) binding.reactionsListView.scrollToPosition(selected)
    }
}

/** The chat screen's download of an attachment: progress, then the saved file's name (shared if asked). */
class SaveAttachmentListener(
    private val dialog: ProgressBottomSheetDialog,
    private val fragment: ChatMessageKtFragment,
    private val shareOnSuccess: Boolean,
) : ChatAttachmentSaver.Listener {
    override fun onStart() {
        // The sheet is shown only while the fragment is attached, since it is shown through the
        // fragment's childFragmentManager.
        if (fragment.isAdded) dialog.show(fragment.childFragmentManager, ProgressBottomSheetDialog.TAG)
    }

    override fun onSuccess(attachment: Attachment?) {
        // Only a dialog that was added is dismissed, so success and error still work when onStart
        // never showed the sheet.
        if (dialog.isAdded) dialog.dismiss()
        // Without a context, as when the fragment is detached, no toast is shown and nothing is
        // shared.
        val context = fragment.context ?: return
        val view = fragment.layoutInflater.inflate(R.layout.custom_toast, null)
        // A missing attachment or name shows empty toast text rather than failing.
        view.findViewById<TextView>(R.id.toastTextView).text = attachment?.name ?: ""
        Toast(context).apply { duration = Toast.LENGTH_LONG; this.view = view }.show()
        // Sharing needs both the request and an attachment; ChatAttachmentSaver.getFile locates
        // the saved file to share.
        if (shareOnSuccess && attachment != null) FileUtils.share(context, ChatAttachmentSaver.getFile(context, attachment))
    }

    override fun onError(attachment: Attachment?, dueToPermissions: Boolean) {
        if (dialog.isAdded) dialog.dismiss()
        val context = fragment.context ?: return
        val name = attachment?.name
        // A null or empty name picks the message without a name; otherwise the name is placed into
        // the formatted message.
        Toast.makeText(context,
            if (name.isNullOrEmpty()) context.getString(R.string.error_saving_attachment_no_name)
            else context.getString(R.string.error_saving_attachment, name), Toast.LENGTH_SHORT).show()
    }
}
