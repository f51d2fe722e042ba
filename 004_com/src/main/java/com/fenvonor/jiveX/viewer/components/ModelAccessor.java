/*
 * Holds the per-viewer state of the image workspace: the workspace model, the main accessor, two
 * result display models, a workspace state, view flags, user names, action lists, context menu
 * items and string properties. The constructor builds default result models and a workspace state,
 * then hands the instance to the CaptureManager singleton. initViewports then builds the workspace
 * model, its image viewer and one viewing section per column, and swaps in fresh result models
 * bound to the main accessor's result lists. Several methods dereference the workspace model or
 * the main accessor, so initViewports or the matching setters must run first. dispose undoes the
 * focus listener registration made by initViewports.
 */
package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.result.displaymodel.ResultDisplayModel;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.VisibilityTracker;
import com.fenvonor.jiveX.viewer.components.capture.CaptureControlModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.menus.MenuItemSpec;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewer;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.info.ImageInfo;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceActions;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceState;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * Implements the three action holder interfaces with plain lists: the setters adopt the caller's
 * list, and the clear methods empty whichever list is current.
 */
public class ModelAccessor implements ActionsSelectedHolder, ActionsAvailableHolder, ActionsDefaultHolder

{

	private WorkspaceModel workspaceModel = null;

	private MainAccessor mainAccessor = null;
	
	private boolean enabled=true;

	private boolean autoRefresh = true;
	
	@SuppressWarnings("rawtypes")
	private Vector elements = new Vector();
	
	private ResultDisplayModel cache;
	
	private WorkspaceState workspaceCache;
	
	private VisibilityTracker dataset;

	/**
	 * Defaults to "Anonymous"; setAuthorName also maps null back to this value.
	 */
	private String authorName = "Anonymous";

	private String userName = "Anonymous";

	private ResultDisplayModel secondaryCache;
	
	private boolean loaded = false;

	private CaptureControlModel viewportAccessor;
	
	private boolean maximized = false;
	
	private boolean minimized = false;

	private int index;

	private boolean refreshing = false;

	private boolean locked = false;

	private boolean visible = true;

	private int tileSize = 32;

	private boolean interactive = false;

	private boolean mirrored = false;
	
	private double zoomFactor = 1.0;
	
	private boolean scrolling = false;
	
	private boolean syncEnabled = false;
	
	private boolean dirty = false;
	
	private boolean sortEnabled = true;

	/**
	 * Stays null until getMenus creates it on first request.
	 */
	@SuppressWarnings("rawtypes")
	private Vector<JMenu> menus;

	
    private List<ActionBase> selectedActions = new ArrayList<ActionBase>();

    private List<ActionBase> availableActions = new ArrayList<ActionBase>();
    
    private List<ActionBase> defaultActions = new ArrayList<ActionBase>();

    private List<MenuItemSpec> contextMenuItems = new ArrayList<MenuItemSpec>();
    
    /**
     * Maps a key string to a string value; getProperty answers "*" for any key not present.
     */
    private Hashtable properties =  new Hashtable();
    
    private String dateFormat="yyyy-MM-dd";
    private String timeFormat="HH:mm:ss";

	private boolean ready = false;
	
	private boolean hidden=false;
	
	
	public ModelAccessor() {
		// Default result models exist from construction, so getCache and getSecondaryCache return
		// a model before initViewports runs; initViewports replaces both.
		cache = new ResultDisplayModel();
		secondaryCache = new ResultDisplayModel();
		workspaceCache = new WorkspaceState();
		// The instance is handed to CaptureManager and to CaptureControlModel before the
		// constructor returns, so only the field initializers and the three assignments above are
		// in place when they receive it.
		CaptureManager.getInstance().setViewer(this);
		viewportAccessor = new CaptureControlModel(this);

	}

	/**
	 * Resets the workspace state and unregisters the focus listener taken from the main accessor,
	 * so setMainAccessor or initViewports must have run first. The workspace model is disposed and
	 * dropped only when present, so a second call skips that step.
	 */
	public void dispose() {
		workspaceCache.reset();
		EventRegistry.unregister(RVEventGroup.VB_Focus, mainAccessor.getViewerFunctions().getFocusListener());
		if (workspaceModel != null) {
			workspaceModel.dispose();
			workspaceModel = null;
		}
	}

	public MainAccessor getMainAccessor() {
		return mainAccessor;
	}

