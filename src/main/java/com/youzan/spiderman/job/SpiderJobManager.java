package com.youzan.spiderman.job;

import android.content.Context;

import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;

public class SpiderJobManager {

	private static final SpiderJobManager INSTANCE = new SpiderJobManager();
	private JobManager jobManager = null;
	
	public static SpiderJobManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Calling init again replaces the manager, calling count() on the old one first and then stopping it.
	 */
	public void init(Context context) {
		if (jobManager != null) {
			jobManager.count();
			jobManager.stop();
		}
		com.path.android.jobqueue.config.Configuration.Builder builder = new Configuration.Builder(context);
		builder.maxConsumerCount(100);
		builder.minConsumerCount(5);
		jobManager = new JobManager(context, builder.build());
	}
	/**
	 * init must have run first, since jobManager is null until then.
	 */
	public void addJob(Job job) {
		jobManager.addJob(job);
	}
}
