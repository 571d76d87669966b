/*
 * Base class for Robolectric tests. A class-level setup starts one local HTTP server per JVM and
 * points HttpUtils at it through the system property, so every app request reaches that server.
 * waitFor runs the paused main looper while real network threads answer, and texts collects what a
 * view tree visibly shows, for use in assertions.
 */
package com.altario.musicplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.giao.lib.common.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * Static and shared across test classes. Subclasses may stop and restart it, and any test that
     * redirects traffic elsewhere must reset the system property afterwards.
     */
    protected static HttpServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Starts only once, so later test classes reuse the same server and port.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = StandInServer.start(0);
            System.setProperty(HttpUtils.SERVER, "127.0.0.1:" + server.getAddress().getPort());
        }
    }

    /** Runs the main thread until the condition holds, as the network answers come in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms looper time plus 25 ms of real sleep, about 5 s of real
        // time. The sleep gives OkHttp's background threads time to answer; their callbacks then
        // run on the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Checks once more after the loop so that a timeout fails with a message.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts that a view and its children show on screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Skips empty texts and, through getGlobalVisibleRect, texts that are scrolled out or
        // clipped away.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Walks depth-first in child order, so texts come back in the order the children
                // were added.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
