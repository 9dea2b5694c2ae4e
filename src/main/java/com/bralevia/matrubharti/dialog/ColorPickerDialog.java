/*
 * Shows colour swatches in a GridLayout inside an AlertDialog. newInstance stores the title,
 * colours, selection, column count and size in the fragment arguments. onCreateDialog reads them
 * back and builds one circular view per colour. The listener is held in a field rather than in the
 * arguments, and a swatch's click calls it before the dialog closes.
 */
package com.bralevia.matrubharti.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of colour swatches in a dialog; tapping one hands its colour to the listener and closes
 * the dialog. The swatch of the selected colour has a ring. Size 1 gives large swatches, 2 small.
 */
public class ColorPickerDialog extends DialogFragment {

    private static final String KEY_TITLE = "title_id";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_SELECTED = "selected_color";
    private static final String KEY_COLUMNS = "columns";
    private static final String KEY_SIZE = "size";

    private ColorPickerCallbacks.ColorSelectedListener listener;

    /**
     * colors must be non-null, because onCreateDialog iterates over it.
     */
    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleResId);
        args.putIntArray(KEY_COLORS, colors);
        args.putInt(KEY_SELECTED, selectedColor);
        args.putInt(KEY_COLUMNS, columns);
        args.putInt(KEY_SIZE, size);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerCallbacks.ColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int[] colors = args.getIntArray(KEY_COLORS);
        int selected = args.getInt(KEY_SELECTED);
        // Size 1 selects 64 dp swatches and any other value 48 dp; at density 2.0 that is 128 or
        // 96 px.
        int swatch = dp(args.getInt(KEY_SIZE) == 1 ? 64 : 48);
        int margin = dp(6);

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt(KEY_COLUMNS));
        grid.setPadding(margin, margin, margin, margin);
        for (int color : colors) {
            View view = new View(getActivity());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            // The selected colour gets a 3 dp black ring and every other swatch a 1 dp light grey
            // ring. Colours are compared as exact ARGB ints, so a selected value that differs only
            // in alpha gets no ring.
            circle.setStroke(dp(color == selected ? 3 : 1), color == selected ? Color.BLACK : Color.LTGRAY);
            view.setBackground(circle);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatch;
            params.height = swatch;
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
            // With no listener, the tap still closes the dialog but reports no colour.
            view.setOnClickListener(v -> {
                if (listener != null) listener.onColorSelected(color);
                dismiss();
            });
            grid.addView(view);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(KEY_TITLE))
                .setView(grid)
                .create();
    }

    /**
     * Converts dp to pixels with the current display density and truncates; 3 dp at density 1.5
     * gives 4.5, which is cut to 4 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
