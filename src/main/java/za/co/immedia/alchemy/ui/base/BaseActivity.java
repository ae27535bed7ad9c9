/*
 * Gives every activity the app's dependency component, a custom tab for web pages, and a
 * CompositeSubscription ended in onDestroy. It also offers a runtime permission request that runs
 * one pending action. Subclasses receive the component in setupComponent during onCreate.
 */
package za.co.immedia.alchemy.ui.base;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper;
import za.co.immedia.helperkit.helper.AnalyticsHelper;

public abstract class BaseActivity extends AppCompatActivity {

    protected AnalyticsHelper analyticsTracker = AnalyticsHelper.analyticsTracker;
    protected TenantConfigurationHelper mTenantConfigurationHelper;

    /** Opens web pages in the browser's custom tab. */
    public CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

    private CompositeSubscription compositeSubscription;
    private Runnable onPermissionGranted;
    /**
     * Registered while the activity is built, as the Activity Result API requires registration
     * before the activity starts.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                // Cleared before running so an action runs at most once; a denial drops it.
                Runnable action = onPermissionGranted;
                onPermissionGranted = null;
                if (granted && action != null) {
                    action.run();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before setupComponent so subclasses see mTenantConfigurationHelper already set.
        AlchemyComponent component = App.getInstance().getComponent();
        mTenantConfigurationHelper = component.tenantConfigurationHelper();
        setupComponent(component);
    }

    protected abstract void setupComponent(AlchemyComponent component);

    @Override
    protected void onDestroy() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /** The requests of this screen; they are stopped when it is destroyed. */
    public CompositeSubscription getCompositeSubscription() {
        // A CompositeSubscription that was unsubscribed would unsubscribe anything added to it at
        // once, so a new one replaces it.
        if (compositeSubscription == null || compositeSubscription.isUnsubscribed()) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    /** Opens the url in a custom tab; an empty url does nothing. */
    public void launchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /** Runs the action now if the permission is held, otherwise asks for it and runs it once granted. */
    public void requestPermission(String permission, Runnable onGranted) {
        // Already granted: the action runs synchronously on the caller's thread, with no dialog.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        // Only one action waits at a time: a second request before the first answer replaces it.
        onPermissionGranted = onGranted;
        permissionLauncher.launch(permission);
    }
}
