/*
 * Binds each entry of a payment history response to a list row that expands when tapped. The
 * constructor keeps the response's data list, which sets the row count; onCreateViewHolder
 * inflates the row layout into a GridViewHolder, and onBindViewHolder fills its text and wires the
 * tap toggle. Expanded rows are tracked by position in mItems, a list shared by every holder, so
 * the open state survives view recycling and is reapplied at each bind.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.model.PaymentHistoryResponseModel;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.GridViewHolder> {

    /**
     * Positions of expanded rows, stored as decimal strings; tapping row 3 adds "3", and tapping
     * it again removes it.
     */
    private ArrayList<String> mItems = new ArrayList<String>();
    List<PaymentHistoryResponseModel.Data> data;
    private Context mContext;
    PaymentHistoryResponseModel paymentHistoryResponsemodel;
    private LayoutInflater mLayoutInflater;

    // Takes the payment history response and shows its data entries.
    public PaymentHistoryAdapter(Context context, PaymentHistoryResponseModel paymentHistoryResponsemodel) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paymentHistoryResponsemodel = paymentHistoryResponsemodel;
        data = paymentHistoryResponsemodel.getData();
    }

    @Override
    public int getItemCount() {
        // The count comes from the list taken in the constructor, so getData() must return a
        // non-null list or this throws a NullPointerException.
        return data.size();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the layout's own size parameters are applied.
        View itemView = mLayoutInflater.inflate(R.layout.payment_history_list_item, parent, false);
        GridViewHolder dataObjectHolder = new GridViewHolder(itemView);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder viewHolder, final int position) {

        // The date field and the time-and-date field both get the same formatted creation date.
        viewHolder.paymentDate.setText(Utility.getDateMonth24format(data.get(position).getCreatedDate()));
        viewHolder.timeanddate.setText(Utility.getDateMonth24format(data.get(position).getCreatedDate()));
        viewHolder.paymentInvoiceNumber.setText(data.get(position).getOrderId());
        // The amount is shown with a "$" prefix, so an amount of 9.99 shows as "$9.99".
        viewHolder.costOfPlan.setText("$" + data.get(position).getPlanAmount());
        viewHolder.userName.setText(data.get(position).getEmailId());
        // A recycled holder shows this row's own state: present in the set means expanded.
        viewHolder.detailsLyt.setVisibility(mItems.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);

        viewHolder.paymentHistoryLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggle step: the position is removed if already expanded, else added; the check
                // below then sets visibility from the updated state, which matches what the next
                // bind of this row will show.
                if (mItems.contains(String.valueOf(position))) {
                    mItems.remove(String.valueOf(position));
                } else {
                    mItems.add(String.valueOf(position));
                }

                if (mItems.contains(String.valueOf(position))) {
                    viewHolder.detailsLyt.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.detailsLyt.setVisibility(View.GONE);
                }

            }
        });
    }

    // A ViewHolder that holds the views of a single payment history entry
    protected class GridViewHolder extends RecyclerView.ViewHolder {

         ConstraintLayout paymentHistoryLyt, detailsLyt;
         TextView userName, paymentDate, paymentInvoiceNumber, costOfPlan, timeanddate;
         ImageView downloadImage;
         TextView tvKidSecurePlans;

        public GridViewHolder(final View itemView) {
            super(itemView);

            // The timeanddate field is bound to the view with id textTimeDate.
            paymentHistoryLyt = itemView.findViewById(R.id.paymentHistoryLyt);
            detailsLyt = itemView.findViewById(R.id.detailsLyt);
            userName = itemView.findViewById(R.id.userName);
            paymentDate = itemView.findViewById(R.id.paymentDate);
            paymentInvoiceNumber = itemView.findViewById(R.id.paymentInvoiceNumber);
            timeanddate = itemView.findViewById(R.id.textTimeDate);
            costOfPlan = itemView.findViewById(R.id.costOfPlan);

        }
    }
}
