/*
 * Exposes per-tenant settings read from the app's resources through the application context. Two
 * flags are read once into static final fields when the class is first loaded; every other getter
 * reads its resource again on each call. getAdmobRewindKey maps an empty string to null, so
 * callers only need to check for null.
 */
package za.co.immedia.alchemy.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;

/** The tenant's flags and values, shipped with the app as resources (res/values/strings_kit.xml). */
public class TenantConfig {

    /**
     * Evaluated during class initialisation, so App.getAppContext() must already return a context
     * the first time anything touches TenantConfig. Later resource changes are not seen in these
     * two fields.
     */
    public static final boolean hasSquareImage = bool(R.bool.tenant_has_square_image);
    public static final boolean showMenuOptions = bool(R.bool.tenant_show_menu_options);

    public static String getId() {
        return resources().getString(R.string.tenant_id);
    }

    /**
     * Returns the cached field rather than reading the resource again.
     */
    public static boolean getHasSquareImage() {
        return hasSquareImage;
    }

    public static boolean getShowMenuOptions() {
        return showMenuOptions;
    }

    public static boolean getHasSubscriptions() {
        return bool(R.bool.tenant_has_subscriptions);
    }

    public static boolean isEmailRequired() {
        return bool(R.bool.tenant_email_required);
    }

    public static boolean getRequireLoginPlaylist() {
        return bool(R.bool.tenant_require_login_playlist);
    }

    /** The AdMob unit id for adverts between rewind items; null when the tenant has none. */
    public static String getAdmobRewindKey() {
        String key = resources().getString(R.string.tenant_admob_rewind_key);
        return TextUtils.isEmpty(key) ? null : key;
    }

    public static boolean getHasSocialMediaAccountLinks() {
        return bool(R.bool.tenant_has_social_media_account_links);
    }

    public static boolean isGlobalLabsTenant() {
        return bool(R.bool.tenant_is_global_labs);
    }

    public static boolean getHasCaptchaEnabled() {
        return bool(R.bool.tenant_has_captcha);
    }

    public static boolean getHasEulaAndAgeRestriction() {
        return bool(R.bool.tenant_has_eula_and_age_restriction);
    }

    public static boolean isCosmosLoginEnabled() {
        return bool(R.bool.tenant_cosmos_login);
    }

    public static boolean getHasCustomDrawerMenu() {
        return bool(R.bool.tenant_has_custom_drawer_menu);
    }

    public static boolean getHasDislikeReaction() {
        return bool(R.bool.tenant_has_dislike_reaction);
    }

    /**
     * Resources.getBoolean throws NotFoundException if the id is not a boolean resource.
     */
    private static boolean bool(int id) {
        return resources().getBoolean(id);
    }

    /**
     * Every lookup goes through the application context, so callers never have to pass a Context.
     */
    private static Resources resources() {
        return App.getAppContext().getResources();
    }
}
