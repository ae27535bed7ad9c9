/*
 * Declares only the callback through which menu configuration loading reports success or failure
 * to its caller.
 */
package com.zalralor.app_104895;

/**
 * Loads the menu configuration of this version of the app. Only its callback is here, used by
 * Config.configureMenu.
 */
public class ConfigParser {

    public interface CallBack {
        /** Called once the configuration was loaded (true) or could not be (false). */
        void configLoaded(boolean success);
    }
}
