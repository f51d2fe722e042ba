/*
 * Registers the rule-node dialog's three command keys, for the name field, operator selector and
 * value field, in a ModelViewAccess. It removes them again in destruct. The rule view creates this
 * in its constructor and calls destruct when it is hidden.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

public class EditRuleNodeDialogActions {
	
	public static final String CMD_CONDITIONS_CHANGECOMPNAME = "CMD_CONDITIONS_CHANGECOMPNAME";
	public static final String CMD_CONDITIONS_CHANGECOMPOPERATOR = "CMD_CONDITIONS_CHANGECOMPOPERATOR";
	public static final String CMD_CONDITIONS_CHANGECOMPVALUE = "CMD_CONDITIONS_CHANGECOMPVALUE";
	
	private final ModelViewAccess mva;
	
	public EditRuleNodeDialogActions(ModelViewAccess mva) {
		this.mva = mva;
		
		// Each key is added only when absent, so an action already registered under that key is
		// kept rather than replaced.
		if (!mva.containsAction(CMD_CONDITIONS_CHANGECOMPNAME)) {
			mva.addAction(new VisusAction(
				CMD_CONDITIONS_CHANGECOMPNAME
			));
		}
		
		if (!mva.containsAction(CMD_CONDITIONS_CHANGECOMPOPERATOR)) {
			mva.addAction(new VisusAction(
					CMD_CONDITIONS_CHANGECOMPOPERATOR
			));
		}
		
		if (!mva.containsAction(CMD_CONDITIONS_CHANGECOMPVALUE)) {
			mva.addAction(new VisusAction(
				CMD_CONDITIONS_CHANGECOMPVALUE
			));
		}
		
	}

	public void destruct() {
		// Removal is guarded the same way, so calling destruct twice does not try to remove a key
		// that is already gone.
		if (mva.containsAction(CMD_CONDITIONS_CHANGECOMPNAME)) {
			mva.removeAction(CMD_CONDITIONS_CHANGECOMPNAME);
		}
		
		if (mva.containsAction(CMD_CONDITIONS_CHANGECOMPOPERATOR)) {
			mva.removeAction(CMD_CONDITIONS_CHANGECOMPOPERATOR);
		}
		
		if (mva.containsAction(CMD_CONDITIONS_CHANGECOMPVALUE)) {
			mva.removeAction(CMD_CONDITIONS_CHANGECOMPVALUE);
		}
	}
}
