package com.ixrerex.publicactivity.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cloudserver.CloudServer;
import cz.msebera.android.httpclient.Header;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/** Starts the cloud server stand-in on a free loopback port and points the app at it (service.host). */
public class StandInServer extends ExternalResource {

    private CloudServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port; getPort reads back the one chosen.
        server = new CloudServer(0);
        System.setProperty("service.host", "http://127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        // The property is cleared first, so nothing after this test targets the stopped server.
        System.clearProperty("service.host");
        server.stop();
    }

    /** Runs the main looper until done holds (async-http delivers replies there), at most 10 s. */
    public static void await(BooleanSupplier done) {
        // The loop stops after 10 s without failing. The caller's own assertions report a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Replies reach their handlers only when queued main-looper tasks run. The sleep gives
            // the network thread time in between.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends one request through the app's request class and returns its JSON reply ({"failed":status} on failure). */
    public static JSONObject call(Consumer<ResponseHandlerInterface> request) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        request.accept(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply.set(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Both failure overloads store {"failed": status}, so a failed request ends the
                // wait instead of running to the deadline.
                reply.set(new JSONObject(java.util.Collections.singletonMap("failed", statusCode)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                reply.set(new JSONObject(java.util.Collections.singletonMap("failed", statusCode)));
            }
        });
        await(() -> reply.get() != null);
        // This is null only if no reply came within 10 s.
        return reply.get();
    }
}
