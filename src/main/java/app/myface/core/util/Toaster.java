/*
 * Shows a short toast from its constructor, so creating the object is the whole call.
 */
package app.myface.core.util;

import android.content.Context;
import android.widget.Toast;

/** Shows its text as a toast as soon as it is built. */
public class Toaster {

    public Toaster(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
