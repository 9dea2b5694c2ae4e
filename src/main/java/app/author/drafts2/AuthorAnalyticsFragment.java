/*
 * Shows an author's analytics screen. It has a two-column grid of stat cards and a two-series line
 * chart, both filled from one server request, plus a filter popup and icons that download or share
 * an analytics card image. onCreateView builds the views and posts the first load, which is the
 * only load that draws the chart; each filter choice reloads only the cards. The chosen filter is
 * kept in UserPrefs as the label text, a space and a one-character code, and filterType holds that
 * code for the next request. The card image URL from each successful response is also saved in
 * UserPrefs, where the share and download handlers read it back.
 */
package app.author.drafts2;

import app.dialog.LoaderDialog;
import app.dialog.ShareDialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapters.StatsAdapter;
import app.feedback.BaseSearchFragment;
import app.net.callback.ActivityCallback;
import app.share.ShareHelper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.FileUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.ShareModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.AuthorAnalyticsList;
import com.bralevia.matrubharti.ws.callback.CallbackAuthorAnalytics;
import com.bralevia.matrubharti.ws.request.ReqAuthorAnalytics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the share and download icons wired in onViewCreated; the filter
 * row uses its own method reference instead.
 */
public class AuthorAnalyticsFragment extends BaseSearchFragment implements View.OnClickListener {

    private RecyclerView analyticsRecycler;
    private StatsAdapter adapter;

    private LoaderDialog loadingDialog;
    private UserPrefs preferenceHelper;

    private LineChart chart;

    private LinearLayoutCompat mainStoriesLayout;
    private AppCompatTextView filterHeader;
    private AppCompatImageView filterIcon;
    private LinearLayout errorLayout;
    private TextView errorText;
    private ImageView noStoryImage;
    /**
     * Filter code sent with each request. It stays empty until initViews derives it from the saved
     * preference, and an empty value is sent as "0".
     */
    private String filterType = "";
    /**
     * Date labels gathered by populateChart. Each call appends to this list, and the same list
     * object is handed to the x-axis formatter when the chart is first built.
     */
    private ArrayList<String> dates = new ArrayList<>();

