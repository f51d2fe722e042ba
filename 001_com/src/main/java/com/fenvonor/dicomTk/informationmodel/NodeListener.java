/*
 * Callbacks that receive a NodeEvent when a child is added or removed.
 */
package com.fenvonor.dicomTk.informationmodel;

import java.util.EventListener;

public interface NodeListener extends EventListener {
	
	void childAdded(NodeEvent nodeEvent);
	
	void childRemoved(NodeEvent nodeEvent);
	

}
