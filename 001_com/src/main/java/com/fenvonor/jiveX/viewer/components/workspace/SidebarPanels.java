/*
 * Builds the function panels of a sidebar group and keeps them in step with a function host.
 * initSidebar prepares the group's main button entry, whose key both it and updatePanels derive
 * from the sidebar id. updatePanels walks a fixed list of panel kinds and adds each one not yet
 * present through addPanel. addPanel registers a toggle action and button and lays the panel out
 * at a shared size held in a SidebarPanelContext. Each panel already present is resized and
 * collapsed again instead, and then updatePanels restores selection, updates widths, refreshes the
 * group and reselects the value its model's initialize returns.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.ActionToggleButton;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.function.GeneralPanel;
import com.fenvonor.jiveX.viewer.components.function.KeyImagePanel;
import com.fenvonor.jiveX.viewer.components.function.PresentationStatePanel;
import com.fenvonor.jiveX.viewer.components.function.Reconstruction3DPanel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPaneTab;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.view.ImageRegistrationPanel;
import com.fenvonor.jiveX.viewer.components.function.rt.RtPanel;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.cine.view.CineControlPanel;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarConstants;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarController;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarGroup;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarPaneModel;
import com.fenvonor.jiveX.viewer.components.sidebar.SideButtonsManager;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers;
import com.fenvonor.jiveX.viewer.features.imagefusion.panel.FusionPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.NameStack;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class SidebarPanels {

  /** Enum PanelType used to sort sidebar panels */
  private enum PanelType {
    /**
     * Each index equals the constant's position and is passed as the index argument of addPanel,
     * so the order here, not the order of calls in updatePanels, is what the buttons manager
     * receives; VESSEL gets 11 though it is added before FUSION.
     */
    GENERAL(0),
    ANNOTATION(1),
    WAVEFORM(2),
    CINE(3),
    MPR(4),
    REGISTRATION(5),
    FUSION(6),
    PRESENTATION(7),
    KEY(8),
    RADIO(9),
    AUTO_REG(10),
    VESSEL(11);

    private int index;

    PanelType(final int j) {
      this.index = j;
    }

    int getIndex() {
      return this.index;
    }
  }
  private static final Logger logger = LoggerFactory.getInstance("jx.vb.workspace");

  /**
   * Configures the button entry keyed SideBarButtonsMainManager plus the sidebar id, the same key
   * updatePanels looks up, e.g. SideBarButtonsMainManager2 for id 2: it is docked north, given an
   * over threshold of 100, put on the fixed layer level, tied to the group and not aligned with
   * the sidebar, then the group is refreshed.
   */
  public static void initSidebar(SideBarGroup sidebar, int sidebarId) {
    // Setup the sidebar
    String mainCtlID = "SideBarButtonsMainManager" + sidebarId;
    sidebar.setOption(mainCtlID, "dock north");
    SideBarPaneModel mainCtlData = sidebar.getButtonEntry(mainCtlID).getConfig();
    mainCtlData.setOverThreshold(100L);
    mainCtlData.setLayerLevel(SideBarConstants.FIXED_LAYER_LEVEL);
    mainCtlData.setGroup(sidebar);
    mainCtlData.setAlignWithSideBar(false);
    sidebar.refresh();
  }

  /**
   * Adds only when no panel is registered under key and panel is non-null, returning true;
   * otherwise nothing is registered and false is returned, so a null panel leaves no button and a
   * later update can try again. A new action named action goes into the registry of resourcePath
   * with the panel title as tooltip, and its toggle button is added with the panel at index; the
   * panel is then sized to the context size, laid out, collapsed and checked for overflow.
   */
  private static boolean addPanel(int index, String key, FunctionPanel panel, SidebarPanelContext context, ResourcePath resourcePath, String action) {
    if (context.getManager().findPanel(key) == null && panel != null) {
      ResourceActionRegistry actionCollection = ResourceManager.getRegistry(resourcePath);
      BaseAction baseAction = new BaseAction(action);
      actionCollection.addAction(baseAction);
      baseAction.setShortDescription(panel.getTitle());
      ActionToggleButton button = (ActionToggleButton) actionCollection.createToggleButton(action);

      context.getButtons().addPanel(panel, button, key, index);
      panel.setSize(context.getSize());
      panel.doLayout();
      panel.collapse();
      panel.checkOverflow();

      logger.info("\tAdded panel " + key + " to sidebar " + context.getIndex());
      return true;
    }
    return false;
  }

  /**
   * A panel of the sidebar kind (FunctionSideBar, e.g. the general panel) is added like a function
   * panel: its tooltip is its title, and after collapsing its items are fitted into the sidebar's
   * width.
   */
  private static boolean addPanel(int index, String key, FunctionSideBar panel, SidebarPanelContext context, ResourcePath resourcePath, String action) {
    // Same guard as the FunctionPanel overload; the difference lies after registration, where
    // fitItems runs in place of checkOverflow.
    if (context.getManager().findPanel(key) == null && panel != null) {
      registerPanel(index, key, panel, panel.getTitle(), context, resourcePath, action);
      panel.collapse();
      panel.fitItems();
      logger.info("\tAdded panel " + key + " to sidebar " + context.getIndex());
      return true;
    }
    return false;
  }

  /**
   * Registers a new toggle action for the panel in the bundle, adds the panel with its button to
   * the sidebar's buttons and lays it out at the sidebar size.
   */
  private static void registerPanel(int index, String key, JPanel panel, String title, SidebarPanelContext context, ResourcePath resourcePath, String action) {
    ResourceActionRegistry actionCollection = ResourceManager.getRegistry(resourcePath);
    BaseAction baseAction = new BaseAction(action);
    actionCollection.addAction(baseAction);
    baseAction.setShortDescription(title);
    ActionToggleButton button = (ActionToggleButton) actionCollection.createToggleButton(action);

    context.getButtons().addPanel(panel, button, key, index);
    panel.setSize(context.getSize());
    panel.doLayout();
  }

  /**
   * Reads the Cezanne.Scaling UI default as a string and parses it, e.g. "1.5" gives 1.5f; with no
   * such default the factor is 1. A non-numeric string makes parseFloat throw
   * NumberFormatException, and a non-String value fails the cast.
   */
  public static float getScaling() {
    String s = (String) UIManager.getDefaults().get("Cezanne.Scaling");
    if (s != null) {
      return Float.parseFloat(s);
    } else {
      return 1;
    }
  }

  /**
   * For each panel kind in turn, looks the panel up by id: a missing one is fetched from
   * functionPanel and added through addPanel, an existing one is resized to the host's preferred
   * size and collapsed again. A null sidebar is logged, and a missing button entry, pane model or
   * controller returns silently, all before anything is pushed on the NameStack.
   */
  public static void updatePanels(SideBarGroup sidebar, FunctionHost functionPanel, int sidebarId) {
    if (sidebar == null) {
      logger.warn("\tSidebar is not valid, cannot add panels.");
      return;
    }

    SideButtonsManager buttons = sidebar.getButtonEntry("SideBarButtonsMainManager" + sidebarId);
    if (buttons == null) {
      return;
    }
    SideBarPaneModel manager = buttons.getConfig();
    SideBarController controller = buttons.getRegistry();
    if (manager == null || controller == null) {
      return;
    }

    if (functionPanel != null) {
      // With a pane model whose name renders as A and sidebar id 2, parentId is Sidebar_A and the
      // general panel id becomes Panel_Sidebar_A.GeneralPanel2.
      String parentId = "Sidebar_" + manager.getName2().toString();
      NameStack.push(parentId);
      String panelPrefix = "Panel_" + parentId + ".";
      // Every new or existing panel in this call is sized to this one preferred size.
      Dimension size = functionPanel.getPreferredSize();

      SidebarPanelContext context = new SidebarPanelContext(manager, buttons, sidebarId, size);

      // Add General panel
      String id = panelPrefix + "GeneralPanel" + sidebarId;
      JPanel currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        GeneralPanel generalPanel = functionPanel.getGeneralPanel();
        addPanel(PanelType.GENERAL.getIndex(), id, generalPanel, context, ResourcePath.VB_GENERALPANEL_SUB, "functab");
      } else {
        // An existing general panel must be a FunctionSideBar or the cast below throws; collapse
        // is reapplied with true.
        currentPanel.setSize(size);
        ((FunctionSideBar) currentPanel).applyCollapse(true);
      }

      // Add Annotation
      id = panelPrefix + "AnnotationPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        // The panel is enabled before it is fetched. Its mammography tools are shown only for a
        // mammo or tomo license.
        functionPanel.setAnnotationPanelEnabled(true);
        AnnotationPaneTab annotationPanel = functionPanel.getAnnotationPanel();
        annotationPanel.setHiddenPanelVisible(LicenseManager.getInstance().isMammoOrTomo());
        addPanel(PanelType.ANNOTATION.getIndex(), id, annotationPanel, context, ResourcePath.VB_ANNOTATION, "pstab");
      } else {
        currentPanel.setSize(size);
        ((FunctionSideBar) currentPanel).applyCollapse(true);
      }


      //Add ECGPanel
      id = panelPrefix + "ECGPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        WaveformPanel waveformPanel = functionPanel.getWaveformPanel();
        addPanel(PanelType.WAVEFORM.getIndex(), id, waveformPanel, context, ResourcePath.VB_MEASUREMENT, "waveformtab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add Cine
      id = panelPrefix + "CinePanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        CineControlPanel cineControlPanel = functionPanel.getCinePanel();
        // The cine panel is offered only when the viewer's series has multiframe images; otherwise
        // null reaches addPanel, which adds nothing, and the next update checks again.
        if (functionPanel.getViewerModel().getSeries().hasMultiframeImages()) {
          cineControlPanel.updateCollapse(true);
        } else {
          cineControlPanel = null;
        }
        addPanel(PanelType.CINE.getIndex(), id, cineControlPanel, context, ResourcePath.VB_MEASUREMENT, "cinetab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }


      // Add MPR
      id = panelPrefix + "MPRPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        Reconstruction3DPanel MPRPanel = functionPanel.getMprPanel();
        // update2 runs before the add for a new panel and, below, before the collapse for an
        // existing one, which must then be a Reconstruction3DPanel.
        if (MPRPanel != null)
          MPRPanel.update2();
        addPanel(PanelType.MPR.getIndex(), id, MPRPanel, context, ResourcePath.VB_MPR, "icon3dtab");
      } else {
        currentPanel.setSize(size);
        ((Reconstruction3DPanel) currentPanel).update2();
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add Registration
      id = panelPrefix + "RegPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        ImageRegistrationPanel regPanel = functionPanel.getImageRegistrationPanel();
        addPanel(PanelType.REGISTRATION.getIndex(), id, regPanel, context, ResourcePath.VB_MEASUREMENT, "imageregistrationtab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add Vessel analysis
      id = panelPrefix + "VesselPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        VesselPanel vesselPanel = functionPanel.getVesselPanel();
        addPanel(PanelType.VESSEL.getIndex(), id, vesselPanel, context, ResourcePath.VB_JIVEX_RV, "vesseltab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add Fusion
      id = "FusionPanel" + sidebarId;
      // Unlike the others, this id has no prefix: for sidebar 2 it is just FusionPanel2.
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        FusionPanel fusionPanel = functionPanel.getFusionPanel();
        addPanel(PanelType.FUSION.getIndex(), id, fusionPanel, context, ResourcePath.VB_JIVEX_RV, "imagefusiontab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add PS
      id = panelPrefix + "PSPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        PresentationStatePanel presentationPanel = functionPanel.getPresentationPanel();
        addPanel(PanelType.PRESENTATION.getIndex(), id, presentationPanel, context, ResourcePath.VB_PRESENTATION_STATE, "psseltab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add Key Images
      id = panelPrefix + "KeyImagesPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        KeyImagePanel keyImagePanel = functionPanel.getKeyImagePanel();
        addPanel(PanelType.KEY.getIndex(), id, keyImagePanel, context, ResourcePath.VB_KEY_IMAGES, "keyimagetab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      // Add RT
      id = panelPrefix + "RTPanel" + sidebarId;
      currentPanel = manager.findPanel(id);
      if (currentPanel == null) {
        RtPanel rtPanel = functionPanel.getRtPanel();

        addPanel(PanelType.RADIO.getIndex(), id, rtPanel, context, ResourcePath.VB_RT, "rttab");
      } else {
        currentPanel.setSize(size);
        ((FunctionPanel) currentPanel).updateCollapse(true);
      }

      logger.info("Sidebar panels have been updated in SidebarManager.");
      // The steps after the panel loop run in order: the pane model restores its selection, the
      // host collapse is updated with false, the controller recomputes its fixed width and the
      // group refreshes, all before the initial value is selected again.
      manager.restoreSelection();
      manager.setHoverIndex(-1);

      buttons.getHost().updateCollapse(false);
      buttons.getHost().getName();

      controller.updateFixedWidth();
      sidebar.refresh();
      
      // The title initialize returns (the panel active in the first pane) is selected again.
      String optionsPathId = sidebar.getModel().initialize();

      sidebar.selectValue(optionsPathId);
      // Pairs with the push of parentId, so the name is on the NameStack only while this sidebar's
      // panels are fetched and added.
      NameStack.popName();
      logger.info("\tPanels added to sidebar " + sidebar.getName());

      SidebarLayers.printLayers(sidebar.getView().getActiveLayers());

    } else {
      // A null host adds nothing and pushes nothing; only the warning is logged.
      logger.warn("\tFunction panel is not valid, cannot add panels to sidebar " + sidebar.getName());
    }
  }


}
