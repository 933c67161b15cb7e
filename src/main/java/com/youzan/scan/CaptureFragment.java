/*
 * Core scanning screen: it feeds camera preview frames, cropped to the finder rectangle, into a
 * ScanViewModel and reacts to decoded text by stopping the camera, beeping and vibrating, and
 * handing the text to its TextCallback. setScanning may be called before the view exists; the
 * request is stored in pendingStart and pendingScanEnabled and replayed in onViewCreated. The
 * finder overlay is shown only while CameraPreview reports an open camera. The BeepManager lives
 * from onViewCreated to onDestroyView.
 */
package com.youzan.scan;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *  扫码核心界面
 */
public class CaptureFragment extends Fragment {

    private ScanViewModel viewModel;
    private TextCallback resultListener;

    private CameraPreview cameraPreview;
    private AbsFinderView finderView;

    private BeepManager beepManager;

    /**
     * Set when setScanning arrives before the view exists; pendingScanEnabled holds the value that
     * was requested.
     */
    private boolean pendingStart;
    private boolean pendingScanEnabled;
    private ResultCallback detectionListener;

    public void setResultListener(TextCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeViewModel();
    }

    private void observeViewModel() {
        // Observing in onCreate with the fragment as owner registers each observer once per
        // fragment instance rather than once per view.
        viewModel = ViewModelProviders.of(this).get(ScanViewModel.class);

        viewModel.getResultText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                // Ignores results delivered after the fragment has left its activity, and empty
                // text.
                if (CaptureFragment.this.getActivity() == null) return;
                if (TextUtils.isEmpty(text)) return;
                // The camera is released first, which also drops the frame callback, so no further
                // frames start new decodes.
                stopScanning();
                beepManager.playBeepAndVibrate();
                if (resultListener != null) {
                    resultListener.onText(text);
                }
            }
        });

        viewModel.getDetectionResult().observe(this, new Observer<ScanResult>() {
            @Override
            public void onChanged(@Nullable ScanResult result) {
                if (detectionListener != null) {
                    detectionListener.onResult(result);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture, container, false);
    }

    private void setFinderVisible(boolean finderVisible) {
        if (finderVisible) {
            this.getFinderView().setVisibility(View.VISIBLE);
        } else {
            this.getFinderView().setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        finderView = (AbsFinderView) view.findViewById(R.id.finder_view);
        cameraPreview = (CameraPreview) view.findViewById(R.id.preview_view);
        cameraPreview.setPreviewStateListener(new CameraPreview.PreviewStateListener() {
            @Override
            public void onPreviewStateChanged(boolean running) {
                // The finder overlay is visible only while the camera is open.
                setFinderVisible(running);
            }
        });
        beepManager = new BeepManager(getActivity());
        // Replays a setScanning call made before the view existed.
        if (pendingStart) {
            setScanning(pendingScanEnabled);
            pendingStart = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the beep player with the view; the next onViewCreated makes a new one.
        beepManager.close();
    }

    public void setScanning(boolean scanning) {
        if (getView() == null) {
            pendingStart = true;
            pendingScanEnabled = scanning;
            return;
        }

        // A running camera is released first, because startPreview does nothing while the camera
        // is open.
        if (cameraPreview.isCameraOpen()) {
            stopScanning();
        }

        // With scanning false the preview still starts but no frame callback is attached, since
        // release cleared it, so nothing is decoded.
        if (scanning) {
            cameraPreview.setPreviewCallback(this.previewFrameCallback);
        }
        cameraPreview.startPreview();
    }

    public void stopScanning() {
        if (getView() == null) {
            // With no view there is nothing to stop, so only a stored start request is cancelled.
            pendingStart = false;
            return;
        }
        cameraPreview.release();
    }

    public boolean isPreviewRunning() {
        if (getView() == null) {
            return false;
        }
        return cameraPreview.isCameraOpen();
    }

    public AbsFinderView getFinderView(){
        return finderView;
    }

    private final Camera.PreviewCallback previewFrameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Every frame is handed to the ViewModel, which ignores it while an earlier decode is
            // still running.
            ScanConfig config;
            try {
                // Reading camera parameters may throw; the frame is then logged and skipped.
                Camera.Parameters parameter = camera.getParameters();
                Camera.Size size = parameter.getPreviewSize();

                // Bundles the frame with its preview size, quarter-turn rotation, the finder
                // rectangle and the finder view's size for cropping.
                config = ScanConfig.builder()
                        .setData(data)
                        .setSize(new Point(size.width, size.height))
                        .setRotation(cameraPreview.getCameraOrientation())
                        .setCropRect(getFinderView().getPreviewRect())
                        .setCropSize(new Point(getFinderView().getWidth(), getFinderView().getHeight()))
                        .setFormat(parameter.getPreviewFormat())
                        .build();
            } catch (Exception e) {
                Log.e("scanner", "failed to retrieve data", e);
                config = null;
            }

            if (config == null) {
                return;
            }

            viewModel.startDetection(config);
        }
    };
}
