// Stand-in for Google Mobile Ads' RewardItem: only passed to onRewarded, which never fires here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
