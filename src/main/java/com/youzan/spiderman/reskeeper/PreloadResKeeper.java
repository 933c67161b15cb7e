package com.youzan.spiderman.reskeeper;

import android.net.Uri;

import com.youzan.spiderman.core.Config;
import com.youzan.spiderman.job.PreloadJob;
import com.youzan.spiderman.job.SpiderJobManager;

import java.util.HashMap;

/**
 * Resources named in the configuration's preload map (url to bundled asset path, or empty to
 * download), fetched ahead by a PreloadJob.
 */
public class PreloadResKeeper extends ResKeeper {

    private HashMap<String, String> preloadMap = new HashMap<>();

    public PreloadResKeeper(String dirPath) {
        super(dirPath);
    }

    public void init(Config config) {
        preloadMap = new HashMap<>(config.getAttrs());
        SpiderJobManager.getInstance().addJob(PreloadJob.create(preloadMap, dirPath));
    }

    /** Whether the uri is one of the preloaded resources. */
    public boolean contains(Uri uri) {
        return preloadMap.containsKey(uri.toString());
    }
}
