package za.co.immedia.alchemy.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.ui.base.BaseActivity;

/** The launcher: a toolbar with the drawer, the content container and the player container below it. */
public class HomeActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private View filter;
    private View playbackContainer;
    private String searchQuery = "";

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
    }

    @Override
    protected void setupComponent(AlchemyComponent component) {
    }

    /** Shows the fragment in the content container; the one it replaces stays on the back stack. */
    public void loadFragment(@Nullable Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment);
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public boolean isShowingPlaybackBar() {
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
