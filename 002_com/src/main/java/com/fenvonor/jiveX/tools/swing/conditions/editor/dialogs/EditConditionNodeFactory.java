/*
 * Builds the edit dialog and the tree representation for a condition configuration element.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionNodeRepresentation;
import com.fenvonor.tools.config.main.ConfigurationException;

public class EditConditionNodeFactory {

	public EditConditionNodeFactory() {
	}
	
	public EditConditionNodeDialogView createDialog(ConfigurationElement conditionElement) throws ConfigurationException {
		// Loading the element into the model can throw ConfigurationException, in which case no
		// view is created. The new view uses the shared condition-resources access object.
		final EditConditionNodeDialogModel model = new EditConditionNodeDialogModel(conditionElement);
		return new EditConditionNodeDialogView(model);
	}

	public ConditionNodeRepresentation createRepresentation(ConfigurationElement conditionElement) throws ConfigurationException {
		return new ConditionNodeRepresentation(conditionElement);
	}
}
