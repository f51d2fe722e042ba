/*
 * Callback that hands over a tree path whose expansion needs re-applying.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import javax.swing.tree.TreePath;

public interface ExpansionListener {

	public void expansionStateChanged( TreePath path );

}
