// Stand-in for next-task (com.mcxiaoke.next.task): failure callback, on the main thread; not the vendor's code.
package com.mcxiaoke.next.task;

import android.os.Bundle;

public interface Failure {

    void onFailure(Throwable error, Bundle extras);
}
