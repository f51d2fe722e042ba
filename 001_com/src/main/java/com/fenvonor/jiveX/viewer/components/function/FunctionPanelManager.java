/*
 * Keeps a set of FunctionHost objects listening to the image state of whichever viewport has
 * focus, and builds the function panels and tool actions around a shared FunctionHost2 context.
 * Focus events arrive through eventListener: a gained section becomes focusedViewer, and its
 * focused viewport goes through setFocusedViewport. That method detaches every function from the
 * old image state and attaches it to the new one, and contentListener repeats the move when the
 * focused viewport's content starts changing. Flag setters push each flag to the functions in the
 * set, and hanging protocol actions are kept both in a list and in a resource action registry,
 * replaced by action command.
 */
package com.fenvonor.jiveX.viewer.components.function;

import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.analysis.ui.AnalysisController;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.messaging.focus.events.EventPublisher;
import com.fenvonor.jiveX.viewer.messaging.focus.events.FocusEvent2;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolAction;
import com.fenvonor.jiveX.viewer.components.function.hangingprotocol.HangingProtocolExportAction;
import com.fenvonor.jiveX.viewer.components.function.hangingprotocol.HangingProtocolImportAction;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.AnnotationPanelTab;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.MammographyTabActions;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.ShutterToolbarActions;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.controller.AnnotationPanelController;
import com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.measurement.debug.AnnotationCreationDebug;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelActionRegistrar;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.GeneralPanelSubPanelActions;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.WindowingActions;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomCommands;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.ZoomMenuBuilder;
import com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel.MatrixPanelModel;
import com.fenvonor.jiveX.viewer.components.function.rt.RtPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.MatrixChangeEvent;
import com.fenvonor.jiveX.viewer.components.imagegrid.MatrixChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChange;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ViewportChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.features.annotation.report.ReportActionBinder;
import com.fenvonor.jiveX.viewer.features.annotation.report.ReportController;
import com.fenvonor.jiveX.viewer.model.event.ClientCommandEvent;
import com.fenvonor.jiveX.viewer.rvdialog.RvEventDialogAction;
import com.fenvonor.jiveX.viewer.rvqueue.RvEventQueueAction;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.KeyStroke;

public class FunctionPanelManager {
	/**
	 * Registered only on the current focusedViewport, by setFocusedViewport. When its content
	 * starts changing, every function is moved from the old view to the new one; at the end each
	 * is detached from the old view once more, with no new attach.
	 */
	private ViewportChangeListener contentListener = new ViewportChangeListener() {		
		@Override
		public void onImageChanged(ViewportChange change) {
		}
		
		@Override
		public void onImageLoaded(ViewportChange change) {
		}
		
		@Override
		public void onChangeStart(ViewportChange change) {
			// The check reads the manager's focused viewport, not the change's source; while it
			// suppresses events nothing is moved.
			if (focusedViewport != null && focusedViewport.isSuppressingEvents()) {
				return;
			}
					
			for(FunctionHost fh : functions) {
				detachFunction(change.getFromView(), fh);
				attachFunction(change.getToView(), fh);
			}
		}
		
		@Override
		public void onChangeEnd(ViewportChange change) {
			for(FunctionHost fh : functions) {
				detachFunction(change.getFromView(), fh);
			}
		}
	};
	
	/**
	 * Added to a section on FOCUS_GAINED and removed on FOCUS_LOST. On a matrix change it points
	 * the context's viewport selection at the focused section's focused viewport, or at null when
	 * no section is known, taking the image viewer's focused section when none was recorded.
	 */
	private MatrixChangeListener focusListener = new MatrixChangeListener() {		
		@Override
		public void matrixChanged(MatrixChangeEvent event) {
			FunctionHost2 context = getViewerContext();
			if (focusedViewer == null)
				focusedViewer = viewerBean.getImageViewer().getFocusedSection();
			if (context != null) {
				if (focusedViewer == null)
					context.getViewportSelection().setViewport((ImageViewportModel) null);
				else
					context.getViewportSelection().setViewport(focusedViewer.getFocusedViewport());
			}
		}
	};
	
