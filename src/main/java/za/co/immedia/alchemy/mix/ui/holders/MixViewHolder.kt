/*
 * Base holder for rows of a mix content feed: each subclass binds a MixContentModel in with(model)
 * and calls the shared helpers here to fill its own views. The optional views below are looked up
 * once per holder from the inflated row. The helpers take their target views as arguments, read
 * the model and set visibility, images, text or child views. None of them keep state between
 * binds, so each must run on every bind for a recycled row to show the new item.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.google.android.material.progressindicator.LinearProgressIndicator

import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ComponentMixTagBinding
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.DateUtils
import za.co.immedia.helperkit.helper.DateHelper

abstract class MixViewHolder(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * findViewById yields null when the row layout has no view with this id, so every use of these
     * fields goes through a safe call.
     */
    var downloadIndicator: ImageView? = itemView.findViewById(R.id.downloadIndicator)
    var retryTextView: TextView? = itemView.findViewById(R.id.retry_text_view)
    var downloadView : View? = itemView.findViewById(R.id.download_view)
    var progressTextView: TextView? = itemView.findViewById(R.id.progress_text_view)
    var progressIndicator: LinearProgressIndicator? = itemView.findViewById(R.id.progress_indicator)
    var cancelButton: ImageView? = itemView.findViewById(R.id.cancel_button)


    var likeButton: ImageView? = itemView.findViewById(R.id.like_button)


    open fun showLikeButton(show: Boolean) {}

    /**
     * Shown only when the offline content cache already holds an entry for this model's id;
     * otherwise GONE removes the indicator from the layout.
     */
    fun setupDownloadIndicator(downloadIndicator: View, model: MixContentModel) {
        downloadIndicator.visibility =
            when (OfflineContentDbCache.getInstance().contains(model.id)) {
                true -> View.VISIBLE
                else -> View.GONE
            }
    }

    /**
     * Loading into the view as Glide's target replaces any earlier request on that same view,
     * which keeps a recycled row from showing an older image.
     */
    fun setThumbnail(imageView: ImageView, url: String?) {
        GlideApp.with(imageView)
            .load(url)
            .placeholder(R.drawable.bg_placeholder)
            .into(imageView)
    }


    /**
     * Writes a date only when MixContentUtil.getContent returns content and a date string is
     * available; otherwise the text view is not touched.
     */
    open fun setTimestamp(model: MixContentModel, textView: TextView) {

        val content = MixContentUtil.getContent(model)


        var createdAt = model.publishedAt

        // An unset publish date falls back to the creation date
        if (createdAt.equals("0001-01-01T00:00:00+00:00")) {
            createdAt = model.createdAt

        }

        if (content != null) {
            if (createdAt != null) {

                val timeStampTitle = DateHelper.getMixContentItemCreationTime(createdAt)

                val time = timeStampTitle.toString()

                var createdDate =
                    DateUtils.format(createdAt, "yyyy-MM-dd'T'HH:mm:ss.SS", "dd MMM yyyy")


                // If the first format returned null, this string holds the literal word null, but
                // the branch below overwrites the text before the method returns.
                var createdDateTime = String.format("%s at %s", createdDate, time)

                textView.text = createdDateTime


                // The retry drops the fractional seconds from the input pattern and spells the
                // month out in full, so the output reads like 05 March 2021 rather than 05 Mar
                // 2021; when both attempts yield null the text is cleared.
                if (createdDate == null) {

                    createdDate = DateUtils.format(
                        createdAt,
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "dd MMMM yyyy"
                    )

                    createdDateTime = String.format("%s at %s", createdDate, time)

                    textView.text = createdDateTime


                    if (createdDate == null) {

                        textView.text = ""

                    }
                }


            }


        }
    }

    open fun setLiked(liked: Boolean) {}

    /**
     * Clearing first keeps a recycled row from piling up the previous item's tags; an empty list
     * leaves the container empty.
     */
    fun setTags(tagContainer: LinearLayout, tags: List<String>) {
        val inflater = LayoutInflater.from(tagContainer.context)

        tagContainer.removeAllViews()

        for (tag in tags) {
            // Inflating with no parent drops the layout parameters of the tag's root view, so
            // addView gives it the container's default ones.
            val tagBinding = ComponentMixTagBinding.inflate(inflater, null, false)
            tagBinding.root.text = tag
            tagContainer.addView(tagBinding.root)
        }
    }


    /**
     * Collapsed rows are capped at the mix_content_feed_max_lines resource, while expanded rows
     * get no limit.
     */
    fun setupDescriptionReadMore(
        descTextView: TextView,
        readMoreView: ImageView,
        model: MixContentModel
    ) {

        val resources = descTextView.context.resources

        descTextView.maxLines = when (model.expanded) {
            true -> Int.MAX_VALUE
            else -> resources.getInteger(R.integer.mix_content_feed_max_lines)
        }

        // The line count is only known after layout, so the check waits for the next global layout
        // pass and then unregisters itself so that it runs once per bind. For example, if the
        // resource held 3, a 5-line collapsed description shows the read-more view, and the same
        // text with model.expanded set hides it.
        descTextView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    descTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Only offer "read more" when the description is longer than the collapsed size
                    val collapsedLines = resources.getInteger(R.integer.mix_content_feed_max_lines)
                    readMoreView.visibility =
                        if (!model.expanded && descTextView.lineCount > collapsedLines) View.VISIBLE else View.GONE
                }
            }
        )
    }

    fun setLiked(likeButton: ImageButton, liked: Boolean) {
        val drawable = when (liked) {
            true -> R.drawable.ic_like_filled_24dp
            else -> R.drawable.ic_like_outline_24dp
        }
        likeButton.setImageDrawable(ContextCompat.getDrawable(likeButton.context, drawable))

    }

    /**
     * Only ever hides the indicator: passing true leaves whatever visibility the layout or
     * setupDownloadIndicator set. It acts on the looked-up field, not on a view passed in.
     */
    fun enableDownloadIndicator(enableDownloadIndicator: Boolean) {
        if(!enableDownloadIndicator){
            downloadIndicator?.visibility = View.GONE
        }
    }

    /**
     * Each subclass binds its whole row here, starting from a row that may still show a previous
     * item.
     */
    abstract fun with(model: MixContentModel)

    abstract fun setOnClickOptionsListener(listener: View.OnClickListener)

    abstract fun setOnClickLikeListener(listener: View.OnClickListener)
}
