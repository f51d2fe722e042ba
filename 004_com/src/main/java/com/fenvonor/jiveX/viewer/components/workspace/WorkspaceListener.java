/*
 * Receives WorkspaceEvent instances through its single method, onEvent.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import java.util.EventListener;

public interface WorkspaceListener extends EventListener{
	
	public void onEvent(WorkspaceEvent event);
	
}
