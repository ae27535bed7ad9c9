/*
 * Builds its checkboxes from the report categories the server returns. It keeps the ticked ids in
 * chosen, and enables submit only while at least one is ticked. On submit it passes a
 * ReportContent for chatItem, or a ReportMember for sender, to the listener and then closes. Any
 * close ends in listener.onDismiss.
 */
package za.co.immedia.alchemy.ui.contentmoderation

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import rx.android.schedulers.AndroidSchedulers
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.ChatSenderResponse
import za.co.immedia.alchemy.models.contentmoderation.ReportContent
import za.co.immedia.alchemy.models.contentmoderation.ReportMember

/**
 * Reports a chat message (chatItem) or a member (sender): the reasons the server offers, a comment, and submit. The
 * filled-in report goes to the listener, which sends it.
 */
class ReportContentDialog(
    context: Context,
    private val chatItem: ChatItemResponse?,
    private val sender: ChatSenderResponse?,
    private val listener: DialogListener,
) : Dialog(context) {

    interface DialogListener {
        fun onContentReportSubmitted(reportedContent: ReportContent)
        fun onDismiss()
        fun onUserReportSubmitted(reportedUser: ReportMember)
    }

    /**
     * Holds the ticked category ids in the order they were ticked, without duplicates.
     */
    private val chosen = LinkedHashSet<String>()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_report_content)
        // When both a message and a sender are given, the message is shown and reported.
        findViewById<TextView>(R.id.report_subject).text = if (chatItem != null) chatItem.message else sender?.username
        val categories = findViewById<LinearLayout>(R.id.report_categories)
        val comment = findViewById<EditText>(R.id.report_comment)
        val submit = findViewById<Button>(R.id.report_submit)
        // Submit stays off until a category is ticked, so no report is sent with no categories.
        submit.isEnabled = false
        // If the categories fail to load, the dialog closes, which also calls listener.onDismiss.
        App.getInstance().component.networkManager().reportCategories
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                list.forEach { category ->
                    categories.addView(CheckBox(context).apply {
                        text = category.name
                        setOnCheckedChangeListener { _, checked ->
                            if (checked) chosen.add(category.id) else chosen.remove(category.id)
                            submit.isEnabled = chosen.isNotEmpty()
                        }
                    })
                }
            }, { dismiss() })
        submit.setOnClickListener {
            // The comment is trimmed and may be empty.
            val text = comment.text.toString().trim()
            // With neither a message nor a sender, submit only closes the dialog.
            if (chatItem != null) listener.onContentReportSubmitted(ReportContent(chatItem, chosen.toList(), text))
            else if (sender != null) listener.onUserReportSubmitted(ReportMember(sender.id, chosen.toList(), text))
            // The dismiss listener therefore also runs after each submit, following the report
            // callback.
            dismiss()
        }
        setOnDismissListener { listener.onDismiss() }
    }
}
