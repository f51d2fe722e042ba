/*
 * Holds a condition node's editable state as two combo models that offer AND and OR. setConfig
 * fills the selections from a configuration element's attributes. getConfig copies the current
 * selections back onto that same element. The view edits the combo models, and the caller reads
 * the result through getConfig.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.VisusCondition;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.lang.VectorTool;

import javax.swing.DefaultComboBoxModel;

public class EditConditionNodeDialogModel {
	
	private final DefaultComboBoxModel<String> conditionOperatorModel = new DefaultComboBoxModel<>(VectorTool.createVector("AND", "OR"));
	private final DefaultComboBoxModel<String> ruleOperatorModel = new DefaultComboBoxModel<>(VectorTool.createVector("AND", "OR"));
	
	private ConfigurationElement config;
	
	public EditConditionNodeDialogModel(ConfigurationElement elem) throws ConfigurationException {
		setConfig(elem);
	}

	public DefaultComboBoxModel<String> getConditionOperatorModel() {
		return conditionOperatorModel;
	}
	
	public DefaultComboBoxModel<String> getRuleOperatorModel() {
		return ruleOperatorModel;
	}
	
	public void setConfig(ConfigurationElement elem) throws ConfigurationException {
		config = elem;
		
		VisusCondition condition = new VisusCondition();
		
		// A missing attribute falls back to a fresh VisusCondition's default. DefaultComboBoxModel
		// does not check that a selected value is in its list, so a stored value other than AND or
		// OR stays selected and is written back unchanged.
		getConditionOperatorModel().setSelectedItem(elem.getStringValue("conditionOperator", condition.getConditionsOperator()));
		getRuleOperatorModel().setSelectedItem(elem.getStringValue("ruleOperator", condition.getRuleOperator()));
	}
	
	public ConfigurationElement getConfig() {
		// Mutates and returns the stored element itself, renaming it to Condition on every call.
		config.setName("Condition");
		
		config.addAttribute("conditionOperator", getConditionOperatorModel().getSelectedItem().toString());
		config.addAttribute("ruleOperator", getRuleOperatorModel().getSelectedItem().toString());
		
		return config;
	}
}
