/*
 * Takes the title and a local file path from the intent and plays the file full-screen in a
 * VideoView with the standard controls.
 */
package za.co.immedia.alchemy.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays a downloaded video from its (decrypted) local file, under its title. */
public class VideoPlayerActivityV2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("za.co.immedia.alchemy.extra.TITLE"));
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra("za.co.immedia.alchemy.extra.FILE_PATH");
        // Without a path there is nothing to play, so the screen closes at once, with its title
        // already set.
        if (path == null) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new java.io.File(path)));
        videoView.start();
    }
}
