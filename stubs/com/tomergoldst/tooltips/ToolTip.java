// Stand-in for tomergoldst's tooltips (served 1.0.6 lacks Builder.setTextAppearance, which the app calls): a tip
// with its anchor, the root it is shown in, its text and look.
package com.tomergoldst.tooltips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ToolTip {

    final Context context;
    final View anchor;
    final ViewGroup root;
    final String message;
    final int position;
    final int align;
    final int gravity;
    final int backgroundColor;
    final int textAppearance;

    private ToolTip(Builder b) {
        context = b.context;
        anchor = b.anchor;
        root = b.root;
        message = b.message;
        position = b.position;
        align = b.align;
        gravity = b.gravity;
        backgroundColor = b.backgroundColor;
        textAppearance = b.textAppearance;
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final ViewGroup root;
        private final String message;
        private final int position;
        private int align;
        private int gravity;
        private int backgroundColor = 0xFF333333;
        private int textAppearance;

        public Builder(Context context, View anchor, ViewGroup root, String message, int position) {
            this.context = context;
            this.anchor = anchor;
            this.root = root;
            this.message = message;
            this.position = position;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextAppearance(int textAppearance) {
            this.textAppearance = textAppearance;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
