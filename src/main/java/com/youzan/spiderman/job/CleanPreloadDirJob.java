/*
 * Deletes every file in the preload cache directory whose name is not the MD5 cache key of a URL
 * in SpiderMan's configured attributes, using the same naming PreloadJob uses. It runs at priority
 * 0 and is not rerun after an exception.
 */
package com.youzan.spiderman.job;

import android.net.Uri;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.youzan.spiderman.core.SpiderMan;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.Logger;
import com.youzan.spiderman.utils.MD5Utils;
import com.youzan.spiderman.utils.UriUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CleanPreloadDirJob extends Job {
	
	private static final String LOG_TAG = CleanPreloadDirJob.class.getSimpleName();
	private String cacheDir;

	protected CleanPreloadDirJob(String cacheDir) {
		super(new Params(0));
		this.cacheDir = cacheDir;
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
		// Copies the config attributes so the loop iterates over a snapshot.
		HashMap<String, String> urlMap = new HashMap<>(SpiderMan.getInstance().getConfig().getAttrs());
		Set<String> keys = new HashSet<>();
		for (Map.Entry<String, String> entry:urlMap.entrySet()) {
			keys.add(MD5Utils.md5(UriUtil.toKey(Uri.parse(entry.getKey()))));
		}
		File dir = FileUitl.createFile(cacheDir);
		// listFiles returns null when the path is not a readable directory, and then nothing is
		// deleted.
		File[] files = dir.listFiles();
		if (null != files) {
			for (File file: files) {
				if (!keys.contains(file.getName())) {
					file.delete();
				}
			}
		}
	}
	
	@Override
	protected void onCancel() {
	}
	
}
