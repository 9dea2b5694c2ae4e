/*
 * Checks buying a book that is for sale, starting from the read button on its detail screen.
 * openConfirmation goes from the detail screen to the payment confirmation screen, and bookForSale
 * makes a published story priced at 49 in rupees and in coins. With the gateway, PaytmPGService's
 * test response sets the outcome, which the summary screen shows and the store's order records as
 * delivered or cancel. With coins, the balance is charged and the book joins the library. After a
 * success, Done leads back to the detail screen, which goes straight on to the reader.
 */
package com.bralevia.matrubharti.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.ReaderContentActivity;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.subscription.BookPaymentConfirmationActivity;
import com.bralevia.matrubharti.bookshelf.subscription.BookPaymentSummaryActivity;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Buy one book, through the payment gateway or with coins; the outcome shows on its summary. */
@RunWith(RobolectricTestRunner.class)
public class BookPaymentTest extends BooksTest {

    @Test
    public void aPaidBookShowsItsSummaryAndOpens() {
        Map<String, Object> book = bookForSale();
        BookPaymentConfirmationActivity confirm = openConfirmation(book);
        Bundle paid = new Bundle();
        // A success status and transaction id are set as the gateway's answer before paying.
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("TXNID", "T1");
        PaytmPGService.setTestResponse(paid);
        confirm.findViewById(R.id.btnPay).performClick();

        BookPaymentSummaryActivity summary = launch(BookPaymentSummaryActivity.class, nextStarted(confirm));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_status_success),
                ((TextView) summary.findViewById(R.id.tvTransactionStatusValue)).getText().toString());
        // Confirmation returns RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("delivered", server.store.orders.get(0).get("order_delivery_status"));

        summary.findViewById(R.id.btnDone).performClick();
        BookDetailActivity detail = launch(BookDetailActivity.class, nextStarted(summary));
        // The bought book's detail screen starts the reader on its own.
        Intent read = nextStarted(detail);
        assertEquals(ReaderContentActivity.class.getName(), read.getComponent().getClassName());
    }

    @Test
    public void anUnpaidBookShowsTheFailure() {
        BookPaymentConfirmationActivity confirm = openConfirmation(bookForSale());
        // No gateway response is set in this test, and the payment ends as failed.
        confirm.findViewById(R.id.btnPay).performClick();

        BookPaymentSummaryActivity summary = launch(BookPaymentSummaryActivity.class, nextStarted(confirm));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.payment_status_failed),
                ((TextView) summary.findViewById(R.id.tvTransactionStatusValue)).getText().toString());
        // On failure the confirmation screen stays open.
        assertFalse(confirm.isFinishing());
        assertEquals("cancel", server.store.orders.get(0).get("order_delivery_status"));
        // getOrDefault covers me having no library list at all.
        assertTrue(server.store.library.getOrDefault(me, new java.util.ArrayList<>()).isEmpty());
    }

    @Test
    public void coinsThatCoverThePriceBuyTheBook() {
        server.store.addCoins(me, 60, "Welcome coins");
        Map<String, Object> book = bookForSale();
        BookPaymentConfirmationActivity confirm = openConfirmation(book);
        View payCoins = confirm.findViewById(R.id.btnPayCoins);
        // The coins button is waited for until it is visible, then tapped.
        await(() -> payCoins.getVisibility() == View.VISIBLE);
        payCoins.performClick();

        Intent result = nextStarted(confirm);
        // The started screen is told the book was paid with coins, with status 1.
        assertTrue(result.getBooleanExtra("extraIsPaidByCoins", false));
        assertEquals(1, result.getIntExtra("status", 0));
        // 60 coins less the 49-coin price leaves 11.
        assertEquals(11f, ((Number) server.store.users.get(me).get("user_coins")).floatValue(), 0f);
        // The first item in my library is this book.
        assertEquals(book.get("ebook_id"), server.store.library.get(me).get(0).get("ebook_id"));
    }

    /** A story for sale: 49 rupees or 49 coins. */
    private Map<String, Object> bookForSale() {
        Map<String, Object> book = publishStory("The River", "Once upon a time");
        // The price is a nested map with both amounts as floats.
        Map<String, Object> price = new HashMap<>();
        price.put("price_discounted", 49f);
        price.put("price_coins", 49f);
        book.put("price", price);
        book.put("ebook_for_sale", true);
        return book;
    }

    /** The payment screen as the book's read button opens it. */
    private BookPaymentConfirmationActivity openConfirmation(Map<String, Object> book) {
        BookDetailActivity detail = openDetail(book);
        detail.findViewById(R.id.mbRead).performClick();
        Intent pay = nextStarted(detail);
        // The intent must target the confirmation screen before it is launched.
        assertEquals(BookPaymentConfirmationActivity.class.getName(), pay.getComponent().getClassName());
        return launch(BookPaymentConfirmationActivity.class, pay);
    }
}
