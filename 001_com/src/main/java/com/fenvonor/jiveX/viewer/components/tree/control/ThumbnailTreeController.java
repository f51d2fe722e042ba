package com.fenvonor.jiveX.viewer.components.tree.control;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.SeriesGenerator2;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.components.tree.config.TreeConfigController;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ActionTransmitter;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.JumpEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailEvent;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeExpansionEvent2;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.config.ThumbnailTreeSettings;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesManager;
import com.fenvonor.jiveX.viewer.components.function.timeseries.TimeSeriesNavigation;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.features.sr.list.SrViewerList;
import com.fenvonor.jiveX.viewer.features.ab.aa.verification.KeyObjectUpdater;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.tree.TreePath;

/**
 * Controller of all Tree events
 */
public class ThumbnailTreeController {

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.thumbnailtree");

    /**
     * The fields are assigned only in the constructor, and none of them is null.
     */
    private MainAccessor viewer = null;
    private TreeDialogs dialogs = null;
    private ActionTransmitter eventFactory = null;


    // ---------------------------------------------
    //	Constructors
    // ---------------------------------------------

    public ThumbnailTreeController(MainAccessor viewer) {
        this(viewer, new TreeDialogs(), new ActionTransmitter(
                LoggerFactory.getInstance("jx.vb.thumbnailtree"),
                viewer.getViewerContext().getImageViewerAccessor()));
    }

    /**
     * Lets the dialogs and the transmitter be passed in. All three arguments are required, and a
     * null one throws NullPointerException.
     */
    ThumbnailTreeController(MainAccessor viewer, TreeDialogs dialogs, ActionTransmitter eventFactory) {
        this.viewer = Objects.requireNonNull(viewer);
        this.dialogs = Objects.requireNonNull(dialogs);
        this.eventFactory = Objects.requireNonNull(eventFactory);
    }


    // ---------------------------------------------
    //	Commands
    // ---------------------------------------------

    /**
     * Applies the Tree's position
     * @param pos	LEFT or RIGHT
     */
    public void applyModelMode(PositionType pos) {

        // Left Tree Panel
        if (PositionType.LEFT.equals(pos)) {
            // Any position other than LEFT or RIGHT, including null, is ignored.
            getWorkspace().setThumbnailTreePosition(PositionType.LEFT);

            // Right Tree Panel
        } else if (PositionType.RIGHT.equals(pos)) {
            getWorkspace().setThumbnailTreePosition(PositionType.RIGHT);
        }
    }

    /**
     * Shows/Hides the tree panel
     * @param show
     */
    public void setThumbnailTreeVisible(boolean show) {
        // The property event is fired before the display model changes, so listeners still see its
        // old visibility. The old value is always !show.
        PropertyChangeEvent event = new PropertyChangeEvent(this, "thumbnailTreeVisible", !show, show);
        getWorkspace().firePropertyChange(event);
        getWorkspace().setThumbnailTreeVisible(show);
    }

    /**
     * Performs an update on traverse
     * @param show
     */
    public void setThumbnailTreeReduced(boolean show) {
        // This sets update-on-traverse on the workspace, whatever the method name says.
        getWorkspace().setUpdateOnTraverse(show);
    }

    /**
     * Refresh thumbnail nodes
     */
    public void refreshNodes(String patientUid, String studyUid,
                             String seriesUid, boolean show) {
        // Patient Nodes
        if (patientUid != null && studyUid == null) {
            // This branch is taken only when studyUid is null, even if seriesUid is set. (p, null,
            // s) applies patient flags, (null, st, s) or (p, st, s) applies series flags, (p, st,
            // null) applies study flags, and all null updates every patient and the global
            // thumbnail flag. A repaint follows in every case.
            Patient patient = getImageList().getDicomDataModel().getPatient(patientUid);
            getTreeOptions().applyFlags(patient, show);
        }

        // Study Nodes
        else if (studyUid != null && seriesUid == null) {
            Study study = getImageList().getDicomDataModel().getStudy(studyUid);
            getTreeOptions().applyFlags(study, show);
        }

        // Series Nodes
        else if (seriesUid != null) {
            Series series = getImageList().getDicomDataModel().getSeries(seriesUid);
            getTreeOptions().applyFlags(series, show);
        }

        // Entire List
        else {
            List patients = getImageList().getImageMap().values().stream().collect(Collectors.toList());
            getTreeOptions().setShowThumbnails(show);
            getTreeOptions().applyFlags(patients, show);
        }

        // Repaint the Tree
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
    }

