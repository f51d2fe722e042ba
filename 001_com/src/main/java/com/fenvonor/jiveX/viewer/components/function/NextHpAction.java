package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

/**
 * Action for next hanging protocol.
 */
public class NextHpAction extends BaseAction {
	/**
	 * Host for function related actions.
	 */
	private FunctionHandler host;

	/**
	 * Creates new action for change to the next hanging protocol.
	 * 
    * @param host Host for function related commands.
	 */
	public NextHpAction(final FunctionHandler host) {
		super("CMD_NEXTHP");
		this.host = host;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent evt) {
		// Ignored while the workspace reports viewer state true, when the viewer lacks focus, or
		// while a text field has focus, so typing does not switch protocols.
		if (host.getWorkspace().isViewerStateSet()) {
			return;
		}
		if (!FocusUtil.isViewerFocused()) {
			return;
		}
		if (FocusUtil.isTextFieldFocused()) {
			return;
		}
		host.nextHangingProtocol();
	}

}
