/*
 * Lists ShowModel entries in a RecyclerView using the downloaded-video row layout, drawing each
 * one either as a single video or as a multi-episode show depending on its type string. For type
 * "1" the first VideoModel supplies the duration, thumbnail and download state; for type "2" the
 * row shows the episode count and the landscape cover. Click handlers are reattached on every bind
 * and go through small notify helpers to one OnShowActionListener with the holder's current
 * position. With a GridLayoutManager, a scroll listener checks on each scroll whether the end of
 * the list is near and then calls an OnLoadMoreListener if one is set.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.ShowViewHolder> {

	/**
	 * Kept for Glide loads and for formatting video durations during binding.
	 */
	private final Context context;
	private final RequestOptions requestOptions;
	private ArrayList<ShowModel> shows;
	private OnShowActionListener listener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * Read by the load-more check together with visibleThreshold; totalItemCount and
	 * lastVisiblePosition are refreshed on every scroll event.
	 */
	private boolean loading = false;
	private int visibleThreshold = 1;
	private int totalItemCount;
	private int lastVisiblePosition;
	/**
	 * Filled from the episode string resource in the constructor and appended after the episode
	 * count on type "2" rows.
	 */
	private String episodeLabel = "";

	public ShowAdapter(Context context, RecyclerView recyclerView, ArrayList<ShowModel> shows) {
		this.context = context;
		this.shows = shows;
		ContextCompat.getDrawable(context, R.drawable.ic_placeholder_book).setTint(Color.WHITE);

		// Shared Glide options: center-crop, then corners rounded with radius 10, with the book
		// placeholder shown while loading and on error.
		requestOptions = new RequestOptions()
				.transform(new CenterCrop(), new RoundedCorners(10))
				.placeholder(R.drawable.ic_placeholder_book)
				.error(R.drawable.ic_placeholder_book);
		episodeLabel = context.getString(R.string.episode);

		// Load-more paging is wired only for a grid layout manager; with any other manager no
		// scroll listener is added.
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
	 * These helpers read the position when the tap happens, not at bind time, and call the
	 * listener without a null check, so it must be set before rows are tapped.
	 */
	private void notifyOptionClick(final ShowViewHolder holder, final View view) {
		listener.onOptionClick(view, holder.getAdapterPosition());
	}

	private void notifyTypeClick(final ShowViewHolder holder, final ShowModel ShowModel, final View view) {
		listener.onTypeClick(view, holder.getAdapterPosition(),ShowModel.getType());
	}

	private void notifyDownloadClick(final ShowViewHolder holder, final View view) {
		listener.onDownloadClick(view, holder.getAdapterPosition());
	}
	private void notifyVisheshClick(final ShowViewHolder holder, final View view) {
		listener.onVisheshClick(view, holder.getAdapterPosition());
	}

	@Override
	public void onBindViewHolder(final ShowViewHolder holder, final int position) {

		// The model is looked up by the holder's adapter position rather than the position
		// argument.
		final ShowModel ShowModel = shows.get(holder.getAdapterPosition());
		// Type "1" is a single video taken from the first entry of getVideoModels, so that list
		// must be non-empty. Types other than "1" and "2" skip both branches, leaving text, cover,
		// download and progress views as they were.
		if (ShowModel.getType().equalsIgnoreCase("1")){
			VideoModel videoModel = ShowModel.getVideoModels().get(0);
			holder.titleView.setText(ShowModel.getTitle());
			holder.durationView.setText(ShowModel.getVideoModels().get(0).getDuration(context));
			holder.optionButton.setImageResource(R.drawable.ic_action_more_vert);

			Glide.with(context)
					.applyDefaultRequestOptions(requestOptions)
					.load(ShowModel.getVideoModels().get(0).getThumbnail())
					.into(holder.coverImage);
			holder.downloadButton.setVisibility(View.VISIBLE);
			// Same state mapping as the episode list, except that a completed download shows a
			// play icon.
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
		}else if (ShowModel.getType().equalsIgnoreCase("2")){
			holder.titleView.setText(ShowModel.getTitle());
			holder.durationView.setText(ShowModel.getVideoModels().size() +" "+ episodeLabel);
			holder.optionButton.setImageResource(R.drawable.ic_arrow_forward);
			Glide.with(context)
					.applyDefaultRequestOptions(requestOptions)
					.load(ShowModel.getCoverLandscape())
					.into(holder.coverImage);
			holder.downloadButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind; the row tap also passes the show's type string so
		// the listener can tell single videos from multi-episode shows.
		holder.optionButton.setOnClickListener(view -> notifyOptionClick(holder, view));
		holder.itemLayout.setOnClickListener(view -> notifyTypeClick(holder, ShowModel,view));
		holder.downloadButton.setOnClickListener(view -> notifyDownloadClick(holder, view));
		if(ShowModel.isVishesh()){
			holder.visheshLogo.setVisibility(View.VISIBLE);
		} else {
			holder.visheshLogo.setVisibility(View.INVISIBLE);
		}
		holder.visheshLogo.setOnClickListener(view -> notifyVisheshClick(holder,view));

	}

	@Override
	public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloaded_list, parent, false);
		return new ShowViewHolder(view);
	}


	public void setOnShowActionListener(OnShowActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return shows.size();
	}

	interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnShowActionListener {

		void onOptionClick(View view, int adapterPosition);

		void onTypeClick(View view, int adapterPosition,String type);

		void onDownloadClick(View view, int adapterPosition);


		void onVisheshClick(View view, int adapterPosition);
	}


	/**
	 * Holds view references only; the adapter attaches every click listener in onBindViewHolder.
	 */
	public static class ShowViewHolder extends RecyclerView.ViewHolder {


		ImageView optionButton;
		TextView titleView;
		LinearLayout itemLayout;
		TextView durationView;
		ImageView coverImage;
		ImageView downloadButton;
		ImageView visheshLogo;
		ProgressBar progressBar;

		ShowViewHolder(View itemView) {
			super(itemView);
			optionButton = itemView.findViewById(R.id.img_option);
			visheshLogo = itemView.findViewById(R.id.ivVisheshLogo);
			itemLayout = itemView.findViewById(R.id.item_view_layout);
			titleView = itemView.findViewById(R.id.txt_title);
			durationView = itemView.findViewById(R.id.txt_duration);
			coverImage = itemView.findViewById(R.id.ivCover);
			downloadButton = itemView.findViewById(R.id.ivDownload);
			progressBar=itemView.findViewById(R.id.progressBar);
		}

	}

}
