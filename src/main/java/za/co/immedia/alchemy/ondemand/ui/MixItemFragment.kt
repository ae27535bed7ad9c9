/*
 * newInstance stores the tab, both segments, the search text and the item's position in the
 * arguments, and onCreate reads them back. onViewCreated fills the header from the segments. On
 * the first creation only, it also puts an OnDemandFragment into the container with the category
 * id, search text and position. The header and now-playing views are kept as fields so that
 * scrollUp and updateUI, called from outside, can change them later.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.mix.ui.OnDemandFragment
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.utils.gone
import za.co.immedia.alchemy.utils.loadImage
import za.co.immedia.alchemy.utils.visible

/**
 * An on-demand show: its artwork, title and description over the items of its category (an OnDemandFragment),
 * and the item now playing from that list.
 */
class MixItemFragment : BaseFragment() {

    private lateinit var mixTab: MixedTabSettings
    private lateinit var childSegment: MixFeedMenuModel.Segment.ChildSegment
    private lateinit var parentSegment: MixFeedMenuModel.Segment
    /**
     * Empty rather than null when no query was given, so it is passed on unchanged.
     */
    private var searchQuery = ""
    private var itemPosition = 0
    /**
     * Null until onViewCreated. The safe calls in scrollUp and updateUI make those methods do
     * nothing before then.
     */
    private var header: View? = null
    private var nowPlaying: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        mixTab = args.getSerializable(ARG_TAB) as MixedTabSettings
        childSegment = args.getSerializable(ARG_CHILD) as MixFeedMenuModel.Segment.ChildSegment
        parentSegment = args.getSerializable(ARG_PARENT) as MixFeedMenuModel.Segment
        searchQuery = args.getString(ARG_QUERY) ?: ""
        // getInt yields 0 when the key is absent.
        itemPosition = args.getInt(ARG_POSITION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mix_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        header = view.findViewById(R.id.mix_item_header)
        nowPlaying = view.findViewById(R.id.mix_item_now_playing)
        // The child's own title wins, and the parent segment's title is used when the child has
        // none.
        view.findViewById<TextView>(R.id.mix_item_title).text = childSegment.title ?: parentSegment.title
        // Falls back to the item's meta description; if both are null, the text is empty.
        view.findViewById<TextView>(R.id.mix_item_description).text = childSegment.description ?: childSegment.item?.meta?.description
        loadImage(view.findViewById<ImageView>(R.id.mix_item_image), childSegment.thumbImage)
        // After recreation the fragment manager restores the OnDemandFragment itself, and
        // replacing it again would throw away the restored list and its state.
        if (savedInstanceState == null) {
            // the show's items: its own category, or the segment it was listed in
            val categoryId = childSegment.childSegmentCategoryId.ifEmpty { parentSegment.id }
            childFragmentManager.beginTransaction()
                .replace(R.id.mix_item_container, OnDemandFragment.newInstance(mixTab, searchQuery, categoryId, itemPosition))
                .commit()
        }
    }

    /** Gives the list the room of the header's artwork and description, to show the row it scrolls to. */
    fun scrollUp() {
        // Hides only the image and the description, leaving the title and the now-playing line.
        // Nothing in this fragment shows them again.
        header?.findViewById<View>(R.id.mix_item_image)?.gone()
        header?.findViewById<View>(R.id.mix_item_description)?.gone()
    }

    /** Shows the item now playing from the list. */
    fun updateUI(item: MixContentModel) {
        // now_playing is a format string with the item's title as its argument. This line needs
        // the fragment attached, because it reads the context and a string resource.
        nowPlaying?.text = getString(R.string.now_playing, MixContentUtil.getTitle(requireContext(), item))
        nowPlaying?.visible()
    }

    companion object {
        private const val ARG_TAB = "MIX_TAB_SETTING"
        private const val ARG_CHILD = "CHILD_SEGMENT"
        private const val ARG_PARENT = "PARENT_SEGMENT"
        private const val ARG_QUERY = "SEARCH_QUERY"
        private const val ARG_POSITION = "ITEM_POSITION"

        /** mixContent, title and hasMorePages are what the list showed; the show is read from its segments. */
        @JvmStatic
        fun newInstance(mixTab: MixedTabSettings, searchQuery: String, mixContent: MixContentModel, title: String,
                        childSegment: MixFeedMenuModel.Segment.ChildSegment, itemPosition: Int,
                        parentSegment: MixFeedMenuModel.Segment, hasMorePages: Boolean): Fragment =
            MixItemFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_TAB, mixTab)
                    putSerializable(ARG_CHILD, childSegment)
                    putSerializable(ARG_PARENT, parentSegment)
                    putString(ARG_QUERY, searchQuery)
                    // Handed to OnDemandFragment unchanged in onViewCreated.
                    putInt(ARG_POSITION, itemPosition)
                }
            }
    }
}
