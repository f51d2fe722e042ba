package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.ce.factory.MonitorLayoutEventFactory;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerMouseTool;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.tree.actions.ThumbnailTreeActions;
import com.fenvonor.jiveX.viewer.components.tree.actions.ThumbnailTreeActions2;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.jiveX.viewer.components.util.ViewportUtil;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.dialogs.HistogramViewer;
import com.fenvonor.jiveX.viewer.events.multipage.model.MultiPageModelEvent;
import com.fenvonor.jiveX.viewer.events.multipage.model.MultiPageModelEventDispatcher;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * Model of Workspace containing: ImageViewers, ActionMap, Settings.
 */

public class WorkspaceModel {
    /**
     * Only listener registration is synchronized; all other members are read and written without
     * locking.
     */
    protected static final Logger logger = LoggerFactory.getInstance("jx.vb.workspace.model");

    protected Vector<ImageViewer> imageViewers = null;

    private EventListenerList listenerList = null;

    protected MainAccessor mainAccessor;

    protected ModelAccessor modelAccessor;

    private PositionType thumbnailTreePosition = PositionType.NONE;

    private PositionType functionPanelPosition = PositionType.NONE;

    protected ThumbnailTreeModel thumbnailTreeModel;

    protected ThumbnailTreeSelection thumbnailTreeSelection;
    protected TreeColorPalette treeColorPalette;
    protected ThumbnailTreeConfig thumbnailTreeConfig;

    private HistogramViewer histogramViewer = null;

    /**
     * Cleared by clearCachedState and when the histogram is disabled.
     */
    private Double cachedValue = null;

    private boolean busy = false;
    private boolean thumbnailTreeFlag= false;

    /** 'true' if workspace is in at least one state of multiPage-mode. **/
    private boolean multiLayoutEnabled;
    private boolean thumbnailTreeVisible = false;
    private boolean functionPanelShown = false;
    private boolean fontSmoothing;
    private boolean histogramEnabled = false;
    private boolean layoutLocked = false;
    private boolean scrollEnabled = true;
    private boolean cineEnabled = true;
    private boolean fixedSidebars = true;
    private boolean overlaysHidden = false;
    private boolean zoomLinked = false;
    private boolean layoutReady;
    /**
     * Set only by setThumbnailTreePosition in this class and never reset here.
     */
    private boolean dirty = false;

    private WorkspaceFlag workspaceFlag;
    
    /**
     * Index of this ImageViewer in the workspace, focused on a viewport. If none of the viewer
     * contain a focused viewport, the index will be set to -1.
     * 
     */
    private int focusedIndex = -1;

    private int buttonToolBarPosition = 11;

    /**
     * Each ${group,element} placeholder names a DICOM tag; each \n starts a new overlay line.
     */
    private String infoTemplate = "${0010,0010}\n*${0010,0030}\n${0008,0020} - ${0008,0060}\n${0008,1030}";

    /**
     * Optional zoom range.
     */
    private double[] zoomRange = null;

    protected SwingPropertyChangeSupport changeSupport = null;
    protected boolean functionPanelVisible;
    protected boolean sidebarsFixated = false;

    public WorkspaceModel(MainAccessor mainAccessor) {
        workspaceFlag = new WorkspaceFlag();
        imageViewers = new Vector<ImageViewer>();
        this.mainAccessor = mainAccessor;
        this.modelAccessor = mainAccessor.getViewerContext();
        
        // The tree model must exist before the selection, which is built on it and on the image
        // list's collection.
        new ThumbnailTreeActions2(new ThumbnailTreeActions(mainAccessor)).registerActions();
        thumbnailTreeModel = new ThumbnailTreeModel(modelAccessor);
        thumbnailTreeSelection = new ThumbnailTreeSelection(thumbnailTreeModel,mainAccessor.getImageList().getCollection());
        treeColorPalette = new TreeColorPalette();
        thumbnailTreeConfig = new ThumbnailTreeConfig();
    }
    
    /**
     * With the flag set, the visibility fields are assigned directly, so no property events fire
     * and no actions are updated for the function panel, multi layout or fixation. The workspace
     * flag is written only when the flag is true.
     */
    public WorkspaceModel(MainAccessor mainAccessor, boolean thumbnailTreeFlag) {
    	this(mainAccessor);
    	setThumbnailTreePosition(PositionType.LEFT);
        setFunctionPanelPosition(PositionType.RIGHT);
    	 if(thumbnailTreeFlag) {
    		 workspaceFlag.setValue(thumbnailTreeFlag);
    		 setThumbnailTreeVisible(true);
    		 functionPanelVisible = false;
    		 multiLayoutEnabled = false;
    		 sidebarsFixated = false;
    	 } else {
    		 initDefaultComponentLayout();
    	 }
    	
    }
    
