/*
 * Stand-in for the face detector (not served). It takes the face to be the frame's skin-coloured
 * region: the chroma samples of an NV21 frame with Cb 77 to 127 and Cr 133 to 173. Their bounding
 * box is the face, the tilt is the region's long axis off the vertical, and the turn is how far the
 * region's centre of mass lies off the box's centre. A frame without skin colour has no face.
 */
package c.d.c.h.b.f;

import android.graphics.Rect;

import c.d.c.h.b.d.a_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    public Task<List<c.d.c.h.b.f.a_2>> detectInImage(a_2 image) {
        // The returned task has already succeeded, so its listeners run on the next main-looper
        // turn; the real detector finishes its task later, off the main thread.
        return Tasks.forResult(detect(image.buffer, image.metadata.width, image.metadata.height));
    }

    /**
     * The rotation in the metadata is ignored and only the chroma plane is read, whereas the real
     * detector uses the rotation to orient the image.
     */
    private static List<c.d.c.h.b.f.a_2> detect(ByteBuffer frame, int width, int height) {
        List<c.d.c.h.b.f.a_2> faces = new ArrayList<>();
        int left = width, top = height, right = 0, bottom = 0;
        double count = 0, sumX = 0, sumY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
        for (int y = 0; y + 1 < height; y += 2) {
            for (int x = 0; x + 1 < width; x += 2) {
                int chroma = width * height + (y / 2) * width + x;
                int cr = frame.get(chroma) & 0xff;
                int cb = frame.get(chroma + 1) & 0xff;
                if (cb < 77 || cb > 127 || cr < 133 || cr > 173) {
                    continue;
                }
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x + 2);
                bottom = Math.max(bottom, y + 2);
                double cx = x + 1, cy = y + 1;
                count++;
                sumX += cx;
                sumY += cy;
                sumXX += cx * cx;
                sumYY += cy * cy;
                sumXY += cx * cy;
            }
        }
        if (count == 0) {
            return faces;
        }
        Rect box = new Rect(left, top, right, bottom);
        double meanX = sumX / count, meanY = sumY / count;
        double varX = sumXX / count - meanX * meanX;
        double varY = sumYY / count - meanY * meanY;
        double covariance = sumXY / count - meanX * meanY;
        // The long axis's angle from the x axis; an upright face's is 90 degrees, which is no tilt.
        double tilt = Math.toDegrees(0.5 * Math.atan2(2 * covariance, varX - varY)) + 90;
        while (tilt > 90) {
            tilt -= 180;
        }
        double turn = 45 * (meanX - box.exactCenterX()) / (box.width() / 2.0);
        faces.add(new c.d.c.h.b.f.a_2(box, (float) turn, (float) tilt));
        return faces;
    }
}
