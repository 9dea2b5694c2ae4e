/*
 * Exercises the one-time-code login. LoginActivity takes a phone number or an e-mail, and the fake
 * server keeps the code in server.store.otps, keyed by "+91 " plus the number or by the bare
 * address. OtpActivity then checks the typed code. requestCode and typeCode chain these screens,
 * each test launching the next screen from the intent the previous one recorded. The tests vary
 * the account (known, new, e-mail), the input (malformed, cleared) and the code (right, wrong),
 * then check the next screen, UserPrefs and the otps map.
 */
package com.bralevia.matrubharti.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Set;

/** Log in with a phone number or an e-mail address and the code the server sends to it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends OnDeviceTest {

    /**
     * Ten digits; the otps key "+91 " + PHONE shows that it is sent with the +91 country code.
     */
    private static final String PHONE = "9876543210";

    /** Types the number on the login screen, taps continue and returns the OTP screen it opens. */
    private OtpActivity requestCode() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(PHONE);
        login.findViewById(R.id.llContinue).performClick();
        Intent next = nextStarted(login);
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        // Launching with the recorded intent gives OtpActivity the same extras that LoginActivity
        // set.
        return launch(OtpActivity.class, next);
    }

    private static void typeCode(OtpActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.edit_otp)).setText(code);
        otp.findViewById(R.id.btn_verify_otp).performClick();
    }

    @Test
    public void aKnownUserLogsInWithTheCodeAndReachesHome() {
        // Gender and photo are filled in, and the expected next screen is Home rather than a
        // profile step.
        Map<String, Object> user = server.store.addUser("Asha Patel");
        user.put("user_phone", PHONE);
        user.put("country_code", "+91");
        user.put("gender", "female");
        user.put("user_photo", "asha.jpg");

        OtpActivity otp = requestCode();
        // Reads the code from the server's store, where the user would read it from the message
        // sent to them.
        typeCode(otp, server.store.otps.get("+91 " + PHONE));

        Intent next = nextStarted(otp);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // For this login, the Home intent is expected to carry showIntroTrailer as true.
        assertTrue(next.getBooleanExtra("showIntroTrailer", false));
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        assertEquals(user.get("user_id"), prefs.getUserId());
        assertEquals("Asha Patel", prefs.getUserName());
        // A successful verification removes the used code from the store.
        assertTrue(server.store.otps.isEmpty());
    }

    @Test
    public void aNewUserIsAskedForTheNameWhichTheServerKeeps() {
        // No user exists with this number, so verification leads to the name step.
        OtpActivity otp = requestCode();
        typeCode(otp, server.store.otps.get("+91 " + PHONE));

        Intent next = nextStarted(otp);
        assertEquals(UpdateNameActivity.class.getName(), next.getComponent().getClassName());
        UpdateNameActivity name = launch(UpdateNameActivity.class, next);
        ((EditText) name.findViewById(R.id.edit_name)).setText("Ravi Shah");
        name.findViewById(R.id.btn_continue).performClick();

        // The server did not know the gender either, so that is asked next.
        assertEquals(UpdateGenderActivity.class.getName(), nextStarted(name).getComponent().getClassName());
        // The store held no users before, so the first one is the account this login created.
        Map<String, Object> user = server.store.users.values().iterator().next();
        assertEquals("Ravi Shah", user.get("user_name"));
        assertEquals(PHONE, user.get("user_phone"));
    }

    @Test
    public void anEmailLogsInWithItsCodeWhileAMalformedOneIsRefused() {
        Map<String, Object> user = server.store.addUser("Asha Patel");
        user.put("user_email", "asha@example.com");
        user.put("gender", "female");
        user.put("user_photo", "asha.jpg");
        LoginActivity login = launch(LoginActivity.class);
        EditText field = login.findViewById(R.id.edit_mobile);
        // The double dot makes the address malformed; the error view shows and the flow stays on
        // the login screen.
        field.setText("asha@example..com");
        login.findViewById(R.id.llContinue).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_error).getVisibility());

        field.setText("asha@example.com");
        login.findViewById(R.id.llContinue).performClick();
        Intent next = nextStarted(login);
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        // An e-mail code is keyed by the bare address, with no country code.
        assertEquals(Set.of("asha@example.com"), server.store.otps.keySet());
        OtpActivity otp = launch(OtpActivity.class, next);
        typeCode(otp, server.store.otps.get("asha@example.com"));

        assertEquals(HomeActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertEquals(user.get("user_id"), new UserPrefs(otp).getUserId());
    }

    @Test
    public void aNumberTypedAndClearedAgainIsRefusedWithoutSendingACode() {
        LoginActivity login = launch(LoginActivity.class);
        EditText field = login.findViewById(R.id.edit_mobile);
        // Typing and then clearing leaves the field empty; the refusal must follow the current
        // text, not the earlier valid entry.
        field.setText(PHONE);
        field.setText("");
        login.findViewById(R.id.llContinue).performClick();

        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_error).getVisibility());
        // No started activity and an empty otps map show that no code request went out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server.store.otps.isEmpty());
    }

    @Test
    public void aWrongCodeShowsTheErrorAndStays() {
        OtpActivity otp = requestCode();
        String code = server.store.otps.get("+91 " + PHONE);
        // Picks a code that cannot match: "000000", unless the real code is "000000", in which
        // case "111111".
        typeCode(otp, code.equals("000000") ? "111111" : "000000");

        TextView error = otp.findViewById(R.id.txt_error_otp);
        // The error appears only after the server answers, so it is polled.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The code you entered is not correct.", error.getText().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());
        // The prefs user id stays 0, so no login was saved.
        assertEquals(0, new UserPrefs(otp).getUserId());
        // A wrong attempt leaves the code in place for another try.
        assertEquals(code, server.store.otps.get("+91 " + PHONE));
    }
}
