/*
 * Checks that a frame detector whose detection always fails hands each failure to onFailure and
 * still accepts the following frame. An anonymous subclass counts detectTask calls and collects
 * the failures; two frames go through process, with the main looper idled after each so the failed
 * task's callbacks run before the next frame. A count of two detections shows the second frame was
 * not dropped behind the first.
 */
package com.mibevik.myface.facedetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameDetectorBaseTest {

    @Test
    public void eachFailedDetectionReachesOnFailureAndFreesTheNextFrame() {
        final List<Exception> failures = new ArrayList<>();
        final int[] detections = {0};
        FrameDetectorBase<Object> detector = new FrameDetectorBase<Object>() {
            @Override
            protected Task<Object> detectTask(c.d.c.h.b.d.a_2 image) {
                detections[0]++;
                // Tasks.forException returns a task that has already failed, so delivering the
                // failure waits only on the main looper.
                return Tasks.forException(new IllegalStateException("no model"));
            }

            @Override
            protected void onSuccess(Object results, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
            }

            @Override
            protected void onFailure(Exception e) {
                failures.add(e);
            }

            @Override
            public void stop() {
            }
        };
        // A 4 by 2 NV21 frame needs 4 × 2 = 8 luma bytes plus 4 bytes of interleaved chroma, which
        // is why each buffer is 12 bytes.
        FrameMetadata metadata = new FrameMetadata.Builder().setWidth(4).setHeight(2).setFormat(ImageFormat.NV21).build();

        detector.process(ByteBuffer.allocate(12), metadata, null);
        // Task listeners added without an executor run on the main thread, so idling here delivers
        // the first failure before the second frame is offered.
        shadowOf(Looper.getMainLooper()).idle();
        detector.process(ByteBuffer.allocate(12), metadata, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, detections[0]);
        assertEquals(2, failures.size());
        // The exception reaches onFailure as the task's own, with its message unchanged.
        assertEquals("no model", failures.get(0).getMessage());
    }
}
