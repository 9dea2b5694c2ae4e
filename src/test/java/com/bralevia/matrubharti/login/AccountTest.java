package com.bralevia.matrubharti.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.NotificationSettingActivity;
import com.bralevia.matrubharti.ProfileEditActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs A5-A7: edit the profile, status and username, set notifications, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends OnDeviceTest {

    private Map<String, Object> me;

    @Before
    public void logIn() {
        me = server.store.addUser("Asha");
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserId((Long) me.get("user_id"));
        prefs.setUserName("Asha");
    }

    /** My account, once the server's profile is shown. */
    private MyAccountActivity openMyAccount() {
        MyAccountActivity account = launch(MyAccountActivity.class);
        TextView name = account.findViewById(R.id.tvName);
        await(() -> "Asha".contentEquals(name.getText()));
        return account;
    }

    @Test
    public void editingTheNameSavesItOnTheServerAndMyAccountShowsIt() {
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.rl_edit_profile).performClick();
        Intent next = nextStarted(account);
        assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());

        ProfileEditActivity edit = launch(ProfileEditActivity.class, next);
        ((EditText) edit.findViewById(R.id.edtName)).setText("Asha Patel");
        edit.findViewById(R.id.btnSave).performClick();
        await(edit::isFinishing);
        assertEquals("Asha Patel", me.get("user_name"));

        shadowOf(account).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Asha Patel", ((TextView) account.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() {
        ProfileEditActivity edit = launch(ProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.edtName)).setText("  ");
        edit.findViewById(R.id.btnSave).performClick();

        assertEquals(edit.getString(R.string.msg_enter_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Asha", me.get("user_name"));
    }

    @Test
    public void theStatusIsSaved() {
        UpdateStatusActivity status = launch(UpdateStatusActivity.class);
        ((EditText) status.findViewById(R.id.edtContent)).setText("Reading every night");
        status.findViewById(R.id.btnSubmit).performClick();

        await(status::isFinishing);
        assertEquals("Reading every night", me.get("user_desc"));
        assertEquals("Reading every night", new UserPrefs(status).getUserStatus());
    }

    @Test
    public void aNotificationSettingIsStoredAndShownOnReopening() {
        me.put("block_noti_fav_author", "1");
        NotificationSettingActivity settings = launch(NotificationSettingActivity.class);
        SwitchCompat author = settings.findViewById(R.id.favAuthorSwitch);
        await(author::isChecked);

        settings.findViewById(R.id.favCategorySwitch).performClick();
        await(() -> "1".equals(me.get("block_noti_fav_cat")));

        NotificationSettingActivity reopened = launch(NotificationSettingActivity.class);
        SwitchCompat category = reopened.findViewById(R.id.favCategorySwitch);
        await(category::isChecked);
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.birthdaySwitch)).isChecked());
    }

    @Test
    public void loggingOutOpensLoginAndForgetsTheUser() {
        me.put("auth_token", "t1");
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.btnLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted(account);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, new UserPrefs(account).getUserId());
        assertFalse(me.containsKey("auth_token"));
    }

    @Test
    public void aTakenUsernameShowsTheErrorAndAFreeOneIsSaved() {
        server.store.addUser("Ravi").put("user_username", "ravi_s");
        UpdateUserNameActivity username = launch(UpdateUserNameActivity.class);
        EditText field = username.findViewById(R.id.edit_user_username);
        TextView error = username.findViewById(R.id.txt_error_username);

        field.setText("ravi_s");
        username.findViewById(R.id.btn_check).performClick();
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(username.getString(R.string.eb_username_msg_already_exist), error.getText().toString());
        assertFalse(me.containsKey("user_username"));

        field.setText("asha_reads");
        username.findViewById(R.id.btn_check).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(username).getComponent().getClassName());
        assertEquals("asha_reads", me.get("user_username"));
    }
}
