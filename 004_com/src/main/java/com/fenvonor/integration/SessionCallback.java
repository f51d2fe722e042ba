package com.fenvonor.integration;

import com.app.tasks.TaskEventArgs;
import com.app.tasks.TaskManagerListener;

import java.util.UUID;

/*
 * pureweb client  upcalls to this class when a new task becomes available. 
 */
class SessionCallback implements TaskManagerListener
{
	final ViewerImpl viewer;
	
	SessionCallback(ViewerImpl viewer)
	{
		this.viewer = viewer;
	}

	@Override
	public void onTaskAdded(TaskEventArgs e)
	{
		/*
		 * register new update listener
		 */
		
		UUID guid = e.getGuid();
		// Each added task gets its own TaskStateHandler bound to this viewer; removal does
		// nothing.
		viewer.taskRunner.addUpdateListener(guid, viewer.new TaskStateHandler());
		
	}
	@Override
	public void onTaskRemoved(TaskEventArgs e)
	{
		
	}
	
}
