package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Action to delete all curve points within a Curved MPR curve.
 */
class DeleteAllCurvePointsAction extends ActionBase {
    final CurvedMprMenu menu;

    /**
     * Constructor.
     * @param curvedMprMenu menu instance
     * @param cmd command to handle
     */
    DeleteAllCurvePointsAction(CurvedMprMenu curvedMprMenu, String cmd) {
        super(cmd);
        menu = curvedMprMenu;
    }

    /**
     * Delegates to the given menu. Nothing happens unless that menu has a viewport set.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        menu.deleteAllCurvePoints();
    }
}
