/*
 * Shows the result of a payment passed in as a parcelable "CallbackPaymentResponse" extra, then
 * decides where the user goes next. onCreate fills the receipt views and picks a background
 * gradient, icon, title and message from the status. It treats "success" and "pending"
 * (case-insensitive) specially and everything else as a failure. Back is ignored, so the Done
 * button is the only way out. Done sends success and pending through navigateAfterPayment, which
 * reads the current mode from UserPrefs and the "nextScreenOpen" extra to choose the next screen.
 */
package com.bralevia.matrubharti.vishesh;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseActivity;

import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppHelper;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentResponse;

public class PaymentCompletionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the launching intent carries no "CallbackPaymentResponse" extra; onCreate and
     * onClick both check for that before reading it.
     */
    private CallbackPaymentResponse paymentResponse;
    private UserPrefs session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_completion);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so the
        // gradient background set below can reach behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        paymentResponse = getIntent().getParcelableExtra("CallbackPaymentResponse");

        session = new UserPrefs(PaymentCompletionActivity.this);

        ScrollView scrollView = findViewById(R.id.scrollView);
        AppCompatImageView ivStatus = findViewById(R.id.ivStatus);
        AppCompatTextView tvTitle = findViewById(R.id.tvTitle);
        AppCompatTextView tvMessage = findViewById(R.id.tvMessage);
        AppCompatTextView tvDone = findViewById(R.id.tvDone);
        AppCompatTextView tvOrderId = findViewById(R.id.tvOrderId);
        AppCompatTextView tvTransactionStatus = findViewById(R.id.tvTransactionStatus);
        AppCompatTextView tvPayAmount = findViewById(R.id.tvPayAmount);
        AppCompatTextView tvDate = findViewById(R.id.tvDate);
        LinearLayout llPromoDiscount = findViewById(R.id.llPromoDiscount);
        AppCompatTextView tvPromoLabel = findViewById(R.id.tvPromoLabel);
        AppCompatTextView tvPromoValue = findViewById(R.id.tvPromoValue);

        tvDone.setOnClickListener(this);

        // With no response the views keep their layout defaults and only the Done button is wired.
        if (paymentResponse != null) {
            tvTransactionStatus.setText(paymentResponse.getStatus());
            tvPayAmount.setText(paymentResponse.getPaid_amount());
            tvDate.setText(AppHelper.formatDate(paymentResponse.getTransaction_date()));

            // Status is compared case-insensitively, so "SUCCESS" and "Success" both take this
            // branch; whenever a response is present its status must be non-null.
            if (paymentResponse.getStatus().equalsIgnoreCase("success")) {
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor("#26AD5E"),
                                Color.parseColor("#2DB45F")});
                scrollView.setBackground(gradient);
                ivStatus.setImageResource(R.drawable.ic_success_icon);
                tvOrderId.setText(paymentResponse.getOrder_id());
                tvTitle.setText(getString(R.string.success) + "!");
                // Only the payment_for value "vishesh_video" gets the video message; any other
                // value formats the plan name into payment_success_msg, e.g. a plan named "Gold"
                // fills that string's placeholder.
                if (paymentResponse.getPayment_for().equalsIgnoreCase("vishesh_video")) {
                    tvMessage.setText(getString(R.string.video_payment_success_msg));
                } else {
                    tvMessage.setText(String.format(getString(R.string.payment_success_msg), paymentResponse.getPlan_name()));
                }
            } else if (paymentResponse.getStatus().equalsIgnoreCase("pending")) {
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor("#F8B33D"),
                                Color.parseColor("#F5AD30")});
                scrollView.setBackground(gradient);
                ivStatus.setImageResource(R.drawable.ic_pending_icon);
                tvOrderId.setText(paymentResponse.getOrder_id());
                tvTitle.setText(getString(R.string.pending));
                tvMessage.setText(getString(R.string.transaction_pending));
            } else {
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor("#B82F2F"),
                                Color.parseColor("#E02B2B")});
                scrollView.setBackground(gradient);
                ivStatus.setImageResource(R.drawable.ic_failed_icon);
                tvOrderId.setText(paymentResponse.getOrder_id());
                tvTitle.setText(getString(R.string.failed) + " :(");
                tvMessage.setText(R.string.transaction_cancelled);
            }

            // The discount is parsed as a double, so it must hold a numeric string: "25" shows the
            // coupon row while "0" or "0.00" hides it. A null coupon code is shown as an empty
            // string in the label.
            if (Double.parseDouble(paymentResponse.getDiscount_paid()) > 0) {
                llPromoDiscount.setVisibility(View.VISIBLE);
                tvPromoLabel.setText(getString(R.string.coupon_code_value,
                        paymentResponse.getCoupon_code() == null ? "" : paymentResponse.getCoupon_code()));
                tvPromoValue.setText(paymentResponse.getDiscount_paid());
            } else {
                llPromoDiscount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDone) {
            // As in onCreate, a missing paymentResponse is tolerated; it just closes this
            // screen. Success and pending both go through
            // navigateAfterPayment; any other status just closes this screen.
            if (paymentResponse != null && paymentResponse.getStatus().equalsIgnoreCase("success")) {
                navigateAfterPayment();
            } else if (paymentResponse != null && paymentResponse.getStatus().equalsIgnoreCase("pending")) {
                navigateAfterPayment();
            } else {
                finish();
            }
        }
    }

    /**
     * Needs a network connection; offline it only shows a toast and keeps this screen open so the
     * user can tap Done again. Modes 0 and 2 reset the task to HomeActivity, mode 1 uses the
     * nextScreenOpen extra (default -1) to pick the next screen, and any other mode value does
     * nothing.
     */
    private void navigateAfterPayment() {
        if (Utils.isNetworkAvailable(getBaseContext())) {

            if (session.getCurrMod() == 2) {
                Intent i = new Intent(PaymentCompletionActivity.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK clears the whole task before HomeActivity starts, so
                // back from home cannot return to the payment screens.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else if (session.getCurrMod() == 0) {
                Intent i = new Intent(PaymentCompletionActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else if (session.getCurrMod() == 1) {
                // 101: back to the video detail screen
                if (getIntent().getIntExtra("nextScreenOpen", -1) == 101) {
                    Intent intent = new Intent(PaymentCompletionActivity.this, VideoDetailActivity.class);
                    // CLEAR_TOP finishes the activities above an existing VideoDetailActivity in
                    // the stack and brings it forward; this intent adds no extras.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (getIntent().getIntExtra("nextScreenOpen", -1) == 102) {
                    // 102: back to the episode detail screen
                    Intent intent = new Intent(PaymentCompletionActivity.this, VideoEpisodeDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {// any other screen: go to the home screen
                    Intent i = new Intent(PaymentCompletionActivity.this, HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }
        } else {
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
        }
    }
}
