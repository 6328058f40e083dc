package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicSafetyActTest {

    @Test
    public void theSavedNumberIsKeptOnTheServerAndInTheSessionAndShownAgain() {
        server();
        PublicSafetyAct activity = Robolectric.buildActivity(PublicSafetyAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_public_number)).setText("112");

        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals("112", SessionManager.getInstance(context()).getStringData("publicnumber"));

        SessionManager.getInstance(context()).removeData("publicnumber");
        PublicSafetyAct again = Robolectric.buildActivity(PublicSafetyAct.class).setup().get();
        waitFor(() -> ((EditText) again.findViewById(R.id.edit_public_number)).getText().toString().equals("112"));
    }
}
