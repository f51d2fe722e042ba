/*
 * Adds a property-style facade on top of ViewerBean, so that a host can configure and query the
 * viewer through plain getters and setters. Most methods delegate to one of three places reached
 * through mainAccessor: the viewer context and its workspace model, the viewer functions with
 * their view and MPR settings, or the image list. Several setters write static switches instead
 * (ScoutView, FontUtil, FontSizer, PolygonShutter, ModelSettings, DicomImage.calibration), so
 * their effect is not limited to this bean. Saved views are decoded into a CaptureSet and
 * refreshed on the Swing event thread, and the destructor empties the CaptureManager singleton.
 */
package com.fenvonor.jiveX.viewer;

import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.GsdfLut;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.model.ModelSettings;
import com.fenvonor.dicomTk.model.internalpstate.PolygonShutter;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.capture.CaptureTableActions;
import com.fenvonor.jiveX.viewer.components.function.ResetSettings;
import com.fenvonor.jiveX.viewer.dialogs.CapturesDialog;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSetXmlReader;
import com.fenvonor.jiveX.viewer.model.capture.ImageSnapshot;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.util.set.MatrixDim;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ExtendedViewerBean extends ViewerBean {
	
	/**
	 * Extended Menu bar text seperator
	 */
	public static final char POPUP_MENU_LEVEL_SEPERATOR = '\u00b8';

	public static final String FROMFILESYSTEM = "$FROMFILESYSTEM#";
	

	/**
	 * These three menu thresholds live only in this bean; their setters store any int as given,
	 * with no range check, and nothing else in this class reads them.
	 */
	private int wlMenuItemTreshold = 7;
	private int seriesMenuItemTreshold = 5;
	private int hangingProtocolMenuItemTreshold = 5;
	/**
	 * The setter also passes the same value to the viewer context's setLoaded, while the getter
	 * reads only this field.
	 */
	private boolean compareStudyKeyImagesButton = false;
	/**
	 * Starts false; the getter returns this local copy and never asks the hanging protocol for its
	 * state.
	 */
	private boolean hpSelectionEnabled;

	public ExtendedViewerBean() throws Exception {
		super();
	}

	/**
	 * A fixed id that ignores all state.
	 */
	public int getLoadTimerID() {
		return 8;
	}

	@Override
	public void destructor() {
		// The base teardown runs first, then the captures held by the CaptureManager singleton are
		// cleared.
		super.destructor();
		CaptureManager.getInstance().clearAllCaptures();
	}

	/**
	 * Use this for providing a luminance table.
	 * @throws IOException if something went wrong while loading the values from the path
	 */
	public boolean useCalibrationLuminaceFile(String path) throws IOException{
		double[] values = null;
		// Tries the path loader first; its result is accepted only if it is non-null and holds
		// exactly 256 values.
		values = GsdfLut.loadValuesFromPath(path);
		if(values == null || values.length != 256){
			// Falls back to the file loader when the path loader gave null or a different count.
			values = GsdfLut.loadValuesFromFile(path);
		}
		if(values == null || values.length != 256){
			// The unchecked IllegalArgumentException is thrown here, not the declared IOException,
			// when neither loader yields exactly 256 values.
			throw new IllegalArgumentException("Luminance Table must contain exactly 256 values");
		}		
		if(values.length > 0){
			// The table is set on the static DicomImage.calibration, so it applies to every image
			// rendered in the JVM.
			DicomImage.calibration.setLuminanceTable(values);
			//removing the savedCalibrationArray
			savedCalibrationArray=null;
			return true;
		}
		return false;
	}

	public ModelAccessor getModelAccessor(){
		// This is the same viewer context that the other methods reach through
		// mainAccessor.getViewerContext().
		return mainAccessor.getViewerContext();
	}
	
	public MainAccessor getMainAccessor(){
		return mainAccessor;
	}

	public int getRenderingQualityLevel() {
		// Reads from the MPR settings that setRenderingQualityLevel and setMPRDisplayMethod write.
		return mainAccessor.getViewerFunctions().getViewSettings().getMprSettings().getRenderingQualityLevel();
	}

	public String getMPRDisplayMethod() {
		return mainAccessor.getViewerFunctions().getViewSettings().getMprSettings().getDisplayMethod();
	}
	
	/**
	 * Gets the visibility of the Index-Image.
	 * @return true if the Index-Image is currently visible
	 */
	public boolean isPictorialIndexVisible() {
		return mainAccessor.getViewerContext().getWorkspaceModel().isPictorialIndexVisible();
	}

	/**
	 * Defines if the Index-Image should be visible or not.
	 * @param visible true if the Index-Image should be visible
	 */
	public void setPictorialIndexVisible(boolean visible) {
		mainAccessor.getViewerContext().getWorkspaceModel().setPictorialIndexVisible(visible);
	}

	public boolean isFunctionToolbarVisible() {
		return mainAccessor.getViewerContext().getWorkspaceModel().isFunctionToolbarVisible();
	}

	public void setFunctionToolbarVisible(boolean visible) {
		mainAccessor.getViewerContext().getWorkspaceModel().setFunctionToolbarVisible(visible);
	}

	/**
	 * Disables the multi monitor support. 
	 */
	public void disableDualMonitorSupport() {
		LOGGER.debug("disableDualMonitorSupport");
		// Any exception is logged and swallowed, so the caller never learns that the setting
		// failed.
		try {
			mainAccessor.getViewerContext().getWorkspaceModel().setDualMonitorSupportEnabled(false);
		} catch (Exception e) {
			LOGGER.error("disableDualMonitorSupport failed:" + e, e);
		}
	}

	public void resetImageViewer() {
		try {
			// The active action is stopped before anything else, even when there are no sections
			// to reset.
			imageWorkspace.stopActiveAction();
			// With zero viewing sections the method returns early and resetAll is never called.
			if (imageWorkspace.getImageModelAccessor().getViewingSectionCount() == 0){
				return;
			}
			imageWorkspace.getViewingSections().resetAll();
		}
		catch (Exception e) {
			// Failures are only logged; the caller gets no signal.
			LOGGER.error("resetImageViewer() failed:" + e, e);
		}
	}

	public void resetViewingSection(int idx) {
		try {
			imageWorkspace.stopActiveAction();
			// idx is passed on unchecked; an invalid index or any other failure ends in the catch
			// below and is only logged.
			imageWorkspace.getViewingSections().getViewingSection(idx).reset();
		}
		catch (Exception e) {
			LOGGER.error("resetViewingSection(" + idx + ") failed:" + e, e);
		}		
	}
	
	public void suppressImageLocking() {
		mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageSettings().setImageLockingEnabled(false);
	}

	public void suppressKeyImageMarking(){
		// Turning marking off also disables the key image panel; the reverse does not happen
		// anywhere in this class.
		mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageSettings().setKeyImageMarkingEnabled(false);
		setKeyImagePanelEnabled(false);
	}
	
	public boolean isMprPanelEnabled(){
		return mainAccessor.getViewerFunctions().isMprPanelEnabled();
	}
	
	public void setMprPanelEnabled(boolean value){
		mainAccessor.getViewerFunctions().setMprPanelEnabled(value);
	}
	
	public void setKeyImagePanelEnabled(boolean value){
		mainAccessor.getViewerFunctions().setKeyImagePanelEnabled(value);
	}
	
	public boolean isRTPanelEnabled(){
		return mainAccessor.getViewerFunctions().isRTPanelEnabled();
	}

	public void setRTPanelEnabled(boolean flag){
		mainAccessor.getViewerFunctions().setRTPanelEnabled(flag);
	}
	
	public boolean isWaveformPanelEnabled(){
		return mainAccessor.getViewerFunctions().isWaveformPanelEnabled();
	}
	
	public void setWaveformPanelEnabled(boolean b){
		mainAccessor.getViewerFunctions().setWaveformPanelEnabled(b);
	}
	
	public boolean isWaveformAmpToolEnabled(){
		return mainAccessor.getViewerFunctions().isWaveformAmpToolEnabled();
	}

	public void setWaveformAmpToolEnabled(boolean b){
		mainAccessor.getViewerFunctions().setWaveformAmpToolEnabled(b);
	}
	
	public boolean isWaveformTimeToolEnabled(){
		return mainAccessor.getViewerFunctions().isWaveformTimeToolEnabled();

	}

	public void setWaveformTimeToolEnabled(boolean b){
		mainAccessor.getViewerFunctions().setWaveformTimeToolEnabled(b);
	}
	
	
	
	public void setWaveformDiagnosisShowEditorName(boolean b){
		// The waveform diagnosis flags are kept on the viewer context, unlike the waveform panel
		// and tool flags, which go to the viewer functions.
		this.mainAccessor.getViewerContext().setWaveformDiagnosisShowEditorName(b);
	}

	public boolean isWaveformDiagnosisShowEditorName(){
		return this.mainAccessor.getViewerContext().isWaveformDiagnosisShowEditorName();	
	}
	
	public boolean isWaveformDiagnosisAllowWrite(){
		return mainAccessor.getViewerContext().isWaveformDiagnosisAllowWrite();
	}
	
	public void setWaveformDiagnosisAllowWrite(boolean allow){
		mainAccessor.getViewerContext().setWaveformDiagnosisAllowWrite(allow);
	}

	
	public boolean isImageRegistrationEnabled() {
		return mainAccessor.getViewerFunctions().isImageRegistrationEnabled();
	}

	public void setImageRegistrationEnabled(boolean enabled) {
		mainAccessor.getViewerFunctions().setImageRegistrationEnabled(enabled);
	}

	public void setVesselAnalysisEnabled(boolean enabled) {
		mainAccessor.getViewerFunctions().setVesselAnalysisEnabled(enabled);
	}

	public void setPresentationStateOverviewPanelEnabled(boolean enabled) {
		mainAccessor.getViewerFunctions().setPresentationStateOverviewPanelEnabled(enabled);
	}
	
	public boolean isKeyImagePanelEnabled() {
		return mainAccessor.getViewerFunctions().isKeyImagePanelEnabled();
	}
	
	public boolean isPresentationStateOverviewPanelEnabled() {
		return mainAccessor.getViewerFunctions().isPresentationStateOverviewPanelEnabled();
	}
	
	public Vector getTagDrawingInformation(){
		return mainAccessor.getImageList().getTagDrawingInformation();
	}
	
	public ImageList getImageList(){
		return mainAccessor.getImageList();
	}
	
	public DicomDataModel getDicomDataModel(){
		return mainAccessor.getImageList().getDicomDataModel();
	}
	
	public int getCurrentDividerLocationOfThumbnail() {
		return imageWorkspace.getCurrentDividerLocationOfThumbnail();
	}

	public int getUnscaledThumbnailTreeWidth() {
		return imageWorkspace.getUnscaledThumbnailTreeWidth();
	}

	public void setUnscaledThumbnailTreeWidth(int width) {
		// The width is written to both the model's thumbnail tree settings and the workspace, but
		// the getter reads only the workspace.
		imageWorkspace.getImageModelAccessor().getThumbnailTreeSettings().setUnscaledWidth(width);
		imageWorkspace.setUnscaledThumbnailTreeWidth(width);
	}
	
	public void setAllowedScoutPlaneDeviation(double degree) {
		// This is a static field, so the deviation applies to every ScoutView in the JVM.
		ScoutView.allowedScoutPlaneDeviation = degree;
	}
	
	public void setThumbnailMode(String mode) {
		// The match ignores case: "only_first" selects first-image mode, while any other text,
		// such as "all", selects all images; a null mode throws NullPointerException.
		mainAccessor.getViewerContext().getWorkspaceModel().getThumbnailSettings().setOnlyFirstImage(mode.equalsIgnoreCase("ONLY_FIRST"));
	}
	
	public String getThumbnailMode() {
		// Always returns one of two canonical strings, so "only_first" set earlier reads back as
		// "ONLY_FIRST".
		return mainAccessor.getViewerContext().getWorkspaceModel().getThumbnailSettings().isOnlyFirstImage()?"ONLY_FIRST":"ALL";
	}
	
	public void setUserName(String authorName, String userName) {
		mainAccessor.getViewerContext().setAuthorName(authorName);
		mainAccessor.getViewerContext().setUserName(userName);
		// The author and user names are also registered as an alias pair in the shared
		// CaptureManager.
		CaptureManager.getInstance().addNameAlias(authorName, userName);
	}

	public boolean isAnnotationFontSmoothingEnabled(){
		return FontUtil.isFontSmoothingEnabled();
	}
	
	public void setAnnotationFontSmoothingEnabled(boolean aaEnabled){
		// Static FontUtil switch; affects fonts created anywhere in the JVM.
		FontUtil.setFontSmoothingEnabled(aaEnabled);
	}

	public String getAnnotationFontName(){
		return FontSizer.getFontName();
	}
	/**
	 * Defines a text font name for the annotation and the patient information text.
	 * @param fontName can be arial, helvetica, verdana, tahoma, sans serif, ...
	 */
	public boolean setAnnotationFontName(String fontName) {
		// The boolean result from FontSizer is passed through unchanged.
		return FontSizer.setFontName(fontName);
	}
	
	public boolean isMarkZoomValuesGreaterThanOne() {
		return mainAccessor.getViewerFunctions().getViewSettings().isMarkZoomValuesGreaterThanOne();
	}
	
	public void setMarkZoomValuesGreaterThanOne(boolean mark) {
		mainAccessor.getViewerFunctions().getViewSettings().setMarkZoomValuesGreaterThanOne(mark);
	}
	
	public int getWLMenuItemTreshold() {
		return wlMenuItemTreshold;
	}

	public void setWLMenuItemTreshold(int wlMenuItemTreshold) {
		this.wlMenuItemTreshold = wlMenuItemTreshold;
	}
	
	public Color getMammoShutterOutlineColor() {
		// The outline colour is static on PolygonShutter, so the getter and setter act on every
		// polygon shutter.
		return PolygonShutter.getColor();
	}

	public void setMammoShutterOutlineColor(Color mammoShutterOutlineColor) {
		PolygonShutter.setColor(mammoShutterOutlineColor);
	}

	public int getSeriesMenuItemTreshold() {
		return seriesMenuItemTreshold;
	}

	public void setSeriesMenuItemTreshold(int seriesMenuItemTreshold) {
		this.seriesMenuItemTreshold = seriesMenuItemTreshold;
	}
	
	public int getHangingProtocolMenuItemTreshold() {
		return hangingProtocolMenuItemTreshold;
	}

	public void setHangingProtocolMenuItemTreshold(int hangingProtocolMenuItemTreshold) {
		this.hangingProtocolMenuItemTreshold = hangingProtocolMenuItemTreshold;
	}
	
	/**
	 * @return true if the HP-Menu should only contain relevant HPs
	 */
	public boolean isRestrictHangingProtocolsMenu() {
		return mainAccessor.getViewerContext().getWorkspaceModel().isRestrictHangingProtocolsMenu();
	}

	/**
	 * If set, the HP-Menu will only contain relevant HPs.
	 */
	public void setRestrictHangingProtocolsMenu(boolean restrictHangingProtocolsMenu) {
		mainAccessor.getViewerContext().getWorkspaceModel().setRestrictHangingProtocolsMenu(restrictHangingProtocolsMenu);
	}

	/**
	 * Defines the initial matrix of the shown keyimages
	 * @param rows can be -1 for dynamic matrices depending on loaded images
	 * @param cols can be -1 for dynamic matrices depending on loaded images
	 */
	public void setKeyImageViewMatrix(int rows,int cols){
		// A -1 in either argument forces both to -1, so (3, -1) and (-1, 3) both become (-1, -1).
		if (rows == -1)
			cols = -1;
		if (cols == -1)
			rows = -1;
		// MatrixDim takes columns first, so rows=2 and cols=4 give new MatrixDim(4, 2).
		MatrixDim dim = new MatrixDim(cols, rows);
		mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageSettings().setViewMatrix(dim);
	}
	
	/**
	 * Gives you the matrix cols of the shown keyimages 
	 * @return the number of keyimage matrix columns of the shown view; can be -1 for dynamic matrices depending on loaded images
	 */
	public int getKeyImageViewMatrixCols(){
		return mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageSettings().getViewMatrix().getCols();
	}
	
	/**
	 * Gives you the matrix rows of the shown keyimages 
	 * @return the number of keyimage matrix rows of the shown view; can be -1 for dynamic matrices depending on loaded images
	 */
	public int getKeyImageViewMatrixRows(){
		return mainAccessor.getViewerContext().getWorkspaceModel().getKeyImageSettings().getViewMatrix().getRows();
	}
	
	public void setCompareStudyKeyImagesButton(boolean b) {
		compareStudyKeyImagesButton = b;
		this.mainAccessor.getViewerContext().setLoaded(b);
	}
	
	public boolean isCompareStudyKeyImagesButton() {
		return this.compareStudyKeyImagesButton;
	}
	
	public void setShowWarnDialogIfStudyIsOlderThan(int date){
		ImageList ilm = mainAccessor.getImageList();
		// The new limit is stored, then updateStudyAgeWarning is called at once so the image list
		// re-checks with it.
		ilm.setMaxStudyAgeWithoutWarning(date);
		ilm.updateStudyAgeWarning();
	}
	
	public void setHideAnnotationCursor(boolean hide){
		// The hide flag is stored through the context's setRefreshing and changes nothing else
		// here.
		this.mainAccessor.getViewerContext().setRefreshing(hide);
	}
	
	public int getMaxNumberOfViewedSeries(){
		// The maximum number of viewed series is the viewer context's tile size.
		return this.mainAccessor.getViewerContext().getTileSize();
	}
	
	public void setMaxNumberOfViewedSeries(int maxNumberOfViewedSeries){
		this.mainAccessor.getViewerContext().setTileSize(maxNumberOfViewedSeries);
	}
	
	public void setSavedViewIODObject(String base64encodedState){
		// Without the license check passing, the call does nothing and the state string is not
		// read.
		if(LicenseManager.getInstance().isProduct105AnyTierWithOverride() == false){
			return;
		}
		CaptureSet cs = new CaptureSet();
		// The encoded state is read into a fresh CaptureSet, which then replaces the viewport's
		// capture set.
		CaptureSetXmlReader.read(cs, base64encodedState);
		this.mainAccessor.getViewerContext().getViewportAccessor().setCaptureSet(cs);
		
		// The refresh and dialog update touch Swing components, so they are queued to run later on
		// the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable(){
									@Override
									public void run(){
										mainAccessor.getViewerContext().getViewportAccessor().refreshCaptures();
										CapturesDialog capturesDialog = CapturesDialog.getInstance(
												ExtendedViewerBean.this.getParentFrame(),
												ExtendedViewerBean.this.mainAccessor.getViewerContext());
										// The capture table is rebuilt only when the dialog is
										// already showing.
										if(capturesDialog.isVisible()){
											
											CaptureTableActions.updateTable(capturesDialog);	
										}
						
								}
							}
		);
	}
	
	public void setActiveSavedView(Capture cap) {
		// The guard returns only when notifications are not suppressed and the license check also
		// fails; with notifications suppressed, a capture is activated even without the license.
		if(CaptureManager.getInstance().isNotificationsSuppressed() == false && LicenseManager.getInstance().isProduct105AnyTierWithOverride() == false){
			return;
		}
		// A null capture is ignored, and the current active capture is kept.
		if(cap == null){
			return;
		}
		this.mainAccessor.getViewerContext().getViewportAccessor().getCaptureAccessor().setActiveCapture(cap);
	}

	public void setExpectedNumberOfImages(int expectedNrOfImages, boolean offerForIHEinteractivation){
		// The base overload sets the count first, then the interactive-loading flag is set on the
		// image model.
		this.setExpectedNumberOfImages(expectedNrOfImages);
		this.imageWorkspace.getImageModelAccessor().setOfferInteractiveLoading(offerForIHEinteractivation);
	}
	
	public String getVolatileCaptureKey(){
		// The key is the study UID currently selected in the CaptureManager.
		return CaptureManager.getInstance().getSelectedStudyUID();
	}
	
	public void setChiropractorMeasurementButtonEnabled(boolean b) {
		mainAccessor.getViewerFunctions().getViewSettings().setChiropractorMeasurementButtonEnabled(b);
	}
	
	/**
	 * Adds separation definitions for the pictorial index image.
	 * @param elements the full id with the description. 
	 */
	public void addSeparationDefinion(Vector elements){
		mainAccessor.getViewerContext().setElements(elements);
	}
	
	public void setViewerThumbnailTreeHidden(boolean hidden) {
		mainAccessor.getViewerContext().getWorkspaceModel().setThumbnailTreeHidden(hidden);
	}

	public boolean isViewerThumbnailTreeHidden() {
		return mainAccessor.getViewerContext().getWorkspaceModel().isThumbnailTreeHidden();
	}

	public void setViewerFunctionPanelHidden(boolean hidden) {
		mainAccessor.getViewerContext().getWorkspaceModel().setFunctionPanelHidden(hidden);
	}

	public boolean isViewerFunctionPanelHidden() {
		return mainAccessor.getViewerContext().getWorkspaceModel().isFunctionPanelHidden();
	}
	
	/**
	 * This initial property suppresses the mouse clicks of the users to change an action.
	 * @param suppressed
	 */
	public void setNoMouseActionChange(boolean suppressed){
		// The flag is stored as the context's sync-enabled value, and isNoMouseActionChange reads
		// the same value back.
		this.mainAccessor.getViewerContext().setSyncEnabled(suppressed);
	}
	
	public boolean isNoMouseActionChange(){
		return this.mainAccessor.getViewerContext().isSyncEnabled();
	}

	public void setClientType(int typeID){
		// The client type id is stored through the context's setIndex.
		this.mainAccessor.getViewerContext().setIndex(typeID);
	}
	
	/**
	 * @param qualityLevel rendering quality level for MPR view processes
	 */
	public void setRenderingQualityLevel(final int qualityLevel){
		mainAccessor.getViewerFunctions().getViewSettings().getMprSettings().setRenderingQualityLevel(qualityLevel);
	}
	
	public void setMPRDisplayMethod(String displayMethod){
		mainAccessor.getViewerFunctions().getViewSettings().getMprSettings().setDisplayMethod(displayMethod);
	}
	
	public final void removeRVCustomActions(){
		// Declared final, so subclasses cannot change how custom actions are removed from the
		// viewer context.
		this.getModelAccessor().removeCustomActions();
	}
	
	/**
	 * @return the reset settings of the viewer functions
	 */
	public ResetSettings getResetConfiguration(){
		return this.mainAccessor.getViewerFunctions().getViewSettings().getResetFunction().getResetSettings();
	}
	

	
	public void seriesIsNotAvailable(String seriesInstanceUID){
		// Without an active capture the notice is dropped; otherwise the active capture handles
		// the missing series.
		Capture cap = mainAccessor.getViewerContext().getViewportAccessor().getCaptureAccessor().getActiveCapture();
		if(cap == null){
			return;
		}
		cap.handleMissingSeries(mainAccessor.getViewerContext(),seriesInstanceUID);
	}

	@Override
	public String toString() {
		return super.toString()+ "\nExtendedViewerBean [imageWorkspace="
				+ imageWorkspace + ", mainAccessor=" + mainAccessor + "]";
	}
	
	public String createVolatileCapture(){
		// Builds a capture through the base class and returns the study UID of the first snapshot
		// that is non-null and has a UID; with snapshots [null, (uid null), (uid "A")] the result
		// is "A", and null if none qualify.
		for(ImageSnapshot is : super.createCapture().getCaptureData().getSnapshots()){
			if(is == null || is.studyInstanceUID == null){
				continue;
			}
			return is.studyInstanceUID;
		}
		return null;
	}
	
	public void setHpSelectionEnabled(boolean hpSelectionEnabled) {
		// The flag is kept locally and also pushed to the hanging protocol.
		this.hpSelectionEnabled = hpSelectionEnabled;
		mainAccessor.getHangingProtocol().setSelectionEnabled(hpSelectionEnabled);
	}
	
	public boolean isHpSelectionEnabled(){
		return this.hpSelectionEnabled;
	}
	
	public void setActivateIHETomoNavigation(boolean isTomoActive) {
		// This is a static ModelSettings switch, so it is not tied to this bean.
		ModelSettings.setIheTomoNavigationEnabled(isTomoActive);
	}

}
