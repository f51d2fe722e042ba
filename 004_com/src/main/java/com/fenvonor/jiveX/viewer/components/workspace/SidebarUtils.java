package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.components.ActionToggleButton;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.cine.view.CinePanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.function.GeneralPanel;
import com.fenvonor.jiveX.viewer.components.function.KeyImagePanel;
import com.fenvonor.jiveX.viewer.components.function.PresentationStateSelectionPanel;
import com.fenvonor.jiveX.viewer.components.function.Reconstruction3DPanel;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPaneTab;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.ImageRegistrationPanel;
import com.fenvonor.jiveX.viewer.components.function.rt.RtPanel;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselFunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.waveform.options.panels.WaveformPanel;
import com.fenvonor.jiveX.viewer.components.sidebar.DockEntry;
import com.fenvonor.jiveX.viewer.components.sidebar.DockHandle;
import com.fenvonor.jiveX.viewer.components.sidebar.DockManager;
import com.fenvonor.jiveX.viewer.components.sidebar.DockPane;
import com.fenvonor.jiveX.viewer.components.sidebar.DockSide;
import com.fenvonor.jiveX.viewer.components.sidebar.LayerUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 
 * Utility class to initialize and fill the function side bar of the JiveX viewer.
 * 
 */
public class SidebarUtils {

	private static final Logger log = LoggerFactory.getInstance("jx.vb.workspace");

	/**
	 * Enum providing the possible SidebarPanels and a unique index. Index used to place the panel in the correct order during initialization.
	 * 
	 */
	private enum SidebarPanelType {

		/**
		 * The index, not the ordinal, goes to the dock entry as the panel type and fixes the
		 * panel's position. The current indices equal the ordinals.
		 */
		GENERAL(0), ANNOTATION(1), WAVEFORM(2), CINE(3), MPR(4), REGISTRATION(5), VESSEL(6), PRESENTATION(7), KEY(8), RADIO(9);

		private int index;

		private SidebarPanelType(int index) {
			this.index = index;
		}

		int getIndex() {
			return index;
		}
	}

	/**
	 * Creates a sidebar with the given index from the given {@link DockManager}. The index is used as suffix for the
	 * internal name of the sidebar.
	 * 
	 * @param manager the dock manager creating the sidebar
	 * @param index the sidebar index
	 */
	public static void createSidebar(DockManager manager, int index) {
		// This name must match the one updatePanels builds. Otherwise the later lookup finds no
		// entry and adds nothing.
		String sideBarName = "SideBarButtonsMainManager" + index;
		manager.addEntry(sideBarName, "dock north");
		DockPane sideBar = manager.getEntry(sideBarName).getPane();
		sideBar.setAnimationDelay(100L);
		sideBar.setSide(DockSide.NORTH);
		sideBar.setManager(manager);
		sideBar.setFixed(false);

		manager.update();
	}

	/**
	 * Creates and adds a panel to the sidebar represented via the {@link SidebarPanelContext}. If the panel is not yet present and not null it is added,
	 * otherwise the method does nothing. Returns true if the panel has been added, false otherwise.
	 */
	private static boolean addPanel(int panelType, String key, FunctionSideBar panel, SidebarPanelContext context, ResourceKey resourceKey, String resoucceActionKey) {

		// Check if panel is already present
		if (context.getSidebar().getPanel(key) != null || panel == null) {
			// Nothing is registered when the key already exists or the panel is null. A repeated
			// update keeps the existing buttons, and a missing panel adds no button.
			return false;
		}

		// add resource to commands
		ResourceActionRegistry toolbarResources = ResourceManager.getRegistry(resourceKey);
		// A placeholder action is registered under the resource action key so the registry can
		// supply the toggle button for the tab.
		ActionBase commandActionDummy = new ActionBase(resoucceActionKey);
		toolbarResources.register(commandActionDummy);

		commandActionDummy.setIcon(panel.getTabIcon());

		// The registry must return an ActionToggleButton for this key; any other component makes
		// the cast throw ClassCastException.
		ActionToggleButton button = (ActionToggleButton) toolbarResources.getComponent(resoucceActionKey);

		// Sizing, layout, initPanel and updatePanel run only after the panel is handed to the dock
		// entry, and in this order.
		context.getManager().addPanel(panel, button, key, panelType);

		panel.setSize(context.getSize());
		panel.doLayout();
		panel.initPanel();
		panel.updatePanel();
		log.info("	Added panel " + key + " to sidebar " + context.getIndex());
		return true;
	}

