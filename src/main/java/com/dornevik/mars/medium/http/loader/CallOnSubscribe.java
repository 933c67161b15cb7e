package com.dornevik.mars.medium.http.loader;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Convert a response to observable<br/>
 * You can use this to convert a Retrofit call as the source
 * of a loader item of type ObservableLoader
 *
 * @see ObservableLoader
 */
public class CallOnSubscribe<T extends BaseResponse> implements ObservableOnSubscribe<Response<T>> {
    private final Call<T> call;

    public CallOnSubscribe( Call<T> call) {
        this.call = call;
    }

    @Override
    public void subscribe( ObservableEmitter<Response<T>> emitter) throws Exception {
        // Since Call is a one-shot type, clone it for each new observer.
        final Call<T> clone = call.clone();
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                clone.cancel();
            }
        });

        try {
            // Runs the request synchronously on the subscribing thread and emits exactly one
            // response, followed by onComplete.
            Response<T> response = clone.execute();
            emitter.onNext(response);
            emitter.onComplete();
        } catch (Throwable t) {
            rx.exceptions.Exceptions.throwIfFatal(t);

            // tryOnError returns false once the emitter is disposed; onError then passes the error
            // to the global RxJava handler, unless the disposal cancelled the call.
            if (!emitter.tryOnError(t) && !clone.isCanceled()) {
                emitter.onError(t);
            }
        }
    }
}
