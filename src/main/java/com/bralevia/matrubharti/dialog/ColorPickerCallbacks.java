/*
 * Holds ColorPickerDialog's listener type; the private constructor keeps the holder itself from
 * being instantiated.
 */
package com.bralevia.matrubharti.dialog;

/**
 * Callbacks of ColorPickerDialog.
 */
public final class ColorPickerCallbacks {

    private ColorPickerCallbacks() {
    }

    public interface ColorSelectedListener {
        void onColorSelected(int color);
    }
}
