/*
 * Shows a paged feed of on-demand mix content fetched through MixContentViewModel and routes taps
 * to audio playback, video, image, web, PDF or e-book screens. Requests go out from onViewCreated,
 * tag and category selection, refresh and scroll-to-bottom; each one is guarded by isLoading and
 * carries nextPage. onGetContentResponse merges each result into the shared lists, advances
 * nextPage and refreshes the adapters. Which feed row shows as playing is kept in step with the
 * player through playingAudioItemId and isPlayingAudio, which are updated by player broadcasts,
 * RewindPlayerStateListener callbacks and checks against PlaybackFragment after reloads. The
 * fragment has to come from newInstance, because onViewCreated dereferences mixTab.
 */
package za.co.immedia.alchemy.mix.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.rajat.pdfviewer.PdfViewerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.databinding.FragmentOnDemandMixContentBinding;
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache;
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent;
import za.co.immedia.alchemy.factory.GsonFactory;
import za.co.immedia.alchemy.mix.listeners.MixCategoryActionListener;
import za.co.immedia.alchemy.mix.listeners.MixContentItemActionListener;
import za.co.immedia.alchemy.mix.listeners.MixContentTrendItemActionListener;
import za.co.immedia.alchemy.mix.model.MixUI;
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter;
import za.co.immedia.alchemy.mix.ui.adapters.MixTagAdapter;
import za.co.immedia.alchemy.mix.ui.adapters.MixTrendAdapter;
import za.co.immedia.alchemy.mix.ui.bottomsheets.MixCategoriesBottomSheet;
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder;
import za.co.immedia.alchemy.mix.utils.MixContentUtil;
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil;
import za.co.immedia.alchemy.mix.viewmodels.MixContentViewModel;
import za.co.immedia.alchemy.models.TelemetryOrigin;
import za.co.immedia.alchemy.models.TelemetryOriginAction;
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem;
import za.co.immedia.alchemy.ondemand.ui.EBookDetailFragment;
import za.co.immedia.alchemy.ondemand.ui.MixItemFragment;
import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel;
import za.co.immedia.alchemy.remote.model.mix.Content;
import za.co.immedia.alchemy.remote.model.mix.Meta;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;
import za.co.immedia.alchemy.remote.model.mix.MixContentModelResult;
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction;
import za.co.immedia.alchemy.remote.model.mix.MixReactionResponse;
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings;
import za.co.immedia.alchemy.rewind.RewindMediaPlayerJ;
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;
import za.co.immedia.alchemy.rewind.model.Stream;
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper;
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet;
import za.co.immedia.alchemy.ui.ImagePagerActivity;
import za.co.immedia.alchemy.ui.VideoPlayerActivityV2;
import za.co.immedia.alchemy.ui.base.BaseFragment;
import za.co.immedia.alchemy.ui.components.TapRefreshView;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.ui.playback.PlaybackFragment;
import za.co.immedia.alchemy.utils.ApplicationUtilsKt;
import za.co.immedia.alchemy.utils.DocumentFileType;
import za.co.immedia.alchemy.utils.PlayerActivity;
import za.co.immedia.alchemy.utils.ui.DisplayUtil;
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity;
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity;
import za.co.immedia.helperkit.model.AdvertModel;
import za.co.immedia.helperkit.utils.NetworkUtils;
import za.co.immedia.helperkit.utils.YouTubeHelper;

/**
 * Serves as the listener for its own adapters, the categories sheet, the refresh view and the
 * player, so one instance holds all of the feed and playback state that these callbacks read and
 * change.
 */
public class OnDemandFragment extends BaseFragment implements MixContentItemActionListener, MixCategoryActionListener, MixContentTrendItemActionListener, RewindPlayerStateListener, NestedScrollView.OnScrollChangeListener, TapRefreshView.OnRefreshListener {

    /**
     * Assigned in onCreateView; every view access below goes through it, so callers need the view
     * to exist.
     */
    private FragmentOnDemandMixContentBinding binding;

    /**
     * Set only by newInstance. Its UI value decides which response items are kept and how the feed
     * adapter lays them out. Its feed value is the default category id and also the listener key
     * passed to the player. preRoll turns advert fetching on.
     */
    private MixedTabSettings mixTab;
    /**
     * categoryTagAdapter shows the name of the category picked in the sheet. trendingTagAdapter
     * shows feedTagList, which a response replaces only while refreshTags is true.
     */
    private MixTagAdapter trendingTagAdapter, categoryTagAdapter;
    private MixFeedAdapter feedAdapter;
    private MixTrendAdapter trendAdapter;
    private MixContentViewModel mixContentViewModel;

    /**
     * Static, so one advert is shared by every instance. onGetMixAdvert replaces it and
     * buildStreamResponseList reads it. It starts as an empty AdvertModel, so getActive can be
     * called before any advert has arrived.
     */
    public static AdvertModel mixAdvert = new AdvertModel();
    /**
     * Category sent with every request. It is overwritten by the category id of the feed a
     * response returns, by onCategorySelected and by onDefaultCategorySelected.
     */
    private String categoryId;

    /**
     * Backs trendingTagAdapter. It is cleared and refilled in place so the adapter keeps the same
     * list object.
     */
    private final ArrayList<String> feedTagList = new ArrayList<>();
    /**
     * Backs categoryTagAdapter. resetData empties it, and category selection or a refresh adds the
     * current category name back.
     */
    private final ArrayList<String> categoryTagList = new ArrayList<>();
    /**
     * Categories offered by the filter sheet. Responses add to it without duplicate ids, and
     * onCategoriesRetrieved replaces it.
     */
    private final ArrayList<CategoriesDataModel> categories = new ArrayList<>();

    /**
     * These lists are final and handed by reference to their adapters. They are only mutated in
     * place, and each change is followed by a notify call on the adapter.
     */
    private final ArrayList<MixContentModel> trendingContentList = new ArrayList<>();
    private final ArrayList<MixContentModel> feedContentList = new ArrayList<>();