    /**
     * Execute expand node
     */
    public void requestExpandNode(int row, TreePath path) {
        // Expansion requests use EventRegistry.dispatch, not the VB_ThumbnailTree group used by
        // the repaint and jump events.
        EventRegistry
                .dispatch(new TreeExpansionEvent2(
                        TreeExpansionEvent2.ExpansionType.EXPAND_NODE,	row, path));
    }

    /**
     * Execute collapse node
     */
    public void requestCollapseNode(int row, TreePath path) {
        EventRegistry
                .dispatch(new TreeExpansionEvent2(
                        TreeExpansionEvent2.ExpansionType.COLLAPSE_NODE, row, path));
    }

    /**
     * Request expand all nodes
     */
    public void requestExpandAll(int row, TreePath path) {
        EventRegistry
                .dispatch(new TreeExpansionEvent2(
                        TreeExpansionEvent2.ExpansionType.EXPAND_ALL,		row, path));
    }

    /**
     * Request collapse all nodes
     */
    public void requestCollapseAll(int row, TreePath path) {
        EventRegistry.dispatch(new TreeExpansionEvent2(
                TreeExpansionEvent2.ExpansionType.COLLAPSE_ALL, row, path));
    }

    /**
     * Select the given series
     * @param seriesUid		The series to select
     */
    public void selectSeries(String seriesUid) {
        // With a null uid, the series of the first image in the active section is used, so that
        // collection must not be empty. Either way the uid has to resolve to a series, which is
        // used without a null check.
        ViewingSectionModel active = getWorkspace().getActiveDisplayModel();
        Series series = null;

        // Have not given series
        if (seriesUid == null) {
            final ImageCollection images = active.getImageCollection();
            final DicomInformation image = images.first();
            series = getImageList().getDicomDataModel().getSeries(image.seriesUID);

            // Have given series
        } else {
            series = getImageList().getDicomDataModel().getSeries(seriesUid);
        }

        // Set Series in Series Selector
        active.getNavigator().getSeriesSelector().setSeries(series);
        eventFactory.transmit(eventFactory.viewAllImages(Optional.ofNullable(active),
                Optional.ofNullable(series.getImage(0).seriesInstanceUid)));
    }

    /**
     * Select the given study
     * @param studyUid		The study to select
     */
    public void selectStudy(String studyUid) {
        ViewingSectionModel active = getWorkspace().getActiveDisplayModel();
        final Study study = getImageList().getDicomDataModel().getStudy(studyUid);
        active.getNavigator().getSeriesSelector().setStudy(study);
        eventFactory.transmit(eventFactory.viewAllSeries(Optional.ofNullable(active),
                Optional.ofNullable(studyUid)));
    }

    /**
     * Select the given study
     * @param studyUid		The study to select
     */
    public void selectStudyInViewer(String studyUid) {
        ViewingSectionModel active = getWorkspace().getActiveDisplayModel();
        final Study study = getImageList().getDicomDataModel().getStudy(studyUid);
        active.getNavigator().getSeriesSelector().setStudy(study, false, true);
        eventFactory.transmit(eventFactory.viewAllSeriesOrdered(Optional.ofNullable(active),
                Optional.ofNullable(studyUid)));
    }

    /**
     * Open this series in the Image Managers Viewer
     * @param seriesUid		The series to open
     */
    public void openSeries(String seriesUid) {

        // The study uid is read from image 0, so the series must exist and hold at least one
        // image. The function manager refresh and the remove notice follow the open, in that
        // order.
        final DicomImage image = getImageList().getDicomDataModel().getSeries(seriesUid).getImage(0);
        viewer.getImageList().openStudy(image.studyUid, image.seriesInstanceUid);
        viewer.getViewerFunctions().refreshPanels();
        eventFactory.transmit(eventFactory.removeSeries(seriesUid));
    }

