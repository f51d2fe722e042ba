package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenCaptureSeriesGenerator;
import com.fenvonor.jiveX.viewer.components.seriesgenerator.screenshot.ScreenshotSeriesSaver;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class is responsible for merging DicomImages from different series into one series.
 *
 */
public class SeriesMerger {

	/**
	 * The current DicomDataModel.
	 */
	private DicomDataModel dicomModel;

	/**
	 * In confirmAndMerge a local variable of the same name shadows this field, so the field is
	 * reached there as this.viewer.
	 */
	private ImageList viewer;

	/**
	 * Used to keep track of the Series mergers. The key here is studyUid/merged series name, the
	 * value is SeriesInstanceUID.
	 */
	private Map<String, String> mergedSeriesUids = new HashMap<String, String>();

	/**
	 * The logger.
	 */
	private static final Logger logger = LoggerFactory.getInstance( "jx.vb.SeriesSummarizationManager" ); //$NON-NLS-1$

	/**
	 * This is used to print merge messages to the log only once. See mergeIntoSeries().
	 */
	private List<String> loggedMessages = new ArrayList<String>();

	/**
	 * Ability to get language sensitive translations.
	 */
	private static IconResourceManager resources = ResourceManager.getResourceStrings( ResourceKey.VB_JIVEX_RV );

	/**
	 * If true, then skip the 'Are You Sure?' message when merging two series.
	 */
	protected boolean skipConfirmation = false;


	/**
	 * The data model is taken once here and is not refreshed if the list model later returns
	 * another.
	 */
	public SeriesMerger(ImageList viewer) {
		this.dicomModel = viewer.getDicomDataModel();
		this.viewer = viewer;
	}


	/**
	 * Checks to see if this image is one that should be merged with existing loaded images. If so,
	 * then the DicomImage will be updated with a new SeriesInstanceUID.
	 *
	 * @param dicomImage the DicomImage that may need a new SeriesInstanceUID
	 */
	public void resolveSeriesUid( DicomImage dicomImage ) {
		// viewport could be null
		if (dicomImage.getViewport() != null
				&& dicomImage.getViewport().getOwningModel().isLocked())
		{
			// do not merge while the owning model is locked
			return;
		}

		Study matchingStudy = dicomModel.getStudy( dicomImage.studyUid );
		if( matchingStudy != null ) {

			String desiredSeriesUid = matchingStudy.size() > 0 ? matchingStudy.getSeries( 0 ).getSeriesUid() : dicomImage.seriesInstanceUid;
			if (matchingStudy.size() > 0){
				String matchingStudyPatientId = matchingStudy.getSeries( 0 ).getPatientId();

				// If the first series belongs to another patient, the later series are searched
				// for this image's patient. If none matches, the image keeps its own series UID.
				if (!matchingStudyPatientId.equals(dicomImage.patientId)){//patientId of the first series differs
					//try to find the right uid using every patient id
					boolean isUidSearchSuccessful = false;
					for(int i = 1; !isUidSearchSuccessful && (i < matchingStudy.size()); i++){
						if(matchingStudy.getSeries(i).getPatientId().equals(dicomImage.patientId)){
							desiredSeriesUid = matchingStudy.getSeries(i).getSeriesUid();
							isUidSearchSuccessful = true;
						}
					}
					if (!isUidSearchSuccessful){ //uid is still not found take old
						desiredSeriesUid = dicomImage.seriesInstanceUid;
					}
				}
			}

			// The image is marked merged even when it keeps its own UID.
			dicomImage.merged = true;
			dicomImage.seriesInstanceUid = desiredSeriesUid;
		}
	}

