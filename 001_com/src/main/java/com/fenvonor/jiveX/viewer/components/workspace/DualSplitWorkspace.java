/*
 * Holds the workspace panel and an optional sidebar panel together in an InitialPositionSplitPane
 * kept on the layered pane, and docks a second sidebar east in the border layout. Setting the
 * sidebar panel empties the old split pane and rebuilds it through initToolbars. The rebuild takes
 * the old pane off the layered pane, then creates, fills and styles a new one. It schedules that
 * pane's divider at 126 and adds it at the default layer level.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.swing.split.InitialPositionSplitPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarConstants;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DualSplitWorkspace extends WorkspaceView {


  private JPanel sidebarPanel;

  DualSplitWorkspace(WorkspaceModel workspaceModel, MainAccessor modelAccessor, ViewerBean viewerBean) {
    super(workspaceModel, modelAccessor, viewerBean);
  }

  public void setSidebarPanel(JPanel sidebarPanel) {
    this.sidebarPanel = sidebarPanel;
    // Rebuilds at once, so the new sidebar panel shows without a further call.
    refreshLayout();
  }

  @Override
  protected void refreshLayout() {
    if (splitPane != null) {
      splitPane.removeAll();
    }
    initToolbars();
  }

  @Override
  protected void initListeners() {
    // set up the east sidebar
    if (sidebar2Model != null && !sidebar2Initialized) {
      SidebarPanels.initSidebar(sidebar2, 2);
      sidebar2Initialized = true;
      logger.info("\tsidebar2 initialized");
    }
    // Orientation and docking run on every call, even when the sidebar was set up earlier or has
    // no model.
    sidebar2.setOrientation(SidebarLayers.Side.EAST);
    add(sidebar2Panel, BorderLayout.EAST);
    logger.info("\tsidebar2 added east in setupInitialGUI");    
  }

  @Override
  public int getViewWidth() {
    return sidebarPanel.getWidth();
  }

  @Override
  public void selectImage(int pos) {
    // Positions below 126 are raised to 126: selectImage(80) places the divider at 126,
    // selectImage(300) at 300.
    if (pos < 126) {
      pos = 126;
    }
    setDividerLocation(pos);
  }



  @Override
  protected void initToolbars() {
    if (splitPane != null) {
      getLayeredPane().remove(splitPane);
    }
    createSplitPane();
    configureSplitPane();    
    selectImage(126);
    SidebarLayers.addToLayer(getLayeredPane(), splitPane, SideBarConstants.DEFAULT_LAYER_LEVEL);
    logger.info("\tdualsplitpane added");
  }

  protected void createSplitPane() {
    splitPane = new InitialPositionSplitPane(SwingConstants.VERTICAL);
    addSplitPaneChildren();
  }

  private void configureSplitPane() {
    if (getWorkspacePanel().getParent() != splitPane) {
      splitPane.add(getWorkspacePanel());
    }
    splitPane.setShowGripper(true);
    splitPane.setOpaque(true);
    splitPane.setName("splitPane");
    splitPane.setDividerSize(7);
    splitPane.setContinuousLayout(true);
    splitPane.setBorder(CezanneBorderFactory.createEmptyBorder());
  }

  private void addSplitPaneChildren() {
    // The sidebar panel is added before the workspace panel, so it takes the first slot; a null
    // sidebar leaves the workspace panel alone in the pane.
    if (sidebarPanel != null) {
      splitPane.add(sidebarPanel);
    }
    if (getWorkspacePanel() != null) {
      splitPane.add(getWorkspacePanel());
    }
  }

  protected void setDividerLocation(int pos) {
    ((InitialPositionSplitPane) splitPane).schedulePositionWithRetries(0, pos);
  }


}
