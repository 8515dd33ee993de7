/*
 * A plain holder that the processor writes on each answer and the live preview reads. Tracking
 * starts true. The bitmap is static, so it outlives any one instance and is shared by all of them.
 */
package com.mibevik.myface.facedetection;

import android.graphics.Bitmap;

/** What the live preview knows of the face in view, shared by the processor and the activity. */
public class FaceDetectionResult {
    public boolean faceDetected;
    /** While true, the processor follows the face with new graphics and keeps the bitmap current. */
    public boolean tracking = true;
    public int attractiveness;
    public int iq;
    public int libido;
    public int emotionality;
    /** The camera frame of the face, as the result screen shows it. */
    public static Bitmap bitmap;
}
