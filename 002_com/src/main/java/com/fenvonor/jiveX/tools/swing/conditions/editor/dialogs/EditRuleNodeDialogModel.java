/*
 * Holds a rule node's editable state as Swing models: two text documents for name and value, and a
 * combo model over ConditionOperators.operators. setConfig loads the operator and value from the
 * element's attributes. getConfig writes them back onto that same element, renames it to Rule and
 * returns it.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.conditions.ConditionOperators;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.text.PlainTextDocument;

import javax.swing.DefaultComboBoxModel;

public class EditRuleNodeDialogModel {
	
	private final PlainTextDocument nameModel = new PlainTextDocument();
	private final PlainTextDocument valueModel = new PlainTextDocument();
	private final DefaultComboBoxModel<String> operatorModel = new DefaultComboBoxModel<>(ConditionOperators.operators);
	
	private ConfigurationElement config;
	
	public EditRuleNodeDialogModel(ConfigurationElement elem) throws ConfigurationException {
		setConfig(elem);
	}

	public PlainTextDocument getNameModel() {
		return nameModel;
	}
	
	public PlainTextDocument getValueModel() {
		return valueModel;
	}
	
	public DefaultComboBoxModel<String> getOperatorModel() {
		return operatorModel;
	}
	
	public void setConfig(ConfigurationElement elem) throws ConfigurationException {
		config = elem;
		
		// Without these attributes, the operator defaults to = and the value to an empty string,
		// so a fresh rule element opens with = selected and an empty value field.
		getOperatorModel().setSelectedItem(elem.getStringValue("operator", "="));
		getValueModel().setText(elem.getStringValue("value", ""));
	}
	
	public ConfigurationElement getConfig() {
		config.setName("Rule");
		
		config.addAttribute("operator", getOperatorModel().getSelectedItem().toString());
		config.addAttribute("value", getValueModel().getText());
		
		return config;
	}
}