    /**
     * The flags are applied first, so an early return for a missing split pane still leaves them
     * set. Any exception is logged and not rethrown.
     */
    void initDefaultComponentLayout() {
        try {
            setThumbnailTreeShown(true);
            setFunctionPanelVisible(true);
            setMultiLayoutEnabled(false);
            setSidebarsFixated(false);
            
            WorkspacePanel workspacePanel = null;
            workspacePanel = mainAccessor.getImageWorkspace();
            if (workspacePanel!=null){
            	JSplitPane tntSplitPane = workspacePanel.getTntSplitPane();
            	if(tntSplitPane==null){
            		return;
            	}
            	// The divider goes to a tenth of the pane, or to nine tenths when the tree sits
            	// right or bottom, so the narrow side follows the tree.
            	tntSplitPane.setDividerLocation(0.1);
            	if(getThumbnailTreePosition().equals(PositionType.RIGHT) || getThumbnailTreePosition().equals(PositionType.BOTTOM)){
            		workspacePanel.getTntSplitPane().setDividerLocation(0.9);
            	}
            }
        } catch(Exception e) {
            logger.error("initDefaultComponentLayout failed:" + e, e);
        }
    }
    
    public void resetLayout(){
    	// Positions are reset before the layout so its divider check sees LEFT and uses 0.1.
    	setThumbnailTreePosition(PositionType.LEFT);
        setFunctionPanelPosition(PositionType.RIGHT);
    	initDefaultComponentLayout();
    }
    /**
     * Resets the states of the GUI that are cached.
     */
    public void clearCachedState() {
        cachedValue = null;
        // Only a CurveContextMenu has its state reset; other tools are left as they are.
        ViewerMouseTool currentTool = mainAccessor.getViewport().getCurrentTool();
        if (currentTool instanceof CurveContextMenu) {
            ((CurveContextMenu) currentTool).reset();
        }
        if (histogramViewer != null) {
            histogramViewer.setModel((ImageState) null);
        }
    }

    public void dispose() {
        // Viewers are disposed before the list is dropped. After dispose, getImageViewerCount
        // returns 0 and getCurrentImageViewer returns null. Methods that use the list directly
        // throw NullPointerException. thumbnailTreeConfig is kept.
        for (Enumeration<ImageViewer> e = imageViewers.elements(); e.hasMoreElements();) {
            e.nextElement().dispose();
        }
        imageViewers.clear();
        imageViewers = null;
        thumbnailTreeModel.dispose();
        thumbnailTreeModel = null;
        thumbnailTreeSelection.dispose();
        thumbnailTreeSelection = null;
        treeColorPalette.clear();
        treeColorPalette = null;
    }

    public ModelAccessor getModelAccessor() {
        return modelAccessor;
    }

    public ThumbnailTreeModel getThumbnailTreeModel() {
        return thumbnailTreeModel;
    }

	public ThumbnailTreeSelection getThumbnailTreeSelection() {
		return thumbnailTreeSelection;
	}

	public TreeColorPalette getTreeColorPalette() {
		return treeColorPalette;
	}
	
	public ThumbnailTreeConfig getThumbnailTreeConfig(){
		return thumbnailTreeConfig;
	}
    /**
     * Adds an {@link ImageViewer} to this {@link WorkspaceModel} and notifies the workspace
     * listeners.
     * 
     * @param imageViewer {@link ImageViewer} to be added
     */
    public void addImageViewer(ImageViewer imageViewer) {
        // The viewer is appended, so its position equals the previous count. Its own index is not
        // set here. Event type 1 fires after the viewer is linked to this model.
        imageViewers.addElement(imageViewer);
        imageViewer.setWorkspaceModel(this);
        // 1: viewer added
        fireWorkspaceEvent(new WorkspaceEvent(1, imageViewer));
    }

    /**
     * This method should only be used when setting up the initial layout of the workspace. When in
     * doubt, use {@link #addImageViewer(ImageViewer)}.
     * 
     * @param imageViewer
     */
    public void addImageViewerSilently(ImageViewer imageViewer) {
        // Same as addImageViewer without the event, so no workspace listener learns of this
        // viewer.
        imageViewers.addElement(imageViewer);
        imageViewer.setWorkspaceModel(this);
    }

    /**
     * Gets an {@link ImageViewer} from the list of viewers in this {@link WorkspaceModel}. Index
     * specifies the desired image viewer.
     * 
     * @param index index of the desired image viewer
     * @return {@link ImageViewer} specified by index
     */
    public ImageViewer getImageViewer(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // count-1.
        return imageViewers.elementAt(index);
    }

    /**
     * Returns the first ImageViewer of this workspace.
     * @return - first ImageViewer of this workspace
     */
    public ImageViewer getFirstImageViewer() {
        // Throws ArrayIndexOutOfBoundsException when no viewer exists.
        return imageViewers.elementAt(0);
    }

