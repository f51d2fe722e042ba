/*
 * Re-registers the vessels handler of the analysis panel's vessel list on each property change it
 * receives; the panel attaches it to the session's VIEWER_CONNECTED property.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AnalysisTableRefreshListener implements PropertyChangeListener {

	final VesselAnalysisPanel owner;

	AnalysisTableRefreshListener(final VesselAnalysisPanel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		owner.analysisTable.registerVesselsHandler();
	}
}
