package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeSelection;

/**
 * ExpansionListener
 */
public interface ExpansionListener {
	/**
	 * Forwarding method to handle 'Expansion' events
	 * 
	 * @param evt event information
	 */
	void expansionStateChanged(TreeSelection evt);
}
