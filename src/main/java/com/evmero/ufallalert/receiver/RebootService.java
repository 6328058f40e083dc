/*
 * Restarts fall detection and refreshes device thresholds when its broadcast arrives. onReceive
 * starts FallService if the running-service check does not find it. It then asks the server for
 * thresholds keyed by the device name and rebroadcasts the first result as "getting_data" with the
 * extra "DeviceBasedData". Any exception thrown while starting is swallowed, and the threshold
 * request is then skipped.
 */
package com.evmero.ufallalert.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmero.ufallalert.model.Threshold_Response_Data_Model;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.utility.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RebootService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!isMyServiceRunning(FallService.class, context)) {
                // From Android O a background start must go through startForegroundService, and
                // the service then has to call startForeground within a short time.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, FallService.class));
                } else {
                    context.startService(new Intent(context, FallService.class));
                }
            }
            // Requested on every broadcast, whether or not the service had to be started.
            getDeviceBasedThresholdData(context);
        } catch (Exception ignored) {
        }
    }

    private void getDeviceBasedThresholdData(Context context) {

        ApiInterface apiInterface;
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Threshold_Response_Data_Model> call = apiInterface.getDeviceBasedThresholdData(Utility.getDeviceName());
        call.enqueue(new Callback<Threshold_Response_Data_Model>() {
            @Override
            public void onResponse(Call<Threshold_Response_Data_Model> call, Response<Threshold_Response_Data_Model> response) {

                try {
                    // An empty list or a missing body throws here and is ignored, so no broadcast
                    // is sent; only the first entry is ever forwarded.
                    Threshold_Response_Data_Model.Threshold_Data threshold_data = response.body().response.get(0);
                    Intent i1 = new Intent("getting_data");
                    i1.putExtra("DeviceBasedData", threshold_data);
                    context.sendBroadcast(i1);

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Threshold_Response_Data_Model> call, Throwable t) {
            }
        });
    }

    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name; from Android O getRunningServices reports only the caller's own
        // services, which is enough for this check.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
