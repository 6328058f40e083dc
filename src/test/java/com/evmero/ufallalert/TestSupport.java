package com.evmero.ufallalert;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import restserver.RestServer;

/**
 * What the tests share: the stand-in server, cleared for each test, the device's motion sensors,
 * and a bounded wait that lets the main looper run the app's callbacks.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static RestServer server() {
        RestServer server = RestServer.start();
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

    /** What another device or the server's own tools stored before the test: a call of the main API. */
    public static void post(String call, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(RestServer.start().url() + "/fallapp_api/" + call).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(call + " answered " + connection.getResponseCode());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
