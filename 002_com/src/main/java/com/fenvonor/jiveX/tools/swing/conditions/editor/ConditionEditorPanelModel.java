/*
 * Holds the editor's state: the configuration element being edited, the tree model shown by the
 * JTree and the builder that converts between the two. setConfiguration replaces the whole tree
 * from the element, and getConfig writes the tree back into that element before returning it, so
 * setConfiguration must come first.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ConditionEditorPanelModel {

	private final DefaultTreeModel conditionsTreeModel;
	private final ConditionTreeBuilder builder;
	private ConfigurationElement config;

	public ConditionEditorPanelModel(ConditionTreeBuilder builder) {
		// The root starts out null and is set by setConfiguration.
		this.conditionsTreeModel = new DefaultTreeModel(null);
		this.builder = builder;
	}

	public ConditionTreeBuilder getBuilder() {
		return builder;
	}

	public DefaultTreeModel getConditionsTreeModel() {
		return conditionsTreeModel;
	}

	public void setConfiguration(ConfigurationElement elem) throws ConfigurationException {
		this.config = elem;
		this.readConditionsTree();
	}

	public ConfigurationElement getConfig() throws ConfigurationException {
		this.writeConditionsTree();
		return this.config;
	}

	private void readConditionsTree() throws ConfigurationException {
		DefaultMutableTreeNode rootNode = builder.createTreeRoot(this.config);
		this.getConditionsTreeModel().setRoot(rootNode);
	}

	/**
	 * Any existing Conditions child is dropped first, and a new one is added only when the tree
	 * root has children. A tree with no conditions therefore leaves no Conditions child at all.
	 */
	private void writeConditionsTree() throws ConfigurationException {
		if (this.config.hasChild("Conditions"))
			this.config.removeChild("Conditions");

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) this.getConditionsTreeModel().getRoot();
		if (!rootNode.isLeaf())
		{
			ConfigurationElement rootElement = builder.createConditionsRoot(rootNode);
			this.config.addChild(rootElement);
		}
	}
}
