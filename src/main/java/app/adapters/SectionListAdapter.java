/*
 * Builds the vertically scrolling home feed with one row per entry in sectionKeys, and each key
 * decides the row's kind. A row is either a header banner pager, an image ad banner, a native ad
 * slot, or a data section holding a nested horizontal RecyclerView. A data section whose
 * SectionDataModel is already in sectionsByKey gets a SectionAdapter right away. A section with no
 * model shows its carousel title and, if the carousel is in the visible list, asks the outer
 * listener to load its items. Item taps in the nested adapters come back here and open the
 * matching screen after a connectivity check. Section and ad events go out through the listener
 * given to setListener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.ProfileNewActivity;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bookshelf.BookDetailActivity;
import com.bralevia.matrubharti.bookshelf.BookListActivity;
import com.bralevia.matrubharti.bookshelf.SeriesDetailActivity;
import com.bralevia.matrubharti.common.AppPrefs;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.Banners;
import com.bralevia.matrubharti.objects.BooksSeries;
import com.bralevia.matrubharti.objects.Carosuel;
import com.bralevia.matrubharti.objects.DashboardUser;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bralevia.matrubharti.objects.MyCategory;
import com.bralevia.matrubharti.objects.SectionDataModel;
import com.bralevia.matrubharti.objects.eBook;
import com.bralevia.matrubharti.vishesh.UpgradePlanActivity;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoEpisodeDetailActivity;
import com.bralevia.matrubharti.vishesh.model.ShowModel;
import com.santalu.autoviewpager.AutoViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter to show multiple types of section like
 * 1. Banner Section at the top
 * 2. Dynamic carousel Sections
 * 3. Ads Section for show the banner ads and native ads.
 */

public class SectionListAdapter extends RecyclerView.Adapter implements SectionAdapter.SectionClickListener {

    private final Context context;
    private LayoutInflater inflater;
    /**
     * getItemCount uses the size of this map, while positions index sectionKeys, so the two must
     * hold the same number of entries.
     */
    private LinkedHashMap<String, SectionDataModel> sectionsByKey;
    /**
     * Row keys in display order. Data-section keys are numeric strings that also index carousels.
     * The special keys contain "native" or "bannerList", or equal "banner".
     */
    private ArrayList<String> sectionKeys;
    private final List<Carosuel> carousels;
    /**
     * Carousels whose items should be requested when their row is bound. Rows for other carousels
     * with no model collapse to just a title.
     */
    private List<Carosuel> visibleCarousels;
    private final List<Banners> banners;
    /**
     * Checks connectivity and shows the no-internet message in the user, author, series and book
     * click handlers.
     */
    private final MessageHelper connectivity;
    private SectionClickListener listener;
    /**
     * The ad image and link are read from AppPrefs once, in the constructor, so later changes to
     * those prefs are not seen by this instance.
     */
    private String adImageUrl;
    private String adLinkUrl;

    public SectionListAdapter(Context context,
                              List<Carosuel> allCarousels,
                              LinkedHashMap<String, SectionDataModel> sections,
                              ArrayList<String> allCarouselKeys,
                              List<Carosuel> fetchedCarousel,
                              List<Banners> bannerList) {
        this.context = context;
        sectionsByKey = sections;
        carousels = allCarousels;
        sectionKeys = allCarouselKeys;
        visibleCarousels = fetchedCarousel;
        banners = bannerList;
        connectivity = new MessageHelper(context);
        inflater = LayoutInflater.from(context);
        adImageUrl = AppPrefs.getAdsBannerImageFile(context);
        adLinkUrl = AppPrefs.getAdsBannerImageLink(context);
    }

    /**
     * Set all the carousel into the list for
     * show all the requested carousel
     */
    public void setCarousels(List<Carosuel> fetchedCarousel) {
        // This only swaps the reference and notifies nothing, so rows already on screen keep their
        // state until they are bound again.
        visibleCarousels = fetchedCarousel;
    }

    /**
     * Section, Item and Ads Click listener
     */
    public void setListener(SectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sectionsByKey.size();
    }

