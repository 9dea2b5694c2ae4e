package app.ui;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the banner and plan pagers (VideoHomeFragment, SubscriptionPlanListActivity,
 * AuthorHomeActivity): the page in the centre is shown at full size, and the pages that peek in at
 * the sides shrink and fade the further they are from the centre.
 */
public class BannerTransformer implements ViewPager.PageTransformer {

    /**
     * A page one width or more from the centre is drawn at 90% height and 60% opacity.
     */
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    private final Context context;

    public BannerTransformer(Context context) {
        this.context = context;
    }

    @Override
    public void transformPage(View page, float position) {
        // Padded pagers report the centred page at an offset; measure from the page's own left
        // edge relative to the padding instead.
        ViewPager pager = page.getParent() instanceof ViewPager ? (ViewPager) page.getParent() : null;
        if (pager != null && page.getWidth() > 0) {
            // Gives 0 when the page's left edge sits at the padding. Example: width 800, left edge
            // 800 past it, gives 1.
            position = (float) (page.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / page.getWidth();
        }
        // Clamped so farther pages stay at the minimum. Example: 0.5 gives scale 0.95 and alpha
        // 0.8. Only the height is scaled.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
