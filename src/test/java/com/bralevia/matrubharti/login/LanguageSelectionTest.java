/*
 * Checks that picking a language on LanguageSelectionActivity, opened as it is after a social
 * login, updates both the fake server and UserPrefs, then moves on to Home. The test first plants
 * an existing user's id in the prefs, so the server update can be matched to that user's record.
 */
package com.bralevia.matrubharti.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.AppTest;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.LanguageSelectionActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Choose the reading language; after a social login it goes on to Home. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest extends AppTest {

    @Test
    public void theChosenLanguageIsStoredOnTheServerAndInThePrefs() {
        Map<String, Object> user = server.store.addUser("Asha Patel");
        // Plants the stored user's id, so the save below lands on that account.
        new UserPrefs(RuntimeEnvironment.getApplication()).setUserId((Long) user.get("user_id"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguageSelectionActivity.class);
        // With this extra, Continue is expected to lead to Home, as the assert on the next intent
        // checks.
        intent.putExtra("REDIRECT_FROM", "HomeActivity");
        LanguageSelectionActivity screen = launch(LanguageSelectionActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.rvLanguages);
        // Position 1 is the list's second row; the expected results below are language code "2"
        // and locale hi-IN.
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // हिंदी / Hindi
        screen.findViewById(R.id.btnContinue).performClick();

        Intent next = nextStarted(screen);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", user.get("languages"));
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        assertEquals("2", prefs.getLang());
        assertEquals("hi-IN", prefs.getEffectiveLocale());
        // After starting Home, the screen finishes itself.
        assertTrue(screen.isFinishing());
    }
}
