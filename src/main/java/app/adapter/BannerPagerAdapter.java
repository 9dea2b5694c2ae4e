/*
 * Shows a swipeable row of banner pages, one per VisheshBanner, each with its image loaded through
 * Glide and a "current/total" counter. The constructor fixes one banner size from the screen
 * width, and instantiateItem applies that height to every page it inflates. Each page view is its
 * own key object for the pager: it is added to the container when created and removed in
 * destroyItem. A tap on a banner image goes to onBannerClicked, which checks connectivity and then
 * picks a destination screen or an external link from the banner's type.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.StringUtils;
import com.bralevia.matrubharti.common.ToastUtils;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.vishesh.ActivePlanActivity;
import com.bralevia.matrubharti.vishesh.VideoDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoEpisodeDetailActivity;
import com.bralevia.matrubharti.vishesh.VideoListingActivity;
import com.bralevia.matrubharti.vishesh.model.VisheshBanner;
import com.bralevia.matrubharti.vishesh.model.VisheshCarosuelsModel;

import java.util.List;
import java.util.Locale;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<VisheshBanner> banners;

    /**
     * Computed once in the constructor; only the height is applied to the pages.
     */
    private int bannerHeight;
    private int bannerWidth;

    public BannerPagerAdapter(Context context, List<VisheshBanner> banners) {
        this.context = context;
        this.banners = banners;

        int margin = Utils.systemDpToPx(72);
        this.bannerWidth = Utils.getScreenWidth(context) - margin;
        // Width is the screen width less the margin, and height keeps a 900:440 ratio. For
        // example, a screen width of 1080 and a margin of 216 give width 864 and height 864 * 440
        // / 900 = 422 after integer division.
        this.bannerHeight = bannerWidth * 440 / 900;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_video_banner_slider, container, false);
        AppCompatImageView bannerImage = view.findViewById(R.id.ivBannerSlider);
        AppCompatTextView bannerCount = view.findViewById(R.id.tvBannerCount);

        // The params object is changed in place before the view is added to the container, so the
        // new height is in effect at the first layout.
        ViewGroup.LayoutParams bannerParams = bannerImage.getLayoutParams();
        bannerParams.height = bannerHeight;


        VisheshBanner visheshBanner = banners.get(position);
        RequestBuilder builder = Glide.with(bannerImage.getContext())
                .load(banners.get(position).getBanner_img_app())
                .placeholder(R.drawable.ic_placeholder_video)
                .error(R.drawable.ic_placeholder_video)
                .transform(new RoundedCorners(10));
        builder.into(bannerImage);

        // Position is zero-based, so the first of five pages reads 1/5; digits are formatted with
        // the device locale.
        bannerCount.setText(String.format(Locale.getDefault(), "%d/%d", position+1, banners.size()));
        container.addView(view);

        // The banner is captured for each page, so each image opens its own target however far the
        // pager has scrolled since.
        bannerImage.setOnClickListener(v -> onBannerClicked(visheshBanner, v));
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself, so comparing identities is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void onBannerClicked(VisheshBanner banner, View view) {
        // When offline, no screen opens and only the no-internet message is shown.
        if(Utils.isNetworkAvailable(context)) {
            // Types are compared as strings. Types "11" and "12" take the tap without any action,
            // and any other type falls through to the link branch.
            switch (banner.getType()) {
                case "2":
                    Intent intent2 = new Intent(context, VideoEpisodeDetailActivity.class);
                    // Types 2 and 3 both pass the show id under the same ShowModel key and differ
                    // only in the screen they start.
                    intent2.putExtra("ShowModel", banner.getShow_id());
                    context.startActivity(intent2);
                    break;

                case "3":
                    Intent intent3 = new Intent(context, VideoDetailActivity.class);
                    intent3.putExtra("ShowModel", banner.getShow_id());
                    context.startActivity(intent3);
                    break;

                case "4":
                    Intent intent4 = new Intent(context, VideoListingActivity.class);
                    // Type 4 builds a listing request on the spot: sort id 2, the banner's
                    // category as the parameter and its title as the heading.
                    VisheshCarosuelsModel visheshCarosuelsModel = new VisheshCarosuelsModel();
                    visheshCarosuelsModel.setSortId(2);
                    visheshCarosuelsModel.setParam_id(banner.getCat_id());
                    visheshCarosuelsModel.setTitle(banner.getBanner_title());
                    intent4.putExtra("VisheshCarosuelsModel", visheshCarosuelsModel);
                    context.startActivity(intent4);
                    break;

                case "9":
                    Intent intent9 = new Intent(context, ActivePlanActivity.class);
                    context.startActivity(intent9);
                    break;

                case "11":
                    break;

                case "12":
                    break;

                default:
                    // A link that StringUtils reports as empty leaves the tap with no effect;
                    // surrounding whitespace is trimmed before the link is parsed.
                    if (StringUtils.isNotEmpty(banner.getBanner_link())) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(banner.getBanner_link().trim()));
                            context.startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showMessage(context, "No activity found to open link");
                        }
                    }
                    break;
            }
        } else {
            ToastUtils.showMessageRes(context, R.string.msg_no_internet);
        }
    }
}
