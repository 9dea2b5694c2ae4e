package com.bralevia.matrubharti;

import app.dialog.LoaderDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.LanguageSelection;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackSimple;

import java.util.ArrayList;
import java.util.List;

import app.adapters.LanguageSelectionAdapter;
import app.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reading language: one row per language (LanguageSelectionAdapter), the saved one selected.
 * Continue stores the choice in UserPrefs (lang id and locale; English UI for the languages the app
 * has no translation for) and, for a logged-in user, on the server (B.setLanguage). Opened from
 * LoginActivity and MyAccountActivity it then just closes; with REDIRECT_FROM = "HomeActivity"
 * (after a social login without a language) it goes on to Home.
 */
public class LanguageSelectionActivity extends BaseActivity implements LanguageSelectionAdapter.OnLanguageClickListener {

    private static final String API_KEY = "YOUR_API_KEY";

    private final List<LanguageSelection> languages = new ArrayList<>();
    private LanguageSelection selected;
    private UserPrefs userPrefs;
    private LoaderDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.select_language);
        }
        userPrefs = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        loadingDialog.setCancelable(false);

        addLanguage("1", "ગુજરાતી", "Gujarati", "gu-IN", false);
        addLanguage("2", "हिंदी", "Hindi", "hi-IN", false);
        addLanguage("3", "English", "English", "en-IN", true);
        addLanguage("4", "मराठी", "Marathi", "mr-IN", false);
        addLanguage("5", "বাংলা", "Bengali", "bn-IN", true);
        addLanguage("6", "தமிழ்", "Tamil", "ta-IN", true);
        addLanguage("7", "తెలుగు", "Telugu", "te-IN", true);
        addLanguage("8", "മലയാളം", "Malayalam", "ml-IN", true);
        addLanguage("9", "ಕನ್ನಡ", "Kannada", "kn-IN", true);
        addLanguage("10", "اردو", "Urdu", "ur-IN", true);

        RecyclerView rvLanguages = findViewById(R.id.rvLanguages);
        rvLanguages.setLayoutManager(new LinearLayoutManager(this));
        LanguageSelectionAdapter adapter = new LanguageSelectionAdapter(languages);
        adapter.setClickListener(this);
        rvLanguages.setAdapter(adapter);

        AppCompatButton btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this::onContinueClick);
    }

    private void addLanguage(String id, String title, String titleEn, String locale, boolean englishModeOnly) {
        LanguageSelection language = new LanguageSelection(id, title, titleEn, locale, englishModeOnly, id.equals(userPrefs.getLang()));
        if (language.isSelected()) {
            selected = language;
        }
        languages.add(language);
    }

    @Override
    public void onItemClick(View view, int position) {
        selected = languages.get(position);
    }

    private void onContinueClick(View v) {
        if (selected == null) {
            showErrorRes(R.string.msg_select_language);
            return;
        }
        if (!userPrefs.isLoggedIn()) {
            saveAndGoOn();
            return;
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
        ApiFactory.createBitesApi().setLanguage(userPrefs.getUserId(), selected.getId(), "android", API_KEY, selected.getLocale())
                .enqueue(new Callback<CallbackSimple>() {
                    @Override
                    public void onResponse(Call<CallbackSimple> call, Response<CallbackSimple> response) {
                        dismissLoader();
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            saveAndGoOn();
                        } else if (response.body() != null && !response.body().getMessage().isEmpty()) {
                            showErrorMessage(response.body().getMessage());
                        } else {
                            showToastRes(R.string.msg_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackSimple> call, Throwable t) {
                        dismissLoader();
                        showToastRes(R.string.msg_try_again);
                        t.printStackTrace();
                    }
                });
    }

    private void saveAndGoOn() {
        userPrefs.setLang(selected.getId());
        userPrefs.setLocale(selected.getLocale());
        userPrefs.setModeEnglishOnly(selected.isEnglishModeOnly());
        userPrefs.setModeEnglish(selected.isEnglishModeOnly());
        if (HomeActivity.class.getSimpleName().equals(getIntent().getStringExtra("REDIRECT_FROM"))) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("showIntroTrailer", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void dismissLoader() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
