// Stand-in for the PhotoEditor fork (ja.burhanrashid52, not served here): PhotoEditor puts text
// views over a PhotoEditorView, restyles them (colour, size, bold/italic, alignment), reports taps
// and additions to its OnPhotoEditorListener, and saves the whole view as an image file. Only the
// fork's members the app calls are here. editText(view, text, hint, sign, colour, count) adds the
// signature line "-sign" under the text the way the app builds its post content: on the first card
// (count <= 1) and only when the text does not already end with it.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditor {

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView parentView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        /** This plain editor never clips or pinches, so the switch has nothing to change. */
        public Builder setClipSourceImage(boolean clip) {
            return this;
        }

        /** This plain editor has no pinch gesture, so the switch has nothing to change. */
        public Builder setPinchTextScalable(boolean scalable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    /** The colour new and restyled text gets; the app reads it as the current text colour. */
    public int textColor = Color.WHITE;

    private final Context context;
    private final PhotoEditorView parentView;
    private final List<TextView> addedViews = new ArrayList<>();
    private OnPhotoEditorListener listener;
    private float textSizeSp = 18;
    private int textStyle = Typeface.NORMAL;
    private int textGravity = Gravity.CENTER;

    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) {
        this.listener = listener;
    }

    /** Adds a text view, centred over the picture; a tap on it asks the listener to edit it. */
    public void addText(String text, String hint, int colorCodeTextView) {
        // Here the text is a plain TextView that cannot be dragged and has no frame or delete
        // button, unlike the library's text views.
        final TextView textView = new TextView(context);
        textView.setText(text);
        textView.setHint(hint);
        textView.setTextColor(colorCodeTextView);
        textColor = colorCodeTextView;
        applyStyle(textView);
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditTextChangeListener(textView, textView.getText().toString(), textView.getCurrentTextColor());
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(textView, params);
        addedViews.add(textView);
        if (listener != null) listener.onAddViewListener(ViewType.TEXT, addedViews.size());
    }

    /** Sets the text, hint and colour of a view added by addText, with the signature line (see top). */
    public void editText(View view, String inputText, String hint, String sign, int colorCode, int count) {
        if (!(view instanceof TextView) || !addedViews.contains(view)) return;
        TextView textView = (TextView) view;
        String text = inputText;
        if (sign != null && !sign.isEmpty() && count <= 1 && !text.endsWith("-" + sign)) {
            text = text.trim() + "\n\n-" + sign;
        }
        textView.setText(text);
        textView.setHint(hint);
        textView.setTextColor(colorCode);
        textColor = colorCode;
    }

    /** Gravity of the text in the added text views, e.g. Gravity.START, CENTER or END. */
    public void setTextAlign(int gravity) {
        textGravity = gravity;
        restyle();
    }

    public void setTextColor(int color) {
        textColor = color;
        for (TextView view : addedViews) view.setTextColor(color);
    }

    public void setTextSize(int sp) {
        textSizeSp = sp;
        restyle();
    }

    /** Typeface style of the added text views: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public void setTextStyle(int style) {
        textStyle = style;
        restyle();
    }

    private void restyle() {
        for (TextView view : addedViews) applyStyle(view);
    }

    private void applyStyle(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setTypeface(Typeface.defaultFromStyle(textStyle));
        view.setGravity(textGravity);
    }

    /**
     * Draws the PhotoEditorView (picture and text) into a Bitmap and writes it to imagePath, as
     * PNG when the path ends in ".png" and as JPEG otherwise; reports the path or the error.
     */
    public void saveAsFile(String imagePath, OnSaveListener onSaveListener) {
        // Here the image is drawn, written and reported on the caller's thread, while the library
        // saves in the background.
        try {
            Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            parentView.draw(new Canvas(bitmap));
            Bitmap.CompressFormat format = imagePath.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                if (!bitmap.compress(format, 100, out)) throw new java.io.IOException("Could not encode " + imagePath);
            }
        } catch (Exception e) {
            onSaveListener.onFailure(e);
            return;
        }
        onSaveListener.onSuccess(imagePath);
    }
}
