package com.bralevia.matrubharti;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.login.EmailPhoneUpdateActivity;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackEditProfile;
import com.bralevia.matrubharti.ws.callback.CallbackSimple;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import app.resids.ImagePickerHelper;
import de.hdodenhof.circleimageview.CircleImageView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edit my profile (from MyAccountActivity, request 200): name and date of birth are saved with
 * M.editProfile, and the result carries name, profile (photo) and dateOfBirth back. A tap on the
 * photo picks and crops a new one and uploads it with B.setPicture. Phone and email
 * are changed through EmailPhoneUpdateActivity, which verifies the new one and comes back here
 * with the extra phoneoremail.
 */
public class ProfileEditActivity extends BaseActivity {

    private UserPrefs session;
    private LoaderDialog loadingDialog;
    private AppCompatEditText edtName;
    private AppCompatTextView tvDob;
    private AppCompatTextView tvPhone;
    private AppCompatTextView tvEmail;
    private CircleImageView ivProfile;
    private String dob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        session = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.title_edit_profile);

        edtName = findViewById(R.id.edtName);
        tvDob = findViewById(R.id.tvDob);
        tvPhone = findViewById(R.id.tvPhone);
        tvEmail = findViewById(R.id.tvEmail);
        ivProfile = findViewById(R.id.ivProfile);

        edtName.setText(session.getUserName());
        dob = session.getDob();
        tvDob.setText(dob);
        tvPhone.setText(session.getPhone());
        tvEmail.setText(session.getEmail());
        if (Utils.isFilled(session.getNewUserPicture())) {
            Glide.with(this).load(session.getNewUserPicture()).into(ivProfile);
        }

        ivProfile.setOnClickListener(v -> ImagePickerHelper.with(this).galleryOnly().crop().maxResultSize(1080, 1080).start());
        tvDob.setOnClickListener(this::pickDob);
        tvPhone.setOnClickListener(v -> openContactUpdate("phone", session.getPhone()));
        tvEmail.setOnClickListener(v -> openContactUpdate("email", session.getEmail()));
        AppCompatButton btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Back from EmailPhoneVerificationActivity after a verified change, which it kept in the prefs.
        session = new UserPrefs(this);
        tvPhone.setText(session.getPhone());
        tvEmail.setText(session.getEmail());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = requestCode == ImagePickerHelper.REQUEST_CODE && resultCode == RESULT_OK ? ImagePickerHelper.getFile(data) : null;
        if (file != null) {
            uploadPicture(file);
        }
    }

    /** Uploads the picture as UpdateProfilePictureActivity does; once kept, it is shown and saved with the profile. */
    private void uploadPicture(File file) {
        loadingDialog.show();
        MultipartBody.Part picture = MultipartBody.Part.createFormData("user_pic", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        ApiFactory.createBitesApi().setPicture(RequestBody.create(MediaType.parse("text/plain"), String.valueOf(session.getUserId())),
                picture, "API_KEY_PLACEHOLDER", session.getEffectiveLocale()).enqueue(new Callback<CallbackSimple>() {
            @Override
            public void onResponse(Call<CallbackSimple> call, Response<CallbackSimple> response) {
                dismissLoader();
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    session.setUserPicture(response.body().getPhotoLink());
                    session.setNewUserPicture(response.body().getUser_photo());
                    Glide.with(ProfileEditActivity.this).load(file).into(ivProfile);
                } else if (response.body() != null && Utils.isFilled(response.body().getMessage())) {
                    showErrorMessage(response.body().getMessage());
                } else {
                    showToastRes(R.string.msg_try_again);
                }
            }

            @Override
            public void onFailure(Call<CallbackSimple> call, Throwable t) {
                dismissLoader();
                showToastRes(R.string.msg_try_again);
            }
        });
    }

    private void openContactUpdate(String type, String value) {
        Intent intent = new Intent(this, EmailPhoneUpdateActivity.class);
        intent.putExtra("phoneoremail", type);
        intent.putExtra(type, value);
        if ("phone".equals(type)) intent.putExtra("country_code", session.getCountryCode());
        startActivity(intent);
    }

    private void pickDob(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        new DatePickerDialog(this, (picker, year, month, day) -> {
            dob = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            tvDob.setText(dob);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void onSaveClick(View view) {
        String name = edtName.getText() == null ? "" : edtName.getText().toString().trim();
        if (Utils.isBlank(name)) {
            showErrorRes(R.string.msg_enter_name);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
        ApiFactory.createMatrubhartiApi().editProfile(session.getUserId(), name, session.getPhone(), session.getEmail(),
                dob, session.getCountryCode(), session.getGender(), "android", "YOUR_API_KEY", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackEditProfile>() {
                    @Override
                    public void onResponse(Call<CallbackEditProfile> call, Response<CallbackEditProfile> response) {
                        dismissLoader();
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            CallbackEditProfile.Login data = response.body().getData();
                            String photo = data != null && Utils.isFilled(data.getUser_photo()) ? data.getUser_photo() : session.getNewUserPicture();
                            session.setUserName(name);
                            session.setDob(dob);
                            Intent result = new Intent();
                            result.putExtra("name", name);
                            result.putExtra("profile", photo);
                            result.putExtra("dateOfBirth", dob);
                            setResult(RESULT_OK, result);
                            finish();
                        } else if (response.body() != null && Utils.isFilled(response.body().getMessage())) {
                            showErrorMessage(response.body().getMessage());
                        } else {
                            showToastRes(R.string.msg_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackEditProfile> call, Throwable t) {
                        dismissLoader();
                        showToastRes(R.string.msg_try_again);
                    }
                });
    }

    private void dismissLoader() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
