package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.util.FocusUtil;

import java.awt.event.ActionEvent;

/**
 * Action to reload the current hanging protocol.
 */
public class ReloadHpAction extends BaseAction {

	/**
	 * Host for function related actions.
	 */
	private transient FunctionHandler host;

	/**
	 * Creates a new Action to reload the current hanging protocol.
	 * 
    * @param handler host for function related actions.
	 */
	public ReloadHpAction(final FunctionHandler handler) {
		super("CMD_RELOAD_HP");
		this.host = handler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
		// Skipped while viewer state is true, the viewer is unfocused, or a text field holds
		// focus, so key input there does not reload the protocol.
		if (host.getWorkspace().isViewerStateSet()) {
			return;
		}
		if (!FocusUtil.isViewerFocused()) {
			return;
		}
		if (FocusUtil.isTextFieldFocused()) {
			return;
		}
		host.reloadHangingProtocol();
	}
}
