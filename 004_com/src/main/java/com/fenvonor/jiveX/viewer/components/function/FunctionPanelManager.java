/*
 * Builds one FunctionHost2 together with its timeline and hanging protocol helpers and the tab
 * action objects, and registers shared commands only where they are still absent. Focus events
 * reaching managerListener choose the active viewing section. A focus gain refreshes the panels,
 * hands the section's focused viewport to the matrix source and to setModel, and announces whether
 * an ECG image is visible. setModel and contentListener move each host's property listeners from
 * the old image state to the new one, always detaching before attaching. The boolean setters store
 * a flag and pass it to one enable method on each host.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationCommands;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationTabController;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammographyTabActions;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ShutterComboModel;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelActionRegistrar;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelSubPanelActions;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingActions;
import com.fenvonor.jiveX.viewer.features.annotation.report.ReportActionBinder;
import com.fenvonor.jiveX.viewer.features.annotation.report.ReportController;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomCommands;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomMenuBuilder;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixPanel;
import com.fenvonor.jiveX.viewer.components.function.hangingprotocol.HangingProtocolExportAction;
import com.fenvonor.jiveX.viewer.components.function.hangingprotocol.HangingProtocolImportAction;
import com.fenvonor.jiveX.viewer.components.function.rt.RtPanel;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolManager;
import com.fenvonor.jiveX.viewer.components.hanging.OpenProtocolAction;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.SeriesMenuAction;
import com.fenvonor.jiveX.viewer.components.viewingsection.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.viewingsection.LayoutListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent.FocusChangeEventType;
import com.fenvonor.jiveX.viewer.framecache.FrameCache;
import com.fenvonor.jiveX.viewer.cache.listener.NullListener;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent.ViewerAction;
import com.fenvonor.jiveX.viewer.rvevent.RvEventDialogAction;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * Holds the function panel tabs built over one FunctionHost2. Keeps every registered
 * FunctionHost listening to the image state of the focused viewport model, and passes state
 * setters on to all registered panels.
 */
public class FunctionPanelManager {
	
	/**
	 * Attached only to the current model, by setModel. When the viewport switches views, each
	 * registered panel's listeners move from the outgoing view's image state to the incoming one.
	 */
	private ViewportChangeListener contentListener = new ViewportChangeListener() {
		@Override
		public void onChangeStart(ViewportChange event) {
			// skip detach/attach while a cine loop is playing
			if (model != null && model.isSuppressingEvents()) {
				return;
			}
			// Detaching before attaching leaves a panel registered once even when both views share
			// the same image state; attachModel also refreshes the panel.
			for (FunctionHost fp : panelListeners) {
				detachModel(event.getFromView(), fp);
				attachModel(event.getToView(), fp);
			}
		}

		// On lock, panels are only detached. They stay off until the next onChangeStart or setModel
		// attaches them again.
		@Override
		public void onImageLoaded(ViewportChange event) {
			// Unlike onChangeStart, nothing is refreshed here, since detachModel never calls
			// refresh.
			for (FunctionHost fp : panelListeners) {
				detachModel(event.getFromView(), fp);
			}
		}

		@Override
		public void onChangeEnd(ViewportChange event) {
		}

		@Override
		public void onImageChanged(ViewportChange event) {
		}
	};

	/**
	 * Added to the focused section on focus gain and removed on focus loss. It updates only the
	 * panel model's model holder; the contentListener and the panels' image-state listeners stay
	 * on the model last given to setModel.
	 */
	private LayoutListener panelListener = new LayoutListener() {
		@Override
		public void layoutChanged(LayoutEvent event) {
			FunctionHost2 panelModel = getPanelModel();
			// Before any focus event, the workspace's active display model is taken as the section
			// and kept; if that is also null, the holder is cleared.
			if (activeComponent == null) {
				activeComponent = viewer.getWorkspaceModel().getActiveDisplayModel();
			}
			if(panelModel!=null){
				if(activeComponent == null){
					panelModel.getModelHolder().setModel((ImageViewportModel)null);
				} else {
					panelModel.getModelHolder().setModel(activeComponent.getFocusedViewportModel());
				}
			}
		}
	};

