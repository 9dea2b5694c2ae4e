/*
 * Shows one of three lists, chosen by the integer "page" extra, and hands the user's pick back to
 * the caller as an activity result. With 7 it lists numbered chapter rows and returns the tapped
 * position. With 106 it loads reader bookmarks for the book and user, lets each row be deleted
 * after confirmation, and returns the tapped item as a Parcelable. Any other value lists page
 * bookmarks and returns chapter, page and book id. Each pick ends with setResult then finish,
 * while back and the toolbar home button return RESULT_CANCELED; a banner ad is added only when
 * the user's plan is active.
 */
package com.bralevia.matrubharti.bookshelf.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.MaterialToolbar;
import com.bralevia.matrubharti.MatrubhartiApplication;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.ReaderContentActivity;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Bookmark;
import com.bralevia.matrubharti.objects.BookmarkReader;
import app.base.BaseActivity;
import app.bites.db.EbookDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookBookmarksActivity extends BaseActivity {
	private ListView bookmarkList;
	private EbookDatabase database;
	/**
	 * Stays 0 in chapter mode; both bookmark modes read it from the "ebook_id" extra, and
	 * page-bookmark picks send it back in the result.
	 */
	private long ebookId = 0;
	/**
	 * Extra names under which the result intent carries the chapter number, page number and
	 * first-time flag.
	 */
	private String chapterKey = "chap_no";
	private String pageKey = "page_no";
	private String firstTimeKey = "first_time";

	/**
	 * Nested static because binding needs only its own list and inflater; each row leaves the
	 * number cell blank and shows the title string in the second cell.
	 */
	private static class ChapterListAdapter extends BaseAdapter {
		private ArrayList<String> chapterTitles;
		private LayoutInflater inflater;

		static class ChapterViewHolder {
			TextView numberText;
			TextView titleText;
		}

		ChapterListAdapter(Context context, ArrayList<String> chapters) {
			this.chapterTitles = chapters;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return chapterTitles.size();
		}

		@Override
		public Object getItem(int position) {
			return chapterTitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ChapterViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reader_index_view,
						parent, false);
				holder = new ChapterViewHolder();
				holder.numberText = (TextView) convertView.findViewById(R.id.inno);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.intitlenew);
				convertView.setTag(holder);
			} else {
				holder = (ChapterViewHolder) convertView.getTag();
			}

			// Padding and the blank number are set on every bind, so a recycled row looks the same
			// as a newly inflated one.
			holder.numberText.setPadding(3, 3, 3, 3);
			holder.titleText.setPadding(3, 3, 3, 3);
			holder.numberText.setText(" ");
			holder.titleText
					.setText(String.format("%s", chapterTitles.get(position)));
			return convertView;
		}

	}

	/**
	 * Each row shows "chapter-page" in the first cell and the bookmark's date in the second.
	 */
	private class BookmarkAdapter extends BaseAdapter {
		private List<Bookmark> bookmarks;
		private LayoutInflater inflater;

		class BookmarkViewHolder {
			TextView numberText;
			TextView dateText;
		}

		BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
			this.bookmarks = bookmarks;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bookmarks.size();
		}

		@Override
		public Object getItem(int position) {
			return bookmarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BookmarkViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reader_index_view,
						parent, false);
				holder = new BookmarkViewHolder();
				holder.numberText = (TextView) convertView.findViewById(R.id.inno);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.intitlenew);
				convertView.setTag(holder);
			} else {
				holder = (BookmarkViewHolder) convertView.getTag();
			}
			// The chapter is stored zero-based and shown one-based, while the page is shown as
			// stored: chapter 0, page 5 displays as "1-5".
			holder.numberText.setText(String.format("%d-%d", bookmarks.get(
					position).getChapter() + 1, bookmarks.get(position)
					.getPage()));
			holder.dateText.setText(String.format("%s", bookmarks.get(position)
					.getDate()));
			return convertView;
		}

	}

	/**
	 * Inner, not static, because deletion uses the activity's database field and calls the
	 * activity's finish().
	 */
	private class BookmarkReaderAdapter extends BaseAdapter {
		private List<BookmarkReader> bookmarks;
		private LayoutInflater inflater;
		private Context context;

		BookmarkReaderAdapter(Context context, List<BookmarkReader> bookmarks) {
			this.bookmarks = bookmarks;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bookmarks.size();
		}

		@Override
		public Object getItem(int position) {
			return bookmarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BookmarkReaderViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reader_content_index_view,
						parent, false);
				holder = new BookmarkReaderViewHolder();
				holder.bookmarkText = (TextView) convertView.findViewById(R.id.tv_bookmark);
				holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
				AppCompatImageView deleteBookmark  = (AppCompatImageView) convertView.findViewById(R.id.img_delete);
				holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.llDelete);
				convertView.setTag(holder);
			} else {
				holder = (BookmarkReaderViewHolder) convertView.getTag();
			}
			holder.bookmarkText.setText(bookmarks.get(position).getBookmarkText());
			// getDateTime is passed to Date(long), so it is treated as epoch milliseconds; it is
			// formatted with "kk" (hours 1 to 24) before Utils.setRelativeTime fills the date
			// cell.
			DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
			String dateStr = dateFormat1.format(new Date(bookmarks.get(position).getDateTime()));
			Utils.setRelativeTime(context,dateStr, holder.dateText);
			// The listener is replaced on every bind, so a recycled row's delete button always
			// targets the position it currently shows.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(context,position);
				}
			});
			return convertView;
		}

		/**
		 * Yes runs deleteBookmark for the row index captured at bind time, and No just dismisses
		 * the dialog.
		 */
		private void confirmDelete(Context context, int i) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.app_name)
					.setMessage(R.string.msg_confirm_delete_bookmark)
					.setPositiveButton(R.string.msg_yes_publish,
							(dialog, which) -> deleteBookmark(i,context,dialog,which)
					)
					.setNegativeButton(R.string.msg_no_publish, this::cancelDelete
					)
					.create()
					.show();
		}

		/**
		 * Deletes the row in the database by bookmark id, book id and user, then removes it from
		 * the shared list. Because onCreate gives this same list to the click handler, later taps
		 * still index the right item.
		 */
		private void deleteBookmark(int i, Context context, DialogInterface dialog, int which) {
			BookmarkReader bookmark =  bookmarks.get(i);

			database
					.deleteBookmarkReader(bookmark.getBm_id(),bookmark.getBm_book_id(),bookmark.getBm_user());
			bookmarks.remove(i);
			// Deleting the last bookmark closes the screen without setting a result, so the caller
			// gets the default RESULT_CANCELED; otherwise the list is redrawn, which also rebinds
			// the remaining rows to their new positions.
			if(bookmarks.size() == 0){
				finish();
			}
			else{
				notifyDataSetChanged();
			}
			ToastUtils.showToast(context, context.getResources().getString(R.string.msg_bookmark_remove));
		}

		private void cancelDelete(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		class BookmarkReaderViewHolder {
			TextView bookmarkText;
			TextView dateText;
			LinearLayout deleteButton;
		}

	}

	/**
	 * Returns the zero-based row position as the chapter, so tapping "Chapter - 3" sends 2.
	 */
	private void onChapterItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent(this, ReaderActivity.class);
		intent.putExtra(chapterKey, position);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void onBookmarkReaderItemClick(ArrayList<BookmarkReader> bookmarkReaderList, AdapterView<?> parent, View v, int position,
										long id) {
		Intent intent = new Intent(this, ReaderContentActivity.class);
		// The cast throws ClassCastException at runtime if BookmarkReader does not implement
		// Parcelable.
		intent.putExtra("bookmark_reader", (Parcelable) bookmarkReaderList.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void onBookmarkItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// getItemAtPosition goes through BookmarkAdapter.getItem, so the item is the Bookmark
		// shown in that row.
		Bookmark bookmark = (Bookmark) bookmarkList.getItemAtPosition(position);
		int chapterNo = bookmark.getChapter();
		int pageNo = bookmark.getPage();
		Intent intent = new Intent(getApplicationContext(), ReaderActivity.class);
		intent.putExtra(chapterKey, chapterNo);
		intent.putExtra(pageKey, pageNo);
		// The first-time flag is always 0 for a bookmark jump; the chapter stays zero-based as
		// stored, not the one-based number shown in the row.
		intent.putExtra(firstTimeKey, 0);
		intent.putExtra("ebook_id", ebookId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always cancels, even after bookmarks were deleted on this screen.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_bookmarks);

		database = new EbookDatabase(this);

		UserPrefs prefs = new UserPrefs(this);

		// Mode selector: 7 means chapters, 106 means reader bookmarks, and anything else,
		// including the default 8, means page bookmarks.
		int activity = getIntent().getIntExtra("page", 8);

		// Obtain the shared Tracker instance.
		MatrubhartiApplication application = (MatrubhartiApplication) getApplication();
		Tracker mTracker = application.getTracker();
		// The screen-view hit is named after the class's simple name, so renaming the class
		// changes the reported screen.
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		MaterialToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		}

		bookmarkList = findViewById(R.id.bookmark_list);
		bookmarkList.setSmoothScrollbarEnabled(true);
		bookmarkList.setFastScrollEnabled(true);

		if (activity == 7) {
			setTitle(R.string.title_fragment_chapter);

			ArrayList<String> chapters = new ArrayList<String>();
			// A missing "count" gives one row; a count of 0 or less gives an empty list.
			int count = getIntent().getIntExtra("count", 1);

			for (int i = 0; i < count; i++) {
				chapters.add("Chapter - " + (i + 1));
			}

			ChapterListAdapter adapter = new ChapterListAdapter(this, chapters);
			bookmarkList.setAdapter(adapter);
			bookmarkList
					.setOnItemClickListener((parent, view, position, id) ->
							onChapterItemClick(parent, view, position, id)
					);
		} else if (activity == 106) {

			setTitle(R.string.title_fragment_bookmarks);
			ebookId = getIntent().getLongExtra("ebook_id", 0);

			// Copied into a mutable ArrayList that the adapter and the click handler share, so
			// removals made by the adapter are seen by both.
			final ArrayList<BookmarkReader> bookmarkReaderList = new ArrayList<>(database
					.getBookmarkReaders(ebookId,prefs.getUserId()));

			BookmarkReaderAdapter adapter = new BookmarkReaderAdapter(this,bookmarkReaderList);
			bookmarkList.setAdapter(adapter);

			bookmarkList.setOnItemClickListener((parent, view, position, id) ->
							onBookmarkReaderItemClick(bookmarkReaderList, parent, view, position, id)
					);

		}
		else {

			setTitle(R.string.title_fragment_bookmarks);
			ebookId = getIntent().getLongExtra("ebook_id", 0);

			Log.e("Bookmarks", "book_id=" + ebookId);

			// Bookmarks are filtered by both book id and the signed-in user's id.
			List<Bookmark> bookmarks = database.getBookmarks(ebookId,prefs.getUserId());
			Log.e("Bookmarks", "size=" + bookmarks.size());
			BookmarkAdapter adapter = new BookmarkAdapter(this, bookmarks);
			bookmarkList.setAdapter(adapter);

			bookmarkList.setOnItemClickListener((parent, view, position, id) ->
					onBookmarkItemClick(parent, view, position, id)
			);
		}
		database.close();

		final AdView adView;
		LinearLayout adBoxG = findViewById(R.id.adContainer);
		// The container may be absent from the layout; when present it stays hidden unless the
		// plan is active.
		if(adBoxG != null){
			adBoxG.setVisibility(View.GONE);
			if( prefs.isPlanActive()) {
				adBoxG.setVisibility(View.VISIBLE);
				// Clears any earlier child so only one AdView is ever in the container.
				if (adBoxG.getChildCount() > 0) {
					adBoxG.removeAllViews();
				}
				adView = new AdView(this);
				adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						adView.setVisibility(View.GONE);
					}

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						adView.setVisibility(View.VISIBLE);

					}
				});
				// The ad stays hidden until onAdLoaded makes it visible; onAdFailedToLoad keeps it
				// hidden, so a failed request leaves only the empty container.
				adView.setVisibility(View.GONE);
				adBoxG.addView(adView);
				loadBannerAd(adView);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dispatch any buffered hits
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home arrow takes the same cancel path as the back button.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts and uncaught
		// exceptions etc.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}

}
