/* Stand-in for the face detector's image metadata and its builder, under the names the app calls. */
package c.d.c.h.b.d;

public class b_2 {
    public final int format;
    public final int width;
    public final int height;
    public final int rotation;

    private b_2(int format, int width, int height, int rotation) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /** The builder: a(format), d(width), b(height), c(rotation), then a() builds. */
    public static class a_2 {
        private int format;
        private int width;
        private int height;
        private int rotation;

        public a_2 a(int format) {
            this.format = format;
            return this;
        }

        public a_2 d(int width) {
            this.width = width;
            return this;
        }

        public a_2 b(int height) {
            this.height = height;
            return this;
        }

        public a_2 c(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public b_2 a() {
            return new b_2(format, width, height, rotation);
        }
    }
}