	/**
	 * Returns the scaling factor of the current layout environment.
	 * 
	 * @return float scaling factor
	 */
	public static float getScaling() {
		String scalingValueKey = "Cezanne.Scaling";
		// The value must be a String, and a non-numeric one makes parseFloat throw
		// NumberFormatException. For example "1.5" gives 1.5f; an absent key gives 1.
		String scalingValue = (String) UIManager.getDefaults().get(scalingValueKey);
		if (scalingValue != null) {
			return Float.parseFloat(scalingValue);
		}
		else {
			return 1f;
		}
	}

	/**
	 * Updates the contents (panels) of a sidebar handled via the given {@link DockManager} object instance. The same FunctionPanel instance is used for all
	 * currently set sidebars. If the FunctionPanel is invalid no sidebars are updated in respect to panels.
	 * 
	 * @param sidebarManager the dock manager of the sidebar
	 * @param functionPanel the function panel providing the panels
	 * @param sidebarIndex the sidebar index
	 */
	public static void updatePanels(DockManager sidebarManager, FunctionPanel functionPanel, int sidebarIndex) {

		// A null manager or function panel only logs a warning. A missing entry, pane or handle
		// returns without logging.
		if (sidebarManager != null) {
			DockEntry sidebarEntry = sidebarManager.getEntry("SideBarButtonsMainManager" + sidebarIndex);
			if (sidebarEntry == null) {
				return;
			}

			DockPane sidebar = sidebarEntry.getPane();
			DockHandle button = sidebarEntry.getHandle();

			if (sidebar == null || button == null) {
				return;
			}

			if (functionPanel != null) {

				// The function panel's preferred size is applied to every panel in this sidebar,
				// new or existing.
				Dimension sidebarSize = functionPanel.getPreferredSize();

				SidebarPanelContext sidebarAndControls = new SidebarPanelContext(sidebar, sidebarEntry, sidebarIndex, sidebarSize);

				// general panel
				String generalKey = "GeneralPanel" + sidebarIndex;

				// Keys carry the sidebar index, for example GeneralPanel2 for sidebar 2, so each
				// sidebar tracks its own entries.
				JPanel generalPanel = sidebar.getPanel(generalKey);
				if (generalPanel == null) {

					GeneralPanel generalTab = functionPanel.getGeneralPanel();
					addPanel(SidebarPanelType.GENERAL.getIndex(), generalKey, generalTab, sidebarAndControls, ResourceKey.VB_GENERALPANEL_SUB, "functab");

				}
				else {
					// An existing panel is cast to FunctionSideBar, then resized and marked as in
					// the sidebar instead of being added again.
					generalPanel.setSize(sidebarSize);
					((FunctionSideBar) generalPanel).setInSidebar(true);
				}

				// annotation panel
				String annotationKey = "AnnotationPanel" + sidebarIndex;
				JPanel annotationPanel = sidebar.getPanel(annotationKey);
				if (annotationPanel == null) {
					// activates the annotation tab in the function panel
					functionPanel.setAnnotationTabActive(true);

					AnnotationPaneTab tab = functionPanel.getAnnotationTab();
					addPanel(SidebarPanelType.ANNOTATION.getIndex(), annotationKey, tab, sidebarAndControls, ResourceKey.VB_ANNOTATION, "pstab");
				}
				else {
					annotationPanel.setSize(sidebarSize);
					((FunctionSideBar) annotationPanel).setInSidebar(true);
				}

				// ecg panel
				String ecgKey = "ECGPanel" + sidebarIndex;
				JPanel ecgPanel = sidebar.getPanel(ecgKey);
				if (ecgPanel == null) {

					WaveformPanel ecg = functionPanel.getWaveformPanel();
					addPanel(SidebarPanelType.WAVEFORM.getIndex(), ecgKey, ecg, sidebarAndControls, ResourceKey.VB_MEASUREMENT, "waveformtab");

				}
				else {
					ecgPanel.setSize(sidebarSize);
					((FunctionSideBar) ecgPanel).setInSidebar(true);
				}

				// cine panel
				String cineKey = "CinePanel" + sidebarIndex;
				JPanel cinePanel = sidebar.getPanel(cineKey);
				if (cinePanel == null) {
					CinePanel cineTab = functionPanel.getCinePanel();
					// When cine is unavailable the tab is set to null, so addPanel adds nothing
					// and no cine button is registered.
					if (functionPanel.getViewerContext().getConfiguration().isCineAvailable()) {
						cineTab.setInSidebar(true);
					}
					else {
						cineTab = null;
					}
					addPanel(SidebarPanelType.CINE.getIndex(), cineKey, cineTab, sidebarAndControls, ResourceKey.VB_MEASUREMENT, "cinetab");
				}
				else {
					cinePanel.setSize(sidebarSize);
					((FunctionSideBar) cinePanel).setInSidebar(true);
				}

				// MPR panel
				String mprKey = "MPRPanel" + sidebarIndex;
				JPanel mprPanel = sidebar.getPanel(mprKey);
				if (mprPanel == null) {
					Reconstruction3DPanel mprTab = functionPanel.getReconstruction3DPanel();
					// The MPR view is refreshed before it is added; an existing MPR panel is cast
					// to Reconstruction3DPanel for the same refresh.
					if (mprTab != null) {
						mprTab.updateView();
					}

					addPanel(SidebarPanelType.MPR.getIndex(), mprKey, mprTab, sidebarAndControls, ResourceKey.VB_MPR, "icon3dtab");

				}
				else {
					mprPanel.setSize(sidebarSize);
					((Reconstruction3DPanel) mprPanel).updateView();
					((FunctionSideBar) mprPanel).setInSidebar(true);
				}

				// Registration panel
				String regKey = "RegPanel" + sidebarIndex;
				JPanel regPanel = sidebar.getPanel(regKey);
				if (regPanel == null) {
					ImageRegistrationPanel regTab = functionPanel.getRegistrationPanel();
					addPanel(SidebarPanelType.REGISTRATION.getIndex(), regKey, regTab, sidebarAndControls, ResourceKey.VB_MEASUREMENT, "imageregistrationtab");
				}
				else {
					regPanel.setSize(sidebarSize);
					((FunctionSideBar) regPanel).setInSidebar(true);
				}

				// Vessel panel
				String vesselKey = "VesselPanel" + sidebarIndex;
				JPanel vesselPanel = sidebar.getPanel(vesselKey);
				if (vesselPanel == null) {
					// The vessel tab is activated before it is fetched, as the annotation tab is.
					functionPanel.setVesselTabActive(true);
					VesselFunctionPanel vesselTab = functionPanel.getVesselPanel();
					addPanel(SidebarPanelType.VESSEL.getIndex(), vesselKey, vesselTab, sidebarAndControls, ResourceKey.VB_JIVEX_RV, "vesseltab");
				}
				else {
					vesselPanel.setSize(sidebarSize);
					((FunctionSideBar) vesselPanel).setInSidebar(true);
				}

				// Presentation state panel
				String psKey = "PSPanel" + sidebarIndex;
				JPanel psPanel = sidebar.getPanel(psKey);
				if (psPanel == null) {
					PresentationStateSelectionPanel psTab = functionPanel.getPresentationStatePanel();
					addPanel(SidebarPanelType.PRESENTATION.getIndex(), psKey, psTab, sidebarAndControls, ResourceKey.VB_PRESENTATION_STATE, "psseltab");
				}
				else {
					psPanel.setSize(sidebarSize);
					((FunctionSideBar) psPanel).setInSidebar(true);
				}

				// Key images panel
				String keyImagesKey = "KeyImagesPanel" + sidebarIndex;
				JPanel keyImagesPanel = sidebar.getPanel(keyImagesKey);
				if (keyImagesPanel == null) {
					KeyImagePanel psTab = functionPanel.getKeyImagePanel();
					addPanel(SidebarPanelType.KEY.getIndex(), keyImagesKey, psTab, sidebarAndControls, ResourceKey.VB_KEY_IMAGES, "keyimagetab");
				}
				else {
					keyImagesPanel.setSize(sidebarSize);
					((FunctionSideBar) keyImagesPanel).setInSidebar(true);
				}

				// RT panel
				String rtKey = "RTPanel" + sidebarIndex;
				JPanel rtPanel = sidebar.getPanel(rtKey);
				if (rtPanel == null) {
					RtPanel psTab = functionPanel.getRtPanel();
					addPanel(SidebarPanelType.RADIO.getIndex(), rtKey, psTab, sidebarAndControls, ResourceKey.VB_RT, "rttab");
				}
				else {
					rtPanel.setSize(sidebarSize);
					((FunctionSideBar) rtPanel).setInSidebar(true);
				}
				log.info("Sidebar panels have been updated in SidebarManager.");

				// Once all panels are in place, they are arranged and none is selected. The button
				// bar is closed and the handle refreshed before the manager updates.
				sidebar.arrangePanels();
				sidebar.selectPanel(-1);
				sidebarEntry.getButtonBar().setOpen(false);
				sidebarEntry.getButtonBar().updateButtons();
				button.refresh();

				sidebarManager.update();

				// Applies again the layout the manager's layout state currently holds.
				sidebarManager.applyLayout(sidebarManager.getLayoutState().getLayout());
				log.info("	Panels added to sidebar " + sidebarManager.getName());
				LayerUtils.dumpLayer(sidebarManager.getContainer().getRootLayer());
			}
			else {
				log.warn("	Function panel is not valid, cannot add panels to sidebar " + sidebarManager.getName());
			}
		}
		else {
			log.warn("	Sidebar is not valid, cannot add panels.");
		}

	}
}
