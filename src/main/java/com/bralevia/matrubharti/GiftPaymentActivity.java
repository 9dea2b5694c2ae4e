/*
 * Two server calls surround a Paytm checkout. onCreate reads the plan, recipients and message once
 * and fills the screen. The pay button runs initiateGiftPayment, whose answer starts PaytmCheckout
 * only when it carries an order id, and each Paytm outcome that yields a status goes to
 * updateGiftPaymentStatus, whose reply reaches showResult. Both calls show the loader first and
 * answer through GiftCallback, which hides it.
 */
package com.bralevia.matrubharti;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.VisheshAPI;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentInitiate;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentResponse;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pays for a gifted membership: shows the plan and recipients passed in the "planModel", "users"
 * and "msg" extras, starts the gift payment on the server (initiateGiftPayment), runs it through
 * Paytm and reports the outcome back (updateGiftPaymentStatus), then shows the server's answer.
 */
public class GiftPaymentActivity extends BaseActivity {

    private UserPrefs prefs;
    private LoaderDialog progressDialog;
    private Button payButton;
    private TextView tvStatus;
    /**
     * Never null after onCreate, because a missing extra becomes an empty list, so the loops over
     * it need no check.
     */
    private ArrayList<User> users;
    /**
     * Null when the extra is missing; initiateGiftPayment then refuses to start a payment.
     */
    private PlanModel planModel;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_payment);
        prefs = new UserPrefs(this);
        progressDialog = new LoaderDialog(this);
        // Unchecked cast: the extra must be a serializable ArrayList of User, the form
        // GiftContactActivity puts it in.
        users = (ArrayList<User>) getIntent().getSerializableExtra("users");
        if (users == null) users = new ArrayList<>();
        planModel = getIntent().getParcelableExtra("planModel");
        msg = getIntent().getStringExtra("msg");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.gift_vishesh_membership);

        TextView tvPlanName = findViewById(R.id.tvPlanName);
        TextView tvAmount = findViewById(R.id.tvAmount);
        TextView tvRecipients = findViewById(R.id.tvRecipients);
        tvStatus = findViewById(R.id.tvStatus);
        payButton = findViewById(R.id.btnPay);

        // Without a plan the name and amount views keep whatever the layout gives them.
        if (planModel != null) {
            tvPlanName.setText(planModel.getPlanName());
            tvAmount.setText("₹ " + planModel.getPlanPrice());
        }
        // One recipient per line as "name (phone)", so two recipients give "A (111)" and "B (222)"
        // on separate lines.
        StringBuilder names = new StringBuilder();
        for (User user : users) {
            if (names.length() > 0) names.append('\n');
            names.append(user.getUserName()).append(" (").append(user.getUser_phone()).append(')');
        }
        tvRecipients.setText(names);
        payButton.setOnClickListener(v -> initiateGiftPayment());
    }

    /**
     * Network and Paytm callbacks can arrive after the user has left, so the dialog is not touched
     * on a finishing activity, and a second show or dismiss is a no-op.
     */
    private void showProgress() {
        if (!isFinishing() && progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private RequestBody json(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
    }

    /**
     * Checks run before the loader shows, so a missing plan or network only toasts and leaves no
     * loader to hide.
     */
    private void initiateGiftPayment() {
        if (planModel == null) {
            ToastUtils.showToastRes(this, R.string.please_select_plan);
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, R.string.msg_no_internet);
            return;
        }
        showProgress();
        JSONObject jRequest = new JSONObject();
        // If a put throws, the request is still sent with the keys put before it.
        try {
            jRequest.put("login_user_id", prefs.getUserId());
            jRequest.put("subscription_plan_id", planModel.getPlanId());
            jRequest.put("paid_amount", planModel.getPlanPrice());
            JSONArray jUsers = new JSONArray();
            for (User user : users) {
                JSONObject jUser = new JSONObject();
                jUser.put("user_name", user.getUserName());
                jUser.put("user_phone", user.getUser_phone());
                jUsers.put(jUser);
            }
            jRequest.put("users", jUsers);
            // A null message is sent as "" so the key is always present.
            jRequest.put("message", msg == null ? "" : msg);
            jRequest.put("payment_using", "paytm");
            jRequest.put("device_type", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VisheshAPI api = ApiFactory.createVisheshApi();
        api.initiateGiftPayment("YOUR_API_KEY", prefs.getEffectiveLocale(), json(jRequest)).enqueue(new GiftCallback() {
            @Override
            void onAnswer(String body) {
                CallbackPaymentInitiate cpi = new Gson().fromJson(body, CallbackPaymentInitiate.class);
                // Checkout starts only on errorcode 1 with a non-empty order id; otherwise the
                // server's own message is shown, or the generic one when it has none.
                if (cpi.getErrorcode() == 1 && Utils.isFilled(cpi.getData().getOrderId())) {
                    startPaytmCheckout(cpi.getData());
                } else if (Utils.isFilled(cpi.getMessage())) {
                    ToastUtils.showToast(GiftPaymentActivity.this, cpi.getMessage());
                } else {
                    ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
                }
            }
        });
    }

    /**
     * The answer of a gift call: a failed or unsuccessful call hides the loader and shows the error
     * toast; otherwise the loader goes and onAnswer reads the body.
     */
    private abstract class GiftCallback implements Callback<ResponseBody> {

        /**
         * May throw; onResponse catches anything, Gson parse errors included, and shows the
         * generic error toast.
         */
        abstract void onAnswer(String body) throws Exception;

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
            hideProgress();
            ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            // Hidden before the success check, so the loader goes away on every answer, good or
            // bad.
            hideProgress();
            try {
                if (!response.isSuccessful()) {
                    ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
                    return;
                }
                onAnswer(response.body().string());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
            }
        }
    }

    private void startPaytmCheckout(CallbackPaymentInitiate.PaymentData data) {
        PaytmCheckout.start(this, data, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                // A missing STATUS reads as "", so it falls through to "fail"; the comparisons
                // ignore case.
                String status = bundle.getString("STATUS", "");
                String paymentStatus;
                if (status.equalsIgnoreCase("TXN_SUCCESS")) {
                    paymentStatus = "success";
                } else if (status.equalsIgnoreCase("PENDING")) {
                    paymentStatus = "pending";
                } else {
                    paymentStatus = "fail";
                }
                // The order id Paytm returns is preferred, and the one from the initiate answer is
                // the fallback.
                updateGiftPaymentStatus(bundle.getString("ORDERID", data.getOrderId()), paymentStatus, bundle);
            }

            // These four error callbacks only toast; no status is reported, so the order stays as
            // the initiate call left it.
            @Override
            public void networkNotAvailable() {
                ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_no_internet);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                ToastUtils.showToastRes(GiftPaymentActivity.this, R.string.msg_something_wrong);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Back-press cancel gives no bundle, so an empty one makes every transaction field
                // below "".
                updateGiftPaymentStatus(data.getOrderId(), "cancel", new Bundle());
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                updateGiftPaymentStatus(data.getOrderId(), "cancel", bundle);
            }
        });
    }

    /**
     * status is one of success, pending, fail or cancel; each transaction field is "" when the
     * bundle lacks it, and notes carries the whole bundle's text.
     */
    private void updateGiftPaymentStatus(String orderId, String status, Bundle bundle) {
        showProgress();
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("login_user_id", prefs.getUserId());
            jRequest.put("order_id", orderId);
            jRequest.put("status", status);
            // planModel is non-null here, since initiateGiftPayment returns before any checkout
            // when it is null.
            jRequest.put("subscription_plan_id", planModel.getPlanId());
            jRequest.put("txn_amount", bundle.getString("TXNAMOUNT", ""));
            jRequest.put("txn_id", bundle.getString("TXNID", ""));
            jRequest.put("txn_date", bundle.getString("TXNDATE", ""));
            jRequest.put("resp_code", bundle.getString("RESPCODE", ""));
            jRequest.put("resp_msg", bundle.getString("RESPMSG", ""));
            jRequest.put("payment_using", "paytm");
            jRequest.put("notes", bundle.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiFactory.createVisheshApi().updateGiftPaymentStatus(json(jRequest)).enqueue(new GiftCallback() {
            @Override
            void onAnswer(String body) {
                CallbackPaymentResponse cpr = new Gson().fromJson(body, CallbackPaymentResponse.class);
                showResult(cpr, status);
            }
        });
    }

    /** Shows the server's answer; a paid gift cannot be paid again from this screen. */
    private void showResult(CallbackPaymentResponse cpr, String status) {
        // Paid needs both sides to agree: a server success with Paytm status "pending" still
        // counts as unpaid and keeps the pay button.
        boolean paid = cpr.isSuccess() && "success".equals(status);
        String text = cpr.getMessage();
        if (TextUtils.isEmpty(text)) {
            text = getString(paid ? R.string.gift_payment_success : R.string.gift_payment_unpaid);
        }
        tvStatus.setText(text);
        tvStatus.setVisibility(View.VISIBLE);
        // Only a paid gift hides the button; after a pending, failed or cancelled payment, tapping
        // it again runs a fresh initiateGiftPayment.
        payButton.setVisibility(paid ? View.GONE : View.VISIBLE);
    }
}