	/**
	 * Handle the merging of the series. Keep track of which studies/series have been merged
	 * already. The key here is study guid/seriesName where series name is the name of the
	 * merged series.
	 * 
	 * @param series merged series
	 * @param dicomImage the image to merge into the series.
	 */
	public synchronized void mergeIntoSeries(MergedSeries series, DicomImage dicomImage) {

		String seriesValue = series.getName();

		// The key is the study UID and the merged series name, e.g. "1.2.3/Merged".
		String mergedSeriesKey = dicomImage.studyUid + "/" + seriesValue;
		String seriesInstanceUid = mergedSeriesUids.get( mergedSeriesKey );

		// Only the first image for a key creates the UID and renames its series in the model.
		// Later images with that key reuse the stored UID.
		if( seriesInstanceUid == null ) {
			seriesInstanceUid = UidGenerator.generateUidFromValue(dicomImage.studyUid);
			if( logger.debugIsEnabled() ) {
				logger.debug( "Creating merged series \"" + seriesValue
						+ "\" with SeriesInstanceUID: "
						+ seriesInstanceUid );
			}
			mergedSeriesUids.put( mergedSeriesKey, seriesInstanceUid );
			dicomModel.replaceSeriesUid( dicomImage.seriesInstanceUid, seriesInstanceUid );
		}

		dicomImage.merged = true;
		dicomImage.seriesInstanceUid = seriesInstanceUid;
		dicomImage.seriesName = seriesValue;

		// modify series description to contain new series value
		try {
			String origDesc =
					dicomImage.dicomObject.getSeriesModule().getSeriesDescription();

			String newDesc = seriesValue + ": " + origDesc;

			String msgLog = "Adding \"" + origDesc + "\"("
					+ dicomImage.dicomObject.getSeriesModule().getSeriesInstanceUID()
					+ ") to series: \"" + seriesValue + "\"("
					+ seriesInstanceUid + ") with new SeriesDescription: \""
					+ newDesc + "\"";
			if( logger.debugIsEnabled() ) {
				// Each distinct message is logged once. The list grows until clearCaches.
				if( !loggedMessages.contains( msgLog ) ) {
					loggedMessages.add( msgLog );
					logger.debug( msgLog );
				}
			}

			// Restrict Series Description to VR length: 64 characters.
			if( newDesc.length() > 64 ) {
				// 60 characters plus "..." gives 63, within the 64-character limit. An
				// 80-character description becomes 63.
				newDesc = newDesc.substring( 0, 60 ) + "..."; // truncate it
			}
			dicomImage.dicomObject.getSeriesModule().setSeriesDescription( newDesc );
		} catch( InvalidDataException idex ) {
			// On failure the description stays unchanged, but the UID, name and merged flag are
			// already set.
			logger.error( "Could not set new SeriesDesciption for merged series: ", idex );
		}

	}

	/**
	 * Clear the data maintained by this manager.
	 */
	public void clearCaches(){
		// After clearing, the next image for a known key creates a new merged series UID again.
		mergedSeriesUids.clear();
		loggedMessages.clear();
	}

