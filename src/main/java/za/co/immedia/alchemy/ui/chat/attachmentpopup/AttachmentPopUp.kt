/*
 * Shows a dialog before an attachment or a reply is sent. The init block picks the mode from
 * contentType. A reply shows the quoted message; an attachment shows its file name and, for images
 * and GIFs, a preview. Send trims the typed text and hands it to the listener, either as a caption
 * with the file or as a reply request, then closes the dialog. Cancel closes it without sending.
 */
package za.co.immedia.alchemy.ui.chat.attachmentpopup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.SendChatRequest

/**
 * Asks for the text to go with an attachment before it is sent (contentType "attachment_image", "attachment_file",
 * ...), or, for "attachment_reply", for the reply to replyTo. isThreadGroup: the chat is a thread group (replies go to
 * the message's thread).
 */
class AttachmentPopUp(
    private val isThreadGroup: Boolean,
    context: Context,
    private val attachmentValue: String?,
    private val contentType: String,
    private val fileName: String?,
    private val replyTo: ChatItemResponse?,
    private val listener: DialogListener,
) : Dialog(context) {

    interface DialogListener {
        /** Send the attachment (mediaContent: its file) with this text. */
        fun sendAttachment(message: String, contentType: String?, mediaContent: String?)

        fun sendReply(sendChatRequest: SendChatRequest)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_attachment_popup)
        val preview = findViewById<ImageView>(R.id.attachment_popup_preview)
        val label = findViewById<TextView>(R.id.attachment_popup_label)
        val text = findViewById<EditText>(R.id.attachment_popup_text)
        val reply = contentType == "attachment_reply"
        if (reply) {
            label.text = replyTo?.message
            text.setHint(R.string.chat_reply_hint)
        } else {
            label.text = fileName
            text.setHint(R.string.chat_caption_hint)
            // Only these two types get a preview, which Glide loads from attachmentValue.
            if (contentType == "attachment_image" || contentType == "attachment_gif") {
                preview.visibility = View.VISIBLE
                Glide.with(context).load(attachmentValue).into(preview)
            }
        }
        findViewById<Button>(R.id.attachment_popup_cancel).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.attachment_popup_send).setOnClickListener {
            // The text is trimmed, so text made only of spaces counts as empty.
            val message = text.text.toString().trim()
            if (reply) {
                // An empty reply, or one with nothing to reply to, is ignored and the dialog stays
                // open; an attachment may still go with empty text.
                if (message.isEmpty() || replyTo == null) return@setOnClickListener
                // The reply goes to the quoted message's group and carries that message's id.
                listener.sendReply(SendChatRequest(message, replyTo.groupId, replyTo.id))
            } else {
                listener.sendAttachment(message, contentType, attachmentValue)
            }
            dismiss()
        }
    }
}
