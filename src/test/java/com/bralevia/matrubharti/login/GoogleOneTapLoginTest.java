/*
 * Covers the two Google entry points on the login screen and what Home asks afterwards. One-Tap is
 * stubbed through SignInClient.setTestResult and the Google button through
 * GoogleSignInResult.setTestResult. The test hands each result back to LoginActivity itself, then
 * launches the next screen from the recorded intent. On Home, the gender and birth-date prompts
 * are found by fragment tag through sheet. await polls until the server round-trips settle. The
 * two sheet tests first call homeAskingForTheGender, which creates the account by signing up and
 * leaves Home showing the gender prompt.
 */
package com.bralevia.matrubharti.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Log in with the Google account that One-Tap or the Google button offers; Home asks what the profile lacks. */
@RunWith(RobolectricTestRunner.class)
public class GoogleOneTapLoginTest extends OnDeviceTest {

    /** A Google ID token as One-Tap hands it over: a JWT whose claims name the account. */
    private static String idToken(String email, String name) {
        // URL-safe Base64 without padding or line wrapping is the encoding JWT segments use, so
        // the claims decode as a JWT reader expects.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        String header = Base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8), flags);
        String claims = Base64.encodeToString(("{\"email\":\"" + email + "\",\"name\":\"" + name + "\",\"sub\":\"10769150350006150715113082367\"}")
                .getBytes(StandardCharsets.UTF_8), flags);
        // The third segment is fixed text, not a computed signature; only the header and claims
        // are built from JSON.
        return header + "." + claims + ".signature";
    }

    @Test
    public void theOfferedAccountLogsInAndReachesHome() {
        // The user already exists with e-mail, gender and photo set, and the expected next screen
        // is Home rather than any profile step.
        Map<String, Object> user = server.store.addUser("Meera Joshi");
        user.put("user_email", "meera@example.com");
        user.put("gender", "female");
        user.put("user_photo", "meera.jpg");
        SignInClient.setTestResult(new SignInCredential("meera@example.com", idToken("meera@example.com", "Meera Joshi"), null));

        LoginActivity login = launch(LoginActivity.class);
        // One-Tap's sheet opens on its own; the user picks the account and the system hands back the result.
        assertEquals(SignInClient.ACTION_BEGIN_SIGN_IN, nextStarted(login).getAction());
        // Robolectric does not run the system sheet, so the test delivers its result straight to
        // onActivityResult with an empty intent; the credential comes from the stub set above.
        login.onActivityResult(110, Activity.RESULT_OK, new Intent());

        Intent next = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        UserPrefs prefs = new UserPrefs(login);
        assertEquals(user.get("user_id"), prefs.getUserId());
        assertEquals("meera@example.com", prefs.getEmail());
        // The stored authorization is two words separated by a space; the second word must equal
        // the token the server issued.
        assertEquals(user.get("auth_token"), prefs.getAuthorization().split(" ")[1]);
    }

    @Test
    public void aGoogleSignUpIsAskedOnHomeForTheGenderThenForTheBirthDate() {
        HomeActivity home = homeAskingForTheGender();
        // While gender is pending, the birth-date sheet is absent, so only one prompt shows at a
        // time.
        assertNull(sheet(home, "birthdate"));
        sheet(home, "gender").getView().findViewById(R.id.rbFemale).performClick();
        sheet(home, "gender").getView().findViewById(R.id.btnSubmit).performClick();
        Map<String, Object> user = server.store.users.values().iterator().next();
        // The submit reaches the server asynchronously, so the test polls the stored user until
        // the gender reads female.
        await(() -> "female".equals(user.get("gender")));

        // A fresh Home launch reads the profile again; with gender now set, the birth-date sheet
        // appears and the gender sheet does not.
        HomeActivity again = launch(HomeActivity.class);
        await(() -> sheet(again, "birthdate") != null);
        assertNull(sheet(again, "gender"));
    }

    @Test
    public void submittingTheGenderSheetWithoutAChoiceAsksForOneAndStoresNothing() {
        HomeActivity home = homeAskingForTheGender();
        DialogFragment gender = (DialogFragment) sheet(home, "gender");
        gender.getView().findViewById(R.id.btnSubmit).performClick();
        Map<String, Object> user = server.store.users.values().iterator().next();
        String askForGender = home.getString(R.string.msg_select_gender);
        // Either the sheet asks for a gender or the server stores one.
        await(() -> askForGender.equals(ShadowToast.getTextOfLatestToast()) || !"".equals(user.get("gender")));
        assertEquals("", user.get("gender"));
        // Refusing the empty choice keeps the sheet open and the prefs still mark gender as
        // required.
        assertTrue(gender.getDialog().isShowing());
        assertTrue(new UserPrefs(home).isGenderRequired());
    }

    /** Signs up with a new Google account and opens Home, which asks for the gender. */
    private HomeActivity homeAskingForTheGender() {
        // Puts a language in the prefs before the login starts.
        new UserPrefs(RuntimeEnvironment.getApplication()).setLang("1");
        GoogleSignInResult.setTestResult(new GoogleSignInAccount("10769150350006150715113082367", "Meera Joshi", "meera@example.com"));
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.img_google).performClick();
        // Feeds the result of the recorded Google sign-in intent back through the shadow, which
        // delivers it to the activity along with the stubbed account.
        shadowOf(login).receiveResult(nextStarted(login), Activity.RESULT_OK, new Intent());

        HomeActivity home = launch(HomeActivity.class, nextStarted(login));
        // The fragment can be attached before its view exists, so both are awaited before callers
        // click inside it.
        await(() -> sheet(home, "gender") != null && sheet(home, "gender").getView() != null);
        return home;
    }

    /**
     * Returns null when no fragment carries the tag, which the callers assert on.
     */
    private static Fragment sheet(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
