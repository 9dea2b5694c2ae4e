/*
 * Bottom sheet whose submit button calls selectInboxTab on a hosting HomeActivity. Creating the
 * dialog records the current time through AppPrefs.setBookWritePopupTime. The sheet cannot be
 * cancelled, stays expanded and closes through either of its two buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.AppPrefs;

public class WriteNowBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * The framework re-creates fragments through a public no-argument constructor, so one is
     * declared explicitly.
     */
    public WriteNowBottomSheet() {}

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibClose:
                getDialog().dismiss();
                break;

            case R.id.btnSubmit:
                // The tab switch happens only when the host activity is a HomeActivity; in any
                // other host the button just closes the sheet.
                if (getActivity() != null && getActivity() instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity)getActivity();
                    homeActivity.selectInboxTab();
                }
                getDialog().dismiss();
                break;
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        // Not cancelable, so only the close or submit button dismisses the sheet.
        dialog.setCancelable(false);

        dialog.setOnShowListener(di -> {
            expandSheet(dialog, di);
        });

        // The timestamp is written every time onCreateDialog runs, including when the fragment is
        // recreated, rather than when the user acts on the sheet.
        AppPrefs.setBookWritePopupTime(getContext(), System.currentTimeMillis());

        return dialog;
    }

    private void expandSheet(BottomSheetDialog dialog, DialogInterface di) {
        FrameLayout layout = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior sheet = BottomSheetBehavior.from(layout);
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // Any drag is reset to expanded, keeping the sheet fully open.
                    sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_sheet_write_now, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton ibClose = (ImageButton)view.findViewById(R.id.ibClose);
        Button btnSubmit = (Button)view.findViewById(R.id.btnSubmit);

        ibClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTransparent;
    }
}
