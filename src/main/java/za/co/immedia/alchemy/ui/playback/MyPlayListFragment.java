/*
 * Shows the audio items of a saved playlist in a reorderable list, lets the user create playlists
 * and switch between them with a spinner, and starts, pauses or resumes an item through the
 * activity's PlaybackFragment. The playing item is tracked by its content id in playingAudioItemId
 * plus the isPlayingAudio flag, and its row index is found again by searching feedContentList each
 * time it is needed. Playback changes arrive two ways: player callbacks through
 * RewindPlayerStateListener, and app-wide broadcasts handled by broadcastReceiver. Both paths end
 * in notifyAudioItemChange, which flags the row and has the adapter redraw it. feedContentList is
 * the same list instance MixFeedAdapter was given, so editing it and then calling a notify method
 * is what changes the screen.
 */
package za.co.immedia.alchemy.ui.playback;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.database.DbHelper;
import za.co.immedia.alchemy.databinding.FragmentMyPlaylistBinding;
import za.co.immedia.alchemy.dlc.database.OfflineContentDbCache;
import za.co.immedia.alchemy.dlc.database.PlayListDbCache;
import za.co.immedia.alchemy.dlc.database.entities.OfflineContent;
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity;
import za.co.immedia.alchemy.mix.listeners.MixContentItemActionListener;
import za.co.immedia.alchemy.mix.model.MixUI;
import za.co.immedia.alchemy.mix.ui.adapters.MixFeedAdapter;
import za.co.immedia.alchemy.mix.ui.holders.MixViewHolder;
import za.co.immedia.alchemy.mix.utils.MixContentUtil;
import za.co.immedia.alchemy.mix.utils.MixDownloadUtil;
import za.co.immedia.alchemy.mix.viewmodels.MixContentViewModel;
import za.co.immedia.alchemy.models.TelemetryOrigin;
import za.co.immedia.alchemy.models.podcasts.model.PodcastStreamItem;
import za.co.immedia.alchemy.remote.model.mix.Content;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;
import za.co.immedia.alchemy.remote.model.mix.MixContentReaction;
import za.co.immedia.alchemy.remote.model.mix.MixedTabSettings;
import za.co.immedia.alchemy.rewind.RewindMediaPlayerJ;
import za.co.immedia.alchemy.rewind.listeners.RewindPlayerStateListener;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;
import za.co.immedia.alchemy.rewind.model.Stream;
import za.co.immedia.alchemy.subscriptions.iap.SubscriptionHelper;
import za.co.immedia.alchemy.subscriptions.ui.bottomsheets.SubscriptionPurchaseBottomSheet;
import za.co.immedia.alchemy.ui.base.BaseFragment;
import za.co.immedia.alchemy.ui.playback.adapters.ChoosePlaylistAdapter;
import za.co.immedia.alchemy.utils.ApplicationUtilsKt;
import za.co.immedia.alchemy.utils.FileLog;
import za.co.immedia.alchemy.utils.playlist_utils.MyItemTouchHelper;
import za.co.immedia.alchemy.utils.playlist_utils.PlayListUtilsKt;
import za.co.immedia.helperkit.model.AdvertModel;
import za.co.immedia.helperkit.utils.NetworkUtils;
import za.co.immedia.helperkit.utils.SharedPreferenceManager;

/**
 * Rows report taps, option taps, reactions and drags back through MixContentItemActionListener,
 * and the shared media player reports start, stop, pause and resume through
 * RewindPlayerStateListener.
 */
