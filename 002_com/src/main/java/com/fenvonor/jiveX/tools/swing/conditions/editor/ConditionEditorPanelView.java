/*
 * Panel showing the conditions tree in a scroll pane, with a popup menu that offers the add, edit
 * and delete actions. Building the panel creates the action handler and registers the actions in
 * the ModelViewAccess. Hiding the panel unregisters them.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.tree.TreePopupBuilder;
import com.fenvonor.jiveX.tools.swing.tree.TreePopupHandler;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class ConditionEditorPanelView extends JPanel {

	private final transient ConditionEditorPanelActions actions;

	public ConditionEditorPanelView(ConditionEditorPanelModel model) {
		// Without an explicit registry, the panel uses the shared one for the swing condition
		// resources group.
		this(ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_CONDITION_RESOURCES), model);
	}

	public ConditionEditorPanelView(ModelViewAccess mva, ConditionEditorPanelModel model) {
		super(new CezanneMigLayout("fill, wrap"));

		this.actions = new ConditionEditorPanelActions(mva, new ConditionEditorPanelActionHandler(model));

		JTree tree = new JTree(model.getConditionsTreeModel());
		tree.addMouseListener(new TreePopupHandler(tree, new TreePopupBuilder(mva, Arrays.asList(
				ConditionEditorPanelActions.CMD_CONDITIONS_ADDNODE,
				ConditionEditorPanelActions.CMD_CONDITIONS_EDITNODE,
				ConditionEditorPanelActions.CMD_CONDITIONS_DELETENODE))));

		// The fixed ID lets GUI tests find the tree.
		GuiTestID.setComponentID(tree, "ConditionEditorPanelTree");

		this.add(new JScrollPane(tree), "grow, push");
	}

	@Override
	public void setVisible(boolean visible) {
		// Hiding the panel destructs the actions. Showing it again does not register them again.
		if (!visible)
			this.actions.destruct();
		super.setVisible(visible);
	}
}
