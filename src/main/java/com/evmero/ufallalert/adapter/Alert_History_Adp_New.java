/*
 * Binds saved fall alerts into a scrolling list of rows, one row per Alert_Response, each showing
 * the alert time, the coordinates and who the alert went to. The row date comes from created_date
 * or, failing that, the stored sqdate string. Tapping the coordinates opens a Google Maps search
 * for that point. The share icon sends a plain-text summary through a chooser. When both e-mail
 * and mobile fields are filled, a small view opens a tooltip listing the recipients not already
 * shown in the row. Every row tap also logs an analytics event through FirebaseAnalyticsInstance
 * first.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.firebase.FirebaseAnalyticsInstance;
import com.evmero.ufallalert.model.Alert_History_Mdeol;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The list is held by reference, not copied, so the caller's later changes to it appear after the
 * next notify call.
 */
public class Alert_History_Adp_New extends RecyclerView.Adapter<Alert_History_Adp_New.ViewHolder> {
    ArrayList<Alert_History_Mdeol.Alert_Response> list;
    private static int currentPosition = -1;
    private Context context;

    public Alert_History_Adp_New(Context context, ArrayList<Alert_History_Mdeol.Alert_Response> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_history_list_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Alert_History_Mdeol.Alert_Response data = list.get(position);

        // Each bind ORs the underline flag into the existing paint flags, so the coordinates look
        // like a link without losing other flags.
        holder.location.setPaintFlags(holder.location.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Shows the coordinates as "latitude / longitude", using the values exactly as stored.
        holder.location.setText(data.latitude + " / " + data.longitude + "");

        // created_date takes priority over the stored sqdate string. When both are missing the
        // date view is cleared, so a recycled holder does not keep its earlier text.
        if (data.created_date != null) {
            // Dividing by 1000 here and multiplying again in getDate drops the milliseconds: 1234
            // becomes 1 second, then 1000 ms.
            Long duration = data.created_date / 1000;
            String dateee = getDate(duration);
            holder.date.setText(dateee);
        } else if (data.getSqdate() != null && !data.getSqdate().equalsIgnoreCase("")) {
            holder.date.setText(data.getSqdate());
        } else {
            holder.date.setText("");
        }


        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsInstance.getInstance().sendEvent(context,context.getResources().getString(R.string.alerthistory_name),context.getResources().getString(R.string.alerthistory_loc_btn_clicked));

                // The query parameter is "lat,lng" with no spaces, taken from the same bound row.
                String url = "https://www.google.com/maps/search/?api=1&query=" + data.latitude + "," + data.longitude;

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Limiting the intent to the Maps app package keeps the link from opening in a
                // browser or another map app.
                mapIntent.setPackage("com.google.android.apps.maps");

                context.startActivity(mapIntent);
            }
        });


        // The row counts as sent only when both e-mail and mobile number are non-empty; if either
        // is blank, it shows the not-sent text instead.
        if (data.getEmail() != null && !data.getEmail().equalsIgnoreCase("") &&
                data.getMobileNo() != null && !data.getMobileNo().equalsIgnoreCase("")) {

            String[] array = new String[0];
            if (data.email != null && !data.email.isEmpty()) {
                // Several recipients are stored as one comma-separated string; for "a,b" the row
                // shows only "a".
                array = data.email.split(",");
            }

            if (array.length > 0) {
                holder.sentText.setText(array[0]);
            }
            // The extra-recipients view is shown or hidden on every bind, so a recycled holder
            // never keeps the visibility of its earlier row.
            holder.extraPopup.setVisibility(View.VISIBLE);
        } else {
            holder.sentText.setText(context.getResources().getString(R.string.alertnotsent));
            holder.extraPopup.setVisibility(View.GONE);
        }

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalyticsInstance.getInstance().sendEvent(context,context.getResources().getString(R.string.alerthistory_name),context.getResources().getString(R.string.alerthistory_share_btn_clicked));
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The time is read from the row's date view, so it matches whichever date source
                // the bind chose. E-mail and mobile fields are inserted as their raw
                // comma-separated strings.
                final String sharedata = "Fall Detected : " + holder.date.getText().toString() + "\n" + "Location: https://www.google.com/maps/search/?api=1&query=" + data.latitude + "," + data.longitude + "\n" +
                        "Alert Sent to: " + data.getEmail() + " and " + data.getMobileNo();

                share.putExtra(Intent.EXTRA_TEXT, sharedata);
                // Wrapping the intent in a chooser lets the user pick the target app each time.
                context.startActivity(Intent.createChooser(share, "Share via"));

            }
        });

        holder.extraPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recipients are split again at click time from the same bound data object, not
                // from the row's text.
                String[] array = new String[0];
                if (data.email != null && !data.email.isEmpty()) {
                    array = data.email.split(",");
                }

                String[] array1 = new String[0];

                if (data.mobileNo != null && !data.mobileNo.isEmpty()) {
                    array1 = data.mobileNo.split(",");
                }


                // The first e-mail is already shown in the row; list the rest and all numbers
                String text = "";
                // For email "a,b,c" and mobileNo "1,2", the tooltip text is "b\nc\n1\n2\n", each
                // entry on its own line.
                if (array.length > 1) {
                    for (int i = 1; i < array.length; i++) {
                        text += array[i] + "\n";
                    }
                }
                if (array1.length > 0) {
                    for (int j = 0; j < array1.length; j++) {
                        text += array1[j] + "\n";
                    }
                }

                // The tooltip is anchored to the tapped view, opens toward its end side, and takes
                // its maximum width from a dimension resource.
                SimpleTooltip builder = new SimpleTooltip.Builder(context)
                        .anchorView(v)
                        .text(text)

                        .gravity(Gravity.END)
                        .maxWidth(R.dimen.hundred_fifty)
                        .build();
                builder.show();


            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (list != null)
            return list.size();
        else return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView date, location, sentText;
        public ImageView share;
        public TextView extraPopup;


        public ViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.tvdaterow);
            location = (TextView) itemView.findViewById(R.id.tvlocationtxt);

            share = (ImageView) itemView.findViewById(R.id.ivshare);
            extraPopup = (TextView) itemView.findViewById(R.id.tvsentextra);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The share icon is drawn through a software layer whose paint casts an opaque red
            // shadow, blur radius 5, offset 5 pixels down.
            share.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            paint.setShadowLayer(5, 0, 5, Color.argb(255, 255, 0, 0));
            share.setLayerPaint(paint);

            sentText = (TextView) itemView.findViewById(R.id.tvsenttext);


        }
    }


    /**
     * Takes seconds, not milliseconds, and formats them in the device's default time zone.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time * 1000);
        // The pattern gives a 12-hour clock with an AM/PM marker, for example "03-07-2021 02:05
        // PM".
        String date = DateFormat.format("MM-dd-yyyy hh:mm aa", cal).toString();
        return date;
    }

    private void displayPopupWindow(View anchorView) {
        PopupWindow popup = new PopupWindow(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_content, null);
        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Show anchored to button
        popup.showAsDropDown(anchorView);
    }
}
