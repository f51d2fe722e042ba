/*
 * Opens the hanging protocol dialog and saves the protocol collection to the user's settings when
 * two conditions hold after setVisible(true) returns: the dialog reports pending action 0, and the
 * collection's hash code has changed. The dialog instance is kept in a field and reused while it
 * is still visible.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;

public class HangingProtocolDialogAction extends BaseAction {

	private ModelAccessor viewer;
	private HangingProtocolDialog dialog;

	public final static String MAIN_FRAME_NAME = "Frm_JivexRvMain";

    private static final Logger logger = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

	public HangingProtocolDialogAction(String name, ModelAccessor viewModelAccessor) {
		super(name);
		this.viewer = viewModelAccessor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        try {
            // This hash snapshot is the only change detection. A change that leaves hashCode equal
            // is treated as no change and is not saved.
            int prevState = viewer.getMainAccessor().getHangingProtocol().hashCode();
            // A new dialog is built only when none exists or the last one is hidden, so a visible
            // dialog is shown again instead of being duplicated.
            if ((dialog == null) || !dialog.isVisible())
                dialog = new HangingProtocolDialog(viewer.getMainAccessor().getHangingProtocol(),
                        viewer);
            dialog.setVisible(true);

            // Only a pending action of 0 can lead to a save; any other value skips it.
            if (dialog.getPendingAction() == 0) {
                if (prevState != viewer.getMainAccessor().getHangingProtocol().hashCode()) {
                    // the accepted protocols are kept in the user's settings
                    HangingProtocolSettings.save(viewer.getMainAccessor().getHangingProtocol());
                }
            }
        }  catch (Throwable t) {
            // Any Throwable, errors included, is logged here and not rethrown, so a failure never
            // reaches the caller of actionPerformed.
            logger.error("Unable to open HangingProtocolDialog", t);
        }

    }

	public HangingProtocolDialog getDialog() {
		return dialog;
	}

	public void setDialog(HangingProtocolDialog dialog) {
		this.dialog = dialog;
	}


}
