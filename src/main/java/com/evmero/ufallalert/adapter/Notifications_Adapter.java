/*
 * Binds Notifications_Model rows to the notification_list_row layout and lets a caller take a row
 * out, put it back at a position, and delete its database record. The adapter and its caller share
 * one list, so removeItem, restoreItem and edits through getData all change the rows the view
 * shows. Deleting a record goes through the dbHelper built in the constructor and is kept apart
 * from the list edits.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Notifications_Model;

import java.util.List;

/**
 * Lists the stored push notifications: title, text and when each arrived.
 */
public class Notifications_Adapter extends RecyclerView.Adapter<Notifications_Adapter.MyViewHolder> {
    Context context;
    private List<Notifications_Model> list;
    dbHelper db;

    public Notifications_Adapter(Context context, List<Notifications_Model> list) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so the caller and the adapter see the same
        // rows.
        this.list = list;
        db = new dbHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Notifications_Model model = list.get(position);
        holder.title.setText(model.getTitle());
        holder.description.setText(model.getDescrptions());
        holder.time.setText(model.getTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live list, so changes through it affect what the adapter shows.
     */
    public List<Notifications_Model> getData() {
        return list;
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one each moved up by one index, so they are rebound from position
        // on; with 5 rows and position 2, the list now holds 4 and the count passed is 4.
        notifyItemRangeChanged(position, list.size());
    }

    public void restoreItem(Notifications_Model item, int position) {
        // position may equal list.size() to append; restoring at the index removeItem used puts
        // the row back where it was.
        list.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Deletes from the database only. The row is removed from the list separately by removeItem.
     */
    public void deleteRecord(Notifications_Model model) {
        db.deleteNotificastionRecord(model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description, time;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvnotificationtitle);
            description = view.findViewById(R.id.tvnotificationdesc);
            time = view.findViewById(R.id.tvnotificationtime);
        }
    }
}
