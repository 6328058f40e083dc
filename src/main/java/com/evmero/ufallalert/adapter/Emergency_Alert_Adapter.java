/*
 * Lists emergency contacts, showing each one's name, e-mail and full phone number. In edit mode an
 * arrow on each row opens AddEmergencyAlertAct for that contact. Deleting works on the shared
 * AppData.list, not on this adapter's own list. It then uploads every remaining contact in one
 * Retrofit call; if nothing remains, it sends a device-only entry. removeItem and restoreItem
 * update the adapter's list and animate the change, while deleteRecord handles the shared data and
 * server sync separately.
 */
package com.evmero.ufallalert.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Emergency_Alert_Response;
import com.evmero.ufallalert.model.Emergency_Alert_Response_Post;
import com.evmero.ufallalert.model.Emergency_Alert_post_data;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.ui.AddEmergencyAlertAct;
import com.evmero.ufallalert.utility.AppData;
import com.evmero.ufallalert.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Emergency_Alert_Adapter extends RecyclerView.Adapter<Emergency_Alert_Adapter.MyViewHolder> {
    Context context;
    ArrayList<Emergency_Alert_Response.Emergency_Contacts> list;
    /**
     * Mode string; only "editactivity", in any case, shows the edit arrow. It must not be null,
     * since each bind calls equalsIgnoreCase on it.
     */
    String isEdit;
    dbHelper db;

    public Emergency_Alert_Adapter(Context context, ArrayList<Emergency_Alert_Response.Emergency_Contacts> list,String isEdit) {
        this.context = context;
        this.list = list;
        this.isEdit=isEdit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emergency_alert_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Emergency_Alert_Response.Emergency_Contacts model = list.get(position);

       
        // The name is re-cased for display only; the model keeps its original text.
        holder.name.setText(capitalizeString(model.name));

        holder.email.setText(model.email);

        // Country code and number are joined with no separator, so "+1" and "5550100" show as
        // "+15550100".
        holder.mobileNumber.setText(model.countryCode+model.mobileNo);
        if (isEdit.equalsIgnoreCase("editactivity")) {
            holder.arrowmark.setVisibility(View.VISIBLE);

        } else {
            holder.arrowmark.setVisibility(View.INVISIBLE);


        }

        holder.arrowmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, AddEmergencyAlertAct.class);
                // The whole bound contact object is handed to the edit screen under the key
                // "emergencyalertdata".
                intent.putExtra("emergencyalertdata",model);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, unlike the other adapters here.
        return list.size();
    }

    public List<Emergency_Alert_Response.Emergency_Contacts> getData() {
        return list;
    }

    public void removeItem(int position) {
        list.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, so each row that shifted up is bound
        // again at its new index.
        notifyItemRangeChanged(position, list.size());
    }

    public void restoreItem(Emergency_Alert_Response.Emergency_Contacts item, int position) {
        // Only the inserted row is announced; the contact listeners capture their model rather
        // than the position, so later rows need no rebind here.
        list.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    public void editViewRefresh(String data) {
        this.isEdit = data;

        // A full rebind is needed because the mode changes every row's arrow visibility.
        notifyDataSetChanged();
    }


    /**
     * Removes entries whose family_alert_unique_id matches, ignoring case, from the shared
     * AppData.list. It leaves this adapter's list untouched, so callers pair it with removeItem.
     */
    public void deleteRecord(Emergency_Alert_Response.Emergency_Contacts model){
        for(int size=0;size<AppData.list.size();size++){
            if(AppData.list.get(size).family_alert_unique_id.equalsIgnoreCase(model.family_alert_unique_id)){
                AppData.list.remove(size);
            }
        }

        // The local removal stays in place even when there is no network; only the upload is
        // skipped, and a toast reports it.
        if (Utility.isNetworkAvailable(context)) {
            sendFamilyAlertDataToServer();

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();

        }

    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, email, mobileNumber;
        ImageView arrowmark;



        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.tvnamedata);
            email = view.findViewById(R.id.tvemaildata);
            mobileNumber = view.findViewById(R.id.tvmobilenumberdata);

            arrowmark=view.findViewById(R.id.ivemergency);


}

    }


    private void sendFamilyAlertDataToServer() {
        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final ArrayList<Emergency_Alert_post_data> feedsPosts = new ArrayList<>();


        if (AppData.list.size() > 0) {
            for (int i = 0; i < AppData.list.size(); i++) {
                Emergency_Alert_post_data data = new Emergency_Alert_post_data();
                data.setEmail(AppData.list.get(i).email);
                data.setMobileNo(AppData.list.get(i).mobileNo);
                // Each entry carries this device's IMEI and the device type "Mobile" along with
                // the contact's own fields.
                data.setImei(Utility.getImeiNo(context));
                data.setName(AppData.list.get(i).name);
                data.setCountryCode(AppData.list.get(i).countryCode);
                data.setDeviceType("Mobile");

                feedsPosts.add(data);
            }
        } else {
            // No contacts left: send only the device entry
            Emergency_Alert_post_data data = new Emergency_Alert_post_data();
            data.setImei(Utility.getImeiNo(context));
            data.setDeviceType("Mobile");

            feedsPosts.add(data);
        }



        // The full remaining list goes in a single asynchronous request. The callbacks below run
        // after it completes, on the main thread as Retrofit does on Android.
        Call<Emergency_Alert_Response_Post> call = apiInterface.saveFamilyAlertData(feedsPosts);
        call.enqueue(new Callback<Emergency_Alert_Response_Post>() {


            @Override
            public void onResponse(Call<Emergency_Alert_Response_Post> call, Response< Emergency_Alert_Response_Post> response) {
                try {
                    // Only a 503 status shows the server's message; a 200 needs no action. A
                    // missing body throws and is caught below as a generic server error.
                    if (response.body().statusCode == 200) {
                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();


                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Emergency_Alert_Response_Post> call, Throwable t) {
                // Closes any progress dialog shown elsewhere, then reports the failure.
                Utility.dismissProgressbarDialog();
                Toast.makeText(context, context.getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the first character is uppercased and the rest lowercased, so "mARY ANN" becomes "Mary
     * ann".
     */
    public static String capitalizeString(String str) {
        String retStr = str;
        try { // A null or empty string throws here; it is then returned unchanged
            retStr = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        } catch (Exception e) {
        }
        return retStr;
    }

}
