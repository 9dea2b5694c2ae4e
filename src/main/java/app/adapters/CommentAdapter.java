/*
 * Binds a list of chat-style comments to a RecyclerView. Null entries become progress rows, and
 * every other entry becomes a message row drawn on the author side when the sender matches the
 * stored user id, or on the reader side otherwise, with an optional image and a day header. A
 * scroll listener on the RecyclerView's LinearLayoutManager asks an OnLoadMoreListener for more
 * items and then stays quiet until resetLoadingMore is called. Selection lives both in each
 * Comment's selected flag and in selectedPositions, which toggleSelection and clearSelection keep
 * in step. Taps and long presses go to a CommentClickListener.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.FullImagePreviewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.objects.Comment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.request.RequestOptions;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder and
 * picks its branch with instanceof checks.
 */
public class CommentAdapter extends RecyclerView.Adapter {
	private List<Comment> comments;
	private RecyclerView recyclerView;
	private CommentClickListener callback;

		
	/**
	 * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
	 * code would build a header row.
	 */
	private static int	viewTypeComment		= 1;
	private static int	viewTypeProgress	= 2;
	/**
	 * Set when a load-more request fires and cleared only by resetLoadingMore, so the listener is
	 * not called again until the owner resets it.
	 */
	private boolean loadingMore;
	/**
	 * itemCount and lastVisiblePosition are refreshed on each scroll event; loadMoreThreshold sets
	 * how close to the end the last visible row must be.
	 */
	private int itemCount, lastVisiblePosition, loadMoreThreshold = 2;
	private LinearLayoutManager layoutManager;
	/**
	 * Adapter positions of selected rows, kept alongside each Comment's own selected flag.
	 */
	private ArrayList<Integer>	selectedPositions;
	private UserPrefs 	userSession;
	private RequestOptions 		imageOptions;
	private Context			context;
	/**
	 * fullDateFormat parses the stored comment timestamps, dateHeaderFormat builds the day header
	 * text, dateFormat gives the day key used to compare neighbouring comments, and timeFormat
	 * builds the per-message time.
	 */
	private  SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
			dateHeaderFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()),
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
			timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
	private OnLoadMoreListener		loadMoreListener;

	public CommentAdapter(List<Comment> comments, Context
			context, long
								  inboxId, RecyclerView recyclerView,
						  CommentClickListener
							callback) {
		this.comments = new ArrayList<Comment>();
		// Keeps the caller's list itself rather than a copy, so comments added through addComment
		// also appear in it.
		this.comments = comments;
		this.context = context;
		this.recyclerView = recyclerView;
		userSession = new UserPrefs(context);
		selectedPositions = new ArrayList<Integer>();
		this.callback = callback;
		// Image rows are center-cropped with rounded corners of radius 10, and they show the
		// placeholder while loading and on error.
		imageOptions = new RequestOptions()
				.transform( new CenterCrop(),  new RoundedCorners(10))
				.placeholder(R.drawable.ic_placeholder_book)
				.error(R.drawable.ic_placeholder_book);

		// The load-more listener is attached only if the RecyclerView already has a
		// LinearLayoutManager when the adapter is built.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					// Example with the threshold of 2: 20 items with last visible position 19
					// gives 20 < 21, so loading starts; at position 18 it gives 20 < 20 and
					// nothing happens.
					itemCount = layoutManager.getItemCount();
					lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

					// It is not loading more, item count lower than of expected then start loading more

					if (!loadingMore && itemCount < (lastVisiblePosition + loadMoreThreshold)) {
						// The flag is set before the listener is called, even when no listener is
						// set, so later scrolls do nothing until resetLoadingMore.
						loadingMore = true;
						if (loadMoreListener != null) {
							loadMoreListener.onLoadMore();
						}
					}
				}
			});
		}
	}
	/**
	 * Returns the internal list itself, so it changes as selections change.
	 */
	public List<Integer> getSelectedPositions(){
		return selectedPositions;
	}
	/**
	 * Stops at the first non-null comment that is selected and whose text is not blank after
	 * trimming; null rows are skipped, and an empty list gives false.
	 */
	public boolean hasSelectedWithText(){
		boolean selectedcomment = false;
		for (int i = 0; i < comments
				.size(); i++) {
			if (comments
					.get(i)
					!= null) {

				if((comments
						.get(i)
						.isSelected())&&(comments.get(i).getComment().trim().length()>0)){
					selectedcomment = true;
					break;
				}

			}
		}
		return selectedcomment;
	}
	/**
	 * Inserts at position 0 and announces only that insertion, so the RecyclerView animates one
	 * new row at the top.
	 */
	public void addComment(int index, Comment comment){
		this.comments.add(0, comment);
		notifyItemInserted(0);
	}
	/**
	 * Must be called once a load-more request has been handled; until then the scroll listener
	 * sends no further requests.
	 */
	public void resetLoadingMore(){
		loadingMore = false;
	}
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}
	/**
	 * Flips the comment's flag and adds or removes the position so both stay in step, then rebinds
	 * just that row, which refreshes its activated state. Any exception, such as an out-of-range
	 * position, is caught and printed.
	 */
	public void toggleSelection(int position){
		try {
			Comment comment = comments
					.get(position);
			if(comment
					.isSelected())
				comment
						.setSelected(false);
			else
				comment
						.setSelected(true);
			// indexOf turns the position value into its index in the list, because remove(int)
			// removes by index, not by value.
			if(selectedPositions.contains(position))
				selectedPositions
						.remove(selectedPositions
								.indexOf(position));
			else{
				selectedPositions.add(position);
			}
			notifyItemChanged(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}
	/**
	 * Defers to the base class, which returns RecyclerView.NO_ID.
	 */
	@Override
	public long getItemId(int position) {

		return super.getItemId(position);
	}

	/**
	 * A null entry marks a progress row; every non-null comment maps to viewTypeComment, whichever
	 * way isStickey is set.
	 */
	@Override
	public int getItemViewType(int position) {

		return comments.get(position) == null ? viewTypeProgress : comments.get(position)
				.isStickey ? viewTypeComment : !comments.get(position).isStickey ? viewTypeComment : viewTypeProgress;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof MessageViewHolder) {

			final MessageViewHolder mHolder = (MessageViewHolder) holder;
			if(comments.size()>0){
				mHolder.comment = comments.get(position);

				try {
					// The row's activated state mirrors the selected flag, so selection shows on
					// the view itself.
					mHolder.
							itemView.
							setActivated(mHolder.comment.isSelected());
					// Sending comments show the label in blue and others hide it; both cases are
					// set because recycled views keep the previous row's visibility.
					if(mHolder.comment.isSending){
						mHolder.sendingLabel.setTextColor(context.getResources().getColor(R.color.blue));
						mHolder.sendingLabel.setVisibility(View.VISIBLE);
					}
					else {
						mHolder.sendingLabel.setVisibility(View.GONE);
					}
					// The sender id is compared with the stored user id as text, ignoring case; a
					// match draws the author side and anything else draws the reader side.
					if (this.comments
							.get(position)
							.getSender_id()
							.equalsIgnoreCase(String.valueOf(userSession.getUserId()))) {
						mHolder.readerLayout.setVisibility(View.GONE);
						mHolder.readerTime.setVisibility(View.GONE);
						mHolder.authorLayout.setVisibility(View.VISIBLE);
						mHolder.authorMessage.setVisibility(View.VISIBLE);



						// Raw newlines become <br/> because Html.fromHtml treats them as plain
						// whitespace.
						mHolder.
								authorMessage
								.setText(Html.fromHtml(this
										.comments.get(position)
										.getComment()
										.replaceAll("\n","<br/>")));

						// The date header is shown only when the next comment falls on another day
						try {
							Date date = fullDateFormat
									.parse(this
											.comments
											.get(position).getDateTime());
							String dateString = dateHeaderFormat
									.format(date);
							// The day key is the yyyy-MM-dd text with its dashes removed, eight
							// digits long, so two comments on the same calendar day give equal
							// keys whatever their time.
							String checkDate = dateFormat
									.format(date).substring(0, 10)
									.replaceAll("-", "");

							// If the next item has the same day key, the header is hidden; if it
							// falls on another day, if there is no next item, or if the next item
							// is a null progress row, the header shows this comment's day.
							if (this.comments
									.size() > position + 1) {
								if(this.comments.
										get(position + 1)
										!=null) {
									Date date1 = fullDateFormat
											.parse(this
													.comments
													.get(position + 1).getDateTime());

									if (dateFormat
											.format(date1).substring(0, 10)
											.replaceAll("-", "").equals(checkDate)) {
										mHolder.authorTime.
												setVisibility(View.GONE);
									}
									else
									{
										if (this.comments
												.size() > position + 1) {
											date1 = fullDateFormat
													.parse(this
															.comments
															.get(position + 1).getDateTime());

											if(checkDate.equalsIgnoreCase(dateFormat.format(date1).substring(0,10).replaceAll("-","")))
												mHolder.authorTime.setVisibility(View.GONE);
											else
											{
												mHolder.authorTime.setVisibility(View.VISIBLE);
												mHolder.authorTime.setText(dateString);
											}
										}
										else  {
											mHolder.authorTime.setVisibility(View.VISIBLE);
											mHolder.authorTime.setText(dateString);
										}

									}
								}
								else{

									mHolder.authorTime.setVisibility(View.VISIBLE);
									mHolder.authorTime.setText(dateString);
								}
							}
							else {
								mHolder.authorTime.
										setVisibility(View.VISIBLE);
								mHolder.authorTime
										.setText(dateString);

							}

						} catch (Exception e) {

							// A parse failure, or any other exception in this block, hides the
							// date header for this row.
							e.printStackTrace();
							mHolder.authorTime.
									setVisibility(View.GONE);
						}

						// The time shows as hours and minutes in 12-hour form with AM/PM; a parse
						// failure leaves the label with its earlier text.
						try {
							Date date = fullDateFormat
									.parse(this
											.comments
											.get(position).getDateTime());
							String	timestamp = timeFormat.format(date);

							mHolder.readerTimeLabel.setText(timestamp);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The reader image is hidden first because the holder may have been reused
						// from a reader row.
						mHolder.readerImage.setVisibility(View.GONE);
						// A null or empty file name means no attachment; otherwise Glide loads the
						// file name string with the shared rounded options.
						if ((comments.get(position).getMsg_file_name() != null)
								&&!(this.comments.get(position)
										.getMsg_file_name().equals(""))) {




							mHolder.authorImage.setVisibility(View.VISIBLE);

							Glide
									.with(mHolder.authorImage
											.getContext()).setDefaultRequestOptions(imageOptions)
									.load(this.comments.get(position)
											.getMsg_file_name())
									.into(mHolder.authorImage);

						}
						else{
							mHolder.
									authorImage
									.setVisibility(View.GONE);
						}
						// Listeners are set on every bind, whether or not the image is shown, and
						// replace those from any earlier bind.
						mHolder.authorImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The position is read at tap time because the bound position
								// shifts after inserts; NO_POSITION means the row has left the
								// adapter, so the tap is ignored.
								final int current = mHolder.getAdapterPosition();
								if (current == RecyclerView.NO_POSITION) return;
								// With nothing selected, a tap opens the full-size preview; while
								// rows are selected, it acts like a row tap, so the owner can
								// toggle the item.
								if (getSelectedCount() == 0) {
									Intent intent = new Intent(context, FullImagePreviewActivity.class);
									intent.putExtra("extraImageTitle", context.getString(R.string.title_inbox));
									intent.putExtra("extraImageLink",comments.get(current).getMsg_file_name() );
									// NEW_TASK lets the context start the activity even when it is
									// not an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else {
									callback.onItemClick(current);
								}
							}
						});

						// Returning true consumes the long press, so the ordinary click does not
						// also fire.
						mHolder.authorImage.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								callback.onItemLongClick(mHolder.getAdapterPosition());
								view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
								return true;
							}
						});

					}
					else {

						// The author-side views are hidden so that a recycled author row does not
						// show through in a reader row.
						mHolder.authorTime.
								setVisibility(View.GONE);
						mHolder.readerLayout
								.setVisibility(View.VISIBLE);
						mHolder.
								authorLayout
								.setVisibility(View.GONE);
						mHolder.
								authorMessage
								.setVisibility(View.GONE);



						// If parsing fails, dateStamp stays null and the date header is hidden.
						Date dateStamp = null;

						try {
							dateStamp = fullDateFormat
									.parse(this.comments.get(position)
											.getDateTime());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// With no parsed date, both strings are empty and the header is hidden
						// just below.
						String dateString = dateStamp == null ? "" : dateHeaderFormat
								.format(dateStamp);
						String dateValue = dateStamp == null ? "" : dateFormat
								.format(dateStamp);
						try {
							String checkDate = dateStamp == null ? "" : dateValue
									.substring(0, 10)
									.replaceAll("-", "");

							// The date header is shown only when the next comment falls on another day
							if (dateStamp == null) {
								mHolder.readerTime.setVisibility(View.GONE);
							} else if (this.comments
									.size() > position + 1) {
								if(this.comments.
										get(position + 1)
										!=null) {
									Date date1 = fullDateFormat
											.parse(this
													.comments
													.get(position + 1)
													.getDateTime());

									if (dateFormat
											.format(date1).substring(0, 10)
											.replaceAll("-", "").equals(checkDate)) {
										mHolder.readerTime.
												setVisibility(View.GONE);
									}
									else
									{
										if (this.comments
												.size() > position + 1) {
											date1 = fullDateFormat
													.parse(this
															.comments
															.get(position + 1)
															.getDateTime());

											if(checkDate
													.equalsIgnoreCase(dateFormat
															.format(date1)
															.substring(0,10)
															.replaceAll("-","")))
												mHolder.readerTime.setVisibility(View.GONE);
											else
											{
												mHolder.readerTime.setVisibility(View.VISIBLE);
												mHolder.readerTime.setText(dateString);
											}
										}
										else  {
											mHolder.readerTime.setVisibility(View.VISIBLE);
											mHolder.readerTime.setText(dateString);
										}

									}
								}
								else{

									mHolder.readerTime.setVisibility(View.VISIBLE);
									mHolder.readerTime.setText(dateString);
								}
							} else {
								mHolder.readerTime.setVisibility(View.VISIBLE);
								mHolder.readerTime.setText(dateString);
							}

							mHolder.
									readerMessage
									.setText(Html.fromHtml(comments
											.get(position).getComment()
											.replaceAll("\n", "<br/>")));

							try {
								Date date = fullDateFormat
										.parse(this
												.comments
												.get(position)
												.getDateTime());
								String	timestamp = timeFormat
										.format(date);

								mHolder.authorTimeLabel.
										setText(timestamp);
							} catch (ParseException e) {

								e.printStackTrace();

							}

						} catch (Exception e) {
							// On any other failure here, the reader row and its date header are
							// forced visible with whatever date text was built, which may be
							// empty.
							e.printStackTrace();
							mHolder.readerLayout.setVisibility(View.VISIBLE);
							mHolder.readerTime.setVisibility(View.VISIBLE);
							mHolder.readerTime.setText(dateString);
						}

						mHolder.authorImage.setVisibility(View.GONE);
						if ((comments.get(position).getMsg_file_name() != null)
								&&!(this.comments.get(position)
										.getMsg_file_name().equals(""))) {

							mHolder.readerImage.setVisibility(View.VISIBLE);

							Glide
									.with(mHolder.readerImage
											.getContext()).setDefaultRequestOptions(imageOptions)
									.load(this.comments.get(position)
											.getMsg_file_name())
									.into(mHolder.readerImage);

						}
						else{
							mHolder.readerImage.setVisibility(View.GONE);
						}
						mHolder.readerImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								final int current = mHolder.getAdapterPosition();
								if (current == RecyclerView.NO_POSITION) return;
								if (getSelectedCount() == 0) {
									Intent intent = new Intent(context, FullImagePreviewActivity.class);
									intent.putExtra("extraImageTitle", context.getString(R.string.title_inbox));
									intent.putExtra("extraImageLink", comments.get(current).getMsg_file_name());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else {
									callback.onItemClick(current);
								}
							}
						});

						mHolder.readerImage.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								callback.onItemLongClick(mHolder.getAdapterPosition());
								view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
								return true;
							}
						});

					}
				} catch (IndexOutOfBoundsException ex) {
					// An out-of-range position hides the reader views for this row.
					mHolder.readerLayout.setVisibility(View.GONE);
					mHolder.readerTime.setVisibility(View.GONE);
					ex.printStackTrace();
				}
			}



		}

		else if (holder instanceof HeaderViewHolder) {

			// Header rows use the same next-item day comparison as message rows, but a failure
			// hides the whole header layout.
			HeaderViewHolder cHolder = (HeaderViewHolder) holder;

			try {
				Date date = fullDateFormat
						.parse(this.comments
								.get(position)
								.getDateTime());
				String dateString = dateHeaderFormat
						.format(date);
				String checkDate = dateFormat.
						format(date).substring(0, 10)
						.replaceAll("-", "");

				if (this.comments
						.size() > position + 1) {

					Date date1 = fullDateFormat
							.parse(this
									.comments
									.get(position + 1).getDateTime());

					if (dateFormat
							.format(date1).substring(0, 10)
							.replaceAll("-", "").equals(checkDate)) {
						cHolder.dateText.setVisibility(View.GONE);
					}
					else
					{
						if (this.comments
								.size() > position + 1) {
							date1 = fullDateFormat
									.parse(this
											.comments
											.get(position + 1).getDateTime());

							if(checkDate
									.equalsIgnoreCase(dateFormat
											.format(date1)
											.substring(0,10)
											.replaceAll("-","")))
								cHolder.dateText
										.setVisibility(View.GONE);
							else
							{
								cHolder.dateText
										.setVisibility(View.VISIBLE);
								cHolder.dateText
										.setText(dateString);
							}
						}
						else  {
							cHolder.dateText
									.setVisibility(View.VISIBLE);
							cHolder.dateText
									.setText(dateString);
						}

					}
				} else {
					cHolder.dateText
							.setVisibility(View.VISIBLE);
					cHolder.dateText
							.setText(dateString);
				}

			} catch (Exception e) {
				e.printStackTrace();
				cHolder.headerLayout
						.setVisibility(View.GONE);
			}



		} else {

			// Any other holder is taken to be a progress row, and its bar runs without a set
			// value.
			ProgressViewHolder pHolder = (ProgressViewHolder) holder;
			pHolder.progressBar
					.setIndeterminate(true);
		}
	}

	/**
	 * Codes other than 1 and 2 build a header row from item_inbox_header.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder vh = null;
		if (viewType == viewTypeComment) {

			View v1 = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_inbox_detail, parent, false);

			vh = new MessageViewHolder(v1, callback);

		} else if (viewType == viewTypeProgress) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_progress, parent, false);

			vh = new ProgressViewHolder(v);

		} else {
			View v1 = LayoutInflater.
					from(parent.getContext())
					.inflate(R.layout.item_inbox_header, parent, false);

			vh = new HeaderViewHolder(v1);

		}

		return vh;
	}


	/**
	 * This class is not static, so each instance holds a reference to the adapter.
	 */
	class ProgressViewHolder extends RecyclerView.ViewHolder {

		ProgressBar progressBar;

		ProgressViewHolder(View v) {
			super(v);
			progressBar = v.findViewById(R.id.progressBar1);
			progressBar.setIndeterminate(true);
		}

	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		TextView dateText;
		RelativeLayout headerLayout;

		HeaderViewHolder(View itemView) {
			super(itemView);
			dateText = itemView.findViewById(R.id.tv);

			headerLayout = itemView.findViewById(R.id.rl_header);

		}
	}

	/**
	 * Holds both the author and the reader views of one row; onBindViewHolder shows one side and
	 * hides the other.
	 */
	public static class MessageViewHolder extends RecyclerView.ViewHolder implements
			View.OnLongClickListener, View.OnClickListener {

		TextView 	readerMessage,
					readerTime,
					authorMessage,
					authorTime,
					sendingLabel, authorTimeLabel, readerTimeLabel;

		ImageView 	readerImage;

		ImageView 	authorImage;
		LinearLayout authorLayout,readerLayout;
		Comment			comment;
		CommentClickListener callback;

		MessageViewHolder(View itemView,	CommentClickListener	callback) {
			super(itemView);

			LinearLayoutCompat llContainer = itemView
					.findViewById(R.id.llContainer);

			authorLayout = itemView.findViewById(R.id.lin_author);

			readerLayout = itemView.findViewById(R.id.lin_reader);

			readerImage = itemView.findViewById(R.id.ivReader);

			authorImage = itemView.findViewById(R.id.ivAuthor);

			readerMessage = itemView.findViewById(R.id.txt_msg);

			readerTime = itemView.findViewById(R.id.txt_time);

			authorMessage = itemView.findViewById(R.id.txt_msg1);

			authorTime = itemView.findViewById(R.id.txt_time1);

			sendingLabel = itemView.findViewById(R.id.tvMsgSendind);

			readerTimeLabel = itemView.findViewById(R.id.txt_time_reader_time);

			authorTimeLabel = itemView.findViewById(R.id.txt_time_author_time);
			// The whole row forwards taps and long presses to the shared callback, using the
			// adapter position at the time of the event.
			this.callback = callback;
			itemView.setOnLongClickListener(this);
			itemView.setOnClickListener(this);
		}
		@Override
		public void onClick(View view) {
			callback.onItemClick(getAdapterPosition());
		}

		@Override
		public boolean onLongClick(View view) {
			callback.onItemLongClick(getAdapterPosition());
			view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			return true;
		}
	}



	public interface CommentClickListener {
		void onItemClick(int	position);
		void onItemLongClick(int	position);
	}
	/**
	 * Called from the scroll listener at most once between resetLoadingMore calls.
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
	/**
	 * Clears the flag on every non-null comment and empties selectedPositions, then rebinds
	 * everything because any row may have been selected.
	 */
	public void clearSelection(){
		for (int i = 0; i < comments
				.size(); i++) {

			if (comments
					.get(i)
					!= null) {
				comments
						.get(i)
						.setSelected(false);
			}
		}
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	/**
	 * Counts selectedPositions; the image taps use this count to tell whether a selection is in
	 * progress.
	 */
	public int getSelectedCount() {
		return selectedPositions.size();
	}

	/**
	 * Rebuilds the list from each comment's own flag in ascending order, skipping nulls, so it can
	 * differ from selectedPositions once rows move.
	 */
	public List<Integer> getSelectedIndices() {
		List<Integer> indices = new ArrayList<Integer>();
		for (int i = 0; i < comments.size(); i++) {

			if (comments
					.get(i) != null) {
				if(comments
						.get(i)
						.isSelected())
					indices.add(i);
			}
		}
		return indices;
	}
}
