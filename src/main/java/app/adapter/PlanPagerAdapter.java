/*
 * Builds one swipeable card per PlanModel, showing the name, the current price and a
 * struck-through old price, a recommended badge, feature lines and an action button. Each card's
 * border, header gradient, ring and button are tinted from the model's comma-separated colour
 * list. When that list is empty, a grey fallback is written back into the model. Tapping the
 * button opens PaymentSummaryActivity carrying that model. Pages are the inflated views
 * themselves, added in instantiateItem and removed in destroyItem.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.PaymentSummaryActivity;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.widget.ShineView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlanPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private Context context;
    private ArrayList<PlanModel> plans;

    public PlanPagerAdapter(Context context, ArrayList<PlanModel> plans) {
        this.context = context;
        this.plans = plans;
    }

    public void setCallback(@Nullable PagerCallback callback) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_subscription_plan_list, container, false);

        PlanModel model = plans.get(position);
        ConstraintLayout llMain = view.findViewById(R.id.llMain);
        LinearLayout llPlanBg = view.findViewById(R.id.llPlanBg);
        LinearLayout llRoundShape = view.findViewById(R.id.llRoundShape);
        AppCompatButton btnUpgrade = view.findViewById(R.id.btnUpgrade);
        AppCompatTextView txtOldPrice = view.findViewById(R.id.txtOldPrice);
        AppCompatTextView txtPrice = view.findViewById(R.id.txtPrice);
        ShineView shineRecommended = view.findViewById(R.id.shineRecommended);
        AppCompatTextView txtPlanName = view.findViewById(R.id.txtPlanName);
        txtPlanName.setText(model.getPlanName());

        // Only the exact string 0.00 counts as having no original price. Any other value is shown
        // struck through, after a rupee sign.
        if (model.getAndroidPlanOriginalPrice()
                .equals("0.00")) {
            txtOldPrice.setVisibility(View.GONE);
        } else {
            txtOldPrice.setVisibility(View.VISIBLE);
            txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtOldPrice.setText("₹ " + model.getAndroidPlanOriginalPrice());
        }

        // A price of exactly 0.00 shows the free label instead of an amount.
        if (model.getPlanPrice()
                .equals("0.00")) {
            txtPrice.setText(context.getString(R.string.free));
        } else {
            txtPrice.setText("₹ " + model.getPlanPrice());
        }

        // INVISIBLE keeps the badge's layout space on plans that are not recommended.
        shineRecommended.setVisibility(model.isRecommended() ? View.VISIBLE : View.INVISIBLE);

        LinearLayout llFeatures = view.findViewById(R.id.llFeatures);
        for (int j = 0; j < model.getFeatures().size(); j++) {
            // Inflated without a parent, so addView gives each feature row the default layout
            // params of llFeatures.
            View featuresView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_text_features_view, null, false);

            AppCompatTextView txtFeatures = featuresView.findViewById(R.id.txtFeatures);
            txtFeatures.setText(model.getFeatures()
                    .get(j));
            txtFeatures.setTextColor(ContextCompat.getColor(context, R.color.textColor_black));

            llFeatures.addView(featuresView);
        }

        // Renew takes priority over upgrade. After that, the button is hidden for the plan named
        // exactly Free.
        if (model.isShowRenewButton()) {
            btnUpgrade.setText(R.string.renew);
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            if (model.isAllowPurchase()) {
                btnUpgrade.setText(R.string.upgrade_now);
                btnUpgrade.setVisibility(View.VISIBLE);
            } else {
                btnUpgrade.setVisibility(View.VISIBLE);
            }
        }

        if (model.getPlanName()
                .equals("Free")) {
            btnUpgrade.setVisibility(View.GONE);
        }

        // The list needs at least three entries that Color.parseColor accepts: entry 0 for the
        // ring stroke, entry 1 for the card border and gradient start, and entry 2 for the
        // gradient end. An empty value is replaced with three fixed greys and stored on the model,
        // so that model keeps them on later pages and in the payment screen extra.
        if (model.getPlanColors()
                .equals("")) {
            String colorGrey = "#E7E7E7";
            String colorGrey1 = "#DAD7D7";
            String colorGrey2 = "#A9A7A8";

            model.setPlanColors(colorGrey + "," + colorGrey1 + "," + colorGrey2);
        } else {
            model.setPlanColors(model.getPlanColors());
        }

        List<String> colors = Arrays.asList(model.getPlanColors()
                .split(","));

        // mutate gives this card its own copy of the background drawable, so changing its stroke
        // does not alter other views inflated from the same resource.
        GradientDrawable drawablemain = (GradientDrawable) llMain.getBackground().mutate();
        drawablemain.setStroke(6, Color.parseColor(colors.get(1)));

        GradientDrawable drawablePlanBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.parseColor(colors.get(1)), Color.parseColor(colors.get(2)) });

        GradientDrawable GradientBtnUpgrade = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.parseColor(colors.get(1)), Color.parseColor(colors.get(2)) });

        GradientDrawable drawableRoundShape = (GradientDrawable) llRoundShape
                .getBackground().mutate();
        drawableRoundShape.setStroke(10, Color.parseColor(colors.get(0)));

        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top corners are rounded here; the button below rounds all four.
        drawablePlanBg.setCornerRadii(new float[]{20, 20, 20, 20, 0, 0, 0, 0});
        llPlanBg.setBackground(drawablePlanBg);

        GradientBtnUpgrade.setCornerRadii(new float[]{10, 10, 10, 10, 10, 10, 10, 10});
        btnUpgrade.setBackground(GradientBtnUpgrade);
        btnUpgrade.setTextColor(Color.WHITE);

        btnUpgrade.setOnClickListener(view1 -> {

            onUpgradeClicked(model, view1);
        });

        container.addView(view);

        return view;
    }

    private void onUpgradeClicked(PlanModel model, View view1) {
        Intent intent = new Intent(context, PaymentSummaryActivity.class);
        // The model is passed as an extra, including any fallback colours set above.
        intent.putExtra("PlanModel", model);
        // Allows the start to succeed when context is not an Activity, since starting an activity
        // from another kind of context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing identities is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PagerCallback {
    }
}
