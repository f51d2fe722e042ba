package com.fenvonor.dicomTk.informationmodel;

import java.util.EventListener;

/**
 * Notified with a NodeEvent when a child is added to or removed from a node.
 */
public interface NodeListener extends EventListener {
	/**
	 * wird gerufen wenn ein child zur node hinzugefuegt wurde
	 * @param event
	 */
	void onChildAdded(NodeEvent event);

	/**
	 * wird gerufen wenn ein child von der node entfernt wurde
	 * @param event
	 */
	void onChildRemoved(NodeEvent event);
}
