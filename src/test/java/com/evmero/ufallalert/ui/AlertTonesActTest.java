/*
 * Tests the alert-tone screen. Picking a bundled tone, either by its row or by its radio button,
 * or picking a system ringtone stores the choice in SessionManager. A fall detected by FallService
 * then plays exactly that tone. Preview players must be released as soon as a new sample starts
 * and when the screen is destroyed. setUp starts the server, adds the motion sensors that
 * FallService needs and builds the screen.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.service.FallService;
import com.evmero.ufallalert.service.FallServiceTest;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlertTonesActTest {
    private AlertTonesAct activity;
    private SessionManager session;

    @Before
    public void setUp() {
        server();
        addMotionSensors();
        // Gives every media source a duration of 1000 ms and a preparation delay of 0, so the
        // preview players can take any data source and prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(AlertTonesAct.class).setup().get();
        session = SessionManager.getInstance(context());
    }

    @Test
    public void aToneRowOrItsRadioButtonStoresThatTone() {
        activity.findViewById(R.id.custom_ringtone_lyt3).performClick();
        // Tapping row 3 stores the raw resource id as text and the index "3".
        assertEquals(String.valueOf(R.raw.ringtone_3), session.getStringData("rawringtone"));
        assertEquals("3", session.getStringData("rawringtoneselected"));

        // The radio button inside a row has the same effect as the row. Choosing a bundled tone
        // leaves ringtone_path empty.
        activity.findViewById(R.id.rdg_ringtone_sample2).performClick();
        assertEquals(String.valueOf(R.raw.ringtone_2), session.getStringData("rawringtone"));
        assertEquals("2", session.getStringData("rawringtoneselected"));
        assertEquals("", session.getStringData("ringtone_path"));

        // A fall with the readings 0 and -10 must sound the alarm from the android.resource URI of
        // the chosen raw tone.
        FallService service = FallServiceTest.startFromHome();
        FallServiceTest.fall(service, 0, -10);
        Uri tone = Uri.parse("android.resource://" + context().getPackageName() + "/" + R.raw.ringtone_2);
        assertEquals(DataSource.toDataSource(context(), tone), FallServiceTest.alarmSource(service));
    }

    @Test
    public void eachSampleReleasesTheOneBeforeAndLeavingReleasesTheLast() {
        ActivityController<AlertTonesAct> controller = Robolectric.buildActivity(AlertTonesAct.class).setup();
        controller.get().findViewById(R.id.custom_ringtone_lyt1).performClick();
        // mediaPlayer always holds the current preview. Starting the second sample must move the
        // first player to END, and destroying the screen must do the same to the second.
        MediaPlayer first = controller.get().mediaPlayer;
        controller.get().findViewById(R.id.custom_ringtone_lyt2).performClick();
        MediaPlayer second = controller.get().mediaPlayer;

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void aSystemToneFromThePickerIsStored() {
        activity.findViewById(R.id.custom_ringtone_lyt1).performClick();
        activity.findViewById(R.id.default_ringtone_lyt).performClick();
        // The system-tone row opens the ringtone picker for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        Intent picked = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);

        // Only the path of the picked URI is stored, and "0" in rawringtoneselected marks that no
        // bundled tone is selected.
        assertEquals("/internal/audio/media/7", session.getStringData("ringtone_path"));
        assertEquals("0", session.getStringData("rawringtoneselected"));

        FallService service = FallServiceTest.startFromHome();
        FallServiceTest.fall(service, 0, -10);
        Uri tone = Uri.parse("content://media//internal/audio/media/7");
        assertEquals(DataSource.toDataSource(context(), tone), FallServiceTest.alarmSource(service));
    }
}