    private final NamedPropertyListener eventListener = new NamedPropertyListener()
    {
    	@Override
    	public String getName()
    	{
    		return "FunctionPanelManager";
    	}
    	
 		@Override
 		public void propertyChange(PropertyChangeEvent evt) {
 			// Events other than FocusEvent2 are ignored, as are FOCUS_GAINED events whose source
 			// is not a ViewingSectionModel.
 			if (evt instanceof FocusEvent2) {
 		    	FocusEvent2 focusE2 = (FocusEvent2) evt;
 		    	FocusEvent2.FocusEventType type = focusE2.getType();
 		    	
 		    	switch (type) {
 		    		case FOCUS_GAINED:
 		    			if (focusE2.getSource() instanceof ViewingSectionModel) {
 		    				focusedViewer = (ViewingSectionModel)focusE2.getSource();
 		    				if (focusedViewer != null) {
								// Read-only state and layer are refreshed first, then the
								// section's matrix selection is copied to the matrix panel, then
								// the functions are moved to its focused viewport, and only then
								// is the matrix listener added.
								refreshFocusedViewer();
								viewerContext.getMatrixPanel().setMatrixSelection(focusedViewer.getMatrixSelection());
								setFocusedViewport(focusedViewer.getFocusedViewport());
								
								if (focusedViewer == null)
									focusedViewer = viewerBean.getImageViewer().getFocusedSection();
								focusedViewer.addSectionListener(focusListener);
								
								boolean hasECGOverlay;
								// Short-circuit order keeps getFirstActiveViewport from being
								// called on a section with no images or no active viewport; the
								// flag is true only when that viewport's image has ecg set.
								if (focusedViewer.hasImages() && focusedViewer.hasActiveViewport() && focusedViewer.getFirstActiveViewport().getImage().ecg)
								{
									hasECGOverlay = true;
								}
								else
								{
									hasECGOverlay = false;
								}
								
								// The ECG visibility command is dispatched on every focus gain,
								// carrying false as well as true.
								ClientCommandEvent cEvent = new ClientCommandEvent(ClientCommandEvent.ClientCommandType.SETECGIMAGECURRENTLYVISIBLE);		    				
								cEvent.setEnable(hasECGOverlay);
								EventRegistry.dispatch(cEvent);
 		    				}
 		    			}
 		    			break;
						
		    		case FOCUS_LOST:
						// Only the listener is removed; focusedViewer keeps pointing at the
						// section that lost focus.
						if (focusedViewer != null) {
							focusedViewer.removeSectionListener(focusListener);
						}
		    			break;
					default:
						break;
		    	}
 			}
 		}   	
    };
	

	private GeneralPanelSubPanelActions generalPanelTab;
	private AnnotationPanelController annotationPanel;
	private MammographyTabActions annotationTab;
	private MatrixPanelModel generalPanelModel;
	private WindowingActions panelTab;
    
	public GeneralPanelSubPanelActions getGeneralPanelTab() {
		return generalPanelTab;
	}

	public MammographyTabActions getAnnotationTab() {
		return annotationTab;
	}

	public MatrixPanelModel getGeneralPanelModel() {
		return generalPanelModel;
	}

	public WindowingActions getPanelTab() {
		return panelTab;
	}

	/**
	 * A HashSet, so adding the same function twice keeps one entry; setFunctions can replace the
	 * whole set.
	 */
	private HashSet<FunctionHost> functions = new HashSet<FunctionHost>();
	private ViewingSectionModel focusedViewer;
	private FunctionHost2 viewerContext;
	private AnnotationPanelTab annotationPanelTab;
	private ShutterToolbarActions shutterToolbarActions;
	private ImageViewportModel focusedViewport;
	private ModelAccessor viewerBean;
    private List<HangingProtocolAction> hangingProtocols = new ArrayList<HangingProtocolAction>();
	
    /**
     * Flags mirrored to the functions. fixed, syncEnabled, focusVisible and markersVisible are
     * pushed only when the value changes; enabled, overlaysVisible and showIcons are pushed on
     * every call; prefetch and suppressed are only stored. addFunction does not push any of them
     * to a newly added function.
     */
    private boolean fixed = false;
	private boolean enabled = true;
	private boolean syncEnabled = false;
	private boolean overlaysVisible = false;
	private boolean showIcons = false;
	private boolean prefetch = false;
	private boolean suppressed = false;
	private boolean focusVisible = false;
	private boolean markersVisible = false;
	private ZoomMenuBuilder zoomMenuBuilder;

	public ZoomCommands getZoomCommands() { return zoomMenuBuilder.getZoomCommands(); }
	
	/**
	 * The context must exist before initPanels, because each panel is built from one of its
	 * sub-panels; tool actions are registered last.
	 */
	public FunctionPanelManager(ModelAccessor viewer) throws Exception {			
		this.viewerBean = viewer;
		setViewerContext(new FunctionHost2(viewer));
		initPanels();
		registerHangingProtocols();
	}
	
