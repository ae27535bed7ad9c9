// Stand-in for Flipboard's MediaPickerSheetView (com.flipboard:bottomsheet-commons, served by no registry here): a sheet
// with a photo-camera and a video-camera tile.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaPickerSheetView extends LinearLayout {

    /** Loads the image at the uri into the view (thumbnails of the sheet). */
    public interface ImageProvider {
        void onProvideImage(ImageView imageView, Uri imageUri, int size);
    }

    private MediaPickerSheetView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    public static class Builder {
        private final Context context;
        private OnClickListener photoListener;
        private OnClickListener videoListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The provider is ignored here, and the sheet shows only the camera tiles. The library's
         * sheet also lists recent photos and videos from the device, with thumbnails loaded
         * through the provider.
         */
        public Builder setImageProvider(ImageProvider imageProvider) {
            return this;
        }

        public Builder setPhotoCameraOnClickListener(OnClickListener listener) {
            photoListener = listener;
            return this;
        }

        public Builder setVideoCameraOnClickListener(OnClickListener listener) {
            videoListener = listener;
            return this;
        }

        public MediaPickerSheetView create() {
            MediaPickerSheetView sheet = new MediaPickerSheetView(context);
            sheet.addTile("Photo", photoListener);
            sheet.addTile("Video", videoListener);
            return sheet;
        }
    }

    private void addTile(String label, OnClickListener listener) {
        if (listener == null) {
            return;
        }
        TextView tile = new TextView(getContext());
        tile.setText(label);
        tile.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        tile.setPadding(pad, pad, pad, pad);
        tile.setOnClickListener(listener);
        addView(tile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
