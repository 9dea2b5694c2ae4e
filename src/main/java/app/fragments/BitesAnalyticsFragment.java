/*
 * Fetches a user's bites analytics from the server once the fragment's view is created, then draws
 * three charts from the single response: bars for bites posted, bars for video views, and a
 * two-line chart for likes and comments. onCreateView inflates the layout and caches the root,
 * scroll view and progress bar, then loadAnalytics sends the request. The asynchronous callback
 * parses the body with Gson and passes the same model object to each setup method in turn. The
 * setup methods look up their widgets through the shared rootView, so they must run after
 * onCreateView. Every chart maps list position to the x value and turns it back into a date label
 * when drawing.
 */
package app.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.BitesAnalyticsModel;
import com.bralevia.matrubharti.bites.objects.BitesPostedDatum;
import com.bralevia.matrubharti.bites.objects.VideoViewsDatum;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackBitesAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.format.NumberFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import app.share.ActivityCountBubble;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class BitesAnalyticsFragment extends Fragment {

    /**
     * Inflated layout kept so the setup methods, which run later from the network callback, can
     * find their chart and text views.
     */
    private View rootView;
    private NestedScrollView scrollView;
    private ProgressBar progressBar;
    /**
     * Date strings collected from the likes data in list order while the line chart is built;
     * replaced by a new empty list on each onCreateView, so repeated view creation does not keep
     * old dates.
     */
    private ArrayList<String> dates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_analytics_bites, container, false);
        scrollView = rootView.findViewById(R.id.nestedScrollView);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The spinner stays visible until a response or failure arrives; with no network it is
        // never hidden here, because only the callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        dates = new ArrayList<>();
        // Checks connectivity before any request; when offline, only a toast is shown and no
        // request is queued.
        if (StringUtilsKt.isNetworkAvailable(getActivity())) {
            loadAnalytics();
        } else {
            ToastUtils.showToast(requireActivity(), R.string.msg_no_internet);
        }
        return rootView;
    }

    private void loadAnalytics() {

        // Supplies both the user id put in the request body and the locale passed with the call.
        UserPrefs userPrefs = new UserPrefs(getActivity());
        JSONObject requestObject = new JSONObject();

        // A JSONException is only printed, so the request is still sent with whatever keys were
        // put before the failure.
        try {
            requestObject.put("login_user_id", userPrefs.getUserId());
            requestObject.put("type", "bites");
            // Filter 0 is sent as a fixed value; nothing in this class changes it.
            requestObject.put("filter", 0);
            requestObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is serialised and sent as a UTF-8 JSON request body using the OkHttp 3
        // create(MediaType, String) form.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (requestObject).toString());
        // The call runs asynchronously, and Retrofit on Android delivers its callbacks on the main
        // thread, so the views can be changed directly inside them.
        ApiFactory.createMatrubhartiApi().getAnalyticsData(body, "API_TOKEN_PLACEHOLDER", userPrefs.getEffectiveLocale()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The fragment may have left its activity, or the activity may be finishing, by
                // the time the response comes back, so the views are only touched while the
                // activity is still present.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response.isSuccessful()) {
                        // The content is shown and the spinner hidden before parsing, so a null
                        // body or a read error still leaves the empty scroll view visible.
                        scrollView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        try {
                            if (response.body() != null) {
                                // string() reads the whole body in one pass and can throw
                                // IOException, which is handled by the catch below.
                                String json = response.body().string();
                                Gson gson = new Gson();
                                CallbackBitesAnalytics callbackUserProfile = gson.fromJson(json, CallbackBitesAnalytics.class);
                                // All three charts get the same model object from the parsed
                                // response, in this order.
                                setupBitesPostedChart(callbackUserProfile.getData());
                                setupVideoViewsChart(callbackUserProfile.getData());
                                setupLikesChart(callbackUserProfile.getData());
                            }
                        } catch (IOException e) {
                            ToastUtils.showToast(requireActivity(), R.string.msg_something_wrong);
                            e.printStackTrace();
                        }
                    } else {
                        // On an HTTP error status only a toast is shown; the progress bar is not
                        // hidden on this path.
                        ToastUtils.showToast(requireActivity(), R.string.msg_something_wrong);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // On a transport failure the spinner is hidden but the content stays as it
                    // was, and a generic error toast is shown.
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.showToast(requireActivity(), R.string.msg_something_wrong);
                }
            }
        });
    }

    /**
     * Builds the bites-posted bar chart: one bar per item in bitesPostedData, with the bar's x set
     * to its list index and its height set to the item's count. The model is final because the
     * axis formatter keeps a reference to it and reads it again each time the chart draws.
     */
    private void setupBitesPostedChart(final BitesAnalyticsModel model) {

        BarChart barChart = rootView.findViewById(R.id.bar_chart);
        TextView tvBitesPosted = rootView.findViewById(R.id.tv_bites_posted);
        // The total heading is shown only for a positive count. A count of zero hides it instead
        // of showing "0".
        if (model.getBitesPosted() > 0) {
            tvBitesPosted.setVisibility(View.VISIBLE);
            NumberFormatter.Companion numberFormatter = NumberFormatter.Companion;
            tvBitesPosted.setText(numberFormatter.format(model.getBitesPosted()));
        } else {
            tvBitesPosted.setVisibility(View.GONE);
        }
        // The sum of the per-item counts decides whether the chart gets data at all. A null list,
        // an empty list or an all-zero list each leave it at 0.
        int totalCount = 0;


        ArrayList<BarEntry> valueList = new ArrayList<BarEntry>();
        if (model.getBitesPostedData() != null && model.getBitesPostedData().size() != 0) {

            for (int i = 0; i < model.getBitesPostedData().size(); i++) {
                BitesPostedDatum item = model.getBitesPostedData().get(i);
                // Each count is also attached as the entry's data payload. For example, the counts
                // [2,0,3] give the entries (0,2), (1,0) and (2,3), and a total of 5.
                valueList.add(new BarEntry(i, item.getData(), item.getData()));
                totalCount = totalCount + item.getData();
            }
        }

        // When the total is zero, no data is set, so the chart shows its no-data text, and touch
        // is disabled so nothing can be highlighted.
        if (totalCount == 0) {
            barChart.setTouchEnabled(false);
            barChart.setNoDataText(getString(R.string.msg_no_data));
        } else {

            BarDataSet barDataSet1 = new BarDataSet(valueList, "Projects");

            BarData dataa = new BarData(barDataSet1);
            // Bar values are formatted with no decimal places; see DecimalValueFormatter.
            dataa.setValueFormatter(new DecimalValueFormatter());

            Description description = new Description();
            description.setText("");
            barChart.setDescription(description);

            if (totalCount == 0) {

                barDataSet1.setDrawValues(true);
            } else {
                // The marker uses the chart marker layout and the key "bitePosted". Drawn values
                // and the highlight tint are turned off, so a tapped bar keeps its color and only
                // the marker appears.
                barChart.setMarker(new ActivityCountBubble(getActivity(), R.layout.layout_chart_marker_view, "bitePosted"));
                barDataSet1.setDrawValues(false);
                barDataSet1.setHighLightAlpha(0);
                barDataSet1.setHighLightColor(0);
            }

            // Labels are hidden on both y axes, so only the x-axis dates and the bars themselves
            // are visible.
            barChart.getAxisRight().setDrawLabels(false);
            barChart.getAxisLeft().setDrawLabels(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(ContextCompat.getColor(requireContext(),R.color.textColor_black_4));

            YAxis yAxis = barChart.getAxisLeft();
            yAxis.setDrawAxisLine(false);
            yAxis.setTextColor(ContextCompat.getColor(requireContext(),R.color.textColor_black_4));

            YAxis yAxis1 = barChart.getAxisRight();
            yAxis1.setDrawAxisLine(false);
            yAxis1.setDrawGridLines(false);
            yAxis1.setTextColor(ContextCompat.getColor(requireContext(),R.color.textColor_black_4));

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.setDrawGridBackground(false);
            // Highlighting follows drag gestures, while zooming by pinch, double tap and scaling
            // is turned off, which keeps the x-index-to-date mapping fixed on screen.
            barChart.setHighlightPerDragEnabled(true);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setScaleEnabled(false);

            barDataSet1.setValueTextSize(9f);
            barChart.getLegend().setEnabled(false);
            barChart.setClickable(false);

            int colorTo = ContextCompat.getColor(requireActivity(),R.color.bar_end_color);
            int colorFrom = ContextCompat.getColor(requireActivity(),R.color.bar_start_color);

            ArrayList<GradientColor> gradientColors = new ArrayList<>();
            // A single gradient applies to every bar: the end color is passed first and the start
            // color second.
            gradientColors.add(new GradientColor(colorTo, colorFrom));
            barDataSet1.setGradientColors(gradientColors);


            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Axis values arrive as floats. Rounding maps 1.0, or a nearby value such as
                    // 0.98, to index 1, which is the second item's date. Any index outside the
                    // list gets an empty label, so extra ticks at the edges stay blank.
                    int index = Math.round(value);

                    if (index >= 0 && index < model.getBitesPostedData().size()) {

                        String projectNameData = StringUtilsKt.formatDateShort(model.getBitesPostedData().get(index).getDate());
                        return String.valueOf(projectNameData);
                    }
                    return "";
                }
            });

            // Bars grow upward over 3000 ms. invalidate() makes the chart redraw with the data
            // just set.
            barChart.animateY(3000);
            barChart.setData(dataa);
            barChart.invalidate();
        }
    }

    class DateAxisFormatter extends ValueFormatter {

        DateAxisFormatter(final ArrayList<String> dates) {

            new SimpleDateFormat("dd MMM", Locale.getDefault());
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }

    }

    /**
     * Builds the video-views bar chart from videoViewsData in the same way as the bites-posted
     * chart: x is the list index, height is the count, and a zero total leaves the chart empty and
     * not touchable. This chart's marker uses the key "biteViews".
     */
    private void setupVideoViewsChart(final BitesAnalyticsModel model) {

        BarChart barChart = rootView.findViewById(R.id.bar_chart2);
        TextView tvVideoViews = rootView.findViewById(R.id.tv_video_views);
        // The views heading is shown only for a positive count; zero hides it.
        if (model.getVideoViews() > 0) {
            tvVideoViews.setVisibility(View.VISIBLE);
            NumberFormatter.Companion numberFormatter = NumberFormatter.Companion;
            tvVideoViews.setText(numberFormatter.format(model.getVideoViews()));
        } else {
            tvVideoViews.setVisibility(View.GONE);
        }
        int totalCount = 0;

        ArrayList<BarEntry> valueList = new ArrayList<>();
        if (model.getVideoViewsData() != null && model.getVideoViewsData().size() != 0) {

            for (int i = 0; i < model.getVideoViewsData().size(); i++) {
                VideoViewsDatum item = model.getVideoViewsData().get(i);
                // For example, view counts [10,5] give the entries (0,10) and (1,5), and a total
                // of 15, so the chart is drawn.
                valueList.add(new BarEntry(i, item.getData(), item.getData()));
                totalCount = totalCount + item.getData();
            }
        }

        if (totalCount == 0) {
            barChart.setTouchEnabled(false);
            barChart.setNoDataText(getString(R.string.msg_no_data));
        } else {

            BarDataSet barDataSet1 = new BarDataSet(valueList, "Projects");

            BarData dataa = new BarData(barDataSet1);
            dataa.setValueFormatter(new DecimalValueFormatter());

            Description description = new Description();
            description.setText("");
            barChart.setDescription(description);

            barChart.getAxisRight().setDrawLabels(false);
            barChart.getAxisLeft().setDrawLabels(false);

            int colorTo = ContextCompat.getColor(requireActivity(),R.color.bar_end_color);
            int colorFrom = ContextCompat.getColor(requireActivity(),R.color.bar_start_color);

            ArrayList<GradientColor> gradientColors = new ArrayList<>();
            gradientColors.add(new GradientColor(colorTo, colorFrom));
            barDataSet1.setGradientColors(gradientColors);

            if (totalCount == 0) {
                //NULL CASE
                barDataSet1.setDrawValues(true);
            } else {

                // As in the posted chart, values above the bars are hidden and the highlight is
                // made invisible, so only the marker appears when a bar is selected.
                barChart.setMarker(new ActivityCountBubble(getActivity(), R.layout.layout_chart_marker_view, "biteViews"));
                barDataSet1.setDrawValues(false);
                barDataSet1.setHighLightAlpha(0);
                barDataSet1.setHighLightColor(0);
            }

            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(ContextCompat.getColor(requireContext(),R.color.textColor_black_4));

            YAxis yAxis = barChart.getAxisLeft();
            yAxis.setDrawAxisLine(false);
            yAxis.setTextColor(ContextCompat.getColor(requireContext(),R.color.textColor_black_4));

            YAxis yAxis1 = barChart.getAxisRight();
            yAxis1.setDrawAxisLine(false);
            yAxis1.setDrawGridLines(false);
            yAxis1.setTextColor(ContextCompat.getColor(requireContext(),R.color.textColor_black_4));

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            barChart.setDrawGridBackground(false);
            barChart.setHighlightPerDragEnabled(true);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setScaleEnabled(false);

            barDataSet1.setValueTextSize(9f);
            barChart.getLegend().setEnabled(false);
            barChart.setClickable(false);

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    int index = Math.round(value);

                    // Out-of-range or negative rounded indices fall back to an empty label, so the
                    // axis never reads past the list.
                    if (index >= 0 && index < model.getVideoViewsData().size()) {

                        String projectNameData = StringUtilsKt.formatDateShort(model.getVideoViewsData().get(index).getDate());
                        return String.valueOf(projectNameData);
                    }
                    return "";
                }
            });

            barChart.animateY(3000);
            barChart.setData(dataa);
            barChart.invalidate();
        }

    }

    /**
     * Formats chart values as whole numbers. It is shared by both bar charts and both line data
     * sets.
     */
    public class DecimalValueFormatter extends ValueFormatter {

        private final DecimalFormat mFormat;

        public DecimalValueFormatter() {
            // With the pattern "#", no fraction digits are printed, and DecimalFormat rounds
            // half-even by default. So 7.0 gives "7", 2.5 gives "2", 3.5 gives "4", and 0 still
            // gives "0".
            mFormat = new DecimalFormat("#");
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format((value));
        }
    }

    /**
     * Builds the likes-and-comments line chart from one list, bitesLikesData. Each item gives a
     * point on both lines at the same x index: getData goes to the likes line and getData2 goes to
     * the comments line. The headings show the overall totals from the model.
     */
    private void setupLikesChart(final BitesAnalyticsModel model) {

        ArrayList<Entry> entries1 = new ArrayList<>();
        ArrayList<Entry> entries2 = new ArrayList<>();
        TextView tvLikes = (AppCompatTextView) rootView.findViewById(R.id.tvLikes);
        TextView tvComments = (AppCompatTextView) rootView.findViewById(R.id.tvComments);

        // The plural string is used only above 1, so both 0 and 1 take the singular resource. For
        // example, 1 and 0 use like_count, while 2 uses likes_count.
        if ((model.getBitesLikes() > 1)) {
            tvLikes.setText(getString(R.string.likes_count, NumberFormatter.Companion.format(model.getBitesLikes())));
        } else {
            tvLikes.setText(getString(R.string.like_count, NumberFormatter.Companion.format(model.getBitesLikes())));
        }

        // The comments heading follows the same rule: the plural form applies only to counts of 2
        // or more.
        if ((model.getBitesComments() > 1)) {
            tvComments.setText(getString(R.string.comments_count, NumberFormatter.Companion.format(model.getBitesComments())));
        } else {
            tvComments.setText(getString(R.string.comment_count, NumberFormatter.Companion.format(model.getBitesComments())));
        }

        int totalCountComments = 0;
        int totalCountLikes = 0;

        if (model.getBitesLikesData() != null && model.getBitesLikesData().size() != 0) {

            for (int i = 0; i < model.getBitesLikesData().size(); i++) {
                entries1.add(new Entry(i, model.getBitesLikesData().get(i).getData()));
                entries2.add(new Entry(i, model.getBitesLikesData().get(i).getData2()));
                // Dates are appended, not replaced, so the field grows by one entry per data item
                // each time this method runs on the same list.
                dates.add(model.getBitesLikesData().get(i).getDate());
                totalCountLikes = totalCountLikes + model.getBitesLikesData().get(i).getData();
                totalCountComments = totalCountComments + model.getBitesLikesData().get(i).getData2();
            }
        }

        LineChart lineChart = (LineChart) rootView.findViewById(R.id.line_chart);
        // The chart is left empty only when both lines sum to zero. If either likes or comments
        // has a nonzero total, both lines are drawn.
        if (totalCountLikes == 0 && totalCountComments == 0) {
            lineChart.setTouchEnabled(false);

            lineChart.setNoDataText(getString(R.string.msg_no_data));
        } else {
            // The default description is switched on here and then replaced by a centred title.
            // The later setEnabled(false) on the description hides it again before drawing.
            Description description = lineChart.getDescription();
            description.setEnabled(true);
            Description descriptionText = new Description();
            descriptionText.setText(getString(R.string.title_analytics));
            descriptionText.setTextAlign(Paint.Align.CENTER);
            lineChart.setDescription(descriptionText);
            // Drag is disabled, so the friction coefficient has no visible effect here; scaling
            // and pinch zoom are off too, which keeps every date in view.
            lineChart.setDragDecelerationFrictionCoef(0.9f);
            lineChart.setDragEnabled(false);
            lineChart.setScaleEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setHighlightPerDragEnabled(true);
            lineChart.setPinchZoom(false);

            // modify the existing line_chart
            if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
                ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(entries1);
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {

                LineDataSet lineDataSet1 = new LineDataSet(entries1, "");
                LineDataSet lineDataSet2 = new LineDataSet(entries2, "");

                // Each line gets its own fill drawable. The fill is drawn because
                // setDrawFilled(true) is set below, with fill alpha 100 out of 255.
                Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_bar_chart1);
                Drawable drawable2 = ContextCompat.getDrawable(requireContext(), R.drawable.bg_bar_chart2);
                lineDataSet1.setFillDrawable(drawable);
                lineDataSet2.setFillDrawable(drawable2);

                // Cubic Bezier mode with intensity 0.2 curves the line between points; circles of
                // radius 4 mark each actual data point.
                lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet1.setCubicIntensity(0.2f);
                lineDataSet1.setDrawCircles(true);
                lineDataSet1.setLineWidth(1.8f);
                lineDataSet1.setCircleRadius(4f);
                lineDataSet1.setCircleColor(ContextCompat.getColor(requireContext(), R.color.bar_end_color));
                lineDataSet1.setHighLightColor(Color.rgb(244, 117, 117));
                lineDataSet1.setColor(ContextCompat.getColor(requireContext(), R.color.bar_end_color));
                lineDataSet1.setFillAlpha(100);
                lineDataSet1.setDrawFilled(true);

                lineDataSet1.setValueFormatter(new DecimalValueFormatter());
                lineDataSet1.setDrawHorizontalHighlightIndicator(false);

                lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                lineDataSet2.setCubicIntensity(0.2f);
                lineDataSet2.setDrawCircles(true);
                lineDataSet2.setLineWidth(1.8f);
                lineDataSet2.setCircleRadius(4f);
                // The comments line uses the start color and the likes line uses the end color, so
                // the two series can be told apart.
                lineDataSet2.setCircleColor(ContextCompat.getColor(requireContext(), R.color.bar_start_color));
                lineDataSet2.setHighLightColor(Color.rgb(244, 117, 117));
                lineDataSet2.setColor(ContextCompat.getColor(requireContext(), R.color.bar_start_color));
                lineDataSet2.setFillAlpha(100);
                lineDataSet2.setValueFormatter(new DecimalValueFormatter());
                lineDataSet2.setDrawFilled(true);
                lineDataSet2.setDrawHorizontalHighlightIndicator(false);

                // The order of addition matters: index 0 is the likes set, which is the one the
                // update branch above replaces.
                LineData dataSets = new LineData();
                dataSets.addDataSet(lineDataSet1);
                dataSets.addDataSet(lineDataSet2);

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setAvoidFirstLastClipping(false);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));

                YAxis yAxisRight = lineChart.getAxisRight();
                // Both y axes are disabled, so the chart shows no value scale; point values come
                // from the marker instead.
                yAxisRight.setEnabled(false);
                yAxisRight.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));

                YAxis yAxis = lineChart.getAxisLeft();
                yAxis.setEnabled(false);
                yAxis.setDrawGridLines(false);
                yAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));

                xAxis.setValueFormatter(new DateAxisFormatter(dates));
                // This formatter replaces the one set on the line above, so x labels come from
                // each likes item's date, looked up by rounded index. An index outside the list
                // gives an empty label.
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        int index = Math.round(value);

                        if (index >= 0 && index < model.getBitesLikesData().size()) {

                            String projectNameData = StringUtilsKt.formatDateShort(model.getBitesLikesData().get(index).getDate());
                            return String.valueOf(projectNameData);
                        }
                        return "";
                    }
                });

                lineChart.getDescription().setEnabled(false);
                lineChart.getLegend().setEnabled(false);

                dataSets.setValueTextSize(9f);

                if (totalCountComments == 0 && totalCountLikes == 0) {
                    //NULL CASE
                    dataSets.setDrawValues(true);
                } else {
                    // The marker uses the key "postLikeComment". Because drawn values are turned
                    // off, point counts are not painted on the lines.
                    lineChart.setMarker(new ActivityCountBubble(getActivity(), R.layout.layout_chart_marker_view, "postLikeComment"));
                    dataSets.setDrawValues(false);
                }
                lineChart.setDrawGridBackground(false);

                // The data is set only after all styling, and invalidate() triggers the first draw
                // with the new data.
                lineChart.setData(dataSets);
                lineChart.invalidate();
            }

        }
    }

}
