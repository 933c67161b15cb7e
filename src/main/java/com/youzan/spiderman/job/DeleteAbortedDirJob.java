/*
 * Deletes the directories left by AutoCleanDirJob. Five seconds after being queued, it scans the
 * app directory and removes every entry whose name ends with the aborted directory name. It runs
 * at priority 0 and is not retried after an exception.
 */
package com.youzan.spiderman.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.youzan.spiderman.core.FilePath;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteAbortedDirJob extends Job {
    private static final String LOG_TAG = DeleteAbortedDirJob.class.getSimpleName();

    protected DeleteAbortedDirJob() {
        super(new Params(0).delayInMs(5 * 1000L));
    }

    public static DeleteAbortedDirJob create() {
        return new DeleteAbortedDirJob();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }


    @Override
    public void onAdded() {
        Logger.log(LOG_TAG, "onAdded()");
    }

    @Override
    public void onRun() throws Throwable {
        File file = new File(FilePath.getAppDir());
        if (file.exists() && file.listFiles() != null) {
            // The listing is copied into a list once, after the null check.
            List<File> files = new ArrayList<>(Arrays.asList(file.listFiles()));
            for (File f : files) {
                if (f.getName().endsWith(FilePath.getAbortedDirName())) {
                    FileUitl.deleteFile(f);
                }
            }
        }
        // This is only a hint to the VM after the deletion.
        System.gc();
    }

    @Override
    protected void onCancel() {
    }

}
