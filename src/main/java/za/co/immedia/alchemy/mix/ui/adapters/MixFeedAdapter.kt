/*
 * Adapts a caller-owned list of MixContentModel to RecyclerView rows. getItemViewType turns the
 * tab layout, or else the item's content type, into a view-type id; onCreateViewHolder maps that
 * id to a holder and its binding; onBindViewHolder fills the holder and wires its buttons to the
 * listener afresh on every bind. updateFeedList, moveItem and onItemMove edit the list in place,
 * and each edit is followed by the matching notify call so the view stays in step. Rewind holders
 * receive the ItemTouchHelper set through setTouchHelper.
 */
package za.co.immedia.alchemy.mix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import za.co.immedia.alchemy.databinding.ListItemAudioRewindFeaturedImageBinding
import za.co.immedia.alchemy.databinding.ListItemMixAudioBinding
import za.co.immedia.alchemy.databinding.ListItemMixAudioRewindBinding
import za.co.immedia.alchemy.databinding.ListItemMixAudioRewindWithImageBinding
import za.co.immedia.alchemy.databinding.ListItemMixEbookBinding
import za.co.immedia.alchemy.databinding.ListItemMixThumbnailBinding
import za.co.immedia.alchemy.databinding.ListItemMixWebFileBinding
import za.co.immedia.alchemy.databinding.ListItemOnDemandMixAudioBinding
import za.co.immedia.alchemy.databinding.ListItemTvBinding
import za.co.immedia.alchemy.mix.listeners.MixContentItemActionListener
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.ui.holders.MixAudioRewindFeaturedImageViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixAudioRewindViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixAudioRewindWithImageViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixAudioViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixEbookViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixThumbnailViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixVideoViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder
import za.co.immedia.alchemy.mix.ui.holders.MixWebFileViewHolder
import za.co.immedia.alchemy.mix.ui.holders.OnDemandMixAudioViewHolder
import za.co.immedia.alchemy.remote.model.mix.MixContentModel

/**
 * The rows of a mixed-content feed. The tab's layout picks the row: rewind rows (featured items with a
 * large image on REWIND_WITH_IMAGES), on-demand and e-book rows, video cards; a tab without a layout by content type
 * (audio, a thumbnail for video/image/gif, a web or file row). The list is the caller's own: rows are
 * changed in it and the caller notified. A tap on a row's play button or header is onClick; like and
 * options go to their own calls.
 */
