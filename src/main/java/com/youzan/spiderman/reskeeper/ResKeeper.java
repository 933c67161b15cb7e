package com.youzan.spiderman.reskeeper;

import android.net.Uri;

import com.youzan.metroplex.Request;
import com.youzan.metroplex.RequestManager;
import com.youzan.metroplex.Response;
import com.youzan.spiderman.core.SpiderMan;
import com.youzan.spiderman.job.AutoCleanDirJob;
import com.youzan.spiderman.job.SpiderJobManager;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.spiderman.utils.MD5Utils;
import com.youzan.spiderman.utils.UriUtil;

import java.io.File;
import java.io.IOException;

/**
 * One cache directory: a resource is kept in a file named by the MD5 of its key.
 */
abstract class ResKeeper {

    protected final String dirPath;

    ResKeeper(String dirPath) {
        this.dirPath = dirPath;
    }

    protected File fileOf(Uri uri) {
        return new File(dirPath, MD5Utils.md5(UriUtil.toKey(uri)));
    }

    public boolean isCached(Uri uri) {
        return fileOf(uri).isFile();
    }

    public File getFile(Uri uri) throws IOException {
        return fileOf(uri);
    }

    /**
     * Downloads the resource into the cache and returns its file, or null when the download
     * failed; then trims the directory to the configured size (MB).
     */
    public File download(Uri uri) throws IOException {
        File dir = FileUitl.getDir(dirPath);
        if (dir == null) {
            return null;
        }
        File file = fileOf(uri);
        Response response = RequestManager.getInstance().execute(new Request(uri.toString()));
        if (response.getBody() == null || response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            return null;
        }
        boolean written = false;
        try {
            IOUtils.writeToFile(file, response.getBody());
            written = true;
        } finally {
            if (!written) {
                FileUitl.deleteFile(file);
            }
        }
        FileInfoRecorder.getInstance().put(file.getName(), System.currentTimeMillis());
        FileInfoRecorder.getInstance().save();
        SpiderJobManager.getInstance().addJob(AutoCleanDirJob.create(dirPath,
                SpiderMan.getInstance().getConfig().getMaxCount()));
        return file;
    }

    /** Deletes every cached file of this directory. */
    public void clear() {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileInfoRecorder.getInstance().remove(file.getName());
                FileUitl.deleteFile(file);
            }
        }
        FileInfoRecorder.getInstance().save();
    }
}
