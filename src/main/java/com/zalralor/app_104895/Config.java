package com.zalralor.app_104895;

import com.zalralor.app_104895.drawer.SimpleMenu;

public class Config {

    /* RSS List display mode (only applies for the main list and listview-type modules) */
    public static final int RSS_ROW_MODE = 1;

    /* WORDPRESS List display mode */
    public static final int WP_ROW_MODE = RSS_ROW_MODE;

    /* WORDPRESS List show chips/badges */
    public static final boolean WP_CHIPS = true;

    /* Show attachments button on the top */
    public static final boolean WP_ATTACHMENTS_BUTTON = false;

    /* VIDEOS List display mode */
    public static final int VIDEOS_ROW_MODE = RSS_ROW_MODE;

    /* WOOCOMMERCE List display mode and currency sign */
    public static final int WC_ROW_MODE = RSS_ROW_MODE;
    public static final String WC_CURRENCY = "$";
    public static final boolean WC_CHIPS = true;

    /* RSS list open url mode - accepts true/false */
    public static final boolean OPEN_INLINE_EXTERNAL = false;

    /* Mode to always open up external */
    public static final boolean OPEN_EXPLICIT_EXTERNAL = true;

    /* RSS/WP/Song list has links for ITUNES/GooglePlay */
    public static final boolean ITUNES_COVER = false;

    /* Song titles list opens download page of the song code */
    public static final boolean SONG_TITLE_CODES_ENABLED = false;

    public static final boolean EDITABLE_VIEWMODE = true;

    /* Use the hardcoded config */
    public static boolean USE_HARDCODED_CONFIG = false;

    /* Firebase Analytics Config */
    public static boolean FIREBASE_ANALYTICS = false;

    /* Visualizer Config */
    public static boolean VISUALIZER_ENABLED = false;

    /* Change background image of Drawer */
    public static int BACKGROUND_IMAGE_ID = R.drawable.drawer_header;

    /* Notifications Config */
    public static final String NOTIFICATION_BASEURL = "";
    public static final boolean ONESIGNAL_PUSH = false;

    /* Use Tablet layout */
    public static final boolean TABLET_LAYOUT = true;

    /* URLs in this list are opened outside the WebView */
    public static final String[] OPEN_OUTSIDE_WEBVIEW = {"market://", "play.google.com", "plus.google.com",
            "mailto:", "tel:", "vid:", "geo:", "whatsapp:", "sms:", "intent://"};

    /* Open ALL URLS outside WebView except ones in below list. */
    public static final String[] OPEN_ALL_OUTSIDE_EXCEPT = new String[]{};

    /** Social Network **/
    public static final boolean SHARE_ENABLED = true;

    /* Ads Config */
    public static final boolean ADMOB = true;
    public static final int INTERSTITIAL_INTERVAL = 2;
    public static final boolean ADMOB_YOUTUBE = false;

    /* Setting Font Size Config */
    public static final boolean SETTING_FONT_SIZE = false;

    /* WebView Geolocation Config */
    public static final boolean WEBVIEW_GEOLOCATION = false;

    /* iPhone View page Config */
    public static final boolean IPHONE_VIEW = true;

    public static final boolean AVOID_SEPERATE_ATTACHMENT_REQUESTS = true;
    public static final boolean DJ_NAME_ENABLED = false;

    /* Disable Favorites on everything */
    public static final boolean DISABLE_FAVORITES = false;

    /* Bottom tabs config */
    public static boolean BOTTOM_TABS = false;

    /* Config to force light toolbar */
    public static boolean LIGHT_TOOLBAR_THEME = false;

    /* Config should open drawer on start */
    public static final boolean DRAWER_OPEN_START = false;

    /* Toolbar should hide on scroll */
    public static final boolean HIDING_TOOLBAR = true;

    public static final boolean PAGE_NARROWED_CENTER = false;

    /* Toolbar should always get hidden at init */
    public static final boolean HIDE_TOOLBAR = false;

    /* Drawer should always get hidden at init */
    public static final boolean HIDE_DRAWER = false;

    /* Forcing to hide home and back buttons */
    public static final boolean FORCE_HIDE_NAVIGATION = false;

    public static final String CONFIG_URL = "";

    /**
     * Leaves menu untouched and reports configLoaded(false) straight away, on the caller's
     * thread.
     */
    public static void configureMenu(final SimpleMenu menu, ConfigParser.CallBack callback) {
        callback.configLoaded(false);
    }
}
