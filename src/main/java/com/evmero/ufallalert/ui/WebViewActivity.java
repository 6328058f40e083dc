/*
 * Displays a web page, whose address comes from the "weburl" intent extra, in a full-screen
 * WebView with a progress dialog while pages load. WebClientClass links page loading to that
 * dialog and turns mailto: links into an email send intent. Key and long-press listeners keep Back
 * inside the page history and consume long presses. onDestroy destroys the WebView and the dialog
 * and clears the fields that the client writes, which is why the client checks the dialog for null
 * first.
 */
package com.evmero.ufallalert.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.ufallalert.R;
import com.evmero.ufallalert.utility.Utility;

/**
 * This class is used to load the web page passed in the "weburl" extra
 */

public class WebViewActivity extends AppCompatActivity {
    private WebView termsConditions;
    private ProgressDialog progressDialog = null;
    private ImageView back;
    private WebClientClass webViewClient;
    /**
     * Written by WebClientClass for each mailto: link and kept only until onDestroy clears it.
     */
    private Intent i;
    private String[] mailToString;
    private WebChromeClient webChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.statusBarCololor(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview);
        // Small and normal screens are locked to portrait, while large screens and every other
        // size class are locked to landscape; both follow the sensor within that orientation.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            break;
        }
        termsConditions = (WebView) findViewById(R.id.terms_conditions);
        back = (ImageView) findViewById(R.id.back);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // JavaScript is turned on before any load so the first page can run its scripts.
        termsConditions.getSettings().setJavaScriptEnabled(true);
        String weburl = "";
        try {
            // When the intent has no extras, getExtras() returns null and the exception is
            // swallowed, so weburl keeps its initial value.
            if (getIntent() != null) {
                weburl = getIntent().getExtras().getString("weburl");
            }
        } catch (Exception ignored) {

        }
        termsConditions.loadUrl(weburl);
        webViewClient = new WebClientClass();
        termsConditions.setWebViewClient(webViewClient);
        // Pages are always fetched from the network instead of the cache, so the displayed content
        // reflects the server each time.
        termsConditions.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        termsConditions.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        termsConditions.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webChromeClient = new WebChromeClient();
        termsConditions.setWebChromeClient(webChromeClient);
        // Load the URL again once the clients are set
        termsConditions.loadUrl(weburl);
        termsConditions.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Back moves through the WebView's history while
                // it can; otherwise false passes the key on to the activity, which closes it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        /*
         * disable the longPressEvent in the webView
         */
        termsConditions.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView shows no text selection
                // or context menu.
                return true;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon closes the screen directly and does not step back through
                // the page history.
                onBackPressed();
            }
        });
    }

    /**
     * Drives the progress dialog from page load events and sends mailto: links to an email app
     * instead of loading them.
     */
    public class WebClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Guards against null because onDestroy clears the dialog, and against showing it
            // twice when redirects start several pages.
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {
                // The mailto: address, subject, cc and body are parsed out of the URL and copied
                // into a plain-text ACTION_SEND intent.
                MailTo mt = MailTo.parse(url);
                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // EXTRA_EMAIL and EXTRA_CC take String arrays, so the single values are wrapped.
                mailToString = new String[]{mt.getTo()};
                i.putExtra(Intent.EXTRA_EMAIL, mailToString);
                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                // Reloading the current page after handing the mail off keeps the WebView on the
                // page that held the link.
                startActivity(i);
                view.reload();
                // Returning true tells the WebView that the link was handled and must not be
                // loaded; any other scheme falls through to the default handling.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView, closes the dialog and releases the references held by this
        // activity once it is destroyed.
        if (termsConditions != null) {
            termsConditions.destroy();
            termsConditions = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (webViewClient != null)
            webViewClient = null;
        if (i != null)
            i = null;
        if (mailToString != null)
            mailToString = null;
        if (webChromeClient != null)
            webChromeClient = null;
    }

    @Override
    public void onBackPressed() {
        // The activity closes here; finish() is then called once more so it closes even when a
        // subclass or callback changes the default behaviour.
        super.onBackPressed();
        finish();
    }
}
