/*
 * Plugs the cache into a WebView. init or initWithConfig wires up the job manager, Carmen's URL
 * whitelist, ResManager's keepers and the file record, and the intercept methods then answer each
 * request. A whitelisted URI already on disk comes back as a WebResourceResponse. A whitelisted
 * miss queues a DownloadResJob and returns null, so the WebView loads it normally. interceptUri
 * does not read the static enabled flag; SpiderWebViewClient checks it before calling in.
 */
package com.youzan.spiderman.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.youzan.spiderman.job.DownloadResJob;
import com.youzan.spiderman.job.SaveContentJob;
import com.youzan.spiderman.job.SpiderJobManager;
import com.youzan.spiderman.reskeeper.FileInfoRecorder;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.spiderman.utils.Logger;
import com.youzan.spiderman.utils.Utils;

public class SpiderMan {

    private static final SpiderMan instance = new SpiderMan();
    private static boolean enabled = true;
    private Context context;

    private ResManager resManager = null;

    /**
     * Returns null for a null URI, a URI outside the whitelist, or a file that fails to load,
     * which lets the caller fall back to normal loading.
     */
    private android.webkit.WebResourceResponse interceptUri(Uri uri) {
        android.webkit.WebResourceResponse response = null;
        if (uri == null) {
            return response;
        }

        if (carmen.matches(uri)) {
            if (resManager.isCached(uri)) {
                Logger.log("spider_hit", "Hit %s", uri.toString());
                SpiderTracker.recordHit(uri.toString());
                response = loadResponse(uri);
            } else {
                SpiderJobManager.getInstance().addJob(DownloadResJob.create(uri));
            }
        } else {
            Logger.log("spider_hit", "unHit %s", uri.toString());
        }

        return response;
    }

    private Carmen carmen = Carmen.getInstance();

    public static SpiderMan getInstance() {
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        SpiderMan.enabled = enabled;
    }

    private android.webkit.WebResourceResponse loadResponse(Uri uri) {
        android.webkit.WebResourceResponse response = null;
        try {
            // Serves the cached file with a MIME type derived from the URI and a fixed UTF-8
            // charset; any error while opening it is logged and gives null.
            response = new android.webkit.WebResourceResponse(Utils.getMimeType(uri), "UTF-8", IOUtils.toInputStream(resManager.getFile(uri)));
        } catch (Exception e) {
            Logger.logError("SpiderMan", e);
        }

        return response;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public android.webkit.WebResourceResponse interceptRequest(android.webkit.WebResourceRequest request) {
        // WebResourceRequest.getUrl needs API 21, so older versions always get null here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? interceptUri(request.getUrl()) : null;
    }

    public android.webkit.WebResourceResponse interceptUrl(String url) {
        return interceptUri(Uri.parse(url));
    }


    /**
     * The package name is set before loadCustom2 so the custom config is read from this app's
     * folder rather than from the default spider_man one.
     */
    public void init(Context context) {
        FilePath.setPackageName(context);
        initWithConfig(context, Config.loadCustom2());
    }

    public void initWithConfig(Context context, Config config) {
        this.context = context;
        // Logging is switched off on every init; call setLogEnabled afterwards to turn it back on.
        Logger.setEnabled(false);

        if (config == null) {
            config = Config.createDefault();
        }

        // Set before the later steps so that getConfig and the save step below see this config.
        Config.setInstance(config);

        // 基础
        SpiderJobManager.getInstance().init(context);
        FilePath.setPackageName(context);

        // carmen
        carmen = Carmen.getInstance();
        // URL matching starts only once Carmen has copied the config's sets.
        carmen.updateConfig(config);

        // res keeper
        resManager = ResManager.getInstance();
        resManager.init(config);

        FileInfoRecorder.getInstance().load();

        // 保存
        if (!config.isSaveDisabled()) {
            // A config from createDefault keeps saveDisabled true and skips this step. A config
            // from loadCustom2 has it cleared, so its JSON is queued for writing to the same file
            // that loadCustom2 reads on the next init.
            SpiderJobManager.getInstance().addJob(SaveContentJob.create(FilePath.getCustomConfigPath(),
                    Config.getInstance().toJson()));
        }
    }

    public void setLogEnabled(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    public void clearRes() {
        resManager.clearAll();
    }

    public Config getConfig() {
        return Config.getInstance();
    }

    public Context getContext() {
        return context;
    }
}
