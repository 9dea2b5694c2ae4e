/*
 * Shows a chart marker bubble for a touched point. The constructor finds the text view and caches
 * the localized labels. refreshContent writes the entry's value plus a label, chosen by the
 * notification type given at construction and, for two types, by which data set was touched.
 * getOffset places the bubble above the point.
 */
package app.share;

import android.content.Context;
import android.widget.TextView;

import com.bralevia.matrubharti.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import app.format.NumberFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.MarkerView;

public class ActivityCountBubble extends MarkerView {
    private String viewsLabel = "";
    private String followingLabel = "";
    private String likesLabel = "";
    private String commentLabel = "";
    private String ratedLabel = "";
    private String postLabel = "";
    private String readLabel = "";

    private final TextView contentView;
    /**
     * Picked once in the constructor and switched on in refreshContent, so it must not be null by
     * then: a switch on a null String throws NullPointerException.
     */
    private String notificationType;

    /**
     * Constructor.
     *
     * @param context Current application context.
     * @param layout  Resource identifier for layout containing the marker.
     */
    public ActivityCountBubble(Context context, int layout, String notificationType) {
        super(context, layout);
        contentView = findViewById(R.id.tvContent);
        this.notificationType = notificationType;
        // Labels are resolved once here so refreshContent() does no resource lookups each time the marker
        // moves.
        viewsLabel = getContext().getString(R.string.views);
        followingLabel = getContext().getString(R.string.following);
        likesLabel = getContext().getString(R.string.likes);
        commentLabel = getContext().getString(R.string.comment);
        ratedLabel = getContext().getString(R.string.msg_rated_dialog_library);
        postLabel = getContext().getString(R.string.post);
        readLabel = getContext().getString(R.string.read);
    }

    /**
     * Binds the marker view to a {@link Entry}.
     *
     * @param entry ChartEntry to bind to.
     */
    @Override
    public void refreshContent(Entry entry, Highlight readState) {
        // CandleEntry entries show their own text as a number; every other entry shows its integer
        // value plus a label.
        String label;
        if (entry instanceof CandleEntry) {
            CandleEntry feedText = (CandleEntry) entry;
            // Uses MPAndroidChart's formatter with zero decimal places and thousands separators
            // on, so a high of 1234.6 shows as a whole number with a separator.
            contentView.setText(Utils.formatNumber(feedText.getHigh(), 0, true));
        } else {

            switch (notificationType) {
                case "bookReadViews":
                    // Only data set index 0 counts as reads; every other index, such as a second
                    // line at index 1, is labelled as views.
                    label = readState.getDataSetIndex() == 0 ? readLabel : viewsLabel;
                    break;
                case "followingYou":
                    label = followingLabel;
                    break;
                case "bitePosted":
                    label = postLabel;
                    break;
                case "postLikeComment":
                    label = readState.getDataSetIndex() == 0 ? likesLabel : commentLabel;
                    break;
                case "biteViews":
                    label = viewsLabel;
                    break;
                case "profileViews":
                    label = viewsLabel;
                    break;
                case "bookRated":
                    label = ratedLabel;
                    break;
                default:
                    // Unknown types get no label, so the text is the number followed by a single
                    // trailing space.
                    label = "";
            }

            // The cast truncates toward zero, so y = 12.9 with "biteViews" gives the formatted 12,
            // a space, then viewsLabel.
            String s = NumberFormatter.formatter.format((int) entry.getY()) + " " + label;
            contentView.setText(s);
        }
        // Called after the text is set so that the base marker measures and lays itself out with
        // the new text.
        super.refreshContent(entry, readState);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the bubble left by half its width and up by its full height, so its bottom centre
        // sits on the point; a width of 101 gives -50 through integer division.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
