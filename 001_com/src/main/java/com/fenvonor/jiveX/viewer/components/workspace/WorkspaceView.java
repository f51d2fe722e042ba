/*
 * Builds the Swing workspace of the viewer. A layered pane holds a grid panel of image viewer
 * panels plus a west and an east sidebar, each fed by its own FunctionHost. The view listens to
 * its WorkspaceModel: viewer add or remove events create or drop panels, and five layout
 * properties trigger the subclass's refreshLayout. The constructor runs the steps in a fixed
 * order: listener objects, model attachment, GUI (layers, grid, sidebars, hosts, sidebar setup,
 * trees, toolbars), one panel per model viewer, subclass listeners, then resource registries.
 * dispose detaches the model and releases viewers, hosts and tree listeners.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.jidesoft.swing.JideSplitPane;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.EdtDispatcher;
import com.fenvonor.jiveX.tools.swing.SwingEdtDispatcher;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.capture.CaptureControlPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutHandlerFactory;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutHandlerException;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarConstants;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarGroup;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarModel;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarConfiguration;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers.Side;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.model.overlay.DynamicIconProvider;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.ResourceCache;

import de.pixopia.cezanne.lib.layout.CezanneGridLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public abstract class WorkspaceView extends JPanel implements CursorChangeListener {

	protected static final int DEFAULT_GAP = 7;
	/**
	 * Fixed minimum height of each thumbnail tree in updateMinimumSizes; only the width follows
	 * the tree's scaled width.
	 */
	private static final int MIN_TREE_HEIGHT = 70;
	protected static final double EPSILON = 0.0001;
	protected static final Logger logger = LoggerFactory.getInstance("jx.vb.workspace");
	protected transient MainAccessor viewerContext;
	private transient List<ImageViewerPanel> imageViewers;
	protected transient FunctionHost sidebar1Model;
	protected transient FunctionHost sidebar2Model;
	protected transient FunctionHost overlayModel;
	protected transient ThumbnailTree thumbnailTree1;
	protected transient ThumbnailTree thumbnailTree2;
	protected transient ThumbnailTree activeTree;

	private JPanel workspacePanel;
	protected transient JideSplitPane splitPane;

	private transient WorkspaceModel workspaceModel;

	private ViewerBean viewerBean = null;

	private JLayeredPane layeredPane;
	protected JPanel sidebar1Panel;
	protected JPanel sidebar2Panel;
	
	protected transient SideBarGroup sidebar1 = null; 
	protected transient SideBarGroup sidebar2 = null;
	protected transient SideBarGroup floatingSidebar = null;
	protected boolean sidebar1Initialized = false;
	protected boolean sidebar2Initialized = false;	
	protected transient CaptureControlPanel functionPanel1 = null;
	protected transient CaptureControlPanel functionPanel2 = null;

	float scale = 1.0f;

	/** the workspace's button tool bar */
	private final transient ButtonToolBarPosition buttonToolBarPosition = new ButtonToolBarPosition();

	/** the function area of the sidebars */
	private final transient FunctionArea functionArea = new FunctionArea();

	private final transient WorkspaceSettings workspaceSettings = new WorkspaceSettings(this);

	/**
	 * Only these five property names refresh the layout; any other name falls through. A null
	 * property name makes the string switch throw, and the catch logs it instead of letting it
	 * reach the model's dispatch.
	 */
	private transient PropertyChangeListener propertyListener = event -> {
		try {
			String propertyName = event.getPropertyName();
			
			switch(propertyName) {
			case "functionPanelPosition":
			case "functionPanelVisible":
			case "thumbnailTreeVisible":
			case "buttonToolBarPosition":
			case "thumbnailTreePosition":
				refreshLayout();
				break;
			}
		} catch (Exception e) {
			logger.error("propertyChange(" + event + ") failed:" + e, e);
		}
	};


	protected transient WorkspacePropertyListener studyListener;

	// type 1 adds a panel for the viewer, type 2 removes it
	private transient WorkspaceTargetListener imageViewerListListener = event -> {
		try {
			if (event.getType() == 1) {
				createImageViewerPanel(event.getViewer());
			}
			if (event.getType() == 2) {
				removeImageViewer(event.getViewer());
			}
		} catch (Exception e) {
			logger.error("imageViewerListChange(" + event + ") failed:" + e, e);
		}
	};


	/**
	 * Any exception during construction is logged and swallowed, so a caller can receive a view
	 * whose later fields were never set. initListener must run before setWorkspaceModel because
	 * that method registers studyListener with the event registry.
	 */
	WorkspaceView(WorkspaceModel workspaceModel, MainAccessor viewerContext, ViewerBean viewerBean) {
		try {
			initListener();

			setWorkspaceModel(workspaceModel);
			this.viewerBean = viewerBean;

			this.viewerContext = viewerContext;

			imageViewers = new ArrayList<>();

			initGui();

			// Builds one panel per viewer already in the model. Viewers added later arrive through
			// imageViewerListListener instead.
			int imageViewerCount = workspaceModel.getImageViewerCount();
			for (int i = 0; i < imageViewerCount; ++i) {
				ImageViewerModel viewer = workspaceModel.getImageViewer(i);
				ImageViewerPanel imageViewerPanel = new ImageViewerPanel(this, viewer, viewerContext);
				imageViewerPanel.setLayoutManager(LayoutHandlerFactory.create(imageViewerPanel));

				registerImageViewer(imageViewerPanel);
				ViewingSectionLayoutManager.getInstance().setImageViewer(imageViewerPanel);
			}

			initListeners();

			applyResources(this, LicenseManager.getInstance());

			initResourceKeys();

		} catch (Exception e) {
			logger.error("Initializing workspace failed" + e, e);
		}
	}

	/**
	 * Subclasses may override this to supply their own study listener, as long as it is assigned
	 * before setWorkspaceModel registers it.
	 */
	protected void initListener() {
		studyListener = new WorkspacePropertyListener(this);
	}

	@Override
	public void repaint() {
		super.repaint();
		if( getFirstImageViewer()!=null) {
			getFirstImageViewer().repaint();
		}
	}

	public abstract void selectImage(int position);

	protected abstract void refreshLayout();

	protected abstract void initToolbars();

	public abstract int getViewWidth();
	
	protected abstract void initListeners();
	

	/**
	 * Points every action registry at the given component. The registries come from a static
	 * lookup, so they are shared. The fourteen base registries are always set, and the rest only
	 * when the license allows them. For mammography or tomography, the two CLAHE actions are also
	 * preselected.
	 */
	public void applyResources(JComponent component, LicenseManager lic) {
		ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_MEASUREMENT).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_SHUTTER).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_CINE).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_MATRIX).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_WINDOWING).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_ZOOM).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.LOG_DIALOG).setRootComponent(component);
		ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL).setRootComponent(component);

		if (lic.isProduct95OrFullAllowed()) {
			ResourceManager.getRegistry(ResourcePath.VB_MPR).setRootComponent(component);
		}
		if (lic.isVolumeRenderingAllowed()) {
			ResourceManager.getRegistry(ResourcePath.VB_VRT).setRootComponent(component);
		}
		if (lic.isProduct108OrOverride()) {
			ResourceManager.getRegistry(ResourcePath.VB_RT).setRootComponent(component);
		}
		if (lic.isMammoOrTomo()) {
			ResourceManager.getRegistry(ResourcePath.VB_MAMMOGRAPHY).setRootComponent(component);

			ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_GENERALPANEL_SUB);
			actions.getAction("CMD_CLAHE").setSelected(true);
			actions.getAction("CMD_CLAHE_POPUP").setSelected(true);
		}
		if (lic.isImageRegistrationAllowed()) {
			ResourceManager.getRegistry(ResourcePath.VB_REGISTRATION).setRootComponent(component);
		}
		if (lic.isBasicViewerAllowed()) {
			ResourceManager.getRegistry(ResourcePath.VB_FUSION).setRootComponent(component);
		} 
	}

	/**
	 * The order matters. The sidebars must exist before initImageModels creates their hosts, and
	 * setupMultiMonitorGui does nothing for a sidebar whose host is still null. The layered pane
	 * is added to the center last, after all its layers are filled.
	 */
	protected void initGui() {
		logger.info("initializing gui");

		setLayout(new BorderLayout());
		initLayers();
		initWorkspacePanel();

		initSidebars();

		initImageModels();
		setupMultiMonitorGui();
		initThumbnailTrees();

		initToolbars();

		add(getLayeredPane(), BorderLayout.CENTER);
	}

	private void initLayers() {
		layeredPane = new JLayeredPane();
		layeredPane.setName("Layers");
		layeredPane.setLayout(new OverlayFillLayout(layeredPane));
	}

	/**
	 * A one-row, two-column grid with five-pixel gaps, placed at the sidebars' default layer level
	 * so the sidebars can sit above it.
	 */
	private void initWorkspacePanel() {
		workspacePanel = new JPanel(new CezanneGridLayout(1, 2, 5, 5));
		workspacePanel.setName("workspacePanel");

		SidebarLayers.addToLayer(layeredPane, workspacePanel, SideBarConstants.DEFAULT_LAYER_LEVEL);
		logger.info("\tworkspacePanel added");
	}

	/**
	 * Both sidebars get separate hosts built over the same image list and viewer functions. Each
	 * host is registered with the viewer functions so that dispose can unregister it again.
	 */
	protected void initImageModels() {
		setSidebar1Model(new FunctionHost(this, viewerContext.getImageList(), viewerContext.getViewerFunctions()));
		setSidebar2Model(new FunctionHost(this, viewerContext.getImageList(), viewerContext.getViewerFunctions()));
	}
	
	protected void setSidebar1Model(FunctionHost model) {
		sidebar1Model = model;
		viewerContext.getViewerFunctions().register(sidebar1Model);
	}
	
	protected void setSidebar2Model(FunctionHost model) {
		sidebar2Model = model;
		viewerContext.getViewerFunctions().register(sidebar2Model);
	}


	private void initSidebars() {
		// The sidebar panel is cached right after construction. setupMultiMonitorGui and the
		// visibility checks read sidebar1Panel and sidebar2Panel, not the group.
		sidebar1 = new SideBarGroup("Sidebar1", Side.WEST, layeredPane, false);
		configureSidebar(sidebar1);
		sidebar1Panel = sidebar1.getPanel();
					
		sidebar2 = new SideBarGroup("Sidebar2", Side.EAST, layeredPane, false);
		configureSidebar(sidebar2);
		sidebar2Panel = sidebar2.getPanel();
	}
	
	/**
	 * The initial fixation comes from the global sidebar configuration, which setSidebarsFixed
	 * writes back when it changes.
	 */
	private void configureSidebar(SideBarGroup sidebar) {
		SideBarModel settings = sidebar.getModel();
		settings.setFixated(SidebarConfiguration.getInstance().isFixation());
		settings.setFixedColor(SideBarConstants.CONTAINER_COLOR);
	}

	private void initThumbnailTrees() {

		// Both trees are built over the same model trees and controller and differ only by their
		// id, 1 or 2.
		thumbnailTree1 = new ThumbnailTree(1, getWorkspaceModel().getToolTree(),
				getWorkspaceModel().getThumbnailTree(), getWorkspaceModel().getFunctionPanelTree(),
				getWorkspaceModel().getThumbnailTreeController(), getWorkspaceModel().getSeriesTree());

		thumbnailTree2 = new ThumbnailTree(2, getWorkspaceModel().getToolTree(),
				getWorkspaceModel().getThumbnailTree(), getWorkspaceModel().getFunctionPanelTree(),
				getWorkspaceModel().getThumbnailTreeController(), getWorkspaceModel().getSeriesTree());
	}

	/**
	 * Adds the panel to the grid only. Unlike registerImageViewer, the panel is not tracked in
	 * imageViewers, so cursor changes, resets and dispose do not reach it.
	 */
	public void addToWorkspacePanel(ImageViewerPanel panel) {
		workspacePanel.add(panel);
	}

	/**
	 * Reads the model held by the viewer context, independent of the model this view is attached
	 * to.
	 */
	protected WorkspaceModel resolveModel(MainAccessor viewerContext) {
		return viewerContext.getViewerContext().getWorkspaceModel();
	}

	/**
	 * Returns early for the same model, so its listeners are never added twice. The old model is
	 * fully detached before the new one is attached, and passing null only detaches, which is how
	 * dispose uses it.
	 */
	protected void setWorkspaceModel(WorkspaceModel workspaceModel) {
		if (workspaceModel == this.workspaceModel) {
			return;
		}

		if (this.workspaceModel != null) {
			EventRegistry.unregister(RVEventGroup.StudyManager, studyListener);
			this.workspaceModel.removeWorkspaceListener(imageViewerListListener);
			this.workspaceModel.removePropertyChangeListener(propertyListener);
		}

		this.workspaceModel = workspaceModel;

		if (this.workspaceModel != null) {
			this.workspaceModel.addWorkspaceListener(imageViewerListListener);
			this.workspaceModel.addPropertyChangeListener(propertyListener);
			EventRegistry.register(RVEventGroup.StudyManager, studyListener);

			ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS).setRootComponent(this);
		}
	}

	/**
	 * Only the upper bound is checked. An index at or past the end yields null, while a negative
	 * index reaches List.get and throws.
	 */
	public ImageViewerPanel getImageViewer(int index) {
		if (index >= imageViewers.size()) {
			return null;
		}
		return imageViewers.get(index);

	}

	public ImageViewerPanel getFirstImageViewer() {
		if (imageViewers == null || imageViewers.isEmpty()) {
			return null;
		}
		return imageViewers.get(0);
	}

	public ViewerBean getViewerBean() {
		return this.viewerBean;
	}

	/**
	 * Converts the view width to unscaled units. For example, a width of 1200 at scale 1.5 gives
	 * round(800.0) = 800. getScaleFactor turns negative scales into 1, so only an exact 0 reaches
	 * the unscaled fallback.
	 */
	public int getScaledViewWidth() {
		return (getScaleFactor() != 0) ? Math.round(getViewWidth() / getScaleFactor()) : getViewWidth();
	}

	/**
	 * Sets the view width given in unscaled units, the inverse of getScaledViewWidth: 800 at scale 1.5 sets 1200.
	 * A zero scale sets the width as given.
	 */
	public void setUnscaledThumbnailTreeWidth(int width) {
		selectImage((getScaleFactor() != 0) ? Math.round(width * getScaleFactor()) : width);
	}

	/**
	 * The scale is accumulated from the viewer bean's root pane, not read from the scale field. A
	 * negative result is treated as 1 (no scaling).
	 */
	float getScaleFactor() {
		float scale = getCumulatedScale2(getViewerBean().getRootPane());
		if (scale < 0) {
			scale = 1f;
		}
		return scale;
	}

	float getCumulatedScale2(JRootPane comp) {
		return VisusLafControl.get().getCumulatedScale(comp, 0);
	}

	public ThumbnailTree getThumbnailTree1() {
		return thumbnailTree1;
	}

	public ThumbnailTree getActiveTree() {
		return activeTree;
	}

	public void setActiveTree(ThumbnailTree t2) {
		this.activeTree = t2;
	}

	/**
	 * Height is fixed at MIN_TREE_HEIGHT, and width follows each tree's current scaled width.
	 * Trees not yet built are skipped.
	 */
	void updateMinimumSizes() {
		if (thumbnailTree1 != null) {
			thumbnailTree1.setMinimumSize(new Dimension(thumbnailTree1.getScaledWidth(), MIN_TREE_HEIGHT));
		}
		if (thumbnailTree2 != null) {
			thumbnailTree2.setMinimumSize(new Dimension(thumbnailTree2.getScaledWidth(), MIN_TREE_HEIGHT));
		}
	}

	/**
	 * Each sidebar is initialized once, guarded by its flag, but has its host reapplied, its side
	 * set and its view refreshed on every call. Nothing happens for a sidebar whose host is null.
	 */
	public void setupMultiMonitorGui() {
		if (sidebar1Model != null) {
			if (!sidebar1Initialized) {
				SidebarPanels.initSidebar(sidebar1, 1);
				sidebar1Initialized = true;
				logger.info("\tsidebar1 initialized");
			}
			applyModel(sidebar1, sidebar1Model, 1);

			sidebar1.setOrientation(Side.WEST);
			if (functionPanel1 != null) {
				functionPanel1.setSide(Side.WEST);
			}

			sidebar1.refresh();

			sidebar1Panel.setVisible(true);

			logger.info("\tsidebar1 added west in setupGUIforMultiMonitor");
		}
		if (sidebar2Model != null) {
			if (!sidebar2Initialized) {
				SidebarPanels.initSidebar(sidebar2, 2);
				sidebar2Initialized = true;
				logger.info("\tsidebar2 initialized");
			}
			applyModel(sidebar2, sidebar2Model, 2);
			
			sidebar2.setOrientation(Side.EAST);
			if (functionPanel2 != null) {
				functionPanel2.setSide(Side.EAST);
			}

			sidebar2.refresh();
			// Brings sidebar2 in line with sidebar1's fixation. For example, if sidebar1 is
			// fixated and sidebar2 is not, sidebar2.setCollapsed(true) is called. Equal states are
			// left alone.
			if (sidebar1Initialized) {
				boolean fixated = sidebar1.getModel().isFixated();
				if (fixated != sidebar2.getModel().isFixated()) {
					sidebar2.setCollapsed(fixated);
					logger.info("\tSet sidebar2 to fixated = " + fixated);
				}
			}

			sidebar2Panel.setVisible(true);
			logger.info("\tsideBar2 added east in setupGUIforMultiMonitor");
		}
		


	}

	/**
	 * True when the monitor grid has more columns than rows, for example 2 columns by 1 row, or
	 * when multi-monitor mode is forced.
	 */
	protected boolean isWideScreen() {
		return ScreenProperties.getMonitorColumns() > ScreenProperties.getMonitorRows()
				|| ScreenProperties.isForcedMultiMonitor();
	}

	/**
	 * Requires both multi-monitor hardware and a fixed function panel in the attached model.
	 */
	protected boolean isMultiMonitorActive() {

		return ScreenProperties.isMultiMonitor() && workspaceModel.isFunctionPanelFixed();

	}

	/**
	 * The section data comes from the context's viewer 0, while the panels come from this view's
	 * first viewer, so both must exist and agree. Each section's thumbnail needs at least as many
	 * panels as the section has viewports. The synchronous doLayout between the revalidates sizes
	 * the workspace before the sections lay out their own children.
	 */
	public void relayoutImages() {
		ImageViewerModel uiModel = viewerContext.getViewerContext().getWorkspaceModel().getImageViewer(0);

		revalidate();
		doLayout();
		revalidate();

		ImageViewerPanel imgPanel = getFirstImageViewer();

		int sectionCount = uiModel.getSectionCount();
		for (int i = 0; i < sectionCount; i++) {
			ScrollableViewingSection thmb = imgPanel.getThumbnail(i);

			thmb.doLayout();

			ViewingSectionModel section = uiModel.getSection(i);

			int vCount = section.getViewportCount();

			for (int j = 0; j < vCount; ++j) {
				thmb.getPanels()[j].doLayout();
			}
		}

	}

	/**
	 * The input handler is refreshed before both capture panels are built on it. The panels are
	 * then placed into the sidebars only if the license allows it.
	 */
	public void createFunctionPanels() {
		viewerContext.getViewerContext().getInputHandler().refresh();

		functionPanel1 = new CaptureControlPanel(viewerContext.getViewerContext().getInputHandler(), 2);
		functionPanel2 = new CaptureControlPanel(viewerContext.getViewerContext().getInputHandler(), 1);

		addFunctionPanels();
	}

	/**
	 * A panel is removed only where hasFunctionPanel finds both the panel and the sidebar's bottom
	 * panel present.
	 */
	void removeFunctionPanels() {
		if (hasFunctionPanel(getFunctionPanel(1), getSidebar(1))) {
			getSidebarPanel(getSidebar(1)).remove(getFunctionPanel(1));
		}
		if (hasFunctionPanel(getFunctionPanel(2), getSidebar(2))) {
			getSidebarPanel(getSidebar(2)).remove(getFunctionPanel(2));
		}
	}

	/**
	 * Gated by the demo-or-advanced license check. Each panel goes into the center region of its
	 * sidebar's bottom panel.
	 */
	void addFunctionPanels() {
		if (isFunctionPanelEnabled() ) {

			if (hasFunctionPanel(getFunctionPanel(1), getSidebar(1))) {
				addFunctionPanel( getFunctionPanel(1), getSidebar(1));
			}
			if (hasFunctionPanel(getFunctionPanel(2), getSidebar(2))) {
				addFunctionPanel( getFunctionPanel(2), getSidebar(2));
			}
		}

	}

	/**
	 * The model is detached first, so no viewer or property events arrive while viewers and hosts
	 * are being torn down. Each host is unregistered from the viewer functions before it is
	 * disposed.
	 */
	public void dispose() {
		setWorkspaceModel(null);

		if (getFunctionPanel(1) != null)
			getFunctionPanel(1).unregister();
		if (getFunctionPanel(2) != null)
			getFunctionPanel(2).unregister();

		EventRegistry.unregister(RVEventGroup.StudyManager, studyListener);

		// Each viewer panel is disposed before the list is cleared, so no panel is dropped without
		// its own cleanup.
		for (int i = 0; i < imageViewers.size(); i++)
			imageViewers.get(i).dispose();

		imageViewers.clear();

		if (sidebar1Model != null) {
			viewerContext.getViewerFunctions().unregister(sidebar1Model);
			sidebar1Model.dispose();
		}
		if (sidebar2Model != null) {
			viewerContext.getViewerFunctions().unregister(sidebar2Model);
			sidebar2Model.dispose();
		}
		viewerContext.getViewerFunctions().dispose();
		if (overlayModel != null) {
			viewerContext.getViewerFunctions().unregister(overlayModel);
			overlayModel.dispose();
		}

		if (thumbnailTree1 != null)
			thumbnailTree1.removeListeners();

		if (thumbnailTree2 != null)
			thumbnailTree2.removeListeners();

		if (activeTree != null)
			activeTree.removeListeners();

	}

	/**
	 * Failures are logged, not thrown, so resetWorkspace continues with the viewer resets even
	 * when stopping playback fails.
	 */
	public void stopAllCine2() {
		try {
			viewerContext.getViewerFunctions().getPanelModel().getCineContext().stop();
		} catch (Exception e) {
			logger.error("stopAllCine() failed:" + e, e);
		}
	}

	/**
	 * Playback is stopped first, before the views reset. The hosts are refreshed before
	 * applyModel, so the sidebars are rebuilt from the refreshed host state rather than the old
	 * one.
	 */
	public void resetWorkspace() {
		stopAllCine2();

		for (int i = 0; i < imageViewers.size(); i++) {
			imageViewers.get(i).resetView();
		}

		if (sidebar1Model != null) {
			sidebar1Model.refresh();
		}
		if (sidebar2Model != null) {
			sidebar2Model.refresh();
		}
		if (overlayModel != null) {
			overlayModel.refresh();
		}

		refreshThumbnailTrees();

		if (sidebar1 != null) {
			sidebar1.resetSelections();
			applyModel(sidebar1, sidebar1Model, 1);
			sidebar1.refresh();
		}
		if (sidebar2 != null) {
			sidebar2.resetSelections();
			applyModel(sidebar2, sidebar2Model, 2);
			sidebar2.refresh();
		}
	}

	public void refreshThumbnailTrees() {
		if (thumbnailTree1 != null) {
			thumbnailTree1.resetView();
		}

		if (thumbnailTree2 != null) {
			thumbnailTree2.resetView();
		}

		if (activeTree != null) {
			activeTree.resetView();
		}

	}

	/**
	 * Acts on the first viewer only and expects at least one to exist.
	 */
	public void setImageLayout(int threadData) {
		getFirstImageViewer().setImageLayout(threadData);
	}

	/**
	 * Every tracked viewer gets the same cursor. Panels added only through addToWorkspacePanel are
	 * not included.
	 */
	@Override
	public void onCursorChanged(Cursor cursor) {
		for (int i = 0; i < imageViewers.size(); i++) {
			imageViewers.get(i).applyCursor(cursor);
		}
	}

	/**
	 * Reads from the first viewer, so at least one viewer must be registered.
	 */
	public Cursor getCurrentCursor() {
		return getFirstImageViewer().getContentCursor();
	}

	/**
	 * The panel is tracked, shown in the grid, and its thumbnail holder is added at SOUTH.
	 * BorderLayout lays out one component per region, so the most recently registered viewer's
	 * holder is the one shown there.
	 */
	protected void registerImageViewer(ImageViewerPanel imageViewerPanel) {
		imageViewers.add(imageViewerPanel);

		workspacePanel.add(imageViewerPanel);
		add(imageViewerPanel.getThumbnailHolder(), BorderLayout.SOUTH);

	}

	/**
	 * Looks the panel up by the viewer's image index, so list positions must match those indices.
	 * Focus is cleared before removal and then moved to the previous viewer, clamped at 0:
	 * removing index 3 focuses 2, and removing index 0 focuses 0.
	 */
	private void removeImageViewer(ImageViewerModel viewer) {
		int idx = viewer.getImageIndex();
		ImageViewerPanel view = imageViewers.get(idx);
		workspaceModel.clearFocus();
		imageViewers.remove(view);
		workspacePanel.remove(view);
		view.dispose();

		revalidate();

		workspaceModel.setFocusedIndex(Math.max(0, idx - 1));

	}

	/**
	 * The layout manager is set before registration. The series offsets are recomputed once the
	 * panel is tracked and added to the grid, and any LayoutHandlerException goes back to the
	 * listener, which logs it.
	 */
	private void createImageViewerPanel(ImageViewerModel viewer) throws LayoutHandlerException {
		ImageViewerPanel newImageViewer = new ImageViewerPanel(this, viewer, viewerContext);

		newImageViewer.setLayoutManager(LayoutHandlerFactory.create(newImageViewer));
		registerImageViewer(newImageViewer);
		newImageViewer.getSeriesModel().getEventHandler().recomputeOffsets();
		revalidate();

	}

	public WorkspaceModel getWorkspaceModel() {
		return workspaceModel;
	}

	/**
	 * Priority is sidebar1's host, then sidebar2's, then the overlay host. Because initImageModels
	 * creates both sidebar hosts, this normally returns sidebar1's host, and null only when all
	 * three are unset.
	 */
	public FunctionHost getActiveModel() {
		if (sidebar1Model != null) {
			return sidebar1Model;
		}
		if (sidebar2Model != null) {
			return sidebar2Model;
		}
		if (overlayModel != null) {
			return overlayModel;
		}

		return null;
	}

	public FunctionHost getSidebar1Model() {
		return sidebar1Model;
	}

	public FunctionHost getSidebar2Model() {
		return sidebar2Model;
	}


	public FunctionHost getOverlayModel() {
		return overlayModel;
	}

	public void setOverlayModel(FunctionHost overlayModel) {
		this.overlayModel = overlayModel;
	}

	public void setFloatingSidebar(SideBarGroup floatingSidebar) {
		this.floatingSidebar = floatingSidebar;
	}

	@Override
	public String toString() {
		return "Workspace [workspaceModel=" + workspaceModel + "]";
	}

	/**
	 * The id, 1 or 2, tells SidebarPanels which sidebar's panels to update from the host.
	 */
	void applyModel(SideBarGroup sidebar, FunctionHost model, int id) {
		SidebarPanels.updatePanels(sidebar, model, id);
	}
	
	/**
	 * Like the sidebar part of resetWorkspace, but without stopping playback, resetting viewers or
	 * refreshing the sidebar views.
	 */
	public void refreshModels() {
		if (sidebar1Model != null) {
			sidebar1Model.refresh();
		}
		if (sidebar1 != null) {
			sidebar1.resetSelections();
			applyModel(sidebar1, sidebar1Model, 1);
		}
		if (sidebar2Model != null) {
			sidebar2Model.refresh();
		}
		if (sidebar2 != null) {
			sidebar2.resetSelections();
			applyModel(sidebar2, sidebar2Model, 2);
		}
	}
	
	/**
	 * Sidebar1, sidebar2 and the floating sidebar each get the same collapsed state. Hidden ones
	 * also have collectValues called, and its result is not kept. The global configuration is
	 * written only when its fixation differs from the new value.
	 */
	public void setSidebarsFixed(boolean fixation) {
		if (sidebar1 != null) {
			sidebar1.setCollapsed(fixation);
			if (!sidebar1Panel.isVisible()) {
				sidebar1.collectValues();
			}
		}
		if(sidebar2 != null ) {
			sidebar2.setCollapsed(fixation);
			if (!sidebar2Panel.isVisible()) {
				sidebar2.collectValues();
			}
		}
		if (floatingSidebar != null) {
			floatingSidebar.setCollapsed(fixation);
			if (!floatingSidebar.getPanel().isVisible()) {
				floatingSidebar.collectValues();
			}
		}
		if (SidebarConfiguration.getInstance().isFixation() != fixation) {
			SidebarConfiguration.getInstance().setFixation(fixation);
		}
	}

	/**
	 * Values are collected from sidebar1 only, whether or not it is visible.
	 */
	public Map<String, String> getSidebarProperties() {
		return sidebar1.collectValues();
	}

	/**
	 * The selection goes to each visible sidebar, so both are updated when both are shown.
	 */
	public void setSidebarProperty(String toolName, boolean active) {
		if(sidebar1Panel.isVisible()) {
			sidebar1.setSelectedValue(toolName, active);
		}
		if(sidebar2Panel.isVisible()) {
			sidebar2.setSelectedValue(toolName, active);			
		}
		
	}

	/**
	 * Sidebar1 wins when both are visible. Null is returned when neither is visible.
	 */
	public String getActiveSidebarValue() {
		if(sidebar1Panel.isVisible()) {
			return sidebar1.getSelectedValue();
		}
		if(sidebar2Panel.isVisible()) {
			return sidebar2.getSelectedValue();
		}
		return null;
	}
	
	/**
	 * Any id other than 1 or 2 yields null, which hasFunctionPanel treats as absent.
	 */
	public SideBarGroup getSidebar(int id) {
		SideBarGroup sideBar = null;
		
		switch(id) {
		case 1:
			sideBar = sidebar1;
			break;
		case 2:
			sideBar = sidebar2;
			break;
		}
		
		return sideBar;
	}
	
	/**
	 * Any id other than 1 or 2 yields null, just as it does before createFunctionPanels runs.
	 */
	public CaptureControlPanel getFunctionPanel(int id) {
		CaptureControlPanel functionPanel = null;
		
		switch(id) {
		case 1:
			functionPanel = functionPanel1;
			break;
		case 2:
			functionPanel = functionPanel2;
			break;
		}
		
		return functionPanel;
	}

	public void refreshWorkspaceView() {
		viewerContext.getViewerContext().getWorkspaceModel().getThumbnailTree().refresh();
	}

	/**
	 * Appends the overlay icon keys to the list returned by the bundle.
	 * DynamicIconProvider.getInstance() is called only for its effect, and the returned instance
	 * is not kept.
	 */
	private static void initResourceKeys() {
		IconResourceManager resourceManager = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);

		DynamicIconProvider.getInstance();
		List<String> keys = resourceManager.getDynamicIconKeys();

		keys.add("keyimage");
		keys.add("keyimage_state");
		keys.add("linked");
		keys.add("linked_state");
		keys.add("fixed");
		keys.add("fixed_state");
		keys.add("fixed");
		keys.add("fixed_state");
		keys.add("selected");
		keys.add("selected_state");
		keys.add("differentpatientsshown");
		keys.add("warnsymbol_small");
		keys.add("imageregistration_warnsymbol");

		keys.add("compresswarn");
		keys.add("adjustedwarn");
		keys.add("brokenwarn");

		keys.add("warning_cut");
		keys.add("filterwarn");

		keys.add("movieicon");

		keys.add("keyimage");

	}

	boolean isFunctionPanelEnabled() {
		return LicenseManager.getInstance().isDemoOrAdvanced();
	}

	/**
	 * The panel is placed in the center region of the sidebar view's bottom panel.
	 */
	void addFunctionPanel(CaptureControlPanel panel, SideBarGroup sidebar) {
		JPanel panelBox = getSidebarPanel(sidebar);
		panelBox.add(panel, BorderLayout.CENTER);
	}

	JPanel getSidebarPanel(SideBarGroup sidebar) {
		return sidebar.getView().getBottomPanel();
	}

	/**
	 * Checks the whole chain (panel, sidebar, view, bottom panel) for null, so that
	 * getSidebarPanel and the add or remove calls that follow do not fail on a missing link.
	 */
	boolean hasFunctionPanel(CaptureControlPanel functionPanel, SideBarGroup sidebar) {
		return (functionPanel != null && sidebar != null && sidebar.getView() != null 
				&& getSidebarPanel(sidebar) != null);
	}
	
	/**
	 * Only stores the value. getScaleFactor does not read this field; it derives its scale from
	 * the root pane.
	 */
	protected void setScale(float scale) {
		this.scale = scale;
	}

	protected float getScale() {
		return this.scale;
	}
	
	


	/**
	 * Each call returns a new dispatcher instance.
	 */
	protected EdtDispatcher createBuilder() {
		return new SwingEdtDispatcher();
	}

	protected JPanel getWorkspacePanel() {
		return this.workspacePanel;
	}

	protected JLayeredPane getLayeredPane() {
		return this.layeredPane;
	}
	

	/**
	 * Defers the subclass layout refresh and the revalidation to the event dispatch thread, so it
	 * can be called from any thread. Failures are logged there rather than thrown to the caller.
	 */
	public void refreshAsync() {
		
		SwingUtilities.invokeLater(() -> {
			
			try {
				refreshLayout();
				revalidate();
			} catch (Exception e) {
				logger.error(e,e);
			}
		});

		
	}


	public ButtonToolBarPosition getButtonToolBarPosition() {
		return buttonToolBarPosition;
	}

	public FunctionArea getFunctionArea() {
		return functionArea;
	}

	public WorkspaceSettings getWorkspaceSettings() {
		return workspaceSettings;
	}

	/**
	 * The function host whose panels the sidebars show now (the active model); null while none.
	 */
	public FunctionHost getCurrentPanel() {
		return getActiveModel();
	}

	/**
	 * The thumbnail tree panel in use: the active tree, else the first one.
	 */
	public ThumbnailTree getThumbnailPanel() {
		return activeTree != null ? activeTree : thumbnailTree1;
	}
}