	/**
	 * The registrar and report binder are built but not stored. The annotation controller is
	 * handed to the context and its items to the annotation tab before the shutter actions receive
	 * the context.
	 */
	public void initPanels() {
		new GeneralPanelActionRegistrar(viewerContext);
		zoomMenuBuilder = new ZoomMenuBuilder(viewerBean);
		generalPanelTab = new GeneralPanelSubPanelActions(viewerContext.getGeneralPanel(), viewerBean);
		annotationPanelTab = new AnnotationPanelTab(viewerContext.getAnnotationPanel(), viewerBean);
		
		annotationPanel = new AnnotationPanelController(viewerBean, viewerContext.getAnnotationPanel());
		viewerContext.setAnnotationPanelController(annotationPanel);
		annotationPanelTab.registerAnnotationListener(annotationPanel.getItems());
		shutterToolbarActions = new ShutterToolbarActions(viewerContext.getShutterToolbar(), viewerBean, viewerContext);
		
		annotationTab = new MammographyTabActions(viewerBean, viewerContext.getMammographyTab());
		
		generalPanelModel = new MatrixPanelModel(viewerContext.getMatrixPanel());
		panelTab = new WindowingActions(viewerBean, viewerContext.getWindowingPanel());
		
		new ReportActionBinder(new ReportController(viewerContext.getReportPanel(), viewerBean));
	}
	
	public AnnotationPanelController getAnnotationPanel() {
		return annotationPanel;
	}
	
