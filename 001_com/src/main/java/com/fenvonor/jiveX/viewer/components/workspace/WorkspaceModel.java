/*
 * Holds the state of one viewer workspace: the ordered list of image viewer models, the index of
 * the focused one, the positions and visibility of the thumbnail tree and function panel, and many
 * mode flags. Viewers are added, removed and renumbered here, and listeners kept in one shared
 * EventListenerList receive ViewTarget events for viewer changes and PropertyChangeEvents for
 * layout changes. Several layout settings are mirrored into selectable actions of the workspace
 * action registry, and thumbnail tree visibility and update-on-traverse are stored only there. The
 * active viewport and image state are found by following the focused index to that viewer's active
 * section. After dispose the viewer list and thumbnail models are null; getImageViewerCount and
 * getActiveImageViewer check for this.
 */
package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.integration.Refreshable;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.factory.MultiMonitorEvents;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.FullscreenState;
import com.fenvonor.jiveX.viewer.FullscreenStateModel;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.events.EventDispatcher;
import com.fenvonor.jiveX.viewer.events.FocusChangeEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.CurveContextMenu;
import com.fenvonor.jiveX.viewer.components.coupling.list.CoupledImageList;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.FullscreenController;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.tree.control.ThumbnailTreeActions;
import com.fenvonor.jiveX.viewer.components.tree.control.ThumbnailTreeController;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.util.RulerAdjuster;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.dialogs.HistogramViewer;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * The workspace view model.
 *
 */
public class WorkspaceModel {
    
    /**
     * Logger shared by all instances; used for errors caught while syncing menu actions and for
     * debug traces of fired property events.
     */
    protected static final Logger LOG = LoggerFactory.getInstance("jx.vb.workspace.model");
    
    /** The viewer. */
    protected MainAccessor viewer;
    
    /** The viewer panel. */
    protected ModelAccessor viewerPanel;
    
    /** The image viewer models. */
    protected Vector<ImageViewerModel> imageViewers = null;
    
    /** Listeners for workspace target and property change events. */
    private EventListenerList listenerList = null;
    
    /** the position of the thumbnail tree on screen */
    private PositionType thumbnailTreePosition = PositionType.NONE;
    
    /** the position of the function panel on screen */
    private PositionType functionPanelPosition = PositionType.NONE;
    
    /**
     * Built in the constructor from viewerPanel; dispose disposes it and sets it to null, and
     * setThumbnailTree can replace it.
     */
    protected ThumbnailTreeModel thumbnailTree;
    
    protected ThumbnailDisplayModel functionPanelTree;
    
    /**
     * Built in the constructor from the thumbnailTree of that moment; setThumbnailTree does not
     * rebuild it.
     */
    protected ThumbnailSelection thumbnailTreeController;
    
    protected ThumbnailColors seriesTree;
    
    protected ThumbnailSettings toolTree;
    
    /**
     * Set through setDialog and null until then; clearContext detaches its image when one is set.
     */
    private HistogramViewer dialog = null;
    
    /**
     * Shared zoom factor, null when none is set; clearContext and turning synchronizing off both
     * reset it to null.
     */
    private Double zoomFactor = null;
    
    private boolean initialized = false;
    
    /** should the thumbnail tree be flipped */
    private boolean thumbnailTreeFlipped = false;
    
    /**
     * Set by setMultiLayout, which also syncs the layout actions; the fullscreen constructor
     * writes it directly without touching the actions.
     */
    private boolean multiLayout;
    
    /**
     * Separate from isThumbnailTreeVisible, which reads the menu action; only
     * setThumbnailTreeShown changes this flag, and it reports the change under the name
     * thumbnailTreeVisible.
     */
    private boolean thumbnailTreeShown = false;
    
    /**
     * Only setFunctionPanelShown changes this flag, and it reports the change under
     * functionPanelVisible, the same name used for functionPanelVisible changes.
     */
    private boolean functionPanelShown = false;
    
    private boolean fontSmoothingEnabled;
    
    /**
     * Turning this on adjusts the rulers through RulerAdjuster, and turning it off clears
     * zoomFactor; see setSynchronizing.
     */
    private boolean synchronizing = false;
    
    private boolean suppressEvents = false;
    
    private boolean autoSelect = true;
    
    private boolean toolbarEnabled = true;
    
    private boolean functionToolbarVisible = true;
    
    private boolean restrictHangingProtocolsMenu = false;
    
    /** flag that indicates if printing is allowed */
    private boolean printable = true;

    /** the print view of the workspace, brought up to date when printing is switched; none while the workspace shows none */
    private Refreshable printer;
    
    private boolean keepZoom = false;
    
    /** flag that indicates locked status */
    private boolean locked = false;
    
    private boolean dirty;
    
    /**
     * setThumbnailTreePosition sets this to true on each actual position change; in this class
     * nothing else changes it but setLoading.
     */
    private boolean loading = false;
    
    /** index of the currently focused image viewer model */
    private int focusedIndex = -1;
    
    /** position of button toolbar */
    private int buttonToolBarPosition = 11;
    
    /** the default overlay template to be used */
    private String overlayTemplate = "${0010,0010}\n*${0010,0030}\n${0008,0020} - ${0008,0060}"
            + "\n${0008,1030}";
    
    /**
     * Stored and returned as the same array the caller passed; null until setPresetValues is
     * called.
     */
    private double[] presetValues = null;
    
    /**
     * Only stored and returned here; firePropertyChange delivers events through listenerList, not
     * through this object.
     */
    protected SwingPropertyChangeSupport propertyChangeSupport = null;
    
