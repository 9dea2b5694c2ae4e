package dialog;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bralevia.matrubharti.R;

/**
 * Edits the text of a card in a dialog: the text comes in with its colour, and Done hands the
 * edited text and the colour to the callback; Cancel (or dismissing) calls onCancel.
 */
public class TextEditorDialog {

    public interface TextEditorCallback {
        void onDone(String text, int color);

        void onCancel();
    }

    private final AlertDialog dialog;
    private final EditText editText;
    private final int color;
    private TextEditorCallback callback;
    /**
     * The dismiss listener also runs after Done, so this flag keeps onCancel from following
     * onDone.
     */
    private boolean done;

    private TextEditorDialog(Activity activity, String text, int color) {
        this.color = color;
        editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setText(text);
        // Puts the caret after the existing text; null text skips this.
        if (text != null) editText.setSelection(text.length());
        // -1 keeps the EditText's own text colour. Opaque white is also -1, so it is never
        // applied.
        if (color != -1) editText.setTextColor(color);
        dialog = new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(R.string.done, (d, which) -> {
                    done = true;
                    if (callback != null) callback.onDone(editText.getText().toString(), this.color);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!done && callback != null) callback.onCancel();
        });
    }

    /** Makes the dialog and shows it. */
    public static TextEditorDialog create(Activity activity, String text, int color) {
        TextEditorDialog editor = new TextEditorDialog(activity, text, color);
        // Shown before any callback is set. setCallback still takes effect for a later button tap
        // or dismiss.
        editor.dialog.show();
        return editor;
    }

    public void setCallback(TextEditorCallback callback) {
        this.callback = callback;
    }
}
