/*
 * Registers the two command keys used by the condition-node dialog's widgets in a shared
 * ModelViewAccess, and removes them again in destruct. The view creates this object in its
 * constructor and calls destruct when it is hidden.
 */
package com.fenvonor.jiveX.tools.swing.conditions.editor.dialogs;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;

public class EditConditionNodeDialogActions {
	
	public static final String CMD_CONDITIONS_CHANGECONDITIONOPERATOR = "CMD_CONDITIONS_CHANGECONDITIONOPERATOR";
	public static final String CMD_CONDITIONS_CHANGERULEOPERATOR = "CMD_CONDITIONS_CHANGERULEOPERATOR";
	
	private final ModelViewAccess mva;
	
	public EditConditionNodeDialogActions(ModelViewAccess mva) {
		this.mva = mva;
		
		// Each action is added only if its key is absent, so a second dialog on the same access
		// object adds no duplicate.
		if (!mva.containsAction(CMD_CONDITIONS_CHANGECONDITIONOPERATOR)) {
			mva.addAction(new VisusAction(
				CMD_CONDITIONS_CHANGECONDITIONOPERATOR
			));
		}
		
		if (!mva.containsAction(CMD_CONDITIONS_CHANGERULEOPERATOR)) {
			mva.addAction(new VisusAction(
					CMD_CONDITIONS_CHANGERULEOPERATOR
			));
		}
		
	}

	public void destruct() {
		if (mva.containsAction(CMD_CONDITIONS_CHANGECONDITIONOPERATOR)) {
			mva.removeAction(CMD_CONDITIONS_CHANGECONDITIONOPERATOR);
		}
		
		if (mva.containsAction(CMD_CONDITIONS_CHANGERULEOPERATOR)) {
			mva.removeAction(CMD_CONDITIONS_CHANGERULEOPERATOR);
		}
	}
}
