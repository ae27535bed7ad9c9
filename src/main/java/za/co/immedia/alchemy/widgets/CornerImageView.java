/*
 * Rounds an image view's corners by clipping it to a rounded-rectangle outline that
 * setCornerRadius installs; before that call the view draws as a plain image view.
 */
package za.co.immedia.alchemy.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose corners are rounded by a radius in pixels (0: square). */
public class CornerImageView extends AppCompatImageView {

    private int cornerRadius;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        // A radius of 0 or less turns clipping off, so the outline has no visible effect.
        setClipToOutline(radius > 0);
        // The provider reads the field and the view's size each time the outline is built, so a
        // 200 by 100 view with radius 16 clips to a 200 by 100 rectangle with 16-pixel corners.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        // Makes the view ask the new provider for its outline now.
        invalidateOutline();
    }
}
