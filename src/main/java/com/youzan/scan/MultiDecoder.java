/*
 * Runs every registered decoder over one camera frame and emits the first result that carries
 * text. The single, eagerly built instance keeps its decoders in insertion order, starting with
 * the one from BarcodeScannerFactory. decode times each decoder in its own Observable, zips them
 * so that all of them finish, and then chooses by that order. The work is subscribed on the
 * computation scheduler and delivered on the Android main thread.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class MultiDecoder {

    private static MultiDecoder instance = new MultiDecoder();

    /**
     * Insertion order decides which decoder wins when several of them find text.
     */
    private final Set<ScanDecoder> decoders = new LinkedHashSet<>(3);

    private MultiDecoder() {
        addDecoder(BarcodeScannerFactory.createDecoder());
    }

    public static MultiDecoder getInstance() {
        return instance;
    }

    public void addDecoder(ScanDecoder decoder) {
        if (!decoders.contains(decoder)) {
            decoders.add(decoder);
        }
    }

    /**
     * 执行所有decoder，返回第一个文本非空的结果
     */
    public rx.Observable<ScanResult> decode(final byte[] data,
                                     final Point size,
                                     final Point cropSize,
                                     final int rotation,
                                     final Rect cropRect,
                                     final int format) {
        List<rx.Observable<ScanResult>> scanners = new ArrayList<>();
        for (final ScanDecoder decoder : decoders) {
            scanners.add(rx.Observable.fromCallable(new Callable<ScanResult>() {
                @Override
                public ScanResult call() throws Exception {
                    long start = System.currentTimeMillis();
                    ScanResult origin = decoder.decode(data, size, cropSize, rotation, cropRect, format);
                    long time = System.currentTimeMillis() - start;
                    // A fresh result is returned even when the decoder gives null, so zip gets one
                    // item per decoder. sumTime is the wall time of the whole call, while time is
                    // the decoder's own figure.
                    ScanResult result = new ScanResult();
                    result.setSumTime(time);
                    if (origin != null) {
                        result.setText(origin.getText());
                        result.setType(origin.getType());
                        result.setTime(origin.getTime());
                    }
                    Log.d("scanner", String.format("decoder: %s, result: %s, cost: %d", decoder.getKey(), result.toString(), time));
                    return result;
                }
            }));
        }

        // Each fromCallable runs when it is subscribed, so the decoders run one after another on
        // one computation thread, and an exception from any of them ends the stream with onError.
        return rx.Observable.zip(scanners, new rx.functions.FuncN() {
            @Override
            public Object call(final Object[] args) {
                return findFirstNonEmpty(args);
            }

            // If no result has non-empty text, the emitted item is null rather than an error, for
            // example when every decoder returned null.
            public ScanResult findFirstNonEmpty(Object... args) {
                if (args == null) {
                    return null;
                }
                for (Object arg : args) {
                    if (arg instanceof ScanResult) {
                        ScanResult result = (ScanResult) arg;
                        if (!TextUtils.isEmpty(result.text)) {
                            return result;
                        }
                    }
                }
                return null;
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
