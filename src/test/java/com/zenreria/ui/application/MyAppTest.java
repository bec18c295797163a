/*
 * Checks that the manifest's application is the MyApp singleton, that it has a database session,
 * and that its shared Volley queue sends requests to the StubServer backend.
 */
package com.zenreria.ui.application;

import android.os.Looper;

import com.android.volley.toolbox.StringRequest;
import com.zenreria.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void appStartsFromTheManifestAndItsQueueReachesTheBackend() throws Exception {
        StubServer server = StubServer.start();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getInstance());
        assertNotNull(app.getDaoSession());

        // A one-slot array lets the lambdas write the result; either a response or an error ends
        // the wait.
        final Object[] answer = new Object[1];
        MyApp.getQueue().add(new StringRequest("https://www.app-host.example/api/v2/ping",
                response -> answer[0] = response, error -> answer[0] = error));
        // Volley delivers its callbacks through the main looper, so the looper is run while the
        // test waits, for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Passes as soon as the request reached the server, even if the answer was an error; the
        // whole log is the failure message.
        assertTrue(server.log().toString(), server.log().contains("GET www.app-host.example /api/v2/ping"));
    }
}
