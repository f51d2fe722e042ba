package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.tools.result.ResultManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.presenter.PresenterManager;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.codes.ValueSetCache;
import com.fenvonor.jiveX.viewer.features.studytag.storage.StudyTagStorage;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Holds one viewer's models, panels and result managers, and registers itself with the given
 * ModelAccessor while it is being constructed.
 */
public class MainAccessor{

	public static final String PROPERTY_IMAGE_VIEWPORT_EDITOR_MANAGER = "imageViewportEditorManager";
	
	private AnnotationEditor viewport;

	private FunctionPanelManager viewerFunctions;


	private RTViewerList viewerModel;

	private ImageList imageList;

	private WorkspaceView imageWorkspace;

	private ResultManager results;

	private ModelAccessor viewerContext;

	private DirtyAwarePanel viewerPanel;

	private HangingProtocolList hangingProtocol;

	private ResultManager tempResults;

	boolean panelUpdated = true;

	private EventListenerList propertyListeners = null;
	
	private String currentName = null;

	/** the viewer's state: its extension and the overlays of its workspace */
	private final ViewerState state = new ViewerState(this);

	/** the navigation of the viewer's sections and the navigation actions of its viewports */
	private final ViewerNavigator navigator = new ViewerNavigator(this);

	private final MainController controller = new MainController(this);

	/** the viewer's hanging protocol selection */
	private final HangingProtocolChooser hangingProtocolEditor = new HangingProtocolChooser(this);

	private final PresentationManager presentationManager = new PresentationManager(this);

	private final PrintHelper printHelper = new PrintHelper(this);

	private final StudyModel studyModel = new StudyModel(this);

	/** the settings side of the viewer's window (workspace sidebars and their settings panels) */
	private final ViewerSettingsView settings = new ViewerSettingsView(this);

	/** the value sets (coded values) the viewer's editors offer, e.g. the study tag editor */
	private final ValueSetCache editorManager = new ValueSetCache();

	// create instance of helper class. That creates also the ImageList
	// and the RTViewerList.
	public MainAccessor(ModelAccessor context) throws Exception {
		this.viewerContext = context;
		context.setMainAccessor(this);
		viewerFunctions = new FunctionPanelManager(context);
		setViewport(new AnnotationEditor(viewerFunctions.getPanelModel().getFunctionHandler(), imageWorkspace));
		imageList = new ImageList(viewerFunctions);
		imageList.setStudyTagStorage(new StudyTagStorage(editorManager));
		// the report panel's model follows the findings of the list's SR documents
		context.getReportPanel().start();
		viewerModel = new RTViewerList(imageList);
		// Both models listen to the image list so they follow its changes. They must be created
		// before they are registered.
		results = new ResultManager();
		tempResults = new ResultManager();
		hangingProtocol = new HangingProtocolList();
	}

	/**
	 * Creates the accessor using an existing function panel manager and image list.
	 * 
	 * @param viewerContext
	 * @param fP
	 * @param imageList
	 * @throws Exception
	 */
	public MainAccessor(ModelAccessor viewerContext, FunctionPanelManager fP, ImageList imageList)
			throws Exception {
		// Shares the given fP and imageList instead of creating new ones. The rest of the wiring
		// matches the other constructor.
		this.viewerContext = viewerContext;
		viewerContext.setMainAccessor(this);
		this.viewerFunctions = fP;
		setViewport(new AnnotationEditor(fP.getPanelModel().getFunctionHandler(), imageWorkspace));
		this.imageList = imageList;
		// the report panel's model follows the findings of the list's SR documents
		viewerContext.getReportPanel().start();
		this.viewerModel = new RTViewerList(imageList);
		results = new ResultManager();
		tempResults = new ResultManager();
		hangingProtocol = new HangingProtocolList();
	}

	/**
	 * @return the viewerFunctions
	 */
	public FunctionPanelManager getViewerFunctions() {
		return viewerFunctions;
	}