public class MyPlayListFragment extends BaseFragment
        implements MixContentItemActionListener, RewindPlayerStateListener {

    /**
     * Static, so it is shared by every instance of this fragment. onGetMixAdvert replaces it, and
     * buildStreamResponseList reads it to decide whether an advert stream goes in front of the
     * chosen item.
     */
    @SuppressWarnings("PMD.LinguisticNaming")
    public static AdvertModel mixAdvert = new AdvertModel();
    private FragmentMyPlaylistBinding binding;
    private MixContentViewModel mixContentViewModel;
    private MixFeedAdapter feedAdapter;
    /**
     * True while this fragment believes the item named by playingAudioItemId is playing.
     * onStartPlayback and onStopPlayback check it to ignore repeated callbacks.
     */
    private boolean isPlayingAudio;
    /**
     * Final, so the instance handed to the adapter stays the one shown. Loads replace its contents
     * with clear and addAll instead of assigning a new list.
     */
    private final List<MixContentModel> feedContentList = new ArrayList<>();
    private ChoosePlaylistAdapter playlistAdapter;
    /**
     * Set before a load starts and cleared by getMyPlayListAudioList, so onViewCreated does not
     * start a second load while one is pending.
     */
    private Boolean isLoading = false;
    /**
     * Id of the first content entry in the playing item's meta, or null when nothing from this
     * screen is playing.
     */
    private String playingAudioItemId = null;
    /**
     * Row index recorded when playback was last stopped or paused, or -1 when none. openContent
     * uses it to clear that row before another item starts, and removals reset it because indices
     * shift.
     */
    private int previousPlayingAudioItemPosition = -1;
    private MixedTabSettings mixTab;
    /**
     * Only feeds the sequence numbers in the playback log lines.
     */
    private int playbackSequence = 0;

    /**
     * mixTab is kept only in the field, not in the fragment arguments. If the field is null,
     * onViewCreated returns before building the adapter or spinner.
     */
    public static MyPlayListFragment newInstance(MixedTabSettings mixTab) {
        MyPlayListFragment myPlaylistFragment = new MyPlayListFragment();
        myPlaylistFragment.mixTab = mixTab;
        return myPlaylistFragment;
    }

    @Override
    protected void onBindLiveData() {
        super.onBindLiveData();

        // The ViewModel is scoped to this fragment, so it lives as long as the fragment does, not
        // the view.
        mixContentViewModel = new ViewModelProvider(this).get(MixContentViewModel.class);

        // Only pre-roll tabs observe the advert, and getMyPlayListAudioList asks for the advert
        // under the same getPreRoll condition.
        if (mixTab != null && mixTab.getPreRoll()) {
            mixContentViewModel
                    .getMixAdvert()
                    .observe(getViewLifecycleOwner(), this::onGetMixAdvert);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, using the same receiver object.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMyPlaylistBinding.inflate(inflater, container, false);

        // While the view exists, the receiver listens for item changes, playback start, resume,
        // pause and removal from a playlist.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        intentFilter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        intentFilter.addAction("com.zalralor.app_104895.action_resume");
        intentFilter.addAction("com.zalralor.app_104895.action_pause");
        intentFilter.addAction(
                "com.zalralor.app_104895.action.NOTIFY_ITEM_REMOVED_FROM_PLAYLIST");

        registerReceiver(broadcastReceiver, intentFilter);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without mixTab nothing is built, so feedAdapter stays null. That is why the spinner
        // listeners and checkIfAudioIsPlayingOnReload check it for null.
        if (mixTab == null) {
            return;
        }

        DbHelper.getInstance().playListRepo();

        binding.createNewPlaylist.setOnClickListener(v -> createNewPlaylist());

        // The cast works because feedContentList is created as an ArrayList. The adapter then
        // reads the very list this fragment edits.
        feedAdapter =
                new MixFeedAdapter(
                        (ArrayList<MixContentModel>) feedContentList,
                        MixUI.REWIND,
                        mixTab.getFeed(),
                        true,
                        true,
                        this);

        // The empty view stands in for the list while the adapter has no items.
        binding.feedRecyclerView.setEmptyView(binding.emptyView);
        binding.feedRecyclerView.setHideIfEmpty(true);
        binding.feedRecyclerView.setAnimateEmptyView(true, 1);
        // MyItemTouchHelper is given the adapter and serves as the ItemTouchHelper callback. The
        // adapter keeps the helper, and attaching it turns on touch gestures for this
        // RecyclerView.
        MyItemTouchHelper itemTouchHelper = new MyItemTouchHelper(feedAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemTouchHelper);
        feedAdapter.setTouchHelper(mItemTouchHelper);
        mItemTouchHelper.attachToRecyclerView(binding.feedRecyclerView);
        binding.feedRecyclerView.setAdapter(feedAdapter);
        binding.feedRecyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) Objects.requireNonNull(binding.feedRecyclerView.getItemAnimator()))
                .setSupportsChangeAnimations(false);

        // Loads the playlist only when no load is pending. getMyPlayListAudioList resets isLoading
        // to false.
        if (!isLoading) {
            isLoading = true;
            getMyPlayListAudioList();
        }
        // The spinner is built after the adapter, so its selection listener can send the chosen
        // playlist to feedAdapter. onResume calls initSpinner again.
        initSpinner();
    }

    /**
     * Builds a fresh ChoosePlaylistAdapter from every playlist in PlayListDbCache and replaces the
     * spinner's adapter and selection listener. Each call drops the previous adapter, so repeated
     * calls from onViewCreated and onResume each reload from the cache.
     */
    public void initSpinner() {
        playlistAdapter =
                new ChoosePlaylistAdapter(
                        requireContext(),
                        PlayListDbCache.getInstance().getAll(),
                        new ChoosePlaylistAdapter.OnPlaylistDeleteListener() {
                            public void onPlaylistDelete(int index) {

                                // Clamps an out-of-range index to a valid row. With a count of 3:
                                // index 0 stays 0, index 5 becomes 3 and then 2, and index 1 is
                                // left as it is.
                                if (index <= 0
                                        || index > playlistAdapter.getCount() - 1) { // check boundaries
                                    if (index >= playlistAdapter.getCount() - 1) {
                                        index = playlistAdapter.getCount();
                                    }
                                    index = Math.max(index - 1, 0);
                                }
                                // Selecting the row also fires onItemSelected for it. The explicit
                                // update below sends the same playlist's items to the feed list.
                                binding.spinner.setSelection(
                                        index); // Select previous/next item in spinner.

                                PlayListEntity entity =
                                        (PlayListEntity)
                                                binding.spinner.getAdapter().getItem(index); // Get playlist.
                                List<MixContentModel> list =
                                        entity.getMixContentModelList(); // Get Playlist content.

                                // feedAdapter is null when onViewCreated returned early for a
                                // missing mixTab.
                                if (feedAdapter != null) {
                                    feedAdapter.updateFeedList(list); // Update feed list
                                }
                            }

                            @Override
                            public void onPlaylistCleared(int playListId) {
                                PlayListEntity playListEntity =
                                        DbHelper.getInstance()
                                                .playListRepo()
                                                .findById(playListId); // Get current playlist by id.
                                List<MixContentModel> mixContentModelList =
                                        playListEntity.getMixContentModelList(); // Get playlist content.

                                if (mixContentModelList.size() == 0) {

                                    setNoResultsFound();
                                }
                            }
                        });

        binding.spinner.setAdapter(playlistAdapter);

        binding.spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> adapterView, View view, int index, long l) {
                        // Fires for user picks and for programmatic setSelection calls, so every
                        // spinner change swaps the feed to that playlist's items.
                        PlayListEntity entity = (PlayListEntity) binding.spinner.getAdapter().getItem(index);
                        List<MixContentModel> list = entity.getMixContentModelList();

                        if (feedAdapter != null) {
                            // A playlist with no stored list is shown as an empty list, so the
                            // adapter never gets null.
                            feedAdapter.updateFeedList(list == null ? new ArrayList<>() : list);
                        }

                        // Checks the stored list, not the adapter, so an empty playlist shows the
                        // no-content message even though the adapter has just been emptied.
                        if (list == null || list.size() == 0) {
                            setNoResultsFound();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
    }

    /**
     * The positive button is given a null listener here and a real one once the dialog is shown.
     * That replacement keeps the dialog open when validation fails, because only an explicit
     * dismiss closes it.
     */
    private void createNewPlaylist() {
        // One entity per dialog. It gets its title and is stored only after a name passes both
        // checks.
        final PlayListEntity entity = new PlayListEntity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Create new playlist");

        // Edit text for dialog.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing the fragment view as the parent gives the inflated layout its layout params, and
        // false keeps it from being attached there.
        View dialogView = inflater.inflate(R.layout.dialog_text_input, (ViewGroup) getView(), false);

        final TextInputEditText input = dialogView.findViewById(R.id.playlist_edit_name);
        TextInputLayout outlinedTextField = dialogView.findViewById(R.id.outlinedTextField);
        outlinedTextField.setHint("Enter Playlist Name");

        builder.setView(dialogView);

        // Set up the buttons.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());

        final AlertDialog dialog = builder.create();

        // AlertDialog buttons exist only after show, so the OK handler is attached in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> {
            // On click listener for OK button.
            Button okButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(view -> {
                // A null or empty name is rejected with an error on the field, and the dialog
                // stays open.
                if (input.getText() != null && !input.getText().toString().equals("")) {
                    // Compare playlist names.
                    List<PlayListEntity> allPlaylists = PlayListDbCache.getInstance().getAll();
                    // Names are compared exactly and case-sensitively, so "Road" and "road" can
                    // both exist. The first match stops the save.
                    for (PlayListEntity list : allPlaylists) {
                        if (input.getText().toString().equals(list.getTitle())) {
                            // Playlist name exists.
                            input.setError("Playlist already exists with entered name");
                            return; // Return prevents dialog from dismissing.
                        }
                    }
                    entity.setTitle(input.getText().toString()); // Set playlist name.
                    PlayListDbCache.getInstance().add(entity); // Add playlist to database.
                    playlistAdapter.addItem(entity); // Add playlist to adapter.
                    // Selects the last spinner row, which runs onItemSelected for it and loads
                    // that playlist's items into the feed.
                    binding.spinner.setSelection(playlistAdapter.getCount() - 1);
                    dialogInterface.dismiss();

                    // The soft keyboard is hidden only when it is accepting text and the activity
                    // has a focused view whose window token can be passed.
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //Hide keyboard after creation of new playlist
                    if (imm.isAcceptingText() && requireActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                } else {
                    input.setError("Please enter playlist name");
                }
            });
        });
        dialog.show();
    }

    /**
     * Keeps the first advert of a non-null result. A null result puts a blank AdvertModel in
     * place, and buildStreamResponseList then checks getActive on it.
     */
    private void onGetMixAdvert(List<AdvertModel> result) {
        if (result != null) {
            mixAdvert = result.get(0);

        } else {
            mixAdvert = new AdvertModel();
        }
    }

    private void setNoErrorMessage() {
        binding.emptyContainer.setVisibility(View.GONE);
    }

    /**
     * The disconnected state is set on emptyView before the container is shown, so the right
     * message appears at once.
     */
    private void setNetworkDisconnected() {
        binding.emptyView.setNetworkDisconnected();
        binding.emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows both the container and the view and sets the generic no-content text. It is used for
     * empty playlists, cleared playlists and empty loads.
     */
    private void setNoResultsFound() {
        binding.emptyContainer.setVisibility(View.VISIBLE);
        binding.emptyView.setVisibility(View.VISIBLE);
        binding.emptyView.setNoResultsFound();
        binding.emptyView.setMessage(getString(R.string.no_content_found_body));
    }

    /**
     * The local variable hides the field of the same name. Nothing changes unless the playing id
     * matches a row in the current list.
     */
    private void onStartOrResumePlayback() {
        FileLog.d("Mix content audio playback started/resumed");
        int previousPlayingAudioItemPosition = getPlayingAudioItemPosition();
        if (previousPlayingAudioItemPosition != -1) {
            isPlayingAudio = true;
            notifyAudioItemChange(previousPlayingAudioItemPosition, true);
        }
    }

    /**
     * Records the playing row in the field before unflagging it. openContent later uses that index
     * to clear the row when a different item starts. An empty list skips everything.
     */
    private void onStopOrPausePlayback() {
        FileLog.d("Mix content audio playback stopped/paused");
        int previousPlayingAudioItemPosition = getPlayingAudioItemPosition();
        if (previousPlayingAudioItemPosition != -1 && !feedContentList.isEmpty()) {
            isPlayingAudio = false;
            setPreviouslyPlayingAudioItemPosition(previousPlayingAudioItemPosition);
            notifyAudioItemChange(previousPlayingAudioItemPosition, false);
        }
    }

    @Override
    public void onStartPlayback() {
        // Ignores a start callback while this fragment already thinks audio is playing, so
        // repeated callbacks do not redraw the row or log again.
        if (isPlayingAudio) {
            return;
        }
        FileLog.d("{}. mix onStartPlayback", ++playbackSequence);
        onStartOrResumePlayback();
    }

    @Override
    public void onStopPlayback() {
        if (!isPlayingAudio) {
            return;
        }
        FileLog.d("{}. mix onStopPlayback", ++playbackSequence);
        // The row is unflagged while playingAudioItemId still holds the id, because the row search
        // needs it. Only after that is the id cleared and the playback fragment told to stop.
        onStopOrPausePlayback();
        playingAudioItemId = null;
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.stopPlayback();
        }
    }

    @Override
    public void onResumePlayback() {
        // Unlike onStartPlayback there is no guard, so each resume callback re-flags the playing
        // row.
        FileLog.d("{}. mix onResumePlayback", ++playbackSequence);
        onStartOrResumePlayback();
    }

    @Override
    public void onPausePlayback() {
        FileLog.d("{}. mix onPausePlayback", ++playbackSequence);
        onStopOrPausePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RewindPlaybackState.getInstance().getStreamType() == null) {
            RewindMediaPlayerJ.getInstance().removePodcastPlayerStateListener(this);
        }
    }

    /**
     * Premium items need a login first. Free items open directly. Premium items with Google Play
     * Services available open only after a subscription check passes. Premium items without Play
     * Services do nothing after the login check.
     */
    @Override
    public void onClick(int position, MixContentModel item) {
        boolean premiumContent = MixContentUtil.isPremiumContent(item);
        if (premiumContent && MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_view_premium_content, getBaseActivity());
            return;
        }
        if (!premiumContent ) {
            openContent(item, position);
        } else if (App.isGooglePlayServicesAvailable()) {
            SubscriptionHelper.checkSubscription(
                    getBaseActivity(),
                    isSubscribed -> {
                        if (isSubscribed) {
                            openContent(item, position);
                        } else {
                            // After the purchase sheet closes, the subscription is checked again,
                            // so a purchase made in the sheet opens the item straight away.
                            SubscriptionPurchaseBottomSheet.newBuilder(getBaseActivity())
                                    .setOnDismissDialogListener(() -> {
                                        if (SubscriptionHelper.getInstance(getBaseActivity()).isSubscribed()) {
                                            openContent(item, position);
                                        }
                                    })
                                    .show();
                        }
                    });
        }
    }

    @Override
    public void onClickOptionsButton(MixContentModel item, MixViewHolder viewHolder) {
        // Changes the shared mixTab so its feed is the item's feed id and downloads are on.
        // playAudio later reads mixTab too. An empty feed id only shows an error toast.
        if (!item.getFeedId().isEmpty()) {
            mixTab.setFeed(item.getFeedId());
            mixTab.setDownloads(true);
            MixContentUtil.createOptionsSheet(
                    mixTab,
                    item,
                    feedAdapter,
                    feedContentList,
                    viewHolder,
                    getBaseActivity(),
                    () -> {
                        // Reloads the selected playlist and its row's item count.
                        PlayListEntity entity =
                                PlayListDbCache.getInstance().getAll()
                                        .get(binding.spinner.getSelectedItemPosition()); // Get selected playlist.
                        List<MixContentModel> mixContentModelList =
                                entity.getMixContentModelList(); // Get playlist content.
                        feedAdapter.updateFeedList(mixContentModelList);
                        playlistAdapter.updateItem(entity);
                    });
        } else {
            showToast(R.string.sentence_something_wrong);
        }
    }

    @Override
    public boolean onReact(MixContentModel item, boolean checked) {
        if (MixContentUtil.isNotLoggedIn(requireContext())) {
            MixContentUtil.showLoginDialog(R.string.sign_in_to_react_mix_content, getBaseActivity());
            return false;
        }
        if (checked) {
            // A checked toggle sends a reaction with a fixed reaction text tied to the item id. An
            // unchecked toggle deletes the reaction for that id.
            MixContentReaction reaction = new MixContentReaction();
            reaction.setReactionText("\uD83D\uDC4D");
            reaction.setMixedFeedReactionId(item.getId());
            mixContentViewModel.react(item.getId(), reaction);
        } else {
            mixContentViewModel.deleteReaction(item.getId());
        }
        return true;
    }

    /**
     * Only "Audio" items do anything, and null or other content types return without change.
     * Tapping the playing row toggles pause and resume. Tapping another row unflags the old one
     * and starts the new item.
     */
    private void openContent(MixContentModel item, final int newPosition) {
        String type = item.getContentType();
        if (type == null) {
            return;
        }
        int currentPosition = getPlayingAudioItemPosition();
        // The old row is cleared before switching, so at most one row stays flagged as playing.
        if (currentPosition != -1 && newPosition != currentPosition) {
            notifyAudioItemChange(currentPosition, false);
        }

        switch (type) {
            case "Audio":
                if (newPosition == currentPosition) {
                    if (isPlayingAudio) {
                        pauseAudio();
                    } else {
                        PlaybackFragment playbackFragment = getPlaybackFragment();
                        if (playbackFragment != null) {
                            playbackFragment.resumePodcastPlayback();
                        }
                    }
                } else {
                    // Example: playback paused on row 2, so previousPlayingAudioItemPosition is 2.
                    // The user taps row 4. Row 2's content id still equals playingAudioItemId, so
                    // row 2 is unflagged and the field goes back to -1 before row 4 starts.
                    if (previousPlayingAudioItemPosition != -1) {
                        String currentAudioItemId =
                                Objects.requireNonNull(
                                        Objects.requireNonNull(
                                                Objects.requireNonNull(feedContentList.get(previousPlayingAudioItemPosition).getMeta())
                                                        .getContent()).get(0)
                                                .getId());
                        if (currentAudioItemId.equals(playingAudioItemId)) {
                            notifyAudioItemChange(previousPlayingAudioItemPosition, false);
                            previousPlayingAudioItemPosition = -1;
                        }
                    }
                    playAudio(item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops any current playback, checks that the item can be reached, broadcasts the new playing
     * id, hands the stream list to PlaybackFragment and finally rebuilds the stored sorted, and
     * optionally shuffled, queue from the current list order.
     */
    private void playAudio(MixContentModel item) {
        PlaybackFragment playbackFragment = getPlaybackFragment();
        // Without a PlaybackFragment in the activity nothing can play, so a toast is shown and no
        // state changes.
        if (playbackFragment == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_unable_to_play_audio,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (isPlayingAudio || playbackFragment.isPlaying()) {
            playbackFragment.stopPlayback();
        }

        boolean isDownloaded = MixDownloadUtil.isDownloaded(item);
        // An item that is not downloaded cannot play offline. Its row is unflagged, and the
        // snackbar's RETRY runs this method again with the same item.
        if (!isDownloaded && !NetworkUtils.isOnline(getApplicationContext())) {
            notifyAudioItemChange(feedContentList.indexOf(item), false);
            Snackbar.make(
                    binding.getRoot(),
                    R.string.network_connectivity_error,
                    Snackbar.LENGTH_SHORT)
                    .setAction("RETRY", v -> playAudio(item))
                    .show();
            return;
        }

        // Both broadcasts carry the first content id of the item's meta. NOTIFY_ITEM_CHANGED is
        // also one of the actions this fragment's own receiver listens for, and that handler sets
        // isPlayingAudio from the PLAYING extra.
        Intent mixPlayingItemIntent =
                new Intent("com.zalralor.app_104895.action.UPDATE_MIX_PLAYING_ITEM_ID");
        mixPlayingItemIntent.putExtra(
                "za.co.immedia.alchemy.extra.MIX_ITEM_ID",
                Objects.requireNonNull(Objects.requireNonNull(item.getMeta()).getContent()).get(0).getId());
        sendBroadcast(mixPlayingItemIntent);

        Intent playingItemIntent =
                new Intent("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        playingItemIntent.putExtra(
                "za.co.immedia.alchemy.extra.MIX_ITEM_ID",
                Objects.requireNonNull(Objects.requireNonNull(item.getMeta()).getContent()).get(0).getId());
        playingItemIntent.putExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", true);
        sendBroadcast(playingItemIntent);

        // Set before the row lookup below, which searches the list for this id to find the item's
        // position.
        playingAudioItemId = Objects.requireNonNull(item.getMeta().getContent()).get(0).getId();

        Intent intent = new Intent("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY");
        intent.putExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", true);
        sendBroadcast(intent);

        playbackFragment.setPodcastId(item.getMeta().getContent().get(0).getId());
        playbackFragment.setPlayingItemFragment(TelemetryOrigin.MyPlayList.toString());
        // When the item is in the list, the shared mixTab takes its feed, telemetry and UI before
        // going to the playback fragment. A missing UI falls back to MixUI.REWIND.
        if (getPlayingAudioItemPosition() != -1) {
            MixContentModel content = feedContentList.get(getPlayingAudioItemPosition());
            mixTab.setFeed(content.getFeedId());
            mixTab.setTelemetry(content.getRewindTelemetry());
            mixTab.setUI(content.getUI() != null ? content.getUI() : MixUI.REWIND);
            playbackFragment.setMixTab(mixTab);
        }

        // Holds an optional advert stream, then the item itself. An empty list comes back when the
        // item has no content.
        final List<Stream> streamResponseList = buildStreamResponseList(item);
        playbackFragment.setAudioStreamResponseList(streamResponseList);
        ApplicationUtilsKt.setAudioPlayingScreen(requireContext(), "feedId", "playlist");
        playbackFragment.startPlayback(streamResponseList, false, isDownloaded, 0);
        final SharedPreferenceManager spm = new SharedPreferenceManager(requireContext());
        // The saved order matches the list as shown. With the PLAYLIST_SHUFFLE preference on, a
        // shuffled list is also built from it.
        PlayListUtilsKt.createSortedPlayList(requireContext(), feedContentList);
        if (spm.getBoolean("PLAYLIST_SHUFFLE")) {
            PlayListUtilsKt.createShuffleAudioList(requireContext());
        }
    }

    private void pauseAudio() {
        // Does nothing unless this fragment thinks audio is playing. Otherwise it unflags the
        // playing row and pauses through the playback fragment, and playingAudioItemId is kept so
        // a later tap on the same row resumes.
        if (!isPlayingAudio) {
            return;
        }
        isPlayingAudio = false;
        int playingItemPosition = getPlayingAudioItemPosition();
        if (playingItemPosition != -1) {
            feedContentList.get(playingItemPosition).setPlaying(false);
            feedAdapter.notifyItemChanged(playingItemPosition);
        }

        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment != null) {
            playbackFragment.pausePlayback();
        }
    }

    /**
     * Example: online with an active advert and a downloaded item gives [advert, item typed
     * "Local" with the decrypted path]. Offline with nothing downloaded gives [item typed "HLS"
     * with the content's HLS URL]. If the item has no content, the result is empty even when an
     * advert was added.
     */
    private List<Stream> buildStreamResponseList(final MixContentModel mixContentModel) {
        final OfflineContent offlineContent =
                OfflineContentDbCache.getInstance().getSingle(mixContentModel.getId());
        final boolean isOfflineContent = offlineContent != null;
        List<Stream> streamList = new ArrayList<>();
        // The advert is added only when online and the current static advert is active.
        if (NetworkUtils.isOnline(getApplicationContext())
                && mixAdvert != null
                && mixAdvert.getActive()) {
            streamList.add(MixContentUtil.getAdvertStream(mixAdvert));
        }
        PodcastStreamItem podcastStreamItem = new PodcastStreamItem();
        Content content = MixContentUtil.getContent(mixContentModel);
        if (content == null) {
            return Collections.emptyList();
        }
        podcastStreamItem.setTitle(content.getTitle());
        podcastStreamItem.setAuthor(content.getAuthor());
        podcastStreamItem.setLength(String.valueOf(content.getLength()));
        podcastStreamItem.setHlsUrl(
                isOfflineContent ? offlineContent.getDecryptedPath() : content.getHlsUrl());
        podcastStreamItem.setType(isOfflineContent ? "Local" : "HLS");
        streamList.add(podcastStreamItem);
        return streamList;
    }

    /**
     * Finds the activity's PlaybackFragment by its tag. Returns null when detached from the
     * activity or when no fragment has that tag.
     */
    private PlaybackFragment getPlaybackFragment() {
        if (getActivity() == null) {
            return null;
        }
        return (PlaybackFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag("PlaybackFragment");
    }

    /**
     * Matches the player's current podcast id against each row's first content id. On the first
     * match it registers as a player listener, records the id, sets isPlayingAudio and flags that
     * row. Nothing happens unless the player is playing with a known id.
     */
    private void checkIfAudioIsPlayingOnReload() {
        if (feedAdapter == null) {
            return;
        }
        PlaybackFragment playbackFragment = getPlaybackFragment();
        if (playbackFragment == null
                || !playbackFragment.isPlaying()
                || playbackFragment.getPodcastId() == null) {
            return;
        }
        String podcastId = playbackFragment.getPodcastId();
        for (int index = 0; index < feedContentList.size(); index++) {
            if (feedContentList
                    .get(index)
                    .getMeta()
                    .getContent()
                    .get(0)
                    .getId()
                    .equals(podcastId)) {
                RewindMediaPlayerJ.getInstance()
                        .addPodcastPlayerStateListener(this, "playlist", false);
                isPlayingAudio = true;
                playingAudioItemId = podcastId;
                notifyAudioItemChange(index, true);
                return;
            }
        }
    }

    /**
     * Linear search by the first content id in each row's meta. Example: with playingAudioItemId
     * "b" and rows whose ids are "a", "b", "c", it returns 1. A null id or an id not in the list
     * returns -1.
     */
    public int getPlayingAudioItemPosition() {
        if (playingAudioItemId == null) {
            return -1;
        }
        for (int index = 0; index < feedContentList.size(); index++) {
            if (playingAudioItemId.equals(
                    Objects.requireNonNull(
                            Objects.requireNonNull(feedContentList.get(index).getMeta())
                                    .getContent()).get(0)
                                    .getId())) {
                return index;
            }
        }
        return -1;
    }

    private void notifyAudioItemChange(final int position, final boolean isPlaying) {
        // -1 is ignored, so callers can pass the result of getPlayingAudioItemPosition directly.
        if (position == -1) {
            return;
        }
        feedContentList.get(position).setPlaying(isPlaying);
        feedAdapter.notifyItemChanged(position);
    }

    private void setPreviouslyPlayingAudioItemPosition(final int position) {
        previousPlayingAudioItemPosition = position;
    }

    /**
     * Handles the actions given to registerReceiver. An intent without an action is dropped, and
     * any action not listed is ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            String itemId;
            switch (action) {
                case "com.zalralor.app_104895.action_resume":
                    // Resume re-flags the playing row only when the current stream type is a
                    // podcast or an advert.
                    if (RewindPlaybackState.getInstance().isPodcastOrAdvertStreamType()) {
                        notifyAudioItemChange(getPlayingAudioItemPosition(), true);
                    }
                    break;
                case "com.zalralor.app_104895.action_pause":
                    notifyAudioItemChange(getPlayingAudioItemPosition(), false);
                    break;
                case "com.zalralor.app_104895.service.MediaPlayerService.action.playback.started":
                    checkIfAudioIsPlayingOnReload();
                    break;
                case "com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED":
                    final String mixItemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID");
                    // A missing PLAYING extra counts as false. The id is stored only when playback
                    // is reported as started, and rows are matched here by their own getId, not by
                    // the first content id used elsewhere.
                    isPlayingAudio = intent.getBooleanExtra("za.co.immedia.alchemy.extra.MIX_ITEM_PLAYING", false);
                    if (isPlayingAudio) {
                        playingAudioItemId = mixItemId;
                    }
                    for (int index = 0; index < feedContentList.size(); index++) {
                        MixContentModel item = feedContentList.get(index);
                        if ((item.getId()).equals(mixItemId)) {
                            item.setPlaying(isPlayingAudio);
                            feedAdapter.notifyItemChanged(index);
                            break;
                        }
                    }
                    break;
                case "com.zalralor.app_104895.action.NOTIFY_ITEM_REMOVED_FROM_PLAYLIST":
                    // Removes the first row whose first content id equals the extra, skipping rows
                    // without meta. The stored previous position is reset because indices after
                    // the removed row shift down.
                    itemId = intent.getStringExtra("za.co.immedia.alchemy.extra.MIX_ITEM_ID");

                    for (int i = 0; i < feedContentList.size(); i++) {
                        if (feedContentList.get(i).getMeta() != null &&
                                Objects.equals(Objects.requireNonNull(Objects.requireNonNull(feedContentList.get(i).getMeta()).getContent()).get(0).getId(), itemId)) {

                            previousPlayingAudioItemPosition = -1;
                            feedContentList.remove(i);
                            feedAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPlaybackError() {
        showToast(R.string.toast_audio_not_available);
    }

    @Override
    public boolean checkForStreamData(RewindPlaybackState.StreamType streamType) {
        return false;
    }

    @Override
    public void onResume() {
        // The receiver is registered again here, the spinner is rebuilt from the cache, the
        // playing row is synced to the player, and this fragment is added as a player listener,
        // which onPause may remove.
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalralor.app_104895.action.NOTIFY_ITEM_CHANGED");
        intentFilter.addAction("com.zalralor.app_104895.service.MediaPlayerService.action.playback.started");
        intentFilter.addAction("com.zalralor.app_104895.action_resume");
        intentFilter.addAction("com.zalralor.app_104895.action_pause");

        // This registration lists four actions; the removed-from-playlist action comes only
        // through the registration made in onCreateView.
        registerReceiver(broadcastReceiver, intentFilter);

        initSpinner();
        checkIfAudioIsPlayingOnReload();
        RewindMediaPlayerJ.getInstance().addPodcastPlayerStateListener(this, "playlist", false);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition, boolean swipe) {
        if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
            PlayListUtilsKt.createSortedPlayList(requireContext(), feedContentList);
            PlayListEntity entity = (PlayListEntity) binding.spinner.getSelectedItem();
            entity.setMixContentModelList(new ArrayList<>(feedContentList));
            PlayListDbCache.getInstance().update(entity);
        }
    }

    /**
     * Loads the sorted playlist and populates the feed adapter list
     */
    void getMyPlayListAudioList() {
        // A null result leaves the current list untouched and is treated below the same way as an
        // empty one.
        List<MixContentModel> mixContentModels = PlayListUtilsKt.getPlayListSorted(requireContext());

        if (mixContentModels != null) {
            // The loaded items replace what is already in the list.
            feedContentList.clear();
            feedContentList.addAll(mixContentModels);
        }

        isLoading = false;

        // A feed of "4" asks for the "Mixed" advert, and any other feed asks for "Podcast". The
        // request is sent even when the playlist turns out to be empty.
        if (mixTab.getPreRoll()) {
            if (mixTab.getFeed().equals("4")) {
                mixContentViewModel.getAdvert("Mixed");
            }else {
                mixContentViewModel.getAdvert("Podcast");
            }
        }

        // An empty load shows the disconnected message when offline and the no-content message
        // otherwise, then stops before any adapter refresh.
        if (mixContentModels == null || mixContentModels.isEmpty()) {
            if (!NetworkUtils.isOnline(requireContext())) {
                setNetworkDisconnected();
            } else {
                setNoResultsFound();
            }
            return;
        }

        // Sets the message the empty view will show if the list is emptied later.
        binding.emptyView.setMessage(getString(R.string.we_came_up_empty));

        if (!feedContentList.isEmpty()) {
            feedAdapter.notifyDataSetChanged();

            // Restores the playing flag on the row holding playingAudioItemId and records it as
            // the previous position. checkIfAudioIsPlayingOnReload then checks that row against
            // the player's own state.
            if (playingAudioItemId != null) {
                int playingItemPosition = getPlayingAudioItemPosition();
                if (playingItemPosition >= 0) {
                    setPreviouslyPlayingAudioItemPosition(playingItemPosition);
                    feedContentList.get(playingItemPosition).setPlaying(isPlayingAudio);
                    feedAdapter.notifyItemChanged(playingItemPosition);
                }
            }
            checkIfAudioIsPlayingOnReload();
        }

        setNoErrorMessage();

        // A last check on the adapter's count shows the no-content message even after the error
        // container was hidden.
        if (feedAdapter.getItemCount() <= 0) {
            setNoResultsFound();
        }
    }
}
