/*
 * Action that opens the hanging protocol dialog for the viewer's protocol manager and viewing
 * context. A single dialog is kept and reused while it is visible; once it is hidden, the next
 * invocation builds a fresh one. Any failure while building or showing the dialog is logged
 * instead of propagating.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class HangingProtocolDialogAction extends ActionBase {

    private ModelAccessor viewer;
    private HangingProtocolDialog dialog;

    public static final String FRAME_NAME = "Frm_JivexRvMain";
    private static final Logger log = LoggerFactory.getInstance("com.fenvonor.jiveX.viewer.components.hanging");

    public HangingProtocolDialogAction(String key, ModelAccessor viewer) {
        super(key);
        this.viewer = viewer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            int pmHash = viewer.getMainAccessor().getProtocolManager().hashCode();
            if (dialog == null || !dialog.isVisible()) {
                dialog = new HangingProtocolDialog(viewer.getMainAccessor().getProtocolManager(),
                                                   viewer.getMainAccessor().getViewerContext());
            }

            dialog.setVisible(true);
            if (dialog.getResult() == JOptionPane.YES_OPTION
                    && pmHash != viewer.getMainAccessor().getProtocolManager().hashCode()) {
            }
        } catch (Throwable t) {
            // Catching Throwable means errors as well as exceptions end up here; they are logged
            // and not rethrown.
            log.error("Unable to open HangingProtocolDialog", t);
        }
    }

    public HangingProtocolDialog getDialog() {
        return dialog;
    }

    /**
     * Replaces the cached dialog; passing null makes the next action build a new one.
     */
    public void setDialog(HangingProtocolDialog dialog) {
        this.dialog = dialog;
    }

}
