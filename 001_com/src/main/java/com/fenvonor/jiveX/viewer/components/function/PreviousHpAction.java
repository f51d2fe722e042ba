package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

/**
 * Action for changing to previous hanging protocol.
 */
public class PreviousHpAction extends BaseAction {

	/**
	 * Host for function related commands.
	 */
	private FunctionHandler host;

	/**
	 * Creates a new action for changing to previous hanging protocol.
	 * 
    * @param host Host for function related actions.
	 */
	public PreviousHpAction(final FunctionHandler host) {
		super("CMD_PREVIOUSHP");
		this.host = host;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent evt) {
		// Same guards as the next-protocol action: viewer state set, viewer not focused, or a text
		// field focused all suppress the switch.
		if (host.getWorkspace().isViewerStateSet()) {
			return;
		}
		if (!FocusUtil.isViewerFocused()) {
			return;
		}
		if (FocusUtil.isTextFieldFocused()) {
			return;
		}
		host.previousHangingProtocol();
	}
}
