/*
 * Keyboard action bound to CMD_NEXTHP that asks the function handler to move to the next hotspot.
 * It acts only when the panel is not blocked, the viewer has focus and no text field has focus.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

/**
 * Next Hotspot Action
 * 
 */
public class NextHotspotAction extends ActionBase {

	private FunctionHandler manager;
	
	public NextHotspotAction(FunctionHandler manager) {
		super("CMD_NEXTHP");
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
        
        this.manager.nextHotspot();
	}

}
