/*
 * Shows a paged, two-level list of on-demand audio segments for one mixed tab. OnDemandViewModel
 * fetches the pages and OnDemandAudioParentItemAdapter renders them, with a child RecyclerView
 * inside each parent row. Loads start from getAudioList, the category callbacks or the
 * scroll-to-bottom listener, and every result arrives in onNewAudioData, which appends to itemList
 * and advances nextPage; the loading flag keeps a second request from starting until a result
 * lands. Tapping a child goes through openContent, either to audio playback in the activity's
 * PlaybackFragment or to the image, GIF, video and web viewers. Playing icons follow the playback
 * bar through broadcasts handled by the receiver and notifyAudioItemChange.
 */
package za.co.immedia.alchemy.ondemand.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.rajat.pdfviewer.PdfViewerActivity
import timber.log.Timber
import za.co.immedia.alchemy.App
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.FragmentOnDemandAudioVideoListBinding
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent
import za.co.immedia.alchemy.mix.listeners.MixCategoryActionListener
import za.co.immedia.alchemy.mix.listeners.MixTagCheckChangeListener
import za.co.immedia.alchemy.mix.model.MixUI
import za.co.immedia.alchemy.mix.ui.OnDemandFragment
import za.co.immedia.alchemy.mix.ui.adapters.MixTagAdapter
import za.co.immedia.alchemy.mix.ui.bottomsheets.CatalogueCategoriesBottomSheet
import za.co.immedia.alchemy.mix.utils.MixContentUtil
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil
import za.co.immedia.alchemy.mix.viewmodels.SharedViewModel
import za.co.immedia.alchemy.models.TelemetryOrigin
import za.co.immedia.alchemy.models.TelemetryOriginAction
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem
import za.co.immedia.alchemy.ondemand.adapter.OnDemandAudioParentItemAdapter
import za.co.immedia.alchemy.ondemand.pojo.MixFeedMenuModel
import za.co.immedia.alchemy.ondemand.viewmodel.OnDemandViewModel
import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel
import za.co.immedia.alchemy.remote.model.mix.Content
import za.co.immedia.alchemy.remote.model.mix.Image
import za.co.immedia.alchemy.remote.model.mix.Meta
import za.co.immedia.alchemy.remote.model.mix.MixContentModel
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState
import za.co.immedia.alchemy.rewind.model.Stream
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet
import za.co.immedia.alchemy.ui.ImagePagerActivity
import za.co.immedia.alchemy.ui.VideoPlayerActivityV2
import za.co.immedia.alchemy.ui.base.BaseFragment
import za.co.immedia.alchemy.ui.components.TapRefreshView
import za.co.immedia.alchemy.ui.home.HomeActivity
import za.co.immedia.alchemy.ui.listeners.OnDismissDialogListener
import za.co.immedia.alchemy.ui.playback.PlaybackFragment
import za.co.immedia.alchemy.utils.DocumentFileType
import za.co.immedia.alchemy.utils.PlayerActivity
import za.co.immedia.alchemy.utils.setAudioPlayingScreen
import za.co.immedia.alchemy.utils.ui.DisplayUtil
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity
import za.co.immedia.helperkit.utils.NetworkUtils
import za.co.immedia.helperkit.utils.YouTubeHelper
import java.util.ArrayList

/**
 * Hosted only by HomeActivity: many paths cast requireActivity() or baseActivity to it, so any
 * other host fails at the first such cast.
 */
