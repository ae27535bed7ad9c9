/*
 * Builds the tenant's server addresses from one base URL: a SharedPreferences override if present,
 * else the api_base_url resource, normalised to end in "/". The WebSocket and legal-page URLs are
 * derived from it on every call, so a changed preference applies from the next call on. The class
 * has no instance fields, so the getInstance singleton and injected instances behave the same.
 */
package za.co.immedia.alchemy.utils.configuration;

import android.content.Context;
import android.text.TextUtils;

import javax.inject.Inject;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;

/**
 * The tenant's id and addresses. The server's address is one setting: the string resource
 * api_base_url, which the preference {@link #PREFERENCE_API_BASE_URL} in the file
 * {@link #PREFERENCES_SERVER} overrides (so another server can be used). The WebSocket and the
 * tenant's legal pages live on that server.
 */
public class TenantConfigurationHelper {

    public static final String PREFERENCES_SERVER = "za.co.immedia.alchemy.server";
    public static final String PREFERENCE_API_BASE_URL = "api_base_url";

    private static TenantConfigurationHelper instance;

    @Inject
    public TenantConfigurationHelper() {
    }

    public static synchronized TenantConfigurationHelper getInstance() {
        if (instance == null) {
            instance = new TenantConfigurationHelper();
        }
        return instance;
    }

    public String getTenantId() {
        // Reads through the application context, not a passed one.
        return App.getAppContext().getString(R.string.tenant_id);
    }

    /** The REST API's base address, ending in "/". */
    public String getApiBaseUrl(Context context) {
        String url = context.getSharedPreferences(PREFERENCES_SERVER, Context.MODE_PRIVATE)
                .getString(PREFERENCE_API_BASE_URL, null);
        // An absent or empty preference falls back to the resource. A stored value without a
        // trailing slash, such as ".../api", comes back as ".../api/".
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.api_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The WebSocket on the API server: http://host/ gives ws://host/ws, https gives wss. */
    public String getWebSocketUrl(Context context) {
        // Only a leading "http" is replaced, so a base that starts otherwise keeps its scheme and
        // just gains "ws".
        return getApiBaseUrl(context).replaceFirst("^http", "ws") + "ws";
    }

    public String getEulaUrl(Context context) {
        // The base already ends in "/", so the path resource is appended directly: a path "eula"
        // gives base + "eula".
        return getApiBaseUrl(context) + context.getString(R.string.tenant_path_eula);
    }

    public String getTermsAndConditionsUrl(Context context) {
        return getApiBaseUrl(context) + context.getString(R.string.tenant_path_terms);
    }

    public String getPrivacyPolicyUrl(Context context) {
        return getApiBaseUrl(context) + context.getString(R.string.tenant_path_privacy);
    }

    public String getCommunityGuidelinesUrl(Context context) {
        return getApiBaseUrl(context) + context.getString(R.string.tenant_path_community_guidelines);
    }

    public String getTenantTwitterUrl(Context context) {
        // Social links are plain resources, independent of the server override.
        return context.getString(R.string.tenant_link_twitter);
    }

    public String getTenantInstagramUrl(Context context) {
        return context.getString(R.string.tenant_link_instagram);
    }

    public String getTenantFacebookUrl(Context context) {
        return context.getString(R.string.tenant_link_facebook);
    }
}