    /**
     * An empty string means no search. Every request sends it, and the search chip is shown only
     * when it is non-empty.
     */
    private String searchedQuery = "";
    /**
     * When non-zero, the next response scrolls the feed to this child index. The view-tree
     * listener's paging request sets it back to 0, so later pages don't jump back.
     */
    private int scrollPosition = 0;
    /**
     * Page index sent with each request. It starts at 0 and resetData resets it. It increments
     * only when a response contains an item not already in feedContentList. For example, a first
     * page of 10 new items sets it to 1, and a page made only of known items leaves it at 1.
     */
    private int nextPage = 0;
    /**
     * Server total, updated only when a response reports more than zero. The view-tree scroll
     * listener asks for another page only while this exceeds the adapter's item count.
     */
    private int totalCount = 0;
    /**
     * A null value means no tag filter. resetData clears it, and trending tag taps set it.
     */
    private String selectedTag = null;
    /**
     * Name of the category chosen in the sheet, or null on the default feed. It picks the
     * empty-view message and is re-added to categoryTagList on refresh.
     */
    private String categoryName = null;

    /**
     * Set true just before a request is sent and false first thing in onGetContentResponse, so
     * most entry points send nothing while a response is pending.
     */
    private Boolean isLoading = false;

    /**
     * Compared against the id of the first Content in an item's meta, not against the mix item id,
     * by getPlayingAudioItemPosition.
     */
    private String playingAudioItemId = null;
    private boolean isPlayingAudio;

    /**
     * Mirrors player events into the feed rows. Started and resume events mark the row for
     * playingAudioItemId, pause events unmark it, and item-changed events carry their own id and
     * state.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started":
                case "com.zalralor.app_104895.action_resume":
                    // Started and resume events only mark a row while the current stream is a
                    // podcast or advert, so other stream types never light up a feed row.
                    if (!RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType()) {
                        return;
                    }
                    // getPlayingAudioItemPosition can return -1, and notifyAudioItemChange ignores
                    // that value.
                    notifyAudioItemChange(getPlayingAudioItemPosition(), true);
                    break;
                case "com.zalralor.app_104895.action_pause":
                    notifyAudioItemChange(getPlayingAudioItemPosition(), false);
                    break;

                // playingAudioItemId is replaced only when the extra says playing, so a stop
                // message keeps the last id. The loop matches on the mix item id and updates only
                // the first matching row.
                case "com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED":
                    final String mixItemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID");
                    isPlayingAudio = intent.getBooleanExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false);
                    if (isPlayingAudio) {
                        playingAudioItemId = mixItemId;
                    }
                    for (int i = 0; i < feedContentList.size(); i++) {
                        MixContentModel mixItem = feedContentList.get(i);
                        if (mixItem.getId().equals(mixItemId)) {
                            mixItem.setPlaying(isPlayingAudio);
                            feedAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * -1 means no row. It is set when playback stops or pauses and when a reload restores the
     * playing row. openContent uses it to unmark that row when a different audio item starts.
     */
    private int previousPlayingAudioItemPosition = -1;
    /**
     * Only numbers the playback log lines.
     */
    private int playbackSequence = 0;
    /**
     * True until the first response arrives. searchMixContent reads it to choose an empty tag, and
     * the first response turns on the options menu.
     */
    private boolean isFirstRun = true;
    /**
     * Whether the next response replaces feedTagList. Paging and tag taps clear it so the user's
     * tag row stays as it is, and category changes set it again.
     */
    private boolean refreshTags = true;

    /**
     * The values are written straight onto the new instance's fields rather than into an arguments
     * Bundle.
     */
    public static OnDemandFragment newInstance(MixedTabSettings mixTab, String searchedQuery, String categoryId, int scrollPosition) {
        final OnDemandFragment fragment = new OnDemandFragment();
        fragment.mixTab = mixTab;
        fragment.categoryId = categoryId;
        fragment.searchedQuery = searchedQuery;
        fragment.scrollPosition = scrollPosition;
        return fragment;
    }

