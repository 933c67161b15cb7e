// Stand-in for next-task (com.mcxiaoke.next.task): success callback, on the main thread; not the vendor's code.
package com.mcxiaoke.next.task;

import android.os.Bundle;

public interface Success<Result> {

    void onSuccess(Result result, Bundle extras);
}