class OnDemandAudioListFragment : BaseFragment(), MixCategoryActionListener,
    TapRefreshView.OnRefreshListener {
    private lateinit var binding: FragmentOnDemandAudioVideoListBinding
    private lateinit var sharedViewModel: SharedViewModel
    private lateinit var onDemandViewModel: OnDemandViewModel
    /**
     * Filled from the "MIX_TAB_SETTING" argument in onCreate and read by nearly every fetch and
     * navigation path, so it must be set before the view is created.
     */
    private lateinit var mixTab: MixedTabSettings

    /**
     * Null means the unfiltered feed. Every getMixFeedMenu call passes it as the last argument,
     * and onCategorySelected compares it without regard to case so that picking the current
     * category again does nothing.
     */
    private var categoryId: String? = null
    /**
     * Read only by setNoResultsFound to name the category in the empty-state message.
     */
    private var categoryName: String? = null
    private var isPlayingAudio: Boolean = false
    /**
     * Holds the first content id of the item last started. notifyAudioItemChange keeps the playing
     * flag only on the child whose first content id equals this value.
     */
    private var playingAudioItemId: String? = null
    /**
     * The adapter receives this same list instance, so clearing or appending here changes what it
     * shows; each change is followed by a notify call.
     */
    private val itemList: ArrayList<MixFeedMenuModel.Segment> = ArrayList()
    private lateinit var parentItemAdapter: OnDemandAudioParentItemAdapter
    /**
     * Set true before each feed request and false only in onNewAudioData. getAudioList and the
     * scroll listener will not fetch while it is set.
     */
    private var loading = false

    /**
     * Holds totalCount from the latest result. The scroll listener fetches another page only while
     * it exceeds the parent adapter's itemCount; for example, 25 against 10 rows fetches, and 25
     * against 25 does not.
     */
    private var totalAudioItems: Int = 0
    /**
     * -1 until a playing item is known. After that, both values are set by playAudio or by the
     * item-changed broadcast, and they locate the child row whose icon is redrawn.
     */
    private var parentAdapterPosition = -1
    private var childAdapterPosition = -1

    /**
     * Zero-based page index sent with each request. It is reset to 0 for a fresh list and
     * incremented only after a non-empty result.
     */
    private var nextPage = 0
    /**
     * Categories gathered from every page received so far; onFilterClick hands them to the
     * category bottom sheet.
     */
    private val categories: ArrayList<CategoriesDataModel> = ArrayList()

    private var selectedTag: String? = null
    private var categoryTagAdapter: MixTagAdapter? = null
    /**
     * Holds at most one name, because onCategorySelected clears the list before adding the chosen
     * category.
     */
    private val categoryTagList: ArrayList<String> = ArrayList()

    /**
     * Registered for four actions in onViewCreated. It keeps the child rows' play and pause icons
     * in step with the player service and with the broadcast that playAudio sends about its own
     * item.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == null) return
            when (intent.action) {
                "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started",
                "com.zalralor.app_104895.action_resume" -> {
                    if (RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType) {
                        //when playback starts or resumes and the current stream is a podcast or advert
                        notifyAudioItemChange(true)
                    }
                }
                "com.zalralor.app_104895.action_pause" -> {
                    //when user clicks pause on playback bar
                    notifyAudioItemChange(false)
                }
                "com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED" -> {
                    // Missing position extras default to 0, so an intent without them targets the
                    // first child of the first row.
                    val itemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID")
                    parentAdapterPosition =
                        intent.getIntExtra("za.co.immedia.alchemy.extra.EXTRA_PARENT_POSITION", 0)
                    childAdapterPosition =
                        intent.getIntExtra("za.co.immedia.alchemy.extra.EXTRA_CHILD_POSITION", 0)
                    isPlayingAudio = intent.getBooleanExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false)
                    // A not-playing broadcast leaves the stored id in place, so a later resume can
                    // still find the item to mark as playing.
                    if (isPlayingAudio) {
                        playingAudioItemId = itemId
                    }
                    // The size checks cover a broadcast that arrives after the list was cleared or
                    // refilled with fewer rows. The id comparison then confirms that the child at
                    // those positions is still the item named in the broadcast.
                    if (itemList.size > parentAdapterPosition) {
                        //Update child element adapter to change playing icon
                        if (itemList[parentAdapterPosition].childSegments.size > childAdapterPosition) {
                            val item =
                                itemList[parentAdapterPosition].childSegments[childAdapterPosition].item
                            if (!item?.meta?.content.isNullOrEmpty() && item?.meta?.content!![0].id == itemId) {
                                item.playing = isPlayingAudio
                                // Only a parent row on screen has a view holder. When the row is
                                // scrolled away the lookup yields null and no redraw happens, but
                                // the model flag set just above is kept.
                                val viewHolder = binding.feedRecyclerView
                                    .findViewHolderForAdapterPosition(parentAdapterPosition)
                                val childRecyclerView = viewHolder
                                    ?.itemView?.findViewById<RecyclerView>(R.id.child_recyclerview)
                                val childAdapter = childRecyclerView?.adapter
                                childAdapter?.notifyItemChanged(childAdapterPosition)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // newInstance is the path shown that stores this key. The cast to a non-null
            // MixedTabSettings needs the value to be present.
            mixTab = arguments!!.getSerializable("MIX_TAB_SETTING") as MixedTabSettings
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver is registered in onViewCreated, so each view registers and unregisters it
        // once. Android throws IllegalArgumentException when unregistering a receiver that is no
        // longer registered, so that case is swallowed here.
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e:IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Recomputes the playing flags for the children of the remembered parent row only. A child
     * keeps playing status only when PlaybackFragment has a podcastId, its playingItemFragment
     * equals the marker that playAudio sets, and the child's first content id matches
     * playingAudioItemId. In every other case all children in that row are cleared. Afterwards the
     * single child at childAdapterPosition is redrawn, if its row is bound.
     */
    private fun notifyAudioItemChange(playing: Boolean) {
        // -1 means nothing has been played or notified from this list since the view was created.
        if (parentAdapterPosition == -1) return
        val playbackFragment = getPlaybackFragment()
        if (playbackFragment?.podcastId != null) {
            // playAudio writes this marker, so playback started from another screen clears this
            // row's icons instead of keeping one lit.
            if (playbackFragment.playingItemFragment == TelemetryOrigin.Today.toString()) {
                if (itemList.size > parentAdapterPosition) {
                    itemList[parentAdapterPosition].childSegments.forEach { segment ->
                        if (segment.item?.meta?.content?.firstOrNull()?.id == playingAudioItemId)
                            segment.item?.playing = playing
                        else segment.item?.playing = false

                    }
                }
            } else {
                if (itemList.isNotEmpty() && itemList.size > parentAdapterPosition) {
                    itemList[parentAdapterPosition].childSegments.forEach { segment ->
                        segment.item?.playing = false
                    }
                }
            }
        } else {
            if (itemList.isNotEmpty() && itemList.size > parentAdapterPosition) {
                itemList[parentAdapterPosition].childSegments.forEach { segment ->
                    segment.item?.playing = false
                }
            }
        }
        if (itemList.isNotEmpty() && itemList.size > parentAdapterPosition) {
            val viewHolder = binding.feedRecyclerView
                .findViewHolderForAdapterPosition(parentAdapterPosition)
            val childRecyclerView = viewHolder?.itemView?.findViewById<RecyclerView>(
                R.id.child_recyclerview
            )
            val childAdapter = childRecyclerView?.adapter
            // The itemCount check keeps the redraw inside the child adapter's range when the
            // remembered child index is stale.
            if (childAdapter != null && childAdapter.itemCount > childAdapterPosition) {
                childAdapter.notifyItemChanged(childAdapterPosition)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOnDemandAudioVideoListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh stays off until onNewAudioData receives the first result.
        binding.refreshView.isEnabled = false
        binding.refreshView.setOnRefreshListener(this)
        // The order matters here: init creates the view models that getAudioList calls, and
        // setupRecyclerView creates parentItemAdapter, whose itemCount getAudioList reads before
        // fetching.
        init()
        setupRecyclerView()
        val intentFilter = IntentFilter().apply {
            addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED")
            addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started")
            addAction("com.zalralor.app_104895.action_resume")
            addAction("com.zalralor.app_104895.action_pause")
        }
        registerReceiver(broadcastReceiver, intentFilter)
        // Each new view starts again from page 0; rows from an earlier view are dropped.
        getAudioList()
    }

    private fun init() {
        (binding.loadingIndicator.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Raises the paging spinner above the playback bar when the bar is showing. The margin
            // is set once per view, so it does not follow the bar if it appears or hides later.
            if ((baseActivity as HomeActivity).isShowingPlaybackBar) {
                bottomMargin = DisplayUtil.dpToPx(baseActivity, R.dimen.playback_bar_height)
            } else {
                bottomMargin = 0
            }
        }

        // The OnDemandViewModel belongs to the fragment and lasts across view recreation. The
        // SharedViewModel belongs to the activity and carries search text and filter clicks from
        // other screens.
        onDemandViewModel = ViewModelProvider(this)[OnDemandViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[SharedViewModel::class.java]
        // Observed once, by the fragment: a view made anew (after Back) is not handed the last page again.
        if (!onDemandViewModel.mixFeedMenuModel.hasObservers()) onDemandViewModel.mixFeedMenuModel.observe(this) {
            onNewAudioData(it)
        }

        sharedViewModel.onClickFilter.observe(viewLifecycleOwner) {
            // Filter clicks are handled only on EBOOK tabs, and only for a true value.
            if (mixTab.ui == MixUI.EBOOK) {
                if (it) {
                    onFilterClick(requireActivity() as HomeActivity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Observed on each resume and removed in onPause, so one observer is active while the
        // fragment is visible. shouldFetch decides whether the new search text calls for a reload
        // from page 0.
        sharedViewModel.searchText.observe(this) {
            if (sharedViewModel.shouldFetch(requireActivity() as HomeActivity, it)) {
                onRefresh()
            }
        }
    }

    private fun checkIfAudioIsPlayingOnReload() {
        val playbackFragment = getPlaybackFragment()
        if (playbackFragment?.isPlaying == true && playbackFragment.podcastId != null) {
            //check which podcast is playing and highlight it
            val podcastId: String? = playbackFragment.podcastId
            for (segment in itemList) {

                val childItems: List<MixFeedMenuModel.Segment.ChildSegment> =
                    segment.childSegments
                for (childItem in childItems) {
                    if (childItem.item?.meta != null) {
                        val itemId: String? = if (childItem.item?.meta?.content != null)
                            childItem.item?.meta?.content!![0].id
                        else null
                        if (itemId == podcastId) {
                            isPlayingAudio = true
                            playingAudioItemId = podcastId
                            notifyAudioItemChange(true)
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        with(sharedViewModel) {
            searchText.removeObservers(this@OnDemandAudioListFragment)
            onClickFilter.removeObservers(this@OnDemandAudioListFragment)
        }
    }

    /**
     * Starts a fresh first-page load. It clears the rows and categories, tells the adapter its
     * rows were removed, resets nextPage, sets loading, shows the fetching view and requests page
     * 0 with the current search query and category. It does nothing while another fetch is
     * running.
     */
    private fun getAudioList() {
        if (loading) return
        binding.refreshView.isEnabled = false
        binding.refreshView.isRefreshing = true
        itemList.clear()
        categories.clear()
        val listSize: Int = parentItemAdapter.itemCount
        parentItemAdapter.notifyItemRangeRemoved(0, listSize)
        nextPage = 0

        loading = true

        setFetchingContent()

        // secondFeed is the feed id used by every request in this fragment.
        val feedId = mixTab.secondFeed
        val searchQuery = (requireActivity() as HomeActivity).searchQuery
        onDemandViewModel.getMixFeedMenu(
            feedId,
            searchQuery,
            nextPage,
            categoryId
        )
    }

    /**
     * Swaps the list for the empty container in its fetching state; setNoErrorMessage shows the
     * list again.
     */
    private fun setFetchingContent() {
        binding.emptyView.setFetchingContent()
        binding.feedRecyclerView.visibility = View.GONE
        binding.emptyContainer.visibility = View.VISIBLE
    }

    private fun setupRecyclerView() {

        // The adapter receives four callbacks in this order: open a child's detail screen, open a
        // child's content, open a category's view-all screen, and a no-op.
        parentItemAdapter = OnDemandAudioParentItemAdapter(
            mixTab,
            itemList,
            { child: MixFeedMenuModel.Segment.ChildSegment, parent: MixFeedMenuModel.Segment, itemPosition: Int, hasMorePages: Boolean ->
                val mixContent =
                    MixContentModel(
                        id = child.id,
                        contentType = "Audio",
                        meta = Meta(
                            content = listOf(
                                Content(
                                    id = child.id,
                                    title = child.title,
                                    thumbnail = Image(child.thumbImage, child.image)
                                )
                            ),
                            description = child.description,
                        )
                    )

                // When categoryAction is 0, the tap opens the item detail screen. Any other value
                // opens EBookDetailFragment for the child's item; a child without an item passes
                // null to loadFragment.
                if (parent.categoryAction == 0) {
                    (requireActivity() as HomeActivity).loadFragment(
                        MixItemFragment.newInstance(
                            mixTab = mixTab,
                            searchQuery = (requireActivity() as HomeActivity).searchQuery,
                            mixContent = mixContent,
                            title = parent.title ?: "",
                            childSegment = child,
                            itemPosition = itemPosition,
                            parentSegment = parent,
                            hasMorePages = hasMorePages
                        )
                    )
                } else {
                    (requireActivity() as HomeActivity).loadFragment(
                        child.item?.let {
                            EBookDetailFragment.newInstance(
                                mixTab = mixTab,
                                book = it
                            )
                        }
                    )
                }
            },
            { child, _, itemPosition, parentPosition ->
                if (child.item != null) {
                    // A child without an item does nothing. Non-premium content opens at once.
                    // Premium content first shows the sign-in prompt when logged out. If the Play
                    // Services check does not return first, checkSubscription opens the content
                    // for a subscriber and shows the purchase sheet otherwise.
                    val contentModel = child.item!!
                    val isPremium = MixContentUtil.isPremiumContent(contentModel)
                    if (isPremium) {
                        if (MixContentUtil.isNotLoggedIn(context = requireContext())) {
                            MixContentUtil.showLoginDialog(
                                R.string.sign_in_to_view_premium_content,
                                baseActivity
                            )
                        }
                    }
                    if (!isPremium) {
                        openContent(
                            contentModel,
                            itemPosition,
                            parentPosition,
                        )
                    } else {
                        if (App.isGooglePlayServicesAvailable()) return@OnDemandAudioParentItemAdapter
                        SubscriptionHelper.checkSubscription(requireActivity()) { isPremium ->
                            if (isPremium) {
                                openContent(
                                    contentModel,
                                    itemPosition,
                                    parentPosition,
                                )
                            } else {
                                val builder = SubscriptionPurchaseBottomSheet.newBuilder(
                                    requireActivity() as AppCompatActivity
                                )
                                builder.setOnDismissDialogListener(object : OnDismissDialogListener {
                                    override fun onDismiss() {
                                    }
                                })
                                builder.show()
                            }
                        }
                    }
                }
            },
            { _, category, parentPosition ->
                if (mixTab.ui == MixUI.ONDEMAND_TODAY) {
                    (requireActivity() as HomeActivity).loadFragment(
                        ViewAllAudioTodayFragment.newInstance(
                            mixTab = mixTab,
                            searchedQuery = (requireActivity() as HomeActivity).searchQuery,
                            categoryId = category.id,
                            title = category.title ?: "",
                            parent = category
                        )
                    )
                } else {
                    (requireActivity() as HomeActivity).loadFragment(
                        ViewAllAudioListFragment.newInstance(
                            mixTab = mixTab,
                            searchQuery = (requireActivity() as HomeActivity).searchQuery,
                            itemId = category.id,
                            itemTitle = category.title ?: "",
                            parent = category
                        )
                    )
                }
            }
        ) { _, _, _ -> }
        binding.feedRecyclerView.adapter = parentItemAdapter
        binding.feedRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        // The list sits inside scrollView, so paging follows the scroll position of scrollView's
        // last child and not the RecyclerView's own scrolling.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener {
            val view = binding.scrollView.getChildAt(
                binding.scrollView.childCount - 1
            )

            // A diff of 0 means the bottom has been reached exactly. For example, a child bottom
            // of 2400 with a height of 1600 and scrollY of 800 gives 0 and fetches, while any
            // other value does not.
            val diff: Int = view.bottom -
                    (binding.scrollView.height + binding.scrollView.scrollY)

            if (diff == 0) {
                if (!loading) {
                    if (totalAudioItems > parentItemAdapter.itemCount) {
                        // Unlike getAudioList, this keeps the existing rows and sends the current
                        // nextPage, so onNewAudioData appends the new page below them.
                        loading = true
                        binding.loadingIndicator.show()
                        val feedId = mixTab.secondFeed
                        val searchQuery = (requireActivity() as HomeActivity).searchQuery
                        onDemandViewModel.getMixFeedMenu(
                            feedId,
                            searchQuery,
                            nextPage,
                            categoryId
                        )
                    }
                }
            }
        }

        // Checking or unchecking the category tag returns the list to the unfiltered feed through
        // onDefaultCategorySelected.
        categoryTagAdapter = MixTagAdapter(categoryTagList, true,
            object : MixTagCheckChangeListener {
                override fun onTagCheckChanged(tag: String, isChecked: Boolean) {
                    onDefaultCategorySelected()
                }
            })

        binding.feedTagRecyclerView.adapter = categoryTagAdapter
    }

    private fun setNoErrorMessage() {
        binding.emptyContainer.visibility = View.GONE
        binding.feedRecyclerView.visibility = View.VISIBLE
    }

    /**
     * Every fetch result arrives here. It clears loading, hides both spinners and enables
     * pull-to-refresh. A null result or a page with no segments shows the empty state. Otherwise
     * it appends the segments and categories, records totalCount, rebinds the whole adapter and
     * advances the page. An empty later page still switches to the empty view, although the rows
     * loaded earlier stay in itemList.
     */
    private fun onNewAudioData(result: MixFeedMenuModel?) {
        loading = false
        binding.loadingIndicator.hide()
        binding.refreshView.isEnabled = true
        binding.refreshView.isRefreshing = false
        if (result == null) {
            setNoResultsFound()
            return
        }

        if (result.segments.isNotEmpty()) {
            setNoErrorMessage()
            totalAudioItems = result.totalCount
            itemList.addAll(result.segments)
            categories.addAll(result.categories)
            parentItemAdapter.notifyDataSetChanged()
            // A null or empty result leaves nextPage unchanged, so the next fetch asks for the
            // same index again.
            nextPage++
        } else {
            setNoResultsFound()
        }
    }

    /**
     * The message order is search query, then category name, then the generic text. For example,
     * the query jazz gives the no-results body followed by " 'jazz'"; with no query and the
     * category Drama, the we_came_up_empty_for string is formatted with Drama.
     */
    private fun setNoResultsFound() {
        binding.emptyContainer.visibility = View.VISIBLE
        binding.feedRecyclerView.visibility = View.GONE
        binding.emptyView.setNoResultsFound()

        val query = (requireActivity() as HomeActivity).searchQuery
        if (query.isNotBlank()) {
            binding.emptyView.setMessage(
                getString(
                    R.string.no_search_results_found_body
                ) + " '" + (requireActivity() as HomeActivity).searchQuery + "'"
            )
        } else {
            if (categoryName.isNullOrEmpty()) {
                binding.emptyView.setMessage(getString(R.string.no_content_found_body))
            } else {
                binding.emptyView.setMessage(
                    getString(
                        R.string.we_came_up_empty_for,
                        categoryName
                    )
                )
            }
        }
    }

    /**
     * Called by pull-to-refresh and by search text changes in onResume. Either way it reloads from
     * page 0, and the loading guard in getAudioList drops the call while a fetch is running.
     */
    override fun onRefresh() {
        getAudioList()
    }


    /**
     * A null content type does nothing. For Audio, a model whose playing flag is false goes to
     * pauseAudio, and a model flagged as playing has its row's icons cleared and is then started.
     * Every other type goes to openNonAudioContent.
     */
    internal fun openContent(
        mixContent: MixContentModel,
        childPosition: Int,
        parentPosition: Int
    ) {
        val contentType = mixContent.contentType

        if (contentType == null)
            return
        if ("Audio" == contentType) {
            if (!mixContent.playing) {
                pauseAudio()
            } else {

                notifyAudioItemChange(false)
                playAudio(mixContent, childPosition, parentPosition)
            }
            return
        }
        openNonAudioContent(mixContent, contentType)
    }

    /**
     * Needs the content, its URL and its mimeType, and shows a toast when any of them is missing.
     * PDFs, judged by mime type, open in the in-app PDF viewer, and all other files open in a
     * Custom Tab. The Viewed telemetry is posted only after a launch.
     */
    private fun openWebContent(mixContent: MixContentModel) {
        val content: Content? = MixContentUtil.getContent(mixContent)
        val url: String? = MixContentUtil.getContentUrl(content)
        if (url == null || content == null || content.mimeType == null) {
            Toast.makeText(
                applicationContext,
                R.string.toast_unable_to_open_url,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (DocumentFileType.PDF == DocumentFileType.getType(content.mimeType!!)) {
            startActivity(
                PdfViewerActivity.launchPdfFromUrl(
                    requireActivity(),
                    url,
                    content.title,
                    "",
                    false
                )
            )
        } else {
            // For all other non-pdf files.
            baseActivity.customTabsIntent.launchUrl(requireActivity(), Uri.parse(url))

        }
        MixContentUtil.postTelemetry(
            mixTab,
            TelemetryOriginAction.Viewed,
            mixContent.id,
            TelemetryOrigin.MixedContentItem,
            requireActivity()
        )
    }

    private fun openNonAudioContent(mixContent: MixContentModel, contentType: String) {
        // Types other than these four fall through with no action.
        when (contentType) {
            "Image" -> {
                viewImage(mixContent)
            }
            "Video" -> {
                playVideo(mixContent)
            }
            "GIF" -> {
                viewGif(mixContent)
            }
            "File", "Web" -> {
                openWebContent(mixContent)
            }
        }
    }

    /**
     * Plays the GIF through PlayerActivity as a one-entry URI list with the view-list action,
     * without posting telemetry.
     */
    private fun viewGif(mixContent: MixContentModel) {
        val content = MixContentUtil.getContent(mixContent)
            ?: run {
                Toast.makeText(
                    applicationContext, R.string.toast_unable_to_open_content,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        val dataSource = MixContentUtil.getContentUrl(content)
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("uri_list", arrayOf(dataSource))
        intent.action = "com.google.android.exoplayer.demo.action.VIEW_LIST"
        startActivity(intent)
    }

    /**
     * Opens a single-photo pager with saving and sharing turned off, then posts the Viewed
     * telemetry.
     */
    private fun viewImage(mixContent: MixContentModel) {
        val content = MixContentUtil.getContent(mixContent)
            ?: run {
                Toast.makeText(
                    applicationContext, R.string.toast_unable_to_open_content,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        val meta = mixContent.meta
        val photoUrl = MixContentUtil.getContentUrl(content)
        val intent = Intent(requireActivity(), ImagePagerActivity::class.java).apply {
            putExtra("za.co.immedia.alchemy.extra.TITLE", content.title)
            putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", arrayOf<String?>(photoUrl))
            putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", meta?.description)
            putExtra("za.co.immedia.alchemy.extra.ENABLE_SAVE", false)
            putExtra("za.co.immedia.alchemy.extra.ENABLE_SHARE", false)
        }

        startActivity(intent)
        MixContentUtil.postTelemetry(
            mixTab,
            TelemetryOriginAction.Viewed,
            mixContent.id,
            TelemetryOrigin.MixedContentItem,
            requireActivity()
        )
    }

    /**
     * A downloaded copy takes priority. When the offline cache has an entry for this id, audio is
     * paused and the decrypted local file plays in VideoPlayerActivityV2, with no URL or network
     * check. Otherwise a stream URL is required: YouTube URLs go to the YouTube player and all
     * others to VideoPlayerActivity.
     */
    private fun playVideo(mixContent: MixContentModel) {
        val offlineContent: OfflineContent? =
            OfflineContentDbCache.getInstance().getSingle(mixContent.id)
        if (offlineContent != null) {
            pauseAudio()
            Timber.d("Playing video offline")
            // Play video offline
            val intent = Intent(requireActivity(), VideoPlayerActivityV2::class.java)
            intent.putExtra(
                "za.co.immedia.alchemy.extra.FILE_PATH",
                offlineContent.decryptedPath
            )
            intent.putExtra(
                "za.co.immedia.alchemy.extra.TITLE",
                MixContentUtil.getTitle(
                    requireActivity(),
                    mixContent
                )
            )

            startActivity(intent)
            return
        }

        val url: String? = MixContentUtil.getContentUrl(mixContent)
        if (url == null) {
            Toast.makeText(
                applicationContext, R.string.toast_unable_to_play_video,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        pauseAudio()
        var description = ""
        var title = ""
        // Title and description come only from the first content entry; with no entries both
        // remain empty strings.
        if (mixContent.meta?.content != null && mixContent.meta?.content!!.isNotEmpty()) {
            description = mixContent.meta?.content!![0].description ?: ""
            title = mixContent.meta?.content!![0].title ?: ""
        }

        val isLive = mixContent.liveBroadcastStatus == 2
        var clazz: Class<*>? = VideoPlayerActivity::class.java
        if (YouTubeHelper.isYoutubeUrl(url)) {
            clazz = YouTubeVideoPlaybackActivity::class.java
        }

        val intent = Intent(requireActivity(), clazz)
        intent.putExtra("video_url", url)
        intent.putExtra("video_id", true)
        intent.putExtra("video_id", mixContent.id)
        intent.putExtra("za.co.immedia.alchemy.extra.VIDEO_TITLE", title)
        intent.putExtra("za.co.immedia.alchemy.extra.VIDEO_DESCRIPTION", description)
        intent.putExtra("is_live_video", isLive)
        if (YouTubeHelper.isYoutubeUrl(url)) {
            // With these flags, an existing YouTube player activity on the task is brought to the
            // top and reused, and activities above it are cleared, instead of a new player being
            // stacked.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
        }
        startActivity(intent)

    }


    /**
     * Clears the playing flag on the remembered child, redraws it if the row is bound and asks
     * PlaybackFragment to pause. Unlike the receiver, it uses the remembered positions without a
     * size check, so they must still index itemList.
     */
    private fun pauseAudio() {
        isPlayingAudio = false
        if (parentAdapterPosition != -1 && childAdapterPosition != -1) {
            itemList[parentAdapterPosition]
                .childSegments[childAdapterPosition].item?.playing = isPlayingAudio
            val viewHolder = binding.feedRecyclerView
                .findViewHolderForAdapterPosition(parentAdapterPosition)
            val childRecyclerView = viewHolder?.itemView?.findViewById<RecyclerView>(
                R.id.child_recyclerview
            )
            val childAdapter = childRecyclerView?.adapter
            childAdapter?.notifyItemChanged(childAdapterPosition)
        }

        val playbackFragment = getPlaybackFragment()
        playbackFragment?.pausePlayback()
    }

    /**
     * Finds the player by its "PlaybackFragment" tag in the activity's fragment manager. It
     * returns null when the fragment is detached or no such fragment exists, and callers treat
     * that as having no player.
     */
    private fun getPlaybackFragment(): PlaybackFragment? {
        if (activity == null) return null
        return requireActivity().supportFragmentManager
            .findFragmentByTag("PlaybackFragment") as PlaybackFragment?
    }

    /**
     * Requires a PlaybackFragment, stops any current playback and, unless the item is downloaded,
     * requires a network connection; the snackbar's retry calls this method again with the same
     * arguments. Then it broadcasts the playing id, the item change and the playback bar
     * visibility, configures the player and starts the streams from index 0.
     */
    private fun playAudio(
        mixContent: MixContentModel,
        childPosition: Int,
        parentPosition: Int
    ) {
        val playbackFragment = getPlaybackFragment()
        if (playbackFragment == null) {
            Toast.makeText(
                applicationContext, R.string.toast_unable_to_play_audio,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Playback is stopped before the new streams start, so the previous stream does not keep
        // playing under the new one.
        if (isPlayingAudio || playbackFragment.isPlaying) {
            playbackFragment.stopPlayback()
        }

        val isOffline = MixDownloadUtil.isDownloaded(mixContent)

        if (!isOffline && !NetworkUtils.isOnline(applicationContext)) {
            Snackbar.make(binding.root, R.string.network_connectivity_error, Snackbar.LENGTH_SHORT)
                .setAction("RETRY") {
                    playAudio(
                        mixContent,
                        childPosition,
                        parentPosition
                    )
                }.show()
            return
        }

        //Notify the playback fragment which item id is playing
        val intentUpdatePlayingItemId =
            Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID")
        // This call and the lines below need meta and a first content entry; the non-null
        // assertions throw when either is missing.
        intentUpdatePlayingItemId.putExtra(
            "za.co.immedia.alchemy.extra.MIX_ITEM_ID",
            mixContent.meta!!.content!![0].id
        )


        // Making sure we have the current parent and child positions
        parentAdapterPosition = parentPosition
        childAdapterPosition = childPosition
        // Set the playing item id, then notify the playback fragment
        playingAudioItemId = mixContent.meta!!.content!![0].id
        sendBroadcast(intentUpdatePlayingItemId)

        //Notify content adapter itemChanged so it can indicate that pause icon can be visible

        val intentNotifyItemChanged = Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED").apply {
            putExtra(
                "za.co.immedia.alchemy.extra.MIX_ITEM_ID",
                mixContent.meta!!.content!![0].id
            )
            putExtra("za.co.immedia.alchemy.extra.EXTRA_PARENT_POSITION", parentPosition)
            putExtra("za.co.immedia.alchemy.extra.EXTRA_CHILD_POSITION", childPosition)
            putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true)
        }

        sendBroadcast(intentNotifyItemChanged)

        //Show playback view fragment
        val intentShow = Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY").apply {
            putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true)
        }
        sendBroadcast(intentShow)

        // podcastId and playingItemFragment are what notifyAudioItemChange reads later to decide
        // whether playback was started from this list.
        playbackFragment.podcastId = mixContent.meta!!.content!![0].id
        playbackFragment.setMixTab(mixTab)
        playbackFragment.playingItemFragment = TelemetryOrigin.Today.toString()
        val streams = buildStreamResponseList(mixContent)
        playbackFragment.audioStreamResponseList = streams

        setAudioPlayingScreen(
            requireContext(),
            "feedId",
            mixTab.feed + false
        )
        // The stream list may begin with an advert, and starting at index 0 plays that advert
        // before the item.
        playbackFragment.startPlayback(streams, false, isOffline, 0)
    }


    /**
     * An advert stream is added only when the device is online and the shared mixAdvert is active.
     * The item becomes a single PodcastStreamItem built from the first content's title, author,
     * duration and stream URL. A downloaded copy uses type "Local" with its decrypted path, and
     * otherwise the type is "HLS" with the stream URL. With no content, the result is an empty
     * list, and any advert is dropped with it.
     */
    private fun buildStreamResponseList(mixContent: MixContentModel): List<Stream> {
        val downloadedContent: OfflineContent? =
            OfflineContentDbCache.getInstance().getSingle(mixContent.id)
        val streams = ArrayList<Stream>()
        streams.apply {
            //add advert if it is available
            if (NetworkUtils.isOnline(applicationContext) && OnDemandFragment.mixAdvert.active!!) {
                add(MixContentUtil.getAdvertStream(OnDemandFragment.mixAdvert))
            }
        }
        val podcastItem = PodcastStreamItem()
        val (_, title, _, _, _, _, author, duration, _, _, _, _, _, streamUrl) =
            MixContentUtil.getContent(
                mixContent
            ) ?: return emptyList()
        var cloudUrl: String? = streamUrl
        val contentType = if (downloadedContent != null) "Local" else "HLS"
        if (downloadedContent != null) {
            cloudUrl = downloadedContent.decryptedPath
        }
        podcastItem.title = title
        podcastItem.author = author
        podcastItem.length = duration.toString()
        podcastItem.hlsUrl = cloudUrl
        podcastItem.type = contentType
        streams.add(podcastItem)
        return streams
    }

    override fun onCategoriesRetrieved(categories: List<CategoriesDataModel>) {
        Timber.d("Categories Retrieved")
    }

    /**
     * Picking the category that is already selected, compared without case, does nothing.
     * Otherwise it shows the fetching view, resets rows and paging, records the single tag chip
     * and requests page 0 filtered by the new id. The loading guard is not checked here, and the
     * gathered categories are kept.
     */
    override fun onCategorySelected(name: String, id: String) {
        if (categoryId.equals(id, true)) {
            return
        }

        setFetchingContent()
        resetData()
        categoryTagList.add(name)
        categoryTagAdapter?.notifyDataSetChanged()
        categoryId = id
        categoryName = name

        Timber.d("Category Filter ===> $name")

        loading = true
        val feedId = mixTab.secondFeed
        val searchQuery = (requireActivity() as HomeActivity).searchQuery
        onDemandViewModel.getMixFeedMenu(feedId, searchQuery, nextPage, categoryId)
    }

    private fun scrollToTop() {
        binding.scrollView.fullScroll(View.FOCUS_UP)
        binding.scrollView.scrollTo(0, 0)
    }

    /**
     * Clears the rows, tags and page index but keeps categories, totalAudioItems and the playing
     * positions.
     */
    private fun resetData() {
        selectedTag = null
        categoryTagList.clear()
        itemList.clear()
        parentItemAdapter.notifyDataSetChanged()
        nextPage = 0
    }

    /**
     * The sheet cannot be cancelled, lists the categories gathered so far and reports the choice
     * back to onCategorySelected through this fragment.
     */
    private fun onFilterClick(homeActivity: HomeActivity?) {
        CatalogueCategoriesBottomSheet.newBuilder(homeActivity)
            .setCategories(categories)
            .setCategorySelectedListener(this)
            .setCancelable(false)
            .show()
    }

    /**
     * Skips the reload when categoryId equals secondFeed, ignoring case. Otherwise it clears the
     * category and its name, so the empty-state message falls back to the generic text, and
     * reloads the unfiltered feed from page 0.
     */
    fun onDefaultCategorySelected() {

        if (mixTab.secondFeed.equals(categoryId, true)) {
            return
        }

        setFetchingContent()
        resetData()
        categoryId = null
        loading = true
        categoryName = null

        val feedId = mixTab.secondFeed
        val searchQuery = (requireActivity() as HomeActivity).searchQuery
        onDemandViewModel.getMixFeedMenu(feedId, searchQuery, nextPage, categoryId)
    }

    companion object {
        /**
         * Stores the tab settings under the key that onCreate reads back.
         */
        fun newInstance(mixTab: MixedTabSettings): OnDemandAudioListFragment {
            val fragment = OnDemandAudioListFragment()
            val bundle = Bundle()
            bundle.putSerializable("MIX_TAB_SETTING", mixTab)
            fragment.arguments = bundle
            return fragment
        }
    }
}
