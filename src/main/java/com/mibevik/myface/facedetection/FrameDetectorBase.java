package com.mibevik.myface.facedetection;

import android.graphics.ImageFormat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract base class for vision processor using the on-device API.
 *
 * @param <T> The type of the detected feature.
 */
public abstract class FrameDetectorBase<T> implements FrameProcessor {
  protected abstract Task<T> detectTask(c.d.c.h.b.d.a_2 image);

  protected abstract void onSuccess(T results, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

  protected abstract void onFailure(Exception e);

  /**
   * While this is true, process drops incoming frames, so at most one detection is in flight.
   */
  private final AtomicBoolean pending = new AtomicBoolean(false);

  @Override
  public void process(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
    // Frames that arrive while a task is pending are discarded, not queued. The flag is set here,
    // before the task starts, so a listener that answers at once always finds it set.
    if (!pending.compareAndSet(false, true)) {
      return;
    }
    c.d.c.h.b.d.b_2.a_2 metadataBuilder = new c.d.c.h.b.d.b_2.a_2();
    metadataBuilder.a(ImageFormat.NV21);
    metadataBuilder.d(frameMetadata.getWidth());
    metadataBuilder.b(frameMetadata.getHeight());
    metadataBuilder.c(frameMetadata.getRotation());
    c.d.c.h.b.d.a_2 image = c.d.c.h.b.d.a_2.a(data, metadataBuilder.a());
    detectInImage(image, frameMetadata, graphicOverlay);
  }

  private void detectInImage(c.d.c.h.b.d.a_2 image, final FrameMetadata metadata, final GraphicOverlay graphicOverlay) {
    Task<T> task = detectTask(image);
    task.addOnSuccessListener(
            new OnSuccessListener<T>() {
              @Override
              public void onSuccess(T results) {
                // Cleared on both success and failure, so one failed frame does not block later
                // ones.
                pending.set(false);
                FrameDetectorBase.this.onSuccess(results, metadata, graphicOverlay);
              }
            });
    task.addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                pending.set(false);
                FrameDetectorBase.this.onFailure(e);
              }
            });
  }
}
