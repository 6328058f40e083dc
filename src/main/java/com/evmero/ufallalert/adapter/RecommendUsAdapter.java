/*
 * Shows RecommendusModel entries one recommend_us_row_item row each, reading the model's title and
 * description fields directly. The list passed in is kept, not copied, so later changes to it show
 * only after the caller notifies the adapter.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.RecommendusModel;

import java.util.ArrayList;

/**
 * Lists the apps the server recommends on the About screen: title and description.
 */
public class RecommendUsAdapter extends RecyclerView.Adapter<RecommendUsAdapter.ViewHolder> {
    private ArrayList<RecommendusModel> list;
    private Context context;

    public RecommendUsAdapter(Context context, ArrayList<RecommendusModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // applying the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_us_row_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the entry at position on every bind, so a recycled holder shows that position's
        // data.
        RecommendusModel model = list.get(position);
        holder.title.setText(model.title);
        holder.description.setText(model.description);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvrecommendtitle);
            description = itemView.findViewById(R.id.tvrecommenddesc);
        }
    }
}