	public void setMainAccessor(MainAccessor accessor) {
		this.mainAccessor = accessor;
	}

	public WorkspaceModel getWorkspaceModel() {
		return workspaceModel;
	}

	public void setWorkspaceModel(WorkspaceModel workspaceModel) {
		this.workspaceModel = workspaceModel;
	}

	/**
	 * Initializes viewport objects
	 */
	public void initViewports(int imageColumns, MainAccessor accessor) throws Exception {
		// The given accessor replaces any previously set one before anything is built from it.
		mainAccessor = accessor;
		workspaceModel = new WorkspaceModel(mainAccessor);
        // Commands are registered against the new workspace model before it is initialized.
        WorkspaceActions commands=new WorkspaceActions(workspaceModel);
        commands.registerCommands();

		workspaceModel.initialize();
		ImageViewer imageViewer = new ImageViewer(mainAccessor);
		workspaceModel.setImageViewer(imageViewer);
		// Viewer and workspace model reference each other, and focus starts at index 0.
		imageViewer.setWorkspaceModel(workspaceModel);
		imageViewer.setFocusedIndex(0);
		// Paired with the unregister call in dispose.
		EventRegistry.register(RVEventGroup.VB_Focus, mainAccessor.getViewerFunctions().getFocusListener());

		// Creates one section per column, indexed from 0 to imageColumns-1, and each starts
		// focused on its first viewport. For example, 3 gives sections 0, 1 and 2, while 0 or less
		// creates no sections.
		for (int c = 0; c < imageColumns; c++) {
			ViewingSectionModel imageColumn = new ViewingSectionModel();
			imageColumn.setSectionIndex(c);
			imageColumn.setMainAccessor(mainAccessor);
			imageViewer.addViewingSection(imageColumn);
			imageColumn.setFocusedViewport(0);
		}
		// Fresh result models replace those from the constructor and are handed, through
		// changeModel, to the accessor's result and temporary result lists.
		cache = new ResultDisplayModel();
		accessor.getResults().changeModel(cache);
		secondaryCache = new ResultDisplayModel();
		accessor.getTempResults().changeModel(secondaryCache);
		
	}

