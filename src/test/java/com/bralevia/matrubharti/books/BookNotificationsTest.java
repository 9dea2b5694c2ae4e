/*
 * Checks the book notifications screen. Two notifications for two books are seeded, the older one
 * is opened from its row, and the store and the row colours then show which is read. The read-all
 * menu then marks the other one read. Read status lives in each notification map as an integer, 0
 * unread and 1 read, and the test watches the same maps notifyBook returned.
 */
package com.bralevia.matrubharti.books;

import static com.bralevia.matrubharti.HomeActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.BooksNotificationActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** My book notifications: one opened (and read), then all read. */
@RunWith(RobolectricTestRunner.class)
public class BookNotificationsTest extends BooksTest {

    @Test
    public void aNotificationOpensItsBookAndAllAreRead() {
        Map<String, Object> river = server.store.addBook(carousel, "The River", "Mira");
        Map<String, Object> sea = server.store.addBook(carousel, "Sea Songs", "Ravi");
        // Notified first, so it is the older of the two.
        Map<String, Object> first = server.store.notifyBook(me, "2", river, "@AUTHOR_NAME@ has released new eBook @BOOK_NAME@");
        Map<String, Object> second = server.store.notifyBook(me, "3", sea, "A new book in Poetry");

        BooksNotificationActivity notifications = launch(BooksNotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.recycle_notification_noti_ebook);
        // Waits until the adapter is set and holds both rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        findText(list, "");  // lays the rows out
        // Newest first: the row of The River is the second.
        View row = list.getChildAt(1);
        // Confirms the row at index 1 is The River's before clicking it.
        assertTrue(row.<TextView>findViewById(R.id.txUserNameNotification_ebook).getText().toString().contains("The River"));
        // Clicking this button in the row opens its book.
        row.findViewById(R.id.btn_Wish_Birthday).performClick();
        Intent open = nextStarted(notifications);
        assertEquals(BookDetailActivity.class.getName(), open.getComponent().getClassName());
        await(() -> Integer.valueOf(1).equals(first.get("eb_noti_read_status")));
        // Only the opened notification is marked read.
        assertEquals(0, second.get("eb_noti_read_status"));
        // The opened row is read and the other one is still unread: the unread row's tint sets it
        // apart from the read row and from the window's white.
        findText(list, "");
        // Each row's background colour is kept by whether it is The River's row.
        int readColour = 0, unreadColour = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View each = list.getChildAt(i);
            int colour = ((ColorDrawable) each.findViewById(R.id.rl_main_main_notification_ebook).getBackground()).getColor();
            if (each.<TextView>findViewById(R.id.txUserNameNotification_ebook).getText().toString().contains("The River")) {
                readColour = colour;
            } else {
                unreadColour = colour;
            }
        }
        assertNotEquals(readColour, unreadColour);
        assertNotEquals(Color.WHITE, unreadColour);

        // Read all marks the notification that is still unread.
        shadowOf(notifications).clickMenuItem(R.id.menu_read_all);
        await(() -> Integer.valueOf(1).equals(second.get("eb_noti_read_status")));
    }
}
