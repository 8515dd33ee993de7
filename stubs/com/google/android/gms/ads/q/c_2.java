/*
 * Stand-in for the ads service's rewarded video ad; there is no ad server here. Loading reports
 * loaded; showing a loaded ad reports opened, started, rewarded and closed. Each report comes on
 * the main looper after the call returns.
 */
package com.google.android.gms.ads.q;

import android.os.Handler;
import android.os.Looper;

public class c_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private d_2 listener;
    private boolean loaded;

    public void a(d_2 listener) {
        this.listener = listener;
    }

    /**
     * Ignores the ad unit id and the request, and loading never fails here, whereas a real load
     * can report a failure to the listener.
     */
    public void a(String adUnitId, com.google.android.gms.ads.c_2 request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.U();
                }
            }
        });
    }

    public boolean W() {
        return loaded;
    }

    public void j() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.B();
                    listener.n();
                    listener.a(new b_2());
                    listener.m();
                }
            }
        });
    }
}
