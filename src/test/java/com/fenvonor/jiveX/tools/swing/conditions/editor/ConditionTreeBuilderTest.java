/*
 * Builds a config with one Condition holding two Rule elements, loads it into a
 * ConditionEditorPanelModel and deletes the second rule's tree node through the action handler.
 * Reading the Condition back from the model's config then shows one child left. So the delete must
 * reach the written configuration, not only the tree.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs.EditConditionNodeFactory;
import com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs.EditRuleNodeFactory;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ConditionTreeBuilderTest {

	@Test
	void deletedRuleIsLeftOutOfTheWrittenConfig() throws Exception {
		ConfigurationElement config = new ConfigurationElement("Config");
		ConfigurationElement conditions = new ConfigurationElement("Conditions", config);
		ConfigurationElement condition = new ConfigurationElement("Condition", conditions);
		// The Rule elements are not kept in variables; the test reaches them only through the tree
		// and through getChild on the config.
		new ConfigurationElement("Rule", condition);
		new ConfigurationElement("Rule", condition);
		ConditionEditorPanelModel model = new ConditionEditorPanelModel(
				new ConditionTreeBuilder(new EditConditionNodeFactory(), new EditRuleNodeFactory()));
		model.setConfiguration(config);

		// The root's first child is the Condition node, and its child at index 1 is the second
		// Rule.
		DefaultMutableTreeNode conditionNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model
				.getConditionsTreeModel().getRoot()).getChildAt(0);
		new ConditionEditorPanelActionHandler(model).handleDeleteNodeAction(conditionNode.getChildAt(1));

		ConfigurationElement written = model.getConfig().getChild("Conditions").getChild("Condition");
		assertEquals(1, written.getAllChildren().size());
	}
}
