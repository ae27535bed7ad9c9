/*
 * Binds a mix content model into a full audio list row. The row shows the title twice, a
 * description with read-more, sponsored and premium tags, a tenant-controlled options menu, a
 * timestamp with duration, like state, tags, a play/pause icon and a download indicator. with()
 * does all of this in one pass. The like and click setters let the adapter change like state or
 * wire listeners without a full rebind.
 */
package za.co.immedia.alchemy.mix.ui.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ListItemMixAudioBinding
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.utils.StringUtils
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil
import za.co.immedia.alchemy.utils.ui.FontType

class MixAudioViewHolder(private val binding: ListItemMixAudioBinding) :
  MixViewHolder(binding) {
  /**
   * Taken once from the binding root and used for every title, description and drawable lookup.
   */
  private val context: Context = binding.getRoot().getContext()

  override fun with(model: MixContentModel) {
    binding.headerTitleTextView.text = MixContentUtil.getTitle(context, model)
    binding.titleTextView.text = MixContentUtil.getTitle(context, model)
    binding.descriptionTextView.text = MixContentUtil.getDescription(context, model)
    binding.sponsoredTag.visibility = if (model.sponsored) View.VISIBLE else View.GONE
    binding.premiumTag.visibility = if (model.premium) View.VISIBLE else View.GONE
    // The options menu appears only when TenantConfig allows it.
    binding.optionsButton.isVisible = TenantConfig.getShowMenuOptions()
    val timestampTextView: TextView = binding.topTimestampTextView
    // Writes the duration-augmented text to the top view first; the next line copies that finished
    // text to the bottom view, so swapping the two lines would copy stale text.
    setTimestamp(model, timestampTextView)
    binding.timestampTextView.text = binding.topTimestampTextView.text
    val descriptionTextView = binding.descriptionTextView
    val readMoreView = binding.readMoreView
    setupDescriptionReadMore(descriptionTextView, readMoreView, model)
    val likeButton = binding.likeButton
    setLiked(likeButton, model.liked)
    val tagContainer = binding.tagContainer
    setTags(tagContainer, MixContentUtil.getTags(model))
    // Unlike the image variant, the icon is always tinted white whatever the playing state, and no
    // thumbnail is loaded.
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
      icon, android.graphics.Color.WHITE
    )
    binding.playPauseButton.setImageDrawable(icon)
  }

  /**
   * super fills the view first and its text is read back; a base "X" with duration "12:30" becomes
   * "X\t\t12:30" before styling.
   */
  override fun setTimestamp(model: MixContentModel, textView: TextView) {
    super.setTimestamp(model, textView)
    val duration = MixContentUtil.getDuration(model)
    val text = String.format("%s\t\t%s", textView.text, duration)
    textView.text = StringUtils.spannableString(text, FontType.LIGHT, FontType.BOLD, duration)
  }

  override fun showLikeButton(show: Boolean) {
    // INVISIBLE rather than GONE keeps the button's space, so hiding it does not shift the row's
    // layout.
    binding.likeButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
  }

  /**
   * Reuses the two-argument setLiked used in with(), so a later update matches the initial bind.
   */
  override fun setLiked(liked: Boolean) {
    setLiked(binding.likeButton, liked)
  }

  override fun setOnClickOptionsListener(listener: View.OnClickListener) {
    binding.optionsButton.setOnClickListener(listener)
  }

  override fun setOnClickLikeListener(listener: View.OnClickListener) {
    binding.likeButton.setOnClickListener(listener)
  }

  /**
   * Here the listener goes on playPauseButton itself, not on an image container.
   */
  fun setOnClickPlayPauseButton(listener: View.OnClickListener) {
    binding.playPauseButton.setOnClickListener(listener)
  }
}