    /**
     * Open all series in this study
     * @param studyUid		The study to open all selected series
     */
    public void openStudy(String studyUid) {
        // A null series uid opens the whole study.
        viewer.getImageList().openStudy(studyUid, null);
        viewer.getViewerFunctions().refreshPanels();
        eventFactory.transmit(eventFactory.removeStudy(studyUid));
    }

    /**
     * Close this series
     * @param	seriesUid		The series to close
     */
    public void closeSeries(String seriesUid) {

        // The series is closed through its first image, so it must exist and hold at least one
        // image.
        final DicomImage image = getImageList().getDicomDataModel().getSeries(seriesUid).getImage(0);
        viewer.getImageList().removeSeries(image.studyInstanceUid, image.seriesInstanceUid);
        viewer.getViewerFunctions().refreshPanels();
    }

    /**
     * Marks or unmarks the series as KI
     * @param seriesUid		The series to mark
     * @param flag			true or false
     */
    public void markSeriesAsKeyImage(String seriesUid, boolean flag) {
        if (flag) {
            // The SR viewer list is changed before the mark or unmark notice goes out.
            viewer.getImageList().getSrViewerList().addItem(seriesUid);
            eventFactory.transmit(eventFactory.markAsKeyImage(seriesUid));
        } else {
            viewer.getImageList().getSrViewerList().removeItem(seriesUid);
            eventFactory.transmit(eventFactory.unmarkAsKeyImage(seriesUid));
        }
    }

    /**
     * Updates the key objects of the opened image with the given uid
     * @param uid		The key of the opened image
     */
    public void updateKeyObject(String uid) {
        // The uid is a key into the open images map, and the value found there is cast to
        // DicomImage.
        DicomImage image = viewer.getImageList().getImageMap().get(uid);
        new KeyObjectUpdater(logger, viewer).processSr(image);
    }

    /**
     * Sets the series as selected
     * @param studyUid	The parent study Uid
     * @param seriesUid	The series Uid
     * @param flag		true or false
     */
    public void setSeriesSelected(String studyUid, String seriesUid, boolean flag) {
        getImageList().getDicomDataModel().getStudy(studyUid).getSeries(seriesUid).setSelected(flag);
        // Images are updated after the selection flag changes and before the breast SR notice goes
        // out.
        viewer.getImageList().refresh();

        if (flag) {
            eventFactory.transmit(eventFactory.enableBreastSr(studyUid, seriesUid));
        } else {
            eventFactory.transmit(eventFactory.disableBreastSr(studyUid, seriesUid));
        }
    }

