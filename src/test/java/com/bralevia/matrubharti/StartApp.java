/*
 * Walks through the app's first screens without asserting anything. It launches SplashActivity
 * and, for up to six screens, prints each screen's visible texts and saves a 1080x1920 PNG of it.
 * After showing a screen it waits for that screen to start another; if the screen finishes first,
 * it looks for an activity started by any earlier screen instead. The next activity is built and
 * set up from its intent. The tutorial gets special handling: its Skip button is tapped, a
 * cancelled result is handed back to the screen that opened it, and the walk resumes there.
 */
package com.bralevia.matrubharti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.bralevia.matrubharti.login.OnDeviceTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command, not one of the tests: opens the launcher against the server
 * replacement, follows the screens it opens, prints the texts each one shows and saves a picture of
 * it under target/screens. On the tutorial it taps Skip, as a first-time user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends OnDeviceTest {

    @Test
    public void start() throws Exception {
        Activity screen = launch(SplashActivity.class);
        List<Activity> opened = new ArrayList<>();
        // The step count stops the walk after six screens. A tutorial step counts twice, because
        // show is called on it with ++step.
        for (int step = 0; step < 6 && screen != null; step++) {
            show(step, screen);
            opened.add(screen);
            Activity from = screen;
            // A one-element array lets the lambda passed to await store the intent it finds.
            ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
            try {
                // The wait succeeds if the current screen started something, or if it is finishing
                // and an earlier screen started the next one.
                await(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null || from.isFinishing() && nextFromOpened(opened) != null);
            } catch (AssertionError timedOut) {
                break;
            }
            // An empty slot here means the current screen finished, so the next screen comes from
            // an earlier one.
            if (next[0] == null) {
                next[0] = nextFromOpened(opened);
            }
            // The class comes from the intent's component name. setup takes the activity through
            // create, start and resume.
            screen = Robolectric.buildActivity(Class.forName(next[0].intent.getComponent().getClassName()).asSubclass(Activity.class), next[0].intent).setup().get();
            if (screen instanceof TutorialActivity) {
                show(++step, screen);
                screen.findViewById(R.id.skipButton).performClick();
                // The screen that opened the tutorial receives RESULT_CANCELED, as it would after
                // Skip. It then becomes the current screen again.
                shadowOf(from).receiveResult(next[0].intent, Activity.RESULT_CANCELED, null);
                screen = from;
                // The screen is removed because the top of the loop adds it to opened once more.
                opened.remove(from);
            }
        }
    }

    private static ShadowActivity.IntentForResult nextFromOpened(List<Activity> opened) {
        // Screens are checked in the order they opened, so the earliest one with a pending start
        // wins.
        for (Activity activity : opened) {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static void show(int step, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at phone size, so both the text walk and the
        // drawing see a finished layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("=== Screen " + step + ": " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("    " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names files by step and class, for example 0-SplashActivity.png.
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    (picture: " + file.getPath() + ")");
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and texts that are blank after trimming are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
