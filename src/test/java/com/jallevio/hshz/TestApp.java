package com.jallevio.hshz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AnimationUtils;

import com.jallevio.hshz.stub.server.ApiServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** The stand-in server at the address that surefire's hshz.api names, and a clock that moves while requests run. */
public final class TestApp {
    private static final String SMS_CODES = "hshz.api.lastSmsCode";
    private static ApiServer server;

    public static synchronized ApiServer server() {
        // Robolectric starts each test's clock afresh, but not the main thread's animation time: drop what the last test left
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
        if (server == null) {
            try {
                server = ApiServer.start(URI.create(System.getProperty("hshz.api")).getPort());
                System.getProperties().put(SMS_CODES, (Function<String, String>) server::lastSmsCode);
            } catch (BindException alreadyRunning) {
                return null;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** The last SMS code the server sent to this phone; the server may belong to another Robolectric sandbox's TestApp. */
    @SuppressWarnings("unchecked")
    public static String lastSmsCode(String phone) {
        server();
        return ((Function<String, String>) System.getProperties().get(SMS_CODES)).apply(phone);
    }

    /** Lets the app run (main looper, its clock, its request threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the step while the server answers the requests whose path starts with pathPrefix with 503. */
    public static void serverDown(String pathPrefix, Runnable step) {
        System.setProperty("hshz.api.down", pathPrefix);
        try {
            step.run();
        } finally {
            System.clearProperty("hshz.api.down");
        }
    }

    /** The next activity that this one starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
