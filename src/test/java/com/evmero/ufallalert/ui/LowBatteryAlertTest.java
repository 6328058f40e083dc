/*
 * Robolectric test that a battery level saved through the confirmation dialog becomes the alert
 * threshold in the session. A selected flag of 1 is stored along with it. server() is called only
 * for its setup, and its result is not kept.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryAlertTest {

    @Test
    public void theConfirmedLevelIsStoredAsTheAlertThreshold() {
        server();
        LowBatteryAlert activity = Robolectric.buildActivity(LowBatteryAlert.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(45);

        // Save opens a dialog, and its tvok button is pressed before the session is read.
        activity.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvok).performClick();

        SessionManager session = SessionManager.getInstance(context());
        // The stored level equals the seek bar progress exactly; 45 in, 45 out.
        assertEquals(45, session.getIntegerData("batterylevel"));
        assertEquals(1, session.getIntegerData("batterylevelselected"));
    }
}
