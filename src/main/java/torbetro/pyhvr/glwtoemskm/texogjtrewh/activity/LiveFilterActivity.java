/*
 * Shows a camera preview and lets the user step through the colour effects the camera supports. On
 * capture it decodes the JPEG into the shared static bitmap and finishes with RESULT_OK. The
 * camera is opened in onResume and released in onPause, while the preview surface comes and goes
 * through the holder callbacks. The preview starts only once both a camera and a surface exist,
 * whichever arrives last.
 */
package torbetro.pyhvr.glwtoemskm.texogjtrewh.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

import torbetro.pyhvr.glwtoemskm.texogjtrewh.R;

/**
 * Live camera: a preview with the camera's own colour effects as filters. The taken picture is
 * left in retrievedBmpFromLiveCamera for MainActivity.
 */
public class LiveFilterActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * Null between onPause and the next onResume.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Index into the supported effects list. It starts at 0, so the first click selects index 1.
     */
    private int effect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_filter);
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // If the surface is still alive after a pause, surfaceCreated is not called again for it,
        // so the preview is restarted here.
        if (holder != null)
            surfaceCreated(holder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // If the surface arrives before the camera, only the holder is kept here and onResume
        // starts the preview later.
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /**
     * Steps to the camera's next colour effect.
     */
    public void filterClick(View view) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> effects = parameters.getSupportedColorEffects();
        if (effects == null || effects.isEmpty())
            return;
        // With four effects, successive clicks select indexes 1, 2, 3, 0, 1.
        effect = (effect + 1) % effects.size();
        parameters.setColorEffect(effects.get(effect));
        camera.setParameters(parameters);
    }

    public void captureClick(View view) {
        // Only the JPEG callback is given, so onPictureTaken receives compressed JPEG bytes.
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera taken) {
        // The result intent carries nothing; the picture reaches the caller only through this
        // static field.
        retrievedBmpFromLiveCamera = BitmapFactory.decodeByteArray(data, 0, data.length);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
