/*
 * Shows a taskbar task while message parts are restored. onPartProgress starts the task, each
 * onBegin advances it by one, and onEnd or finish removes it.
 */
package com.fenvonor.dicommail.dv.progress;

import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.listener.ConnectionListener;
import com.fenvonor.dicommail.ui.resources.DicomMailResourceKeys;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class PartialLoadProgress extends TaskReporter implements DicomMailResourceKeys, ConnectionListener {

	// tasks and messages
	private final String restoreTaskName;
	private IconResourceManager resources;
	
	public PartialLoadProgress(DVMailFeatureImpl feature, ResourceActionRegistry registry) {
		super(feature);
		// tasks and messages
		resources = registry.getResourceManager();
		restoreTaskName = registry.getString("SERVICE.MESSAGE.TASK_RESTORE_PARTS");
	}
	
	@Override
	public void onPartProgress(int total, int progress) {
		// A report with total 0 or less starts nothing; otherwise the label shows progress of
		// total and the bar maximum is the progress argument, starting at 0.
		if (total > 0) {
			String parts = resources.getFormattedString("SERVICE.LABELMODEL.PARTIAL", new String[]{Integer.toString(progress), Integer.toString(total)});
			startTask(restoreTaskName, progress, 0, parts);
		}
	}

	@Override
	public void onBegin() {
		setProgress(1);
	}
	
	@Override
	public void onEnd() {
		endTask();
	}

	public void finish() {
		endTask();
	}

}
