/*
 * A RecyclerView adapter for book ratings, each shown with its replies nested below it. A null
 * entry in the list becomes a progress row (view type 0), and every other entry becomes a rating
 * row (type 1). The constructor attaches a scroll listener that asks for more data when the list
 * nears its end. A loading flag blocks further requests until resetLoading is called. Reply rows
 * reuse RatingViewHolder through createReplyView and bindReply, and the reply button appears only
 * when the given user id matches the stored user.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.BookDetail;

import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter {

	// interface declaration
	public interface LoadMoreListener {
		/**
		 * Called at most once per loading cycle, when the scroll listener finds the end within
		 * five items.
		 */
		void onLoadMore();
	}

	// interface declaration
	public interface RatingClickListener {
		/**
		 * The position passed is the rating row's layout position. Both name and photo taps arrive
		 * through onItemClick.
		 */
		void onReplyClick(View view, int position);

		void onItemClick(View view, int position);
	}

	/**
	 * Holder for the placeholder row that a null list entry produces. It shows an indeterminate
	 * spinner and is never bound.
	 */
	private static class ProgressViewHolder extends RecyclerView.ViewHolder {

		ProgressBar progressBar;

		ProgressViewHolder(final View v) {
			super(v);
			progressBar = v.findViewById(R.id.progressBar1);
			progressBar.setIndeterminate(true);
		}
	}

	/**
	 * Main view holder class.
	 */
	public class RatingViewHolder extends RecyclerView.ViewHolder {

		// layout components
		AppCompatImageView userImage;
		AppCompatTextView raterName, date, titleDesc, reply;
		AppCompatRatingBar ratingBar;
		LinearLayoutCompat repliesContainer;

		/**
		 * Instantiates a new holder.
		 *
		 * @param itemView the item view
		 */
		RatingViewHolder(final View itemView) {
			super(itemView);
			raterName = itemView.findViewById(R.id.tvRaterName);
			date = itemView.findViewById(R.id.ratingtvdate);
			ratingBar = itemView.findViewById(R.id.rbRatingBar);
			titleDesc = itemView.findViewById(R.id.tvTitleDesc);
			reply = itemView.findViewById(R.id.tvReply);
			userImage = itemView.findViewById(R.id.ratingUserImageAll);
			repliesContainer = itemView.findViewById(R.id.llContainer);
		}

		/**
		 * Fills a top-level rating row, including its nested replies, its click handlers and, for
		 * the current user, the reply button.
		 */
		private void bindRating(BookDetail.Ratings ratingObj) {
			raterName.setText(ratingObj.getUserName());

			if (ratingObj.getUser_is_verified() == 1) {
				badgeHelper.addVerifiedBadge(raterName);
			}

			// Title and description are joined as "title : description", each in its own colour.
			// Title "Great" with description "Loved it" gives "Great : Loved it"; if either is
			// blank the separator is left out.
			if (Utils.isFilled(ratingObj.getTitle()) || Utils.isFilled(ratingObj.getDescription())) {
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

				if (Utils.isFilled(ratingObj.getTitle())) {
					String _title = ratingObj.getTitle();

					SpannableString styledTitle = new SpannableString(_title);
					styledTitle.setSpan(new ForegroundColorSpan(titleColor), 0, _title.length(), 0);
					spanBuilder.append(styledTitle);
				}

				if (Utils.isFilled(ratingObj.getTitle()) && Utils.isFilled(ratingObj.getDescription())) {
					SpannableString spaceText = new SpannableString(" : ");
					spanBuilder.append(spaceText);
				}

				if (Utils.isFilled(ratingObj.getDescription())) {
					// Newlines become <br/> so Html.fromHtml keeps the line breaks. toString drops
					// the HTML styling, keeping plain text before the colour span is applied.
					String description = Html.fromHtml(ratingObj.getDescription().replaceAll("\n", "<br/>"))
							.toString();

					SpannableString styledDescription = new SpannableString(description);
					styledDescription.setSpan(new ForegroundColorSpan(descColor), 0, description.length(), 0);
					spanBuilder.append(styledDescription);
				}
				titleDesc.setText(spanBuilder, TextView.BufferType.SPANNABLE);

				titleDesc.setVisibility(View.VISIBLE);
			} else {
				titleDesc.setVisibility(View.GONE);
			}
			// Converts from "yyyy-MM-dd HH:mm:ss" to "dd MMM, yyyy". A blank date leaves the
			// view's current text unchanged.
			if (Utils.isFilled(ratingObj.getDate())) {
				String formattedDate = DateFormatUtils
						.convertDate(ratingObj.getDate(), "yyyy-MM-dd HH:mm:ss",
								"dd MMM, yyyy");
				date.setText(formattedDate);
			}

			if (Utils.isFilled(ratingObj.getUser_photo())) {
				Glide.with(userImage.getContext()).applyDefaultRequestOptions(ImageOptions.userPhoto)
						.load(ratingObj.getUser_photo()).into(userImage);
			} else {
				Glide.with(userImage.getContext()).applyDefaultRequestOptions(ImageOptions.avatarPlaceholder)
						.load(R.drawable.ic_placeholder_user_round).into(userImage);
			}


			// Rows are recycled, so old reply views are cleared first; otherwise replies from
			// earlier bindings would pile up.
			repliesContainer.removeAllViews();
			// A null reply list hides the container. An empty list keeps it visible but with no
			// children.
			if (ratingObj.getRatingReplies() != null) {
				repliesContainer.setVisibility(View.VISIBLE);
				for (int i = 0; i < ratingObj.getRatingReplies().size(); i++) {
					repliesContainer.addView(createReplyView(ratingObj.getRatingReplies().get(i)));
				}
			} else {
				repliesContainer.setVisibility(View.GONE);
			}
			userImage.setOnClickListener(view -> onImageClick(view));
			raterName.setOnClickListener(view -> onNameClick(view));

			// Ratings of zero or below hide the bar instead of showing empty stars.
			if (ratingObj.getRating() > 0.0f) {
				ratingBar.setRating(ratingObj.getRating());
				ratingBar.setVisibility(View.VISIBLE);
			} else {
				ratingBar.setVisibility(View.GONE);
			}

			// isCurrentUser is set once for the whole adapter, so either every row shows the reply
			// button or none does.
			if (isCurrentUser) {
				reply.setVisibility(View.VISIBLE);
				reply.setOnClickListener(view -> onReplyClick(view));
			} else {
				reply.setVisibility(View.GONE);
			}
		}

		/**
		 * Fills a nested reply view. It hides the rating bar and reply button and sets no click
		 * handlers, so reply rows are display-only.
		 */
		private void bindReply(BookDetail.RatingReply replyObj) {
			ratingBar.setVisibility(View.GONE);
			reply.setVisibility(View.GONE);

			raterName.setText(replyObj.getUser_name());

			if (replyObj.getUser_is_verified() == 1) {
				badgeHelper.addVerifiedBadge(raterName);
			}
			if (Utils.isFilled(replyObj.getReply_desc())) {
				titleDesc.setText(Html.fromHtml(replyObj.getReply_desc().replaceAll("\n", "<br/>")));
				titleDesc.setVisibility(View.VISIBLE);
			} else {
				titleDesc.setVisibility(View.GONE);
			}
			if (Utils.isFilled(replyObj.getReply_updated_at())) {
				String formattedDate = DateFormatUtils
						.convertDate(replyObj.getReply_updated_at(), "yyyy-MM-dd HH:mm:ss",
								"dd MMM, yyyy");
				date.setText(formattedDate);
			}

			if (Utils.isFilled(replyObj.getUser_photo())) {
				Glide.with(userImage.getContext()).applyDefaultRequestOptions(ImageOptions.userPhoto)
						.load(replyObj.getUser_photo()).into(userImage);
			} else {
				Glide.with(userImage.getContext()).applyDefaultRequestOptions(ImageOptions.avatarPlaceholder)
						.load(R.drawable.ic_placeholder_user_round).into(userImage);
			}
			// Posted so the resize runs after the view is attached and its layout params are in
			// place. This makes the reply avatar a square of imageSize pixels.
			userImage.post(() -> {
				resizeImage();
			});

		}

		private View createReplyView(BookDetail.RatingReply reply) {
			// Each reply gets a fresh view and holder. The holder is used only for binding, and
			// only the view is kept in the container.
			final View view = LayoutInflater.from(repliesContainer.getContext()).inflate(R.layout.item_book_rating_layout, repliesContainer, false);
			RatingViewHolder holder = new RatingViewHolder(view);
			holder.bindReply(reply);
			return view;
		}

		/**
		 * Needs network. Without it a toast is shown and the listener is not called.
		 */
		private void onReplyClick(View v) {
			if (Utils.isNetworkAvailable(v.getContext())) {
				if (itemClickListener != null) {
					itemClickListener.onReplyClick(v, getLayoutPosition());
				}
			} else {
				ToastUtils.showToast(v.getContext(), R.string.msg_no_internet);
			}
		}

		private void onNameClick(View v) {
			if (Utils.isNetworkAvailable(v.getContext())) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, getLayoutPosition());
				}
			} else {
				ToastUtils.showToast(v.getContext(), R.string.msg_no_internet);
			}
		}

		private void onImageClick(View v) {
			if (Utils.isNetworkAvailable(v.getContext())) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, getLayoutPosition());
				}
			} else {
				ToastUtils.showToast(v.getContext(), R.string.msg_no_internet);
			}
		}

		/**
		 * Overwrites both dimensions with the same pixel size, then requests a new layout pass so
		 * the change appears.
		 */
		private void resizeImage() {
			userImage.getLayoutParams().width = imageSize;
			userImage.getLayoutParams().height = imageSize;
			userImage.requestLayout();
		}
	}

	/**
	 * Colours are resolved once in the constructor and reused for every span.
	 */
	private final int titleColor;

	private final int descColor;
	private List<BookDetail.Ratings> ratings;
	private int imageSize;

	private boolean isCurrentUser;

	private RatingClickListener itemClickListener;

	/**
	 * Updated by the scroll listener from the layout manager on each scroll event.
	 */
	private int lastVisiblePosition;

	private LoadMoreListener loadMoreListener;

	private int itemCount;

	/**
	 * True from the moment a load-more request is triggered until resetLoading is called.
	 */
	private boolean loading;

	private final MessageHelper badgeHelper;

	public RatingAdapter(Context context, final RecyclerView recyclerView, List<BookDetail.Ratings> ratings,
	                     long from_user_id) {
		this.ratings = ratings;
		// The reply button is enabled when the rating list belongs to the signed-in user.
		isCurrentUser = from_user_id == new UserPrefs(context).getUserId();
		// 36dp converted to pixels for the current screen density, used to size reply avatars.
		imageSize = Utils.dpToPixels(context, 36);
		badgeHelper = new MessageHelper(context);
		titleColor = ContextCompat.getColor(context, R.color.textColor_black_3);
		descColor = ContextCompat.getColor(context, R.color.textColor_black_5);

		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

		// Paging only works with a LinearLayoutManager. Any other layout manager gets no scroll
		// listener and never triggers onLoadMore.
		if (layoutManager instanceof LinearLayoutManager) {

			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					itemCount = linearLayoutManager.getItemCount();
					lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

					// Triggers when the last visible item is within five of the end. With 20
					// items, a last visible position of 15 gives 20 <= 20 and triggers, while 14
					// gives 20 <= 19 and does not.
					if (!loading && itemCount <= (lastVisiblePosition + 5)) {
						// The flag is set even when no listener is registered, so no request fires
						// after that until resetLoading.
						loading = true;
						if (loadMoreListener != null) {
							loadMoreListener.onLoadMore();
						}
					}
				}
			});
		}
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public int getItemCount() {
		return ratings.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries become type 0 (progress row) and real ratings become type 1.
		return ratings.get(position) != null ? 1 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Progress rows need no binding, so only rating holders are filled.
		if (holder instanceof RatingViewHolder) {
			((RatingViewHolder) holder).bindRating(ratings.get(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_horizontal, parent,
					false);
			viewHolder = new ProgressViewHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_rating_list, parent, false);
			viewHolder = new RatingViewHolder(view);
		}
		return viewHolder;
	}

	public void setItemClickListener(RatingClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Must be called after each page finishes loading; otherwise the scroll listener never
	 * triggers another load.
	 */
	public void resetLoading() {
		loading = false;
	}
}
