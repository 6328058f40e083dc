/*
 * Checks that constructing AWSStatusCheck reports this device to the server and then broadcasts
 * the thresholds stored for it. The server is primed with one threshold under this device's name.
 * The test reads that threshold back from the first getting_data broadcast, then checks the IMEI
 * in the first request body and the session flag the call leaves behind.
 */
package com.evmero.ufallalert.deviceanalytics;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evmero.ufallalert.model.Threshold_Response_Data_Model;
import com.evmero.ufallalert.utility.SessionManager;
import com.evmero.ufallalert.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class AWSStatusCheckTest {

    @Test
    public void sendsDeviceDetailsThenBroadcastsTheDeviceThresholds() {
        RestServer server = server();
        // Keyed by the same device name the app reports, with 42.0 as the one value traced through
        // to the broadcast.
        server.setThresholds(Utility.getDeviceName(), Map.of("diffarence_accelaration_ang", 42.0));

        new AWSStatusCheck(context());

        Application app = (Application) context();
        waitFor(() -> !broadcasts(app).isEmpty());
        Threshold_Response_Data_Model.Threshold_Data data = (Threshold_Response_Data_Model.Threshold_Data)
                broadcasts(app).get(0).getSerializableExtra("DeviceBasedData");
        // The double 42.0 set on the server arrives in Threshold_Data as the string "42.0".
        assertEquals("42.0", data.diffarence_accelaration_ang);
        assertTrue(server.requests().get(0).contains("\"imei\":\"" + Utility.getImeiNo(context()) + "\""));
        assertTrue(SessionManager.getInstance(context()).getBooleanData("devicedetails"));
    }

    private static List<Intent> broadcasts(Application app) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "getting_data".equals(i.getAction())).toList();
    }
}
