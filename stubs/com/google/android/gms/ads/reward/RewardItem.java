// Stand-in for Google Mobile Ads' reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
