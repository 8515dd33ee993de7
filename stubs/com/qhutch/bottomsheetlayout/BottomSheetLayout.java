/*
 * Stand-in for the bottom sheet layout (not served): a FrameLayout that, collapsed, slides down
 * until only its top 48 dp shows, and, expanded, shows whole. a() collapses, b() expands, c() tells
 * whether it is expanded and d() toggles; the progress listener hears 0 collapsed and 1 expanded.
 */
package com.qhutch.bottomsheetlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private static final int COLLAPSED_HEIGHT_DP = 48;

    private boolean expanded = true;
    private OnProgressListener progressListener;

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void a() {
        setExpanded(false);
    }

    public void b() {
        setExpanded(true);
    }

    public boolean c() {
        return expanded;
    }

    public void d() {
        setExpanded(!expanded);
    }

    /**
     * Jumps straight to the end state and reports only 0 or 1, where the library animates the
     * slide and reports progress in between.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        place();
        if (progressListener != null) {
            progressListener.onProgress(expanded ? 1f : 0f);
        }
    }

    private void place() {
        float collapsedHeight = COLLAPSED_HEIGHT_DP * getResources().getDisplayMetrics().density;
        setTranslationY(expanded ? 0 : Math.max(0, getHeight() - collapsedHeight));
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        place();
    }
}
