/*
 * Binds a list of eBook objects to rows inflated from item_book_all_books, filling the title,
 * author, cover, price, view count, rating and badge views of each BookViewHolder. The inner
 * holder shares the adapter's list and Context and reads them when a row is tapped. A listener set
 * through setBookClickListener is copied into each holder at bind time. When no listener is set,
 * tapping a row opens BookDetailActivity directly. Every bind sets each optional view to VISIBLE
 * or GONE explicitly, because a recycled holder keeps whatever the previous book showed.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.widget.CustomImageView;

import java.util.ArrayList;
import java.util.List;

public class
BookListAdapter
		extends RecyclerView.Adapter<BookListAdapter.BookViewHolder>
{
	
	
	/**
	 * Optional. While it is null, row taps open BookDetailActivity and logo taps do nothing.
	 */
	private OnBookClickListener listener;
	/**
	 * The constructor replaces this with the caller's list, so the adapter indexes into that same
	 * list. It must not be null, because getItemCount calls size on it.
	 */
	private List<eBook> books = new ArrayList<>();
	/**
	 * Used for Glide requests, resource strings and the shine animation, and by the holder to
	 * start BookDetailActivity.
	 */
	private
	Context context;
	
	public
	BookListAdapter(Context context, List<eBook> books)
	{
		this.context = context;
		this.books = books;
	}


	
	@Override
	public
	int getItemCount()
	{
		return this.books.size();
	}
	
	@Override
	public
	void onBindViewHolder(
			BookViewHolder holder,
			int position
	)
	{
		// The book is stored on the holder so that the listener path reports the object bound to
		// this row.
		eBook book =
				this.books.get(position);
		holder.book =
				book;
		holder.titleView.setText(
				book.getTitle());
		holder.authorView.setText(
				book.getAuthor());
		
		// Copied on every bind, so a listener set after rows were bound reaches only rows bound
		// afterwards.
		holder.clickListener = listener;

		// A cover URL that Utils.isFilled accepts is loaded with the cover options. Otherwise the
		// bundled placeholder is loaded, so a recycled row does not keep the previous book's
		// cover. Both requests fall back to the same placeholder on error.
		if (Utils.isFilled(this.books.get(position).getCoverImage()))
		{
			Glide.with(this.context
			).applyDefaultRequestOptions(
					ImageOptions.BOOK_COVER_OPTIONS).load(
					this.books.get(position).getCoverImage()
			).error(R.drawable.ic_placeholder_book).into(
					holder.coverView
			);
		}
		else
		{
			Glide.with(this.context)
					.applyDefaultRequestOptions(ImageOptions.BOOK_PLACEHOLDER_OPTIONS).load(R.drawable.ic_placeholder_book)
					.error(R.drawable.ic_placeholder_book).into(holder.coverView);
		}

		if (book.isVishesh())
		{
			holder.visheshLogo.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.visheshLogo.setVisibility(View.GONE);
		}

		// A book for sale shows its discounted price and the coins string joined by a space,
		// passed through Html.fromHtml, with a wallet icon at the start. Other books hide the
		// price view.
		if (book.ebook_for_sale)
		{
			holder.priceView.setVisibility(View.VISIBLE);
			holder.priceView.setText(Html.fromHtml(
					Utils.formatDecimal(
							this.books.get(position).price.price_discounted) + " " + this.context.getResources().getString(R.string.coins)
			));
			
			holder.priceView.setCompoundDrawablesWithIntrinsicBounds(
					ContextCompat.getDrawable(this.context, R.drawable.ic_wallet_very_small), null, null, null);
		}
		else
		{
			holder.priceView.setVisibility(View.GONE);
		}
		
		// getTotal_view must hold a decimal integer string, because parseInt throws
		// NumberFormatException on empty or non-numeric text. A count of 0 hides both the icon and
		// the count text.
		if (
				Integer.parseInt(book.getTotal_view()) > 0
		)
		{
			holder.viewIcon.setVisibility(
					View.VISIBLE);
			holder.viewsView.setVisibility(
					View.VISIBLE);
			holder.viewsView.setText(
					book.getTotal_view());
		}
		else
		{
			holder.viewIcon.setVisibility(
					View.GONE);
			holder.viewsView.setVisibility(
					View.GONE);
		}
		
		// A positive total rating switches the row to the rated look: the count in parentheses
		// (for example "12" is shown as "(12)") and the rating bar. getTotal_rating must parse as
		// a float.
		if (
				Float.parseFloat(
						book.getTotal_rating()) > 0.0F
		)
		{
			holder.newLabel.setVisibility(
					View.GONE);
			holder.shineView.setVisibility(
					View.GONE);
			holder.downloadsView.setVisibility(
					View.VISIBLE);
			holder.ratingBar.setVisibility(
					View.VISIBLE);
			
			holder.downloadsView.setText(
					String.format(
							"(%s)",
							book.getTotal_rating()));
			
			
			// When the average is empty, the bar is left untouched and keeps the rating it held
			// from an earlier bind.
			if (
					Utils.isFilled(
							book.getAverage_rating()))
			{
				holder.ratingBar.setRating(
						Float.parseFloat(
								book.getAverage_rating()));
			}
		}
		else
		{
			// An unrated book shows the new label, and its shine animation is loaded and restarted
			// on every bind of the row.
			holder.newLabel.setVisibility(
					View.VISIBLE);
			holder.shineView.setVisibility(
					View.VISIBLE);
			
			Animation shineAnim = AnimationUtils.loadAnimation(this.context, R.anim.shine_anim);
			holder.shineView.startAnimation(shineAnim);
			holder.downloadsView.setVisibility(
					View.GONE);
			holder.ratingBar.setVisibility(
					View.GONE);
		}
		
		if (
				book.isIs_audio()
		)
		{
			holder.audioLogo.setVisibility(
					View.VISIBLE);
		}
		else
		{
			holder.audioLogo.setVisibility(
					View.GONE);
		}
	}
	
	/**
	 * attachToRoot is false because RecyclerView attaches the row itself.
	 */
	@Override
	public
	BookViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType
	)
	{
		View v =
				LayoutInflater.from(parent.getContext())
						.inflate(
								R.layout.item_book_all_books,
								parent,
								false);
		return new BookViewHolder(
				v);
	}
	
	/**
	 * Takes effect only for holders bound after this call. Passing null restores the default
	 * behaviour of opening the details screen.
	 */
	public
	void setBookClickListener(OnBookClickListener onBookClickListener)
	{
		this.listener =
				onBookClickListener;
	}
	
	public
	interface OnBookClickListener
	{
		void onBookClick(
				eBook book,
				int position
		);

		void onLogoClick(
				View v,
				int position
		);

	}
	
	/**
	 * Non-static so the tap handler can read the adapter's context and books.
	 */
	final class BookViewHolder
			extends
			RecyclerView.ViewHolder
	{
		private AppCompatTextView titleView;
		private AppCompatTextView authorView;
		private CustomImageView coverView;
		private AppCompatImageView viewIcon;
		private AppCompatRatingBar ratingBar;
		private AppCompatTextView newLabel;
		private AppCompatTextView downloadsView;
		private AppCompatTextView viewsView;
		/**
		 * Set in onBindViewHolder; it is null until the first bind.
		 */
		eBook book;
		private AppCompatTextView priceView;
		OnBookClickListener clickListener;
		private AppCompatImageView visheshLogo;
		private AppCompatImageView audioLogo;
		private AppCompatImageView shineView;
		
		
		BookViewHolder(View v)
		{
			super(v);
			titleView =
					(AppCompatTextView) v.findViewById(
							R.id.bookTitle);
			authorView =
					(AppCompatTextView) v.findViewById(
							R.id.bookAuthor);
			coverView =
					(CustomImageView) v
							.findViewById(R.id.bookCover);
			viewIcon =
					(AppCompatImageView) v
							.findViewById(R.id.ic_view_book_list);
			ratingBar =
					(AppCompatRatingBar) v
							.findViewById(R.id.rating_book_list);
			newLabel =
					(AppCompatTextView) v
							.findViewById(R.id.tv_new_lbl);
			downloadsView =
					(AppCompatTextView) v
							.findViewById(R.id.tv_total_download_book_list);
			viewsView =
					(AppCompatTextView) v
							.findViewById(R.id.tv_total_view_book_list);
			priceView =
					(AppCompatTextView) v
							.findViewById(R.id.bookPrice);

			visheshLogo =
					(AppCompatImageView) v
							.findViewById(R.id.img_vishesh_logo);

			audioLogo =
					(AppCompatImageView) v
							.findViewById(R.id.img_audio_logo);

			shineView =
					(AppCompatImageView) v.findViewById(R.id.shine);
			
			// With a listener, the bound book and the current layout position are reported.
			// Without one, BookDetailActivity starts with the id of the book at the current layout
			// position, read from the adapter's list at tap time, and sort_by set to 0.
			v.setOnClickListener(
					view ->
					{
						if (
								clickListener != null
						)
						{
							clickListener.onBookClick(book, this.getLayoutPosition());
						}
						else
						{
							Intent intent = new Intent(context, BookDetailActivity.class);
							intent.putExtra("ebook_id", books.get(getLayoutPosition()).getId());
							intent.putExtra("sort_by", 0);
							context.startActivity(intent);
						}
					});

			// Logo taps are forwarded only when a listener was bound.
			visheshLogo.setOnClickListener(
					view -> onVisheshLogoClick(view)
			);

		}

		/**
		 * Reports getAdapterPosition, while the row tap uses getLayoutPosition. The two can differ
		 * while adapter changes are waiting for the next layout.
		 */
		private void onVisheshLogoClick(View view)
		{
			if (clickListener != null)
			{
				clickListener.onLogoClick(view, getAdapterPosition());
			}
		}
	}
	
}
