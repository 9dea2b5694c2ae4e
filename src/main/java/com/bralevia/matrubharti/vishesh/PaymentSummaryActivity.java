/*
 * Shows a payment summary for either a subscription plan or a single video handed over in the
 * launching intent, and lets the user pay through Paytm, through Google Play Billing, or by
 * redeeming a coupon that brings the price to zero. onCreate turns the intent extra into a
 * PaymentItem. bindPlanDetails fills the views and wires the pay buttons, and refreshPriceViews
 * recomputes payableAmount and picks which buttons are visible. A pay click calls initiatePayment
 * to get a backend order id, then starts Paytm checkout or the Play purchase flow. Results from
 * either route are reported through updatePaymentStatus, whose success path shows a dialog that
 * leads to PaymentCompletionActivity. The Play route depends on billingResult being set by an
 * earlier successful billing connection, and onPurchasesUpdated depends on orderId having been
 * stored by launchBillingFlow.
 */
package com.bralevia.matrubharti.vishesh;

import app.dialog.LoaderDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.callback.CallbackCoupon;
import com.bralevia.matrubharti.bites.objects.CouponModel;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.ws.ApiFactory;
import com.bralevia.matrubharti.ws.MatrubhartiAPI;
import com.bralevia.matrubharti.ws.VisheshAPI;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentInitiate;
import com.bralevia.matrubharti.ws.callback.CallbackPaymentResponse;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;

import app.base.BaseActivity;
import app.net.callback.ActivityCallback;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment summary screen for a Vishesh plan or video.
 */
