/*
 * Tests the account screens against the test server: editing the profile name and photo, rejecting
 * a blank name, the status, notification switches, logging out, usernames, changing the e-mail
 * with a code, unblocking a user and picking a gallery picture. Each test starts from logIn, which
 * adds the user to the server and writes their id and name to UserPrefs. The field me holds that
 * user's server map, so tests both seed server state in it and read back what the app sent.
 * Results between activities are handed over by hand through receiveResult or
 * callOnActivityResult, because each screen is launched separately.
 */
package com.bralevia.matrubharti.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.MyAccountActivity;
import com.bralevia.matrubharti.NotificationSettingActivity;
import com.bralevia.matrubharti.ProfileEditActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.UserFollowingListActivity;
import com.bralevia.matrubharti.common.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Edit the profile, e-mail, status, username and picture, set notifications, unblock, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends OnDeviceTest {

    /**
     * The server's own record of the logged-in user, written by the app's requests and read back
     * by the assertions.
     */
    private Map<String, Object> me;

    @Before
    public void logIn() {
        me = server.store.addUser("Asha");
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setUserId((Long) me.get("user_id"));
        // The name is stored locally as well, so screens that read it from UserPrefs match the
        // server's name.
        prefs.setUserName("Asha");
    }

    /** My account, once the server's profile is shown. */
    private MyAccountActivity openMyAccount() {
        MyAccountActivity account = launch(MyAccountActivity.class);
        TextView name = account.findViewById(R.id.tvName);
        // The account screen fills the name in from the server, so matching text means the profile
        // has loaded.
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
        // Saving finishes the editor only after the server answers, so waiting on isFinishing
        // orders the server check that follows.
        await(edit::isFinishing);
        assertEquals("Asha Patel", me.get("user_name"));

        // The account screen gets the editor's result by hand, and its name label must then show
        // the new name.
        shadowOf(account).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Asha Patel", ((TextView) account.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aNewPhotoInTheEditorIsCroppedUploadedAndReachesMyAccount() {
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.rl_edit_profile).performClick();
        Intent next = nextStarted(account);
        ProfileEditActivity edit = launch(ProfileEditActivity.class, next);
        edit.findViewById(R.id.ivProfile).performClick();
        // The picked photo is 1400 by 1050 pixels, wider than it is tall.
        pickPhoto(edit, 1400, 1050);
        // The wait ends when the server's photo URL is set and matches the new picture URL kept in
        // UserPrefs.
        await(() -> me.get("user_photo") != null && me.get("user_photo").equals(new UserPrefs(edit).getNewUserPicture()));
        // This is the first stored upload, and this test makes only one.
        byte[] sent = server.store.uploads.values().iterator().next();
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // An upload that is square although the source was 1400 by 1050 shows that the editor
        // cropped the photo before sending it.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());

        edit.findViewById(R.id.btnSave).performClick();
        await(edit::isFinishing);
        // The editor returns the uploaded URL in the "profile" extra of its result.
        assertEquals(me.get("user_photo"), shadowOf(edit).getResultIntent().getStringExtra("profile"));
        shadowOf(account).receiveResult(next, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        account.findViewById(R.id.ivUserProfile).performClick();
        // The account screen opens the photo viewer with the new URL, which shows that the result
        // from the editor reached it.
        assertEquals(me.get("user_photo"), nextStarted(account).getStringExtra("extraImageLink"));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSent() {
        // The editor is launched directly because no profile data is needed to test validation.
        ProfileEditActivity edit = launch(ProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.edtName)).setText("  ");
        edit.findViewById(R.id.btnSave).performClick();

        assertEquals(edit.getString(R.string.msg_enter_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The server name stays unchanged, so the blank name never reached the server.
        assertEquals("Asha", me.get("user_name"));
    }

    @Test
    public void theStatusIsSaved() {
        UpdateStatusActivity status = launch(UpdateStatusActivity.class);
        ((EditText) status.findViewById(R.id.edtContent)).setText("Reading every night");
        status.findViewById(R.id.btnSubmit).performClick();

        await(status::isFinishing);
        assertEquals("Reading every night", me.get("user_desc"));
        // The status must be saved both on the server and in local UserPrefs.
        assertEquals("Reading every night", new UserPrefs(status).getUserStatus());
    }

    @Test
    public void aNotificationSettingIsStoredAndShownOnReopening() {
        // The server marks the favourite-author block flag as "1" before the screen opens, so its
        // switch must load as checked.
        me.put("block_noti_fav_author", "1");
        NotificationSettingActivity settings = launch(NotificationSettingActivity.class);
        SwitchCompat author = settings.findViewById(R.id.favAuthorSwitch);
        await(author::isChecked);

        settings.findViewById(R.id.favCategorySwitch).performClick();
        // Toggling the category switch sends the change, and the server's matching flag becomes
        // "1".
        await(() -> "1".equals(me.get("block_noti_fav_cat")));

        // A fresh launch reads the settings again, so a checked category switch there proves the
        // change was stored; the birthday switch, never touched, stays off.
        NotificationSettingActivity reopened = launch(NotificationSettingActivity.class);
        SwitchCompat category = reopened.findViewById(R.id.favCategorySwitch);
        await(category::isChecked);
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.birthdaySwitch)).isChecked());
    }

    @Test
    public void loggingOutOpensLoginAndForgetsTheUser() {
        // A token is placed on the server so the test can see logout remove it.
        me.put("auth_token", "t1");
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.btnLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted(account);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A user id of 0 in UserPrefs means the local login was cleared.
        assertEquals(0, new UserPrefs(account).getUserId());
        assertFalse(me.containsKey("auth_token"));
    }

    @Test
    public void aTakenUsernameShowsTheErrorAndAFreeOneIsSaved() {
        // Another server user already holds "ravi_s", so the check must reject that name.
        server.store.addUser("Ravi").put("user_username", "ravi_s");
        UpdateUserNameActivity username = launch(UpdateUserNameActivity.class);
        EditText field = username.findViewById(R.id.edit_user_username);
        TextView error = username.findViewById(R.id.txt_error_username);

        field.setText("ravi_s");
        username.findViewById(R.id.btn_check).performClick();
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(username.getString(R.string.eb_username_msg_already_exist), error.getText().toString());
        // After the rejected name, no username has been written for this user.
        assertFalse(me.containsKey("user_username"));

        field.setText("asha_reads");
        username.findViewById(R.id.btn_check).performClick();
        // A free name is saved and the screen moves straight on to the home activity.
        assertEquals(HomeActivity.class.getName(), nextStarted(username).getComponent().getClassName());
        assertEquals("asha_reads", me.get("user_username"));
    }

    /** From the profile editor, asks for a code to the new e-mail and returns the screen to type it in. */
    private EmailPhoneVerificationActivity requestEmailCode(ProfileEditActivity edit, String email) {
        // Clicking the e-mail field opens the e-mail update screen, which then requests a code and
        // opens the verification screen.
        edit.findViewById(R.id.tvEmail).performClick();
        Intent next = nextStarted(edit);
        assertEquals(EmailPhoneUpdateActivity.class.getName(), next.getComponent().getClassName());

        EmailPhoneUpdateActivity update = launch(EmailPhoneUpdateActivity.class, next);
        ((EditText) update.findViewById(R.id.etEmailOrPhone)).setText(email);
        update.findViewById(R.id.btnEmailPhone).performClick();
        next = nextStarted(update);
        assertEquals(EmailPhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
        return launch(EmailPhoneVerificationActivity.class, next);
    }

    /**
     * Types one character of the code into each of the six boxes, so the code needs at least six
     * characters, then submits it.
     */
    private static void typeCode(EmailPhoneVerificationActivity verify, String code) {
        int[] boxes = {R.id.edit_code1_verification, R.id.edit_code2_verification, R.id.edit_code3_verification,
                R.id.edit_code4_verification, R.id.edit_code5_verification, R.id.edit_code6_verification};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.btn_verification).performClick();
    }

    @Test
    public void aNewEmailConfirmedWithTheCodeShowsInTheSameEditorWhoseSaveReachesMyAccount() throws Exception {
        String email = "asha.patel@example.com";
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.rl_edit_profile).performClick();
        // The request code is read before nextStarted consumes the started intent, because it is
        // needed later to return the editor's result.
        int requestCode = shadowOf(account).peekNextStartedActivityForResult().requestCode;
        // The editor is built through a controller so that newIntent can later deliver the
        // verified screen's intent to the same instance.
        ActivityController<ProfileEditActivity> editor = Robolectric.buildActivity(ProfileEditActivity.class, nextStarted(account)).setup();
        ((EditText) editor.get().findViewById(R.id.edtName)).setText("Asha Patel");
        EmailPhoneVerificationActivity verify = requestEmailCode(editor.get(), email);
        // The server keeps the code it issued for each e-mail, so the test types the real one.
        typeCode(verify, server.store.otps.get(email));

        // The editor is singleTop, so the verified screen's CLEAR_TOP start reaches it as a new intent.
        Intent back = nextStarted(verify);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, verify.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Delivering the intent to the existing editor, rather than launching a new one, keeps the
        // name typed earlier.
        editor.newIntent(back);
        assertEquals(email, me.get("user_email"));
        assertEquals(email, ((TextView) editor.get().findViewById(R.id.tvEmail)).getText().toString());

        editor.get().findViewById(R.id.btnSave).performClick();
        await(editor.get()::isFinishing);
        // By its request code: Robolectric files results under the intent's filter, which the verified screen's start shares.
        shadowOf(account).callOnActivityResult(requestCode, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        // The name typed before the e-mail change survives the round trip and reaches both the
        // account screen and the server.
        assertEquals("Asha Patel", ((TextView) account.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Asha Patel", me.get("user_name"));
    }

    @Test
    public void aWrongEmailCodeIsToldAndTheEmailStays() {
        me.put("user_email", "asha@example.com");
        EmailPhoneVerificationActivity verify = requestEmailCode(launch(ProfileEditActivity.class), "asha.patel@example.com");
        String code = server.store.otps.get("asha.patel@example.com");
        // The typed code always differs from the real one: if the server issued "000000", "111111"
        // is typed, and otherwise "000000".
        typeCode(verify, code.equals("000000") ? "111111" : "000000");

        await(() -> "The code you entered is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        // The failed check leaves the earlier e-mail on the server.
        assertEquals("asha@example.com", me.get("user_email"));
    }

    @Test
    public void aBlockedUserIsListedAndUnblockingTakesThemOffTheServersList() {
        long myId = (Long) me.get("user_id");
        // The server records the second user as blocked by this user before the list opens.
        server.store.block(myId, (Long) server.store.addUser("Ravi").get("user_id"));
        MyAccountActivity account = openMyAccount();
        account.findViewById(R.id.rlBlockUser).performClick();
        UserFollowingListActivity blocked = launch(UserFollowingListActivity.class, nextStarted(account));

        RecyclerView rows = blocked.findViewById(R.id.recyclerView);
        // A single row means the list holds only the one blocked user.
        await(() -> rows.getChildCount() == 1);
        assertEquals("Ravi", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_author_name_follower_list)).getText().toString());
        // The row's button asks for confirmation, and the positive button of the dialog carries
        // out the unblock.
        rows.getChildAt(0).findViewById(R.id.tv_follow_sign_otheruser).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TextView empty = blocked.findViewById(R.id.txtErrorMsg);
        await(() -> blocked.getString(R.string.msg_no_block_list).contentEquals(empty.getText()));
        // The blocked list on the server for this user is now empty; a missing list would make
        // this line throw.
        assertTrue(server.store.blocked.get(myId).isEmpty());
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheProfilePicture() {
        UpdateProfilePictureActivity picture = launch(UpdateProfilePictureActivity.class);
        picture.findViewById(R.id.galleryCard).performClick();
        pickPhoto(picture, 1400, 1050);

        assertEquals(HomeActivity.class.getName(), nextStarted(picture).getComponent().getClassName());
        String url = (String) me.get("user_photo");
        // The URL carries the user's id before "_mb_profile"; for user id 1, for example, it would
        // contain "uploads/profile/1_mb_profile".
        assertTrue(url.contains("uploads/profile/" + me.get("user_id") + "_mb_profile"));
        // Exactly one upload shows the picture was sent once.
        assertEquals(1, server.store.uploads.size());
        assertEquals(url, new UserPrefs(picture).getNewUserPicture());
    }
}
