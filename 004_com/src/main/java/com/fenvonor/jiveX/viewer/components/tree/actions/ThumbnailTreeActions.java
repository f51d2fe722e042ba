package com.fenvonor.jiveX.viewer.components.tree.actions;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.components.tree.config.ThumbnailTreeSettings;
import com.fenvonor.jiveX.viewer.components.tree.config.TreeSettingsController;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailExpandEvent;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailJumpEvent;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.DisplayModel.DisplayState;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

/**
 * Thumbnail tree actions.
 * 
 * This class provides methods which execute the menu commands of the thumbnail tree.
 * 
 */
public class ThumbnailTreeActions
{
	/**
	 * Access to main viewer components.
	 */
	private MainAccessor viewer = null;
	
	/**
	 * Component that launches the various dialogs.
	 */
	private TreeDialogLauncher dialogLauncher = null;
	
	/**
	 * Creates a TreeActions instance.
	 * @param viewer
	 */
	public ThumbnailTreeActions(MainAccessor viewer)
	{
		// The public constructor always builds its own TreeDialogLauncher; the package-private one
		// below lets another launcher be passed in instead.
		this(viewer, new TreeDialogLauncher());
	}
	
	/**
	 * Internal constructor with injected dependencies.
	 * @param viewer
	 * @param dialogLauncher
	 */
	ThumbnailTreeActions(MainAccessor viewer, TreeDialogLauncher dialogLauncher)
	{
		// Both dependencies are checked here, so a null fails at construction with a
		// NullPointerException rather than later when a menu command runs.
		this.viewer = Objects.requireNonNull(viewer);
		this.dialogLauncher = Objects.requireNonNull(dialogLauncher);	
	}
	
	/**
	 * Sets a specified position type for the workspace.
	 * The method simply forwards the command to the viewer Workspace object.
	 * @param position
	 */
	public void applyViewMode(PositionType position)
	{
		// Only LEFT and RIGHT are forwarded. Any other position type, including null, is silently
		// ignored, because equals is called on the constant.
		if (PositionType.LEFT.equals(position))
		{
			viewer.getViewerContext().getWorkspaceModel().setThumbnailTreePosition(PositionType.LEFT);
		}
		else if (PositionType.RIGHT.equals(position))
		{
			viewer.getViewerContext().getWorkspaceModel().setThumbnailTreePosition(PositionType.RIGHT);
		}
	}
	
	/**
	 * Sets thumbnail tree visibility.
	 * @param visible
	 */
	public void setThumbnailTreeVisible(boolean visible)
	{		
		// The old value is always the inverse of the requested one, so the event reports a change;
		// for example, visible=true yields old=false, new=true.
		PropertyChangeEvent evnt = new PropertyChangeEvent(this, "thumbnailTreeVisible", !visible, visible);
		viewer.getViewerContext().getWorkspaceModel().firePropertyChange(evnt);
		// Listeners are notified before the layout's tree state is set, so at notification time
		// the tree state still holds the previous value.
		viewer.getViewerContext().getWorkspaceModel().getLayout().getTreeState().setVisible(visible);
	}
	
	/**
	 * Sets a new filter configuration for the tree.
	 * @param studyUID Optional study UID.
	 * @param seriesUID Optional series UID.
	 * @param imageUID Optional image UID.
	 * @param enabled Enabled flag.
	 */
	public void applyTreeFilter(String studyUID, String seriesUID, String imageUID, boolean enabled)
	{
		// A series UID takes precedence over a study UID, and an image UID takes precedence over
		// both. With study and series given but no image, the series filter applies. With all
		// three null, only the enabled flag is changed.
		if (studyUID != null && seriesUID == null && imageUID == null)
		{
			viewer.getViewerContext().getWorkspaceModel().getThumbnailTree().filterByStudy(studyUID, enabled);
		}
		else if (seriesUID != null && imageUID == null)
		{
			viewer.getViewerContext().getWorkspaceModel().getThumbnailTree().filterBySeries(seriesUID, enabled);
		}
		else if (imageUID != null)
		{
			viewer.getViewerContext().getWorkspaceModel().getThumbnailTree().filterByImage(imageUID, enabled);
		}
		else
		{
			viewer.getViewerContext().getWorkspaceModel().getThumbnailTree().setFilterEnabled(enabled);
		}

	}
	
