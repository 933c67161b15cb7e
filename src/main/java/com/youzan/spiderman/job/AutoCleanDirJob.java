/*
 * Keeps a directory under a size cap by moving its oldest files into the aborted directory and
 * then queuing DeleteAbortedDirJob to remove them. A file's age comes from FileInfoRecorder when
 * it has a time for the file name, and from the file's last-modified time otherwise. Each moved
 * file's record is dropped, and the recorder is saved once at the end.
 */
package com.youzan.spiderman.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.youzan.spiderman.core.FilePath;
import com.youzan.spiderman.reskeeper.FileInfoRecorder;
import com.youzan.spiderman.utils.DateUtil;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AutoCleanDirJob extends Job {

    private static final String LOG_TAG = AutoCleanDirJob.class.getSimpleName();

    private String dirPath;
    /**
     * Limit in megabytes; onRun converts it to bytes, so 50 becomes 52,428,800.
     */
    private long maxSizeMb;

    protected AutoCleanDirJob(String dirPath, long maxSize) {
        // Priority 500, below the download and preload jobs at 1000.
        super(new Params(500));
        this.dirPath = dirPath;
        this.maxSizeMb = maxSize;
    }

    public static AutoCleanDirJob create(String dirPath, long maxSize) {
        return new AutoCleanDirJob(dirPath, maxSize);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning true lets the queue run the job again after any exception thrown from onRun.
        return true;
    }

    @Override
    public void onAdded() {
        Logger.log(LOG_TAG, "onAdded %s %s MB", dirPath, maxSizeMb);
    }

    @Override
    public void onRun() throws Throwable {
        File dir = FileUitl.getDir(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        long dirSize = FileUitl.getSize(dir);
        long maxSize = maxSizeMb * 1024 * 1024;
        List<File> files = new ArrayList<>();
        if (dir.listFiles() != null) {
            files = new ArrayList<>(Arrays.asList(dir.listFiles()));
        }
        Logger.log("spider_del", "AutoCleanDirJob onRun() dir:%s maxSize:[%s MB] dirSize [%s MB] file count %s",
            dir.getAbsolutePath(), maxSizeMb, dirSize / (1024L * 1024L),files.size());
        // Nothing is moved unless the byte total exceeds the cap and the listing returned at least
        // one entry.
        if (maxSize < dirSize && files.size() > 0) {
            Logger.log("spider_del", "dir max size limited over fileCount %s", files.size());
            // newest first, so the oldest files sit at the end of the list
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    Long t1 = FileInfoRecorder.getInstance().getTime(f1.getName());
                    if (null == t1) {
                        t1 = f1.lastModified();
                    }
                    Long t2 = FileInfoRecorder.getInstance().getTime(f2.getName());
                    if (null == t2) {
                        t2 = f2.lastModified();
                    }
                    // The larger timestamp sorts first: t1=1000 and t2=2000 give 1, so f1 lands
                    // after f2.
                    return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
                }
            });
            int count = 0;
            File abortedDir = FileUitl.getDir(FilePath.getAbortedPath());
            // Walks from the end of the list, so the oldest files are handled first.
            for (int i = files.size() - 1; i >= 0; i--) {
                // A file is moved while the running size is still over the cap or fewer than 50
                // files have been moved. Once cleanup starts, at least 50 files (or all of them,
                // if there are fewer) go. For example, if the 10 oldest files bring 60 MB under 50
                // MB, 40 more still follow. Later iterations only skip.
                if (dirSize <= maxSize && count >= 50) {
                    continue;
                }
                File file = files.get(i);
                Logger.log("spider_del", "file delete %s lastModifyTime %s", file.getAbsoluteFile(), DateUtil.format(new Date(file.lastModified())));
                // The running size feeds the loop's stop test.
                dirSize -= file.length();
                FileInfoRecorder.getInstance().remove(file.getName());
                // Files are moved aside here rather than deleted; DeleteAbortedDirJob, queued
                // below, removes the aborted directory later.
                file.renameTo(new File(abortedDir.getAbsolutePath(), file.getName()));
                count++;
            }
            System.gc();
            // One save persists every record removed in the loop.
            FileInfoRecorder.getInstance().save();
            Logger.log("spider_del", "file delete count %s dir current size %s KB", count, dirSize / (1024L * 1024L));
            // That job waits 5 seconds before it runs.
            SpiderJobManager.getInstance().addJob(DeleteAbortedDirJob.create());
        }
    }

    @Override
    protected void onCancel() {
    }
}
