/*
 * A progress dialog built on AlertDialog that shows a bar, a bold percentage, a message and one
 * button. Setters called before onCreate keep their values in fields or add them to pending
 * increments. onCreate then finds the views and replays those values through the same setters,
 * which now reach the views. The percentage is refreshed by posting a message to a Handler;
 * handleMessage divides progress by max. setProgress checks the showing flag kept by onStart and
 * onStop rather than whether the views exist.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevia.matrubharti.R;

import java.text.NumberFormat;

public class ProgressDialog2 extends AlertDialog {
    /**
     * Static, so one handler is shared by every instance; each horizontal-style onCreate replaces
     * it with one bound to that dialog's views.
     */
    private static Handler progressHandler;

    private ProgressBar progressBar;
    private boolean indeterminate;
    private Drawable indeterminateDrawable;
    private Drawable progressDrawable;
    private TextView messageText;
    private String message;
    private Button positiveButton;
    private TextView percentageText;
    /**
     * Horizontal is the default, and only this style creates the handler and posts percentage
     * updates.
     */
    private int progressStyle = ProgressDialog.STYLE_HORIZONTAL;
    private Typeface typeface;
    private NumberFormat percentFormat;
    private boolean showing;
    private int secondaryProgress;
    private int progress;
    private int max;
    /**
     * Increments requested before the views exist are summed here; for example,
     * incrementPrimaryProgress(5) called twice gives 10, which onCreate applies once.
     */
    private int pendingProgressIncrement;
    private int pendingSecondaryIncrement;
    private int messageResId = 0;
    private View.OnClickListener buttonClickListener;
    private int buttonVisibility = View.VISIBLE;

    public ProgressDialog2(Context context) {
        super(context);
        initPercentFormat();
    }

    private void incrementPrimaryProgress(int increment) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(increment);
            updatePercentage();
        } else {
            pendingProgressIncrement += increment;
        }
    }

    private void incrementSecondaryProgress(int increment) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(increment);
            updatePercentage();
        } else {
            pendingSecondaryIncrement += increment;
        }
    }

    private void initPercentFormat() {
        percentFormat = NumberFormat.getPercentInstance();
        // With no fraction digits, a ratio of 0.456 is formatted as a whole percent such as 46%.
        percentFormat.setMaximumFractionDigits(0);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    // Asks the handler to refresh the percentage text, once per pending update
    private void updatePercentage() {
        if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            if (progressHandler != null) {
                // Posting only when no message is queued merges several quick updates into one
                // refresh, which reads the latest bar values.
                if (!progressHandler.hasMessages(0)) {
                    progressHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    private void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            updatePercentage();
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }

    private void setTypeface(Typeface typeface) {
        if (messageText != null) {
            messageText.setTypeface(typeface);
            // The typeface is applied to both the message and the button.
            positiveButton.setTypeface(typeface);
        } else {
            this.typeface = typeface;
        }
    }

    public boolean isIndeterminate() {
        if (progressBar != null) {
            return progressBar.isIndeterminate();
        }
        return indeterminate;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        if (positiveButton != null)
            positiveButton.setOnClickListener(buttonClickListener);
    }

    public void setButtonVisibility(int visibility) {
        buttonVisibility = visibility;
        if (positiveButton != null) {
            positiveButton.setVisibility(visibility);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
            // Once the bar exists, the percentage text is hidden while the bar is indeterminate
            // and shown otherwise.
            if (indeterminate)
                percentageText.setVisibility(View.GONE);
            else
                percentageText.setVisibility(View.VISIBLE);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            updatePercentage();
        } else {
            this.max = max;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This window feature must be requested before content is set, so it comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_progress);
        setCancelable(false);
        messageText = findViewById(android.R.id.message);
        percentageText = findViewById(R.id.progress_percentage);
        progressBar = findViewById(R.id.progress_bar);
        positiveButton = findViewById(android.R.id.button1);
        if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Update the percent
                    super.handleMessage(msg);
                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();
                    if (percentFormat != null) {
                        // Ratio of progress to max; for example, progress 30 with max 120 gives
                        // 0.25, shown as 25% in bold.
                        double percent = (double) progress / (double) max;
                        SpannableString tmp = new SpannableString(percentFormat.format(percent));
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        percentageText.setText(tmp);
                    } else {
                        percentageText.setText("");
                    }
                }
            };
        }
        // Apply values that were set before the views existed
        if (this.typeface != null) {
            setTypeface(typeface);
        }
        // Only positive stored values are replayed; zero means nothing was set.
        if (max > 0)
            setMax(max);
        // The bar is set directly because setProgress checks the showing flag, which is still
        // false during onCreate, and would only store the value again.
        if (progress > 0)
            progressBar.setProgress(progress);
        if (secondaryProgress > 0)
            setSecondaryProgress(secondaryProgress);
        if (pendingProgressIncrement > 0)
            incrementPrimaryProgress(pendingProgressIncrement);
        if (pendingSecondaryIncrement > 0)
            incrementSecondaryProgress(pendingSecondaryIncrement);
        if (progressDrawable != null)
            setProgressDrawable(progressDrawable);
        if (indeterminateDrawable != null)
            setIndeterminateDrawable(indeterminateDrawable);
        // View.VISIBLE is 0, so only a hidden or gone state needs replaying; the layout default
        // covers the visible case.
        if (buttonVisibility != 0)
            setButtonVisibility(buttonVisibility);
        // A message resource id takes precedence over message text when both were set.
        if (messageResId > 0)
            setMessageResId(messageResId);
        else {
            if (message != null)
                setMessageText(message);
        }

        if (buttonClickListener != null) {
            positiveButton.setOnClickListener(buttonClickListener);
        } else {
            // Without a caller listener, the button simply dismisses the dialog.
            positiveButton.setOnClickListener(ProgressDialog2.this::onCancelClicked);
        }

        // Called every time, even when the flag is false, so the percentage text visibility
        // matches the flag.
        setIndeterminate(indeterminate);
        // Posts the first percentage refresh once the stored values are in place.
        updatePercentage();
    }

    /**
     * @see android.app.Dialog#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // From here on, setProgress writes to the bar instead of storing the value.
        showing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }


    public void setMessageResId(int resId) {
        messageResId = resId;
        if (messageText != null)
            messageText.setText(resId);

    }

    public void setMessageText(String message) {
        this.message = message;
        if (messageText != null)
            messageText.setText(message);
    }

    /**
     * Before onStart or after onStop, the value is only stored in the progress field, which
     * onCreate applies if it is positive.
     */
    public void setProgress(int val) {
        if (showing) {
            progressBar.setProgress(val);
            updatePercentage();
        } else {
            progress = val;
        }
    }

    /**
     * onCreate reads this once to decide whether to create the handler; later changes only affect
     * whether updatePercentage posts.
     */
    public void setProgressStyle(int style) {
        progressStyle = style;
    }
}
