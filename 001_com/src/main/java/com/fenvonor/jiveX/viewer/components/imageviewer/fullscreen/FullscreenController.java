/*
 * Moves the workspace's first image viewer into a separate fullscreen window and back. enter()
 * backs up the viewer's sections and lets a ViewingSectionSelector choose the ones to show. It
 * then dispatches a column layout sized to that choice, gives the chosen sections one image matrix
 * and focuses the requested image. Unless config.isSynced() is true, it also shows a
 * FullscreenFrame and hides the main frame behind a black glass pane. exit() hands the same
 * BackupState to a BackupRestorer, and the FullscreenStateModel steps through entering, active,
 * exiting and regular states.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.factory.InspectorEvents;
import com.fenvonor.jiveX.tools.events.messages.FullscreenEvent.FullscreenEventType;
import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.FullscreenState;
import com.fenvonor.jiveX.viewer.FullscreenStateModel;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.events.FunctionPanelEvent;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutHandlerFactory;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.exception.LayoutHandlerException;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMprNavigation;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenHelper;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FullscreenController {

	private static final Logger log = LoggerFactory.getInstance("jx.vb.fullscreen");
    /**
     * Set by showFullscreenWindow and passed to the restorer in exit; stays null if enter never
     * showed its own window.
     */
    private Window fullscreenWindow;
    
    private WorkspaceView workspace ;
    private ImageViewerPanel imageViewer;
    private List<Monitor> monitors;
    /**
     * Snapshot of the viewer's sections taken on enter, read by syncImageTransforms and
     * clearOverlays and restored from on exit.
     */
    private BackupState sections;
    private ViewerSettings config;
    /**
     * Set only when the workspace's window ancestor at construction is a JFrame; while null, the
     * glass-pane swap and the deferred hiding of the main frame are skipped.
     */
    private JFrame frame;
    /**
     * Built on the first enter and reused afterwards unless replaced through setSelector.
     */
    private ViewingSectionSelector selector;

    private FullscreenFrame fullscreenFrame;
    private FullscreenStateModel viewMode;
   
    
    /**
     * The main frame is looked up once here, so the workspace must already be inside its window
     * for frame to be set.
     */
    public FullscreenController(WorkspaceView workspace , ViewerSettings config ){
        this.workspace = workspace;
        this.config = config ;
        imageViewer = workspace.getFirstImageViewer();
        sections = new BackupState(imageViewer);
        Window window = SwingUtilities.getWindowAncestor(workspace);
        if(window instanceof JFrame){
        	frame = (JFrame) window;
        }
        viewMode = workspace.getWorkspaceModel().getViewerState();

	}
    
    
	/**
	 * Sections are backed up before selectSections, because the selector clears and renumbers the
	 * series model's section list. The layout handler is rebuilt before the column layout and
	 * matrix are applied. syncImageTransforms and afterEnter are queued with invokeLater, so they
	 * run after the state is FULLSCREEN_MODE_ACTIVE. Without settings it returns before changing
	 * anything.
	 */
	public void enter(ImageState imageState ){
		if (config == null) {
			log.info("FullscreenConfig missing, cannot enter fullscreen");
			return;
		}

		imageViewer.getSeriesModel().getSection(0).getCineController();
		imageViewer.getSeriesModel().getEventHandler().reset();

		// Disable the UI scaling adapter while in fullscreen
		if (frame instanceof VisusJFrame) {
			((VisusJFrame) frame).setHasUIScalingAdapter(false);
		}

		viewMode.setState(FullscreenState.ENTERING_FULLSCREEN);
		applyDisplayState();

		// display ViewingSection Selection
		sections.backup(imageViewer.getThumbnails());
		List<ScrollableViewingSection> selectedSections = selectSections();
		imageViewer.setThumbnails(selectedSections);
		updateLayout();
		applyLayoutFor(selectedSections);

		applyLayout();

		focusImage(imageState);
		refreshView();

		// With config.isSynced() true, no fullscreen window is created or shown here.
		if (!isFullscreenRequested()) {
			showFullscreenWindow();
		}
		SwingUtilities.invokeLater(this::syncImageTransforms) ;
		CutlineViewportManager.getInstance().refreshCutlines();
		SwingUtilities.invokeLater(this::afterEnter);
		viewMode.setState(FullscreenState.FULLSCREEN_MODE_ACTIVE);
		// Focus ends on the first viewport of the active section, after focusImage has already
		// focused the requested image.
		ImageViewportModel activeViewport = imageViewer.getSeriesModel().getActiveSection().getViewportModel(0);
		activeViewport.gainFocus();
	}


	/**
	 * Copies the display areas backed up before entering fullscreen onto the matching
	 * images of the fullscreen sections.
	 * <p>
	 * This runs later on the event dispatch thread, after {@code showFullscreenWindow()}.
	 */
	private void syncImageTransforms() {
		List<ScrollableViewingSection> fullscreenSections = imageViewer.getThumbnails();

		// Find matching sections in the backup via identity
		for (ScrollableViewingSection fsSection : fullscreenSections) {
			// The chosen sections are the same objects as the backed-up thumbnails but renumbered,
			// so the backup entry is found by identity, not by viewing-section index; sections
			// absent from the backup are skipped.
			int backupIndex = -1;
			List<ScrollableViewingSection> backupSections = sections.getSections();
			for (int j = 0; j < backupSections.size(); j++) {
				if (backupSections.get(j) == fsSection) {
					backupIndex = j;
					break;
				}
			}
			if (backupIndex == -1) continue;

			ViewingSectionModel fsModel = fsSection.getLayoutModel();
			// Stored areas are keyed by the image's instance UID; images without one keep their
			// current display area.
			Map<String, DisplayAreaState> backupStates = sections.getImageStates(backupIndex);

			for (DicomImage image : fsModel.getImageCollection().asList()) {
				DisplayAreaState backupDisplayArea = backupStates.get(image.getInstanceUid());
				if (backupDisplayArea == null) continue;

				ImageState imageState = fsModel.getImageStateModelManager().getState(image);

				// Copies go into clipSegment and then into setNormalizedBounds, so whatever
				// clipping does to them lands in the fullscreen state, never in the backed-up
				// corners.
				Point2D.Double clippedA = (Point2D.Double) backupDisplayArea.getTopLeft().clone();
				Point2D.Double clippedB = (Point2D.Double) backupDisplayArea.getBottomRight().clone();

				PixelDataState pixelState = imageState.getPixelDataState();
				ImageGeometry.clipSegment(clippedA, clippedB,
						backupDisplayArea.getWidth(),
						backupDisplayArea.getHeight(),
						pixelState.getViewSpacingX(), pixelState.getViewSpacingY());
				imageState.getDisplayArea().setNormalizedBounds(clippedA, clippedB);
			}

		}

	}
	/**
	 * Copies the layout index of the image viewer owning the active panel's viewing section onto
	 * the series model.
	 */
	private void applyDisplayState() {
		imageViewer.getSeriesModel().setLayoutIndex(imageViewer.getActiveImagePanel().getModel().getViewingSection().getImageViewer().getLayoutIndex());

	}

    /**
     * Sections, matrix dimensions and zoom are restored only when the backup is still valid and
     * restoreSections is true. If restoreSections is true without a valid backup, the layout read
     * at the start is dispatched again instead. Zoom comes back only after the restorer has left
     * fullscreen.
     */
    public void exit( ImageState imageState, boolean restoreSections ) {

		Layout layout = imageViewer.getCurrentLayout();

		viewMode.setState(FullscreenState.EXITING_FULLSCREEN);

		// Copied before any restore, so restoreSelection still sees the sections shown in
		// fullscreen.
		ArrayList<ViewingSectionModel> oldSectionSelection = new ArrayList<>(sections.getImageViewer().getSeriesModel().getSections()) ;

		boolean sectionBackedUp = sections.isValid();
		BackupRestorer restorer = new BackupRestorer( sections);
		if (sectionBackedUp && restoreSections) {
			restorer.restoreViewingSections();
		}
		updateLayout();
		if (sectionBackedUp && restoreSections) {
			restorer.restoreMatrixDims();
			// refocus
			focusImage(imageState);
		} else {
			if (restoreSections) {
				EventRegistry.dispatch(new LayoutEvent(layout));
			}

		}
		List<ViewingSectionModel> allSections = imageViewer.getSeriesModel().getSections();
		refreshView();

		if (frame instanceof VisusJFrame) {
			((VisusJFrame) frame).setHasUIScalingAdapter(true);
		}
		restorer.exitFullscreen(fullscreenWindow, frame, workspace);
		if (sectionBackedUp && restoreSections) {
			restorer.restoreZoom();
		}
		restoreSelection(oldSectionSelection);
        // save the curve of the first panel of the third section if it shows a scout image
        if (allSections.size() == 4 && allSections.get(2).hasImages() &&
                HangingProtocolUtils.isScoutImage(allSections.get(2).getViewportModel(0).getDicomInformation())) {
            CurvedMprNavigation nav = CurvedMprNavigation.getInstance();
            nav.saveCurve(imageViewer.getThumbnail(2).getPanels()[0]);
        }
        // Fullscreen-off event with monitor 0 and no frame, sent even when enter showed no window
        // of its own.
        sendFullscreenToggle(0,null,false);

        //set state to regular ModeActive
        viewMode.setState(FullscreenState.REGULAR_MODE_ACTIVE);

		// ensure that the selected cutplane is consistent
		CutlineViewportManager.getInstance().refreshCutlines();
    }

	/**
	 * Clears the selection and then selects one fullscreen section other than the active one, by
	 * that model's current index. It also refreshes navigation of the active section; with no
	 * active section only the final update runs.
	 */
	private void restoreSelection(List<ViewingSectionModel> oldSectionSelection) {
		imageViewer.getSeriesModel().getEventHandler().clear();
		ViewingSectionModel selectedSectionModel = imageViewer.getSeriesModel().getActiveSection();
		if( selectedSectionModel != null) {
			oldSectionSelection.stream()
					.filter( v -> v!= selectedSectionModel)
					.findAny()
					.ifPresent( v -> imageViewer.getSeriesModel().getEventHandler().select(v.getViewingSectionIndex()));
			selectedSectionModel.refreshNavigation(true);
		}
		imageViewer.getSeriesModel().getEventHandler().update();
	}

	/**
	 * Zoom is reset before cine is started, and cine starts only when config.isModified() is true.
	 */
	private void afterEnter() {

		resetZoom();
		if( config.isModified() ) {
			startCine();
		}

	}



	private void startCine() {
		EventRegistry.dispatch(new FunctionPanelEvent(FunctionPanelEvent.FunctionPanelEventType.START_CINE));

	}


	private void resetZoom() {
		// unless configured otherwise, set the zoom of all displayed images to 1
		for (ImageState imageState : collectImages()) {
			// With config.isVisibleImage() true every zoom is left as it is; otherwise current and
			// desired zoom are both set so they agree.
			if (!config.isVisibleImage()) {
				imageState.getDisplayArea().zoomTo(1.0);
				imageState.getDisplayArea().setDesiredZoom(1.0);
			}
		}
	}

	/**
	 * Image states of every image in every section now shown, in thumbnail order and then image
	 * order.
	 */
	private List<ImageState > collectImages() {
		List<ImageState> images = new ArrayList<>() ;
		List<ViewingSectionModel> newSections = imageViewer.getThumbnails().stream().map(ViewerGridPanel::getLayoutModel).collect(Collectors.toList());
		for( ViewingSectionModel viewingSectionModel : newSections ){
			ImageCollection imageCollection = viewingSectionModel.getImageCollection();
			for( int i = 0 ; i < imageCollection.size() ; i ++) {
				ImageState imageInfo = viewingSectionModel.getImageStateModelManager()
						.getState( imageCollection.getImage( i ) ) ;
				images.add( imageInfo);
			}
		}
		return images ;
	}





	/**
	 * Besides returning sections, selector.selectSections rewrites the series model's section list
	 * and indices; a kept selector also keeps the section it recorded as selected when built.
	 */
	private List<ScrollableViewingSection> selectSections() {
		if( getSelector() ==null) {
			setSelector( new FullscreenSelector().selectLayout(imageViewer,getMonitors(),config));
		}
		List<ScrollableViewingSection> result = getSelector().selectSections();
		log.debug("Selected ViewingSections for Fullscreen:");

		for( ScrollableViewingSection section : result) {
			log.debug("viewingSectionIndex: " +section.getLayoutModel().getViewingSectionIndex());
		}
		return result;
	}

	/**
	 * On LayoutHandlerException the error is logged and the previous layout manager stays in
	 * place.
	 */
	private void updateLayout() {

		try {

			LayoutHandler layoutHandler = LayoutHandlerFactory.create(imageViewer);
			imageViewer.setLayoutManager(layoutHandler);

		} catch ( LayoutHandlerException e ) {
			log.error("Could not get LayoutHandler for " + imageViewer);
		}
	}
	/**
	 * createWindow moves the viewer into the fullscreen frame while a black glass pane covers the
	 * main frame. The main frame is hidden and its own glass pane put back in a later
	 * event-dispatch task, so it has that pane when visible again.
	 */
	protected void showFullscreenWindow() {

		fullscreenWindow = createWindow();
		Component glassPane = swapGlassPane();
		imageViewer.revalidate();
		fullscreenWindow.setVisible(true);
		imageViewer.repaint();
		fullscreenWindow.toFront();

		SwingUtilities.invokeLater(()->{
			if( frame != null) {
                frame.setVisible(false);
				frame.getGlassPane().setVisible(false);
                frame.setGlassPane(glassPane);
				focusViewer();
			}
		});


	}

    /**
     * Focuses the first panel of the ViewingSection that is selected in fullscreen
     */
    private void focusViewer() {
        imageViewer.getActiveThumbnail().getPanels()[0].requestFocusInWindow();
    }

    public boolean isFullscreenRequested() {

		return config.isSynced();
	}

	/**
	 * The factory picks the matrix strategy from viewer, settings and monitor count; its one
	 * matrix goes to every section.
	 */
	private void applyLayout() {
        MatrixSelector selector = new MatrixSelectorFactory().createSelector(imageViewer, config, getMonitors().size());
        applyMatrix(selector.selectMatrix());
	}

	private void applyMatrix(MatrixDim dim) {

		for (ScrollableViewingSection section : imageViewer.getThumbnails()) {
			if(section.getLayoutModel() !=null ) {
				section.getLayoutModel().setMatrixDimension(dim);
			}
		}
	}

	/**
	 * Focus is first removed from the backed-up sections, then given to the first viewport whose
	 * image state is the same object as imageState. Without a match, the first viewport of
	 * thumbnail 0 is focused.
	 */
	private void focusImage( ImageState imageState) {
		clearOverlays();

		for (ScrollableViewingSection section : imageViewer.getThumbnails()) {
			if(section.getLayoutModel() ==null )  continue;
			for (ImageViewportModel viewportModel : section.getLayoutModel().getViewportModels()) {
				if (viewportModel != null && viewportModel.getImageState() == imageState) {
                    viewportModel.gainFocus();
                    return;
                }
			}
		}

		//use first viewport for focus
		imageViewer.getThumbnail(0).getLayoutModel().getViewportModel(0).gainFocus();
	}

	/**
	 * In fullscreen the status line and mirroring are turned off, otherwise on; selection is
	 * cleared first and the event handler updated last.
	 */
	void refreshView() {
		boolean deviating = viewMode.isFullscreenActive();
		ImageViewerModel model = imageViewer.getSeriesModel();
        model.deselectAll();
		model.setStatusLineVisible(!deviating);
		model.setMirrored(!deviating);

        model.getEventHandler().update();

	}

	/**
	 * Removes the focus from all viewports of the backed-up sections
	 */
	private void clearOverlays() {

		for (ScrollableViewingSection section : sections.getSections()) {
			if( section.getLayoutModel() !=null ) {
				for (ImageViewportModel viewportModel : section.getLayoutModel().getViewportModels()) {
					if (viewportModel != null) {
						viewportModel.loseFocus();
					}
				}
			}
		}
	}

	private MatrixDim computeMatrix(List<ScrollableViewingSection> sections) {
		return new MatrixSelectorFactory().createFixedSelector(sections.size()).selectMatrix();
	}


	private void applyLayoutFor(List<ScrollableViewingSection> sections ) {
		// create image matrix
		MatrixDim matrix = computeMatrix(sections);
		// dispatch the layout for the matrix
		ColumnLayout fullscreenLayout = new ColumnLayout(matrix);
		EventRegistry.dispatch(new LayoutEvent(fullscreenLayout));

	}

	/**
	 * The frame is registered with the workspace's window holder each time; with
	 * config.isFlipped() true a fullscreen-on event carrying the monitor count is sent.
	 */
	private Window createWindow() {



		if ( fullscreenFrame == null ) {
			fullscreenFrame = new FullscreenFrame(getMonitors(),new JFrame());
		}
		JFrame fullscreenFrameFrame = fullscreenFrame.getFrame();

		workspace.applyResources( imageViewer, LicenseManager.getInstance() );
		fullscreenFrameFrame.add(imageViewer);
		workspace.getWorkspaceModel().getWindowHolder().getFrames().register(fullscreenFrameFrame) ;

		if( config.isFlipped()) {
			sendFullscreenToggle( getMonitors().size(), fullscreenFrameFrame, true );
		}

		return fullscreenFrameFrame;
	}

	/**
	 * Returns the main frame's original glass pane so it can be restored, or null when there is no
	 * main frame.
	 */
	private Component swapGlassPane() {
		if( frame != null ) {
			final Component glassPane = frame.getGlassPane();
			JPanel fullscreenPane = new JPanel();
			fullscreenPane.setBackground(Color.BLACK);

			frame.setGlassPane(fullscreenPane);
			fullscreenPane.setVisible(true);
			return glassPane ;
		}
		return null;
	}

	protected void sendFullscreenToggle(int mon , JFrame frame2, boolean fullscreen){
        RVEvent RVevent = InspectorEvents.createFrameEvent(frame2, mon ,
                fullscreen ? FullscreenEventType.TOGGLE_FULLSCREEN_ON :
                        FullscreenEventType.TOGGLE_FULLSCREEN_OFF);
            RVevent.sendImmediately();
		EventRegistry.dispatch(RVevent);
	}

	/**
	 * Computed from the viewer's position on first use and cached; setMonitors replaces the cached
	 * list.
	 */
	public List<Monitor> getMonitors() {
		if( monitors == null ) {
			monitors = new ScreenHelper().getSortedMonitorsForComponent(imageViewer, 25);

		}
		return monitors;
	}

	public void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}


	public ViewingSectionSelector getSelector() {
		return selector;
	}

	public void setSelector( ViewingSectionSelector selector ) {
		this.selector = selector;
	}

	public void setFullscreenFrame( FullscreenFrame fullscreenFrame ) {
		this.fullscreenFrame = fullscreenFrame;
	}

	/**
	 * After this, exit finds the backup invalid and restores neither sections, matrix dimensions
	 * nor zoom.
	 */
	public void resetSections() {
		sections.invalidate();
	}

	public BackupState getSections() {
		return sections;
	}
}
