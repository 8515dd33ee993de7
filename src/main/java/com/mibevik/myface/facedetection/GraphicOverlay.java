/*
 * Holds a list of graphics, drawn in the order they were added on every redraw, along with the
 * camera frame size and facing that graphics use to map frame coordinates onto the view. Detection
 * callbacks add and clear graphics while onDraw iterates them, so both sides take the same lock.
 * Every change then requests a redraw with postInvalidate, which may be called from any thread.
 */
package com.mibevik.myface.facedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A view over the camera preview that draws graphics placed in camera frame coordinates. */
public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private int frameWidth;
    private int frameHeight;
    /**
     * Stays back until setCameraInfo says otherwise, so nothing is mirrored before a camera
     * starts.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /** Something drawn on the overlay; it maps frame coordinates to the overlay's. */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Scales by view width over frame width. Before setCameraInfo the frame width is 0 and
         * coordinates pass through unchanged. Example: with a 640 frame and a 1080 view, x 100
         * becomes 168.75.
         */
        public float scaleX(float horizontal) {
            return overlay.frameWidth == 0 ? horizontal : horizontal * overlay.getWidth() / overlay.frameWidth;
        }

        public float scaleY(float vertical) {
            return overlay.frameHeight == 0 ? vertical : vertical * overlay.getHeight() / overlay.frameHeight;
        }

        /** The front camera's frame is mirrored, so the overlay matches what the user sees. */
        public float translateX(float x) {
            // Mirrored x is measured from the right edge; with the numbers above, 1080 - 168.75 =
            // 911.25.
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaleX(x);
            }
            return scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }

        public Context getApplicationContext() {
            return overlay.getContext().getApplicationContext();
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    /** The size of the camera frames and the camera's facing. */
    public void setCameraInfo(int frameWidth, int frameHeight, int facing) {
        synchronized (lock) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
