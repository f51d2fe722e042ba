/*
 * Tracks a batch of restore operations and shows a taskbar task for it. onStart clears the
 * counters, onProgress sets the expected total, and each onFinish advances the task until the last
 * one ends it. A fair single-permit semaphore serializes onStart, onProgress and onFinish.
 */
package com.fenvonor.dicommail.dv.progress;

import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.listener.ProgressListener;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;

import java.util.concurrent.Semaphore;

public class RestoreProgress extends TaskReporter implements DicomMailResourceKeys, ProgressListener {

	// tasks and messages
	private final String restoreTaskName;
	private final String handleText;
	
	// progress state
	private final Semaphore lock;
	private int totalCount;
	private int processedCount;
	private int failedCount;
	private int doneCount;
	
	private boolean taskStarted;
	
	public RestoreProgress(DVMailFeatureImpl feature, ResourceActionRegistry registry) {
		super(feature);
		this.totalCount = 0;
		this.processedCount = 0;
		this.failedCount = 0;
		this.doneCount = 0;
		this.taskStarted = false;
		
		restoreTaskName = registry.getString("SERVICE.MESSAGE.TASK_RESTORE");
		handleText = registry.getString("SERVICE.MESSAGE.HANDLE");
		
		// One permit, fair order: callers get the counters one at a time, in arrival order.
		lock = new Semaphore(1, true);
	}

	@Override
	public void onProgress(int total) {
		lock.acquireUninterruptibly();
		try {
			// Adds finished items to the remaining count; with 3 done and 5 left totalCount is 8,
			// and the task starts at value 3 of 8.
			totalCount = total + doneCount;
			if (!taskStarted) {
				// a task is only shown for more than two items
				if (totalCount > 2) {
					startTask(restoreTaskName, totalCount, doneCount, handleText);
					taskStarted = true;
				}
			} else {
				// Once started, the maximum only grows; a smaller later total leaves it unchanged.
				int max = task.getMaximum();
				if (totalCount > max) {
					task.setMaximum(totalCount);
				}
			}
		} finally {
			lock.release();
		}
	}

	@Override
	public final void onStart() {
		lock.acquireUninterruptibly();
		try {
			reset();
		} finally {
			lock.release();
		}
	}
	
	private void reset() {
		processedCount = 0;
		failedCount = 0;
		doneCount = 0;
		if (taskStarted) {
			taskStarted = false;
			endTask();
		}
	}

	@Override
	public final void onFinish() {
		lock.acquireUninterruptibly();
		try {
			doneCount++;
			// For a total of 3 the first two finishes move the bar to 2 and the third ends the
			// task; totalCount is not cleared here.
			if (doneCount == totalCount) {
				reset();
			} else if (taskStarted) {
				setProgress(1);
			}
		} finally {
			lock.release();
		}
	}

	@Override
	public final void onError() {
		processedCount++;
	}

	@Override
	public final void onCancel() {
		failedCount++;
	}
}
