/*
 * Hosts the home screen. onCreate wires the toolbar and drawer, puts the player bar fragment in
 * its container, adds a drawer item per mix tab and picks the first content screen. Content
 * screens go through loadFragment into the frame container, while the expanded player is added
 * over the whole window under its own back-stack name so hideExpandedPlayer can pop exactly it.
 * The bar's visibility is set by a not-exported broadcast receiver and by the PlaybackFragment
 * listener methods; search text and filter taps reach the feeds through the shared
 * SharedViewModel.
 */
package za.co.immedia.alchemy.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.mix.MixTabs;
import za.co.immedia.alchemy.mix.viewmodels.SharedViewModel;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.ui.base.BaseActivity;
import za.co.immedia.alchemy.ui.chat.ChatGroupsFragment;
import za.co.immedia.alchemy.ui.playback.PlayBackExpandedFragment;
import za.co.immedia.alchemy.ui.playback.PlaybackFragment;
import za.co.immedia.alchemy.ui.playback.PlaybackTab;
import za.co.immedia.alchemy.utils.PushMessageBuilder;

/**
 * The launcher: a toolbar with the drawer, the content container and the player bar below it. The
 * expanded player opens over everything, and Back closes it.
 */
public class HomeActivity extends BaseActivity implements PlaybackFragment.OnFragmentInteractionListener {

    /**
     * Used as both tag and back-stack name: showExpandedPlayer looks it up to avoid a second copy,
     * and hideExpandedPlayer pops to it inclusively.
     */
    private static final String EXPANDED_PLAYER_TAG = "PlayBackExpandedFragment";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private View filter;
    private View playbackContainer;
    private String searchQuery = "";
    private SharedViewModel sharedViewModel;

    /** Screens that start audio ask for the player bar to show. */
    private final BroadcastReceiver playbackBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so a broadcast without it hides the bar.
            if (intent.getBooleanExtra("za.co.immedia.alchemy.extra.SHOW_PLAYBACK_BAR", false)) {
                slideContainerUp();
            } else {
                slideContainerDown();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        DrawerMenu.setup(this, drawerLayout, findViewById(R.id.nav_view));

        filter = findViewById(R.id.filter);
        playbackContainer = findViewById(R.id.playback_container);

        // Only on a fresh start: after recreation the fragment manager restores PlaybackFragment
        // itself, and adding it again would stack a second one under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.playback_container, PlaybackFragment.newInstance(), PlaybackFragment.TAG)
                    .commit();
        }
        // The bar is shown on every create, before any broadcast arrives; a later broadcast or the
        // player can hide it again.
        slideContainerUp();
        // a chat push asks for the conversation list under the chat it opens
        if (savedInstanceState == null && getIntent().getBooleanExtra(PushMessageBuilder.EXTRA_OPEN_CONVERSATION_TAB, false)) {
            loadFragment(new ChatGroupsFragment());
        }
        // Not exported, so broadcasts from other apps don't reach it; onDestroy unregisters it.
        ContextCompat.registerReceiver(this, playbackBarReceiver,
                new IntentFilter("com.zalralor.app_104895.action.UPDATE_PLAYBACK_BAR_VISIBILITY"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Scoped to this activity, so fragments that ask the activity's provider for
        // SharedViewModel get this same instance.
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        // Home loads only on a fresh start that a chat push didn't open; otherwise the chat list
        // or the restored fragment stays.
        addMixTabs(savedInstanceState == null && !getIntent().getBooleanExtra(PushMessageBuilder.EXTRA_OPEN_CONVERSATION_TAB, false));
    }

    /** A drawer item per mixed-content tab of the tenant; the first tab is home. */
    private void addMixTabs(boolean showHome) {
        Menu menu = ((NavigationView) findViewById(R.id.nav_view)).getMenu();
        List<MixTabs.Tab> tabs = MixTabs.load(this);
        for (MixTabs.Tab tab : tabs) {
            // Ids come from generateViewId, so they don't clash with the menu's resource ids; each
            // item loads its own tab's fragment and closes the drawer.
            menu.add(Menu.NONE, View.generateViewId(), Menu.NONE, tab.getTitle()).setOnMenuItemClickListener(item -> {
                loadFragment(MixTabs.fragmentFor(this, tab.getSettings()));
                drawerLayout.closeDrawers();
                return true;
            });
        }
        // With no tabs the content container stays empty.
        if (showHome && !tabs.isEmpty()) {
            loadFragment(MixTabs.fragmentFor(this, tabs.get(0).getSettings()));
        }
    }

    /** The search box hands its text to the feeds; clearing it brings them back unfiltered. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_item_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit action as well.
                sharedViewModel.setSearchText(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Typing alone doesn't filter: partial text reaches the feeds only on submit, and
                // only clearing the box resets them.
                if (text.isEmpty()) {
                    sharedViewModel.setSearchText("");
                }
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, which runs on every create, so each instance
        // registers and unregisters exactly once.
        unregisterReceiver(playbackBarReceiver);
        super.onDestroy();
    }

    /** Opens the expanded player on the live stations and the playlists. */
    public void showExpandedPlayer(List<LiveResponse> multiStreamResponses, PlaybackTab tab) {
        // A second request while it is open does nothing instead of stacking another copy.
        if (getSupportFragmentManager().findFragmentByTag(EXPANDED_PLAYER_TAG) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PlayBackExpandedFragment.Companion.newInstance(multiStreamResponses, tab, false), EXPANDED_PLAYER_TAG)
                .addToBackStack(EXPANDED_PLAYER_TAG)
                .commit();
    }

    public void hideExpandedPlayer() {
        // Pops the expanded player and anything pushed after it; nothing is popped when it isn't
        // on the back stack.
        getSupportFragmentManager().popBackStack(EXPANDED_PLAYER_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void slideContainerUp() {
        playbackContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void slideContainerDown() {
        // Despite the name only visibility changes, with no animation; GONE also frees the bar's
        // layout space.
        playbackContainer.setVisibility(View.GONE);
    }

    @Override
    protected void setupComponent(AlchemyComponent component) {
    }

    /** Shows the fragment in the content container; the one it replaces stays on the back stack. */
    public void loadFragment(@Nullable Fragment fragment) {
        // A null fragment changes nothing, not even the filter listener.
        if (fragment == null) {
            return;
        }
        // the filter is the sheet of the new screen's own (feeds that set none hear it through the shared model)
        filter.setOnClickListener(v -> sharedViewModel.clickFilter());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment);
        // The first fragment goes in without a back-stack entry, so Back from the first screen
        // leaves the activity instead of showing an empty container.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public boolean isShowingPlaybackBar() {
        // Reads the view itself, so it reflects the last slideContainerUp or slideContainerDown.
        return playbackContainer.getVisibility() == View.VISIBLE;
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    public View getFilter() {
        return filter;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
