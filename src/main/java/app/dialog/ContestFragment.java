/*
 * Lists contests in a bottom sheet and reports the tapped one to a DaySelectListener, then closes
 * the sheet. The contest list and the highlighted position come from the fragment arguments under
 * "lastContests" and "selectedPos", so the caller must set arguments before showing the sheet.
 * onCreate reads the list, and onViewCreated hands it to the adapter.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.ContestModel;

import java.util.ArrayList;

import adapters.ContestLeaderboardAdapter;

public class ContestFragment extends BottomSheetDialogFragment {
    private ArrayList<ContestModel> contests;

    public interface DaySelectListener {
        void onDaySelected(View view, ContestModel model);
    }

    private DaySelectListener listener;

    /**
     * The listener is called before the dialog is dismissed. It must have been set with
     * setDaySelectListener before any row is tapped.
     */
    private void selectContest(View v, ContestModel model) {
        listener.onDaySelected(v, model);
        getDialog().dismiss();
    }

    public void setDaySelectListener(DaySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contests = getArguments().getParcelableArrayList("lastContests");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Unlike the prompt sheets, this dialog keeps the default cancelable setting and is not
        // forced open, so it can be swiped or tapped away without any callback.
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));

        // selectedPos falls back to 0 when the argument is absent, so the first row is passed as
        // selected.
        ContestLeaderboardAdapter adapter = new ContestLeaderboardAdapter(getArguments().getInt("selectedPos", 0), contests);
        adapter.setClickListener((v, model) -> {
            selectContest(v, model);
        });

        recyclerView.setAdapter(adapter);

    }

    @Override
    public int getTheme() {
        return R.style.Theme_MaterialComponents_Light_BottomSheetDialog;
    }
}
