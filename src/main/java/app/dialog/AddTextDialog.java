/*
 * Shows a full-screen text editor prefilled with a given string and hands the edited text and the
 * caller's color back through AddTextListener. show packs both values into the fragment arguments
 * and attaches the fragment. onViewCreated reads those arguments back, opens the keyboard and
 * wires the done button. onPause and the done button both hide the keyboard. Callbacks reach only
 * a listener set on this instance with setListener, since the listener is not kept in the
 * arguments.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.Utils;

/**
 * Dialog fragment to add text
 */

public class AddTextDialog extends DialogFragment {
    public static final String TAG = AddTextDialog.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private TextView addTextDoneTV;
    private AddTextListener listener;
    /**
     * Color passed in by show and returned unchanged in onTextAdded; the editor itself always
     * draws its text white.
     */
    private int colorCode;

    public interface AddTextListener {
        void onTextAdded(String inputText, int colorCode);

        void onTextCancelled();
    }

    public void setListener(AddTextListener listener) {
        this.listener = listener;
    }

    /**
     * Show dialog with provided text and color
     */
    public static AddTextDialog show(@NonNull AppCompatActivity appCompatActivity,
                                     @NonNull String inputText,
                                     @ColorInt int colorCode) {
        // Arguments rather than fields carry the values, so onViewCreated can read them back even
        // after the system recreates the fragment.
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        AddTextDialog fragment = new AddTextDialog();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bites_add_text, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the dialog leaves the foreground.
        Utils.hideKeyboardForView(getContext(), editText);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Both dimensions are MATCH_PARENT so the dialog window fills the screen, and the
            // transparent background leaves only the inflated layout visible.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.add_text_edit_text);
        inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        addTextDoneTV = view.findViewById(R.id.add_text_done_tv);

        editText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        colorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        editText.setTextColor(Color.WHITE);

        // SHOW_FORCED raises the keyboard as soon as the view exists, before the editor has focus;
        // the delayed runnable below gives it focus later.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        addTextDoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();
                // The text is read after dismiss through the editText field. An empty string
                // counts as a cancel, so clearing the editor and pressing done calls
                // onTextCancelled instead of onTextAdded.
                String inputText = editText.getText().toString();
                if (!TextUtils.isEmpty(inputText) && listener != null) {
                    listener.onTextAdded(inputText, colorCode);
                } else  if (listener != null) {
                    listener.onTextCancelled();
                }
            }
        });


        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 800 ms the editor takes focus and the caret moves to the end; for a
                // prefilled "Hello" the selection becomes 5.
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
            }
        }, 800);

    }

}