    /**
     * Changed by setFunctionPanelVisibleFrom, which keeps CMD_VIEW_FUNCTIONPANEL_VISIBLE selected
     * to match; the fullscreen constructor sets it to false directly.
     */
    protected boolean functionPanelVisible;
    
    /**
     * Written by setFunctionPanelFixed, which syncs the menu action, and by
     * applyFunctionPanelFixed, which passes it to the workspace view instead.
     */
    protected boolean functionPanelFixed = false;
    
    /**
     * The fullscreen constructor activates this state, and clearContext returns it to regular mode
     * later on the event thread.
     */
    private FullscreenStateModel viewerState = new FullscreenStateModel();
    
    /**
     * Cleared by clearContext on the event thread, together with the fullscreen state reset.
     */
    private FullscreenController overlayRenderer;
    
    private boolean modified;
    
    /**
     * Workspace switches the viewer's parts read and set; each starts at the value its name
     * states (zoom allowed, the special modes off).
     */
    private boolean zoomAllowed = true;
    
    private boolean scrollLocked = false;
    
    private boolean clinicalMode = false;
    
    private boolean orthogonalOnly = false;
    
    private boolean layoutChanged = false;
    
    private boolean dualMonitorSupport = false;
    
    private boolean linked = false;
    
    /** a click point synchronization between the viewports runs */
    private boolean clickpointSynchronizing = false;
    
    /** the click point synchronization of the workspace's 3D views */
    private final ClickPointSync clickPointSync = new ClickPointSync();
    
    /** zoom and pan of coupled viewports are applied to the coupled images too */
    private boolean couplingEnabled = false;
    
    /** the images coupled to the ones shown */
    private final CoupledImageList coupledImageList = new CoupledImageList();
    
    /**
     * Field initializers run before the constructor body, so WorkspaceLayout receives this model
     * while imageViewers, viewer and the thumbnail models are still null.
     */
    private final WorkspaceLayout layout = new WorkspaceLayout(this);
    
    private final WorkspaceMainFrame mainFrame = new WorkspaceMainFrame();
    
    private final WorkspaceNotes notesModel = new WorkspaceNotes();
    
    /** the fullscreen frames the workspace's viewer is shown in */
    private final WindowHolder windowHolder = new WindowHolder();
    
    /**
     * Also created during field initialization with a reference to this model, before the
     * constructor body has set the viewer or the viewer list.
     */
    private final SectionManager sectionManager = new SectionManager(this);
    
    /**
     * Instantiates a new view model.
     * 
     * @param viewer the viewer
     */
    public WorkspaceModel(MainAccessor viewer) {
        imageViewers = new Vector<ImageViewerModel>();
        this.viewer = viewer;
        // viewerPanel comes from the viewer's context and is passed to the thumbnail tree below,
        // so it must be set first.
        this.viewerPanel = viewer.getViewerContext();
        
        // Registers the thumbnail tree commands through a controller built on the viewer; the
        // actions object itself is not kept.
        new ThumbnailTreeActions(new ThumbnailTreeController(viewer)).addAllCommands();
        thumbnailTree = new ThumbnailTreeModel(viewerPanel);
        functionPanelTree = new ThumbnailDisplayModel();
        // Needs thumbnailTree, so it is built after it.
        thumbnailTreeController = new ThumbnailSelection(thumbnailTree);
        seriesTree = new ThumbnailColors();
        toolTree = new ThumbnailSettings();
    }
    
    /**
     * Instantiates a new view model.
     * 
     * @param viewer the viewer model
     * @param fullscreenMode true to enable the fullscreen mode
     */
    public WorkspaceModel(MainAccessor viewer, boolean fullscreenMode) {
        // Runs the one-argument constructor first, so the viewer list and thumbnail models already
        // exist.
        this(viewer);
        
        // No listener can be registered yet, so the position events fired here go to nobody, but
        // the LEFT and RIGHT menu actions are still selected through the action registry;
        // setThumbnailTreePosition also sets loading to true.
        setThumbnailTreePosition(PositionType.LEFT);
        setFunctionPanelPosition(PositionType.RIGHT);
        
        // In fullscreen mode the function panel visibility, multi layout and fixed flags are
        // written straight to the fields, so their menu actions and the layout event are left as
        // they are; setThumbnailTreeShown fires its event to no listener.
        if (fullscreenMode) {
            viewerState.setState(FullscreenState.FULLSCREEN_MODE_ACTIVE);
            setThumbnailTreeShown(true);
            functionPanelVisible = false;
            multiLayout = false;
            functionPanelFixed = false;
        }
    }
    
    /**
     * Resets the view model data.
     */
    public void reset() {
        
        // Applies the default layout in this order: thumbnail tree visible and on the left,
        // function panel unfixed, visible and on the right, then multi layout off. The setters
        // sync the menu actions, and the position and visibility setters tell listeners only when
        // a value changes.
        initLayout();
        initDefaultState();
        setMultiLayout(false);
    }
    
    /**
     * setFunctionPanelFixed updates its action even when the flag is unchanged, while the
     * visibility and position setters act only on a change.
     */
    private void initDefaultState() {
        
        setFunctionPanelFixed(false);
        setFunctionPanelVisible(true);
        setFunctionPanelPosition(PositionType.RIGHT);
    }
    
    /**
     * Shows the thumbnail tree on the left.
     */
    private void initLayout() {
        
        // Visibility goes first and runs the menu action only if it changes; the position setter
        // then fires thumbnailTreePosition only if the position changes.
        setThumbnailTreeVisible(true);
        setThumbnailTreePosition(PositionType.LEFT);
    }
    
