/*
 * Drives the app-rating dialog hosted in FeedbackActivity. rate shows RatingDialogFragment, sets
 * the stars and submits. followUp then waits for the dialog the score leads to and finds it by
 * tag. A high score opens the RatingDialog store-review prompt; a low one opens
 * FeedbackDialogFragment, which requires a comment. Each outcome is checked against
 * server.store.appRatings, keyed by the id that setUp logs in as.
 */
package com.bralevia.matrubharti.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.FeedbackActivity;
import com.bralevia.matrubharti.HomeActivityTest;
import com.bralevia.matrubharti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.dialog.FeedbackDialogFragment;
import app.dialog.RatingDialog;
import app.dialog.RatingDialogFragment;

/** Rating the app, then the follow-up its score calls for (the host screen is any). */
@RunWith(RobolectricTestRunner.class)
public class AppRatingTest extends AppTest {

    /**
     * The logged-in user's id, which is also the key of this user's entry in appRatings.
     */
    private long me;
    private FeedbackActivity host;

    @Before
    public void setUp() {
        me = HomeActivityTest.logIn(server);
        host = launch(FeedbackActivity.class);
    }

    /** Opens the rating dialog and rates the app with the given number of stars. */
    private void rate(int stars) {
        // Uses the framework fragment manager, which matches the android.app.DialogFragment cast
        // below.
        new RatingDialogFragment().show(host.getFragmentManager(), "rating");
        // Runs pending main-looper work so the dialog is attached before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) host.getFragmentManager().findFragmentByTag("rating")).getDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.btnRate).performClick();
    }

    private Dialog followUp(String tag) {
        // The follow-up appears only after the rating request returns, so the lookup by tag is
        // polled.
        await(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void aHighRatingAsksForAStoreReviewAndIsShownNextTime() {
        rate(5);
        // The follow-up's tag is the dialog class's simple name.
        Dialog review = followUp(RatingDialog.class.getSimpleName());
        Map<String, Object> kept = server.store.appRatings.get(me);
        assertEquals(5, kept.get("exp_rating"));

        review.findViewById(R.id.btnRate).performClick();
        Intent store = nextStarted(host);
        // The store review opens a market URI built from the host's package name.
        assertEquals("market://details?id=" + host.getPackageName(), store.getDataString());
        assertEquals(true, kept.get("is_store_rate"));

        new RatingDialogFragment().show(host.getFragmentManager(), "again");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ((DialogFragment) host.getFragmentManager().findFragmentByTag("again")).getDialog();
        RatingBar stars = again.findViewById(R.id.rating_bar);
        // A new rating dialog loads the saved score, so its bar reaches five stars asynchronously.
        await(() -> stars.getRating() == 5);
    }

    @Test
    public void aLowRatingAsksWhatToImproveAndNeedsAComment() {
        rate(2);
        Dialog feedback = followUp(FeedbackDialogFragment.class.getSimpleName());
        assertEquals(2, server.store.appRatings.get(me).get("exp_rating"));

        // Submitting with no comment shows a toast asking for a suggestion.
        feedback.findViewById(R.id.btnRate).performClick();
        assertEquals(host.getString(R.string.msg_add_suggestion), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etComment)).setText("Books load slowly");
        feedback.findViewById(R.id.btnRate).performClick();
        await(() -> "Books load slowly".equals(server.store.appRatings.get(me).get("comment")));
        // After a low rating, is_store_rate stays false.
        assertTrue(!(Boolean) server.store.appRatings.get(me).get("is_store_rate"));
    }
}
