/*
 * Lays out the viewing workspace in Swing: a grid of image viewer panels, up to three thumbnail
 * trees, and function panels hosted in dockable sidebars, all stacked in a layered pane. The
 * constructor wires listeners to the workspace model and the event registry, builds the fixed
 * containers, then adds one viewer panel per model viewer. Model property changes and multimonitor
 * events lead to setupGUI. On a wide multi-monitor setup it puts mainPanel into a mirrored split
 * pane with trees on both sides; otherwise it puts mainPanel into a single split pane beside the
 * primary tree. Widths measured in one layout pass are kept in fields and reused to place dividers
 * in the next, and dispose undoes the listener registrations and releases the viewers, function
 * panels and trees.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.types.MultimonitorLayoutEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.MirroredSplitPanel;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.VisusSplitPane;
import com.fenvonor.jiveX.tools.swing.uiscaling.LogoffEvent;
import com.fenvonor.jiveX.tools.swing.uiscaling.ScalingChangedEvent;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.capture.CaptureControlPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.SimpleLayoutController;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.sidebar.DockManager;
import com.fenvonor.jiveX.viewer.components.sidebar.LayerUtils;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarConfiguration;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarConstants;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarState;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreePanel;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.events.CursorEvent;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.model.overlay.IconCache;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;
import de.centigrade.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * GUI container for the viewing components, i.e. multiple image viewer panels, thumbnail-tree and function panel.
 * 
 */
public class WorkspacePanel extends JPanel implements CursorChangeListener {
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.workspace");
	
	// ================================================================ Members

	/** holds references to the top level view objects */
	protected transient MainAccessor viewerContext;

	/**
	 * Viewer panels in insertion order. removeImageViewer looks a panel up by the model's viewer
	 * index, so this order has to stay aligned with the model's viewer list.
	 */
	private Vector< ImageViewerPanel > imageViewers;

	/**
	 * Function panel for sidebar1. It is created on demand by setupMonitorLayout or
	 * setDividerLocation2 when still null outside embedded mode, and getActiveFunctionPanel
	 * prefers it over the other two.
	 */
	protected FunctionPanel functionPanel;
	/**
	 * Function panel for sidebar2. setupMonitorLayout creates it on a multi-monitor screen and
	 * sets it to null on a single screen; setDividerLocation2 recreates it whenever the sidebar is
	 * to be shown and it is null.
	 */
	protected FunctionPanel secondFunctionPanel;
	/**
	 * Set only from outside through setOverlayFunctionPanel; this class restores, unregisters and
	 * releases it together with the other two panels.
	 */
	protected FunctionPanel overlayFunctionPanel;
	
	/**
	 * Built in initializeGUI with tree id 1 unless embedded. It sits on the left of the mirrored
	 * split pane, or on either side of tntSplitPane depending on the function panel position.
	 */
	protected ThumbnailTreePanel primaryThumbnailTree;
	/**
	 * Built with tree id 2 only by setupMonitorLayout on a multi-monitor screen; setupGUI hides it
	 * whenever the mirrored split pane was not added.
	 */
	protected ThumbnailTreePanel secondaryThumbnailTree;
	/**
	 * Supplied through setExtraSidebar; here it is only reset by refreshWorkspace and disposed by
	 * dispose.
	 */
	protected ThumbnailTreePanel tertiaryThumbnailTree;
	
	/**
	 * When the model reports the left panel as visible, this panel takes the primary tree's place
	 * in tntSplitPane.
	 */
	private JPanel leftPanel;
	
	/**
	 * Holds either secondPanel or tntSplitPane in its center, and is itself placed directly in
	 * layers or as the inner component of the mirrored split pane.
	 */
	protected JPanel mainPanel;
	private JPanel secondPanel;
	/**
	 * Separates the primary tree (or leftPanel) from secondPanel in the single-pane layout;
	 * setDividerLocation2 decides which side each goes on.
	 */
	private VisusSplitPane tntSplitPane;
	/**
	 * Grid of one row and two columns with 5 pixel gaps that receives the viewer panels.
	 */
	private JPanel workspacePanel;

	/** split panel containing the primary thumbnail tree, the main panel and the secondary thumbnail tree */
	protected MirroredSplitPanel dualSplitPane;

	/**
	 * Replaced only through setWorkspaceModel, which moves the three listeners from the old model
	 * to the new one.
	 */
	private transient WorkspaceModel workspaceModel;

	private ViewerBean viewerBean = null;
	
	/**
	 * Set once setupMonitorLayout has built the mirrored split pane; setupGUI then no longer calls
	 * setupMonitorLayout for a forced multi-monitor screen.
	 */
	private boolean multiMonitorSetUp = false;
	
	/**
	 * When true, initializeGUI builds no primary tree and no monitor layout, the constructor skips
	 * sidebar placement and resource registration, and setupGUI always takes the single-pane path.
	 */
	private final boolean embedded;
	
	/**
	 * Center component of this panel, laid out by StackedOverlayLayout. At SidebarConstants.LAYER
	 * it carries either mainPanel or the mirrored split pane, and both dock managers are built on
	 * top of it.
	 */
	protected JLayeredPane layers;
	protected JPanel sidebar1Panel;
	protected JPanel sidebar2Panel;;
	private transient DockManager sidebar1 = null;
	private transient DockManager sidebar2 = null;
	private transient DockManager extraSidebar = null;
	/**
	 * Each flag guards SidebarUtils.createSidebar so it runs at most once per sidebar, whichever
	 * of the layout methods reaches it first.
	 */
	private boolean sidebar1Initialized = false;
	private boolean sidebar2Initialized = false;
	
	/**
	 * Capture panels created by initOverlayPanels and placed inside the dock containers of
	 * sidebar1 and sidebar2.
	 */
	private CaptureControlPanel overlay1 = null;
	private CaptureControlPanel overlay2 = null;
	
	/**
	 * While true, showSidebar does not push function panels into the sidebars.
	 */
	private boolean constructing;
	/**
	 * Set when the function panel position changes and read by setDividerLocation2 to call
	 * setOption2 on the sidebar being shown; setupGUI clears it at the end of each rebuild.
	 */
	private boolean positionChanged;

	/**
	 * Both widths use -1 for not yet measured. setDividerLocation2 records them before it takes
	 * the mirrored pane down, and uses them to place the divider when the function panel is on the
	 * right.
	 */
	int dualSplitWidth = -1;
	int mainWidth = -1;
	
	// ================================================================ Listeners

	private transient PropertyChangeListener modelListener = event -> {
		// Unrecognised property names fall through the switch unchanged. Any exception is logged
		// here and not passed back to the model that fired the event.
		try {
			String propertyName = event.getPropertyName();
			
			// A null property name makes this switch throw NullPointerException, which the catch
			// below logs.
			switch (propertyName) {
			case "thumbnailTreeVisible":
			case "buttonToolBarPosition":
			case "thumbnailTreePosition":
				setupGUI();
				break;
			case "functionPanelVisible":
				setupGUI();
				// After a visibility change the tree minimum widths and divider are refitted to
				// the window, on top of the rebuild.
				adjustLayoutToWindow();
				break;
			case "functionPanelPosition":
				// Must be set before setupGUI, because setDividerLocation2 reads it during the
				// rebuild and setupGUI clears it at the end.
				positionChanged = true;
				setupGUI();
				break;
			}
		} catch (Exception ex) {
			logger.error("propertyChange(" + event + ") failed:" + ex, ex);
		}
	};
	
	// this is our own listener
	protected transient ViewerEventListener viewerEventListener;
	
