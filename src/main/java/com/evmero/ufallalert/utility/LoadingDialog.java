package com.evmero.ufallalert.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmero.ufallalert.R;

/**
 * Wraps a progress Dialog. show and dismiss can be called repeatedly and swallow exceptions.
 */
public class LoadingDialog {

    Context context;
    private final Dialog dialog;

    public LoadingDialog(Context context, boolean isCancelable, String title) {
        // create dialog
        dialog = new Dialog(context, R.style.AppTheme);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout
        dialog.setContentView(R.layout.layout_progress);
        // Transparent window background, so only the layout's own views are visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set cancelable
        dialog.setCancelable(isCancelable);
        // prevent when touch outside of dialog
        dialog.setCanceledOnTouchOutside(false);

        //set title here
        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        titleTextView.setText(title);

    }


    /**
     * This variant sets no title text and leaves the title view as the layout defines it.
     */
    public  LoadingDialog(Context context, boolean isCancelable, String title, String color){
        // create dialog
        dialog = new Dialog(context, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout
        dialog.setContentView(R.layout.layout_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set cancelable
        dialog.setCancelable(isCancelable);
        // prevent when touch outside of dialog
        dialog.setCanceledOnTouchOutside(false);

        // tint the progress bar in the given colour
        ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressbar);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours with the given one.
        progressBar.getProgressDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }

    public LoadingDialog(Context context, boolean isCancelable, String title, boolean isVisible) {
        // create dialog
        dialog = new Dialog(context, R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set layout
        dialog.setContentView(R.layout.layout_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set cancelable
        dialog.setCancelable(isCancelable);
        // prevent when touch outside of dialog
        dialog.setCanceledOnTouchOutside(false);

        //set title here
        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        titleTextView.setText(title);
        // Forces the title visible whatever visibility the layout gives it.
        titleTextView.setVisibility(View.VISIBLE);
    }


    // show dialog
    public void show() {
        // Showing after the host window is gone throws, and the catch keeps that from reaching the
        // caller.
        try {
            // Skips a second show while the dialog is already visible.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // dismiss dialog
    public void dismiss() {
        try {
            // Dismiss is skipped when the dialog is not showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
