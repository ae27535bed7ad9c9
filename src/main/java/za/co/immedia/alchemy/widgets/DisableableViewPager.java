/*
 * Swiping between pages is on by default; setPagingEnabled(false) makes both touch handlers answer
 * false without consulting ViewPager, so the pager neither intercepts gestures meant for its pages
 * nor scrolls. setCurrentItem is not overridden and still changes page.
 */
package za.co.immedia.alchemy.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A view pager whose swiping can be turned off (while a voice note is recorded on one of its pages). */
public class DisableableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because && short-circuits, ViewPager's own drag tracking is skipped entirely while
        // paging is off, and every gesture stays with the child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Answering false here means the pager never consumes a touch while disabled.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
