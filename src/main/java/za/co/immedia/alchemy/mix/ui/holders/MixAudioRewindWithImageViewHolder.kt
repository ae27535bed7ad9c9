/*
 * Binds a mix content model into an audio list row that has a header image, and turns a long press
 * on the row into a drag. with() installs a new gesture detector and touch listener, fills the
 * header text and premium tag, and colours the header by playing state. It then waits for a layout
 * pass to see whether the title or description was cut off, and only then makes the text block
 * expandable. Every touch on the row goes to the GestureDetector, and its only acting callback,
 * onLongPress, asks the ItemTouchHelper to start dragging this holder. Timestamp, play button,
 * thumbnail and download indicator are set last.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemMixAudioRewindWithImageBinding
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.StringUtils
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.alchemy.utils.ui.FontType

class MixAudioRewindWithImageViewHolder(
    private val mTouchHelper: ItemTouchHelper?,
    val binding: ListItemMixAudioRewindWithImageBinding
) : MixViewHolder(binding), View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Read once from the binding root and reused for every colour, drawable and Glide lookup in
     * this holder.
     */
    private val context: Context = binding.getRoot().getContext()
    /**
     * Null until with() first runs; onTouch checks for null, so events arriving before a bind skip
     * the detector.
     */
    private var mGestureDetector: GestureDetector? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun with(model: MixContentModel) {
        // A fresh detector and listener are installed on every bind, so a recycled holder always
        // reports to itself.
        mGestureDetector = GestureDetector(itemView.context, this)
        itemView.setOnTouchListener(this)
        binding.headerTitleTextView.setText(MixContentUtil.getTitle(context, model))
        binding.headerDescriptionTextView.setText(model.meta?.description)
        binding.premiumTag.setVisibility(if (model.premium == true) View.VISIBLE else View.GONE)
        binding.header.setBackgroundColor(
            if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastBackground)
            else ContextCompat.getColor(context, R.color.podcastBackground)
        )
        binding.headerDescriptionTextView.setTextColor(
            if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
            else ContextCompat.getColor(context, R.color.podcastIconsAndText)
        )
        binding.headerTitleTextView.setTextColor(
            if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
            else ContextCompat.getColor(context, R.color.podcastIconsAndText)
        )
        // The listener removes itself on the first layout pass in which both text views have a
        // Layout, so the ellipsis check runs once per bind; passes before that do nothing.
        val vto = binding.llTitleDescription.viewTreeObserver
        // Make the header expandable only once the text is known to be ellipsized
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (binding.headerDescriptionTextView.layout != null && binding.headerTitleTextView.layout != null) {
                    binding.llTitleDescription.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val ellipsisCount = binding.headerDescriptionTextView.layout
                        .getEllipsisCount(binding.headerDescriptionTextView.lineCount - 1)
                    val titleEllipsisCount = binding.headerTitleTextView.layout
                        .getEllipsisCount(binding.headerTitleTextView.lineCount - 1)
                    if (ellipsisCount > 0 || titleEllipsisCount > 0) {
                        // Each view toggles on its own between its collapsed limit (3 lines for
                        // the description, 2 for the title) and Int.MAX_VALUE; any other starting
                        // maxLines is set to the collapsed value on the first click.
                        binding.llTitleDescription.setOnClickListener {
                            if (binding.headerDescriptionTextView.maxLines == 3) {
                                binding.headerDescriptionTextView.maxLines = Int.MAX_VALUE
                            } else {
                                binding.headerDescriptionTextView.maxLines = 3
                            }
                            if (binding.headerTitleTextView.maxLines == 2) {
                                binding.headerTitleTextView.maxLines = Int.MAX_VALUE
                            } else {
                                binding.headerTitleTextView.maxLines = 2
                            }
                        }
                    }
                }
            }
        })
        val timestampTextView: TextView = binding.timestampTextView
        // Calls the override below, so the shown text includes the duration.
        setTimestamp(model, timestampTextView)
        setupPlaybackButton(model)
        val downloadIndicator: ImageView = binding.downloadIndicator
        setupDownloadIndicator(downloadIndicator, model)
    }

    private fun setupPlaybackButton(model: MixContentModel) {
        val icon = ContextCompat.getDrawable(
            context,
            if (model.playing) R.drawable.ic_expand_pause
            else R.drawable.ic_expand_play
        )
        ColorFilterUtil.setColorFilter(
            icon, if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
            else ContextCompat.getColor(context, R.color.podcastIconsAndText)
        )
        binding.playPauseButton.setImageDrawable(icon)
        // The thumbnail comes from the first content item only; if meta, the content list or its
        // image is absent, Glide is given a null model.
        GlideApp.with(context)
            .load(model.meta?.content?.firstOrNull()?.image?.thumbnail)
            .placeholder(R.drawable.bg_placeholder)
            .error(R.drawable.bg_about_skyline)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)))
            .into(binding.mixedImageView)
    }

    /**
     * super writes the base timestamp first, and that text is read back from the view. If super
     * writes "X" and the duration is "12:30", the result is "X\t\t12:30", passed with the duration
     * to spannableString for the font styling.
     */
    override fun setTimestamp(model: MixContentModel, textView: TextView) {
        super.setTimestamp(model, textView)
        val duration = MixContentUtil.getDuration(model)
        val text = String.format("%s\t\t%s", textView.text, duration)
        textView.text = StringUtils.spannableString(text, FontType.LIGHT, FontType.BOLD, duration)
    }

    override fun setOnClickOptionsListener(listener: View.OnClickListener) {
        binding.optionsButton.setOnClickListener(listener)
    }

    /**
     * The listener is discarded; this holder wires no like control.
     */
    override fun setOnClickLikeListener(listener: View.OnClickListener) {
        // Intentionally left empty.
    }

    override fun setLiked(liked: Boolean) {
        // Intentionally left empty.
    }

    /**
     * Play/pause is attached to the image container rather than to playPauseButton, so a tap
     * anywhere on the thumbnail area triggers it.
     */
    fun setOnClickPlayPauseButton(listener: View.OnClickListener) {
        binding.rlMixedImageView.setOnClickListener(listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        v?.performClick()
        if (mGestureDetector != null)
            mGestureDetector!!.onTouchEvent(event)
        return true
    }

    /**
     * The detector's return value is ignored in onTouch, so the booleans returned by these
     * callbacks don't change how events are handled.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return true
    }

    /**
     * The only gesture with an effect: it starts a drag through the injected helper, and nothing
     * happens when that helper is null.
     */
    override fun onLongPress(e: MotionEvent) {
        if (mTouchHelper != null)
            mTouchHelper.startDrag(this)
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }
}
