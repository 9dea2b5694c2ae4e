package com.bralevia.matrubharti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Base of the tests: starts the server replacement on loopback for each test and lets a test wait
 * for the app's answers, which Retrofit hands to the main looper.
 */
public abstract class AppTest {

    static {
        // As on a device, so that Retrofit posts its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected ApiServer server;
    /** The running server, whose Store a condition reads while no request is half answered. */
    private static ApiServer running;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        // Kept static so that the static await can lock the current test's store.
        running = server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first requests are already sent.
        return controller.setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void await(BooleanSupplier condition) {
        // Wall-clock deadline of ten seconds, counted from the first check.
        long end = System.currentTimeMillis() + 10_000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Running the main looper delivers the posted Retrofit callbacks. The short sleep
            // gives the server's threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        // The condition runs under the store's lock, so it never sees a request half applied.
        synchronized (running.store) {
            return condition.getAsBoolean();
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array carries the result out of the lambda. getNextStartedActivity consumes each
        // intent it returns, so repeated calls move on to the next one.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Answers the gallery that the activity opened, as a gallery does, with a content Uri of a PNG
     * photo of the given size; returns the photo's bytes.
     */
    protected static byte[] pickPhoto(Activity activity, int width, int height) {
        Intent picker = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The Uri serves only as a key for the shadow resolver below; no real media store answers
        // it.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the result as the gallery would, to the request the activity made.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        return png.toByteArray();
    }
}
