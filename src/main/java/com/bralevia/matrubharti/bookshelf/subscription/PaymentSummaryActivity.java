/*
 * Shows the outcome of a payment that is not tied to one book, using the status, order id, price,
 * cashback and payment type from the launching Intent. onCreate stores the extras, binds the views
 * and calls updateView once to choose the title, icon, amount and message by status code. Success
 * and pending both lead home by launching HomeActivity in a cleared task, while a failed or
 * unknown status goes back to the previous screen. Analytics gets a screen-view hit on create and
 * start and stop reports, and local hits are dispatched on destroy.
 */
package com.bralevia.matrubharti.bookshelf.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.Utils;

import app.base.BaseActivity;

public class PaymentSummaryActivity extends BaseActivity {

    private ImageView statusIcon;
    private TextView transactionIdText;
    private TextView responseMessage;
    private TextView messageFailed;
    private TextView statusValue;
    private TextView amountValue;
    private TextView dateValue;
    private Button doneButton;

    /**
     * 1 success, 2 failed, 3 pending. onCreate replaces the constructor's 1 with the Intent value,
     * or with 0 when the extra is missing, and updateView has no branch for 0.
     */
    private int status;
    private String orderId;
    private String price;
    private String date;
    private boolean paidByCoins;
    private String cashback;


    public PaymentSummaryActivity() {
        status = 1;
        paidByCoins = false;
    }

    // status: 1 = success, 3 = pending, 2 = failed
    private void updateView() {
        // An empty or missing order id hides the transaction line.
        if (Utils.isFilled(orderId))
            transactionIdText.setText(String.format(getString(R.string.thank_you_transaction_id) + " %s", orderId));
        else
            transactionIdText.setVisibility(View.GONE);
        // The success message appends the coins label and the formatted price for both payment
        // types. The coin or rupee choice shows only in the amount field written by showAmount.
        if (status == 1) {
            setTitle(R.string.payment_title_success);
            statusIcon.setImageResource(R.drawable.ic_status_success);
            statusValue.setText(R.string.payment_status_success);
            showAmount(price);
            responseMessage.setText(getString(R.string.thank_you_msg_success) + getResources().getString(R.string.msg_coins) + Utils.formatDecimal(Double.parseDouble(price)));
            dateValue.setText(date);
            responseMessage.setVisibility(View.VISIBLE);
            messageFailed.setVisibility(View.GONE);
            messageFailed.setVisibility(View.GONE);
            doneButton.setText(R.string.btn_done);
        } else if (status == 3) {
            setTitle(R.string.payment_title_pending);
            statusIcon.setImageResource(R.drawable.ic_status_pending);
            statusValue.setText(R.string.payment_status_pending);
            showAmount(price);
            if (paidByCoins)
                responseMessage.setText(getString(R.string.thank_you_msg_pending) + getResources().getString(R.string.msg_coins) + price);
            else
                responseMessage.setText(String.format("\u20B9 %s", getString(R.string.thank_you_msg_pending), price));
            dateValue.setText(date);
            responseMessage.setVisibility(View.VISIBLE);
            messageFailed.setVisibility(View.GONE);
            messageFailed.setVisibility(View.GONE);
            doneButton.setText(R.string.btn_done);
        } else if (status == 2) {
            setTitle(R.string.payment_title_failed);
            statusIcon.setImageResource(R.drawable.ic_status_failed);
            statusValue.setText(R.string.payment_status_failed);
            showAmount(price);
            dateValue.setText(date);
            responseMessage.setVisibility(View.GONE);
            messageFailed.setVisibility(View.VISIBLE);
            doneButton.setText(R.string.btn_try_again);
        }
    }

    /**
     * Success and pending both go home; only a failed or unrecognised status goes back.
     */
    private void onDoneClicked(View v) {
        if (status == 1)
            goHome();
        else if (status == 3)
            goHome();
        else
            goBack();
    }

    private void goBack() {
        onBackPressed();
    }

    /**
     * NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task. This also removes this
     * screen, even though finish is not called.
     */
    private void goHome() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void showAmount(String price) {
        if (paidByCoins) {
            amountValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wallet_very_small, 0, 0, 0);
            amountValue.setText(String.format(" %s", Utils.formatDecimal(Double.parseDouble(price))));
        } else {
            amountValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            amountValue.setText(String.format("\u20B9 %s", Utils.formatDecimal(Double.parseDouble(price))));
        }

    }

    @Override
    public void onBackPressed() {
        if (status == 1)
            goHome();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        Tracker mTracker = ((MatrubhartiApplication) this.getApplication()).getTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        cashback = getIntent().getStringExtra("extraPaymentCashback");
        status = getIntent().getIntExtra("status", 0);
        orderId = getIntent().getStringExtra("extraOrderId");
        // price must be present and numeric, because every handled status parses it with
        // Double.parseDouble.
        price = getIntent().getStringExtra("extraPrice");
        Log.e("strPrice", price);
        // The displayed date is today's date at creation time.
        date = DateFormatUtils.format("dd MMM, yyyy");
        statusIcon = findViewById(R.id.imgStatusIcon);
        transactionIdText = findViewById(R.id.tvTransactionId);
        responseMessage = findViewById(R.id.tvResponseMessage);
        messageFailed = findViewById(R.id.tvMessageFailed);
        statusValue = findViewById(R.id.tvTransactionStatusValue);
        amountValue = findViewById(R.id.tvSubscriptionAmountValue);
        dateValue =  findViewById(R.id.tvDateValue);
        TextView tvCashBackCoins =  findViewById(R.id.tvCashBackCoins);
        // Cashback is shown only when it is non-empty and not "0.00", ignoring case.
        if (Utils.isFilled(cashback) && !cashback.equalsIgnoreCase("0.00")) {
            tvCashBackCoins.setVisibility(View.VISIBLE);
            tvCashBackCoins.setText(String.format(getString(R.string.format_cashback_coins_added), cashback));
        }else {
            tvCashBackCoins.setVisibility(View.GONE);
        }
        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this::onDoneClicked);
        // paidByCoins stays false unless the extra exists and is true. It must be set before
        // updateView, because showAmount reads it.
        if (getIntent().hasExtra("extraIsPaidByCoins")) {
            if (getIntent().getBooleanExtra("extraIsPaidByCoins", false)) {
                paidByCoins = getIntent().getBooleanExtra("extraIsPaidByCoins", false);

            }
        }
        updateView();
    }

    @Override
    public void onDestroy() {
        // Pushes any analytics hits still held locally before the activity is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The start and stop reports mark the period this screen is visible, for analytics.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }
}
