/*
 * Builds its views in code: a horizontal bar holding back, the title and share sits above a
 * description, all on a semi-transparent black background. Button taps reach the owner only
 * through the ImagePreviewListener, and share fires only after setImage has supplied a non-null
 * URL.
 */
package za.co.immedia.alchemy.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.co.immedia.alchemy.R;

/** What an image viewer shows over the image: back, the title and description, and share. */
public class CustomImageOverlayView extends LinearLayout {

    public interface ImagePreviewListener {
        void onClickShare(String imageUrl);

        void onClickBack();
    }

    private final TextView title;
    private final TextView description;
    private final Button share;
    private ImagePreviewListener listener;
    private String imageUrl;

    public CustomImageOverlayView(Context context) {
        this(context, null);
    }

    public CustomImageOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0x99000000);
        // Converts 12 dp to pixels, so a density of 2.0 gives 24 px of padding on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("←");
        back.setOnClickListener(v -> {
            // With no listener set the tap does nothing.
            if (listener != null) listener.onClickBack();
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        share = new Button(context);
        share.setText(R.string.image_viewer_share);
        share.setOnClickListener(v -> {
            // Both checks are needed: a missing listener or a URL not yet set makes the tap do
            // nothing.
            if (listener != null && imageUrl != null) listener.onClickShare(imageUrl);
        });
        bar.addView(back);
        // A width of 0 with weight 1 gives the title all width the two buttons leave, so the
        // buttons keep their natural size.
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(share);
        addView(bar);
        description = new TextView(context);
        description.setTextColor(Color.WHITE);
        addView(description);
    }

    public void setImagePreviewListener(ImagePreviewListener listener) {
        this.listener = listener;
    }

    public void setShareEnabled(boolean enabled) {
        // GONE frees the button's space, so the title widens to fill the bar.
        share.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Shows the image's title and description; share sends imageUrl. */
    public void setImage(String title, String description, String imageUrl) {
        this.title.setText(title);
        this.description.setText(description);
        // A null or empty description hides the line, so no blank row is left under the bar.
        this.description.setVisibility(description == null || description.isEmpty() ? GONE : VISIBLE);
        this.imageUrl = imageUrl;
    }
}
