/*
 * Renders up to ten child segments of one parent feed segment as tiles in a RecyclerView. One
 * layout is picked per adapter from the parent's title and displayType, so every row in an adapter
 * shares it. getItemViewType chooses the layout, onCreateViewHolder inflates the matching binding,
 * and onBindViewHolder casts the holder back and calls its bind. The holders share getContentIcon
 * for the play, pause and content-type badge. Taps go to mListener or playPauseClickListener. In
 * the ONDEMAND_TODAY tab, a tap may first flip the item's playing flag and rebind the row, so the
 * icon shows the new state.
 */
package za.co.immedia.alchemy.ondemand.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.OnDemandAudioChildItemBinding
import za.co.immedia.alchemy.databinding.OnDemandAudioFeaturedChildItemBinding
import za.co.immedia.alchemy.databinding.OnDemandAudioSplitRowItemBinding
import za.co.immedia.alchemy.databinding.OnDemandMoodItemBinding
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.models.enums.ImageAspect
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.date.DateFormatHelper
import za.co.immedia.alchemy.utils.loadImage
import za.co.immedia.alchemy.utils.ui.ColorFilterUtil

/**
 * Adapter for one parent segment's children. parentItem decides the layout for every row, and
 * mixTab.ui changes play-button visibility, title line count and click routing. data is read by
 * position when binding, so it must hold at least getItemCount() entries.
 */
