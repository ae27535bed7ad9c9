/*
 * onViewCreated sets up a three-column grid over the children list, adds the scroll listener,
 * observes the view model's mixFeedMenuModel and asks for page 0 through load. Each answer reaches
 * onPage, which appends the first segment's child segments, records totalCount and advances
 * nextPage. The scroll listener calls load again only when no request is in flight and fewer items
 * are shown than total. A tap goes to open, which hands a detail fragment to HomeActivity.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import za.co.immedia.alchemy.databinding.FragmentOnDemandAudioViewAllListBinding
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.ondemand.adapter.AudioChildViewAllAdapter
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.viewmodel.OnDemandViewModel
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.utils.gone

/**
 * Every item of one segment of an on-demand (not "today") tab, three to a row, page by page; a tap opens the
 * item's show, or the book on an e-book tab.
 */
class ViewAllAudioListFragment : BaseFragment() {

    private lateinit var binding: FragmentOnDemandAudioViewAllListBinding
    private lateinit var viewModel: OnDemandViewModel
    private lateinit var mixTab: MixedTabSettings
    private lateinit var parent: MixFeedMenuModel.Segment
    /**
     * Grows by one page of child segments at a time; open uses an item's index in this list as its
     * position.
     */
    private val children = ArrayList<MixFeedMenuModel.Segment.ChildSegment>()
    /**
     * Moves on only after a page with a segment arrives, so after an empty or failed answer the
     * next load asks for the same page.
     */
    private var nextPage = 0
    /**
     * Stays 0 until the first page arrives, which keeps the scroll listener from asking for more
     * before then.
     */
    private var total = 0
    /**
     * Set by load and cleared by onPage, so only one request is out at a time.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mixTab = requireArguments().getSerializable(ARG_TAB) as MixedTabSettings
        parent = requireArguments().getSerializable(ARG_PARENT) as MixFeedMenuModel.Segment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOnDemandAudioViewAllListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.title = requireArguments().getString(ARG_TITLE)
        binding.chipSearchText.gone()
        val layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvSBCParent.layoutManager = layoutManager
        binding.rvSBCParent.adapter = AudioChildViewAllAdapter(mixTab, parent, children) { open(it) }
        binding.rvSBCParent.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The listener's page number is not used; nextPage decides which page comes next.
                // Example: with total 40 and 30 items shown, one more page is loaded, and once 40
                // are shown nothing more is asked for.
                if (!loading && total > totalItemsCount) load()
            }
        })
        // ViewModelProvider(this) scopes the view model to this fragment. Observing with
        // viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel = ViewModelProvider(this)[OnDemandViewModel::class.java]
        viewModel.mixFeedMenuModel.observe(viewLifecycleOwner) { onPage(it) }
        // The placeholder shows fetching until a page with a segment hides its container.
        binding.emptyView.setFetchingContent()
        load()
    }

    private fun load() {
        loading = true
        // Sends the stored id, nextPage and the query, with a missing query sent as empty text.
        viewModel.getMixFeedCatMenu(requireArguments().getString(ARG_ID), nextPage, requireArguments().getString(ARG_QUERY) ?: "")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onPage(menu: MixFeedMenuModel?) {
        // Cleared first, so the next scroll can ask again even if this answer holds no segment.
        loading = false
        // Only the first segment of a page is used; a null menu and a menu without segments take
        // the same path.
        val segment = menu?.segments?.firstOrNull()
        if (segment == null) {
            // "No results" is shown only while nothing has been loaded; a later empty page leaves
            // the list as it is.
            if (children.isEmpty()) binding.emptyView.setNoResultsFound()
            return
        }
        total = menu.totalCount
        children.addAll(segment.childSegments)
        // The whole list is redrawn for each page, which is why the lint warning is suppressed
        // above.
        binding.rvSBCParent.adapter?.notifyDataSetChanged()
        binding.emptyContainer.gone()
        nextPage++
    }

    private fun open(child: MixFeedMenuModel.Segment.ChildSegment) {
        // On an e-book tab, a child with an item opens EBookDetailFragment. Otherwise, including
        // when item is null, MixItemFragment opens with a model built from the child's id alone.
        val item = child.item
        (requireActivity() as HomeActivity).loadFragment(
            if (mixTab.getUI() == MixUI.EBOOK && item != null) EBookDetailFragment.newInstance(mixTab, item)
            else MixItemFragment.newInstance(mixTab, requireArguments().getString(ARG_QUERY) ?: "", item ?: MixContentModel(id = child.id),
                parent.title ?: "", child, children.indexOf(child), parent, false)
        )
    }

    companion object {
        private const val ARG_TAB = "MIX_TAB_SETTING"
        private const val ARG_QUERY = "SEARCH_QUERY"
        private const val ARG_ID = "ITEM_ID"
        private const val ARG_TITLE = "ITEM_TITLE"
        private const val ARG_PARENT = "PARENT_SEGMENT"

        @JvmStatic
        fun newInstance(mixTab: MixedTabSettings, searchQuery: String, itemId: String, itemTitle: String,
                        parent: MixFeedMenuModel.Segment): Fragment = ViewAllAudioListFragment().apply {
            // All five values travel in the Bundle, so mixTab and parent must stay Serializable.
            arguments = Bundle().apply {
                putSerializable(ARG_TAB, mixTab)
                putString(ARG_QUERY, searchQuery)
                putString(ARG_ID, itemId)
                putString(ARG_TITLE, itemTitle)
                putSerializable(ARG_PARENT, parent)
            }
        }
    }
}
