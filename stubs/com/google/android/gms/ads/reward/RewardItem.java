// Stand-in for the ad service's SDK, which is not rebuilt here: the reward of a watched ad.
package com.google.android.gms.ads.reward;

/**
 * Lacks getType and getAmount, which the SDK's reward item declares.
 */
public interface RewardItem {
}
