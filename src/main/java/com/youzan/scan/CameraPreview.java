/*
 * A SurfaceView that opens the first back-facing camera, shows its preview on this view's surface,
 * passes frames to a caller-supplied callback and keeps the camera refocusing. Starting depends on
 * two flags: previewRequested, set by startPreview and cleared by release, and surfaceReady, set
 * by the surface callbacks. A startPreview call made before the surface exists is therefore
 * replayed in surfaceCreated. The camera field doubles as the open state, and notifyPreviewState
 * reports only changes of it to the listener. The orientation computed here is read back by the
 * frame consumer through getCameraOrientation.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * CameraPreview to show camera content.
 */

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Quarter turns from 0 to 3; odd values mean the preview is sideways, so width and height are
     * swapped when a preview size is chosen.
     */
    private int displayOrientation;
    private Camera camera;
    private CameraInfo cameraInfo;
    private boolean previewActive;
    private boolean surfaceReady;
    /**
     * Remembers that a preview is wanted even while the surface is not ready yet.
     */
    private boolean previewRequested;
    private final Handler handler = new Handler();

    private Camera.PreviewCallback previewCallback;
    private PreviewStateListener stateListener;

    private final Runnable autoFocusRetry = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            // Autofocus runs again one second after each pass, whatever its outcome;
            // requestAutoFocus stops the loop once the camera is gone.
            handler.postDelayed(autoFocusRetry, 1000);
        }
    };

    public interface PreviewStateListener {
        void onPreviewStateChanged(boolean open);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
    }

    private boolean openCamera() {
        int count = Camera.getNumberOfCameras();
        if(count == 0){
            return false;
        }

        CameraInfo info = null;
        int cameraId;
        // Walks cameras in id order and stops at the first back-facing one; if none faces back,
        // cameraId ends equal to count.
        for(cameraId=0; cameraId<count; cameraId++) {
            info = new CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        if(cameraId >= count){
            return false;
        }

        try{
            camera = Camera.open(cameraId);
            cameraInfo = info;
        } catch (Exception e){
            return false;
        }

        return camera != null;
    }

    private void applyDisplayOrientation(){
        if (camera == null) {
            return;
        }

        try {
            // Example: sensor orientation 90 is 1 quarter turn; with a display rotation of 0 the
            // result is (4 + 1 - 0) % 4 = 1, i.e. 90 degrees. The added 4 keeps the sum
            // non-negative before the modulo.
            displayOrientation = (4 + cameraInfo.orientation / 90 - ScanUtils.getDisplayRotation(getContext())) % 4;
            camera.setDisplayOrientation(displayOrientation * 90);
        } catch (Exception e){
            Log.d("CameraPreview", "failed to set orientation", e);
        }
    }

    private void applyPreviewSize(){
        if (camera == null){
            return;
        }

        try {
            final Camera.Parameters optimalParameters = camera.getParameters();
            // The target size is given in camera axes: for odd quarter turns the view's width and
            // height are swapped before ScanUtils picks a supported size.
            Point previewSize = ScanUtils.findBestPreviewSize(optimalParameters,
                    displayOrientation % 2 == 0
                            ? new Point(getWidth(), getHeight())
                            : new Point(getHeight(), getWidth()));
            optimalParameters.setPreviewSize(previewSize.x, previewSize.y);
            camera.setParameters(optimalParameters);
        } catch (Exception e) {
            Log.d("CameraPreview", "failed to set preview size", e);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        if (!isCameraOpen()) return;
        camera.setPreviewCallback(previewCallback);
    }

    /**
     * Also clears the request and the frame callback, so a later surfaceCreated will not restart
     * the preview and frames go nowhere until a callback is set again.
     */
    public void release() {
        previewRequested = false;
        previewCallback = null;
        if (camera == null) {
            notifyPreviewState();
            return;
        }

        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ignored) {
        }
        notifyPreviewState();
    }

    public int getCameraOrientation() {
        return displayOrientation;
    }

    public void startPreview() {
        previewRequested = true;
        // Returns early when the surface is not ready (the request is kept for surfaceCreated),
        // when the camera is already open, or when no back camera can be opened; each path still
        // reports state.
        if (!surfaceReady || isCameraOpen() || (camera == null && !openCamera())) {
            notifyPreviewState();
            return;
        }

        // Orientation must be applied before the size, because the size choice reads
        // displayOrientation.
        applyDisplayOrientation();
        applyPreviewSize();

        try{
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            // Frames go to whatever callback was last passed to setPreviewCallback.
            camera.setPreviewCallback(previewCallback);
        } catch (Exception e){
            // On failure the camera is released and cleared, and the method returns without
            // notifying the listener.
            try {
                camera.release();
                camera = null;
            } catch (Exception ignored){
            }
            return;
        }

        requestAutoFocus();
        notifyPreviewState();
    }

    private void requestAutoFocus() {
        if (!isCameraOpen()) {
            return;
        }
        try{
            // If autoFocus throws, a retry is still scheduled one second later.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e){
            handler.postDelayed(autoFocusRetry, 1000);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

        if (previewRequested) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera is not released here.
        surfaceReady = false;
    }

    public synchronized boolean isCameraOpen() {
        return camera != null;
    }

    public void setPreviewStateListener(PreviewStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void notifyPreviewState() {
        if(stateListener == null) return;
        boolean running = isCameraOpen();
        // previewActive mirrors the last value sent, so repeated calls with an unchanged open
        // state are silent.
        if(previewActive == running) return;
        previewActive = !previewActive;
        stateListener.onPreviewStateChanged(previewActive);
    }

}