	/**
	 * Depends on a workspace model being present.
	 */
	public int getFrameCount() {
		return workspaceModel.getCount();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Walks every element of the current series, casting each to DicomImage, and gives it a new
	 * ImageState built from its primary state, replacing the state it had.
	 */
	public void resetSeriesModels() {
		@SuppressWarnings("rawtypes")
		Enumeration e = mainAccessor.getImageList().getSeries().elements();
		while (e.hasMoreElements()) {
			DicomImage image = (DicomImage) e.nextElement();
			image.setImageState(new ImageState(image.getPrimaryState()));
		}
	}

	public ResultDisplayModel getCache() {
		return cache;
	}

	public WorkspaceState getWorkspaceCache() {
		return workspaceCache;
	}

	
	public void setWorkspaceCache(WorkspaceState workspaceCache) {
		this.workspaceCache = workspaceCache;
	}

	/**
	 * Tracks the visibility of panels
	 */
	public VisibilityTracker getDataset() {
		return dataset;
	}

	/**
	 * Needs a workspace model. The tracker is attached to it and seeded with its current function
	 * panel and thumbnail tree visibility.
	 */
	public void createDataset() {
		dataset = new VisibilityTracker();
		getWorkspaceModel().setDataset(dataset);
		dataset.setFunctionPanelVisible(getWorkspaceModel().isFunctionPanelVisible());
		dataset.setThumbnailTreeVisible(getWorkspaceModel().getThumbnailTreeVisible());
	}

	public String getAuthorName() {
		return authorName;
	}

	/**
	 * A null value is stored as "Anonymous", so the author name is never set to null.
	 */
	public void setAuthorName(String uuid) {
		if (uuid == null)
			uuid = "Anonymous";
		authorName = uuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		if (userName == null) {
			userName = "Anonymous";
		}
		this.userName = userName;
	}

	public ResultDisplayModel getSecondaryCache() {
		return secondaryCache;
	}

	public void setSecondaryCache(ResultDisplayModel activeCache) {
		this.secondaryCache = activeCache;
	}

	public boolean isMaximized() {
		return maximized;
	}
	
	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	public boolean isMinimized() {
		return minimized;
	}
	
	public void setMinimized(boolean minimized) {
		this.minimized = minimized;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean value) {
		refreshing = value;
	}

	public boolean isVisible() {
		return visible;
	}
	

	/**
	 * Returns early when the value is unchanged, so repeated calls trigger no refresh. Otherwise
	 * it refreshes each image panel, from 0 up to the panel model's count minus one.
	 */
	public void setVisible(boolean visible) {
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		ImageViewerPanel model = getMainAccessor().getImageWorkspace().getImageViewerPanel();
		for (int i = 0; i < model.getModel().getCount(); i++) {
			model.getImagePanel(i).refresh();
		}
	}

	public int getTileSize() {
		return tileSize;
	}

	public void setTileSize(int pTileSize) {
		tileSize = pTileSize;
	}

	public CaptureControlModel getViewportAccessor() {
		return viewportAccessor;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public boolean hasImages() {
		// True for any non-zero expected count, including a negative one.
		return getWorkspaceModel().getStatus().getImageInfo().getExpectedImages() != 0;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setZoomFactor(double zoomValue) {
		this.zoomFactor = zoomValue;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	@SuppressWarnings("rawtypes")
	public Vector getElements() {
		return elements;
	}

	@SuppressWarnings("rawtypes")
	public void setElements(Vector elements) {
		this.elements = elements;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	public boolean hasPendingImages() {
		ImageInfo imageInfo = getWorkspaceModel().getStatus().getImageInfo();
		// For example, 10 expected and 7 present gives true, 10 and 10 gives false, and 0 expected
		// gives false whatever is present.
		return imageInfo.getExpectedImages() > 0 && imageInfo.getNumberOfImages() < imageInfo.getExpectedImages();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isReadyForDisplay() {
		return getWorkspaceModel().isLoadingFinished();
	}

	public boolean isSortEnabled() {
		return sortEnabled;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public String toString() {
		return "ModelAccessor [workspaceModel=" + workspaceModel + ", mainAccessor=" + mainAccessor + "]";
	}

	@SuppressWarnings("rawtypes")
	public Vector<JMenu> getMenus() {
		// Created on first call, so later calls return the same non-null Vector.
		if (menus == null) {

			menus = new Vector<JMenu>();
		}

		return menus;
	}
	
    @Override
    public void setAvailableActions(List<ActionBase> actions) {
        // The caller's list is stored without copying, so clearAvailableActions later empties that
        // same list.
        availableActions = actions;
    }

    @Override
    public void setSelectedActions(List<ActionBase> actions) {
        selectedActions = actions;
    }

    @SuppressWarnings("rawtypes")
    public Vector getAvailableActionsAsVector() {
    	// Returns a new Vector holding the current entries; changes to it do not reach
    	// availableActions.
    	return new Vector<ActionBase>(availableActions);
    }

    @SuppressWarnings("unchecked")
    public List<ActionBase> getSelectedActions() {
        return selectedActions;
    }
    

    public List<ActionBase> getDefaultActions() {
        return defaultActions;
    }

    @Override
    public void clearAvailableActions() {
        // Also empties the context menu items, so both lists are cleared together.
        availableActions.clear();
        contextMenuItems.clear();
    }
    

    @Override
    public void clearSelectedActions() {
        selectedActions.clear();
    }
    
    @Override
    public void clearDefaultActions() {
        defaultActions.clear();
    }
    
    @Override
    public void setDefaultActions(List<ActionBase> actions) {
        defaultActions = actions;
        
    }
    
    @Override
    public void addContextMenuItems(List<MenuItemSpec> contextMenuItems) {
        // Appends to the existing list when there is one. If the field is null, the caller's list
        // is adopted directly and later additions go into it.
        if (this.contextMenuItems != null) {
            this.contextMenuItems.addAll(contextMenuItems);
        } else {
           this.contextMenuItems = contextMenuItems;
        }
    }
    
    public List<MenuItemSpec> getContextMenuItems() {
        return contextMenuItems;
    }

	public void clearProperties() {
		properties.clear();
	}

	public String getProperty(String modality) {
		
		// Any key without a stored value yields "*".
		if (properties.get(modality)!=null){
			return (String) properties.get(modality);
		}
		
		return "*";
	}

	public void setProperty(String modality, String value) {
		// Hashtable rejects null keys and null values with a NullPointerException.
		properties.put(modality, value);	
	}

	public String getDateFormat() {
		return dateFormat;
	}
	
	public void setDateFormat(String format) {
		this.dateFormat=format;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String format) {
		this.timeFormat=format;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden=hidden;
	}

}
