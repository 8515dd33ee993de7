/*
 * Stand-in for the face detector's image (the detector is not served): an NV21 frame and its
 * metadata, under the name the app calls.
 */
package c.d.c.h.b.d;

import java.nio.ByteBuffer;

public class a_2 {
    public final ByteBuffer buffer;
    public final b_2 metadata;

    private a_2(ByteBuffer buffer, b_2 metadata) {
        this.buffer = buffer;
        this.metadata = metadata;
    }

    public static a_2 a(ByteBuffer buffer, b_2 metadata) {
        return new a_2(buffer, metadata);
    }
}
