/*
 * Decodes one preview frame at a time through the shared MultiDecoder and publishes hits as
 * LiveData. startDetection drops frames while a subscription is outstanding; the field is cleared
 * when the decode completes or fails, which lets the next frame start. Each non-null result posts
 * its text and the full result, and onCleared unsubscribes any decode still running.
 */
package com.youzan.scan;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import rx.Subscription;

/**
 * 二维码扫描的ViewModel
 *
 */
public class ScanViewModel extends ViewModel {
    private final MultiDecoder detector = MultiDecoder.getInstance();
    private final MutableLiveData<String> resultText = new MutableLiveData<>();
    private final MutableLiveData<ScanResult> detectionResult = new MutableLiveData<>();
    private Subscription subscription;

    public ScanViewModel() {
    }

    public void startDetection(ScanConfig config) {
        // Frames arriving during a decode are dropped rather than queued.
        if (subscription != null) return;

        subscription = detector.decode(
                config.getData(),
                config.getSize(),
                config.getCropSize(),
                config.getRotation(),
                config.getCropRect(),
                config.getFormat()
        )
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ScanResult)o);
                    }

                    @Override
                    public void onCompleted() {
                        // Reset on completion, as in onError, so the next frame can start a
                        // decode.
                        subscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("scanner", "failed to detect", e);
                        subscription = null;
                    }

                    public void handleResult(ScanResult res) {
                        if (res == null) {
                            return;
                        }

                        // postValue can be called from any thread and delivers the value on the
                        // main thread.
                        resultText.postValue(res.getText());
                        detectionResult.postValue(res);
                    }
                });

    }

    public LiveData<String> getResultText() {
        return resultText;
    }

    public LiveData<ScanResult> getDetectionResult() {
        return detectionResult;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (subscription != null) {
            // Unsubscribing stops results from reaching the LiveData after the ViewModel is gone.
            subscription.unsubscribe();
        }
    }
}
