/*
 * Shows reaction options as a row of large emoji in a RecyclerView. Each bind sets the emoji and
 * highlights the user's current reaction. It also sets a click handler that reports the tapped
 * reaction, the message's id and the message's existing userReaction to the listener set through
 * setReactionListener.
 */
package za.co.immedia.alchemy.ui.chat.bottomsheet

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.models.chat.ChatItemResponse
import za.co.immedia.alchemy.models.chat.Reaction

/** The reactions offered on a message, the user's own highlighted; a tap hands the choice to the listener. */
class ReactionAdapterK(
    private val reactions: ArrayList<ReactionOption>,
    private val chatItem: ChatItemResponse,
) : RecyclerView.Adapter<ReactionAdapterK.Holder>() {

    interface ReactionSelectedListener {
        /** reaction: the one tapped; userReaction: the user's reaction so far (the same one: take it back). */
        fun onReactionSelected(chatId: String?, reaction: String?, userReaction: String?)
    }

    private var listener: ReactionSelectedListener? = null

    fun setReactionListener(listener: ReactionSelectedListener) {
        this.listener = listener
    }

    /** The position of the user's reaction, or -1. */
    fun selectedPosition() = reactions.indexOfFirst { it.isSelected }

    override fun getItemCount() = reactions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 24f
            // 8 dp converted to pixels: at a density of 2.0 that is 16 px on each side.
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = reactions[position]
        holder.view.text = Reaction(option.reaction).getReactionEmoji(option.reaction)
        // Holds the reaction code, so screen readers have something to announce.
        holder.view.contentDescription = option.reaction
        // A background of 0 clears the highlight from a recycled view that had one.
        holder.view.setBackgroundResource(if (option.isSelected) R.drawable.bg_chat_outbound else 0)
        holder.view.setOnClickListener {
            // Until setReactionListener is called, taps do nothing.
            listener?.onReactionSelected(chatItem.id, option.reaction, chatItem.userReaction)
        }
    }

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)
}
