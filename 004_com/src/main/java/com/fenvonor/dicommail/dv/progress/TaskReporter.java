package com.fenvonor.dicommail.dv.progress;

import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarItem;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarListener;

/**
 * Base for classes that show one progress item on the taskbar of the feature's mail data panel. At
 * most one item is tracked in task at a time.
 */
public abstract class TaskReporter {

	protected final DVMailFeatureImpl feature;
	protected TaskbarItem task;
	
	public TaskReporter(DVMailFeatureImpl feature) {
		this.feature = feature;
	}
	
	protected TaskbarListener getTaskbar() {
		return feature.getMailDataPanel().getTaskbar();
	}
	
	/** Starts a progress task.
	 * 
	 * @param name task name
	 * @param maximum max progress value
	 * @param initialValue the initial task progress
	 * @param message a task message to be displayed.
	 */
	public void startTask(String name, int maximum, int initialValue, String message) {
		// With no feature there is no taskbar, so nothing is shown and task stays unset.
		if (feature != null) {
			task = new TaskbarItem(maximum, message, name);
			task.setValue(initialValue);
			getTaskbar().itemAdded(task);
		}
	}

	/** Removes the progress task from the progress bar if one has been started. */
	protected final void endTask() {
		// Clearing task afterwards makes later setProgress calls and repeated endTask calls do
		// nothing.
		if (feature != null && task != null) {
			TaskbarListener taskbar =  getTaskbar();
			taskbar.itemRemoved(task);
			task = null;
		}
	}

	/** Advances the progress task by the given value.
	 * 
	 * @param value the value to add
	 */
	protected final void setProgress(int value) {
		// The value is added to the current progress, not set.
		if (task != null) {
			task.addValue(value);
		}
	}

}
