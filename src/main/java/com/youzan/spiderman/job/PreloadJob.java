/*
 * Fills a cache directory ahead of use. Each URL becomes a file named by the MD5 of its UriUtil
 * key, copied from the app's assets when a path is given and fetched over HTTP otherwise; files
 * already on disk are skipped. After the loop the job logs timing and size, then queues
 * CleanPreloadDirJob. That job deletes cached files not keyed by SpiderMan's configured
 * attributes, not by this job's map.
 */
package com.youzan.spiderman.job;

import android.net.Uri;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.youzan.metroplex.Request;
import com.youzan.metroplex.RequestManager;
import com.youzan.metroplex.Response;
import com.youzan.spiderman.core.SpiderMan;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.spiderman.utils.Logger;
import com.youzan.spiderman.utils.MD5Utils;
import com.youzan.spiderman.utils.StringUtils;
import com.youzan.spiderman.utils.UriUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PreloadJob extends Job {

	private static final String LOG_TAG = PreloadJob.class.getSimpleName();
	private HashMap<String, String> urlMap;
	private String cacheDir;


	protected PreloadJob(HashMap<String, String> urlMap, String cacheDir) {
		super(new Params(1000));
		// Copies the map so later changes by the caller do not reach the job.
		this.urlMap = new HashMap<>(urlMap);
		this.cacheDir = cacheDir;
	}

	public static PreloadJob create(HashMap<String, String> urlMap, String cacheDir) {
		return new PreloadJob(urlMap, cacheDir);
	}

	/**
	 * Each entry's own errors are caught, so a rerun comes only from failures outside those
	 * blocks. Since existing files are skipped, a rerun fetches only what is still missing.
	 */
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		//DO NOTHING
		return true;
	}

	@Override
	public void onAdded() {
		Logger.log(LOG_TAG, "");
	}

	@Override
	public void onRun() throws Throwable {
		long now = System.currentTimeMillis();
		Logger.log("spider_time", "onPreLoadJob begin run");
		int localCount = 0;
		int networkCount = 0;
		for (Map.Entry<String, String> entry : urlMap.entrySet()) {
			String url = entry.getKey();
			String path = entry.getValue();
			String fileName = MD5Utils.md5(UriUtil.toKey(Uri.parse(url)));
			File file = new File(cacheDir, fileName);
			if (!file.exists()) {
				// a non-empty value is an asset path, otherwise download from the url
				if (StringUtils.isNotEmpty(path)) {
					try {

						IOUtils.writeToFile(file, SpiderMan.getInstance().getContext().getResources().getAssets().open(path));
					} catch (Exception e) {
						Logger.logError(LOG_TAG, e);
					}
					// Counts attempts, so a failed asset copy is still counted as local.
					localCount++;
				} else {
					try {
						Request request = new Request(url);
						request.setFilePath(file.getAbsolutePath());
						Response response = RequestManager.getInstance().execute(request);
						// Only a 2xx status with a body is written; a 304, for example, leaves no
						// file.
						if (response.getBody() != null && response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
							IOUtils.writeToFile(file, response.getBody());
						}
					} catch (Exception e) {
						Logger.logError(LOG_TAG, e);
						// Removes any partial file so the next run sees it as missing.
						file.delete();
					}
					networkCount++;
				}
			}
		}
		long cost = System.currentTimeMillis() - now;
		Logger.log("spider_time", "onPreLoadJob finish cost %s ms", String.valueOf(cost));
		Logger.log(LOG_TAG, "load from local %s, load from network %s," + "total size: %s KB", localCount, networkCount, FileUitl.getSize(new File(cacheDir)) / 1024);
		SpiderJobManager.getInstance().addJob(new CleanPreloadDirJob(cacheDir));

	}

	@Override
	protected void onCancel() {
	}

}
