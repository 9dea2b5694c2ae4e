/*
 * Drives a Facebook login through the registration form and on to the language choice. The stubbed
 * Facebook profile carries only an id and a name. Robolectric records started activities instead
 * of opening them, so the test launches each screen itself from the intent the previous screen
 * recorded. It then checks the fake server's store and UserPrefs to confirm that the account holds
 * the Facebook id and the typed e-mail, and that the prefs point at it.
 */
package com.bralevia.matrubharti.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.bralevia.matrubharti.LanguageSelectionActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A new Facebook account that shares no e-mail finishes its sign-up, then picks a language. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignUpTest extends OnDeviceTest {

    @Test
    public void aNewAccountRegistersAndGoesOnToTheLanguageChoice() throws Exception {
        // The stubbed profile has no e-mail field, so the address checked later can only come from
        // the registration form.
        LoginManager.setTestResult(new JSONObject().put("id", "104578832211").put("name", "Kiran Desai"));
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.img_fb).performClick();

        Intent next = nextStarted(login);
        assertEquals(RegisterActivityPart1.class.getName(), next.getComponent().getClassName());
        RegisterActivityPart1 register = launch(RegisterActivityPart1.class, next);
        ((EditText) register.findViewById(R.id.edit_name)).setText("Kiran Desai");
        ((EditText) register.findViewById(R.id.edit_email)).setText("kiran@example.com");
        register.findViewById(R.id.btn_register).performClick();

        next = nextStarted(register);
        assertEquals(LanguageSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeActivity", next.getStringExtra("REDIRECT_FROM"));
        // Takes the first stored user as the account that registration created; this relies on no
        // other user being in the store.
        Map<String, Object> user = server.store.users.values().iterator().next();
        assertEquals("104578832211", user.get("user_fbid"));
        assertEquals("kiran@example.com", user.get("user_email"));
        // Comparing the server-assigned id with the prefs shows that registration also logged the
        // user in on the device.
        assertEquals(user.get("user_id"), new UserPrefs(register).getUserId());
    }
}