	/**
	 * Registered in the StudyManager event group by setWorkspaceModel. It checks the event's
	 * class, handles the one event type of interest for each class, and returns. Unlisted types
	 * are ignored.
	 */
	protected final class ViewerEventListener implements NamedPropertyListener {
		@Override
		public String getName() {
			// Same name as workspaceEventListener; the two are registered in different event
			// groups.
			return "Workspace";
		}
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			try {
				// handling change of multimonitor layout
				if ((event != null) && (event instanceof MultimonitorLayoutEvent)) {
					MultimonitorLayoutEvent evt = (MultimonitorLayoutEvent) event;
					if (evt.getType().equals(MultimonitorLayoutEvent.MultimonitorLayoutEventType.CHANGE_MULTIMONITOR_LAYOUT)) {
						// The rebuild is queued on the event dispatch thread instead of running
						// inside the event callback.
						setupGUIAsync();
					}
					return;
				}
				if ((event != null) && (event instanceof FunctionPanelEvent)) {
					FunctionPanelEvent evt = (FunctionPanelEvent) event;
					if (evt.getType().equals(FunctionPanelEvent.FunctionPanelEventType.RESET_THUMBNAILTREE_CACHE)) {
						resetThumbnailTreeCache();
					}
					return;
				}
				if ((event != null) && (event instanceof CursorEvent)) {
					CursorEvent evt = (CursorEvent) event;
					if (evt.getType().equals(CursorEvent.CursorEventType.SET_CURSOR)) {
						onCursorChanged(evt.getCursor());
						return;
					}

					if (evt.getType().equals(CursorEvent.CursorEventType.RESET_CURSOR)) {
						// Reset is handled as setting the factory's default cursor on every
						// viewer.
						onCursorChanged(CursorFactory.getDefaultCursor());
						return;
					}

				}
			} catch (Exception ex) {
				logger.error("propertyChange(" + event + ") failed:" + ex, ex);
			}
		}
	}

	/**
	 * Registered in the General event group by initializeGUI. A scaling change repopulates
	 * whichever sidebars exist through showSidebar, and a logoff takes the capture overlays out of
	 * the sidebar containers. Both checks run for each event, so an event of both classes would
	 * trigger both reactions.
	 */
	private transient NamedPropertyListener workspaceEventListener = new NamedPropertyListener() {
		@Override
		public String getName() {
			return "Workspace";
		}
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			try {
				if((event != null) && (event instanceof ScalingChangedEvent)) {
					ScalingChangedEvent evt = (ScalingChangedEvent)event;
					if(evt.getType() == ScalingChangedEvent.ScalingEventType.SCALING_CHANGED) {
						if(sidebar1 != null) {
							showSidebar(sidebar1, functionPanel, 1);
						}
						if(sidebar2 != null) {
							showSidebar(sidebar2, secondFunctionPanel, 2);
						}
					}
				}
				if((event != null) && (event instanceof LogoffEvent)) {
					LogoffEvent evt = (LogoffEvent)event;
					if(evt.getType().equals(LogoffEvent.LogoffEventType.LOGOFF)) {
						removeOverlayPanels();
					}
				}
			} catch (Exception ex) {
				logger.error("propertyChange(" + event + ") failed:" + ex, ex);
			}
		}
	};
	
	// this is our own listener, too
	private transient WorkspaceListener imageViewerListener = workspaceEvent -> {
		try {
			// 1 = viewer added
			if (workspaceEvent.getType() == 1) {
				addImageViewerFromModel(workspaceEvent.getViewer());
			}

			// 2 = viewer removed
			if (workspaceEvent.getType() == 2) {
				removeImageViewer(workspaceEvent.getViewer());
			}

		} catch (Exception ex) {
			logger.error("imageViewerListChange(" + workspaceEvent + ") failed:" + ex, ex);
		}
	};


	// ================================================================ Constructors

	public WorkspacePanel(WorkspaceModel model, MainAccessor viewerContext, ViewerBean viewerBean, boolean embedded) throws Exception {
		// Must precede setWorkspaceModel, which registers viewerEventListener with the event
		// registry; without this the field would still be null at that point.
		initEventListener();
		this.embedded = embedded;
		setWorkspaceModel(model);
		this.viewerBean = viewerBean;
		initializeGUI(viewerContext);
		int viewerCount = model.getImageViewerCount();
		// Each model viewer gets a panel with its own SimpleLayoutController. The panel is also
		// handed to the ViewingSectionLayoutManager singleton, which therefore ends up holding the
		// last one.
		for (int i = 0; i < viewerCount; i++) {
			ImageViewerPanel viewerPanel = new ImageViewerPanel(this, model.getImageViewer(i), viewerContext);
			viewerPanel.setLayoutManager(new SimpleLayoutController(viewerPanel));
			addImageViewer(viewerPanel);
			ViewingSectionLayoutManager.getInstance().setViewer(viewerPanel);
		}
		
		constructing = true;
		constructing = false;
		// setupInitialGUI relies on the dock managers and content panels built in initializeGUI,
		// and on the function panels that setupMonitorLayout may have created.
		if(!embedded) {
			setupInitialGUI();
			registerComponentResources(this);
		}
		
		// Static and independent of instance state, so it also runs for embedded workspaces.
		registerRvImageKeys();
	}

	/**
	 * Protected so a subclass can install its own ViewerEventListener; it runs before the model is
	 * attached.
	 */
	protected void initEventListener() {
		viewerEventListener = new ViewerEventListener();
	}
	
	@Override
	public void repaint() {
		// Only the first viewer is repainted along with this panel. getFirstImageViewer returns
		// null while imageViewers has not been created yet or is empty, so no viewer is touched
		// then.
		super.repaint();
		if(getFirstImageViewer() != null) {
			getFirstImageViewer().repaint();		
		}
	}

	/**
	 * Sidebar contents are created here only when both function panels exist, which on startup
	 * happens only on a multi-monitor screen. In every case sidebar1 goes west and sidebar2 east
	 * of this panel.
	 */
	private void setupInitialGUI() {
		if(functionPanel != null && secondFunctionPanel != null) {
			if ( ! sidebar1Initialized ) {
				SidebarUtils.createSidebar(sidebar1, 1);
				sidebar1Initialized = true;
				logger.info("\tsidebar1 initialized");
			}
			if ( ! sidebar2Initialized ) {
				SidebarUtils.createSidebar(sidebar2, 2);
				sidebar2Initialized = true;
				logger.info("\tsidebar2 initialized");
			}
		}
		
		// initializeGUI constructed sidebar1 with EAST and sidebar2 with WEST; these calls move
		// them to west and east.
		sidebar1.setSide(LayerUtils.DockSide.WEST);
		sidebar2.setSide(LayerUtils.DockSide.EAST);
		
		if(overlay1 != null) {
			overlay1.applySide(LayerUtils.DockSide.WEST);
		}
		if(overlay2 != null) {
			overlay2.applySide(LayerUtils.DockSide.EAST);
		}
		
		this.add(sidebar1Panel, java.awt.BorderLayout.WEST);
		logger.info("\tsidebar1 added west in setupInitialGUI");
		this.add(sidebar2Panel, java.awt.BorderLayout.EAST);
		logger.info("\tsidebar2 added east in setupInitialGUI");
	}
	
	/**
	 * sets workspace reference for resourceactionregistry and checks license for a few features
	 */
	public void registerComponentResources(JComponent comp){
		ResourceManager.getRegistry(ResourceKey.VB_ANNOTATION).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_MEASUREMENT).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_SHUTTER).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_CINE).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_MATRIX).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_WINDOWING).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_ZOOM).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_KEYBOARD_ONLY_ACTIONS).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_FUNCTION_PANEL).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_VIEWER_LAYOUT).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.LOG_DIALOG).setRootComponent(comp);
		ResourceManager.getRegistry(ResourceKey.VB_HANGING_PROTOCOL).setRootComponent(comp);
		
		// Feature registries below get the root component only when the corresponding license
		// check passes. The last-but-one check additionally enables two actions in the general
		// sub-panel registry.
		LicenseManager licenseMgr=LicenseManager.getInstance();
		if (licenseMgr.isProduct95OrFullAllowed()) {
			ResourceManager.getRegistry(ResourceKey.VB_MPR).setRootComponent(comp);
		}
		if (licenseMgr.isVolumeRenderingAllowed()) {
			ResourceManager.getRegistry(ResourceKey.VB_VRT).setRootComponent(comp);
		}
		if (licenseMgr.isProduct108OrOverride()) {
			ResourceManager.getRegistry(ResourceKey.VB_RT).setRootComponent(comp);
		}
		if(licenseMgr.isMammoOrTomo()) {
			ResourceManager.getRegistry(ResourceKey.VB_MAMMOGRAPHY).setRootComponent(comp);
			ResourceActionRegistry registry = ResourceManager.getRegistry(ResourceKey.VB_GENERALPANEL_SUB);
			registry.getAction("CMD_CLAHE").setEnabled(true);
			registry.getAction("CMD_CLAHESLIDER").setEnabled(true);
		}
		if (licenseMgr.isImageRegistrationAllowed()) {
			ResourceManager.getRegistry(ResourceKey.VB_REGISTRATION).setRootComponent(comp);
		}
	}
	
	/**
	 * On a multi-monitor screen it makes sure both function panels and the secondary tree exist,
	 * then replaces the mirrored split pane. On a single screen it drops the second function panel
	 * and hides sidebar2Panel. The primary tree must already exist, which holds outside embedded
	 * mode.
	 */
	protected void setupMonitorLayout(MainAccessor accessor) {
		
		if (ScreenProperties.isMultiMonitor()) {
			logger.info("multi monitor constructor");
			if (secondFunctionPanel == null) {
				try {
					// If construction throws NoClassDefFoundError it is attempted exactly once
					// more; a second failure propagates to the caller.
					secondFunctionPanel = new FunctionPanel(this, accessor.getImageList(), accessor
							.getViewerFunctions());
				} catch (NoClassDefFoundError x) {
					// retry the construction once
					logger.debug("re-do FunctionPanel construction, NoClassDefFoundError");
					secondFunctionPanel = new FunctionPanel(this, accessor.getImageList(), accessor
							.getViewerFunctions());
				}
				accessor.getViewerFunctions().registerFunctionPanel(secondFunctionPanel);
			}
			if (secondaryThumbnailTree == null) {
				// Only the model's tree settings are read; the secondary tree is built with tree
				// id 2 from the same context as the primary one.
				WorkspaceModel model = createWorkspaceModel(accessor);
				secondaryThumbnailTree = new ThumbnailTreePanel(2, model.getTreeContext(), model.getTreeConfig(), model.getTreeStyleSet(), model.getTreeColorSet());
			}
			primaryThumbnailTree.hideVerticalScrollBar();
			if (functionPanel == null) {
				functionPanel = new FunctionPanel(this, accessor.getImageList(), accessor.getViewerFunctions());
				accessor.getViewerFunctions().registerFunctionPanel(functionPanel);
			}
			// A small 70 by 70 minimum lets the mirrored pane's dividers squeeze the main panel.
			mainPanel.setMinimumSize(new java.awt.Dimension(70, 70));
			if (dualSplitPane != null) {
				// The old pane is taken out of layers before a new one is built, so layers never
				// keeps a pane that is no longer referenced.
				layers.remove(dualSplitPane);
				logger.info("\tdualsplitpane removed");
			}
			createDualSplitPane();
			multiMonitorSetUp = true;
		} else {
			// single monitor
			logger.info("single monitor constructor");
			// With the reference cleared, setDividerLocation2 will create a new second panel if
			// the sidebar is later shown.
			secondFunctionPanel = null;
			sidebar2Panel.setVisible(false);
		}
	}

	/**
	 * The mirrored pane carries the primary tree, mainPanel and the secondary tree. Its divider
	 * starts at the thumbnail width, or at 100 when that width is zero or negative: a width of 0
	 * gives 100, a width of 180 gives 180.
	 */
	protected void createDualSplitPane() {
		dualSplitPane = new MirroredSplitPanel(1,
				primaryThumbnailTree, mainPanel, secondaryThumbnailTree);
		logger.info("dualSplitPane created!");
		dualSplitPane.applyDividerSize(7);
		int dualwidth = ThumbnailTreePanel.getThumbnailSize().width;
		dualSplitPane.setDividerLocation(dualwidth > 0 ? dualwidth : 100);
	}

	/**
	 * Creates the layered pane, both dock managers with the configured fixation, and the nested
	 * panels mainPanel, secondPanel and workspacePanel. It then builds the primary tree and
	 * tntSplitPane, puts mainPanel into layers, and finally sets up the monitor layout when not
	 * embedded.
	 */
	private void initializeGUI(final MainAccessor viewerContext) throws Exception {
		logger.info("constructor");
		this.viewerContext = viewerContext;
		imageViewers = new Vector<>();
		this.setLayout(new CezanneBorderLayout());
		layers = new JLayeredPane();
		layers.setName("Layers");
		layers.setLayout(new StackedOverlayLayout(layers));
		
		sidebar1 = new DockManager("Sidebar1", LayerUtils.DockSide.EAST, layers, false);
		SidebarState s = sidebar1.getSidebarState();
		// Both sidebars start with the same fixation, read once from the shared configuration.
		boolean fix = SidebarConfiguration.getInstance().isFixation();
		s.setFixation(fix);
		s.setDockSide(SidebarConstants.DEFAULT);
		sidebar1Panel = sidebar1.getContentPanel();

		sidebar2 = new DockManager("Sidebar2", LayerUtils.DockSide.WEST, layers, false);
		s = sidebar2.getSidebarState();
		s.setFixation(fix);
		s.setDockSide(SidebarConstants.DEFAULT);
		sidebar2Panel = sidebar2.getContentPanel();
		EventRegistry.register(RVEventGroup.General, workspaceEventListener);
	
		mainPanel = new JPanel(new CezanneBorderLayout());
		mainPanel.setName("mainPanel");
		workspacePanel = new JPanel(new CezanneGridLayout(1, 2, 5, 5));
		workspacePanel.setName("workspacePanel");
		if(!embedded) {
			if(primaryThumbnailTree == null) {
				WorkspaceModel model = createWorkspaceModel(viewerContext);
				primaryThumbnailTree = new ThumbnailTreePanel(1, model.getTreeContext(), model.getTreeConfig(), model.getTreeStyleSet(), model.getTreeColorSet());
			}
			primaryThumbnailTree.hideVerticalScrollBar();
		}
		tntSplitPane = new VisusSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		tntSplitPane.setBaseDividerSize(7);
		tntSplitPane.setName("splitForTnT");
		// This is only the starting mode; setDividerLocation2 switches it to keep the tree's side
		// fixed, depending on the function panel position.
		tntSplitPane.setResizeMode(VisusSplitPane.ResizeMode.KEEP_LEFT_TOP_SIZE);
		tntSplitPane.setOneTouchExpandable(false);
		tntSplitPane.setDividerTracking(true);
		secondPanel = new JPanel(new CezanneBorderLayout());
		secondPanel.setName("secondPanel");

		this.add(layers, java.awt.BorderLayout.CENTER);
		mainPanel.add(secondPanel, java.awt.BorderLayout.CENTER);
		
		// mainPanel starts out in the layer; setupMonitorLayout and setupGUI may later exchange it
		// for the mirrored split pane.
		LayerUtils.addToLayer(layers, mainPanel, new Integer(SidebarConstants.LAYER.intValue()));
		logger.info("\tmainpanel added");
		secondPanel.add(workspacePanel, java.awt.BorderLayout.CENTER);
		
		if(!embedded) {
			setupMonitorLayout(viewerContext);
		}
	}
	
	/**
	 * The panel only goes into the grid and not into imageViewers, so dispose, refreshWorkspace
	 * and onCursorChanged do not reach it.
	 */
	public void addImageViewerPanel(ImageViewerPanel panel) {
		workspacePanel.add(panel);
	}

	/**
	 * Returns the model held by the accessor's viewer context and does not build a new one;
	 * callers use it only to read thumbnail tree settings. Protected as an override point.
	 */
	protected WorkspaceModel createWorkspaceModel(MainAccessor accessor) {
		return accessor.getViewerContext().getWorkspaceModel();
	}

	/**
	 * Setting the same model again does nothing. Otherwise the listeners leave the old model and
	 * join the new one, and null just detaches, as dispose uses it.
	 */
	private void setWorkspaceModel(WorkspaceModel model) {
		if (model == workspaceModel) {
			return;
		}
		if (workspaceModel != null) {
			EventRegistry.unregister(RVEventGroup.StudyManager, viewerEventListener);
			workspaceModel.removeWorkspaceListener(imageViewerListener);
			workspaceModel.removePropertyChangeListener(modelListener);
		}
		workspaceModel = model;
		if (workspaceModel != null) {
			workspaceModel.addWorkspaceListener(imageViewerListener);
			workspaceModel.addPropertyChangeListener(modelListener);
			EventRegistry.register(RVEventGroup.StudyManager, viewerEventListener);
			ResourceManager.getRegistry(ResourceKey.VB_WORKSPACE_ACTIONS).setRootComponent(this);
		}
	}

	public void setLeftPanel(final JPanel panel) {
		leftPanel = panel;
	}

	public JPanel getLeftPanel() {
		return leftPanel;
	}

	/**
	 * Indices at or past the end yield null; a negative index still throws from Vector.elementAt.
	 */
	public ImageViewerPanel getImageViewer(int index) {
		if (index >= imageViewers.size())
			return null;
		return (imageViewers.elementAt(index));
	}

	public ImageViewerPanel getFirstImageViewer() {
		if (imageViewers != null && !imageViewers.isEmpty())
			return imageViewers.elementAt(0);
		else
			return null;
	}

	/**
	 * @return Returns the tntSplitPane.
	 */
	public JSplitPane getTntSplitPane() {
		return tntSplitPane;
	}

	public ViewerBean getViewerBean() {
		return this.viewerBean;
	}
	
	/**
	 * Uses the primary tree's current width when the tree exists; otherwise the stored width from
	 * the tree context is scaled, e.g. 150 at scale 1.5 gives 225.
	 */
	public int getMainWidth() {
		if (primaryThumbnailTree != null)
			return primaryThumbnailTree.getSize().width;
		return Math.round(workspaceModel.getTreeContext().getDualSplitWidthValue() * getScale());
	}

	/**
	 * Requires the primary tree, so it cannot be used in embedded mode, where no tree is built.
	 */
	public int getUnscaledMainWidth() {
		return Math.round(primaryThumbnailTree.getSize().width / getScale());
	}

	/**
	 * A negative cumulated scale is treated as no scaling, so callers multiply or divide by 1.0.
	 * The viewer bean and its root pane must be set.
	 */
	float getScale() {
		float scale = getCumulatedScale2(getViewerBean().getRootPane());
		if (scale < 0) {
			scale = 1.0f;
		}
		return scale;
	}

	float getCumulatedScale2(final JRootPane contenpane) {
		return VisusLafControl.get().getCumulatedScale(contenpane,0);
	}

	public ThumbnailTreePanel getPrimaryThumbnailTree() {
		return primaryThumbnailTree;
	}

	public ThumbnailTreePanel getSecondaryThumbnailTree() {
		return secondaryThumbnailTree;
	}

	public ThumbnailTreePanel getTertiaryThumbnailTree() {
		return tertiaryThumbnailTree;
	}
	
	public void setExtraSidebar(ThumbnailTreePanel panel) {
		tertiaryThumbnailTree = panel;
	}
	
	/**
	 * The pane counts as shown only when it both exists and currently has a parent in the
	 * component tree.
	 */
	private boolean isDualSplitPaneAttached() {
		return dualSplitPane != null && dualSplitPane.getParent() != null;
	}

	/**
	 * Positions below 160 are raised to 160. With the function panel on the right, the location is
	 * mirrored from the right edge: pane width 1000, divider 7 and position 160 give 1000 - 160 -
	 * 14 = 826. The mirrored pane, when shown, gets the unmirrored position.
	 */
	public void setDividerLocation(int position) {
		if (position < 160) {
			position = 160;
		}
		int newPosition = position;
		if (workspaceModel.getFunctionPanelPosition().equals(PositionType.RIGHT)) {
			newPosition = tntSplitPane.getSize().width - position
					- (2 * tntSplitPane.getDividerSize());
		}
		tntSplitPane.setDividerLocation(newPosition);
		
		if (isDualSplitPaneAttached()) {
			dualSplitPane.setDividerLocation(position);
			dualSplitPane.resizeDividers(position);
			dualSplitPane.refreshLayout();
		}
	}

	/**
	 * Setup the left and right thumbnailtree panels with their defaultwidth.
	 * 
	 * Accroding to the splitpane.dividerlocation adjust the dividerlocation of
	 * the dualsplitpane.
	 */
	public void adjustLayoutToWindow() {
		// Does nothing unless the mirrored pane is shown and this panel sits in a frame. The
		// default tree width is scaled and rounded up, e.g. 150 at scale 1.25 becomes 188; that
		// width becomes the minimum for both trees and the lower bound for the divider.
		if (isDualSplitPaneAttached()) {
			int dividerLocation = dualSplitPane.getDividerLocation();
			int treeWidth = ThumbnailTreePanel.getDefaultWidth();
			// resize surrounding thumbTrees accordingly
			JFrame frame = SwingComponentUtils.getParentFrame(this);
			if (frame == null)
				return;
			JRootPane contentpane = frame.getRootPane();
			treeWidth = (int) Math.ceil(treeWidth
					* VisusLafControl.get().getCumulatedScale(contentpane,0));
			if (primaryThumbnailTree != null) {
				// getSize returns a new Dimension, so changing its width affects only the minimum
				// size passed in next, not the tree's current size.
				Dimension size = primaryThumbnailTree.getSize();
				size.width = treeWidth;
				primaryThumbnailTree.setMinimumSize(size);
			}
			if (secondaryThumbnailTree != null) {
				Dimension size = secondaryThumbnailTree.getSize();
				size.width = treeWidth;
				secondaryThumbnailTree.setMinimumSize(size);
			}
			if (dividerLocation < treeWidth) {
				dividerLocation = treeWidth;
				dualSplitPane.setDividerLocation(dividerLocation);
			}
			// Validation runs before the dividers are resized, so the divider resize and relayout
			// start from the updated component sizes.
			revalidateAll();
			dualSplitPane.resizeDividers(dividerLocation);
		    dualSplitPane.refreshLayout();
		}
	}
	
	/**
	 * invalidate plus validate lays this panel out immediately, unlike revalidate, which defers
	 * the layout; the repaint then shows the result.
	 */
	private void revalidateAll() {
		this.invalidate();
		this.validate();
		this.repaint();
	}

	/**
	 * Rebuilds the layout for the current model state. The tnt divider is read first and kept at
	 * least one thumbnail wide. A forced multi-monitor screen gets its monitor layout built on the
	 * first call. Then either the mirrored multi-monitor layout or the single-pane layout is
	 * chosen.
	 */
	protected void setupGUI() throws Exception {
		logger.info("setupGUI");
		boolean dualSplitPaneAdded = false;
		int tntSplitPaneDividerLocation = tntSplitPane.getDividerLocation();
		// Example: a divider at 40 with a 120 pixel thumbnail width continues as 120.
		if(tntSplitPaneDividerLocation < ThumbnailTreePanel.getThumbnailSize().width) {
			tntSplitPaneDividerLocation = ThumbnailTreePanel.getThumbnailSize().width;
		}
		logger.info("\tDivider location = " + tntSplitPaneDividerLocation);
		
		// Only a forced multi-monitor screen that has not been set up yet, outside embedded mode,
		// triggers setupMonitorLayout here.
		if(multiMonitorSetUp) {
			// nothing to do
		} else if(embedded) {
			// nothing to do
		} else if(ScreenProperties.isForcedMultiMonitor()) {
			// setup mainmonitor and seccond monitor panels from scrap
			setupMonitorLayout(viewerContext);
		} 
		
		boolean multiMonitor = ScreenProperties.isMultiMonitor() && workspaceModel.isMultiMonitorEnabled();
		// True for more monitor columns than rows, e.g. two side by side, or whenever
		// multi-monitor is forced; two stacked monitors give false.
		boolean morecolumns = ScreenProperties.getMonitorColumns() > ScreenProperties.getMonitorRows() || ScreenProperties.isForcedMultiMonitor();
		
		
		if(embedded) {
			// no dual monitor layout in embedded case
			setDividerLocation2(tntSplitPaneDividerLocation);
		}
		else if(multiMonitor && morecolumns) {
			dualSplitPaneAdded = setupMultiMonitorGUI();
		} else {
			setDividerLocation2(tntSplitPaneDividerLocation);
		}

		// The secondary tree is hidden unless the mirrored pane was actually added in this pass.
		if(!dualSplitPaneAdded && secondaryThumbnailTree != null) {
			secondaryThumbnailTree.setVisible(false);
		}
		workspaceModel.setRefreshing(false);
		// positionChanged applies to a single rebuild only and is consumed by setDividerLocation2
		// above.
		positionChanged = false;
		revalidateAll();
	}

	/**
	 * Single-pane layout. It takes down the mirrored pane if present, after recording its widths.
	 * It puts mainPanel back into layers and shows the sidebars according to the model. Finally it
	 * places the primary tree (or leftPanel) in tntSplitPane on the side opposite the function
	 * panel, or drops the split pane when the tree is hidden.
	 */
	private void setDividerLocation2(int tntSplitPaneDividerLocation) {
		int divLoc = tntSplitPaneDividerLocation;
		logger.info("standard gui");
		boolean showThumb=false;
		if (dualSplitPane != null) {
			// A shown mirrored pane with a positive divider hands its divider on as the tnt
			// divider, and showThumb prevents it from being recomputed from widths below.
			if (dualSplitPane.getParent() != null && dualSplitPane.getDividerLocation() > 0) {
				divLoc = dualSplitPane.getDividerLocation();
				showThumb=true;
				dualSplitWidth = getDualSplitWidth();
			} else {
				mainWidth = getSplitWidth();
			}
			// mainPanel must leave the mirrored pane before it is added to layers again.
			dualSplitPane.remove(mainPanel);
			if(functionPanel != null) {
				sidebar1.setAttached(false);
				sidebar1Panel.setVisible(false);
				logger.info("\tsidebar1 removed");
			}
			if(secondFunctionPanel != null) {
				sidebar2.setAttached(false);
				sidebar2Panel.setVisible(false);
				logger.info("\tsidebar2 removed");
			}
			layers.remove(dualSplitPane);
			logger.info("\tdualsplitpane removed");
		} else {
			mainWidth = getSplitWidth();
		}
		
		LayerUtils.addToLayer(layers, mainPanel, new Integer(SidebarConstants.LAYER.intValue()));
		logger.info("\tmain panel added");
		// Requires at least one viewer; getFirstImageViewer returns null when the list is empty.
		// setupMultiMonitorGUI may activate this viewport again for single-column layouts.
		getFirstImageViewer().getImagePanel(0).getViewportModel().setActive(false);

		if (functionPanel == null && ! embedded) {
			functionPanel = new FunctionPanel(this, viewerContext.getImageList(), viewerContext.getViewerFunctions());
			viewerContext.getViewerFunctions().registerFunctionPanel(functionPanel);
		}
		// A sidebar that is hidden or not visible in the model hides both sidebar panels.
		if(workspaceModel.isSidebarHidden() || (!workspaceModel.isSidebarVisible())) {
			if(functionPanel != null) {
				sidebar1Panel.setVisible(false);
				logger.info("\tsidebar1 made invisible");
			}
			if(secondFunctionPanel != null) {
				sidebar2Panel.setVisible(false);
				logger.info("\tsidebar2 made invisible");
			}
		} else {
			logger.info("show function panel");
			if(secondFunctionPanel == null && ! embedded) {
				secondFunctionPanel = new FunctionPanel(this, viewerContext.getImageList(), viewerContext.getViewerFunctions());
				viewerContext.getViewerFunctions().registerFunctionPanel(secondFunctionPanel);
			}
			if(functionPanel != null) {
				if ( ! sidebar1Initialized ) {
					SidebarUtils.createSidebar(sidebar1, 1);
					sidebar1Initialized = true;
					logger.info("\tsidebar1 initialized");
				}
				showSidebar(sidebar1, functionPanel, 1);
				if ( ! sidebar2Initialized ) {
					SidebarUtils.createSidebar(sidebar2, 2);
					sidebar2Initialized = true;
					logger.info("\tsidebar1 initialized");
				}
				if(secondFunctionPanel != null) {	
					showSidebar(sidebar2, secondFunctionPanel, 2);
				}
				// LEFT shows only sidebar1 and RIGHT only sidebar2; any other position leaves
				// visibility unchanged. After a position change the now hidden sidebar is passed
				// to setOption2 of the shown one.
				if(workspaceModel.getSidebarPosition().equals(PositionType.LEFT)) {
					sidebar1Panel.setVisible(true);
					sidebar2Panel.setVisible(false);
					logger.info("\tsidebar1 shown west");
					if(positionChanged) {
						sidebar1.setOption2(sidebar2);
					}
					sidebar2.setAttached(false);
				} else if(workspaceModel.getSidebarPosition().equals(PositionType.RIGHT)) {
					sidebar1Panel.setVisible(false);
					sidebar2Panel.setVisible(true);
					logger.info("\tsidebar2 shown east");
					if(positionChanged) {
						sidebar2.setOption2(sidebar1);
					}
					sidebar1.setAttached(false);
				}
			}
		}
		
		if(workspaceModel.isTntVisible() && ! workspaceModel.isTntHidden() && ! embedded) {
			logger.info("show tnt");
			boolean rightPos = workspaceModel.getFunctionPanelPosition().equals(PositionType.RIGHT);
			// Without a mirrored divider it is recomputed from widths. With the function panel on
			// the right and mainWidth known, e.g. mainWidth 1200, tree width 200 and divider size
			// 7, it becomes |1200 - 200 - 7| = 993; otherwise it is the tree width.
			if(!showThumb) {
				if (rightPos && (mainWidth != -1)) {
					divLoc = Math.abs(mainWidth - getMainWidth() - tntSplitPane.getDividerSize());
				} else {
					divLoc = getMainWidth();
				}
			}
			// With the mirrored divider carried over and the panel on the right, it is measured
			// from the recorded width: divider 250 and dualSplitWidth 1400 give |250 - 1400| =
			// 1150.
			if(showThumb && rightPos && (dualSplitWidth != -1)) {
				divLoc = Math.abs(divLoc-dualSplitWidth);
			}
			
			// left holds when any fixated sidebar is visible. right holds when neither is fixated
			// and sidebar1 is visible, or when sidebar2 is visible. left is tested first, so only
			// one width is subtracted.
			boolean left = ((sidebar1.getSidebarState().isFixated() && sidebar1Panel.isVisible()) ||
					(sidebar2.getSidebarState().isFixated() && sidebar2Panel.isVisible()));
			boolean right = (((! sidebar1.getSidebarState().isFixated() && 
					! sidebar2.getSidebarState().isFixated()) && sidebar1Panel.isVisible()) || sidebar2Panel.isVisible());
			if(rightPos && left) {
				divLoc -= sidebar1Panel.getPreferredSize().width;
			} else if(rightPos && right) {
				divLoc -= sidebar1.getDockPanel().getDockPanel().getPreferredSize().width;
			}
			this.updatePanelMinimumSizes();
			// The location is handed over as pending before the pane is added and revalidated.
			tntSplitPane.setPendingDividerLocation(divLoc);
			mainPanel.add(tntSplitPane, BorderLayout.CENTER);
			mainPanel.revalidate();
			layers.revalidate();
			tntSplitPane.revalidate();
			logger.info("\tsplitfortnt added");
			// The resize mode keeps the tree's side at its width: the tree is on the left for LEFT
			// and on the right otherwise.
			if(workspaceModel.getFunctionPanelPosition().equals(PositionType.LEFT)) {
				tntSplitPane.setResizeMode(VisusSplitPane.ResizeMode.KEEP_LEFT_TOP_SIZE);
			} else {
				tntSplitPane.setResizeMode(VisusSplitPane.ResizeMode.KEEP_RIGHT_BOTTOM_SIZE);
			}
			tntSplitPane.setOrientation(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
			// Whichever of leftPanel and the tree the model currently names is removed together
			// with secondPanel, and then both are set again in the order for the current side.
			if(workspaceModel.getFunctionPanelPosition().equals(PositionType.LEFT)) {
				if(workspaceModel.isLeftPanelVisible()) {
					tntSplitPane.remove(leftPanel);
				} else {
					tntSplitPane.remove(primaryThumbnailTree);
				}
				tntSplitPane.remove(secondPanel);
				if(workspaceModel.isLeftPanelVisible()) {
					tntSplitPane.setLeftComponent(leftPanel);
				} else {
					tntSplitPane.setLeftComponent(primaryThumbnailTree);
				}
				tntSplitPane.setRightComponent(secondPanel);
			} else {
				if(workspaceModel.isLeftPanelVisible()) {
					tntSplitPane.remove(leftPanel);
				} else {
					tntSplitPane.remove(primaryThumbnailTree);
				}
				tntSplitPane.remove(secondPanel);
				tntSplitPane.setLeftComponent(secondPanel);
				if(workspaceModel.isLeftPanelVisible()) {
					tntSplitPane.setRightComponent(leftPanel);
				} else {
					tntSplitPane.setRightComponent(primaryThumbnailTree);
				}
			}
		} else {
			// Reached when the tree is hidden or the workspace is embedded; secondPanel then fills
			// mainPanel directly.
			if(tntSplitPane != null) {
				mainPanel.remove(tntSplitPane);
				logger.info("\tsplitfortnt removed");
			}
			mainPanel.add(secondPanel, java.awt.BorderLayout.CENTER);
			logger.info("\tsecondpanel added");
		} 
	}
	
	/**
	 * Width of tntSplitPane plus the docked sidebar widths. A fixated visible sidebar1 adds its
	 * dock width. sidebar2 adds its dock width when fixated and visible; otherwise, if neither is
	 * fixated and sidebar1 is visible, or sidebar2 is visible, sidebar1's inner dock width is
	 * added. Example: 1000 plus a fixated sidebar1 of 250 gives 1250.
	 */
	private int getSplitWidth() {
		int splitWidth = tntSplitPane.getSize().width;
		if (sidebar1.getSidebarState().isFixated() && 
				sidebar1Panel.isVisible()) {
			splitWidth += sidebar1.getDockPanel().getPreferredSize().width;
		}
		if (sidebar2.getSidebarState().isFixated() && 
				sidebar2Panel.isVisible()) {
			splitWidth += sidebar2.getDockPanel().getPreferredSize().width;
		}
		else if (((! sidebar1.getSidebarState().isFixated() && 
				! sidebar2.getSidebarState().isFixated()) && sidebar1Panel.isVisible()) ||
				sidebar2Panel.isVisible()) {
			splitWidth += sidebar1.getDockPanel().getDockPanel().getPreferredSize().width;
		}
		return splitWidth;
	}
	
	/**
	 * Width of the mirrored pane plus the preferred width of each content panel whose sidebar is
	 * fixated and visible; unfixated sidebars add nothing.
	 */
	private int getDualSplitWidth() {
		int splitWidth = dualSplitPane.getSize().width;
		if (sidebar1.getSidebarState().isFixated() && 
				sidebar1Panel.isVisible()) {
			splitWidth += sidebar1Panel.getPreferredSize().width;
		}
		if (sidebar2.getSidebarState().isFixated() && 
				sidebar2Panel.isVisible()) {
			splitWidth += sidebar2Panel.getPreferredSize().width;
		}
		return splitWidth;
	}
	
	/**
	 * Multi-monitor layout, rechecking the same conditions as setupGUI. It turns the current tnt
	 * divider into the mirrored divider and takes the primary tree out of tntSplitPane. Then it
	 * either installs trees and mainPanel in the mirrored pane or puts mainPanel into layers
	 * directly, and docks sidebar1 west and sidebar2 east. Returns whether the mirrored pane was
	 * added.
	 */
	private boolean setupMultiMonitorGUI() throws Exception {
		logger.info("setup GUI for multi monitor");
		// setup multi monitor layout
		boolean multiMonitor = ScreenProperties.isMultiMonitor() && workspaceModel.isMultiMonitorEnabled();
		boolean morecolumns = ScreenProperties.getMonitorColumns() > ScreenProperties.getMonitorRows() || ScreenProperties.isForcedMultiMonitor();
		boolean dualSplitPaneAdded = false;
		
		if (multiMonitor && morecolumns) {
			
			// Requires the mirrored pane created by setupMonitorLayout. When the tree sits on the
			// right of tntSplitPane, its width is taken as the distance of the divider from the
			// pane's end.
			int tntSplitPos = dualSplitPane.getDividerLocation();
			if (tntSplitPane != null && tntSplitPane.getParent() != null) {
				if(workspaceModel.getFunctionPanelPosition().equals(PositionType.LEFT)) {
					tntSplitPos = tntSplitPane.getDividerLocation();
				} else {
					tntSplitPos = tntSplitPane.distanceFromEnd(tntSplitPane.getDividerLocation(),tntSplitPane.getPreferredSize());
				}
			}
			mainPanel.removeAll();
			mainPanel.add(secondPanel, BorderLayout.CENTER);
			tntSplitPane.remove(primaryThumbnailTree);
			if(workspaceModel.isTntVisible() && ! workspaceModel.isTntHidden()) {
				mainPanel.setMinimumSize(new java.awt.Dimension(70, 70));
				secondaryThumbnailTree.setVisible(true);
				// Components are reassigned, and dividers resized, only when the arrangement
				// differs, so an unchanged arrangement keeps its divider positions.
				if (dualSplitPane.getLeftComponent() != primaryThumbnailTree 
						|| dualSplitPane.getInnerLeftComponent() != mainPanel
						|| dualSplitPane.getRightComponent() != secondaryThumbnailTree) {
					dualSplitPane.setLeftComponent(primaryThumbnailTree);
					dualSplitPane.setInnerLeftComponent(mainPanel);
					dualSplitPane.setRightComponent(secondaryThumbnailTree);
					if(tntSplitPos > 0) {
						dualSplitPane.resizeDividers(tntSplitPos);
					}
				}
				updatePanelMinimumSizes();
				dualSplitPaneAdded = true;
				LayerUtils.addToLayer(layers, dualSplitPane, new Integer(SidebarConstants.LAYER.intValue()));
				logger.info("\tdualsplitpane added");
			} else {
				layers.remove(dualSplitPane);
				logger.info("\tdualsplitpane removed");
				LayerUtils.addToLayer(layers, mainPanel, SidebarConstants.LAYER);
				logger.info("\tmainpanel added");
			} 
			if(workspaceModel.isSidebarHidden() || (!workspaceModel.isSidebarVisible()) ) {
				if(functionPanel != null) {
					sidebar1Panel.setVisible(false);
					logger.info("\tsidebar1 made invisible");
				}
				if(secondFunctionPanel != null) {
					sidebar2Panel.setVisible(false);
					logger.info("\tsidebar2 made invisible");
				}
			} else {
				if (functionPanel != null) {
					if ( ! sidebar1Initialized ) {
						SidebarUtils.createSidebar(sidebar1, 1);
						sidebar1Initialized = true;
						logger.info("\tsidebar1 initialized");
					}
					showSidebar(sidebar1, functionPanel, 1);
					sidebar1.setSide(LayerUtils.DockSide.WEST);
					if(overlay1 != null) {
						overlay1.applySide(LayerUtils.DockSide.WEST);
					}
					sidebar1.dock();
					sidebar1Panel.setVisible(true);
					logger.info("\tsidebar1 added west in setupGUIforMultiMonitor");
				}
				if (secondFunctionPanel != null) {
					if ( ! sidebar2Initialized ) {
						SidebarUtils.createSidebar(sidebar2, 2);
						sidebar2Initialized = true;
						logger.info("\tsidebar2 initialized");
					}
					showSidebar(sidebar2, secondFunctionPanel, 2);
					sidebar2.setSide(LayerUtils.DockSide.EAST);
					if(overlay2 != null) {
						overlay2.applySide(LayerUtils.DockSide.EAST);
					}
					sidebar2.dock();
					// sidebar2 copies sidebar1's fixation whenever sidebar1 is already
					// initialized, so both monitors show the same docking mode.
					if(sidebar1Initialized) {
						boolean fix1 = sidebar1.getSidebarState().isFixated();
						if(fix1 != sidebar2.getSidebarState().isFixated()) {
							sidebar2.setFixated(fix1);
							logger.info("\tSet sidebar2 to fixated = " + fix1);
						}
					}
					sidebar2Panel.setVisible(true);
					logger.info("\tsideBar2 added east in setupGUIforMultiMonitor");
				}
			}
			if (!embedded) {
				// Outside embedded mode functionPanel must exist here. Both trees prefer one and a
				// half times its width in integer math, e.g. 201 gives 603 / 2 = 301.
				Dimension initialThumbnailSize = new Dimension(functionPanel.getPanelWidth(), 100);
				initialThumbnailSize.width = (initialThumbnailSize.width * 3) / 2;
				if(primaryThumbnailTree != null) {
					primaryThumbnailTree.setPreferredSize(initialThumbnailSize);
				}
				if(secondaryThumbnailTree != null) {
					secondaryThumbnailTree.setPreferredSize(initialThumbnailSize);
				}
			}
			// With more than one monitor column and a regular layout of exactly one column, the
			// first viewport is activated again after setDividerLocation2 deactivated it.
			if (ScreenProperties.getMonitorColumns() > 1) {
				Layout2 layout = ViewingSectionLayoutManager.getInstance().getRegularLayout();
				if (layout != null && layout.getOrientation() == LayoutOrientation.COLUMN && layout.getColumnCount() == 1)
					getFirstImageViewer().getImagePanel(0).getViewportModel().setActive(true);
			}
		}
		return dualSplitPaneAdded;
	}
	
	/**
	 * Minimum width follows each tree's own tree width, with a fixed height of 70.
	 */
	void updatePanelMinimumSizes() {
		if(primaryThumbnailTree != null) {
			primaryThumbnailTree.setMinimumSize(new Dimension(primaryThumbnailTree.getTreeWidth(), 70));
		}
		if(secondaryThumbnailTree != null) {
			secondaryThumbnailTree.setMinimumSize(new Dimension(secondaryThumbnailTree.getTreeWidth(), 70));
		}
	}
	
	/**
	 * Only the first viewer is walked, using viewer 0 of the context's model. Its section count
	 * and viewport counts must match the panels the viewer panel holds, since they are indexed by
	 * the model's counts.
	 */
	public void relayoutImageViewers() {
		// revalidate / relayout image viewers,
		// (cause some layout computed values must be recomputed)
		ImageViewerModel imageViewer = viewerContext.getViewerContext().getWorkspaceModel().getImageViewer(0);
		this.revalidate();
		this.doLayout();
		this.revalidate();

		ImageViewerPanel viewerPanel = getFirstImageViewer();
		int viewingSectionCount = imageViewer.getSectionCount();
		for (int j = 0; j < viewingSectionCount; j++) {
			ScrollableViewingSection viewingSectionPanel = viewerPanel.getImagePanel(j);
			viewingSectionPanel.doLayout();
			ViewingSectionModel viewingSectionModel = imageViewer.getViewingSectionModel(j);
			for (int ii = 0; ii < viewingSectionModel.getViewportCount(); ii++) {
				viewingSectionPanel.getPanels()[ii].doLayout();
			}
		}
	}
	
	/**
	 * Resets the shared capture model before both overlay panels are built on it, then places them
	 * in the sidebars if the license allows.
	 */
	public void initOverlayPanels() {
		
		viewerContext.getViewerContext().getCaptureModel().reset();
		
		overlay1 = new CaptureControlPanel(viewerContext.getViewerContext().getCaptureModel(), 2);
		overlay2 = new CaptureControlPanel(viewerContext.getViewerContext().getCaptureModel(), 1);
		updateOverlayPanels();
	}

	/**
	 * Run on logoff; each overlay is removed only when it and its sidebar container exist.
	 */
	void removeOverlayPanels() {
		if(hasOverlayAndSidebar(getOverlay(1), getSidebar(1))) {
				getSidebarContainer(getSidebar(1)).remove(getOverlay(1));
		}
		if(hasOverlayAndSidebar(getOverlay(2), getSidebar(2))) {
			getSidebarContainer(getSidebar(2)).remove(getOverlay(2));
		}
	}
	
	/**
	 * Does nothing without the sidebar license; otherwise each overlay whose sidebar has a
	 * container is added to that container.
	 */
	void updateOverlayPanels() {
		if(isSidebarEnabled()) {
			if(hasOverlayAndSidebar(getOverlay(1), getSidebar(1))) {
				addOverlay(getOverlay(1), getSidebar(1));
			}
			if(hasOverlayAndSidebar(getOverlay(2), getSidebar(2))) {
				addOverlay(getOverlay(2), getSidebar(2));
			}
		}
	}
	
	/**
	 * Detaches from the model first so no model event reaches a half-released panel. It then
	 * unregisters the overlays and listeners, disposes the viewers, releases the function panels,
	 * and disposes the trees and split panes. The panel is not usable afterwards, since
	 * imageViewers is empty.
	 */
	public void dispose() {
		// disconnect from model
		setWorkspaceModel(null);
		if(getOverlay(1) != null) {
			getOverlay(1).unregister();
		}
		
		if(getOverlay(2) != null) {
			getOverlay(2).unregister();
		}
		
		EventRegistry.unregister(RVEventGroup.StudyManager, viewerEventListener);
		EventRegistry.unregister(RVEventGroup.General, workspaceEventListener);

		// removing multiple viewers
		for (int i = 0; i < imageViewers.size(); i++) {
			imageViewers.elementAt(i).dispose();
		}
		imageViewers.clear();
		if (functionPanel != null) {
			viewerContext.getViewerFunctions().unregisterFunctionPanel(functionPanel);
			functionPanel.release();
		}
		if (secondFunctionPanel != null) {
			viewerContext.getViewerFunctions().unregisterFunctionPanel(secondFunctionPanel);
			secondFunctionPanel.release();
		}

		// reset the renderers unless the results are handled by a single view editor
		if (!(viewerContext.getViewport().getResults() instanceof SingleViewEditorHandler))
			viewerContext.getViewerFunctions().getRendererFunctions().reset();

		if (overlayFunctionPanel != null) {
			viewerContext.getViewerFunctions().unregisterFunctionPanel(overlayFunctionPanel);
			overlayFunctionPanel.release();
		}
		
		if (primaryThumbnailTree != null)
			primaryThumbnailTree.dispose();
		if (secondaryThumbnailTree != null)
			secondaryThumbnailTree.dispose();
		if (tertiaryThumbnailTree != null)
			tertiaryThumbnailTree.dispose();

		tntSplitPane.clearComponents();
		if (dualSplitPane != null)
			dualSplitPane.dispose();
	}

	/**
	 * A failure to stop playback is logged and does not stop the caller.
	 */
	public void stopAllCine2() {
		try {
			viewerContext.getViewerFunctions().getRendererFunctions().getCineFunctions().stopCine();
		} catch (Exception ee) {
			logger.error("stopAllCine() failed:" + ee, ee);
		}
	}

	/**
	 * Stops playback before refreshing viewers, then restores function panels, resets trees, and
	 * resets and redocks both sidebars with their function panels.
	 */
	public void refreshWorkspace() {
		stopAllCine2();
		for (int i = 0; i < imageViewers.size(); i++) {
			imageViewers.elementAt(i).refresh();
		}
		if (functionPanel != null) {
			functionPanel.restore();
		}
		if(secondFunctionPanel != null) {
			secondFunctionPanel.restore();
		}
		if (overlayFunctionPanel != null) {
			overlayFunctionPanel.restore();
		}
		if(primaryThumbnailTree != null) {
			primaryThumbnailTree.reset();
		}
		if(secondaryThumbnailTree != null) {
			secondaryThumbnailTree.reset();
		}
		if(tertiaryThumbnailTree != null) {
			tertiaryThumbnailTree.reset();
		}
		if(sidebar1 != null) {
			sidebar1.reset();
			showSidebar(sidebar1, functionPanel, 1);
			sidebar1.dock();
		}
		if(sidebar2 != null) {
			sidebar2.reset();
			showSidebar(sidebar2, secondFunctionPanel, 2);
			sidebar2.dock();
		}
	}

	/**
	 * Requires at least one viewer.
	 */
	public void setFirstViewerIndex(final int on) {
		getFirstImageViewer().setFirstViewerIndex(on);
	}

	@Override
	public void onCursorChanged(final Cursor cursor) {
		// Applies to every panel in imageViewers; panels added only through addImageViewerPanel
		// are not reached.
		for (int i = 0; i < imageViewers.size(); i++) {
			imageViewers.elementAt(i).setViewerCursor(cursor);
		}
	}

	public Cursor getFirstViewerCursor() {
		return (getFirstImageViewer().getViewerCursor());
	}

	/**
	 * A viewer panel goes into the list and the grid, and its image cache component goes to the
	 * south of this panel.
	 */
	private void addImageViewer(final ImageViewerPanel imageViewerPanel) {
		imageViewers.addElement(imageViewerPanel);
		workspacePanel.add(imageViewerPanel);
		this.add(imageViewerPanel.getImageCache(), java.awt.BorderLayout.SOUTH);
	}

	/**
	 * The panel is found by the model viewer's index, disposed, and the current index moves to the
	 * previous viewer, clamped at 0: removing index 3 selects 2, removing index 0 keeps 0.
	 */
	private void removeImageViewer(final ImageViewerModel imageViewer) {
		int index = imageViewer.getIndex();
		ImageViewerPanel imageViewerPanel = imageViewers.elementAt(index);
		workspaceModel.releaseViewer();
		imageViewers.remove(imageViewerPanel);
		workspacePanel.remove(imageViewerPanel);
		imageViewerPanel.dispose();
		this.revalidate();
		// notify model
		workspaceModel.setCurrentIndex(Math.max(0, index - 1));
	}

	/**
	 * Same setup as the constructor loop, except that the ViewingSectionLayoutManager is not told
	 * and the series model is refreshed right away.
	 */
	private void addImageViewerFromModel(final ImageViewerModel imageViewer) {
		ImageViewerPanel imageViewerPanel = new ImageViewerPanel(this, imageViewer, viewerContext);
		imageViewerPanel.setLayoutManager(new SimpleLayoutController(imageViewerPanel));
		addImageViewer(imageViewerPanel);
		imageViewerPanel.getSeriesModel().refresh();
		revalidate();
	}

	public WorkspaceModel getWorkspaceModel() {
		return workspaceModel;
	}

	/**
	 * Priority is the first function panel, then the second, then the overlay panel; null when
	 * none exists.
	 */
	public FunctionPanel getActiveFunctionPanel() {
		if(functionPanel != null) {
			return functionPanel;
		}
		if(secondFunctionPanel != null) {
			return secondFunctionPanel;
		}
		if(overlayFunctionPanel != null) {
			return overlayFunctionPanel;
		}
		return null;
	}
	
	public FunctionPanel getFunctionPanel() {
		return functionPanel;
	}
	
	public FunctionPanel getSecondFunctionPanel() {
		return secondFunctionPanel;
	}
	
	public FunctionPanel getOverlayFunctionPanel() {
		return overlayFunctionPanel;
	}

	public void setOverlayFunctionPanel(FunctionPanel panel) {
		this.overlayFunctionPanel = panel;
	}
	
	public void setExtraSidebarPanel(DockManager dock) {
		this.extraSidebar = dock;
	}

	@Override
	public String toString() {
		return "Workspace [workspaceModel=" + workspaceModel + "]";
	}
	
	/**
	 * Suppressed while constructing; otherwise SidebarUtils fills the sidebar with the given panel
	 * for that side.
	 */
	private void showSidebar(DockManager sidebar, FunctionPanel panel, int side) {
		if(!constructing) {
			SidebarUtils.updatePanels(sidebar, panel, side);
		}
	}

	/**
	 * Same as the sidebar part of refreshWorkspace, but without redocking.
	 */
	public void refreshSidebars() {
		if(sidebar1 != null) {
			sidebar1.reset();
			showSidebar(sidebar1, functionPanel, 1);
		}
		if(sidebar2 != null) {
			sidebar2.reset();
			showSidebar(sidebar2, secondFunctionPanel, 2);
		}
	}
	
	/**
	 * Applies the fixation to both sidebars and the extra sidebar and refreshes those whose
	 * content panel is hidden. The shared configuration is written only when its value differs.
	 */
	public void setSidebarsFixated(boolean fixate) {
		if(sidebar1 != null) {
			sidebar1.setFixated(fixate);
			if(!sidebar1Panel.isVisible()) {
				sidebar1.refresh();
			}
		}
		if(sidebar2 != null) {
			sidebar2.setFixated(fixate);
			if(!sidebar2Panel.isVisible()) {
				sidebar2.refresh();
			}
		}
		if(extraSidebar != null) {
			extraSidebar.setFixated(fixate);
			if(!extraSidebar.getContentPanel().isVisible()) {
				extraSidebar.refresh();
			}
		}
		if(SidebarConfiguration.getInstance().isFixation() != fixate) {
			SidebarConfiguration.getInstance().setFixation(fixate);
		}
	}
	
	/**
	 * Requires sidebar1, which initializeGUI always creates.
	 */
	public HashMap<String, String> getSidebar1Settings() {
		return sidebar1.getSettings();
	}
	
	/**
	 * Each visible sidebar gets the option, so both may be updated when both are visible.
	 */
	public void setSidebarOption(String option, boolean allowRefresh) {
		if(sidebar1Panel.isVisible()) {
			sidebar1.setOption(option, allowRefresh);
		} 
		if(sidebar2Panel.isVisible()) {
			sidebar2.setOption(option, allowRefresh);
		} 
	}
	
	/**
	 * sidebar1 wins when both are visible; null when neither is.
	 */
	public String getSidebarOption() {
		if(sidebar1Panel.isVisible()) {
			return sidebar1.getOptionValue();
		} 
		if(sidebar2Panel.isVisible()) {
			return sidebar2.getOptionValue();
		} 
		return null;
	}
	
	/**
	 * Any side other than 1 or 2 yields null.
	 */
	public DockManager getSidebar(int side) {
		switch(side) {
		case 1:
			return sidebar1;
		case 2:
			return sidebar2;
		default:
			return null;
		}
	}
	
	/**
	 * Any side other than 1 or 2 yields null.
	 */
	public CaptureControlPanel getOverlay(int side) {
		switch(side) {
			case 1:
				return overlay1;
			case 2:
				return overlay2;
			default:
				return null;
		}
	}

	public void resetThumbnailTreeCache() {
		viewerContext.getViewerContext().getWorkspaceModel().getThumbnailCache().reset();
	}
	
	private static void registerRvImageKeys() {
		IconResourceManager sr = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
		// The icon cache singleton is obtained before the key list is read.
		IconCache.getInstance();
		List<String> res = sr.getKeys();
		res.add("keyimage");
		res.add("keyimage_state");
		res.add("linked");
		res.add("linked_state");
		res.add("fixed");
		res.add("fixed_state");
		res.add("fixed");
		res.add("fixed_state");
		res.add("selected");
		res.add("selected_state");
		res.add("differentpatientsshown");
		res.add("warnsymbol_small");
		res.add("imageregistration_warnsymbol");
		res.add("compresswarn");
		res.add("adjustedwarn");
		res.add("brokenwarn");
		res.add("warning_cut");
		res.add("filterwarn");
		res.add("movieicon");
		res.add("keyimage");
	}
	
	/**
	 * Sidebar overlays depend on this license check alone.
	 */
	boolean isSidebarEnabled() {
		return LicenseManager.getInstance().isProduct105AnyTierWithOverride();
	}

	void addOverlay(CaptureControlPanel overlay, DockManager sidebar) {
		JPanel panel = getSidebarContainer(sidebar);
		panel.add(overlay, BorderLayout.CENTER);
	}

	JPanel getSidebarContainer(DockManager sidebar) {
		return sidebar.getDockPanel().getPanel();
	}

	/**
	 * The checks are ordered so getSidebarContainer is called only when the dock panel exists.
	 */
	boolean hasOverlayAndSidebar(CaptureControlPanel overlay, DockManager sidebar) {
		return ((overlay != null) && (sidebar != null) && (sidebar.getDockPanel() != null) && (getSidebarContainer(sidebar) != null));
	}
	
	protected void setupGUIAsync() {
		// Both tasks are queued on the event dispatch thread in order; a failing rebuild is logged
		// and does not cancel the window adjustment.
		SwingUtilities.invokeLater(() -> {
			try {
				setupGUI();
				revalidate();
			} catch (Exception ee) {
				logger.error(ee, ee);
			}
		});
		// separate invokeLater so the window adjustment runs after the relayout
		SwingUtilities.invokeLater(() -> {
			try {
				adjustLayoutToWindow();
			} catch (Exception ee) {
				logger.error(ee, ee);
			}
		});
	}

}
