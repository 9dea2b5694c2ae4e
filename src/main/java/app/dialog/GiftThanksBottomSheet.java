/*
 * Shows a thank-you bottom sheet for a gift, filled with the gift's user name and plan name. The
 * content comes from a GiftModel parcelable in the arguments under "GiftModel". The sheet cannot
 * be cancelled, stays expanded and closes only through its close button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.GiftModel;

public class GiftThanksBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private GiftModel gift;

    @Override
    public void onClick(View v) {

        // Only the close button is registered, so this switch has a single case.
        switch (v.getId()) {
            case R.id.ibClose:
                getDialog().dismiss();
                break;
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        // Back press and outside taps are ignored, which leaves ibClose as the only way out.
        dialog.setCancelable(false);

        dialog.setOnShowListener(di -> {
            expandSheet(dialog, di);
        });

        return dialog;
    }

    private void expandSheet(BottomSheetDialog dialog, DialogInterface di) {
        FrameLayout layout = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior sheet = BottomSheetBehavior.from(layout);
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Any drag is undone at once by resetting the state to expanded.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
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
        return inflater.inflate(R.layout.layout_bottom_sheet_thanks, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must hold a GiftModel under this key. It is read here rather than in
        // onCreate, just before its fields fill the two text views.
        gift = getArguments().getParcelable("GiftModel");

        TextView tvUserName = (TextView)view.findViewById(R.id.tvUserName);
        TextView tvMemberShip = (TextView)view.findViewById(R.id.tvMemberShip);
        ImageButton ibClose = (ImageButton)view.findViewById(R.id.ibClose);

        tvUserName.setText(gift.getUser_name());
        // The plan name is inserted as the format argument of the vishesh_membership string
        // resource.
        tvMemberShip.setText(getString(R.string.vishesh_membership, gift.getPlan_name()));

        ibClose.setOnClickListener(this);
    }


    @Override
    public int getTheme() {
        // Transparent variant of the bottom sheet style, also used by WriteNowBottomSheet.
        return R.style.BottomSheetDialogTransparent;
    }
}
