/*
 * Placed in the detector's package so it can extend a_2. Every a(int) call returns a contour with
 * an empty point list.
 */
package c.d.c.h.b.f;

import android.graphics.Rect;

import java.util.ArrayList;

/** A face found without its contours, as the detector gives a less prominent face. */
public class FaceWithoutContours extends a_2 {

    public FaceWithoutContours(Rect box) {
        super(box, 0f, 0f);
    }

    @Override
    public Contour a(int type) {
        return new Contour(new ArrayList<>());
    }
}
