/*
 * Groups the string constants the conditions editor uses for localized text. LANG_PATH names the
 * resource bundle, and each other constant is a lookup key into it for a label, a button or a tree
 * node.
 */
package com.fenvonor.jiveX.tools.swing.conditions.resources;

/**
 * ResourceKeys more VisusCondition-Tool generic GUI elements.
 */
public interface ConditionsResources {

	/**
	 * This is a bundle base path, not a lookup key, so it is not passed as a key itself.
	 */
	public static final String LANG_PATH = "lang/ConditionsResources";
	
	// -----------------------------------------------------------------------

	public static final String CONDITIONS_EDITOR_PANEL_LABEL_VALUE
			= "AutoDeleteConditionPanel.label.value";

	public static final String CONDITIONS_EDITOR_PANEL_LABEL_OPPERATOR
			= "AutoDeleteConditionPanel.label.opperator";

	public static final String CONDITIONS_EDITOR_PANEL_LABEL_FIELD
			= "AutoDeleteConditionPanel.label.field";

	public static final String CONDITIONS_EDITOR_PANEL_LABEL_TABLE
			= "AutoDeleteConditionPanel.label.table";

	public static final String CONDITIONS_EDITOR_PANEL_BUTTON_ADD
			= "AutoDeleteConditionPanel.button.add";

	public static final String CONDITIONS_EDITOR_PANEL_BUTTON_REMOVE
			= "AutoDeleteConditionPanel.button.remove";
	
	/**
	 * These three keys label the editor's tree: its root and its OR and AND nodes.
	 */
	public static final String CONDITIONS_EDITOR_PANEL_TREE_OR
			= "ConditionsEditorPanel.tree.or";
	
	public static final String CONDITIONS_EDITOR_PANEL_TREE_AND
			= "ConditionsEditorPanel.tree.and";
	
	public static final String CONDITIONS_EDITOR_PANEL_TREE_ROOT
			= "ConditionsEditorPanel.tree.root";
	
}
