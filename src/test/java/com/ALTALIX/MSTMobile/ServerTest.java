/*
 * Starts one server per test class on port 0, so the system picks a free port, and stops it after
 * the class; host() gives the app that port. Tests log in and wait through waitFor, which drives
 * the main looper while requests run in the background. After each test, finishTheAppsWork drains
 * background work and the looper in turn until both are quiet.
 */
package com.ALTALIX.MSTMobile;

import android.os.AsyncTask;
import android.os.Looper;

import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.FleetServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the fleet server stand-in (stubs/server) on a free port of this machine for a test class. */
public abstract class ServerTest extends AppTest {
    protected static FleetServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FleetServer.start(0, new File("stubs/server/fleet-data.json"), new File("target/fleet-server.p12"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lets the requests and parse tasks a test leaves running finish (they run one after another on
     * AsyncTask's serial executor and answer on the main looper), so that none lands in the next test.
     */
    @After
    public void finishTheAppsWork() throws InterruptedException {
        // The two steps alternate because each can feed the other: a finished task posts to the
        // looper, and a looper message may start another task.
        while (true) {
            backgroundWorkDone();
            if (shadowOf(Looper.getMainLooper()).isIdle()) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the background work queued so far, leaving what it posts to the main looper unrun. */
    protected static void backgroundWorkDone() throws InterruptedException {
        CountDownLatch passed = new CountDownLatch(1);
        // The executor is serial, so this runnable runs only after every task queued before it,
        // and then the latch opens.
        AsyncTask.SERIAL_EXECUTOR.execute(passed::countDown);
        // Fails the test if the queue has not reached the latch within 20 seconds.
        assertTrue("the app's background work did not finish", passed.await(20, TimeUnit.SECONDS));
    }

    /** The login screen's "Custom" domain: this machine's server for both hosts. */
    protected static String host() {
        return "localhost:" + server.port();
    }

    /** Runs the main looper until the condition holds, while the app's requests go to the server. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 seconds, checking the condition after each drain so that
        // results posted to the looper are applied first.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        // Reached only on timeout, and fails with the name of what was awaited.
        assertTrue("timed out waiting for " + what, false);
    }

    /** Logs in as the app does once the login screen is submitted. */
    protected static void logIn(String login, String password) throws InterruptedException {
        DataManager.getInstance().setPreferences(login, password, "Custom", host(), host());
        DataManager.getInstance().registerInBackground(true);
        // Login counts as done once DataManager's sessionId is no longer empty.
        waitFor("the login answer", () -> !DataManager.getInstance().sessionId.isEmpty());
    }
}
