/*
 * Robolectric tests of the home screen's books tab and its first-launch prompts, run against a
 * fake API server whose store each test fills before launching HomeActivity. Each test starts with
 * logIn, which adds a user to the store, writes her id into UserPrefs and returns it. The other
 * home tests call the static logIn too. findText lays out a view tree at a fixed phone size before
 * searching it, because a RecyclerView only adds its rows during layout. Tests poll with await
 * until the server's answer has reached the views.
 */
package com.bralevia.matrubharti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

    @Before
    public void logIn() {
        logIn(server);
    }

    /** Logs the app in as a new user Asha (gender and birth date given), last on the books tab, and returns her id. */
    public static long logIn(ApiServer server) {
        // The birth date set here is the one that aUserWithoutABirthDateIsAskedForItOnce removes
        // to bring up its prompt.
        Map<String, Object> user = server.store.addUser("Asha");
        user.put("gender", "female");
        user.put("user_birth_date", "1990-03-05");
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserId((Long) user.get("user_id"));
        prefs.setCurrMod(0);
        return (Long) user.get("user_id");
    }

    @Test
    public void booksHomeShowsTheCarouselsAndATapOpensTheBook() {
        // Carousel ids come back as Integer, while user ids are Long, so the two casts differ.
        int carousel = (Integer) server.store.addCarousel("New releases", "book").get("carosuel_id");
        server.store.addBook(carousel, "The River", "Mira");

        HomeActivity home = launch(HomeActivity.class);
        RecyclerView sections = home.findViewById(R.id.rvSections);
        // Each poll runs findText again, which measures and lays out the list anew, so rows bound
        // after the server answers are found.
        await(() -> findText(sections, "The River") != null);
        assertTrue(findText(sections, "New releases") != null);

        ((View) findText(sections, "The River").getParent()).performClick();
        Intent next = nextStarted(home);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aServerErrorOnTheBooksHomeIsShown() {
        // Stopping the server before launch makes the first books request fail, and Home reports
        // that failure with the no-internet toast.
        server.stop();
        launch(HomeActivity.class);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeThanksForAGiftOnceThenOffersVishesh() {
        // Takes the first user in the store as the logged-in user and gives her the phone number
        // that the gift order below lists as its only contact.
        long me = (Long) server.store.users.keySet().iterator().next();
        server.store.users.get(me).put("user_phone", "9876543210");
        Map<String, Object> order = new java.util.HashMap<>();
        order.put("order_type", "subscription_2019_gift");
        order.put("order_delivery_status", "delivered");
        order.put("contacts", java.util.List.of("9876543210"));
        // The sender is a second user. The gift sheet must show this user's name, not the
        // receiver's.
        order.put("login_user_id", server.store.addUser("Ravi").get("user_id"));
        order.put("order_title", "Gold");
        server.store.orders.add(order);

        HomeActivity home = launch(HomeActivity.class);
        await(() -> home.getSupportFragmentManager().findFragmentByTag("gift") != null);
        View sheet = home.getSupportFragmentManager().findFragmentByTag("gift").getView();
        assertEquals("Ravi", ((TextView) sheet.findViewById(R.id.tvUserName)).getText().toString());

        // A second launch reaches the premium sheet but not the gift sheet, which shows that a
        // gift is thanked for only once.
        HomeActivity again = launch(HomeActivity.class);
        await(() -> again.getSupportFragmentManager().findFragmentByTag("premium") != null);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("gift") == null);
    }

    /** The text view showing exactly this text, laid out in the list, or null. */
    public static TextView findText(View view, String text) {
        // Both sizes are EXACTLY, so the root takes 1080 by 1920 whatever its layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return find(view, text);
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the characters with any CharSequence, so styled or spanned text
        // still matches a plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The search is depth-first in child order, and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