	/**
	 * @return the viewerModel
	 */
	public RTViewerList getViewerModel() {
		return viewerModel;
	}

	/**
	 * @return the imageList
	 */
	public ImageList getImageList() {
		return imageList;
	}

	/**
	 * @param imageList
	 *            the imageList to set
	 */
	public void setImageList(ImageList imageList) {
		// Only the reference changes. viewerModel and imageSelection keep listening to the list
		// given at construction.
		this.imageList = imageList;
	}

	/**
	 * @return the imageWorkspace
	 */
	public WorkspaceView getImageWorkspace() {
		return imageWorkspace;
	}

	/**
	 * @param imageWorkspace
	 *            the imageWorkspace to set
	 */
	public void setImageWorkspace(WorkspaceView imageWorkspace) {
		// The workspace panel must also implement CursorChangeListener. viewport must be
		// non-null, so this is not usable after dispose().
		this.imageWorkspace = imageWorkspace;
		(viewport).setDisplaySettings((CursorChangeListener) this.imageWorkspace);
	}

	/**
	 * @return the viewerContext
	 */
	public ModelAccessor getViewerContext() {
		return viewerContext;
	}

	/**
	 * disposes all Data associated with this store
	 */
	public void dispose() {
		// Fired while listeners are still registered, so they see the controller change to null
		// before the listener list is dropped.
		setViewport(null);
		propertyListeners = null;
		imageList.dispose();
		viewerContext.dispose();
		// After dispose(), getImageList() and getViewport() return null.
		imageList = null;
		results.clear();
		tempResults.clear();
		viewerFunctions.dispose();
	}

	/**
	 * @return the viewportEditorManager
	 */
	public AnnotationEditor getViewport() {
		return viewport;
	}

	/**
	 * @param iv
	 *            the viewportEditorManager to set
	 */
	public void setViewport(AnnotationEditor iv) {
		AnnotationEditor oldManager = viewport;
		// Setting the same instance, including null over null, fires no event.
		if (iv == oldManager) {
			return;
		}

		viewport = iv;

		firePropertyChange(new PropertyChangeEvent(this, PROPERTY_IMAGE_VIEWPORT_EDITOR_MANAGER, oldManager, iv));
	}

	/**
	 * @return the results
	 */
	public ResultManager getResults() {
		return results;
	}

	/**
	 * @return the viewerPanel
	 */
	public DirtyAwarePanel getViewerPanel() {
		// setViewerPanel clears panelUpdated, so the first get after a new panel refreshes its UI
		// tree once, lazily.
		if (viewerPanel != null && !panelUpdated) {
			SwingUtilities.updateComponentTreeUI(viewerPanel);
			panelUpdated = true;
		}
		return viewerPanel;
	}

	/**
	 * @param viewerPanel
	 *            the viewerPanel to set
	 */
	public void setViewerPanel(DirtyAwarePanel viewerPanel) {
		this.viewerPanel = viewerPanel;
		this.panelUpdated = false;
	}

