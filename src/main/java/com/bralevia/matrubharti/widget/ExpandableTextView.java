/*
 * Text view that shows either its full text or a shortened copy, switching on each tap or call to
 * toggle. setText and setTrimLength rebuild the shortened copy and redisplay. updateText picks
 * which copy to show from the trimmed flag. An optional listener hears whether the text needed
 * cutting and, on every redisplay, which state was chosen.
 */
package com.bralevia.matrubharti.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.base.StyleableIds;

public class ExpandableTextView extends AppCompatTextView {


    public interface ExpandListener {
        void onTrimmed();

        void onNotTrimmed();

        void onExpanded();

        void onCollapsed();
    }

    private CharSequence originalText;
    private CharSequence trimmedText;
    /**
     * Stays null until setText runs, and is passed unchanged to the superclass on each redisplay.
     */
    private BufferType bufferType;
    /**
     * Starts true, so the shortened copy is shown first.
     */
    private boolean trimmed = true;
    private int trimLength;
    private ExpandListener listener;

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ExpandableTextView);
        // Reads the first entry of the styleable array, using 20 if the attribute is absent.
        this.trimLength = typedArray.getInt(0, 20);
        typedArray.recycle();
        // Recomputed here because the trim length is now known; with no listener yet, no callback
        // fires.
        trimmedText = getTrimmedText();
        updateText();

        // A tap flips the state just as toggle() does.
        this.setOnClickListener(view -> onTextClicked(view));
    }

    private void onTextClicked(View view) {
        trimmed = !trimmed;
        updateText();
    }

    private void updateText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        if(this.listener!=null) {
            // Trimmed text reports onExpanded and full text onCollapsed; the callers' read-more
            // labels and the reels' blur layer are written for this order.
            if(trimmed) {
                listener.onExpanded();
            } else {
                listener.onCollapsed();
            }
        }

        // When the text is short, both fields hold the same text, so tapping changes nothing
        // visible.
        return trimmed ? trimmedText : originalText;

    }

    private CharSequence getTrimmedText() {
        if (originalText != null && originalText.length() > trimLength) {
            if(this.listener!=null) {
                listener.onTrimmed();
            }

            // Keeps trimLength + 1 characters. With trimLength 20 and 30 characters, indices 0 to
            // 20 are kept and two ellipsis characters are appended. The end index is valid because
            // the length is at least trimLength + 1 here.
            return new SpannableStringBuilder(originalText, 0, trimLength + 1).append("\u2026\u2026");

        } else {
            if(this.listener!=null) {
                listener.onNotTrimmed();
            }
            return originalText;
        }
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void toggle() {
        trimmed = !trimmed;
        updateText();
    }

    public int getTrimLength() {
        return trimLength;
    }

    /**
     * Trim callbacks only fire on the next setText or setTrimLength, not on registration.
     */
    public void setListener(ExpandListener listener){
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Must be stored before getTrimmedText runs, which reads this field.
        originalText = text;
        trimmedText = getTrimmedText();
        // Set before updateText, which passes it to the superclass.
        bufferType = type;
        updateText();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        trimmedText = getTrimmedText();
        updateText();
    }
}