	/**
	 * Expands a set of nodes beneath the selected one.
	 * @param num
	 * @param selected
	 */
	public void expandNode(int num, TreePath selected)
	{
		// The four expand/collapse methods only post an event; num and selected are passed through
		// unchanged, and the tree's event handler does the actual work.
		EventRegistry.dispatch(new ThumbnailExpandEvent(ThumbnailExpandEvent.ExpandType.EXPAND_NODE, num, selected));
	}
	
	/**
	 * Collapses a set of nodes beneath the selected one.
	 * @param num
	 * @param selected
	 */
	public void collapseNode(int num, TreePath selected)
	{
		EventRegistry.dispatch(new ThumbnailExpandEvent(ThumbnailExpandEvent.ExpandType.COLLAPSE_NODE, num, selected));
	}
	
	/**
	 * Expands all nodes.
	 * @param num
	 * @param selected
	 */
	public void expandAll(int num, TreePath selected)
	{
		EventRegistry.dispatch(new ThumbnailExpandEvent(ThumbnailExpandEvent.ExpandType.EXPAND_ALL, num, selected));
	}
	
	/**
	 * Collapses all nodes.
	 * @param num
	 * @param selected
	 */
	public void collapseAll(int num, TreePath selected)
	{
		EventRegistry.dispatch(new ThumbnailExpandEvent(ThumbnailExpandEvent.ExpandType.COLLAPSE_ALL, num, selected));
	}
	
	/**
	 * Shows a series in the viewing section. If no series UID is given, the series
	 * is determined from the current image collection of the viewing section.
	 * @param seriesUID
	 */
	public void selectSeries(String seriesUID)
	{
		ViewingSectionModel viewportModel = viewer.getViewerContext().getWorkspaceModel().getActiveDisplayModel();
		
		Series series = null;
		// A null UID is not an error here. The series is taken from the first entry of the viewing
		// section's current image collection.
		if (seriesUID == null)
		{
			// auto-drilldown :	if no series is chosen, determine the series from the current image collection
			series = viewer.getImageList().getDicomDataModel().getSeries(viewportModel.getImageCollection().getImage(0).getImageStateModel().getDicomInformation());
		}
		else
		{
			// direct drilldown : find series in main image list
			series = viewer.getImageList().getDicomDataModel().getSeries(seriesUID);
		}
		// show the series
		viewportModel.getNavigator().getController().setSeries(series);	
	}
	
	/**
	 * Shows a study in the viewing section.
	 * @param studyUID
	 */
	public void showStudy(String studyUID)
	{
		ViewingSectionModel viewportModel = viewer.getViewerContext().getWorkspaceModel().getActiveDisplayModel();
		Study story = viewer.getImageList().getDicomDataModel().getStudy(studyUID);
		viewportModel.getNavigator().getController().setStudy(story);
	}
	
	/**
	 * Scrolls to a study in the viewing section.
	 * @param studyUID
	 */
	public void scrollToStudy(String studyUID)
	{
		ViewingSectionModel viewportModel = viewer.getViewerContext().getWorkspaceModel().getActiveDisplayModel();
		Study jumpToStudy = viewer.getImageList().getDicomDataModel().getStudy(studyUID);
		// Same lookup as showStudy, but the study is passed through setStudyWithOptions with the
		// flags false and true.
		viewportModel.getNavigator().getController().setStudyWithOptions(jumpToStudy, false, true);	
	}
	
	/**
	 * Displays the first image of a series in the viewer.
	 * @param seriesUID
	 */
	public void displayImage(String seriesUID)
	{
		// Only the image at index 0 is used. The series UID must resolve to a series, otherwise
		// the chained call has nothing to work on.
		DicomImage image = viewer.getImageList().getDicomDataModel().getSeries(seriesUID).getImageAt(0);
		viewer.getImageList().showImage(image.seriesInstanceUid, image.sopInstanceUid);
		viewer.getViewerFunctions().refresh();
	}
	
	/**
	 * Displays a series in the viewer and refreshes the view.
	 * @param seriesUID
	 */
	public void displaySeries(String seriesUID)
	{
		// Unlike displayImage, no instance UID is given; null is passed, so showImage gets only
		// the series.
		viewer.getImageList().showImage(seriesUID, null);
		viewer.getViewerFunctions().refresh();
	}
	
	/**
	 * Adds the first image of a series to the viewer.
	 * @param seriesUID
	 */
	public void addImageToViewer(String seriesUID)
	{
		// put the first image in the series in the viewer
		DicomImage image = viewer.getImageList().getDicomDataModel().getSeries(seriesUID).getImageAt(0);
		viewer.getImageList().selectImage(image, false);
		viewer.getViewerFunctions().refresh();
	}

