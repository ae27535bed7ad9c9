/*
 * Supplies each fragment with dependencies from the app component in onAttach, so they are set
 * before onCreate. Broadcast receivers and services go through the application context, which
 * outlives the fragment. Receivers are tracked in a set and all unregistered in onDestroy.
 * LiveData binding is hooked to onViewCreated, and permission requests are passed on to the
 * hosting BaseActivity.
 */
package za.co.immedia.alchemy.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.ui.bottomsheets.WebViewBottomSheet;
import za.co.immedia.alchemy.ui.components.CustomDialog;
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper;
import za.co.immedia.helperkit.helper.AnalyticsHelper;

/**
 * The base of the app's screens inside an activity: the shared helpers, receivers that are let go
 * when the fragment is destroyed, and {@link #onBindLiveData()} once its view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected AnalyticsHelper analyticsTracker = AnalyticsHelper.analyticsTracker;
    /** The tenant's addresses, among them its legal pages (EULA, terms, privacy, community). */
    protected TenantConfigurationHelper tenantConfigurationHelper;
    protected UserAccountInteractor mUserAccountInteractor;
    protected Gson gson;

    /**
     * Receivers registered through this fragment and not yet unregistered. The set keeps each from
     * being registered twice, or unregistered when not held, which Context.unregisterReceiver
     * would reject.
     */
    private final Set<BroadcastReceiver> receivers = new HashSet<>();
    private CompositeSubscription compositeSubscription;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        AlchemyComponent component = App.getInstance().getComponent();
        tenantConfigurationHelper = component.tenantConfigurationHelper();
        mUserAccountInteractor = component.userAccountInteractor();
        gson = component.gson();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that override onViewCreated must call super, or their observers are never
        // bound.
        onBindLiveData();
    }

    /** Binds the screen's LiveData observers; the view exists, so getViewLifecycleOwner() may be used. */
    protected void onBindLiveData() {
    }

    @Override
    public void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            // Receivers sit on the application context, so without this they would stay registered
            // after the fragment is gone.
            getApplicationContext().unregisterReceiver(receiver);
        }
        receivers.clear();
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null once
        // detached.
        return (BaseActivity) getActivity();
    }

    public Context getApplicationContext() {
        // Throws IllegalStateException when the fragment is not attached.
        return requireContext().getApplicationContext();
    }

    /** The requests of this screen; they are stopped when it is destroyed. */
    public CompositeSubscription getCompositeSubscription() {
        // A new composite replaces an unsubscribed one, which would unsubscribe anything added to
        // it at once.
        if (compositeSubscription == null || compositeSubscription.isUnsubscribed()) {
            compositeSubscription = new CompositeSubscription();
        }
        return compositeSubscription;
    }

    /** Registers the receiver for the app's own and the system's broadcasts, once however often it is called. */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receivers.add(receiver)) {
            // ContextCompat takes the flag on all API levels, not only those that define it.
            ContextCompat.registerReceiver(getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /** Lets go of the receiver; one that is not registered is ignored. */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receivers.remove(receiver)) {
            getApplicationContext().unregisterReceiver(receiver);
        }
    }

    public void sendBroadcast(Intent intent) {
        requireContext().sendBroadcast(intent);
    }

    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        // Bound on the application context, so the binding outlives the fragment until
        // unbindService, which uses the same context, as it must.
        return getApplicationContext().bindService(service, connection, flags);
    }

    public void unbindService(ServiceConnection connection) {
        getApplicationContext().unbindService(connection);
    }

    public ComponentName startService(Intent service) {
        return getApplicationContext().startService(service);
    }

    public int getColor(@ColorRes int color) {
        // Resolved against the fragment's context, so its current theme and configuration apply.
        return ContextCompat.getColor(requireContext(), color);
    }

    public Drawable getDrawable(@DrawableRes int drawable) {
        return ContextCompat.getDrawable(requireContext(), drawable);
    }

    public void showToast(@StringRes int message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** A dialog with the title, the message and an OK button. */
    public void showDialog(String title, String message) {
        CustomDialog.newBuilder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showMessage(String title, String message) {
        showDialog(title, message);
    }

    /** Shows the page in a sheet under the title; an empty url does nothing. */
    public void launchUrl(String url, @StringRes int title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike BaseActivity.launchUrl, the page opens in a sheet inside the app, not a custom
        // tab.
        WebViewBottomSheet.newBuilder(requireActivity())
                .setTitle(getString(title))
                .setUrl(url)
                .show();
    }

    /** Runs the action now if the permission is held, otherwise asks for it and runs it once granted. */
    public void requestPermission(String permission, Runnable onGranted) {
        // The pending action is kept by the activity, so it can run after this fragment is gone.
        getBaseActivity().requestPermission(permission, onGranted);
    }

    /** Back from this screen: the activity's own back handling. */
    public void onBackPressed() {
        // Goes through the dispatcher, so registered back callbacks run before the activity's
        // default back action.
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }
}
