/*
 * Shows the scores for a face analysed earlier. Four int scores come from the launching intent and
 * the photo comes from the static FaceDetectionResult.bitmap. Each onCreate call spends one coin
 * from CoinStore, fills the score views and builds a text summary from fixed score bands. It also
 * wires read more and read less toggles that swap the score tiles for a detailed panel, and a
 * bottom sheet toggle. Share and save render the llResultContent view into a bitmap, and both run
 * only while every permission the manifest requests is granted.
 */
package com.mibevik.myface.Activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.myface.core.util.CoinStore;
import app.myface.core.util.Toaster;

import com.mibevik.myface.Custom.CustomAppCompatTextView;
import com.mibevik.myface.R;
import com.mibevik.myface.facedetection.FaceDetectionResult;
import com.mursaat.extendedtextview.AnimatedGradientTextView;
import com.qhutch.bottomsheetlayout.BottomSheetLayout;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResultActivity extends AppCompatActivity {

    /**
     * Created in onCreate; holds the "MyFaceCoins" balance that this screen lowers by one.
     */
    private CoinStore coinStore;
    /**
     * Installed as the support action bar with an empty title, so only the menu items from
     * menu_result show on it.
     */
    private Toolbar toolbar;
    /**
     * Shared by both toggle listeners; each load replaces it, so it only ever holds the last
     * animation loaded.
     */
    private Animation animation;
    /**
     * Holds the latest Shimmer. Each toggle builds a new one on whichever text view becomes
     * visible.
     */
    Shimmer shimmer;
    /** Runs the delayed hiding of read more and read less; each tap drops the other's pending one. */
    private final Handler handler = new Handler();


    /**
     * Joins one band string per score, separated by single spaces. For example at=72, iq=118,
     * lb=91, em=45 gives attractiveness_70, iq_110, libido_90 and emotionality_40. A score below
     * its lowest band adds no text, but the separators are still added, so at=50 makes the result
     * start with a space.
     */
    private String buildDescription(int at, int iq, int lb, int em) {
        StringBuilder desc = new StringBuilder();

        // Bands are five points wide from 60 upward, and 95 or more takes the last one. Anything
        // under 60 matches no branch.
        if (at >= 60 && at < 65) {
            desc.append(getResources().getString(R.string.attractiveness_60));
        } else if (at >= 65 && at < 70) {
            desc.append(getResources().getString(R.string.attractiveness_65));
        } else if (at >= 70 && at < 75) {
            desc.append(getResources().getString(R.string.attractiveness_70));
        } else if (at >= 75 && at < 80) {
            desc.append(getResources().getString(R.string.attractiveness_75));
        } else if (at >= 80 && at < 85) {
            desc.append(getResources().getString(R.string.attractiveness_80));
        } else if (at >= 85 && at < 90) {
            desc.append(getResources().getString(R.string.attractiveness_85));
        } else if (at >= 90 && at < 95) {
            desc.append(getResources().getString(R.string.attractiveness_90));
        } else if (at >= 95) {
            desc.append(getResources().getString(R.string.attractiveness_95));
        }

        // Appended unconditionally, even when the band before or after adds nothing.
        desc.append(" ");
        // Ten-point bands from 80, with 130 and above sharing iq_130. An iq below 80 adds nothing.
        if (iq >= 80 && iq < 90) {
            desc.append(getResources().getString(R.string.iq_80));
        } else if (iq >= 90 && iq < 100) {
            desc.append(getResources().getString(R.string.iq_90));
        } else if (iq >= 100 && iq < 110) {
            desc.append(getResources().getString(R.string.iq_100));
        } else if (iq >= 110 && iq < 120) {
            desc.append(getResources().getString(R.string.iq_110));
        } else if (iq >= 120 && iq < 130) {
            desc.append(getResources().getString(R.string.iq_120));
        } else if (iq >= 130) {
            desc.append(getResources().getString(R.string.iq_130));
        }

        desc.append(" ");
        // Band width narrows from 20 (20–59) to 10 (60–89) to 5 (90–94), and 95 or more is the top
        // band. Under 20 adds nothing.
        if (lb >= 20 && lb < 40) {
            desc.append(getResources().getString(R.string.libido_20));
        } else if (lb >= 40 && lb < 60) {
            desc.append(getResources().getString(R.string.libido_40));
        } else if (lb >= 60 && lb < 70) {
            desc.append(getResources().getString(R.string.libido_60));
        } else if (lb >= 70 && lb < 80) {
            desc.append(getResources().getString(R.string.libido_70));
        } else if (lb >= 80 && lb < 90) {
            desc.append(getResources().getString(R.string.libido_80));
        } else if (lb >= 90 && lb < 95) {
            desc.append(getResources().getString(R.string.libido_90));
        } else if (lb >= 95) {
            desc.append(getResources().getString(R.string.libido_95));
        }

        desc.append(" ");
        // Ten-point bands from 0, with 90 and above sharing emotionality_90. Only a negative value
        // adds nothing, so the default 0 still gives emotionality_0.
        if (em >= 0 && em < 10) {
            desc.append(getResources().getString(R.string.emotionality_0));
        } else if (em >= 10 && em < 20) {
            desc.append(getResources().getString(R.string.emotionality_10));
        } else if (em >= 20 && em < 30) {
            desc.append(getResources().getString(R.string.emotionality_20));
        } else if (em >= 30 && em < 40) {
            desc.append(getResources().getString(R.string.emotionality_30));
        } else if (em >= 40 && em < 50) {
            desc.append(getResources().getString(R.string.emotionality_40));
        } else if (em >= 50 && em < 60) {
            desc.append(getResources().getString(R.string.emotionality_50));
        } else if (em >= 60 && em < 70) {
            desc.append(getResources().getString(R.string.emotionality_60));
        } else if (em >= 70 && em < 80) {
            desc.append(getResources().getString(R.string.emotionality_70));
        } else if (em >= 80 && em < 90) {
            desc.append(getResources().getString(R.string.emotionality_80));
        } else if (em >= 90) {
            desc.append(getResources().getString(R.string.emotionality_90));
        }

        return desc.toString();
    }


    /**
     * Drops the view 10 px down to its rest position with a bounce over 1 s. The first run starts
     * after a 1 s delay, and the animation then repeats indefinitely. The animator is not stored,
     * so nothing in this class stops it.
     */
    private void bounce(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationY", -10, 0f);

        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new BounceInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setStartDelay(1000);
        objectAnimator.start();
    }


    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * EXTRA_STREAM carries the media store content URI, not a file path, so the receiving app
     * reads the image through the content resolver.
     */
    private void shareBitmap(Bitmap b) {
        // The image is inserted into the shared media store before the chooser opens, so each
        // share leaves a copy in the gallery. When the store refuses it, path is null and nothing
        // is shared.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "MyFace", null);
        if (path == null) {
            return;
        }
        Uri imageUri = Uri.parse(path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);

        startActivity(Intent.createChooser(intent, "Share"));
    }


    /**
     * Passes only if every permission the manifest requests is granted. An empty list, including
     * the fallback when the lookup fails, passes vacuously.
     */
    private boolean hasAllPermissions() {
        String[] permissions = getRequestedPermissions();

        for (String s : permissions) {
            if (!hasPermission(this, s)) return false;
        }

        return true;
    }


    /**
     * Reads this app's own requested permissions from PackageManager. Any exception, a missing
     * array or an empty one all give an empty array, never null, so callers can loop without a
     * null check.
     */
    private String[] getRequestedPermissions() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);

            if (packageInfo != null && packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                return packageInfo.requestedPermissions;
            }
        } catch (Exception ignored) { }

        return new String[0];
    }


    /**
     * Asks only for permissions not yet granted, under request code 1. The request is
     * asynchronous, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestMissingPermissions() {
        String[] permissions = getRequestedPermissions();
        List<String> missingPermissions = new ArrayList<>();

        for (String s : permissions) {
            if (!hasPermission(this, s)) missingPermissions.add(s);
        }

        // Skips the request entirely when nothing is missing.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 1);
        }
    }


    /**
     * Closes this screen and opens ChooserActivity afresh instead of returning to whatever is
     * below on the back stack. startActivity still works after finish because the activity is not
     * destroyed until later.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, ChooserActivity.class));
    }


    /**
     * Returning true makes the inflated menu_result items visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);

        return true;
    }


    /**
     * No item is handled here; every selection goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Renders llResultContent through its drawing cache and returns a copy of the result. Any
     * Throwable, for instance a missing view or a null cache for a zero-size view, is printed and
     * gives null, which callers must check.
     */
    private Bitmap captureScreen() {
        Bitmap bitmap;

        try {
            View v = getWindow().getDecorView().getRootView().findViewById(R.id.llResultContent);

            // While caching is enabled, getDrawingCache draws the view into a cached bitmap.
            v.setDrawingCacheEnabled(true);

            // Copies the cached bitmap so the result stays usable after caching is switched off
            // again below.
            bitmap = Bitmap.createBitmap(v.getDrawingCache());

            v.setDrawingCacheEnabled(false);

            return bitmap;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }


    /** True when the image was written; a failure is printed and gives false. */
    private boolean saveScreenshot() {
        Date now = new Date();

        Bitmap bitmap;

        try {
            // The file name is Date.toString, which has one-second resolution and contains spaces
            // and colons. Two saves within the same second use the same name, and the second
            // overwrites the first.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

            View v = getWindow().getDecorView().getRootView().findViewById(R.id.llResultContent);

            v.setDrawingCacheEnabled(true);

            bitmap = Bitmap.createBitmap(v.getDrawingCache());

            v.setDrawingCacheEnabled(false);

            // Same drawing cache capture as captureScreen, but it writes a JPEG straight to the
            // top of external storage, without rounded corners or a watermark.
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // Quality 100 is the maximum JPEG quality. JPEG has no alpha channel, so transparent
            // areas do not survive.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Mirrors the bitmap left to right. preScale(-1, 1) flips about the vertical axis, and
     * createBitmap moves the result back into view, so width and height are unchanged.
     */
    Bitmap flipHorizontally(Bitmap b) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);

        Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
        // Marks the copy as default-density (160 dpi), which decides how drawing code scales it on
        // other densities.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

        return bitmap;
    }


    /**
     * Makes the corners transparent, then stamps the watermark and icons. An opaque rounded
     * rectangle is drawn first as a mask; with SRC_IN, the source bitmap is then kept only where
     * that mask has pixels. With cornerRadius 30, each corner loses a quarter circle of radius 30
     * px.
     */
    public Bitmap roundCornersAndWatermark(Bitmap b, int cornerRadius) {
        // ARGB_8888 keeps an alpha channel, so the clipped corners can be transparent.
        // drawWatermark copies this config for its result.
        Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerRadius;

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // From here on, source pixels survive only where the mask drawn above is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rect, paint);

        // drawWatermark reads only location.y. For a 1080×1500 capture, y is 1496 and the text
        // baseline lands at 1396, with x fixed at 20. The alpha of 250 out of 255 keeps the text
        // nearly opaque at a 30 px size.
        return drawWatermark(output, "Created by MyFace. All rights reserved ©",
                new Point(output.getWidth() - 400, output.getHeight() - 4), 250, 30, false);
    }


    /**
     * Returns a new bitmap with the same size and config as src: src first, the text on top, then
     * two 72×72 icons near the bottom-right corner. The typeface and both icon resources are
     * loaded on every call.
     */
    public Bitmap drawWatermark(Bitmap src, String watermark, Point location, int alpha, int size, boolean underline) {
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#1E90FF"));
        paint.setAlpha(alpha);
        // setARGB replaces the colour and alpha set on the two lines above, so the text is drawn
        // as (alpha, 100, 200, 255).
        paint.setARGB(alpha, 100, 200, 255);
        paint.setTextSize(size);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Sansation-Regular.ttf");
        paint.setTypeface(typeface);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);
        // The baseline sits 100 px above location.y, and x is always 20 px from the left edge.
        canvas.drawText(watermark, 20, location.y - 100, paint);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap playstore = BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_store);

        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, 72, 72, false);
        Bitmap scaledPlayStore = Bitmap.createScaledBitmap(playstore, 72, 72, false);

        // Both icons have their top edge 160 px above the bottom. The logo spans w-200 to w-128
        // and the second icon starts at w-120, leaving an 8 px gap.
        canvas.drawBitmap(scaledLogo, (w - 200), (h - 160), null);
        canvas.drawBitmap(scaledPlayStore, (w - 120), (h - 160), null);

        return result;
    }


    /**
     * Share and save check permissions again on every tap, so a grant made in the dialog takes
     * effect on the next tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        hasAllPermissions();

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because a toolbar was just installed.
        getSupportActionBar().setTitle("");

        // The request does not block; the rest of onCreate runs while the dialog is shown.
        if (!hasAllPermissions()) {
            requestMissingPermissions();
        }

        coinStore = new CoinStore(getApplicationContext());

        // The Toaster is created for its side effect and not kept.
        new Toaster(this, getResources().getString(R.string.used_coin));

        // Deducted on every onCreate call: a balance of 5 becomes 4.
        coinStore.putInt("MyFaceCoins", coinStore.getInt("MyFaceCoins") - 1);

        final Intent intent = getIntent();

        // A missing extra defaults to 0. With all four at 0, buildDescription adds text only for
        // emotionality.
        final int at = intent.getIntExtra("attractiveness", 0);
        final int iq = intent.getIntExtra("iq", 0);
        final int lb = intent.getIntExtra("libido", 0);
        final int em = intent.getIntExtra("emotionality", 0);

        CustomAppCompatTextView attractiveness = findViewById(R.id.tvAttractiveness);
        CustomAppCompatTextView intelligence = findViewById(R.id.tvIq);
        CustomAppCompatTextView libido = findViewById(R.id.tvLibido);
        CustomAppCompatTextView emotionality = findViewById(R.id.tvEmotionality);

        bounce(attractiveness);
        bounce(intelligence);
        bounce(libido);
        bounce(emotionality);

        final ShimmerTextView shortResult = findViewById(R.id.stShortResult);

        // Sweeps the short summary left to right, 2 s per pass, repeating 100 times after a 300 ms
        // delay.
        shimmer = new Shimmer();
        shimmer.start(shortResult);
        shimmer.setRepeatCount(100);
        shimmer.setDuration(2000L);
        shimmer.setStartDelay(300L);
        shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR);

        final ShimmerTextView extendedResult = findViewById(R.id.tvResultExtended);
        // Loaded once and shared by both summary views and the four score views.
        final Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Sansation-Italic.ttf");

        extendedResult.setTypeface(type);
        shortResult.setTypeface(type);

        final Button btnReadMore = findViewById(R.id.btnReadMore);
        final Button btnReadLess = findViewById(R.id.btnReadLess);

        // Switches to the detailed view. The profile image and grid lines slide to the right
        // through a delayed transition; their layout params must be FrameLayout.LayoutParams or
        // the cast fails. The short summary hides, the extended text appears, the four score tiles
        // dissolve and are hidden after 900 ms, and the panel of labelled scores fades in.
        btnReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.profile_image).getParent());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.profile_image).getLayoutParams();
                params.gravity = Gravity.RIGHT;
                findViewById(R.id.profile_image).setLayoutParams(params);

                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.grid_lines).getParent());
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.grid_lines).getLayoutParams();
                params1.gravity = Gravity.RIGHT;
                findViewById(R.id.grid_lines).setLayoutParams(params1);

                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_up);
                extendedResult.startAnimation(animation);

                btnReadMore.setVisibility(View.GONE);
                btnReadLess.setVisibility(View.VISIBLE);

                shortResult.setVisibility(View.GONE);

                shimmer = new Shimmer();
                shimmer.start(extendedResult);
                shimmer.setRepeatCount(100);
                shimmer.setDuration(2000L);
                shimmer.setStartDelay(300L);
                shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR);

                extendedResult.setVisibility(View.VISIBLE);
                // The extended view is shown with empty text; only its animation and shimmer play.
                extendedResult.setText("");

                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dissolve);

                findViewById(R.id.flAt).startAnimation(animation);
                findViewById(R.id.flIq).startAnimation(animation);
                findViewById(R.id.flLibido).startAnimation(animation);
                findViewById(R.id.flEmotion).startAnimation(animation);

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.flAt).setVisibility(View.GONE);
                        findViewById(R.id.flIq).setVisibility(View.GONE);
                        findViewById(R.id.flLibido).setVisibility(View.GONE);
                        findViewById(R.id.flEmotion).setVisibility(View.GONE);
                    }
                }, 900);

                findViewById(R.id.flDescribers).setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reborn);
                findViewById(R.id.flDescribers).startAnimation(animation);

                final AnimatedGradientTextView gtAtr = findViewById(R.id.gtAtr);
                final AnimatedGradientTextView gtIq = findViewById(R.id.gtIq);
                final AnimatedGradientTextView gtLb = findViewById(R.id.gtLb);
                final AnimatedGradientTextView gtEm = findViewById(R.id.gtEmotion);

                // IQ is shown without " %", matching the tile text set further down.
                gtAtr.setText(getResources().getString(R.string.attractiveness) + ": " + at + " %");
                gtIq.setText(getResources().getString(R.string.iq) + ": " + iq);
                gtLb.setText(getResources().getString(R.string.libido) + ": " + lb + " %");
                gtEm.setText(getResources().getString(R.string.emotionality) + ": " + em + " %");
            }
        });

        // Reverses read more. The image and grid lines move back to the left, the tiles become
        // visible before their reborn animation starts, and the labelled panel dissolves. The
        // extended text and the panel are hidden only after 1000 ms.
        btnReadLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.profile_image).getParent());
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.profile_image).getLayoutParams();
                params.gravity = Gravity.LEFT;
                findViewById(R.id.profile_image).setLayoutParams(params);

                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.grid_lines).getParent());
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.grid_lines).getLayoutParams();
                params1.gravity = Gravity.LEFT;
                findViewById(R.id.grid_lines).setLayoutParams(params1);

                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_down);
                extendedResult.startAnimation(animation);

                btnReadLess.setVisibility(View.GONE);
                btnReadMore.setVisibility(View.VISIBLE);

                shimmer = new Shimmer();
                shimmer.start(shortResult);
                shimmer.setRepeatCount(100);
                shimmer.setDuration(2000L);
                shimmer.setStartDelay(300L);
                shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR);

                shortResult.setVisibility(View.VISIBLE);

                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reborn);
                findViewById(R.id.flAt).setVisibility(View.VISIBLE);
                findViewById(R.id.flIq).setVisibility(View.VISIBLE);
                findViewById(R.id.flLibido).setVisibility(View.VISIBLE);
                findViewById(R.id.flEmotion).setVisibility(View.VISIBLE);

                findViewById(R.id.flAt).startAnimation(animation);
                findViewById(R.id.flIq).startAnimation(animation);
                findViewById(R.id.flLibido).startAnimation(animation);
                findViewById(R.id.flEmotion).startAnimation(animation);

                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dissolve);

                findViewById(R.id.flDescribers).startAnimation(animation);

                // Example: tapping read less 500 ms after read more. Without this removal, the
                // pending 900 ms hide would fire 400 ms later and remove the tiles that were just
                // shown.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        extendedResult.setVisibility(View.GONE);
                        findViewById(R.id.flDescribers).setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });

        CircleImageView profileImage = findViewById(R.id.profile_image);

        attractiveness.setTypeface(type);
        intelligence.setTypeface(type);
        libido.setTypeface(type);
        emotionality.setTypeface(type);

        // FaceDetectionResult.bitmap must already be set when this activity starts;
        // flipHorizontally reads its width and height.
        profileImage.setImageBitmap(flipHorizontally(FaceDetectionResult.bitmap));

        // Attractiveness, libido and emotionality carry a percent sign; IQ is a plain number.
        attractiveness.setText(String.valueOf(at) + " %");
        intelligence.setText(String.valueOf(iq));
        libido.setText(String.valueOf(lb) + " %");
        emotionality.setText(String.valueOf(em) + " %");

        final BottomSheetLayout bottomSheetLayout = findViewById(R.id.bottom_sheet_layout);
        bottomSheetLayout.d();
        bottomSheetLayout.a();

        final AppCompatImageButton slideButton = findViewById(R.id.ibSlideUpDown);
        // Beyond half progress the button shows the down icon, otherwise the up icon. The click
        // handler below sets the same icons directly.
        bottomSheetLayout.setOnProgressListener(new BottomSheetLayout.OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                if (progress > 0.5)
                    slideButton.setBackgroundResource(R.drawable.ic_drag_list_down);
                else
                    slideButton.setBackgroundResource(R.drawable.ic_drag_list_up);
            }
        });

        shortResult.setText(buildDescription(at, iq, lb, em));

        slideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(bottomSheetLayout.c()) {
                    bottomSheetLayout.a();
                    slideButton.setBackgroundResource(R.drawable.ic_drag_list_up);
                } else {
                    bottomSheetLayout.b();
                    slideButton.setBackgroundResource(R.drawable.ic_drag_list_down);
                }
            }
        });

        // Both actions do nothing at all when a requested permission is missing.
        FrameLayout flSendScreen = findViewById(R.id.flSendScreen);
        FrameLayout flSaveImage = findViewById(R.id.flSaveImage);

        flSendScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasAllPermissions()) {
                    Bitmap captured = captureScreen();
                    // Rounds the corners with a 30 px radius and adds the watermark before
                    // sharing. A failed capture gives null, and nothing is shared.
                    if (captured != null) {
                        shareBitmap(roundCornersAndWatermark(captured, 30));
                    }
                }
            }
        });

        flSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasAllPermissions()) {
                    // saveScreenshot catches its own errors and answers whether the file was
                    // written; only then does this toast appear.
                    if (saveScreenshot()) {
                        new Toaster(ResultActivity.this, getResources().getString(R.string.save_to_device));
                    }
                }
            }
        });
    }
}
