/*
 * Lists inactivity-tracker time windows, each with its from and to times, AM/PM labels and a
 * subject. Normal mode shows an on/off switch per row, and edit mode shows an arrow that opens
 * AddInactivityTrackerActivity. Toggling the switch writes a copy of the row with status "1" or
 * "0" through dbHelper.updateRecord. deleteRecord only removes the stored record; the visible list
 * changes through removeItem and restoreItem.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Inactivity_Model;
import com.evmero.ufallalert.ui.AddInactivityTrackerActivity;

import java.util.List;

public class Inactivity_Tracker_Adapter extends RecyclerView.Adapter<Inactivity_Tracker_Adapter.MyViewHolder> {
    Context context;
    private List<Inactivity_Model> templist;
    dbHelper db;
    String isEdit;

    public Inactivity_Tracker_Adapter(Context context, List<Inactivity_Model> list,String isEdit) {
        this.context = context;
        this.templist = list;
        // Each adapter opens its own dbHelper, which both the switch writes and deleteRecord use.
        db = new dbHelper(context);
        this.isEdit =isEdit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inactivity_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Inactivity_Model model = templist.get(position);
        holder.fromtime.setText(model.getFromtime());
        holder.totime.setText(model.getTotime());
        holder.subject.setText(model.getSubject());
        holder.fromformat.setText(model.getFromformat());
        holder.toformat.setText(model.getToformat());

        // Edit mode and normal mode each show one control and hide the other: the arrow in edit
        // mode, the switch in normal mode. isEdit must not be null.
        if (isEdit.equalsIgnoreCase("editactivity")) {
            holder.onOffSwitch.setVisibility(View.INVISIBLE);
            holder.arrowmark.setVisibility(View.VISIBLE);
        } else {
            holder.onOffSwitch.setVisibility(View.VISIBLE);
            holder.arrowmark.setVisibility(View.INVISIBLE);
        }

        // Status is stored as the string "1" or "0", and anything but "1" shows as off.
        // getSwitchStatus must be non-null. The listener of the row this holder showed before is
        // removed first, so setting the state writes nothing.
        holder.onOffSwitch.setOnCheckedChangeListener(null);
        if (model.getSwitchStatus().equalsIgnoreCase("1")) {
            holder.onOffSwitch.setChecked(true);
        } else {
            holder.onOffSwitch.setChecked(false);
        }
        holder.arrowmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddInactivityTrackerActivity.class);

                intent.putExtra("inactivitydata", model);
                // NEW_TASK lets startActivity work even when the context passed in is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });


        holder.onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                // A new model is filled instead of changing the list entry, so the in-memory row
                // keeps its old switch status until it is reloaded.
                Inactivity_Model inActmodel = new Inactivity_Model();

                // The row is read by the bind-time position at the moment of the click. That is
                // why removeItem and restoreItem rebind the rows that follow.
                inActmodel.setFromtime(templist.get(position).getFromtime());
                inActmodel.setTotime(templist.get(position).getTotime());
                inActmodel.setFromformat(templist.get(position).getFromformat());
                inActmodel.setToformat(templist.get(position).getToformat());
                inActmodel.setSubject(templist.get(position).getSubject());
                // The id is copied along with the displayed fields, so the stored record being
                // updated can be identified.
                inActmodel.setId(templist.get(position).getId());
                if (isChecked) {
                    inActmodel.setSwitchStatus("1");
                } else {
                    inActmodel.setSwitchStatus("0");
                }

                // Each toggle writes straight to the database; no server call is made here.
                db.updateRecord(inActmodel);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return templist.size();
    }

    public List<Inactivity_Model> getData() {
        return templist;
    }

    public void removeItem(int position) {
        templist.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one, so their switch listeners capture their new
        // positions.
        notifyItemRangeChanged(position, templist.size());
    }

    public void restoreItem(Inactivity_Model item, int position) {
        templist.add(position, item);
        // notify item added by position, and rebind the rows that follow to their new positions
        notifyItemInserted(position);
        notifyItemRangeChanged(position, templist.size());
    }
    public void editViewRefresh(String data) {
        this.isEdit = data;

        // A full rebind is needed because the mode changes which control every row shows.
        notifyDataSetChanged();
    }


    public void deleteRecord(Inactivity_Model model){
        // Only the stored record is deleted; the adapter's list and display are left as they are.
        db.deleteInactiveRecord(model);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fromtime,  totime, subject, fromformat, toformat, edit, delete;
        public SwitchCompat onOffSwitch;
        ImageView arrowmark;

        public MyViewHolder(View view) {
            super(view);

            fromtime = (TextView) view.findViewById(R.id.timings_hours);
            fromformat = (TextView) view.findViewById(R.id.timings_am_pm);

            totime = (TextView) view.findViewById(R.id.timings_hours_to);
            toformat = (TextView) view.findViewById(R.id.timings_am_pm_to);

            subject = view.findViewById(R.id.tvsubject);

            edit = view.findViewById(R.id.tvedit);
            delete = view.findViewById(R.id.tvdelete);
            onOffSwitch = view.findViewById(R.id.switch_inactivity_tracker);
            arrowmark = view.findViewById(R.id.arrow_inactivity_tracker);
        }

    }

}
