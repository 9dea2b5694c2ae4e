package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.widget.CustomImageView;

import java.util.ArrayList;

/**
 * Binds BooksSeries entries as cover-only cells with an optional vishesh badge, sharing view ids
 * with the book grid layout.
 */
public class SeriesAdapter extends RecyclerView.Adapter {


	private ArrayList<BooksSeries> series;
	private OnSeriesClickListener listener;
	private LayoutInflater inflater;

	public SeriesAdapter(final Context context, ArrayList<BooksSeries> series) {
		this.series = series;
		this.inflater = LayoutInflater.from(context);
	}


	@Override
	public int getItemCount() {
		return series.size();
	}

	public void setOnSeriesClickListener(OnSeriesClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		SeriesViewHolder seriesViewHolder = (SeriesViewHolder) holder;
		BooksSeries e = series.get(position);

		// The holder reads the listener captured at bind time, so setOnSeriesClickListener affects
		// only rows bound after the call.
		seriesViewHolder.listener = listener;
		if (Utils.isFilled(e.book_cover)) {
			Glide.with(seriesViewHolder.coverImage.getContext())
					.applyDefaultRequestOptions(ImageOptions.coverOptions)
					.load(e.book_cover)
					.into(seriesViewHolder.coverImage);
		} else {
			Glide.with(seriesViewHolder.coverImage.getContext())
					.applyDefaultRequestOptions(ImageOptions.placeholderOptions)
					.load(R.drawable.ic_placeholder_book)
					.into(seriesViewHolder.coverImage);
		}
		// Both branches set visibility so a recycled holder never keeps the badge state of an
		// earlier series.
		if (e.isVishesh()) {
			seriesViewHolder.visheshLogo.setVisibility(View.VISIBLE);
		} else {
			seriesViewHolder.visheshLogo.setVisibility(View.GONE);
		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		return new SeriesViewHolder(inflater.inflate(R.layout.item_series_list, parent, false));
	}

	private class SeriesViewHolder extends RecyclerView.ViewHolder {


		private OnSeriesClickListener listener;
		RatingBar ratingBar;
		ImageView visheshLogo, viewIcon;
		TextView viewCountView, downloadCountView;
		private CustomImageView coverImage;

		SeriesViewHolder(View itemView) {
			super(itemView);
			coverImage = itemView.findViewById(R.id.bookCover);
			ratingBar = itemView.findViewById(R.id.rating_book_list);
			viewIcon = itemView.findViewById(R.id.ic_view_book_list);
			downloadCountView = itemView.findViewById(R.id.tv_total_download_book_list);
			viewCountView = itemView.findViewById(R.id.tv_total_view_book_list);
			visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
			viewCountView.setVisibility(View.GONE);
			viewIcon.setVisibility(View.GONE);
			downloadCountView.setVisibility(View.GONE);
			ratingBar.setVisibility(View.GONE);
			itemView.setPadding(0, 0, 0, 0);
			// The click passes the full backing list and the adapter position; the position is -1
			// if the holder has been detached, and series.get(-1) would throw.
			itemView.setOnClickListener(v -> {
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION)
					listener.onSeriesClick(series.get(position), series, position);
			});
			visheshLogo.setOnClickListener(this::onVisheshClick);
		}

		private void onVisheshClick(View view) {
			if (listener != null)
				listener.onItemClick(view, getAdapterPosition());
		}
	}

	public interface OnSeriesClickListener {
		void onSeriesClick(BooksSeries series, ArrayList<BooksSeries> seriesArrayList, int position);

		void onItemClick(View view, int position);
	}
}
