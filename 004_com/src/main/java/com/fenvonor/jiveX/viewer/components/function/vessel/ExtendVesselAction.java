/*
 * Toggle for extend mode on the vessel panel. A click passes the button's state straight to
 * setExtendMode. setSelected turns extend mode off on a change to unselected, and turns it on
 * whenever the action ends up selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * ExtendVesselAction class.
 * </p>
 */
class ExtendVesselAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ExtendVesselAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ExtendVesselAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		controller.getVesselPanel().setExtendMode( target.isSelected() );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelected(boolean isSel) {
		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		if (oldState && !isSel) {
			controller.getVesselPanel().setExtendMode( false );
		}
		// oldState is not checked here, so every call that leaves the action selected records the
		// command and sets extend mode on again, even if it was already on.
		if (this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
			controller.getVesselPanel().setExtendMode( true );
		}
	}
}
