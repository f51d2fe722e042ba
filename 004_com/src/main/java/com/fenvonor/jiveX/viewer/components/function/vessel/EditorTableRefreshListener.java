/*
 * Re-registers the vessels handler of the editor panel's vessel list on each property change; the
 * editor panel attaches it to VIEWER_CONNECTED, so the list follows each newly connected viewer.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EditorTableRefreshListener implements PropertyChangeListener {

	final VesselEditorPanel owner;

	EditorTableRefreshListener(final VesselEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		owner.editorTable.registerVesselsHandler();
	}
}
