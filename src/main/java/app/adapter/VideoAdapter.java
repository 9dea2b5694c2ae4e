/*
 * Lists VideoModel items in a RecyclerView using the downloaded-video row layout, showing title,
 * duration, a rounded thumbnail, a vishesh logo and download controls whose look follows each
 * video's action code from DownloadVideoVisheshService. Each bind fills the row and reattaches
 * four click handlers that send the view and the holder's current position to one
 * OnVideoActionListener. With a GridLayoutManager, a scroll listener compares the last visible
 * position with the item count and asks an OnLoadMoreListener for more data when the end is near.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

	private final Context context;
	private final RequestOptions requestOptions;
	private ArrayList<VideoModel> videos;
	private OnVideoActionListener listener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Read by the load-more check together with visibleThreshold; totalItemCount and
	 * lastVisiblePosition are refreshed on every scroll event.
	 */
	private boolean loading = false;
	private int visibleThreshold = 1;
	private int totalItemCount;
	private int lastVisiblePosition;

	public VideoAdapter(Context context, RecyclerView recyclerView, ArrayList<VideoModel> videos) {
		this.context = context;
		this.videos = videos;
		// ContextCompat.getDrawable can return null, hence the check before tinting.
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_book);
		if (drawable != null)
			drawable.setTint(Color.WHITE);
		// Shared Glide options: center-crop, then corners rounded with radius 10, with the book
		// placeholder shown while loading and on error.
		requestOptions = new RequestOptions()
				.transform(new CenterCrop(), new RoundedCorners(10))
				.placeholder(R.drawable.ic_placeholder_book)
				.error(R.drawable.ic_placeholder_book);
		// Paging is wired only for a grid layout manager; with any other manager no scroll
		// listener is added.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount = layoutManager.getItemCount();
					lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

					// load more
					if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
						if (loadMoreListener != null) {
							loadMoreListener.onLoadMore();
						}
					}
				}
			});
		}
	}

	/**
	 * These helpers read the holder's position at tap time, so a row that has moved reports its
	 * current index; the listener must be set before any tap.
	 */
	private void notifyItemClick(final VideoViewHolder holder, final View view) {
		listener.onItemClick(view, holder.getAdapterPosition());
	}

	private void notifyVisheshClick(final VideoViewHolder holder, final View view) {
		listener.onVisheshClick(view, holder.getAdapterPosition());
	}

	@Override
	public int getItemCount() {
		return videos.size();
	}

	@Override
	public void onBindViewHolder(final VideoViewHolder holder, final int position) {

		// The model is looked up by the holder's adapter position rather than the position
		// argument.
		final VideoModel videoModel = videos.get(holder.getAdapterPosition());
		holder.titleView.setText(videoModel.getTitle());
		// VideoModel formats the duration itself and needs the context for it.
		holder.durationView.setText(videoModel.getDuration(context));
		holder.optionButton.setImageResource(R.drawable.ic_action_more_vert);

		Glide.with(context)
				.applyDefaultRequestOptions(requestOptions)
				.load(videoModel.getThumbnail())
				.into(holder.coverImage);
		holder.downloadButton.setVisibility(View.VISIBLE);
		// Cancelled shows the download icon; complete shows a play icon; start or progress shows
		// the bar at getProgress plus the download icon; any other code hides both. Each branch
		// sets both views because recycled holders keep their old state.
		if (videoModel.getAction() == DownloadVideoVisheshService.OP_CANCEL) {
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.downloadButton.setImageResource(R.drawable.ic_bottom_navigation_download);
		} else if (videoModel.getAction() == DownloadVideoVisheshService.OP_COMPLETE) {
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.downloadButton.setImageResource(R.drawable.ic_play_icon);
			holder.progressBar.setVisibility(View.GONE);
		} else if (videoModel.getAction() == DownloadVideoVisheshService.OP_START || videoModel.getAction() == DownloadVideoVisheshService.OP_PROGRESS) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(videoModel.getProgress());
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.downloadButton.setImageResource(R.drawable.ic_bottom_navigation_download);
		} else {
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the logo's space, so rows line up whether or not the
		// video is vishesh.
		if (videoModel.isVishesh()) {
			holder.visheshLogo.setVisibility(View.VISIBLE);
		} else {
			holder.visheshLogo.setVisibility(View.INVISIBLE);
		}
		// New listeners are created on every bind and replace those on the recycled view; they
		// read the position at tap time and call the listener without a null check.
		holder.optionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onOptionClick(view, holder.getAdapterPosition());
			}
		});
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onDownloadClick(view, holder.getAdapterPosition());
			}
		});


		holder.itemLayout.setOnClickListener(view -> notifyItemClick(holder, view));
		holder.visheshLogo.setOnClickListener(view -> notifyVisheshClick(holder, view));

	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloaded_list, parent, false);
		return new VideoViewHolder(view);
	}


	public void setOnVideoActionListener(OnVideoActionListener listener) {
		this.listener = listener;
	}

	interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Every callback gets the tapped view and the holder's adapter position; what each action does
	 * is left to the implementer.
	 */
	public interface OnVideoActionListener {

		void onVisheshClick(View view, int adapterPosition);

		void onOptionClick(View view, int adapterPosition);

		void onItemClick(View view, int adapterPosition);

		void onDownloadClick(View view, int adapterPosition);


	}


	/**
	 * Holds view references only; the adapter attaches every click listener in onBindViewHolder.
	 */
	public static class VideoViewHolder extends RecyclerView.ViewHolder {


		ImageView optionButton;
		TextView titleView;
		LinearLayout itemLayout;
		TextView durationView;
		ImageView coverImage;
		ImageView visheshLogo;
		ImageView downloadButton;
		ProgressBar progressBar;

		VideoViewHolder(View itemView) {
			super(itemView);
			optionButton = itemView.findViewById(R.id.img_option);
			itemLayout = itemView.findViewById(R.id.item_view_layout);
			titleView = itemView.findViewById(R.id.txt_title);
			durationView = itemView.findViewById(R.id.txt_duration);
			coverImage = itemView.findViewById(R.id.ivCover);
			visheshLogo = itemView.findViewById(R.id.ivVisheshLogo);
			downloadButton = itemView.findViewById(R.id.ivDownload);
			progressBar = itemView.findViewById(R.id.progressBar);
		}

	}

}
