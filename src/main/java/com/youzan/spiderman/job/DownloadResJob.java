/*
 * Queued job that hands one Uri to ResManager.getAbortedFile and discards the result; a null Uri
 * makes the run a no-op. It runs at priority 1000 and, after logging any exception, asks the queue
 * to run it again.
 */
package com.youzan.spiderman.job;

import android.net.Uri;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.youzan.spiderman.core.ResManager;
import com.youzan.spiderman.utils.Logger;

public class DownloadResJob extends Job{

	private static final String LOG_TAG = DownloadResJob.class.getSimpleName();
	private Uri uri;
	
	protected DownloadResJob(Uri uri) {
		super(new Params(1000));
		this.uri = uri;
	}
	
	public static DownloadResJob create(Uri uri){
		return new DownloadResJob(uri);
	}
	
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		Logger.logError(LOG_TAG, throwable);
		return true;
	}

	@Override
	public void onAdded() {
		Logger.log(LOG_TAG, "onAdded() ");
		
	}

	@Override
	public void onRun() throws Throwable {
		if (uri != null) {
			Logger.log(LOG_TAG, "onRun %s", uri.toString());
			ResManager.getInstance().getAbortedFile(uri);
		}
	}

	@Override
	protected void onCancel() {
		
	}

}
