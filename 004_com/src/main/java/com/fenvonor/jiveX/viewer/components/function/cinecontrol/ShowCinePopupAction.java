/*
 * Opens a cine control panel inside a titled popup menu at the pressed button. A new panel and a
 * new popup are built on every call rather than reused, and the popup is named through
 * ComponentNamer before it is filled.
 */
package com.fenvonor.jiveX.viewer.components.function.cinecontrol;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.components.cine.view.CineControlPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

class ShowCinePopupAction extends BaseAction {
  final CineControls cineControls;

  ShowCinePopupAction(CineControls cineControls, String command) {
    super(command);
    this.cineControls = cineControls;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    String title = this.cineControls.resources.getString("TTcine");

    CineControlPanel panel = new CineControlPanel(this.cineControls.cineModel);

    // The width is fixed at 145 pixels, while the height comes from the panel's own minimum size.
    panel.setPreferredSize(new Dimension(145, panel.getMinimumSize().height));
    VisusPopupMenu popupMenu = new VisusPopupMenu(title);

    ComponentNamer.setPopupMenuName(popupMenu, "FPToolbar");
    popupMenu.add(panel);
    popupMenu.pack();
    // The look and feel is refreshed after packing. Failures there are logged by CineControls and
    // do not stop the popup from showing.
    this.cineControls.updateComponentTreeUI(popupMenu);
    // The cast assumes the event source is a JButton. The popup opens at that button's top-left
    // corner, at offset 0,0.
    JButton button = (JButton)event.getSource();
    popupMenu.show(button, 0, 0);
  }
}
