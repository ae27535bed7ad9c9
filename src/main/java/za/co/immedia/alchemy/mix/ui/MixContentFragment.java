/*
 * Shows one tab of a mixed content feed (audio, video, image, GIF, web and file items) as a paged
 * list, with category and tag filters and an optional trending strip, and keeps each audio row's
 * playing flag in step with playback. Fetches go through MixContentViewModel: getByFeedId for the
 * tab's default feed, and getByCategoryId for a category, tag, search query and page. Results
 * arrive in onGetContentResponse, which appends new rows and advert placeholders, advances
 * nextPage and notifies the adapters. Playback state arrives both as broadcasts to
 * broadcastReceiver and as RewindPlayerStateListener callbacks, and both find the row through
 * playingAudioItemId and getPlayingAudioItemPosition. Taps lead to playAudio, which drives the
 * shared PlaybackFragment, or to a viewer activity, and adverts are fetched after content
 * responses and on a 20 minute timer.
 */
package za.co.immedia.alchemy.mix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rajat.pdfviewer.PdfViewerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.databinding.FragmentMixContentBinding;
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache;
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent;
import za.co.immedia.alchemy.factory.GsonFactory;
import za.co.immedia.alchemy.mix.listeners.MixCategoryActionListener;
import za.co.immedia.alchemy.mix.listeners.MixContentItemActionListener;
import za.co.immedia.alchemy.mix.listeners.MixContentTrendItemActionListener;
import za.co.immedia.alchemy.mix.model.MixType;
import za.co.immedia.alchemy.mix.model.MixUI;
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter;
import za.co.immedia.alchemy.mix.ui.adapters.MixTagAdapter;
import za.co.immedia.alchemy.mix.ui.adapters.MixTrendAdapter;
import za.co.immedia.alchemy.mix.ui.bottomsheets.MixCategoriesBottomSheet;
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder;
import za.co.immedia.alchemy.mix.utils.MixContentUtil;
import za.co.immedia.alchemy.mix.viewmodels.MixContentViewModel;
import za.co.immedia.alchemy.mix.viewmodels.SharedViewModel;
import za.co.immedia.alchemy.models.TelemetryOrigin;
import za.co.immedia.alchemy.models.TelemetryOriginAction;
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem;
import za.co.immedia.alchemy.remote.model.mix.CategoriesDataModel;
import za.co.immedia.alchemy.remote.model.mix.Content;
import za.co.immedia.alchemy.remote.model.mix.FeedDataModel;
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
import za.co.immedia.alchemy.ui.chat.ApplicationErrorScreen;
import za.co.immedia.alchemy.ui.components.TapRefreshView;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.ui.login.LoginActivity;
import za.co.immedia.alchemy.ui.playback.PlaybackFragment;
import za.co.immedia.alchemy.utils.ApplicationUtilsKt;
import za.co.immedia.alchemy.utils.DocumentFileType;
import za.co.immedia.alchemy.utils.PlayerActivity;
import za.co.immedia.alchemy.utils.TenantConfig;
import za.co.immedia.alchemy.utils.ui.DisplayUtil;
import za.co.immedia.commonresourcekit.playback.VideoPlayerActivity;
import za.co.immedia.commonresourcekit.playback.YouTubeVideoPlaybackActivity;
import za.co.immedia.helperkit.helper.AppHelper;
import za.co.immedia.helperkit.model.AdvertModel;
import za.co.immedia.helperkit.utils.NetworkUtils;
import za.co.immedia.helperkit.utils.YouTubeHelper;

/**
 * Acts as its own listener for feed rows, trending rows, category choices, player state, page
 * scrolling and pull-to-refresh, so every user and player event lands in a method of this class.
 */
