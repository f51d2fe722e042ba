/*
 * Modal dialog that shows an SR node's properties for editing and accepts the edit only when the
 * node model reports no validation errors; otherwise it lists those errors in a warning box.
 */
package com.fenvonor.jiveX.tools.sr.tree.editor;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCloseDialog;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NodeEditDialog extends OkCloseDialog {

	private final transient SrEditDialogModel node;
	private final transient ResourceActionRegistry resources;

	NodeEditDialog(Frame frame, SrEditDialogModel node) {
		super(frame, true);
		this.node = node;
		this.resources = ResourceManager.getRegistry(ResourcePath.SR_TREE);
		
		setSize(700, 700);
		setTitle("SR Node View: " + node.describeNode());
		
		buildLayout();
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}
	
	@Override
	protected JPanel createButtonPanel() {
		// The properties panel fills the panel the base dialog asks for here, and it binds its
		// fields to node.
		return new NodePropertiesPanel(node);
	}
	
	@Override
	public void confirm() {
		// A null or empty error text counts as valid; any other text stops super.confirm from
		// running and is shown to the user unchanged.
		String errors = node.getValidationErrors();
		
		if(StringTool.isNullOrEmpty(errors)) {
			super.confirm();
			return;
		}
		
		JOptionPane.showMessageDialog(null, 
				errors,
				resources.getText("ERR_SRTREE_NODE_EDITCREATE_TITLE"),
				JOptionPane.WARNING_MESSAGE);
	}
}
