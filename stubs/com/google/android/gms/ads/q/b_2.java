/* Stand-in for the ads service's reward, which the app only hears of. */
package com.google.android.gms.ads.q;

/**
 * Carries no reward type or amount here, unlike the real reward.
 */
public class b_2 {
}
