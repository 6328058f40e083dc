package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorSensitivtyActTest {

    @Test
    public void theChosenPresetIsStoredAndReachesTheRunningService() {
        server();
        addMotionSensors();
        FallService service = Robolectric.buildService(FallService.class).create().get();
        SensorSensitivtyAct activity = Robolectric.buildActivity(SensorSensitivtyAct.class).setup().get();

        activity.findViewById(R.id.rbhigh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SessionManager session = SessionManager.getInstance(context());
        assertEquals("high", session.getStringData("sensitivityrangeselected"));
        assertTrue(session.getBooleanData("skipclicked"));
        assertEquals(22.0, service.diffarence_accelaration_ang, 0);
        assertEquals(125.0, service.resultantAccelaration_differance_dynamic_max_vertical, 0);
    }
}
