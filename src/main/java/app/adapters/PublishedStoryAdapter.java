/*
 * Lists PublishedStory items in rows from item_author_add_novel, showing the title, cover, rating
 * and download counts, and two buttons. Each bind attaches new click handlers that capture the
 * bound story and go through private methods to an OnStoryActionListener. Those methods check the
 * listener field at tap time, so a listener set with setListener later still receives taps on rows
 * already bound. A mark-complete tap is forwarded only for stories whose completion flag is not 1.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.NumberFormatUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.PublishedStory;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class
PublishedStoryAdapter
		extends RecyclerView.Adapter<PublishedStoryAdapter.StoryViewHolder>
{
	
	
	/**
	 * Held as passed in. It must not be null, because getItemCount calls size on it.
	 */
	private ArrayList<PublishedStory> stories;
	private Context context;
	private OnStoryActionListener listener;
	
	public
	PublishedStoryAdapter(Context context, ArrayList<PublishedStory> stories)
	{
		this.context = context;
		this.stories = stories;
	}
	
	/**
	 * A story whose getIs_complete() returns 1 is already complete, so tapping its button does
	 * nothing.
	 */
	private
	void onMarkCompleteClick(PublishedStory story, View view)
	{
		if (listener != null && story.getIs_complete() != 1)
		{
			listener.onMarkComplete(story);
		}
	}
	
	
	private
	void onItemClick(PublishedStory story, View view)
	{
		if (listener != null)
		{
			listener.onStoryClick(story);
		}
	}
	
	private
	void onAddCaptionClick(PublishedStory story, View view)
	{
		if (listener != null)
		{
			listener.onAddCaption(story);
		}
	}
	
	@Override
	public
	int getItemCount()
	{
		return stories.size();
	}
	
	@Override
	public
	void onBindViewHolder(StoryViewHolder holder, int position)
	{
		
		PublishedStory story = stories.get(holder.getAdapterPosition());
		
		// Both buttons are made visible again on every bind.
		holder.markCompleteButton.setVisibility(View.VISIBLE);
		holder.addCaptionButton.setVisibility(View.VISIBLE);
		holder.titleView.setText(story.getSeriesTitle());
		// Counts arrive as strings and must parse as integers. The rating-and-download block
		// appears when either count is non-zero, and inside it each half hides itself at zero. For
		// example, 0 ratings and 25 downloads shows only the downloads text.
		if (
				Integer.parseInt(story.getRating_count()) != 0 ||
						Integer.parseInt(story.getTotal_download()) != 0
		)
		{
			holder.ratingDownloadLayout.setVisibility(View.VISIBLE);
			if (
					Integer.parseInt(story.getRating_count()) == 0
			)
			{
				holder.ratingsView.setVisibility(View.GONE);
				holder.ratingBar.setVisibility(View.GONE);
			}
			else
			{
				holder.ratingsView.setVisibility(View.VISIBLE);
				holder.ratingBar.setVisibility(View.VISIBLE);
				// The count is parsed again as a long and formatted by NumberFormatUtils before it
				// is placed into the format_my_published_story_rating_count string.
				holder.ratingsView.setText(String.format(context.getString(R.string.format_my_published_story_rating_count), NumberFormatUtils.formatCount(Long.parseLong(story.getRating_count()))));
				// An empty average leaves the bar at the rating it showed for an earlier bind.
				if (Utils.isFilled(story.getRating_avg()))
				{
					holder.ratingBar.setRating(Float.parseFloat(story.getRating_avg()));
				}
			}
			
			if (
					Integer.parseInt(story.getTotal_download()) ==
							0
			)
			{
				holder.downloadsView.setVisibility(View.GONE);
			}
			else
			{
				holder.downloadsView.setVisibility(View.VISIBLE);
				holder.downloadsView.setText(NumberFormatUtils.formatCount(Long.parseLong(story.getTotal_download())));
				
			}
			
		}
		else
		{
			holder.ratingDownloadLayout.setVisibility(View.GONE);
		}
		
		// The cover URL is loaded with the book placeholder shown until the image arrives.
		Glide.with(
				context
		).load(
				story.getCover_page()
		).apply(
				RequestOptions.placeholderOf(
						R.drawable.ic_placeholder_book
				)
		).into(
				holder.coverImage
		);
		
		// The button label follows the completion flag: 1 shows the completed text, and any other
		// value shows the mark-as-complete text.
		if (
				story.getIs_complete() == 1
		)
		{
			holder.markCompleteButton.setText(
					this.context.getResources().getString(
							R.string.msg_completed_dialog_library
					)
			);
		}
		else
		{
			holder.markCompleteButton.setText(
					context.getResources().getString(
							R.string.mark_as_complete
					)
			);
		}
		
		// Handlers are replaced on every bind so that each one captures the story now shown in
		// this recycled row.
		holder.markCompleteButton.setOnClickListener(
				view -> this.onMarkCompleteClick(
						story,
						view
				)
		);
		holder.rootView.setOnClickListener(
				view -> this.onItemClick(
						story,
						view
				)
		);
		holder.addCaptionButton.setOnClickListener(
				view -> this.onAddCaptionClick(
						story,
						view
				)
		);
		
	}
	
	/**
	 * attachToRoot is false because RecyclerView attaches the row itself.
	 */
	@Override
	public
	StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		
		View view = LayoutInflater.from(
				parent.getContext()
		).inflate(
				R.layout.item_author_add_novel,
				parent,
				false
		);
		return new StoryViewHolder(
				view
		);
	}
	
	/**
	 * Can be called at any time, because the handlers read this field when tapped.
	 */
	public
	void setListener(OnStoryActionListener listener)
	{
		this.listener = listener;
	}
	
	public
	interface OnStoryActionListener
	{
		void onAddCaption(PublishedStory story);
		
		void onStoryClick(PublishedStory story);
		
		void onMarkComplete(PublishedStory story);
		
	}
	
	
	/**
	 * Static; it only caches views, and the adapter wires all behaviour in onBindViewHolder.
	 */
	public static
	class StoryViewHolder
			extends RecyclerView.ViewHolder
	{
		
		private AppCompatImageView coverImage;
		private AppCompatTextView titleView;
		private AppCompatTextView ratingsView;
		private AppCompatTextView downloadsView;
		private RelativeLayout ratingDownloadLayout;
		private RatingBar ratingBar;
		private AppCompatButton markCompleteButton;
		private AppCompatButton addCaptionButton;
		private View rootView;
		
		public
		StoryViewHolder(View itemView)
		{
			super(itemView);
			this.rootView = itemView;
			coverImage = itemView.findViewById(R.id.ivCoverImg);
			ratingDownloadLayout = itemView.findViewById(R.id.rlRatingDownload);
			titleView = itemView.findViewById(R.id.tvStoryName);
			ratingsView = itemView.findViewById(R.id.tvRatings);
			downloadsView = itemView.findViewById(R.id.tvDownloads);
			coverImage = itemView.findViewById(R.id.ivCoverImg);
			ratingBar = itemView.findViewById(R.id.rbRatingBar);
			markCompleteButton = itemView.findViewById(R.id.btnMarkComplete);
			addCaptionButton = itemView.findViewById(R.id.btnAddCap);
			// Makes the bar display-only, so touching it cannot change the rating.
			ratingBar.setIsIndicator(true);
			
		}
	}
}