    /**
     * Removes an {@link ImageViewer} from the list of ImageViewers in the WorkspaceModel and
     * disposes it.
     * 
     * @param index
     */
    public void removeImageViewer(int index) {

        // update the list of image viewers
        ImageViewer imageViewer = getImageViewer(index);

        // Each viewer after the removed one moves down by one and is renumbered, so a viewer's
        // index keeps matching its position. For example, removing index 1 of four viewers moves
        // those at 2 and 3 to 1 and 2. The event is fired only after renumbering, so listeners see
        // consistent indices.
        imageViewers.removeElementAt(index);

        // renumber the imageViewers
        for (int i = index; i < imageViewers.size(); i++) {
            // update the index of the images
            imageViewers.elementAt(i).setIndex(i);
        }

        // fire the event AFTER all imageViewer have been renumbered.
        // 2: viewer closed
        fireWorkspaceEvent(new WorkspaceEvent(2, imageViewer));
        // Disposal comes after the event, so listeners still receive a live viewer. The null check
        // covers a null element, which the Vector accepts.
        if (imageViewer != null) {
            imageViewer.dispose();
        }
    }

    /**
     * Removs an ImageViewer from the collection. This method should only be used when the UI is
     * being dismantled and removing multiple ImageViewers in a batch. Otherwise, please use
     * {@link #removeImageViewer(int)}.
     * 
     * @param index - ImageViewer index
     */
    public void removeImageViewerSilently(int index) {
        // Unlike removeImageViewer, this neither fires an event nor disposes the viewer. The
        // caller stays responsible for disposing it.
        imageViewers.removeElementAt(index);

        // renumber the imageViewers
        for (int i = index; i < imageViewers.size(); i++) {
            // update the index of the images
            imageViewers.elementAt(i).setIndex(i);
        }
    }

    /**
     * Returns the number of imageViewers which are registered in the WorkspaceModel
     * 
     * @return the number of ImageViewers
     */
    public int getImageViewerCount() {
        if (imageViewers != null) {
            return imageViewers.size();
        } else {
            return 0;
        }
    }