public class MixContentFragment extends BaseFragment
        implements MixContentItemActionListener, MixCategoryActionListener, MixContentTrendItemActionListener,
        RewindPlayerStateListener, NestedScrollView.OnScrollChangeListener, TapRefreshView.OnRefreshListener {

    /**
     * Holds the first advert of the latest advert response, or an empty AdvertModel when that
     * response was null or empty. Being static, it is one value for every instance of the
     * fragment. buildStreamResponseList reads its active flag and playVideo reads its HLS URL.
     */
    public static AdvertModel mixAdvert = new AdvertModel();
    /**
     * View binding for the fragment layout, inflated in onCreateView; every view access in this
     * class goes through it.
     */
    private FragmentMixContentBinding binding;
    private MixContentViewModel mixContentViewModel;
    private SharedViewModel sharedViewModel;
    private MixTagAdapter categoryTagAdapter;
    private MixTagAdapter trendingTagAdapter;
    private MixTrendAdapter trendAdapter;
    private MixFeedAdapter feedAdapter;
    /**
     * Last item decoded from a live-feed broadcast; only its id and live broadcast status are
     * applied to the list.
     */
    private MixContentModel liveFeed;
    /**
     * Kept so onDestroyView can remove the same observer instance from the process lifecycle and
     * stop it from scheduling advert fetches.
     */
    private LifecycleEventObserver processObserver;


    /**
     * Tags offered in the trending tag row; replaced from a response only while refreshTags is
     * true, so a chosen tag keeps its chip.
     */
    private final ArrayList<String> feedTagList = new ArrayList<>();
    /**
     * Chips of the category tag row. resetData empties it and the fetch paths add categoryName
     * back, so it holds at most the chosen category.
     */
    private final ArrayList<String> categoryTagList = new ArrayList<>();
    /**
     * Categories offered by the filter sheet; onCategoriesRetrieved replaces them and each
     * response's category is added unless its id is already present.
     */
    private final ArrayList<CategoriesDataModel> categories = new ArrayList<>();
    /**
     * Trending items shown by trendAdapter; appended without duplicates and cleared only by
     * resetData.
     */
    private final ArrayList<MixContentModel> trendingContentList = new ArrayList<>();
    /**
     * Rows of feedAdapter, including advert placeholder rows. Indexes into this list are the
     * positions passed to notifyItemChanged, so rows are only added at the end or cleared together
     * through resetData.
     */
    private final ArrayList<MixContentModel> feedContentList = new ArrayList<>();
    /**
     * All adverts of the latest non-empty advert response; handed to the video player as the
     * advert list.
     */
    private final ArrayList<AdvertModel> mixAdvertList = new ArrayList<>();

    /**
     * Read from the arguments in onViewCreated; when it is null the view is left without adapters
     * and nothing is fetched.
     */
    @Nullable
    private MixedTabSettings mixTab;
    /**
     * Page index sent with each fetch; resetData sets it to 0 and a response that adds at least
     * one new row raises it by one.
     */
    private int nextPage = 0;
    /**
     * Starts as the tab's feed id, then takes the category id named by each response's feed or the
     * id of a category picked in the sheet; paging and tag fetches use it.
     */
    private String categoryId;
    /**
     * Tag filter chosen in the trending tag row; null means no tag filter.
     */
    private String selectedTag = null;
    /**
     * Name of the category picked in the sheet, or null while the tab's default feed is shown.
     */
    private String categoryName = null;
    /**
     * Id of the audio being played, which playAudio takes from the item's first meta content
     * entry, not the row's own id; getPlayingAudioItemPosition matches rows against it.
     */
    private String playingAudioItemId = null;
    /**
     * Stream list last handed to the PlaybackFragment by playAudio.
     */
    private List<Stream> streamResponseList;
    /**
     * Whether this fragment believes its audio is playing; it gates onStartPlayback,
     * onStopPlayback and pauseAudio.
     */
    private boolean isPlayingAudio;
    /**
     * Routes playback and live-feed broadcasts to row updates; cases are chosen by the intent
     * action and an intent with no action is ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                // Updates the row whose own id equals the item id extra. The id is recorded only
                // when the extra says playing, so a pause keeps the last playing id.
                case "com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED":
                    String itemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID");
                    isPlayingAudio = intent.getBooleanExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false);
                    if (isPlayingAudio) {
                        playingAudioItemId = itemId;
                    }

                    // Only the first row with a matching id is changed.
                    for (int i = 0; i < feedContentList.size(); i++) {
                        MixContentModel item = feedContentList.get(i);
                        if (item.getId().equals(itemId)) {
                            item.setPlaying(isPlayingAudio);

                            feedAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                // playAudio sends this action itself, so this fragment, as well as any other
                // receiver, marks the new item's row as playing.
                case "com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID":
                    playingAudioItemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID");
                    isPlayingAudio = true;
                    int itemPosition = getPlayingAudioItemPosition();
                    notifyAudioItemChange(itemPosition, true);
                    break;
                // Both actions mark the row playing only when the player reports a podcast or
                // advert stream, so other stream types leave the feed rows alone.
                case "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started":
                case "com.zalralor.app_104895.action_resume":
                    if (RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType()) {
                        notifyAudioItemChange(getPlayingAudioItemPosition(), true);
                    }
                    break;
                // A pause marks the current row stopped whatever the stream type; with no matching
                // row the position is -1 and nothing changes.
                case "com.zalralor.app_104895.action_pause":
                    notifyAudioItemChange(getPlayingAudioItemPosition(), false);
                    break;
                // The extra holds JSON for one MixContentModel. An empty or missing extra is
                // ignored, and an id not in the list makes notifyLiveItemChange refresh the whole
                // feed.
                case "com.zalralor.app_104895.service.WebSocketService.action.LIVE_FEED_RECEIVED":
                    String response = intent.getStringExtra("com.zalralor.app_104895.service.WebSocketService.extra.LIVE_FEED_RESPONSE");
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    Type liveFeedType = new TypeToken<MixContentModel>() {
                    }.getType();
                    liveFeed = new Gson().fromJson(response, liveFeedType);
                    notifyLiveItemChange(getLiveItemPosition(liveFeed.getId()), liveFeed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row index of the last audio row seen as playing, or -1 for none; openContent uses it to mark
     * that row stopped when another audio item starts.
     */
    private int previousPlayingAudioItemPosition = -1;
    private int playbackSequence = 0;
    /**
     * True until the first content response is handled. While true, an empty first result triggers
     * one retry of the default feed, and searchMixContent fetches the default feed with an empty
     * query.
     */
    private boolean isFirstRun = true;
    /**
     * When true, the next response replaces feedTagList; tag taps and paging set it false so the
     * tag row and its selection stay as they are.
     */
    private boolean refreshTags = true;
    /**
     * Runs the repeating advert fetch; replaced by a new Timer each time the process lifecycle
     * targets CREATED.
     */
    private Timer prerollTimer = new Timer();

    /**
     * Stores the tab settings and the tab's feed id as the starting category id; onViewCreated
     * reads both back.
     */
    public static MixContentFragment newInstance(MixedTabSettings mixTab) {
        MixContentFragment fragment = new MixContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("MIX_TAB_SETTING", mixTab);
        args.putSerializable("CATEGORY_ID", mixTab.getFeed());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The content ViewModel is scoped to this fragment and its four streams are observed with the
     * view lifecycle owner, so the callbacks stop once the view is destroyed.
     */
    @Override
    protected void onBindLiveData() {
        super.onBindLiveData();
        mixContentViewModel = new ViewModelProvider(this).get(MixContentViewModel.class);
        mixContentViewModel.getResultData().observe(getViewLifecycleOwner(), this::onGetContentResponse);
        mixContentViewModel.getReactionData().observe(getViewLifecycleOwner(), this::onDeleteReactionResponse);
        mixContentViewModel.getReactionResponseData().observe(getViewLifecycleOwner(), this::onLikeResponse);
        mixContentViewModel.getMixAdvert().observe(getViewLifecycleOwner(), this::onGetMixAdvert);
    }

    /**
     * Removes the process observer and cancels prerollTimer so no advert fetch runs against a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (processObserver != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(processObserver);
            processObserver = null;
        }
        prerollTimer.cancel();
        // An IllegalArgumentException from unregistering is caught and logged so teardown
        // continues when the receiver is not registered.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is registered here, before any view exists, with the same six actions that
     * onResume registers.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        filter.addAction("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID");
        filter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        filter.addAction("com.zalralor.app_104895.action_resume");
        filter.addAction("com.zalralor.app_104895.action_pause");
        filter.addAction("com.zalralor.app_104895.service.WebSocketService.action.LIVE_FEED_RECEIVED");
        registerReceiver(broadcastReceiver, filter);

        // The shared ViewModel is scoped to the activity, so the search text it carries is the one
        // the activity and its other fragments see.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        binding = FragmentMixContentBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    /**
     * Builds the adapters over the lists held by this fragment, starts the first fetch and starts
     * the advert schedule.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing arguments leave mixTab null, which ends the setup at the next check.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mixTab = (MixedTabSettings) bundle.getSerializable("MIX_TAB_SETTING");
            categoryId = bundle.getString("CATEGORY_ID");
        }

        if (mixTab == null) {
            return;
        }

        // Pull-to-refresh stays off until a response arrives; onGetContentResponse turns it back
        // on.
        binding.refreshView.setEnabled(false);
        binding.refreshView.setOnRefreshListener(this);

        // Any tap on a category chip returns to the tab's default feed; onDefaultCategorySelected
        // ignores the tap when that feed is already shown.
        categoryTagAdapter = new MixTagAdapter(categoryTagList, true, (tag, isChecked) -> onDefaultCategorySelected());

        // A trending tag tap clears all rows, puts back the category chip that resetData removed,
        // keeps or clears the tag by its checked state and fetches page 0, because resetData set
        // nextPage to 0.
        trendingTagAdapter = new MixTagAdapter(feedTagList, false, (tag, isChecked) -> {
            resetData();
            if (categoryName != null) {
                categoryTagList.add(categoryName);
            }

            if (!isChecked) trendingTagAdapter.setSelectedTagPosition(-1);
            refreshTags = false;
            selectedTag = isChecked ? tag : null;

            mixContentViewModel.getByCategoryId(this.categoryId, selectedTag, ((HomeActivity) requireActivity()).getSearchQuery(), nextPage);
        });

        trendAdapter = new MixTrendAdapter(trendingContentList, this);
        // The feed adapter also receives the tab's UI style and feed id, and this fragment as its
        // row listener.
        feedAdapter = new MixFeedAdapter(feedContentList, mixTab.getUI(), mixTab.getFeed(), true, true, this);

        binding.feedTagRecyclerView.setAdapter(categoryTagAdapter);
        binding.trendTagRecyclerView.setAdapter(trendingTagAdapter);
        binding.trendingRecyclerView.setAdapter(trendAdapter);
        // The empty view is shown in place of the list while it has no rows.
        binding.feedRecyclerView.setEmptyView(binding.emptyView);
        binding.feedRecyclerView.setHideIfEmpty(true);
        binding.feedRecyclerView.setAnimateEmptyView(true, 1);
        binding.feedRecyclerView.setAdapter(feedAdapter);
        // The list does not scroll on its own, so the NestedScrollView moves the whole page and
        // onScrollChange can detect the bottom for paging.
        binding.feedRecyclerView.setNestedScrollingEnabled(false);
        binding.scrollView.setOnScrollChangeListener(this);

        // First fetch: the tab's feed at page 0 with the activity's current search query.
        mixContentViewModel.getByFeedId(mixTab.getFeed(), nextPage, ((HomeActivity) requireActivity()).getSearchQuery());

        // Tabs without trending hide the trending header, the trending list and the tag row.
        if (!mixTab.getTrending()) {
            binding.trendingHeader.setVisibility(View.GONE);
            binding.trendingRecyclerView.setVisibility(View.GONE);
            binding.trendTagRecyclerView.setVisibility(View.GONE);
        }

        // The target state is CREATED both on the process's first creation and when the app goes
        // to the background. Each such event cancels prerollTimer and replaces it with a new timer.
        // The observer is removed and the timer cancelled when the view is destroyed.
        processObserver = (source, event) -> {
            if (event.getTargetState() == Lifecycle.State.DESTROYED) {
                prerollTimer.cancel();
            }

            if (event.getTargetState() == Lifecycle.State.CREATED) {
                // The Handler binds to the main looper, where lifecycle events are dispatched; the
                // TimerTask runs on the Timer's own thread and posts the fetch back through it.
                Handler handler = new Handler();
                // A cancelled Timer cannot schedule again, so a new one replaces it before the
                // task is scheduled.
                prerollTimer.cancel();
                prerollTimer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        handler.post(() -> {
                            try {
                                // REWIND and REWIND_WITH_IMAGES tabs ask for "Podcast" adverts and
                                // all other UI styles for "Mixed", the same rule
                                // onGetContentResponse uses.
                                if (mixTab.getUI() != MixUI.REWIND && mixTab.getUI() != MixUI.REWIND_WITH_IMAGES) {
                                    mixContentViewModel.getAdvert("Mixed");
                                } else {
                                    mixContentViewModel.getAdvert("Podcast");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                };
                //adverts once in 20 minutes
                prerollTimer.schedule(task, 20 * 60 * 1000L, 20 * 60 * 1000L);
            }
        };
        // Adding the observer replays the events up to the process's current state, so its
        // ON_CREATE arrives at once and the first timer is scheduled immediately.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processObserver);
    }

    /**
     * Refetches the current view of the feed. The tag is read before resetData clears selectedTag,
     * so the refetch keeps the tag filter even though selectedTag itself is now null.
     */
    private void searchMixContent() {
        String tag = selectedTag;
        resetData();
        setFetchingContent();
        binding.refreshView.setEnabled(false);
        binding.emptyContainer.setVisibility(View.VISIBLE);

        // Before the first response only the default feed with an empty query is fetched;
        // afterwards the current category is fetched with the tag and the activity's search query.
        if (isFirstRun && mixTab != null) {
            mixContentViewModel.getByFeedId(mixTab.getFeed(), nextPage, "");
        } else {
            if (categoryName != null) {
                categoryTagList.add(categoryName);
            }
            mixContentViewModel.getByCategoryId(categoryId, tag, ((HomeActivity) requireActivity()).getSearchQuery(), nextPage);
        }

        binding.refreshView.setEnabled(true);
    }

    /**
     * Called for pull-to-refresh, for search text the shared ViewModel decides to fetch, and for
     * live updates about unknown items.
     */
    @Override
    public void onRefresh() {
        searchMixContent();
    }

    /**
     * Loads the next page when the page is scrolled to its bottom, unless a pull-to-refresh is
     * running.
     */
    @Override
    public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (binding.refreshView.isRefreshing()) {
            return;
        }
        View view = v.getChildAt(v.getChildCount() - 1);

        // The distance from the last child's bottom to the viewport's bottom; for example, a child
        // bottom of 3000 px, a height of 1800 px and a scrollY of 1200 px give 0, so the next page
        // is fetched.
        int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

        // Every arrival at the bottom sends a fetch; if the response adds no new rows nextPage
        // stays the same.
        if (diff == 0) {
            refreshTags = false;
            mixContentViewModel.getByCategoryId(categoryId, selectedTag, ((HomeActivity) requireActivity()).getSearchQuery(), nextPage);

            // The loading indicator is lifted by the playback bar's height while the bar is
            // showing so it stays visible above the bar.
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) binding.loadingIndicator.getLayoutParams();
            if (((HomeActivity) getBaseActivity()).isShowingPlaybackBar()) {
                p.bottomMargin = DisplayUtil.dpToPx(getBaseActivity(), R.dimen.playback_bar_height);
            } else {
                p.bottomMargin = 0;
            }

            binding.loadingIndicator.show();
        }
    }

    /**
     * The reaction result is only logged; the row's state is not changed here.
     */
    private void onLikeResponse(MixReactionResponse data) {
        if (data == null) {
            return;
        }
        Timber.d("onLikeResponse - %s", GsonFactory.getInstance().toJson(data));
    }

    private void onDeleteReactionResponse(MixContentReaction data) {
        if (data == null) {
            return;
        }
        Timber.d("Reaction was deleted successfully!");
    }

    //GET ALL ADDS AVAILABLE FOR MIX TYPE
    private void onGetMixAdvert(List<AdvertModel> data) {
        // A null or empty response resets mixAdvert to an empty model and leaves mixAdvertList as
        // it was.
        if (data == null || data.isEmpty()) {
            mixAdvert = new AdvertModel();
            return;
        }

        // The first advert becomes the one used for audio streams and the video advert URL, and
        // the whole list replaces mixAdvertList.
        mixAdvert = data.get(0);
        if (!mixAdvertList.isEmpty()) {
            mixAdvertList.clear();
        }

        mixAdvertList.addAll(data);
    }

    /**
     * Merges one content response into the lists and views. Because LiveData hands the latest
     * value to each new observer, this also runs again on resume with the last result, and the
     * duplicate checks keep rows from repeating.
     */
    private void onGetContentResponse(MixContentModelResult data) {
        // A feed for registered users, when nobody is signed in, shows the sign-in screen and
        // stops before any part of the response is applied.
        if (data != null && data.getFeed() != null && data.getFeed().getMixedFeedType().equalsIgnoreCase(FeedDataModel.MixedFeedType.Registered.toString())) {
            if (!AppHelper.getInstance().getUserSignedIn()) {
                initErrorScreen();
                return;
            }
        }

        binding.refreshView.setRefreshing(false);

        // With pre-roll on, every content response, including each page, requests adverts of the
        // kind that matches the tab's UI.
        if (mixTab != null && mixTab.getPreRoll()) {
            if (mixTab.getUI() != MixUI.REWIND && mixTab.getUI() != MixUI.REWIND_WITH_IMAGES) {
                mixContentViewModel.getAdvert("Mixed");
            } else {
                mixContentViewModel.getAdvert("Podcast");
            }
        }

        binding.refreshView.setEnabled(true);

        // A null result hides the trending header and shows the offline message when there is no
        // network, otherwise the no-results message.
        if (data == null) {
            binding.trendingHeader.setVisibility(View.GONE);
            if (NetworkUtils.isOnline(requireContext())) {
                setNoResultsFound();
            } else {
                setNetworkDisconnected();
            }

            return;
        }

        // The feed in the response names the category id used by later paging and tag fetches, so
        // even the default feed pages through getByCategoryId.
        if (data.getFeed() != null) {
            categoryId = data.getFeed().getMixedFeedCategoryId();
        }

        if (refreshTags && data.getTags() != null) {
            feedTagList.clear();
            feedTagList.addAll(data.getTags());
            if (trendingTagAdapter != null) {
                trendingTagAdapter.notifyDataSetChanged();
            }
        }

        // Refreshed on every response because the category chip may have been put back in
        // categoryTagList before the fetch.
        if (categoryTagAdapter != null) {
            categoryTagAdapter.notifyDataSetChanged();
        }

        // Trending items are appended, each only once (a redelivered response or a later page holds them again).
        // Only resetData clears them.
        if (data.getTrending() != null) {
            for (MixContentModel trend : data.getTrending()) {
                if (!trendingContentList.contains(trend)) trendingContentList.add(trend);
            }
        }

        // The response's category is added to the sheet's list only when no known category has the
        // same id.
        CategoriesDataModel category = data.getCategory();

        if (category != null) {

            boolean isNew = true;
            for (CategoriesDataModel existing : categories) {
                if (existing.getId().equals(category.getId())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                categories.add(data.getCategory());
            }
        }

        int playingPosition = 0;
        int newMixContentSize = 0;
        boolean success = false;

        if (data.getContentFeed() != null && !data.getContentFeed().isEmpty()) {
            for (int x = 0; x < data.getContentFeed().size(); x++) {
                // Items already in the list are skipped, so a repeated page adds nothing and
                // leaves success false.
                if (!feedContentList.contains(data.getContentFeed().get(x))) {

                    // When an AdMob key is set, an advert placeholder row goes before the new item
                    // at response index 1 and at every nonzero multiple of 3. For a 7 item page
                    // the indices are 1, 3 and 6, so 10 rows are added and newMixContentSize ends
                    // at 10.
                    if (TenantConfig.getAdmobRewindKey() != null && ((x != 0 && (x % 3 == 0)) || x == 1)) {
                        MixContentModel advert = new MixContentModel();
                        advert.setId("advert_" + x);
                        advert.setContentType(MixType.ADVERT.name());
                        feedContentList.add(advert);
                        newMixContentSize++;
                    }

                    feedContentList.add(data.getContentFeed().get(x));

                    newMixContentSize++;
                    setNoErrorMessage();
                    success = true;
                }
            }
            // The page advances by one only when this response added at least one row, for example
            // from 0 to 1 after the first page.
            nextPage = success ? ++nextPage : nextPage;
        }

        // With a category chosen, only a name that matches the "relevant" string, used as a
        // regular expression, gets the message naming the category; with no category the generic
        // empty message is set.
        if (categoryName != null) {
            if (categoryName.matches(getString(R.string.relevant))) {
                binding.emptyView.setMessage(getString(R.string.we_came_up_empty_for, categoryName));
            }
        } else {
            binding.emptyView.setMessage(getString(R.string.we_came_up_empty));
        }

        if (mixTab != null && mixTab.getTrending()) {
            binding.trendingHeader.setVisibility(trendingContentList.isEmpty() ? View.GONE : View.VISIBLE);
        }

        // Adapters are told about the new rows when any were added, or when the list is empty.
        if (success || feedContentList.isEmpty()) {
            if (trendAdapter != null) {
                trendAdapter.notifyDataSetChanged();
            }

            if (feedAdapter != null) {
                // The inserted range begins at the adapter's count minus the rows just added; with
                // 20 rows before and 10 added the count is 30, so rows 20 to 29 are reported.
                feedAdapter.notifyItemRangeInserted(feedAdapter.getItemCount() - newMixContentSize, newMixContentSize);
            }

            // The playing flag is put back on the row that matches the playing id, and its
            // position is recorded for openContent.
            if (playingAudioItemId != null) {
                playingPosition = getPlayingAudioItemPosition();
                if (playingPosition >= 0) {
                    setPreviouslyPlayingAudioItemPosition(playingPosition);
                    feedContentList.get(playingPosition).setPlaying(isPlayingAudio);
                    feedAdapter.notifyItemChanged(playingPosition);
                }
            }
        }

        // New rows may include the item the PlaybackFragment is playing, so its state is looked up
        // again.
        if (success) {
            checkIfAudioIsPlayingOnReload();
        }

        binding.loadingIndicator.hide();
        setNoErrorMessage();

        // An empty list on the first run retries the default feed at page 0 with no query.
        // isFirstRun is cleared below in the same call, so the retry's response cannot trigger
        // another retry.
        if (feedAdapter != null) {
            if (feedAdapter.getItemCount() <= 0 && isFirstRun) {
                mixContentViewModel.getByFeedId(mixTab.getFeed(), 0, "");
            } else if (feedAdapter.getItemCount() <= 0) {
                setNoResultsFound();
            }
        }

        // The options menu is enabled once, after the first response.
        if (isFirstRun) {
            isFirstRun = false;
            setHasOptionsMenu(true);
        }

        binding.refreshView.setEnabled(true);
    }

    /**
     * Replaces the feed with the sign-in view; its button opens LoginActivity.
     */
    private void initErrorScreen() {
        ApplicationErrorScreen screen = new ApplicationErrorScreen(":" + getString(R.string.error_message_sign_in));
        screen.setErrorMessage((HomeActivity) requireActivity(), getString(R.string.error_message_sign_in));

        binding.scrollView.setVisibility(View.GONE);
        binding.emptyContainer.setVisibility(View.GONE);
        binding.signInEmptyView.setVisibility(View.VISIBLE);
        binding.actionButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), LoginActivity.class)));

        // Resources are read only while the fragment is attached.
        if (isAdded()) {
            // decodeResource returns null when the error icon cannot be decoded; when it decodes,
            // the tenant logo drawable is shown in its place.
            if (BitmapFactory.decodeResource(getResources(), screen.getErrorIcon()) != null) {
                binding.statusIconImageView.setImageResource(R.drawable.bg_about_tenant_logo);
            }
            if (!TextUtils.isEmpty(screen.getErrorMessage())) {
                binding.errorTextView.setText(screen.getErrorMessage());
            }
            if (!TextUtils.isEmpty(screen.getButtonText())) {
                binding.actionButton.setVisibility(View.VISIBLE);
                binding.actionButton.setText(screen.getButtonText());
            } else {
                binding.actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the empty-state container and allows pull-to-refresh.
     */
    private void setNoErrorMessage() {
        binding.refreshView.setEnabled(true);
        binding.emptyContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the offline state and allows pull-to-refresh so the user can retry.
     */
    private void setNetworkDisconnected() {
        binding.refreshView.setEnabled(true);
        binding.emptyView.setNetworkDisconnected();
        binding.emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading state in the empty container while a new fetch runs.
     */
    private void setFetchingContent() {
        binding.emptyView.setFetchingContent();
        binding.emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls to the top and shows the no-results state. With a query such as "jazz", the body
     * text is followed by " 'jazz'"; with an empty query the no-content text is used.
     */
    private void setNoResultsFound() {
        scrollToTop();
        binding.refreshView.setEnabled(true);
        binding.emptyView.setNoResultsFound();
        binding.emptyContainer.setVisibility(View.VISIBLE);
        if (!((HomeActivity) requireActivity()).getSearchQuery().equals("")) {
            String message = getString(R.string.no_search_results_found_body) + " '" + ((HomeActivity) requireActivity()).getSearchQuery() + "'";
            binding.emptyView.setMessage(message);
        } else {
            binding.emptyView.setMessage(getString(R.string.no_content_found_body));
        }
    }

    /**
     * Marks the playing row as playing; nothing happens when no row matches the playing id.
     */
    private void onStartOrResumePlayback() {
        Timber.d("Mix content audio playback started/resumed");

        int position = getPlayingAudioItemPosition();
        if (position == -1) {
            return;
        }

        isPlayingAudio = true;
        notifyAudioItemChange(position, true);
    }

    /**
     * Marks the playing row stopped and records its position; nothing happens when no row matches
     * or the list is empty.
     */
    private void onStopOrPausePlayback() {
        Timber.d("Mix content audio playback stopped/paused");

        int position = getPlayingAudioItemPosition();
        if (position == -1 || feedContentList.isEmpty()) {
            return;
        }

        isPlayingAudio = false;
        setPreviouslyPlayingAudioItemPosition(position);
        notifyAudioItemChange(position, false);
    }

    /**
     * Reports false for every stream type.
     */
    @Override
    public boolean checkForStreamData(RewindPlaybackState.StreamType streamType) {
        return false;
    }

    @Override
    public void onItemMove(final int fromPosition, final int toPosition, final boolean playing) {

    }

    /**
     * Ignored while already playing, so a repeated start does not redraw the row.
     */
    @Override
    public void onStartPlayback() {
        if (isPlayingAudio) {
            return;
        }
        onStartOrResumePlayback();
    }

    @Override
    public void onPausePlayback() {
        onStopOrPausePlayback();
    }

    /**
     * Ignored while not playing. The row is marked stopped before the id is cleared, because
     * getPlayingAudioItemPosition needs the id to find it; the PlaybackFragment is then stopped
     * too.
     */
    @Override
    public void onStopPlayback() {
        if (!isPlayingAudio) {
            return;
        }

        onStopOrPausePlayback();

        playingAudioItemId = null;
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.stopPlayback();
        }
    }

    @Override
    public void onResumePlayback() {
        onStartOrResumePlayback();
    }

    /**
     * Premium items need a signed-in user. The trending item must also be in the feed list and
     * must not be the row that is playing; audio marks its row playing and starts, other types
     * open their viewer.
     */
    @Override
    public void onClickTrendingItem(MixContentModel item) {

        if (MixContentUtil.isPremiumContent(item) && MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_view_premium_content, requireActivity());
            return;
        }

        String type = item.getContentType();
        if (type == null) return;

        int itemPosition = feedContentList.indexOf(item);

        if (itemPosition == -1 || itemPosition == getPlayingAudioItemPosition()) {
            return;
        }

        if ("Audio".equals(type)) {
            notifyAudioItemChange(itemPosition, true);
            playAudio(item);
        } else {
            openNonAudioContent(item, type);
        }
    }

    /**
     * Non-premium items open at once. Premium items need a signed-in user, Google Play services
     * and an active subscription.
     */
    @Override
    public void onClick(final int position, final MixContentModel item) {
        boolean isPremiumContent = MixContentUtil.isPremiumContent(item);

        if (isPremiumContent && MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_view_premium_content, requireActivity());
            return;
        }

        if (!isPremiumContent) {
            openContent(item, position);
            return;
        }

        // Without Google Play services a premium item tap does nothing.
        if (!App.isGooglePlayServicesAvailable()) {
            return;
        }

        // When not subscribed, the purchase sheet is shown and the item opens only if a
        // subscription is active once the sheet is dismissed.
        SubscriptionHelper.checkSubscription(getBaseActivity(), isSubscribed -> {
            if (isSubscribed) {
                openContent(item, position);
                return;
            }

            SubscriptionPurchaseBottomSheet.newBuilder(getBaseActivity()).setOnDismissDialogListener(() -> {
                if (SubscriptionHelper.getInstance(getBaseActivity()).isSubscribed()) {
                    openContent(item, position);
                }
            }).show();
        });
    }

    /**
     * The options sheet receives the adapter and the feed list so it can change rows itself.
     */
    @Override
    public void onClickOptionsButton(final MixContentModel item, final MixViewHolder viewHolder) {
        MixContentUtil.createOptionsSheet(mixTab, item, feedAdapter, feedContentList, viewHolder, getBaseActivity(), null);
    }

    /**
     * Returns false when nobody is signed in, after showing the sign-in dialog, and true once a
     * request is sent.
     */
    @Override
    public boolean onReact(final MixContentModel mixContent, final boolean react) {
        if (MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_react_mix_content, requireActivity());

            return false;
        }

        // A reaction posts a thumbs-up keyed by the item's id; removing it deletes the reaction
        // for that id.
        if (react) {
            MixContentReaction request = new MixContentReaction();
            request.setReactionText("👍");
            request.setMixedFeedReactionId(mixContent.getId());
            mixContentViewModel.react(mixContent.getId(), request);
        } else {
            mixContentViewModel.deleteReaction(mixContent.getId());
        }

        return true;
    }

    /**
     * Replaces the whole category list with the one supplied.
     */
    @Override
    public void onCategoriesRetrieved(List<CategoriesDataModel> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
    }

    /**
     * Goes back to the tab's default feed, ignoring the call when categoryId already equals it
     * without regard to case. Tags are refreshed from the next response, the tag selection is
     * cleared and page 0 is fetched with the current search query.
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
        mixContentViewModel.getByFeedId(mixTab.getFeed(), nextPage, ((HomeActivity) requireActivity()).getSearchQuery());
    }

    /**
     * Ignored when the id is the current category without regard to case. After resetData empties
     * the chip list the new name is the only chip, so it is selected at position 0; the tag filter
     * is dropped because resetData cleared selectedTag.
     */
    @Override
    public void onCategorySelected(final String name, final String id) {
        if (categoryId.equalsIgnoreCase(id)) {
            return;
        }
        setFetchingContent();
        scrollToTop();
        resetData();
        categoryTagList.add(name);
        categoryTagAdapter.setSelectedTagPosition(categoryTagList.size() - 1);
        refreshTags = true;
        categoryId = id;
        categoryName = name;
        trendingTagAdapter.setSelectedTagPosition(-1);
        mixContentViewModel.getByCategoryId(categoryId, selectedTag, ((HomeActivity) requireActivity()).getSearchQuery(), nextPage);
    }

    /**
     * Does nothing when the item has no content type.
     */
    private void openContent(MixContentModel item, final int position) {
        String type = item.getContentType();
        if (type == null) return;

        int playingItemPosition = getPlayingAudioItemPosition();

        // Tapping any row other than the playing one first marks the playing row stopped.
        if (playingItemPosition != -1 && position != playingItemPosition) {
            notifyAudioItemChange(playingItemPosition, false);
        }

        if ("Audio".equals(type)) {
            // Tapping the playing audio row pauses it when it is playing and resumes it through
            // the PlaybackFragment when it is paused.
            if (position == playingItemPosition) {
                if (isPlayingAudio) {
                    pauseAudio();
                } else {
                    // resume the paused item
                    PlaybackFragment playbackFragment = getPlaybackFragment();
                    if (playbackFragment != null) {
                        playbackFragment.resumePodcastPlayback();
                    }
                }
            } else {
                // The earlier playing row is marked stopped only if its first content id still
                // equals playingAudioItemId.
                int previousPosition = previousPlayingAudioItemPosition;
                if (previousPosition != -1) {
                    String previousAudioItemId = feedContentList.get(previousPosition).getMeta().getContent().get(0).getId();

                    if (previousAudioItemId.equals(playingAudioItemId)) {
                        notifyAudioItemChange(previousPosition, false);
                        previousPlayingAudioItemPosition = -1;
                    }
                }

                playAudio(item);
            }
        } else {
            openNonAudioContent(item, type);
        }
    }

    /**
     * "Web" and "File" share the URL path and unknown types are ignored.
     */
    private void openNonAudioContent(MixContentModel item, String type) {
        switch (type) {
            case "Image":
                viewImage(item);
                break;
            case "GIF":
                viewGif(item);
                break;
            case "Web":
            case "File":
                openWebContent(item);
                break;
            case "Video":
                playVideo(item);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the GIF as a one-item URI list in PlayerActivity; with no content a toast is shown
     * instead.
     */
    private void viewGif(MixContentModel item) {
        Content content = MixContentUtil.getContent(item);
        if (content == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_open_content, Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = MixContentUtil.getContentUrl(content);

        Intent intent = new Intent(getContext(), PlayerActivity.class);
        intent.putExtra("uri_list", new String[]{url});
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
        startActivity(intent);
    }

    /**
     * Opens one photo in the pager with save and share turned off, then posts a Viewed telemetry
     * event for the item.
     */
    private void viewImage(MixContentModel item) {
        Content content = MixContentUtil.getContent(item);
        if (content == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_open_content, Toast.LENGTH_SHORT).show();
            return;
        }
        Meta meta = item.getMeta();
        final String url = MixContentUtil.getContentUrl(content);
        final String description = meta != null ? meta.getDescription() : null;
        final String title = content.getTitle();

        Intent intent = new Intent(getBaseActivity(), ImagePagerActivity.class);
        intent.putExtra("za.co.immedia.alchemy.extra.TITLE", title);
        intent.putExtra("za.co.immedia.alchemy.extra.PHOTO_URLS", new String[]{url});
        intent.putExtra("za.co.immedia.alchemy.extra.DESCRIPTION", description);
        intent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SAVE", false);
        intent.putExtra("za.co.immedia.alchemy.extra.ENABLE_SHARE", false);
        startActivity(intent);

        MixContentUtil.postTelemetry(mixTab, TelemetryOriginAction.Viewed, item.getId(),
                TelemetryOrigin.MixedContentItem, getBaseActivity());
    }

    /**
     * Needs a URL, content and a MIME type. A PDF MIME type opens the in-app PDF viewer and
     * anything else opens in the activity's custom tab; both post Viewed telemetry.
     */
    private void openWebContent(MixContentModel item) {
        Content content = MixContentUtil.getContent(item);
        final String url = MixContentUtil.getContentUrl(content);
        if (url == null || content == null || content.getMimeType() == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_open_url, Toast.LENGTH_SHORT).show();
            return;
        }

        if (DocumentFileType.PDF == DocumentFileType.getType(content.getMimeType())) {
            Intent intent = PdfViewerActivity.Companion.launchPdfFromUrl(getBaseActivity(), url, content.getTitle(), "", false);
            startActivity(intent);
        } else {
            getBaseActivity().customTabsIntent
                    .launchUrl(getBaseActivity(), Uri.parse(url));
        }

        MixContentUtil.postTelemetry(mixTab, TelemetryOriginAction.Viewed, item.getId(),
                TelemetryOrigin.MixedContentItem, getBaseActivity());
    }

    /**
     * A downloaded copy is tried first: audio is paused and the decrypted file plays in
     * VideoPlayerActivityV2, without adverts.
     */
    private void playVideo(MixContentModel item) {
        OfflineContent offlineContent = OfflineContentDbCache.getInstance().getSingle(item.getId());
        Class<?> activityClass = VideoPlayerActivity.class;
        Intent intent;

        if (offlineContent != null) {
            pauseAudio();
            Timber.d("Playing video offline");

            intent = new Intent(getBaseActivity(), VideoPlayerActivityV2.class);
            intent.putExtra("za.co.immedia.alchemy.extra.FILE_PATH", offlineContent.getDecryptedPath());
            intent.putExtra("za.co.immedia.alchemy.extra.TITLE", MixContentUtil.getTitle(getBaseActivity(), item));
            startActivity(intent);
            return;
        }

        // Streaming needs a URL; without one a toast is shown and audio keeps playing.
        final String url = MixContentUtil.getContentUrl(item);
        if (url == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_play_video, Toast.LENGTH_SHORT).show();
            return;
        }
        pauseAudio();
        String description = "";
        String title = "";

        // Title and description come from the first meta content entry when there is one, and stay
        // empty otherwise.
        if (item.getMeta() != null && item.getMeta().getContent() != null && !item.getMeta().getContent().isEmpty()) {
            description = item.getMeta().getContent().get(0).getDescription();
            title = item.getMeta().getContent().get(0).getTitle();
        }
        // isLive is true when the status equals 2, the same value notifyLiveItemChange uses to
        // move a row to the top.
        boolean isLive = item.getLiveBroadcastStatus() == 2;

        sendBroadcast(new Intent("za.co.immedia.alchemy.action.FINISH_ACTIVITY"));

        // YouTube URLs open the YouTube playback activity, launched with CLEAR_TOP and SINGLE_TOP;
        // other URLs use VideoPlayerActivity.
        if (YouTubeHelper.isYoutubeUrl(url)) {
            activityClass = YouTubeVideoPlaybackActivity.class;
        }

        intent = new Intent(getBaseActivity(), activityClass);
        intent.putExtra("video_url", url);
        intent.putExtra("za.co.immedia.alchemy.extra.VIDEO_TITLE", title);
        intent.putExtra("za.co.immedia.alchemy.extra.VIDEO_DESCRIPTION", description);
        intent.putExtra("is_live_video", isLive);
        intent.putExtra("video_url", url);
        intent.putExtra("video_id", true);
        intent.putExtra("video_id", item.getId());
        // The video advert is requested only when pre-roll is on and the tab is not one of the
        // REWIND styles.
        intent.putExtra("show_video_advert",
                mixTab != null && mixTab.getPreRoll() &&
                        (mixTab.getUI() != MixUI.REWIND && mixTab.getUI() != MixUI.REWIND_WITH_IMAGES));
        intent.putExtra("video_advert", mixAdvert.getHlsUrl());
        intent.putExtra("video_advert_list", mixAdvertList);
        if (YouTubeHelper.isYoutubeUrl(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Starts one audio item through the shared PlaybackFragment. It needs the item's meta to have
     * at least one content entry, whose id identifies the audio everywhere in this class.
     */
    private void playAudio(MixContentModel item) {
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_play_audio, Toast.LENGTH_SHORT).show();
            return;
        }

        // Whatever is playing is stopped before the new item starts.
        if (isPlayingAudio || playbackFragment.isPlaying()) {
            playbackFragment.stopPlayback();
        }

        boolean isContentDownloaded = OfflineContentDbCache.getInstance().contains(item.getId());
        // Offline audio that is not downloaded cannot play, so its row is marked stopped and a
        // snackbar at the top offers RETRY, which calls this method again.
        if (!isContentDownloaded && !NetworkUtils.isOnline(getApplicationContext())) {

            notifyAudioItemChange(feedContentList.indexOf(item), false);

            Snackbar snackbar = Snackbar.make(binding.getRoot(), R.string.network_connectivity_error, Snackbar.LENGTH_SHORT)
                    .setAction("RETRY", view -> playAudio(item));
            View snackbarView = snackbar.getView();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
            params.gravity = Gravity.TOP;
            snackbarView.setLayoutParams(params);
            snackbar.show();
            return;
        }

        // This fragment's own receiver is registered for this action, so the broadcast also marks
        // the new row playing here.
        Intent intent = new Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID");
        intent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID", item.getMeta().getContent().get(0).getId());
        sendBroadcast(intent);
        playingAudioItemId = item.getMeta().getContent().get(0).getId();

        Intent showPlaybackBarIntent = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
        showPlaybackBarIntent.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
        sendBroadcast(showPlaybackBarIntent);

        playbackFragment.setPodcastId(item.getMeta().getContent().get(0).getId());
        if (mixTab != null) {
            playbackFragment.setMixTab(mixTab);
        }
        // The telemetry origin follows the UI style: Podcast for the REWIND styles, Today for
        // ONDEMAND_TODAY and MixedContentItem otherwise.
        if (mixTab != null && (mixTab.getUI() == MixUI.REWIND || mixTab.getUI() == MixUI.REWIND_WITH_IMAGES)) {
            playbackFragment.setPlayingItemFragment(TelemetryOrigin.Podcast.toString());
        } else if (mixTab != null && mixTab.getUI() == MixUI.ONDEMAND_TODAY) {
            playbackFragment.setPlayingItemFragment(TelemetryOrigin.Today.toString());
        } else {
            playbackFragment.setPlayingItemFragment(TelemetryOrigin.MixedContentItem.toString());
        }

        streamResponseList = buildStreamResponseList(item);

        playbackFragment.setAudioStreamResponseList(streamResponseList);
        ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", mixTab.getFeed() + "false");
        // Playback starts at index 0 of the list, so an advert stream, when present, plays before
        // the item.
        playbackFragment.startPlayback(streamResponseList, false, isContentDownloaded, 0);

        // The playback container is slid up only when the bar is not already showing.
        HomeActivity activity = (HomeActivity) requireActivity();
        if (!activity.isShowingPlaybackBar()) {
            activity.slideContainerUp();
        }
    }

    /**
     * Does nothing unless playing. The flag is cleared and the row redrawn before the
     * PlaybackFragment is paused.
     */
    private void pauseAudio() {
        if (!isPlayingAudio) {
            return;
        }

        isPlayingAudio = false;

        int position = getPlayingAudioItemPosition();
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
     * Builds the stream list for one item. An active advert comes first, only when online, then
     * the item itself, for example an advert stream followed by an "HLS" item for an online, not
     * downloaded track.
     */
    private List<Stream> buildStreamResponseList(MixContentModel item) {
        OfflineContent offlineContent = OfflineContentDbCache.getInstance().getSingle(item.getId());
        boolean isOfflineContent = offlineContent != null;
        List<Stream> streamResponseList = new ArrayList<>();
        if (NetworkUtils.isOnline(getApplicationContext())) {
            if (mixAdvert.getActive()) {
                streamResponseList.add(MixContentUtil.getAdvertStream(mixAdvert));
            }
        }

        PodcastStreamItem streamItem = new PodcastStreamItem();
        Content content = MixContentUtil.getContent(item);
        // With no content the method returns a new empty list, so any advert already added is
        // dropped too.
        if (content == null) return new ArrayList<>();

        streamItem.setTitle(content.getTitle());
        streamItem.setAuthor(content.getAuthor());
        streamItem.setLength(String.valueOf(content.getLength()));
        // A downloaded item plays from its decrypted path with type "Local"; otherwise the
        // content's HLS URL is used with type "HLS".
        streamItem.setHlsUrl(isOfflineContent ? offlineContent.getDecryptedPath() : content.getHlsUrl());
        streamItem.setType(isOfflineContent ? "Local" : "HLS");

        streamResponseList.add(streamItem);
        return streamResponseList;
    }

    /**
     * Returns the PlaybackFragment found by tag, or null when the fragment has no activity.
     */
    private @Nullable
    PlaybackFragment getPlaybackFragment() {
        if (getActivity() == null) return null;

        FragmentManager fm = getBaseActivity().getSupportFragmentManager();
        PlaybackFragment fragment = (PlaybackFragment) fm.findFragmentByTag("PlaybackFragment");

        // When none exists, one is placed in the playback container; commit schedules the
        // transaction rather than running it, so this second lookup can still return null, and
        // callers handle null.
        if (fragment == null) {
            fm.beginTransaction().replace(R.id.playback_container, PlaybackFragment.newInstance(), "PlaybackFragment").commit();
            fragment = (PlaybackFragment) fm.findFragmentByTag("PlaybackFragment");
        }
        return fragment;
    }


    /**
     * Restores the playing state after a reload by finding the row whose first content id equals
     * the PlaybackFragment's podcast id. It needs the PlaybackFragment to be playing and to have
     * an id; rows without meta content are skipped.
     */
    private void checkIfAudioIsPlayingOnReload() {
        if (feedAdapter == null) {
            return;
        }
        //Check if any item in the adapter is playing
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment == null || !playbackFragment.isPlaying() || playbackFragment.getPodcastId() == null) {
            return;
        }

        final String playingItemID = playbackFragment.getPodcastId();
        for (int i = 0; i < feedContentList.size(); i++) {
            if (feedContentList.get(i).getMeta() == null || feedContentList.get(i).getMeta().getContent() == null) {
                continue;
            }
            if (feedContentList.get(i).getMeta().getContent().get(0).getId().equals(playingItemID)) {
                // This fragment registers again as a player state listener for the tab's feed so
                // later start, pause and stop callbacks reach it.
                RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(this, mixTab.getFeed(), false);
                isPlayingAudio = true;
                playingAudioItemId = playingItemID;
                notifyAudioItemChange(i, true);
                break;
            }
        }
    }

    /**
     * Scans the rows for the first whose first meta content id equals playingAudioItemId; returns
     * -1 when no id is set or no row matches.
     */
    public int getPlayingAudioItemPosition() {
        if (playingAudioItemId == null) {
            return -1;
        }

        for (int i = 0; i < feedContentList.size(); i++) {
            if (feedContentList.get(i).getMeta() == null || feedContentList.get(i).getMeta().getContent() == null) {
                continue;
            }
            if (playingAudioItemId.equals(feedContentList.get(i).getMeta().getContent().get(0).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the row's playing flag and redraws it; position -1 means no row and is ignored.
     */
    private void notifyAudioItemChange(final int position, final boolean isPlaying) {
        if (position == -1) {
            return;
        }

        feedContentList.get(position).setPlaying(isPlaying);
        feedAdapter.notifyItemChanged(position);
    }

    /**
     * An id not in the list refreshes the whole feed. A known row takes the new live status and is
     * redrawn, and a row with status 2 that is not already first is moved to the top by the
     * adapter.
     */
    private void notifyLiveItemChange(final int position, MixContentModel value) {
        if (position == -1) {
            onRefresh();
            return;
        }

        feedContentList.get(position).setLiveBroadcastStatus(value.getLiveBroadcastStatus());
        feedAdapter.notifyItemChanged(position);
        if (value.getLiveBroadcastStatus() == 2 && position > 0) {
            feedAdapter.moveItem(position, 0);
        }
    }

    /**
     * Matches on each row's own id, skipping null rows; returns -1 when none matches.
     */
    private int getLiveItemPosition(String id) {
        for (int i = 0; i < feedContentList.size(); i++) {
            if (feedContentList.get(i) == null) {
                continue;
            }

            if (id.equals(feedContentList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the tag, the recorded playing position, the chips, the trending items and every feed
     * row, and sets the page back to 0. categoryId, categoryName and refreshTags are left for the
     * caller to set.
     */
    private void resetData() {
        selectedTag = null;
        previousPlayingAudioItemPosition = -1;
        categoryTagList.clear();
        trendingContentList.clear();

        // The row count is taken before clearing so the adapter can be told of the removal; for 25
        // rows, notifyItemRangeRemoved(0, 25).
        final int count = !feedContentList.isEmpty() ? feedContentList.size() : 0;
        feedContentList.clear();
        if (count > 0) {
            feedAdapter.notifyItemRangeRemoved(0, count);
        }
        nextPage = 0;
    }

    /**
     * Both calls move the page to the top.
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

    /**
     * Registers the receiver for the same six actions as onCreate, restores the playing row,
     * registers for player state on the tab's feed and rebuilds the filter button and the
     * observers removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        intentFilter.addAction("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID");
        intentFilter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        intentFilter.addAction("com.zalralor.app_104895.action_resume");
        intentFilter.addAction("com.zalralor.app_104895.action_pause");
        intentFilter.addAction("com.zalralor.app_104895.service.WebSocketService.action.LIVE_FEED_RECEIVED");
        registerReceiver(broadcastReceiver, intentFilter);

        checkIfAudioIsPlayingOnReload();

        if (mixTab != null) {
            RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(this, mixTab.getFeed(), false);
        }
        setUpFilter();
    }

    /**
     * The player listener is removed only when no stream type is set, so callbacks keep arriving
     * while something is playing. The result and search observers are removed and setUpFilter adds
     * them back on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (RewindPlaybackState.getInstance().getStreamType() == null) {
            RewindMediaPlayerJ.getInstance().removePodcastPlayerStateListener(this);
        }
        mixContentViewModel.getResultData().removeObservers(getViewLifecycleOwner());
        sharedViewModel.getSearchText().removeObservers(getViewLifecycleOwner());
    }

    /**
     * Points the activity's filter button at a non-cancelable categories sheet that reports
     * choices to this fragment, then observes content results and search text.
     */
    private void setUpFilter() {
        ((HomeActivity) requireActivity()).getFilter().setOnClickListener(v -> MixCategoriesBottomSheet.newBuilder((HomeActivity) requireActivity())
                .setCategories(categories)
                .setCategorySelectedListener(this)
                .setCancelable(false).show());


        mixContentViewModel.getResultData().observe(getViewLifecycleOwner(), this::onGetContentResponse);

        // A new observer receives the current search text at once; shouldFetch decides whether
        // that value or a later one triggers a refresh.
        sharedViewModel.getSearchText().observe(getViewLifecycleOwner(), search -> {
            boolean shouldFetch = sharedViewModel.shouldFetch((HomeActivity) requireActivity(), search);
            if (shouldFetch) {
                onRefresh();
            }
        });
    }
}
