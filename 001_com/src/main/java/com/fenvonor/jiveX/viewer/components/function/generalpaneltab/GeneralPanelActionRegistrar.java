/*
 * Registers the CMD_GENERAL_CONFIG_DIALOG action, which opens the general settings dialog through
 * a GeneralPanelDialogHolder. The one-argument constructor uses the VB_GENERALPANEL_SUB registry
 * and a new holder. The action is added only if its key is free, so later registrars sharing that
 * registry leave the first holder in charge.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class GeneralPanelActionRegistrar {
	private ResourceActionRegistry resources;
	private GeneralPanelDialogHolder panelController;


	public GeneralPanelActionRegistrar(FunctionHost2 functions) {
		this(ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB), new GeneralPanelDialogHolder(functions));

	}

	public GeneralPanelActionRegistrar(ResourceActionRegistry resources, GeneralPanelDialogHolder panelController) {
		this.resources = resources;
		this.panelController = panelController;
		this.registerOpenAction();

	}

	private void registerOpenAction() {
		if (!resources.hasAction("CMD_GENERAL_CONFIG_DIALOG")) {
			resources.addAction(new BaseAction("CMD_GENERAL_CONFIG_DIALOG") {
				@Override
				public void actionPerformed(ActionEvent event) {
					// The holder creates the dialog on the first call and reuses it on later
					// calls.
					panelController.show();
				}
			});
		}
	}

}
