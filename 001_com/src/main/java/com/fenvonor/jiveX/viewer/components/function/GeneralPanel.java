/*
 * Builds the general side-bar function panel. The constructor stacks the selection, windowing,
 * zoom, general, orientation, series-matrix, viewer and memory sections in a fixed order, and most
 * of them are created lazily by getters on first use. The matrix section holds a settings pane
 * whose content comes from the GeneralPanelModel. A listener registered for the general-panel and
 * license event groups rebuilds that content on a series-matrix rebuild request or on any license
 * event, then lays out the panel again. The series combo of the GeneralPanelTab follows the image
 * list's selection scope, and dispose releases the sub-panels' listeners and the model.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.messages.LicenseEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.panels.memory.MemoryPanel;
import com.fenvonor.jiveX.viewer.events.layout.messages.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelTab;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingPanel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomPanel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.GeneralPanelModel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.ViewerConfig;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class GeneralPanel extends FunctionPanel implements FadeTarget {

	private static final long serialVersionUID = 1L;

	private GeneralPanelTab generalTab;
	private GeneralPanelModel generalModel;

	private final ResourceInterface resources;

	protected final FunctionPanelManager context;

	private WindowingPanel seriesTab;
	private ZoomPanel memoryTab;
	private JPanel matrixPanel;
	private JPanel viewerPanel;
	private JPanel settingsPane;
	private MemoryPanel memoryPanel;
	private ItemListener seriesListener;
	private JPanel memoryWrapper;

	/**
	 * Handles both registered groups. A LayoutEvent counts only with the
	 * REBUILD_SERIES_MATRIX_PANEL type and other layout types are ignored, while every
	 * LicenseEvent triggers a refresh. The field is transient, so a deserialized panel holds no
	 * listener.
	 */
	private transient NamedPropertyListener eventListener = new NamedPropertyListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt instanceof LayoutEvent) {
				LayoutEvent lEvent = (LayoutEvent) evt;
				if (LayoutEvent.LayoutEventType.REBUILD_SERIES_MATRIX_PANEL == lEvent.getType()) {
					refreshPanel();
				}
			} else if (evt instanceof LicenseEvent) {
				refreshPanel();
			}
		}

		// Rebuilds the matrix settings before revalidate and repaint, so the new content is what
		// gets laid out and drawn.
		private void refreshPanel() {
			refreshSettings();
			revalidate();
			repaint();
		}

		@Override
		public String getName() {
			return "GeneralPanel";
		}
	};

	/**
	 * Order matters here. generalModel must exist before addPanels, because the matrix and viewer
	 * getters read it. The listener is registered last, after addPanels has created settingsPane,
	 * because refreshSettings dereferences that pane.
	 */
	public GeneralPanel(FunctionPanelManager context) {
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
		this.resources = resources.getResourceManager();
		this.context = context;

		generalTab = new GeneralPanelTab(context);
		ViewerConfig configPanel = context.getViewerContext().getViewerConfig();
		generalModel = new GeneralPanelModel(configPanel);
		configPanel.initialize();
		addPanels();
		setupConfigButton(resources);
		updateSpacer();

		EventRegistry.register(RVEventGroup.VB_GeneralPanel, eventListener);
		EventRegistry.register(RVEventGroup.VB_LICENSE, eventListener);
	}

	/**
	 * Replaces the settings pane's content with a freshly created matrix panel, then dispatches
	 * UPDATE_SIDEBARS. It requires getMatrixPanel to have run, because that is the only place
	 * settingsPane is created.
	 */
	protected void refreshSettings() {
		settingsPane.removeAll();
		settingsPane.add(generalModel.createMatrixPanel());
		EventRegistry.dispatch(new LayoutEvent(LayoutEvent.LayoutEventType.UPDATE_SIDEBARS));
	}

	/**
	 * Adds the sections top to bottom in this order. Every section grows horizontally, and the
	 * viewer section alone also gets pushx.
	 */
	private final void addPanels() {
		addComponent(generalTab.getSelectionPanel(), "growx");
		addComponent(getSeriesTab().getPanel(), "growx");
		addComponent(getMemoryTab().getPanel(), "growx");
		addComponent(generalTab.getGeneralPanel(), "growx");
		addComponent(generalTab.getOrientationPanel(), "growx");
		addComponent(getMatrixPanel(), "growx");
		addComponent(getViewerPanel(), "growx, pushx");
		addComponent(getMemoryWrapper(), "growx");
	}

	/**
	 * Binds the inherited configButton to the config dialog action and then clears its text, so
	 * the button shows no caption taken from the action.
	 */
	private void setupConfigButton(ResourceActionRegistry resources) {
		BaseAction action = resources.getAction("CMD_GENERAL_CONFIG_DIALOG");
		configButton.setAction(action);
		configButton.setText(null);
	}

	/**
	 * Creates the windowing tab on first call and returns the same instance afterwards. dispose
	 * relies on this getter too.
	 */
	WindowingPanel getSeriesTab() {
		if (seriesTab == null)
			seriesTab = new WindowingPanel(context);
		return seriesTab;
	}

	final WindowingPanel createSeriesTab() {
		return new WindowingPanel(context);
	}

	ZoomPanel getMemoryTab() {
		if (memoryTab == null)
			memoryTab = new ZoomPanel(context);
		return memoryTab;
	}

	/**
	 * On first call, creates settingsPane together with its collapsible wrapper and fills the pane
	 * with the model's first matrix panel. refreshSettings later swaps that content.
	 */
	final JPanel getMatrixPanel() {
		if (matrixPanel == null) {
			settingsPane = new JPanel(new CezanneMigLayout("insets 5 5 5 5, fill"));
			matrixPanel = getViewerLayoutResources().createWrappedPanel("CMD_COLLAPSE_SERIES_MATRIX_PANEL", settingsPane);
			settingsPane.add(generalModel.createMatrixPanel());
		}
		return matrixPanel;
	}

	private ResourceActionRegistry getViewerLayoutResources() {
		return ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT);
	}

	/**
	 * The viewer section is taken from the model once and cached.
	 */
	final JPanel getViewerPanel() {
		if (viewerPanel == null) {
			viewerPanel = generalModel.getViewerPanel();
		}
		return viewerPanel;
	}

	/**
	 * Creates the memory panel once with its bar active. getMemoryWrapper calls this before
	 * wrapping it.
	 */
	final MemoryPanel getMemoryPanel() {
		if (memoryPanel == null) {
			ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB, false);
			memoryPanel = new MemoryPanel(resources, true);
			memoryPanel.setBarActive(true);
		}
		return memoryPanel;
	}

	/**
	 * Maps the image list's selection scope onto the series combo: scope 10 selects index 0 and
	 * scope 9 selects index 1. The index is set only when it differs, and any other scope leaves
	 * the combo as it is.
	 */
	public void syncSeriesSelection() {
		int scope = context.getViewerBean().getModel().getImageList().getSelectionScope();
		if (scope == 10 && getGeneralTab().getSeriesCombo().getSelectedIndex() != 0)
			getGeneralTab().getSeriesCombo().setSelectedIndex(0);
		else if (scope == 9 && getGeneralTab().getSeriesCombo().getSelectedIndex() != 1)
			getGeneralTab().getSeriesCombo().setSelectedIndex(1);
	}

	/**
	 * Selects by resource text rather than by index: type 10 picks the thisseries string, 9 picks
	 * the selected string, and any other type passes null to the combo model.
	 */
	public final void setSelectedSeries(int selectedType) {
		String seriesText = null;
		if (selectedType == 10)
			seriesText = resources.getResourceString("thisseries");
		else if (selectedType == 9)
			seriesText = resources.getResourceString("selected");
		getGeneralTab().getSeriesCombo().getModel().setSelectedItem(seriesText);
	}

	/**
	 * Releases the listeners of the series and zoom tabs, the model, and the memory panel if it
	 * was ever created. getSeriesTab and getMemoryTab create their tabs if they are still null.
	 */
	public void dispose() {
		getSeriesTab().removeListeners();
		getMemoryTab().removeListeners();
		if (generalModel != null) {
			generalModel.dispose();
		}
		if (generalTab.getSeriesCombo() != null) {
			generalTab.getSeriesCombo().removeItemListener(seriesListener);
		}
		if (memoryPanel != null)
			memoryPanel.dispose();
	}

	/**
	 * Ensures memoryPanel exists before wrapping it. Both the panel and its wrapper start hidden,
	 * so the memory section stays invisible until something shows both.
	 */
	public JPanel getMemoryWrapper() {
		getMemoryPanel();
		if (memoryWrapper == null) {
			memoryWrapper = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).createWrappedPanel(
				"CMD_COLLAPSE_MEMORY_PANEL", memoryPanel);
			memoryPanel.setVisible(false);
			memoryWrapper.setVisible(false);
		}
		return memoryWrapper;
	}

	public GeneralPanelTab getGeneralTab() {
		return generalTab;
	}

	public void setGeneralTab(GeneralPanelTab generalTab) {
		this.generalTab = generalTab;
	}

	public GeneralPanelModel getGeneralModel() {
		return generalModel;
	}

	/**
	 * The title is the TTcommon resource string of this panel's resource manager.
	 */
	@Override
	public String getTitle() {
		return resources.getResourceString("TTcommon");
	}

}
