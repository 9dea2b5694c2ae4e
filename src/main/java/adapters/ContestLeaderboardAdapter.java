/*
 * Shows a list of contests as rows with a formatted date and a "#"-prefixed title, and keeps one
 * row marked with a check icon. A tap on a row stores its position as the selection and rebinds
 * every row so only that row shows the icon. It then passes the tapped contest to the listener set
 * through setClickListener. The constructor can seed the selection, and getSelectedPosition reads
 * it back.
 */
package adapters;

import app.dialog.ContestFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.objects.ContestModel;

import java.util.List;

public class ContestLeaderboardAdapter extends RecyclerView.Adapter<ContestLeaderboardAdapter.DayViewHolder> {
    /**
     * Position of the checked row; -1 matches no row, so no icon shows until a tap or a
     * constructor value selects one.
     */
    private int selectedPosition = -1;
    private ContestFragment.DaySelectListener clickListener;
    private List<ContestModel> contests;

    public ContestLeaderboardAdapter(int selectedPosition, List<ContestModel> contests) {
        this.contests = contests;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return contests.size();
    }

    @Override
    public void onBindViewHolder(final DayViewHolder holder, int position) {
        String date = DateFormatUtils.formatDate(contests.get(position).getWordDate());
        // A contest titled Rain is shown as #Rain.
        String contestTitle = "#" + contests.get(position).getWordTitle();
        holder.dateText.setText(date);
        holder.titleText.setText(contestTitle);
        // Recycled rows may carry an old icon state, so both branches set it; INVISIBLE rather
        // than GONE keeps the icon's space in the layout.
        if (selectedPosition == position) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bites_leaderboard_day, parent, false);
        return new DayViewHolder(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setClickListener(ContestFragment.DaySelectListener clickListener) {
        this.clickListener = clickListener;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView dateText;
        AppCompatTextView titleText;
        AppCompatImageView checkIcon;

        DayViewHolder(final View view) {
            super(view);
            dateText = view.findViewById(R.id.tvDate);
            titleText = view.findViewById(R.id.tvContestText);
            checkIcon = view.findViewById(R.id.ivCheck);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the row has no current
                    // adapter position, which is why the listener call below needs a non-negative
                    // value.
                    selectedPosition = DayViewHolder.this.getAdapterPosition();
                    // Rebinding every row removes the icon from the previously selected row and
                    // shows it on this one.
                    notifyDataSetChanged();
                    if (clickListener != null) {
                        if (selectedPosition >= 0)
                            clickListener.onDaySelected(v, contests.get(getSelectedPosition()));
                    }
                }
            });
        }
    }
}
