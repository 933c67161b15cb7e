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
        preloadKeeper.a(config);
    }

    public boolean isCached(Uri uri) {
        return preloadKeeper.a(uri) || scriptKeeper.a(uri) || imgKeeper.a(uri);
    }


    public File getFile(Uri uri) throws IOException {
        if (preloadKeeper.a(uri)) {
            return preloadKeeper.d(uri);
        }

        if (UriUtil.c(uri) && scriptKeeper.a(uri)) {
            return scriptKeeper.d(uri);
        }

        return imgKeeper.d(uri);
    }

    public void clearAll() {
        preloadKeeper.g();
        scriptKeeper.g();
        imgKeeper.g();
    }

    public File getAbortedFile(Uri uri) {
        try {
            if (preloadKeeper.c(uri)) {
                // 预加载资源只处理，不返回文件
                preloadKeeper.b(uri);
                return null;
            }

            if (UriUtil.c(uri)) {
                return scriptKeeper.b(uri);
            }

            return imgKeeper.b(uri);
        } catch (Exception e) {
            Logger.a(TAG, e);
        }

        return null;
    }
}
