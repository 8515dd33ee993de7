/*
 * Adds nothing to AppCompatTextView; its single two-argument constructor is the one that layout
 * inflation calls.
 */
package com.mibevik.myface.Custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text view of the result screen's four scores. */
public class CustomAppCompatTextView extends AppCompatTextView {

    public CustomAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