	/**
	 * Adds a Change Listener to the model
	 * 
	 * @param l
	 *            Listener to add
	 */
	
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		// Created on the first add. firePropertyChange returns early while it is still null.
		if (propertyListeners == null) {
			propertyListeners = new EventListenerList();
		}
		propertyListeners.add(PropertyChangeListener.class, l);
	}

	/**
	 * Removes a Change Listener from the model
	 * 
	 * @param l
	 *            Listener to remove
	 */
	
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (l != null && propertyListeners != null) {
			propertyListeners.remove(PropertyChangeListener.class, l);
		}
	}

	/**
	 * Notifies all Listeners that the Entry has changed
	 */
	private void firePropertyChange(PropertyChangeEvent e) {

		if (propertyListeners == null)
			return;

		// Notify state change to all Listeners
		Object[] listeners = propertyListeners.getListenerList();
		// The list holds flattened (class, listener) pairs, so stepping by 2 from the end notifies
		// the last-added listener first. For length 6, i runs 4, 2, 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(e);
			}
		}
	}

	/**
	 * @return the hangingProtocol
	 */
	public HangingProtocolList getHangingProtocol() {
		return hangingProtocol;
	}

	/**
	 * @param hangingProtocol
	 *            the hangingProtocol to set
	 */
	public void setHangingProtocol(HangingProtocolList hangingProtocol) {
		this.hangingProtocol = hangingProtocol;
	}

	/**
	 * @return the tempResults
	 */
	public ResultManager getTempResults() {
		return tempResults;
	}

	/**
	 * @return the thumbnail tree (the series tree) of this viewer's workspace
	 */
	public ThumbnailTreeModel getSeriesTree() {
		return viewerContext.getWorkspaceModel().getThumbnailTree();
	}

	public ImageViewerPanel getImageView(int viewNumber) {
		return imageWorkspace.getImageViewer(viewNumber);
	}

	public ImageViewerPanel getCurrentImageView() {
		// Always the first image viewer, regardless of which viewport has focus.
		return imageWorkspace.getFirstImageViewer();
	}

	public ScrollableViewingSection getSeries(int viewNumber, int seriesNumber) {
		if (getImageView(viewNumber) == null) {
			return null;
		}
		return getImageView(viewNumber).getThumbnail(seriesNumber);
	}

	public ImageViewport getImageSlice(int viewNumber, int seriesNumber, int sliceNumber) {
		if (getSeries(viewNumber, seriesNumber) == null) {
			return null;
		}
		ImageViewport[] imageViewports = getSeries(viewNumber, seriesNumber).getPanels();
		// A slice index past the end of the array gives null rather than an exception.
		if (sliceNumber >= imageViewports.length) {
			return null;
		}
		return imageViewports[sliceNumber];
	}

	/**
	 * @return the image viewport of the focused viewport, or null if none is focused
	 */
	public ImageViewport getCurrentImageSlice() {
		// The view index comes from the workspace model, the series index from the focused
		// viewport's viewing section, and the slice index from the viewport itself. Any missing
		// level yields null.
		ImageViewportModel focusedViewport = viewerContext.getWorkspaceModel().getActiveElement();
		if (focusedViewport != null) {
			int viewNumber = viewerContext.getWorkspaceModel().getFocusedIndex();
			int seriesNumber = focusedViewport.getViewingSection().getViewingSectionIndex();
			int sliceNumber = focusedViewport.getIndex();
			return getImageSlice(viewNumber, seriesNumber, sliceNumber);
		} else {
			return null;
		}
	}

	public String getCurrentName() {
		return currentName;
	}

	public void setCurrentName(String currentName) {
		this.currentName = currentName;
	}

	@Override
	public String toString() {
		return "MainAccessor [imageWorkspace=" + imageWorkspace + "]";
	}

	private final PresenterManager presenterManager = new PresenterManager();

	/**
	 * @return the manager of the presenter currently integrated in this viewer
	 */
	public PresenterManager getPresenterManager() {
		return presenterManager;
	}

	public ViewerState getState() {
		return state;
	}

	public ViewerNavigator getNavigator() {
		return navigator;
	}

	public MainController getController() {
		return controller;
	}

	public HangingProtocolChooser getHangingProtocolEditor() {
		return hangingProtocolEditor;
	}

	public PresentationManager getPresentationManager() {
		return presentationManager;
	}

	public PrintHelper getPrintHelper() {
		return printHelper;
	}

	public StudyModel getStudyModel() {
		return studyModel;
	}

	public ViewerSettingsView getSettings() {
		return settings;
	}

	/**
	 * The window settings of the viewer: the same settings side of its window as getSettings.
	 */
	public ViewerSettingsView getWindowSettings() {
		return settings;
	}

	public ValueSetCache getEditorManager() {
		return editorManager;
	}

}
