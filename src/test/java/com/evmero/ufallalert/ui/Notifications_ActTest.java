/*
 * Robolectric tests for the notification list, seeded with two stored notifications: First at
 * position 0 and Second at position 1. They cover clearing all, swipe delete with undo, two quick
 * swipes, and a push that arrives while the list is open. swipe() is shared with other tests. It
 * lays out the list, takes the ItemTouchHelper from decoration 0, reads its private mCallback by
 * reflection, and calls onSwiped directly, as a real swipe gesture would.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.database.dbHelper;
import com.evmero.ufallalert.firebase.MyFirebaseMessagingService;
import com.evmero.ufallalert.firebase.MyFirebaseMessagingServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Notifications_ActTest {
    private dbHelper db;

    @Before
    public void setUp() {
        db = new dbHelper(context());
        db.insertNotifications("First", "one", "pkg", "12/01/2026 09:00 AM");
        db.insertNotifications("Second", "two", "pkg", "12/02/2026 10:00 AM");
    }

    @Test
    public void listsTheStoredNotificationsAndClearRemovesAll() {
        Notifications_Act activity = Robolectric.buildActivity(Notifications_Act.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notifications_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // Clear removes every stored row at once, with no undo delay, and shows the empty layout.
        activity.findViewById(R.id.btnclear).performClick();

        assertEquals(0, db.fetchNotifications().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constnonotifications).getVisibility());
    }

    @Test
    public void swipeDeletesOneUnlessUndone() throws Exception {
        Notifications_Act activity = Robolectric.buildActivity(Notifications_Act.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notifications_recyclerview);

        swipe(list, 0);
        // The adapter drops the row at once, while the stored row stays until the undo window has
        // passed.
        assertEquals(1, list.getAdapter().getItemCount());
        View undo = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, db.fetchNotifications().size());

        swipe(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the five-second idle only the swiped row is gone, and Second remains.
        assertEquals(1, db.fetchNotifications().size());
        assertEquals("Second", db.fetchNotifications().get(0).getTitle());
    }

    @Test
    public void twoQuickSwipesDeleteBoth() throws Exception {
        // The second swipe comes while the first delete is still pending, and both must be
        // applied, not only the latest.
        RecyclerView list = Robolectric.buildActivity(Notifications_Act.class).setup().get().findViewById(R.id.notifications_recyclerview);

        swipe(list, 0);
        swipe(list, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(0, db.fetchNotifications().size());
    }

    @Test
    public void anOpenListShowsAPushThatArrives() {
        ActivityController<Notifications_Act> controller = Robolectric.buildActivity(Notifications_Act.class).setup();
        // The service is created directly, and its onMessageReceived is called as the messaging
        // library would call it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(MyFirebaseMessagingServiceTest.push("Third", "three"));
        // The open list gets the new push only after the main looper runs the posted update.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = controller.get().findViewById(R.id.notifications_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** What the item touch helper does when the user swipes a row away. */
    static void swipe(RecyclerView list, int position) throws Exception {
        // A fixed 1080 by 1920 layout makes view holders exist, so the position can be resolved.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The cast requires the ItemTouchHelper to be the list's first item decoration; another
        // decoration at index 0 would make it fail.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // The callback is held in a private field of ItemTouchHelper, so reflection is the only
        // way to reach it.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        // Idling runs what onSwiped posted, such as list updates and the snackbar, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
