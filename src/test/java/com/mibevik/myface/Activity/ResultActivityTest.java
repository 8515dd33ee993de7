/*
 * Opens ResultActivity under Robolectric with four scores passed as int extras, then checks what
 * it shows and does: the coin taken on opening, the photo and score texts, the description bands,
 * the read-more and slide animations, sharing, saving and going back. setUp stores a fresh
 * half-red, half-blue photo in the static FaceDetectionResult.bitmap before every test, and the
 * activity shows that photo, so the bitmap must be set before open builds the activity. Tests that
 * share or save call grantAll before open, because an activity opened without the grants starts a
 * permission request first.
 */
package com.mibevik.myface.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.myface.core.util.CoinStore;

import com.mibevik.myface.R;
import com.mibevik.myface.facedetection.FaceDetectionResult;
import com.qhutch.bottomsheetlayout.BottomSheetLayout;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Native graphics gives bitmaps real pixels, so the colours read back from the shown photo and
 * from the arrow drawable are the drawn ones, which the pixel assertions need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

    @Before
    public void setUp() {
        // A photo whose left half is red and right half blue.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // eraseColor fills all 40 by 40 pixels red first; the loops then paint columns 20 to 39
        // blue, leaving columns 0 to 19 red.
        photo.eraseColor(Color.RED);
        for (int y = 0; y < 40; y++) {
            for (int x = 20; x < 40; x++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        // The field is static and so outlives a test; setting it here each time keeps one test's
        // photo from reaching another.
        FaceDetectionResult.bitmap = photo;
    }

    /**
     * The keys must match the extras the activity reads; setup() runs create, start and resume, so
     * everything the activity does on opening, such as taking a coin and showing a toast, has
     * happened by the time this returns.
     */
    private static ResultActivity open(int at, int iq, int lb, int em) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("attractiveness", at).putExtra("iq", iq).putExtra("libido", lb).putExtra("emotionality", em);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Grants on the application's shadow, which the activity's permission check sees; calling it
     * before open keeps the opening permission request from becoming the next started activity.
     */
    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void openingTakesACoinAndShowsPhotoScoresAndDescription() {
        // Starting with 5 coins lets the drop to 4 below show that exactly one coin is taken on
        // opening.
        CoinStore coins = new CoinStore(RuntimeEnvironment.getApplication());
        coins.putInt("MyFaceCoins", 5);
        ResultActivity activity = open(72, 105, 45, 33);

        assertEquals(4, coins.getInt("MyFaceCoins"));
        assertEquals(activity.getString(R.string.used_coin), ShadowToast.getTextOfLatestToast());
        // The shown image is read from the ImageView's drawable, which must be a BitmapDrawable
        // for this cast.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.profile_image)).getDrawable()).getBitmap();
        // The shown picture is the photo flipped left to right: near its left edge (x 5) it has
        // the blue of the photo's right half, near its right edge (x 35) the red of the left half.
        assertEquals(Color.BLUE, shown.getPixel(5, 20));
        assertEquals(Color.RED, shown.getPixel(35, 20));
        // Percent scores get a space and a percent sign, while IQ is shown as the bare number.
        assertEquals("72 %", text(activity, R.id.tvAttractiveness));
        assertEquals("105", text(activity, R.id.tvIq));
        assertEquals("45 %", text(activity, R.id.tvLibido));
        assertEquals("33 %", text(activity, R.id.tvEmotionality));
        // The short text joins one band string per score with single spaces; each score picks the
        // band at or below it, so 72 gives attractiveness_70, 105 iq_100, 45 libido_40 and 33
        // emotionality_30.
        assertEquals(activity.getString(R.string.attractiveness_70) + " " + activity.getString(R.string.iq_100) + " "
                + activity.getString(R.string.libido_40) + " " + activity.getString(R.string.emotionality_30),
                text(activity, R.id.stShortResult));
    }

    @Test
    public void descriptionBandsAtTheirEdges() {
        // Each score sits exactly on a band's lower bound (60, 80, 20 and 0) and picks that band,
        // so the bounds are inclusive.
        ResultActivity lowerEdges = open(60, 80, 20, 0);
        assertEquals(lowerEdges.getString(R.string.attractiveness_60) + " " + lowerEdges.getString(R.string.iq_80) + " "
                + lowerEdges.getString(R.string.libido_20) + " " + lowerEdges.getString(R.string.emotionality_0),
                text(lowerEdges, R.id.stShortResult));

        // 95 and 130 are the top bands for attractiveness and IQ, and 90 for emotionality; libido
        // 19 is under its lowest band of 20, so it adds an empty string while its separator stays,
        // which is why two spaces stand between the IQ and emotionality parts.
        ResultActivity topAndBelow = open(95, 130, 19, 90);
        assertEquals(topAndBelow.getString(R.string.attractiveness_95) + " " + topAndBelow.getString(R.string.iq_130) + "  "
                + topAndBelow.getString(R.string.emotionality_90), text(topAndBelow, R.id.stShortResult));

        // 59 and 79 fall below the lowest attractiveness and IQ bands, so both parts are empty and
        // the text begins with their two separators; libido 96 picks band 95 and emotionality 89
        // band 80.
        ResultActivity belowEvery = open(59, 79, 96, 89);
        assertEquals("  " + belowEvery.getString(R.string.libido_95) + " " + belowEvery.getString(R.string.emotionality_80),
                text(belowEvery, R.id.stShortResult));
    }

    @Test
    public void readMoreShowsTheDescribersAndReadLessTheShortText() {
        ResultActivity activity = open(72, 105, 45, 33);
        // Read more hides the short text at once and shows the extended text and the describers,
        // the latter with an animation set on them.
        activity.findViewById(R.id.btnReadMore).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.stShortResult).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvResultExtended).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flDescribers).getVisibility());
        assertNotNull(activity.findViewById(R.id.flDescribers).getAnimation());
        // The describer labels repeat the scores after their names, in the same format as the
        // score texts.
        assertEquals("Attractiveness: 72 %", text(activity, R.id.gtAtr));
        assertEquals("IQ: 105", text(activity, R.id.gtIq));
        assertEquals("Libido: 45 %", text(activity, R.id.gtLb));
        assertEquals("Emotionality: 33 %", text(activity, R.id.gtEmotion));
        // Advancing the main looper 900 ms runs the delayed steps of read more; only after them is
        // flAt gone and the read-less button visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, activity.findViewById(R.id.flAt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnReadLess).getVisibility());

        // Read less works the other way round: the short text and flAt come back at once, flAt
        // animated, while the extended views are hidden only after the looper advances a second.
        activity.findViewById(R.id.btnReadLess).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stShortResult).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flAt).getVisibility());
        assertNotNull(activity.findViewById(R.id.flAt).getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.tvResultExtended).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flDescribers).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnReadMore).getVisibility());
    }

    /** The colour at the middle of the slide button's arrow: orange points down, grey up. */
    private static int arrow(ResultActivity activity) {
        // The slide button's background must be a BitmapDrawable; its centre pixel tells which
        // arrow image is set.
        Bitmap arrow = ((BitmapDrawable) activity.findViewById(R.id.ibSlideUpDown).getBackground()).getBitmap();
        return arrow.getPixel(arrow.getWidth() / 2, arrow.getHeight() / 2);
    }

    @Test
    public void slideButtonExpandsAndCollapsesTheSheet() {
        ResultActivity activity = open(72, 105, 45, 33);
        BottomSheetLayout sheet = activity.findViewById(R.id.bottom_sheet_layout);
        View slide = activity.findViewById(R.id.ibSlideUpDown);
        // The sheet starts pushed down, which is a positive translation.
        assertTrue(sheet.getTranslationY() > 0);

        // The first click expands the sheet to translation 0 and sets the orange arrow; the second
        // collapses it again and sets the grey one.
        slide.performClick();
        assertEquals(0f, sheet.getTranslationY(), 0);
        assertEquals(Color.rgb(230, 120, 0), arrow(activity));

        slide.performClick();
        assertTrue(sheet.getTranslationY() > 0);
        assertEquals(Color.rgb(60, 60, 60), arrow(activity));
    }

    @Test
    public void shareStoresTheImageAndOffersItToSend() {
        // Registers MediaStoreProvider under the authority media, so the activity has somewhere to
        // insert the shared image; the returned provider also finds the file behind a Uri.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        grantAll();
        ResultActivity activity = open(72, 105, 45, 33);
        activity.findViewById(R.id.flSendScreen).performClick();

        // Because permissions were granted before opening, the first started activity is the
        // chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The image Uri must come from the media provider and point at a non-empty file it stored.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", image.getAuthority());
        assertTrue(media.file(image).length() > 0);
    }

    @Test
    public void saveWritesAJpegToExternalStorage() {
        grantAll();
        ResultActivity activity = open(72, 105, 45, 33);
        activity.findViewById(R.id.flSaveImage).performClick();

        // Only .jpg files directly under the external storage directory count, and exactly one
        // must be there after one click.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // A successful save replaces the opening toast with save_to_device.
        assertEquals(activity.getString(R.string.save_to_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSaveOrShareShowsNoSuccess() throws Exception {
        grantAll();
        ResultActivity activity = open(72, 105, 45, 33);
        // Storage whose root is a plain file can hold no image.
        File root = new File(activity.getFilesDir(), "storage");
        assertTrue(root.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        activity.findViewById(R.id.flSaveImage).performClick();
        // The latest toast is still the one from opening, so the failed save showed no success
        // toast.
        assertEquals(activity.getString(R.string.used_coin), ShadowToast.getTextOfLatestToast());

        // No media store to take the image.
        activity.findViewById(R.id.flSendScreen).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the provider now registered, the next share can fail only at capturing the content.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A content view of no size has no drawing cache to capture.
        activity.findViewById(R.id.llResultContent).layout(0, 0, 0, 0);
        activity.findViewById(R.id.flSendScreen).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionsShareAndSaveDoNothing() {
        ResultActivity activity = open(72, 105, 45, 33);
        // Opening asked for them.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.flSendScreen).performClick();
        activity.findViewById(R.id.flSaveImage).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast is still the one from opening, so neither click reported success.
        assertEquals(activity.getString(R.string.used_coin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToTheChooser() {
        ResultActivity activity = open(72, 105, 45, 33);
        // Back finishes this activity and starts ChooserActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(ChooserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
