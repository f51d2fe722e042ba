/*
 * Holds the pane model, button manager, sidebar id and panel size that updatePanels builds once
 * and hands to each addPanel call, which reads the size to lay out every new panel.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.sidebar.SideBarPaneModel;
import com.fenvonor.jiveX.viewer.components.sidebar.SideButtonsManager;

import java.awt.Dimension;

class SidebarPanelContext {
  private SideBarPaneModel manager;
  private SideButtonsManager buttons;
  private int index;
  private Dimension size;

  public SidebarPanelContext(SideBarPaneModel manager, SideButtonsManager buttons, int index, Dimension size) {
    this.manager = manager;
    this.buttons = buttons;
    this.index = index;
    this.size = size;
  }

  public SideBarPaneModel getManager() {
    return manager;
  }

  public SideButtonsManager getButtons() {
    return buttons;
  }

  public int getIndex() {
    return index;
  }

  public Dimension getSize() {
    return size;
  }
}
