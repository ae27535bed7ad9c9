package com.zalralor.app_104895;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The host activity of this version of the app. It holds only the argument key that its fragments
 * read (SongRequestFragment).
 */
public class MainActivity extends AppCompatActivity {
    /** Bundle key of the String[] that a menu item hands to its fragment. */
    public static final String FRAGMENT_DATA = "transaction_data";
}