    /**
     * Drops per-context viewing state: the shared zoom factor, an open curve context menu and the
     * histogram dialog's image. The overlay renderer and fullscreen state are reset later, on the
     * Swing event thread.
     */
    public void clearContext() {
        zoomFactor = null;
        
        // The active handler is closed only when it is a CurveContextMenu; other handlers stay
        // active.
        if (viewer.getViewport().getActiveHandler() instanceof CurveContextMenu contextMenu) {
            contextMenu.close();
        }
        
        if (dialog != null) {
            dialog.setImageModel((ImageState)null);
        }
        
        // Deferred with invokeLater, so these steps run after the current event is handled and
        // after clearContext has returned; getOverlayRenderer called right afterwards can still
        // return the old renderer.
        SwingUtilities.invokeLater(() -> {
            setOverlayRenderer(null);
            viewerState.resetToRegularMode();
        });
    }
    
    /**
     * Disposes every viewer model, then the thumbnail tree and its selection, resets seriesTree
     * and clears the flags of functionPanelTree, setting each of these fields to null;
     * focusedIndex and the listeners are kept. After this, getImageViewerCount returns 0 and
     * getActiveImageViewer returns null, while getImageViewer and the add and remove methods throw
     * NullPointerException.
     */
    public void dispose() {
        for (Enumeration<ImageViewerModel> enumeration = imageViewers.elements(); enumeration.hasMoreElements();) {
            (enumeration.nextElement()).dispose();
        }
        imageViewers.clear();
        imageViewers = null;
        thumbnailTree.dispose();
        thumbnailTree = null;
        thumbnailTreeController.dispose();
        thumbnailTreeController = null;
        seriesTree.reset();
        seriesTree = null;
        functionPanelTree.clearFlags();
        functionPanelTree = null;
    }
    
    public ModelAccessor getViewerPanel() {
        return viewerPanel;
    }
    
    public ThumbnailTreeModel getThumbnailTree() {
        return thumbnailTree;
    }
    
    public ThumbnailSelection getThumbnailTreeController() {
        return thumbnailTreeController;
    }
    
    public ThumbnailDisplayModel getFunctionPanelTree() {
        return functionPanelTree;
    }
    
    public ThumbnailColors getSeriesTree() {
        return seriesTree;
    }
    
    public ThumbnailSettings getToolTree() {
        return toolTree;
    }
    
    /**
     * Adds an ImageViewerModel to the list of active image viewer models.
     */
    public void addImageViewer(ImageViewerModel newDisplay) {
        // Appended at the end, so its index is the old count; setImageIndex is not called here.
        // The viewer gets its back reference to this workspace before listeners hear of it.
        imageViewers.addElement(newDisplay);
        newDisplay.setWorkspace(this);
        fireWorkspaceEvent(new ViewTarget(1, newDisplay));
    }
    
    /**
     * Adds an ImageViewerModel to the list of active image viewer models. Does not fire an update.
     */
    public void attachImageViewer(ImageViewerModel newDisplay) {
        // Same as addImageViewer without telling workspace listeners; detachImageViewer is the
        // counterpart that removes a viewer without an event or dispose.
        imageViewers.addElement(newDisplay);
        newDisplay.setWorkspace(this);
    }
    
    /**
     * Gets the nth element from the list of active image viewer models.
     * 
     * @param index the index of the element
     * @return the corresponding image viewer model
     */
    public ImageViewerModel getImageViewer(int index) {
        // No range check here: an index outside 0 to count minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return imageViewers.elementAt(index);
    }
    
    public ImageViewerModel getFirstImageViewer() {
        // Needs at least one viewer; on an empty list elementAt(0) throws
        // ArrayIndexOutOfBoundsException.
        return imageViewers.elementAt(0);
    }
    
    /**
     * This method/functions removes the nth image viewer model from the list.
     * 
     * @param imageViewerIndex the index of the image viewer to be removed
     */
    public void removeImageViewer(int imageViewerIndex) {
        
        // Fetched before removal so the removed model can be reported and disposed afterwards; an
        // out-of-range index throws here before anything changes.
        final ImageViewerModel vm = getImageViewer(imageViewerIndex);
        imageViewers.removeElementAt(imageViewerIndex);
        
        // Renumbers only the viewers that moved down. Removing index 1 from A, B, C, D leaves A,
        // C, D, with C set to 1 and D set to 2, and A keeps 0. focusedIndex is not adjusted.
        for (int i = imageViewerIndex; i < imageViewers.size(); i++) {
            imageViewers.elementAt(i).setImageIndex(i);
        }
        
        // Listeners are told before dispose, so they can still read the removed model's state.
        fireWorkspaceEvent(new ViewTarget(2, vm));
        
        if (vm != null) {
            vm.dispose();
        }
    }
    
    /**
     * This method/functions removes the nth image viewer model from the list without firing an
     * event or disposing it.
     * 
     * @param index the index of the image viewer to be removed
     */
    public void detachImageViewer(int index) {
        // No event is fired and the removed model is not disposed; an out-of-range index throws.
        imageViewers.removeElementAt(index);
        
        // Same renumbering as in removeImageViewer, so each remaining viewer's image index again
        // equals its position.
        for (int i = index; i < imageViewers.size(); i++) {
            imageViewers.elementAt(i).setImageIndex(i);
        }
    }
    
    /**
     * Returns the number of active image viewer models.
     */
    public int getImageViewerCount() {
        // The list is null only after dispose, and the count is then 0.
        if (imageViewers != null) {
            return imageViewers.size();
        } else {
            return 0;
        }
    }
    
