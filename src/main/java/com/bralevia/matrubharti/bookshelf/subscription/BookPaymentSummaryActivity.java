/*
 * Shows the result of buying one book, using the status code, order id, price, title, cashback and
 * payment type from the launching Intent. onCreate copies the extras into fields, binds the views,
 * then calls updateView once to pick the title, icon, amount and message for the status. The Done
 * button and the back action both branch on the same status: success reopens the book with a
 * direct download, pending opens its detail page without one, and any other status just leaves.
 * showAmount writes the price with a wallet icon for coins or a rupee sign for cash.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.objects.eBook;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BookPaymentSummaryActivity extends BaseActivity {
    private static final String LOG_TAG = "BookPaymentSummaryActivity";
    private ImageView statusIcon;
    private TextView transactionIdText;
    private TextView responseMessage;
    private TextView messageFailed;
    private TextView statusValue;
    private TextView amountLabel;
    private TextView amountValue;
    private TextView dateValue;
    private Button doneButton;

    /**
     * Status code: 1 success, 2 failed, 3 pending. updateView, onDoneClicked and onBackPressed all
     * read it, so onCreate must set it before any of them run.
     */
    private int status;
    private String orderId;
    private String price;
    private String date;
    /**
     * Chooses coin or rupee formatting in showAmount and in the success message.
     */
    private boolean paidByCoins;
    /**
     * Holds 0 when the extra is missing. It is turned into a String to build the eBook passed to
     * the detail screen.
     */
    private long bookId;
    private String bookTitle;

    /**
     * onCreate replaces these defaults before updateView runs. If the status extra is missing,
     * onCreate stores 0, not this 1.
     */
    public BookPaymentSummaryActivity() {
        status = 1;
        paidByCoins = false;
    }

    // status: 1 = success, 3 = pending, 2 = failed
    private void updateView() {
        // An empty or missing order id hides the transaction line rather than showing the label
        // with nothing after it.
        if (Utils.isFilled(orderId))
            transactionIdText.setText(String.format(getResources().getString(R.string.thank_you_transaction_id) + " %s", orderId));
        else
            transactionIdText.setVisibility(View.GONE);

        // Only 1, 2 and 3 are handled. Any other value, such as the 0 stored when the extra is
        // missing, leaves the layout's default icon and texts in place.
        if (status == 1) {
            setTitle(R.string.payment_title_success);
            statusIcon.setImageResource(R.drawable.ic_status_success);
            statusValue.setText(R.string.payment_status_success);
            showAmount(price);
            UserPrefs preferenceData = new UserPrefs(getBaseContext());
            // English passes the price and title as arguments to the string resource. The other
            // locales join the title, price and resource text around hard-coded phrases. A locale
            // that contains neither "en", "hi" nor "mr" takes the last branch, which uses the long
            // message resource.
            if (preferenceData.getEffectiveLocale().contains("en")) {
                if (paidByCoins) {
                    // For a coin payment with price "250.00", the first format argument is
                    // formatDecimal's output followed by " Coins", and the second is the book
                    // title.
                    responseMessage.setText(getResources().getString(R.string.thank_you_msg_success_book, String.format("%s Coins", Utils.formatDecimal(Double.parseDouble(price))), bookTitle));
                    amountLabel.setText(R.string.text_purchased_book_amount);
                } else {
                    responseMessage.setText(getResources().getString(R.string.thank_you_msg_success_book, String.format("\u20B9 %s", Utils.formatDecimal(Double.parseDouble(price))), bookTitle));
                    amountLabel.setText(R.string.text_purchased_book_amount);
                }
            } else {
                if (paidByCoins) {
                    if(preferenceData.getEffectiveLocale().contains("hi")){
                        responseMessage.setText(bookTitle + " के लिए " + Utils.formatDecimal(Double.parseDouble(price))  + "  " + getResources().getString(R.string.coins) + " " + getResources().getString(R.string.thank_you_msg_success_book));
                        amountLabel.setText(R.string.text_purchased_book_amount);
                    } else if(preferenceData.getEffectiveLocale().contains("mr")){
                        responseMessage.setText(bookTitle + " " + Utils.formatDecimal(Double.parseDouble(price)) + " "+getResources().getString(R.string.coins)+ " "  + getResources().getString(R.string.thank_you_msg_success_book));
                        amountLabel.setText(R.string.text_purchased_book_amount);
                    }else {
                        responseMessage.setText(bookTitle + " માટે " + Utils.formatDecimal(Double.parseDouble(price)) + " " + getResources().getString(R.string.coins) + "  " + getString(R.string.thank_you_msg_long_success_book));
                        amountLabel.setText(R.string.text_purchased_book_amount);
                    }
                } else {
                    if(preferenceData.getEffectiveLocale().contains("hi")) {
                        responseMessage.setText(bookTitle + " के लिए ₹" + Utils.formatDecimal(Double.parseDouble(price)) + "   " + getResources().getString(R.string.thank_you_msg_success_book));
                        amountLabel.setText(R.string.text_purchased_book_amount);
                    } else if(preferenceData.getEffectiveLocale().contains("mr")){
                        responseMessage.setText(bookTitle + " ₹" + Utils.formatDecimal(Double.parseDouble(price)) + "  " + getResources().getString(R.string.thank_you_msg_success_book));
                        amountLabel.setText(R.string.text_purchased_book_amount);

                    }else{
                        responseMessage.setText(bookTitle + " માટે ₹" + Utils.formatDecimal(Double.parseDouble(price)) + "   " + getString(R.string.thank_you_msg_long_success_book));
                        amountLabel.setText(R.string.text_purchased_book_amount);
                    }
                    amountLabel.setText(R.string.text_purchased_book_amount);
                }
            }
            // The date is today's date, taken in onCreate, not a date carried by the payment.
            dateValue.setText(date);
            responseMessage.setVisibility(View.VISIBLE);
            messageFailed.setVisibility(View.GONE);
            messageFailed.setVisibility(View.GONE);
            doneButton.setText(R.string.btn_done);
        } else if (status == 3) {
            // Pending shows the same amount and date as success. Its Done click opens the book
            // detail page without starting a download.
            setTitle(R.string.payment_title_pending);
            statusIcon.setImageResource(R.drawable.ic_status_pending);
            statusValue.setText(R.string.payment_status_pending);
            showAmount(price);
            if (paidByCoins)
                responseMessage.setText(getResources().getString(R.string.thank_you_msg_pending_book) + getResources().getString(R.string.msg_coins) + price);
            else
                responseMessage.setText(String.format("\u20B9 %s", getResources().getString(R.string.thank_you_msg_pending_book), price));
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
     * Success leads to a direct download of the bought book and pending to its detail page. A
     * failed or unknown status goes back, and for those statuses onBackPressed uses the default
     * behaviour.
     */
    private void onDoneClicked(View view) {
        if (status == 1)
            openBookDirectDownload();
        else if (status == 3)
            openBookDetail();
        else
            goBack();
    }

    private void goBack() {
        onBackPressed();
    }


    /**
     * Opens the detail page for the single purchased book without downloading it. The three flags
     * start it as the root of a fresh task and clear the current one, so back from the detail page
     * does not return here. With no network it only shows a toast, and this screen stays open.
     */
    private void openBookDetail() {
        if (Utils.isNetworkAvailable(getBaseContext())) {
            Intent bookDetailActivity = new Intent(BookPaymentSummaryActivity.this, BookDetailActivity.class);
            List<eBook> mBookList = new ArrayList<>();
            eBook book = new eBook(String.valueOf(bookId), bookTitle);
            mBookList.add(book);
            bookDetailActivity.putExtra("extraBookList", new ArrayList<>(mBookList));
            bookDetailActivity.putExtra("directDownload", false);
            bookDetailActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(bookDetailActivity);
            finish();
        } else
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
    }

    /**
     * Works like openBookDetail but asks for a direct download and adds only CLEAR_TOP. An
     * existing BookDetailActivity in this task is brought forward and the screens above it are
     * removed; the whole task is not reset.
     */
    private void openBookDirectDownload() {
        if (Utils.isNetworkAvailable(getBaseContext())) {
            Intent bookDetailActivity = new Intent(BookPaymentSummaryActivity.this, BookDetailActivity.class);
            List<eBook> mBookList = new ArrayList<>();
            eBook book = new eBook(String.valueOf(bookId), bookTitle);
            mBookList.add(book);
            // The one-item list is passed as an ArrayList under extraBookList, together with the
            // directDownload flag below.
            bookDetailActivity.putExtra("extraBookList", new ArrayList<>(mBookList));
            bookDetailActivity.putExtra("directDownload", true);
            bookDetailActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(bookDetailActivity);
            finish();
        } else
            ToastUtils.showToast(getBaseContext(), R.string.msg_no_internet);
    }

    @SuppressWarnings("deprecation")
    private void showAmount(String price) {
        Log.e(LOG_TAG, price);
        if (paidByCoins) {
            amountValue.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wallet_very_small, 0, 0, 0);
            amountValue.setText(String.format(" %s", Utils.formatDecimal(Double.parseDouble(price))));
        } else {
            amountValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            amountValue.setText(String.format("\u20B9 %s", Utils.formatDecimal(Double.parseDouble(price))));
        }
        Log.e(LOG_TAG, String.valueOf(amountValue.getText()));
    }

    @Override
    public void onBackPressed() {
        if (status == 1)
            openBookDirectDownload();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        // Sends a screen-view hit to the application's tracker, named after this class's simple
        // name.
        Tracker mTracker = ((MatrubhartiApplication) this.getApplication()).getTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        // All these extras must be read before updateView, which depends on every one of these
        // fields.
        bookId = getIntent().getLongExtra("extraBookId", 0);
        String cashback = getIntent().getStringExtra("extraPaymentCashback");
        bookTitle = getIntent().getStringExtra("extraBookTitle");
        status = getIntent().getIntExtra("status", 0);
        orderId = getIntent().getStringExtra("extraOrderId");
        price = getIntent().getStringExtra("extraPrice");
        // Pads a whole-number price to two decimals: "199" becomes "199.00", while "199.5" already
        // has a dot and is left alone. The extra must be present, because contains is called on it
        // directly.
        if (!price.contains("."))
            price = price + ".00";

        date = DateFormatUtils.format("dd MMM, yyyy");
        statusIcon = findViewById(R.id.imgStatusIcon);
        transactionIdText = findViewById(R.id.tvTransactionId);
        responseMessage = findViewById(R.id.tvResponseMessage);
        messageFailed = findViewById(R.id.tvMessageFailed);
        statusValue = findViewById(R.id.tvTransactionStatusValue);
        amountLabel = findViewById(R.id.tvSubscriptionAmountKey);
        amountValue = findViewById(R.id.tvSubscriptionAmountValue);
        dateValue = findViewById(R.id.tvDateValue);
        TextView tvCashBackCoins =  findViewById(R.id.tvCashBackCoins);

        // The cashback line appears only for a non-empty value that is not "0.00", compared
        // ignoring case.
        if (Utils.isFilled(cashback) && !cashback.equalsIgnoreCase("0.00")) {
            tvCashBackCoins.setVisibility(View.VISIBLE);
            tvCashBackCoins.setText(String.format(getResources().getString(R.string.format_cashback_coins_added), cashback));
        }else {
            tvCashBackCoins.setVisibility(View.GONE);
        }
        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this::onDoneClicked);
        // paidByCoins stays false unless the extra exists and is true. It must be set before
        // updateView, because showAmount and the message branches read it.
        if (getIntent().hasExtra("extraIsPaidByCoins")) {
            if (getIntent().getBooleanExtra("extraIsPaidByCoins", false)) {
                paidByCoins = getIntent().getBooleanExtra("extraIsPaidByCoins", false);

            }
        }

        updateView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow takes the same status-dependent path as the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
