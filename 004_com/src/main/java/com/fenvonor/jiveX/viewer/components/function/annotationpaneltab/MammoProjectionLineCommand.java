/*
 * Toggle action for CMD_MAMMOPROJECTIONLINE that refreshes the controller's state on a real
 * selection change and forwards the selection to the controller's setProjection.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.LicenseManager;

@SuppressWarnings("serial")
class MammoProjectionLineCommand extends ResourceAction {
	final MammoTab	tab;

	MammoProjectionLineCommand(MammoTab tab, String actionKey) {
		super(actionKey);
		this.tab = tab;
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected != isSelected()) {
			super.setSelected(selected);
			tab.controller.refreshState();
		}

		// refreshState above still runs when this license check fails. Only the forwarding is
		// skipped, and when the check passes it happens on every call, changed or not.
		if (!LicenseManager.getInstance().isMammoOrTomo()) {
			return;
		}

		tab.controller.setProjection(isSelected());
	}
}
