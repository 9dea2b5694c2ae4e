/*
 * Shows a bottom sheet with three ways to start a new bite (text, card or video) and a close
 * button. onCreateView inflates the layout and registers this fragment as the click listener for
 * all four views, and onClick routes each click by view id. The text and video choices open the
 * same post screen, and video differs only by an isVideo extra set to true. Each choice dismisses
 * the sheet before it starts the next screen.
 */
package app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.BitesCardActivity;
import com.bralevia.matrubharti.bites.BitesNewPostActivity;

public class NewBitePickerDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.ShareBottomSheetDialogTheme);
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the four cases are ignored.
        switch (v.getId()) {
            case R.id.ibNewBiteClose:
                dismiss();
                break;
            case R.id.llText:
                dismiss();
                startActivity(new Intent(getContext(), BitesNewPostActivity.class));
                break;

            case R.id.llCard:
                dismiss();
                startActivity(new Intent(getContext(), BitesCardActivity.class));
                break;
            case R.id.llVideo:
                dismiss();
                // This is the same screen as the text choice; the only difference is the isVideo
                // flag.
                Intent intent = new Intent(getContext(), BitesNewPostActivity.class);
                intent.putExtra("isVideo", true);
                startActivity(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_bites_new_post, container, false);

        AppCompatImageView ibNewBiteClose = view.findViewById(R.id.ibNewBiteClose);
        LinearLayoutCompat llText = view.findViewById(R.id.llText);
        LinearLayoutCompat llCard = view.findViewById(R.id.llCard);
        LinearLayoutCompat llVideo = view.findViewById(R.id.llVideo);
        // onClick is reached only through these four registrations.
        ibNewBiteClose.setOnClickListener(this);
        llText.setOnClickListener(this);
        llCard.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        return view;
    }
}
