/*
 * Bottom sheet for reporting a book. It fetches report categories as soon as the fragment is
 * created, lists them, and submits the chosen one along with the book_id argument. A category
 * flagged as needing a message switches the sheet to a feedback form, and the chosen category id
 * travels to the Send button as its view tag. The sheet moves between three panels (category list,
 * feedback form and thank-you) by changing visibility, and it cannot be cancelled while the form
 * is showing. Both requests post JSON with the user id and device type and show a retry toast on
 * failure.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.StringUtilsKt;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.Report;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;
import com.bralevia.matrubharti.ws.callback.CallbackReport;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.ReportAdapter;

public class ReportDialog extends BottomSheetDialogFragment implements View.OnClickListener {


    private ReportAdapter adapter;
    /**
     * Shared with the adapter: the categories callback appends to this same list and then
     * notifies, so it must stay the same instance.
     */
    private ArrayList<Report> reports = new ArrayList<>();

    private LinearLayout thankLayout;
    private LinearLayout feedbackLayout;

    private RecyclerView reportList;

    private AppCompatTextView titleView;

    private AppCompatEditText messageInput;

    private AppCompatButton sendButton;

    private View separator;

    /**
     * Empty string when the arguments have no book_id; getArguments itself must not be null.
     */
    private String bookId;

    private UserPrefs session;
    /**
     * Kept so cancelability can be switched on and off as the panels change.
     */
    private BottomSheetDialog dialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ShareBottomSheetDialogTheme);
        session = new UserPrefs(getContext());
        bookId = getArguments().getString("book_id", "");
        // The request starts before the view exists. The adapter built in onViewCreated wraps the
        // same reports list, which is how the loaded categories reach the screen.
        loadReportCategories();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_book_report, container, false);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getTheme returns the style set in onCreate, so the sheet uses that theme. The reference
        // is stored so that later steps can toggle cancelability.
        dialog = new BottomSheetDialog(requireContext(), getTheme());
        dialog.setCancelable(true);
        return dialog;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        reportList = view.findViewById(R.id.recyclerView);
        thankLayout = view.findViewById(R.id.llThank);
        feedbackLayout = view.findViewById(R.id.llFeedback);
        messageInput = view.findViewById(R.id.etMessage);
        titleView = view.findViewById(R.id.tvTitle);
        separator = view.findViewById(R.id.viewSeparator);

        sendButton = view.findViewById(R.id.btnSend);
        AppCompatButton backButton = view.findViewById(R.id.btnBack);

        AppCompatTextView tvMsgReport = view.findViewById(R.id.tvMsgReport);
        // Html.fromHtml renders the markup contained in the string resource.
        tvMsgReport.setText(Html.fromHtml(getString(R.string.msg_report_feedback)));

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        reportList.setHasFixedSize(true);
        reportList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        adapter = new ReportAdapter(getContext(), 0, reports);
        adapter.setOnReportClickListener(new ReportAdapter.OnReportClickListener() {
            @Override
            public void onReportClick(View view, Report report) {
                // Categories that need a message open the form, and the category id waits on the
                // Send button. All other categories are sent at once with an empty message.
                if (report.isReport_cat_messge_required()) {
                    // onClick reads this tag back for btnSend and casts it to String, so the
                    // category id must be a String.
                    sendButton.setTag(report.getReport_cat_id());
                    feedbackLayout.setVisibility(View.VISIBLE);
                    reportList.setVisibility(View.GONE);
                    thankLayout.setVisibility(View.GONE);
                    separator.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.write_feedback));
                    messageInput.requestFocus();
                    StringUtilsKt.showKeyboard(view.getContext(), messageInput);
                    // Back presses and outside taps no longer close the sheet. btnBack or a
                    // successful send makes it cancelable again.
                    dialog.setCancelable(false);
                } else {
                    sendReport(bookId, report.getReport_cat_id(), "");
                }
            }
        });
        reportList.setAdapter(adapter);
    }

    /**
     * Posts the user id and device type, then fills the shared list from the CallbackReport
     * payload.
     */
    private void loadReportCategories() {
        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(requireContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_user_id", session.getUserId());
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
        Call<ResponseBody> call = api.getReportCategory(body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status only shows a retry toast. A 2xx body is read once as a string
                // and parsed with Gson.
                if (response.isSuccessful()) {
                    CallbackReport reports1 = null;

                    try {
                        reports1 = new Gson().fromJson(response.body().string(), CallbackReport.class);
                        // Success is taken from the payload's own flag. If the flag is false, the
                        // server message is shown as a toast.
                        if (reports1.isSuccess()) {
                            reports.addAll(reports1.getReports());
                            reportList.getAdapter().notifyDataSetChanged();
                        } else if (isAdded() && getContext() != null) {
                            ToastUtils.showToast(requireContext(), reports1.getMessage());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (isAdded() && getContext() != null) {
                        ToastUtils.showToastRes(requireContext(), R.string.msg_try_again);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded() && getContext() != null) {
                    ToastUtils.showToastRes(getContext(), R.string.msg_try_again);
                }
                t.printStackTrace();
            }
        });
    }


    /**
     * Called directly from the category list with an empty message, or from btnSend with the
     * trimmed feedback text.
     */
    private void sendReport(String bookId, String reportCatId, String reportMessage) {
        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(requireContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_user_id", session.getUserId());
            jsonObject.put("book_id", bookId);
            jsonObject.put("report_cat_id", reportCatId);
            jsonObject.put("report_message", reportMessage);
            jsonObject.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
        Call<ResponseBody> call = api.submitReport(body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    CallbackReport reports1 = null;
                    try {
                        reports1 = new Gson().fromJson(response.body().string(), CallbackReport.class);
                        // On success the thank-you panel replaces the list, the form, the
                        // separator and the title, and the sheet becomes cancelable again.
                        if (reports1.isSuccess()) {
                            thankLayout.setVisibility(View.VISIBLE);
                            feedbackLayout.setVisibility(View.GONE);
                            reportList.setVisibility(View.GONE);
                            separator.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                            dialog.setCancelable(true);
                        } else {
                            ToastUtils.showToast(getContext(), reports1.getMessage());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (isAdded() && getContext() != null) {
                        ToastUtils.showToastRes(getContext(), R.string.msg_try_again);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded() && getContext() != null) {
                    ToastUtils.showToastRes(getContext(), R.string.msg_try_again);
                }
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Brings the category list back and resets the title. The separator is left as it was.
            case R.id.btnBack:
                reportList.setVisibility(View.VISIBLE);
                feedbackLayout.setVisibility(View.GONE);
                thankLayout.setVisibility(View.GONE);
                titleView.setText(getString(R.string.report));
                dialog.setCancelable(true);
                break;
            case R.id.btnSend:
                // Input made only of whitespace counts as empty: "   " trims to length 0, so only
                // a prompt toast appears and nothing is sent.
                if (messageInput.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(v.getContext(), getString(R.string.please_enter_feedback));
                } else {
                    sendReport(bookId, (String) v.getTag(), messageInput.getText().toString().trim());
                }
                break;
        }
    }
}
