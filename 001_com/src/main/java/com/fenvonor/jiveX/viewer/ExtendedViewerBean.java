/*
 * A public configuration facade over the inherited viewer bean. Most getters and setters forward
 * one value to the viewer context, its workspace model, the viewer functions or the rotation
 * handler, all reached through mainAccessor, and the flag they touch often has a different name
 * than the method. Several settings go through static members of library classes
 * (ImageFrame.kernel, ScoutView, PolygonShutter, FontSizer, DicomInformation, FontUtil) rather
 * than through this instance. Saved views go through the CaptureManager singleton: the text is
 * parsed into a CaptureSet, installed in the input handler, and then refreshed on the Swing event
 * thread. The only state this class keeps is three menu thresholds and two flags.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.lut.GsdfLut;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.internalpstate.PolygonShutter;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.ResetSettings;
import com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition.MousePositionService;
import com.fenvonor.jiveX.viewer.features.highlight.HighlightManager;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSetParser;
import com.fenvonor.jiveX.viewer.model.capture.ImageReference;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.jiveX.viewer.components.capture.CaptureActions;
import com.fenvonor.jiveX.viewer.dialogs.CaptureDialog;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;

@SuppressWarnings("deprecation")
public class ExtendedViewerBean extends com.fenvonor.jiveX.viewer.ViewerBean
{

	/**
	 * Built from a raw character code; no use of this constant is shown in this class.
	 */
	public final static char POPUP_MENU_LEVEL_SEPERATOR = (char)184;

	public final static String FROMFILESYSTEM = "$FROMFILESYSTEM#";

	/**
	 * Default menu thresholds of 7, 5 and 5; the setters below store any int without a range
	 * check.
	 */
	private int wlMenuItemTreshold = 7;
    private int seriesMenuItemTreshold = 5;
    private int hangingProtocolMenuItemTreshold = 5;

    /**
     * Copied into the viewer context's content-changed flag by its setter; the getter returns this
     * copy.
     */
    private  boolean compareStudyKeyImagesButton = false;
    /**
     * Mirrors what was last pushed to the hanging protocol editor; isHpSelectionEnabled reads this
     * field, not the editor.
     */
    private  boolean hpSelectionEnabled;

	public ExtendedViewerBean()
																																													throws Exception
	{	
		super();
		// Runs after super() returns, so HighlightManager receives a bean whose inherited fields
		// are already initialised.
		HighlightManager.initialize( this );
	}

	public int getLoadTimerID()
	{
		return 8;
	}

	@Override
	public void destructor()
	{
		// Inherited teardown runs first; then the shared CaptureManager is cleared, since its
		// state belongs to the singleton and not to this bean.
		super.destructor();
		CaptureManager.getInstance().clearAll();
	}

	/**
	 * Loads a 256-entry luminance table into the static ImageFrame.kernel, so it applies to
	 * every frame. Returns true or throws; any other count raises IllegalArgumentException and
	 * leaves the table unchanged.
	 */
	public boolean useCalibrationLuminaceFile( String filename )
			throws IOException
	{
		double[] luminance_values;

		// Tries the file format read by readLuminanceFile first and falls back to
		// readLuminanceValues when that yields null or a count other than 256, for example 255
		// values.
		luminance_values = GsdfLut.readLuminanceFile( filename );

		if ( luminance_values == null || luminance_values.length != 256 )
			luminance_values = GsdfLut.readLuminanceValues( filename );

		if ( luminance_values == null || luminance_values.length != 256 )
			throw new IllegalArgumentException( "Luminance Table must contain exactly 256 values" );

		if ( luminance_values.length > 0 )
		{
			// ImageFrame.kernel is static, so the new weights apply to every bean in the process.
			ImageFrame.kernel.setWeights( luminance_values );
			savedCalibrationArray = null;

			return true;
		}

		return false;
	}

	public int getRenderingQualityLevel()
	{
		// Delegates to the rotation handler; setRenderingQualityLevel writes the same value.
		return mainAccessor.getViewerFunctions().getPanelModel().getRotationHandler().getRenderingQuality();
	}

	public String getMPRDisplayMethod()
	{
		return mainAccessor.getViewerFunctions().getPanelModel().getRotationHandler().getModeName();
	}

	public boolean isPictorialIndexVisible()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().isThumbnailTreeVisible();
	}

	public void setPictorialIndexVisible( boolean visible )
	{
		mainAccessor.getViewerContext().getWorkspaceModel().setThumbnailTreeVisible( visible );
	}

	public void setUpdateOnTraverse( boolean visible )
	{
		mainAccessor.getViewerContext().getWorkspaceModel().setUpdateOnTraverse( visible );
	}

	public boolean isUpdateOnTraverse()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().isUpdateOnTraverse();
	}

	public boolean isFunctionToolbarVisible()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().isFunctionToolbarVisible();
	}

	public void setFunctionToolbarVisible( boolean visible )
	{
		mainAccessor.getViewerContext().getWorkspaceModel().setFunctionToolbarVisible( visible );
	}

	public void disableDualMonitorSupport()
	{
		// Any exception is logged and swallowed, so a caller cannot tell whether the call
		// succeeded.
		LOGGER.debug( "disableDualMonitorSupport" );
		try
		{
			mainAccessor.getViewerContext().getWorkspaceModel().setDualMonitorSupport( false );
		}
		catch ( Exception e ){
			LOGGER.error( "disableDualMonitorSupport failed:"+e,e );
		}
	}

	public void resetImageViewer()
	{
		try
		{
			// The whole workspace is reset first; the first viewer is reset only when at least one
			// viewing section exists, which avoids asking for a viewer when there are none.
			imageWorkspace.resetWorkspace();

			if ( getNumberOfViewingSections() != 0 )
				imageWorkspace.getFirstImageViewer().resetView();
		}
		catch ( Exception e )
		{
			LOGGER.error( "resetImageViewer() failed:" + e, e );
		}
	}

	public void resetViewingSection( int index )
	{
		try
		{
			// The index is not checked here; an out-of-range index fails inside the try block and
			// is logged with that index instead of being thrown.
			imageWorkspace.resetWorkspace();
			getImageViewerModel().getSection( index ).reset();
		}
		catch ( Exception e )
		{
			LOGGER.error( "resetViewingSection(" + index + ") failed:" + e, e );
		}
	}

	public void suppressImageLocking()
	{
		mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageView().setImageLocking( false );
	}

	public void suppressKeyImageMarking()
	{
		// Turns marking off on the key image view, then calls setKeyImagePanelEnabled(false),
		// which clears the viewer functions' read-only flag.
		mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageView().setKeyImageMarking( false );
		setKeyImagePanelEnabled( false );

	}

	public boolean isMprPanelEnabled()
	{
		// Reads the viewer functions' visible flag, which setMprPanelEnabled writes.
		return mainAccessor.getViewerFunctions().isVisible();
	}

	public void setMprPanelEnabled( boolean mprPanelEnabled )
	{
		mainAccessor.getViewerFunctions().setVisible( mprPanelEnabled );
	}

	public void setKeyImagePanelEnabled( boolean keyImagePanelEnabled )
	{
		// Writes the read-only flag of the viewer functions; isKeyImagePanelEnabled reads the same
		// flag back.
		mainAccessor.getViewerFunctions().setReadOnly( keyImagePanelEnabled );
	}

	public boolean isRTPanelEnabled()
	{
		// Maps to the editable flag of the viewer functions.
		return mainAccessor.getViewerFunctions().isEditable();
	}

	public void setRTPanelEnabled( boolean rtPanelEnabled )
	{
		mainAccessor.getViewerFunctions().setEditable( rtPanelEnabled );
	}

	public boolean isWaveformPanelEnabled()
	{
		// Maps to the interactive flag of the viewer functions.
		return mainAccessor.getViewerFunctions().isInteractive();
	}

	public void setWaveformPanelEnabled( boolean enable )
	{
		mainAccessor.getViewerFunctions().setInteractive( enable );
	}

	public boolean isWaveformAmpToolEnabled()
	{
		// Maps to the locked flag of the viewer functions.
		return mainAccessor.getViewerFunctions().isLocked();
	}

	public void setWaveformAmpToolEnabled( boolean waveformAmpToolEnabled )
	{
		mainAccessor.getViewerFunctions().setLocked( waveformAmpToolEnabled );
	}

	public boolean isWaveformTimeToolEnabled()
	{
		// Maps to the dirty flag of the viewer functions.
		return mainAccessor.getViewerFunctions().isDirty();
	}

	public void setWaveformTimeToolEnabled( boolean waveformTimeToolEnabled )
	{
		mainAccessor.getViewerFunctions().setDirty( waveformTimeToolEnabled );
	}

	public void setWaveformDiagnosisShowEditorName( boolean value )
	{
		mainAccessor.getViewerContext().setWaveformDiagnosisShowEditorName( value );
	}

	public boolean isWaveformDiagnosisShowEditorName()
	{
		return mainAccessor.getViewerContext().isWaveformDiagnosisShowEditorName();
	}

	public boolean isWaveformDiagnosisAllowWrite()
	{
		return mainAccessor.getViewerContext().isWaveformDiagnosisAllowWrite();
	}

	public void setWaveformDiagnosisAllowWrite( boolean value )
	{
		mainAccessor.getViewerContext().setWaveformDiagnosisAllowWrite( value );
	}

	public boolean isImageRegistrationEnabled()
	{
		// Maps to the highlighted flag of the viewer functions.
		return mainAccessor.getViewerFunctions().isHighlighted();
	}

	public void setImageRegistrationEnabled( boolean enable )
	{
		mainAccessor.getViewerFunctions().setHighlighted( enable );
	}

	public boolean isImageFusionEnabled()
	{
		// Maps to the selected-state flag of the viewer functions.
		return getMainAccessor().getViewerFunctions().isSelectedState();
	}

	public void setImageFusionEnabled( boolean enable )
	{
		getMainAccessor().getViewerFunctions().setSelectedState( enable );
	}

	public void setPresentationStateOverviewPanelEnabled( boolean presentationStateOverviewPanelEnabled )
	{
		// Writes the active flag of the viewer functions; isPresentationStateOverviewPanelEnabled
		// reads it back.
		mainAccessor.getViewerFunctions().setActive( presentationStateOverviewPanelEnabled );
	}

	public boolean isKeyImagePanelEnabled()
	{
		return mainAccessor.getViewerFunctions().isReadOnly();
	}

	public boolean isPresentationStateOverviewPanelEnabled()
	{
		return mainAccessor.getViewerFunctions().isActive();
	}

	public Vector getTagDrawingInformation()
	{
		return mainAccessor.getImageList().getTagDrawingInformation();
	}

	public ImageList getImageList()
	{
		return mainAccessor.getImageList();
	}

	public DicomDataModel getDicomDataModel()
	{
		return mainAccessor.getImageList().getDicomDataModel();
	}

	public int getCurrentDividerLocationOfThumbnail()
	{
		// Reports the workspace's current view width.
		return imageWorkspace.getViewWidth();
	}

	public int getUnscaledThumbnailTreeWidth()
	{
		// Returns the scaled view width, although the getter's name says unscaled.
		return imageWorkspace.getScaledViewWidth();
	}

	public void setUnscaledThumbnailTreeWidth( int treeWidth )
	{
		// The width goes both into the thumbnail tree settings and into the live workspace, so the
		// stored setting and the layout hold the same value.
		imageWorkspace.getWorkspaceSettings().getThumbnailTreeSettings().setWidth( treeWidth );
		imageWorkspace.setUnscaledThumbnailTreeWidth( treeWidth );
	}

	public void setAllowedScoutPlaneDeviation( double allowedScoutPlaneDeviation )
	{
		// This is a static field, so the deviation applies to all ScoutView use in the process,
		// not just to this bean.
		ScoutView.allowedScoutPlaneDeviation = allowedScoutPlaneDeviation;
	}


	public void setThumbnailMode( String mode ){

		// Compared case-insensitively: "only_first" selects the reduced tree, and any other text,
		// including "ALL" or a typo, selects the full tree. A null mode throws
		// NullPointerException here.
		boolean onlyFirst = mode.equalsIgnoreCase( "ONLY_FIRST" );
		mainAccessor.getViewerContext().getWorkspaceModel().getThumbnailTree().setOnlyFirst( onlyFirst );

		// Keeps the registered menu action in step with the model: the action is selected to match
		// and then fired with an event from this bean, so its handler runs with the new state.
		CheckAction action = (CheckAction)ResourceManager.getRegistry( ResourcePath.VB_WORKSPACE_ACTIONS ).getAction( "CMD_VIEW_THUMBNAILTREE_REDUCED" );
		action.setSelected( onlyFirst );
		action.actionPerformed( new ActionEvent( this, 0, "CMD_VIEW_THUMBNAILTREE_REDUCED" ) );


	}
	public String getThumbnailMode(){
		// Always returns exactly "ONLY_FIRST" or "ALL", whatever casing was passed to the setter.
		return mainAccessor.getViewerContext().getWorkspaceModel().getThumbnailTree().isOnlyFirst() ? "ONLY_FIRST" : "ALL";

	}

	public void setUserName( String name, String role )
	{
		// The name becomes the author and the role becomes the operator name; the same pair is
		// also stored as an alias in CaptureManager.
		mainAccessor.getViewerContext().setAuthor( name );
		mainAccessor.getViewerContext().setOperatorName( role );
		CaptureManager.getInstance().putAlias( name, role );
	}


	public boolean isAnnotationFontSmoothingEnabled()
	{
		return com.fenvonor.tools.awt.FontUtil.isFontSmoothingEnabled();
	}

	public void setAnnotationFontSmoothingEnabled( boolean annotationFontSmoothingEnabled )
	{
		com.fenvonor.tools.awt.FontUtil.setFontSmoothingEnabled( annotationFontSmoothingEnabled );
	}

	public String getAnnotationFontName()
	{
		return FontSizer.getFontFamily();
	}

	public boolean setAnnotationFontName( String annotationFontName )
	{
		// Returns whatever FontSizer reports for the requested family.
		return FontSizer.setFontFamily( annotationFontName );
	}

	public boolean isMarkZoomValuesGreaterThanOne()
	{
		return mainAccessor.getViewerFunctions().getPanelModel().isMarkZoomValuesGreaterThanOne();
	}

	public void setMarkZoomValuesGreaterThanOne( boolean markZoomValuesGreaterThanOne )
	{
		mainAccessor.getViewerFunctions().getPanelModel().setMarkZoomValuesGreaterThanOne( markZoomValuesGreaterThanOne );
	}

	public int getWLMenuItemTreshold()
	{
		return wlMenuItemTreshold;
	}

	public void setWLMenuItemTreshold( int wlMenuItemTreshold )
	{
		this.wlMenuItemTreshold = wlMenuItemTreshold;
	}
	public Color getMammoShutterOutlineColor(){
		// Stored statically on PolygonShutter, so the colour is shared by every viewer.
		return PolygonShutter.getColor(); 
	}
	public void setMammoShutterOutlineColor(Color color){
		PolygonShutter.setColor(color);
	}

	public int getSeriesMenuItemTreshold()
	{
		return seriesMenuItemTreshold;
	}

	public void setSeriesMenuItemTreshold( int seriesMenuItemTreshold )
	{
		this.seriesMenuItemTreshold = seriesMenuItemTreshold;
	}

	public int getHangingProtocolMenuItemTreshold()
	{
		return hangingProtocolMenuItemTreshold;
	}

	public void setHangingProtocolMenuItemTreshold( int hangingProtocolMenuItemTreshold )
	{
		this.hangingProtocolMenuItemTreshold = hangingProtocolMenuItemTreshold;
	}
	public boolean isRestrictHangingProtocolsMenu(){
		return mainAccessor.getViewerContext().getWorkspaceModel().isRestrictHangingProtocolsMenu();
	}
	public void setRestrictHangingProtocolsMenu(boolean aflag){
		mainAccessor.getViewerContext().getWorkspaceModel().setRestrictHangingProtocolsMenu(aflag);
	}

	public void setKeyImageViewMatrix( int rows, int cols )
	{
		// A -1 in either dimension forces both to -1. For example, (3, -1) becomes (-1, -1), and
		// so does (-1, 4).
		if ( rows == -1 )
			cols = -1;
		if ( cols == -1 )
			rows = -1;
		// MatrixDim takes columns first, so the arguments are swapped relative to this method's
		// signature.
		MatrixDim keyImageMatrix = new MatrixDim( cols, rows );
		mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageView().setMatrix( keyImageMatrix );
	}

	public int getKeyImageViewMatrixCols()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageView().getMatrix().getCols();
	}

	public int getKeyImageViewMatrixRows()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageView().getMatrix().getRows();
	}



	public void setCompareStudyKeyImagesButton( boolean compareStudyKeyImagesButton )
	{
		this.compareStudyKeyImagesButton = compareStudyKeyImagesButton;
		// Also pushed to the viewer context's content-changed flag.
		mainAccessor.getViewerContext().setContentChanged ( compareStudyKeyImagesButton );
	}

	public boolean isCompareStudyKeyImagesButton()
	{
		return compareStudyKeyImagesButton;
	}

	public void setShowWarnDialogIfStudyIsOlderThan( int ageInMonth )
	{
		// The age is in months; the image list is refreshed right after it is set.
		mainAccessor.getImageList().setWarnDialogAge( ageInMonth );
		mainAccessor.getImageList().refresh();
	}

	public void setHideAnnotationCursor( boolean hide )
	{
		// Stored as the viewer context's measuring flag.
		mainAccessor.getViewerContext().setMeasuring( hide );
	}

	public int getMaxNumberOfViewedSeries ()
	{
		// Backed by the viewer context's thumbnail size, which the setter below writes.
		return mainAccessor.getViewerContext().getThumbnailSize();
	}

	public void setMaxNumberOfViewedSeries (int value)
	{
		mainAccessor.getViewerContext().setThumbnailSize(value);
	}

	public void setSavedViewIODObject( String ioDObject )
	{
		
		// Ignored unless CaptureManager is in viewer mode.
		if ( !CaptureManager.getInstance().isViewerMode() )
			return;
		
		// A fresh CaptureSet is filled from the text and installed in the input handler on the
		// caller's thread.
		CaptureSet captureSet = new CaptureSet();
		
		CaptureSetParser.parseInto( captureSet , ioDObject );
		
		mainAccessor.getViewerContext().getInputHandler().setCaptureList( captureSet );
		
		// The refresh and the dialog work are queued on the Swing event thread, so this method
		// returns before they run.
		SwingUtilities.invokeLater( new Runnable()
										{
											@Override
											public void run()
											{
												mainAccessor.getViewerContext().getInputHandler().refresh();
												CaptureDialog dlg = CaptureDialog.getInstance( getParentFrame(), mainAccessor.getViewerContext() );
												if ( dlg.isVisible() )
												{
													// The dialog is refreshed only when it is already
													// showing.
													CaptureActions.refreshFromDialog( dlg );
												}
											}
										}
		);
	}


	public void setActiveSavedView (Capture view)
	{
		// Takes effect only for a non-null view while CaptureManager is preserved or in viewer
		// mode; otherwise the call does nothing.
		if ( ( CaptureManager.getInstance().isPreserved() || CaptureManager.getInstance().isViewerMode() ) && view != null )
			mainAccessor.getViewerContext().getInputHandler().getCaptureList().setCurrentView(view);
	}

	public void setExpectedNumberOfImages( int numberOfImages, boolean expectNativeImages )
	{
		// The inherited single-argument overload runs first; then the native-image expectation is
		// stored in the workspace settings.
		setExpectedNumberOfImages( numberOfImages );
		imageWorkspace.getWorkspaceSettings().setExpectNativeImages( expectNativeImages );
	}

	public String getVolatileCaptureKey()
	{
		// Returns CaptureManager's currently selected UID.
		return CaptureManager.getInstance().getSelectedUID();
	}

	public void setChiropractorMeasurementButtonEnabled( boolean chiropractorMeasurementButtonEnabled )
	{
		mainAccessor.getViewerFunctions().getPanelModel().setChiropractorMeasurementButtonEnabled( chiropractorMeasurementButtonEnabled );
	}

	public void addSeparationDefinion( @SuppressWarnings("rawtypes") Vector separationDefinitions )
	{
		// The raw vector is passed on as-is to the viewer context's setEntries.
		mainAccessor.getViewerContext().setEntries( separationDefinitions );
	} 

	public void setViewerThumbnailTreeHidden( boolean flag )
	{
		// The flag is passed through unchanged to the workspace model's thumbnail-tree-shown
		// setting; the getter reads that same setting.
		mainAccessor.getViewerContext().getWorkspaceModel().setThumbnailTreeShown( flag );
	}

	public boolean isViewerThumbnailTreeHidden()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().isThumbnailTreeShown();
	}

	public void setViewerFunctionPanelHidden( boolean flag )
	{
		// Passed through unchanged to the function-panel-shown setting, which the getter below
		// reads.
		mainAccessor.getViewerContext().getWorkspaceModel().setFunctionPanelShown( flag );
	}

	public boolean isViewerFunctionPanelHidden()
	{
		return mainAccessor.getViewerContext().getWorkspaceModel().isFunctionPanelShown();
	}

	public void setNoMouseActionChange( boolean flag )
	{
		// Stored as the viewer context's sorted flag.
		mainAccessor.getViewerContext().setSorted( flag );
	}

	public boolean isNoMouseActionChange()
	{
		return mainAccessor.getViewerContext().isSorted();
	}

	public void setClientType( int clientType )
	{
		// The client type is stored as the viewer context's selected index.
		mainAccessor.getViewerContext().setSelectedIndex( clientType );
	}

	public void setRenderingQualityLevel( int level )
	{
		mainAccessor.getViewerFunctions().getPanelModel().getRotationHandler().setRenderingQuality( level );
	}

	public void setMPRDisplayMethod( String method )
	{
		// The rotation handler selects its mode by this name; getMPRDisplayMethod returns the
		// current mode name.
		mainAccessor.getViewerFunctions().getPanelModel().getRotationHandler().setModeByName( method );
	}

	public final void removeRVCustomActions()
	{
		// Final, so subclasses cannot change it; it clears the model accessor's recent actions.
		this.getModelAccessor().clearRecentActions();
	}

	public ResetSettings getResetConfiguration()
	{
		return mainAccessor.getViewerFunctions().getPanelModel().getResetManager().getResetFlags();
	}
	public void seriesIsNotAvailable(String seriesInstanceUID) {

		final Capture currentView =  mainAccessor.getViewerContext().getInputHandler().getCaptureList().getCurrentView();
		// Does nothing when no capture view is current; otherwise the current view is told about
		// the series against the live DICOM data model.
		if (currentView != null) {
			currentView.seriesNotAvailable( mainAccessor.getImageList().getDicomDataModel(), seriesInstanceUID );
		}

	}


	@Override
	public String toString()
	{
		// Appends the workspace and accessor to the inherited text.
		return super.toString() + "\nExtendedViewerBean [imageWorkspace=" + imageWorkspace + ", mainAccessor=" + mainAccessor + "]";
	}


	public String createVolatileCapture()
	{
		// Builds a capture through the inherited createCapture and scans its reference images in
		// order. It returns the study instance UID of the first non-null reference that has one;
		// for references [null, one with no study UID, one with a study UID], the third
		// reference's UID is returned. The result is null when none qualifies or the list is
		// empty.
		for ( ImageReference reference : createCapture().getViewState().getReferenceImages() )
		{
			if ( reference != null && (reference.studyInstanceUID != null) )
			{
				return reference.studyInstanceUID;
			}
		}

		return null;
	}

	public void setHpSelectionEnabled(boolean hpSelectionEnabled) {
		this.hpSelectionEnabled = hpSelectionEnabled;
		// The editor is enabled or disabled right away, and the stored copy is what the getter
		// returns.
		mainAccessor.getHangingProtocolEditor().setEnabled(hpSelectionEnabled);
	}
	public boolean isHpSelectionEnabled(){
		return this.hpSelectionEnabled;
	}
	public void setActivateIHETomoNavigation( final boolean activateIHETomoNavigation )
	{
	    // A static setting on DicomInformation, shared process-wide.
	    DicomInformation.setActivateIHETomoNavigation(activateIHETomoNavigation);
	}
	
	public MousePositionService getMouseExchangeController(){
		// Returns the first image viewer's overlay as the mouse position service; this relies on
		// at least one viewer existing.
		return imageWorkspace.getFirstImageViewer().getOverlay();
	}
}
