// Stand-in for Google Mobile Ads (play-services-ads) RewardItem: the reward a rewarded ad grants. The app
// reads nothing from it, and no rewarded ad loads here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
