/*
 * Stand-in for the SimpleTooltip library (io.github.douglasjunior.androidSimpleTooltip), which no
 * registry here serves. Only what the app calls: a Builder that takes the anchor, the text, the
 * side and the largest width, and show(), which puts the text in a popup beside its anchor.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final PopupWindow popupWindow;
    private final View anchorView;
    private final int gravity;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.DKGRAY);
        int padding = (int) (8 * builder.context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        if (builder.maxWidth > 0) {
            textView.setMaxWidth(builder.maxWidth);
        }
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /** Shows the text beside the anchor: after it for END, else below it. */
    public void show() {
        // Only END is placed apart here; TOP, START and every other side also open below the
        // anchor, and no arrow is drawn, whereas the library places the tooltip on each side and
        // points an arrow at the anchor.
        if (gravity == Gravity.END) {
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth(), -anchorView.getHeight());
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private int maxWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The largest width, a dimension resource. */
        public Builder maxWidth(int dimenRes) {
            this.maxWidth = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /**
         * Unlike the library, whose build() throws IllegalArgumentException when no anchor view
         * was set, this stub builds without checking.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