	/**
	 * Reacts only to FocusChangeEvent instances; every other property change passes through
	 * untouched. getName gives the fixed name it is known by.
	 */
	private final NamedPropertyListener managerListener = new NamedPropertyListener() {
		@Override
		public String getName(){
			return "FunctionPanelManager";
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event instanceof FocusChangeEvent) {
				FocusChangeEvent e = (FocusChangeEvent) event;
				
				FocusChangeEventType type = e.getType();
				
				switch(type){
				case FOCUS_GAINED:
					// A focus gain from anything other than a viewing section leaves the active
					// section and the panels as they were.
					if(!(e.getSource() instanceof ViewingSectionModel))
						break;
					
					activeComponent = (ViewingSectionModel)e.getSource();
					if(activeComponent != null){
						// activeComponent is assigned first because refreshPanels reads its
						// read-only state; the matrix model and setModel then attach the panels to
						// the section's focused viewport.
						refreshPanels();
						
						panelModel.getMatrixSource().setMatrixModel(activeComponent.getMatrixSelection());
						setModel(activeComponent.getFocusedViewportModel());
						
						if (activeComponent == null) {
							activeComponent = viewer.getWorkspaceModel().getActiveDisplayModel();
						}
						// Paired with the removal on FOCUS_LOST, so layout changes reach
						// panelListener only while this section has focus.
						activeComponent.addLayoutListener(panelListener);
						int i  = 0;
						// ioOk stays false unless the section has images, one of its viewports
						// holds an image, and the first such viewport's DICOM information has
						// showEcg set. A section whose first image viewport has showEcg false
						// dispatches the event with enable false.
						boolean ioOk = false;
						if (activeComponent.hasImages()) {
							ioOk = activeComponent.hasViewportWithImage()
									&& activeComponent.getFirstViewportModelWithImage().getDicomInformation().showEcg;
						}
						ViewerActionEvent ecgPresence = new ViewerActionEvent(
								ViewerAction.SETECGIMAGECURRENTLYVISIBLE);
						ecgPresence.setEnable(ioOk);
						EventRegistry.dispatch(ecgPresence);
					}
					break;
				case FOCUS_LOST:
					// Only the layout listener is removed; activeComponent and the model stay, so
					// panels keep listening to the last focused viewport until the next focus
					// gain.
					if(activeComponent != null) {
						activeComponent.removeLayoutListener(panelListener);
					}
					break;
				default:
					break;
				}
			}
		}};
	/**
	 * These five are created by initPanels, which the constructor calls, so they are non-null once
	 * construction ends.
	 */
	private GeneralPanelSubPanelActions generalPanelTab;
	private MammographyTabActions annotationPanelTab;
	private MatrixPanel generalTabSet;
	private WindowingActions generalPanelTabList;
	private ZoomMenuBuilder generalPanelModel;
	/** frame cache of the viewer: no streaming frame source is attached, so its interface caches nothing */
	private FrameCache frameCache = new FrameCache(new NullListener());

	public FrameCache getFrameCache() {
		return frameCache;
	}

	public GeneralPanelSubPanelActions getGeneralPanelTab() {
		return generalPanelTab;
	}

	public MammographyTabActions getAnnotationPanelTab() {
		return annotationPanelTab;
	}

	public MatrixPanel getGeneralTabSet() {
		return generalTabSet;
	}

	public WindowingActions getGeneralPanelTabList() {
		return generalPanelTabList;
	}

	/**
	 * Hands out the zoom commands held by the ZoomMenuBuilder, not the builder itself.
	 */
	public ZoomCommands getGeneralPanelModel() {
		return generalPanelModel.getZoomCommands();
	}

	/**
	 * Order matters: viewer is stored before anything reads it, the panel model exists before the
	 * timeline controller takes its cine context and before initPanels reads its sources, and
	 * registerHangingProtocols uses its function handler last.
	 */
	public FunctionPanelManager(ModelAccessor viewer) throws Exception {
		this.viewer = viewer;
		setPanelModel(new FunctionHost2(viewer));
		this.timelineController = new TimelineController(panelModel.getCineContext());
		this.hangingProtocolManager = new HangingProtocolManager(viewer);
		initPanels();
		registerHangingProtocols();

	}


	/**
	 * Calling it again builds fresh tab objects and replaces the fields, while the register
	 * methods skip commands already present. GeneralPanelActionRegistrar and ReportActionBinder
	 * are not kept after construction.
	 */
	public void initPanels() {
		new GeneralPanelActionRegistrar(panelModel);
		registerInterpolationCommands();
		registerAnnotationNavigationCommands();
		registerImageOverlaysCommand();
		this.generalPanelModel = new ZoomMenuBuilder(viewer);
		generalPanelTab = new GeneralPanelSubPanelActions(panelModel.getGeneralSource(), viewer); 
		this.annotationTab = new AnnotationTabController(panelModel.getAnnotationActionHandler(), viewer);
		this.annotationEditor = new ShutterComboModel(panelModel.getShutterSource(), viewer, panelModel);
		this.annotationPanelTab = new MammographyTabActions(viewer, panelModel.getMammoToolState());
		this.generalTabSet = new MatrixPanel(panelModel.getMatrixSource());
		this.generalPanelTabList = new WindowingActions(viewer, panelModel.getZoomSource());
		// The report commands (findings of the SR documents) bind to the report panel's model.
		new ReportActionBinder(new ReportController(viewer.getReportPanel(), viewer));

	}

	/**
	 * Gives the protocol a default icon, takes its keystroke away from the other actions, and
	 * replaces any action that has the same command key.
	 */
	public void addHangingProtocol(OpenProtocolAction protocol) {
		ResourceActionRegistry resourceRegistry = ResourceManager
				.getRegistry(ResourceKey.VB_HANGING_PROTOCOL);

		// fall back to the standard hanging protocol when none is set
		if (protocol.getIcon() == null) {
			protocol.setIcon(resourceRegistry.getResourceManager().getIcon("standard_hp"));
		}
		// free the keystroke from any other action that uses it
		for (String action : resourceRegistry.getActionNames()) {
			BaseAction openHP;
			openHP = resourceRegistry.getAction(action);

			// Keystrokes are compared by reference, and KeyStroke.getKeyStroke returns shared
			// instances, so equal strokes obtained that way match. Because of the non-null check,
			// a protocol with no accelerator clears nothing.
			if (openHP.getAcceleratorKey() != null
					&& openHP.getAcceleratorKey() == protocol.getAcceleratorKey()) {
				resourceRegistry.getAction(action)
						.setAcceleratorKey((KeyStroke) null);
			}
		}
		// To replace a key, the old action is unregistered and the first list entry with that key
		// is removed. Re-adding a key therefore leaves the list size unchanged instead of holding
		// two entries. Every list entry must be an OpenProtocolAction for the cast.
		if (resourceRegistry.hasAction(protocol.getActionCommandKey())) {
			resourceRegistry.unregister(protocol.getActionCommandKey());
			for (int i = 0, n = hangingProtocols.size(); i < n; i++) {
				String command = ((OpenProtocolAction) hangingProtocols
						.get(i)).getActionCommandKey();

				if (command.equals(protocol.getActionCommandKey())) {
					hangingProtocols.remove(i);
					break;
				}
			}

		}
		// New protocols go to the end of the list, so list order is the order of addition, and a
		// replaced key moves to the end.
		this.hangingProtocols.add(protocol);
		protocol.setManager(this);
		resourceRegistry.register(protocol);
	}

	/**
	 * Returns the live Vector, so changes made by callers show in this manager.
	 */
	public List getHangingProtocols() {
		return hangingProtocols;
	}

	/**
	 * Only the list is emptied; actions registered by addHangingProtocol stay in the resource
	 * registry.
	 */
	public void clearHangingProtocols() {
		hangingProtocols.clear();
	}

	private AnnotationTabController annotationTab;
	private ShutterComboModel annotationEditor;
	/**
	 * The viewport model the panels currently listen to. It changes only through setModel and is
	 * null until a focus gain or register sets it.
	 */
	private ImageViewportModel model;
	
	private ModelAccessor viewer;
	private List hangingProtocols = new Vector();

	/**
	 * Each flag holds the last value given to its setter. setActive, setInteractive,
	 * setHighlighted and setSelectedState skip unchanged values; setVisible, setReadOnly and
	 * setEditable push on every call; locked and dirty are only stored.
	 */
	private boolean active = false;
	private boolean visible = true;
	private boolean interactive = false;

	private boolean readOnly = false;
	private boolean editable = false;
	private boolean locked = false;
	private boolean dirty = false;
	
	private boolean highlighted = false;
	private boolean selectedState = false;

	/**
	 * Called only from the constructor here; setting the same host again does nothing.
	 */
	private void setPanelModel(FunctionHost2 panelModel) {
		if (this.panelModel == panelModel) {
			return;
		}
		this.panelModel = panelModel;
	}

	/**
	 * register does not apply this flag, so a panel registered later keeps its own state until the
	 * next call; the same holds for the other pushed flags.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		for (FunctionHost fp : panelListeners) {
			fp.setMprPanelEnabled(visible);
		}
	}

	public boolean isVisible() {
		return visible;
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		for (FunctionHost fp : panelListeners) {
			fp.setKeyImagePanelEnabled(readOnly);
		}
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
		for (FunctionHost fp : panelListeners) {
			fp.setRtPanelEnabled(editable);
		}
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Because of the guard, a setInteractive(false) right after construction touches no panel,
	 * since the field already starts false.
	 */
	public void setInteractive(boolean interactive) {
		if (this.interactive == interactive) {
			return;
		}
		this.interactive = interactive;
		for (FunctionHost fp : panelListeners) {
			fp.setWaveformPanelEnabled(interactive);
		}
	}

	public boolean isInteractive() {
		return interactive;
	}
	
	public void setHighlighted(boolean highlighted) {
		if(this.highlighted == highlighted) 
			return;
		
		this.highlighted = highlighted;
		for (FunctionHost fp : panelListeners) {
			fp.setImageRegistrationEnabled(highlighted);
		}
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}

	public void setSelectedState(boolean state) {
		if(this.selectedState == state) 
			return;
		
		this.selectedState = state;
		for (FunctionHost fp : panelListeners) {
			fp.setImageFusionEnabled(state);
		}
	}
	
	public boolean isSelectedState() {
		return selectedState;
	}
	
	public void setActive(boolean active) {
		if (this.active == active) {
			return;
		}
		this.active = active;
		for (FunctionHost fp : panelListeners) {
			fp.setPresentationStateOverviewPanelEnabled(active);
		}
	}

	public boolean isActive() {
		return active;
	}

	public FunctionHost2 getPanelModel() {
		return panelModel;
	}

	public ModelAccessor getViewer() {
		return viewer;
	}

	/** the timeline of the cine playback: its layout, speed slider model and scroll controller */
	private TimelineController timelineController;

	/** the viewer's hanging protocols and the protocol of the current view */
	private HangingProtocolManager hangingProtocolManager;

	public TimelineController getTimelineController() {
		return timelineController;
	}

	public HangingProtocolManager getHangingProtocolManager() {
		return hangingProtocolManager;
	}

	/**
	 * A HashSet, so a host registered twice is kept once, and panels are updated in no fixed
	 * order. The getter and setPanelListeners share this very set.
	 */
	private HashSet<FunctionHost> panelListeners = new HashSet<FunctionHost>();
	/**
	 * The viewing section whose focused viewport the panels follow. It is set by focus gains, by
	 * setActiveComponent or by the layout fallback, and is null before any of these.
	 */
	private ViewingSectionModel activeComponent;
	private FunctionHost2 panelModel;

	public HashSet<FunctionHost> getFunctions() {
		return panelListeners;
	}

	/**
	 * A panel added while a section is active is synced with it at once. When the focused model
	 * is already current, only the new panel is attached to it.
	 */
	public void register(FunctionHost fp) {
		panelListeners.add(fp);
		
		if(activeComponent != null){
			panelModel.getMatrixSource().setMatrixModel(activeComponent.getMatrixSelection());
			ImageViewportModel focused = activeComponent.getFocusedViewportModel();
			// When focused is already the current model, setModel would return early, so only the
			// new panel is detached and then attached. Detaching first keeps a host registered
			// twice from listening twice.
			if (focused != null && focused == model) {
				detachModel(model.getImageState(), fp);
				attachModel(model.getImageState(), fp);
			} else {
				// Otherwise setModel moves every panel, the new one included, and a null focused
				// viewport detaches them all.
				setModel(focused);
			}
		}
	}

	/**
	 * The panel is detached from the current image state but not refreshed.
	 */
	public void unregister(FunctionHost fp) {
		panelListeners.remove(fp);
		if (model != null) {
			detachModel(model.getImageState(), fp);
		}
	}

	/**
	 * Replaces the set without detaching the old hosts or attaching the new ones to the current
	 * model. Its elements must be FunctionHost objects, since every loop takes them as such.
	 */
	public void setPanelListeners(HashSet panelListeners) {
		this.panelListeners = panelListeners;
	}

	/**
	 * Stops listening to the model and detaches every panel before clearing the set, so no host
	 * keeps receiving image-state events. Only the three FunctionActionRegistry actions are
	 * removed; the commands registered in the ResourceManager registries stay.
	 */
	public void dispose() {
		if (model != null) {
			model.removeChangeListener(contentListener);
			for (FunctionHost fp : panelListeners) {
				detachModel(model.getImageState(), fp);
			}
		}
		this.panelListeners.clear();
		this.annotationPanelTab.getMammoPanel().unregister();
		
		unregisterHangingProtocols();
	}

	/**
	 * Sets the section only; nothing is attached, refreshed or listened to.
	 */
	public void setActiveComponent(ViewingSectionModel activeComponent) {
		this.activeComponent = activeComponent;
	}

	/**
	 * A call with the same model returns before anything else, the model holder included.
	 * Switching from A to B removes the contentListener from A and each panel from A's image
	 * state. It then adds both to B, refreshing each panel, and finally points the holder at B;
	 * passing null for B only detaches.
	 */
	public void setModel(ImageViewportModel model) {
		if (model == this.model) {
			return;
		}

		if (this.model != null) {
			this.model.removeChangeListener(contentListener);
			for (FunctionHost fp : panelListeners) {
				detachModel(this.model.getImageState(), fp);
			}
		}

		this.model = model;

		if (this.model != null) {
			this.model.addChangeListener(contentListener);
			for (FunctionHost fp : panelListeners) {
				attachModel(model.getImageState(), fp);
			}
		}
		FunctionHost2 panelModel = getPanelModel();
		if(panelModel!=null){
			panelModel.getModelHolder().setModel(model);
		}
	}

	/**
	 * A null state is skipped; otherwise its display area and DICOM image are expected to be
	 * non-null. No refresh follows a detach.
	 */
	private void detachModel(ImageState imageState, FunctionHost fp) {
		if (imageState != null) {
			imageState.getDisplayArea().removePropertyChangeListener(fp);
			imageState.removePropertyChangeListener(fp);
			imageState.getDicomImage().removePropertyChangeListener(fp);
		}
	}

	private void attachModel(ImageState imageState, FunctionHost fp) {
		if (imageState != null) {
			imageState.getDisplayArea().addPropertyChangeListener(fp);
			imageState.addPropertyChangeListener(fp);
			// the frame's window, inversion and colour table, which the general panel shows
			imageState.getDicomImage().addPropertyChangeListener(fp);
		}
		// Runs even for a null state, so a panel redraws with no image attached.
		fp.refresh();
	}

	/**
	 * activeComponent must be non-null, as it is dereferenced at once. Panels are enabled exactly
	 * when the section is not read-only.
	 */
	public void refreshPanels(){
		boolean enabled = !activeComponent.isReadOnly();
		for (FunctionHost fp : panelListeners) {
			fp.setEnabled(enabled);
		}

		// switch to mode 11 and back to force a refresh of the current mode
		int currentMode = viewer.getWorkspaceModel().getButtonToolBarPosition();
		viewer.getWorkspaceModel().setButtonToolBarPosition(11);
		viewer.getWorkspaceModel().setButtonToolBarPosition(currentMode);
		// the side bars offer the panels of the series now shown (the cine panel for a multi-frame series)
		EventRegistry.dispatch(new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_SIDEBARS));
	}
	
	/**
	 * Replays a focus change. FOCUS_LOST removes the layout listener from the current section,
	 * whatever the source. FOCUS_GAINED then makes the workspace's active display model the
	 * section when it is a ViewingSectionModel, which refreshes and reattaches the panels.
	 */
	public void registerFocusEvents() {
		com.fenvonor.jiveX.viewer.events.EventDispatcher.fire(FocusChangeEventType.FOCUS_LOST, this);
		com.fenvonor.jiveX.viewer.events.EventDispatcher.fire(FocusChangeEventType.FOCUS_GAINED,
				viewer.getWorkspaceModel().getActiveDisplayModel());
	}

	public NamedPropertyListener getManagerListener(){
		return managerListener;
	}

	public ViewerBean getViewerBean() {
		return viewer.getMainAccessor().getImageWorkspace().getViewerBean();
	}

	/**
	 * Only the RT panels repaint; hosts without one are passed over.
	 */
	public void repaintPanels() {
		for (FunctionHost fp : panelListeners) {
			 RtPanel rtPanel = fp.getRtPanel();
			 if(rtPanel!=null){
				  rtPanel.repaint();
			 }
		}
	}
	/**
	 * Each command is registered only when absent, so the first manager to run this keeps it. A
	 * later manager finds the keyboard commands present, and they stay bound to the earlier
	 * function handler. dispose removes only the three FunctionActionRegistry actions, so a later
	 * manager registers those again.
	 */
	private void registerHangingProtocols() {
		if (!FunctionActionRegistry.contains("hpimport")) {
			FunctionActionRegistry.register(new HangingProtocolImportAction());
		}
		if (!FunctionActionRegistry.contains("hpexport")) {
			FunctionActionRegistry.register(new HangingProtocolExportAction());
		}
		if (!FunctionActionRegistry.contains("rvEvent")) {
			FunctionActionRegistry.register(new RvEventDialogAction());
		}
		// next, previous and reload of the hanging protocol: the keyboard commands the protocol
		// navigation invokes when it passes over a protocol
		ResourceActionRegistry keyboardActions = ResourceManager.getRegistry(ResourcePath.VB_KEYBOARD_ONLY_ACTIONS);
		if (!keyboardActions.hasAction("CMD_NEXTHP")) {
			keyboardActions.register(new NextHpAction(panelModel.getFunctionHandler()));
		}
		if (!keyboardActions.hasAction("CMD_PREVIOUSHP")) {
			keyboardActions.register(new PreviousHpAction(panelModel.getFunctionHandler()));
		}
		if (!keyboardActions.hasAction("CMD_RELOAD_HP")) {
			keyboardActions.register(new ReloadHpAction(panelModel.getFunctionHandler()));
		}
	}

	/**
	 * The interpolation toggle of the general panel and the popup of its modes (the function panel
	 * actions the general panel shows), and the screenshot toggle the image context menu and the
	 * screenshot tool read, on the function handler of the panels; registered once.
	 */
	private void registerInterpolationCommands() {
		ResourceActionRegistry functionActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
		if (!functionActions.hasAction("CMD_INTERPOLATION")) {
			functionActions.register(new InterpolationAction(panelModel.getFunctionHandler()));
		}
		if (!functionActions.hasAction("CMD_INTERPOLATION_POPUP")) {
			functionActions.register(new InterpolationPopupAction(panelModel.getFunctionHandler()));
		}
		if (!functionActions.hasAction("CMD_SCREENSHOT")) {
			functionActions.register(new SeriesMenuAction("CMD_SCREENSHOT", panelModel.getFunctionHandler()));
		}
	}

	/**
	 * The next/previous image with annotations (the annotation panel's navigation commands, whose
	 * enabled state its model keeps), on the annotation panel model of the panels; registered once.
	 */
	private void registerAnnotationNavigationCommands() {
		ResourceActionRegistry annotationActions = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);
		if (!annotationActions.hasAction("CMD_NEXTIMAGEWITHANNOTATION")) {
			annotationActions.register(new BaseAction("CMD_NEXTIMAGEWITHANNOTATION") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					panelModel.getAnnotationPanel().navigateToAnnotation(4);
				}
			});
		}
		if (!annotationActions.hasAction("CMD_PREVIMAGEWITHANNOTATION")) {
			annotationActions.register(new BaseAction("CMD_PREVIMAGEWITHANNOTATION") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					panelModel.getAnnotationPanel().navigateToAnnotation(3);
				}
			});
		}
	}

	/**
	 * The switch of the images' own overlays (the overlay planes of the data sets), which the viewports read when
	 * they paint (ImageViewport.drawOverlays): on at start, a change repaints the workspace, as the 001
	 * AnnotationPanelTab registered it; registered once.
	 */
	private void registerImageOverlaysCommand() {
		ResourceActionRegistry annotationActions = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);
		if (!annotationActions.hasAction(AnnotationCommands.CMD_DICOMIMAGEOVERLAYSCOLOR)) {
			annotationActions.register(new BaseAction(AnnotationCommands.CMD_DICOMIMAGEOVERLAYSCOLOR) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					viewer.getMainAccessor().getImageWorkspace().repaint();
				}
			});
			// The selected state is set only when the action is first registered, so a manager
			// built later leaves its current state as it is.
			annotationActions.getAction(AnnotationCommands.CMD_DICOMIMAGEOVERLAYSCOLOR).setSelected3(true);
		}
	}

	private void unregisterHangingProtocols() {
		FunctionActionRegistry.unregister("hpimport");
		FunctionActionRegistry.unregister("hpexport");
		FunctionActionRegistry.unregister("rvEvent");
	}

	public AnnotationTabController getAnnotationTab() {
		return annotationTab;
	}

	public ShutterComboModel getAnnotationEditor() {
		return annotationEditor;
	}

	/** the viewer's cutline setting, read by the image buffers when they paint */
	private final CutlineSettings cutlineSettings = new CutlineSettings();

	public CutlineSettings getCutlineSettings() {
		return cutlineSettings;
	}

	/**
	 * Whether the function panels are enabled: refreshPanels disables them while the focused
	 * viewing section is read-only.
	 */
	public boolean isEnabled() {
		// Reads the workspace's active section at call time rather than activeComponent; with no
		// active section the panels count as enabled.
		ViewingSectionModel section = viewer.getWorkspaceModel().getActiveDisplayModel();
		return section == null || !section.isReadOnly();
	}

	/**
	 * The tool of the viewer's image viewports: the function handler, whose mouse listener every image
	 * viewport gets.
	 */
	public FunctionHandler getViewportTool() {
		return panelModel.getFunctionHandler();
	}

	/**
	 * The texts and icons of the function panels (the function panel group of the viewer resources).
	 */
	public ModelViewAccess getResources() {
		return ResourceManager.getModelViewAccess(ModelViewAccessGroups.VB_FUNCTION_PANEL);
	}
}
