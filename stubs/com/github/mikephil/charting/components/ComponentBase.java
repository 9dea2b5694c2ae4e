// Stand-in for MPAndroidChart (not served here): ComponentBase, what every chart component (axis,
// legend, description) has: an on/off switch and a text colour and size.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Size in dp. */
    public float getTextSize() {
        // Always 10 here; the library also has a setter.
        return textSize;
    }
}
