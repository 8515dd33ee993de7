/* Stand-in for the ads service's rewarded video listener, under the names the app implements. */
package com.google.android.gms.ads.q;

public interface d_2 {
    /** The ad has loaded. */
    void U();

    /** The ad has opened. */
    void B();

    /** The video has started. */
    void n();

    /** The user has earned the reward. */
    void a(b_2 reward);

    /** The ad has closed. */
    void m();

    /** The user has left the app from the ad. */
    void A();

    /** The video has played to its end. */
    void x();

    /** The ad failed to load. */
    void b(int errorCode);
}