    /**
     * Sorts the images of a series in ascending (1) or descending (2) order
     * @param seriesUid	The series to be sorted
     */
    public void sortSeries(String seriesUid, int sortMode) {
        // Only 1 (ascending) and 2 (descending) are accepted; any other value returns before
        // anything changes. For example, with 4 viewports of which 2 show the series, only those 2
        // are re-sorted and refreshed. The series then stores the mode as its primary sort key.
        if (sortMode != 1 && sortMode != 2) {
            return;
        }
        ImageViewerModel active = getWorkspace().getActiveImageViewer();
        int cnt = active.getSectionCount();
        for (int i = 0; i < cnt; i++) {
            ViewingSectionModel model = active.getSection(i);
            ImageCollection list = model.getImageCollection();
            if (list.isSameSeries(seriesUid)) {
                list.setSortOrder(sortMode);
                model.setImageCollection(list);
                model.getNavigationHelper().relayout();
            }
        }
        getImageList().getDicomDataModel().getSeries(seriesUid).setSortOrder(sortMode);
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new ThumbnailEvent(ThumbnailEvent.ThumbnailEventType.REPAINT));
        if (sortMode == 1) {
            eventFactory.transmit(eventFactory.sortAscending(Optional.ofNullable(active), seriesUid));
        } else if (sortMode == 2) {
            eventFactory.transmit(eventFactory.sortDescending(Optional.ofNullable(active), seriesUid));
        }
    }

    /**
     * Toggles the CAD series for CAD display
     */
    public void toggleSeriesDisplay() {
        SrViewerList list = viewer.getImageList().getSrViewerList();
        // If all entries are enabled the list is refreshed, otherwise it is reset. The toggle
        // notice is sent in both cases.
        if (list.allEnabled()) {
            list.refresh();
        } else {
            list.reset();
        }
        eventFactory.transmit(eventFactory.toggleCadMarker());
    }

    /**
     * Enables or disables the CAD SR of the series
     * @param seriesUid		The series Uid
     * @param flag			true or false
     */
    public void setCadSrEnabled(String seriesUid, boolean flag) {
        Series series = getImageList().getDicomDataModel().getSeries(seriesUid);
        viewer.getViewerFunctions().getPanelModel().getCadMarkerController().setEnabled(series, flag);
        if (flag) {
            eventFactory.transmit(eventFactory.enableCadSr(seriesUid));
        } else {
            eventFactory.transmit(eventFactory.disableCadSr(seriesUid));
        }
    }

    /**
     * Shows the screenshot series generator
     */
    public void showSeriesGenerator() {
        dialogs.showSeriesGenerator(viewer);
    }

    /**
     * Saves the screenshot series
     */
    public void saveScreenshotSeries() {
        ScreenshotSeriesSaver.getInstance(viewer.getViewerContext()).saveSeriesAction();
    }

    /**
     * Creates a new series from the given one in a background thread
     * @param seriesUid		The source series
     */
    public void createSeries(String seriesUid) {
        Series series = getImageList().getDicomDataModel().getSeries(seriesUid);
        if (series != null) {
            // Each call starts a new unnamed thread. An unknown series uid starts nothing.
            new Thread(() -> SeriesGenerator2.createSeries(series, viewer.getViewerContext())).start();
        }
    }

    /**
     * Jumps the given study into view
     * @param mode
     * @param study
     */
    public void jumpToStudy(int mode, Study study) {
        // Jump events go only to the VB_ThumbnailTree group, and mode is passed through unchanged.
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new JumpEvent(JumpEvent.JumpType.JUMP_STUDY, mode, study));
    }

    /**
     * Jumps to first series/study of the list
     * @param mode
     */
    public void jumpToFirst(int mode) {
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new JumpEvent(JumpEvent.JumpType.JUMP_FIRST, mode));
    }

    /**
     * Jumps to previous series/study of the list
     * @param mode
     */
    public void jumpToPrevious(int mode) {
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new JumpEvent(JumpEvent.JumpType.JUMP_PREV, mode));
    }

    /**
     * Jumps to next series/study of the list
     * @param mode
     */
    public void jumpToNext(int mode) {
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new JumpEvent(JumpEvent.JumpType.JUMP_NEXT, mode));
    }

    /**
     * Jumps to last series/study of the list
     * @param mode
     */
    public void jumpToLast(int mode) {
        EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree,
                new JumpEvent(JumpEvent.JumpType.JUMP_LAST, mode));
    }

    /**
     * Applies the selected function to
     * all matching Time Series
     * @param seriesUid		The Series Uid
     */
    public void applyFunctionToMatches(String seriesUid) {
        // Returns without any navigation when StringTool.isDefined rejects the uid.
        if (!StringTool.isDefined(seriesUid)) {
            return;
        }

        // get active viewport and the viewer model
        final ImageViewport viewer = this.viewer.getCurrentImageSlice();
        // The local 'viewer' below shadows the field, which is why the field is reached as
        // this.viewer in this method.
        final ImageViewerModel vmodel = this.viewer.getCurrentImageView().getSeriesModel();

        // time series manager
        final TimeSeriesManager manager = TimeSeriesManager.getInstance();

        // check active viewport first
        if (viewer != null && viewer.hasImage() && isMatchingFunction(seriesUid, viewer.getModel())) {
            // The active viewport takes priority. When it shows the series but the manager has not
            // loaded it, or its series uid differs, nothing is navigated and the other viewers are
            // not tried either.
            DicomImage master = viewer.getModel().getDicomInformation();
            if (manager.isLoaded(master) && master.getSeries() != null
                    && master.getSeries().getSeriesInstanceUID().equals(seriesUid)) {
                TimeSeriesNavigation.navigateToTimePoints(master, vmodel);
            }
            // now check all opened viewers
        } else {
            // Every image in the series list with a matching uid is navigated with the same viewer
            // model. The list is collected first, so all matches are found before the first
            // navigation runs.
            this.viewer.getImageList().getImageMap().values().stream()
                    .filter(image -> image.getSeries()!=null)
                    .filter(image -> StringTool.isDefined(image.getSeries().getSeriesInstanceUID()))
                    .filter(image -> seriesUid.equals(image.getSeries().getSeriesInstanceUID()))
                    .collect(Collectors.toList())
                    .stream()
                    .forEach(image -> TimeSeriesNavigation.navigateToTimePoints(image, vmodel));
        }

    }

    /**
     * Validates function for given series
     * @param seriesUid		The Series Uid
     * @param model			The model to check
     * @return	true or false
     */
    private boolean isMatchingFunction(String seriesUid, ImageViewportModel model) {
        // The model must hold DICOM information; the only caller checks hasImage first.
        final Series series = model.getDicomInformation().getSeries();

        return series != null && StringTool.isDefined(series.getSeriesInstanceUID())
                && seriesUid.equals(series.getSeriesInstanceUID());
    }

    /**
     * Displays the Tree Settings Dialog
     */
    public void showTreeSettings() {
        final JFrame frame = viewer.getImageList().getWindow();
        WorkspaceModel model = getWorkspace();

        ThumbnailTreeModel sortOptions = model.getThumbnailTree();
        ThumbnailSettings treeSettings = model.getToolTree();
        ThumbnailColors treeColors = model.getSeriesTree();

        // The dialog edits a fresh copy of the values. The live sort options, settings and colors
        // go to the controller separately.
        ThumbnailTreeSettings settings = new ThumbnailTreeSettings();
        settings.setColumnCount(treeSettings.getGridColumns());
        // The settings' font size is the line height: applying the dialog sets the line height from
        // its font size.
        settings.setThumbnailFontSize(treeSettings.getLineHeight());
        settings.setLoadDelay(treeSettings.getPreviewWidth());
        settings.setThumbnailDelay(treeSettings.getPreviewHeight());
        settings.setThumbnailFontSize(treeSettings.getLineHeight());
        // The dialog keeps the tab last selected itself.
        settings.setSelectedTabIndex(ThumbnailTreeSettings.getSelectedTabIndex());
        settings.setPatientFormat(treeSettings.getPatientTextFormat());
        settings.setSecondaryPatientFormat(treeSettings.getPatientLabelFormat());
        settings.setSeriesFormat(treeSettings.getStudyTextFormat());
        settings.setImageFormat(treeSettings.getCombinedTextFormat());
        // Applying the dialog hands its patient and study info flags to the tree structure.
        settings.setShowPatientInfo(sortOptions.isPatientLevelVisible() && !sortOptions.isStudyLevelVisible());
        settings.setShowStudyInfo(sortOptions.isStudyLevelVisible());
        // The color scheme is reduced to a flag that is true only for GRAY.
        settings.setShowImageInfo(ThumbnailColors.ColorMode.GRAY.equals(treeColors.getMode()));
        settings.setShowSeriesInfo(treeSettings.isSyncBrightness());
        settings.setShowImageInfo(ThumbnailColors.ColorMode.GRAY.equals(treeColors.getMode()));
        settings.setShowDateInfo(treeSettings.isShowOverlay());
        settings.setShowDescriptionInfo(treeSettings.isShowText());
        settings.setShowCheckbox(treeSettings.isAutoScroll());
        settings.setShowBorder(treeSettings.isShowSeriesCount());
        settings.setWrapText(treeSettings.isShowScrollbar());
        settings.setAutoScroll(treeSettings.isAutoSelect());
        settings.setSeriesDescriptionFormat(treeSettings.getSeriesTextFormat());

        final TreeConfigController controller = new TreeConfigController(settings, sortOptions, treeSettings, treeColors);
        dialogs.showSettingsDialog(frame, settings, controller);
    }


    // ---------------------------------------------
    //	Internal methods
    // ---------------------------------------------

    private WorkspaceModel getWorkspace() {
        return viewer.getViewerContext().getWorkspaceModel();
    }

    /**
     * Despite its name this returns the sort options, which is also where getImageList reaches the
     * image list.
     */
    private ThumbnailTreeModel getTreeSettings() {
        return getWorkspace().getThumbnailTree();
    }

    private ThumbnailDisplayModel getTreeOptions() {
        return getWorkspace().getFunctionPanelTree();
    }

    private ImageList getImageList() {
        return getTreeSettings().getImageList();
    }

}
