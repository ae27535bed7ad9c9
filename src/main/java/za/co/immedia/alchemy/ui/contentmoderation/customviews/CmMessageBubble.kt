/*
 * Builds a message card entirely in code: a vertical LinearLayout with a header row (avatar, name,
 * a small mark), a fixed caption, the text and a line of attachment names. Callers fill it through
 * setUsername, setTrustedStatus and setMessage, or collapse the text parts with hideMessage. The
 * mark and the attachment line start hidden until those calls show them.
 */
package za.co.immedia.alchemy.ui.contentmoderation.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.Attachment

/**
 * A reported or blocked member's message as the moderation dialogs show it: [0] the sender (avatar, name, trusted
 * mark), [1] the "message" caption, [2] the text, [3] what it has attached.
 */
class CmMessageBubble @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val avatar = ImageView(context)
    private val username = TextView(context)
    private val trusted = ImageView(context)
    private val message = TextView(context)
    private val attachments = TextView(context)

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_chat_inbound)
        // Sizes are dp turned into pixels: at density 2.0 the padding is 16 px, the avatar 64 px
        // square and the mark half of that, 32 px.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        val size = (32 * resources.displayMetrics.density).toInt()
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(avatar, LayoutParams(size, size))
            addView(username.apply { setPadding(pad, 0, pad, 0) })
            addView(trusted.apply { setImageResource(R.drawable.ic_chevron_up); visibility = View.GONE }, LayoutParams(size / 2, size / 2))
        })
        // The caption has no field, so hideMessage leaves it showing.
        addView(TextView(context).apply { setText(R.string.message_option_report); textSize = 11f })
        addView(message)
        addView(attachments.apply { visibility = View.GONE })
    }

    fun hideMessage() {
        message.visibility = View.GONE
        attachments.visibility = View.GONE
    }

    fun setMessage(text: String?, attached: List<Attachment>?) {
        message.visibility = View.VISIBLE
        message.text = text
        // Each attachment shows its original file name, or its type when the name is null; "a.jpg"
        // plus one unnamed attachment give "a.jpg" followed by the second one's type. The line
        // hides when there are none, a null list included.
        val names = attached.orEmpty().map { it.originalFileName ?: it.messageAttachmentType }
        attachments.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
        attachments.text = names.joinToString(", ")
    }

    fun setTrustedStatus(isTrusted: Boolean) {
        trusted.visibility = if (isTrusted) View.VISIBLE else View.GONE
    }

    fun setUsername(name: String?, avatarUrl: String?) {
        username.text = name
        // A null or empty URL shows the placeholder; otherwise Glide loads a circle-cropped image,
        // tied to this view's lifecycle.
        if (avatarUrl.isNullOrEmpty()) avatar.setImageResource(R.drawable.bg_chat_group_placeholder)
        else Glide.with(this).load(avatarUrl).circleCrop().into(avatar)
    }
}
