/*
 * Receives camera frames, keeps the latest one and lets its base class run detection. On each
 * answer it draws the first face with a contour graphic and copies that graphic's four scores into
 * the shared result. The result's tracking flag picks the mode. While tracking is true, every
 * answer rebuilds the graphic and crops the face from the frame into the static bitmap, and a
 * frame with no face clears the overlay. Once tracking is false, the existing graphic is kept and
 * only moved, and the bitmap is frozen. stop clears the overlay, so the next answer starts with a
 * fresh graphic.
 */
package com.mibevik.myface.facedetection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.nio.ByteBuffer;
import java.util.List;

/** Finds the face in each camera frame and draws its contours on the overlay. */
public class FaceDetectionProcessor extends FrameDetectorBase<List<c.d.c.h.b.f.a_2>> {
    private static final String TAG = "FaceDetectionProcessor";

    private final c.d.c.h.b.f.FaceDetector detector = new c.d.c.h.b.f.FaceDetector();
    private final GraphicOverlay graphicOverlay;
    private FaceDetectionResult result = new FaceDetectionResult();
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private FaceContourGraphic graphic;
    private ByteBuffer lastFrame;
    private int frameCount;

    public FaceDetectionProcessor(Context context, GraphicOverlay graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
    }

    public void setResult(FaceDetectionResult result) {
        this.result = result;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    @Override
    public void process(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        // Stored before handing the frame on, because the answer arrives later and needs the frame
        // bytes to cut out the face.
        lastFrame = data;
        super.process(data, frameMetadata, graphicOverlay);
    }

    @Override
    protected Task<List<c.d.c.h.b.f.a_2>> detectTask(c.d.c.h.b.d.a_2 image) {
        return detector.detectInImage(image);
    }

    /**
     * While tracking, each frame with a face gets a new graphic and the face's bitmap is renewed;
     * after that the graphic on screen is kept and only follows the face.
     */
    @Override
    protected void onSuccess(List<c.d.c.h.b.f.a_2> faces, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        // Counts answers, not camera frames; the count is passed to the graphic with each face.
        frameCount++;
        result.faceDetected = !faces.isEmpty();
        if (faces.isEmpty()) {
            if (result.tracking) {
                graphicOverlay.clear();
                graphic = null;
            }
            return;
        }
        // Only the first face in the list is used; any others are ignored.
        c.d.c.h.b.f.a_2 face = faces.get(0);
        if (result.tracking || graphic == null) {
            graphicOverlay.clear();
            // The graphic takes no use of the frame rate, so none is measured.
            graphic = new FaceContourGraphic(graphicOverlay, 0, frameCount, frameMetadata.getWidth(), frameMetadata.getHeight());
            graphicOverlay.add(graphic);
        }
        graphic.setFaceResult(face, frameCount);
        result.attractiveness = graphic.attractiveness;
        result.iq = graphic.IQ;
        result.libido = graphic.libido;
        result.emotionality = graphic.emotionality;
        if (result.tracking && lastFrame != null) {
            // A box lying wholly outside the frame makes faceBitmap return null, and the bitmap
            // then becomes null.
            FaceDetectionResult.bitmap = faceBitmap(lastFrame, frameMetadata, face.a());
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Face detection failed", e);
    }

    @Override
    public void stop() {
        graphicOverlay.clear();
        graphic = null;
    }

    public void release() {
        stop();
    }

    /** The part of an NV21 frame inside the box, as an ARGB bitmap. */
    private static Bitmap faceBitmap(ByteBuffer frame, FrameMetadata metadata, Rect box) {
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        // Copied so that clipping to the frame doesn't change the face's own box; when the box has
        // no overlap with the frame, the result is null.
        Rect area = new Rect(box);
        if (!area.intersect(0, 0, width, height)) {
            return null;
        }
        int[] pixels = new int[area.width() * area.height()];
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int luma = frame.get(y * width + x) & 0xff;
                // NV21 stores width*height luma bytes, then one interleaved V,U pair for each 2x2
                // block. In a 640x480 frame, pixel (101, 61) reads luma at 39141 and V at 307200 +
                // 30*640 + 100 = 326500, with U one byte later.
                int chroma = width * height + (y / 2) * width + (x & ~1);
                int cr = (frame.get(chroma) & 0xff) - 128;
                int cb = (frame.get(chroma + 1) & 0xff) - 128;
                // Full-range YUV to RGB. Luma 160, V 150 and U 100 give cr 22 and cb -28, and so
                // RGB 191, 154, 110.
                int r = clamp(luma + 1.402f * cr);
                int g = clamp(luma - 0.344f * cb - 0.714f * cr);
                int b = clamp(luma + 1.772f * cb);
                pixels[(y - area.top) * area.width() + (x - area.left)] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, area.width(), area.height(), Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        // Rounds to the nearest integer, then bounds it to 0..255.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
