package helper;

import android.content.Context;
import android.graphics.Color;

/**
 * Text colour of an order's delivery status in OrderListAdapter: green once it went through, red
 * when it failed or was cancelled, orange while it is still pending, grey for anything else.
 */
public class StatusColorHelper {

    private static final int GREEN = Color.parseColor("#2E7D32");
    private static final int RED = Color.parseColor("#C62828");
    private static final int ORANGE = Color.parseColor("#EF6C00");
    private static final int GREY = Color.parseColor("#616161");

    public static int getStatusColor(Context context, String status) {
        if (status == null) {
            return GREY;
        }
        String s = status.trim().toLowerCase();
        // Checked before green: "undelivered" and "unsuccessful" also contain "deliver" and
        // "success", so swapping the two blocks would colour them green.
        if (s.contains("fail") || s.contains("cancel") || s.contains("reject")
                || s.contains("undeliver") || s.contains("unsuccess")) {
            return RED;
        }
        // "incomplete" contains "complete", so it is excluded here and falls through to orange
        // below.
        if (s.contains("success") || s.contains("deliver") || (s.contains("complete") && !s.contains("incomplete")) || s.contains("paid")) {
            return GREEN;
        }
        if (s.contains("pending") || s.contains("process") || s.contains("initiat") || s.contains("incomplete")) {
            return ORANGE;
        }
        return GREY;
    }
}
