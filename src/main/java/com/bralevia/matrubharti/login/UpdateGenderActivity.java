package com.bralevia.matrubharti.login;

import app.dialog.LoaderDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;

import app.base.BaseActivity;




/**
 * Asks a newly logged-in user for the gender the server reported as required (required_gender) and
 * saves it with M.loginUpdateInfo, sending 1 for male and 2 for female as GenderPromptBottomSheet
 * does. Then goes on to the profile picture if that is still required, else to Home with
 * showIntroTrailer, as LoginActivity does.
 */
public class UpdateGenderActivity extends BaseActivity {

    private UserPrefs prefs;
    private LoaderDialog loadingDialog;
    private RadioButton rbMale;
    private RadioButton rbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_gender);
        prefs = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        loadingDialog.setCancelable(false);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        // One option must be checked. If male is checked, 1 is sent; otherwise 2.
        if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            showErrorRes(R.string.msg_select_gender);
            return;
        }
        int gender = rbMale.isChecked() ? 1 : 2;
        // The name is sent empty so only the gender is updated. Local prefs change only after the
        // server accepts it.
        UpdateNameActivity.sendUpdateInfo(this, loadingDialog, prefs.getUserId(), "", gender, () -> {
            prefs.setGender(gender == 1 ? "male" : "female");
            // Cleared before openNextStep reads the prefs to pick the next screen.
            prefs.setGenderRequired(false);
            openNext();
        });
    }

    private void openNext() {
        LoginActivity.openNextStep(this, prefs);
        finish();
    }
}