    /**
     * Locates a visible image by its image UID.
     * 
     * @param imageUid - image UID
     * @return ViewportModel, or null, if the image cannot be visualized in a viewport.
     */
    public ImageViewportModel findViewportByImageUid(String imageUid) {
        // Only viewing sections whose focused viewport is selected are searched, and only
        // viewports showing an image. The first match in viewer, section, viewport order wins.
        // imageUid must not be null.
        for (int i = 0; i < getImageViewerCount(); i++) {
            ImageViewer viewer = getImageViewer(i);
            for (int vpS = 0; vpS < viewer.getViewportCount(); vpS++) {
                ViewingSectionModel viewingSectionModel = viewer.getViewingSection(vpS);
                if (viewingSectionModel.isFocusedViewportSelected()) {
                    for (int j = 0; j < viewingSectionModel.getImageViewportModelCount(); j++) {
                        if (viewingSectionModel.getImageViewportModel(j).hasDisplayedImage()) {
                            if (imageUid
                                    .equals(viewingSectionModel.getImageViewportModel(j)
                                            .getDicomInformation().imageUid)) {
                                return viewingSectionModel.getImageViewportModel(j);
                            }
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds an image for the given series.
     * 
     * @param seriesUid - series UID
     * @return ViewportModel containing the specified series, or null, if none exists in the current
     *         workspace or in inactive viewports.
     */
    public ImageViewportModel findViewportBySeriesUid(String seriesUid) {
        // Searches the workspace model held by the viewer context, which need not be this
        // instance.
        WorkspaceModel model = mainAccessor.getViewerContext().getWorkspaceModel();

        // First try the focused viewport
        //
        ImageViewportModel focused = model.getFocusedViewportModel();
        // A null series UID returns null before any search.
        if (seriesUid == null) {
            return null;
        }

        // The focused viewport wins over any match found in list order.
        if (focused != null && focused.hasDisplayedImage()) {
            if (seriesUid.equals(focused.getDicomInformation().getSeriesUid())) {
                return focused;
            }
        }

        // try all viewports including inactive tabs
        //
        for (int vW = 0; vW < model.getImageViewerCount(); vW++) {
            ImageViewer viewer = model.getImageViewer(vW);
            for (int vpS = 0; vpS < viewer.getViewportCount(); vpS++) {
                ViewingSectionModel viewingSectionModel = viewer.getViewingSection(vpS);
                if (viewingSectionModel.isFocusedViewportSelected()) {
                    for (int j = 0; j < viewingSectionModel.getImageViewportModelCount(); j++) {
                        if (viewingSectionModel.getImageViewportModel(j).hasDisplayedImage()) {
                            if (seriesUid.equals(viewingSectionModel.getImageViewportModel(j)
                                    .getDicomInformation().getSeriesUid())) {
                                return viewingSectionModel.getImageViewportModel(j);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Get the index of the imageViewer, where a viewport is currently focussed. If the focus is
     * outside of the workspace (e.g. on the patientList, thumbnailTree, etc.) a index of -1 will be
     * returned.
     * 
     * @return the index of the currently active focused viewport
     */
    public int getFocusedIndex() {
        return focusedIndex;
    }

    /**
     * This method should only used for bulk operations that remove all image viewers without regard
     * to their state. It sets the focused viewer index directly, so that no change events are
     * generated. Regular applications must not use this method, but rather use
     * {@link #focusViewer(int)}.
     * 
     * @param focusedIndex The focusedIndex to set.
     */
    public void setFocusedIndex(int focusedIndex) {
        this.focusedIndex = focusedIndex;
    }

    /**
     * Focuses the viewer specified by the index on its first viewport. Any other viewer will have
     * their current focus be deactivated.
     * 
     * @param index - ImageViewer index
     */
    public void focusViewer(int index) {
        // Deactivation and focusing the first viewport happen only when a different viewer was
        // focused before. From the unfocused state (-1), or when refocusing the same index, only
        // the index changes. The index is not range checked, and FOCUS_GAINED is fired on every
        // call.
        if (focusedIndex >= 0 && focusedIndex != index) {
            // deactivate the previously focused viewer
            if (focusedIndex < imageViewers.size()) {
                imageViewers.elementAt(focusedIndex).deactivate();
            }
            focusedIndex = index;

            if (imageViewers.size() > index) {
                // focus the first viewport of the new viewer
                imageViewers.elementAt(index).focusViewport(0);
            }
        }
        focusedIndex = index;
        MultiPageModelEventDispatcher.fireModelChangedEvent(MultiPageModelEvent.Type.FOCUS_GAINED, this);
    }

    /**
     * Releases the current focus from the viewer by deactivating it.
     */
    public void releaseFocus() {
        // FOCUS_LOST fires and the index becomes -1 even when nothing was focused.
        if (focusedIndex >= 0 && focusedIndex < imageViewers.size()) {
            ImageViewer imageViewer = imageViewers.elementAt(focusedIndex);
            if (imageViewer.isActive()) {
                imageViewer.deactivate();
            }
        }
        focusedIndex = -1;
        MultiPageModelEventDispatcher.fireModelChangedEvent(MultiPageModelEvent.Type.FOCUS_LOST, this);
    }

    /**
     * Adds a workspace model listener to this WorkspaceModel.
     * 
     * @param listener workspace model listener
     */
    public synchronized void addWorkspaceListener(WorkspaceListener listener) {
        // Workspace and property listeners share one list, created on first registration. Both
        // fire methods return early while it is still null.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(WorkspaceListener.class, listener);
    }

    /**
     * Removes a workspace model listener from this WorkspaceModel.
     * 
     * @param listener workspace model listener
     */
    public synchronized void removeWorkspaceListener(WorkspaceListener listener) {
        listenerList.remove(WorkspaceListener.class, listener);
    }

    /**
     * Broadcasts an event to all registered workspace model listeners for this WorkspaceModel.
     * 
     * @param e workspace model event
     */

    private void fireWorkspaceEvent(WorkspaceEvent e) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // The array holds class/listener pairs, so the step is two and the class sits at the even
        // index. Walking backwards notifies the most recently added listener first.
        // EventListenerList replaces its array on change, so adding or removing listeners during
        // dispatch does not affect this pass.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == WorkspaceListener.class) {
                ((WorkspaceListener) listeners[i + 1]).onEvent(e);
            }
        }
    }

    /**
     * @return - Returns the current imageViewer based on the focus-state.
     */
    public ImageViewer getCurrentImageViewer() {
        // Null after dispose, while nothing is focused, or when the index points past the end of
        // the list.
        if (focusedIndex < 0 || imageViewers == null) {
            return null;
        }
        if (focusedIndex >= imageViewers.size()) {
            return null;
        }
        return imageViewers.elementAt(focusedIndex);
    }

    /**
     * Convenience method to easily access the current ViewportModel.
     * 
     * @return - current focused ViewportModel
     */
    public ImageViewportModel getFocusedViewportModel() {
        ImageViewer imageViewer = getCurrentImageViewer();
        if (imageViewer == null) {
            return null;
        }
        ViewingSectionModel section = imageViewer.getActiveViewingSection();
        if (section == null) {
            return null;
        }
        return section.getFocusedViewport();
    }

    /**
     * Convenience method to easily access the current viewing section.
     * 
     * @return - current focused viewing section
     */
    public ViewingSectionModel getFocusedViewingSection() {
        ImageViewer imageViewer = getCurrentImageViewer();
        if (imageViewer == null) {
            return null;
        }
        return imageViewer.getActiveViewingSection();
    }

    /**
     * Like {@link #getFocusedViewportModel()} returning the {@link ImageState} of the viewport.
     * 
     * @return - currently focused ImageState
     */
    public ImageState getFocusedImageState() {
        ImageViewportModel free = getFocusedViewportModel();
        if (free != null) {
            return free.getImageStateModel();
        } else {
            return null;
        }
    }

    /**
     * Returns the MainAccessor that contains references to the vb components.
     * 
     * @return MainAccessor
     */
    public MainAccessor getMainAccessor() {
        return mainAccessor;
    }

    /**
     * Returns the SwingPropertyChangeSupport that notifies of changes to the viewer.
     * 
     * @return SwingPropertyChangeSupport
     */
    public SwingPropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    /**
     * A {@link SwingPropertyChangeSupport} can be attached to the workspace.
     * 
     * @param changeSupport
     */
    public void setChangeSupport(SwingPropertyChangeSupport changeSupport) {
        this.changeSupport = changeSupport;
    }

    /**
     * @return the thumbnailTreePosition
     */
    public PositionType getThumbnailTreePosition() {
        return thumbnailTreePosition;
    }

    /**
     * @param thumbnailTreePosition the thumbnailTreePosition to set
     */
    public void setThumbnailTreePosition(PositionType thumbnailTreePosition) {
        PositionType oldValue = getThumbnailTreePosition();

        // Equal positions are a no-op, and a null old value always lets the new one through. Of
        // the setters here, only this one marks the model dirty.
        if (oldValue != null && oldValue.equals(thumbnailTreePosition)) {
            return;
        }

        this.thumbnailTreePosition = thumbnailTreePosition;
        setDirty(true);
        firePropertyChange(new PropertyChangeEvent(this, "thumbnailTreePosition",
                oldValue, thumbnailTreePosition));

        // A null position is stored and fired before equals throws here; that failure is only
        // logged. Any position other than LEFT or RIGHT deselects both actions.
        try {
            boolean left = thumbnailTreePosition.equals(PositionType.LEFT);
            boolean right = thumbnailTreePosition.equals(PositionType.RIGHT);

            ResourceActionRegistry actionRegistry = getActionRegistry();
            actionRegistry.getAction("CMD_VIEW_THUMBNAILTREE_LEFT").setSelected(left);
            actionRegistry.getAction("CMD_VIEW_THUMBNAILTREE_RIGHT").setSelected(right);
        } catch(Exception e) {
            logger.error("setThumbnailTreePosition failed:" + e, e);
        }
    }

    /**
     * @return the functionPanelPosition
     */
    public PositionType getFunctionPanelPosition() {
        return functionPanelPosition;
    }

    /**
     * @param functionPanelPosition the functionPanelPosition to set
     */
    public void setFunctionPanelPosition(PositionType functionPanelPosition) {
        PositionType oldValue = getFunctionPanelPosition();

        // Same no-op rule as the thumbnail tree position, but this does not mark the model dirty.
        if (oldValue != null && oldValue.equals(functionPanelPosition)) {
            return;
        }

        this.functionPanelPosition = functionPanelPosition;
        firePropertyChange(new PropertyChangeEvent(this, "functionPanelPosition",
                oldValue, functionPanelPosition));

        try {
            boolean left = functionPanelPosition.equals(PositionType.LEFT);
            boolean right = functionPanelPosition.equals(PositionType.RIGHT);

            ResourceActionRegistry actionRegistry = getActionRegistry();
            actionRegistry.getAction(WorkspaceCommands.VIEW_FUNCTIONPANEL_LEFT).setSelected(left);
            actionRegistry.getAction(WorkspaceCommands.VIEW_FUNCTIONPANEL_RIGHT).setSelected(right);
        } catch(Exception e) {
            logger.error("setFunctionPanelPosition failed:" + e, e);
        }
    }

    /**
     * Adds the given PropertyChangeListener to the listener for this Component.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener pCL) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(PropertyChangeListener.class, pCL);
    }

    /**
     * Removes the given PropertyChangeListener to the listener for this Component.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener pCL) {
        if (listenerList != null) {
            listenerList.remove(PropertyChangeListener.class, pCL);
        }
    }

    /**
     * Call this method whenever a properti changed outside of this Component's class.
     */
    public void firePropertyChange(PropertyChangeEvent e) {
        // Listeners are called directly on the caller's thread, with no check that old and new
        // values differ, so every call is delivered. Listeners registered through setChangeSupport
        // are not reached from here.
        if (listenerList == null)
            return;

        if (logger.debugIsEnabled()) {
            logger.debug("Fire PCL Event:" + e);
        }
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener) listeners[i + 1]).propertyChange(e);
            }
        }
    }

    /**
     * Returns 'true' if workspace is in at least one state of multiPage-mode.
     * 
     * @return true: if workspace is in multiPage-mode - false: if workspace isn't in multiPage-mode.
     */
    public boolean isMultiLayoutEnabled() {
        return multiLayoutEnabled;
    }

    /**
     * Enables or disables the multi-page mode.
     * 
     * @param multiLayoutEnabled <code>true</code>, if the workspace should be displayed in
     *            multi-page mode; <code>false</code>, if it should be displayed in single page
     *            (maximized) mode
     */
    public void setMultiLayoutEnabled(boolean multiLayoutEnabled) {
        // There is no change check. Every call sends a monitor layout event and rewrites the
        // actions. While multi layout is on, the panel and tree position actions are disabled. The
        // normal and multi layout actions always hold opposite selections.
        this.multiLayoutEnabled = multiLayoutEnabled;

        ResourceActionRegistry registry = getActionRegistry();

        EventRegistry.dispatch(MonitorLayoutEventFactory.createMonitorLayoutEvent(multiLayoutEnabled));

        registry.getAction(WorkspaceCommands.VIEW_FUNCTIONPANEL_LEFT).setEnabled(!multiLayoutEnabled);
        registry.getAction(WorkspaceCommands.VIEW_FUNCTIONPANEL_RIGHT).setEnabled(!multiLayoutEnabled);
        registry.getAction("CMD_VIEW_THUMBNAILTREE_LEFT").setEnabled(!multiLayoutEnabled);
        registry.getAction("CMD_VIEW_THUMBNAILTREE_RIGHT").setEnabled(!multiLayoutEnabled);

        registry.getAction(WorkspaceCommands.VIEW_NORMALLAYOUT).setSelected(!multiLayoutEnabled);
        registry.getAction(WorkspaceCommands.VIEW_MULTILAYOUT).setSelected(multiLayoutEnabled);
    }

    /**
     * @return the workspace.actionregistry
     */
    protected ResourceActionRegistry getActionRegistry() {
        return ResourceManager.getRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);
    }

	/**
	 * @param thumbnailTreeFlag the thumbnailTreeFlag to set
	 */
    public void setThumbnailTreeFlag(boolean thumbnailTreeFlag) {
		// The event is built before the field changes so it carries the old value. It reuses the
		// property name "thumbnailTreePosition" with Boolean values, so listeners on that name
		// cannot assume a PositionType.
		PropertyChangeEvent e = new PropertyChangeEvent(this, "thumbnailTreePosition",
                this.thumbnailTreeFlag, thumbnailTreeFlag);
		this.thumbnailTreeFlag = thumbnailTreeFlag;        
		firePropertyChange(e);
	}

	/**
	 * @return the thumbnailTreeFlag
	 */
	public boolean getThumbnailTreeFlag() {
		return thumbnailTreeFlag;
	}    
	
	public boolean isThumbnailTreeShown() {
        // The shown state lives in the action's selection, not in a field of this model.
        return getActionRegistry().getAction("CMD_VIEW_THUMBNAILTREE_VISIBLE").isSelected();
    }

    public void setThumbnailTreeShown(boolean newValue) {
        if (isThumbnailTreeShown() != newValue) {
            try {
                ResourceActionRegistry actionRegistry = getActionRegistry();
                // Selecting the action does not run it; actionPerformed(null) triggers its
                // handler, which therefore gets a null event. The image list is refreshed even if
                // this step fails.
                actionRegistry.getAction("CMD_VIEW_THUMBNAILTREE_VISIBLE").setSelected(newValue);
                actionRegistry.getAction("CMD_VIEW_THUMBNAILTREE_VISIBLE").actionPerformed(null);
            } catch(Exception e) {
                logger.error("CMD_VIEW_THUMBNAILTREE_VISIBLE.setSelected () failed. " + e, e);
            }
            getMainAccessor().getImageList().refresh();
        }
    }

    /**
     * Returns the value of the 'fixated' property in the workspace model. Note: this does
     * not mean that the current widget does have this value.
     * 
     * @return true if the property is set to true, otherwise false
     */
    public boolean isSidebarsFixated() {
        return sidebarsFixated;
    }

    /**
     * Sets the sidebarsFixated property in the workspace model.
     * 
     * @param fixated true to fixate the sidebars, otherwise false
     */
    public void setSidebarsFixated(boolean fixated) {
        if (sidebarsFixated != fixated) {
            sidebarsFixated = fixated;
        }
        // The action is resynchronised on every call, even when the value is unchanged.
        getActionRegistry().getAction(WorkspaceCommands.VIEW_FUNCTIONPANEL_FIXED).setSelected(sidebarsFixated);
    }

    /**
     * Returns 'true' if functionPanel is in visible-mode.
     * 
     * @return true: if functionPanel is in visible mode - false: if functionPanel isn't in visible
     *         mode.
     */
    public boolean isFunctionPanelVisible() {
        return functionPanelVisible;
    }

    /**
     * Sets {@link #setFunctionPanelVisible(boolean, Object) setFunctionPanelVisible(f)} with the model object as the
     * source of the event.
     * 
     * @param newFunctionPanelVisible
     * @see #isFunctionPanelVisible()
     */
    public void setFunctionPanelVisible(boolean newFunctionPanelVisible) {
        setFunctionPanelVisible(newFunctionPanelVisible, this);
    }

    /**
     * Set the visible property and notify observers of changes.
     * 
     * @param newFunctionPanelVisible
     * @param source object being the source of the event (change)
     * @see #isFunctionPanelVisible()
     */
    public void setFunctionPanelVisible(boolean newFunctionPanelVisible, Object source) {
        boolean oldFunctionPanelExpanded = functionPanelVisible;

        if (logger.debugIsEnabled()) {
            logger.debug("setFunctionPanelVisible oldValue=" + oldFunctionPanelExpanded
                    + ", newValue=" + newFunctionPanelVisible);
        }

        try {
            // The action is selected before listeners are notified, so they see the menu already
            // in sync. The source argument lets a caller mark itself as the origin of the change.
            if (oldFunctionPanelExpanded != newFunctionPanelVisible) {
                functionPanelVisible = newFunctionPanelVisible;
                PropertyChangeEvent e = new PropertyChangeEvent(source,
                        "functionPanelVisible", oldFunctionPanelExpanded,
                        newFunctionPanelVisible);
                getActionRegistry().getAction(WorkspaceCommands.VIEW_FUNCTIONPANEL_VISIBLE).setSelected(
                        newFunctionPanelVisible);
                firePropertyChange(e);
            }
        } catch(Exception e) {
            logger.error("setFunctionPanelVisible failed:" + e, e);
        }
    }
    
    public void applySidebarsFixated(boolean fixated) {
        // Unlike setSidebarsFixated, this pushes the value to the panel and leaves the action
        // untouched.
        sidebarsFixated = fixated;
        WorkspacePanel workspacePanel = mainAccessor.getImageWorkspace();
        if (workspacePanel != null) {
            workspacePanel.setSidebarsFixated(fixated);
        }
    }

    public int getButtonToolBarPosition() {
        return buttonToolBarPosition;
    }

    public void setButtonToolBarPosition(int buttonToolBarPosition) {
        int oldValue = this.buttonToolBarPosition;
        if (this.buttonToolBarPosition == buttonToolBarPosition) {
            return;
        }
        this.buttonToolBarPosition = buttonToolBarPosition;
        firePropertyChange(new PropertyChangeEvent(this, "buttonToolBarPosition",
                oldValue, buttonToolBarPosition));
    }

    /**
     * @return the fontSmoothing
     */
    public boolean isFontSmoothing() {
        return fontSmoothing;
    }

    /**
     * @param fontSmoothing the fontSmoothing to set
     */
    public void setFontSmoothing(boolean fontSmoothing) {
        this.fontSmoothing = fontSmoothing;
        // Applied globally through FontUtil, not only to this workspace.
        FontUtil.setFontSmoothingEnabled(fontSmoothing);
    }

    /**
     * Returns if histogram is enabled
     * 
     * @return true if histogram is enabled, otherwise false
     */
    public boolean isHistogramEnabled() {
        return histogramEnabled;
    }

    /**
     * Enables or disables the histogram
     */
    public void setHistogramEnabled(boolean enable) {
        // Enabling attaches through ViewportUtil; disabling only drops the cached value.
        if (enable == histogramEnabled) {
            return;
        }
        histogramEnabled = enable;
        if (enable) {
            ViewportUtil.attach(this);
        }
        else {
            cachedValue = null;
        }
    }

    public Double getCachedValue() {
        return cachedValue;
    }

    public void setCachedValue(Double cachedValue) {
        this.cachedValue = cachedValue;
    }

    /**
     * @return the value of the workspaceFlag
     */
    public boolean isWorkspaceFlagValue() {
        return getWorkspaceFlag().getValue();
    }

    /**
     * @return the workspaceFlag
     */
    public WorkspaceFlag getWorkspaceFlag() {
        return workspaceFlag;
    }

    /**
     * @return <code>true</code>, if the whole layout is currently locked and the user should not be
     *         able to edit it
     */
    public boolean isLayoutLocked() {
        return layoutLocked;
    }

    /**
     * @param layoutLocked <code>true</code>, to lock the whole layout
     */
    public void setLayoutLocked(boolean layoutLocked) {
        this.layoutLocked = layoutLocked;
    }

    /**
     * Returns, whether the scroll mode of the viewports is currently enabled or disabled.
     * 
     * @return <code>true</code>, if scroll mode is enabled
     */
    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * Enables or disables, whether the scroll mode of the viewports is enabled or disabled.
     * 
     * @param scrollEnabled
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Whether the overlays are currently hidden on all viewports.
     * 
     * @return <code>true</code> if the overlays are hidden
     */
    public boolean isOverlaysHidden() {
        return overlaysHidden;
    }

    public void setOverlaysHidden(boolean overlaysHidden) {
        this.overlaysHidden = overlaysHidden;
    }

    /**
     * If the zoom is linked.
     */
    public boolean isZoomLinked() {
        return zoomLinked;
    }

    /**
     * Sets whether the zoom is linked.
     * 
     * @param zoom
     */
    public void setZoomLinked(boolean zoom) {
        this.zoomLinked = zoom;
    }


    /**
     * Returns, whether the cine mode on all viewports of all viewers is currently enabled or
     * disabled.
     * 
     * @return <code>true</code>, if the cine mode is enabled
     */
    public boolean isCineEnabled() {
        return cineEnabled;
    }

    /**
     * Sets, whether the cine mode is enabled or disabled.
     * 
     * @param cineEnabled
     */
    public void setCineEnabled(boolean cineEnabled) {
        this.cineEnabled = cineEnabled;
    }

    /**
     * Returns wheter the sidebars are possible to fixate on hovering over them (if at all).
     * 
     * @return <code>true</code> if the sidebars can be fixated (by hovering over them)
     */
    public boolean isFixedSidebars() {
        return fixedSidebars;
    }

    /**
     * Returns <code>true</code>, if it is possible to show the sidebars.
     * <p>
     * The usability of the sidebars depends on the fixed sidebars and the cine mode booleans.
     * 
     * @return <code>true</code>, if the side bars can be shown
     */
    public boolean canShowSidebars() {
        // Needs both cine mode and fixed sidebars to be on.
        return cineEnabled && fixedSidebars;
    }

    /**
     * @param fixedSidebars <code>true</code>, if the sidebars should always be
     *            shown (not as a popup if the user hovers over them)
     */
    public void setFixedSidebars(boolean fixedSidebars) {
        this.fixedSidebars = fixedSidebars;
    }

    /**
     * Returns the template for the info overlays.
     */
    public String getInfoTemplate() {
        return infoTemplate;
    }

    /**
     * Sets the template for the info overlays.
     */
    public void setInfoTemplate(String infoTemplate) {
        this.infoTemplate = infoTemplate;
    }

    /**
     * Returns <code>true</code> if the workspace is set to busy.
     * 
     * @return <code>true</code> if the workspace is busy
     */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Set workspace state to busy.
     * 
     * @param busy
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Sets the histogram viewer that is reset by {@link #clearCachedState()}.
     */
    public void setHistogramViewer(HistogramViewer histogramViewer) {
        this.histogramViewer = histogramViewer;
    }


	/**
	 * @return the thumbnailTreeVisible
	 */
	public boolean isThumbnailTreeVisible() {
		return thumbnailTreeVisible;
	}

	/**
	 * @param thumbnailTreeVisible the thumbnailTreeVisible to set
	 */
	public void setThumbnailTreeVisible(boolean thumbnailTreeVisible) {
		boolean oldValue = this.thumbnailTreeVisible;
		this.thumbnailTreeVisible = thumbnailTreeVisible;
		// Fired on every call, also when the value is unchanged.
		firePropertyChange(new PropertyChangeEvent(this, "thumbnailTreeVisible", oldValue, thumbnailTreeVisible));	      
	}

	/**
	 * @param thumbnailTreeModel the thumbnailTreeModel to set
	 */
	public void setThumbnailTreeModel(ThumbnailTreeModel thumbnailTreeModel) {
		this.thumbnailTreeModel = thumbnailTreeModel;
	}
	
    /**
	 * @return the functionPanelShown
	 */
	public boolean isFunctionPanelShown() {
		return functionPanelShown;
	}

	/**
	 * @param functionPanelShown the functionPanelShown to set
	 */
	public void setFunctionPanelShown(boolean functionPanelShown) {
		boolean oldValue = this.functionPanelShown;
		this.functionPanelShown = functionPanelShown;
		// This fires under "functionPanelVisible", the same name setFunctionPanelVisible uses, so
		// listeners cannot tell the two apart by name. It fires even when the value is unchanged.
		firePropertyChange(new PropertyChangeEvent(this, "functionPanelVisible", oldValue, functionPanelShown));	   
	}

    /**
     * Sets the zoom range.
     * 
     * @param zoomRange the zoom range
     */
    public void setZoomRange(double[] zoomRange) {
        // The array is stored and returned as is, so callers share it.
        this.zoomRange = zoomRange;
    }

    /**
     * Returns the zoom range.
     * 
     * @return the zoom range, or null if none is set
     */
    public double[] getZoomRange() {
        return zoomRange;
    }
    
    /**
     * Sets the layout state of the first image viewer.
     */
    public void setLayoutState(boolean loaded, boolean topLayout) {
        // topLayout selects layout state 5, otherwise 2. Throws when no viewer exists.
        int layoutState = (topLayout) ? 5 : 2;
        getFirstImageViewer().setLayoutState(loaded, false, layoutState);
    }

    /**
     * Release the current image's resources (corresponding to the focused viewport).
     */
    public void releaseImageResources() {
        ViewingSectionModel fvp = getFocusedViewingSection();
        final ImageViewer imageViewer = getCurrentImageViewer();
        if(imageViewer == null)
            return;
        // Falls back to the first viewing section when none is active.
        if (fvp==null)
            fvp = imageViewer.getViewingSection(0);
        ImageCollection collection = fvp.getImageCollection();
        for (int i=0; i<collection.size(); i++) {
            DicomImage image = collection.getImage(i);
            ImageState state = fvp.getImageStateModelManager().getImageState(image);
            // The image's renderer is reset only when both a state and a renderer exist.
            if (state != null) {
                VisibleImageState vis = state.getImageHelper();
                if (vis != null && vis.getRenderer() != null) {
                    vis.getRenderer().reset();
                }
            }
            // The series context renderer is reset once per image, so a series with many images in
            // the collection is reset repeatedly.
            image.getSeriesInfo().getContext().getRenderer().reset();
        }
    }

    public void setLayoutReady (boolean layoutReady){
        this.layoutReady = layoutReady;
    }

    public boolean isLayoutReady () {
        return layoutReady;
    }

    /**
     * Returns some infos about this object
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WorkspaceModel [imageViewerModelList=");
        sb.append(imageViewers);
        sb.append("]");
        return sb.toString();
    }

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

}
