/*
 * Drives the inactivity-window screens end to end against one real dbHelper database. A window is
 * saved through AddInactivityTrackerActivity and read back from the database and from the list
 * screen InActivity_Tracker_Act. The add screen is then reopened with the saved model to edit the
 * window, and again to delete it. Every step relies on the state the step before left in the
 * shared database, so the order of the steps cannot change.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Inactivity_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddInactivityTrackerActivityTest {

    @Test
    public void aWindowIsSavedChangedAndDeletedAndTheListShowsIt() {
        dbHelper db = new dbHelper(context());
        AddInactivityTrackerActivity add = Robolectric.buildActivity(AddInactivityTrackerActivity.class).setup().get();
        // An hour of 25 is out of range, so saving must be refused with a toast and the screen
        // must stay open for the next attempt.
        type(add, R.id.edit_from_time, "25:00");
        add.findViewById(R.id.btn_save_timings).performClick();
        assertEquals(add.getString(R.string.enter_valid_time), ShadowToast.getTextOfLatestToast());

        type(add, R.id.edit_from_time, "10:30");
        ((RadioButton) add.findViewById(R.id.rb_from_pm)).setChecked(true);
        type(add, R.id.edit_to_time, "6:00");
        type(add, R.id.edit_subject, "Sleep");
        add.findViewById(R.id.btn_save_timings).performClick();
        // A valid save finishes the screen. Only the from-time gets PM, so the expected "6:00 AM"
        // shows that AM is the default for the to-time. A new window is stored with switch status
        // 1.
        assertTrue(add.isFinishing());
        Inactivity_Model saved = db.fetchInactivityData().get(0);
        assertEquals("10:30 PM 6:00 AM Sleep 1", saved.getFromtime() + " " + saved.getFromformat() + " " + saved.getTotime() + " "
                + saved.getToformat() + " " + saved.getSubject() + " " + saved.getSwitchStatus());

        ActivityController<InActivity_Tracker_Act> listScreen = Robolectric.buildActivity(InActivity_Tracker_Act.class).setup();
        RecyclerView list = listScreen.get().findViewById(R.id.inactiverecyclerview);
        AlertHistoryActTest.layout(list);
        assertEquals("10:30", ((TextView) list.getChildAt(0).findViewById(R.id.timings_hours)).getText().toString());

        // Passing the stored model under "inactivitydata" opens the screen in edit mode, prefilled
        // with that window's values.
        Intent edit = new Intent().putExtra("inactivitydata", saved);
        AddInactivityTrackerActivity editScreen = Robolectric.buildActivity(AddInactivityTrackerActivity.class, edit).setup().get();
        assertEquals("10:30", ((EditText) editScreen.findViewById(R.id.edit_from_time)).getText().toString());
        type(editScreen, R.id.edit_subject, "Night");
        editScreen.findViewById(R.id.btn_save_timings).performClick();
        assertEquals("Night", db.fetchInactivityData().get(0).getSubject());
        // A count that is still 1 shows that editing updates the existing row rather than
        // inserting a second one.
        assertEquals(1, db.fetchInactivityData().size());

        // The list only shows the new subject after a pause and resume, so it reloads from the
        // database when it resumes.
        listScreen.pause().resume();
        AlertHistoryActTest.layout(list);
        assertEquals("Night", ((TextView) list.getChildAt(0).findViewById(R.id.tvsubject)).getText().toString());

        // The model is fetched again so that the delete screen gets the edited row.
        AddInactivityTrackerActivity deleteScreen = Robolectric.buildActivity(AddInactivityTrackerActivity.class,
                new Intent().putExtra("inactivitydata", db.fetchInactivityData().get(0))).setup().get();
        deleteScreen.findViewById(R.id.btn_delete_timings).performClick();
        assertEquals(0, db.fetchInactivityData().size());
    }

}
