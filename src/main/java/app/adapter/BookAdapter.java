/*
 * Shows a list of eBook objects as cover tiles in a RecyclerView, hiding the title, author, rating
 * and count views so each tile shows only the cover, an optional price in coins and an optional
 * vishesh logo. Holders are inflated from one layout and bound by position from the shared books
 * list. Each bind copies the adapter's current click listener into the holder, so a listener set
 * after binding reaches a row only once that row is bound again. Row taps pass the book, the whole
 * list and the index to the listener; logo taps pass the view and the position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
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
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.widget.CustomImageView;

import java.util.ArrayList;

public class BookAdapter extends RecyclerView.Adapter {


	/**
	 * Held by reference rather than copied, so getItemCount and binding read the caller's list
	 * directly, and row clicks hand this same list to the listener.
	 */
	private ArrayList<eBook> books;
	private OnBookClickListener listener;
	private final Context context;
	private LayoutInflater inflater;

	/**
	 * The inflater is built once from the given context and reused for every holder in
	 * onCreateViewHolder.
	 */
	public BookAdapter(final Context context, ArrayList<eBook> books) {
		this.context = context;
		this.books = books;
		this.inflater = LayoutInflater.from(context);
	}


	@Override
	public int getItemCount() {
		return books.size();
	}

	public void setOnBookClickListener(OnBookClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		BookViewHolder bookViewHolder = (BookViewHolder) holder;
		eBook e = books.get(position);
		bookViewHolder.titleView.setText(e.getTitle());
		bookViewHolder.authorView.setText(e.getAuthor());
		// The holder keeps its own listener reference, refreshed here on every bind; its click
		// handlers read that copy, not the adapter field.
		bookViewHolder.listener = listener;
		// A cover that Utils.isFilled accepts is loaded with the cover options; otherwise the
		// bundled placeholder is loaded through Glide as well, so a recycled view is overwritten
		// rather than keeping the previous book's cover.
		if (Utils.isFilled(e.getCoverImage())) {
			Glide.with(bookViewHolder.coverImage.getContext())
					.applyDefaultRequestOptions(ImageOptions.coverOptions)
					.load(e.getCoverImage())
					.into(bookViewHolder.coverImage);
		} else {
			Glide.with(bookViewHolder.coverImage.getContext())
					.applyDefaultRequestOptions(ImageOptions.placeholderOptions)
					.load(R.drawable.ic_placeholder_book)
					.into(bookViewHolder.coverImage);
		}

		// A price shows only for books on sale: the discounted price formatted by
		// Utils.formatDecimal, a space and the coins string, parsed as HTML, with a wallet icon on
		// the left. Both branches set visibility because recycled holders keep their old state.
		if (e.ebook_for_sale) {
			bookViewHolder.priceView.setVisibility(View.VISIBLE);
			bookViewHolder.priceView.setText(Html.fromHtml(
					Utils.formatDecimal(e.price.price_discounted) + " " + context.getResources().getString(R.string.coins)));

			bookViewHolder.priceView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable
					(R.drawable.ic_wallet_very_small), null, null, null);
		} else {
			bookViewHolder.priceView.setVisibility(View.GONE);
		}
		if (e.isVishesh()){
			bookViewHolder.visheshLogo.setVisibility(View.VISIBLE);
		} else {
			bookViewHolder.visheshLogo.setVisibility(View.GONE);
		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		return new BookViewHolder(inflater.inflate(R.layout.item_book_all_books, parent, false));
	}

	private class BookViewHolder extends RecyclerView.ViewHolder {

		private TextView titleView;
		private TextView authorView;
		private TextView priceView;
		private CustomImageView coverImage;
		private OnBookClickListener listener;
		RatingBar ratingBar;
		ImageView visheshLogo,viewIcon;
		TextView viewCountView, downloadCountView;

		BookViewHolder(View itemView) {
			super(itemView);

			titleView = itemView.findViewById(R.id.bookTitle);
			authorView = itemView.findViewById(R.id.bookAuthor);
			coverImage = itemView.findViewById(R.id.bookCover);
			ratingBar = itemView.findViewById(R.id.rating_book_list);
			viewIcon = itemView.findViewById(R.id.ic_view_book_list);
			downloadCountView = itemView.findViewById(R.id.tv_total_download_book_list);
			viewCountView = itemView.findViewById(R.id.tv_total_view_book_list);
			visheshLogo = itemView.findViewById(R.id.img_vishesh_logo);
			priceView = itemView.findViewById(R.id.bookPrice);
			// Title, author, counts and rating exist in the layout but are hidden for every row,
			// and the item padding is cleared.
			titleView.setVisibility(View.GONE);
			authorView.setVisibility(View.GONE);
			viewCountView.setVisibility(View.GONE);
			viewIcon.setVisibility(View.GONE);
			downloadCountView.setVisibility(View.GONE);
			ratingBar.setVisibility(View.GONE);
			itemView.setPadding(0,0,0,0);
			// The position is read at click time, not captured at bind, and the click is dropped
			// while no listener is bound or the holder has no adapter position.
			itemView.setOnClickListener(v -> {
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION)
					listener.onBookClick(books.get(position), books, position);
			});
			visheshLogo.setOnClickListener(this::onVisheshClick);
		}
		/**
		 * Forwards the logo view and the holder's current position to onItemClick, only when a
		 * listener is bound.
		 */
		private void onVisheshClick(View view) {
			if (listener != null)
				listener.onItemClick(view, getAdapterPosition());
		}
	}

	/**
	 * onBookClick receives the tapped book with the full list and its index; onItemClick is the
	 * callback used for the vishesh logo.
	 */
	public interface OnBookClickListener {
		void onBookClick(eBook book, ArrayList<eBook> books, int position);
		void onItemClick(View view, int position);
	}
}