    /**
     * Holds the last share sheet so onPause can dismiss it; null until the share icon has opened
     * one.
     */
    private ShareDialog shareDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_analytics, container, false);

        // Both helpers must exist before initViews, which reads the saved filter through
        // preferenceHelper, and before any load tries to show loadingDialog.
        preferenceHelper = new UserPrefs(getContext());
        loadingDialog = new LoaderDialog(getActivity());

        initViews(view);

        // Post the first load (with chart) to the main looper
        new Handler().post(this::loadAnalyticsWithChart);

        return view;

    }

    private void initViews(View view) {
        errorLayout = view.findViewById(R.id.llErrorMsg);
        filterHeader = view.findViewById(R.id.tvHeaderFilter);
        noStoryImage = view.findViewById(R.id.ivNoStory);
        errorText = view.findViewById(R.id.tvErrorMsg);

        //Getting and setting value of filter at filter header

        String lastChar = Utils.isFilled(preferenceHelper.getAnalyticsFabric())
                ? preferenceHelper.getAnalyticsFabric().substring(preferenceHelper.getAnalyticsFabric().length() - 1, preferenceHelper.getAnalyticsFabric().length())
                : "";

        // The saved preference has the form label, space, code, and lastChar is that code. For a
        // saved "Today 1", lastChar is "1", every "1" is removed and the trimmed header reads
        // "Today". With nothing saved, the header falls back to the all-time label.
        filterHeader.setText(Utils.isFilled(preferenceHelper.getAnalyticsFabric())
                ? preferenceHelper.getAnalyticsFabric().replaceAll(lastChar, "").trim()
                : requireContext().getResources().getString(R.string.lbl_all_time_data_analytics));
        // The same last character becomes the request code, so "Today 1" gives "1"; with nothing
        // saved the code is "0".
        filterType = (Utils.isFilled(preferenceHelper.getAnalyticsFabric())
                ? preferenceHelper.getAnalyticsFabric().substring(preferenceHelper.getAnalyticsFabric().length() - 1, preferenceHelper.getAnalyticsFabric().length())
                : "0");

        LinearLayoutCompat rlAnalyticsFilter = view.findViewById(R.id.rlAnalyticsFilter);
        filterIcon = view.findViewById(R.id.ivFilterAnalytics);
        // Tapping anywhere in the filter row opens the popup, but it is anchored to the filter
        // icon rather than to the row.
        rlAnalyticsFilter.setOnClickListener(this::onFilterClick);
        mainStoriesLayout = view.findViewById(R.id.llMainStoriesAnalytics);

        analyticsRecycler = view.findViewById(R.id.recycleAnalytics);
        chart = (LineChart) view.findViewById(R.id.any_chart_view);

        // Setup chart
        chart.getDescription().setEnabled(true);
        // populateChart later disables this description when it first builds the chart data.
        Description description = new Description();
        description.setText(getString(R.string.title_analytics));
        description.setTextAlign(Paint.Align.CENTER);

        chart.setDescription(description);
        // disable touch gestures
        chart.setTouchEnabled(false);

        chart.setDragDecelerationFrictionCoef(0.9f);

        // disable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(false);

        // Two-column vertical staggered grid
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        analyticsRecycler.setLayoutManager(staggeredGridLayoutManager);
        // With nested scrolling off, the grid does not scroll separately inside its parent layout.
        analyticsRecycler.setNestedScrollingEnabled(false);

    }

    /**
     * Fetches card and chart data for the current filterType. loadChart is true only for the first
     * load from onCreateView; filter changes pass false, so the chart keeps the first response's
     * data while the cards are replaced. The loader is shown only while the host activity is
     * alive, and both paths through handleResponse past the isAdded check dismiss it again.
     */
    private void loadAnalytics(boolean loadChart) {
        // Returns before requireContext or requireActivity are reached, since both throw once the
        // fragment is detached.
        if (!isAdded()) return;

        if (getActivity() != null && !getActivity().isFinishing())
            if (loadingDialog != null)
                loadingDialog.show();

        long userId = preferenceHelper.getUserId();
        String lang = preferenceHelper.getLang();


        ReqAuthorAnalytics reqAuthorAnalytics;
        // The request carries the user id and language from preferences, the filter code with "0"
        // as default, and the fixed platform value "android".
        reqAuthorAnalytics = new ReqAuthorAnalytics(userId, lang, (Utils.isFilled(filterType)) ? filterType : "0", "android");

        ApiFactory.createLiveMatrubhartiApi(requireContext()).getAuthorAnalyticsData(reqAuthorAnalytics)
                .enqueue(new ActivityCallback<CallbackAuthorAnalytics>(requireActivity()) {
                    @Override
                    public void handleFailure(Call<CallbackAuthorAnalytics> call, Throwable t) {
                        // A network failure only hides the loader and logs; the previous cards and
                        // chart stay on screen.
                        if (getActivity() != null && !getActivity().isFinishing())
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        t.printStackTrace();
                    }

                    @Override
                    public void handleResponse(Call<CallbackAuthorAnalytics> call, Response<CallbackAuthorAnalytics> response) {

                        try {
                            // The response can arrive after the fragment is detached, so all view
                            // and context access below is skipped then.
                            if (!isAdded()) return;

                            if (response.isSuccessful()) {

                                // The error layout is shown first and swapped back only when the
                                // body reports success, so a body with success false leaves the
                                // stats hidden. A null body throws here and falls into the catch,
                                // which still dismisses the loader.
                                mainStoriesLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);

                                if (response.body().getSuccess()) {
                                    errorLayout.setVisibility(View.GONE);
                                    mainStoriesLayout.setVisibility(View.VISIBLE);

                                    // A new adapter is built on every successful response,
                                    // replacing the previous cards.
                                    adapter = new StatsAdapter(requireContext(), response.body().getCardData());
                                    analyticsRecycler.setAdapter(adapter);

                                    // The card URL is stored only when non-empty, so a response
                                    // without one keeps the URL from an earlier load for sharing.
                                    if (response.body().getCardUrl() != null && response.body().getCardUrl().length() > 0)
                                        preferenceHelper.setAnalyticCardUrl(response.body().getCardUrl());

                                    // Chart data is drawn only on the first load, and only when at
                                    // least one point came back.
                                    if (loadChart && response.body().getChartData().size() > 0) {
                                        populateChart(response.body().getChartData());
                                    }

                                } else {
                                    // showError runs only for a non-empty message; otherwise the
                                    // error layout stays visible without any text being set here.
                                    if (Utils.isFilled(response.body().getMessage())) {
                                        showError(response.body().getMessage());
                                    }
                                }
                            }

                            if (getActivity() != null && !getActivity().isFinishing())
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                        } catch (Exception e) {
                            // Any exception from the body or the chart ends here, including a
                            // views or downloads value that is not a number. The loader is
                            // dismissed only if the fragment is still attached.
                            e.printStackTrace();
                            if (isAdded() && getActivity() != null && !getActivity().isFinishing())
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                        }

                    }
                });

    }

    /**
     * The clicked view is not used; the popup always anchors to filterIcon.
     */
    private void onFilterClick(View view) {

        showFilterPopup(filterIcon);

    }

    /**
     * Each filter handler saves the tapped label plus a space and its code, sets filterType to
     * that code, closes the popup, updates the header and reloads the cards without the chart.
     * Tapping a label reading "Today", for example, saves "Today 1", which initViews splits back
     * into header and code on the next visit.
     */
    private void onAllTimeSelected(AppCompatTextView tvFilterAllTime, PopupWindow popupWindow, View view) {
        preferenceHelper.setAnalyticsFabric(tvFilterAllTime.getText().toString() + " " + "0");
        filterType = "0";
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        filterHeader.setText(Html.fromHtml(tvFilterAllTime.getText().toString()));

        loadAnalytics(false);
    }

    /**
     * Same steps as onAllTimeSelected, with code "1".
     */
    private void onTodaySelected(AppCompatTextView tvFilterToday, PopupWindow popupWindow, View view) {
        preferenceHelper.setAnalyticsFabric(tvFilterToday.getText().toString() + " " + "1");
        filterType = "1";
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        filterHeader.setText(Html.fromHtml(tvFilterToday.getText().toString()));

        loadAnalytics(false);
    }

    /**
     * Same steps, with code "2".
     */
    private void onYesterdaySelected(AppCompatTextView tvFilterYesterday, PopupWindow popupWindow, View view) {
        preferenceHelper.setAnalyticsFabric(tvFilterYesterday.getText().toString() + " " + "2");
        filterType = "2";
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        filterHeader.setText(Html.fromHtml(tvFilterYesterday.getText().toString()));

        loadAnalytics(false);
    }

    /**
     * Same steps, with code "3".
     */
    private void onWeekSelected(AppCompatTextView tvFilterWeek, PopupWindow popupWindow, View view) {
        preferenceHelper.setAnalyticsFabric(tvFilterWeek.getText().toString() + " " + "3");
        filterType = "3";
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        filterHeader.setText(Html.fromHtml(tvFilterWeek.getText().toString()));

        loadAnalytics(false);
    }

    /**
     * Same steps, with code "4".
     */
    private void onMonthSelected(AppCompatTextView tvFilterMonth, PopupWindow popupWindow, View view) {
        preferenceHelper.setAnalyticsFabric(tvFilterMonth.getText().toString() + " " + "4");
        filterType = "4";
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        filterHeader.setText(Html.fromHtml(tvFilterMonth.getText().toString()));

        loadAnalytics(false);
    }

    /**
     * Target of the method reference posted from onCreateView; it is the only caller that asks for
     * chart data.
     */
    private void loadAnalyticsWithChart() {
        loadAnalytics(true);
    }

    /**
     * Turns each server row i into one x index, giving a views point (i, views) and a downloads
     * point (i, downloads). Rows with views "12", "30" and downloads "2", "5" give the series
     * (0,12),(1,30) and (0,2),(1,5). Both values go through Float.parseFloat, so a non-numeric
     * string throws NumberFormatException to the caller.
     */
    private void populateChart(List<AuthorAnalyticsList> chartData) throws ParseException {
        ArrayList<Entry> yViews = new ArrayList<>();
        ArrayList<Entry> yDownloads = new ArrayList<>();

        String[] xAxisValues = new String[chartData.size()];


        for (int i = 0; i < chartData.size(); i++) {
            xAxisValues[i] = chartData.get(i).getDate();
            // dates grows on every call and is not cleared here.
            dates.add(chartData.get(i).getDate());
            yViews.add(new Entry(i, Float.parseFloat(chartData.get(i).getViews())));
            yDownloads.add(new Entry(i, Float.parseFloat(chartData.get(i).getDownloads())));

        }

        // If the chart already holds data sets, only the first set (views) gets the new values
        // before the chart is refreshed; styling and axes are not rebuilt on this path.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yViews);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {


            LineDataSet set1, set2;
            // Labels are empty because the legend is disabled further down.
            set1 = new LineDataSet(yViews, "");
            set2 = new LineDataSet(yDownloads, "");


            // Gradient fill
            Drawable gradient1 = ContextCompat.getDrawable(getContext(), R.drawable.bg_gradient_first_series_analytics);
            Drawable gradient2 = ContextCompat.getDrawable(getContext(), R.drawable.bg_gradient_second_series_analytics);


            // Apply gradient
            set1.setFillDrawable(gradient1);
            set2.setFillDrawable(gradient2);
            // Both series use the same smoothed line, circle, fill and formatter settings; they
            // differ only in color resource and gradient drawable.
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setDrawCircles(true);
            set1.setLineWidth(1.8f);
            set1.setCircleRadius(4f);
            set1.setCircleColor(getResources().getColor(R.color.color_series_first));
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setColor(getResources().getColor(R.color.color_series_first));
            set1.setFillAlpha(100);
            set1.setDrawFilled(true);
            set1.setValueFormatter(new ThousandsFormatter());
            set1.setDrawHorizontalHighlightIndicator(false);

            set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set2.setCubicIntensity(0.2f);
            set2.setDrawCircles(true);
            set2.setLineWidth(1.8f);
            set2.setCircleRadius(4f);
            set2.setCircleColor(getResources().getColor(R.color.color_series_second));
            set2.setHighLightColor(Color.rgb(244, 117, 117));
            set2.setColor(getResources().getColor(R.color.color_series_second));
            set2.setFillAlpha(100);
            set2.setValueFormatter(new ThousandsFormatter());
            set2.setDrawFilled(true);
            set2.setDrawHorizontalHighlightIndicator(false);


            LineData data = new LineData();
            data.addDataSet(set1);
            data.addDataSet(set2);

            XAxis xAxis = chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // The formatter is passed the dates field that was filled in the loop above.
            xAxis.setValueFormatter(new DateAxisFormatter(dates));
            xAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));

            // Only the left axis shows values; the right axis is disabled.
            YAxis yAxis1 = chart.getAxisRight();
            yAxis1.setEnabled(false);
            yAxis1.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));

            YAxis yAxis2 = chart.getAxisLeft();
            yAxis2.setDrawGridLines(false);
            yAxis2.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));


            // Turns off the description attached in initViews, along with the legend.
            chart.getDescription().setEnabled(false);
            chart.getLegend().setEnabled(false);
            Description description = new Description();
            description.setText(getString(R.string.title_analytics));
            description.setTextAlign(Paint.Align.CENTER);

            data.setValueTextSize(9f);
            data.setDrawValues(true);
            chart.setDrawGridBackground(false);
            // setData followed by invalidate draws the new data right away.
            chart.setData(data);
            chart.invalidate();

        }

    }


    /**
     * Shows the message text and the empty-state image; any exception from these views is logged
     * and not rethrown.
     */
    private void showError(String message) {

        try {
            errorText.setVisibility(View.VISIBLE);
            noStoryImage.setVisibility(View.VISIBLE);
            errorText.setText(message);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the filter list below anchorView only when a network is available, since every choice
     * starts a reload. Without a network it shows a no-internet toast instead.
     */
    public void showFilterPopup(View anchorView) {
        if (Utils.isNetworkAvailable(anchorView.getContext())) {
            int popupWidth = Utils.dpToPx(requireContext(), 200);

            LayoutInflater inflater = LayoutInflater.from(requireContext());
            View popupView = inflater.inflate(R.layout.popup_item_analytics, null, false);

            // The last argument makes the popup focusable so it receives touches; together with
            // outside touch enabled, a tap outside closes it.
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            );

            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.popupStyle);
            popupWindow.setElevation(20);
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.popup_background_white)));

            popupWindow.showAsDropDown(anchorView);

            // A fresh UserPrefs instance replaces the field before the saved filter is read below.
            preferenceHelper = new UserPrefs(getContext());

            AppCompatTextView tvFilterAllTime = popupView.findViewById(R.id.tvFilterAllTime);
            // Each listener captures popupWindow so its handler can dismiss the popup after a
            // choice.
            tvFilterAllTime.setOnClickListener(v -> onAllTimeSelected(tvFilterAllTime, popupWindow, v));

            AppCompatTextView tvFilterToday = popupView.findViewById(R.id.tvFilterToday);
            tvFilterToday.setOnClickListener(v -> onTodaySelected(tvFilterToday, popupWindow, v));

            AppCompatTextView tvFilterYesterday = popupView.findViewById(R.id.tvFilterYesterday);
            tvFilterYesterday.setOnClickListener(v -> onYesterdaySelected(tvFilterYesterday, popupWindow, v));

            AppCompatTextView tvFilterWeek = popupView.findViewById(R.id.tvFilterWeek);
            tvFilterWeek.setOnClickListener(v -> onWeekSelected(tvFilterWeek, popupWindow, v));

            AppCompatTextView tvFilterMonth = popupView.findViewById(R.id.tvFilterMonth);
            tvFilterMonth.setOnClickListener(v -> onMonthSelected(tvFilterMonth, popupWindow, v));

            // Marks the current filter with a trailing check drawable by testing whether the saved
            // string contains each label, in the order written here. The first label found wins,
            // and filterType is set in that branch. When no label matches, all time is marked and
            // the code is "0".
            if (preferenceHelper.getAnalyticsFabric().contains(tvFilterAllTime.getText().toString())) {
                tvFilterAllTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_following_profile, 0);
                filterType = "0";
            } else if (preferenceHelper.getAnalyticsFabric().contains(tvFilterToday.getText().toString())) {
                tvFilterToday.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_following_profile, 0);
                filterType = "1";
            } else if (preferenceHelper.getAnalyticsFabric().contains(tvFilterYesterday.getText().toString())) {
                tvFilterYesterday.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_following_profile, 0);
                filterType = "2";
            } else if (preferenceHelper.getAnalyticsFabric().contains(tvFilterMonth.getText().toString())) {
                tvFilterMonth.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_following_profile, 0);
                filterType = "3";
            } else if (preferenceHelper.getAnalyticsFabric().contains(tvFilterWeek.getText().toString())) {
                tvFilterWeek.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_following_profile, 0);
                filterType = "4";
            } else {
                tvFilterAllTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_following_profile, 0);
                filterType = "0";
            }
        } else {
            showToastRes(R.string.msg_no_internet);
        }
    }


    /**
     * Every click first builds a ShareModel from the saved card URL and a file name made of a
     * timestamp plus ".jpg", then acts on the view id.
     */
    @Override
    public void onClick(View v) {
        ShareModel model = new ShareModel();
        model.setFileUrl(preferenceHelper.getAnalyticCardUrl());
        model.setFileName(DateFormatUtils.getTimestamp() + ".jpg");
        ShareHelper shareHelper = new ShareHelper(getActivity(), model);

        switch (v.getId()) {
            case R.id.ivDownload:
                // Runs FileUtils.MediaDownloadTask for the saved card URL under the timestamp file
                // name.
                new FileUtils.MediaDownloadTask(getActivity(), model.getFileUrl(), "",
                        model.getFileName(), "", true).execute();

                break;

            case R.id.ivShare:
                if (Utils.isNetworkAvailable(v.getContext())) {
                    // An empty saved URL means no successful load has stored a card yet, so a
                    // toast is shown instead of the share sheet.
                    if (preferenceHelper.getAnalyticCardUrl().length() == 0) {
                        showToast("Analytics data not available");
                    } else {
                        shareDialog = Utils.showShareSheet(getActivity(),
                                model);
                    }
                } else {
                    showToastRes(R.string.msg_no_internet);
                }
                break;
            case R.id.ivShareWhatsApp:
                // Each app-specific button passes a display name and an app package name to
                // ShareHelper.
                shareHelper.shareToApp("WhatsApp", "com.whatsapp");
                break;

            case R.id.ivShareFacebook:
                shareHelper.shareToApp("Facebook", "com.facebook.katana");
                break;
            case R.id.ivShareInstagram:
                shareHelper.shareToApp("Instagram", "com.instagram.android");
                break;

        }
    }

    /**
     * Dismisses a visible share sheet when the fragment pauses, so it does not stay over the
     * paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (shareDialog != null) {
            if (shareDialog.isVisible())
                shareDialog.dismiss();
        }
    }

    /**
     * Logs a screen-view event on each resume, with a fixed screen name and this class's simple
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Author Analytics");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /**
     * Wires the five share and download icons to onClick; these ids must match the cases there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView ivShareWhatsApp = view.findViewById(R.id.ivShareWhatsApp);
        ivShareWhatsApp.setOnClickListener(this);

        AppCompatImageView ivShareFacebook = view.findViewById(R.id.ivShareFacebook);
        ivShareFacebook.setOnClickListener(this);

        AppCompatImageView ivShareInstagram = view.findViewById(R.id.ivShareInstagram);
        ivShareInstagram.setOnClickListener(this);

        AppCompatImageView ivDownload = view.findViewById(R.id.ivDownload);
        ivDownload.setOnClickListener(this);

        AppCompatImageView ivShare = view.findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);

    }

}
