/*
 * Wraps one private preferences file for the coin count and Pro flag. The coin tests open the same
 * file name directly, so it must stay in step with them.
 */
package app.myface.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the coin count and the Pro flag in the app's shared preferences. */
public class CoinStore {
    private final SharedPreferences preferences;

    public CoinStore(Context context) {
        preferences = context.getSharedPreferences("MyFaceCoinStore", Context.MODE_PRIVATE);
    }

    /** A key that was never stored reads 0. */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // getInt right after this already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
