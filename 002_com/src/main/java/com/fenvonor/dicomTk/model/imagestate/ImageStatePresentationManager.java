/*
 * Holds a tree of PresentationStateContainer nodes, keyed study, then series, then image and
 * sometimes frame, and applies the matching node to an image's ImageStateModel and
 * DicomInformation. Nodes enter through add, which parses XML bytes into the root, or addDicom,
 * which parses a DICOM presentation state and deep-merges its annotations into the root.
 * presentationStateMap separately keeps the PresentationStateInfo for each study UID.
 * apply(dicomInformation, model) walks the tree through applyPSHandleStudy, Series, Image and
 * Frame, and applies a series shutter on the way. The three-argument apply then copies
 * annotations, LUTs, windows, spacing, orientation, transformation and display area, and three
 * flags change which of these it copies.
 */
package com.fenvonor.dicomTk.model.imagestate;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.converter.DICOMPresentationStateParser;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.lut.PresentationLUTObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.util.PresentationStateFrameExtractor;
import com.fenvonor.dicomTk.model.util.PresentationStateToXML;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.internalpstate.WaveformGraphicObject;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.tools.util.UIDSplitCombine;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;
import java.util.Optional;

import javax.vecmath.Matrix4d;

/**
 * Container for DICOM-Presentation-State-Nodes.
 */
public class ImageStatePresentationManager {
	/**
	 * Root of the tree. setPresentationStateContainer replaces it without touching
	 * presentationStateMap, while clear and removeStudy prune both.
	 */
	private PresentationStateContainer presentationStateContainer = new PresentationStateContainer();
	/**
	 * Raw Hashtable from study UID to PresentationStateInfo. A Hashtable rejects null keys, so a
	 * null study UID in add or getPresetationStateInfo throws NullPointerException.
	 */
	private Map presentationStateMap = new Hashtable();
	/**
	 * When true, apply merges the PS annotations into the model's existing module instead of
	 * replacing it.
	 */
	private boolean mergeAnnotationModule = false;
	/**
	 * Has an effect only together with mergeAnnotationModule. apply then resets and fits the
	 * display and skips the display-area and magnification values, so this PS does not set pan and
	 * zoom.
	 */
	private boolean applyMultiplePS = false;
	/**
	 * When true, apply returns after the annotation, mammo-shutter and zoom-fitting steps, and
	 * applyPSHandleSeries installs no series shutter.
	 */
	private boolean showOnlyAnnotationsFromPS = false;

	/**
	 * Walks exactly three levels and returns the image node, or null if any UID is null or any
	 * level is missing. Frame nodes are never reached here.
	 */
	public PresentationStateContainer getPresentationStateContainer(String studyInstanceUID, String seriesInstanceUID,
			String sopInstanceUID) {
		if (studyInstanceUID == null || seriesInstanceUID == null || sopInstanceUID == null) {
			return null;
		}
		PresentationStateContainer nextStudy = presentationStateContainer.get(studyInstanceUID);
		if (nextStudy != null) {
			PresentationStateContainer nextSeries = nextStudy.get(seriesInstanceUID);
			if (nextSeries != null) {
				return nextSeries.get(sopInstanceUID);
			}
		}
		return null;
	}