class MixFeedAdapter(
    private val feedList: ArrayList<MixContentModel>,
    private val ui: MixUI?,
    private val feedId: String?,
    private val showLikeButton: Boolean,
    private val enableDownloadIndicator: Boolean,
    private val listener: MixContentItemActionListener
) : RecyclerView.Adapter<MixViewHolder>() {

    /**
     * Handed to rewind holders when they are created, so it must be set before the first rows are
     * made; holders made earlier keep the null they were given.
     */
    private var touchHelper: ItemTouchHelper? = null

    fun setTouchHelper(touchHelper: ItemTouchHelper) {
        this.touchHelper = touchHelper
    }

    /** Shows these items instead (the caller's list is refilled with them). */
    fun updateFeedList(list: List<MixContentModel>) {
        // Copies first: the caller may pass feedList itself, and clearing it would then empty the
        // source before addAll.
        val items = ArrayList(list)
        feedList.clear()
        feedList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Moves one entry and shifts those in between: from 0 to 2 on [A, B, C] gives [B, C, A]. Equal
     * or out-of-range positions do nothing, and unlike onItemMove the listener is not told.
     */
    fun moveItem(from: Int, to: Int) {
        if (from == to || from !in feedList.indices || to !in feedList.indices) return
        feedList.add(to, feedList.removeAt(from))
        notifyItemMoved(from, to)
    }

    /** A drag step: swaps the rows and tells the screen. */
    fun onItemMove(from: Int, to: Int) {
        if (from !in feedList.indices || to !in feedList.indices) return
        // Swaps just the two entries: 0 and 1 on [A, B, C] gives [B, A, C]; the listener then gets
        // swipe false.
        Collections.swap(feedList, from, to)
        notifyItemMoved(from, to)
        listener.onItemMove(from, to, false)
    }

    override fun getItemCount(): Int = feedList.size

    /**
     * The tab layout decides before the content type; only a tab with no layout looks at
     * contentType. Example: REWIND_WITH_IMAGES with featured true gives REWIND_FEATURED, and with
     * false gives REWIND_WITH_IMAGE; no layout and "GIF" gives THUMBNAIL. Content types match
     * exactly and case-sensitively; any other value, null included, falls to WEB_FILE.
     */
    override fun getItemViewType(position: Int): Int {
        val model = feedList[position]
        return when (ui) {
            MixUI.REWIND -> REWIND
            MixUI.REWIND_WITH_IMAGES -> if (model.featured) REWIND_FEATURED else REWIND_WITH_IMAGE
            MixUI.ONDEMAND, MixUI.ONDEMAND_TODAY -> ON_DEMAND
            MixUI.EBOOK -> EBOOK
            MixUI.SBC_VIDEO -> VIDEO
            else -> when (model.contentType) {
                "Audio" -> AUDIO
                "Video", "Image", "GIF" -> THUMBNAIL
                else -> WEB_FILE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MixViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            REWIND -> MixAudioRewindViewHolder(touchHelper, ListItemMixAudioRewindBinding.inflate(inflater, parent, false))
            REWIND_FEATURED -> MixAudioRewindFeaturedImageViewHolder(touchHelper, ListItemAudioRewindFeaturedImageBinding.inflate(inflater, parent, false))
            REWIND_WITH_IMAGE -> MixAudioRewindWithImageViewHolder(touchHelper, ListItemMixAudioRewindWithImageBinding.inflate(inflater, parent, false))
            // This id only comes from an ONDEMAND or ONDEMAND_TODAY layout, so ui is non-null
            // here; a missing feedId is passed as an empty string.
            ON_DEMAND -> OnDemandMixAudioViewHolder(ListItemOnDemandMixAudioBinding.inflate(inflater, parent, false), feedId ?: "", ui!!)
            // Reached only with the EBOOK layout, so ui!! holds.
            EBOOK -> MixEbookViewHolder(ListItemMixEbookBinding.inflate(inflater, parent, false), feedId ?: "", ui!!)
            VIDEO -> MixVideoViewHolder(ListItemTvBinding.inflate(inflater, parent, false))
            AUDIO -> MixAudioViewHolder(ListItemMixAudioBinding.inflate(inflater, parent, false))
            THUMBNAIL -> MixThumbnailViewHolder(ListItemMixThumbnailBinding.inflate(inflater, parent, false))
            else -> MixWebFileViewHolder(ListItemMixWebFileBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: MixViewHolder, position: Int) {
        // Runs on every bind, including rebinds of recycled holders, so all listeners are set
        // again and capture this bind's model.
        val model = feedList[position]
        holder.with(model)
        holder.showLikeButton(showLikeButton)
        holder.enableDownloadIndicator(enableDownloadIndicator)
        holder.setOnClickOptionsListener { listener.onClickOptionsButton(model, holder) }
        holder.setOnClickLikeListener {
            // Asks the screen with the state the like would become; only when it answers true are
            // the model and the button flipped. Example: liked false calls onReact(model, true),
            // and a true answer sets liked to true.
            if (listener.onReact(model, !model.liked)) {
                model.liked = !model.liked
                holder.setLiked(model.liked)
            }
        }
        val open = View.OnClickListener {
            // Reads the position at tap time rather than the bound one, so after moves the current
            // entry is sent; NO_POSITION, as for a row being removed, is ignored.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) listener.onClick(at, feedList[at])
        }
        // Only these holder types get the open listener; any other MixViewHolder type is bound
        // without one.
        when (holder) {
            is MixAudioRewindViewHolder -> holder.setOnClickPlayPauseButton(open)
            is MixAudioRewindFeaturedImageViewHolder -> holder.setOnClickPlayPauseButton(open)
            is MixAudioRewindWithImageViewHolder -> holder.setOnClickPlayPauseButton(open)
            is OnDemandMixAudioViewHolder -> holder.setOnClickPlayPauseButton(open)
            is MixAudioViewHolder -> holder.setOnClickPlayPauseButton(open)
            is MixEbookViewHolder -> holder.setHeaderClickListener(open)
            is MixVideoViewHolder -> holder.setHeaderClickListener(open)
            is MixThumbnailViewHolder -> holder.setHeaderClickListener(open)
            is MixWebFileViewHolder -> holder.setHeaderClickListener(open)
        }
    }

    /**
     * View-type ids; only their distinctness matters, since getItemViewType and onCreateViewHolder
     * both refer to them by name.
     */
    private companion object {
        const val REWIND = 0
        const val REWIND_FEATURED = 1
        const val REWIND_WITH_IMAGE = 2
        const val ON_DEMAND = 3
        const val EBOOK = 4
        const val VIDEO = 5
        const val AUDIO = 6
        const val THUMBNAIL = 7
        const val WEB_FILE = 8
    }
}
