/* Stand-in for the ads service's ad request; a_2 is its builder and a() builds. */
package com.google.android.gms.ads;

public class c_2 {

    private c_2() {
    }

    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
