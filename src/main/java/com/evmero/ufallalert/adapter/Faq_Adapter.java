/*
 * Shows FAQ entries as an accordion list with question titles, where at most one answer is
 * expanded at a time. The selected index lives in the static currentPosition. Each bind first
 * collapses the row, then expands it only if its index matches. A tap toggles or moves the
 * selection and rebinds every row, so a previously opened answer closes on its own.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.Faq_Model;

import java.util.ArrayList;

public class Faq_Adapter extends RecyclerView.Adapter<Faq_Adapter.ViewHolder> {
    private ArrayList<Faq_Model> list = new ArrayList<>();
    /**
     * Static, so the expanded index is shared by every Faq_Adapter instance and outlives any one
     * of them; -1 means none is open.
     */
    private static int currentPosition = -1;
    private Context context;

    public Faq_Adapter(Context context, ArrayList<Faq_Model> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_row_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Faq_Model model = list.get(position);
        holder.title.setText(model.getQuestion());
        String desc = model.getAnswer();
        holder.desc.setText(desc);


        // Collapsed state and down arrow are restored on each bind, so a recycled holder does not
        // stay expanded.
        holder.desc.setVisibility(View.GONE);
        holder.recommendUsItemDownArrowIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.downarrow));


        // Only the selected question is expanded
        if (currentPosition == position) {
            // The expanded title is switched to multi-line so a long question wraps instead of
            // being cut.
            holder.title.setElegantTextHeight(true);
            holder.title.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            holder.title.setSingleLine(false);
            holder.desc.setVisibility(View.VISIBLE);
            holder.recommendUsItemDownArrowIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.up_arrow));

        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it and clears the selection; tapping any other row
                // selects it. For example, with row 0 open, tapping row 2 sets the index to 2, and
                // the rebind collapses 0 and expands 2.
                if (currentPosition == position) {
                    holder.desc.setVisibility(View.GONE);
                    holder.recommendUsItemDownArrowIV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.downarrow));
                    currentPosition = -1;
                } else currentPosition = position;
                // A full rebind is needed because a new selection changes two rows: the one that
                // closes and the one that opens.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        else return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, desc;
        ConstraintLayout cardView;
        public ImageView recommendUsItemDownArrowIV;


        public ViewHolder(View itemView) {
            super(itemView);

            desc = (TextView) itemView.findViewById(R.id.descfaq);
            title = (TextView) itemView.findViewById(R.id.questionsfaq);
            recommendUsItemDownArrowIV = itemView.findViewById(R.id.appLockDownArrowIV);
            cardView = itemView.findViewById(R.id.faq_questions_lyt);
        }


    }


}
