/*
 * Container that shows at most one status child at a time: a centered bold error message or an
 * indeterminate progress spinner. Showing either one first removes the other. Hiding removes the
 * child and drops its reference, so the next show builds a new view. A state counts as shown only
 * while its flag is set and its view is non-null.
 */
package com.bralevia.matrubharti.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralevia.matrubharti.R;

public class MessageView extends LinearLayout {

    private boolean errorShown;

    private ProgressBar progressBar;

    private TextView errorView;
    private boolean progressShown;

    // Private Layout Parameters
    private LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing when no error is shown.
     */
    public void hideError() {
        if (isErrorShown()) {
            removeView(errorView);
            errorView = null;
            errorShown = false;
        }
    }

    /**
     * Does nothing when no spinner is shown.
     */
    public void hideProgress() {
        if (isProgressShown()) {
            removeView(progressBar);
            progressBar = null;
            progressShown = false;
        }
    }

    /**
     * @return the errorShown
     */
    public boolean isErrorShown() {
        return errorShown && errorView != null;
    }

    /**
     * @return the progressShown
     */
    public boolean isProgressShown() {
        return progressShown && progressBar != null;
    }

    public void showErrorResId(int resId) {
        hideProgress();
        // While an error is already on screen, the new message replaces the old one.
        if (isErrorShown()) {
            errorView.setText(resId);
        }
        // After the replacement above this is false, so the block runs only when no error was
        // visible.
        if (!isErrorShown()) {
            // An existing view is reused only if one is still held; otherwise a new one is created
            // and added.
            if (errorView == null) {
                errorView = new TextView(getContext());
                errorView.setLayoutParams(layoutParams);
                errorView.setGravity(Gravity.CENTER);
                errorView.setTypeface(Typeface.DEFAULT_BOLD);
                errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error_message_textSize));
                // getDimension already returns pixels, so the pixel unit keeps the size from being
                // scaled twice.
                errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.error_message_textSize));
                addView(errorView);
            }
            errorView.setText(resId);
            errorShown = true;
        }
    }

    /**
     * Same flow as showErrorResId, but with literal text instead of a string resource.
     */
    public void showErrorText(CharSequence text) {
        hideProgress();
        // While an error is already on screen, the new text replaces the old one.
        if (isErrorShown()) {
            errorView.setText(text);
        }
        if (!isErrorShown()) {
            if (errorView == null) {
                errorView = new TextView(getContext());
                errorView.setLayoutParams(layoutParams);
                errorView.setGravity(Gravity.CENTER);
                errorView.setTypeface(Typeface.DEFAULT_BOLD);
                errorView.setTextColor(ContextCompat.getColor(getContext(), R.color.error_message_textSize));
                errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                        R.dimen.error_message_textSize));
                addView(errorView);
            }
            errorView.setText(text);
            errorShown = true;
        }
    }

    public void showProgress() {
        hideError();
        // Skips when a spinner is already shown, so repeated calls never stack spinners.
        if (!isProgressShown()) {
            progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
            // Any visible error was removed above, so only the spinner is shown.
            addView(progressBar);
            progressShown = true;
        }
    }

}
