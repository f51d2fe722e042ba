/*
 * Shows one menu group of the context menu configurator as a set of button slots, one per position
 * of the group's model. The constructor registers the model with the shared controller and this
 * panel as a listener on the container's transfer handler, then builds the slots. A standard or
 * favorites change rebuilds them. In favorite mode every button is disabled and the panel offers
 * no transfer handler, so nothing can be dragged in.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.panels;

import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.model.MenuGroupPositions;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonSlot;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.transfer.ContextMenuTransferHandler;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

public abstract class AbstractButtonPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Shared by all panels: each build creates exactly this many slots, asking the model for the
	 * commands at positions 0 to 7.
	 */
	protected static int buttonCount = 8;

	private MenuGroupPositions model;

	private ButtonPanelBase container;

	/**
	 * Both fields must be set before buildButtons runs, because buildButtons reads them and
	 * subclasses override it to install their layout first.
	 */
	public AbstractButtonPanel(ButtonPanelBase container, MenuGroupPositions model) {
		this.model = model;
		this.container = container;
		container.getContext().putItem(model.getGroup(), model);
		// Register at transfer handler
		((ContextMenuTransferHandler) container.getTransferHandler())
				.addChangeListener(this);
		// Build the gui
		buildButtons();
	}

	public MenuGroupPositions getModel() {
		return model;
	}

	public void buildButtons() {
		setOpaque(false);
		for (int i = 0; i < buttonCount; i++) {
			ButtonSlot buttonSlot = createButton(i);
			buttonSlot.getButton().setEnabled(
							!container.getContext().isFavorite());
			add(buttonSlot);
		}
	}

	private ButtonSlot createButton(int position) {
		String command = (model.getCommandByPosition()).get(position);
		// Create button
		AbstractButton button =
				ButtonFactory.getInstance()
						.createButton(command);
		ButtonSlot buttonSlot =
				new ButtonSlot(this, button, position);
		buttonSlot.setCommandId(command);
		return buttonSlot;
	}

	/**
	 * Returning null in favorite mode leaves the panel without drag-and-drop support.
	 */
	@Override
	public TransferHandler getTransferHandler() {

		if (!container.getContext().isFavorite()) {
			return container.getTransferHandler();
		}
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Standard applied or favorites changed, rebuild the buttons
		if (event.getPropertyName().equalsIgnoreCase("PROPERTY_APPLY_STANDARD")
				|| event.getPropertyName().equalsIgnoreCase("FAVORITES_CHANGED")) {
			removeAll();
			invalidate();
			buildButtons();
			validate();

		}
	}

	/**
	 * Re-syncs each slot's enabled state with the favorite flag before painting, so the state
	 * holds even when no rebuild event arrived.
	 */
	@Override
	public void paint(Graphics g) {
		for (Component c : getComponents()) {
			if (c instanceof ButtonSlot) {
				ButtonSlot buttonSlot = (ButtonSlot)c;
				boolean buttonAccess = !container.getContext().isFavorite();
				if (buttonAccess != buttonSlot.getButton().isEnabled()) {
					buttonSlot.getButton().setEnabled(buttonAccess);
				}
			}
		}
		super.paint(g);
	}
}
