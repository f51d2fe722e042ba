/*
 * Keyboard action bound to CMD_PREVIOUSHP that asks the function handler to move back to the
 * previous hotspot. It acts only when the panel is not blocked, the viewer has focus and no text
 * field has focus.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

/**
 * Previous Hotspot Action
 * 
 */
public class PreviousHotspotAction extends ActionBase {

	private FunctionHandler manager;
	
	public PreviousHotspotAction(FunctionHandler manager) {
		super("CMD_PREVIOUSHP");
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
        if (this.manager.getPanelManager().isBlocked())
            return;
        
        if (!FocusUtil.isViewerFocused())
            return;
        
        // This check keeps the shortcut from acting while a text field holds focus.
        if (FocusUtil.isTextFieldFocused())
            return;
        
        this.manager.previousHotspot();
	}

}
