package com.bralevia.matrubharti.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.PostList;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.ws.ApiFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.dialog.ShareDialog;
import app.format.CacheHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Small static helpers shared by the screens: network, keyboard, sizes, text and date formats,
 * list picking for the detail screens, sharing and the stored vishesh downloads.
 */
public class Utils {

    /** Dates and times as the server sends them, for example "2023-05-14 18:30:00". */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DOWNLOADS_KEY = "visheshVideoDownload";
    /** The rating prompt comes back three days after it was last shown, like the rate-us reminder. */
    private static final long RATING_INTERVAL_MS = TimeUnit.DAYS.toMillis(3);
    /**
     * \p{M} is needed for Indic scripts, whose vowel signs are combining marks; without it "#"
     * followed by a Hindi word would stop at the first vowel sign.
     */
    private static final Pattern HASHTAG = Pattern.compile("#[\\p{L}\\p{M}\\p{N}_]+");

    /**
     * Drops emoji and other symbol characters from typed or pasted text; letters, digits,
     * punctuation and spaces pass unchanged.
     */
    public static final InputFilter symbolFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            // Most emoji lie outside the basic plane and arrive as surrogate pairs, so both halves
            // are dropped; OTHER_SYMBOL catches the single-char ones.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                removed = true;
            } else {
                kept.append(c);
            }
        }
        // Returning null tells the framework to keep the source as it is, spans included; a new
        // string is returned only when something was dropped.
        return removed ? kept.toString() : null;
    };

    private Utils() {
    }

    // ---- network

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    // ---- text

    public static boolean isFilled(String value) {
        return StringUtils.isFilled(value);
    }

    public static boolean isBlank(String value) {
        return StringUtils.isBlank(value);
    }

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    /**
     * Ten digits, as typed in the mobile number field.
     */
    public static boolean isValidMobile(String value) {
        // Surrounding spaces are allowed, but a "+" or country code fails.
        return value != null && value.trim().matches("[0-9]{10}");
    }

    /**
     * The text of an HTML fragment without its tags and entities, "" for null.
     */
    public static String stripHtml(String html) {
        if (html == null) return "";
        // Trimmed because block tags such as <p> leave trailing line breaks.
        return Html.fromHtml(html).toString().trim();
    }

    /** "#word" in any script. */
    public static Pattern hashtagPattern() {
        return HASHTAG;
    }

    public static Pattern urlPattern() {
        return Patterns.WEB_URL;
    }

    public static Pattern linkPattern() {
        return Patterns.WEB_URL;
    }

    /**
     * Makes text[start, end) a blue link that opens the URL it holds in the browser.
     */
    public static void makeLinkSpan(Context context, Spannable text, int start, int end) {
        String url = text.subSequence(start, end).toString();
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String target = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
                try {
                    widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.textColor_blue));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void applyLinkSpan(Context context, Spannable text, int start, int end) {
        makeLinkSpan(context, text, start, end);
    }

    /** White text at 70 % opacity, for titles on the contest banners. */
    public static CharSequence whiteTranslucentText(String text) {
        SpannableString spannable = new SpannableString(text);
        // 0xB3 is 179 of 255, about 70 % opacity.
        spannable.setSpan(new ForegroundColorSpan(Color.argb(0xB3, 0xFF, 0xFF, 0xFF)), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Shows how many of maxWords are left, for example "497 words" after three words.
     */
    public static void setWordCount(Context context, String text, TextView countView, int maxWords) {
        // The guard matters because splitting an empty string gives one element, which would count
        // as one word. The result goes negative once the text passes maxWords.
        int words = StringUtils.isFilled(text) ? text.trim().split("\\s+").length : 0;
        countView.setText((maxWords - words) + " " + context.getString(R.string.text_words));
    }

    public static void setSingleLineInput(EditText editText) {
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    // ---- numbers

    /** 999 stays "999", 1200 becomes "1.2K", 1500000 becomes "1.5M". */
    public static String formatCount(long count) {
        // The English symbols keep "." as the decimal point on every device. "0.#" rounds
        // half-even, so 1250 shows as "1.2K".
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        if (count >= 1_000_000_000L) return format.format(count / 1_000_000_000d) + "B";
        if (count >= 1_000_000L) return format.format(count / 1_000_000d) + "M";
        if (count >= 1_000L) return format.format(count / 1_000d) + "K";
        return String.valueOf(count);
    }

    /** 49.0 becomes "49", 49.5 becomes "49.5", 49.556 becomes "49.56". */
    public static String formatDecimal(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    public static String formatPrice(float price) {
        return formatDecimal(price);
    }

    public static String formatCoins(float coins) {
        return formatDecimal(coins) + " Coins";
    }

    /** Reading time in minutes, for example "12 min read". */
    public static String formatReadTime(Context context, int minutes) {
        return context.getString(R.string.format_read_time, minutes);
    }

    /**
     * A duration given in seconds ("3900") or as a clock ("01:05:00", "05:00") shown as
     * "1 hr 5 min" or "5 min"; other text is returned as it is.
     */
    public static String formatTimeLabel(Context context, String duration) {
        if (StringUtils.isBlank(duration)) return "";
        long seconds = 0;
        try {
            // Each part shifts the total left by 60: "01:05:00" gives 1, then 65, then 3900
            // seconds; "05:00" is read as minutes and seconds, 300.
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return duration;
        }
        // For 3900 seconds this gives 1 hour and 5 minutes.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) return context.getString(R.string.format_duration_hours, hours, minutes);
        // Under a minute still shows as "1 min".
        return context.getString(R.string.format_duration_minutes, seconds > 0 ? Math.max(1, minutes) : 0);
    }

    // ---- dates

    /** "2023-05-14" (a time after it is ignored) becomes "14 May"; unreadable text is returned as it is. */
    public static String formatDateShort(String date) {
        // SimpleDateFormat.parse stops at the end of the pattern, so the trailing time in
        // "2023-05-14 18:30:00" is ignored rather than rejected.
        Date parsed = parse(date, "yyyy-MM-dd");
        // Parsing uses English but the output uses the device locale, so month names follow the
        // device language.
        return parsed == null ? (date == null ? "" : date) : new SimpleDateFormat("dd MMM", Locale.getDefault()).format(parsed);
    }

    /** "2023-05-14 18:30:00" becomes "14 May 2023, 06:30 PM". */
    public static String formatDateTime(String dateTime) {
        Date parsed = parse(dateTime, SERVER_DATE_TIME);
        return parsed == null ? (dateTime == null ? "" : dateTime) : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(parsed);
    }

    /** Shows a server time as "5 minutes ago", "2 days ago" and so on. */
    public static void setRelativeTime(Context context, String dateTime, TextView view) {
        Date parsed = parse(dateTime, SERVER_DATE_TIME);
        if (parsed == null) {
            // Unreadable text is shown raw; null shows an empty view.
            view.setText(dateTime);
        } else {
            // Minutes are the smallest unit shown, so seconds-old times are not counted in
            // seconds.
            view.setText(DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS));
        }
    }

    /** Shows a server time as a date in the device's format, for example "May 14, 2023". */
    public static void setDateText(Context context, String dateTime, TextView view) {
        Date parsed = parse(dateTime, SERVER_DATE_TIME);
        if (parsed == null) {
            view.setText(dateTime);
        } else {
            view.setText(DateUtils.formatDateTime(context, parsed.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        }
    }

    private static Date parse(String value, String pattern) {
        if (StringUtils.isBlank(value)) return null;
        try {
            // A new formatter each call because SimpleDateFormat is not thread-safe; the English
            // locale keeps parsing independent of the device language. The time is read in the
            // device's time zone.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- sizes and screen

    public static int dpToPx(Context context, int dp) {
        // Rounded, not truncated: 3 dp at density 1.5 gives 5 px, not 4.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Uses the system density, for code that has no Context at hand. */
    public static int dpToPixels(int dp) {
        return systemDpToPx(dp);
    }

    public static int systemDpToPx(int dp) {
        // The system resources ignore any configuration override the app applies.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Large and extra-large screens count as tablets. */
    public static boolean isTablet(Context context) {
        // screenLayout packs other bits too, so only the size bits are compared.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static long getFileSizeMb(File file) {
        // Whole mebibytes, rounded down: anything under 1048576 bytes gives 0.
        return file.length() / (1024 * 1024);
    }

    // ---- keyboard

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        // With nothing focused the decor view's window token still closes the keyboard.
        hideKeyboardForView(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Context context, View view) {
        hideKeyboardForView(context, view);
    }

    public static void hideKeyboardForView(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        // Focus comes first because the keyboard is shown only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- views

    /** Lays the activity out under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The status bar colour set below takes effect only with this flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The content drawable with a ripple of the given colour on touch. */
    public static Drawable rippleDrawable(int rippleColor, Drawable content) {
        // A null mask bounds the ripple by the content drawable.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, null);
    }

    /** Tints the icons with the app's icon colour. */
    public static void setIcons(ImageView... icons) {
        for (ImageView icon : icons) {
            if (icon == null) continue;
            ImageViewCompat.setImageTintList(icon,
                    ColorStateList.valueOf(ContextCompat.getColor(icon.getContext(), R.color.icon_tint_black)));
        }
    }

    /**
     * Blinks the views one after another, 200 ms apart, until they are detached, like arrows
     * pointing forward.
     */
    public static void startStaggeredAnimations(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            Animation blink = new AlphaAnimation(0.2f, 1f);
            blink.setDuration(600);
            // The offset only delays the first start, so the views keep their 200 ms gap on every
            // repeat; the third view starts 400 ms late.
            blink.setStartOffset(i * 200L);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            views[i].startAnimation(blink);
        }
    }

    /** Glide options for images loaded into custom targets. */
    public static RequestOptions buildRequestOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Colours offered by the text colour picker. */
    public static class ColorChoiceHelper {
        public static int[] getColorChoices(Context context) {
            String[] values = context.getResources().getStringArray(R.array.color_choices);
            int[] colors = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Each array entry must be a colour parseColor accepts, such as "#RRGGBB"; any
                // other text throws.
                colors[i] = Color.parseColor(values[i]);
            }
            return colors;
        }
    }

    // ---- app and device

    /** For example "Samsung SM-G960F"; the maker is not repeated when the model starts with it. */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // An empty maker always matches, so only the model is shown; "Google" with "Pixel 7" gives
        // "Google Pixel 7".
        String name = model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))
                ? model : manufacturer + " " + model;
        name = name.trim();
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure, including a missing package, yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The installed versionName, "" when it can't be read. */
    public static String getVersionName() {
        try {
            // Reflection gives the running Application without a Context; any failure yields "".
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                // Only the process named exactly as the package decides; other processes of the
                // app have a suffix and are skipped.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when the app's top activity has the given simple class name. */
    public static boolean isActivityTop(Context context, String activitySimpleName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Only the front task is asked for; the "." before the name keeps "MainActivity" from
        // matching "OtherMainActivity".
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().endsWith("." + activitySimpleName);
    }

    /**
     * The app-rating prompt is due while the app is not rated and the last prompt was at least
     * three days ago; the screens count bites posted and time spent only then.
     */
    public static boolean isAdDue(Context context) {
        return !AppPrefs.isRated(context)
                && System.currentTimeMillis() - AppPrefs.getRatingTime(context) >= RATING_INTERVAL_MS;
    }

    // ---- lists handed to the detail screens

    /** A one-item list with the book at position, or an empty list. */
    public static ArrayList<eBook> pickEbookAt(List<eBook> books, int position) {
        return pickAt(books, position);
    }

    public static ArrayList<BooksSeries> pickSeriesAt(List<BooksSeries> series, int position) {
        return pickAt(series, position);
    }

    public static ArrayList<PostList> pickPostAt(List<PostList> posts, int position) {
        return pickAt(posts, position);
    }

    /** The books up to and including position, so the tapped book keeps its index. */
    public static ArrayList<eBook> limitEbookList(List<eBook> books, int position) {
        if (books == null) return new ArrayList<>();
        // For ten books and position 3 the first four are kept; a negative position keeps one, a
        // position past the end keeps all. The copy detaches the result from the caller's list.
        return new ArrayList<>(books.subList(0, Math.min(books.size(), Math.max(0, position) + 1)));
    }

    private static <T> ArrayList<T> pickAt(List<T> list, int position) {
        ArrayList<T> picked = new ArrayList<>();
        // An out-of-range position or a null element gives an empty list instead of an exception.
        if (list != null && position >= 0 && position < list.size() && list.get(position) != null) {
            picked.add(list.get(position));
        }
        return picked;
    }

    // ---- sharing

    /**
     * Opens the app's share sheet for a post, book, share model or text; null when the context is
     * not a FragmentActivity.
     */
    public static ShareDialog showShareSheet(Context context, Serializable shareData) {
        // A FragmentManager is needed to show the dialog; null shareData also gives null.
        if (!(context instanceof FragmentActivity) || shareData == null) return null;
        ShareDialog dialog = new ShareDialog();
        Bundle args = new Bundle();
        args.putSerializable("shareData", shareData);
        dialog.setArguments(args);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "ShareDialog");
        return dialog;
    }

    public static void sharePost(Context context, PostList post) {
        showShareSheet(context, post);
    }

    public static void shareBook(Activity activity, eBook book) {
        showShareSheet(activity, book);
    }

    public static void shareUrl(Activity activity, String url) {
        if (activity == null || StringUtils.isBlank(url)) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser makes the picker show even when the user set a default app.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.shareon)));
    }

    // ---- server and cache

    /** Posts whose view has been reported in this run, so scrolling past again reports nothing. */
    private static final java.util.Set<String> viewedPosts = new java.util.HashSet<>();

    /**
     * Reports a view of the post in params (see sendPostView) once its holder's view shows at
     * least half of its height inside bounds, the list's on-screen rectangle; each post once.
     */
    public static void trackViewVisibility(Rect bounds, BaseViewHolder<?> holder, JSONObject params) {
        View view = holder.getItemView();
        Rect shown = new Rect();
        // intersect trims shown to the part inside the list's rectangle, so parts hidden under
        // toolbars or outside the list don't count.
        if (view == null || view.getHeight() == 0 || !view.getGlobalVisibleRect(shown) || !shown.intersect(bounds)) return;
        // For example a 300 px tall item needs at least 150 px shown.
        if (shown.height() * 2 < view.getHeight()) return;
        // add is false when the id is already in the set, so each post is reported at most once
        // while the process lives.
        if (!viewedPosts.add(params.optString("post_id"))) return;
        try {
            sendPostView(new JSONObject(params.toString()));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a post view. The params hold user_local, login_user_id, post_id and post_type; the
     * answer is not needed.
     */
    public static void sendPostView(JSONObject params) {
        // The reply and any failure are ignored; a lost report is not retried.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        ApiFactory.createBitesApi().addPostView("YOUR_API_KEY", params.optString("user_local"), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    public static void saveShowDownload(CacheHelper cache, ShowModel show, boolean remove) {
        // The show must hold at least one video; an empty list throws here.
        saveVideoDownload(cache, show, show.getVideoModels().get(0), remove);
    }

    /**
     * Adds (or with remove, takes out) the downloaded video in the list that the downloads screen
     * reads: one row a show, a copy of the show holding its downloaded videos (one for a single
     * video, type "1"; the episodes downloaded for a show in episodes). A row left without videos
     * goes.
     */
    public static void saveVideoDownload(CacheHelper cache, ShowModel show, VideoModel video, boolean remove) {
        Gson gson = new Gson();
        String stored = cache.getStringWithin(DOWNLOADS_KEY, 24);
        List<ShowModel> rows = StringUtils.isFilled(stored)
                ? gson.fromJson(stored, new TypeToken<List<ShowModel>>() {
                }.getType())
                : new ArrayList<>();
        ShowModel row = null;
        for (ShowModel r : rows) {
            // The scan runs to the end, so if two rows share an id the last one is the one
            // changed.
            if (TextUtils.equals(r.getId(), show.getId())) row = r;
        }
        if (row == null) {
            // The row is a copy made by a JSON round trip, so clearing its videos below leaves the
            // caller's show and its video list untouched.
            row = gson.fromJson(gson.toJson(show), ShowModel.class);
            row.setVideoModels(new ArrayList<>());
            // New shows go to the front, so the latest downloaded show is listed first.
            rows.add(0, row);
        }
        // Any stored entry with the same video id is taken out first, so saving the same video
        // twice keeps one entry and a removal needs no separate search.
        for (Iterator<VideoModel> it = row.getVideoModels().iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getId(), video.getId())) it.remove();
        }
        if (!remove) row.getVideoModels().add(video);
        // A removal that empties the row drops the whole show, so the downloads screen never lists
        // a show with no videos.
        if (row.getVideoModels().isEmpty()) rows.remove(row);
        cache.saveCachedString(DOWNLOADS_KEY, gson.toJson(rows));
    }
}
