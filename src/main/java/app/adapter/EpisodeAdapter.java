/*
 * Lists VideoModel episodes in a RecyclerView, each row showing title, description, duration, a
 * rounded thumbnail, a vishesh logo and download controls. Binding runs in two steps: the holder's
 * bind fills the text and image, then onBindViewHolder picks the download button and progress bar
 * state from the episode's medium and its action code from DownloadVideoVisheshService. Taps on
 * the row, the download button and the logo go, with the adapter position, to one
 * OnEpisodeActionListener. Holders read the adapter's listener field at click time, so it can be
 * set or replaced after rows exist.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.VideoModel;
import com.bralevia.matrubharti.vishesh.service.DownloadVideoVisheshService;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class EpisodeAdapter extends RecyclerView.Adapter {
	private ArrayList<VideoModel> episodes;
	private final RequestOptions placeholderOptions;
	private OnEpisodeActionListener listener;

	/**
	 * The placeholder drawable is fetched once and the Glide options are built once and shared by
	 * all rows: center-crop, then corners rounded with radius 10, with the same drawable shown
	 * while loading and on error.
	 */
	public EpisodeAdapter(final Context context, final ArrayList<VideoModel> episodes) {
		this.episodes = episodes;
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_placeholder_video);
		placeholderOptions = new RequestOptions()
				.transform(new CenterCrop(), new RoundedCorners(10))
				.placeholder(drawable)
				.error(drawable);

	}

	@Override
	public int getItemCount() {
		return episodes.size();
	}

	@Override
	public EpisodeViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail_episode, parent, false);
		return new EpisodeViewHolder(view);
	}


	/**
	 * Replaces the backing list without notifying the RecyclerView, so the caller must trigger a
	 * refresh for the new list to show.
	 */
	public void setEpisodes(ArrayList<VideoModel> episodes) {
		this.episodes = episodes;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder episodeViewHolder, int position) {
		EpisodeViewHolder holder = (EpisodeViewHolder) episodeViewHolder;

		VideoModel ep = episodes.get(position);

		// Text and thumbnail are filled first; the branches below only decide the download
		// controls.
		holder.bind(ep);
		// An episode whose medium contains "youtube" in any letter case gets neither progress bar
		// nor download button, whatever its action state.
		if (ep.getMedium().toLowerCase().contains("youtube")) {
			holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
		} else {

			// Cancelled shows the plain download icon; complete shows the filled icon; start or
			// progress shows the bar at getProgress plus the download icon; any other code hides
			// both. Each branch sets both views because recycled holders keep their previous
			// state.
			if (ep.getAction() == DownloadVideoVisheshService.OP_CANCEL) {
				holder.progressBar.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setImageResource(R.drawable.ic_bottom_navigation_download);
			} else if (ep.getAction() == DownloadVideoVisheshService.OP_COMPLETE) {
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setImageResource(R.drawable.ic_download_fill);
				holder.progressBar.setVisibility(View.GONE);
			} else if (ep.getAction() == DownloadVideoVisheshService.OP_START || ep.getAction() == DownloadVideoVisheshService.OP_PROGRESS) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(ep.getProgress());
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setImageResource(R.drawable.ic_bottom_navigation_download);
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
			}
		}
	}

	public void setOnEpisodeActionListener(OnEpisodeActionListener listener) {
		this.listener = listener;
	}

	public interface OnEpisodeActionListener {
		void onVisheshClick(View view, int adapterPosition);

		void onItemClick(View v, int adapterPosition);

		void onDownloadClick(View v, int adapterPosition);
	}

	public class EpisodeViewHolder extends RecyclerView.ViewHolder {

		private TextView titleView;
		private TextView descriptionView;
		private TextView durationView;
		private ImageView coverImage,visheshLogo;
		private ImageView downloadButton;
		ProgressBar progressBar;

		EpisodeViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tvDetail);
			descriptionView = itemView.findViewById(R.id.tvDesc);
			durationView = itemView.findViewById(R.id.tvDuration);
			coverImage = itemView.findViewById(R.id.ivCover);
			downloadButton = itemView.findViewById(R.id.ivDownload);
			visheshLogo = itemView.findViewById(R.id.ivVisheshLogo);
			progressBar=itemView.findViewById(R.id.progressBar);

			// The listener is called without a null check, so it must be set before any row can be
			// tapped.
			itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
			downloadButton.setOnClickListener(this::onDownloadClick);
			visheshLogo.setOnClickListener(this::onVisheshClick);

		}

		private void bind(final VideoModel ep) {
			titleView.setText(ep.getTitle());
			descriptionView.setText(ep.getDescription());
			// Fills the duration string resource with the episode's duration, which VideoModel
			// formats using a context.
			durationView.setText(durationView.getContext().getString(R.string.duration, ep.getDuration(durationView.getContext())));

			Glide.with(coverImage.getContext())
					.load(ep.getThumbnail())
					.apply(placeholderOptions)
					.into(coverImage);
			// INVISIBLE rather than GONE keeps the logo's space, so rows line up whether or not
			// the episode is vishesh.
			if(ep.isVishesh()){
				visheshLogo.setVisibility(View.VISIBLE);
			} else {
				visheshLogo.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Taps are dropped while the holder has no adapter position, which is reported as a
		 * negative value.
		 */
		private void onDownloadClick(View v) {
			if (getAdapterPosition() >= 0)
				listener.onDownloadClick(v, getAdapterPosition());
		}
		private void onVisheshClick(View v) {
			listener.onVisheshClick(v, getAdapterPosition());
		}
	}

}
