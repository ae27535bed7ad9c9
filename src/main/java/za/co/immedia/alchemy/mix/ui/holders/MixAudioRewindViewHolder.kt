/*
 * Binds one mix content item into the compact audio-rewind row. The row shows a title, premium
 * tag, timestamp with duration, playing-state colours, a play/pause icon and a download indicator.
 * The options button appears only when TenantConfig.showMenuOptions is true. This holder has no
 * like UI, so the like state and like clicks do nothing. Touch handling matches the featured
 * holder: each bind creates a gesture detector, the row consumes every touch, and a long press
 * starts a drag through the optional ItemTouchHelper.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemMixAudioRewindBinding
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.StringUtils
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.alchemy.utils.ui.FontType

class MixAudioRewindViewHolder internal constructor(
        private val mTouchHelper: ItemTouchHelper?,
        private val binding: ListItemMixAudioRewindBinding
) : MixViewHolder(binding), View.OnTouchListener, GestureDetector.OnGestureListener {

    private var mGestureDetector: GestureDetector? = null
    private val context: Context = binding.root.context

    override fun with(model: MixContentModel) {
        mGestureDetector = GestureDetector(itemView.context, this)
        itemView.setOnTouchListener(this)

        binding.headerTitleTextView.text = MixContentUtil.getTitle(context, model)
        binding.premiumTag.visibility = if (model.premium) View.VISIBLE else View.GONE
        // Hidden when the tenant turns menu options off, and shown otherwise.
        binding.optionsButton.visibility = if(!TenantConfig.showMenuOptions) View.GONE else View.VISIBLE

        // Playing items get the playing background and text colour; other items get the podcast
        // pair.
        binding.header.setBackgroundColor(if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastBackground) else
            ContextCompat.getColor(context, R.color.podcastBackground))
        binding.headerTitleTextView.setTextColor(if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
        else
            ContextCompat.getColor(context, R.color.podcastIconsAndText))

        setTimestamp(model, binding.timestampTextView)

        setupPlaybackButton(model)
        binding.downloadIndicator.setupDownloadIndicator(model)
    }

    private fun setupPlaybackButton(model: MixContentModel) {
        val playButton: Drawable? = ContextCompat.getDrawable(context, if (model.playing)
            R.drawable.ic_expand_pause else R.drawable.ic_expand_play
        )
        // The icon tint follows the playing state, matching the header title colour set in `with`.
        ColorFilterUtil.setColorFilter(playButton, if (model.playing) ContextCompat.getColor(context, R.color.playingPodcastIconsAndText)
        else
            ContextCompat.getColor(context, R.color.podcastIconsAndText))
        binding.playPauseButton.setImageDrawable(playButton)
    }

    /**
     * Appends the duration after two tabs to the parent's timestamp text and restyles it with
     * LIGHT and BOLD, passing the duration as the segment argument.
     */
    override fun setTimestamp(model: MixContentModel, textView: TextView) {
        super.setTimestamp(model, textView)

        val duration = MixContentUtil.getDuration(model)
        val durationText = String.format("%s\t\t%s", textView.text, duration)
        textView.text = StringUtils.spannableString(durationText, FontType.LIGHT, FontType.BOLD, duration)
    }

    /**
     * Left empty because this layout has no like button to update.
     */
    override fun setLiked(liked: Boolean) {

    }

    override fun setOnClickOptionsListener(listener: View.OnClickListener) {
        binding.optionsButton.setOnClickListener(listener)
    }

    /**
     * Left empty, so any like listener passed in is dropped.
     */
    override fun setOnClickLikeListener(listener: View.OnClickListener) {

    }

    fun setOnClickPlayPauseButton(listener: View.OnClickListener) {
        // Unlike the featured holder, the listener goes on playPauseButton itself.
        binding.playPauseButton.setOnClickListener(listener)
    }

    /**
     * performClick runs on every event, and returning true keeps the stream coming so the detector
     * can fire onLongPress.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        v?.performClick()
        mGestureDetector?.onTouchEvent(event)
        return true
    }

    /**
     * Starts a drag of this row when an ItemTouchHelper was supplied; otherwise nothing happens.
     */
    override fun onLongPress(e: MotionEvent) {
        mTouchHelper?.startDrag(this)
    }

    /**
     * The returned values are ignored, because onTouch discards the detector's result.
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
