/*
 * Builds the edit dialog and the tree representation for a rule configuration element.
 * createDialog loads the element into a new model, which may throw ConfigurationException, and
 * wraps it in a view on the shared condition-resources access object.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.RuleNodeRepresentation;
import com.fenvonor.tools.config.main.ConfigurationException;

public class EditRuleNodeFactory {

	public EditRuleNodeFactory() {
	}
	
	public EditRuleNodeDialogView createDialog(ConfigurationElement ruleElement) throws ConfigurationException {
		final EditRuleNodeDialogModel model = new EditRuleNodeDialogModel(ruleElement);
		return new EditRuleNodeDialogView(model);
	}

	/**
	 * The representation receives the enclosing condition element as well as the rule element
	 * itself.
	 */
	public RuleNodeRepresentation createRepresentation(ConfigurationElement conditionElement, ConfigurationElement ruleElement) throws ConfigurationException {
		return new RuleNodeRepresentation(conditionElement, ruleElement);
	}
}
