/*
 * Wires the OK, Cancel, Default, Apply and favorites-checkbox commands to the panel. OK and Apply
 * both go through commitChanges, and OK then closes the dialog. Cancel only closes it, so edits
 * held in the controller never reach the registry.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuRegistry;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ContextMenuConfiguratorPanel;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * Registers the configurator commands on the shared ResourceActionRegistry by id. Each action calls the
 * panel given here.
 */
public class ConfiguratorActionBinder {
	/**
	 * The selection panel uses the same registry path to create its checkbox from the matching id.
	 */
	private ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.CONTEXT_MENU_CONFIGURATOR);
	private ContextMenuConfiguratorPanel panel;

	public ConfiguratorActionBinder(ContextMenuConfiguratorPanel panel) {
		this.panel = panel;
		registerActions();
	}

	private void registerActions() {
		resources.addAction(new BaseAction("CMD_CONTEXT_MENU_CONFIGURATOR_OK") {
			@Override
			public void actionPerformed(ActionEvent event) {
				panel.commitChanges();
				panel.closeDialog();
			}
		});
		resources.addAction(new BaseAction("CMD_CONTEXT_MENU_CONFIGURATOR_CANCEL") {
			@Override
			public void actionPerformed(ActionEvent event) {
				panel.closeDialog();
			}
		});
		resources.addAction(new BaseAction("CMD_CONTEXT_MENU_CONFIGURATOR_DEFAULT") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Restores the registry and the menu-enabled flag first. refresh then resets the
				// controller to standard, and the panel is repainted.
				ContextMenuRegistry.getInstance().restoreState();
				ContextMenuController.getInstance().restoreMenuEnabled();
				panel.refresh();
				panel.repaint();
			}
		});
		resources.addAction(new BaseAction("CMD_CONTEXT_MENU_CONFIGURATOR_APPLY") {
			@Override
			public void actionPerformed(ActionEvent event) {
				panel.commitChanges();
			}
		});
		resources.addAction(new BaseAction("CMD_CONTEXT_MENU_CONFIGURATOR_CHECKBOX_FAVORITES") {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The event source must be a JCheckBox. Toggling only updates the controller; the
				// registry sees the change on the next OK or Apply.
				JCheckBox check = (JCheckBox) event.getSource();
				panel.setFavoritesEnabled(check.isSelected());
			}
		});
	}
}