    /**
     * This method/functions tries to find the viewport model that is displaying the given
     * image.
     * 
     * @param uid the image's UID
     * @return the corresponding viewport model
     */
    public ImageViewportModel findDisplayedElement(String uid) {
        // Searches in viewer, section and viewport order and returns the first viewport whose
        // image state has this UID, so when several viewports show the same image the lowest
        // indexes win. Sections without images and viewports without image state are skipped, and
        // uid must not be null once a viewport with image state is reached, because uid.equals is
        // called on it.
        for (int i = 0; i < getImageViewerCount(); i++) {
            ImageViewerModel viewer = getImageViewer(i);
            for (int k = 0; k < viewer.getSectionCount(); k++) {
                ViewingSectionModel imageSet = viewer.getSection(k);
                if (imageSet.hasImages()) {
                    for (int j = 0; j < imageSet.getViewportCount(); j++) {
                        if (imageSet.getViewportModel(j).hasImageState()) {
                            if (uid.equals(imageSet.getViewportModel(j).getDicomInformation().getUid())) {
                                return imageSet.getViewportModel(j);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * This method/functions tries to find the viewport model that is displaying the given image.
     * 
     * @param uid the image's UID
     * @return the corresponding viewport model
     */
    public ImageViewportModel findElementById(String uid) {
        // Works on the workspace model reached through the viewer's context rather than on this
        // object's own fields.
        WorkspaceModel workSpace = viewer.getViewerContext().getWorkspaceModel();
        ImageViewportModel selectedElement = workSpace.getActiveElement();
        // A null uid returns null before any search, although getActiveElement has already run.
        if (uid == null) {
            return null;
        }
        
        // The focused viewport is tried first, so it wins over an earlier viewport showing the
        // same UID; otherwise the same full scan as in findDisplayedElement follows.
        if (selectedElement != null) {
            if (selectedElement.hasImageState()) {
                if (uid.equals(selectedElement.getDicomInformation().getUid())) {
                    return selectedElement;
                }
            }
        }
        
        for (int i = 0; i < workSpace.getImageViewerCount(); i++) {
            ImageViewerModel viewer = workSpace.getImageViewer(i);
            for (int k = 0; k < viewer.getSectionCount(); k++) {
                ViewingSectionModel imageSet = viewer.getSection(k);
                if (imageSet.hasImages()) {
                    for (int j = 0; j < imageSet.getViewportCount(); j++) {
                        if (imageSet.getViewportModel(j).hasImageState()) {
                            if (uid.equals(imageSet.getViewportModel(j).getDicomInformation().getUid())) {
                                return imageSet.getViewportModel(j);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    public int getFocusedIndex() {
        return focusedIndex;
    }
    
    /**
     * Only stores the index: no viewer is focused or unfocused and no focus event is fired, unlike
     * focusImageViewer.
     */
    public void setFocusedIndex(int focusedIndex) {
        this.focusedIndex = focusedIndex;
    }
    
    /**
     * Moves focus to the viewer at index and always fires FOCUS_GAINED. Only when another viewer
     * was focused before does it unfocus that viewer, if still in range, and focus section 0 of
     * the new one, if in range. Example: going from 0 to index 2 with three viewers unfocuses
     * viewer 0 and focuses section 0 of viewer 2; starting from -1, only the index is stored and
     * the event fired.
     */
    public void focusImageViewer(int index) {
        
        if ((focusedIndex >= 0) && (focusedIndex != index)) {
            if (focusedIndex < imageViewers.size()) {
                (imageViewers.elementAt(focusedIndex)).unfocus();
            }
            // Set before focusSection is called, so code run from focusSection already sees the
            // new index.
            focusedIndex = index;
            if (imageViewers.size() > index) {
                (imageViewers.elementAt(index)).focusSection(0);
            }
        }
        
        // Covers the case where nothing was focused or the same index was requested; an
        // out-of-range index is stored as well, and getActiveImageViewer then returns null.
        focusedIndex = index;
        EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_GAINED, this);
    }
    
    /**
     * Unfocuses the focused viewer only if it is in range and reports itself focused, then always
     * resets the index to -1 and fires FOCUS_LOST, even when nothing was focused.
     */
    public void clearFocus() {
        if ((focusedIndex >= 0) && (focusedIndex < imageViewers.size())) {
            ImageViewerModel viewModel = imageViewers.elementAt(focusedIndex);
            if (viewModel.isFocused()) {
                viewModel.unfocus();
            }
        }
        
        focusedIndex = -1;
        EventDispatcher.fire(FocusChangeEvent.FocusChangeEventType.FOCUS_LOST, this);
    }
    
    /**
     * Registers the WorkspaceTargetListener specified in the calling object so that it will
     * receive WorkspaceTargetEvents.
     * 
     * @param listener the WorkspaceTargetListener to be added
     */
    public synchronized void addWorkspaceListener(WorkspaceTargetListener listener) {
        // Workspace and property listeners share one EventListenerList, created on the first
        // registration of either kind; each entry is tagged with its listener class.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(WorkspaceTargetListener.class, listener);
    }
    
    /**
     * Removes the WorkspaceTargetListener specified in the calling object so it will no longer
     * receive WorkspaceTargetEvents.
     * 
     * @param listener the WorkspaceTargetListener to be removed
     */
    public synchronized void removeWorkspaceListener(WorkspaceTargetListener listener) {
        if (listenerList != null) {
            listenerList.remove(WorkspaceTargetListener.class, listener);
        }
    }
    
    /**
     * Sends a WorkspaceTargetEvent.
     * 
     * @param activeState the type of information about the event
     */
    private void fireWorkspaceEvent(ViewTarget activeState) {
        // No listener was ever registered, so there is no list and nothing to deliver.
        if (listenerList == null) {
            return;
        }
        
        final Object[] myListeners = listenerList.getListenerList();
        
        // The array holds class and listener pairs; walking it from the end in steps of two visits
        // the most recently added listener first and skips property listeners by their class tag.
        for (int i = myListeners.length - 2; i >= 0; i -= 2) {
            if (myListeners[i] == WorkspaceTargetListener.class) {
                ((WorkspaceTargetListener)myListeners[i + 1]).onTargetChanged(activeState);
            }
        }
    }
    
    /**
     * Returns null when nothing is focused (index below 0), after dispose, or when the index is
     * past the end, for example after viewers were removed.
     */
    public ImageViewerModel getActiveImageViewer() {
        if (focusedIndex >= 0) {
            if (imageViewers != null) {
                if (focusedIndex >= imageViewers.size()) {
                    return null;
                } else {
                    return imageViewers.elementAt(focusedIndex);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Follows the focused viewer, then its active section, then that section's focused viewport,
     * and returns null as soon as one link is missing.
     */
    public ImageViewportModel getActiveElement() {
        ImageViewerModel viewerModel = getActiveImageViewer();
        if (viewerModel == null) {
            return null;
        }
        ViewingSectionModel section = viewerModel.getActiveSection();
        if (section == null) {
            return null;
        }
        return section.getFocusedViewportModel();
    }
    
    public ViewingSectionModel getActiveDisplayModel() {
        ImageViewerModel viewerModel = getActiveImageViewer();
        if (viewerModel == null) {
            return null;
        }
        return viewerModel.getActiveSection();
    }
    
    public ImageState getActiveDicomObject() {
        ImageViewportModel model = getActiveElement();
        if (model != null) {
            return model.getImageState();
        } else {
            return null;
        }
    }
    
    public MainAccessor getViewer() {
        return viewer;
    }
    
    public SwingPropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }
    
    public void setPropertyChangeSupport(SwingPropertyChangeSupport propertyChangeSupport) {
        this.propertyChangeSupport = propertyChangeSupport;
    }
    
    public PositionType getThumbnailTreePosition() {
        return thumbnailTreePosition;
    }
    
    /**
     * Does nothing when pos equals the current value. Otherwise it stores pos, sets loading to
     * true, tells the property listeners and selects the LEFT or RIGHT menu action to match, with
     * NONE clearing both. A null pos is stored and reported, and then pos.equals throws inside the
     * try, where the error is logged.
     */
    public void setThumbnailTreePosition(PositionType pos) {
        
        PositionType oldValue = getThumbnailTreePosition();
        if (oldValue != null && oldValue.equals(pos)) {
            return;
        }
        
        this.thumbnailTreePosition = pos;
        setLoading(true);
        
        // Fired after the field is set, so listeners calling getThumbnailTreePosition see the new
        // value; the menu actions are synced only after the listeners return.
        firePropertyChange(new PropertyChangeEvent(this, "thumbnailTreePosition", oldValue, pos));
        
        try {
            // For pos RIGHT this gives false and true, clearing the LEFT action and selecting the
            // RIGHT one.
            boolean menuItemState = pos.equals(PositionType.LEFT);
            boolean menuItemState2 = pos.equals(PositionType.RIGHT);
            ResourceActionRegistry rb = getActionResources();
            rb.getAction("CMD_VIEW_THUMBNAILTREE_LEFT").setSelected(menuItemState);
            rb.getAction("CMD_VIEW_THUMBNAILTREE_RIGHT").setSelected(menuItemState2);
        } catch (Exception e) {
            LOG.error("setThumbnailTreePosition failed:" + e, e);
        }
    }
    
    public PositionType getFunctionPanelPosition() {
        return functionPanelPosition;
    }
    
    /**
     * Follows the same pattern as setThumbnailTreePosition for the function panel, but leaves
     * loading unchanged.
     */
    public void setFunctionPanelPosition(PositionType pos) {
        
        PositionType oldValue = getFunctionPanelPosition();
        if (oldValue != null && oldValue.equals(pos)) {
            return;
        }
        
        this.functionPanelPosition = pos;
        
        firePropertyChange(new PropertyChangeEvent(this, "functionPanelPosition", oldValue, pos));
        
        try {
            boolean menuItemState = pos.equals(PositionType.LEFT);
            boolean menuItemState2 = pos.equals(PositionType.RIGHT);
            ResourceActionRegistry rb = getActionResources();
            rb.getAction("CMD_VIEW_FUNCTIONPANEL_LEFT").setSelected(menuItemState);
            rb.getAction("CMD_VIEW_FUNCTIONPANEL_RIGHT").setSelected(menuItemState2);
        } catch (Exception e) {
            LOG.error("setFunctionPanelPosition failed:" + e, e);
        }
    }
    
    /**
     * Shares listenerList with the workspace listeners; the class tag keeps the two kinds apart.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(PropertyChangeListener.class, listener);
    }
    
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listenerList != null) {
            listenerList.remove(PropertyChangeListener.class, listener);
        }
    }
    
    /**
     * Delivers the event directly to each registered PropertyChangeListener, newest first, on the
     * calling thread. Unlike PropertyChangeSupport, it does not drop events whose old and new
     * values are equal, so setThumbnailTreeShown and setFunctionPanelShown report unchanged values
     * too.
     */
    public void firePropertyChange(PropertyChangeEvent evt) {
        if (listenerList == null) {
            return;
        }
        
        if (LOG.debugIsEnabled()) {
            LOG.debug("Fire PCL Event:" + evt);
        }
        final Object[] listeners = listenerList.getListenerList();
        
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == PropertyChangeListener.class) {
                ((PropertyChangeListener)listeners[i + 1]).propertyChange(evt);
            }
        }
    }
    
    public boolean isMultiLayout() {
        return multiLayout;
    }
    
    /**
     * Runs in full on every call, even when the value is unchanged. It stores the flag, dispatches
     * a multi-monitor layout event, disables the four LEFT and RIGHT position actions while in
     * multi layout, and selects exactly one of the normal and multi layout actions.
     */
    public void setMultiLayout(boolean multiLayout) {
        this.multiLayout = multiLayout;
        ResourceActionRegistry actions = getActionResources();
        
        // The event is dispatched before the actions are updated, so its handlers still see the
        // old enabled and selected states.
        EventRegistry.dispatch(MultiMonitorEvents.createMultiMonitorLayoutEvent(multiLayout));
        
        actions.getAction("CMD_VIEW_FUNCTIONPANEL_LEFT").setEnabled(!multiLayout);
        actions.getAction("CMD_VIEW_FUNCTIONPANEL_RIGHT").setEnabled(!multiLayout);
        actions.getAction("CMD_VIEW_THUMBNAILTREE_LEFT").setEnabled(!multiLayout);
        actions.getAction("CMD_VIEW_THUMBNAILTREE_RIGHT").setEnabled(!multiLayout);
        actions.getAction("CMD_VIEW_NORMALLAYOUT").setSelected(!multiLayout);
        actions.getAction("CMD_VIEW_MULTILAYOUT").setSelected(multiLayout);
    }
    
    /**
     * Every menu action in this class is looked up by name in this registry; a subclass can
     * override this method to supply another registry.
     */
    protected ResourceActionRegistry getActionResources() {
        return ResourceManager.getRegistry(ResourcePath.VB_WORKSPACE_ACTIONS);
    }
    
    /**
     * Listeners get this under the property name thumbnailTreePosition with Boolean old and new
     * values, so a listener for that name sees both position and flip changes; the event is fired
     * even when the value is unchanged.
     */
    public void setThumbnailTreeFlipped(boolean flipped) {
        
        // Built before the field is overwritten, so it carries the old value.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, "thumbnailTreePosition",
                thumbnailTreeFlipped, flipped);
        thumbnailTreeFlipped = flipped;
        firePropertyChange(evt);
        
    }
    
    public boolean isThumbnailTreeFlipped() {
        return thumbnailTreeFlipped;
    }
    
    /**
     * Read from the menu action's selected state; no field stores this visibility.
     */
    public boolean isThumbnailTreeVisible() {
        return getActionResources().getAction("CMD_VIEW_THUMBNAILTREE_VISIBLE").isSelected();
    }
    
    public boolean isUpdateOnTraverse() {
        return getActionResources().getAction("CMD_TNT_UPDATE_ON_TRAVERSE").isSelected();
    }
    
    /**
     * Only the action's selected state changes; the action itself is not run.
     */
    public void setUpdateOnTraverse(boolean state) {
        getActionResources().getAction("CMD_TNT_UPDATE_ON_TRAVERSE").setSelected(state);
    }
    
    /**
     * Acts only on a change. Selecting the action and then calling its actionPerformed with a null
     * event lets the action's own handler apply the new visibility. An exception from either call
     * is logged, and the viewer's image list is refreshed afterwards in both cases.
     */
    public void setThumbnailTreeVisible(boolean visible) {
        
        if (isThumbnailTreeVisible() != visible) {
            try {
                ResourceActionRegistry bundle = getActionResources();
                bundle.getAction("CMD_VIEW_THUMBNAILTREE_VISIBLE").setSelected(visible);
                bundle.getAction("CMD_VIEW_THUMBNAILTREE_VISIBLE").actionPerformed(null);
            } catch (Exception e) {
                LOG.error("CMD_VIEW_THUMBNAILTREE_VISIBLE.setSelected () failed. " + e, e);
            }
            getViewer().getImageList().refresh();
        }
    }
    
    public boolean isFunctionPanelFixed() {
        return functionPanelFixed;
    }
    
    /**
     * Selects or clears CMD_VIEW_FUNCTIONPANEL_FIXED on every call, even when the flag did not
     * change, so the action always matches the field; the workspace view is not told, see
     * applyFunctionPanelFixed.
     */
    public void setFunctionPanelFixed(boolean fixed) {
        
        if (this.functionPanelFixed != fixed) {
            this.functionPanelFixed = fixed;
        }
        getActionResources().getAction("CMD_VIEW_FUNCTIONPANEL_FIXED").setSelected(
                this.functionPanelFixed);
    }
    
    public boolean isFunctionPanelVisible() {
        return functionPanelVisible;
    }
    
    public void setFunctionPanelVisible(boolean value) {
        setFunctionPanelVisibleFrom(value, this);
    }
    
    /**
     * Acts only on a change. source becomes the event source, and setFunctionPanelVisible passes
     * this model. The menu action is selected before listeners hear of the change, and if either
     * step throws, the error is logged with the field already changed.
     */
    public void setFunctionPanelVisibleFrom(boolean value, Object source) {
        
        boolean oldValue = functionPanelVisible;
        
        if (LOG.debugIsEnabled()) {
            LOG.debug("setFunctionPanelVisible oldValue=" + oldValue + ", newValue=" + value);
        }
        
        try {
            if (oldValue != value) {
                functionPanelVisible = value;
                
                PropertyChangeEvent evt = new PropertyChangeEvent(source,
                        "functionPanelVisible", oldValue, value);
                ResourceActionRegistry bundle = getActionResources();
                bundle.getAction("CMD_VIEW_FUNCTIONPANEL_VISIBLE").setSelected(value);
                
                firePropertyChange(evt);
            }
        } catch (Exception e) {
            LOG.error("setFunctionPanelVisible failed:" + e, e);
        }
    }
    
    /**
     * Sets the flag and passes it to the viewer's workspace view when one exists; unlike
     * setFunctionPanelFixed, it leaves the menu action unchanged.
     */
    public void applyFunctionPanelFixed(boolean flag) {
        functionPanelFixed = flag;
        WorkspaceView mainWorkspace = viewer.getImageWorkspace();
        if (mainWorkspace != null) {
            mainWorkspace.setSidebarsFixed(flag);
        }
    }
    
    public int getButtonToolBarPosition() {
        return buttonToolBarPosition;
    }
    
    /**
     * Fires buttonToolBarPosition only on an actual change; no range check is made on the int
     * value.
     */
    public void setButtonToolBarPosition(int pos) {
        int oldValue = buttonToolBarPosition;
        if (buttonToolBarPosition == pos) { return; }
        buttonToolBarPosition = pos;
        firePropertyChange(new PropertyChangeEvent(this, "buttonToolBarPosition",
                oldValue, pos));
    }
    
    public boolean isFontSmoothingEnabled() {
        return fontSmoothingEnabled;
    }
    
    /**
     * Passes the value to FontUtil on every call, even when it is unchanged.
     */
    public void setFontSmoothingEnabled(boolean value) {
        fontSmoothingEnabled = value;
        FontUtil.setFontSmoothingEnabled(fontSmoothingEnabled);
    }
    
    public boolean isSynchronizing() {
        return synchronizing;
    }
    
    /**
     * Acts only on a change. Turning it on lets RulerAdjuster adjust the rulers for this
     * workspace; turning it off clears zoomFactor, so getZoomFactor returns null.
     */
    public void setSynchronizing(boolean value) {
        
        if (value == synchronizing) { return; }
        
        synchronizing = value;
        if (synchronizing) {
            RulerAdjuster.adjustRulerForWorkspace(this);
        } else {
            zoomFactor = null;
        }
    }
    
    public Double getZoomFactor() {
        return zoomFactor;
    }
    
    public void setZoomFactor(Double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }
    
    /**
     * True while the fullscreen state model reports fullscreen as active.
     */
    public boolean isViewerStateSet() {
        return this.viewerState.isFullscreenActive();
    }
    
    public FullscreenStateModel getViewerState() {
        return viewerState;
    }
    
    public boolean isSuppressEvents() {
        return suppressEvents;
    }
    
    public void setSuppressEvents(boolean suppressEvents) {
        this.suppressEvents = suppressEvents;
    }
    
    public boolean isAutoSelect() {
        return autoSelect;
    }
    
    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }
    
    public boolean isKeepZoom() {
        return keepZoom;
    }
    
    public void setKeepZoom(boolean keepZoom) {
        this.keepZoom = keepZoom;
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public void setLocked(boolean value) {
        locked = value;
    }
    
    public boolean isFunctionToolbarVisible() {
        return functionToolbarVisible;
    }
    
    public void setFunctionToolbarVisible(boolean functionToolbarVisible) {
        this.functionToolbarVisible = functionToolbarVisible;
    }
    
    public boolean isRestrictHangingProtocolsMenu() {
        return restrictHangingProtocolsMenu;
    }
    
    public void setRestrictHangingProtocolsMenu(boolean restrictHangingProtocolsMenu) {
        this.restrictHangingProtocolsMenu = restrictHangingProtocolsMenu;
    }
    
    public boolean isToolbarEnabled() {
        return toolbarEnabled;
    }
    
    public void setToolbarEnabled(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }
    
    public Refreshable getPrinter() {
        return printer;
    }

    public boolean isPrintable() {
        return printable;
    }
    
    /**
     * Returns true if the toolbar is enabled and printing is allowed.
     */
    public boolean isFullyEnabled() {
        return toolbarEnabled && printable;
    }
    
    public void setPrintable(boolean printable) {
        this.printable = printable;
    }
    
    public String getOverlayTemplate() {
        return overlayTemplate;
    }
    
    public void setOverlayTemplate(String overlayTemplate) {
        this.overlayTemplate = overlayTemplate;
    }
    
    public boolean isInitialized() {
        return initialized;
    }
    
    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
    
    /**
     * Kept so that clearContext can detach the dialog's image; passing null drops it.
     */
    public void setDialog(HistogramViewer dialog) {
        this.dialog = dialog;
    }
    
    public boolean isThumbnailTreeShown() {
        return thumbnailTreeShown;
    }
    
    /**
     * Stores the flag and always fires thumbnailTreeVisible, even for an unchanged value.
     */
    public void setThumbnailTreeShown(boolean flag) {
        boolean oldValue = this.thumbnailTreeShown;
        thumbnailTreeShown = flag;
        
        firePropertyChange(new PropertyChangeEvent(this, "thumbnailTreeVisible", oldValue, flag));
    }
    
    /**
     * Replaces only the tree; thumbnailTreeController is not rebuilt, and dispose will dispose the
     * new tree.
     */
    public void setThumbnailTree(ThumbnailTreeModel thumbnailTree) {
        this.thumbnailTree = thumbnailTree;
    }
    
    public boolean isFunctionPanelShown() {
        return functionPanelShown;
    }
    
    /**
     * Uses the property name functionPanelVisible, the same one setFunctionPanelVisibleFrom fires,
     * so listeners for that name get both kinds of change; it fires even when the value is
     * unchanged.
     */
    public void setFunctionPanelShown(boolean flag) {
        boolean oldValue = this.functionPanelShown;
        functionPanelShown = flag;
        
        firePropertyChange(new PropertyChangeEvent(this, "functionPanelVisible",
                oldValue, flag));
    }
    
    /**
     * The array is stored as given, so later changes the caller makes to it show through
     * getPresetValues.
     */
    public void setPresetValues(double[] presets) {
        presetValues = presets;
    }
    
    public double[] getPresetValues() {
        return presetValues;
    }
    
    /**
     * Picks zoom mode 5 when zoomCenter is set and 2 otherwise, and passes it on with false as the
     * second flag; at least one viewer must exist.
     */
    public void refreshFirstImageViewer(boolean refresh, boolean zoomCenter) {
        int zoomMode;
        if (zoomCenter) {
            zoomMode = 5;
        } else {
            zoomMode = 2;
        }
        getFirstImageViewer().refreshSectorSampling(refresh, false, zoomMode);
    }
    
    /**
     * Uses the active section, or section 0 of the active viewer when no section is active, and
     * does nothing without an active viewer. For each image in that section's collection, it
     * destroys the pixel view renderer of the section's managed image state and of the image's own
     * state, each only when that view and renderer exist.
     */
    public void refreshOverlays() {
        ViewingSectionModel imageSet = getActiveDisplayModel();
        ImageViewerModel viewer = getActiveImageViewer();
        if (viewer == null) {
            return;
        }
        if (imageSet == null) {
            imageSet = viewer.getSection(0);
        }
        ImageCollection imageList = imageSet.getImageCollection();
        for (int i = 0; i < imageList.size(); i++) {
            DicomImage dcm = imageList.getImage(i);
            ImageState dicomObject = imageSet.getImageStateModelManager().getState(dcm);
            if (dicomObject != null) {
                VisibleImageState imageModel = dicomObject.getPixelView();
                if ((imageModel != null) && (imageModel.getRenderer() != null)) {
                    imageModel.getRenderer().destroy();
                }
            }
            // dcm.getImageState() is used without a null check, so every image in the collection
            // must have an image state.
            if ((dcm.getImageState().getPixelView() != null)
                    && (dcm.getImageState().getPixelView().getRenderer() != null)) {
                dcm.getImageState().getPixelView().getRenderer().destroy();
            }
        }
    }
    
    public void setDirty(boolean value) {
        dirty = value;
    }
    
    public boolean isDirty() {
        return dirty;
    }
    
    @Override
    public String toString() {
        return "WorkspaceModel [imageViewerModelList=" + imageViewers + "]";
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public void setLoading(boolean value) {
        loading = value;
        
    }
    
    /**
     * Stored as given; clearContext sets it to null later on the event thread.
     */
    public void setOverlayRenderer(final FullscreenController renderer) {
        overlayRenderer = renderer;
    }
    
    public FullscreenController getOverlayRenderer() {
        
        return overlayRenderer;
    }
    
    public boolean isModified() {
        return modified;
    }
    
    public void setModified(boolean modified) {
        this.modified = modified;
    }
    
    /**
     * Final and created with the model, so getKeyImageView always returns the same instance.
     */
    private final KeyImageView keyImageView = new KeyImageView();
    
    public KeyImageView getKeyImageView() {
        return keyImageView;
    }

    /**
     * The workspace holds several image viewers (panels).
     */
    public boolean isMultiPanel() {
        // False for zero or one viewer, and after dispose.
        return getImageViewerCount() > 1;
    }
    
    public boolean isZoomAllowed() {
        return zoomAllowed;
    }
    
    public boolean isScrollLocked() {
        return scrollLocked;
    }
    
    public boolean isClinicalMode() {
        return clinicalMode;
    }
    
    public boolean isOrthogonalOnly() {
        return orthogonalOnly;
    }
    
    public boolean isLayoutChanged() {
        return layoutChanged;
    }
    
    public void setDualMonitorSupport(boolean dualMonitorSupport) {
        this.dualMonitorSupport = dualMonitorSupport;
    }
    
    public void setLinked(boolean linked) {
        this.linked = linked;
    }
    
    public void setClickpointSynchronizing(boolean clickpointSynchronizing) {
        this.clickpointSynchronizing = clickpointSynchronizing;
    }
    
    public ClickPointSync getClickPointSync() {
        return clickPointSync;
    }
    
    public boolean isCouplingEnabled() {
        return couplingEnabled;
    }
    
    public CoupledImageList getCoupledImageList() {
        return coupledImageList;
    }
    
    public WorkspaceLayout getLayout() {
        return layout;
    }
    
    public WorkspaceMainFrame getMainFrame() {
        return mainFrame;
    }
    
    public WorkspaceNotes getNotesModel() {
        return notesModel;
    }
    
    public WindowHolder getWindowHolder() {
        return windowHolder;
    }
    
    /**
     * The holder of the fullscreen frame: the workspace's window holder.
     */
    public WindowHolder getFullscreenHolder() {
        return windowHolder;
    }
    
    public SectionManager getSectionManager() {
        return sectionManager;
    }
    
    /**
     * @return true while the workspace view of the viewer is shown on screen
     */
    public boolean isPresent() {
        // Component.isShowing is true only when the view and all its ancestors are visible and
        // displayable; without a workspace view the result is false.
        WorkspaceView view = viewer.getImageWorkspace();
        return view != null && view.isShowing();
    }
}
