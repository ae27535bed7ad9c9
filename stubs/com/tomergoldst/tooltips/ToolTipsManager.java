// Stand-in for tomergoldst's tooltips (served 1.0.6 lacks Builder.setTextAppearance): shows a tip's text in its root,
// over its anchor, until dismissed.
package com.tomergoldst.tooltips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ToolTipsManager {

    private final Map<View, View> shown = new HashMap<>();

    public View show(ToolTip tip) {
        if (tip == null) {
            return null;
        }
        findAndDismiss(tip.anchor);
        TextView view = new TextView(tip.context);
        view.setText(tip.message);
        if (tip.textAppearance != 0) {
            view.setTextAppearance(tip.textAppearance);
        }
        view.setBackgroundColor(tip.backgroundColor);
        int pad = (int) (8 * tip.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        tip.root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Position, align and gravity are ignored here. The library places the tip by them,
        // whereas this always sets it above the anchor's left edge.
        view.setX(tip.anchor.getX());
        view.setY(Math.max(0, tip.anchor.getY() - tip.anchor.getHeight()));
        shown.put(tip.anchor, view);
        return view;
    }

    /** Removes the tip shown for this anchor; false if there was none. */
    public boolean findAndDismiss(View anchor) {
        View view = shown.remove(anchor);
        if (view == null) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }
}
