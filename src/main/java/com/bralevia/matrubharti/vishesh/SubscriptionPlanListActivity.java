/*
 * Fetches the Vishesh membership plans from the server and shows them as swipeable pages. onCreate
 * wires the toolbar and starts loadPlans, which posts the user id and device type as JSON and
 * shows a loader dialog while the asynchronous call runs. A successful body is parsed with Gson
 * into CallbackPlan and handed to showPlans. showPlans sets the header text, builds the pager and
 * opens it on the first purchasable plan. HTTP errors, network failures and being offline end in a
 * toast.
 */
package com.bralevia.matrubharti.vishesh;

import app.dialog.LoaderDialog;
import app.adapter.PlanPagerAdapter;
import app.base.BaseActivity;
import app.ui.BannerTransformer;
import app.ui.PlanSelectListener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.CallbackPlan;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.VisheshAPI;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionPlanListActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Shown while the plan request is in flight and dismissed on each exit path, every time
     * guarded by isFinishing so a closing activity is not touched.
     */
    private LoaderDialog progressDialog;
    private UserPrefs session;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_subscription_plan_list);

        viewPager = findViewById(R.id.view_pager);
        progressDialog = new LoaderDialog(this);

        session = new UserPrefs(SubscriptionPlanListActivity.this);

        setupToolbar();
        loadPlans(getBaseContext());
    }

    private void loadPlans(Context context) {
        // when online, load the plan list from the server and show it in the pager
        if (Utils.isNetworkAvailable(context)) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            VisheshAPI apiInterface = ApiFactory.createVisheshApi();
            JSONObject jsonObject = new JSONObject();
            try {
                // The catch only logs, so the request is still sent with whichever fields were
                // added.
                jsonObject.put("login_user_id", session.getUserId());
                jsonObject.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON object is sent as the raw request body with a UTF-8 JSON media type rather
            // than as form fields.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
            Call<ResponseBody> call = apiInterface.membershipPlanListVishesh("YOUR_API_KEY", session.getEffectiveLocale(), body);
            // Retrofit delivers these callbacks on the main thread on Android, so they can touch
            // views and dialogs directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    throwable.printStackTrace();
                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToastRes(R.string.msg_something_wrong);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Non-2xx responses only show a toast; the pager stays empty.
                        if (response.isSuccessful()) {
                            // body().string() reads the whole stream and can be read only once.
                            // Any exception here, such as malformed JSON, is caught below and only
                            // logged, so the user sees no plans and no toast.
                            CallbackPlan resp = new Gson().fromJson(response.body().string(), CallbackPlan.class);
                            showPlans(resp);
                        } else {
                            showToastRes(R.string.msg_something_wrong);
                        }
                    } catch (Exception e) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showToastRes(R.string.msg_no_internet);
        }
    }

    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        // Toolbar navigation goes through onBackPressed so it behaves like the system back button.
        mToolbar.setNavigationOnClickListener(this::goBack);
        setTitle(R.string.matrubharti_vishesh);
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void showPlans(CallbackPlan resp) {
        ((AppCompatTextView) findViewById(R.id.txt_header)).setText(resp.getHeader_caption());
        PlanPagerAdapter bannerPagerAdapter = new PlanPagerAdapter(SubscriptionPlanListActivity.this, resp.getPlanModels());
        bannerPagerAdapter.setCallback(new PlanSelectListener(SubscriptionPlanListActivity.this));
        viewPager.setPageTransformer(false, new BannerTransformer(getBaseContext()));
        viewPager.setAdapter(bannerPagerAdapter);
        viewPager.setClipToPadding(false);
        // Side padding of 36dp with clipToPadding off leaves room for the neighbouring plans to
        // peek in at each edge; setPageMargin takes pixels, so the 32 gap is not scaled by screen
        // density.
        viewPager.setPadding(Utils.dpToPx(getBaseContext(), 36), 0, Utils.dpToPx(getBaseContext(), 36), 0);
        viewPager.setPageMargin(32);
        // start on the first plan that can be purchased
        for (int i = 0; i < resp.getPlanModels().size(); i++) {
            if (((PlanModel) resp.getPlanModels().get(i)).isAllowPurchase()) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