class AudioChildAdapter(
    private var mixTab: MixedTabSettings,
    val data: MutableList<MixFeedMenuModel.Segment.ChildSegment>,
    private val parentItem: MixFeedMenuModel.Segment,
    private val mListener: (MixFeedMenuModel.Segment.ChildSegment, Int) -> Unit,
    private val playPauseClickListener: (MixFeedMenuModel.Segment.ChildSegment, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids. getItemViewType returns them, and onCreateViewHolder and onBindViewHolder
     * match on them, so each id must stay distinct and both when blocks must map it to the same
     * holder class.
     */
    companion object {
        const val VIEW_TYPE_FEATURED = 1
        const val VIEW_TYPE_REGULAR = 2
        const val VIEW_TYPE_MOSAIC = 3
        const val VIEW_TYPE_TODAY_FEATURED = 4
        const val VIEW_TYPE_SPLIT = 5
        const val VIEW_TYPE_SPLIT_ROW = 6
    }

    /**
     * Caps the row count at ten whatever the list size. For example, 15 children give 10 rows, 4
     * children give 4 rows, and an empty list gives 0. Entries past index 9 are never bound.
     */
    override fun getItemCount(): Int {
        return if (data.size > 10) {
            10
        } else {
            data.size
        }
    }

    // Inflates the item layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Binding and holder for each view type. TODAY_FEATURED, SPLIT and the fallback (REGULAR
        // or any unknown id) all inflate OnDemandAudioChildItemBinding, but each wraps it in a
        // different holder that sizes and fills the same views differently.
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_FEATURED -> {
                val binding =
                    OnDemandAudioFeaturedChildItemBinding.inflate(inflater, parent, false)
                ViewTypeFeaturedChildItemViewHolder(binding)
            }

            VIEW_TYPE_MOSAIC -> {
                val binding =
                    OnDemandMoodItemBinding.inflate(inflater, parent, false)
                ViewTypeMoodChildItemViewHolder(binding)
            }

            VIEW_TYPE_TODAY_FEATURED -> {
                val binding =
                    OnDemandAudioChildItemBinding.inflate(inflater, parent, false)
                ViewTypeTodayFeaturedChildItemViewHolder(binding)
            }

            VIEW_TYPE_SPLIT -> {
                val binding =
                    OnDemandAudioChildItemBinding.inflate(inflater, parent, false)
                ViewTypeTodayItemViewHolder(binding)
            }

            VIEW_TYPE_SPLIT_ROW -> {
                val binding =
                    OnDemandAudioSplitRowItemBinding.inflate(inflater, parent, false)
                ViewTypeSplitRowItemViewHolder(binding)
            }

            else -> {
                val binding =
                    OnDemandAudioChildItemBinding.inflate(inflater, parent, false)
                ViewTypeChildItemViewHolder(binding)
            }
        }
    }

    /**
     * Ignores position, so all rows of one adapter get the same type. The title check comes first:
     * a parent titled "WEEKLY EXCLUSIVES!" with displayType 2 still gets VIEW_TYPE_FEATURED. The
     * match is case-sensitive. Otherwise displayType 1 to 4 maps to TODAY_FEATURED, SPLIT, MOSAIC
     * and SPLIT_ROW, and any other value, including null, gives REGULAR.
     */
    override fun getItemViewType(position: Int): Int {
        // The !! runs only after isNullOrEmpty has returned false for the same title.
        return if (parentItem.title.isNullOrEmpty().not() && parentItem.title!!.contains("EXCLUSIVES!")) {
            VIEW_TYPE_FEATURED
        } else if (parentItem.displayType == 1) {
            VIEW_TYPE_TODAY_FEATURED
        } else if (parentItem.displayType == 2) {
            VIEW_TYPE_SPLIT
        } else if (parentItem.displayType == 3) {
            VIEW_TYPE_MOSAIC
        } else if (parentItem.displayType == 4) {
            VIEW_TYPE_SPLIT_ROW
        } else {
            VIEW_TYPE_REGULAR
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again here so the holder can be cast. The cast only holds while
        // this when matches the holder classes created in onCreateViewHolder.
        val viewHolderType = getItemViewType(position)
        val model = data[position]

        when (viewHolderType) {
            VIEW_TYPE_FEATURED -> (holder as ViewTypeFeaturedChildItemViewHolder).bind(model)
            VIEW_TYPE_MOSAIC -> (holder as ViewTypeMoodChildItemViewHolder).bind(model)
            VIEW_TYPE_TODAY_FEATURED -> (holder as ViewTypeTodayFeaturedChildItemViewHolder).bind(model)
            VIEW_TYPE_SPLIT -> (holder as ViewTypeTodayItemViewHolder).bind(model)
            VIEW_TYPE_SPLIT_ROW -> (holder as ViewTypeSplitRowItemViewHolder).bind(model)
            else -> (holder as ViewTypeChildItemViewHolder).bind(model)
        }

        // The listener is replaced on every bind. It captures this bind's model and position, so a
        // recycled view never calls back with an older child.
        holder.itemView.setOnClickListener {
            // Only the ONDEMAND_TODAY tab plays items inline. Children without an item, and all
            // taps in other tabs, go to mListener.
            if (mixTab.ui == MixUI.ONDEMAND_TODAY) {
                if (model.item != null) {
                    // Only "Audio" items have their playing flag flipped here. Other content types
                    // with an item skip straight to playPauseClickListener.
                    if ("Audio" == model.item?.contentType) {
                        // The toggled value: playing false becomes true and true becomes false. It
                        // is stored only if the premium gate below lets it through.
                        val isCurrentModelPlaying = !model.item?.playing!!
                        // A premium item is toggled only when Play services are available and
                        // SubscriptionHelper reports a subscription. A non-premium item (premium
                        // false or null) is toggled unconditionally.
                        if (model.item?.premium != null && model.item?.premium == true) {
                            if (App.isGooglePlayServicesAvailable()) {
                                // Assumes the row's context is an Activity, because
                                // SubscriptionHelper.getInstance is given that cast.
                                if (SubscriptionHelper.getInstance(holder.itemView.context as Activity).isSubscribed()) {
                                    model.item?.playing = isCurrentModelPlaying
                                }
                            }
                        } else {
                            model.item?.playing = isCurrentModelPlaying
                        }
                        // Rebinding the row makes getContentIcon read the updated playing flag and
                        // swap between the play and pause icons.
                        notifyItemChanged(position)
                    }
                    // Called for every ONDEMAND_TODAY tap on a child with an item, whether or not
                    // the flag was flipped. The listener therefore also sees premium taps by users
                    // without a subscription.
                    playPauseClickListener(model, position)
                } else {
                    mListener(model, position)
                }
            } else {
                mListener(model, position)
            }
        }
    }

    /**
     * Maps a content type to the badge drawn on playPauseButton. "Image"/"GIF" and "Web" icons are
     * tinted white. "Audio" shows pause only when isPlaying is true, so null counts as not
     * playing. "Video" always shows play. Any other type, or null, returns null, and
     * setImageDrawable then clears the button image.
     */
    fun getContentIcon(
        isPlaying: Boolean?,
        contentType: String?,
        context: Context
    ): Drawable? {
        if (contentType != null) {
            return when (contentType) {
                "Image", "GIF" -> {
                    val imageIcon = ContextCompat.getDrawable(context, R.drawable.ic_image_stack)
                    ColorFilterUtil.setColorFilter(imageIcon, Color.WHITE)
                    imageIcon
                }

                "Audio" -> {
                    ContextCompat.getDrawable(
                        context,
                        if (isPlaying == true) R.drawable.ic_pause_black else R.drawable.ic_play_black
                    )
                }

                "Video" -> ContextCompat.getDrawable(context, R.drawable.ic_play_black)
                "File" -> ContextCompat.getDrawable(context, R.drawable.ic_file_unkown)
                "Web" -> {
                    val imageIcon = ContextCompat.getDrawable(context, R.drawable.ic_web)
                    ColorFilterUtil.setColorFilter(imageIcon, Color.WHITE)
                    imageIcon
                }

                else -> null
            }
        }
        return null
    }

    /**
     * Holder for VIEW_TYPE_REGULAR. The tile size follows the item's image aspect, and the two
     * text lines follow the parent's inlineTextField1 and inlineTextField2 settings.
     */
    inner class ViewTypeChildItemViewHolder(val binding: OnDemandAudioChildItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(childSegment: MixFeedMenuModel.Segment.ChildSegment) {
            binding.run {
                binding.tvShowNameArtwork.text = childSegment.title
                // imageAspect is an Int compared with enum ordinals, so reordering ImageAspect
                // constants would change which size a tile gets. Every branch, including the
                // fallback, sets all four sizes, because recycled views keep the layout params of
                // their previous bind.
                if (childSegment.item != null && childSegment.item?.imageAspect == ImageAspect.Aspect9x16.ordinal) {
                    binding.rlAudioChildItem.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_9_16_width)
                    binding.rlAudioChildItem.layoutParams.height =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_9_16_height)
                    binding.tvShowName.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_9_16_width)
                    binding.tvDescription.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_9_16_width)
                } else if (childSegment.item != null && childSegment.item?.imageAspect == ImageAspect.Aspect10x16.ordinal) {
                    binding.rlAudioChildItem.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_10_16_width)
                    binding.rlAudioChildItem.layoutParams.height =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_10_16_height)
                    binding.tvShowName.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_10_16_width)
                    binding.tvDescription.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.image_aspect_10_16_width)
                } else if (childSegment.item != null && childSegment.item?.imageAspect == ImageAspect.AspectSquare.ordinal) {
                    binding.rlAudioChildItem.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                    binding.rlAudioChildItem.layoutParams.height =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height)
                    binding.tvShowName.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                    binding.tvDescription.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                } else {
                    binding.rlAudioChildItem.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                    binding.rlAudioChildItem.layoutParams.height =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height)
                    binding.tvShowName.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                    binding.tvDescription.layoutParams.width =
                        binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                }
                // Audio shows the button only in the ONDEMAND_TODAY or EBOOK tabs. Video shows it
                // in any tab. Everything else, including children with no item, hides it.
                binding.playPauseButton.visibility =
                    if ((mixTab.ui == MixUI.ONDEMAND_TODAY
                                || mixTab.ui == MixUI.EBOOK)
                        && "Audio" == childSegment.item?.contentType
                    ) View.VISIBLE else if ("Video" == childSegment.item?.contentType) View.VISIBLE else View.GONE

                // inlineTextField2 names the field shown on the second line. If it is null or
                // blank, the second line falls back to the child's description.
                if (parentItem.inlineTextField2.isNullOrBlank().not()) {
                    when (parentItem.inlineTextField2) {
                        "Title" -> {
                            binding.tvDescription.text = childSegment.title
                        }

                        "Description" -> {
                            binding.tvDescription.text = childSegment.description
                        }

                        "Summary" -> {
                            binding.tvDescription.text = childSegment.item?.summary
                        }

                        "Albumn" -> {
                            binding.tvDescription.text = childSegment.item?.albumn
                        }

                        "Artist" -> {
                            binding.tvDescription.text = childSegment.item?.artist
                        }

                        "Blurb" -> {
                            binding.tvDescription.text = childSegment.item?.blurb
                        }

                        "AlbumnYear" -> {
                            binding.tvDescription.text = childSegment.item?.albumnYear
                        }

                        "ReleaseDate" -> {
                            // Shows publishedAt as a relative time string from DateFormatHelper
                            // rather than as a raw date.
                            binding.tvDescription.text = DateFormatHelper.getTimeAgoString(
                                binding.tvShowName.context,
                                childSegment.item?.publishedAt
                            )
                        }

                        "Length" -> {
                            // "Length" leaves the line empty when there is no item.
                            binding.tvDescription.text =
                                childSegment.item?.let { MixContentUtil.getDurationInMinutes(it) } ?: ""

                        }

                        "Author" -> {
                            // Takes the author of the first meta content entry. The line is empty
                            // when there is no item, meta or content, or when the list is empty.
                            binding.tvDescription.text = childSegment.item?.meta?.content?.getOrNull(0)?.author ?: ""
                        }

                        "Publisher" -> {
                            binding.tvDescription.text = childSegment.item?.publisherName ?: ""
                        }

                    }
                } else {
                    binding.tvDescription.text = childSegment.description
                }

                // inlineTextField1 chooses the first line from the same set of keys, and defaults
                // to the child's title.
                if (parentItem.inlineTextField1.isNullOrBlank().not()) {
                    when (parentItem.inlineTextField1) {
                        "Title" -> {
                            binding.tvShowName.text = childSegment.title
                        }

                        "Description" -> {
                            binding.tvShowName.text = childSegment.description
                        }

                        "Summary" -> {
                            binding.tvShowName.text = childSegment.item?.summary
                        }

                        "Albumn" -> {
                            binding.tvShowName.text = childSegment.item?.albumn
                        }

                        "Artist" -> {
                            binding.tvShowName.text = childSegment.item?.artist
                        }

                        "Blurb" -> {
                            binding.tvShowName.text = childSegment.item?.blurb
                        }

                        "AlbumnYear" -> {
                            binding.tvShowName.text = childSegment.item?.albumnYear
                        }

                        "ReleaseDate" -> {
                            binding.tvShowName.text = DateFormatHelper.getTimeAgoString(
                                binding.tvShowName.context,
                                childSegment.item?.publishedAt
                            )
                        }

                        "Length" -> {
                            // "Length" leaves the line empty here as well when there is no item.
                            binding.tvShowName.text =
                                childSegment.item?.let { MixContentUtil.getDurationInMinutes(it) } ?: ""

                        }

                        "Author" -> {
                            binding.tvShowName.text = childSegment.item?.meta?.content?.getOrNull(0)?.author ?: ""
                        }

                        "Publisher" -> {
                            binding.tvShowName.text = childSegment.item?.publisherName ?: ""
                        }
                    }
                } else {
                    binding.tvShowName.text = childSegment.title
                }

                // These tabs allow up to two lines for the title.
                if (mixTab.ui == MixUI.ONDEMAND_TODAY || mixTab.ui == MixUI.EBOOK) {
                    binding.tvShowName.maxLines = 2
                }

                // For tenants with square images, corner radii go to zero, replacing any rounding
                // from the layout's shape appearance.
                if (TenantConfig.getHasSquareImage()) {
                    binding.ivAudioThumb.shapeAppearanceModel =
                        binding.ivAudioThumb.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                }

                loadImage(binding.ivAudioThumb, childSegment.thumbImage)

                // The icon comes from the item's playing flag and content type, so it shows the
                // state that the click handler last set.
                var contentIcon = getContentIcon(
                        childSegment.item?.playing,
                        childSegment.item?.contentType ?: null,
                    binding.playPauseButton.context)

                binding.playPauseButton.setImageDrawable(contentIcon)
            }
        }
    }

    /**
     * Holder for VIEW_TYPE_MOSAIC: a tile with an overlay view and no play button or content icon.
     */
    inner class ViewTypeMoodChildItemViewHolder(val binding: OnDemandMoodItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(childSegment: MixFeedMenuModel.Segment.ChildSegment) {
            binding.run {
                binding.tvShowNameArtwork.text = childSegment.title

                // Tile height is half the screen width plus 32 px. On a 1080 px wide screen that
                // is 540 + 32 = 572 px.
                val tileHeight: Int = binding.rlAudioChildItem.context.resources.displayMetrics.widthPixels/2+32
                binding.rlAudioChildItem.layoutParams.height = tileHeight
                // The overlay gets the same height as the tile so it covers the whole artwork.
                binding.ivOverlay.layoutParams.height = tileHeight

                binding.tvShowName.text = childSegment.title

                // Both the thumbnail and the overlay lose their corners, so their edges keep
                // lining up.
                if (TenantConfig.getHasSquareImage()) {
                    binding.ivAudioThumb.shapeAppearanceModel =
                        binding.ivAudioThumb.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                    binding.ivOverlay.shapeAppearanceModel =
                        binding.ivOverlay.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                }

                loadImage(binding.ivAudioThumb, childSegment.thumbImage)
            }
        }
    }

    /**
     * Holder for VIEW_TYPE_SPLIT_ROW: fixed-size artwork beside a detail column of the same
     * height, with title, description, duration and a play button.
     */
    inner class ViewTypeSplitRowItemViewHolder(val binding: OnDemandAudioSplitRowItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(childSegment: MixFeedMenuModel.Segment.ChildSegment) {
            binding.run {
                binding.tvShowNameArtwork.text = childSegment.title
                binding.rlAudioChildItem.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width)
                binding.rlAudioChildItem.layoutParams.height =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height)
                binding.llContentDetail.layoutParams.height =
                    binding.llContentDetail.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height)

                // The text lines use the mid width rather than the album width used for the
                // artwork.
                binding.tvShowName.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_mid)
                binding.tvDescription.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_mid)

                // Unlike the regular holder, this one shows the button for Audio and Video in
                // every tab.
                binding.playPauseButton.visibility =
                    if (childSegment.item?.contentType == "Audio")
                        View.VISIBLE else if (childSegment.item?.contentType == "Video") View.VISIBLE else View.GONE

                binding.tvShowName.text = childSegment.title
                binding.tvDescription.text = childSegment.description

                if (TenantConfig.getHasSquareImage()) {
                    binding.ivAudioThumb.shapeAppearanceModel =
                        binding.ivAudioThumb.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                }

                loadImage(binding.ivAudioThumb, childSegment.thumbImage)


                var contentIcon = getContentIcon(
                    childSegment.item?.playing,
                    childSegment.item?.contentType ?: null,
                    binding.playPauseButton.context)

                binding.playPauseButton.setImageDrawable(contentIcon)

                // A split-row child with no item shows an empty duration.
                binding.tvDuration.text =
                    childSegment.item?.let { MixContentUtil.getDurationInMinutes(it) } ?: ""

            }
        }
    }


    /**
     * Holder for VIEW_TYPE_TODAY_FEATURED: a large artwork-only tile. All three text views are
     * hidden, and neither the play button nor its icon is set here.
     */
    inner class ViewTypeTodayFeaturedChildItemViewHolder(val binding: OnDemandAudioChildItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(childSegment: MixFeedMenuModel.Segment.ChildSegment) {
            binding.run {
                binding.rlAudioChildItem.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_featured)
                binding.rlAudioChildItem.layoutParams.height =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height_featured)
                binding.tvShowName.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_featured)
                binding.tvDescription.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_featured)
                binding.tvShowNameArtwork.visibility = View.GONE
                binding.tvShowName.visibility = View.GONE
                binding.tvDescription.visibility = View.GONE

                if (TenantConfig.getHasSquareImage()) {
                    binding.ivAudioThumb.shapeAppearanceModel =
                        binding.ivAudioThumb.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                }

                loadImage(binding.ivAudioThumb, childSegment.thumbImage)
            }
        }
    }

    /**
     * Holder for VIEW_TYPE_SPLIT: a square tile whose side is derived from the screen width
     * instead of a dimension resource.
     */
    inner class ViewTypeTodayItemViewHolder(val binding: OnDemandAudioChildItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(childSegment: MixFeedMenuModel.Segment.ChildSegment) {
            binding.run {
                binding.tvShowNameArtwork.text = childSegment.title
                // Width and height are both the screen width divided by 2.5, truncated. On a 1080
                // px screen that gives 432 px, so about two and a half tiles fit across.
                binding.rlAudioChildItem.layoutParams.width =
                    (binding.rlAudioChildItem.context.resources.displayMetrics.widthPixels / 2.5).toInt()
                binding.rlAudioChildItem.layoutParams.height =
                (binding.rlAudioChildItem.context.resources.displayMetrics.widthPixels / 2.5).toInt()
                binding.tvShowName.layoutParams.width = (binding.tvShowName.context.resources.displayMetrics.widthPixels / 2.5).toInt()
                binding.tvDescription.layoutParams.width = (binding.tvDescription.context.resources.displayMetrics.widthPixels / 2.5).toInt()
                binding.playPauseButton.visibility =
                    if (childSegment.item?.contentType == "Audio")
                        View.VISIBLE else if (childSegment.item?.contentType == "Video") View.VISIBLE else View.GONE
                binding.tvShowName.text = childSegment.title
                // Setting both minLines and maxLines to 2 makes every title take exactly two
                // lines, so tiles in a row stay the same height.
                binding.tvShowName.minLines = 2
                binding.tvShowName.maxLines = 2
                // The description is hidden, though its text is still set below.
                binding.tvDescription.visibility = View.GONE
                binding.tvDescription.text = childSegment.description

                if (TenantConfig.getHasSquareImage()) {
                    binding.ivAudioThumb.shapeAppearanceModel =
                        binding.ivAudioThumb.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                }

                loadImage(binding.ivAudioThumb, childSegment.thumbImage)


                var contentIcon = getContentIcon(
                    childSegment.item?.playing,
                    childSegment.item?.contentType ?: null,
                    binding.playPauseButton.context)

                binding.playPauseButton.setImageDrawable(contentIcon)
            }
        }
    }

    /**
     * Holder for VIEW_TYPE_FEATURED (parents titled with "EXCLUSIVES!"). It uses the big album
     * dimensions for the artwork and both text widths. Audio and Video show the play button in
     * every tab.
     */
    inner class ViewTypeFeaturedChildItemViewHolder(val binding: OnDemandAudioFeaturedChildItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(childSegment: MixFeedMenuModel.Segment.ChildSegment) {
            binding.run {
                binding.tvShowNameArtwork.text = childSegment.title

                binding.rlAudioChildItem.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_big)
                binding.tvShowName.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_big)
                binding.tvDescription.layoutParams.width =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_width_big)
                binding.rlAudioChildItem.layoutParams.height =
                    binding.rlAudioChildItem.context.resources.getDimensionPixelSize(R.dimen.leko_tab_album_height_big)
                binding.playPauseButton.visibility =
                    if (childSegment.item?.contentType == "Audio")
                        View.VISIBLE else if (childSegment.item?.contentType == "Video") View.VISIBLE else View.GONE
                binding.tvShowName.text = childSegment.title
                binding.tvDescription.text = childSegment.description

                if (TenantConfig.getHasSquareImage()) {
                    binding.ivAudioThumb.shapeAppearanceModel =
                        binding.ivAudioThumb.shapeAppearanceModel
                            .toBuilder().setAllCornerSizes(0f)
                            .build()
                }

                loadImage(binding.ivAudioThumb, childSegment.thumbImage)

                // The badge follows the same rules as in the other holders, so a playing Audio
                // item shows the pause icon here too.
                var contentIcon = getContentIcon(
                    childSegment.item?.playing,
                    childSegment.item?.contentType ?: null,
                    binding.playPauseButton.context)

                binding.playPauseButton.setImageDrawable(contentIcon)
            }
        }
    }

}
