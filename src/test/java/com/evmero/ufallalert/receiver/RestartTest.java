/*
 * Checks the three ways FallService is brought back: its task being removed, the device finishing
 * boot, and the screen turning on. Each test looks for a start request naming FallService among
 * the application's started services. It then looks for a sign that thresholds were fetched,
 * either a getting_data broadcast or a GET getMobileSensitivityByModel request to the server.
 */
package com.evmero.ufallalert.receiver;

import static com.evmero.ufallalert.TestSupport.addMotionSensors;
import static com.evmero.ufallalert.TestSupport.context;
import static com.evmero.ufallalert.TestSupport.server;
import static com.evmero.ufallalert.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evmero.ufallalert.service.FallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import restserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {
    private RestServer server;
    private Application app;

    @Before
    public void setUp() {
        server = server();
        addMotionSensors();
        app = (Application) context();
    }

    @Test
    public void removingTheTaskBringsTheServiceBackAndFetchesTheThresholds() {
        FallService service = Robolectric.buildService(FallService.class).create().get();
        // Clears the start requests made so far, so the next started service can only come from
        // onTaskRemoved.
        shadowOf(app).clearStartedServices();
        // Drops the requests recorded while the service started.
        server.reset();

        service.onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertServiceStartedAndThresholdsFetched();
    }

    @Test
    public void bootBringsTheServiceBackAndFetchesTheThresholds() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertServiceStartedAndThresholdsFetched();
    }

    @Test
    public void screenOnBringsTheServiceBackWhichFetchesTheThresholds() {
        FallService service = Robolectric.buildService(FallService.class).create().get();
        shadowOf(app).clearStartedServices();
        // A second instance is created and destroyed, so the service has run onDestroy before the
        // screen turns on.
        Robolectric.buildService(FallService.class).create().destroy();
        server.reset();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FallService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is created from that intent
        // before its request is awaited.
        Robolectric.buildService(FallService.class, started).create();

        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET getMobileSensitivityByModel")));
    }

    private void assertServiceStartedAndThresholdsFetched() {
        assertEquals(FallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "getting_data".equals(i.getAction())));
    }
}
