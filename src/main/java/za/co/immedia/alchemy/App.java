/*
 * Sets up process-wide state when the application starts. onCreate publishes the instance and
 * application context through statics, builds the Dagger component around an AlchemyModule given
 * this application, and asks for a reCAPTCHA tasks client in the background.
 * isGooglePlayServicesAvailable and getDeviceServiceType use the stored instance, so they need
 * onCreate to have run first.
 */
package za.co.immedia.alchemy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaTasksClient;

import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.di.interfaces.DaggerAlchemyComponent;

public class App extends Application {

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static Context AppContext;
    /** The chat group and topic on screen; PushMessageBuilder suppresses pushes for them. */
    public static String openChatGroupId = "";
    public static String openTopicId = "";

    private static App instance;

    private AlchemyComponent component;
    /**
     * Null until the asynchronous getTasksClient call succeeds; only the success listener assigns
     * it, so users must expect null.
     */
    public RecaptchaTasksClient recaptchaTasksClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext = getApplicationContext();
        component = DaggerAlchemyComponent.builder().alchemyModule(new AlchemyModule(this)).build();
        Recaptcha.getTasksClient(this, getString(R.string.recaptcha_site_key))
                .addOnSuccessListener(client -> recaptchaTasksClient = client);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return AppContext;
    }

    public AlchemyComponent getComponent() {
        return component;
    }

    public static boolean isGooglePlayServicesAvailable() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // becomes false; flags 0 asks for no extra details.
            instance.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Where ExoPlayer reads media from: files, content and http(s) urls. */
    public DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSource.Factory(this);
    }

    /** The push service this device registers with: Google's when Play services are there. */
    public static String getDeviceServiceType() {
        // Any device without the Play services package counts as HMS.
        return isGooglePlayServicesAvailable() ? "GMS" : "HMS";
    }
}