	/**
	 * Sets the sort mode of a series.
	 * @param seriesUID Series UID.
	 * @param mode Sort mode.
	 */
	public void setSeriesDisplayMode(String seriesUID, int mode) 
	{
		// Only these two sorting modes are supported.
		if (mode != 1 && mode != 2) 
		{
			// Modes other than 1 and 2 return before anything is changed, so viewports, data model
			// and tree all keep their current sort mode.
			return;
		}
		
		// Update viewers that display the series.
		ImageViewerModel imageViewer = viewer.getViewerContext().getWorkspaceModel().getActiveImageViewer();
		// Every viewport showing the series gets the new mode. The collection is set back on its
		// model and that view is refreshed, so each matching viewport is updated immediately.
		int viewportCount = imageViewer.getViewportCount();
		for (int i = 0; i < viewportCount; i++) 
		{
			ViewingSectionModel model = imageViewer.getViewportModel(i);
			ImageCollection collection = model.getImageCollection();
			if (collection.matchesSeriesUid(seriesUID)) 
			{
				collection.setSortOrder(mode);
				model.setImageCollection(collection);
				model.getView().refresh();
			}
		}
		
		// Set sort mode on the series in the tree's data model.
		viewer.getImageList().getDicomDataModel().getSeries(seriesUID).setSortMode(mode);
		
		// Repaint the tree.
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailTreeEvent(ThumbnailTreeEvent.TreeEventType.REPAINT));
	}
	
	/**
	 * Starts or stops cine playback. If currently playing, stops the playback.
	 * Otherwise starts it.
	 */
	public void toggleCinePlayback()
	{
		// Play or stop is chosen from the state as it is at the time of the call.
		DisplayState state = viewer.getImageList().getDisplayState();
		if (state.isPlaying()) 
		{
			state.stop();
		} 
		else 
		{
			state.play();
		}
	}

	/**
	 * Toggles overlay visibility.
	 */
	public void toggleOverlay()
	{
		DisplayState state = viewer.getImageList().getDisplayState();
		// The overlay flag lives in the display state, so the image workspace is repainted
		// afterwards to make the change visible.
		state.setOverlayVisible(!state.isOverlayVisible());
		viewer.getImageWorkspace().repaint();
	}
	
	/**
	 * Selects or deselects a series. 
	 * @param seriesUID
	 * @param selected
	 */
	public void setSeriesSelected(String seriesUID, boolean selected)
	{
		// true shows the series and false hides it; both go through the image list's display
		// state.
		if (selected)
			viewer.getImageList().getDisplayState().showSeries(seriesUID);
		else
			viewer.getImageList().getDisplayState().hideSeries(seriesUID);
	}
	
	/**
	 * Marks or unmarks an image as a flagged image.
	 * @param seriesUID
	 * @param imageUID
	 * @param flagged
	 */
	public void setImageFlag(String seriesUID, String imageUID, boolean flagged)
	{
		// The flag is written straight to the image's field, so refreshImages must follow for the
		// change to appear.
		viewer.getImageList().getDicomDataModel().getSeries(seriesUID).getImageByUid(imageUID).flagged = flagged;
		viewer.getImageList().refreshImages();
	}
	
	/**
	 * Sets the selection state of a series in the series functions of the viewer.
	 * @param seriesUID
	 * @param selected
	 */
	public void setStudyEnabled(String seriesUID, boolean selected)
	{
		// Works on the series found by the UID, and sets its selection in the series functions'
		// selection model.
		Series series = viewer.getImageList().getDicomDataModel().getSeries(seriesUID);
		viewer.getViewerFunctions().getSeriesFunctions().getSelectionModel().setSelected(series, selected);
	}

	/**
	 * Dispatches a jump to study event to the thumbnail tree.
	 * @param tabNum
	 * @param studyToJump
	 */
	public void dispatchJumpToStudy(int tabNum, Study studyToJump) 
	{
		// Jump events are sent to the VB_ThumbnailTree group; the expand/collapse events above use
		// sendEvent without a group.
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailJumpEvent(ThumbnailJumpEvent.JumpType.JUMP_STUDY, tabNum, studyToJump));
	}

	/**
	 * Dispatches a jump to first event to the thumbnail tree.
	 * @param tabNum
	 */
	public void dispatchJumpToFirst(int tabNum) 
	{
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailJumpEvent(ThumbnailJumpEvent.JumpType.JUMP_FIRST, tabNum));		
	}

	/**
	 * Dispatches a jump to previous event to the thumbnail tree.
	 * @param tabNum
	 */
	public void dispatchJumpToPrevious(int tabNum) 
	{
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailJumpEvent(ThumbnailJumpEvent.JumpType.JUMP_PREV, tabNum));		
	}

	/**
	 * Dispatches a jump to next event to the thumbnail tree.
	 * @param tabNum
	 */
	public void dispatchJumpToNext(int tabNum) 
	{
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailJumpEvent(ThumbnailJumpEvent.JumpType.JUMP_NEXT, tabNum));
	}

	/**
	 * Dispatches a jump to last event to the thumbnail tree.
	 * @param tabNum
	 */
	public void dispatchJumpToLast(int tabNum) 
	{
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailJumpEvent(ThumbnailJumpEvent.JumpType.JUMP_LAST, tabNum));
	}
	
	/**
	 * Opens the series generator dialog.
	 */
	public void openSeriesGenerator()
	{
		dialogLauncher.showSeriesGenerator(viewer);
	}
	
	/**
	 * Runs the series generator.
	 */
	public void runSeriesGenerator()
	{
		// Saves all screenshots right away through the instance for this viewer context, without
		// opening the generator dialog.
		ScreenshotSeriesSaver seriesSaver = ScreenshotSeriesSaver.getInstance(viewer.getViewerContext());
		seriesSaver.saveAllScreenshots();
	}
	
	/**
	 * Opens the tree options dialog.
	 * 
	 * The tree-relevant parts of the current state are collected 
	 * from different places and encapsulated in a ThumbnailTreeSettings 
	 * model. That model is passed to the tree dialog together with a
	 * TreeSettingsController.
	 * 
	 */
	public void openTreeOptionsDialog()
	{
		ImageList imageListModel = viewer.getImageList();
		// The image list's frame becomes the parent of the options dialog.
		JFrame dialogFrame = imageListModel.getWindow(); 
		
		DicomDataModel modelDataModel = imageListModel.getDicomDataModel();
		WorkspaceModel modelWorkspace = viewer.getViewerContext().getWorkspaceModel();
		ThumbnailTreeConfig treeConfig = modelWorkspace.getThumbnailConfig();
		TreeColorPalette colorPalette = modelWorkspace.getColorPalette();
		
		ThumbnailTreeSettings settings = new ThumbnailTreeSettings();
		settings.setFontSize(treeConfig.getFontSize());
		settings.setTooltipsVisible(treeConfig.isShowPatientNode());
		settings.setOverviewEnabled(treeConfig.isShowStudyNode());
		
		// labels
		settings.setPatientNodePattern(treeConfig.getPatientTemplate());
		settings.setPatientNodeTooltip(treeConfig.getPatientLabelTemplate());
		settings.setStudyNodePattern(treeConfig.getStudyTemplate());
		settings.setStudyNodeTooltip(treeConfig.getStudyWithPatientTemplate());
		
		settings.setPatientNodeDocument(modelDataModel.getDocument());
		settings.setSeriesLineBreaks(treeConfig.isShowInstanceNode());
		// showModalities is true only when the palette mode is GRAY.
		settings.setShowModalities(TreeColorPalette.PaletteMode.GRAY.equals(colorPalette.getMode()));
		
		// series node
		settings.setThumbnailLabelsVisible(treeConfig.isShowSeriesNode());
		settings.setSeriesNodePattern(treeConfig.getSeriesTemplate());
		settings.setSeriesNodeTooltip(treeConfig.getFullTemplate());
		
		settings.setStudyOverviewEnabled(treeConfig.isHighlightSelected());
		settings.setAutoColorScale(treeConfig.isLazyLoad());
		settings.setSeriesOverviewEnabled(treeConfig.isCollapseEmpty());
		// The spacing settings take the thumbnail maximum height and width values from the config.
		settings.setSeriesLabelSpacing(treeConfig.getThumbnailMaxHeight());
		settings.setStudyLabelSpacing(treeConfig.getThumbnailMaxWidth());
		
		// The controller gets the same settings instance the dialog edits, together with the
		// config, palette and data model it reads from.
		TreeSettingsController controller = new TreeSettingsController(settings, treeConfig, colorPalette, modelDataModel);
		
		dialogLauncher.showTreeDialog(dialogFrame, settings, controller);
	}
	
}
