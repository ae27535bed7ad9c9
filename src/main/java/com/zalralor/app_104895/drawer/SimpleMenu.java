package com.zalralor.app_104895.drawer;

/**
 * The drawer menu of this version of the app. Config.configureMenu takes it and leaves it as it
 * is, so no member is needed here.
 */
public class SimpleMenu {
}
