/* Stand-in for the gradient text view (not served): a plain TextView. */
package com.mursaat.extendedtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnimatedGradientTextView extends TextView {

    /**
     * Gradient attributes in attrs go unread here, so the text is never animated.
     */
    public AnimatedGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
