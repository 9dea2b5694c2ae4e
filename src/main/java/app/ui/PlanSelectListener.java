package app.ui;

import android.app.Activity;

import app.adapter.PlanPagerAdapter;

/**
 * The callback SubscriptionPlanListActivity hands its PlanPagerAdapter; it keeps the activity that
 * shows the plans.
 */
public class PlanSelectListener implements PlanPagerAdapter.PagerCallback {

    private final Activity activity;

    public PlanSelectListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the activity passed at construction.
     */
    public Activity getActivity() {
        return activity;
    }
}