	/**
	 * Adds or replaces a hanging protocol action in the VB_HANGING_PROTOCOL registry and in
	 * hangingProtocols. A protocol without an icon gets the registry's standard_hp icon.
	 */
	public void registerHangingProtocol(HangingProtocolAction hp) {
		ResourceActionRegistry actionMan = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
		
		if (hp.getIcon() == null) {
			hp.setIcon(actionMan.getResources().getIcon("standard_hp"));
		}
		
		// Any registered action whose accelerator is the same KeyStroke reference as the new one
		// loses its accelerator; the comparison is by reference, not equals.
		for(String actionCommand : actionMan.getActionCommands()) {
			BaseAction action = actionMan.getAction(actionCommand);
			if (action.getAccelerator() != null) {
				if (action.getAccelerator() == hp.getAccelerator()) {
					actionMan.getAction(actionCommand).setAccelerator((KeyStroke)null);
				}
			}
		}
		
		// Same action command: the old registry entry and the first matching list entry are
		// dropped, so registering command hp1 twice leaves one hp1 entry, now at the end of the
		// list. If the registry lacks the command, the list is not searched.
		if (actionMan.containsAction(hp.getActionCommand())) {
			//Remove an old action with the action command as name.
			actionMan.removeAction(hp.getActionCommand());
			int len = hangingProtocols.size();
			for(int i = 0; i < len; i++) {
				if (hangingProtocols.get(i).getActionCommand().equals(hp.getActionCommand())) {
					hangingProtocols.remove(i);
					break;
				}
			}
		}
		hangingProtocols.add(hp);
		hp.setFunctionPanelManager(this);
		
		actionMan.addAction(hp);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<HangingProtocolAction> getHangingProtocols() {
		return hangingProtocols;
	}
	/**
	 * Clears only the list; the actions stay in the registry.
	 */
	public void clearHangingProtocols() {
		hangingProtocols.clear();
	}
	
	/**
	 * Identity check; in the shown code only the constructor calls this.
	 */
	private void setViewerContext(FunctionHost2 viewerContext) {
		if(this.viewerContext == viewerContext)
			return;
		
		this.viewerContext = viewerContext;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		for(FunctionHost fh : functions) { 
			fh.setEnabled(enabled);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setOverlaysVisible(boolean overlaysVisible)
	{
		this.overlaysVisible = overlaysVisible;
		for(FunctionHost fh : functions) { 
			fh.setOverlaysVisible(overlaysVisible);
		}
	}

	public boolean isOverlaysVisible() {
		return overlaysVisible;
	}

	public void setShowIcons(boolean showIcons) {
		this.showIcons = showIcons;
		for(FunctionHost fh : functions) { 
			fh.setShowIcons(showIcons);
		}
	}

	public boolean isShowIcons() {
		return showIcons;
	}
	
	public void setPrefetch(boolean onOff) {
		this.prefetch = onOff;
	}

	public boolean isPrefetch() {
		return prefetch;
	}
	
	public void setSuppressed(boolean onOff) {
		this.suppressed = onOff;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		if(this.syncEnabled == syncEnabled)
			return;
		
		this.syncEnabled = syncEnabled;
		for(FunctionHost fh : functions) {
			fh.setSyncEnabled(syncEnabled);
		}
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}	
	
	public void setFocusVisible(boolean focusVisible) {
		if(this.focusVisible == focusVisible)
			return;
		
		this.focusVisible = focusVisible;
		for(FunctionHost fh : functions) {
			fh.setFocusVisible(focusVisible);
		}
	}
	
	public boolean isFocusVisible() {
		return focusVisible;
	}
	
	public void setMarkersVisible(boolean markersVisible) {
		if(this.markersVisible == markersVisible)
			return;
		
		this.markersVisible = markersVisible;
		for(FunctionHost fh : functions) {
			fh.setMarkersVisible(markersVisible);
		}
	}
	
	public boolean isMarkersVisible() {
		return markersVisible;
	}	
	
	public void setFixed(boolean fixed) {
		if(this.fixed == fixed)
			return;
		
		this.fixed = fixed;
		for(FunctionHost fh : functions) {
			fh.setFixed(fixed);
		}
	}

	public boolean isFixed() {
		return fixed;
	}

	public FunctionHost2 getViewerContext() {
		return viewerContext;
	}
	
    public ModelAccessor getViewerBean() {
    	return viewerBean;
    }	

	public HashSet<FunctionHost> getFunctions() {
		return functions;
	}		

    /**
     * The new function is attached now only when a viewer is focused; otherwise it waits for the
     * next setFocusedViewport.
     */
    public void addFunction(FunctionHost fh) {		
		functions.add(fh);

		if (focusedViewer != null) {
			viewerContext.getMatrixPanel().setMatrixSelection(focusedViewer.getMatrixSelection());
			ImageViewportModel focused = focusedViewer.getFocusedViewport();
			// With the viewport unchanged, setFocusedViewport would return early, so fh is
			// attached directly; detaching first undoes any earlier registration of fh before it
			// is added again.
			if (focused != null && focused == focusedViewport) {
				detachFunction(focusedViewport.getImageState(), fh);
				attachFunction(focusedViewport.getImageState(), fh);
			} else {
				// A different focused viewport goes through setFocusedViewport, which attaches
				// every function, fh included.
				setFocusedViewport(focused);
			}
		}
	}	
    
    /**
     * Detaches fh from the focused viewport's image state; with no focused viewport it is only
     * removed from the set.
     */
    public void removeFunction(FunctionHost fh) {		
		functions.remove(fh);
		
		if (focusedViewport != null) {
			ImageState ism = focusedViewport.getImageState();
			detachFunction(ism, fh);
		}
	}		
    
    /**
     * Replaces the set as is: functions in the old set are not detached and those in the new one
     * are not attached until focus moves.
     */
    public void setFunctions(HashSet functions)
    {
		this.functions = functions;
	}
	
	/**
	 * Clears the set without detaching its members, resets the mammography tab model and
	 * unregisters the tool actions; annotationTab is set by initPanels in the constructor.
	 */
	public void clearFunctions() {
		functions.clear();
		annotationTab.getModel().reset();
		unregisterHangingProtocols();
	}

	public void setFocusedViewer(ViewingSectionModel focusedViewer) {
		this.focusedViewer = focusedViewer;
	}	
	
	/**
	 * Passing the current viewport is a no-op, including the selection update at the end.
	 * Otherwise contentListener and every function move from the old viewport's image state to the
	 * new one; null unfocuses and sets a null viewport selection.
	 */
	public void setFocusedViewport(ImageViewportModel focusedViewport) {
		if(focusedViewport == this.focusedViewport)
			return;
			
		// The old viewport is still stored while detaching, so detachFunction sees a focused
		// viewport and notifies each function.
		if(this.focusedViewport != null) {
			this.focusedViewport.removeChangeListener(contentListener);
			
			for(FunctionHost fh : functions) {	
				ImageState ism = this.focusedViewport.getImageState();
				detachFunction(ism, fh);
			}
		}		

		this.focusedViewport = focusedViewport;
		
		if(focusedViewport != null) {
			focusedViewport.addChangeListener(contentListener);
			
			for(FunctionHost fh : functions) {
				ImageState ism = focusedViewport.getImageState();
				attachFunction(ism, fh);
			}
		}	

		FunctionHost2 context = getViewerContext();
		if (context != null)
			context.getViewportSelection().setViewport(focusedViewport);
	}	
	
	
	/**
	 * Detaches <code>fh</code> from <code>ism</code>. Also notifies <code>fh</code> via
	 * {@link FunctionHost#updateViewportReferences()} while a viewport is focused.
	 */
	void detachFunction(ImageState ism, FunctionHost fh) {
		if (ism != null) {
			ism.getPresentationState().removeListener(fh);
			ism.getOverlayState().removeListener(fh);
			ism.removeListener(fh);
		}
		
		if (hasFocusedViewport())
			fh.updateViewportReferences();
	}

	boolean hasFocusedViewport() {
		return focusedViewport != null;
	}
	
	/**
	 * Attaches <code>fh</code> to <code>ism</code>. Also notifies <code>fh</code> via
	 * {@link FunctionHost#updateViewportReferences()}.
	 */
	private void attachFunction(ImageState ism, FunctionHost fh) {
		if (ism != null) {
			ism.getPresentationState().addListener(fh);
			ism.getOverlayState().addListener(fh);
			ism.addListener(fh);
		}
		
		// Unlike detachFunction, the notification happens even with no focused viewport.
		fh.updateViewportReferences();
	}	
	
	/**
	 * Requires focusedViewer to be set. Functions become read-only when the section is not
	 * editable. The active layer is switched to 11 and back to the saved index, for example 3,
	 * then 11, then 3, so it ends where it started.
	 */
	public void refreshFocusedViewer() {
		boolean readOnly = !focusedViewer.isEditable();
		for(FunctionHost fh : functions) {	
			fh.setReadOnly(readOnly);
		}
		
		int layerIdx = viewerBean.getImageViewer().getActiveLayer();
		
		viewerBean.getImageViewer().setActiveLayer(11);
		viewerBean.getImageViewer().setActiveLayer(layerIdx);		
	}
	/**
	 * Sends a focus-lost event for this manager and a focus-gained event for the
	 * currently focused viewing section.
	 */
	public void registerFocusListeners() {
		// The lost event carries this manager as data and the gained event the focused section; in
		// eventListener FOCUS_LOST ignores its source and FOCUS_GAINED acts only on a
		// ViewingSectionModel source.
		EventPublisher.sendWithData(FocusEvent2.FocusEventType.FOCUS_LOST, this);
		EventPublisher.sendWithData(FocusEvent2.FocusEventType.FOCUS_GAINED, viewerBean.getImageViewer().getFocusedSection());
	}
	
	/**
	 * Get the event listener
	 */
	public NamedPropertyListener getEventListener() {
		return eventListener;
	}	
	
	/**
	 * Reaches the ViewerBean through the viewer component chain rather than returning viewerBean
	 * itself.
	 */
	public ViewerBean getViewerBeanForFunctions() {
		return viewerBean.getViewerComponent().getImageViewerBean().getViewerBean();
	}	
	
	public void repaintFunctions() {
		// Functions without an RtPanel are skipped.
		for(FunctionHost fh : functions) {
			RtPanel rtPanel = fh.getRtPanel();
			if (rtPanel != null)
				rtPanel.repaint();
		}
	}
	
	/**
	 * Each tool action is registered only when its name is absent, so building another manager
	 * keeps the existing ones; the AnalysisController is created only in that case.
	 */
	private void registerHangingProtocols() {
		if(!ToolActionRegistry.isRegistered("hpimport")) {
			ToolActionRegistry.register(new HangingProtocolImportAction());
		}
		
		if(!ToolActionRegistry.isRegistered("hpexport")) {
			ToolActionRegistry.register(new HangingProtocolExportAction());
		}

		if(!ToolActionRegistry.isRegistered("rvEvent")) {
			ToolActionRegistry.register(new RvEventDialogAction());
		}

		if (!ToolActionRegistry.isRegistered("rvEventQ")) {
			AnalysisController controller = new AnalysisController();
			ToolActionRegistry.register(new RvEventQueueAction(controller));
		}

		if (!ToolActionRegistry.isRegistered("annotationCreation")) {
			ToolActionRegistry.register(AnnotationCreationDebug.getInstance());
		}
	}
	
	/**
	 * Removes the five names whether or not they are registered and disables the shared
	 * AnnotationCreationDebug instance, the same instance registerHangingProtocols registers
	 * again.
	 */
	private void unregisterHangingProtocols() {
		ToolActionRegistry.unregister("hpimport");
		ToolActionRegistry.unregister("hpexport");
		ToolActionRegistry.unregister("rvEvent");
		ToolActionRegistry.unregister("rvEventQ");
		ToolActionRegistry.unregister("annotationCreation");

		AnnotationCreationDebug.getInstance().disable();
	}
	
	public AnnotationPanelTab getAnnotationTabPanel() {
		return annotationPanelTab;
	}
	
	/**
	 * Returns the ShutterToolbarActions, while getAnnotationTabPanel returns the
	 * AnnotationPanelTab.
	 */
	public ShutterToolbarActions getAnnotationPanelTab() {
		return shutterToolbarActions;
	}
	
}
