/*
 * Fetches the user's book analytics once when the view is created and shows them as two bar
 * charts. The JSON response is parsed with Gson, and the same data model goes first to
 * renderRatedChart and then to renderReadChart. The progress bar appears at view creation and is
 * hidden only from the network callbacks. The scroll view becomes visible only on a successful
 * HTTP status. Both renderers look up views through rootView, so they depend on onCreateView
 * having inflated it. Bar x positions are list indices, and each chart's axis formatter maps an
 * index back to the date of the matching entry.
 */
package app.fragments;

import app.format.NumberFormatter;
import app.share.ActivityCountBubble;

import android.graphics.Color;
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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.model.GradientColor;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.BooksAnalyticsModel;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallbackBooksAnalytics;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BooksAnalyticsFragment extends Fragment {

    /**
     * Kept as a field so the asynchronous callback and both chart renderers can find views after
     * onCreateView has returned.
     */
    private View rootView;
    /**
     * renderReadChart appends one date per entry and never clears the list, so it grows on every
     * run; only onCreateView replaces it with an empty list.
     */
    private ArrayList<String> dates;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_analytics_books, container, false);
        scrollView = rootView.findViewById(R.id.nestedScrollView);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // Shown before any request is made; with no network no request is sent, so only the toast
        // follows and no callback ever hides the bar.
        progressBar.setVisibility(View.VISIBLE);
        dates = new ArrayList<>();
        if (Utils.isNetworkAvailable(getActivity())) {
            loadAnalytics();
        } else {
            ToastUtils.showToast(requireActivity(), R.string.msg_no_internet);
        }
        return rootView;

    }

    /**
     * Posts a JSON body with the user id, type "books", filter 0 and device type, together with
     * the effective locale, and handles the reply asynchronously on the callback below.
     */
    private void loadAnalytics() {
        UserPrefs userPrefs = new UserPrefs(getActivity());
        RequestBody body;
        JSONObject jsonObject = new JSONObject();
        // put throws JSONException only for values JSONObject cannot hold; the catch prints the
        // error and the body is still sent with whatever fields were added before it.
        try {
            jsonObject.put("login_user_id", userPrefs.getUserId());
            jsonObject.put("type", "books");
            jsonObject.put("filter", 0);
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiFactory.createMatrubhartiApi().getAnalyticsData(body, "YOUR_API_KEY", userPrefs.getEffectiveLocale())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The reply can arrive after the activity is gone or finishing; touching
                        // views or calling requireActivity then would fail, so the reply is
                        // dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.showToast(requireActivity(), R.string.msg_something_wrong);
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Only a 2xx status reveals the charts and hides the progress bar; any
                        // other status shows a toast and leaves the bar spinning.
                        if (response.isSuccessful()) {
                            scrollView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            if (response.body() != null) {
                                try {
                                    // string() reads the whole stream once; a read error lands in
                                    // the IOException catch, which shows a toast instead of
                                    // charts.
                                    String resp = response.body().string();
                                    Gson gson = new Gson();
                                    CallbackBooksAnalytics callbackBooksbooks = gson.fromJson(resp, CallbackBooksAnalytics.class);
                                    // Both charts draw from the same parsed data object, the rated
                                    // chart first.
                                    renderRatedChart(callbackBooksbooks.getData());
                                    renderReadChart(callbackBooksbooks.getData());
                                } catch (IOException e) {
                                    ToastUtils.showToast(requireActivity(), R.string.msg_something_wrong);
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            ToastUtils.showToast(requireActivity(), R.string.msg_something_wrong);
                        }
                    }
                });
    }

    /**
     * The count label shows only when the rated total is positive. The method builds one bar per
     * entry at x equal to its index. If all entries sum to zero, it sets no data and leaves the
     * chart with touch off and the no-data text.
     */
    private void renderRatedChart(BooksAnalyticsModel data) {
        BarChart barChartBooksRated = rootView.findViewById(R.id.bar_chart2);
        TextView rated = rootView.findViewById(R.id.tv_books_rated);
        if (data.getBookRated() > 0) {
            rated.setVisibility(View.VISIBLE);
            rated.setText(NumberFormatter.INSTANCE.format(data.getBookRated()));
        } else {
            rated.setVisibility(View.GONE);
        }
        ArrayList<BarEntry> values = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < data.getBookRatedData().size(); i++) {
            float val = data.getBookRatedData().get(i).getData();
            // The third argument attaches the integer count to the entry as its data object, in
            // addition to the float y value.
            values.add(new BarEntry(i, val, Integer.valueOf(data.getBookRatedData().get(i).getData())));
            total = total + data.getBookRatedData().get(i).getData();
        }
        // For example, entries 0, 0, 0 give total 0 and the chart shows the no-data text; entries
        // 2, 0, 3 give 5 and the chart is drawn.
        if (total == 0) {
            barChartBooksRated.setTouchEnabled(false);
            barChartBooksRated.setNoDataText(getString(R.string.msg_no_data));
            return;
        }
        BarDataSet barDataSet = new BarDataSet(values, "Projects");
        BarData barData = new BarData(barDataSet);
        barData.setValueFormatter(new WholeNumberFormatter());
        Description desc = new Description();
        desc.setText("");
        barChartBooksRated.setDescription(desc);
        if (total != 0) {
            // The marker bubble takes the place of per-bar value labels, and a zero highlight
            // alpha and colour hide the normal highlight overlay, so a tap shows only the bubble.
            barChartBooksRated.setMarker(new ActivityCountBubble(getActivity(), R.layout.layout_chart_marker_view, "bookRated"));
            barDataSet.setDrawValues(false);
            barDataSet.setHighLightAlpha(0);
            barDataSet.setHighLightColor(0);

        } else {
            barDataSet.setDrawValues(true);
        }
        // Both Y axes hide their labels, so heights are read only through the marker.
        barChartBooksRated.getAxisRight().setDrawLabels(false);
        barChartBooksRated.getAxisLeft().setDrawLabels(false);
        XAxis xAxis = barChartBooksRated.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));
        YAxis yAxis = barChartBooksRated.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));
        YAxis rAxis = barChartBooksRated.getAxisRight();
        rAxis.setDrawAxisLine(false);
        rAxis.setDrawGridLines(false);
        rAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barChartBooksRated.setDrawGridBackground(false);
        // Drag highlighting stays on so the marker follows a dragging finger, while all zoom and
        // scale gestures are off, so bar widths stay fixed.
        barChartBooksRated.setHighlightPerDragEnabled(true);
        barChartBooksRated.setPinchZoom(false);
        barChartBooksRated.setDoubleTapToZoomEnabled(false);
        barChartBooksRated.setScaleEnabled(false);

        barDataSet.setValueTextSize(9.0f);
        barChartBooksRated.getLegend().setEnabled(false);
        barChartBooksRated.setClickable(false);
        int startColor2 = ContextCompat.getColor(requireActivity(), R.color.bar_end_color);
        int endColor2 = ContextCompat.getColor(requireActivity(), R.color.bar_start_color);
        List<GradientColor> gradientColors = new ArrayList<>();
        // A single GradientColor in the list applies the same gradient to every bar in the set.
        gradientColors.add(new GradientColor(startColor2, endColor2));
        barDataSet.setGradientColors(gradientColors);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis passes float positions, so they are rounded to the nearest index; for
                // example 2.0 gives the third entry's date, and any position outside the list,
                // such as -1, gets an empty label.
                int i = Math.round(value);
                if (i >= 0 && i < data.getBookRatedData().size())
                    return String.valueOf(Utils.formatDateShort(data.getBookRatedData().get(i).getDate()));
                else return "";
            }
        });
        barChartBooksRated.animateY(3000);
        barChartBooksRated.setData(barData);
        // Forces a redraw with the data just set.
        barChartBooksRated.invalidate();
    }

    /**
     * Fills the read/views header texts, then draws two series per entry, getData and getData2, as
     * grouped bars at each index. The no-data state is used only when both series sum to zero.
     */
    private void renderReadChart(BooksAnalyticsModel data) {
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();
        AppCompatTextView tvBooksReads = rootView.findViewById(R.id.tvBooksReads);
        AppCompatTextView tvBooksViews = rootView.findViewById(R.id.tvBooksViews);
        // Each header text is the formatted total followed by a space and a localized suffix.
        tvBooksReads.setText(NumberFormatter.INSTANCE.format(data.getBookRead()) + " " + getString(R.string.books_reads));
        tvBooksViews.setText(NumberFormatter.INSTANCE.format(data.getBookViews()) + " " + getString(R.string.books_view));
        int total = 0;
        int postsTotal = 0;
        for (int i = 0; i < data.getBookReadData().size(); i++) {
            float val = data.getBookReadData().get(i).getData();
            values.add(new BarEntry((float) i, val));
            total = total + data.getBookReadData().get(i).getData();
            values2.add(new BarEntry((float) i, data.getBookReadData().get(i).getData2()));
            postsTotal = postsTotal + data.getBookReadData().get(i).getData2();

            dates.add(data.getBookReadData().get(i).getDate());
        }
        BarChart barChart2 = rootView.findViewById(R.id.bar_chart);
        // One non-zero series is enough to draw the chart; for example totals 0 and 4 still render
        // both series.
        if (total == 0 && postsTotal == 0) {
            barChart2.setTouchEnabled(false);
            barChart2.setNoDataText(getString(R.string.msg_no_data));
            return;
        }
        Description desc = barChart2.getDescription();
        desc.setEnabled(false);
        barChart2.setTouchEnabled(true);
        barChart2.setDragEnabled(true);
        barChart2.setScaleEnabled(true);
        barChart2.setDrawGridBackground(false);
        barChart2.setHighlightPerDragEnabled(true);
        barChart2.setPinchZoom(false);
        // If the chart already holds data, the values of its first two sets are swapped in place.
        // This assumes at least two sets, which holds because the else branch is the only place
        // this class sets data and it always adds two.
        if (barChart2.getData() != null &&
                barChart2.getData().getDataSetCount() > 0) {
            BarDataSet dataSet = (BarDataSet) barChart2.getData().getDataSetByIndex(0);
            BarDataSet dataSet2 = (BarDataSet) barChart2.getData().getDataSetByIndex(1);
            dataSet.setValues(values);
            dataSet2.setValues(values2);
            // notifyDataChanged recomputes the data's min and max; notifyDataSetChanged then makes
            // the chart recompute axes and layout from them.
            barChart2.getData().notifyDataChanged();
            barChart2.notifyDataSetChanged();
        } else {
            BarDataSet dataSet = new BarDataSet(values, "");
            BarDataSet dataSet2 = new BarDataSet(values2, "");
            dataSet.setHighLightColor(Color.rgb(244, 117, 117));
            dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.bar_end_color));
            dataSet.setValueFormatter(new WholeNumberFormatter());
            dataSet2.setHighLightColor(Color.rgb(244, 117, 117));
            dataSet2.setValueFormatter(new WholeNumberFormatter());
            dataSet2.setColor(ContextCompat.getColor(requireContext(), R.color.bar_start_color));
            BarData data2 = new BarData();
            data2.addDataSet(dataSet);
            data2.addDataSet(dataSet2);

            Description desc2 = new Description();
            desc2.setText("");
            barChart2.setDescription(desc2);
            if (total == 0 && postsTotal == 0) {
                data2.setDrawValues(true);
            } else {
                // As in the rated chart, the marker replaces value labels and the zeroed highlight
                // hides the default overlay on both sets.
                barChart2.setMarker(new ActivityCountBubble(getActivity(), R.layout.layout_chart_marker_view, "bookReadViews"));
                data2.setDrawValues(false);
                dataSet.setHighLightAlpha(0);
                dataSet2.setHighLightAlpha(0);
                dataSet.setHighLightColor(0);
                dataSet2.setHighLightColor(0);
            }
            barChart2.getAxisRight().setDrawLabels(false);
            barChart2.getAxisLeft().setDrawLabels(false);
            XAxis xAxis = barChart2.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);

            xAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));
            YAxis yAxis = barChart2.getAxisLeft();
            yAxis.setDrawAxisLine(false);
            yAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));
            YAxis rAxis = barChart2.getAxisRight();
            rAxis.setDrawAxisLine(false);
            rAxis.setDrawGridLines(false);
            rAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor_black_4));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {

                    // Same index-to-date mapping as the rated chart, using this chart's list;
                    // out-of-range positions get an empty label.
                    int i = Math.round(value);
                    if (i >= 0 && i < data.getBookReadData().size())
                        return String.valueOf(Utils.formatDateShort(data.getBookReadData().get(i).getDate()));
                    else return "";
                }
            });

            barChart2.setDrawGridBackground(false);
            barChart2.setHighlightPerDragEnabled(true);
            barChart2.setPinchZoom(false);
            barChart2.setDoubleTapToZoomEnabled(false);
            // This runs after setScaleEnabled(true) earlier in the method, so on first build
            // scaling ends up disabled; the later call wins.
            barChart2.setScaleEnabled(false);

            dataSet.setValueTextSize(9.0f);
            dataSet2.setValueTextSize(9.0f);
            barChart2.getLegend().setEnabled(false);
            barChart2.setClickable(false);
            desc = barChart2.getDescription();
            desc.setEnabled(false);
            barChart2.getLegend().setEnabled(false);
            data2.setValueTextSize(9.0f);
            barChart2.setDrawGridBackground(false);
            // setData must come before setBarWidth and groupBars, because both act on the BarData
            // the chart already holds.
            barChart2.setData(data2);
            barChart2.getBarData().setBarWidth(0.4f);
            // Starting the axis at 0 makes the first group begin at the left edge.
            barChart2.getXAxis().setAxisMinimum(0);
            // groupBars(fromX, groupSpace, barSpace): with two sets, width 0.4 and bar space 0,
            // each group spans (0.4 + 0) × 2 + 0.2 = 1.0, so group i starts at x = i and groups
            // follow one unit apart, matching the index-based axis.
            barChart2.groupBars(0, 0.2f, 0);
            barChart2.invalidate();
        }

    }

    /**
     * The pattern "#" prints no fraction digits; DecimalFormat rounds half-even, so 3.0 becomes
     * "3" and 2.5 becomes "2".
     */
    public class WholeNumberFormatter extends ValueFormatter {
        private final DecimalFormat format;

        public WholeNumberFormatter() {
            format = new DecimalFormat("#");
        }

        @Override
        public String getFormattedValue(float value) {
            return format.format(value);
        }
    }
}