    /**
     * The ViewModel is scoped to this fragment. The observers use the view lifecycle owner, so
     * they detach when the view is destroyed. onViewCreated sends a request through
     * mixContentViewModel right away, so this binding must have run by then.
     */
    @Override
    protected void onBindLiveData() {
        super.onBindLiveData();
        mixContentViewModel = new ViewModelProvider(this).get(MixContentViewModel.class);
        mixContentViewModel.getResultData().observe(getViewLifecycleOwner(), OnDemandFragment.this::onGetContentResponse);
        mixContentViewModel.getReactionData().observe(getViewLifecycleOwner(), OnDemandFragment.this::onDeleteReactionResponse);
        mixContentViewModel.getReactionResponseData().observe(getViewLifecycleOwner(), OnDemandFragment.this::onLikeResponse);

       // The advert observer is attached only for tabs with preRoll, which are also the only tabs
       // where onGetContentResponse requests adverts.
       if (mixTab != null && mixTab.getPreRoll()){
           mixContentViewModel.getMixAdvert().observe(getViewLifecycleOwner(), OnDemandFragment.this::onGetMixAdvert);
       }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that isn't registered throws IllegalArgumentException. The
        // catch prints it so the rest of the view teardown goes on.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the same four player actions that the receiver's switch handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        filter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        filter.addAction("com.zalralor.app_104895.action_resume");
        filter.addAction("com.zalralor.app_104895.action_pause");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentOnDemandMixContentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh stays off until a response re-enables it, so a refresh can't start
        // during the first load.
        binding.refreshView.setEnabled(false);
        binding.refreshView.setOnRefreshListener(this);

        // Any tap on a category chip, checked or not, returns the feed to the tab's default
        // category.
        categoryTagAdapter = new MixTagAdapter(categoryTagList, true, (tag, isChecked) -> {
            onDefaultCategorySelected();
        });

        // resetData empties the feed and sets nextPage to 0 before the filter changes. Unchecking
        // clears the highlighted tag, and refreshTags is turned off so the filtered response
        // doesn't replace the tag row.
        trendingTagAdapter = new MixTagAdapter(feedTagList, false, (tag, isChecked) -> {
            resetData();
            if (!isChecked) {
                trendingTagAdapter.setSelectedTagPosition(-1);
            }
            refreshTags = false;
            selectedTag = !isChecked ? null : tag;

            // If a request is already pending, the tap clears the lists but sends nothing, and the
            // pending response then fills the cleared lists.
            if (!isLoading) {
                isLoading = true;
                mixContentViewModel.getItemsByCategoryIds(categoryId, selectedTag, searchedQuery, nextPage);
            }
        });

        trendAdapter = new MixTrendAdapter(trendingContentList, this);

        feedAdapter = new MixFeedAdapter(feedContentList, mixTab.getUI(), mixTab.getFeed(), true, true, this);
        binding.feedRecyclerView.setEmptyView(binding.emptyView);
        binding.feedRecyclerView.setHideIfEmpty(true);
        binding.feedRecyclerView.setAnimateEmptyView(true, 1);

        // feedContentList is the list this adapter draws, and the empty view configured above
        // takes over when that list is empty.
        binding.feedRecyclerView.setAdapter(feedAdapter);

        // The list sits inside a NestedScrollView that does the scrolling, so paging is driven by
        // the scroll view's position rather than the list's.
        binding.feedRecyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) Objects.requireNonNull(binding.feedRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        // First load with no tag filter, sending the current nextPage and showing the fetching
        // state until the response arrives.
        if (!isLoading) {
            isLoading = true;
            mixContentViewModel.getItemsByCategoryIds(this.categoryId, "", searchedQuery, nextPage);
            setFetchingContent();
        }

        // diff is the gap between the last child's bottom and the bottom of the visible area, so 0
        // means the end has been reached. For example, a child bottom of 2400 with a height of 800
        // and scrollY of 1600 gives 0, and the next page is requested.
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            View lastChild = binding.scrollView.getChildAt(binding.scrollView.getChildCount() - 1);
            int diff = (lastChild.getBottom() - (binding.scrollView.getHeight() + binding.scrollView.getScrollY()));
            if (diff == 0) {
                if (!isLoading && totalCount > feedAdapter.getItemCount()) {
                    isLoading = true;
                    refreshTags = false;
                    scrollPosition = 0;
                    mixContentViewModel.getItemsByCategoryIds(categoryId, selectedTag, searchedQuery, nextPage);
                    // The loading indicator is lifted by the playback bar height while that bar is
                    // showing. The cast assumes the host is HomeActivity.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.loadingIndicator.getLayoutParams();
                    // isAdded guards requireActivity and the activity cast, which would throw once
                    // the fragment is detached.
                    if (isAdded()) {
                        if (((HomeActivity)getBaseActivity()).isShowingPlaybackBar()) {
                            layoutParams.bottomMargin = DisplayUtil.dpToPx(requireActivity(), R.dimen.playback_bar_height);
                        }
                        else {
                            layoutParams.bottomMargin = 0;
                        }

                        binding.loadingIndicator.show();
                    }
                }
            }
        });

        if (!searchedQuery.isEmpty()) {
            ApplicationUtilsKt.visible(binding.chipSearchText);
            binding.chipSearchText.setText(searchedQuery);
        } else {
            ApplicationUtilsKt.gone(binding.chipSearchText);
        }

        // Closing the chip drops the query and reloads from the first page through onRefresh.
        binding.chipSearchText.setOnCloseIconClickListener(v -> {
            ApplicationUtilsKt.gone(binding.chipSearchText);
            searchedQuery = "";
            binding.refreshView.setRefreshing(true);
            onRefresh();
        });
    }

    /**
     * Full reload: empties the lists, resets the page and shows the fetching state before sending
     * a new request.
     */
    private void searchMixContent() {
        // Kept before resetData() clears the field
        String selectedTag = this.selectedTag;
        resetData();
        setFetchingContent();
        binding.refreshView.setEnabled(false);

        // Before the first response, the request uses an empty tag. Later reloads keep the tag
        // saved above.
        if (isFirstRun) {
            if (!isLoading) {
                isLoading = true;
                mixContentViewModel.getItemsByCategoryIds(categoryId, "", searchedQuery, nextPage);
            }
        } else {
            // resetData emptied categoryTagList, so the chosen category's chip is added back here.
            if (categoryName != null) {
                categoryTagList.add(categoryName);
            }
            if (!isLoading) {
                isLoading = true;
                mixContentViewModel.getItemsByCategoryIds(categoryId, selectedTag, searchedQuery, nextPage);
            }
        }
        binding.refreshView.setEnabled(true);
    }

    @Override
    public void onRefresh() {
        searchMixContent();
    }

    /**
     * Bottom detection for the NestedScrollView listener, using the same diff as the view-tree
     * listener. It does nothing while a refresh is showing, and unlike that listener it does not
     * compare totalCount with the item count.
     */
    @Override
    public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(binding.refreshView.isRefreshing()){
            return;
        }

        View lastChild = v.getChildAt(v.getChildCount() - 1);
        int diff = (lastChild.getBottom() - (v.getHeight() + v.getScrollY()));
        if (diff == 0) {
            if (!isLoading) {
                isLoading = true;
                refreshTags = false;
                mixContentViewModel.getItemsByCategoryIds(categoryId, selectedTag, searchedQuery, nextPage);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.loadingIndicator.getLayoutParams();
                if (((HomeActivity)getBaseActivity()).isShowingPlaybackBar()) {
                    layoutParams.bottomMargin = DisplayUtil.dpToPx(requireActivity(), R.dimen.playback_bar_height);
                }
                else {
                    layoutParams.bottomMargin = 0;
                }

                binding.loadingIndicator.show();
            }
        }
    }

    /**
     * onGetContentResponse calls setHasOptionsMenu(true) only after the first response, so the
     * filter item appears once data exists.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.menu_item_filter);

        if (menuItem != null) {
            menuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_item_filter) {
            // The sheet receives the cached categories and reports the choice to
            // onCategorySelected. It is not cancelable, so it closes only through its own actions.
            MixCategoriesBottomSheet.newBuilder(getBaseActivity())
                    .setCategories(categories).setCategorySelectedListener(this).setCancelable(false).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only logs the reaction response as JSON. The feed rows are not changed here.
     */
    private void onLikeResponse(MixReactionResponse response) {
        if (response == null) {
            return;
        }
        Timber.d("onLikeResponse - %s", GsonFactory.getInstance().toJson(response));
    }

    private void onDeleteReactionResponse(MixContentReaction reaction) {
        if (reaction == null) {
            return;
        }
        Timber.d("Reaction was deleted successfully!");
    }

    /**
     * Keeps the first advert returned, or an empty AdvertModel when the list is null or empty.
     */
    private void onGetMixAdvert(List<AdvertModel> mixAdverts) {
        if (mixAdverts != null && !mixAdverts.isEmpty()) {
            mixAdvert = mixAdverts.get(0);
        } else {
            mixAdvert = new AdvertModel();
        }
    }

    private void onGetContentResponse(MixContentModelResult result) {
        // isLoading is cleared before any other step, including the null-result path, so a later
        // request can always go out.
        isLoading = false;
        binding.refreshView.setRefreshing(false);

       // With preRoll, every response triggers an advert fetch: feed id "4" asks for "Mixed" and
       // any other feed asks for "Podcast".
       if(mixTab.getPreRoll()){
           if(mixTab.getFeed().equals("4")){
               mixContentViewModel.getAdvert("Mixed");
           }
           else{
               mixContentViewModel.getAdvert("Podcast");
           }
       }

        binding.refreshView.setEnabled(true);
        // A null result shows the disconnected state when offline and the no-results state
        // otherwise, and leaves the lists untouched.
        if (result == null) {
            if (NetworkUtils.isOnline(requireContext())) {
                setNoResultsFound();
            } else {
                setNetworkDisconnected();
            }
            return;
        }

        boolean hasNewItems = false;

        // A missing or zero total keeps the value from earlier responses.
        if (result.getTotalCount()!=null && result.getTotalCount() > 0) {
            totalCount = result.getTotalCount();
        }

        // Later pages are requested with the category id of the feed the server returned.
        if (result.getFeed() != null) {
            categoryId = result.getFeed().getMixedFeedCategoryId();
        }

        if (refreshTags) {
            if (result.getTags() != null) {
                feedTagList.clear();
                feedTagList.addAll(result.getTags());
                trendingTagAdapter.notifyDataSetChanged();
            }
        }
        // Always refreshed, because category selection may have changed categoryTagList since the
        // last response.
        categoryTagAdapter.notifyDataSetChanged();

        // Trending items are appended, and resetData is what clears them.
        if (result.getTrending() != null) {
            trendingContentList.addAll(result.getTrending());
        }

        final CategoriesDataModel category = result.getCategory();

        // A response category is cached only when no cached category has the same id.
        if (category != null) {
            boolean cacheCategory = true;

            for (CategoriesDataModel categoryDataModel : categories) {
                if (categoryDataModel.getId().equals(category.getId())) {
                    cacheCategory = false;
                    break;
                }
            }

            if (cacheCategory) {
                categories.add(result.getCategory());
            }
        }

        // Items already present, judged by MixContentModel equality, are skipped. ONDEMAND and
        // ONDEMAND_TODAY keep only Audio items whose first content has a non-empty HLS url, EBOOK
        // keeps every item, and other UIs keep none. hasNewItems is set for every unseen item even
        // when it is filtered out. For example, a page of 10 videos on ONDEMAND adds nothing but
        // still advances nextPage.
        if (result.getContentFeed() != null && !result.getContentFeed().isEmpty()) {
            for (MixContentModel mixContentModel : result.getContentFeed()) {
                if (!feedContentList.contains(mixContentModel)) {
                    if (mixTab.getUI() == MixUI.ONDEMAND || mixTab.getUI() == MixUI.ONDEMAND_TODAY) {
                        // This test assumes Audio items always have meta with at least one
                        // Content.
                        if (mixContentModel.getContentType().equals("Audio") && mixContentModel.getMeta().getContent().get(0).getHlsUrl() != null && !mixContentModel.getMeta().getContent().get(0).getHlsUrl().isEmpty()) {
                            feedContentList.add(mixContentModel);
                        }
                    }
                    if (mixTab.getUI() == MixUI.EBOOK) {
                        feedContentList.add(mixContentModel);
                    }
                    hasNewItems = true;
                    setNoErrorMessage();
                }
            }

            if (hasNewItems) {
                nextPage++;
            }
        }

        // String.matches treats the resource string as a regular expression. A matching name gets
        // the named empty message, other non-null names leave the message unchanged, and null gets
        // the generic one.
        if(categoryName!=null){
            if(categoryName.matches(getString(R.string.relevant))){
                binding.emptyView.setMessage(getString(R.string.we_came_up_empty_for, categoryName));
            }
        }
        else{
            binding.emptyView.setMessage(getString(R.string.we_came_up_empty));
        }

        // Adapters are refreshed when items were added or the list is empty, so the empty view can
        // appear. The playing row is then re-marked because the reloaded models may not carry the
        // playing flag.
        if (hasNewItems || feedContentList.isEmpty()) {
            trendAdapter.notifyDataSetChanged();
            feedAdapter.notifyDataSetChanged();
            if (playingAudioItemId != null) {
                final int position = getPlayingAudioItemPosition();
                if (position >= 0) {
                    setPreviouslyPlayingAudioItemPosition(position);
                    feedContentList.get(position).setPlaying(isPlayingAudio);
                    feedAdapter.notifyItemChanged(position);
                }
            }
        }
        // Also picks up playback started elsewhere, marking the row and registering for player
        // callbacks.
        if (hasNewItems) {
            checkIfAudioIsPlayingOnReload();
        }

        binding.loadingIndicator.hide();
        setNoErrorMessage();

        // The options menu turns on only once, after the first response.
        if (isFirstRun) {
            isFirstRun = false;
            setHasOptionsMenu(true);
        }

        binding.refreshView.setEnabled(true);
        binding.refreshView.setVisibility(View.VISIBLE);

        // Runs after setNoErrorMessage above, so an empty feed still ends in the no-results state.
        if (feedAdapter.getItemCount() <= 0) {
            setNoResultsFound();
        }

        // The parent is assumed to be a MixItemFragment. The scroll is posted so it runs after
        // layout, once list children exist.
        if (scrollPosition != 0) {

            if (getParentFragment() != null) {
                ((MixItemFragment) getParentFragment()).scrollUp();
            }

            binding.feedRecyclerView.post(() -> {
                try {
                    float recyclerY = binding.feedRecyclerView.getY();
                    // getChildAt returns null when that child isn't laid out, and the
                    // NullPointerException catch then skips the scroll. targetY is the child's top
                    // in scroll-view coordinates, for example a list at 300 plus a child at 450
                    // gives 750.
                    float childY = binding.feedRecyclerView.getChildAt(scrollPosition).getY();
                    int targetY = (int) ((recyclerY) + (childY));

                    binding.scrollView.smoothScrollTo(scrollPosition, targetY);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Hides the empty-state container and leaves pull-to-refresh usable.
     */
    private void setNoErrorMessage() {
        binding.refreshView.setEnabled(true);
        binding.refreshView.setVisibility(View.VISIBLE);
        binding.emptyContainer.setVisibility(View.GONE);
    }

    private void setNetworkDisconnected() {
        binding.refreshView.setEnabled(true);
        binding.refreshView.setVisibility(View.VISIBLE);
        binding.emptyView.setNetworkDisconnected();
        binding.emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the refresh spinner and the fetching message in the empty container while a request is
     * pending.
     */
    private void setFetchingContent() {
        binding.refreshView.setRefreshing(true);
        binding.emptyView.setFetchingContent();
        binding.emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls to the top first so the message is in view. With a search like jazz, the body text
     * is followed by 'jazz' in single quotes.
     */
    private void setNoResultsFound() {
        scrollToTop();
        binding.refreshView.setEnabled(true);
        binding.refreshView.setVisibility(View.VISIBLE);
        binding.emptyContainer.setVisibility(View.VISIBLE);
        binding.emptyView.setVisibility(View.VISIBLE);
        binding.emptyView.setNoResultsFound();
        if (!searchedQuery.equals("")) {
            String message = getString(R.string.no_search_results_found_body) + ' ' + "'" + searchedQuery + "'";
            binding.emptyView.setMessage(message);
        } else {
            binding.emptyView.setMessage(getString(R.string.no_content_found_body));
        }
    }


    /**
     * Does nothing when the playing id isn't in the current feed, for example after a reload
     * without that item.
     */
    private void onStartOrResumePlayback() {
        Timber.d("Mix content audio playback started/resumed");
        final int position = getPlayingAudioItemPosition();
        if (position == -1) {
            return;
        }
        isPlayingAudio = true;
        notifyAudioItemChange(position, true);
    }

    /**
     * Records the row as previously playing so openContent can unmark it when another item starts.
     */
    private void onStopOrPausePlayback() {
        Timber.d("Mix content audio playback stopped/paused");
        final int itemPosition = getPlayingAudioItemPosition();
        if (itemPosition == -1 || feedContentList.isEmpty()) {
            return;
        }
        isPlayingAudio = false;
        setPreviouslyPlayingAudioItemPosition(itemPosition);
        notifyAudioItemChange(itemPosition, false);
    }

    @Override
    public void onStartPlayback() {
        // Guarded so repeated start callbacks don't re-notify a row that is already marked.
        if (isPlayingAudio) {
            return;
        }
        Timber.d("%s. mix onStartPlayback", ++playbackSequence);
        onStartOrResumePlayback();
    }

    @Override
    public void onStopPlayback() {
        if (!isPlayingAudio) {
            return;
        }
        Timber.d("%s. mix onStopPlayback", ++playbackSequence);
        // Must run before playingAudioItemId is cleared, because it finds the row through that id.
        onStopOrPausePlayback();
        playingAudioItemId = null;

        final PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.stopPlayback();
        }
    }

    @Override
    public void onResumePlayback() {
        Timber.d("%s. mix onResumePlayback", ++playbackSequence);
        onStartOrResumePlayback();
    }

    @Override
    public void onPausePlayback() {
        Timber.d("%s. mix onPausePlayback", ++playbackSequence);
        onStopOrPausePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player listener is removed only when no stream type is set. Otherwise it stays
        // registered while paused so rows keep updating, and onResume adds it again.
        if (RewindPlaybackState.getInstance().getStreamType() == null) {
            RewindMediaPlayerJ.getInstance().removePodcastPlayerStateListener(this);
        }
    }

    @Override
    public boolean checkForStreamData(RewindPlaybackState.StreamType streamType) {
        return false;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition, boolean playing) {
        // Do nothing
    }

    /**
     * Acts only for trending items that also appear in the feed, and ignores the item already
     * playing. Audio plays only that one item through playAudio rather than building a queue.
     */
    @Override
    public void onClickTrendingItem(MixContentModel model) {
        if (MixContentUtil.isPremiumContent(model) && MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_react_mix_content, getBaseActivity());
            return;
        }

        String contentType = model.getContentType();
        if (contentType == null) {
            return;
        }
        final int position = feedContentList.indexOf(model);
        if (position == -1) {
            return;
        }
        if (position == getPlayingAudioItemPosition()) {
            return;
        }

        if ("Audio".equals(contentType)) {
            notifyAudioItemChange(position, true);
            playAudio(model);
        } else {
            openNonAudioContent(model, contentType);
        }
    }

    /**
     * Free content opens at once, and premium content needs a login and then an active
     * subscription. If Play services are unavailable, a premium tap does nothing. If the user
     * isn't subscribed, the purchase sheet opens and the content opens only if a subscription
     * exists when the sheet closes.
     */
    @Override
    public void onClick(int position, final MixContentModel model) {
        final boolean isPremiumContent = MixContentUtil.isPremiumContent(model);

        if (isPremiumContent && MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_view_premium_content, getBaseActivity());
            return;
        }
        if (!isPremiumContent) {
            openContent(model, position);
            return;
        }

        if (App.isGooglePlayServicesAvailable()) {
            SubscriptionHelper.checkSubscription(requireActivity(), status -> {
                if (status) {
                    openContent(model, position);
                    return;
                }

                SubscriptionPurchaseBottomSheet.newBuilder((AppCompatActivity) requireActivity())
                        .setOnDismissDialogListener(() -> {
                            if (SubscriptionHelper.getInstance(requireActivity()).isSubscribed()) {
                                openContent(model, position);
                            }
                        }).show();
            });
        }
    }

    @Override
    public void onClickOptionsButton(final MixContentModel mixItem, MixViewHolder mixViewHolder) {
        MixContentUtil.createOptionsSheet(mixTab, mixItem, feedAdapter, feedContentList, mixViewHolder, getBaseActivity(), null);
    }

    /**
     * Returns false without sending anything when the user is not logged in, and true once a react
     * or delete request is sent. The reaction carries the item's id as its reaction id.
     */
    @Override
    public boolean onReact(final MixContentModel mixContentModel, boolean liked) {
        if (MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_react_mix_content, getBaseActivity());
            return false;
        }
        if (liked) {
            MixContentReaction reactionRequest = new MixContentReaction();
            reactionRequest.setReactionText("\ud83d\udc4d");
            reactionRequest.setMixedFeedReactionId(mixContentModel.getId());
            mixContentViewModel.react(mixContentModel.getId(), reactionRequest);
        } else {
            mixContentViewModel.deleteReaction(mixContentModel.getId());
        }
        return true;
    }

    /**
     * Replaces the cache with the full list supplied by the categories sheet.
     */
    @Override
    public void onCategoriesRetrieved(List<CategoriesDataModel> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
    }

    /**
     * Does nothing when the current category already equals the tab's feed id, compared ignoring
     * case. resetData also removes the category chip, and refreshTags lets the response refill the
     * tag row.
     */
    public void onDefaultCategorySelected() {
        if (mixTab.getFeed().equalsIgnoreCase(categoryId)) {
            return;
        }
        setFetchingContent();
        scrollToTop();
        resetData();
        refreshTags = true;
        categoryId = mixTab.getFeed();
        trendingTagAdapter.setSelectedTagPosition(-1);
        categoryName = null;

        if (!isLoading) {
            isLoading = true;
            mixContentViewModel.getItemsByCategoryIds(categoryId, "", searchedQuery, nextPage);
        }
    }

    /**
     * Skips only when the same category is already loading. In every other case it sends a request
     * even if one is pending. The new name becomes the only chip, because resetData emptied the
     * list, and it is selected. selectedTag is null here because resetData cleared it.
     */
    @Override
    public void onCategorySelected(final String categoryTab, String id) {
        if (categoryId.equalsIgnoreCase(id) && isLoading) {
            return;
        }
        setFetchingContent();
        scrollToTop();
        resetData();
        this.categoryTagList.add(categoryTab);
        categoryTagAdapter.setSelectedTagPosition(categoryTagList.size() - 1);
        refreshTags = true;
        categoryId = id;
        categoryName = categoryTab;
        trendingTagAdapter.setSelectedTagPosition(-1);

        isLoading = true;
        mixContentViewModel.getItemsByCategoryIds(id, selectedTag, searchedQuery, nextPage);
    }

    private void openContent(final MixContentModel mixItem, final int position) {
        String contentType = mixItem.getContentType();
        if (contentType == null) {
            return;
        }

        // A row still marked for a different item is unmarked before anything new is opened.
        final int itemPosition = getPlayingAudioItemPosition();

        if (itemPosition != -1 && position != itemPosition) {
            notifyAudioItemChange(itemPosition, false);
        }

        if ("Audio".equals(contentType)) {
            // Tapping the row that is already current toggles between pausing and resuming the
            // player.
            if (position == itemPosition) {
                if (isPlayingAudio) {
                    pauseAudio();
                } else {
                    PlaybackFragment playbackFragment = getPlaybackFragment();
                    if (playbackFragment != null) {
                        playbackFragment.resumePodcastPlayback();
                    }
                }
            } else {
                // The previous row is unmarked only if its first content id still matches
                // playingAudioItemId.
                if (previousPlayingAudioItemPosition != -1) {
                    String id = feedContentList.get(previousPlayingAudioItemPosition).getMeta().getContent().get(0).getId();
                    if (id.equals(playingAudioItemId)) {
                        notifyAudioItemChange(previousPlayingAudioItemPosition, false);
                        previousPlayingAudioItemPosition = -1;
                    }
                }
                // These calls assume the playback fragment exists. The queue starts at the tapped
                // item, runs to the end, then wraps to the start, so with five items a tap on
                // index 2 queues 2, 3, 4, 0, 1. Each item gets the tab's UI before it is queued.
                getPlaybackFragment().clearQueue();
                ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "queue");
                int indexOfCurrentItem = feedContentList.indexOf(mixItem);
                for (int i = indexOfCurrentItem; i < feedContentList.size(); i++) {
                    feedContentList.get(i).setUI(mixTab.getUI());
                    getPlaybackFragment().addToQueue(feedContentList.get(i));
                }
                for (int i = 0; i < feedContentList.indexOf(mixItem); i++) {
                    feedContentList.get(i).setUI(mixTab.getUI());
                    getPlaybackFragment().addToQueue(feedContentList.get(i));
                }
                getPlaybackFragment().startQueue();
            }
        } else {
            openNonAudioContent(mixItem, contentType);
        }
    }


    /**
     * Content types not listed are ignored. File items open the e-book detail screen in the EBOOK
     * UI and open as web content otherwise.
     */
    private void openNonAudioContent(MixContentModel mixItem, String contentType) {
        switch (contentType) {
            case "Video":
                playVideo(mixItem);
                break;
            case "Image":
                viewImage(mixItem);
                break;
            case "Web":
                openWebContent(mixItem);
                break;
            case "File":
                if (mixTab.getUI() == MixUI.EBOOK) {
                    openEBookDetail(mixItem);
                } else
                    openWebContent(mixItem);
                break;
            case "GIF":
                viewGif(mixItem);
                break;
        }
    }

    /**
     * Asks the host HomeActivity to show the detail screen for this item.
     */
    private void openEBookDetail(MixContentModel mixItem) {
        ((HomeActivity)requireActivity()).loadFragment(EBookDetailFragment.newInstance(mixTab, mixItem));
    }

    /**
     * Plays the GIF through PlayerActivity as a one-url list. A missing Content shows a toast
     * instead.
     */
    private void viewGif(MixContentModel mixItem) {
        final Content content = MixContentUtil.getContent(mixItem);
        if (content == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_open_content, Toast.LENGTH_SHORT).show();
            return;
        }

        final String contentUrl = MixContentUtil.getContentUrl(content);
        Intent intent = new Intent(getContext(), PlayerActivity.class);
        intent.putExtra("uri_list", new String[]{contentUrl});
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
        startActivity(intent);
    }

    /**
     * Opens a one-image pager with saving and sharing turned off. Telemetry is posted only after
     * the launch.
     */
    private void viewImage(MixContentModel mixItem) {
        final Content content = MixContentUtil.getContent(mixItem);
        if (content == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_open_content, Toast.LENGTH_SHORT).show();
            return;
        }
        final Meta meta = mixItem.getMeta();
        final String imageUrl = MixContentUtil.getContentUrl(content);
        final String description = meta != null ? meta.getDescription() : null;
        final Intent intent = new Intent(requireActivity(), ImagePagerActivity.class);
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", content.getTitle());
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", new String[]{imageUrl});
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", description);
        intent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SAVE", false);
        intent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SHARE", false);
        startActivity(intent);
        MixContentUtil.postTelemetry(mixTab, TelemetryOriginAction.Viewed, mixItem.getId(), TelemetryOrigin.MixedContentItem, requireActivity());
    }

    /**
     * Queues a download into the public Downloads folder, named by MixContentUtil.getTitle, with a
     * notification when it finishes. The receiver unregisters itself on the first
     * download-complete broadcast it gets, from whichever download sends it.
     */
    private void openEbook(MixContentModel mixItem) {
        Content content = MixContentUtil.getContent(mixItem);
        final String contentUrl = MixContentUtil.getContentUrl(mixItem);

        DownloadManager downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE); //Downloads System Service for Downloads
        Uri downloadUri = Uri.parse(contentUrl); // Referring to the Url in the String
        final DownloadManager.Request request = new DownloadManager.Request(downloadUri); // Creating the Request Object

        request.setMimeType(getMimeType(contentUrl));
        request.setTitle(content.getTitle());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, MixContentUtil.getTitle(requireContext(), mixItem));

        downloadManager.enqueue(request); //Enqueing the request

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
            }
        };
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns the platform's MIME type for the URL's file extension, or null when none is known.
     */
    private String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            return mime.getMimeTypeFromExtension(extension);
        }
        return null;
    }

    /**
     * PDFs open in the in-app PDF viewer and every other MIME type opens in a custom tab. A
     * missing url, Content or MIME type shows a toast and posts no telemetry.
     */
    private void openWebContent(MixContentModel mixItem) {
        Content content = MixContentUtil.getContent(mixItem);

        String url = MixContentUtil.getContentUrl(content);
        if (url == null || content == null || content.getMimeType() == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_open_url, Toast.LENGTH_SHORT).show();
            return;
        }

        DocumentFileType documentFileType = DocumentFileType.getType(content.getMimeType());
        if (DocumentFileType.PDF == documentFileType) {
            Intent intent = PdfViewerActivity.Companion.launchPdfFromUrl(requireActivity(), url, content.getTitle(), "", false);
            startActivity(intent);
        } else {
            getBaseActivity().customTabsIntent.launchUrl(requireActivity(), Uri.parse(url));
        }
        MixContentUtil.postTelemetry(mixTab, TelemetryOriginAction.Viewed, mixItem.getId(), TelemetryOrigin.MixedContentItem, requireActivity());
    }

    /**
     * A downloaded copy is preferred: its decrypted path plays in VideoPlayerActivityV2 without a
     * network check. Otherwise the item's url streams after any mix audio is paused.
     */
    private void playVideo(MixContentModel mixItem) {
        OfflineContentDbCache dbCache = OfflineContentDbCache.getInstance();
        OfflineContent offlineContent = dbCache.getSingle(mixItem.getId());
        String description;
        String videoTitle;

        if (offlineContent != null) {
            pauseAudio();
            Timber.d("Playing video offline");
            Intent i = new Intent(requireActivity(), VideoPlayerActivityV2.class);
            i.putExtra("za.co.immedia.alchemy.extra.FILE_PATH", offlineContent.getDecryptedPath());
            videoTitle = MixContentUtil.getTitle(requireActivity(), mixItem);
            i.putExtra("za.co.immedia.alchemy.extra.TITLE", videoTitle);
            startActivity(i);
            return;
        }

        final String contentUrl = MixContentUtil.getContentUrl(mixItem);
        if (contentUrl == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_play_video, Toast.LENGTH_SHORT).show();
            return;
        }

        pauseAudio();

        // Title and description come from the first Content, or are empty when meta or its content
        // list is missing.
        if(mixItem.getMeta() != null && mixItem.getMeta().getContent() != null && !mixItem.getMeta().getContent().isEmpty()) {
            description = mixItem.getMeta().getContent().get(0).getDescription();
            videoTitle = mixItem.getMeta().getContent().get(0).getTitle();
        } else {
            description = "";
            videoTitle = "";
        }

        // A broadcast status of 2 marks a live video
        boolean isLiveVideo = mixItem.getLiveBroadcastStatus() == 2;
        Class<?> playerClass = VideoPlayerActivity.class;
        // URLs that YouTubeHelper recognises use the dedicated player. That intent also gets
        // clear-top and single-top flags, so an existing instance at the top of the task receives
        // it instead of a new one being stacked.
        if (YouTubeHelper.isYoutubeUrl(contentUrl)) {
            playerClass = YouTubeVideoPlaybackActivity.class;
        }

        Intent intent = new Intent(requireActivity(), playerClass);
        intent.putExtra("video_url", contentUrl);
        intent.putExtra("video_id", true);
        intent.putExtra("video_id", mixItem.getId());
        intent.putExtra("za.co.immedia.alchemy.extra.VIDEO_TITLE", videoTitle);
        intent.putExtra("za.co.immedia.alchemy.extra.VIDEO_DESCRIPTION", description);
        intent.putExtra("is_live_video", isLiveVideo);
        if (YouTubeHelper.isYoutubeUrl(contentUrl)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
    }

    /**
     * Stops any current playback, then plays only when the item is downloaded or the device is
     * online. When offline and not downloaded, the row is unmarked and a snackbar offers a retry
     * that calls this method again.
     */
    private void playAudio(MixContentModel mixItem) {
        PlaybackFragment playbackFragment = getPlaybackFragment();

        if (playbackFragment == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_play_audio, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isPlayingAudio || playbackFragment.isPlaying()) {
            playbackFragment.stopPlayback();
        }

        boolean isAudioDownloaded = MixDownloadUtil.isDownloaded(mixItem);
        if (isAudioDownloaded || NetworkUtils.isOnline(getApplicationContext())) {
            // Tells listeners the new playing id, stores the same first-content id locally and
            // asks for the playback bar to be shown before playback starts.
            Intent mixIntent = new Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID");
            mixIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", mixItem.getMeta().getContent().get(0).getId());
            sendBroadcast(mixIntent);

            playingAudioItemId = mixItem.getMeta().getContent().get(0).getId();

            Intent playbackBarIntent = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
            playbackBarIntent.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
            sendBroadcast(playbackBarIntent);

            playbackFragment.setPodcastId(mixItem.getMeta().getContent().get(0).getId());

            if (mixTab != null) {
                playbackFragment.setMixTab(mixTab);
            }

            // Telemetry origin is Today for ONDEMAND_TODAY tabs and MixedContentItem otherwise.
            if (mixTab != null && mixTab.getUI() == MixUI.ONDEMAND_TODAY) {
                playbackFragment.setPlayingItemFragment(TelemetryOrigin.Today.toString());
            } else {
                playbackFragment.setPlayingItemFragment(TelemetryOrigin.MixedContentItem.toString());
            }

            List<Stream> streamResponseList = buildStreamResponseList(mixItem);
            playbackFragment.setAudioStreamResponseList(streamResponseList);

            ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", mixTab.getFeed() + "false");
            playbackFragment.startPlayback(streamResponseList, false, isAudioDownloaded, 0);

        } else {
            notifyAudioItemChange(feedContentList.indexOf(mixItem), false);
            Snackbar.make(binding.getRoot(), R.string.network_connectivity_error, Snackbar.LENGTH_SHORT)
                    .setAction("RETRY", v -> playAudio(mixItem))
                    .show();
        }

    }

    /**
     * Does nothing unless this fragment believes audio is playing. The row is unmarked before the
     * player is paused.
     */
    private void pauseAudio() {
        if (!isPlayingAudio) {
            return;
        }
        isPlayingAudio = false;

        final int position = getPlayingAudioItemPosition();
        if (position != -1) {
            feedContentList.get(position).setPlaying(false);
            feedAdapter.notifyItemChanged(position);
        }

        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.pausePlayback();
        }
    }

    /**
     * The advert stream comes first, but only when online and the shared advert is active, and
     * then the item itself. A downloaded item uses its decrypted path with type "Local", and
     * others use the HLS url. For example, online with an active advert and a download gives
     * [advert, Local item]. A missing Content returns an empty list, dropping the advert too.
     */
    private List<Stream> buildStreamResponseList(MixContentModel mixItem) {
        final OfflineContentDbCache dbCache = OfflineContentDbCache.getInstance();
        final OfflineContent offlineContent = dbCache.getSingle(mixItem.getId());
        final boolean isDownloaded = offlineContent != null;
        final List<Stream> streamResponseList = new ArrayList<>();

        if (NetworkUtils.isOnline(getApplicationContext())) {
            if (mixAdvert.getActive()) {
                streamResponseList.add(MixContentUtil.getAdvertStream(mixAdvert));
            }
        }

        final PodcastStreamItem podcastStreamItem = new PodcastStreamItem();
        final Content content = MixContentUtil.getContent(mixItem);
        if (content == null) {
            return Collections.emptyList();
        }
        podcastStreamItem.setTitle(content.getTitle());
        podcastStreamItem.setAuthor(content.getAuthor());
        podcastStreamItem.setLength(String.valueOf(content.getLength()));
        final String hlsUrl = isDownloaded ? offlineContent.getDecryptedPath() : content.getHlsUrl();
        podcastStreamItem.setHlsUrl(hlsUrl);
        podcastStreamItem.setType(isDownloaded ? "Local" : "HLS");
        streamResponseList.add(podcastStreamItem);
        return streamResponseList;
    }

    /**
     * Returns null when the fragment is detached or no fragment carries that tag.
     */
    private PlaybackFragment getPlaybackFragment() {
        if (getActivity() == null) {
            return null;
        }
        return (PlaybackFragment) getActivity().getSupportFragmentManager().
                findFragmentByTag("PlaybackFragment");
    }

    /**
     * Matches the player's current podcast id against each item's first content id. On the first
     * match it registers for player callbacks, restores the playing state and marks that row.
     */
    private void checkIfAudioIsPlayingOnReload() {
        if (feedAdapter == null) {
            return;
        }
        final PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment == null || !playbackFragment.isPlaying() || playbackFragment.getPodcastId() == null) {
            return;
        }
        final String podcastId = playbackFragment.getPodcastId();
        for (int i = 0; i < feedContentList.size(); i++) {
            MixContentModel mixItem = feedContentList.get(i);
            if (mixItem.getMeta().getContent().get(0).getId().equals(podcastId)) {
                RewindMediaPlayerJ.getInstance()
                        .addPodcastPlayerStateListener(this, mixTab.getFeed(), false);
                isPlayingAudio = true;
                playingAudioItemId = podcastId;
                notifyAudioItemChange(i, true);
                break;
            }
        }
    }

    /**
     * Linear scan by first content id. Returns -1 when no id is set or the item isn't in the
     * current page set.
     */
    public int getPlayingAudioItemPosition() {
        if (playingAudioItemId == null) {
            return -1;
        }
        for (int i = 0; i < feedContentList.size(); i++) {
            MixContentModel mixItem = feedContentList.get(i);
            String id = mixItem.getMeta().getContent().get(0).getId();
            if (playingAudioItemId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * -1 is ignored. Only a playing change is pushed to the parent, assumed to be a
     * MixItemFragment, which receives the item.
     */
    private void notifyAudioItemChange(final int position, final boolean isPlaying) {
        if (position == -1) {
            return;
        }

        feedContentList.get(position).setPlaying(isPlaying);
        feedAdapter.notifyItemChanged(position);

        if (isPlaying) {
            if (getParentFragment() != null) {
                ((MixItemFragment) getParentFragment()).updateUI(feedContentList.get(position));
            }
        }
    }

    /**
     * playingAudioItemId, categoryId and categoryName survive, so the playing row can be re-marked
     * after the reload.
     */
    private void resetData() {
        selectedTag = null;
        previousPlayingAudioItemPosition = -1;
        categoryTagList.clear();
        trendingContentList.clear();
        feedContentList.clear();
        feedAdapter.notifyDataSetChanged();
        nextPage = 0;
    }

    /**
     * fullScroll moves to the top and focus with it, and scrollTo then pins the offset to zero.
     */
    private void scrollToTop() {
        binding.scrollView.fullScroll(View.FOCUS_UP);
        binding.scrollView.scrollTo(0, 0);
    }

    private void setPreviouslyPlayingAudioItemPosition(final int position) {
        previousPlayingAudioItemPosition = position;
    }

    @Override
    public void onPlaybackError() {
        showToast(R.string.toast_audio_not_available);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for the same four player actions as onCreate, then re-syncs the playing row
        // before adding the player listener under the tab's feed id.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        filter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        filter.addAction("com.zalralor.app_104895.action_resume");
        filter.addAction("com.zalralor.app_104895.action_pause");
        registerReceiver(broadcastReceiver, filter);
        checkIfAudioIsPlayingOnReload();
        RewindMediaPlayerJ.getInstance()
                .addPodcastPlayerStateListener(this, mixTab.getFeed(), false);
    }

    /**
     * Returns the live list the adapter draws, not a copy, so changes made through it show up in
     * the feed.
     */
    public List<MixContentModel> getFeedContentList() {
        return feedContentList;
    }

    public MixViewHolder getContentViewHolder(int position) {
        // Null when that position has no bound view holder, for example when it is off screen.
        return (MixViewHolder) binding.feedRecyclerView.findViewHolderForAdapterPosition(position);
    }
}
