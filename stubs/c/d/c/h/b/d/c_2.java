/* Stand-in for the face detector's contour point: a() is x and b() is y, in frame pixels. */
package c.d.c.h.b.d;

public class c_2 {
    private final Float x;
    private final Float y;

    public c_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Float a() {
        return x;
    }

    public Float b() {
        return y;
    }
}
