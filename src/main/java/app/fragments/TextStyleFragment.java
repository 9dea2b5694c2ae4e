/*
 * Provides the text-styling controls for a BitesCardActivity host. Bold, italic and alignment
 * clicks are forwarded to the host. The colour button opens a picker whose choice tints the button
 * and is sent to the host, and a slider turns its position into a font size for the host.
 * onCreateView captures the host, so every listener relies on it having run under a
 * BitesCardActivity. selectedColor is shared between the picker's preselection and
 * setSelectedColor.
 */
package app.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCardActivity;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.dialog.ColorPickerCallbacks;
import com.bralevia.matrubharti.dialog.ColorPickerDialog;

public class TextStyleFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView by casting the activity; a host of any other type throws
     * ClassCastException there.
     */
    private BitesCardActivity host;
    private TextView fontSizeLabel;
    private AppCompatImageButton colorButton;
    private AppCompatSeekBar fontSizeSeekBar;

    // Default color
    private int selectedColor = Color.WHITE;

    // Color picker dialog
    private void showColorPicker() {
        // Opens with the current selectedColor preselected, and the last argument switches between
        // two values depending on whether the device is a tablet.
        ColorPickerDialog picker = ColorPickerDialog.newInstance(
                R.string.color_picker_default_title,
                Utils.ColorChoiceHelper.getColorChoices(getContext()),
                selectedColor,
                5,
                Utils.isTablet(getContext()) ? 1 : 2
        );
        picker.setOnColorSelectedListener(new ColorPickerCallbacks.ColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The choice is stored first, so the next picker opens with it, then tints the
                // button and reaches the host.
                selectedColor = color;
                colorButton.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
                host.setTextColor(selectedColor);
            }
        });
        picker.show(host.getFragmentManager(), "cal");
    }

    private void setupFontSizeSlider() {
        // The progress range 0–36 plus the fixed offset of 12 gives sizes from 12 to 48.
        fontSizeSeekBar.setMax(36);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress to a size, for example progress 0 to 12 and progress 36 to 48.
                progress += 12;
                fontSizeLabel.setText(String.valueOf(progress));
                host.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached, so the change from 0 to 15 fires it once; the label
        // then shows 27 and the host receives 27 during setup.
        fontSizeSeekBar.setProgress(15);
    }

    /**
     * Ignored entirely while the fragment is not added, including the update to selectedColor; it
     * tints the button but does not notify the host.
     */
    public void setSelectedColor(int color) {
        if (isAdded()) {
            selectedColor = color;
            colorButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; an id not listed does nothing.
        switch (view.getId()) {
            case R.id.ib_text_bold:
                host.onBoldClick(view);
                break;
            case R.id.ib_text_center:
                host.onCenterClick(view);
                break;
            case R.id.ib_text_italic:
                host.onItalicClick(view);
                break;
            case R.id.ib_text_left:
                host.onLeftClick(view);
                break;
            case R.id.ib_text_right:
                host.onRightClick(view);
                break;
            case R.id.ib_text_color:
                showColorPicker();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bites_card_text, null);
        // Captured before setupFontSizeSlider and setSelectedColor, because both reach the host
        // during setup.
        host = (BitesCardActivity) getActivity();
        fontSizeLabel = (TextView) view.findViewById(R.id.txtFontSize);
        colorButton = (AppCompatImageButton) view.findViewById(R.id.tv_text_color);
        fontSizeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sbFontSize);

        // ib_text_color is the clickable button that opens the picker, while tv_text_color is the
        // separate button that shows the tint.
        ImageButton ibTextColor = (AppCompatImageButton) view.findViewById(R.id.ib_text_color);
        ImageButton ibTextBold = (AppCompatImageButton) view.findViewById(R.id.ib_text_bold);
        ImageButton ibTextItalic = (AppCompatImageButton) view.findViewById(R.id.ib_text_italic);
        ImageButton ibTextLeft = (AppCompatImageButton) view.findViewById(R.id.ib_text_left);
        ImageButton ibTextCenter = (AppCompatImageButton) view.findViewById(R.id.ib_text_center);
        ImageButton ibTextRight = (AppCompatImageButton) view.findViewById(R.id.ib_text_right);

        // Toggle buttons
        ibTextColor.setOnClickListener(this);
        ibTextBold.setOnClickListener(this);
        ibTextItalic.setOnClickListener(this);
        ibTextLeft.setOnClickListener(this);
        ibTextCenter.setOnClickListener(this);
        ibTextRight.setOnClickListener(this);

        // Set up the font size slider
        setupFontSizeSlider();

        // Default color
        setSelectedColor(host.getTextColor());

        return view;
    }
}
