package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action to delete a curve point within a Curved MPR curve.
 */
class DeleteCurvePointAction extends ActionBase {
    final CurvedMprMenu menu;

    /**
     * Constructor.
     * @param curvedMprMenu menu instance
     * @param cmd command to handle
     */
    DeleteCurvePointAction(CurvedMprMenu curvedMprMenu, String cmd) {
        super(cmd);
        menu = curvedMprMenu;
    }

    /**
     * Delegates to the given menu, which supplies the viewport and mouse event that the
     * single-point deletion depends on.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        menu.deleteCurvePointAtMouse();
    }
}
