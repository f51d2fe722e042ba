package com.fenvonor.jiveX.tools.swing.conditions.editor.nodes;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * This class represents a Conditions-Node (the first children of ConditionsTreeRoot)
 * within a VisusCondition-Tool's ConditionsTree.
 * 
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionNodeRepresentation
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.models.ConditionsTreeModel
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.ConditionsTree
 * @see com.fenvonor.jiveX.tools.swing.conditions.editor.ConditionsEditorPanel
 */
public class ConditionsNodeRepresentation {

	private final ConfigurationElement conditionsElement;

	/**
	 * Keeps a reference to the element rather than copying it, so the node always reflects the
	 * current configuration.
	 */
	public ConditionsNodeRepresentation(ConfigurationElement configurationElement) {
		conditionsElement = configurationElement;
	}

	/**
	 * Get the ConfigurationElement from the underling configuration
	 * tree.
	 */
	public ConfigurationElement getConditionsElement() {
		return conditionsElement;
	}

	/**
	 * The text we want to see in the UI ...
	 */
	public String toString() {
		// The label is the element's own name, so renaming the element changes what the tree
		// shows.
		return conditionsElement.getName();
	}

}
