/*
 * A LinearLayout that inflates the toolbar layout into itself when built. RichEditTextWriteStory
 * then looks up the bold, italic, underline and three justify buttons by id, so those ids must
 * exist in that layout.
 */
package com.bralevia.matrubharti.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bralevia.matrubharti.R;

/**
 * {@link LinearLayout} that contains all of the action buttons to be linked with a
 * {@link RichEditTextWriteStory}.
 */
public class RichTextActionsWriteStory extends LinearLayout {

    public RichTextActionsWriteStory(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the buttons become direct children of this layout.
        inflater.inflate(R.layout.rich_text_actions_write_story, this, true);

    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }

}