	/**
	 * if user confirms the merge, moves the images of the source series into the series of dicomImage
	 * and replaces the ImageCollection in all matching focused viewing sections.
	 * 
	 * @param sourceImage an image of the series to move
	 * @param dicomImage an image of the target series
	 */
	public boolean confirmAndMerge(DicomImage sourceImage, DicomImage dicomImage) {
		ModelAccessor viewer = null;
		FunctionPanelManager fpManager = this.viewer.getFunctionPanelManager();
		viewer = fpManager.getViewer();

		// only merge different series with same studyUID and patientID
		if(sourceImage.patientId.equals(dicomImage.patientId) 
				&& sourceImage.getImageStateModel().getDicomInformation().isSameStudy(dicomImage.getImageStateModel().getDicomInformation())
				&& !sourceImage.getImageStateModel().getDicomInformation().isSameSeries(dicomImage.getImageStateModel().getDicomInformation()) ){
			String msgKey = "mergeSeriesAreYouSure";
			// The other message key is used only when both images are screenshots and both
			// collections report unsaved images.
			if(sourceImage.isScreenshot() && dicomImage.isScreenshot()) {
				if( ScreenshotSeriesSaver.getInstance(viewer).hasUnsavedImages(sourceImage.getSeries())
						&& ScreenshotSeriesSaver.getInstance(viewer).hasUnsavedImages(dicomImage.getSeries()) ) {
					msgKey = "mergeSavedScreenshotSeriesAreYouSure";
				}
			}
			// With skipConfirmation set, the merge goes ahead without asking.
			if(!skipConfirmation) {
				// message to user
				int userChoice = VisusOptionPane.showConfirmDialog(this.viewer.getWindow(),
						resources.getResourceString(msgKey),
						resources.getResourceString("mergeSeriesTitle"),
						JOptionPane.YES_NO_OPTION);
				if(userChoice != JOptionPane.YES_OPTION){
					return false;
				}
			}
		} else {
			// A different patient, a different study or the same series returns false before any
			// state changes.
			return false;
		}

		// clear all image state models
		ImageViewerModel imageViewer = viewer.getWorkspaceModel().getImageViewer();
		int viewportsInViewer = imageViewer.getViewportCount();
		String seriesUid = sourceImage.seriesInstanceUid;
		String oldTargetSeriesUid = dicomImage.seriesInstanceUid;

		// Image state managers of every viewing section are cleared before images move between
		// collections.
		for(int i=0; i<viewportsInViewer; i++){
			imageViewer.getViewingSection(i).getImageStateModelManager().clear();
		}
		// save the image state of the target series
		ImageState savedImageState = dicomImage.getImageState();



		// determine highest imageNumber of the target series
		int maxImageNumber = 0;
		// The highest image number stays 0 for an empty target.
		int savedImagesNumber = dicomImage.getSeries().count();
		for(int imgNum=0; imgNum<savedImagesNumber; imgNum++){
			DicomImage dcmImg = dicomImage.getSeries().getImageAt(imgNum);
			if(dcmImg.instanceNumber > maxImageNumber) {
				maxImageNumber = dcmImg.instanceNumber;
			}
		}
		// copy all DicomImages from the source ImageCollection to the ImageCollection of dicomImage
		if(sourceImage.isScreenshot() && dicomImage.isScreenshot()) {
			// screenshots are numbered after the images of the target series
			int numberOfImages = sourceImage.getSeries().size();
			// Source images are copied out first because the source collection is removed from its
			// study before they are moved.
			Vector<DicomImage> srcImgs = new Vector<DicomImage>();
			DicomImage image;
			for( int i = 0; i < numberOfImages; i++ ) {
				image = sourceImage.getSeries().getImage( i );
				srcImgs.add(image);
			}
			// remove screen capture series entry
			ScreenCaptureSeriesGenerator.getInstance().removeSeries(sourceImage.getSeries());
			sourceImage.getSeries().getStudy().removeCollection(sourceImage.getSeries());
			// Screenshot numbering continues from the target's size, not from its highest number.
			// A target of 5 plus a source of 3 gives 6, 7 and 8, which are also written into each
			// DICOM object.
			int imageNumber = dicomImage.getSeries().size();
			for( int i = 0; i < numberOfImages; i++ ) {
				// copy image
				image = srcImgs.get(i);
				image.seriesInstanceUid = dicomImage.seriesInstanceUid;
				image.getImageStateModel().getDicomInformation().seriesNumber = dicomImage.getImageStateModel().getDicomInformation().seriesNumber;
				imageNumber++;
				image.instanceNumber = imageNumber;
				image.dicomObject.getImageModule().setImageNumber(imageNumber);
				// update seriesUid
				try {
					image.dicomObject.getSeriesModule().setSeriesInstanceUID(dicomImage.seriesInstanceUid);
				} catch (InvalidDataException e) {
					logger.error(e, e);
				}
				dicomImage.getSeries().addSorted( image );
			}
			// add screen capture series entry
			ScreenCaptureSeriesGenerator.getInstance().addSeries(dicomImage.getSeries());
		} else {
			// copy DicomImages from the srcCollection to the dstCollection
			int numberOfImages = sourceImage.getSeries().count();
			Vector<DicomImage> srcImgs = new Vector<DicomImage>();
			DicomImage image;
			for( int i = 0; i < numberOfImages; i++ ) {
				image = sourceImage.getSeries().getImageAt( i );
				srcImgs.add(image);
			}
			sourceImage.getSeries().getStudy().removeCollection(sourceImage.getSeries());

			for( int i = 0; i < numberOfImages; i++ ) {
				// copy image
				image = srcImgs.get(i);
				image.seriesInstanceUid = dicomImage.seriesInstanceUid;
				image.getImageStateModel().getDicomInformation().seriesNumber = dicomImage.getImageStateModel().getDicomInformation().seriesNumber;
				// Other images keep their order but are shifted past the target's highest number.
				// With a highest number of 20, source numbers 1 and 2 become 22 and 23.
				image.instanceNumber += maxImageNumber+1;
				dicomImage.getSeries().addSorted( image );
			}
		}
		// Every image in the target, including those already there, is marked merged.
		dicomImage.getSeries().forEach(img -> img.merged = true);
		int dstCollectionSize = dicomImage.getSeries().count();

		// save the displayArea from the saved series
		DisplayAreaState displayArea = savedImageState.getDisplayArea();
		// The target's display area is read from the state saved before the merge.
		Double scale = displayArea.getScale();
		Double saveScale = displayArea.getScale();
		Double displayAreaWidth = displayArea.getSize().getWidth();
		Double displayAreaHeight = displayArea.getSize().getHeight();
		Double displayAreaPanWidth = displayArea.getPan().x;
		Double displayAreaPanHeight = displayArea.getPan().y;
		Double displayAreaCenterX = displayArea.getCenter().x;
		Double displayAreaCenterY = displayArea.getCenter().y;


		// The area counts as fitted only when the pan equals the size on both axes.
		boolean panIsAdjusted = displayAreaWidth.compareTo(displayAreaPanWidth) == 0 ? true : false;
		boolean scalingIsAdjusted = displayAreaHeight.compareTo(displayAreaPanHeight) == 0 ? true : false;
		boolean sizeIsAdjusted = scalingIsAdjusted && panIsAdjusted;
		boolean seriesIsCentered = displayAreaCenterX.compareTo(0.0) == 0 && displayAreaCenterY.compareTo(0.0) == 0 ? true : false;
		// -1.0 in saveScale marks the fitted, centered case, and setScale is then skipped for it
		// below.
		if(sizeIsAdjusted && seriesIsCentered && saveScale.compareTo(1.0) == 0) {
			// a fitted and centered display area with scale 1.0 is marked with saveScale=-1.0
			saveScale = -1.0;
		}


		int maxImageWidth = dicomImage.getSeries().getCapacity();
		// Image state is copied to every image only when the capacity is exactly 10. Otherwise
		// each image keeps its own state.
		if(maxImageWidth == 10){
			// copy image state to all dicomImages
			for(int i=0; i<dstCollectionSize; i++){
				DicomImage targetImage = dicomImage.getSeries().getImageAt(i);
				ImageState newImageState = targetImage.getImageState();
				newImageState.copyStateFrom(savedImageState);
				DisplayAreaState displayAreaNew = newImageState.getDisplayArea();
				// reapply current center and pan
				displayAreaNew.setCenterAndPan(displayAreaNew.getCenter(), displayAreaNew.getPan());
				if(scale.compareTo( -1.0 ) != 0) {
					displayAreaNew.setScale(scale);
				} else if( saveScale.compareTo( -1.0 ) != 0) {
					displayAreaNew.setScale(saveScale);
				}
			}
		}

		// sort image Collection
		SeriesImageList.sortCollection(dicomImage.getSeries());

		// create one single ImageCollection in all focused viewing sections showing the source or target series
		for(int i=0; i<viewportsInViewer; i++){

			// check if modelManager is connected and has the same seriesUid
			ViewingSectionModel vpModel = imageViewer.getViewingSection(i);
			// Only sections with a focused viewport selected are updated. Whether one shows the
			// source or the target is decided by its first image.
			if(vpModel.hasImages()){
				// create an ImageCollection with all DicomImages
				String oldSeriesUid = vpModel.getImageCollectionModel().getFirst().seriesUid;
				if(oldSeriesUid.equals(seriesUid) || oldSeriesUid.equals(oldTargetSeriesUid)){
					DicomImage selectedDicomImage = vpModel.getImageCollectionModel().getFirst();
					ImageViewportModel selectedViewport = vpModel.getFirstViewportModelWithImage();
					if (selectedViewport != null)
						selectedDicomImage = selectedViewport.getDicomInformation();

					ImageCollection newCollection = new ImageCollection(dicomImage.getSeries());
					int focusedIndex = newCollection.indexOf(selectedDicomImage);
					// If the selected image is not in the merged collection, focus falls back to
					// the first image.
					if(focusedIndex < 0) {
						focusedIndex = 0;
					}
					// set newCollection to modelManager
					ImageCollection oldCollection = vpModel.getImageCollectionModel();
					vpModel.setImageCollection(newCollection);
					vpModel.getImageStateModelManager().setImageCollection(newCollection);
					// The range model must match the new collection size before the focused index
					// is set as its value.
					vpModel.getScrollModel().setMaximum(newCollection.size());
					vpModel.getScrollModel().setValue(focusedIndex);

					// restore the old collection
					vpModel.restoreCollection( oldCollection );

					// activate newCollection
					vpModel.getImageStateModelManager().refresh();
				}
			}
		}
		// Focus events are registered again and a DELETE list event is sent only after all viewing
		// sections are updated.
		fpManager.registerFocusEvents();
		ImageListEvent event = new ImageListEvent(ImageListEvent.ImageListEventType.DELETE);
		EventRegistry.dispatch(event);

		return true;
	}

}
