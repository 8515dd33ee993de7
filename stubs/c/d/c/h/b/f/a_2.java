/*
 * Stand-in for the face detector's face: a() is the bounding box, b() and c() the head's turn and
 * tilt in degrees, a(type) a contour. The contours are laid out inside the box in a face's usual
 * proportions, with the point counts of the detector's contour types 2 to 14.
 */
package c.d.c.h.b.f;

import android.graphics.Rect;

import c.d.c.h.b.d.c_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Rect box;
    private final float turn;
    private final float tilt;

    a_2(Rect box, float turn, float tilt) {
        this.box = box;
        this.turn = turn;
        this.tilt = tilt;
    }

    public Rect a() {
        return new Rect(box);
    }

    public float b() {
        return turn;
    }

    public float c() {
        return tilt;
    }

    /**
     * Contour points depend on the box alone, so they stay upright and centred whatever turn and
     * tilt are reported; the real detector places them on the features it finds.
     */
    public Contour a(int type) {
        switch (type) {
            case 2: return ring(36, 0.5f, 0.5f, 0.5f, 0.5f);
            case 3: return line(5, 0.15f, 0.28f, 0.45f, 0.28f, -0.03f);
            case 4: return line(5, 0.15f, 0.32f, 0.45f, 0.32f, -0.02f);
            case 5: return line(5, 0.55f, 0.28f, 0.85f, 0.28f, -0.03f);
            case 6: return line(5, 0.55f, 0.32f, 0.85f, 0.32f, -0.02f);
            case 7: return ring(16, 0.32f, 0.42f, 0.1f, 0.04f);
            case 8: return ring(16, 0.68f, 0.42f, 0.1f, 0.04f);
            case 9: return line(11, 0.32f, 0.75f, 0.68f, 0.75f, -0.02f);
            case 10: return line(9, 0.34f, 0.78f, 0.66f, 0.78f, 0.01f);
            case 11: return line(9, 0.34f, 0.79f, 0.66f, 0.79f, 0f);
            case 12: return line(9, 0.32f, 0.82f, 0.68f, 0.82f, 0.04f);
            case 13: return line(2, 0.5f, 0.42f, 0.5f, 0.6f, 0f);
            case 14: return line(3, 0.42f, 0.63f, 0.58f, 0.63f, 0.02f);
            default: return new Contour(new ArrayList<c_2>());
        }
    }

    /** n points on an ellipse, from its top and clockwise; all numbers are fractions of the box. */
    private Contour ring(int n, float centerX, float centerY, float radiusX, float radiusY) {
        List<c_2> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
            points.add(point(centerX + radiusX * (float) Math.cos(angle), centerY + radiusY * (float) Math.sin(angle)));
        }
        return new Contour(points);
    }

    /** n points from (x0, y0) to (x1, y1), bowed down by bow at the middle. */
    private Contour line(int n, float x0, float y0, float x1, float y1, float bow) {
        List<c_2> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            float t = (float) i / (n - 1);
            points.add(point(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t + bow * (float) Math.sin(Math.PI * t)));
        }
        return new Contour(points);
    }

    private c_2 point(float x, float y) {
        return new c_2(box.left + x * box.width(), box.top + y * box.height());
    }
}
