package com.bralevia.matrubharti.bookshelf.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.PaytmCheckout;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.eBookPrice;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.callback.CallBackBuyBookOrPlan;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentInitiate;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentResponse;
import com.bralevia.matrubharti.ws.callback.CallbackWalletStatement;
import com.bralevia.matrubharti.ws.request.RequestBuyBookOrPlan;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.Locale;

import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pay for one book (from BookDetailActivity / SeriesDetailActivity, request 1014): extras extraBookId,
 * extraBookTitle and extraPlan (eBookPrice). Pay starts an order with M.paymentInitiateForBook, runs
 * it through Paytm and reports the gateway result with M.paymentRespond. Where the user's coins
 * (M.getWALLET) cover the book's coin price, it can be paid with them instead (M.buyBookOrPlan,
 * confirmed with M.paymentRespondWallet). The outcome shows on BookPaymentSummaryActivity; the
 * result is RESULT_OK once the book is paid, else RESULT_CANCELED and this screen stays for another
 * try.
 */
public class BookPaymentConfirmationActivity extends BaseActivity {

    private UserPrefs session;
    private LoaderDialog loadingDialog;
    private long bookId;
    private eBookPrice plan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_payment_confirmation);
        session = new UserPrefs(this);
        loadingDialog = new LoaderDialog(this);
        setResult(RESULT_CANCELED);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.title_book_payment);

        bookId = getIntent().getLongExtra("extraBookId", 0);
        plan = (eBookPrice) getIntent().getSerializableExtra("extraPlan");
        if (plan == null) {
            plan = new eBookPrice();
        }
        AppCompatTextView tvBookTitle = findViewById(R.id.tvBookTitle);
        tvBookTitle.setText(getIntent().getStringExtra("extraBookTitle"));
        AppCompatTextView tvBookPrice = findViewById(R.id.tvBookPrice);
        tvBookPrice.setText(getString(R.string.book_price_rs, amount()));

        AppCompatButton btnPay = findViewById(R.id.btnPay);
        btnPay.setOnClickListener(v -> initiatePayment());
        findViewById(R.id.btnPayCoins).setOnClickListener(v -> payWithCoins());
        loadWallet();
    }

    /** Offers paying with coins when the user's coins cover the book's coin price. */
    private void loadWallet() {
        User user = new User();
        user.setLogin_user_id(session.getUserId());
        ApiFactory.createMatrubhartiApi().getWALLET(user, "YOUR_API_KEY", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackWalletStatement>() {
                    @Override
                    public void onResponse(Call<CallbackWalletStatement> call, Response<CallbackWalletStatement> response) {
                        CallbackWalletStatement wallet = response.body();
                        if (wallet != null && wallet.errorcode == 1 && plan.price_coins > 0 && wallet.user_coins >= plan.price_coins) {
                            AppCompatButton payCoins = findViewById(R.id.btnPayCoins);
                            payCoins.setText(getString(R.string.pay_with_coins, Utils.formatDecimal(plan.price_coins), Utils.formatDecimal(wallet.user_coins)));
                            payCoins.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackWalletStatement> call, Throwable t) {
                    }
                });
    }

    private void payWithCoins() {
        showLoader();
        ApiFactory.createMatrubhartiApi().buyBookOrPlan(new RequestBuyBookOrPlan(session.getUserId(), bookId, plan.sale_plan_id, "android"),
                "YOUR_API_KEY", session.getEffectiveLocale()).enqueue(new Callback<CallBackBuyBookOrPlan>() {
            @Override
            public void onResponse(Call<CallBackBuyBookOrPlan> call, Response<CallBackBuyBookOrPlan> response) {
                CallBackBuyBookOrPlan body = response.body();
                if (body == null || body.errorcode != 1) {
                    dismissLoader();
                    if (body != null && Utils.isFilled(body.message)) {
                        showErrorMessage(body.message);
                    } else {
                        showErrorRes(R.string.msg_try_again);
                    }
                    return;
                }
                String orderId = String.valueOf(body.transaction_id);
                ApiFactory.createMatrubhartiApi().paymentRespondWallet(session.getUserId(), orderId, bookId, "success", plan.wallet_code,
                        "wallet", "", orderId, "coins", "01", body.message, "android", "YOUR_API_KEY", session.getEffectiveLocale())
                        .enqueue(new Callback<CallbackPaymentResponse>() {
                            @Override
                            public void onResponse(Call<CallbackPaymentResponse> call, Response<CallbackPaymentResponse> response) {
                                dismissLoader();
                                CallbackPaymentResponse paid = response.body();
                                showSummary(paid != null && paid.isSuccess() ? 1 : 2, orderId, Utils.formatDecimal(plan.price_coins),
                                        body.cashback_coins, true);
                            }

                            @Override
                            public void onFailure(Call<CallbackPaymentResponse> call, Throwable t) {
                                dismissLoader();
                                showErrorRes(R.string.msg_try_again);
                            }
                        });
            }

            @Override
            public void onFailure(Call<CallBackBuyBookOrPlan> call, Throwable t) {
                dismissLoader();
                showErrorRes(R.string.msg_try_again);
            }
        });
    }

    /** The outcome page: 1 paid, 2 failed, 3 pending; once paid this screen closes with RESULT_OK. */
    private void showSummary(int status, String orderId, String price, String cashback, boolean paidByCoins) {
        Intent intent = new Intent(this, BookPaymentSummaryActivity.class);
        intent.putExtra("extraBookId", bookId);
        intent.putExtra("extraBookTitle", getIntent().getStringExtra("extraBookTitle"));
        intent.putExtra("status", status);
        intent.putExtra("extraOrderId", orderId);
        intent.putExtra("extraPrice", price);
        intent.putExtra("extraPaymentCashback", cashback);
        intent.putExtra("extraIsPaidByCoins", paidByCoins);
        startActivity(intent);
        if (status == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private String amount() {
        return String.format(Locale.US, "%.2f", plan.price_discounted);
    }

    private void initiatePayment() {
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        showLoader();
        ApiFactory.createMatrubhartiApi().paymentInitiateForBook(session.getUserId(), bookId, plan.sale_plan_id, amount(),
                plan.wallet_code, Utils.getDeviceName(), "android", "YOUR_API_KEY", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackPaymentInitiate>() {
                    @Override
                    public void onResponse(Call<CallbackPaymentInitiate> call, Response<CallbackPaymentInitiate> response) {
                        dismissLoader();
                        CallbackPaymentInitiate body = response.body();
                        if (response.isSuccessful() && body != null && body.isSuccess()) {
                            if (Utils.isFilled(body.getData().getOrderId())) {
                                startPaytmCheckout(body.getData());
                            } else {
                                showErrorRes(R.string.payment_msg_empty_order_id);
                            }
                        } else if (body != null && Utils.isFilled(body.getMessage())) {
                            showErrorMessage(body.getMessage());
                        } else {
                            showErrorRes(R.string.msg_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackPaymentInitiate> call, Throwable t) {
                        dismissLoader();
                        showErrorRes(R.string.msg_try_again);
                    }
                });
    }

    private void startPaytmCheckout(CallbackPaymentInitiate.PaymentData data) {
        PaytmCheckout.start(this, data, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                String status = bundle.getString("STATUS", "");
                respond(bundle.getString("ORDERID", data.getOrderId()), bundle.getString("BANKNAME", ""),
                        status.equalsIgnoreCase("TXN_SUCCESS") ? "success" : "failure",
                        bundle.getString("TXNAMOUNT", data.getPaidAmount()), bundle.getString("TXNDATE", ""),
                        bundle.getString("TXNID", ""), bundle.getString("RESPCODE", ""), bundle.getString("PAYMENTMODE", ""),
                        bundle.getString("BANKTXNID", ""), bundle.getString("CURRENCY", "INR"), bundle.getString("GATEWAYNAME", ""),
                        bundle.getString("RESPMSG", ""), status, bundle.getString("IS_CHECKSUM_VALID", "Y"));
            }

            @Override
            public void networkNotAvailable() {
                showErrorRes(R.string.payment_msg_no_internet);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                showErrorRes(R.string.payment_msg_error);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                showErrorRes(R.string.payment_msg_error);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                showErrorRes(R.string.payment_msg_error);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                cancel(data);
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                cancel(data);
                showErrorRes(R.string.payment_msg_cancel);
            }
        });
    }

    private void cancel(CallbackPaymentInitiate.PaymentData data) {
        respond(data.getOrderId(), "", "cancel", data.getPaidAmount(), "", "", "", "", "", "INR", "", "", "", "");
    }

    private void respond(String orderId, String bankName, String status, String txnAmount, String txnDate, String txnId,
                         String respCode, String paymentMode, String bankTxnId, String currency, String gateway,
                         String respMsg, String txnStatus, String checksumValid) {
        showLoader();
        ApiFactory.createMatrubhartiApi().paymentRespond(session.getUserId(), orderId, bookId, bankName, status, txnAmount,
                txnDate, txnId, respCode, paymentMode, bankTxnId, currency, gateway, respMsg, txnStatus, checksumValid,
                "android", "YOUR_API_KEY", session.getEffectiveLocale())
                .enqueue(new Callback<CallbackPaymentResponse>() {
                    @Override
                    public void onResponse(Call<CallbackPaymentResponse> call, Response<CallbackPaymentResponse> response) {
                        dismissLoader();
                        CallbackPaymentResponse body = response.body();
                        boolean paid = "success".equals(status) && response.isSuccessful() && body != null && body.isSuccess();
                        showSummary(paid ? 1 : "pending".equalsIgnoreCase(txnStatus) ? 3 : 2, orderId, amount(),
                                body == null ? "" : body.getCashback_coins(), false);
                    }

                    @Override
                    public void onFailure(Call<CallbackPaymentResponse> call, Throwable t) {
                        dismissLoader();
                        showErrorRes(R.string.msg_try_again);
                    }
                });
    }

    private void showLoader() {
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoader() {
        if (loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
