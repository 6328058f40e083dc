/*
 * Gathers the phone's OS and hardware details, posts them to the server and then fetches threshold
 * data for this device. The constructor fills the shared deviceOSDetailsModel through
 * getDeviceOSDetails, which reads Build fields, /proc/cpuinfo and system properties. The fcm id
 * and device type are added to that same object before sendDeviceDetailstoserver posts it. A 200
 * reply records "devicedetails" in the session and chains getDeviceBasedThresholdData, whose first
 * result is broadcast with action "getting_data"; both requests run asynchronously through
 * Retrofit and show a server-error toast on failure.
 */
package com.evmero.ufallalert.deviceanalytics;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.ufallalert.BuildConfig;
import com.evmero.ufallalert.R;
import com.evmero.ufallalert.firebase.MyFirebaseMessagingService;
import com.evmero.ufallalert.model.DeviceOSDetailsModel;
import com.evmero.ufallalert.model.Device_Standard_Data;
import com.evmero.ufallalert.model.Threshold_Response_Data_Model;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.retrofit.ApiInterface;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AWSStatusCheck {

    private JSONObject jsonObj;
    /**
     * Static, so it is shared by all instances and overwritten by each serial lookup.
     */
    static String serialNumber;
    Context ctx;
    /**
     * The single request body that getDeviceOSDetails, getInfo and getDeviceSerialNumber write
     * into and the POST sends; getDeviceOSDetails returns this same instance.
     */
    DeviceOSDetailsModel deviceOSDetailsModel = new DeviceOSDetailsModel();
    SessionManager sessionManager;

    public AWSStatusCheck(Context context) {
        this.ctx = context;

        sessionManager = SessionManager.getInstance(ctx);
        DeviceOSDetailsModel deviceDetails = getDeviceOSDetails();
        // deviceDetails is the field itself, so these setters change the body that
        // sendDeviceDetailstoserver sends.
        deviceDetails.setFcm_id(MyFirebaseMessagingService.getToken_2(ctx));
        deviceDetails.setDeviceType("Mobile");
        // The request goes out only with a network connection; otherwise a short no-network toast
        // is shown and nothing is sent.
        if (Utility.isNetworkAvailable(ctx) && deviceDetails != null) {
            sendDeviceDetailstoserver();
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
        }

    }

    private void sendDeviceDetailstoserver() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Device_Standard_Data> generalResponseModelCall = apiInterface.sendDeviceDetails(deviceOSDetailsModel);
        generalResponseModelCall.enqueue(new Callback<Device_Standard_Data>() {
            @Override
            public void onResponse(Call<Device_Standard_Data> call, Response<Device_Standard_Data> response) {
                try {
                    // Only a non-null body with statusCode 200 counts as success; 503 shows the
                    // server's own message, other codes do nothing, and any exception in this
                    // handler is caught and dropped.
                    if (response.body() != null && response.body().statusCode == 200) {

                        sessionManager.setBooleanData("devicedetails", true);
                        // The threshold fetch is chained here, so it only runs after the details
                        // were accepted.
                        getDeviceBasedThresholdData();
                    } else if (response.body().statusCode == 503) {
                        Toast.makeText(ctx, response.body().message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Device_Standard_Data> call, Throwable t) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void getDeviceBasedThresholdData() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The query key is Utility.getDeviceName(), not this class's getDeviceName.
        Call<Threshold_Response_Data_Model> generalResponseModelCall = apiInterface.getDeviceBasedThresholdData(Utility.getDeviceName());

        generalResponseModelCall.enqueue(new Callback<Threshold_Response_Data_Model>() {
            @Override
            public void onResponse(Call<Threshold_Response_Data_Model> call, Response<Threshold_Response_Data_Model> response) {
                try {
                    // Only the first entry is used; a null body or an empty list throws, the catch
                    // drops it, and no broadcast goes out.
                    Threshold_Response_Data_Model.Threshold_Data deviceBasedData = response.body().response.get(0);
                    Intent intent = new Intent("getting_data");
                    intent.putExtra("DeviceBasedData", deviceBasedData);
                    // Sent as a global broadcast on ctx, unlike sendBroadcastData, which uses
                    // LocalBroadcastManager with action "com.evmero.ufallalert"; a receiver must
                    // register on the matching channel and action.
                    ctx.sendBroadcast(intent);

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<Threshold_Response_Data_Model> call, Throwable t) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.servererrormsg), Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void sendBroadcastData(Threshold_Response_Data_Model.Threshold_Data deviceBasedData) {
        Intent intent = new Intent("com.evmero.ufallalert");
        intent.putExtra("DeviceBasedData", deviceBasedData);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }


    public DeviceOSDetailsModel getDeviceOSDetails() {

        // Joins the Android release and the app's version name in the form
        // "<release>-<versionName>".
        deviceOSDetailsModel.setOs_version(Build.VERSION.RELEASE + "-" + BuildConfig.VERSION_NAME);
        deviceOSDetailsModel.setKernel_version(System.getProperty("os.version"));
        deviceOSDetailsModel.setDevice_name(getDeviceName());
        // The computed name is also stored in the session under the key "devicename".
        sessionManager.setStringData("devicename",  getDeviceName());
        deviceOSDetailsModel.setImei(Utility.getImeiNo(ctx));

        // "Hardware" selects the cpu_model branch in getInfo; neither call returns a value, both
        // only write into the model.
        getInfo("Hardware");
        getDeviceSerialNumber();

        return deviceOSDetailsModel;
    }


    private void getDeviceSerialNumber() {
        try {
            // SystemProperties is reached by reflection; get(key, default) returns the default
            // "Error" when the key is unset, which is how the fallback key is triggered. If both
            // keys are unset the serial is sent as "Error"; if reflection fails, the stack trace
            // is printed and serial_number stays unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialNumber = (String) (get.invoke(c, "sys.serialnumber", "Error"));
            if (serialNumber.equals("Error")) {
                serialNumber = (String) (get.invoke(c, "ril.serialnumber", "Error"));
            }
            deviceOSDetailsModel.setSerial_number(serialNumber);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void getInfo(String cpuInfo) {
        BufferedReader br = null;
        File file = new File("/proc/cpuinfo");
        // Without /proc/cpuinfo the cpu fields stay unset.
        if (!file.exists()) {
            return;
        }
        try {
            br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
            String line;

            while ((line = br.readLine()) != null) {
                // Each matching line overwrites the field, so the last line containing the key
                // wins; the test is a case-sensitive substring match.
                if (cpuInfo.equalsIgnoreCase("Hardware")) {
                    if (line.contains(cpuInfo)) {
                        deviceOSDetailsModel.setCpu_model(line);
                    }
                } else {
                    if (line.contains(cpuInfo)) {
                        deviceOSDetailsModel.setCpu_make(line);
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Always close the stream, even if exceptions were thrown
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private static final String FILENAME_PROC_VERSION = "/proc/version";

    /**
     * Reads the first line of /proc/version and returns the text after the build number, or null
     * when the read fails or the line does not match. For "Linux version 2.6.22-omap1 (user@host)
     * (gcc (x)) #26 SMP PREEMPT", group 1 is "2.6.22-omap1", group 3 is "#26", and "SMP PREEMPT"
     * is returned.
     */
    private String getFormattedKernelVersion() {
        String formattedKernelVersion = null;
        try {

            String procVersionStr = readLine(FILENAME_PROC_VERSION);

            final String PROC_VERSION_REGEX =
                    "\\w+\\s+" + /* ignore: Linux */
                            "\\w+\\s+" + /* ignore: version */
                            "([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
                            "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (user@host) */
                            "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* ignore: (gcc ..) */
                            "([^\\s]+)\\s+" + /* group 3: #26 */
                            "(.+)"; /* group 4: date */

            Pattern p = Pattern.compile(PROC_VERSION_REGEX);
            Matcher m = p.matcher(procVersionStr);

            if (m.matches() && m.groupCount() >= 4) {
                formattedKernelVersion = m.group(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedKernelVersion;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive: manufacturer "acme" with model "acme X1" gives "Acme
        // X1", and with model "X1" it gives "Acme X1" as well.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is uppercased and the rest is kept, so "acme" becomes "Acme"; null
     * or empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private static String readLine(String filename) throws IOException {
        // Only the first line is returned, or null for an empty file; the finally block closes the
        // reader even when readLine throws.
        BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
