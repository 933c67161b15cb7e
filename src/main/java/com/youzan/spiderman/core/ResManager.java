/*
 * Fronts three resource keepers, for preload, script and image files, each rooted in its own
 * FilePath folder. init must run first because it creates the keepers, and only the preload keeper
 * receives the Config. isCached asks all three keepers. getFile and getAbortedFile each pick one
 * keeper: preload first, then the script keeper for script URIs, then the image keeper.
 */
package com.youzan.spiderman.core;

import android.net.Uri;

import com.youzan.spiderman.reskeeper.ImgResKeeper;
import com.youzan.spiderman.reskeeper.PreloadResKeeper;
import com.youzan.spiderman.reskeeper.ScriptResKeeper;
import com.youzan.spiderman.utils.Logger;
import com.youzan.spiderman.utils.UriUtil;

import java.io.File;
import java.io.IOException;

/**
 * 这个类用来统一管理资源
 */
public class ResManager {

    private static final String TAG = ResManager.class.getSimpleName();

    public static final ResManager instance = new ResManager();

    private PreloadResKeeper preloadKeeper;
    private ScriptResKeeper scriptKeeper;
    private ImgResKeeper imgKeeper;

    private ResManager() {

    }

    public static ResManager getInstance() {
        return instance;
    }

    public void init(Config config) {
        preloadKeeper = new PreloadResKeeper(FilePath.getPreloadPath());
        scriptKeeper = new ScriptResKeeper(FilePath.getScriptPath());
        imgKeeper = new ImgResKeeper(FilePath.getImgPath());
        preloadKeeper.init(config);
    }

    public boolean isCached(Uri uri) {
        return preloadKeeper.isCached(uri) || scriptKeeper.isCached(uri) || imgKeeper.isCached(uri);
    }


    /**
     * A script URI that the script keeper does not hold, and any other URI not held by preload,
     * falls through to the image keeper without a cached check.
     */
    public File getFile(Uri uri) throws IOException {
        if (preloadKeeper.isCached(uri)) {
            return preloadKeeper.getFile(uri);
        }

        if (UriUtil.isScript(uri) && scriptKeeper.isCached(uri)) {
            return scriptKeeper.getFile(uri);
        }

        return imgKeeper.getFile(uri);
    }

    public void clearAll() {
        preloadKeeper.clear();
        scriptKeeper.clear();
        imgKeeper.clear();
    }

    /**
     * Downloads the URI through the chosen keeper. A preload URI returns null after its download,
     * and any exception is logged and also gives null.
     */
    public File getAbortedFile(Uri uri) {
        try {
            if (preloadKeeper.contains(uri)) {
                // 预加载资源只处理，不返回文件
                preloadKeeper.download(uri);
                return null;
            }

            if (UriUtil.isScript(uri)) {
                return scriptKeeper.download(uri);
            }

            return imgKeeper.download(uri);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

        return null;
    }
}
