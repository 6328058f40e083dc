/*
 * Robolectric tests for the inactivity-window list screen. Each test starts from two windows that
 * setUp stores through dbHelper: a Sleep window that crosses midnight, and a Lunch window. Tests
 * build the activity and call AlertHistoryActTest.layout so that rows exist as RecyclerView
 * children. They then work row views such as switches, edit arrows and swipes, and read the stored
 * rows back with fetchInactivityData. The assertions rely on index 0 being Sleep and index 1 being
 * Lunch, both in the list and in the fetched data. Swipes reuse Notifications_ActTest.swipe, and
 * the main looper is idled for five seconds so that deletions held back for undo are applied.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.model.Inactivity_Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InActivity_Tracker_ActTest {
    /**
     * One helper serves two roles: it seeds rows before the activity opens, and it reads back what
     * the activity wrote.
     */
    private dbHelper db;

    @Before
    public void setUp() {
        // The rows are inserted before any activity is built, so every screen in these tests loads
        // both windows at creation.
        db = new dbHelper(context());
        db.insertInactivityData(window("10:00", "PM", "6:00", "AM", "Sleep"));
        db.insertInactivityData(window("1:00", "PM", "2:00", "PM", "Lunch"));
    }

    /**
     * Builds an unsaved model whose times are split into clock text and an AM/PM marker. It is
     * public and static so other tests can reuse it. The switch status is not set here, yet an
     * untouched window reads back as "1" in the assertions below.
     */
    public static Inactivity_Model window(String from, String fromFormat, String to, String toFormat, String subject) {
        Inactivity_Model model = new Inactivity_Model();
        model.setFromtime(from);
        model.setFromformat(fromFormat);
        model.setTotime(to);
        model.setToformat(toFormat);
        model.setSubject(subject);
        return model;
    }

    @Test
    public void showsTheWindowsAndASwitchTurnsOneOff() {
        // setup() runs the activity through create, start and resume, so the adapter is already
        // filled when the list is looked up.
        InActivity_Tracker_Act activity = Robolectric.buildActivity(InActivity_Tracker_Act.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.inactiverecyclerview);
        // The layout call must come before getChildAt, which returns only rows that are attached
        // as children.
        AlertHistoryActTest.layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sleep", ((TextView) list.getChildAt(0).findViewById(R.id.tvsubject)).getText().toString());

        ((SwitchCompat) list.getChildAt(1).findViewById(R.id.switch_inactivity_tracker)).setChecked(false);

        // Only the toggled second row changes to "0" while the first stays "1", which shows that
        // each switch writes to its own window.
        assertEquals("1", db.fetchInactivityData().get(0).getSwitchStatus());
        assertEquals("0", db.fetchInactivityData().get(1).getSwitchStatus());
    }

    @Test
    public void aRecycledRowDoesNotWriteItsStateIntoAnotherWindow() {
        // Lunch is switched off and saved before the activity opens, so the list binds that row
        // with its switch off.
        Inactivity_Model lunch = db.fetchInactivityData().get(1);
        lunch.setSwitchStatus("0");
        db.updateRecord(lunch);
        InActivity_Tracker_Act activity = Robolectric.buildActivity(InActivity_Tracker_Act.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.inactiverecyclerview);
        AlertHistoryActTest.layout(list);

        RecyclerView.ViewHolder sleepRow = list.findViewHolderForAdapterPosition(0);
        // Binding the Sleep row's holder to position 1 mimics recycling. That bind sets the switch
        // off for Lunch, and the asserts below require that this does not store "0" into Sleep.
        list.getAdapter().bindViewHolder(sleepRow, 1);

        assertEquals("1", db.fetchInactivityData().get(0).getSwitchStatus());
        assertEquals("0", db.fetchInactivityData().get(1).getSwitchStatus());
    }

    @Test
    public void editShowsTheArrowsThatOpenAWindowForEditing() {
        InActivity_Tracker_Act activity = Robolectric.buildActivity(InActivity_Tracker_Act.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.inactiverecyclerview);

        // Edit mode is turned on before the layout, so the rows that get checked are bound in edit
        // mode.
        activity.findViewById(R.id.edit_inactivity_btn).performClick();
        AlertHistoryActTest.layout(list);
        View arrow = list.getChildAt(1).findViewById(R.id.arrow_inactivity_tracker);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();

        // The editor intent is read from the application's shadow, and it must carry the Lunch
        // model as a serializable extra under "inactivitydata".
        Intent edit = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(AddInactivityTrackerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Lunch", ((Inactivity_Model) edit.getSerializableExtra("inactivitydata")).getSubject());
    }

    @Test
    public void aSwipeDeletesUnlessUndoneAndWithNoneLeftOpensTheAddScreen() throws Exception {
        InActivity_Tracker_Act activity = Robolectric.buildActivity(InActivity_Tracker_Act.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.inactiverecyclerview);
        AlertHistoryActTest.layout(list);

        // The first swipe removes Sleep from the list and shows a snackbar. Clicking its action is
        // the undo.
        Notifications_ActTest.swipe(list, 0);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // idleFor runs every task the main looper has queued within five seconds, so any held-back
        // delete gets its chance to run. Two rows after that prove the undo cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, db.fetchInactivityData().size());
        // Laying out again after the undo makes a holder exist for position 1 before it is looked
        // up.
        AlertHistoryActTest.layout(list);
        ((SwitchCompat) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch_inactivity_tracker)).setChecked(false);
        // Restored rows must still write to the right windows: turning Lunch off leaves Sleep at
        // "1".
        assertEquals("1", db.fetchInactivityData().get(0).getSwitchStatus());
        assertEquals("0", db.fetchInactivityData().get(1).getSwitchStatus());

        Notifications_ActTest.swipe(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A fresh layout between the two swipes lets the second swipe find the row that has moved
        // up to position 0.
        AlertHistoryActTest.layout(list);
        Notifications_ActTest.swipe(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Both deletes are applied only after the idles. The emptied list then has to start the
        // add screen by itself, with no user action.
        assertEquals(0, db.fetchInactivityData().size());
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertNotNull(add);
        assertEquals(AddInactivityTrackerActivity.class.getName(), add.getComponent().getClassName());
    }
}
