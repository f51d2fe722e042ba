/*
 * Modal dialog with no owner frame that lets the user choose a condition node's condition and rule
 * operators. Its combo boxes use the model's own combo models, so each selection lands in the
 * model directly, and the caller reads the result through getModel. The actions helper registers
 * the command keys when the dialog is built and removes them when it is hidden.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.tools.lang.VectorTool;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EditConditionNodeDialogView extends OkCancelDialog {
	
	private final transient ModelViewAccess mva;
	private final transient EditConditionNodeDialogModel model;
	private final transient EditConditionNodeDialogActions actions;
	
	public EditConditionNodeDialogView(EditConditionNodeDialogModel model) {
		// Uses the shared access object of the condition-resources group, which is also where the
		// actions helper registers its keys.
		this(ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_CONDITION_RESOURCES), model);
	}

	public EditConditionNodeDialogView(ModelViewAccess mva, EditConditionNodeDialogModel model) {
		super((Frame) null, true);
		this.mva = mva;
		this.model = model;
		// Registers the actions before initializeDialogArea builds widgets that use the same
		// command names.
		this.actions = new EditConditionNodeDialogActions(mva);
		this.initializeDialogArea();
		this.pack();
		this.setAlwaysOnTop(true);
	}
	
	public EditConditionNodeDialogModel getModel() {
		return model;
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (!visible) {
			// Hiding removes both command keys before the window closes. Showing this same
			// instance again does not register them anew.
			this.actions.destruct();
		}
		super.setVisible(visible);
	}

    @Override
    protected JPanel createContentArea() {
    	final JLabel conditionOperatorSelectorLabel = mva.createLabel(EditConditionNodeDialogActions.CMD_CONDITIONS_CHANGECONDITIONOPERATOR);
    	final JComboBox<String> conditionOperatorSelector = mva.createComboBox(EditConditionNodeDialogActions.CMD_CONDITIONS_CHANGECONDITIONOPERATOR, VectorTool.createVector());
    	// The combo box is created empty and then given the model's shared combo model, so its
    	// items and selection come from the model.
    	conditionOperatorSelector.setModel(model.getConditionOperatorModel());

    	final JLabel ruleOperatorSelectorLabel = mva.createLabel(EditConditionNodeDialogActions.CMD_CONDITIONS_CHANGERULEOPERATOR);
    	final JComboBox<String> ruleOperatorSelector = mva.createComboBox(EditConditionNodeDialogActions.CMD_CONDITIONS_CHANGERULEOPERATOR, VectorTool.createVector());
    	ruleOperatorSelector.setModel(model.getRuleOperatorModel());
    	
    	// Two columns: each label sits to the left of its combo box, and pushx lets the combo
    	// boxes take any extra width.
    	final JPanel mainPanel = mva.createPanel(new CezanneMigLayout("wrap 2"));
    	mainPanel.add(conditionOperatorSelectorLabel, "growx");
    	mainPanel.add(conditionOperatorSelector, "growx, pushx");
    	
    	
    	mainPanel.add(ruleOperatorSelectorLabel, "growx");
    	mainPanel.add(ruleOperatorSelector, "growx, pushx");
    	
    	return mainPanel;
    }
	
}
