/*
 * Robolectric tests of the live preview on shadow cameras. setUp registers one back and one front
 * camera, start opens the activity with or without permissions, and handFrame pushes a synthetic
 * NV21 frame through the preview callback into the processor. Detection answers are posted to the
 * main looper, so the tests idle it before reading the overlay. The overlay is then drawn onto a
 * recording canvas that keeps face boxes and text. onOverlay computes where a frame patch should
 * appear, and boxes are compared with a one-pixel tolerance.
 */
package com.mibevik.myface.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Looper;

import com.mibevik.myface.R;
import com.mibevik.myface.facedetection.CameraSourcePreview;
import com.mibevik.myface.facedetection.FaceContourGraphic;
import com.mibevik.myface.facedetection.GraphicOverlay;

import c.d.c.h.b.f.FaceWithoutContours;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {
    /**
     * Ids given to the shadow cameras; the activity is expected to open FRONT_CAMERA unless the
     * facing is switched.
     */
    private static final int BACK_CAMERA = 0;
    private static final int FRONT_CAMERA = 1;

    /** What the overlay drew: the face boxes and the texts. */
    private static class RecordingCanvas extends Canvas {
        final List<RectF> boxes = new ArrayList<>();
        final StringBuilder texts = new StringBuilder();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        /**
         * Only this float overload is recorded, and nothing is actually painted.
         */
        @Override
        public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
            boxes.add(new RectF(left, top, right, bottom));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.append(text).append('\n');
        }
    }

    private ActivityController<LivePreviewActivity> controller;
    private LivePreviewActivity activity;

    @Before
    public void setUp() {
        // Static flags outlive an activity instance, so each test resets them before starting.
        LivePreviewActivity.processingStarted = false;
        LivePreviewActivity.progressHalfway = false;
        // Clears cameras registered by earlier tests before adding the two used here.
        ShadowCamera.clearCameraInfo();
        addCamera(BACK_CAMERA, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(FRONT_CAMERA, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    private void start(boolean permitted) {
        // Permissions are granted before setup, which runs onCreate through onResume, so the
        // activity finds them when it starts the preview.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(LivePreviewActivity.class).setup();
        activity = controller.get();
    }

    private Camera camera() {
        // Reads CameraSourcePreview's private camera field, which is null until start succeeds and
        // again after stop.
        return ReflectionHelpers.getField(activity.findViewById(R.id.firePreview), "camera");
    }

    private void handFrame(Rect patch) {
        handFrameWithoutWaiting(patch);
        // Runs the posted detection answer before the caller inspects the overlay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the camera a grey NV21 frame, with a skin-coloured patch where one is given. */
    private void handFrameWithoutWaiting(Rect patch) {
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // NV21 size is the full luma plane plus half as many chroma bytes; for example, 640x480
        // gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // A value of 128 everywhere is mid-grey with neutral chroma, which faceBitmap reads as cr
        // = cb = 0.
        Arrays.fill(frame, (byte) 128);
        if (patch != null) {
            for (int y = patch.top; y < patch.bottom; y++) {
                for (int x = patch.left; x < patch.right; x++) {
                    // Skin patch with luma 160, V 150 and U 100, written at the same chroma index
                    // that faceBitmap reads; the four pixels of a 2x2 block all write the same
                    // pair.
                    frame[y * width + x] = (byte) 160;
                    int chroma = width * height + (y / 2) * width + (x & ~1);
                    frame[chroma] = (byte) 150;
                    frame[chroma + 1] = (byte) 100;
                }
            }
        }
        // Calls the preview callback on this thread, so processor.process has run before this
        // returns.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private RecordingCanvas drawOverlay() {
        GraphicOverlay overlay = activity.findViewById(R.id.fireFaceOverlay);
        // A bitmap the size of the overlay backs the canvas; draw calls onDraw, which hands the
        // canvas to every graphic.
        RecordingCanvas canvas = new RecordingCanvas(
                Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888));
        overlay.draw(canvas);
        return canvas;
    }

    /** The patch as the overlay shows it: scaled to the overlay and mirrored for the front camera. */
    private RectF onOverlay(Rect patch) {
        GraphicOverlay overlay = activity.findViewById(R.id.fireFaceOverlay);
        Camera.Size size = camera().getParameters().getPreviewSize();
        // Mirrors as for the front camera. With a 640-wide frame and a 1080-wide overlay, scaleX
        // is 1.6875 and patch x 100..200 lands at 742.5..911.25.
        float scaleX = (float) overlay.getWidth() / size.width;
        float scaleY = (float) overlay.getHeight() / size.height;
        return new RectF(overlay.getWidth() - patch.right * scaleX, patch.top * scaleY,
                overlay.getWidth() - patch.left * scaleX, patch.bottom * scaleY);
    }

    private static void assertBox(RectF expected, RectF actual) {
        // A tolerance of one pixel absorbs float rounding in the graphic's drawing.
        assertEquals(expected.left, actual.left, 1);
        assertEquals(expected.top, actual.top, 1);
        assertEquals(expected.right, actual.right, 1);
        assertEquals(expected.bottom, actual.bottom, 1);
    }

    @Test
    public void tracingDrawsTheFaceWhereTheSkinPatchIsAndFollowsIt() {
        start(true);
        // With no facing chosen, the processor asks for the front camera.
        assertEquals(FRONT_CAMERA, ShadowCamera.getLastOpenedCameraId());

        Rect patch = new Rect(100, 60, 200, 180);
        handFrame(patch);
        assertEquals(1, drawOverlay().boxes.size());
        assertBox(onOverlay(patch), drawOverlay().boxes.get(0));

        Rect moved = new Rect(300, 200, 420, 330);
        handFrame(moved);
        assertBox(onOverlay(moved), drawOverlay().boxes.get(0));

        // While tracking, a frame without a face clears the overlay, so nothing is drawn.
        handFrame(null);
        assertTrue(drawOverlay().boxes.isEmpty());
    }

    @Test
    public void withoutPermissionItAsksAndStartsOnceGranted() {
        start(false);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Without permission the preview is never started, so no camera is held.
        assertNull(camera());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the grant as the system would; the pause and resume that follow let the
        // activity start the preview again.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        assertNotNull(camera());
        handFrame(new Rect(100, 60, 200, 180));
        assertEquals(1, drawOverlay().boxes.size());
    }

    @Test
    public void facingButtonAlternatesTheCameras() {
        start(true);
        activity.findViewById(R.id.ibSetFacing).performClick();
        assertEquals(BACK_CAMERA, ShadowCamera.getLastOpenedCameraId());
        // The back camera's frame is not mirrored.
        Rect patch = new Rect(100, 60, 200, 180);
        handFrame(patch);
        RectF mirrored = onOverlay(patch);
        GraphicOverlay overlay = activity.findViewById(R.id.fireFaceOverlay);
        // Back-camera frames aren't mirrored, so the expected box undoes onOverlay's mirroring:
        // the width minus the mirrored right equals patch.left * scaleX.
        assertBox(new RectF(overlay.getWidth() - mirrored.right, mirrored.top, overlay.getWidth() - mirrored.left,
                mirrored.bottom), drawOverlay().boxes.get(0));

        activity.findViewById(R.id.ibSetFacing).performClick();
        assertEquals(FRONT_CAMERA, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutAFrontCameraThePreviewStaysClosed() {
        // With only a back camera, start finds no front one and opens nothing, and the activity
        // has to carry on without a camera.
        ShadowCamera.clearCameraInfo();
        addCamera(BACK_CAMERA, Camera.CameraInfo.CAMERA_FACING_BACK);
        start(true);
        assertNull(camera());
    }

    @Test
    public void framesArrivingWhileADetectionIsPendingAreDropped() {
        start(true);
        Rect first = new Rect(100, 60, 200, 180);
        // Neither frame's answer runs until the idle, so the second frame arrives while the first
        // is pending and the box stays at the first patch.
        handFrameWithoutWaiting(first);
        handFrameWithoutWaiting(new Rect(300, 200, 420, 330));
        shadowOf(Looper.getMainLooper()).idle();
        assertBox(onOverlay(first), drawOverlay().boxes.get(0));
    }

    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void aDetectionThatAnswersAtOnceDoesNotStopLaterFrames() {
        // Here the detection's answer runs as soon as it is posted, before process returns.
        start(true);
        handFrame(new Rect(100, 60, 200, 180));
        Rect moved = new Rect(300, 200, 420, 330);
        // The second frame must still be detected, so the box moves to the new patch.
        handFrame(moved);
        assertBox(onOverlay(moved), drawOverlay().boxes.get(0));
    }

    @Test
    public void aFaceWithoutContoursIsStillBoxed() {
        start(true);
        GraphicOverlay overlay = activity.findViewById(R.id.fireFaceOverlay);
        // A graphic built directly, bypassing the processor, and fed a face whose contours are all
        // empty.
        FaceContourGraphic graphic = new FaceContourGraphic(overlay, 0, 1, 0, 0);
        overlay.add(graphic);
        Rect patch = new Rect(100, 60, 200, 180);
        graphic.setFaceResult(new FaceWithoutContours(patch), 1);
        // The box comes from the face's rectangle alone, mirrored because start chose the front
        // camera.
        assertBox(onOverlay(patch), drawOverlay().boxes.get(0));
    }

    @Test
    public void processWithAFaceOpensTheResultWithTheScoresShownUnderIt() {
        start(true);
        handFrame(new Rect(100, 60, 200, 180));
        // Clicking process stops tracking; the scores shown from then on are what the result
        // screen must receive.
        activity.findViewById(R.id.cbProcess).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = drawOverlay().texts.toString();
        // Tracking has stopped: the graphic and its scores stay, and only follow the face.
        Rect moved = new Rect(140, 100, 240, 220);
        // The face moves, but the text must stay identical while the box follows the face.
        handFrame(moved);
        RecordingCanvas after = drawOverlay();
        assertEquals(shown, after.texts.toString());
        assertBox(onOverlay(moved), after.boxes.get(0));

        // Two more seconds let the activity start ResultActivity and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(score(shown, "Attractiveness"), result.getIntExtra("attractiveness", -1));
        assertEquals(score(shown, "IQ"), result.getIntExtra("iq", -1));
        assertEquals(score(shown, "Libido"), result.getIntExtra("libido", -1));
        assertEquals(score(shown, "Emotionality"), result.getIntExtra("emotionality", -1));
        assertTrue(activity.isFinishing());
    }

    private static int score(String shown, String label) {
        // Finds "label: number" in the drawn text, so "IQ: 112" gives 112; a missing label fails
        // with the whole text as the message.
        Matcher matcher = Pattern.compile(label + ": (\\d+)").matcher(shown);
        assertTrue(shown, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void processWithoutAFaceOnlyShowsTheToast() {
        start(true);
        handFrame(null);
        activity.findViewById(R.id.cbProcess).performClick();
        // Waits longer than the face case did in total, so a delayed start would already have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.no_face), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // assertNotEquals(true, ...) passes whenever the activity is not finishing.
        assertNotEquals(true, activity.isFinishing());
    }
}
