/*
 * Drives the legacy Camera API for the live preview. start releases any open camera, opens the
 * first camera whose facing matches the processor, asks for NV21 frames and tells the overlay the
 * frame size and facing. It then sends every preview frame, with metadata fixed at start, to the
 * processor. stop undoes all of this, and the camera stays held until it is called.
 */
package com.mibevik.myface.facedetection;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Shows the camera preview and hands each preview frame to the face processor. */
public class CameraSourcePreview extends SurfaceView {
    private Camera camera;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the camera that faces the processor's way and starts its preview. */
    public void start(final FaceDetectionProcessor processor, final GraphicOverlay overlay) throws IOException {
        // Restarting, for example when the facing changes, first releases the camera already open,
        // so two are never held.
        stop();
        int cameraId = findCamera(processor.getFacing());
        // With no matching camera, start ends before anything is opened and the field stays null.
        if (cameraId < 0) {
            throw new IOException("No camera with facing " + processor.getFacing());
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera " + cameraId, e);
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        // The size is read back after setParameters, so the overlay and the metadata use the size
        // the camera actually took.
        Camera.Size size = camera.getParameters().getPreviewSize();
        overlay.setCameraInfo(size.width, size.height, processor.getFacing());
        // Built once, so every frame of this session is described with this size and format.
        final FrameMetadata metadata = new FrameMetadata.Builder()
                .setWidth(size.width)
                .setHeight(size.height)
                .setRotation(0)
                .setFormat(ImageFormat.NV21)
                .build();
        camera.setPreviewDisplay(getHolder());
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                processor.process(ByteBuffer.wrap(data), metadata, overlay);
            }
        });
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            // The callback is cleared first so that no frame reaches the processor after the
            // camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Returns the lowest camera id with the wanted facing, or -1 when there is none.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
