/*
 * Shows a live camera preview with a face-detection overlay and, when the process button is tapped
 * while a face has been detected, runs a timed progress sequence that ends by opening the results
 * screen. onCreate wires the views and checks every permission the manifest requests. If all are
 * granted it creates the processor; otherwise it asks for the missing ones, and the permission
 * callback creates the processor. faceResult is handed to the processor through setResult, and the
 * process sequence reads its faceDetected flag and its four values. onResume and onPause start and
 * stop the preview, and onDestroy cancels pending sequence steps and releases the processor.
 */
package com.mibevik.myface.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mibevik.myface.R;
import com.mibevik.myface.facedetection.CameraSourcePreview;
import com.mibevik.myface.facedetection.FaceDetectionProcessor;
import com.mibevik.myface.facedetection.FaceDetectionResult;
import com.mibevik.myface.facedetection.GraphicOverlay;
import com.dd.CircularProgressButton;
import com.google.android.gms.common.annotation.KeepName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@KeepName
public final class LivePreviewActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String FACE_DETECTION = "Face Detection";
    private static final String TAG = "LivePreviewActivity";
    private static final int PERMISSION_REQUESTS = 1;
    /**
     * Facing values passed to setFacing; useFrontCamera chooses between them, with 0 for the back
     * camera and 1 for the front.
     */
    private static final int CAMERA_FACING_BACK = 0;
    private static final int CAMERA_FACING_FRONT = 1;
    /**
     * Both flags are static, so they outlive this instance; the process sequence sets them and
     * clears them just before opening the results screen, or at onDestroy if it is cut short.
     */
    public static boolean processingStarted;
    public static boolean progressHalfway;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    CircularProgressButton processButton;
    /**
     * Set when a sequence starts and not cleared, since the activity finishes at the end of the
     * sequence; it blocks a second sequence from starting in the meantime.
     */
    boolean isProcessing;
    /** Runs the process sequence's timed steps; onDestroy drops those still waiting. */
    private final Handler handler = new Handler();

    /**
     * Null until startModel runs with every permission granted, and set back to null if the camera
     * fails to start; while null, startCameraPreview does nothing.
     */
    private FaceDetectionProcessor faceProcessor = null;
    private String selectedModel = FACE_DETECTION;
    FaceDetectionResult faceResult = new FaceDetectionResult();

    /**
     * Starts true to match the front facing that onCreate sets.
     */
    boolean useFrontCamera = true;


    /**
     * Creates the processor once and reuses it on later calls; an unknown model name is only
     * logged, leaving the processor created but with no result object attached.
     */
    private void startModel(String model){
        if(faceProcessor == null){
            faceProcessor = new FaceDetectionProcessor(this,graphicOverlay);
        }
        switch (model) {
            case FACE_DETECTION:
                Log.i(TAG, "Using Face Detector Processor");
                faceProcessor.setResult(faceResult);
                break;
            default:
                Log.e(TAG, "Unknown model: " + model);
        }
    }

    private static boolean isPermissionGranted(Context context,String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * An empty permission list counts as all granted, so this returns true when none are requested
     * or when the package lookup failed.
     */
    private boolean hasAllPermissions(){
        String[] permissions = getRequestedPermissions();
        for (String permission: permissions){
            if(!isPermissionGranted(this, permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * Any exception from the package lookup, like a null or empty list, yields an empty array
     * rather than null, so callers can loop without a check.
     */
    private String[] getRequestedPermissions(){
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;

            if (permissions != null && permissions.length > 0){
                return permissions;
            }
        }catch (Exception e) {}
        return new String[0];
    }

    /**
     * Requests only the permissions not yet granted, in one request under PERMISSION_REQUESTS;
     * nothing is requested when all are granted.
     */
    private void requestMissingPermissions(){
        List<String> missingList = new ArrayList<>();
        for (String permission : getRequestedPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                missingList.add(permission);
            }
        }

        if (!missingList.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingList.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    /**
     * The null checks only log and do not skip the start call; on an IOException the processor is
     * released and nulled, so later calls do nothing until startModel creates a new one.
     */
    private void startCameraPreview() {
        if (faceProcessor != null) {
            try {
                if (cameraPreview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                cameraPreview.start(faceProcessor,graphicOverlay);
            }catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                faceProcessor.release();
                faceProcessor = null;
            }
        }
    }

    /**
     * Closes this screen and opens ChooserActivity instead of returning to whatever screen was
     * below.
     */
    @Override
    public void onBackPressed(){
        finish();
        Intent intent = new Intent(this,ChooserActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.activity_live_preview);

        cameraPreview = findViewById(R.id.firePreview);
        if (cameraPreview == null) {
            Log.d(TAG, "Preview is null");
        }
        graphicOverlay = findViewById(R.id.fireFaceOverlay);
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }

        // When permissions are missing the processor stays null here, so setFacing and
        // startCameraPreview below do nothing; the camera starts on a later onResume once the
        // permission callback has created the processor.
        if (hasAllPermissions()){
            startModel(selectedModel);
        } else {
            requestMissingPermissions();
        }

        if (faceProcessor != null) {
            faceProcessor.setFacing(CAMERA_FACING_FRONT);
        }
        // Stopping first means startCameraPreview always begins from a stopped camera.
        cameraPreview.stop();
        startCameraPreview();

        //set camera button
        final ImageButton facingButton = findViewById(R.id.ibSetFacing);
        final Animation bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.button_bounce);
        facingButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                facingButton.startAnimation(bounceAnimation);
                // If the processor is null only the flag flips; otherwise the new facing takes
                // effect because the preview is stopped and started again below.
                useFrontCamera = !useFrontCamera;
                if (faceProcessor != null) {
                    if(useFrontCamera){
                        faceProcessor.setFacing(CAMERA_FACING_FRONT);
                    }else{
                        faceProcessor.setFacing(CAMERA_FACING_BACK);
                    }
                }
                cameraPreview.stop();

                startCameraPreview();
            }
        });

        processButton = findViewById(R.id.cbProcess);
        processButton.setIdleText(getResources().getString(R.string.process));
        processButton.setErrorText(getResources().getString(R.string.error));
        processButton.setCompleteText(getResources().getString(R.string.complete));
        // Starting idle with indeterminate mode on makes the first timed step show a spinning
        // indicator rather than a fixed fraction.
        processButton.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
        processButton.setText(getResources().getString(R.string.process));
        processButton.setIndeterminateProgressMode(true);
        processButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timed sequence runs only when a face is detected; otherwise a toast is
                // shown. A tap while it runs does nothing.
                if (isProcessing) {
                    return;
                }
                // faceDetected is read at the moment of the tap; if no face is detected, only the
                // toast is shown and no flags change.
                if (faceResult.faceDetected) {
                    isProcessing = true;
                    processingStarted = true;
                    // The handler is created on the UI thread, so all three steps run there, at
                    // 1 s, 2 s and 4 s after the tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressHalfway = true;
                            processButton.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
                        }
                    }, 1000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faceResult.tracking = false;
                            // A fixed 90 shows the bar nearly full during the last two seconds
                            // before the results screen opens.
                            processButton.setProgress(90);
                        }
                    }, 2000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            processingStarted = false;
                            progressHalfway = false;
                            Intent intent = new Intent(LivePreviewActivity.this, ResultActivity.class);
                            // The four values are read when the 4 s step runs, not at the tap, so
                            // any changes made to faceResult during the wait are included.
                            intent.putExtra("attractiveness", faceResult.attractiveness);
                            intent.putExtra("iq", faceResult.iq);
                            intent.putExtra("libido", faceResult.libido);
                            intent.putExtra("emotionality", faceResult.emotionality);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the results does
                            // not return to a half-finished sequence.
                            finish();
                        }
                    }, 4000);
                }else{
                Toast.makeText(LivePreviewActivity.this,getResources().getString(R.string.no_face),Toast.LENGTH_LONG).show();

            }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A run cut short opens no result screen, and its shared flags are cleared.
        handler.removeCallbacksAndMessages(null);
        // Checking isProcessing clears the static flags only when this instance started a
        // sequence, leaving them alone otherwise.
        if (isProcessing) {
            processingStarted = false;
            progressHalfway = false;
        }
        if(faceProcessor != null){
            // The field is not nulled after release.
            faceProcessor.release();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops the camera while the screen is hidden; onResume starts it again.
        cameraPreview.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.i(TAG, "Permission granted!");
        // Rechecks every requested permission rather than reading grantResults or the request
        // code, so the processor is created only when all of them are granted.
        if (hasAllPermissions()){
            startModel(selectedModel);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Has no effect while the processor is null, for example while a permission is still
        // denied.
        startCameraPreview();
    }
}