	/**
	 * A scout reference on a more general level wins: study over series, and series over image. If
	 * the series node is missing, the image level is never checked.
	 */
	public PresentationStateContainer getScoutPresentationStateContainer(String studyInstanceUID,
			String seriesInstanceUID, String sopInstanceUID) {
		if (studyInstanceUID == null || seriesInstanceUID == null || sopInstanceUID == null) {
			return null;
		}
		PresentationStateContainer nextStudy = presentationStateContainer.get(studyInstanceUID);

		if (nextStudy != null) {
			if (nextStudy.getScoutReference() != null) {
				return nextStudy.getScoutReference();
			}
			PresentationStateContainer nextSeries = nextStudy.get(seriesInstanceUID);
			if (nextSeries != null) {
				if (nextSeries.getScoutReference() != null) {
					return nextSeries.getScoutReference();
				}
				PresentationStateContainer nextImage = nextSeries.get(sopInstanceUID);
				if (nextImage != null) {
					if (nextImage.getScoutReference() != null) {
						return nextImage.getScoutReference();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Applies the loaded presentation state to the imageStateModel of
	 * dicomInformation.
	 */
	public void apply(DicomInformation dicomInformation, ImageStateModel imageStateModel,
			PresentationStateContainer nextPresentationStateContainer) {
		// A null container makes the whole call a no-op.
		if (nextPresentationStateContainer != null) {
			// Becomes true once this PS has supplied a window or a non-empty VOI LUT. It then
			// blocks the preset window and the window reset under an IDENTITY shape from
			// overriding that value.
			boolean voilutIsSet = false;
			imageStateModel.setPresentationCreator(presentationStateContainer.getPresentationCreator());
			imageStateModel.setPresentationLabel(presentationStateContainer.getPresentationLabel());
			imageStateModel.setPresentationDescription(presentationStateContainer.getPresentationDescription());

			if (nextPresentationStateContainer.getAnnotationModule() != null) {

				// In merge mode the model's module is kept and the PS annotations are added to it.
				// mergedPresentationState is set to true only when both sides have annotations,
				// the node is a DICOM PS and the modules differ; otherwise the flag keeps its
				// previous value.
				if (mergeAnnotationModule) {
					AnnotationModule annotationModule = imageStateModel.getAnnotationModule();
					if (annotationModule.hasAnnotation() && nextPresentationStateContainer.getAnnotationModule()
							.hasAnnotation()) {
							if (nextPresentationStateContainer.isDICOMPresentationState()
									&& (!nextPresentationStateContainer.getAnnotationModule().equals(annotationModule))) {
								dicomInformation.setMergedPresentationState(true);
							}
					}
					// A clone is merged, so the module object held by the stored node is not
					// handed to the model.
					annotationModule.merge((AnnotationModule) nextPresentationStateContainer.getAnnotationModule().clone());
					imageStateModel.setAnnotationModule(annotationModule);
				}

				else {
					// For waveforms, annotations other than ECG traces are removed before the
					// merge, so the traces survive while all other annotations come from the PS.
					if (dicomInformation.isWaveform) {
						clearWaveformFromAnnotations(imageStateModel);
						imageStateModel.getAnnotationModule().merge((AnnotationModule)nextPresentationStateContainer.getAnnotationModule().clone());
					}
					else {
						imageStateModel
							.setAnnotationModule((AnnotationModule) nextPresentationStateContainer.getAnnotationModule().clone());
					}
					dicomInformation.setMergedPresentationState(false);
				}
			} else if (!mergeAnnotationModule) {
				// A PS without an annotation module clears the model's annotations unless merging
				// is on.
				imageStateModel.setAnnotationModule(new AnnotationModule());
				dicomInformation.setMergedPresentationState(false);
			}

			if (nextPresentationStateContainer.getMammoShutterModule() != null) {
				MammoShutterModule msm = nextPresentationStateContainer.getMammoShutterModule();
				// The shutter goes onto the model's own DicomInformation, not onto the
				// dicomInformation argument.
				imageStateModel.getDicomInformation().setMammoShutterModule(msm);
			}

			DisplayAreaState zoomValues = imageStateModel.getZoomValues();
			if (applyMultiplePS && mergeAnnotationModule) {
				// ensure that last specified PS is significant for pan and zoom 
				zoomValues.resetDefaultDisplay();
				zoomValues.fitToScreen();
			}

			// Once a merged state is flagged, the view is fitted to the screen whatever the flags
			// are.
			if (dicomInformation.hasMergedPresentationState()) {
				zoomValues.fitToScreen();
			}

			if (showOnlyAnnotationsFromPS) {
				// This return skips the LUTs, windows, spacing, orientation, transformation and
				// display area. The annotation, shutter and zoom steps above have already run.
				return; 
			}
			
			DicomImagePixelStatus dicomImagePixelStatus = imageStateModel.getDicomImagePixelStatus();
			if (presentationStateContainer.getPresentationStateIOD() != null
					&& nextPresentationStateContainer.hasModalityLUT()) {
				dicomImagePixelStatus.setModalityLUT(nextPresentationStateContainer.getModalityLUT());
			}
			// CHECK if PresentationStateContainer contains PresentationLUT
			PresentationLUTObject plut = nextPresentationStateContainer.getPresentationLUT();
			// This is set even when plut is null, which clears any previous presentation LUT.
			dicomImagePixelStatus.setPresentationLUT(plut);
			if (plut != null) {
				// The window is centred at half the looked-up range and spans all of it; a range
				// of 4096 gives centre 2048 and width 4096. A later PS window or VOI LUT can still
				// replace it.
				int range = DicomUtils.pot2[plut.bitsUsed];
				dicomImagePixelStatus.setDicomWindow(new DicomWindow(range / 2, range));
			}

			PixelDataState nextPixelDataState = nextPresentationStateContainer.getPixelDataState();
			PixelDataState pixelDataState = imageStateModel.getPixelDataState();
			if (nextPixelDataState != null) {
				// Spacing is written only when it differs from the current value, and it is also
				// recorded as manual values in properties. A node without spacing supplies a pixel
				// ratio instead.
				if (nextPixelDataState.hasPixelSpacing()) {
					double currentX = pixelDataState.getPixelSpacingX();
					double currentY = pixelDataState.getPixelSpacingY();
					if (currentX != nextPixelDataState.getPixelSpacingX()
							|| currentY != nextPixelDataState.getPixelSpacingY()) {
						pixelDataState.setPixelSpacing(nextPixelDataState.getPixelSpacingX(),
								nextPixelDataState.getPixelSpacingY());
						dicomInformation.properties.put("manualPixelSpacingX", nextPixelDataState.getPixelSpacingX());
						dicomInformation.properties.put("manualPixelSpacingY", nextPixelDataState.getPixelSpacingY());
					}
				} else {
					pixelDataState.setPixelRatio(nextPixelDataState.getPixelRatioX(),
							nextPixelDataState.getPixelRatioY());
				}
			}

			if (nextPresentationStateContainer.getDicomWindow() != null) {
				// An explicit PS window replaces the window derived from the presentation LUT.
				dicomImagePixelStatus.setDicomWindow(nextPresentationStateContainer.getDicomWindow());
				voilutIsSet = true;

			}

			if (nextPresentationStateContainer.getPseudoColorLUT() != null) {

				dicomImagePixelStatus.setPseudoColorLUT(nextPresentationStateContainer.getPseudoColorLUT());
			}

			if (nextPresentationStateContainer.getVOILUTs() != null) {
				// The stored array is replaced even when it is empty. Only a non-empty array makes
				// its first entry the integrated VOI LUT.
				dicomInformation.voiluts = nextPresentationStateContainer.getVOILUTs();
			}

			if (nextPresentationStateContainer.getVOILUTs() != null
					&& nextPresentationStateContainer.getVOILUTs().length != 0) {
				dicomImagePixelStatus.setVOILUTIntegrated(nextPresentationStateContainer.getVOILUTs()[0]);
				voilutIsSet = true;
			}

			// The first window preset serves only as a fallback when the PS gave neither a window
			// nor a VOI LUT.
			if (voilutIsSet == false && nextPresentationStateContainer.getDicomWindowPresets() != null
					&& nextPresentationStateContainer.getDicomWindowPresets().length > 0) {
				dicomImagePixelStatus.setDicomWindow(nextPresentationStateContainer.getDicomWindowPresets()[0]);
			}

			// An identity orientation is skipped, so the model keeps whatever orientation it
			// already has.
			if (nextPresentationStateContainer.getOrientation() != null
					&& (!nextPresentationStateContainer.getOrientation().isIdentity())) {
				imageStateModel.setOrientation(nextPresentationStateContainer.getOrientation());
				imageStateModel.disableDelayedOperationForOrientation();
			}

			// Only a Matrix4d transformation is taken, and an identity matrix is skipped.
			if (nextPresentationStateContainer.getTransformation() != null
					&& nextPresentationStateContainer.getTransformation() instanceof Matrix4d) {
				Matrix4d matrix = (Matrix4d) nextPresentationStateContainer.getTransformation();
				if (!InterpolationUtilities.isIdentity(matrix)) {
					imageStateModel.setTransformation(matrix);
				}
			}

			// great exception case: ApplyMultiPS + MergeAnno + zoom/pan from last PS
			// otherwise take over from this PS
			if (!(applyMultiplePS && mergeAnnotationModule)) {

				// A DisplayAreaState takes precedence over the bare corner pair. Its corners pass
				// through pixelDataState.transformPoint before setDisplay, which applies the
				// spacing set above.
				if (nextPresentationStateContainer.getDisplayAreaState() != null) {
					DisplayAreaState das = nextPresentationStateContainer.getDisplayAreaState();
					zoomValues.setPixelRatio(das.getPixelRatioX(), das.getPixelRatioY());
					Point2D.Double rotP1 = pixelDataState.transformPoint(das.getImgTLHC().x, das.getImgTLHC().y);
					Point2D.Double rotP2 = pixelDataState.transformPoint(das.getImgBRHC().x, das.getImgBRHC().y);
					zoomValues.setDisplay(rotP1, rotP2);
				} else if (nextPresentationStateContainer.getDisplayAreaTLHC() != null
						&& nextPresentationStateContainer.getDisplayAreaBRHC() != null) {
					Point2D.Double displayAreaTLHC = nextPresentationStateContainer.getDisplayAreaTLHC();
					Point2D.Double displayAreaBRHC = nextPresentationStateContainer.getDisplayAreaBRHC();
					// If any corner coordinate is NaN, the whole pair is dropped.
					if (!(Double.isNaN(displayAreaTLHC.x) || Double.isNaN(displayAreaTLHC.y)
							|| Double.isNaN(displayAreaBRHC.x) || Double.isNaN(displayAreaBRHC.y))) {

						// SAVEACTION entries take over the display area directly
						if ("SAVEACTION".equals(dicomInformation.modality)) {
							zoomValues.getImgTLHC().setLocation(displayAreaTLHC);
							zoomValues.getImgBRHC().setLocation(displayAreaBRHC);
						}
						// Every modality gets the desired display; SAVEACTION additionally writes
						// the corners straight into the current display area.
						zoomValues.setDesiredDisplay(displayAreaTLHC, displayAreaBRHC);
					}
				}
			}

			if (nextPresentationStateContainer.getPixelMagnificationRatio() != null
					&& !(applyMultiplePS && mergeAnnotationModule)) {
				// The magnification becomes both the desired zoom and the current zoom.
				zoomValues.setDesiredZoomValue(nextPresentationStateContainer.getPixelMagnificationRatio());
				zoomValues.setZoom(nextPresentationStateContainer.getPixelMagnificationRatio().doubleValue());
			}

			if (nextPresentationStateContainer.getPresentationLUTShape() != null) {
				String shape = nextPresentationStateContainer.getPresentationLUTShape();
				// MONOCHROME1: an IDENTITY shape cancels the monochrome1 inversion
				if (dicomImagePixelStatus.isGrayMonochrome1()) {
					if (shape.equals("IDENTITY")) {
						dicomImagePixelStatus.setGrayMonochrome1(false);
						if (voilutIsSet == false) {
							dicomImagePixelStatus.setDicomWindow(
									dicomImagePixelStatus.createOriginalPixelRange().getDicomWindow());
						}
					}
				}
				// set invert if PresentationLUTShape == INVERSE and PhotometricInterpret =
				// MONOCHROME2
				else {
					// For other photometric cases, IDENTITY removes inversion and resets the
					// window only when voilutIsSet is false. With a PS window, inversion stays as
					// it was, while INVERSE always inverts.
					if (shape.equals("IDENTITY")) {
						if (voilutIsSet == false) {
							dicomImagePixelStatus.setInverted(false);
							dicomImagePixelStatus.setDicomWindow(
									dicomImagePixelStatus.createOriginalPixelRange().getDicomWindow());
						}
					} else if (shape.equals("INVERSE")) {
						dicomImagePixelStatus.setInverted(true);
					}
				}
			}
		}
	}

	/**
	 * Keeps only annotations on the ECG layer that hold exactly one WaveformGraphicObject, and
	 * removes every other annotation together with its layer. position advances only past kept
	 * items, because a removal shifts later items down, and the count is fixed up front so the
	 * loop visits each original annotation once. For example, with [ECG trace, text, ECG trace],
	 * index 0 is kept, the text at index 1 is removed, and the trace that moves to index 1 is
	 * kept.
	 */
	protected void clearWaveformFromAnnotations(ImageStateModel imageStateModel) {
		int numberOfGraphicAnnotations = imageStateModel.getAnnotationModule().getNumberOfGraphicAnnotations();
		int position = 0;
		for (int annot=0; annot <numberOfGraphicAnnotations; annot++) {
			GraphicAnnotation graphicAnnotation = imageStateModel.getAnnotationModule().getGraphicAnnotation(position);
			if (("ECG".equals(graphicAnnotation.getGraphicLayer().getLayerName())) &&
				(graphicAnnotation.getGraphicObjects().size() == 1) &&
				(graphicAnnotation.getGraphicObjects().get(0) instanceof WaveformGraphicObject)) {
				position++;
			}
			else {
				imageStateModel.getAnnotationModule().removeGraphicAnnotation(graphicAnnotation);
				imageStateModel.getAnnotationModule().removeGraphicLayer(graphicAnnotation.getGraphicLayer());
			}
		}
	}

	/**
	 * Copies only the mammo shutter from the image node. The lookup uses the original series UID
	 * but the current SOP UID. A null dinfo or any missing level leaves dinfo untouched.
	 */
	public void applyMammoShutter(DicomInformation dinfo) {
		Optional.ofNullable(dinfo)
			.map(di -> presentationStateContainer)
			.map(root -> root.get(dinfo.studyUID))
			.map(study -> study.get(dinfo.getOriginalSeriesUID()))
			.map(series -> series.get(dinfo.getSopInstanceUID()))
			.map(PresentationStateContainer::getMammoShutterModule)
			.ifPresent(msm -> dinfo.setMammoShutterModule(msm));
	}
	
	private void applyPSHandleStudy(DicomInformation dicomInformation, ImageStateModel imageStateModel, PresentationStateContainer pscPatient) {
		PresentationStateContainer pscStudy = pscPatient.get(dicomInformation.studyUID);
		if (pscStudy != null) {
			applyPSHandleSeries(dicomInformation, imageStateModel, pscStudy);
		}
	}

	/**
	 * If no node matches the original series UID, the current series UID is tried. That fallback
	 * is rejected when it is a DICOM PS node, so DICOM presentation states match only by original
	 * series UID.
	 */
	private void applyPSHandleSeries(DicomInformation dicomInformation, ImageStateModel imageStateModel,
			PresentationStateContainer pscStudy) {
		PresentationStateContainer pscSeries = pscStudy.get(dicomInformation.getOriginalSeriesUID());
		
		if (pscSeries == null) {
			pscSeries = pscStudy.get(dicomInformation.seriesUID);
			if ((pscSeries != null) && pscSeries.isDICOMPresentationState()) {
				pscSeries = null;
			}
		}
			
		if (pscSeries != null) {
			if( pscSeries.getShutterModule() != null && !showOnlyAnnotationsFromPS) { 
				// A series shutter is installed only when the model has no image-based shutter.
				// The bounding box is then computed from whichever shutter the model holds.
				if (!imageStateModel.getShutterModule().hasImageBasedShutter()) {
					imageStateModel.setShutterModule(pscSeries.getShutterModule());
				}
				Rectangle2D.Double boundingBox = imageStateModel.getShutterModule().getShutterBoundingBox(imageStateModel.getPixelDataState());
				if (boundingBox  != null) {
					// The default display becomes the shutter's bounding box, from its top-left to
					// its bottom-right corner, and is fitted to the screen. Without a box, the
					// default display is reset.
					imageStateModel.getZoomValues().setDefaultDisplay(new Point2D.Double(boundingBox.x, boundingBox.y), new Point2D.Double(boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height));
					imageStateModel.getZoomValues().fitToScreen();
				}
				else {
					imageStateModel.getZoomValues().resetDefaultDisplay(); 
				}
			}
			applyPSHandleImage(dicomInformation, imageStateModel, pscSeries);
		}
	}

	private void applyPSHandleImage(DicomInformation dicomInformation, ImageStateModel imageStateModel,
			PresentationStateContainer pscSeries) {
		PresentationStateContainer pscImage = pscSeries.get(dicomInformation.getOriginalSOPInstanceUID());
		if (pscImage != null) {
			// A frame number of 0 or more routes to per-frame handling; a negative number applies
			// the whole-image node directly.
			if (dicomInformation.getOriginalFrameNumber() >= 0) {
				applyPSHandleFrame(dicomInformation, imageStateModel, pscImage);
			}
			else {
				apply(dicomInformation, imageStateModel, pscImage);	
			}
		}
	}

	private void applyPSHandleFrame(DicomInformation dicomInformation, ImageStateModel imageStateModel,
			PresentationStateContainer pscImage) {
		String originalSOPInstanceUID = dicomInformation.getOriginalSOPInstanceUID();
		int originalFrameNumber = dicomInformation.getOriginalFrameNumber();
		String frameIdentifier = UIDSplitCombine.getCombinedUID(originalSOPInstanceUID, originalFrameNumber);
		// Frame nodes are built lazily on first use and stored under the combined UID. Later
		// applies reuse the extracted node without extracting again.
		PresentationStateContainer pscFrame = pscImage.get(frameIdentifier);
		if (pscFrame == null) {
			// for storage algorithm reasons we store each frame which
			// has independent info with its own entry in psContainer
			// the frameIdentifier is a combination of SOPInstanceUID and frame number
			// because else the UID would exist more than once.
			pscFrame = pscImage.getOrCreate(frameIdentifier);
			pscFrame.setLevel("Frame");
			new PresentationStateFrameExtractor().extract(pscImage, pscFrame, originalFrameNumber);
		}
		apply(dicomInformation, imageStateModel, pscFrame);
	}

	public void apply(DicomInformation dicomInformation, ImageStateModel imageStateModel) {
		// This is the public entry point: it walks from the root, and a null argument makes it a
		// no-op.
		if (dicomInformation == null || imageStateModel == null)
			return;
		applyPSHandleStudy(dicomInformation, imageStateModel,  presentationStateContainer);
	}

	public void markHasPresentationState(DicomInformation dicomInformation) {
		if (dicomInformation == null) {
			return;
		}
		PresentationStateContainer nextStudy = presentationStateContainer.get(dicomInformation.studyUID);
		if (nextStudy != null) {
			// The flag is set only for study nodes marked as DICOM PS that have a matching series
			// and image under the original UIDs. It is never reset to false here.
			if (nextStudy.isDICOMPresentationState()) {
				PresentationStateContainer nextSeries = nextStudy.get(dicomInformation.getOriginalSeriesUID());

				if (nextSeries != null) {
					PresentationStateContainer nextImage = nextSeries.get(dicomInformation.getOriginalSOPInstanceUID());
					if (nextImage != null) {
						dicomInformation.setHasPresentationState(true);
					}
				}
			}
		}
	}

	public void clear() {
		presentationStateContainer.clear();
		presentationStateMap.clear();
	}

	public PresentationStateInfo getPresetationStateInfo(String studyInstanceUID) {
		return (PresentationStateInfo) presentationStateMap.get(studyInstanceUID);
	}

	public void add(PresentationStateInfo presentationStateInfo, String studyInstanceUID) throws Exception {
		// Null info or null data is ignored. The bytes are parsed before the map entry is written,
		// so a parse exception leaves the map unchanged.
		if (presentationStateInfo != null && presentationStateInfo.getData() != null) {
			add(presentationStateInfo.getData());
			presentationStateMap.put(studyInstanceUID, presentationStateInfo);
		}
	}

	public void add(byte[] data) throws Exception {

		// Parses into the existing root, adding to what is already loaded.
		PresentationStateToXML.createFromXML(data, presentationStateContainer);

	}

	public void removeSeries(Series series) {
		// Removes by the current series UID, not the original one, and leaves presentationStateMap
		// as it is.
		PresentationStateContainer nextStudy = presentationStateContainer.get(series.getStudy().getStudyInstanceUID());
		if (nextStudy != null) {
			nextStudy.remove(series.getSeriesInstanceUID());
		}
	}

	public void removeImage(DicomInformation dicomInformation) {
		PresentationStateContainer nextStudy = presentationStateContainer.get(dicomInformation.studyUID);
		if (nextStudy != null) {
			PresentationStateContainer nextSeries = nextStudy.get(dicomInformation.getOriginalSeriesUID());
			if (nextSeries != null) {
				// Uses the original series UID but the current SOP UID, matching
				// applyMammoShutter.
				nextSeries.remove(dicomInformation.getSopInstanceUID());
			}
		}
	}

	public void removeStudy(Study study) {
		presentationStateContainer.remove(study.getStudyInstanceUID());
		presentationStateMap.remove(study.getStudyInstanceUID());
	}

	public PresentationStateContainer getPresentationStateContainer() {
		return presentationStateContainer;
	}

	public void setPresentationStateContainer(PresentationStateContainer _presentationStateContainer) {
		this.presentationStateContainer = _presentationStateContainer;
	}

	public void setMergeAnnotationModule(boolean merge) {
		mergeAnnotationModule = merge;
	}
	
	public boolean isMergeAnnotationModule() {
		return mergeAnnotationModule;
	}

	public void setApplyMultiplePS(boolean applyMultiplePS) {
		this.applyMultiplePS = applyMultiplePS; 
	}
	
	public boolean showOnlyAnnotationsFromPS() {
		return showOnlyAnnotationsFromPS;
	}

	public void setShowOnlyAnnotationsFromPS(boolean showOnlyAnnotationsFromPS) {
		this.showOnlyAnnotationsFromPS = showOnlyAnnotationsFromPS;
	}

	public void addDicom(byte[] psBytes) throws CommonDicomException {
		// Parses into a separate container first, so an exception from parsing leaves the root
		// unchanged. Only the final merge touches the root.
		PresentationStateIOD ps = new PresentationStateIOD(psBytes);
		PresentationStateContainer container = new DICOMPresentationStateParser(ps).parse();
		this.presentationStateContainer.deepMergeAnnotations(container);
	}

}
