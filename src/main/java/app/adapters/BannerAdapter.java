/*
 * A ViewPager adapter that makes one slide per banner. Each slide loads the banner image with
 * rounded corners and shows a "current/total" counter. Tapping the image sends the user to a
 * screen chosen by the banner's type string. Only the context and the banner list passed to the
 * constructor are kept, and taps are ignored when Utils reports no network.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bralevia.matrubharti.HomeActivity;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Banners;
import com.bralevia.matrubharti.objects.eBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BannerAdapter extends PagerAdapter {

	/**
	 * Used for inflating slides and starting activities. Types "4" and "5" cast it to Activity, so
	 * it must be an Activity for those banners.
	 */
	private Context context;
	private List<Banners> banners;


	public BannerAdapter(Context context, List<Banners> banners) {
		this.context = context;
		this.banners = banners;
	}

	private void onBannerClick(int position, View view) {
		if (Utils.isNetworkAvailable(context)) {
			// A switch on a String throws NullPointerException if the banner's type is null.
			switch (banners.get(position).getType()) {
				case "2": {
					Intent intent = new Intent(context, SeriesDetailActivity.class);
					// Long.parseLong throws NumberFormatException if the id is empty or not
					// numeric, and the same applies to the author and user ids below.
					intent.putExtra("series_id", Long.parseLong(banners.get(position).getSeries_id()));
					context.startActivity(intent);
				}
				break;
				case "3": {
					Intent intent = new Intent(context, BookDetailActivity.class);
					List<eBook> list;
					list = new ArrayList<>();
					// The detail screen takes a list of books, so the single banner book is
					// wrapped in a one-element list.
					list.add(new eBook(banners.get(position).getBook_id(), banners.get(position).getBanner_title()));
					intent.putExtra("extraBookList", (ArrayList<eBook>) list);
					intent.putExtra("extraPosition", position);
					intent.putExtra("sort_by", 6);
					context.startActivity(intent);
				}
				break;
				case "4": {
					Intent intent = new Intent(context, ProfileNewActivity.class);
					intent.putExtra("author_id", Long.parseLong(banners.get(position).getAuthor_id()));
					// The extra key is the literal string "true". Type 4 puts false under it and
					// type 5 puts true, which tells ProfileNewActivity which kind of profile is
					// being opened.
					intent.putExtra(String.valueOf(true), false);
					((Activity) context).startActivityForResult(intent, 111);
				}
				break;
				case "5": {
					Intent intent = new Intent(context, ProfileNewActivity.class);
					intent.putExtra("UID", Long.parseLong(banners.get(position).getUser_id()));
					intent.putExtra("UNAME", banners.get(position).getBanner_title());
					intent.putExtra(String.valueOf(true), true);
					intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
					((Activity) context).startActivityForResult(intent, 111);
				}
				break;
				case "6": {
					Intent intent = new Intent(context, BookListActivity.class);
					intent.putExtra("sort_by", 3);
					intent.putExtra("carosuel_id", 0);
					intent.putExtra("extraContentId", banners.get(position).getCat_id());
					intent.putExtra("extraContentTitle", banners.get(position).getBanner_title());
					context.startActivity(intent);
				}
				break;
				case "11": {
					Intent i = new Intent(context, HomeActivity.class);
					context.startActivity(i);
				}
				break;
				// Every other type, including unknown ones, opens banner_link with ACTION_VIEW. If
				// the link is empty the tap does nothing.
				default: {
					if (StringUtils.isNotEmpty(banners.get(position).getBanner_link())) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(banners.get(position).getBanner_link()));
						context.startActivity(intent);
					}
				}
				break;
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the exact view that instantiateItem added, which is also the page key.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false so it can be added to the container explicitly just
		// before it is returned.
		View view = LayoutInflater.from(context).inflate(R.layout.item_book_banner_slider, container, false);
		AppCompatImageView bannerImage = view.findViewById(R.id.ivBannerSlider);
		AppCompatTextView bannerCount = view.findViewById(R.id.tvBannerCount);

		// Load Image
		Glide.with(bannerImage.getContext()).load(banners.get(position).getBanner_img_app())
				.placeholder(R.drawable.ic_placeholder_video).error(R.drawable.ic_placeholder_video).transform(new RoundedCorners(10)).into(bannerImage);

		// Show banner count
		bannerCount.setText(String.format(Locale.getDefault(), "%d/%d", (position + 1), banners.size()));

		// Set on click listener
		bannerImage.setOnClickListener(view1 -> onBannerClick(position, view1));

		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a page matches its key only
		// by identity.
		return view == object;
	}

}
