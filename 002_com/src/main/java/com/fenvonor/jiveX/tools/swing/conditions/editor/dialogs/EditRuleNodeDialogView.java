/*
 * Modal dialog with no owner frame that edits one rule in a single row: a name field, an operator
 * selector and a value field. Each widget is bound to the model's document or combo model, so
 * edits go straight into the model. Subclasses can take over Ctrl+V in either text field by
 * overriding a paste-handler getter. The command keys are registered at construction and removed
 * when the dialog is hidden.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;
import com.fenvonor.tools.lang.VectorTool;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class EditRuleNodeDialogView extends OkCancelDialog {
	
	private final transient ModelViewAccess mva;
	private final transient EditRuleNodeDialogModel model;
	private final transient EditRuleNodeDialogActions actions;
	
	public EditRuleNodeDialogView(EditRuleNodeDialogModel model) {
		this(ResourceManager.getModelViewAccess(ModelViewAccessGroups.SWING_CONDITION_RESOURCES), model);
	}

	public EditRuleNodeDialogView(ModelViewAccess mva, EditRuleNodeDialogModel model) {
		super((Frame) null, true);
		this.mva = mva;
		this.model = model;
		// Created before initializeDialogArea, whose widgets use these command names.
		this.actions = new EditRuleNodeDialogActions(mva);
		initializeDialogArea();
		pack();
		setAlwaysOnTop(true);
	}
	
	public EditRuleNodeDialogModel getModel() {
		return model;
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (!visible) {
			// Removes the three command keys before hiding. A later dialog registers them again in
			// its own constructor.
			this.actions.destruct();
		}
		super.setVisible(visible);
	}

    @Override
    protected JPanel createContentArea() {
    	final JTextField nameField = mva.createTextField(EditRuleNodeDialogActions.CMD_CONDITIONS_CHANGECOMPNAME);
    	// Replaces the field's default document with the model's, so text typed here is exactly
    	// what the model holds.
    	nameField.setDocument(model.getNameModel());
    	nameField.setColumns(30);
    	// Passes the getter as a supplier rather than calling it, so the handler is only chosen
    	// inside addPasteHandler.
    	addPasteHandler(nameField, this::getNameFieldPasteHandler);
    	
    	final JComboBox<String> operatorSelector = mva.createComboBox(EditRuleNodeDialogActions.CMD_CONDITIONS_CHANGECOMPOPERATOR, VectorTool.createVector());
    	operatorSelector.setModel(model.getOperatorModel());
    	// fixed prototype so the selector's size does not depend on its entries
    	operatorSelector.setPrototypeDisplayValue("                              ");
    	
    	final JTextField valueField = mva.createTextField(EditRuleNodeDialogActions.CMD_CONDITIONS_CHANGECOMPVALUE);
    	valueField.setDocument(model.getValueModel());
    	valueField.setColumns(30);
    	addPasteHandler(valueField, this::getValueFieldPasteHandler);

    	// Three columns, so name, operator and value share one row, and each can widen with the
    	// dialog.
    	final JPanel mainPanel = mva.createPanel(new CezanneMigLayout("wrap 3"));
    	mainPanel.add(nameField, "growx, pushx");
    	mainPanel.add(operatorSelector, "growx, pushx");
    	mainPanel.add(valueField, "growx, pushx");
    	
    	return mainPanel;
    }
	
    private void addPasteHandler(JTextField field, Supplier<Optional<Consumer<Void>>> pasteHandlerSupp) {
    	// Runs the supplier later on the event dispatch thread, not during content creation. A
    	// field whose getter returns empty is left untouched and keeps its default paste.
    	SwingUtilities.invokeLater(() -> {
    		final Optional<Consumer<Void>> pasteHandler = pasteHandlerSupp.get();
    		if (pasteHandler.isPresent()) {
    			// Removing the transfer handler stops Swing's own paste from running alongside the
    			// custom handler. It also disables the field's copy, cut and drag support.
    			field.setTransferHandler(null);
    			field.addKeyListener(new KeyAdapter() {
    				@Override
    				public void keyPressed(KeyEvent e) {
    					// Only Ctrl+V is intercepted. The handler receives null because a Void
    					// consumer carries no data.
    					if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
		    				if (pasteHandler.isPresent()) {
		    					pasteHandler.get().accept(null);
		    				}
    					}
    				}
				});
    		}
    	});
	}

    /**
     * Handler called on Ctrl+V in the name field in place of the default paste; empty keeps the default paste.
     */
    protected Optional<Consumer<Void>> getNameFieldPasteHandler() {
		return Optional.empty();
	}

    
    /**
     * Handler called on Ctrl+V in the value field in place of the default paste; empty keeps the default paste.
     */
	protected Optional<Consumer<Void>> getValueFieldPasteHandler() {
		return Optional.empty();
	}

	
}
