/*
 * Shows gift plans fetched from the server for a list of users passed in, and lets the user pick
 * one. Proceeding opens GiftPaymentActivity with the users, the chosen plan and the incoming "msg"
 * extra. onCreate binds the views before wiring the listener and the toolbar, then starts the
 * asynchronous load. The plans list is shared by the load callback, the adapter and
 * getSelectedPlan.
 */
package com.bralevia.matrubharti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.google.gson.Gson;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import app.dialog.LoaderDialog;
import com.bralevia.matrubharti.bites.objects.User;
import app.adapter.PlanListAdapter;
import com.bralevia.matrubharti.vishesh.model.CallbackPlan;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.VisheshAPI;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftPlanActivity extends BaseActivity implements View.OnClickListener {
    // widgets
    private Toolbar toolbar;
    private Button proceedButton;
    private RecyclerView planList;
    private UserPrefs prefs;
    private LoaderDialog progressDialog;
    /**
     * The load callback appends to this list, and the same list object is passed to the adapter;
     * getSelectedPlan scans these same objects for the selected flag.
     */
    private ArrayList<PlanModel> plans = new ArrayList<>();
    /**
     * Filled from the "users" extra and forwarded unchanged to the payment screen.
     */
    private ArrayList<User> users = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_plan_activity);
        prefs = new UserPrefs(this);
        progressDialog = new LoaderDialog(this);
        // Must run before setOnClickListener and setupToolbar, because both use the fields
        // assigned here.
        findViewById();
        setOnClickListener();
        users = (ArrayList<User>) getIntent().getSerializableExtra("users");

        setupToolbar();
        loadGiftPlans(this);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Tints the navigation icon black to match the black title text.
        toolbar.getNavigationIcon().setTint(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(ResourcesCompat.getFont(this, R.font.roboto_medium));
        tvTitle.setText(getString(R.string.select_plan));
        tvTitle.setTextColor(Color.BLACK);
        // Hides the play and search buttons, which this screen does not use.
        toolbar.findViewById(R.id.btnPlay).setVisibility(View.GONE);
        toolbar.findViewById(R.id.btnSearch).setVisibility(View.GONE);

    }

    private void findViewById() {
        toolbar = findViewById(R.id.appBar);
        proceedButton = findViewById(R.id.proceedButton);
        planList = findViewById(R.id.recyclerView);
    }

    private void setOnClickListener() {
        proceedButton.setOnClickListener(this);
    }

    private void showPlans(ArrayList<PlanModel> plans) {
        planList.setLayoutManager(new LinearLayoutManager(this));
        PlanListAdapter adapter = new PlanListAdapter(this, plans);
        planList.setAdapter(adapter);
    }

    private PlanModel getSelectedPlan() {
        // Returns the first plan flagged as selected; when none is flagged, it shows a toast and
        // returns null.
        for (int i = 0; i < plans.size(); i++) {
            if (plans.get(i).isSelected()) {
                return plans.get(i);
            }
        }

        ToastUtils.showToast(this, getString(R.string.please_select_plan));
        return null;
    }


    private void loadGiftPlans(final Context context) {
        // When offline, no request is made, and only the no-internet toast is shown.
        if (Utils.isNetworkAvailable(context)) {
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
            VisheshAPI service = ApiFactory.createVisheshApi();
            // The request body is a JSON object with the user id and the device type; a failing
            // put is only logged, so the request may go out without that field.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("login_user_id", prefs.getUserId());
                jsonObject.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Call<ResponseBody> call =
                    service.giftPlanList(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject)));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ToastUtils.showToast(context, getString(R.string.msg_something_wrong));
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Reading and parsing the body are wrapped in a try; a parse error or a null
                    // body is caught, the dialog is dismissed and nothing is shown to the user.
                    try {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            CallbackPlan result = new Gson().fromJson(response.body().string(), CallbackPlan.class);
                            // Appends rather than replaces, so the list holds exactly one server
                            // result only because loading happens once, in onCreate.
                            plans.addAll(result.getPlanModels());
                            showPlans(plans);
                        } else {
                            ToastUtils.showToastRes(context, R.string.msg_something_wrong);
                        }

                    } catch (Exception e) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // The dialog has not been shown on this path; the check just keeps the dismiss call
            // harmless.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            ToastUtils.showToast(context, getString(R.string.msg_no_internet));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.proceedButton:
                PlanModel planModel = getSelectedPlan();
                // A null plan means getSelectedPlan has already shown the please-select toast.
                if (planModel != null) {
                    Intent giftPayment = new Intent(this, GiftPaymentActivity.class);
                    giftPayment.putExtra("users", users);
                    giftPayment.putExtra("planModel", planModel);
                    // Passes on the "msg" extra this screen was started with; it is null when the
                    // caller sent none.
                    giftPayment.putExtra("msg",getIntent().getStringExtra("msg"));
                    startActivity(giftPayment);
                }
                break;
        }
    }
}
