/*
 * Switches the viewer into a fullscreen view of one image viewport, on one monitor or spread over
 * two. enterFullscreenOnMonitors resolves the viewport and measures the monitors under the clicked
 * viewing section and under the whole grid. It then picks one viewport per monitor plus image
 * offsets for them. Next it either reconfigures the existing viewer in place, toggling through a
 * stored view capture, or builds a copied viewer, workspace panel and handler inside a new monitor
 * frame. The host given to the entry call is kept in a field that later steps and both runnables
 * read, so an entry call must come first.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imaging.ImageTransform;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.swing.MonitorFrame;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.ce.factory.FrameLayoutEventFactory;
import com.fenvonor.jiveX.tools.events.types.BackupEvent;
import com.fenvonor.jiveX.tools.events.types.FullscreenEvent;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerConfig;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolManager;
import com.fenvonor.jiveX.viewer.components.layout.LayoutModeEvent;
import com.fenvonor.jiveX.viewer.components.cutline.HandleComponent;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixSelectionModel;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.util.CursorChangeListener;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.volumerendering.NativeBufferPool;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderer;
import com.fenvonor.jiveX.viewer.components.volumerendering.VolumeRenderingModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.curvedmpr3.CurvedMprView;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.ViewStateCapture;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.MonitorDetector;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.util.Pair;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FullscreenController {
	protected static Logger				LOG	= LoggerFactory.getInstance( "jx.vb.fullscreen" );
	/**
	 * Read once when the class loads; setting the system property to true forces the old
	 * neighbour-search detector even for layouts the new detector could handle.
	 */
	private static final boolean		USE_OLD_FULLSCREEN_DETECTOR	= Boolean.getBoolean( "jx.vb.useOldFullscreenDetector" );
	/**
	 * Set on every enterFullscreenOnMonitors call and read through getHost by the configuration
	 * steps, the key bindings and the runnables queued later on the event thread.
	 */
	private CurveContextMenu					host;
	
	/**
	 * Passing a null detector makes enterFullscreenOnMonitors create a default MonitorDetector.
	 */
	public void enterFullscreen( final Object component, final CurveContextMenu host ) {
		enterFullscreenOnMonitors( component, host, null );
	}

	/**
	 * Returns without changes when no viewport with an enhanced image can be resolved or no
	 * monitor is detected. Otherwise it chooses between the in-place 1x1 path and the
	 * separate-frame path and ends by firing a projection-line update for the new workspace.
	 */
	public void enterFullscreenOnMonitors( final Object component, final CurveContextMenu host, MonitorDetector monitorDetector ) {
		// A null detector is allowed so callers can pass their own detector only when they need
		// one.
		if( monitorDetector == null ) {
			monitorDetector = new MonitorDetector();
		}
		// Stored before any early return, so getHost refers to this menu even when fullscreen is
		// not entered.
		this.host = host;
		ViewingSectionModel currentViewportModel;
		ImageViewportModel currentSelectedViewport;
		WorkspaceModel workspaceModel;
		List< Monitor > availableCanvasMonitors;

		final ModelAccessor modelAccessor = host.getViewerHolder().getModelAccessor();
		final MainAccessor mainAccessor = modelAccessor.getMainAccessor();
		final FunctionPanelManager functionPanelManager = mainAccessor.getViewerFunctions();
		final ExtendedViewerBean bean = (ExtendedViewerBean) functionPanelManager.getViewerBean();
		
		// Cine playback is stopped first, both in the viewer and in the function panel, so no loop
		// keeps advancing images while viewports are copied and rebound.
		host.getViewerHolder().stopCineLoops();
		functionPanelManager.getPanelModel().getPanelController().stopCine();

		currentViewportModel = host.getCurrentViewport().getViewportModel().getViewingSection();
		final ImageViewerModel imageViewer = currentViewportModel.getImageViewer();
		final WorkspaceModel _workspaceModel = imageViewer.getWorkspace();
		// A handle component sits inside an ImageViewport, so its parent is cast to reach the
		// viewport model. Any other kind of component falls back to the workspace's active
		// viewport.
		if( component instanceof HandleComponent ) {
			currentSelectedViewport = ( (ImageViewport) ( (HandleComponent) component ).getParent() ).getModel();
		} else if( component instanceof ImageViewport ) {
			currentSelectedViewport = ( (ImageViewport) component ).getModel();
		} else {
			currentSelectedViewport = _workspaceModel.getActiveViewport();
		}
		// Nothing to show in fullscreen without an enhanced image, so the method leaves before
		// creating a workspace.
		if( ( currentSelectedViewport == null ) || ( !currentSelectedViewport.hasEnhancedImage() ) ) {
			return;
		}

		// The fresh workspace shares the layout, canvas, paging and relayout state of the current
		// one (see createWorkspace) but has its own viewers.
		workspaceModel = createWorkspace( modelAccessor, mainAccessor );

		final int _viewingSectionIndex = currentViewportModel.getViewingSectionIndex();

		// Screen-space bounds of the clicked viewing section and of the whole grid; the first
		// picks the clicked monitor, the second picks all monitors the fullscreen may use.
		final ScrollableViewingSection _viewingSectionPanel = getViewerPanel( mainAccessor ).getImagePanel( _viewingSectionIndex );
		final Point _viewingSectionPosition = getScreenLocation( (Component) _viewingSectionPanel );
		final Rectangle _viewingSectionBounds = new Rectangle( _viewingSectionPosition.x, _viewingSectionPosition.y, _viewingSectionPanel.getWidth(), _viewingSectionPanel.getHeight() );

		final JPanel _viewerGrid = getViewerPanel( mainAccessor ).getGridPanel();
		final Point _viewerGridPosition = getScreenLocation( _viewerGrid );
		final Rectangle _viewerGridRect = new Rectangle( _viewerGridPosition.x, _viewerGridPosition.y, _viewerGrid.getWidth(), _viewerGrid.getHeight() );

		// get monitor with the biggest overlap for this viewingSection
		availableCanvasMonitors = monitorDetector.detectMonitors( _viewingSectionBounds, 25 );
		// An empty result means no monitor overlaps the clicked section enough, so fullscreen is
		// abandoned with a warning.
		if( availableCanvasMonitors.isEmpty() ) {
			LOG.warn( "Monitor detection for viewingSection " + _viewingSectionIndex + " failed. No fullscreen possible" );
			return;
		}
		// The first monitor returned is treated as the one that was clicked; it is compared later
		// against the other monitors to find left and right.
		Monitor _currentCanvasMonitor = (Monitor) availableCanvasMonitors.get( 0 );
		if( _currentCanvasMonitor == null ) {
			LOG.warn( "Monitor detection for viewingSection " + _viewingSectionIndex + " failed. No fullscreen possible" );
			return;
		}
		LOG.debug( "Clicked monitor: " + _currentCanvasMonitor );

		//get list of monitors which cover the canvas
		availableCanvasMonitors = monitorDetector.detectMonitors( _viewerGridRect, 25 );
		// Unlike the first detection, this one also guards against a null list.
		if( ( availableCanvasMonitors == null ) || availableCanvasMonitors.isEmpty() ) {
			LOG.warn( "Could not detect monitors showing " + _viewerGridRect );
			return;
		}
		for( Monitor monitor: availableCanvasMonitors ) {
			LOG.debug( monitor );
		}
		// The monitor count decides everything after this: exactly two monitors means one viewport
		// per monitor, and one monitor means a single fullscreen slot.
		int _monitorsCoveringCanvas = availableCanvasMonitors.size();

		// Sorted so that index 0 is the same monitor each time; later the frame is set to that
		// first monitor and viewport sizes are computed from it.
		Collections.sort( availableCanvasMonitors );
		
		// When the protocol suppresses fullscreen compare mode, the count is forced to 1 so only
		// one viewport is used even on several monitors.
		final HangingProtocol hangingProtocol = getHangingProtocol( mainAccessor );
		//if compare is suppressed directly change the number of monitors to 1
		if( ( hangingProtocol != null ) && ( hangingProtocol.getSuppressFullscreenComparemode() != null ) && hangingProtocol.getSuppressFullscreenComparemode() ) {
			_monitorsCoveringCanvas = 1;
		}
		// True only for exactly two monitors; with three or more the array below still gets two
		// slots, but both hold the selected viewport.
		boolean _twoViewportsNeeded = isTwoViewports( _monitorsCoveringCanvas );

		// Both slots start as the selected viewport; the detectors below replace the slot that
		// belongs to the other monitor.
		ImageViewportModel[] 	matrixViewports = new ImageViewportModel[ _monitorsCoveringCanvas >= 2 ? 2 : 1 ];
		for( int i = 0; i < matrixViewports.length; i++ ) {
			matrixViewports[ i ] = currentSelectedViewport;
		}

		MatrixDim fullscreenImageMatrix = null;
		boolean fsMatrixPerMonitor = true;
		// Without a protocol, no fullscreen matrix is set and the matrix applies per monitor; a
		// protocol may override both.
		if( hangingProtocol != null ) {
			fullscreenImageMatrix = hangingProtocol.getFullscreenImageMatrix();
			if( hangingProtocol.getFsMatrixPerMonitor() != null ) {
				fsMatrixPerMonitor = hangingProtocol.getFsMatrixPerMonitor();
			}
		}

		
		// Stays null unless both monitors end up with the same viewport. Then it holds per-slot
		// image shifts such as {0, +1} or {-1, 0}.
		int[] indicesToKeep = null;
		
		if( _twoViewportsNeeded ) {
			// Set when any monitor with a different screen rectangle lies right of the clicked
			// one; the detectors then fill slot 1 (right), otherwise slot 0 (left).
			boolean isClickedMonitorLeftOfOtherMonitor = false;
			for( int i = 0; i < availableCanvasMonitors.size(); i++ ) {
				if( ( !_currentCanvasMonitor.hasSameScreenRectAs( (Monitor) availableCanvasMonitors.get( i ) ) ) && ( _currentCanvasMonitor.isLeftOf( (Monitor) availableCanvasMonitors.get( i ) ) ) ) {
					isClickedMonitorLeftOfOtherMonitor = true;
				}
			}

			//The old detector can be forced with "-Djx.vb.useOldFullscreenDetector=true"
			Layout2 fullscreenLayout = getLayoutManager().getRegularLayout();
			// The new detector mirrors sections across the grid halves, which needs a fixed layout
			// with an even main count. Any other layout, or the forcing property, uses the old
			// neighbour search.
			if (fullscreenLayout.isFixed() && (fullscreenLayout.getMainCount() % 2) == 0 && USE_OLD_FULLSCREEN_DETECTOR == false) {
				LOG.debug("Using new detector for Fullscreen Viewports");
				matrixViewports = layoutByNewDetector(mainAccessor, fullscreenLayout, matrixViewports, currentSelectedViewport, imageViewer);
			}
			else {
				LOG.debug("Using old detector for Fullscreen Viewports");
				matrixViewports = layoutByOldDetector(mainAccessor, imageViewer, currentSelectedViewport, matrixViewports, availableCanvasMonitors, _viewingSectionIndex, _currentCanvasMonitor, isClickedMonitorLeftOfOtherMonitor);
			}
			LOG.debug(matrixViewports[0]);
			LOG.debug(matrixViewports[1]);
			

			//the same viewport is shown on both monitors: show neighbouring images
			boolean swapImages = false;
			// Same viewport on both monitors: show neighbouring images instead. swapImages is true
			// for a single column or when the viewport's column is in the left half. For example,
			// with 4 columns, index 5 gives column 1 < 2, so it keeps {0, +1} and the right
			// monitor shows the next image; index 6 gives column 2, so it keeps {-1, 0}. A
			// one-image collection keeps {0, 0}.
			if( matrixViewports[ 0 ] == matrixViewports[ 1 ] ) {
				indicesToKeep = new int[ matrixViewports.length ];
				final ImageCollection imageCollection = currentSelectedViewport.getViewingSection().getImageCollection();
				final int _columnCount = getMatrixSelection( currentViewportModel ).getDim().getCols();
				swapImages = _columnCount == 1 || ( currentSelectedViewport.getIndex() % _columnCount ) < ( _columnCount / 2 );
				if (imageCollection.size() != 1) {
					if( swapImages ) {
						indicesToKeep[ 1 ] = + 1;
					} else {
						indicesToKeep[ 0 ] = -1;
					}
				}
			}
			
			//fullscreen compare mode for a matrix with four columns
			if( getConfigHost().isFourColumnCompareEnabled() && matrixViewports[ 0 ] == matrixViewports[ 1 ] && getMatrixSelection( currentViewportModel ).getDim().getCols() == 4 ) {
				// In four-column compare, both slots take viewport 0 (left half) or viewport 2
				// (right half) of the section; the {0, 1} offsets below then show that image and
				// the one after it.
				if( swapImages ) {
					matrixViewports[ 0 ] = currentViewportModel.getViewportModel( 0 ); 
					matrixViewports[ 1 ] = currentViewportModel.getViewportModel( 0 ); 
				} else {
					matrixViewports[ 0 ] = currentViewportModel.getViewportModel( 2 );
					matrixViewports[ 1 ] = currentViewportModel.getViewportModel( 2 );
				}
				indicesToKeep = new int[] { 0, 1 };
			}
		}

		// fit-for-height
		final JPanel leftPanel = mainAccessor.getViewportState().getPrimaryComponent();
		// With fit enabled and a primary component present, the workspace takes that panel's size;
		// otherwise only the viewport-state width is kept and the height is set to 1.
		if( ( leftPanel != null ) && ( _workspaceModel.isFullscreenFit() ) ) {
			host.setWorkspaceSize( leftPanel.getSize() );
		} else {
			host.setWorkspaceSize( new Dimension( mainAccessor.getViewportState().getWidth(), 1 ) );
		}

		/*
		 * check if current hanging protocol registers a fullscreen image matrix 1x1 for current series is used
		 */
		boolean is1x1SeriesFixedFullScreen = false;
		// isFullscreen1x1 unboxes the Boolean, so the null check here must come first.
		if (hangingProtocol != null && hangingProtocol.getFullscreenIs1x1SeriesMatrix() != null) {
			is1x1SeriesFixedFullScreen = isFullscreen1x1(hangingProtocol);
		}

		// The 1x1 path reuses the current viewer in place; the else path opens a separate frame
		// with a copied viewer.
		if (is1x1SeriesFixedFullScreen) {
			// Only the new workspace is initialized here; the in-place path below works on the
			// existing viewer and its sections.
			workspaceModel.initialize();
			boolean isCompareMode = _workspaceModel.isCompareMode();
			boolean suppressFullscreenComparemode = false;
			if (hangingProtocol != null && hangingProtocol.getSuppressFullscreenComparemode() != null && hangingProtocol.getSuppressFullscreenComparemode() == true) {
				suppressFullscreenComparemode = true;
			}
			
			// One monitor, or suppressed compare mode, always yields a single 1x1 section even
			// when the source workspace is in compare mode.
			if (suppressFullscreenComparemode == true || _monitorsCoveringCanvas == 1) {
				isCompareMode = false; //ignore compare mode and always show a 1x1
			}
			
			configureFullscreenViewports(currentSelectedViewport, matrixViewports, indicesToKeep, fullscreenImageMatrix,
					isCompareMode);
		} else {
			// Opens the separate fullscreen frame; the method below also hands the new workspace
			// to the model accessor.
			applyFullscreenLayout(bean, currentViewportModel, currentSelectedViewport, workspaceModel,
					availableCanvasMonitors, matrixViewports, fullscreenImageMatrix, fsMatrixPerMonitor, indicesToKeep);
		}

		// Fired on both paths so projection lines are redrawn for the fullscreen workspace.
		mainAccessor.getMediator().fireUpdate("UPDATE_PROJECTION_LINES", workspaceModel);
	}

	/**
	 * Exactly two monitors are needed; three or more monitors do not give two distinct viewports.
	 */
	protected boolean isTwoViewports( int monitorsCoveringCanvas ) {
		return( monitorsCoveringCanvas == 2 );
	}
	
	/**
	 * Caller must have checked that the Boolean is non-null, since it is unboxed here.
	 */
	protected boolean isFullscreen1x1(HangingProtocol hangingProtocol) {
		return hangingProtocol.getFullscreenIs1x1SeriesMatrix();
	}

	/**
	 * Builds the frame first, then copies the selected viewport's presentation and the series
	 * orientation onto the fullscreen active viewport. The new workspace is registered only after
	 * that.
	 */
	protected void applyFullscreenLayout( final ExtendedViewerBean bean, final ViewingSectionModel currentViewportModel, final ImageViewportModel currentSelectedViewport, final WorkspaceModel workspaceModel, final List< Monitor > availableCanvasMonitors, final ImageViewportModel[] matrixViewports, final MatrixDim fullscreenImageMatrix, boolean fsMatrixPerMonitor, int[] indicesToKeep ) {
		applyFullscreenLayout(bean, workspaceModel, currentViewportModel, matrixViewports, indicesToKeep,
				fullscreenImageMatrix, fsMatrixPerMonitor, availableCanvasMonitors);

		//used for projection lines
		workspaceModel.getActiveViewport().getRenderer().setRenderState(currentSelectedViewport.getRendering().getPresentation());
		workspaceModel.getActiveViewport().getViewingSection().setOrientation( currentViewportModel.getSeriesOrientation() );

		// Registered last, after the active viewport was set up by the layout call, so readers of
		// the accessor see a fully configured workspace.
		bean.getModelAccessor().setWorkspaceModel( workspaceModel );

	}

	/**
	 * Throws if the component is not showing on screen, as getLocationOnScreen requires.
	 */
	protected Point getScreenLocation( Component component ) {
		return component.getLocationOnScreen();
	}

	/**
	 * Layout, relayout-pending flag, canvas and paging are taken over so the fullscreen workspace
	 * behaves like the current one; viewers and viewports are not copied here.
	 */
	private WorkspaceModel createWorkspace( ModelAccessor modelAccessor, MainAccessor mainAccessor ) {
		final WorkspaceModel bean = new WorkspaceModel( mainAccessor, true );

		bean.setLayoutModel( modelAccessor.getWorkspaceModel().getLayoutModel() );
		bean.setRelayoutPending( modelAccessor.getWorkspaceModel().isRelayoutPending() );
		bean.setCanvasModel( modelAccessor.getWorkspaceModel().getCanvasModel() );
		bean.setPagingEnabled( modelAccessor.getWorkspaceModel().isPagingEnabled() );
		return bean;
	}

	protected ImageViewerPanel getViewerPanel( MainAccessor mainAccessor ) {
		return mainAccessor.getViewportState().getGridPanelHolder();
	}

	/**
	 * Gets the current hanging protocol, or the one matching the image of the active viewport.
	 */
	protected HangingProtocol getHangingProtocol( MainAccessor mainAccessor ) {
		final HangingProtocolManager protocolManager = mainAccessor.getHangingProtocolManager();
		HangingProtocol currentProtocol = protocolManager.getCurrentProtocol();
		final ImageViewportModel currentViewport = mainAccessor.getViewerPanel().getViewportModel().getActiveViewport();
		final DicomImage dicomImage = ( currentViewport != null ? currentViewport.getDicomInformation() : null );
		if( dicomImage != null ) {
			// The current protocol is kept when its main study modality equals the image modality
			// or is the wildcard "*". Otherwise a protocol is looked up by modality, body part and
			// protocol id. With no image in the active viewport, the current protocol is returned
			// as is.
			if( ( currentProtocol == null ) || !( ( getModalityOf( currentProtocol ).equals( dicomImage.modality ) ) || ( "*".equals( getModalityOf( currentProtocol ) ) ) ) ) {
				currentProtocol = protocolManager.findProtocol( dicomImage.modality, dicomImage.bodyPart, dicomImage.protocolId );
			}
		} else {
			currentProtocol = protocolManager.getCurrentProtocol();
		}
		return currentProtocol;
	}

	protected ViewingSectionLayoutManager getLayoutManager() {
		return ViewingSectionLayoutManager.getInstance();
	}
	/**
	 * Fills the slot of the other monitor with the viewport of the mirrored section. With a main
	 * count of 4, half is 2: section 1 pairs with section 3 and fills slot 1, while section 2
	 * pairs with section 0 and fills slot 0.
	 */
	protected ImageViewportModel[] layoutByNewDetector( MainAccessor mainAccessor, Layout2 layout, ImageViewportModel[] matrixViewports, ImageViewportModel currentSelectedViewport, ImageViewerModel iviewer ) {
		// An odd main count has no mirror half, so the array is returned unchanged.
		if( ( ( layout.getMainCount() % 2 ) != 0 ) ) {
			return matrixViewports;
		}
		final ViewingSectionModel csm = currentSelectedViewport.getViewingSection();
		final int halfGrid = layout.getMainCount() / 2;
		// The modulo keeps the half test within one page of the layout, though the partner index
		// below is computed from the full section index.
		final int sectionIndex = csm.getViewingSectionIndex() % layout.getMainCount();
		final int imageOffset = getImageIndexOffset(csm, halfGrid, sectionIndex);

		// A section in the first half is on the left, so its partner goes to the right-hand slot
		// 1.
		if( sectionIndex < halfGrid ) {
			matrixViewports[ 1 ] = layoutByNewDetectorViewport( mainAccessor, currentSelectedViewport, iviewer, imageOffset);
		} else {
			matrixViewports[ 0 ] = layoutByNewDetectorViewport( mainAccessor, currentSelectedViewport, iviewer, imageOffset);
		}
		return matrixViewports;
	}
	/**
	 * Walks through sections from the clicked one, rightward or leftward, until it finds one that
	 * lies mostly on another monitor. That section's viewport at the matching index fills the
	 * other slot. If the walk wraps back to the clicked section, both slots keep the selected
	 * viewport.
	 */
	private ImageViewportModel[] layoutByOldDetector( MainAccessor mainAccessor, final ImageViewerModel iviewer, ImageViewportModel currentSelectedViewport, ImageViewportModel[] matrixViewports, List< Monitor > availableCanvasMonitors, int _viewingSectionIndex, Monitor _currentCanvasMonitor, boolean isClickedMonitorLeftOfOtherMonitor ) {
		int currentIndex= _viewingSectionIndex;
		int indexIncrement = 1;
		boolean sameRowCounts = true;
		//if the cells of the layout differ, step through the sections one by one
		Layout2 layout = getLayoutManager().getRegularLayout();
		// Step size 1 is used unless all cells share the first cell's ratio; only then can a whole
		// monitor's worth of sections be skipped at once.
		final int cellCount = layout.getCellCount();
		final int firstCellRatio = layout.getCellRatio(0);
		for( int i = 1; i < cellCount; i++ ) {
			if( firstCellRatio != layout.getCellRatio( i ) ) {
				sameRowCounts = false;
			}
		}

		// With equal cells, the step is the number of sections on the first monitor, so one step
		// lands on the same position on the next monitor. A count of 0 makes the next step land on
		// the clicked section and stop.
		if( sameRowCounts ) {
			indexIncrement = countCoveredMonitors(mainAccessor, iviewer, availableCanvasMonitors);
		}

		boolean foundSelf = false;
		//go through the viewingSections until one is found on another monitor
		while( foundSelf == false ) {
			// Direction follows the monitor arrangement: step right when the other monitor is to
			// the right, otherwise step left.
			if( isClickedMonitorLeftOfOtherMonitor ) {
				currentIndex += indexIncrement;
			} else {
				currentIndex -= indexIncrement;
			}
			// Wrapping sets the index to the far end, not modulo. With 4 sections, index 3 and
			// step 2 moving right, the index 5 becomes 0 instead of 1.
			if( currentIndex > iviewer.getSections().size() - 1 ) {
				currentIndex = 0;
			} else if( currentIndex < 0 ) {
				currentIndex = iviewer.getSections().size() - 1;
			}
			// Back at the start means no other monitor was found; both slots keep the selected
			// viewport and the loop ends after this pass.
			if( currentIndex == _viewingSectionIndex ) {
				foundSelf = true;
				matrixViewports[ 0 ] = currentSelectedViewport;
				matrixViewports[ 1 ] = currentSelectedViewport;
			}

			final ScrollableViewingSection _thisDartPanel = getViewerPanel( mainAccessor ).getImagePanel( currentIndex );
			final Point _position = _thisDartPanel.getLocationOnScreen();
			final Rectangle _bounds = new Rectangle( _position.x, _position.y, _thisDartPanel.getWidth(), _thisDartPanel.getHeight() );

			// Defaults to the clicked monitor; the last monitor in the list covering at least 25 %
			// of the section wins.
			Monitor _monitorWithGreatesOverlap = _currentCanvasMonitor;
			for( int i = 0; i < availableCanvasMonitors.size(); i++ ) {
				if( availableCanvasMonitors.get( i ).coversGivenPercentOrMore( _bounds, 25.0 ) ) {
					_monitorWithGreatesOverlap = availableCanvasMonitors.get( i );
				}
			}

			// The section shown on another monitor contributes its viewport at the selected index,
			// or 0 when it has fewer viewports (see getImageIndexOffset).
			if( !_currentCanvasMonitor.hasSameScreenRectAs( _monitorWithGreatesOverlap ) ) {
				foundSelf = true;
				int imageOffset = getImageIndexOffset( mainAccessor, currentSelectedViewport, currentIndex );
				if( isClickedMonitorLeftOfOtherMonitor ) {
					matrixViewports[ 1 ] = _thisDartPanel.getLayoutModel().getViewportModel( imageOffset );
				} else {
					matrixViewports[ 0 ] = _thisDartPanel.getLayoutModel().getViewportModel( imageOffset );
				}
			}
		}
		return matrixViewports;
	}

	/**
	 * In-place 1x1 fullscreen that toggles. With no FULLSCREEN_CAPTURE stored, the current state
	 * is captured and the sections are set to the fullscreen images. With a capture stored, the
	 * capture is restored and removed, and each section scrolls back to where the same series was.
	 * Wait cursor is shown throughout, and viewports are released at the end.
	 */
	private void configureFullscreenViewports( ImageViewportModel currentSelectedViewport, ImageViewportModel[] matrixViewports, int[] indicesToKeep, MatrixDim fullscreenImageMatrix, boolean compareMode ) {

		// Reads the manager's current protocol directly, not the modality-matched one from
		// getHangingProtocol.
		final HangingProtocol hangingProtocol = getHost().getViewerHolder().getModelAccessor().getMainAccessor().getHangingProtocolManager().getCurrentProtocol();
		boolean isZoomAllowed = isZoomAllowed(hangingProtocol);

		final ImageViewerModel imageViewer = currentSelectedViewport.getViewingSection().getImageViewer();
		final int viewportCount = imageViewer.getDisplayedViewportCount();

		// The wait cursor is reset at the end of this method; an exception in between leaves it
		// set.
		getHost().getWorkspacePanel().setCursor(CursorFactory.getWaitCursor());
		// clear all image states
		for( int i = 0; i < viewportCount; i++ ) {
			// States are cleared for sections 0 to count-1, using the displayed viewport count as
			// the number of sections.
			imageViewer.getSection(i).getImageStateModelManager().clearImageStates();
		}
		
		JComponent fullscreenOverlay = null;
		/*
		 * no stored capture: enter fullscreen, otherwise restore the stored state
		 */
		CaptureManager captureManager = CaptureManager.getInstance();
		// No capture stored means fullscreen is being entered; a stored capture means it is being
		// left.
		if (captureManager.getTemporaryCapture("FULLSCREEN_CAPTURE") == null) {
			
			final ViewingSectionModel firstCsm = matrixViewports[ 0 ].getViewingSection();
			// The collection is copied before the section is rewritten below, so the fullscreen
			// section does not share the list it replaces.
			ImageCollection firstImageCollection = new ImageCollection(firstCsm.getImageCollection());
			if (currentSelectedViewport.isOverlayShown()) {
				fullscreenOverlay = getHost().getCurrentViewport().getOverlay();
			}
	
			// Start image is the slot viewport's image position in its section, shifted by
			// indicesToKeep[0] when neighbouring images are shown.
			int firstImageOffset = firstCsm.getImageCollection().indexOf(matrixViewports[0].getDicomInformation());
			if (indicesToKeep != null) {
				firstImageOffset += indicesToKeep[0];
			}
			ImageCollection secondImageCollection = null;
			int secondImageOffset = 0;
	
			// Only compare mode fills a second collection; otherwise the second offset stays 0 and
			// section 1 is left alone.
			if( compareMode ) {
				final ViewingSectionModel secondCsm = matrixViewports[ 1 ].getViewingSection();
				secondImageCollection = new ImageCollection( secondCsm.getImageCollection() );
				secondImageOffset = secondCsm.getImageCollection().indexOf(matrixViewports[1].getDicomInformation());
				if (indicesToKeep != null) {
					secondImageOffset += indicesToKeep[1];
				}
			}
	
			/*
			 * store the current viewer state to restore it later
			 */
			storeFullscreenCapture(imageViewer, captureManager); 
			// The capture was stored just before this, while renderers were still attached. Volume
			// and curved renderers are then detached from the selected viewport so they can be
			// moved onto the first fullscreen viewport.
			VolumeRenderer volumeRenderer = currentSelectedViewport.getVolumeRenderer();
			if (volumeRenderer != null) {
				currentSelectedViewport.setVolumeRenderer(null);
			}
			CurvedMprView curvedRenderer = getCurvedView(currentSelectedViewport);
			if (curvedRenderer != null) {
				currentSelectedViewport.setCurvedView(null);
			}
			// The layout event switches the viewer to 1x2 in compare mode, otherwise 1x1, before
			// the sections are filled.
			setFullscreenLayout(compareMode);
	
			// Without a protocol matrix each fullscreen section shows a single image.
			if (fullscreenImageMatrix == null) {
				fullscreenImageMatrix = new MatrixDim(1, 1);
			}
			//single
			final ViewingSectionModel vsm = imageViewer.getSection(0);
			// Order matters: matrix first, then deactivate, then collection, then scroll position,
			// so scrolling applies to the new collection and matrix.
			getMatrixSelection(vsm).setDim(fullscreenImageMatrix);
			vsm.deactivateViewports();
			vsm.setImageCollection(firstImageCollection);
			vsm.getScrollModel().setValue(firstImageOffset);
			
			//dual
			ViewingSectionModel vsm2 = null;
			if( compareMode ) {
				// The second section mirrors the first, with its own collection and offset.
				vsm2 = imageViewer.getSection(1);
				getMatrixSelection(vsm2).setDim(fullscreenImageMatrix);
				vsm2.deactivateViewports();
				vsm2.setImageCollection(secondImageCollection);
				vsm2.getScrollModel().setValue(secondImageOffset);
			}
	
			// The overlay taken from the host's current viewport moves to the viewport at grid
			// position 0,0,0, which is then activated; section graphics are cleared.
			if( fullscreenOverlay != null ) {
				final ImageViewport modifiedPanel = imageViewer.getViewportGrid().getViewportAt( 0, 0, 0 );
				modifiedPanel.setOverlay( fullscreenOverlay );
				modifiedPanel.getModel().activate();
				vsm.clearGraphics();
			}
	
			// Renderers detached above are reattached to viewport 0 of the first section, clearing
			// graphics each time so no stale drawings remain.
			if (volumeRenderer != null) {
				vsm.getViewportModel(0).setVolumeRenderer(volumeRenderer);
				vsm.clearGraphics();
			}
			if (curvedRenderer != null) {
				vsm.getViewportModel(0).setCurvedView(curvedRenderer);
				vsm.clearGraphics();
			}
	
			// if zoom is not allowed from hanging protocol reset the zoom factor
			if( !isZoomAllowed ) {
				// With zoom disallowed by the protocol, every image of both fullscreen collections
				// is set to zoom 1.0 in its section's image state.
				for( int i = 0; i < firstImageCollection.size(); i++ ) {
					getImageTransform( getImageState( vsm, firstImageCollection.getImage( i ) ) ).setZoom( 1.0 );
				}
				if( compareMode && ( secondImageCollection != null ) && ( vsm2 != null ) ) {
					for( int i = 0; i < secondImageCollection.size(); i++ ) {
						getImageTransform( getImageState( vsm2, secondImageCollection.getImage( i ) ) ).setZoom( 1.0 );
					}
				}
			}
			// Cine starts on section 1 only in compare mode when the first collection is a
			// different series from the selected viewport's section. Otherwise it starts on
			// section 0.
			if( hangingProtocol != null && hangingProtocol.getStartCineInFullScreen() != null && hangingProtocol.getStartCineInFullScreen() ) {
				int viewportToStartCineOn = 0;
				if (compareMode && !firstImageCollection.isSameSeries(currentSelectedViewport.getViewingSection().getImageCollection())) {
					viewportToStartCineOn = 1;
				}
				getFirstImageViewport(imageViewer, viewportToStartCineOn).activate();
				// Queued so the cine controls are updated after the current event has finished
				// rebuilding the layout.
				SwingUtilities.invokeLater( new ResetLayoutRunnable( this ) );
			}
		} else {
			// Each section's scroll value and first series UID are saved before restoring, because
			// the restore replaces the sections' contents.
			final int viewportCount2 = imageViewer.getDisplayedViewportCount();
			final int[] storedOffsetIndex = new int[viewportCount2];
			final String[] storedSeriesUid = new String[viewportCount2];
			for( int i = 0; i < viewportCount2; i++ ) {
				ViewingSectionModel viewingSectionModel = imageViewer.getSection( i );
				storedOffsetIndex[ i ] = getRangeValue( viewingSectionModel );
				if( viewingSectionModel.hasImages() ) {
					storedSeriesUid[ i ] = viewingSectionModel.getImageCollection().getImage( 0 ).seriesInstanceUid;
				} else {
					storedSeriesUid[ i ] = null;
				}
			}
			// Restored into the same viewer, then removed so the next call enters fullscreen
			// again.
			captureManager.getTemporaryCapture( "FULLSCREEN_CAPTURE" ).restoreFrom( imageViewer );
			captureManager.removeTemporaryCapture("FULLSCREEN_CAPTURE");
	
			// Reselection runs only for at most two sections, which matches what the in-place
			// fullscreen fills.
			if( viewportCount2 <= 2 ) {
				final int viewportCount3 = imageViewer.getDisplayedViewportCount();
				for( int i = 0; i < viewportCount3; i++ ) {
					final ViewingSectionModel vsm = imageViewer.getSection( i );
					if( vsm.hasImages() ) {
						final String seriesUid = vsm.getImageCollection().getImage( 0 ).seriesInstanceUid;
						final boolean reversed = vsm.getImageCollection().getImage( 0 ).reversed;
	
						for( int k = 0; k < storedSeriesUid.length; k++ ) {
							// Sections are matched by the series UID of their first image; a
							// section showing a series that was not stored keeps the restored
							// position.
							if( seriesUid.equals( storedSeriesUid[ k ] ) ) {
								selectImage( vsm, reversed, storedOffsetIndex[ k ] );
							}
						}
					}
				}
			}
		}

		// Runs on both the enter and the leave path, after the sections were rebuilt.
		releaseViewports( imageViewer );
		getHost().getWorkspacePanel().setCursor(CursorFactory.getDefaultCursor());
	}

	/**
	 * Stored under the same key that configureFullscreenViewports checks to decide between
	 * entering and leaving.
	 */
	protected void storeFullscreenCapture(ImageViewerModel viewer, CaptureManager captureManager) {
		captureManager.putTemporaryCapture("FULLSCREEN_CAPTURE", ViewStateCapture.capture(viewer));
	}

	/**
	 * Scrolls the section to the start of the row holding the stored offset and refreshes its
	 * viewports.
	 */
	protected void selectImage(ViewingSectionModel vsm, boolean reversed, int storedOffset) {
		int columnCount = vsm.getViewportModels().getSize();
		// Rounds down to a multiple of the viewport count; for example 3 viewports and stored
		// offset 7 give 6.
		int newOffset = (storedOffset / columnCount) * columnCount;
		// Sections showing scouts and not reversed also move the viewer's viewport controller:
		// seekTo without paging, jumpTo with paging.
		if (vsm.isShowScouts() && !reversed) {
			ImageViewerModel viewer = vsm.getImageViewer(); 
			if (!viewer.getWorkspace().isPagingEnabled()) {
				viewer.getViewportController().seekTo(vsm, newOffset);
			} else {
				viewer.getViewportController().jumpTo(vsm, newOffset);
			}
		}
		// The scroll value is set on every path, after any controller move, and the refresh then
		// draws the new images.
		vsm.getScrollModel().setValue(newOffset);
		vsm.refreshViewports();
	}

	/**
	 * Offset relative to the section's current scroll value; for example scroll 10 and offset -2
	 * give 8.
	 */
	protected int getImageIndexOffset(ViewingSectionModel csm, int offset) {
		return getRangeValue(csm) + offset;
	}

	/**
	 * Takes the volume renderer off the panel only when the slot shows at most one image. It
	 * records the renderer's buffer key as the shared counter for this slot index, so the renderer
	 * can be rebound by bindVolumeRenderer with the same count rule. Returns null when nothing was
	 * taken.
	 */
	protected VolumeRenderer detachOverlay(final int configIndex, final int _number, final ImageViewport modifiedPanel) {
		VolumeRenderer volumeRenderer = null;
		if (modifiedPanel != null && getVolumeRenderer(modifiedPanel) != null && _number <= 1) {
			volumeRenderer = getVolumeRenderer(modifiedPanel);

			final VolumeRenderingModel volModel = volumeRenderer.getModel();
			// The buffer key comes from the preset hash and voxel scale and is stored before the
			// renderer is removed from the panel.
			VolumeRenderingModel.setSharedCounter(configIndex, computeBufferKey(volModel));
			modifiedPanel.getModel().setVolumeRenderer(null);
		}
		return volumeRenderer;
	}

	/**
	 * Same count rule as the volume renderer: the curved view moves only when the slot has at most
	 * one image, and bindCurvedView reattaches it.
	 */
	protected CurvedMprView detachRenderer(final int number, final ImageViewport modifiedPanel) {
		CurvedMprView renderer = null;
		if (modifiedPanel != null && getCurvedView(modifiedPanel.getModel()) != null && number <= 1) {
			renderer = getCurvedView(modifiedPanel.getModel());
			modifiedPanel.getModel().setCurvedView(null);
		}
		return renderer;
	}

	protected CurvedMprView getCurvedView(ImageViewportModel modifiedPanel) {
		return modifiedPanel.getCurvedRenderer();
	}

	/**
	 * Resizes the panel's PDF component to the fullscreen frame size so it fills the new frame;
	 * returns null when there is none.
	 */
	protected JComponent getResizedSecondaryComponent(MonitorFrame fullscreenFrame, ImageViewport modifiedPanel) {
		JComponent resizedAdditionalComponent = null;
		if (modifiedPanel != null && modifiedPanel.getPdfComponent() != null) {
			resizedAdditionalComponent = modifiedPanel.getPdfComponent();
			resizedAdditionalComponent.setSize(fullscreenFrame.getSize());
			resizedAdditionalComponent.validate();
		}
		return resizedAdditionalComponent;
	}

	/**
	 * Resizes the panel's overlay to the frame size for reuse in fullscreen; returns null when the
	 * panel has no overlay.
	 */
	protected JComponent getResizedComponent(MonitorFrame fullscreenFrame, ImageViewport modifiedPanel) {
		JComponent resizedFullscreenOverlay = null;
		if (modifiedPanel != null && modifiedPanel.getOverlay() != null) {
			resizedFullscreenOverlay = modifiedPanel.getOverlay();
			resizedFullscreenOverlay.setSize(fullscreenFrame.getSize());
			resizedFullscreenOverlay.validate();
		}
		return resizedFullscreenOverlay;
	}

	/**
	 * copyMode is the slot index; scouts, zoom and, when the config flag is on, rotation are taken
	 * from that slot's source section.
	 */
	protected void prepareImageViewer(ImageViewportModel[] selectedViewports, int copyMode, ViewingSectionModel vsm, ImageCollection imageCollection, int start, int offset) {
		vsm.setImageCollection(imageCollection);
		vsm.getScrollModel().setValue(start + offset);
		vsm.setShowScouts(getViewingSectionOf(selectedViewports, copyMode).isShowScouts());
		vsm.setZoom(getViewingSectionOf(selectedViewports, copyMode).getZoom());
		// Rotation is copied only when the show-scouts config flag is set; otherwise the
		// fullscreen section keeps its own rotation.
		if (getConfigHost().isShowScoutsFlag()) {
			vsm.setRotation(getViewingSectionOf(selectedViewports, copyMode).getRotation());
		}
	}

	/**
	 * Prepares the image states of the first k images for the fullscreen size. Each gets the
	 * output size, zoom -1.0 and cleared scroll. Then either a full reset when zoom is allowed, or
	 * scale and zoom pinned to 1.0.
	 */
	protected void prepareImagesForCompare(Dimension outputSize, boolean zoomAllowed, ViewingSectionModel vsm, ImageCollection fwdCollection, int k) {
		for (int i = 0; i < k; i++) {
			ImageState ism = getImageState(vsm, fwdCollection, i);
			getImageTransform(ism).setSize(outputSize);
			getImageTransform(ism).setZoom(-1.0D);
			getImageTransform(ism).setScroll(null, null);
			if (zoomAllowed) {
				getImageTransform(ism).reset();
			}
			else {
				getImageTransform(ism).setScale(1.0D);
				getImageTransform(ism).setZoom(1.0D);
			}
		}
	}

	/**
	 * Zoom is allowed unless the protocol explicitly sets zoom-to-original-size in fullscreen; a
	 * null protocol or a null flag allow zoom.
	 */
	protected boolean isZoomAllowed(HangingProtocol hangingProtocol) {
		boolean bFullscreenZoomAllowed = true;
		if (hangingProtocol != null && hangingProtocol.getZoomToOriginalSizeInFullscreen() != null && hangingProtocol.getZoomToOriginalSizeInFullscreen() == true) {
			bFullscreenZoomAllowed = false; 
		}
		return bFullscreenZoomAllowed;
	}

	/**
	 * Full fullscreen setup in a new frame. It matches a protocol, announces activation, copies
	 * the viewer, then computes the frame rectangle, slot count and section sizes. After that it
	 * builds the panel and handler, binds both, fills the sections, shows the frame, then focuses
	 * it and adds cine start. Any exception is logged and swallowed, so the caller cannot tell
	 * whether fullscreen opened.
	 */
	protected void applyFullscreenLayout( final ExtendedViewerBean pgGridPanel, final WorkspaceModel fullscreenWorkspace, final ViewingSectionModel currentViewportModel, final ImageViewportModel[] matrixViewports, final int[] indicesToKeep, final MatrixDim fullscreenImageMatrix, final boolean fsMatrixPerMonitor, final List< Monitor > availableCanvasMonitors ) {
		
		// prepare data
		final MainAccessor gi = getMainAccessor(pgGridPanel);
		// Uses the modality-matched protocol, unlike the in-place path, for the functions flag,
		// zoom rule and cine start.
		final HangingProtocol hangingProtocol = findProtocol(gi.getHangingProtocolManager(), getCurrentProtocol(gi), getActiveViewport(gi));
		try {
			// Dispatched before any fullscreen object exists, so listeners are told even if a
			// later step fails.
			EventRegistry.dispatch(new ViewerEvent(ViewerEvent.ViewerEventType.FULLSCREEN_ACTIVATED));

			// The copy becomes the fullscreen workspace's active viewer; its sections are added in
			// prepareViewports.
			final ImageViewerModel fwdImageViewer = createImageViewer( fullscreenWorkspace, currentViewportModel );

			// Rectangle spans every monitor covering enough of the grid; the frame covers it or,
			// in the macOS case, one monitor.
			final Pair< Rectangle, MonitorFrame > fullscreenRectAndFrame = computeFullscreenRect( availableCanvasMonitors, gi );
			final Rectangle fullscreenRect = fullscreenRectAndFrame.getFirst();
			MonitorFrame fullscreenFrame = fullscreenRectAndFrame.getSecond();

			final boolean isOneMonitor = availableCanvasMonitors.size() == 1;
			// Two slots when the two chosen viewports differ, or for a per-frame 1x1 matrix on
			// several monitors even with the same viewport.
			boolean showSecondaryFlag = shouldUseTwoSlots(matrixViewports, fullscreenImageMatrix, fsMatrixPerMonitor, isOneMonitor);
			final Pair<Boolean, Boolean> indexFlags = evaluateIndexFlags(indicesToKeep, fullscreenImageMatrix, fsMatrixPerMonitor, isOneMonitor, showSecondaryFlag);

			// Slot count drives the sections, panels, layout event and cine choice; it is 1 or 2.
			final int slotNumber = showSecondaryFlag ? 2 : 1;
			
			/*
			 * prepare and fill a virtual ImageViewer and all template viewports
			 */
			Dimension outputSize = prepareViewports(currentViewportModel, matrixViewports, fullscreenImageMatrix, fsMatrixPerMonitor, availableCanvasMonitors, gi, fwdImageViewer,
					isOneMonitor, showSecondaryFlag, slotNumber);

			/*
			 * create a new workspace panel and a new handler for it
			 */
			WorkspacePanel fullscreenModel = new WorkspacePanel( fullscreenWorkspace, gi, pgGridPanel, true);

			// Creating the handler also dispatches the fullscreen layout event for 1 x slotNumber.
			SingleViewEditorHandler fullscreenHandler = createFullscreenHandler( fullscreenWorkspace, fullscreenFrame, slotNumber );
			try {
				// Handler count is the number of monitors, not the slot number.
				configureWorkspaceBean(pgGridPanel, availableCanvasMonitors.size(), fullscreenModel, fullscreenHandler);
				
				/*
				 * create a "pseudo left panel" to keep the space balanced
				 */
				addLeftPanelIfNeeded(gi, fullscreenFrame, isOneMonitor, showSecondaryFlag, fullscreenHandler);

				// Initializes the image panels for each slot before the panel goes into the frame.
				addImageViewerPanels(slotNumber, fullscreenModel);
				setFullscreenPanelContent(availableCanvasMonitors, fullscreenFrame, getImageViewerPanel(fullscreenModel) );
				// The frame layout event with monitor count is sent only when the protocol enables
				// functions in fullscreen.
				if ( hasFunctionsInFullscreen(hangingProtocol) ) {
					showFullscreenEvent(availableCanvasMonitors.size(), fullscreenFrame);
				}
			} catch (Exception e) {
				// Returned unchanged and rethrown, so the outer catch logs it.
				throw unwrapFullscreenException(e); 
			}
			
			// Makes the fullscreen handler the mediator's editor handler and the panel its cursor
			// listener, before the sections are filled.
			bindWorkspace( gi.getMediator(), fullscreenModel, fullscreenHandler );

			// Relayout is suspended while sections are filled and the frame is shown; the saved
			// value is put back afterwards.
			final boolean pendingRelayout = fullscreenWorkspace.isRelayoutPending();
			fullscreenWorkspace.setRelayoutPending( false );

			/*
			 * now configure all panels
			 */
			configureFullscreenViewports(matrixViewports, indicesToKeep, gi, fwdImageViewer,
						fullscreenFrame, indexFlags, slotNumber, outputSize, fullscreenModel, fullscreenHandler, isZoomAllowed(hangingProtocol)
					);
			// Releases cine in the copied viewer after its sections were filled and before the
			// frame is shown.
			releaseCineState(fwdImageViewer);
			/*
			 * show it all
			 */
			showFullscreenFrame(gi, fullscreenRect, fullscreenFrame, fullscreenHandler);
			// Restores the flag cleared above, once the frame is visible.
			fullscreenWorkspace.setRelayoutPending( pendingRelayout );

			// The first viewport of slot 0 gets focus so the frame's key bindings work at once.
			getFirstViewport(fullscreenModel).requestFocus();
			addKeyBindings(currentViewportModel, matrixViewports, hangingProtocol, fwdImageViewer, indexFlags.getFirst(), slotNumber);
			releaseViewports(getImageViewerPanel(fullscreenModel).getImageViewer());
		} catch (Exception x) {
			// Failures end here with only a log entry; steps already done stay in effect.
			LOG.error("failed:" + x, x);
		}
	}

	/**
	 * Joins the screen rectangles of all monitors covering at least 25 % of the grid. For example,
	 * two 1920x1080 monitors at x 0 and 1920 give 0,0 3840x1080. The first covering monitor is
	 * kept for the macOS per-monitor frame.
	 */
	protected Pair<Rectangle, MonitorFrame> computeFullscreenRect(final List<Monitor> availableCanvasMonitors, final MainAccessor mainAccessor) {
		final Rectangle canvasRect = getViewerPanelBounds(getViewerPanel(mainAccessor));
		Rectangle outputSize = null;
		Monitor outmonitor = null;
		boolean multipleMonitorsJoined = false;
		for (int i = 0; i < availableCanvasMonitors.size(); i++) {
			Monitor m = availableCanvasMonitors.get(i);
			// The grid bounds come from getViewerPanelBounds, not from the rectangle used for
			// detection.
			if (m.coversGivenPercentOrMore(canvasRect, 25.0D)) {
				Rectangle mrect = getMonitorRect(m);
				//on Macs keep the menu bar visible
				if (isApple()) {
					// The top inset is removed so the frame starts below the menu bar; null insets
					// leave the rectangle as is.
					Insets screenInsets = getMonitorInsets(m);
					if (screenInsets != null) {
						mrect.y += screenInsets.top;
						mrect.height -= screenInsets.top;
					}
				}
				// The first covering monitor starts the rectangle; every further one is unioned in
				// and marks the result as joined.
				if (outputSize == null) {
					outputSize = mrect;
					outmonitor = m;
				} else {
					outputSize = outputSize.union(mrect);
					multipleMonitorsJoined = true;
				}
				LOG.debug("loop index: " + i + ", outputSize rectangle: " + outputSize + ", current monitor investigated: " + m);
			}
		}
		// The per-monitor frame needs one monitor, macOS and the jx.useAppleFullscreen property
		// set to true; all other cases use a frame sized to the joined rectangle.
		return Pair.of( outputSize, 
						( ( !multipleMonitorsJoined && isApple() && Boolean.getBoolean( "jx.useAppleFullscreen" ) ) ? new MonitorFrame( outmonitor ) : new MonitorFrame( outputSize ) ) );
	}

	/**
	 * Returns the grid panel's bounds with the location replaced by its screen position.
	 */
	protected Rectangle getViewerPanelBounds(final ImageViewerPanel viewerPanel) {
		final JPanel gridPanel = viewerPanel.getGridPanel();
		final Rectangle canvasRect = gridPanel.getBounds();
		final Point originInGlobalCoordinates = canvasRect.getLocation();
		// The point is converted in place and written back into the rectangle.
		SwingUtilities.convertPointToScreen(originInGlobalCoordinates, gridPanel); //convert the coordinates relative to the grid panel to screen coordinates
		canvasRect.setLocation(originInGlobalCoordinates);
		return canvasRect;
	}

	/**
	 * The copy is synced, cine-enabled, without tools and without shared layout, so fullscreen
	 * actions do not change the original viewer.
	 */
	protected ImageViewerModel createImageViewer(WorkspaceModel fullscreenWorkspace, ViewingSectionModel currentViewportModel) {
		final ImageViewerModel original = currentViewportModel.getImageViewer(); 
		final ImageViewerModel pivfwd = copyImageViewer(original);
		pivfwd.setSynced(true);
		pivfwd.setTransient(false);
		pivfwd.setCineEnabled(true);
		pivfwd.setAllowTools(false);
		pivfwd.setSharedLayout(false);
		pivfwd.setLayoutMode(original.getLayoutMode()); // take over the mode from the original viewer

		// Becoming the active viewer links the copy to the fullscreen workspace before sections
		// are added.
		fullscreenWorkspace.setActiveViewer(pivfwd);
		return pivfwd;
	}

	/**
	 * Fills each fullscreen slot from its source section. Each pass picks the source, copies the
	 * images and their links, moves the overlay, PDF and renderers, then sets the start image. It
	 * syncs viewports with the source, prepares transforms, and binds components to the handler.
	 * Sections, panels and handler must already exist from the earlier steps of
	 * applyFullscreenLayout.
	 */
	protected void configureFullscreenViewports( final ImageViewportModel[] matrixViewports, int[] indicesToKeep, final MainAccessor mainAccessor, final ImageViewerModel imageViewer, final MonitorFrame fullscreenFrame, final Pair<Boolean,Boolean> indexFlags, final int _numberOfMonitors, final Dimension outputSize, final WorkspacePanel fullscreenModel, final SingleViewEditorHandler fullscreenHandler, boolean isZoomAllowed ) {
		// now all is set up to switch image collection
		for (int i = 0; i < _numberOfMonitors; i++) {
			// sameIndex means this slot mirrors another slot's viewport; index names that other
			// slot.
			Pair<Integer,Boolean> indexPair = getIndexFlag(indexFlags, i);
			final int index = indexPair.getFirst();
			boolean sameIndex = indexPair.getSecond();

			// Slot 0 becomes the handler's primary section, slot 1 its secondary one.
			bindViewportToHandler(matrixViewports, fullscreenHandler, i);
			
			final ViewingSectionModel vsm = imageViewer.getSection(i);
			
			// The source section and collection come from this slot, or from the mirrored slot
			// when sameIndex is set.
			final ViewingSectionModel fwdVsm = getViewingSection(matrixViewports, i, index, sameIndex);
			ImageCollection imageCollection = getImageCollection(matrixViewports, i, index, sameIndex);

			// The fullscreen collection is built from the source's image list so its images can be
			// edited below without changing the source collection object.
			ImageCollection fwdCollection = copyImageCollection(matrixViewports, i, index, sameIndex);

			// Start image is the viewport index plus the source scroll value, shifted to a
			// neighbour when mirroring.
			final int indexOfMatrixViewport = getStartIndex(matrixViewports, i, index, sameIndex, fwdVsm, fwdCollection);

			// A backup event is dispatched per slot before image attributes are copied.
			createBackup();
			// Only the images present in both lists are paired, so indexing stays in bounds for
			// both.
			int count = minCount(fwdCollection, imageCollection);

			// Links each fullscreen image to its original and its state before anything reads
			// these attributes.
			copyImagesInto(fwdVsm, fwdCollection, imageCollection, count);

			// Neighbour shift from indicesToKeep, taken from this slot or the mirrored one; 0 when
			// null.
			final int indexOffset = getIndexOffset(indicesToKeep, i, index, sameIndex);

			final int vpIndexInEditor = getViewportIndex( fwdVsm );
			// The panel for the active viewport index of the source section, from which overlay,
			// PDF and renderers are taken.
			final ImageViewport modifiedPanel = mainAccessor.getViewportAt(vpIndexInEditor, fwdVsm.getViewingSectionIndex(), 0);

			JComponent resizedFullscreenOverlay = getResizedComponent(fullscreenFrame, modifiedPanel);
			JComponent resizedAdditionalComponent = getResizedSecondaryComponent(fullscreenFrame, modifiedPanel);
			// The count passed here decides whether renderers move: only with at most one image.
			VolumeRenderer volumeRenderer = detachOverlay(i, count, modifiedPanel);
			final CurvedMprView curvedRenderer = detachRenderer(count, modifiedPanel);

			// The current index includes the neighbour shift, so a {0, +1} setup starts slot 1 one
			// image later.
			fwdCollection.setCurrentIndex(indexOfMatrixViewport + indexOffset);

			// The section's scroll value is set to the same start plus offset as the collection
			// index.
			prepareImageViewer(matrixViewports, i, vsm, fwdCollection, indexOfMatrixViewport, indexOffset);

			// Stacked mode needs images, a geometry on the first image, special focus and the flag
			// from isZoomAllowed(viewport).
			boolean specialFocused = isStacked(fwdVsm, imageCollection, isZoomAllowed(fwdVsm.getFocusedViewportModel()));
			// Difference between fullscreen and source scroll; for example 12 and 10 give 2, so
			// fullscreen viewport 0 reads source viewport 2.
			int peekOffset = getRangeValue(vsm) - getRangeValue(fwdVsm);
			//link these two viewingsections
			syncViewingSection(vsm, fwdVsm, imageCollection, specialFocused, getRangeValue(fwdVsm), vsm.getViewportCount(), peekOffset);

			// Transforms are prepared only for the paired images counted above.
			prepareImagesForCompare(outputSize, isZoomAllowed, vsm, fwdCollection, count);
			bindViewportComponents(fullscreenModel, fullscreenHandler, vsm, resizedFullscreenOverlay, resizedAdditionalComponent);
			bindVolumeRenderer(fullscreenModel, fullscreenHandler, vsm, count, volumeRenderer);
			bindCurvedView( fullscreenModel, fullscreenHandler, vsm, count, curvedRenderer );
			// Only slot 0 gets the preferred size and its first viewport activated.
			setCompareDimension(outputSize, i, vsm);
		}
	}

	/**
	 * Returns the mirrored flag of the viewport's image, false for a null viewport; used as the
	 * third condition of isStacked.
	 */
	protected boolean isZoomAllowed(ImageViewportModel viewportModel) {
		boolean bFullscreenZoomValue = false;
		if (viewportModel != null) {
			bFullscreenZoomValue = viewportModel.getDicomInformation().mirrored;
		}
		return bFullscreenZoomValue;
	}


	/**
	 * Picks the section of slot i, or of slot index when the slot mirrors another.
	 */
	protected ViewingSectionModel getViewingSection(ImageViewportModel[] matrixViewports, int i, int index, boolean sameIndex) {
		ViewingSectionModel viewportModel;
		if (!sameIndex) {
			viewportModel = getViewingSectionOf(matrixViewports, i);
		} else {
			viewportModel = getViewingSectionOf(matrixViewports, index);
		}
		return viewportModel;
	}

	protected ImageCollection getImageCollection(ImageViewportModel[] matrixViewports, int i, int index, boolean sameIndex) {
		ImageCollection imageCollection;
		if (!sameIndex) {
			imageCollection = getViewingSectionOf(matrixViewports, i).getImageCollection();
		} else {
			imageCollection = getViewingSectionOf(matrixViewports, index).getImageCollection();
		}
		return imageCollection;
	}

	/**
	 * A new collection from the image list, so later edits to its current index do not move the
	 * source collection.
	 */
	protected ImageCollection copyImageCollection(ImageViewportModel[] matrixViewports, int i, int index, boolean sameIndex) {
		ImageCollection fwdCollection;
		if (!sameIndex) {
			fwdCollection = new ImageCollection(getViewingSectionOf(matrixViewports, i).getImageList());
		} else {
			fwdCollection = new ImageCollection(getViewingSectionOf(matrixViewports, index).getImageList());
		}
		return fwdCollection;
	}

	/**
	 * Without mirroring, start is viewport index plus scroll value. When mirroring, slot index 0
	 * shifts +1 and index 1 shifts -1, clamped to 0 and size-1. For example, viewport 2 at scroll
	 * 10 mirroring slot 1 gives 11.
	 */
	protected int getStartIndex(final ImageViewportModel[] matrixViewports, int i, int index, boolean sameIndex, final ViewingSectionModel fwdVsm, ImageCollection fwdCollection) {
		int indexOfMatrixViewport;
		if (!sameIndex) {
			indexOfMatrixViewport = matrixViewports[i].getIndex() + getRangeValue(fwdVsm);
		} else {
			//both monitors show the same viewport --> shift to the neighbouring image
			indexOfMatrixViewport = matrixViewports[i].getIndex() + getRangeValue(fwdVsm) + (index == 0 ? +1 : -1);
			// Clamping keeps the start inside the collection when the neighbour would fall before
			// the first or after the last image.
			if (indexOfMatrixViewport < 0) {
				indexOfMatrixViewport = 0;
			}
			if (indexOfMatrixViewport >= fwdCollection.size()) {
				indexOfMatrixViewport = fwdCollection.size() - 1;
			}
		}
		return indexOfMatrixViewport;
	}


	/**
	 * When the section has curved mode enabled, the toggle-scouts action is marked selected;
	 * otherwise nothing changes.
	 */
	protected void resetViewingSection(ViewingSectionModel vsm) {
		final boolean curvedEnabled = vsm.isCurvedEnabled();
		final ResourceActionRegistry imageViewerRegistry = ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
		
		
		if( curvedEnabled ) {
			getToggleScoutsAction(imageViewerRegistry).setSelected(curvedEnabled);	
		}
		
	}

	/**
	 * Applies the matrix to the fullscreen section and, only when no size was computed yet,
	 * derives the viewport size from the monitor.
	 */
	protected Dimension prepareViewports( final MatrixDim fullscreenImageMatrix, final boolean fsMatrixPerMonitor, final boolean isOneMonitor, final boolean showSecondaryFlag, final int _numberOfMonitors, Dimension outputSize, final ViewingSectionModel fwdVsm, Monitor _screenMonitor ) {
		prepareMatrix(fullscreenImageMatrix, fsMatrixPerMonitor, isOneMonitor, showSecondaryFlag, _numberOfMonitors, fwdVsm );

		// The size comes from the matrix just applied, so this call must follow prepareMatrix.
		outputSize = computeViewportSize(fullscreenImageMatrix, isOneMonitor, _numberOfMonitors, outputSize, _screenMonitor, getMatrixSelection(fwdVsm).getDim());
		return outputSize;
	}

	/**
	 * A per-monitor matrix may be widened; a per-frame matrix is used as is. With no matrix, a
	 * single slot across several monitors gets 1 row and 2 columns so the images still span the
	 * monitors.
	 */
	protected void prepareMatrix( final MatrixDim fullscreenImageMatrix, final boolean fsMatrixPerMonitor, final boolean isOneMonitor, final boolean showSecondaryFlag, final int numberOfMonitors, final ViewingSectionModel fwdVsm ) {
		if (fullscreenImageMatrix != null) {
			if (fsMatrixPerMonitor) {
				applyMatrix(fullscreenImageMatrix, isOneMonitor, numberOfMonitors, fwdVsm);
			} else {
				getMatrixSelection(fwdVsm).setDim(fullscreenImageMatrix);
			}
		} else if (!showSecondaryFlag && !isOneMonitor) {
			// No protocol matrix, one slot, several monitors: split into two columns so each
			// monitor gets one.
			getMatrixSelection(fwdVsm).setDim(1, 2);
		}
	}

	/**
	 * One slot over several monitors doubles the columns so each monitor shows the matrix; for
	 * example 2x2 becomes 2x4.
	 */
	protected void applyMatrix(final MatrixDim fullscreenImageMatrix, final boolean isOneMonitor, final int numberOfMonitors, final ViewingSectionModel fwdVsm) {
		if ( (numberOfMonitors == 1) && !isOneMonitor) {
			getMatrixSelection(fwdVsm).setDim(fullscreenImageMatrix.getRows(), fullscreenImageMatrix.getCols() * 2);
		} else {
			getMatrixSelection(fwdVsm).setDim(fullscreenImageMatrix);
		}
	}

	/**
	 * Divides the monitor size by the displayed grid. For example, 1920x1080 with 2 rows and 4
	 * columns gives 480x540. Any size computed earlier is returned unchanged.
	 */
	protected Dimension computeViewportSize(final MatrixDim fullscreenImageMatrix, final boolean isOneMonitor, final int _numberOfMonitors, Dimension outputSize, Monitor _screenMonitor, final MatrixDim displayedDim) {
		if (outputSize == null) {
			outputSize = new Dimension(_screenMonitor.getWidth() / displayedDim.getCols(), _screenMonitor.getHeight() / displayedDim.getRows());
			// With a protocol matrix on one slot across several monitors, half the columns fit on
			// one monitor, with at least one column.
			if (fullscreenImageMatrix != null && _numberOfMonitors == 1 && !isOneMonitor) {
				int cols = displayedDim.getCols() / 2;
				if (cols < 1) {
					cols = 1;
				}
				outputSize = new Dimension(_screenMonitor.getWidth() / cols, _screenMonitor.getHeight() / displayedDim.getRows());
				// Continuing the example, 4 columns give cols 2, width 960, minus 4/2+1 = 3, so
				// 957x540.
				outputSize.width -= (displayedDim.getCols() / 2) + 1;
			}
		}
		return outputSize;
	}

	/**
	 * The first flag makes slot 0 mirror slot 1 and the second makes later slots mirror slot 0.
	 * Without a flag, sameIndex is false and index 1 is not read by the getters.
	 */
	protected Pair<Integer, Boolean> getIndexFlag(final Pair<Boolean, Boolean> indexFlags, final int i) {
		int index = 1;
		boolean sameIndex = false;
		if (i == 0 && indexFlags.getFirst()) {
			index = 1;
			sameIndex = true;
		}
		if (i > 0 && indexFlags.getSecond()) {
			index = 0;
			sameIndex = true;
		}
		return Pair.of(Integer.valueOf(index), Boolean.valueOf(sameIndex));
	}

	/**
	 * Negative slot numbers do nothing; only slots 0 and above set a section index.
	 */
	protected void bindViewportToHandler(final ImageViewportModel[] matrixViewports, final SingleViewEditorHandler fullscreenHandler, final int i) {
		if (i == 0) {
			fullscreenHandler.setPrimarySectionIndex(getSectionIndexOf(matrixViewports, 0));
		} else if (i > 0) {
			fullscreenHandler.setSecondarySectionIndex(getSectionIndexOf(matrixViewports, 1));
		}
	}

	/**
	 * Returns 0 with no neighbour shifts; otherwise the shift of this slot or of the mirrored
	 * slot.
	 */
	protected int getIndexOffset(final int[] indicesToKeep, int i, int index, boolean sameIndex) {
		int indexOffset = 0;
		if (indicesToKeep != null) {
			if (!sameIndex) {
				indexOffset = indicesToKeep[i];
			} else {
				indexOffset = indicesToKeep[index];
			}
		}
		return indexOffset;
	}

	/**
	 * Smaller of the two sizes, so pairing loops stay inside both collections.
	 */
	protected int minCount(ImageCollection fwdCollection, ImageCollection imageCollection) {
		int count = fwdCollection.size();
		if (count > imageCollection.size()) {
			count = imageCollection.size();
		}
		return count;
	}
	
	/**
	 * Copies position, protocol id, presentation mode and source UID from each original to its
	 * fullscreen copy, for the first count images.
	 */
	protected void copyImagesInto(final ViewingSectionModel fwdVsm, ImageCollection fwdCollection, ImageCollection imageCollection, int count) {
		for (int j = 0; j < count; j++) {
			DicomImage fi = fwdCollection.getImage(j);
			DicomImage vi = imageCollection.getImage(j);
			fi.position = vi.position;
			fi.protocolId = vi.protocolId;
			fi.presentationMode = vi.presentationMode;
			fi.setSourceUid(vi.getSourceUid());
			// The original image and its state are kept in the copy's attributes so fullscreen
			// code can reach them.
			fi.attributes.put("ORIGINAL_DI", vi);
			fi.attributes.put("ORIGINAL_ISM", getImageState(fwdVsm, vi));
		}
	}

	/**
	 * Matches each fullscreen viewport i to source viewport i + peekOffset and copies differing
	 * images over.
	 */
	protected void syncViewingSection( final ViewingSectionModel vsm, final ViewingSectionModel dvsm, ImageCollection imageCollection, boolean specialFocused, int rangeValue, final int viewportCount, final int peekOffset ) {
		for( int i = 0; i < viewportCount; i++ ) {
			int targetIndex = i + peekOffset;
			// A negative target moves the range by peekOffset and maps to the collection index of
			// the source's first viewport image. The range shift adds up for each viewport where
			// this happens.
			if( targetIndex < 0 && peekOffset < 0 ) {
				rangeValue += peekOffset;
				targetIndex = imageCollection.indexOf(getDicomImage(dvsm));
			}
			syncViewport(vsm, dvsm, imageCollection, specialFocused, rangeValue, i, targetIndex);
		}
	}

	/**
	 * Targets outside the source viewport count, or viewports without an enhanced image, are
	 * skipped.
	 */
	protected void syncViewport( final ViewingSectionModel vsm, final ViewingSectionModel dvsm, ImageCollection imageCollection, boolean specialFocused, final int rangeValue, final int i, final int targetIndex ) {
		if (targetIndex >= 0 && targetIndex < dvsm.getViewportCount()) {
			ImageViewportModel fwd = dvsm.getViewportModel(targetIndex);
			if (fwd.hasEnhancedImage()) {
				DicomImage fwImage = fwd.getDicomInformation();
				syncCompareOffset(vsm, imageCollection, specialFocused, targetIndex, fwImage);
				syncCompareImage(vsm, imageCollection, rangeValue, i, targetIndex, fwd, fwImage);
			}
		}
	}

	/**
	 * Only a differing image is copied, with a new copy of the source viewport's image state and
	 * cleared graphics.
	 */
	protected void syncCompareImage( final ViewingSectionModel vsm, ImageCollection imageCollection, final int rangeValue, final int i, final int targetIndex, final ImageViewportModel fwd, final DicomImage fw ) {
		if (!fw.equals(imageCollection.getImage(rangeValue + targetIndex))) {
			final ImageViewportModel to = vsm.getViewportModel(i);
			to.clearGraphics();
			to.setImage(fw, copyImageState(fwd));
		}
	}

	/**
	 * In stacked mode the scroll range is reset so the image lines up. Example: image at
	 * collection index 8 shown at target 2 sets value scroll+6, extent 1, min 0, max collection
	 * size. An image not in the collection leaves the range unchanged.
	 */
	protected void syncCompareOffset( final ViewingSectionModel vsm, ImageCollection imageCollection, final boolean specialFocused, final int targetIndex, final DicomImage fw ) {
		if (specialFocused) {
			final int index = imageCollection.indexOf(fw);
			if (index != -1) {
				final int rangeOffset = getImageIndexOffset(vsm, index - targetIndex);
				vsm.getScrollModel().setRangeProperties(rangeOffset, 1, 0, imageCollection.size(), false);
			}
		}
	}

	/**
	 * The listener cast throws ClassCastException unless the panel implements
	 * CursorChangeListener.
	 */
	protected void bindWorkspace( final ViewerMediator mediator, final WorkspacePanel fullscreenWorkspace, final SingleViewEditorHandler fullscreenHandler ) {
		// Set and attached before the cursor listener is installed; the cast needs a
		// CursorChangeListener panel.
		mediator.setEditorHandler(fullscreenHandler);
		mediator.attachEditorHandler(fullscreenHandler);
		mediator.setWorkspaceListener((CursorChangeListener) fullscreenWorkspace);
	}

	/**
	 * Rebinds the curved view only under the same at-most-one-image rule as detachRenderer, on the
	 * first viewport of this slot's panel.
	 */
	protected void bindCurvedView( final WorkspacePanel fullscreenModel, final SingleViewEditorHandler fullscreenHandler, final ViewingSectionModel vsm, final int count, final CurvedMprView curvedRenderer ) {
		if (curvedRenderer != null && count <= 1) {
			final ImageViewport imageViewport = getViewportOf(getImageViewerPanel(fullscreenModel).getImagePanel(vsm.getViewingSectionIndex()));
			imageViewport.getModel().setCurvedView(curvedRenderer);
			fullscreenHandler.addViewport(imageViewport);
		}
	}

	/**
	 * Overlay and PDF component go to the first viewport of this slot's panel, which is added to
	 * the handler. The overlay viewport also takes focus.
	 */
	protected void bindViewportComponents( final WorkspacePanel fullscreenModel, final SingleViewEditorHandler fullscreenHandler, final ViewingSectionModel vsm, final JComponent resizedFullscreenOverlay, final JComponent resizedAdditionalComponent ) {
		if (resizedFullscreenOverlay != null) {
			final ImageViewport imageViewport = getViewportOf(getImageViewerPanel(fullscreenModel).getImagePanel(vsm.getViewingSectionIndex()));
			imageViewport.setOverlay(resizedFullscreenOverlay);
			fullscreenHandler.addViewport(imageViewport);
			resizedFullscreenOverlay.revalidate();
			imageViewport.requestFocus();
		}
		if (resizedAdditionalComponent != null) {
			final ImageViewport imageViewport = getViewportOf(getImageViewerPanel(fullscreenModel).getImagePanel(vsm.getViewingSectionIndex()));
			imageViewport.setPdfComponent(resizedAdditionalComponent);
			fullscreenHandler.addViewport(imageViewport);
		}
	}

	/**
	 * Names the frame, sets its monitor and puts the viewer panel in the centre. The title is set
	 * here because placeFrame later finds the window by title.
	 */
	protected void setFullscreenPanelContent( final List<Monitor> availableCanvasMonitors, final MonitorFrame fullscreenFrame, final ImageViewerPanel fullscreenModel ) {
		fullscreenFrame.setTitle("JiveX Fullscreen Frame");
		ComponentNamer.setWindowName( fullscreenFrame, "FullScreenFame.GeneralEditorHandler" );
		fullscreenFrame.setCursor(CursorFactory.getDefaultCursor());

		// The first monitor of the sorted list becomes the frame's monitor.
		fullscreenFrame.setMonitor(availableCanvasMonitors.get(0));
		fullscreenFrame.getContentPane().add(fullscreenModel, "Center");
		fullscreenFrame.doLayout();
		fullscreenModel.getWorkspace().registerComponentResources( (JComponent) fullscreenModel );
	}

	/**
	 * The layout event is dispatched before the handler is created.
	 */
	protected SingleViewEditorHandler createFullscreenHandler(WorkspaceModel fullscreenWorkspace, MonitorFrame fullscreenFrame, int slotNumber) {
		registerFullscreenEvent(slotNumber);
		return createSingleViewEditorHandler( fullscreenWorkspace, fullscreenFrame );
	}

	/**
	 * Announces fullscreen mode with a 1 x slotNumber layout.
	 */
	protected void registerFullscreenEvent(int slotNumber) {
		EventRegistry.dispatch(new LayoutModeEvent( new MatrixLayout(1, slotNumber), LayoutModeEvent.Mode.FULLSCREEN_MODE) );
	}


	/**
	 * Initializes image panels 0 to count-1 of the fullscreen viewer panel.
	 */
	protected void addImageViewerPanels( final int _numberOfMonitors, final WorkspacePanel fullscreenModel ) {
		for( int i = 0; i < _numberOfMonitors; i++ ) {
			getImageViewerPanel(fullscreenModel).getImagePanel( i ).initialize();
		}
	}

	/**
	 * Wires the handler to the original workspace model, the fullscreen panel, the viewport state
	 * and options; the listener cast needs a CursorChangeListener panel.
	 */
	protected void configureWorkspaceBean(final ExtendedViewerBean pgGridPanel, final int _numberOfMonitors, final WorkspacePanel fullscreenModel, final SingleViewEditorHandler fullscreenHandler) {
		fullscreenHandler.setWorkspaceModel(getWorkspaceModel(pgGridPanel));
		fullscreenHandler.setWorkspace(getImageViewerPanel(fullscreenModel));
		fullscreenHandler.setPanel(fullscreenModel);
		fullscreenHandler.setViewportState(getMainAccessor(pgGridPanel).getViewportState());
		fullscreenHandler.setOptions(getHost().getOptions());
		fullscreenHandler.setCount(_numberOfMonitors);
		fullscreenHandler.setListener( (CursorChangeListener) fullscreenModel );
	}

	/**
	 * Creates a viewing section for every slot of the fullscreen viewer and computes the viewport size.
	 */
	protected Dimension prepareViewports( final ViewingSectionModel currentViewportModel, final ImageViewportModel[] matrixViewports, final MatrixDim fullscreenImageMatrix, final boolean fsMatrixPerMonitor, final List<Monitor> availableCanvasMonitors, final MainAccessor mainAccessor, final ImageViewerModel fwdImageViewer, final boolean isOneMonitor, final boolean showSecondaryFlag, final int _numberOfMonitors) throws Exception {
		// Stays null until the first slot computes it; later slots reuse that size.
		Dimension outputSize = null;

		for( int i = 0; i < _numberOfMonitors; i++ ) {

			// A new section per slot; copyViewingSectionState adds it to the fullscreen viewer.
			final ViewingSectionModel fwd = new ViewingSectionModel();
			final ViewingSectionModel vsm = getViewingSectionOf(matrixViewports, i);
			copyViewingSectionState(vsm, currentViewportModel, mainAccessor, fwdImageViewer, i, fwd);

			// Sizes come from the first sorted monitor for every slot.
			outputSize = prepareViewports(fullscreenImageMatrix, fsMatrixPerMonitor, isOneMonitor, showSecondaryFlag, _numberOfMonitors, outputSize, fwd, availableCanvasMonitors.get(0));

			// Acts on the source section, not on the new fullscreen section.
			resetViewingSection(vsm);
		}
		return outputSize;
	}

	/**
	 * Only slot 0 gets the preferred size, a count of 0 and an activated first viewport.
	 */
	protected void setCompareDimension(Dimension outputSize, int i, ViewingSectionModel fwd) {
		if (i == 0) {
			fwd.setPreferredSize(outputSize);
			fwd.setCount(0);
			final ImageViewportModel viewport = fwd.getViewportModel(0);
			viewport.activate();
		}
	}

	/**
	 * Rebinds the volume renderer under the at-most-one-image rule. When freehand clipping is on,
	 * the toolbar icon shows the crosshair cursor.
	 */
	protected void bindVolumeRenderer( final WorkspacePanel fullscreenModel, final SingleViewEditorHandler fullscreenHandler, final ViewingSectionModel vsm, final int count, final VolumeRenderer volumeRenderer ) {
		if (volumeRenderer != null && count <= 1) {
			final ImageViewport viewport = getViewportOf(getImageViewerPanel(fullscreenModel).getImagePanel(vsm.getViewingSectionIndex()));
			viewport.getModel().setVolumeRenderer(volumeRenderer);
			fullscreenHandler.addViewport(viewport);
			if (volumeRenderer.getModel().isFreehandClippingEnabled()) {
				fullscreenHandler.getToolbar().setIcon(CursorFactory.getCrosshairCursor());
			}
		}
	}

	/**
	 * Shares the viewport array with the source so overlays stay shared, then copies scouts,
	 * curved path and special flag.
	 */
	protected void copyViewingSectionState( final ViewingSectionModel source, final ViewingSectionModel currentViewportModel, final MainAccessor mainAccessor, final ImageViewerModel fwdImageViewer, int i, final ViewingSectionModel fwd ) {
		fwd.setMainAccessor(mainAccessor);
		fwd.setFrameOverlay(source.getFrameOverlay());
		// inject viewports array to share the overlay.
		fwd.setViewports(source.getViewportModels());
		// Index i is what getSection(i) and the handler's primary and secondary indexes refer to.
		fwd.setIndex(i);

		getMatrixSelection(fwd).setDim(1, 1);
		fwd.setShowScouts(source.isShowScouts());
		// The curved path is copied only when it is enabled and both endpoints exist.
		if (hasCurvedState(source)) {
			fwd.setCurvedPath(source.getCurvedPath().startPoint, source.getCurvedPath().endPoint);
			fwd.setCurved(true);
		}
		fwd.setSpecial(currentViewportModel.getSpecialFlag());
		// Added last, after all fields are set.
		fwdImageViewer.addSection(fwd);
	}

	/**
	 * False when curved mode is off or any part of the path is null.
	 */
	protected boolean hasCurvedState(final ViewingSectionModel vsm) {
		return vsm.isCurvedEnabled() && vsm.getCurvedPath() != null && vsm.getCurvedPath().startPoint != null && vsm.getCurvedPath().endPoint != null;
	}

	/**
	 * False for a section without images; otherwise needs geometry, special focus and the passed
	 * flag.
	 */
	protected boolean isStacked(final ViewingSectionModel currentViewportModel, ImageCollection imageCollection, boolean mirrored) {
		boolean sectionIsStacked = false;
		if (currentViewportModel.hasImages()) {
			sectionIsStacked = getImageGeometry(imageCollection) != null && currentViewportModel.isSpecialFocus() && mirrored;
		}
		return sectionIsStacked;
	}

	/**
	 * Same matching as getHangingProtocol, but with a null viewport the current protocol is
	 * returned unchanged.
	 */
	protected HangingProtocol findProtocol( final HangingProtocolManager protocolManager, HangingProtocol currentProtocol, final ImageViewportModel currentViewport ) {
		if( currentViewport != null ) {
			final DicomImage dicomImage = currentViewport.getDicomInformation();
			if( ( currentProtocol == null ) || !( ( getModalityOf( currentProtocol ).equals( dicomImage.modality ) ) || ( "*".equals( getModalityOf( currentProtocol ) ) ) ) ) {
				currentProtocol = protocolManager.findProtocol( dicomImage.modality, dicomImage.bodyPart, dicomImage.protocolId );
			}
		}
		return currentProtocol;
	}

	/**
	 * Returns the mirrored section index: first half adds halfGrid, second half subtracts it. For
	 * example, half 2, section 1 gives 3.
	 */
	protected int getImageIndexOffset(final ViewingSectionModel csm, final int halfGrid, final int sectionIndex) {
		if (sectionIndex < halfGrid) {
			return csm.getViewingSectionIndex() + halfGrid;
		}
		return csm.getViewingSectionIndex() - halfGrid;
	}

	/**
	 * imageOffset is used as a section index here; the viewport index is the selected one, or 0.
	 */
	protected ImageViewportModel layoutByNewDetectorViewport( final MainAccessor mainAccessor, final ImageViewportModel currentSelectedViewport, final ImageViewerModel iviewer, final int imageOffset ) {
		int newIndex = getImageIndexOffset(mainAccessor, currentSelectedViewport, imageOffset);
		return iviewer.getSection(imageOffset).getViewportModel(newIndex);
	}

	/**
	 * Keeps the selected viewport index when the target section has enough viewports.
	 */
	protected int getImageIndexOffset(MainAccessor mainAccessor, ImageViewportModel currentSelectedViewport, int imageOffset) {
		ScrollableViewingSection currentPanel = getViewerPanel(mainAccessor).getImagePanel(imageOffset);
		int newIndex = currentSelectedViewport.getIndex();
		//the target section has fewer viewports -> take the first one
		if (newIndex > currentPanel.getLayoutModel().getViewportCount() - 1) {
			// Three viewports and index 4 give 0.
			newIndex = 0;
		}
		return newIndex;
	}

	/**
	 * Counts the viewing sections lying on the first monitor, stopping at the first one shown on another monitor.
	 * A viewing section counts as shown on a monitor if the monitor covers 90% or more of it.
	 * @param mainAccessor
	 * @param iviewer : the viewer having all viewingsection pictures
	 * @param availableCanvasMonitors
	 * @return the number of viewing sections counted
	 */
	private int countCoveredMonitors(MainAccessor mainAccessor, ImageViewerModel iviewer, List<Monitor> availableCanvasMonitors) {
		// Counts sections 90 % covered by the first monitor until one is 90 % covered by another.
		// Sections not covered by any monitor are skipped. Example: sections 0 and 1 on the left,
		// 2 on the right give 2.
		int count = 0;
		Monitor currentMonitor = availableCanvasMonitors.get(0);

		for( int i = 0; i < iviewer.getDisplayedViewportCount(); i++ ) {

			final ScrollableViewingSection _currentDartPanel = getViewerPanel( mainAccessor ).getImagePanel( i );
			final Point _currentPosition = _currentDartPanel.getLocationOnScreen();
			final Rectangle _currentBounds = new Rectangle( _currentPosition.x, _currentPosition.y, _currentDartPanel.getWidth(), _currentDartPanel.getHeight() );

			for( int k = 0; k < availableCanvasMonitors.size(); k++ ) {
				// Only the first monitor covering the section counts; break stops the inner loop.
				if( availableCanvasMonitors.get( k ).coversGivenPercentOrMore( _currentBounds, 90.0 ) ) {
					if( !availableCanvasMonitors.get( k ).hasSameScreenRectAs( currentMonitor ) ) {
						return count;
					}
					count++;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * Sends a layout event for a matrix of one or two viewing sections.
	 * 
	 * @param halfScreenLayout
	 */
	protected void setFullscreenLayout(boolean halfScreenLayout) {
		// Dispatched without a mode, so the in-place path keeps the normal layout mode.
		EventRegistry.dispatch( new LayoutModeEvent( new MatrixLayout( 1, halfScreenLayout ? 2 : 1 ) ) );
	}

	/**
	 * Determines whether the fullscreen view uses two viewing sections.
	 * 
	 * @param matrixViewports
	 *            the viewports generated for the current view
	 * @param fullscreenImageMatrix
	 *            the grid for the fullscreen view
	 * @param fsMatrixPerMonitor
	 * @param isOneMonitor
	 *            true if only one screen is visible
	 * @return true if two viewing sections are used
	 */
	protected boolean shouldUseTwoSlots(final ImageViewportModel[] matrixViewports, final MatrixDim fullscreenImageMatrix, final boolean fsMatrixPerMonitor, final boolean isOneMonitor) {
		// Identity comparison of the two slots decides distinct viewports.
		boolean showTwoSlots = hasDistinctViewports(matrixViewports);
		if (!showTwoSlots && !isOneMonitor && !fsMatrixPerMonitor && isSingleCell(fullscreenImageMatrix)) {
			showTwoSlots = true;
		}
		return showTwoSlots;
	}
	
	/**
	 * A black spacer goes west only for several monitors, one slot and a shown secondary panel.
	 */
	protected void addLeftPanelIfNeeded(MainAccessor gi, MonitorFrame fullscreenFrame, boolean isOneMonitor, boolean showTwoSlots, SingleViewEditorHandler fullscreenHandler) {
		boolean secondaryFlag = hasSecondaryFlag(gi);
		if (shouldAddLeftPanel(isOneMonitor, showTwoSlots, secondaryFlag)) {
			JPanel leftPanel = createLeftPanel(gi);
			fullscreenFrame.getContentPane().add( leftPanel, "West");
			fullscreenHandler.setLeftPanel(leftPanel);
		}
	}

	/**
	 * The handler gets the host's viewer holder and workspace panel.
	 */
	protected SingleViewEditorHandler createSingleViewEditorHandler(WorkspaceModel fullscreenWorkspace, MonitorFrame fullscreenFrame) {
		return new SingleViewEditorHandler( fullscreenFrame, fullscreenWorkspace, getHost().getViewerHolder(), getHost().getWorkspacePanel() );
	}
	
	/**
	 * Sent immediately and also dispatched through the registry.
	 */
	protected void showFullscreenEvent(int slotNumber, JFrame frame) {
		RVEvent fullscreenEvent = FrameLayoutEventFactory.createFrameLayoutEvent(frame, slotNumber, FullscreenEvent.FullscreenEventType.TOGGLE_FULLSCREEN_ON);
		fullscreenEvent.sendImmediately();
		EventRegistry.dispatch(fullscreenEvent);
	}

	/**
	 * A null protocol or flag means no functions in fullscreen.
	 */
	protected boolean hasFunctionsInFullscreen(HangingProtocol hangingProtocol) {
		return hangingProtocol != null && hangingProtocol.getFunctionsInFullscreen() != null && hangingProtocol.getFunctionsInFullscreen();
	}

	/**
	 * Width matches the first image panel's content width; height 100 is only a preferred size.
	 */
	protected JPanel createLeftPanel(MainAccessor gi) {
		int leftPanelWidth = getLeftPanelWidth(gi);
		JPanel leftPanel = new JPanel();
		leftPanel.setBackground(Color.black);
		leftPanel.setPreferredSize(new Dimension(leftPanelWidth, 100));
		return leftPanel;
	}
	
	/**
	 * True only for several monitors, one slot and a shown secondary panel.
	 */
	protected boolean shouldAddLeftPanel(boolean isOneMonitor, boolean showTwoSlots, boolean secondaryFlag) {
		return !isOneMonitor && !showTwoSlots && secondaryFlag;
	}

	/**
	 * @param matrixViewports
	 * @return True if at least two viewports are defined and those two are different
	 */
	protected boolean hasDistinctViewports(final ImageViewportModel[] matrixViewports) {
		boolean distinctViewports = false;
		if (matrixViewports.length > 1) {
			distinctViewports = matrixViewports[0] != matrixViewports[1];
		}
		return distinctViewports;
	}
	
	/**
	 * @param fullscreenImageMatrix
	 * @return True if fullscreen view consists of one cell only (1x1) 
	 */
	protected boolean isSingleCell(final MatrixDim fullscreenImageMatrix) {
		// A null matrix is not a single cell.
		MatrixDim singleCell = new MatrixDim(1, 1);
		return fullscreenImageMatrix != null && fullscreenImageMatrix.equals(singleCell); 
	}
	
	/**
	 * The pair is returned as (second flag, first flag): its first element is true only when
	 * indicesToKeep[0] is negative. Its second is true for null or a non-negative first entry.
	 */
	protected Pair<Boolean, Boolean> evaluateIndexFlags(final int[] indicesToKeep) {
		boolean firstFlag = false;
		boolean secondFlag = false;
		if (indicesToKeep == null) {
			firstFlag = true;
		} else if (indicesToKeep[0] < 0) {
			secondFlag = true;
		} else {
			firstFlag = true;
		}
		return Pair.of(Boolean.valueOf(secondFlag), Boolean.valueOf(firstFlag));
	}
	
	/**
	 * Key bindings are installed before the frame is shown and registered with the function
	 * context.
	 */
	protected void showFullscreenFrame(MainAccessor gi, final Rectangle fullscreenRect, MonitorFrame fullscreenFrame, SingleViewEditorHandler fullscreenHandler) {
		// install escape and cursor keypress to exit fullscreen
		addFullscreenKeyBindings(fullscreenFrame, fullscreenHandler);
	
		placeFrame(fullscreenRect, fullscreenFrame);
		gi.getFunctionContext().registerFrame( fullscreenFrame );
	}
	
	/**
	 * Escape, Page Down and Page Up go to the handler while the frame is focused. Space is added
	 * for volume rendering, plus every cine accelerator.
	 */
	protected void addFullscreenKeyBindings(JFrame frm, SingleViewEditorHandler fullscreenHandler) {
		KeyStroke exitKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		frm.getRootPane().registerKeyboardAction(fullscreenHandler, exitKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		final KeyStroke nextKey = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
		frm.getRootPane().registerKeyboardAction(fullscreenHandler, nextKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		final KeyStroke prevKey = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
		frm.getRootPane().registerKeyboardAction(fullscreenHandler, prevKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Space is bound only when the host's current viewport has a volume renderer.
		if( getHost().getCurrentViewport() != null && getHost().getCurrentViewport().getViewportModel().getVolumeRenderer() != null ) {
			//the current viewport has a volume renderer: add an additional keystroke
			final KeyStroke changeToolKey = KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, 0 );
			frm.getRootPane().registerKeyboardAction( fullscreenHandler, changeToolKey, JComponent.WHEN_IN_FOCUSED_WINDOW );
		}

		// Maps each cine accelerator to its action so the handler can look it up.
		final Hashtable<KeyStroke, BaseAction> viewerAccelerators = new Hashtable<KeyStroke, BaseAction>();
		ResourceActionRegistry cineRegistry = ResourceManager.getRegistry( ResourceKey.VB_CINE );
		for (String keyName : cineRegistry.getActionNames()) {
			final BaseAction action = cineRegistry.getAction(keyName);
			if (action.getAcceleratorKey() != null) {
				frm.getRootPane().registerKeyboardAction(fullscreenHandler, action.getAcceleratorKey(), JComponent.WHEN_IN_FOCUSED_WINDOW);
				viewerAccelerators.put(action.getAcceleratorKey(), action);
			}
		}
		// Viewing-section actions now use the frame's root pane.
		ResourceManager.getRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS).setRootComponent( frm.getRootPane() );
		
		// Handed over after the loop, so every accelerator is included.
		fullscreenHandler.setKeyActions(viewerAccelerators);
	}

	/**
	 * Uses the neighbour flags only in the 1x1 shared-frame case; otherwise both flags are false.
	 */
	protected Pair<Boolean, Boolean> evaluateIndexFlags( final int[] indicesToKeep, final MatrixDim fullscreenImageMatrix, final boolean fsMatrixPerMonitor, final boolean isOneMonitor, final boolean showSecondaryFlag ) {
		Pair<Boolean, Boolean> indexFlags;
		if (!showSecondaryFlag && !isOneMonitor && !fsMatrixPerMonitor && isSingleCell(fullscreenImageMatrix)) {
			indexFlags = evaluateIndexFlags(indicesToKeep);
		} else {
			indexFlags = Pair.of(Boolean.valueOf(false), Boolean.valueOf(false));
		}
		return indexFlags;
	}
	
	/**
	 * Starts cine only when the protocol asks. The slot is chosen by shouldStartCineSecond. US and
	 * XA images are skipped unless the reversed flag is set, then the controls are updated later
	 * on the event thread.
	 */
	protected void addKeyBindings( final ViewingSectionModel currentViewportModel, final ImageViewportModel[] matrixViewports, final HangingProtocol hangingProtocol, final ImageViewerModel imageViewer, final boolean samePrimaryIndex, final int slotNumber) {
		
		if( hangingProtocol != null && hangingProtocol.getStartCineInFullScreen() != null && hangingProtocol.getStartCineInFullScreen() ) {
			int fullscreenViewportIndex = 0;
			// Slot 1 is used when slot 0 mirrors, or when two slots show different series.
			if( shouldStartCineSecond(currentViewportModel, matrixViewports, slotNumber, samePrimaryIndex) ) {
				fullscreenViewportIndex = 1;
			}
			ImageViewportModel viewportModel = getFirstImageViewport(imageViewer, fullscreenViewportIndex);
			
			//do not start series that don't support cine
			boolean supportsCine = true;
			if (viewportModel.hasEnhancedImage()) {
				String family = getPresetFamily(viewportModel);
				// The modality is checked only for viewports with an enhanced image.
				if (!isMammoAccessible(viewportModel) && ("US".equals(family) || "XA".equals(family))) {
					supportsCine = false;
				}
			}
			if (supportsCine) {
				viewportModel.activate();
				// Queued so the cine controls update after the activation.
				SwingUtilities.invokeLater(new ClearCineRunnable(this));
			}
		}
	}

	/**
	 * True when mirroring, or with two slots when the current section is a different series from
	 * slot 0's.
	 */
	protected boolean shouldStartCineSecond( final ViewingSectionModel currentViewportModel, final ImageViewportModel[] matrixViewports, final int slotNumber, final boolean samePrimaryIndex ) {
		if( samePrimaryIndex || ( slotNumber == 2 && !sameSeriesAsFirst( currentViewportModel, matrixViewports) ) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Shows the frame, makes it always on top by title, then moves it; a null rectangle skips the
	 * move.
	 */
	protected void placeFrame(final Rectangle _maxScreenDimension, MonitorFrame fullscreenFrame) {
		fullscreenFrame.setVisible(true);
		// Uses the title set in setFullscreenPanelContent, so that must run first.
		ScreenProperties.winos_makeWindowAlwaysOnTop(fullscreenFrame.getTitle());
		if (_maxScreenDimension != null) {
			fullscreenFrame.setLocation(_maxScreenDimension.x, _maxScreenDimension.y);
		}
	}
	
	protected MatrixSelectionModel getMatrixSelection(ViewingSectionModel vsm) {
		return vsm.getMatrixSelection();
	}
	
	/**
	 * First viewport of slot 0's panel; fails if there is none.
	 */
	protected ImageViewport getFirstViewport(WorkspacePanel fullscreenModel) {
		return getImageViewerPanel(fullscreenModel).getImagePanel(0).getViewports()[0];
	}
	
	/**
	 * Releases cine on the viewer's viewport controller.
	 */
	protected void releaseCineState(final ImageViewerModel imageViewer) {
		imageViewer.getViewportController().releaseCine();
	}

	protected MainAccessor getMainAccessor(final ExtendedViewerBean vb) {
		return vb.getMainAccessor();
	}

	protected HangingProtocol getCurrentProtocol(final MainAccessor mainAccessor) {
		final HangingProtocolManager protocolManager = mainAccessor.getHangingProtocolManager();
		return protocolManager.getCurrentProtocol();
	}

	/**
	 * First panel of the section panel.
	 */
	protected ImageViewport getViewportOf(ScrollableViewingSection sectionPanel) {
		return sectionPanel.getPanels()[0];
	}
	
	/**
	 * Geometry of the first image; fails on an empty collection.
	 */
	protected ImageGeometry getImageGeometry(ImageCollection imageCollection) {
		return imageCollection.getImage(0).getGeometry();
	}

	protected ImageTransform getImageTransform(ImageState fi) {
		return fi.getTransform();
	}

	protected ImageState getImageState(ViewingSectionModel vsm, ImageCollection fwdCollection, int i) {
		return vsm.getImageStateModelManager().getState(fwdCollection.getImage(i));
	}

	/**
	 * Key from preset hash and voxel scale, as used by detachOverlay.
	 */
	protected int computeBufferKey(VolumeRenderingModel volModel) {
		return NativeBufferPool.getInstance().computeBufferKey(volModel.getPresetHash(), volModel.getVoxelScale());
	}

	protected VolumeRenderer getVolumeRenderer(ImageViewport imageViewport) {
		return imageViewport.getModel().getVolumeRenderer();
	}

	/**
	 * A new state built from the viewport's state, so later edits do not reach the source.
	 */
	protected ImageState copyImageState(ImageViewportModel viewportModel) {
		return new ImageState(viewportModel.getImageState());
	}

	protected ImageState getImageState(ViewingSectionModel vsm, DicomImage fi) {
		return vsm.getImageStateModelManager().getState(fi);
	}
	
	/**
	 * Image of viewport 0 of the section.
	 */
	protected DicomImage getDicomImage(ViewingSectionModel vsm) {
		return vsm.getViewportModel(0).getDicomInformation();
	}

	protected ViewerConfig getConfigHost() {
		return ViewerConfig.getInstance();
	}

	/**
	 * Active viewport index of the section's viewer, used to find the panel.
	 */
	protected int getViewportIndex(ViewingSectionModel vsm) {
		return vsm.getImageViewer().getActiveViewportIndex();
	}

	/**
	 * Current scroll value, used as a base for image indexes.
	 */
	protected int getRangeValue(ViewingSectionModel vsm) {
		return vsm.getScrollModel().getValue();
	}

	protected int getSectionIndexOf(ImageViewportModel[] matrixViewports, int i) {
		return matrixViewports[i].getViewingSection().getViewingSectionIndex();
	}

	protected boolean isMammoAccessible(ImageViewportModel viewportModel) {
		return viewportModel.getDicomInformation().reversed;
	}

	protected String getPresetFamily(ImageViewportModel viewportModel) {
		return viewportModel.getDicomInformation().modality;
	}

	/**
	 * Updates the cine controls of the function panel; called later by ClearCineRunnable.
	 */
	protected void clearCine() {
		getHost().getViewerHolder().getModelAccessor().getMainAccessor().getViewerFunctions().getPanelModel().getPanelController().updateCineControls();
	}

	/**
	 * Viewport 0 of section i.
	 */
	protected ImageViewportModel getFirstImageViewport(ImageViewerModel imageViewer, int i) {
		return imageViewer.getSection(i).getViewportModel(0);
	}

	/**
	 * Compares slot 0's series with the given section's.
	 */
	protected boolean sameSeriesAsFirst(ViewingSectionModel vsm, ImageViewportModel[] matrixViewports) {
		return matrixViewports[0].getViewingSection().getImageCollection().isSameSeries(vsm.getImageCollection());
	}

	protected BaseAction getToggleScoutsAction(ResourceActionRegistry registry) {
		return registry.getAction("CMD_MENUTOGGLESCOUTS");
	}

	protected ViewingSectionModel getViewingSectionOf(ImageViewportModel[] matrixViewports, int i) {
		return matrixViewports[i].getViewingSection();
	}

	protected boolean hasSecondaryFlag(MainAccessor mainAccessor) {
		return mainAccessor.getViewerPanel().isSecondaryPanelShown();
	}

	/**
	 * Width of the first image panel's content, used for the spacer panel.
	 */
	protected int getLeftPanelWidth(MainAccessor mainAccessor) {
		return getViewerPanel(mainAccessor).getImagePanel(0).getContentPanel().getSize().width;
	}

	protected ImageViewportModel getActiveViewport(MainAccessor mainAccessor) {
		return mainAccessor.getViewerPanel().getViewportModel().getActiveViewport();
	}

	protected WorkspaceModel getWorkspaceModel(ExtendedViewerBean bean) {
		return bean.getModelAccessor().getWorkspaceModel();
	}

	protected ImageViewerPanel getImageViewerPanel(WorkspacePanel workspacePanel) {
		return workspacePanel.getImageViewerPanel();
	}

	/**
	 * Insets of the monitor's default graphics configuration; the top inset is the menu bar on
	 * macOS.
	 */
	protected Insets getMonitorInsets(Monitor monitor) {
		return Toolkit.getDefaultToolkit().getScreenInsets(monitor.getGraphicsDevice().getDefaultConfiguration());
	}

	protected boolean isApple() {
		return OSVersion.isApple();
	}

	/**
	 * A copy, so callers can change it without touching the monitor.
	 */
	protected Rectangle getMonitorRect(Monitor monitor) {
		return new Rectangle(monitor.getScreenRect());
	}

	protected ImageViewerModel copyImageViewer(ImageViewerModel imageViewer) {
		return new ImageViewerModel(imageViewer);
	}

	protected String getModalityOf(HangingProtocol hangingProtocol) {
		return hangingProtocol.getStudyDefinition().getMainStudyModality();
	}

	/**
	 * Dispatches a backup event before images are changed.
	 */
	private void createBackup() {
		EventRegistry.dispatch(new BackupEvent(BackupEvent.BackupEventType.CREATE_BACKUP));
	}

	/**
	 * Releases every viewport of every section; null or empty section lists do nothing.
	 */
	protected void releaseViewports(ImageViewerModel imageViewer) {
		List sections = imageViewer.getSections();
		if (sections != null && !sections.isEmpty()) {
			for (int i = 0; i < sections.size(); i++) {
				ViewingSectionModel vsm = (ViewingSectionModel) sections.get(i);
				if (vsm != null) {
					for (int k = 0; k < vsm.getViewportCount(); k++) {
						ImageViewportModel viewport = vsm.getViewportModel(k);
						if (imageViewer != null) {
							viewport.release();
						}
					}
				}
			}
		}
	}
	
	/**
	 * The menu stored by the last entry call; null before any call.
	 */
	protected CurveContextMenu getHost() {
		return host;
	}
	
	/**
	 * Returns the same exception object.
	 */
	private static Exception unwrapFullscreenException(Exception e) {
		return e;
	}
}
