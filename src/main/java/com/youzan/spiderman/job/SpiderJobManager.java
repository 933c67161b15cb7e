package com.youzan.spiderman.job;

import android.content.Context;

import com.path.android.jobqueue.b.c;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;

public class SpiderJobManager {

	private static final SpiderJobManager INSTANCE = new SpiderJobManager();
	private JobManager jobManager = null;
	
	public static SpiderJobManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Calling init again replaces the manager, calling b() on the old one first.
	 */
	public void init(Context context) {
		if (jobManager != null) {
			jobManager.b();
		}
		com.path.android.jobqueue.b.c builder = new c(context);
		builder.a(100);
		builder.b(5);
		jobManager = new JobManager(context, builder.a());
	}
	/**
	 * init must have run first, since jobManager is null until then.
	 */
	public void addJob(Job job) {
		jobManager.a(job);
	}
}
