/*
 * Turns add, edit and delete requests on the conditions tree into dialogs and tree-model changes.
 * Each public handler decides what kind of node it got from the type of the node's user object,
 * opens the matching dialog from the panel model's builder, and on a return code of 1 inserts or
 * refreshes a node through the shared DefaultTreeModel so the JTree updates. The tree is the
 * working copy; it reaches the configuration only when the panel model's getConfig is called.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs.EditConditionNodeDialogView;
import com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs.EditRuleNodeDialogView;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionNodeRepresentation;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.ConditionsNodeRepresentation;
import com.fenvonor.jiveX.tools.swing.conditions.editor.nodes.RuleNodeRepresentation;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConditionEditorPanelActionHandler {

	private final ConditionEditorPanelModel panelModel;

	public ConditionEditorPanelActionHandler(ConditionEditorPanelModel panelModel) {
		this.panelModel = panelModel;
	}

	/**
	 * Adding follows the tree levels: on the root conditions node it adds a condition, and on a
	 * condition node it adds a rule. On a rule node or any other object nothing happens.
	 */
	public void handleAddNodeAction(Object source) throws ConfigurationException {

		if (isConditionsNode(source))
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;

			// The dialog starts from an empty element, so a new condition holds only what the user
			// enters.
			EditConditionNodeDialogView dialog = panelModel.getBuilder().getConditionNodeFactory().createDialog(new ConfigurationElement());

			int dialogResult = showOkCancelDialog(dialog);

			// Only a return code of 1 leads to an insert; any other code leaves the tree as it
			// was.
			if (dialogResult == 1)
			{
				ConfigurationElement condCfg = dialog.getModel().getConfig();

				DefaultMutableTreeNode newNode = panelModel.getBuilder().createConditionTreeNode(condCfg);

				// Inserting through the tree model rather than node.add fires the insert event,
				// and the index childCount puts the new node last.
				panelModel.getConditionsTreeModel().insertNodeInto(newNode, node, node.getChildCount());
			}
		}
		else if (isConditionNode(source))
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;

			EditRuleNodeDialogView dialog = panelModel.getBuilder().getRuleNodeFactory().createDialog(new ConfigurationElement());

			int dialogResult = showOkCancelDialog(dialog);

			if (dialogResult == 1)
			{
				// A rule representation is built from its parent condition's element as well as
				// its own element.
				ConfigurationElement condCfg = ((ConditionNodeRepresentation) node.getUserObject()).getConditionElement();

				ConfigurationElement ruleCfg = dialog.getModel().getConfig();

				DefaultMutableTreeNode newNode = panelModel.getBuilder().createRuleTreeNode(condCfg, ruleCfg);

				panelModel.getConditionsTreeModel().insertNodeInto(newNode, node, node.getChildCount());
			}
		}
	}

	/**
	 * Unlike adding, the dialog gets the node's existing element rather than a fresh one. After a
	 * return code of 1, nodeChanged makes the tree redraw that node.
	 */
	public void handleEditNodeAction(Object source) throws ConfigurationException {

		if (isConditionNode(source))
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;

			ConditionNodeRepresentation condRepr = (ConditionNodeRepresentation) node.getUserObject();

			EditConditionNodeDialogView dialog = panelModel.getBuilder().getConditionNodeFactory().createDialog(condRepr.getConditionElement());

			int dialogResult = showOkCancelDialog(dialog);

			if (dialogResult == 1)
			{
				dialog.getModel().getConfig();

				panelModel.getConditionsTreeModel().nodeChanged(node);
			}
		}
		else if (isRuleNode(source))
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;

			RuleNodeRepresentation condRepr = (RuleNodeRepresentation) node.getUserObject();

			EditRuleNodeDialogView dialog = panelModel.getBuilder().getRuleNodeFactory().createDialog(condRepr.getRuleElement());

			int dialogResult = showOkCancelDialog(dialog);

			if (dialogResult == 1)
			{
				dialog.getModel().getConfig();

				panelModel.getConditionsTreeModel().nodeChanged(node);
			}
		}
	}

	/**
	 * The root conditions node is never removed here. removeNodeFromParent takes the whole
	 * subtree, so deleting a condition also deletes its rules.
	 */
	public void handleDeleteNodeAction(Object source) {

		if (isConditionNode(source) || isRuleNode(source))
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) source;

			panelModel.getConditionsTreeModel().removeNodeFromParent(node);
		}
	}

	private boolean isConditionsNode(Object node) {
		if (node instanceof DefaultMutableTreeNode)
			return ((DefaultMutableTreeNode) node).getUserObject() instanceof ConditionsNodeRepresentation;
		else
			return false;
	}

	private boolean isConditionNode(Object node) {
		if (node instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) node;
			// A user object that is a RuleNodeRepresentation is excluded even if it passes the
			// first test, so a rule node never counts as a condition node.
			return (dmt.getUserObject() instanceof ConditionNodeRepresentation) && !(dmt.getUserObject() instanceof RuleNodeRepresentation);
		}
		else
			return false;
	}

	private boolean isRuleNode(Object node) {
		if (node instanceof DefaultMutableTreeNode)
			return ((DefaultMutableTreeNode) node).getUserObject() instanceof RuleNodeRepresentation;
		else
			return false;
	}

	/**
	 * Every dialog goes through this method, so a subclass can override it to return a code
	 * without showing anything.
	 */
	protected int showOkCancelDialog(OkCancelDialog dlg) {
		dlg.setVisible(true);
		return dlg.getReturnCode();
	}
}