    // 1: native ad, 2: ads banner, 3: header banner pager, 0: data section
    @Override
    public int getItemViewType(int position) {
        // Order matters here. A key containing "native" is type 1 even if it also contains
        // "banner". Only the exact key "banner" is type 2, so "bannerList" falls through to type
        // 3. For example, "native_2" gives 1, "banner" gives 2, "bannerList" gives 3 and "5" gives
        // 0.
        if (sectionKeys.get(position).contains("native")) {
            return 1;
        } else if (sectionKeys.get(position).equals("banner")) {
            return 2;
        } else if (sectionKeys.get(position).contains("bannerList")) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder viewHolder = (SectionViewHolder) holder;

            SectionDataModel sectionDataModel = sectionsByKey.get(sectionKeys.get(position));
            // For a data row the key must parse as an integer that is a valid index into
            // carousels. Otherwise parseInt or get throws before the null check below is reached.
            final int carouselKey = Integer.parseInt(sectionKeys.get(position));
            Carosuel cArosuel = carousels.get(carouselKey);
            if (sectionDataModel != null) {
                viewHolder.listener = listener;
                viewHolder.sectionModel = sectionDataModel;
                viewHolder.carousel = cArosuel;
                viewHolder.itemsContainer.setVisibility(View.VISIBLE);
                viewHolder.itemList.setVisibility(View.VISIBLE);
                // Category carousels with sort id 1 are laid out as a two-row horizontal grid, and
                // every other section as a single horizontal row. The layout manager is set on
                // every bind because a recycled holder may last have shown the other kind.
                if (sectionDataModel.getCarosuel().getSortId() == 1 && sectionDataModel.getCarosuel().getDataType().equalsIgnoreCase("category")) {
                    viewHolder.itemList.getRecycledViewPool().setMaxRecycledViews(1, 10);
                    viewHolder.itemList.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
                } else {
                    viewHolder.itemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                }
                viewHolder.titleText.setText(sectionDataModel.getSectionTitle());

                // Create Section Items Adapter
                SectionAdapter sectionAdapter = new SectionAdapter(context, sectionDataModel, cArosuel, viewHolder.titleLayout);
                // Item taps in the nested list come back to this adapter's click methods below.
                sectionAdapter.setListener(this);
                viewHolder.itemList.setAdapter(sectionAdapter);

            } else {
                viewHolder.listener = listener;
                viewHolder.sectionModel = sectionDataModel;
                viewHolder.carousel = cArosuel;

                // No model is loaded for this key yet, so the title comes from the carousel
                // itself.
                viewHolder.titleText.setText(cArosuel.getTitle());


                // Only carousels in the visible list trigger a load request. For the rest the item
                // area is hidden, leaving just the title.
                if (visibleCarousels.contains(cArosuel)) {

                    // Request the section items through the listener
                    viewHolder.notifyItemRequested(sectionDataModel, carouselKey, position, cArosuel.getCarouselId());

                    viewHolder.itemsContainer.setVisibility(View.VISIBLE);
                    viewHolder.itemList.setVisibility(View.VISIBLE);

                    // Create Section Items Adapter
                    SectionAdapter sectionAdapter = new SectionAdapter(context, sectionDataModel, cArosuel, viewHolder.titleLayout);
                    viewHolder.itemList.setAdapter(sectionAdapter);
                } else {
                    viewHolder.itemsContainer.setVisibility(View.GONE);
                    viewHolder.itemList.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof BannerPagerViewHolder) {
            BannerPagerViewHolder viewHolder = (BannerPagerViewHolder) holder;
            // A new BannerAdapter over the constructor's banner list is attached each time the
            // header row is bound.
            viewHolder.viewPager.setAdapter(new BannerAdapter(context, banners));
            viewHolder.viewPager.setClipToPadding(false);
            // With 15dp side padding and clipping turned off, neighbouring banner pages show at
            // the edges, and the 24 px margin separates them.
            viewHolder.viewPager.setPadding(Utils.dpToPx(context, 15), 0, Utils.dpToPx(context, 15), 0);
            viewHolder.viewPager.setPageMargin(24);
        } else if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
            viewHolder.listener = listener;
            // Despite its name, this runs when the row is bound, not on a tap. It hands the ad
            // container and the row position to the listener's onNativeAdClick.
            viewHolder.onAdClicked(viewHolder.adLayout, position);
        } else {
            AdsBannerViewHolder viewHolder = (AdsBannerViewHolder) holder;
            if (StringUtils.isNotEmpty(adImageUrl)) {
                Glide.with(context).load(adImageUrl).into(viewHolder.adImage);
                viewHolder.adContainer.setVisibility(View.VISIBLE);
                // The listener is attached only when a link exists, and the image's click handler
                // checks the link again before calling it.
                if (StringUtils.isNotEmpty(adLinkUrl)) {
                    viewHolder.listener = listener;
                }
            } else {
                viewHolder.adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1, the native ad, is handled by the final else branch, together with any other
        // unmatched type.
        if (viewType == 0) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_all_section_type_data, parent, false);
            return new SectionViewHolder(view);
        } else if (viewType == 2) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_all_section_type_banner_ads, parent, false);
            return new AdsBannerViewHolder(view);
        } else if (viewType == 3) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_all_section_type_header_banner, parent, false);
            return new BannerPagerViewHolder(view);
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_all_section_type_native_ads, parent, false);
            return new NativeAdViewHolder(view);
        }
    }

    @Override
    public void onCategoryClick(MyCategory item, int position) {
        // Unlike the other handlers, this one checks the network through Utils.isNetworkAvailable
        // and reports no connection with a toast.
        if (Utils.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, BookListActivity.class);
            intent.putExtra("sort_by", 3);
            intent.putExtra("carosuel_id", 0);
            // The id is turned into a String, parsed as an int and appended to "". It must
            // therefore be decimal integer text, or parseInt throws NumberFormatException.
            intent.putExtra("extraContentId", "" + Integer.parseInt(String.valueOf(item.getId())));
            intent.putExtra("extraContentTitle", "" + item.getName());
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, R.string.msg_no_internet);
        }
    }

    @Override
    public void onUserClick(DashboardUser item, int position) {
        // The context must be an Activity, because the launch that returns a result casts it;
        // request code 111 is also used by onAuthorClick.
        if (connectivity.hasInternet()) {
            Intent intent = new Intent(context, ProfileNewActivity.class);
            // The extra key is the string "true". User taps store true under it, and author taps
            // store false.
            intent.putExtra(String.valueOf(true), true);
            intent.putExtra("UID", item.getUser_id());
            intent.putExtra("UNAME", item.getUser_name());
            intent.putExtra("USER_USERNAME", item.getUser_desc());
            intent.putExtra("LIST_DATA", "FROM_COMMENT_LIST");
            ((Activity) context).startActivityForResult(intent, 111);
        } else {
            connectivity.showResMessage(R.string.msg_no_internet);
        }
    }

    @Override
    public void onVisheshLogoClick(View view, int position) {
        Intent intent = new Intent(view.getContext(), UpgradePlanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onVideoClick(View view, int position, ShowModel showModel) {
        Intent intent;
        // A show type of "1", compared ignoring case, opens the video detail screen, and any other
        // type opens the episode detail screen. Both screens get the show id under "ShowModel".
        if (showModel.getType().equalsIgnoreCase("1"))
            intent = new Intent(view.getContext(), VideoDetailActivity.class);
        else
            intent = new Intent(view.getContext(), VideoEpisodeDetailActivity.class);
        intent.putExtra("ShowModel", showModel.getId());
        view.getContext().startActivity(intent);
    }

    @Override
    public void onAuthorClick(MyAuthor item, int position) {
        if (connectivity.hasInternet()) {

            Intent intent = new Intent(context, ProfileNewActivity.class);
            // Opens the profile screen with page 9, the author id and the MyAuthor object itself.
            // As in onUserClick, the context must be an Activity.
            intent.putExtra("page", 9);
            intent.putExtra("author_id", item.getId());
            intent.putExtra("Authordata", item);
            intent.putExtra(String.valueOf(true), false);
            ((Activity) context).startActivityForResult(intent, 111);
        } else {
            connectivity.showResMessage(R.string.msg_no_internet);
        }
    }

    @Override
    public void onSeriesClick(BooksSeries item, ArrayList<BooksSeries> carouselBooks, int position) {
        if (connectivity.hasInternet()) {
            Intent intent = new Intent(context, SeriesDetailActivity.class);
            intent.putExtra("ebook_id", item.ebook_id);
            // Passes the position and a list built by Utils.pickSeriesAt from the carousel's
            // items, with sort_by 1; book taps below use sort_by 6.
            intent.putExtra("extraPosition", position);
            intent.putExtra("extraBookList", Utils.pickSeriesAt(carouselBooks, position));
            intent.putExtra("sort_by", 1);
            context.startActivity(intent);
        } else {
            connectivity.showResMessage(R.string.msg_no_internet);
        }
    }

    @Override
    public void onBookClick(eBook item, ArrayList<eBook> carouselBooks, int position) {
        if (connectivity.hasInternet()) {
            Intent intent = new Intent(context, BookDetailActivity.class);
            intent.putExtra("ebook_id", item.getId());
            intent.putExtra("extraPosition", position);
            intent.putExtra("extraBookList", Utils.pickEbookAt(carouselBooks, position));
            intent.putExtra("sort_by", 6);
            context.startActivity(intent);
        } else {
            connectivity.showResMessage(R.string.msg_no_internet);
        }
    }

    @Override
    public void onViewAllClick(RelativeLayout listener, int position) {
        // Replays a tap on the given layout. The SectionAdapters here are given the row's
        // titleLayout, whose click handler calls onSectionClick.
        listener.performClick();
    }

    // view holder for a data section
    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RecyclerView itemList;
        RelativeLayout titleLayout;
        private final LinearLayoutCompat itemsContainer;
        SectionClickListener listener;
        SectionDataModel sectionModel;
        Carosuel carousel;

        SectionViewHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.rlSectionTitle);
            itemsContainer = itemView.findViewById(R.id.llMainDataSection);
            titleText = itemView.findViewById(R.id.tvSectionTitle);
            TextView viewMore = itemView.findViewById(R.id.tvViewMore);
            itemList = itemView.findViewById(R.id.rvSectionList);
            // Keeps up to 10 spare item views for each of view types 0, 1 and 2 in the nested
            // list's pool.
            itemList.getRecycledViewPool().setMaxRecycledViews(0, 10);
            itemList.getRecycledViewPool().setMaxRecycledViews(1, 10);
            itemList.getRecycledViewPool().setMaxRecycledViews(2, 10);
            itemList.setHasFixedSize(true);
            // Nested scrolling is off, so the inner horizontal list does not join in the outer
            // list's vertical scrolling.
            itemList.setNestedScrollingEnabled(false);
            itemList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            titleLayout.setOnClickListener(v -> {
                // Both checks are needed: a row bound without a model has a null sectionModel, and
                // a tap on its title does nothing.
                if (listener != null && sectionModel != null)
                    listener.onSectionClick(sectionModel, carousel);
            });
        }

        /**
         * Forwards the model and the first two ints to onSectionItemClick when a listener is set;
         * the last argument is not passed on.
         */
        void notifyItemRequested(SectionDataModel sectionModel, int position, int carouselPosition, int carouselKey) {
            if (listener != null) {
                listener.onSectionItemClick(sectionModel, position, carouselPosition);
            }
        }
    }

    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adLayout;

        SectionClickListener listener;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.rlNativeAd);
        }


        void onAdClicked(RelativeLayout listener, int position) {
            if (this.listener != null) {
                this.listener.onNativeAdClick(listener, position);
            }
        }
    }

    private static class BannerPagerViewHolder extends RecyclerView.ViewHolder {
        AutoViewPager viewPager;

        BannerPagerViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.view_pager);
        }
    }

    private class AdsBannerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat adContainer;
        private AppCompatImageView adImage;
        SectionClickListener listener;


        AdsBannerViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llBannerAds);
            adImage = itemView.findViewById(R.id.adsBanner);
            adImage.setOnClickListener(v -> {
                if (StringUtils.isNotEmpty(adLinkUrl) && listener != null)
                    listener.onBannerAdClick(adLinkUrl);
            });
        }
    }

    /**
     * Callbacks from this adapter to its host: section title taps, requests to load section data,
     * and events for both kinds of ad.
     */
    public interface SectionClickListener {

        void onSectionClick(SectionDataModel sectionModel, Carosuel carousel);

        /**
         * Called through notifyItemRequested, with the carousel key and the adapter position, when
         * a visible section has no data yet.
         */
        void onSectionItemClick(SectionDataModel sectionModel, int position, int carouselKey);

        void onBannerAdClick(String adAction);

        void onNativeAdClick(RelativeLayout listener, int position);
    }
}
