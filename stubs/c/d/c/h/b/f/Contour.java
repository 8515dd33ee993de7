/* Stand-in for the face detector's contour: a() lists its points. */
package c.d.c.h.b.f;

import c.d.c.h.b.d.c_2;

import java.util.List;

public class Contour {
    private final List<c_2> points;

    Contour(List<c_2> points) {
        this.points = points;
    }

    public List<c_2> a() {
        return points;
    }
}
