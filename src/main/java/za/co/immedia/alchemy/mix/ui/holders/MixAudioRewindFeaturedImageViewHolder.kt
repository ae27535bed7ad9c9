/*
 * Binds one mix content item into the featured audio-rewind row. The row shows a thumbnail, title,
 * description, sponsored and premium tags, a timestamp with duration, and colours that follow the
 * playing state. `with` runs on every bind: it creates a fresh gesture detector and touch
 * listener, loads the thumbnail through Glide, and defers a truncation check until the header's
 * next layout pass. All touches on the row go to the gesture detector, and a long press hands this
 * holder to the optional ItemTouchHelper to start a drag. The like button only shows whether the
 * item is liked.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import za.co.immedia.alchemy.GlideApp
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemAudioRewindFeaturedImageBinding
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.StringUtils
import za.co.immedia.alchemy.utils.setColorTint
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.alchemy.utils.ui.FontType

class MixAudioRewindFeaturedImageViewHolder internal constructor(
        private val mTouchHelper: ItemTouchHelper?,
        private val binding: ListItemAudioRewindFeaturedImageBinding

) : MixViewHolder(binding), View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Stays null until `with` first runs; onTouch uses a safe call, so touches before binding
     * never reach a detector.
     */
    private var mGestureDetector: GestureDetector? = null
    private val context: Context = binding.root.context

    override fun with(model: MixContentModel) {
        mGestureDetector = GestureDetector(itemView.context, this)
        itemView.setOnTouchListener(this)

        setThumbnail(model)
        binding.titleTextView.text = MixContentUtil.getTitle(context, model)
        binding.descriptionTextView.text = MixContentUtil.getDescription(context, model)
        binding.sponsoredTag.visibility = if (model.sponsored) View.VISIBLE else View.GONE
        binding.premiumTag.visibility = if (model.premium) View.VISIBLE else View.GONE
        setTimestamp(model, binding.topTimestampTextView)

        descriptionViewMore()
        // Copies the text that setTimestamp already styled, so the second timestamp view matches
        // the top one; it must come after setTimestamp.
        binding.timestampTextView.text = binding.topTimestampTextView.text

        // Playing items use the playing colour set for the header background and both texts, and
        // other items use the podcast colour set.
        binding.header.setBackgroundColor(
                if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastBackground) else
                    ContextCompat.getColor(context, R.color.podcastBackground)
        )
        binding.descriptionTextView.setTextColor(if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
        else
            ContextCompat.getColor(context, R.color.podcastIconsAndText)
        )
        binding.titleTextView.setTextColor(if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
        else
            ContextCompat.getColor(context, R.color.podcastIconsAndText)
        )
        if (model.liked) {
            binding.likeButton.visibility = View.VISIBLE
        } else {
            binding.likeButton.visibility = View.GONE
        }
        // Set on every bind so the like icon acts as an indicator and does not take taps.
        binding.likeButton.isClickable = false

        setupPlaybackButton(model)
        binding.downloadIndicator.setupDownloadIndicator(model)
    }

    private fun setupPlaybackButton(model: MixContentModel) {
        val playButton: Drawable? = ContextCompat.getDrawable(context, if (model.playing)
            R.drawable.ic_expand_pause else R.drawable.ic_expand_play
        )
        // Tinted white whatever the state, unlike the compact holder, which tints by playing
        // state.
        ColorFilterUtil.setColorFilter(playButton,
            Color.WHITE)
        binding.playPauseButton.setImageDrawable(playButton)
        // The tint is the opposite of the header colour: playing rows get podcastBackground and
        // other rows get playingPodcastBackground, so the heart stands out against the header set
        // in `with`.
        binding.likeButton.setColorTint(if (model.playing) R.color.podcastBackground else R.color.playingPodcastBackground)
    }

    // Lets the header expand/collapse the text only when title or description is truncated.
    private fun descriptionViewMore() {
        val viewTreeObserver = binding.header.viewTreeObserver
        // Ellipsis counts exist only after layout, so the check waits for the next global layout
        // and removes itself first, which makes it run once per bind.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.header.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Looks only at the last laid-out line of each view; a count above zero means that
                // line was cut with an ellipsis.
                if (binding.descriptionTextView.layout.getEllipsisCount(binding.descriptionTextView.lineCount - 1) > 0 ||
                        binding.titleTextView.layout.getEllipsisCount(binding.titleTextView.lineCount - 1) > 0) {
                    // Each tap toggles the two views separately between a collapsed limit and no
                    // limit, for example description 3 → Int.MAX_VALUE → 3. A view whose limit is
                    // anything other than its collapsed value is set back to that value.
                    binding.header.setOnClickListener { view ->
                        if (binding.descriptionTextView.maxLines == 3) {
                            binding.descriptionTextView.maxLines = Int.MAX_VALUE
                        } else {
                            binding.descriptionTextView.maxLines = 3
                        }
                        if (binding.titleTextView.maxLines == 2) {
                            binding.titleTextView.maxLines = Int.MAX_VALUE
                        } else {
                            binding.titleTextView.maxLines = 2
                        }
                    }
                }
            }
        })
    }

    /**
     * The parent writes the base timestamp into textView. This method then appends the duration
     * after two tabs, for example "2h ago" and "45 min" become "2h ago\t\t45 min". It styles the
     * whole string with the LIGHT and BOLD font types and passes the duration as the segment
     * argument.
     */
    override fun setTimestamp(model: MixContentModel, textView: TextView) {
        super.setTimestamp(model, textView)

        val duration = MixContentUtil.getDuration(model)
        val durationText = String.format("%s\t\t%s", textView.text, duration)
        textView.text = StringUtils.spannableString(durationText, FontType.LIGHT, FontType.BOLD, duration)
    }

    private fun setThumbnail(model: MixContentModel) {
        // Takes the image of the first entry in meta content; a null anywhere in the chain or an
        // empty list gives a null model to Glide.
        val image = model.meta?.content?.firstOrNull()?.image
        GlideApp.with(context).load(image?.thumbnail)
                .placeholder(R.drawable.bg_placeholder)
                .into(binding.thumbnailImageView)
    }

    override fun setLiked(liked: Boolean) {
        // The parent receives a new ImageButton that is not part of this layout, so the visible
        // change comes only from the likeButton visibility on the next line.
        super.setLiked(ImageButton(context), liked)
        binding.likeButton.visibility = if (liked) View.VISIBLE else View.GONE
    }

    override fun setOnClickOptionsListener(listener: View.OnClickListener) {
        binding.optionsButton.setOnClickListener(listener)
    }

    override fun setOnClickLikeListener(listener: View.OnClickListener) {
        binding.likeButton.setOnClickListener(listener)
    }

    fun setOnClickPlayPauseButton(listener: View.OnClickListener) {
        // The play/pause listener is attached to the thumbnail, not to playPauseButton.
        binding.thumbnailImageView.setOnClickListener(listener)
    }

    /**
     * performClick runs for every event, not only on release. Returning true consumes the whole
     * stream, so the row keeps getting moves and the detector can see a long press.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        v?.performClick()
        mGestureDetector?.onTouchEvent(event)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        // Without an ItemTouchHelper, a long press does nothing.
        mTouchHelper?.startDrag(this)
    }

    /**
     * These callbacks' return values have no effect, because onTouch ignores onTouchEvent's result
     * and always returns true.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }
}
