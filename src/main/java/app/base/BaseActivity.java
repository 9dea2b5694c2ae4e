/*
 * Localizes every screen from the saved language, shows an idle-time rating or writing prompt
 * after touches, and loads adaptive banner ads. attachBaseContext wraps the context before
 * creation, and onCreate builds the handler and runnable that touch dispatch reschedules, so
 * touches assume onCreate has run. onPause adds foreground time to a stored counter when an ad is
 * due. The prompt reads that counter and the per-screen counters, then resets them. The toast and
 * dialog helpers forward to ToastUtils with this activity as context.
 */
package app.base;

import app.dialog.RatingDialogFragment;
import app.dialog.WriteNowBottomSheet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.ReaderContentActivity;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoEpisodeDetailActivity;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    public void showToastRes(int resId) {
        ToastUtils.showToastRes(this, resId);
    }

    public void showToast2(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void showErrorRes(int resId) {
        ToastUtils.showErrorRes(this, resId);
    }

    public void showChoiceDialogRes(int msgResId, ToastUtils.ChoiceCallback callback) {
        ToastUtils.showChoiceDialogRes(this, msgResId, callback);
    }

    public void showErrorMessage(String message) {
        ToastUtils.showErrorMessage(this, message);
    }

    public void showChoiceDialog(String message, ToastUtils.ChoiceCallback callback) {
        ToastUtils.showChoiceDialog(this, message, callback);
    }

    /**
     * Set in onResume and subtracted in onPause to get foreground time in milliseconds; for
     * example, resuming at 10,000 and pausing at 70,000 adds 60,000.
     */
    private long lastResumeTime = 0;
    private Handler handler;
    private Runnable promptRunnable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so resources the activity loads already use the
        // chosen locale.
        Context wrapped = applySavedLanguage(newBase);
        super.attachBaseContext(wrapped);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only press and release are handled; other actions, such as moves, leave the state from
        // the last press, so nothing is pending while a finger is down.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // stop any pending prompt while user is touching
                handler.removeCallbacks(promptRunnable);
                break;

            case MotionEvent.ACTION_UP:
                // schedule again after 5 sec
                handler.removeCallbacks(promptRunnable);
                // The prompt fires only after 5,000 ms with no new press and no pause.
                handler.postDelayed(promptRunnable, 5000); // 5 sec
                break;
        }
        return super.dispatchTouchEvent(ev);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler uses the looper of the thread running onCreate, so the prompt
        // runs on that thread.
        handler = new Handler();
        promptRunnable = this::showPromptIfEligible;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps the prompt from firing while the activity is not in the
        // foreground.
        handler.removeCallbacks(promptRunnable);
        // Time accrues only while isAdDue holds, and any subclass pausing adds to the same counter
        // that the video screens read and clear.
        if(StringUtilsKt.isAdDue(this)){
            long timeSpent = System.currentTimeMillis() - lastResumeTime;
            AppPrefs.setVisheshTimeSpentForRating(this, AppPrefs.getVisheshTimeSpentForRating(this) + timeSpent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();

    }

    private void showPromptIfEligible() {

        // The prompt is skipped entirely, counters included, unless the screen is in portrait and
        // a network is available.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_PORTRAIT) return;
        if(!StringUtilsKt.isNetworkAvailable(getApplicationContext())) return;

        UserPrefs userPrefs =  new UserPrefs(this);
        // Only the first matching activity type is handled for the rating. Each one clears open toasts, asks for
        // the app rating when its counter shows use since the last prompt, and resets that
        // counter to 0.
        if (this instanceof HomeActivity) {
            ToastUtils.dismissAll(((HomeActivity)this));
            showRatingIfDue(AppPrefs.getBiteCountForRating(this) > 0);
            AppPrefs.setBiteCountForRating((HomeActivity)this, 0);

        } else if (this instanceof ReaderContentActivity) {
            ToastUtils.dismissAll(((ReaderContentActivity)this));
            showRatingIfDue(AppPrefs.getBookCountForRating(this) > 0);
            AppPrefs.setBookCountForRating((ReaderContentActivity)this, 0);

        } else if (this instanceof VideoDetailActivity) {
            ToastUtils.dismissAll(((VideoDetailActivity)this));
            // Both video screens share one time counter, so a prompt on either clears the time
            // gathered on every screen.
            showRatingIfDue(AppPrefs.getVisheshTimeSpentForRating(this) > 0);
            AppPrefs.setVisheshTimeSpentForRating((VideoDetailActivity)this, 0L);

        }
        else if (this instanceof VideoEpisodeDetailActivity) {
            ToastUtils.dismissAll(((VideoEpisodeDetailActivity)this));
            showRatingIfDue(AppPrefs.getVisheshTimeSpentForRating(this) > 0);
            AppPrefs.setVisheshTimeSpentForRating((VideoEpisodeDetailActivity)this, 0L);

        }

        // show the write-now bottom sheet once at least 10 books have been read
        if (this instanceof HomeActivity && userPrefs.getCurrMod() == 0) {
            // This needs a new day since the last check and a book count of at least 10; for
            // example, 9 books shows nothing and keeps the count.
            if (StringUtilsKt.isNewDaySinceLast(this) && AppPrefs.getBookCountForInspireWriter(this) >= 10) {
                HomeActivity homeActivity = (HomeActivity) this;
                // The sheet is added only to a live activity, and the count resets only when it is
                // added, so a finishing activity keeps the count for later.
                if (!homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    WriteNowBottomSheet sheet = new WriteNowBottomSheet();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(sheet, "BottomSheetWriteNowFragment");
                    transaction.commit();

                    // reset count
                    AppPrefs.setBookCountForInspireWriter(homeActivity, 0);
                }
            }
        }
    }

    /** The app-rating dialog, while the rating is due and the screen was used since the last prompt. */
    private void showRatingIfDue(boolean used) {
        if (used && StringUtilsKt.isAdDue(this)) {
            new RatingDialogFragment().show(getFragmentManager(), "rating");
        }
    }

    public void loadBannerAd(AdView adView) {
        // The adaptive size is set before loadAd, since an AdView needs its size before it loads.
        adView.setAdSize(getAdSize());
        final AdRequest adRequest =  StringUtilsKt.buildAdRequest();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // This converts pixels to density-independent width; for example, 1080 px at density 2.625
        // gives 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private Context applySavedLanguage(Context context) {
        UserPrefs userPrefs = new UserPrefs(context);
        // English mode overrides the saved locale with "en".
        if(userPrefs.isModeEnglish())
            return createLocalizedContext(context, "en");
        // This removes the "-IN" region part, so "hi-IN" becomes "hi"; values without it pass
        // unchanged.
        return createLocalizedContext(context, userPrefs.getEffectiveLocale().replaceAll("-IN",""));
    }

    private Context createLocalizedContext(Context context, String lang) {
        Locale locale = new Locale(lang);
        // From API 24 the locale goes through a LocaleList and a new configuration context is
        // returned. Older versions update the resources in place and return the same context. Both
        // paths also change the process-wide default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration config = context.getResources().getConfiguration();
            Locale.setDefault(locale);
            LocaleList list = new LocaleList(locale);
            LocaleList.setDefault(list);
            config.setLocales(list);
            return context.createConfigurationContext(config);
        } else {
            Locale.setDefault(locale);
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            return context;
        }
    }

}
