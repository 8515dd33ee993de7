/* Stand-in for the ads service (not served, and not rebuilt): hands out the rewarded video ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static com.google.android.gms.ads.q.c_2 a(Context context) {
        // Returns a new ad on each call, whereas the real service hands back one shared rewarded
        // video ad.
        return new com.google.android.gms.ads.q.c_2();
    }
}
