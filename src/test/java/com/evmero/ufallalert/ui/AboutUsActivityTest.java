/*
 * Checks the about screen. Its recommended-apps list is filled from apps registered on the server,
 * and its three links each open WebViewActivity with a page address. Its contact button toasts
 * when no mail app resolves a mailto intent, and otherwise starts a chooser that wraps the mail
 * intent.
 */
package com.evmero.ufallalert.ui;

import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.ufallalert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void listsTheRecommendedAppsAndOpensItsLinks() {
        RestServer server = server();
        server.addApp("uFallAlert", "Fall detection with alerts to your emergency contacts.", "com.evmero.ufallalert");
        server.addApp("Pill Reminder", "Reminds you to take your pills.", "org.example.pills");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recommendUsRecyclerView);

        // The adapter is set only once the server's reply arrives, so the wait covers both a null
        // adapter and the count reaching the two apps added.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is laid out so that its second row exists as a child view.
        AlertHistoryActTest.layout(list);
        // Rows follow the order the apps were added, so index 1 is the second app.
        assertEquals("Pill Reminder", ((TextView) list.getChildAt(1).findViewById(R.id.tvrecommendtitle)).getText().toString());

        activity.findViewById(R.id.tv_ufallalert_weblink).performClick();
        assertWebPage("https://fallapp-vendor.example/ufallalert/");
        activity.findViewById(R.id.tv_evmero_weblink).performClick();
        assertWebPage("https://fallapp-vendor.example/");
        activity.findViewById(R.id.termsServicebtn).performClick();
        assertWebPage("https://fallapp-vendor.example/ufallalert/terms/");
    }

    @Test
    public void contactUsStartsAnEmailOrSaysThereIsNoEmailApp() {
        server();
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        activity.findViewById(R.id.contactusbtn).performClick();
        // No activity handles mailto yet, so the first click only shows the toast.
        assertEquals("There are no Email clients installed.", ShadowToast.getTextOfLatestToast());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        // Registers a mail app for ACTION_SENDTO with mailto:, the intent the contact button
        // resolves.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        activity.findViewById(R.id.contactusbtn).performClick();

        // The started activity carries the mail intent in EXTRA_INTENT, as a chooser intent does.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertEquals("support@fallapp-vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private static void assertWebPage(String url) {
        // Consumes one started activity per call, so each click is checked against its own start.
        Intent page = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("weburl"));
    }
}
