/*
 * Lists a segment's child items in a RecyclerView, binding one view-holder layout per child and
 * passing the clicked child to the supplied listener. The tab's UI type decides each row's height,
 * and the parent segment's two inline-field settings select which child property fills the two
 * text lines. getInlineField1Text and getInlineField2Text map a setting name to a child or item
 * property, falling back to an empty string when the value or the setting is unknown. A null or
 * blank setting uses the title for line one and the description for line two.
 */
package za.co.immedia.alchemy.ondemand.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.databinding.OnDemandAudioChildItemViewAllBinding
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.utils.date.DateFormatHelper
import za.co.immedia.alchemy.utils.loadImage

class AudioChildViewAllAdapter(
    val mixTab: MixedTabSettings,
    val parentItem: MixFeedMenuModel.Segment,
    val data: List<MixFeedMenuModel.Segment.ChildSegment>,
    private val mListener: (MixFeedMenuModel.Segment.ChildSegment) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only one view type exists, so viewType is ignored and every row gets a
        // ViewTypeChildItemViewHolder.
        val inflater = LayoutInflater.from(parent.context)
        (OnDemandAudioChildItemViewAllBinding.inflate(inflater, parent, false)
            .let { ViewTypeChildItemViewHolder(it) })
            .run { return this }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val child = data[position]
        (holder as ViewTypeChildItemViewHolder).bind(child)
        with(holder) {
            // The listener captures the child at bind time, so a recycled holder reports the child
            // it was last bound to.
            itemView.setOnClickListener {
                mListener(child)
            }
        }
    }

    inner class ViewTypeChildItemViewHolder(val binding: OnDemandAudioChildItemViewAllBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(child: MixFeedMenuModel.Segment.ChildSegment) {
            // Row height derives from screen width: on a 1080 px screen, non-EBOOK rows are 1080/3
            // - 15 = 345 px and EBOOK rows are 345*16/10 = 552 px, a taller portrait shape.
            binding.rlChildItem.layoutParams.height =
                if (mixTab.ui != MixUI.EBOOK)


                    (binding.rlChildItem.context.resources.displayMetrics.widthPixels / 3) - 15
                else
                    (((binding.rlChildItem.context.resources.displayMetrics.widthPixels / 3) - 15) * 16) / 10

            binding.tvShowNameArtwork.text = child.title
            binding.tvShowName.text = getInlineField1Text(child, binding.tvShowName.context)
            binding.tvDescription.text = getInlineField2Text(child, binding.tvShowName.context)
            binding.ivAudioThumb.loadImage(child.thumbImage)
        }
    }

    /**
     * Picks the second text line's content by matching inlineTextField2 case-sensitively against
     * fixed names; any other name yields an empty string.
     */
    fun getInlineField2Text(child: MixFeedMenuModel.Segment.ChildSegment, context: Context): String {

        // isNullOrBlank() != false is true when the setting is null (the safe call yields null) or
        // blank, so both cases fall to the description default.
        return if (parentItem.inlineTextField2?.isNullOrBlank() != false) {
            child.description ?: return ""
        } else if (parentItem.inlineTextField2 == "Title") {
            child.title ?: return ""
        } else if (parentItem.inlineTextField2 == "Description") {
            child.description ?: return ""
        } else if (parentItem.inlineTextField2 == "Summary") {
            return child.item?.summary ?: return ""
        } else if (parentItem.inlineTextField2 == "Albumn") {
            return child.item?.albumn ?: return ""
        } else if (parentItem.inlineTextField2 == "Artist") {
            return child.item?.artist ?: return ""
        } else if (parentItem.inlineTextField2 == "Blurb") {
            return child.item?.blurb ?: return ""
        } else if (parentItem.inlineTextField2 == "AlbumnYear") {
            return child.item?.albumnYear ?: return ""
        } else if (parentItem.inlineTextField2 == "ReleaseDate") {
            // Passes the item's publish time to DateFormatHelper for a relative-time string;
            // publishedAt is null when the child has no item.
            return DateFormatHelper.getTimeAgoString(context, child.item?.publishedAt)
        } else if (parentItem.inlineTextField2 == "Length") {
            // A child with no item falls back to an empty string, as in the other branches.
            return child.item?.let { MixContentUtil.getDurationInMinutes(it) } ?: return ""
        } else if (parentItem.inlineTextField2 == "Author") {
            // get(0) throws if content is an empty list, while a null anywhere in the chain gives
            // an empty string.
            child.item?.meta?.content?.get(0)?.author ?: return ""
        } else if (parentItem.inlineTextField2 == "Publisher") {
            child.item?.publisherName ?: return ""
        } else return ""
    }

    /**
     * Mirrors getInlineField2Text for the first line, except that a null or blank setting defaults
     * to the title.
     */
    fun getInlineField1Text(child: MixFeedMenuModel.Segment.ChildSegment, context: Context): String {

        return if (parentItem.inlineTextField1?.isNullOrBlank() != false) {
            child.title ?: return ""
        } else if (parentItem.inlineTextField1 == "Title") {
            child.title ?: return ""
        } else if (parentItem.inlineTextField1 == "Description") {
            child.description ?: return ""
        } else if (parentItem.inlineTextField1 == "Summary") {
            return child.item?.summary ?: return ""
        } else if (parentItem.inlineTextField1 == "Albumn") {
            return child.item?.albumn ?: return ""
        } else if (parentItem.inlineTextField1 == "Artist") {
            return child.item?.artist ?: return ""
        } else if (parentItem.inlineTextField1 == "Blurb") {
            return child.item?.blurb ?: return ""
        } else if (parentItem.inlineTextField1 == "AlbumnYear") {
            return child.item?.albumnYear ?: return ""
        } else if (parentItem.inlineTextField1 == "ReleaseDate") {
            return DateFormatHelper.getTimeAgoString(context, child.item?.publishedAt)
        } else if (parentItem.inlineTextField1 == "Length") {
            // A child with no item falls back to an empty string.
            return child.item?.let { MixContentUtil.getDurationInMinutes(it) } ?: return ""
        } else if (parentItem.inlineTextField1 == "Author") {
            child.item?.meta?.content?.get(0)?.author ?: return ""
        } else if (parentItem.inlineTextField1 == "Publisher") {
            child.item?.publisherName ?: return ""
        } else return ""
    }
}
