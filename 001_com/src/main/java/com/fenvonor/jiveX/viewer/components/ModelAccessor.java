package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.viewer.components.imageviewport.ViewportColorSettings;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.result.view.ResultDisplayModel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.actions.ConfiguratorOpenAction;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolDialogAction;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolSettings;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuSettings;
import com.fenvonor.jiveX.viewer.components.alignment.MammoAligner;
import com.fenvonor.jiveX.viewer.components.annotation.PanelVisibilityListener;
import com.fenvonor.jiveX.viewer.components.capture.CaptureControlModel;
import com.fenvonor.jiveX.viewer.components.contextmenu.provider.MenuEntry;
import com.fenvonor.jiveX.viewer.components.function.FunctionHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.util.ViewportUtilities;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLineModel;
import com.fenvonor.jiveX.viewer.components.tree.model.StudyTree;
import com.fenvonor.jiveX.viewer.components.tree.model.StudyTreeSelection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.ViewCommandRegistrar;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.annotation.report.ReportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceState;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.shortcuts.ShortcutManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * Per-viewer state and settings. Most members are plain flags; the workspace-dependent methods
 * need loadSeries or setWorkspaceModel to have run first.
 */
public class ModelAccessor implements ToolbarActionsHolder,
	ActionListsHolder, PinnedActionsHolder
{
	private WorkspaceModel workspaceModel = null;
	private com.fenvonor.jiveX.viewer.MainAccessor mainAccessor = null;
	private boolean active = true;
	private boolean toolbarVisible = true;
	private Vector entries = new Vector();
	private ResultDisplayModel resultModel;
	private WorkspaceState workspaceLayout;
	private PanelVisibilityListener viewerSettings;
	/**
	 * A null author or operator name is stored as this default.
	 */
	private String author = "Anonymous";
	private String operatorName = "Anonymous";
	private ResultDisplayModel notesModel;
	private ViewportUtilities imageViewerAccessor;
	private ShortcutManager settingsAccessor;
	private boolean contentChanged = false;
	private CaptureControlModel inputHandler;
	private boolean collapsed = false;
	/** the rows of the RT structure list of this viewer and the positions of the structures shown */
	private final javax.swing.DefaultListModel listModel = new javax.swing.DefaultListModel();
	private final java.util.HashSet selectedIndices = new java.util.HashSet();
	private boolean locked = false;
	private int selectedIndex;
	private boolean measuring = false;
	private boolean pointerActive = false;
	private boolean scrolling = false;
	private boolean animating = false;
	private boolean dirty = false;
	private boolean showAnnotations = true;
	private int thumbnailSize = 32;
	private boolean emptyMode = false;
	private boolean hasMedia = false;
	private double zoomFactor = 1.0d;
	private boolean gridVisible = false;
	private boolean sorted = false;
	private boolean editMode = false;
	private boolean printing = false;
	private boolean editable = true;
	private Vector<JMenu> menus;
	private List<BaseAction> selectedActions = new ArrayList<BaseAction>();
	private List<BaseAction> recentActions = new ArrayList<BaseAction>();
	private List<BaseAction> pinnedActions = new ArrayList<BaseAction>();
	private List<MenuEntry> contextMenuItems = new ArrayList<MenuEntry>();
	private Hashtable propertyMap = new Hashtable();
	private String dateFormat = "yyyy-MM-dd";
	private String timeFormat = "HH:mm:ss";
	private boolean exporting = false;
	private boolean debugMode = false;
	private boolean waveformDiagnosisShowEditorName = false;
	private boolean waveformDiagnosisAllowWrite = false;
	/**
	 * Viewer switches that the viewer's parts read and the start of the viewer decides; each starts
	 * at the value its name states (the switches on, the special modes off).
	 */
	/** the image list's images go to the viewing sections as they arrive */
	private boolean distributionEnabled = true;
	/** the viewing sections show their scroll bar */
	private boolean scrollBarVisible = true;
	/** the scout overlay is drawn on scout images */
	private boolean overlayVisible = true;
	/** the focused viewport is drawn with a border */
	private boolean focusBorderEnabled = true;
	/** series can be dragged from the thumbnail tree onto the viewports */
	private boolean dragEnabled = true;
	/** the viewer shows a hanging display (the mouse wheel is left to the hanging) */
	private boolean hangingDisplay = false;
	/** the viewer follows another viewer (scroll positions are not restored) */
	private boolean slaveMode = false;
	/** the viewer shows stacks of series */
	private boolean stackMode = false;
	/** the viewer only previews images */
	private boolean previewMode = false;
	/** the viewer is in an interactive (dragging) operation */
	private boolean interactive = false;
	/** the name of the viewer template the viewer runs with; null while none */
	private String templateName = null;
	/** the title of the viewer, the default title of its viewing sections; null while none */
	private String title = null;
	/** the viewer's colour settings, handed to the helpers of its viewing sections */
	private final ViewportColorSettings colorSettings = new ViewportColorSettings();
	/** the viewer's configuration */
	private final ViewerConfiguration configuration = new ViewerConfiguration();
	/** the model of the report panel (the findings of the SR documents shown), made on first use */
	private ReportModel reportPanel;
	/** the viewer's magnifier */
	private final Magnifier magnifier = new Magnifier();
	/** the viewer's study tree and the selection in it */
	private final StudyTree tree = new StudyTree();
	private final StudyTreeSelection treeSelection = new StudyTreeSelection();
	private ViewerSelectionState selectionState;
	private TagDisplay tagDisplay;

	/**
	 * Field initialisers have already run here, so CaptureManager and the helpers receive an
	 * instance with all defaults set. The result and notes models made here are replaced by
	 * loadSeries.
	 */
	public ModelAccessor()
	{
		resultModel = new ResultDisplayModel();
		notesModel = new ResultDisplayModel();
		workspaceLayout = new WorkspaceState();
		CaptureManager.getInstance().setViewerComponent(this);
		inputHandler = new CaptureControlModel(this);
		imageViewerAccessor = new ViewportUtilities(this);
		selectionState = new ViewerSelectionState(this);
		tagDisplay = new TagDisplay(this);
	}

	/**
	 * Needs mainAccessor, otherwise unregistering throws. It removes the same focus listener that
	 * loadSeries registers. Afterwards workspaceModel is null, so getViewportCount, hasFrames,
	 * hasNextFrame and isSeriesLoaded throw until a new workspace is set.
	 */
	public void dispose()
	{
		workspaceLayout.reset();
		EventRegistry.unregister(RVEventGroup.VB_Focus, mainAccessor
			.getViewerFunctions().getManagerListener());
		if (workspaceModel != null)
		{
			workspaceModel.dispose();
			workspaceModel = null;
		}
	}

	public com.fenvonor.jiveX.viewer.MainAccessor getMainAccessor()
	{
		return mainAccessor;
	}

	public void setMainAccessor(
		com.fenvonor.jiveX.viewer.MainAccessor mainAccessor)
	{
		this.mainAccessor = mainAccessor;
	}
	
	public WorkspaceModel getWorkspaceModel()
	{
		return workspaceModel;
	}
	
	public void setWorkspaceModel(WorkspaceModel workspaceModel)
	{
		this.workspaceModel = workspaceModel;
	}
	
	/**
	 * Builds a new workspace with one image viewer holding activeViewports sections. Zero or a
	 * negative count adds no sections. Actions are registered before reset. The viewer is added to
	 * the workspace before it gets the workspace back.
	 */
	public void loadSeries(int activeViewports,
		com.fenvonor.jiveX.viewer.MainAccessor viewerModel) throws Exception
	{
		mainAccessor = viewerModel;
		workspaceModel = new WorkspaceModel(viewerModel);
		new ViewCommandRegistrar(workspaceModel).registerActions();
		// the dialogs the image context menu opens by command key from the function panel's bundle
		ResourceActionRegistry functionPanelActions = ResourceManager.getRegistry(ResourcePath.VB_FUNCTION_PANEL);
		if (!functionPanelActions.containsAction("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"))
		{
			functionPanelActions.addAction(new ConfiguratorOpenAction("CMD_CONTEXT_MENU_CONFIGURATOR_OPEN"));
		}
		ContextMenuSettings.load();
		if (!functionPanelActions.containsAction("CMD_HANGING_PROTOCOLS"))
		{
			functionPanelActions.addAction(new HangingProtocolDialogAction("CMD_HANGING_PROTOCOLS", this));
		}
		// the protocols the user's settings keep
		HangingProtocolSettings.load(viewerModel.getHangingProtocol());
		// the series steps of the image viewport's left and right keys
		if (!functionPanelActions.containsAction("CMD_NEXT_SERIES"))
		{
			functionPanelActions.addAction(new BaseAction("CMD_NEXT_SERIES")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					new FunctionHandler(ModelAccessor.this).showSeries(true);
				}
			});
			functionPanelActions.addAction(new BaseAction("CMD_PREVIOUS_SERIES")
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					new FunctionHandler(ModelAccessor.this).showSeries(false);
				}
			});
		}
		workspaceModel.reset();
		ImageViewerModel imageViewer = new ImageViewerModel(viewerModel);
		workspaceModel.addImageViewer(imageViewer);
		imageViewer.setWorkspace(workspaceModel);
		imageViewer.setImageIndex(0);
		EventRegistry.register(RVEventGroup.VB_Focus, viewerModel
			.getViewerFunctions().getManagerListener());
		// Sections are indexed 0 to activeViewports - 1, and each starts focused on viewport 0.
		for (int i = 0; i < activeViewports; i++)
		{
			ViewingSectionModel model = new ViewingSectionModel();
			model.setViewingSectionIndex(i);
			model.setViewerModel(viewerModel);
			model.setFullscreenStateHandler(workspaceModel.getViewerState());
			imageViewer.addSection(model);
			model.focusViewport(0);
		}

		// Each load makes fresh result and notes models and hands them to viewerModel. References
		// taken earlier from getResultModel or getNotesModel no longer match.
		resultModel = new ResultDisplayModel();
		viewerModel.getResults().addResultDisplayModel(resultModel);
		notesModel = new ResultDisplayModel();
		viewerModel.getTempResults().addResultDisplayModel(notesModel);
	}

	public int getViewportCount()
	{
		return workspaceModel.getImageViewerCount();
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isWaveformDiagnosisShowEditorName()
	{
		return waveformDiagnosisShowEditorName;
	}

	public void setWaveformDiagnosisShowEditorName(boolean waveformDiagnosisShowEditorName)
	{
		this.waveformDiagnosisShowEditorName = waveformDiagnosisShowEditorName;
	}

	public boolean isWaveformDiagnosisAllowWrite()
	{
		return waveformDiagnosisAllowWrite;
	}

	public void setWaveformDiagnosisAllowWrite(boolean waveformDiagnosisAllowWrite)
	{
		this.waveformDiagnosisAllowWrite = waveformDiagnosisAllowWrite;
	}

	public boolean isEditMode()
	{
		return editMode;
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	/**
	 * Writes the states of each image into the PresentationState of its
	 * PresentationNode.
	 */
	public void copyDicomStates()
	{
		ImageList list = this.mainAccessor.getImageList();
		Enumeration e = Collections.enumeration(list.getImageMap().values());
		while (e.hasMoreElements())
		{
			DicomImage image = (DicomImage) e.nextElement();
			PresentationNode node = list.getStateManager().getRoot().getOrCreateChild(
				image.studyUid).getOrCreateChild(image.getSeriesUid())
				.getOrCreateChild(image.getInstanceUid());
			node.setInternalOrientation((PresentationState) image
				.getImageState().getInternalState().clone());
			// The payload is the state's transform, which applying the node sets back.
			node.setPayload(image.getImageState().getTransform().clone());
		}
	}

	public ResultDisplayModel getResultModel()
	{
		return resultModel;
	}

	public WorkspaceState getWorkspaceLayout()
	{
		return workspaceLayout;
	}

	public void setWorkspaceLayout(WorkspaceState workspaceLayout)
	{
		this.workspaceLayout = workspaceLayout;
	}

	public PanelVisibilityListener getViewerSettings()
	{
		return viewerSettings;
	}

	/**
	 * Populates the fields of the viewer settings, that determine which panels
	 * are visible.
	 */
	public void initViewerSettings()
	{
		viewerSettings = new PanelVisibilityListener();
		this.getWorkspaceModel().addPropertyChangeListener(viewerSettings);
		viewerSettings.setFunctionPanelVisible(this.getWorkspaceModel()
			.isFunctionPanelVisible());
		viewerSettings.setThumbnailTreeVisible(this.getWorkspaceModel()
			.isThumbnailTreeVisible());
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		// Only null is replaced; an empty string is stored as given.
		if (author == null)
		{
			author = "Anonymous";
		}
		this.author = author;
	}

	public String getOperatorName()
	{
		return operatorName;
	}

	public void setOperatorName(String operatorName)
	{
		// Only null is replaced; an empty string is stored as given.
		if (operatorName == null)
		{
			operatorName = "Anonymous";
		}
		this.operatorName = operatorName;
	}

	public ResultDisplayModel getNotesModel()
	{
		return notesModel;
	}

	public void setNotesModel(ResultDisplayModel notesModel)
	{
		this.notesModel = notesModel;
	}

	public boolean isCollapsed()
	{
		return collapsed;
	}

	public void setCollapsed(boolean collapsed)
	{
		this.collapsed = collapsed;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isMeasuring()
	{
		return measuring;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public void setContentChanged(boolean contentChanged)
	{
		this.contentChanged = contentChanged;
	}

	public boolean isContentChanged()
	{
		return contentChanged;
	}

	public void setMeasuring(boolean measuring)
	{
		this.measuring = measuring;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public boolean isShowAnnotations()
	{
		return showAnnotations;
	}

	/**
	 * Sets, if the annotations are shown. Its default is true. On a change the
	 * thumbnails are refreshed.
	 * 
	 * @param visible
	 */
	public void setShowAnnotations(boolean visible)
	{
		// An unchanged value returns early, so repeated calls cause no thumbnail refresh.
		if (showAnnotations == visible)
		{
			return;
		}
		showAnnotations = visible;
		// Uses the first image viewer of the main accessor's workspace, which gets one thumbnail
		// per section index.
		ImageViewerPanel viewer = getMainAccessor()
			.getImageWorkspace().getFirstImageViewer();
		for (int smc = 0; smc < viewer.getSeriesModel().getSectionCount(); smc++)
		{
			viewer.getThumbnail(smc).repaint();
		}
	}

	public int getThumbnailSize()
	{
		return thumbnailSize;
	}

	public void setThumbnailSize(int thumbnailSize)
	{
		this.thumbnailSize = thumbnailSize;
	}

	public CaptureControlModel getInputHandler()
	{
		return inputHandler;
	}

	/**
	 * The saved-view control of this viewer, as the viewport side names it (the input handler).
	 */
	public CaptureControlModel getViewportAccessor()
	{
		return inputHandler;
	}

	public boolean isToolbarVisible()
	{
		return toolbarVisible;
	}

	public void setToolbarVisible(boolean toolbarVisible)
	{
		this.toolbarVisible = toolbarVisible;
	}

	/**
	 * Any non-zero expected count counts as having frames. hasNextFrame below needs a positive
	 * count.
	 */
	public boolean hasFrames()
	{
		return getWorkspaceModel().getFirstImageViewer().getStatusLineModel()
			.getExpectedImages() != 0;
	}

	public void setEmptyMode(boolean emptyMode)
	{
		this.emptyMode = emptyMode;
	}

	public void setHasMedia(boolean hasMedia)
	{
		this.hasMedia = hasMedia;
	}

	public boolean isEmptyMode()
	{
		return emptyMode;
	}

	/**
	 * Sets the zoom factor.
	 * 
	 * @param zoomFactor
	 */
	public void setZoomFactor(double zoomFactor)
	{
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Gets the zoom factor.
	 */
	public double getZoomFactor()
	{
		return zoomFactor;
	}

	public boolean isHasMedia()
	{
		return hasMedia;
	}

	public Vector getEntries()
	{
		return entries;
	}

	public void setEntries(Vector entries)
	{
		this.entries = entries;
	}

	public void setGridVisible(boolean gridVisible)
	{
		this.gridVisible = gridVisible;
	}

	public boolean isGridVisible()
	{
		return gridVisible;
	}

	public void setSorted(boolean sorted)
	{
		this.sorted = sorted;
	}

	public boolean isSorted()
	{
		return sorted;
	}

	/**
	 * With 10 expected and 7 loaded this is true, and with 10 and 10 it is false. An expected
	 * count of 0 always gives false.
	 */
	public boolean hasNextFrame()
	{
		StatusLineModel statusLine = getWorkspaceModel().getFirstImageViewer()
			.getStatusLineModel();
		return statusLine.getExpectedImages() > 0
			&& statusLine.getNumberOfImages() < statusLine.getExpectedImages();
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	/**
	 * The viewer state counts as the loaded series. Throws while no workspace model is set.
	 */
	public boolean isSeriesLoaded()
	{
		return getWorkspaceModel().isViewerStateSet();
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public boolean isExporting()
	{
		return exporting;
	}

	public void setExporting(boolean exporting)
	{
		this.exporting = exporting;
	}

	/**
	 * Clear the stored properties.
	 */
	public void clearCache()
	{
		propertyMap.clear();
	}

	/**
	 * Returns the value of the property that matches the key. If there is no
	 * value or is not set, returns "*".
	 * 
	 * @param key
	 *      The name of the key
	 * @return A String value
	 */
	public String getProperty(String key)
	{
		if (propertyMap.get(key) != null)
		{
			return (String) propertyMap.get(key);
		}
		return "*";
	}

	/**
	 * Sets the value of the property that matches the key.
	 * 
	 * @param key
	 *      The name of the key
	 * @param value
	 *      The String value to be set
	 */
	public void putProperty(String key, String value)
	{
		propertyMap.put(key, value);
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public String getTimeFormat()
	{
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat)
	{
		this.timeFormat = timeFormat;
	}

	/**
	 * @return the debugMode
	 */
	public boolean isDebugMode()
	{
		return debugMode;
	}

	/**
	 * By default, debugMode is disabled.
	 * 
	 * @param debugMode
	 *      the debugMode to set
	 */
	public void setDebugMode(boolean debugMode)
	{
		this.debugMode = debugMode;
	}

	/**
	 * @return {@link #printing}
	 */
	public boolean isPrinting()
	{
		return printing;
	}

	/**
	 * @param printing
	 *      the {@link #printing} to set
	 */
	public void setPrinting(boolean printing)
	{
		this.printing = printing;
	}

	/**
	 * @return the imageViewerAccessor
	 */
	public ViewportUtilities getImageViewerAccessor()
	{
		return imageViewerAccessor;
	}

	public boolean isPointerActive()
	{
		return pointerActive;
	}

	public void setPointerActive(boolean pointerActive)
	{
		this.pointerActive = pointerActive;
	}

	public boolean isScrolling()
	{
		return scrolling;
	}

	public void setScrolling(boolean scrolling)
	{
		this.scrolling = scrolling;
	}

	public boolean isAnimating()
	{
		return animating;
	}

	public void setAnimating(boolean animating)
	{
		this.animating = animating;
	}

	public ShortcutManager getSettingsAccessor()
	{
		// Created on first call and reused after that.
		if (settingsAccessor == null)
		{
			settingsAccessor = new ShortcutManager(this);
		}
		return settingsAccessor;
	}

	@Override
	public String toString()
	{
		return "ModelAccessor [workspaceModel=" + workspaceModel + ", mainAccessor=" +
			mainAccessor + "]";
	}

	/**
	 * @return the list containing the menus
	 */
	public Vector<JMenu> getMenus()
	{
		// Created empty on first call. Callers fill the returned Vector directly.
		if (menus == null)
		{
			menus = new Vector<JMenu>();
		}
		return menus;
	}

	/**
	 * Keeps the caller's list itself, so clearRecentActions later empties that list too. Passing
	 * null makes the clear method throw.
	 */
	@Override
	public void setRecentActions(List<BaseAction> actions)
	{
		this.recentActions = actions;
	}
	
	/**
	 * Keeps the caller's list itself. The getter and clearToolbarActions work on that same list.
	 */
	@Override
	public void setToolbarActions(List<BaseAction> selectedActions)
	{
		this.selectedActions = selectedActions;		
	}
	
	/**
	 * Returns a new Vector, so changing it leaves the stored recent actions unchanged.
	 */
	public Vector getRecentActionsVector()
	{
		return new Vector<BaseAction>(recentActions);
	}
	
	public List<BaseAction> getSelectedActions()
	{
		return selectedActions;
	}
	
	public List<BaseAction> getPinnedActions()
	{
		return pinnedActions;
	}
	
	@Override
	public void clearRecentActions()
	{
		// Context menu items are emptied together with the recent actions.
		recentActions.clear();
		contextMenuItems.clear();
	}

	@Override
	public void clearToolbarActions()
	{
		selectedActions.clear();
	}

	@Override
	public void clearPinnedActions()
	{
		pinnedActions.clear();
	}

	/**
	 * Keeps the caller's list itself, so clearPinnedActions empties the caller's list.
	 */
	@Override
	public void setPinnedActions(List<BaseAction> actions)
	{
		pinnedActions = actions;
	}	

	@Override
	public void addContextMenuItems(List<MenuEntry> recentActions)
	{
		// The field starts non-null, so entries are normally appended. A null argument makes
		// addAll throw.
		if (contextMenuItems != null)
		{
			contextMenuItems.addAll(recentActions);
		}
		else
		{
			contextMenuItems = recentActions;
		}
	}
	
	public List<MenuEntry> getContextMenuItems()
	{
		return contextMenuItems;
	}

	/**
	 * The name (alias) of the hanging protocol applied to the viewer, i.e. the primary protocol of the main accessor's
	 * hanging protocol list; null while none is applied.
	 */
	public String getProtocolName()
	{
		if (mainAccessor == null || mainAccessor.getHangingProtocol() == null
			|| mainAccessor.getHangingProtocol().getPrimaryProtocol() == null)
		{
			return null;
		}
		return mainAccessor.getHangingProtocol().getPrimaryProtocol().getAlias();
	}

	public boolean isDistributionEnabled()
	{
		return distributionEnabled;
	}

	public boolean isScrollBarVisible()
	{
		return scrollBarVisible;
	}

	public boolean isOverlayVisible()
	{
		return overlayVisible;
	}

	public boolean isFocusBorderEnabled()
	{
		return focusBorderEnabled;
	}

	public boolean isDragEnabled()
	{
		return dragEnabled;
	}

	public boolean isHangingDisplay()
	{
		return hangingDisplay;
	}

	public boolean isSlaveMode()
	{
		return slaveMode;
	}

	public boolean isStackMode()
	{
		return stackMode;
	}

	public boolean isPreviewMode()
	{
		return previewMode;
	}

	public boolean isInteractive()
	{
		return interactive;
	}

	public String getTemplateName()
	{
		return templateName;
	}

	/**
	 * The viewer is ready to display once its workspace has stopped loading.
	 */
	public boolean isReadyForDisplay()
	{
		return workspaceModel != null && !workspaceModel.isLoading();
	}

	/**
	 * The name shown for the study of the given instance UID: its patient's name; null when the
	 * image list holds no such study.
	 */
	public String getStudyName(String studyInstanceUid)
	{
		com.fenvonor.dicomTk.model.Study study = mainAccessor.getImageList().getDicomDataModel().getStudy(studyInstanceUid);
		return study == null ? null : study.getPatientsName();
	}

	public String getTitle()
	{
		return title;
	}

	public ViewportColorSettings getColorSettings()
	{
		return colorSettings;
	}

	public ViewerConfiguration getConfiguration()
	{
		return configuration;
	}

	/**
	 * The model of the viewer's report panel: the findings of the SR documents the viewer shows.
	 */
	public synchronized ReportModel getReportPanel()
	{
		if (reportPanel == null)
		{
			reportPanel = new ReportModel(() -> this);
		}
		return reportPanel;
	}

	public Magnifier getMagnifier()
	{
		return magnifier;
	}

	public StudyTree getTree()
	{
		return tree;
	}

	public StudyTreeSelection getTreeSelection()
	{
		return treeSelection;
	}

	public ViewerSelectionState getSelectionState()
	{
		return selectionState;
	}

	public TagDisplay getTagDisplay()
	{
		return tagDisplay;
	}

	/**
	 * The side panel of the viewer: the workspace view of its main accessor, which holds the
	 * sidebars and the thumbnail trees.
	 */
	public WorkspaceView getSidePanel()
	{
		return mainAccessor.getImageWorkspace();
	}

	/**
	 * The series UID of the image in the workspace's focused viewport; null while no viewport with
	 * an image is focused.
	 */
	public String getSeriesUid()
	{
		ImageViewportModel focused = workspaceModel == null ? null : workspaceModel.getActiveElement();
		if (focused == null || focused.getDicomInformation() == null)
		{
			return null;
		}
		return focused.getDicomInformation().getSeriesUid();
	}

	/**
	 * The layout helper (mammography alignment) of the workspace's active image viewer, or of its
	 * first one while none is active.
	 */
	public MammoAligner getLayoutHelper()
	{
		return getCurrentImageViewer().getLayoutHelper();
	}

	/**
	 * Refreshes the corrections of the workspace's active image viewer (of its first one while none
	 * is active); clear drops the active image's zoom instead of keeping it.
	 */
	public void refreshCorrections(boolean clear)
	{
		getCurrentImageViewer().refreshCorrections(clear);
	}

	private ImageViewerModel getCurrentImageViewer()
	{
		ImageViewerModel viewer = workspaceModel.getActiveImageViewer();
		return viewer != null ? viewer : workspaceModel.getFirstImageViewer();
	}

	/** the rows of the viewer's RT structure list (the structure names) */
	public javax.swing.DefaultListModel getListModel() {
		return listModel;
	}

	/** the positions of the structures of the viewer's RT structure list that are shown */
	public java.util.HashSet getSelectedIndices() {
		return selectedIndices;
	}
}