public class PaymentSummaryActivity extends BaseActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Tag used by every Log.e call in this class.
     */
    private final String logTag = PaymentSummaryActivity.class.getSimpleName();

    // Plan and pricing details
    private PaymentItem paymentItem = null;
    /**
     * Id of the bound plan or video, copied from PaymentItem.id in bindPlanDetails. Coupon
     * requests and onPurchasesUpdated read it, so for a video it holds the video id rather than a
     * plan id.
     */
    private String planId;
    /**
     * Amount the user must pay, recomputed only by refreshPriceViews as planPrice minus any coupon
     * discount, floored at zero. It is sent as paid_amount in its String.valueOf form, for example
     * "149.0".
     */
    private double payableAmount;
    /**
     * Only ever set to zero within this class, in bindPlanDetails, yet it is sent as paid_coins in
     * every request body.
     */
    private double paidCoins;
    /**
     * Backend order id stored by launchBillingFlow so that onPurchasesUpdated can report the Play
     * result against it. While it is empty, Play failure reports are skipped.
     */
    private String orderId = "";
    /**
     * Either "subscription_2019" for plans or "vishesh_video" for videos. Each request uses it to
     * decide whether the id goes into video_id or subscription_plan_id, with the other field set
     * to 0.
     */
    private String paymentFor;
    /**
     * Starts as INR. onSkuDetailsResponse overwrites it with the Play SKU currency,
     * startPaytmCheckout resets it to INR, and the Paytm response then replaces it with the
     * CURRENCY value. Status reports send whichever value was written last.
     */
    private String currency = "INR";
    private EditText promoCodeInput;
    private TextView promoTitleText;
    private TextView promoValueText;
    private TextView promoLabelText;
    /**
     * The three promo layouts swap visibility as a group: the apply row shows while no coupon is
     * applied, and the remove row plus discount line show while one is. showCouponApplied and
     * resetCouponState do the toggling.
     */
    private LinearLayout applyPromoLayout;
    private RelativeLayout removePromoLayout;
    private RelativeLayout promoDiscountLayout;

    // Network, UI & payment SDK utils
    private BillingClient billingClient;
    /**
     * Non-null only after a billing setup that returned OK, and cleared again on disconnect.
     * initiatePayment checks it before it launches the Play flow.
     */
    private BillingResult billingResult;
    /**
     * Null means no coupon. When set, refreshPriceViews subtracts its discount and hides the Play
     * button, and the payment and redeem requests carry its coupon_id.
     */
    private CouponModel appliedCoupon = null;
    /**
     * Set by onPayAndroidClicked. handlePurchase reads it to decide between acknowledging a
     * subscription and consuming a one-time purchase.
     */
    private boolean isSubscriptionPurchase = false;
    private Tracker analyticsTracker;
    private UserPrefs userSession;
    private MessageHelper alertHelper;
    /**
     * One loader shared by every network and SKU call. Each caller shows it only if it is not
     * already showing, and each callback dismisses it.
     */
    private LoaderDialog progressDialog;

    // UI views
    private CardView planLogoCard;
    private AppCompatImageView planLogoView;
    private AppCompatTextView planNameText;
    private TextView planDescText;
    private TextView planPriceText;
    private TextView planLabelText;

    private TextView planValueText;
    private TextView oldPlanValueText;

    private AppCompatTextView termsText;
    private TextView netPayText;
    private TextView originalPriceText;
    private RelativeLayout oldPlanLayout;
    private AppCompatButton paytmButton;
    private AppCompatButton payAndroidButton;
    private AppCompatButton redeemButton;

    // Internal data model for handling different item types (Plan, Video)
    private static class PaymentItem {
        /**
         * Representation for plan or video item.
         * We normalize different types of items into this single structure.
         */

        String id;
        /**
         * Empty for videos, which makes bindPlanDetails hide the name view. The plan getters must
         * return non-null strings here and in imageUrl and backgroundColor, because
         * bindPlanDetails calls length() on them.
         */
        String name;
        String description;
        /**
         * Display price shown in the summary. originalPrice is shown struck through only when the
         * two strings differ, ignoring case, so "99" and "99.0" count as different.
         */
        String price;
        String originalPrice;
        /**
         * Shown as a "- ₹" line when its integer part is above zero. payableAmount is computed
         * from planPrice and never reads this value.
         */
        double oldDeduction;
        boolean allowPaytm;
        boolean allowInApp;
        /**
         * Base price for payableAmount. It must parse as a double, otherwise refreshPriceViews
         * throws NumberFormatException.
         */
        String planPrice;
        /**
         * Play product id used for the SKU query. It is empty for videos.
         */
        String androidProductId;
        boolean isSubscription;
        /**
         * An empty imageUrl skips the Glide load. A non-empty backgroundColor goes to
         * Color.parseColor, so it must be a form such as "#RRGGBB", or an IllegalArgumentException
         * is thrown.
         */
        String imageUrl;
        String backgroundColor;

        /**
         * Copies a plan's fields. Here the payment options come from the plan's own Paytm and
         * in-app flags.
         */
        PaymentItem(PlanModel plan) {
            id = plan.getPlanId();
            name = plan.getPlanName();
            description = plan.getPlanDesc();
            price = plan.getAndroidPlanPrice();
            originalPrice = plan.getAndroidPlanOriginalPrice();
            oldDeduction = plan.getOldPlanDeduction();
            allowPaytm = plan.isIs_allow_pay_paytm();
            allowInApp = plan.isIs_allow_pay_inapp();
            plan.isIs_allow_pay_coins();
            androidProductId = plan.getAndroidSubscriptionId();
            isSubscription = plan.getIsSubscription();
            planPrice = plan.getPlanPrice();
            imageUrl = plan.getPlanImage();
            backgroundColor = plan.getPlanBgColor();
        }

        /**
         * A video uses one price for price, originalPrice and planPrice, so no struck-through
         * price appears. Only Paytm is allowed, and it is never treated as a subscription.
         */
        PaymentItem(VideoModel video) {
            id = video.getId();
            name = "";
            description = video.getTitle();
            price = video.getPrice();
            originalPrice = video.getPrice();
            oldDeduction = 0.0;
            allowPaytm = true;
            allowInApp = false;
            androidProductId = "";
            isSubscription = false;
            planPrice = video.getPrice();
            imageUrl = video.getThumbnail();
            backgroundColor = "";
        }

    }

    // ------------------------------------------------------------------------
    // Models passed into this screen
    // ------------------------------------------------------------------------
    private VideoModel selectedVideo;

    // ------------------------------------------------------------------------
    // Activity lifecycle
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_sum_vishesh);

        // Setup message and preference helpers
        alertHelper = new MessageHelper(this);
        userSession = new UserPrefs(this);

        // The toolbar's back arrow routes to onBackClicked.
        setupToolbar();
        progressDialog = new LoaderDialog(this);
        // Analytics screen tracking
        analyticsTracker = ((MatrubhartiApplication) getApplication()).getTracker();
        // Records one screen view with the analytics tracker each time the activity is created.
        analyticsTracker.setScreenName(getClass().getSimpleName());
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        promoCodeInput = findViewById(R.id.etPromoCode);
        promoTitleText = findViewById(R.id.tvPromoTitle);
        promoValueText = findViewById(R.id.tvPromoValue);
        promoLabelText = findViewById(R.id.tvPromoLabel);
        AppCompatButton applyCodeButton = findViewById(R.id.btnApply);
        AppCompatButton removeCodeButton = findViewById(R.id.btnRemove);
        applyPromoLayout = findViewById(R.id.llApply);
        removePromoLayout = findViewById(R.id.rlRemove);
        promoDiscountLayout = findViewById(R.id.rlPromoDiscount);
        // Both promo buttons route to onClick, which switches on their ids.
        applyCodeButton.setOnClickListener(this);
        removeCodeButton.setOnClickListener(this);
        planLogoCard = findViewById(R.id.cardPlanLogo);
        planLogoView = findViewById(R.id.ivPlanLogo);
        planNameText = findViewById(R.id.tvPlanName);
        planDescText = findViewById(R.id.tvPlanDesc);
        planLabelText = findViewById(R.id.tvPlanLabel);

        planValueText = findViewById(R.id.tvPlanValue);
        netPayText = findViewById(R.id.tvNetPay);
        originalPriceText = findViewById(R.id.tvPlanOriginalPrice);
        planPriceText = findViewById(R.id.tvPlanPrice);
        paytmButton = findViewById(R.id.btnPaytm);
        payAndroidButton = findViewById(R.id.btnPayAndroid);
        redeemButton = findViewById(R.id.btnRedeem);
        oldPlanLayout = findViewById(R.id.rlOldPlanPrice);
        termsText = findViewById(R.id.tvTermsConditions);
        oldPlanValueText = findViewById(R.id.tvOldPlanValue);

        // Must run after termsText has been looked up, because it appends to that view.
        setupTermsLink();

        // Extract data coming from previous screen (plan or video)
        if (getIntent().hasExtra("PlanModel")) {
            // A PlanModel extra takes precedence when both extras are present. With neither extra,
            // paymentItem stays null and the views keep their layout defaults.
            PlanModel plan = getIntent().getParcelableExtra("PlanModel");
            paymentItem = new PaymentItem(plan);
            paymentFor = "subscription_2019";
        }
        else if (getIntent().hasExtra("VideoModel")) {
            // Videos cannot be bought through Play, so that button is hidden straight away.
            payAndroidButton.setVisibility(View.GONE);
            selectedVideo = getIntent().getParcelableExtra("VideoModel");
            paymentItem = new PaymentItem(selectedVideo);
            paymentFor = "vishesh_video";
        }

        if (paymentItem != null) {
            // Fills the views and sets payableAmount before any click can read it.
            bindPlanDetails(paymentItem);
        }

        // ----------------------------------------------------------------------------------
        // Enforce uppercase input for promo code as user types
        // ----------------------------------------------------------------------------------
        promoCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // ----------------------------------------------------------------------------------
        // Adjust input styling dynamically based on whether text is empty or not
        // ----------------------------------------------------------------------------------
        promoCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field keeps the normal spacing and typeface for its hint. A typed code
                // is shown bold with 0.4 em letter spacing.
                if (s.length() == 0) {
                    promoCodeInput.setLetterSpacing(0);
                    promoCodeInput.setTypeface(Typeface.DEFAULT);
                } else {
                    promoCodeInput.setLetterSpacing(0.4f);
                    promoCodeInput.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        });
        // The connection is asynchronous, so billingResult stays null, and Play payments do
        // nothing, until onBillingSetupFinished reports OK.
        setupBillingClient();
        // Hide Pay Android button
        payAndroidButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dismiss progress dialog and disconnect billing client
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Ends the Play Billing connection opened in setupBillingClient.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------------
    // Bind UI for the selected plan or video item
    // ------------------------------------------------------------------------
    private void bindPlanDetails(PaymentItem pi) {
        // Basic text and ids
        planId = pi.id;
        // Plan name display
        if (pi.name.length() > 0) {
            // A blank name, as for every video, collapses the name view instead of leaving an
            // empty line.
            planNameText.setText(pi.name);
            planNameText.setVisibility(View.VISIBLE);
        } else {
            planNameText.setText("");
            planNameText.setVisibility(View.GONE);
        }
        planDescText.setText(pi.description);
        // The price strings are shown as received, behind a rupee sign.
        planPriceText.setText("₹ " + pi.price);


        // Example: price "149" and originalPrice "199" show "₹ 199" struck through, while equal
        // strings hide the original price.
        if (pi.price.equalsIgnoreCase(pi.originalPrice)) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("₹ " + pi.originalPrice);
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Plans get a label formatted with the plan name. Videos get a fixed label and a
        // center-cropped thumbnail instead of a logo.
        if (getIntent().hasExtra("PlanModel")) {
            planLabelText.setText(String.format(getResources().getString(R.string.plan_price), pi.name));
        } else if (getIntent().hasExtra("VideoModel")) {
            planLabelText.setText(getResources().getString(R.string.video_price));
            planLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Skips the image load when no URL is given.
        if (pi.imageUrl.length() > 0) {
            Glide.with(planLogoView.getContext()).load(pi.imageUrl).into(planLogoView);
        }
        if (pi.backgroundColor.length() > 0) {
            // Uses the item's own card colour when given, otherwise the layout's default card
            // colour.
            planLogoCard.setCardBackgroundColor(Color.parseColor(pi.backgroundColor));
        } else {
            planLogoCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.card_layout_background));
        }
        // Payment summary values
        planValueText.setText("₹ " + (int) Double.parseDouble(pi.price));

        // The double is turned into a string and parsed back, then cast to int, which truncates:
        // 49.9 shows as "- ₹ 49".
        int oldDeduction = (int) Double.parseDouble(String.valueOf(pi.oldDeduction));
        if (oldDeduction > 0) {
            oldPlanValueText.setText("- ₹ " + oldDeduction);
            oldPlanLayout.setVisibility(View.VISIBLE);
        } else {
            oldPlanLayout.setVisibility(View.GONE);
        }

        // Configure payment buttons
        setupPaymentButtons(pi.id, pi.androidProductId, paymentFor, pi.isSubscription);
        // Defaults
        paidCoins = 0;
        // Recomputes payableAmount and the visibility of the Paytm, Play and Redeem buttons, with
        // or without a coupon.
        refreshPriceViews();
    }

    /**
     * The lambdas capture the ids and flags at bind time. The amount is read from payableAmount
     * when a click happens, so a coupon applied later still changes what is charged.
     */
    private void setupPaymentButtons(String vPlanId, String vAndroidSubscriptionId, String vPaymentFor, boolean vIsSubscription) {
        paytmButton.setOnClickListener(v -> onPaytmClicked(vPlanId, vPaymentFor, v));
        payAndroidButton.setOnClickListener(v -> onPayAndroidClicked(vIsSubscription, vPlanId, vAndroidSubscriptionId, vPaymentFor, v));
        redeemButton.setOnClickListener(v -> onRedeemClicked(vPlanId, v));
    }

    private void setupTermsLink() {
        // The whole terms string becomes one clickable span.
        SpannableString ss = new SpannableString(getString(R.string.terms_condition));
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the terms URL in a viewer only when a network is available. Otherwise the
                // tap does nothing.
                if (Utils.isNetworkAvailable(getBaseContext())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ApiFactory.termsAndConditionsUrl));
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link in the screen's text colour with an underline, instead of the
                // default link colour.
                ds.setColor(ContextCompat.getColor(PaymentSummaryActivity.this, R.color.textColor_black_5));
                ds.setUnderlineText(true);
            }
        }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appends, so any text the layout already holds stays in front of the link.
        termsText.append(ss);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ------------------------------------------------------------------------
    // Template of dialog to display payment result to user
    // ------------------------------------------------------------------------
    private void showPaymentResult(CallbackPaymentResponse cpr) {
        // Any status other than "success" or "pending", compared ignoring case, gets the failed
        // title and the cancelled message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (cpr.getStatus().equalsIgnoreCase("success")) {
            builder.setTitle(getString(R.string.success) + "!");
            // A successful video purchase gets its own message, while plans get a message
            // formatted with the plan name.
            if (cpr.getPayment_for().equalsIgnoreCase("vishesh_video")) {
                builder.setMessage(getString(R.string.video_payment_success_msg));
            } else {
                builder.setMessage(
                        String.format(getString(R.string.payment_success_msg), cpr.getPlan_name())
                );
            }
        } else if (cpr.getStatus().equalsIgnoreCase("pending")) {
            builder.setTitle(getString(R.string.pending));
            builder.setMessage(getString(R.string.transaction_pending));
        } else {
            builder.setTitle(getString(R.string.failed) + " :(");
            builder.setMessage(getString(R.string.transaction_cancelled));
        }
        // The dialog cannot be cancelled, so OK is the only way out, and it always goes through
        // onResultDialogConfirmed.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onResultDialogConfirmed(cpr, dialog, which));
        AlertDialog dialog = builder.create();
        // Showing a dialog while the activity is finishing would attach it to a dying window, so
        // that case is skipped.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showCouponApplied(CouponModel couponApplied) {
        // The coupon is stored before refreshPriceViews because that method reads appliedCoupon to
        // compute the discount.
        appliedCoupon = couponApplied;
        promoTitleText.setText(getString(R.string.coupon_applied, appliedCoupon.getCoupon_code()));
        promoValueText.setText(getString(R.string.format_wallet_product_price, appliedCoupon.getDiscount_price()));
        promoLabelText.setText(getString(R.string.coupon_code_value, appliedCoupon.getCoupon_code()));
        refreshPriceViews();
        applyPromoLayout.setVisibility(View.GONE);
        removePromoLayout.setVisibility(View.VISIBLE);
        promoDiscountLayout.setVisibility(View.VISIBLE);
    }

    private void setupToolbar() {
        // Toolbar set-up with a back arrow that routes to onBackClicked.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        setTitle(R.string.payment_summery);
    }

    private void acknowledgePurchase(Purchase vPurchase) {
        // Play Billing refunds purchases that are not acknowledged within three days, so
        // subscription purchases are acknowledged with their token. The result is only logged, in
        // onConsumeResult.
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(vPurchase.getPurchaseToken()).build();

        billingClient.acknowledgePurchase(acknowledgeParams, vBillingResult -> onConsumeResult(vPurchase, vBillingResult));
    }

    /**
     * Handles purchases returned by queryExistingPurchases. The current isSubscriptionPurchase
     * flag applies to every purchase in the list, whichever query it came from.
     */
    private void handlePurchase(Purchase purchase) {
        Log.e(logTag, "purchase=" + purchase.getOrderId() + " ");
        // A subscription that is already acknowledged needs nothing more. A one-time purchase is
        // consumed so the same product can be bought again.
        if (isSubscriptionPurchase && !purchase.isAcknowledged()) {
            // Subscription purchase is acknowledged
            acknowledgePurchase(purchase);
        } else if (!isSubscriptionPurchase) {
            // For non-renewable one time purchase
            consumePurchase(purchase);
        }

    }

    /**
     * Sends a Universal Analytics product impression and a Firebase PURCHASE event for the item,
     * with the given payment method as the variant.
     */
    private void trackPurchase(PaymentItem pi, String vPaymentMethod) {
        try {
            // The category and custom dimension are "Subscription" even when the item is a video.
            Product product = new Product()
                    // Product SKU
                    .setId("" + pi.id)
                    // Product name
                    .setName("" + pi.name)
                    // Product category
                    .setCategory("Subscription")
                    // Product brand
                    .setBrand("Matrubharti")
                    // Product variant
                    .setVariant(vPaymentMethod)
                    // Product index
                    .setPosition(1)
                    // Quantity
                    .setQuantity(1)
                    // Price
                    .setPrice(Double.parseDouble(pi.price))
                    .setCustomDimension(1, "Subscription");

            // Pass product data to Analytics
            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .addImpression(product, "Buy Subscription")
                    .build());

            //Log event
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.VALUE, "" + pi.price);
            // Sends the currency last written to the field, taken from the Play SKU or from the
            // Paytm response.
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + pi.name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + pi.id);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------
    // Price summary and payment button visibility
    // ------------------------------------------------------------------------
    private void refreshPriceViews() {
        // Example: planPrice "199" with no coupon gives 199, and the Paytm and Play buttons follow
        // the item's flags.
        if (appliedCoupon == null) {
            payableAmount = Double.parseDouble(paymentItem.planPrice);
            paytmButton.setVisibility(paymentItem.allowPaytm ? View.VISIBLE : View.GONE);
            payAndroidButton.setVisibility(paymentItem.allowInApp ? View.VISIBLE : View.GONE);
            redeemButton.setVisibility(View.GONE);
        } else {
            // Example: a discount of "50" gives 149, so Paytm stays and Redeem hides. A discount
            // of "250" gives max(0, -51) = 0, so Paytm hides and Redeem shows. The Play button is
            // hidden whenever a coupon is applied.
            payableAmount = Math.max(0, Double.parseDouble(paymentItem.planPrice) - Double.parseDouble(appliedCoupon.getDiscount_price()));
            if (payableAmount == 0) {
                paytmButton.setVisibility(View.GONE);
                redeemButton.setVisibility(View.VISIBLE);
            } else {
                paytmButton.setVisibility(paymentItem.allowPaytm ? View.VISIBLE : View.GONE);
                redeemButton.setVisibility(View.GONE);
            }
            payAndroidButton.setVisibility(View.GONE);
        }
        // The cast truncates for display only: 149.5 shows as "₹ 149", while 149.5 is still what
        // gets sent.
        netPayText.setText("₹ " + (int) payableAmount);
    }

    // ------------------------------------------------------------------------
    // Backend API calls (apply, pay, update status, redeem)
    // ------------------------------------------------------------------------
    private void applyCouponCode(String vCouponCode, String vPlanId, long vLoginUserId, String vPaidAmount, String vPaymentUsing, String vAndroidProductId) {
        // Asks the backend to validate a promo code against this item. On success the returned
        // CouponModel becomes appliedCoupon.
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(this);
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("login_user_id", vLoginUserId);
            jRequest.put("coupon_code", vCouponCode);
            jRequest.put("payment_for", paymentFor);
            // A video id goes into video_id and a plan id into subscription_plan_id, with the
            // unused one set to 0. Book fields are always 0 in this request.
            if (paymentFor.equalsIgnoreCase("vishesh_video")) {
                jRequest.put("video_id", vPlanId);
                jRequest.put("subscription_plan_id", 0);
            } else {
                jRequest.put("subscription_plan_id", vPlanId);
                jRequest.put("video_id", 0);
            }
            jRequest.put("book_id", 0);
            jRequest.put("book_plan_id", 0);
            // The amount is the pre-coupon payableAmount string passed in from onClick.
            jRequest.put("paid_amount", vPaidAmount);
            jRequest.put("paid_coins", paidCoins);
            jRequest.put("android_product_id", vAndroidProductId);
            jRequest.put("itunes_product_id", "");
            jRequest.put("device_info", Utils.getDeviceName());
            jRequest.put("device_type", "android");
            jRequest.put("payment_using", vPaymentUsing);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request is still sent with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }

        // Posts the JSON text as application/json with UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jRequest));
        api.callApplyCoupon(body).enqueue(new ActivityCallback<ResponseBody>(this) {
            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                alertHelper.showResMessage(R.string.msg_try_again);
                t.printStackTrace();
            }

            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> rp) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // HTTP errors show a retry message. A successful response whose success flag is
                // false shows the server's own message as a toast.
                if (rp.isSuccessful()) {
                    try {
                        String body = rp.body().string();
                        CallbackCoupon callbackCoupon = new Gson().fromJson(body, CallbackCoupon.class);

                        if (callbackCoupon.isSuccess()) {
                            CouponModel cdp = callbackCoupon.getData();
                            // Applying updates the price, the buttons and the promo layouts in one
                            // step.
                            showCouponApplied(cdp);
                        } else {
                            ToastUtils.showToast(getBaseContext(), callbackCoupon.getMessage());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    alertHelper.showResMessage(R.string.msg_try_again);
                }
            }
        });
    }

    /**
     * vPaymentMethod 2 means Paytm and any other value means Google Play. The Play button passes
     * 3. Asks the backend for an order id, then launches the chosen checkout with it.
     */
    private void initiatePayment(long vLoginUserId, String vPlanId, String vPaidAmount, String vPaidCoins, int vPaymentMethod,
                                        String productId, String vPaymentFor, boolean vIsSubscription) {
        // Stays empty, so discount_paid is "" when no coupon is applied.
        String vDiscountAmount = "";
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
        VisheshAPI api = ApiFactory.createVisheshApi();

        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("login_user_id", vLoginUserId);
            jRequest.put("payment_for", vPaymentFor);
            if (vPaymentFor.equalsIgnoreCase("vishesh_video")) {
                jRequest.put("video_id", vPlanId);
                jRequest.put("subscription_plan_id", 0);
            } else {
                jRequest.put("subscription_plan_id", vPlanId);
                jRequest.put("video_id", 0);
            }
            jRequest.put("book_id", 0);
            jRequest.put("book_plan_id", 0);
            jRequest.put("paid_amount", vPaidAmount);
            jRequest.put("paid_coins", vPaidCoins);
            jRequest.put("android_product_id", productId);
            jRequest.put("itunes_product_id", "");
            jRequest.put("device_info", Utils.getDeviceName());
            jRequest.put("device_type", "android");
            // The coupon id and discount are included so the backend can price the order with the
            // coupon.
            jRequest.put("coupon_id", appliedCoupon == null ? "" : appliedCoupon.getCoupon_id());
            jRequest.put("discount_paid", appliedCoupon == null ? vDiscountAmount : appliedCoupon.getDiscount_price());
            if (vPaymentMethod == 2) {
                jRequest.put("payment_using", "paytm");
            } else {
                jRequest.put("payment_using", "google_wallet");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jRequest));
        // The request carries the user's effective locale along with the JSON body.
        api.initiatePayment("YOUR_API_KEY", userSession.getEffectiveLocale(), body).enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertHelper.showResMessage(R.string.msg_try_again);
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rp) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                            }
                        }
                        if (rp.isSuccessful()) {
                            try {
                                String body = rp.body().string();
                                CallbackPaymentInitiate cpi = new Gson().fromJson(body, CallbackPaymentInitiate.class);
                                int errorCode = cpi.getErrorcode();
                                // Error code 1 is the success value in this response. Other codes
                                // show the server message if there is one.
                                if (errorCode == 1) {
                                    CallbackPaymentInitiate.PaymentData paymentData = cpi.getData();
                                    // Internet is checked again here because the next step opens
                                    // an external checkout.
                                    if (!alertHelper.hasInternet()) {
                                        alertHelper.showResMessage(R.string.msg_no_internet);
                                        return;
                                    }
                                    String id = paymentData.getOrderId();
                                    // An empty order id stops the flow, since both checkouts need
                                    // it to match the result to the order.
                                    if (!Utils.isFilled(id)) {
                                        alertHelper.showResMessage(R.string.payment_msg_empty_order_id);
                                        return;
                                    }
                                    try {
                                        if (vPaymentMethod == 2) {
                                            startPaytmCheckout(paymentData, vPlanId);
                                        } else {
                                            // The Play flow starts only if billing setup has
                                            // succeeded. If not, nothing more happens and the
                                            // loader is already gone.
                                            if (billingClient != null && billingResult != null) {
                                                launchBillingFlow(productId, paymentData.getOrderId(), vIsSubscription);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (Utils.isFilled(cpi.getMessage())) {
                                    alertHelper.showTextMessage(cpi.getMessage());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            alertHelper.showResMessage(R.string.msg_try_again);
                        }
                    }
                });
    }

    /**
     * Reports a payment outcome to the backend. Paytm callbacks and onPurchasesUpdated use it, and
     * empty strings stand for any transaction fields the caller does not have.
     */
    private void updatePaymentStatus(String vPlanId, long vLoginUserId, String vOrderId, String vBankName, String vStatus,
                                     String vTxnAmount, String vTxnDate, String vTxnId, String vRespCode, String vPaymentMode,
                                     String vBankTxnId, String vCurrency, String vGateway, String vRespMsg, String vTxnStatus,
                                     String vChkSumValid, String vPaymentUsing, String vNotes) {
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
        VisheshAPI api = ApiFactory.createVisheshApi();

        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("login_user_id", vLoginUserId);
            jRequest.put("order_id", vOrderId);
            jRequest.put("status", vStatus);
            // The video-or-plan choice uses the paymentFor field rather than a parameter, so it
            // follows whichever item this screen bound.
            if (paymentFor.equalsIgnoreCase("vishesh_video")) {
                jRequest.put("video_id", vPlanId);
                jRequest.put("subscription_plan_id", 0);
            } else {
                jRequest.put("subscription_plan_id", vPlanId);
                jRequest.put("video_id", 0);
            }
            jRequest.put("payment_for", paymentFor);
            jRequest.put("payment_using", vPaymentUsing);
            jRequest.put("book_id", 0);
            jRequest.put("book_plan_id", 0);
            jRequest.put("bankname", vBankName);
            jRequest.put("txn_status", vTxnStatus);
            jRequest.put("paid_amount", vTxnAmount);
            jRequest.put("paid_coins", paidCoins);
            jRequest.put("txndate", vTxnDate);
            jRequest.put("txnid", vTxnId);
            jRequest.put("respcode", vRespCode);
            jRequest.put("respmsg", vRespMsg);
            jRequest.put("paymentmode", vPaymentMode);
            jRequest.put("banktxnid", vBankTxnId);
            jRequest.put("currency", vCurrency);
            jRequest.put("gateway", vGateway);
            jRequest.put("chksvalid", vChkSumValid);
            // Holds the raw Paytm bundle text or the Play purchase JSON when the caller supplies
            // one.
            jRequest.put("notes", vNotes);
            jRequest.put("device_info", Utils.getDeviceName());
            jRequest.put("device_type", "android");
            // Sends the applied coupon's id, or "" when no coupon is applied.
            jRequest.put("coupon_id", appliedCoupon == null ? "" : appliedCoupon.getCoupon_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jRequest));
        api.updatePaymentStatus("YOUR_API_KEY", userSession.getEffectiveLocale(), body).enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        alertHelper.showResMessage(R.string.msg_try_again);
                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rp) {
                        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (rp.isSuccessful()) {
                            try {
                                // Analytics runs before the body is parsed, and its own try keeps
                                // analytics errors away from the result handling.
                                try {
                                    if (paymentItem != null) {
                                        trackPurchase(paymentItem, "PayTm");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String body = rp.body().string();
                                CallbackPaymentResponse cpr = new Gson().fromJson(body, CallbackPaymentResponse.class);
                                // On success the membership data, when present, is saved in
                                // preferences before the dialog. The status field inside the
                                // response then picks the dialog's title.
                                if (cpr.isSuccess()) {
                                    if (cpr.getMembershipData() != null) {
                                        userSession.setMembershipPlan(cpr.getMembershipData());
                                    }
                                    showPaymentResult(cpr);
                                } else {
                                    if (Utils.isFilled(cpr.getMessage())) {
                                        alertHelper.showTextMessage(cpr.getMessage());
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            alertHelper.showResMessage(R.string.msg_try_again);
                        }
                    }
                });
    }

    /**
     * Used only from the Redeem button, which shows only when a coupon brings payableAmount to
     * zero. It records the purchase as paid by "coupon", with no checkout.
     */
    private void redeemCoupon(String couponId, String couponCode, String planId, long userId, String paidAmount, String paymentMode, String androidProductId) {
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
        MatrubhartiAPI api = ApiFactory.createLiveMatrubhartiApi(this);
        JSONObject jRequest = new JSONObject();
        try {
            jRequest.put("login_user_id", userId);
            jRequest.put("coupon_code", couponCode);
            jRequest.put("coupon_id", couponId);
            jRequest.put("payment_for", paymentFor);
            if (paymentFor.equalsIgnoreCase("vishesh_video")) {
                jRequest.put("video_id", planId);
                jRequest.put("subscription_plan_id", 0);
            } else {
                jRequest.put("subscription_plan_id", planId);
                jRequest.put("video_id", 0);
            }
            jRequest.put("book_id", 0);
            jRequest.put("book_plan_id", 0);
            jRequest.put("paid_amount", paidAmount);
            jRequest.put("paid_coins", paidCoins);
            jRequest.put("android_product_id", androidProductId);
            jRequest.put("itunes_product_id", "");
            jRequest.put("device_info", Utils.getDeviceName());
            jRequest.put("device_type", "android");
            jRequest.put("payment_using", paymentMode);
            // Sends the coupon's discount as discount_paid, or "" if no coupon is applied.
            jRequest.put("discount_paid", appliedCoupon != null ? appliedCoupon.getDiscount_price() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jRequest));
        api.callRedeemCoupon(body).enqueue(new ActivityCallback<ResponseBody>(this) {
            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                alertHelper.showResMessage(R.string.msg_try_again);
                t.printStackTrace();
            }

            @Override
            public void handleResponse(Call<ResponseBody> call, Response<ResponseBody> rp) {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (rp.isSuccessful()) {
                    try {
                        String body = rp.body().string();
                        CallbackPaymentResponse cpr = new Gson().fromJson(body, CallbackPaymentResponse.class);
                        // On success, stores membership data when present and shows the result
                        // dialog. Otherwise shows the server message if one is given.
                        if (cpr.getSuccess()) {
                            if (cpr.getMembershipData() != null) {
                                userSession.setMembershipPlan(cpr.getMembershipData());
                            }
                            showPaymentResult(cpr);
                        } else {
                            if (Utils.isFilled(cpr.getMessage())) {
                                alertHelper.showTextMessage(cpr.getMessage());
                            }
                        }
                        // Analytics is sent after either branch, tagged "Redeem".
                        if (paymentItem != null) {
                            trackPurchase(paymentItem, "Redeem");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    alertHelper.showResMessage(R.string.msg_try_again);
                }
            }
        });
    }

    // ------------------------------------------------------------------------
    // Google Play Billing logic
    // ------------------------------------------------------------------------
    public void setupBillingClient() {
        // enablePendingPurchases lets the library return PENDING purchases. Purchase results are
        // delivered to onPurchasesUpdated through setListener(this).
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();
        // Connects right away, so the client is likely ready by the time the user taps Play.
        startBillingConnection();
    }

    private void consumePurchase(Purchase vPurchase) {
        // Consumes a one-time purchase by its token. The result goes to onConsumeResultDetailed.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(vPurchase.getPurchaseToken()).build();

        billingClient.consumeAsync(params, (billingResult, s) ->
                onConsumeResultDetailed(vPurchase, billingResult, s));
    }

    /**
     * Looks up the Play product, then launches the purchase sheet for it from
     * onSkuDetailsResponse.
     */
    private void launchBillingFlow(String vAndroidSubscriptionId, String vOrderId, boolean vIsSubscription) {
        if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
        // Stored before the purchase starts so onPurchasesUpdated can report the result against
        // this backend order.
        orderId = vOrderId;

        List<String> SKUList = new ArrayList<>();
        SKUList.add(vAndroidSubscriptionId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Subscriptions are queried as SUBS and everything else as INAPP. The wrong type would
        // return no details for the product.
        params.setSkusList(SKUList).setType(vIsSubscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);

        // The query is sent only while the client is connected. Its result arrives in
        // onSkuDetailsResponse with the order id captured here.
        if (billingClient.isReady()) {
            billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) ->
                    onSkuDetailsResponse(vOrderId, billingResult, skuDetailsList));
        }
    }

    /**
     * Logs the outcome of acknowledgePurchase. An OK result is logged with the purchase's SKUs.
     */
    private void onConsumeResult(Purchase vPurchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.e(logTag, "Success == " + vPurchase.getSkus().toString() + " == " + BillingClient.BillingResponseCode.OK);
        } else {
            Log.e(logTag, "Failed to consume purchase " + billingResult.getResponseCode());
        }
    }

    /**
     * Logs the outcome of consumePurchase. On OK it also logs the purchase token returned by the
     * consume call.
     */
    private void onConsumeResultDetailed(Purchase vPurchase, BillingResult billingResult, String s) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.e(logTag, "Success == " + vPurchase.getSkus().toString() + " == " + billingResult.getResponseCode() + " == " + s);
        } else {
            Log.e(logTag, "Failed to consume purchase " + billingResult.getResponseCode());
        }
    }

    private void onSkuDetailsResponse(String vOrderId, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Dismisses the loader shown by launchBillingFlow unless the activity is finishing.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // A null list launches nothing. Otherwise one purchase sheet is launched for each returned
        // product, and only one id is requested.
        if (skuDetailsList != null) {
            // Process the result.
            for (SkuDetails skuDetails : skuDetailsList) {
                //launch for this
                String price = skuDetails.getPrice();
                String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                // The SKU's currency replaces the field so later status reports and analytics use
                // the store's currency.
                currency = priceCurrencyCode;
                Log.e(logTag, "skuDetails price = " + price + " priceCurrencyCode = " + priceCurrencyCode);
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setObfuscatedAccountId("" + vOrderId)
                        .setObfuscatedProfileId("" + userSession.getUserId())
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(this, flowParams);
            }
        }
    }

    /**
     * One-time purchases found by queryExistingPurchases each go through handlePurchase.
     */
    private void onInAppPurchasesQueried(BillingResult inAppResult, List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            handlePurchase(purchase);
        }
    }

    /**
     * Subscription purchases found by queryExistingPurchases each go through handlePurchase, using
     * the same isSubscriptionPurchase flag.
     */
    private void onSubsPurchasesQueried(BillingResult subResult, List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            handlePurchase(purchase);
        }
    }

    /**
     * Paytm is method 2, with no Play product id and never a subscription. It charges the current
     * payableAmount.
     */
    private void onPaytmClicked(String planId, String paymentFor, View btnPaytm) {
        if (alertHelper.hasInternet()) {
            initiatePayment(userSession.getUserId(), planId, String.valueOf(payableAmount), String.valueOf(paidCoins), 2, "", paymentFor, false);
        } else {
            alertHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    /**
     * The subscription flag is recorded before the request so a later handlePurchase knows whether
     * to acknowledge or consume.
     */
    private void onPayAndroidClicked(boolean isSubscription, String planId, String androidProductId, String paymentFor, View btnPayAndroid) {
        isSubscriptionPurchase = isSubscription;
        if (alertHelper.hasInternet()) {
            initiatePayment(userSession.getUserId(), planId, String.valueOf(payableAmount),
                    String.valueOf(paidCoins), 3, androidProductId, paymentFor, isSubscription);
        } else {
            alertHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    /**
     * appliedCoupon is read directly, which relies on Redeem being visible only while a coupon is
     * applied.
     */
    private void onRedeemClicked(String planId, View v) {
        if (alertHelper.hasInternet()) {
            redeemCoupon(appliedCoupon.getCoupon_id(), appliedCoupon.getCoupon_code(), planId, userSession.getUserId(), String.valueOf(payableAmount), "coupon", paymentItem.androidProductId);
        } else {
            alertHelper.showResMessage(R.string.msg_no_internet);
        }
    }

    // ------------------------------------------------------------------------
    // Event handlers and OnClick
    // ------------------------------------------------------------------------
    private void onBackClicked(View v) {
        // Hides the keyboard after the back navigation so it does not stay open over the previous
        // screen.
        onBackPressed();
        Utils.hideKeyboard(this);
    }

    /**
     * Opens PaymentCompletionActivity with the server response, the caller's nextScreenOpen value
     * (-1 if absent), and the video when one was bought. finish() removes this summary from the
     * back stack.
     */
    private void onResultDialogConfirmed(CallbackPaymentResponse cpr, DialogInterface dialog, int which) {
        Intent intent = new Intent(getApplicationContext(), PaymentCompletionActivity.class);
        intent.putExtra("CallbackPaymentResponse", cpr);
        intent.putExtra("nextScreenOpen", getIntent().getIntExtra("nextScreenOpen", -1));
        if(selectedVideo!=null) {
            intent.putExtra("VideoModel", selectedVideo);
        }
        startActivity(intent);
        finish();
        dialog.dismiss();
    }

    /**
     * Starts Paytm checkout with the values the backend returned for this order. Each outcome is
     * reported through updatePaymentStatus or shown as a message.
     */
    private void startPaytmCheckout(CallbackPaymentInitiate.PaymentData vPaymentData, String vDefaultPlanId) {
        // Paytm charges in rupees, so any currency left over from a Play SKU is reset.
        currency = "INR";

        // Every value, including the checksum, comes from the backend's payment data. String
        // concatenation turns a null email or id into "null".
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ORDER_ID", vPaymentData.getOrderId());
        paramMap.put("MID", vPaymentData.getMID());
        paramMap.put("CUST_ID", vPaymentData.getUserId() + "");
        paramMap.put("CHANNEL_ID", vPaymentData.getChannelId());
        paramMap.put("INDUSTRY_TYPE_ID", vPaymentData.getIndustryTypeId());
        paramMap.put("WEBSITE", vPaymentData.getWebsite());
        paramMap.put("TXN_AMOUNT", vPaymentData.getPaidAmount() + "");
        paramMap.put("EMAIL", vPaymentData.getUserEmail() + "");
        paramMap.put("MOBILE_NO", vPaymentData.getUserPhone());
        paramMap.put("CALLBACK_URL", vPaymentData.getCallbackUrl());
        paramMap.put("CHECKSUMHASH", vPaymentData.getChecksumHash());

        PaytmOrder order = new PaytmOrder(paramMap);
        // Uses Paytm's production environment.
        PaytmPGService paytmService = PaytmPGService.getProductionService();
        paytmService.enableLog(this);
        paytmService.initialize(order, null);
        paytmService.startPaymentTransaction(PaymentSummaryActivity.this, true, false, new PaytmPaymentTransactionCallback() {
            // Used when a success cannot be reported because the device is offline. It clears the
            // task and restarts at HomeActivity.
            private void openHome() {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                // An explicit cancel is reported with only the order id, the amount, the currency
                // and "paytm" filled in, then a cancel message is shown.
                updatePaymentStatus(vDefaultPlanId, userSession.getUserId(), vPaymentData.getOrderId(), "", "cancel", vPaymentData.getPaidAmount(),
                        "", "", "", "", "", currency, "", "", "", "", "paytm", "");
                alertHelper.showResMessage(R.string.payment_msg_cancel);
            }

            @Override
            public void networkNotAvailable() {
                // Network, authentication, UI and page-loading errors only show a message and
                // report nothing to the backend.
                alertHelper.showResMessage(R.string.payment_msg_no_internet);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                alertHelper.showResMessage(R.string.payment_msg_error);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                alertHelper.showResMessage(R.string.payment_msg_error);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // Leaving checkout with back reports a cancel just as onTransactionCancel does,
                // but shows no message.
                updatePaymentStatus(vDefaultPlanId, userSession.getUserId(), vPaymentData.getOrderId(), "", "cancel", vPaymentData.getPaidAmount(),
                        "", "", "", "", "", currency, "", "", "", "", "paytm", "");
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                alertHelper.showResMessage(R.string.payment_msg_error);
            }

            @Override
            public void onTransactionResponse(Bundle bundle) {
                // A missing STATUS becomes "" and falls into the non-success branch.
                String status = bundle.getString("STATUS", "");
                if (status.equalsIgnoreCase("TXN_SUCCESS")) {
                    long u_id = userSession.getUserId();
                    String order_id = bundle.getString("ORDERID", "");
                    String amount = bundle.getString("TXNAMOUNT", "");
                    String txndate = bundle.getString("TXNDATE", "");
                    bundle.getString("MID", "");
                    String respcode = bundle.getString("RESPCODE", "");
                    String banknname = bundle.getString("BANKNAME", "");
                    String paymentmode = bundle.getString("PAYMENTMODE", "");
                    String txnid = bundle.getString("TXNID", "");
                    String banktxnid = bundle.getString("BANKTXNID", "");
                    String currency = bundle.getString("CURRENCY", "INR");
                    String gatewayname = bundle.getString("GATEWAYNAME", "");
                    // IS_CHECKSUM_VALID defaults to "Y" when Paytm leaves it out.
                    String ischecksumvalid = bundle.getString("IS_CHECKSUM_VALID", "Y");
                    String respmsg = bundle.getString("RESPMSG", "");

                    // This local currency hides the field, so the field is updated through the
                    // outer class reference.
                    PaymentSummaryActivity.this.currency = currency;

                    // A success is reported only when online. Offline, the user sees a message and
                    // is sent home without a report from here.
                    if (alertHelper.hasInternet()) {
                        updatePaymentStatus(vDefaultPlanId, u_id, order_id, banknname, "success", amount,
                                txndate, txnid, respcode, paymentmode, banktxnid, currency, gatewayname, respmsg, status, ischecksumvalid, "paytm", bundle.toString());
                    } else {
                        alertHelper.showResMessageWithCallback(R.string.payment_msg_success_no_internet, () -> openHome());
                    }
                } else {
                    long u_id = userSession.getUserId();
                    String order_id = bundle.getString("ORDERID", "");
                    String amount = bundle.getString("TXNAMOUNT", "");
                    String txndate = bundle.getString("TXNDATE", "");
                    bundle.getString("MID", "");
                    String respcode = bundle.getString("RESPCODE", "");
                    String banknname = bundle.getString("BANKNAME", "");
                    String paymentmode = bundle.getString("PAYMENTMODE", "");
                    String txnid = bundle.getString("TXNID", "");
                    String banktxnid = bundle.getString("BANKTXNID", "");
                    String currency = bundle.getString("CURRENCY", "INR");
                    String gatewayname = bundle.getString("GATEWAYNAME", "");
                    String ischecksumvalid = bundle.getString("IS_CHECKSUM_VALID", "Y");
                    String respmsg = bundle.getString("RESPMSG", "");

                    PaymentSummaryActivity.this.currency = currency;

                    String paymentStatus;
                    // Example: STATUS "PENDING" is reported as "pending", while "TXN_FAILURE" or
                    // any other value is reported as "fail". The raw STATUS still goes in
                    // txn_status.
                    if (status.equalsIgnoreCase("PENDING")) {
                        paymentStatus = "pending";
                    } else {
                        paymentStatus = "fail";
                    }

                    // The whole response bundle is sent as notes, as text.
                    updatePaymentStatus(vDefaultPlanId, u_id, order_id, banknname, paymentStatus, amount,
                            txndate, txnid, respcode, paymentmode, banktxnid, currency, gatewayname, respmsg, status, ischecksumvalid, "paytm", bundle.toString());
                }
            }
        });
    }

    private void queryExistingPurchases() {
        // The two queries run independently, so their results can arrive in either order. Each
        // purchase goes through handlePurchase.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onInAppPurchasesQueried);

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onSubsPurchasesQueried);
    }

    /**
     * Receives every Play purchase result. Errors are mapped to a fail or cancel status, and each
     * purchase that comes back with OK is reported to the backend with a status from its purchase
     * state.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e(logTag, "payment " + orderId + " responseCode = " + billingResult.getResponseCode());
        Log.e(logTag, "payment " + orderId + " debugMessage = " + billingResult.getDebugMessage());
        // Defaults to "fail", so an error code not listed below is still reported as a failure.
        String status = "fail";
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // An already-owned product is not reported. Existing purchases are acknowledged or
            // consumed instead, so that a later attempt can go through.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                queryExistingPurchases();
            } else {
                String debugMessage = "";
                int responseCode = billingResult.getResponseCode();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                    debugMessage = "SERVICE_TIMEOUT";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    debugMessage = "FEATURE_NOT_SUPPORTED";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    // Reconnects on disconnect. The current purchase is still reported as failed.
                    startBillingConnection();
                    debugMessage = "SERVICE_DISCONNECTED";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Cancelling the purchase sheet is the only error reported as "cancel".
                    status = "cancel";
                    debugMessage = "USER_CANCELED";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    debugMessage = "SERVICE_UNAVAILABLE";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    debugMessage = "BILLING_UNAVAILABLE";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                    debugMessage = "ITEM_UNAVAILABLE";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                    debugMessage = "DEVELOPER_ERROR";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    debugMessage = "ITEM_ALREADY_OWNED";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    debugMessage = "ITEM_NOT_OWNED";
                    status = "fail";
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                    debugMessage = "ERROR";
                    status = "fail";
                }
                try {
                    // Reports only when launchBillingFlow has stored an order id. The response
                    // code goes in respcode and the mapped name in respmsg.
                    if (Utils.isFilled(orderId)) {
                        updatePaymentStatus(planId, userSession.getUserId(), orderId, "", status, "", "", "", "" + responseCode,
                                "", "", currency, "", debugMessage, "", "", "google_wallet", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Each purchase is reported under the stored backend orderId. Play's own order id goes in
        // txnid and the raw purchase JSON in notes.
        for (Purchase purchase : purchases) {
            Log.e(logTag, "purchaseData " + purchase.getOriginalJson());
            try {
                String status2 = "fail";
                String respMsg = "";
                int responseCode = billingResult.getResponseCode();
                String json = purchase.getOriginalJson();
                String orderID = purchase.getOrderId();

                // checking purchase state
                int purchaseState = purchase.getPurchaseState();
                // Example: PURCHASED gives "success" and PENDING gives "pending".
                // UNSPECIFIED_STATE gives "fail", and any other state is treated as "success".
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    status2 = "success";
                    respMsg = "OK - PURCHASED";
                } else if (purchaseState == Purchase.PurchaseState.PENDING) {
                    status2 = "pending";
                    respMsg = "OK - PENDING";
                } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    status2 = "fail";
                    respMsg = "OK - UNSPECIFIED_STATE";
                } else {
                    status2 = "success";
                    respMsg = "OK";
                }

                updatePaymentStatus(planId, userSession.getUserId(), orderId, "", status2, "", "", orderID, "" + responseCode,
                        "", "", currency, "", respMsg, "success", "", "google_wallet", json);
            } catch (Exception e) {
                // A failure while preparing one report shows a generic error, and the loop goes on
                // to the next purchase.
                alertHelper.showResMessage(R.string.msg_something_wrong);
                e.printStackTrace();
            }
        }
    }

    public void startBillingConnection() {
        // Does nothing while already connected, so repeated calls do not open a second connection.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the result makes initiatePayment skip the Play flow until setup
                    // succeeds again.
                    billingResult = null;
                }

                @Override
                public void onBillingSetupFinished(BillingResult setupResult) {
                    if (setupResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only an OK setup is stored. Any other setup result leaves billingResult
                        // as it was.
                        billingResult = setupResult;
                    }
                }
            });
        }
    }

    private void resetCouponState() {
        // The coupon is cleared before refreshPriceViews, so the price returns to the full
        // planPrice. Example: 149 goes back to 199, and the Paytm and Play buttons follow the
        // item's flags again.
        appliedCoupon = null;
        promoTitleText.setText("-");
        promoValueText.setText("-");
        // Puts the placeholder texts back.
        promoLabelText.setText("Promo");

        refreshPriceViews();

        applyPromoLayout.setVisibility(View.VISIBLE);
        removePromoLayout.setVisibility(View.GONE);
        promoDiscountLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Handles only the promo apply and remove buttons. The pay buttons have their own lambdas
        // from setupPaymentButtons.
        switch (v.getId()) {
            case R.id.btnApply:
                String code = promoCodeInput.getText().toString().trim();
                // A blank or all-space code shows a prompt and no request is made.
                if (code.length() == 0) {
                    ToastUtils.showToastRes(v.getContext(), R.string.coupon_message);
                } else {
                    // Sends the code with the current payableAmount and an empty payment_using.
                    // While a coupon is applied, that amount is already discounted.
                    applyCouponCode(code, planId, userSession.getUserId(), String.valueOf(payableAmount), "", paymentItem.androidProductId);
                }
                break;
            case R.id.btnRemove:
                resetCouponState();
                break;
        }
    }

    /**
     * Empty override, so pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
