/*
 * Static helpers for Robolectric tests of the app. server should start each test, so that HTTP
 * calls left over from a previous test cannot land in this one. waitFor is how tests let Retrofit
 * callbacks run, since Retrofit posts them to the main looper. follow turns the last requested
 * intent into a created activity, addMotionSensors and addSmsService install what device services
 * would provide, and post seeds the server through its HTTP interface.
 */
package com.evmero.ufallalert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.evmero.ufallalert.retrofit.ApiClient;
import com.evmero.ufallalert.utility.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import restserver.RestServer;
import retrofit2.Retrofit;

/**
 * What the tests share: the stand-in server, cleared for each test, the device's motion sensors
 * and SMS service, and a bounded wait that lets the main looper run the app's callbacks.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The stand-in server, cleared. Calls an earlier test left running are let finish first, and
     * the session is bound to this test's app again, since their callbacks rebind it to theirs.
     */
    public static RestServer server() {
        RestServer server = RestServer.start();
        // One ten-second deadline covers all three clients together, not ten seconds each.
        long deadline = System.currentTimeMillis() + 10_000;
        // Each Retrofit client has its own OkHttp dispatcher, so all three are drained; a call
        // still in flight could otherwise reach the server after reset and be counted for this
        // test.
        for (Retrofit retrofit : List.of(ApiClient.getClient(), ApiClient.paymentgetClient(), ApiClient.getrecommendusapps())) {
            Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < deadline) {
                sleep();
            }
        }
        // Idling runs the callbacks those finished calls posted, before the session is bound and
        // the server is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        SessionManager.getInstance(context());
        // Reset comes last, so requests from the drained calls are wiped as well.
        server.reset();
        return server;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The three motion sensors FallService and the splash screen ask for. */
    public static void addMotionSensors() {
        SensorManager sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LINEAR_ACCELERATION}) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /**
     * The phone's SMS service, as on a device with a SIM: SmsManager asks it which subscription
     * sends, and whether that one sends over IMS (no), before it splits a long text into parts.
     */
    public static void addSmsService() {
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("getPreferredSmsSubscription") ? 1
                        : method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null);
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    /**
     * What another device or the server's own tools stored before the test: a call of the main API,
     * or of another base path when the call names it ("central_subscrtion_api/...").
     */
    public static void post(String call, String json) {
        try {
            // A call "abc" becomes "fallapp_api/abc"; any call holding a slash is used as given.
            String path = call.contains("/") ? call : "fallapp_api/" + call;
            HttpURLConnection connection = (HttpURLConnection) new URL(RestServer.start().url() + "/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            // getResponseCode sends the request and waits for the answer; any status other than
            // 200 fails the test.
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(call + " answered " + connection.getResponseCode());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the app last asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // request; when none is queued next is null and this throws.
        Intent next = shadowOf((Application) context()).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible, so the returned
            // screen is fully shown.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into a screen's text field. */
    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The views shown in their own windows, such as the app's overlays. */
    public static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check lets pending main-thread work, such as network callbacks,
            // run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            // Sleeping 10 ms gives the background OkHttp threads time to progress between looper
            // passes.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
