/*
 * Writes a string to a file by way of a sibling temporary file, at priority 500. After logging
 * each exception, it retries up to the limit of 3.
 */
package com.youzan.spiderman.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.youzan.spiderman.utils.FileUitl;
import com.youzan.spiderman.utils.IOUtils;
import com.youzan.spiderman.utils.Logger;

public class SaveContentJob extends Job {
	
	private static final String LOG_TAG = SaveContentJob.class.getSimpleName();
	
	private String filePath;
	private String content;
	
	protected SaveContentJob(String filePath, String content) {
		super(new Params(500));
		this.filePath = filePath;
		this.content = content;
	}
	
	public static SaveContentJob create(String filePath, String content) {
		return new SaveContentJob(filePath, content);
	}
	
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		Logger.logError(LOG_TAG, throwable);
		return true;
	}
	
	@Override
	public void onAdded() {
		Logger.log(LOG_TAG, "onAdded() filePath %s", filePath);
	}
	
	@Override
	public void onRun() throws Throwable {
		// write to a temporary file first, then replace the destination
		String dest = filePath;
		// For "/a/b.json" the temporary file is "/a/b.json_tmp".
		String tmp = String.format("%s_tmp", filePath);
		FileUitl.createFile(tmp);
		IOUtils.writeString(tmp, content);
		// The destination is removed only after the content is fully written to the temporary
		// file, so a failure while writing leaves the old file in place.
		if (FileUitl.exists(dest)) {
			FileUitl.delete(dest);
		}
		FileUitl.rename(tmp, dest);
	}
	
	@Override
	protected void onCancel() {
	}
	
	@Override
	protected int getRetryLimit() {
		return 3;
	}
}
