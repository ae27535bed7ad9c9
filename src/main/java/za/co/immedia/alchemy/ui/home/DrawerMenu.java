package za.co.immedia.alchemy.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.about.AboutActivity;
import za.co.immedia.alchemy.ui.login.LoginActivity;
import za.co.immedia.alchemy.ui.settings.SettingsActivity;
import za.co.immedia.helperkit.helper.AppHelper;

/** The drawer's account items: sign in (shown only while signed out), settings and about. */
final class DrawerMenu {

    private DrawerMenu() {
    }

    static void setup(Activity activity, DrawerLayout drawerLayout, NavigationView navigationView) {
        navigationView.getMenu().findItem(R.id.nav_sign_in).setVisible(!AppHelper.getInstance().getUserSignedIn());
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                navigationView.getMenu().findItem(R.id.nav_sign_in).setVisible(!AppHelper.getInstance().getUserSignedIn());
            }
        });
        navigationView.setNavigationItemSelectedListener((MenuItem item) -> {
            Class<? extends Activity> screen = item.getItemId() == R.id.nav_sign_in ? LoginActivity.class
                    : item.getItemId() == R.id.nav_settings ? SettingsActivity.class
                    : item.getItemId() == R.id.nav_about ? AboutActivity.class : null;
            if (screen == null) {
                return false;
            }
            drawerLayout.closeDrawers();
            activity.startActivity(new Intent(activity, screen));
            return true;
        });
    }
}
