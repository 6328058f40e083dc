package com.evmero.ufallalert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.evmero.ufallalert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsThePageSendsMailtoAsEmailAndGoesBackThroughTheHistory() {
        Intent intent = new Intent().putExtra("weburl", "https://fallapp-vendor.example/ufallalert/");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.terms_conditions);
        assertEquals("https://fallapp-vendor.example/ufallalert/", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@example.org?subject=Hi"));
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("help@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(page).setCanGoBack(true);
        // The view system hands the back key to the page's key listener, which Robolectric's
        // WebView doesn't do itself.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        assertTrue(keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
