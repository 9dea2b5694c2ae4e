/*
 * Shows a single-choice list of report categories, each row with its title and a check icon that
 * is visible only at the selected position. The selection starts from the index passed to the
 * constructor and changes when a row is tapped. The holder's tap handler updates selectedPosition,
 * rebinds the whole list and then hands the chosen Report to the listener. getSelectedPosition
 * lets the caller read the current choice.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.Report;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter {

  private OnReportClickListener reportListener;

  private List<Report> reports;
  /**
   * Index into reports of the checked row; -1, or any index outside the list, leaves every check
   * hidden.
   */
  private int selectedPosition = -1;

  /**
   * Pass -1 as selectedPosition to start with no row checked.
   */
  public ReportAdapter(Context context, int selectedPosition, List<Report> reports) {
    this.reports = reports;
    this.selectedPosition = selectedPosition;
  }

  @Override
  public int getItemCount() {
    return reports.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    ReportViewHolder reportViewHolder = (ReportViewHolder) holder;
    reportViewHolder.reportText.setText(reports.get(position).getReport_cat_title());
    // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or not a
    // row is checked.
    reportViewHolder.checkIcon.setVisibility(
        position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layoutView = null;

    layoutView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_book_report, parent, false);

    return new ReportViewHolder(layoutView);
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setOnReportClickListener(OnReportClickListener listener) {
    this.reportListener = listener;
  }

  /**
   * Declared as an inner class so the tap handler can write the adapter's selectedPosition and
   * call notifyDataSetChanged.
   */
  private class ReportViewHolder extends RecyclerView.ViewHolder {

    private TextView reportText;
    private ImageView checkIcon;

    ReportViewHolder(View itemView) {
      super(itemView);

      reportText = itemView.findViewById(R.id.tvReportText);
      checkIcon = itemView.findViewById(R.id.ivCheck);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no current
          // position. The >= 0 check below then skips the listener call.
          selectedPosition = getAdapterPosition();
          // Rebinds every row so the check icon follows the selected position.
          notifyDataSetChanged();

          // The listener is optional; when it is unset, a tap only moves the check.
          if (reportListener != null && selectedPosition >= 0) {
            reportListener.onReportClick(view, reports.get(getSelectedPosition()));
          }
        }
      });
    }
  }

  public interface OnReportClickListener {
    /**
     * Called when report item's clicked
     */
    void onReportClick(View v, Report report);
  }
}
