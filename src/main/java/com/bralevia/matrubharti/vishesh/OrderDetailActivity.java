/*
 * Shows one order. The screen is filled at once from the OrderModel passed in the intent, then the
 * full order is requested from the server and its answer fills the same views again. bind is the
 * only place views are written, and setText hides any view whose text is empty, so fields missing
 * from a model just disappear. A loader dialog covers the request, and dismissLoader closes it
 * whether the request succeeds or fails; each failure ends in a try-again toast, and the first
 * binding stays on screen.
 */
package com.bralevia.matrubharti.vishesh;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.model.AddressModel;
import com.bralevia.matrubharti.vishesh.model.CallbackOrderDetail;
import com.bralevia.matrubharti.vishesh.model.OrderModel;
import com.bralevia.matrubharti.vishesh.model.OrderStatusModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.request.ReqOrderDetail;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseActivity;
import app.dialog.LoaderDialog;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order from OrderListActivity (extra OrderModel): shows what the list already has at once,
 * then the full order from B.orderDetail (title, number, date, status, amounts, coupon, gift
 * message, the steps of its history, the delivery address of a posted order, a gift's recipients).
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Created in onCreate before any request, so loadDetail and dismissLoader can rely on it.
     */
    private LoaderDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        loadingDialog = new LoaderDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.title_order_detail);

        // Without the order there is nothing to show or request, so the screen closes at once.
        OrderModel order = getIntent().getParcelableExtra("OrderModel");
        if (order == null) {
            finish();
            return;
        }
        // Binding before the request shows the list's data right away; loadDetail later overwrites
        // it with the full order.
        bind(order);
        loadDetail(order.getOrderId());
    }

    private void loadDetail(String orderId) {
        // Offline, the screen keeps the list's data and only shows a toast; no retry is scheduled.
        if (!Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.msg_no_internet);
            return;
        }
        // Showing a dialog from a finishing activity can fail with a window error, hence the
        // check.
        if (!isFinishing()) {
            loadingDialog.show();
        }
        ReqOrderDetail request = new ReqOrderDetail(new UserPrefs(this).getUserId(), orderId, "android");
        ApiFactory.createBitesApi().orderDetail(request, "YOUR_API_KEY", new UserPrefs(this).getEffectiveLocale())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The loader is closed first so it goes away on every path below,
                        // including a parse failure.
                        dismissLoader();
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                CallbackOrderDetail detail = new Gson().fromJson(response.body().string(), CallbackOrderDetail.class);
                                // When the answer has no order but does have a message, that
                                // message is shown; with neither, the first binding stays in place
                                // without any notice.
                                if (detail != null && detail.getOrderModel() != null) {
                                    bind(detail.getOrderModel());
                                } else if (detail != null && Utils.isFilled(detail.getMessage())) {
                                    showToast2(detail.getMessage());
                                }
                            } else {
                                showToastRes(R.string.msg_try_again);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastRes(R.string.msg_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dismissLoader();
                        showToastRes(R.string.msg_try_again);
                    }
                });
    }

    /**
     * Each setText call writes one view and hides it when the new value is empty, so a second call
     * fully replaces the first one's text.
     */
    private void bind(OrderModel order) {
        setText(R.id.tvOrderTitle, order.getOrderTitle());
        setText(R.id.tvOrderNo, order.getOrderNo());
        setText(R.id.tvOrderDate, order.getOrderDatetime());
        setText(R.id.tvOrderStatus, order.getOrder_delivery_status());
        setText(R.id.tvPaidAmount, order.getPaidAmount());
        setText(R.id.tvPaidDiscount, order.getPaidDiscount());
        setText(R.id.tvCouponCode, order.getCouponCode());
        setText(R.id.tvGiftMessage, order.getGiftMessage());
        // Each step adds a line "status · datetime" and, when filled, its summary on the next
        // line; trim drops the leading newline. Two steps without summaries give "Placed ·
        // t1\nShipped · t2".
        StringBuilder history = new StringBuilder();
        if (order.getOrderStatusModels() != null) {
            for (OrderStatusModel step : order.getOrderStatusModels()) {
                history.append('\n').append(step.getOrder_status()).append(" · ").append(step.getDatetime());
                if (Utils.isFilled(step.getSummary())) history.append('\n').append(step.getSummary());
            }
        }
        setText(R.id.tvStatusHistory, labelled(R.string.order_status_history, history.toString().trim()));
        AddressModel address = order.getAddressModel();
        List<String> lines = new ArrayList<>();
        if (address != null) {
            // Empty parts are skipped so the joined address has no stray commas; with only the
            // name and city filled it reads "name, city".
            for (String part : new String[]{address.getAdd_person_name(), address.getAddress_line1(), address.getAddress_line2(),
                    address.getAddress_line3(), address.getAdd_area(), address.getAdd_city(), address.getAdd_state(),
                    address.getAdd_pincode(), address.getAdd_mobile()}) {
                if (Utils.isFilled(part)) lines.add(part);
            }
        }
        setText(R.id.tvAddress, labelled(R.string.delivery_address, TextUtils.join(", ", lines)));
        // A null contacts list gives empty text, which labelled and setText turn into a hidden
        // view.
        setText(R.id.tvContacts, labelled(R.string.gift_sent_to, order.getContacts() == null ? "" : TextUtils.join(", ", order.getContacts())));
        // The image loads only when a URL is present; otherwise the view keeps what it already
        // had, including an image from the first binding.
        if (Utils.isFilled(order.getOrderImage())) {
            Glide.with(this).load(order.getOrderImage()).into((AppCompatImageView) findViewById(R.id.ivOrderImage));
        }
    }

    /** The label over the text; nothing when there is no text. */
    private String labelled(int label, String text) {
        // Returning an empty string rather than the bare label lets setText hide the view.
        return text.isEmpty() ? "" : getString(label) + "\n" + text;
    }

    /**
     * Each id must exist in activity_order_detail, or findViewById returns null; isFilled on the
     * value decides whether the view is shown.
     */
    private void setText(int id, String value) {
        AppCompatTextView view = findViewById(id);
        view.setText(value);
        view.setVisibility(Utils.isFilled(value) ? View.VISIBLE : View.GONE);
    }

    private void dismissLoader() {
        // Skips the dismiss once the activity is finishing, when the dialog's window may already
        // be gone, and when the dialog is not showing.
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
