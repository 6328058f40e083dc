/*
 * Tests the dashboard menu. The menu icon on the home screen opens DashBoardOptionsAct, and each
 * card there starts its own screen. "Rate us" opens the store app through a market URI when some
 * app handles it, and otherwise opens the web listing. handledBy registers a handler for one
 * intent only and makes every start with no handler fail, so each test decides which of the two
 * paths is reachable.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.follow;
import static com.evmero.ufallalert.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashBoardOptionsActTest {

    @Test
    public void theHomeMenuOpensTheDashboardWhoseCardsOpenTheirScreens() {
        server();
        // With skipclicked set, the home screen stays up instead of handing over to the set-up
        // screen. The activities it started are then cleared so that the menu is the next one.
        SessionManager.getInstance(context()).setBooleanData("skipclicked", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf((Application) context()).clearNextStartedActivities();
        home.findViewById(R.id.ivmenu).performClick();
        DashBoardOptionsAct menu = follow();

        // The two arrays run in parallel: tapping cards[i] must start screens[i].
        int[] cards = {R.id.consthome, R.id.constfeatures, R.id.constalerthistory, R.id.constnotification, R.id.constaboutus, R.id.constfaqs, R.id.constsubscriptions};
        Class<?>[] screens = {HomeActivity.class, SettingsAct.class, AlertHistoryAct.class, Notifications_Act.class, AboutUsActivity.class, FAQsActivity.class, InvoiceDetailsAct.class};
        for (int i = 0; i < cards.length; i++) {
            menu.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // Only the market URI can be resolved here, so rate-us must start it directly.
        handledBy(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evmero.ufallalert")), "org.example.store");
        menu.findViewById(R.id.constrateus).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evmero.ufallalert", store.getDataString());
    }

    @Test
    public void withNoStoreAppRateUsOpensTheListingOnTheWeb() {
        DashBoardOptionsAct menu = Robolectric.buildActivity(DashBoardOptionsAct.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evmero.ufallalert"));
        // Only the web intent can be resolved, so the start of the market URI fails and the screen
        // falls back to the web listing.
        handledBy(web, "org.example.browser");

        menu.findViewById(R.id.constrateus).performClick();

        assertEquals(web.getDataString(), shadowOf(menu).getNextStartedActivity().getDataString());
    }

    /** Installs an app that handles the intent, and makes every other start fail as on a device. */
    private static void handledBy(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Open";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, app);
        // With activity checking on, startActivity throws ActivityNotFoundException for any intent
        // that has no resolver.
        shadowOf((Application) context()).checkActivities(true);
    }
}
