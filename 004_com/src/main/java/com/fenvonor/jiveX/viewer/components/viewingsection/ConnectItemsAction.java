/*
 * Action fired from an ActionMenuItem that carries two ViewingSectionModel objects as client
 * properties. It reads both and asks the viewer to connect the source to the target.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.components.ActionMenuItem;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class ConnectItemsAction extends ActionBase {

	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ConnectItemsAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The event source must be an ActionMenuItem. Any other source type makes this cast throw
		// ClassCastException.
		final ActionMenuItem menuItem = (ActionMenuItem) e.getSource();
		// The SOURCE and DESTINATION properties must be set on the menu item beforehand. An absent
		// key yields null, and this code passes it on without a check.
		ViewingSectionModel sourceModel = (ViewingSectionModel) menuItem.getClientProperty("SOURCE");
		ViewingSectionModel targetModel = (ViewingSectionModel) menuItem.getClientProperty("DESTINATION");
		section.viewer.connectItems(sourceModel, targetModel);
	}
}
