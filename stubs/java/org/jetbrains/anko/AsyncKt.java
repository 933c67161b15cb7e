// Stand-in for Anko Commons (org.jetbrains.anko): runOnUiThread for a Context; not the vendor's code.
package org.jetbrains.anko;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AsyncKt {

    private AsyncKt() {
    }

    /** Runs the block at once on the main thread, otherwise posts it there. */
    public static void runOnUiThread(final Context context, final Function1<? super Context, Unit> block) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke(context);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    block.invoke(context);
                }
            });
        }
    }
}
