package com.fenvonor.dicomTk.converter;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.ModalityLUTModule;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dicompstate.DisplayedAreaModule;
import com.fenvonor.dicomTk.dicompstate.DisplayedAreaModuleItem;
import com.fenvonor.dicomTk.dicompstate.GraphicAnnotationModule;
import com.fenvonor.dicomTk.dicompstate.GraphicAnnotationModuleItem;
import com.fenvonor.dicomTk.dicompstate.GraphicLayerModule;
import com.fenvonor.dicomTk.dicompstate.GraphicLayerModuleItem;
import com.fenvonor.dicomTk.dicompstate.GraphicObjectModule;
import com.fenvonor.dicomTk.dicompstate.GraphicObjectModuleItem;
import com.fenvonor.dicomTk.dicompstate.PresentationStateIOD;
import com.fenvonor.dicomTk.dicompstate.ReferencedImagesModule;
import com.fenvonor.dicomTk.dicompstate.ReferencedImagesModuleItem;
import com.fenvonor.dicomTk.dicompstate.ReferencedSeriesModule;
import com.fenvonor.dicomTk.dicompstate.ReferencedSeriesModuleItem;
import com.fenvonor.dicomTk.dicompstate.SoftcopyVOILUTModule;
import com.fenvonor.dicomTk.dicompstate.SoftcopyVOILUTModuleItem;
import com.fenvonor.dicomTk.dicompstate.TextObjectModule;
import com.fenvonor.dicomTk.dicompstate.TextObjectModuleItem;
import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;
import com.fenvonor.dicomTk.imaging.lut.PresentationLUTObject;
import com.fenvonor.dicomTk.imaging.lut.VOILUTObject;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateContainer;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.PsAnnotationObject;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ShutterType;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.text.DateUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Parser of the persentation state.
 */
public class DICOMPresentationStateParser {

	private final PresentationStateIOD psIOD;

	private PresentationStateContainer presentationStateContainer;
	/**
	 * Study and series currently being filled while image references are parsed.
	 */
	private PresentationStateContainer studyContainer;
	private PresentationStateContainer seriesContainer;
	/**
	 * Image containers created by this parser; every per-image setting is applied only to these.
	 */
	private ArrayList<PresentationStateContainer> allImages;
	/**
	 * Composite graphic object of the graphic item handled last, carried to the next item.
	 */
	private GraphicObject currentCompositeGraphicObject;

	/**
	 * Starts with a new, empty root container.
	 */
	public DICOMPresentationStateParser(PresentationStateIOD psIOD) {
		this.presentationStateContainer = new PresentationStateContainer();
		this.allImages = new ArrayList<>();
		this.psIOD = psIOD;
		this.presentationStateContainer.setDICOMPresentationState(true);
	}

	/**
	 * Merges into the given container; studies, series and images already in it are reused rather
	 * than duplicated.
	 */
	public DICOMPresentationStateParser(PresentationStateIOD psIOD,
			PresentationStateContainer presentationStateContainerForMerging) {
		this.allImages = new ArrayList<>();
		this.presentationStateContainer = presentationStateContainerForMerging;
		this.psIOD = psIOD;
		this.presentationStateContainer.setDICOMPresentationState(true);
	}

	/**
	 * Parses the prestation state.
	 *
	 * @throws InvalidDataException if the prestation state is invalid.
	 */
	public PresentationStateContainer parse() throws InvalidDataException {

		// Must run first: every later step works on allImages, which this call fills. With no
		// referenced images, the later steps have nothing to update.
		parseImageReferences();
		parseSoftcopyVOILUTs();
		parsePresentationLUT();
		parseDisplayArea();
		parseOrientation();
		parseModalityLUTs();
		parseShutter();
		// Layers must be built before annotations, because parseAnnotations looks up layer names
		// in the annotation module of the first image.
		parseGraphicLayers();
		parseAnnotations();

		// Creator, label and description are set only when present, so a merged container keeps
		// its earlier values otherwise.
		if (psIOD.getContentCreatorsName() != null) {
			presentationStateContainer
					.setPresentationCreator(psIOD.getContentCreatorsName().getFullName());
		}
		if (psIOD.getContentLabel() != null) {
			presentationStateContainer.setPresentationLabel(this.psIOD.getContentLabel());
		}
		if (psIOD.getContentDescription() != null) {
			presentationStateContainer.setPresentationDescription(this.psIOD.getContentDescription());
		}
		return presentationStateContainer;
	}

	/**
	 * Parses image references in the prestation state.
	 *
	 * @throws InvalidDataException if the image reference is invalid.
	 */
	private void parseImageReferences() throws InvalidDataException {
		String studyUID = this.psIOD.getStudyModule().getStudyInstanceUID();
		if (this.presentationStateContainer.get(studyUID) == null) {
			this.studyContainer = new PresentationStateContainer(studyUID);
			this.studyContainer.setDICOMPresentationState(true);
			this.presentationStateContainer.addChild(this.studyContainer);
		} else {
			this.studyContainer = this.presentationStateContainer.get(studyUID);
		}
		// per series
		ReferencedSeriesModule seriesMod = this.psIOD.getReferencedSeriesModule();
		int nSeries = seriesMod.getNumberOfItems();
		for (int nS = 0; nS < nSeries; nS++) {
			ReferencedSeriesModuleItem seriesItem = seriesMod.getReferencedSeriesModuleItemAt(nS);
			String seriesUID = seriesItem.getReferencedSeriesInstanceUID();
			if (this.studyContainer.get(seriesUID) == null) {
				this.seriesContainer = new PresentationStateContainer(seriesUID);
				this.seriesContainer.setDICOMPresentationState(true);
				this.studyContainer.addChild(this.seriesContainer);
			} else {
				this.seriesContainer = this.studyContainer.get(seriesUID);
			}
			// per image
			ReferencedImagesModule imagesMod = seriesItem.getReferencedImagesModule();
			int nImages = imagesMod.getNumberOfItems();
			for (int nI = 0; nI < nImages; nI++) {
				ReferencedImagesModuleItem imagesItem = imagesMod.getReferencedImagesModuleItemAt(nI);
				String instanceUID = imagesItem.getReferencedSOPInstanceUID();
				// Only image containers created here are added to allImages. An image already
				// present in a merged container, or referenced twice, is never added again, and
				// every later step only touches the images in allImages.
				if (this.seriesContainer.get(instanceUID) == null) {
					PresentationStateContainer imageContainer = new PresentationStateContainer(instanceUID);
					imageContainer.setDICOMPresentationState(true);
					this.seriesContainer.addChild(imageContainer);
					allImages.add(imageContainer);
				}
			}
		}

	}

	/**
	 * Parses soft copies VOI LUTs in the prestation state.
	 *
	 * @throws UnavailableException if some information is not available.
	 * @throws NoValidValueIndexException if the value for a DICOM tag is not available for a specific index.
	 */
	private void parseSoftcopyVOILUTs() throws UnavailableException, NoValidValueIndexException {
		SoftcopyVOILUTModule voiMod = this.psIOD.getSoftcopyVOILUTModule();
		int nvoi = voiMod.getNumberOfItems();
		for (int nV = 0; nV < nvoi; nV++) {
			SoftcopyVOILUTModuleItem voiItem = voiMod.getSoftcopyVOILUTModuleItemAt(nV);
			boolean forAllImages = false;
			ReferencedImagesModule imagesMod = voiItem.getReferencedImagesModule();
			// An empty reference list means this item applies to every image of this presentation
			// state.
			if (imagesMod.getNumberOfItems() == 0) {
				forAllImages = true;
			}

			// Windows accumulate: each item adds its windows to the matching images. VOI LUTs are
			// replaced instead, so the last matching item wins.
			parseSoftcopyVOILUTsHandleDicomWindow(voiItem, forAllImages, imagesMod);

			parseSoftcopyVOILUTsHandleVOILUT(voiItem, forAllImages, imagesMod);

		}
	}

	/**
	 * Extracts the VOI LUTs of a SoftcopyVOILUTModuleItem and registers them to all referenced images.
	 *
	 * @param voiItem the module item with VOI LUTs
	 * @param forAllImages true if all images are referenced
	 * @param imagesMod the ReferencedImageModule.
	 * @throws UnavailableException if some information is not available.
	 */
	private void parseSoftcopyVOILUTsHandleVOILUT(SoftcopyVOILUTModuleItem voiItem,
			boolean forAllImages, ReferencedImagesModule imagesMod) throws UnavailableException {
		int nvoiLuts = voiItem.getNumberOfSoftcopyVOILUTLookUpTables();
		VOILUTObject allvois[] = new VOILUTObject[nvoiLuts];
		for (int voil = 0; voil < nvoiLuts; voil++) {
			VOILUTObject vol = voiItem.getVOILUT(voil);
			allvois[voil] = vol;
		}

		if (forAllImages) {
			// The same array is handed to every matching image.
			allImages.forEach(psc -> psc.setVOILUTs(allvois));
		} else {
			allImages.forEach(psc -> {
				if (imagesMod.isReferenced(psc.getUid())) {
					psc.setVOILUTs(allvois);
				}
			});
		}

	}

	/**
	 * Extracts the DicomWindows of a SoftcopyVOILUTModuleItem and registers them to all referenced images.
	 *
	 * @param voiItem the module item with DICOM windows
	 * @param forAllImages true if all images are referenced
	 * @param imagesMod the ReferencedImageModule.
	 */
	private void parseSoftcopyVOILUTsHandleDicomWindow(SoftcopyVOILUTModuleItem voiItem,
			boolean forAllImages, ReferencedImagesModule imagesMod) {
		int nWin = voiItem.getNumberOfWindows();
		for (int win = 0; win < nWin; win++) {
			DicomWindow dicomWindow =
					new DicomWindow(voiItem.getWindowCenter(win), voiItem.getWindowWidth(win));

			if (forAllImages) {
				allImages.forEach(psc -> psc.addDicomWindow(dicomWindow));
			} else {
				allImages.forEach(psc -> {
					if (imagesMod.isReferenced(psc.getUid())) {
						psc.addDicomWindow(dicomWindow);
					}
				});
			}
		}
	}

	/**
	 * Parses display area data in the prestation state.
	 *
	 * @throws NoValidValueIndexException if the value for a DICOM tag is not available for a specific index.
	 */
	private void parseDisplayArea() throws NoValidValueIndexException {
		DisplayedAreaModule daMod = this.psIOD.getDisplayedAreaModule();
		int nda = daMod.getNumberOfItems();
		for (int nD = 0; nD < nda; nD++) {
			DisplayedAreaModuleItem daItem = daMod.getDisplayedAreaModuleItemAt(nD);
			boolean forAllImages = false;
			Double zoom = null;
			DisplayAreaState displayAreaState = null;
			PixelDataState pixelDataState = null;
			ReferencedImagesModule imagesMod = daItem.getReferencedImagesModule();
			if (imagesMod.getNumberOfItems() == 0) {
				forAllImages = true;
			}
			// pixel ratio priority 1: PresentationPixelAspect ratio.
			// pixel ratio priority 2: PresentationPixelSpacing tag
			double ratioX = daItem.getPresentationPixelAspectRatioX();
			double ratioY = daItem.getPresentationPixelAspectRatioY();
			pixelDataState = new PixelDataState();

			// Unequal aspect ratio values take priority. When they are equal, the pixel spacing is
			// used only if present, otherwise the PixelDataState defaults remain.
			if (ratioX != ratioY) {
				pixelDataState = new PixelDataState();
				pixelDataState.setPixelRatio(ratioX, ratioY);
			} else {
				if (daItem.presentationPixelSpacingExists()) {
					ratioX = daItem.getPresentationPixelSpacingX();
					ratioY = daItem.getPresentationPixelSpacingY();
					pixelDataState.setPixelSpacing(ratioX, ratioY);
				}
			}
			// Re-read from the state so that whichever source was applied also drives the display
			// area.
			ratioX = pixelDataState.getPixelRatioX();
			ratioY = pixelDataState.getPixelRatioY();
			// Width and height count both corners. For example, TLHC x = 1 and BRHC x = 512 give a
			// width of 512.
			displayAreaState = new DisplayAreaState(
					Math.abs(daItem.getDisplayedAreaBRHC().x - daItem.getDisplayedAreaTLHC().x) + 1,
					Math.abs(daItem.getDisplayedAreaBRHC().y - daItem.getDisplayedAreaTLHC().y) + 1,
					ratioX, ratioY, pixelDataState.getTrueSizeZoomFactor());
			displayAreaState.setMinSpace(0.0);
			displayAreaState.getImgTLHC().x = daItem.getDisplayedAreaTLHC().x;
			displayAreaState.getImgTLHC().y = daItem.getDisplayedAreaTLHC().y;
			displayAreaState.getImgBRHC().x = daItem.getDisplayedAreaBRHC().x;
			displayAreaState.getImgBRHC().y = daItem.getDisplayedAreaBRHC().y;

			parseDisplayAreaAdjustBoundaries(displayAreaState);
			String presentationSizeMode = daItem.getPresentationSizeMode();
			// Requires a non-null size mode. Only MAGNIFY carries a zoom; for other modes zoom
			// stays null and the image's ratio is not set.
			if (presentationSizeMode.equals("MAGNIFY")) {
				zoom = Double.valueOf(daItem.getPresentationPixelMagnificationRatio());

			}

			// Effectively final copies, required for use inside the lambdas. The same instances
			// are handed to every matching image.
			DisplayAreaState fdas = displayAreaState;
			PixelDataState fpds = pixelDataState;

			Double fzoom = zoom;
			if (forAllImages) {
				allImages.forEach(psc -> applyDisplayAreaToPSC(fdas, fpds, fzoom, psc));
			} else {
				allImages.forEach(psc -> {
					if (imagesMod.isReferenced(psc.getUid())) {
						applyDisplayAreaToPSC(fdas, fpds, fzoom, psc);
					}
				});
			}
		}
	}

	/**
	 * Applies display area state to Presentation State Container.
	 *
	 * @param displayAreaState the display area state which is to be applied to the container.
	 * @param pixelDataState the pixel data state which is to be applied to the container.
	 * @param zoom the magnification rate/ratio to be applied.
	 * @param psc the container which shall receive the zoom.
	 */
	private void applyDisplayAreaToPSC(DisplayAreaState displayAreaState, PixelDataState pixelDataState,
			Double zoom, PresentationStateContainer psc) {
		psc.setDisplayAreaState(displayAreaState);
		psc.setPixelDataState(pixelDataState);
		if (zoom != null) {
			psc.setPixelMagnificationRatio(zoom);
		}
	}

	/**
	 * Corrects boundary data of the display area.
	 *
	 * @param daState the display area state which is to be treated.
	 */
	private void parseDisplayAreaAdjustBoundaries(DisplayAreaState daState) {
		// Lowers whichever corner coordinate is smaller by one. For example, x from 1 to 512
		// becomes 0 to 512, which spans the same 512 pixels. When both coordinates are equal, BRHC
		// is lowered.
		if (daState.getImgTLHC().x < daState.getImgBRHC().x) {
			daState.getImgTLHC().x = daState.getImgTLHC().x - 1;
		} else {
			daState.getImgBRHC().x = daState.getImgBRHC().x - 1;
		}
		if (daState.getImgTLHC().y < daState.getImgBRHC().y) {
			daState.getImgTLHC().y = daState.getImgTLHC().y - 1;
		} else {
			daState.getImgBRHC().y = daState.getImgBRHC().y - 1;

		}
	}

	/** 
	 * parse the orientaion , that means : rotate and/or flip.
	 */
	private void parseOrientation() {
		// Rotation and flip are applied to every image, and only when the presentation state
		// states them explicitly.
		if (this.psIOD.hasExplicitOrientation()) {
			int rot = this.psIOD.getImageRotation();
			boolean hflip = this.psIOD.getImageHorizontalFlip();

			Orientation ori = Orientation.of(hflip, rot);
			for (PresentationStateContainer psc : this.allImages) {
				psc.setOrientation(ori);
			}
		}
	}

	/** 
	 * Parses presentation LUts in the prestation state.
	 *
	 * @throws UnavailableException if some information is not available.
	 */
	private void parsePresentationLUT() throws UnavailableException {

		String shape = this.psIOD.getPresentationLUTModule().getPresentationLUTShape();
		PresentationLUTObject plut = null;

		// The LUT stays null when the module holds none; the shape is set regardless.
		if (this.psIOD.getPresentationLUTModule().existsPresentationLUT()) {
			plut = this.psIOD.getPresentationLUTModule().getPresentationLUT();
		}

		for (PresentationStateContainer psc : this.allImages) {
			psc.setPresentationLUTShape(shape);
			psc.setPresentationLUT(plut);
		}
	}

	/** 
	 * parse the setting for modality luts.
	 *
	 * @throws InvalidDataException if the model is invalid.
	 */

	private void parseModalityLUTs() throws InvalidDataException {
		ModalityLUTModule modMod = this.psIOD.getModalityLUTModule();
		// The same ModalityLUT instance is handed to every image.
		ModalityLUT modLut = modMod.getModalityLUT();
		for (PresentationStateContainer psc : allImages) {
			psc.setModalityLUT(modLut);
		}
	}

	private void parseShutter() {
		ShutterModule shutterModule = new ShutterModule();
		int nShutter = this.psIOD.getNumberOfShutters();
		for (int s = 0; s < nShutter; s++) {
			String shutterShape = this.psIOD.getShutterShape(s);
			if (ShutterType.RECTANGULAR_SHUTTER.matchesDicomName(shutterShape)) {
				shutterModule.setShutterRectangularExists(true);
				shutterModule.setShutterLeft(this.psIOD.getShutterLeftVerticalEdge());
				shutterModule.setShutterRight(this.psIOD.getShutterRightVerticalEdge());
				shutterModule.setShutterUpper(this.psIOD.getShutterUpperHorizontalEdge());
				shutterModule.setShutterLower(this.psIOD.getShutterLowerHorizontalEdge());
			} else if (ShutterType.CIRCULAR_SHUTTER.matchesDicomName(shutterShape)) {
				shutterModule.setShutterCircularExists(true);
				shutterModule.setShutterCenter(this.psIOD.getCenterOfCircularShutterX(),
						this.psIOD.getCenterOfCircularShutterY());
				shutterModule.setShutterRadius(this.psIOD.getRadiusOfCircularShutter());
			} else if (ShutterType.POLYGONAL_SHUTTER.matchesDicomName(shutterShape)) {
				shutterModule.setShutterPolygonalExists(true);
				shutterModule.setShutterPolyVertices(this.psIOD.getVerticesOfThePolygonalShutter());
			}

			// Set once per shutter shape, so the value read on the last pass is the one kept.
			shutterModule.setShutterPresentationValue(this.psIOD.getShutterPresentationValue());
		}

		// every series gets its own copy of the shutter
		for (PresentationStateContainer studypsc : this.presentationStateContainer.getChildren()) {
			for (PresentationStateContainer seriespsc : studypsc.getChildren()) {
				seriespsc.setShutterModule((ShutterModule) shutterModule.clone());
			}
		}
	}

	/** 
	 * parse the graphic layers. 
	 *
	 * @throws InvalidDataException if the layer is invalid.
	 */
	private void parseGraphicLayers() throws InvalidDataException {
		GraphicLayerModule gam = this.psIOD.getGraphicLayerModule();
		AnnotationModule annotationModule = null;
		int nLayer = gam.getNumberOfItems();
		if (nLayer > 0) {
			// With no images, a new module is used. The first image's module is reused, so new
			// layers are added to it before every image receives its own clone.
			AnnotationModule sampleModule = allImages.isEmpty() ? null : allImages.get(0).getAnnotationModule();
			if (sampleModule == null) {
				annotationModule = new AnnotationModule();
			} else {
				annotationModule = sampleModule;
			}
			for (int l = 0; l < nLayer; l++) {
				GraphicLayerModuleItem gami = gam.getGraphicLayerModuleItemAt(l);
				GraphicLayer gl = new GraphicLayer();
				gl.setLayerName(gami.getGraphicLayerName());
				gl.setGraphicLayerOrder(gami.getGraphicLayerOrder());
				gl.setGraphicLayerRecDispGrayscaleValue(gami.getGraphicLayerRecommendedDisplayGrayscaleValue());
				int gLayerRecommendedDisplayRGBValue = gami.getGraphicLayerRecommendedDisplayRGBValue();
				int gLayerRecommendedDisplayCIELabValue = gami.getGraphicLayerRecommendedDisplayCIELabValueAsRGB();
				// A CIELab value other than -1 takes priority over the RGB value.
				if (gLayerRecommendedDisplayCIELabValue != -1) {
					gl.setGraphicLayerRecDispRGBValue(gLayerRecommendedDisplayCIELabValue);
				} else {
					gl.setGraphicLayerRecDispRGBValue(gLayerRecommendedDisplayRGBValue);
				}
				gl.setGraphicLayerDescription(gami.getGraphicLayerDescription());
				annotationModule.addGraphicLayer(gl);
			}

			AnnotationModule finalAnnotationModule = annotationModule;
			// Each image gets its own clone, so later layer edits on one image do not reach the
			// others.
			allImages.forEach(psc -> psc.setAnnotationModule((AnnotationModule) finalAnnotationModule.clone()));
		}

	}

	private void parseAnnotations() throws InvalidDataException {
		GraphicAnnotationModule gram = this.psIOD.getGraphicAnnotationModule();
		int nGraAnnots = gram.getNumberOfItems();
		// With no images, an empty module is used instead. Layer lookups for every annotation use
		// only this module.
		AnnotationModule sampleModule = allImages.isEmpty() ? null : allImages.get(0).getAnnotationModule();
		if (sampleModule == null) {
			sampleModule = new AnnotationModule();
		}
		for (int n = 0; n < nGraAnnots; n++) {
			GraphicAnnotationModuleItem grami = gram.getGraphicAnnotationModuleItemAt(n);
			ArrayList<PresentationStateContainer> relatedImages = new ArrayList<>();
			GraphicAnnotation graAnnot = new GraphicAnnotation();
			HashMap frameTable = new HashMap<>();
			ReferencedImagesModule rim = grami.getReferencedImagesModule();
			int imgNum = rim.getNumberOfItems();

			relatedImages = calculateRelatedImages(relatedImages, frameTable, rim, imgNum);

			// A missing layer name falls back to a generated name ending with the item index n, so
			// every unnamed item gets a distinct layer.
			String graphicAnnotationLayerName = grami.getGraphicAnnotationLayerName() != null
					? grami.getGraphicAnnotationLayerName()
					: ("JiveX generated " + n);
			createOrUseGraphicLayer(sampleModule, graAnnot, graphicAnnotationLayerName);

			TextObjectModule tom = grami.getTextObjectModule();
			parseTextObject(graAnnot, tom);

			parseGraphicAnnotationOnLayer(grami, graAnnot);

			applyAnnotationsToPresentationStateContainers(graAnnot, frameTable, relatedImages);
		}

		if (mustDecartelize()) {
			decartelizeAnnotations();
		}

	}

	private void applyAnnotationsToPresentationStateContainers(GraphicAnnotation ga,
			HashMap frameTable, List<PresentationStateContainer> relatedImages) {
		for (PresentationStateContainer psc : relatedImages) {
			if (psc.getAnnotationModule() == null) {
				psc.setAnnotationModule(new AnnotationModule());
			}
			int frameList[] = (int[]) frameTable.get(psc);
			if ((frameList != null) && (frameList.length != 0)) {
				for (int f = 0; f < frameList.length; f++) {
					GraphicAnnotation gaaa = (GraphicAnnotation) ga.clone();
					// DICOM frame numbers start at 1, stored frames start at 0. For example,
					// referenced frame 3 is stored as frame 2. Each referenced frame gets its own
					// clone of the annotation.
					gaaa.setFrame(frameList[f] - 1);
					psc.getAnnotationModule().addGraphicAnnotation(gaaa);
				}
			} else {
				// Without a frame list, one clone is added and its frame is left unchanged.
				psc.getAnnotationModule().addGraphicAnnotation((GraphicAnnotation) ga.clone());
			}
		}
	}

	/**
	 * Creates a new graphic layer or uses the layer with the handed
	 * name if already existing.
	 *
	 * @param sampleModule the sample annotation module to get existing layers
	 * @param graAnnot the graphic annotation which shall be assigend to the
	 *                 new graphic layer.
	 * @param graphicAnnotationLayerName name of the layer to be used
	 */
	private void createOrUseGraphicLayer(AnnotationModule sampleModule,
			GraphicAnnotation graAnnot, String graphicAnnotationLayerName) {
		// When the layer is missing, it is added to every image's module. This includes the first
		// image's module whenever that one is the sample, so a later annotation with the same name
		// finds it.
		GraphicLayer grlay = sampleModule.getGraphicLayer(graphicAnnotationLayerName);
		if (grlay == null) {
			grlay = new GraphicLayer();
			grlay.setColor(Color.white);
			grlay.setLayerName(graphicAnnotationLayerName);
			// A high order value puts generated layers after layers read from the file.
			grlay.setGraphicLayerOrder(9999);
			for (PresentationStateContainer psc : allImages) {
				if (psc.getAnnotationModule() == null) {
					psc.setAnnotationModule(new AnnotationModule());
				}
				psc.getAnnotationModule().addGraphicLayer(grlay);
			}
		}
		// The annotation holds a clone, not the layer shared by the images.
		graAnnot.setGraphicLayer((GraphicLayer) grlay.clone());
	}

	/**
	 * Calculates the images related to the handed Reference Images Module referenced from a certain dicom module.
	 * This method fills a HashMap and an ArrayList with this data.
	 *
	 * @param  relatedImages the list of related images
	 * @param  frameTable the table with frame numbers
	 * @param  rim the affected module
	 * @param  imgNum the amount of images the rim refs to
	 * @return an array list with the related images.
	 */
	private ArrayList<PresentationStateContainer> calculateRelatedImages(
			ArrayList<PresentationStateContainer> relatedImages,
			HashMap frameTable, ReferencedImagesModule rim, int imgNum)
			throws InvalidDataException {
		if (imgNum == 0) {
			// An empty reference list means every image. The parameter is replaced by allImages
			// itself, not a copy; the loop below does not run in that case, so nothing is added to
			// it.
			relatedImages = allImages;
		}
		for (int i = 0; i < imgNum; i++) {
			ReferencedImagesModuleItem rimi = rim.getReferencedImagesModuleItemAt(i);
			String si = rimi.getReferencedSOPInstanceUID();
			int frmNum = rimi.getNumberOfReferencedFrameNumbers();
			int framelist[] = new int[frmNum];
			for (int f = 0; f < frmNum; f++) {
				framelist[f] = rimi.getReferencedFrameNumber(f);
			}
			// A referenced UID with no matching image is ignored. A UID listed twice adds the
			// image twice, and the later frame list replaces the earlier one.
			for (PresentationStateContainer psc : allImages) {
				if (psc.getUid().equals(si)) {
					if (framelist.length > 0) {
						frameTable.put(psc, framelist);
					}
					relatedImages.add(psc);
				}
			}
		}
		return relatedImages;
	}

	/**
	 * Parses the graphic annotation.
	 *
	 * @param  grami the GraphicAnnotationModuleItem
	 * @param  graAnnot the graphic annotation of the module.
	 * @throws NoValidValueIndexException if an invalid content exists.
	 */
	private void parseGraphicAnnotationOnLayer(GraphicAnnotationModuleItem grami,
			GraphicAnnotation graAnnot) throws NoValidValueIndexException {
		// Counts how many parts of a composite measurement have been consumed. Each handler
		// returns the updated count.
		int compositeGraphicObjectCounter = 0;
		GraphicObject compositeGraphicObject = null;
		GraphicObjectModule gom = grami.getGraphicObjectModule();
		int nGraObjs = gom.getNumberOfItems();

		for (int g = 0; g < nGraObjs; g++) {
			GraphicObjectModuleItem gomi = gom.getGraphicObjectModuleItemAt(g);
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleGraphicAnnotations(graAnnot,
					compositeGraphicObjectCounter, compositeGraphicObject, gomi);
			compositeGraphicObject = this.currentCompositeGraphicObject;
		}
	}

	/**
	 * Handles the different kinds of graphic annotations. There are some
	 * that are based on distinct points, some are composed only by lines.
	 *
	 * Angles , diameter are composed and need additional treatment. For instance
	 * the diameter may need 2 points at first and 2 later points. After
	 * another call of this method the diameter is completed.
	 *
	 * @param  graAnnot the graphic annotation of the module.
	 * @param  compositeGraphicObjectCounter the counter for composite graphic objects
	 * @param  compositeGraphicObject the handed composite graphic
	 * @param  gomi a GraphicObjectModuleItem.
	 * @return an integer with an updated compositeGraphicObject counter.
	 */
	private int parseGraphicAnnotationHandleGraphicAnnotations(GraphicAnnotation graAnnot,
			int compositeGraphicObjectCounter, GraphicObject compositeGraphicObject,
			GraphicObjectModuleItem gomi) {
		double[] graphicData = gomi.getGraphicData();
		String compositeType = gomi.getGraphicCompositeGraphicAnnotationType();
		GraphicObject graObj = null;
		GraphicObjectType got = GraphicObjectType.fromDicomType(gomi.getGraphicType());
		GraphicObjectType compositeGOT = GraphicObjectType.fromDicomType(compositeType);
		boolean insert = true;
		// Composite objects are split over several graphic items. On the first part (counter 0), a
		// buffer of two doubles per required point is created. For example, 4 points give 8
		// doubles. Later parts write into that object and are not inserted again.
		if (compositeType != null) {
			if (isCompositeTypeDistanceOrDiameter(compositeGOT)) {
				if (compositeGraphicObjectCounter == 0) {
					graObj = compositeGOT.createGraphicObject();
					compositeGraphicObject = graObj;
					double gd[] = new double[2 * compositeGOT.getNumberOfPointsRequired()];
					graObj.setGraphicData(gd);
				} else {
					graObj = compositeGraphicObject;
					insert = false;
				}
			}
			graObj = parseGraphicAnnotationCreateSomeCompositeGraphicObjects(graObj, got, compositeGOT);
			if ((compositeGOT == GraphicObjectType.OPENANGLE) || (compositeGOT == GraphicObjectType.COBBANGLE)
					|| (compositeGOT == GraphicObjectType.PARALLEL) || (compositeGOT == GraphicObjectType.PLUMBLINE)
					|| (compositeGOT == GraphicObjectType.CHIROPRACTOR)
					|| (compositeGOT == GraphicObjectType.LINERELATION)
					|| (compositeGOT == GraphicObjectType.THREEANGLE)) {
				if (compositeGraphicObjectCounter == 0) {
					graObj = compositeGOT.createGraphicObject();
					double gd[] = new double[2 * compositeGOT.getNumberOfPointsRequired()];
					graObj.setGraphicData(gd);
					compositeGraphicObject = graObj;
				} else {
					graObj = compositeGraphicObject;
					insert = false;
				}
			}
		}
		// Only creates an object when no composite branch produced one and the graphic type is one
		// of the plain shapes. Items matching nothing are skipped.
		graObj = parseGraphicAnnotationCreateNormalGraphicObjects(graObj, got);

		if (graObj != null) {
			parseGraphicAnnotationDetails(gomi, graObj);

			graObj.setCreationFinished();

			compositeGraphicObjectCounter = parseGraphicAnnotationHandleSeveralMeasurements(
					compositeGraphicObjectCounter, compositeGraphicObject, graphicData, graObj, compositeGOT);
			parseGraphicAnnotationHandleFillAndClosed(gomi, graphicData, graObj);

			parseGraphicAnnotationInsertGraphicObject(graAnnot, graObj, insert);

		}
		this.currentCompositeGraphicObject = compositeGraphicObject;
		return compositeGraphicObjectCounter;
	}

	/**
	 * Adds a graphic object to an annotation if the graphic object should be inserted.
	 *
	 * @param graAnnot the graphic annotation
	 * @param graObj the graphic object
	 * @param insert true if the graphic objects shall be annotated
	 */
	private void parseGraphicAnnotationInsertGraphicObject(GraphicAnnotation graAnnot,
			GraphicObject graObj, boolean insert) {
		if (insert) {
			graAnnot.addAnnotation(graObj);
		}
	}

	/**
	 * Depending on the composite graphic object type data is copied to graphic
	 * object data. Null handling must be done before. The counting must also be
	 * done before.
	 *
	 * @param  compositeGraphicObjectCounter an integer with a counter for the objects
	 * @param  compositeGraphicObject the composite graphic object
	 * @param  graphicData the graphic data as a double array.
	 * @param  graObj the handed graphic objec
	 * @param  compositeGOT the composite type
	 * @return the updated composite graphic object counter
	 */
	private int parseGraphicAnnotationHandleSeveralMeasurements(int compositeGraphicObjectCounter,
			GraphicObject compositeGraphicObject, double graphicData[], GraphicObject graObj,
			GraphicObjectType compositeGOT) {
		if ((compositeGOT == GraphicObjectType.OPENANGLE) || (compositeGOT == GraphicObjectType.PARALLEL)
				|| (compositeGOT == GraphicObjectType.PLUMBLINE)
				|| (compositeGOT == GraphicObjectType.LINERELATION)) {
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleTwoLineGraphicObjects(
					compositeGraphicObjectCounter, compositeGraphicObject, graphicData, graObj);
		} else if (compositeGOT == GraphicObjectType.COBBANGLE) {
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleCobbAngle(compositeGraphicObjectCounter,
					compositeGraphicObject, graphicData, graObj);
		} else if (compositeGOT == GraphicObjectType.CHIROPRACTOR) {
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleChiropractor(
					compositeGraphicObjectCounter, compositeGraphicObject, graphicData, graObj);
		} else if (compositeGOT == GraphicObjectType.THREEANGLE) {
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleThreeAngle(compositeGraphicObjectCounter,
					graphicData, graObj);
		} else if ((compositeGOT == GraphicObjectType.DISTANCE) || (compositeGOT ==
				GraphicObjectType.DISTANCECHARRIERE)) {
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleDistanceGraphicObjects(
					compositeGraphicObjectCounter, compositeGraphicObject, graphicData, graObj);
		} else if (compositeGOT == GraphicObjectType.DIAMETER) {
			compositeGraphicObjectCounter = parseGraphicAnnotationHandleDiameter(compositeGraphicObjectCounter,
					compositeGraphicObject, graphicData, graObj);
		} else {
			graObj.setGraphicData(graphicData);
		}
		return compositeGraphicObjectCounter;
	}

	private int parseGraphicAnnotationHandleThreeAngle(int compositeGraphicObjectCounter, double[] graphicData,
			GraphicObject graObj) {
		double[] gd = graObj.getGraphicData();
		// Copies at most 12 values, bounded by both array lengths.
		int n = Math.min(12, Math.min(graphicData.length, gd.length));
		for (int i = 0; i < n; i++) {
			gd[i] = graphicData[i];
		}
		compositeGraphicObjectCounter++;
		return compositeGraphicObjectCounter;
	}

	private int parseGraphicAnnotationHandleDiameter(int compositeGraphicObjectCounter,
			GraphicObject compositeGraphicObject, double[] graphicData, GraphicObject graObj) {
		// Exactly four values are taken as a complete line. Longer data adds only its second point
		// (values 2 and 3): it becomes the first endpoint when the counter is 0 and the second
		// endpoint otherwise.
		if (graphicData.length == 4) {
			graObj.setGraphicData(graphicData);
		} else {
			if ((compositeGraphicObject != null) && (graphicData.length >= 4)
					&& (compositeGraphicObject.getGraphicData() != null)
					&& (compositeGraphicObject.getGraphicData().length >= 4)) {
				double x = graphicData[2];
				double y = graphicData[3];
				double psData[] = compositeGraphicObject.getGraphicData();
				if (compositeGraphicObjectCounter == 0) {
					psData[0] = x;
					psData[1] = y;
				} else {
					psData[2] = x;
					psData[3] = y;
				}
				compositeGraphicObjectCounter++;
				graObj.setCreationFinished();
			}
		}
		return compositeGraphicObjectCounter;
	}

	/**
	 * Same rule as for the diameter, without marking the object finished.
	 */
	private int parseGraphicAnnotationHandleDistanceGraphicObjects(int compositeGraphicObjectCounter,
			GraphicObject compositeGraphicObject, double[] graphicData, GraphicObject graObj) {
		if (graphicData.length == 4) {
			graObj.setGraphicData(graphicData);
		} else {
			if ((compositeGraphicObject != null) && (graphicData.length >= 4)
					&& (compositeGraphicObject.getGraphicData() != null)
					&& (compositeGraphicObject.getGraphicData().length >= 4)) {
				double x = graphicData[2];
				double y = graphicData[3];
				double psData[] = compositeGraphicObject.getGraphicData();
				if (compositeGraphicObjectCounter == 0) {
					psData[0] = x;
					psData[1] = y;
				} else {
					psData[2] = x;
					psData[3] = y;
				}
				compositeGraphicObjectCounter++;
			}
		}
		return compositeGraphicObjectCounter;
	}

	private int parseGraphicAnnotationHandleChiropractor(int compositeGraphicObjectCounter,
			GraphicObject compositeGraphicObject, double[] graphicData, GraphicObject graObj) {
		int offs = 0;
		double gd[] = null;
		// The first part fills values 0 to 3 of the new object; the next part fills values 4 to 7
		// of the composite object.
		if (compositeGraphicObjectCounter == 0) {
			gd = graObj.getGraphicData();
		} else {
			if (compositeGraphicObject != null) {
				gd = compositeGraphicObject.getGraphicData();
				offs = 4;
			}
		}
		copyPaste2PointsFromGraphicData(graphicData, offs, gd);
		graObj.setCreationFinished(); // avoid more incoming stuff.
		compositeGraphicObjectCounter++;
		return compositeGraphicObjectCounter;
	}

	private int parseGraphicAnnotationHandleCobbAngle(int compositeGraphicObjectCounter,
			GraphicObject compositeGraphicObject, double[] graphicData, GraphicObject graObj) {
		int offs = 0;
		double gd[] = null;

		if (compositeGraphicObjectCounter == 0) {
			gd = graObj.getGraphicData();
		} else {
			if (compositeGraphicObject != null) {
				gd = compositeGraphicObject.getGraphicData();
				offs = 4;
			}
		}

		copyPaste2PointsFromGraphicData(graphicData, offs, gd);

		// The center is computed only once the second line has arrived.
		if (compositeGraphicObjectCounter != 0) {
			((CobbAngleGraphicObject) graObj).calcCenter();
			graObj.setCreationFinished(); // avoid more incoming stuff.
		}
		compositeGraphicObjectCounter++;
		return compositeGraphicObjectCounter;
	}

	private int parseGraphicAnnotationHandleTwoLineGraphicObjects(int compositeGraphicObjectCounter,
			GraphicObject compositeGraphicObject, double[] graphicData, GraphicObject graObj) {
		int offs = 0;
		double gd[] = null;
		// The first line goes to values 0 to 3, the second line to values 4 to 7 of the composite
		// object.
		if (compositeGraphicObjectCounter == 0) {
			gd = graObj.getGraphicData();
		} else {
			if (compositeGraphicObject != null) {
				gd = compositeGraphicObject.getGraphicData();
				offs = 4;
			}
		}
		copyPaste2PointsFromGraphicData(graphicData, offs, gd);
		compositeGraphicObjectCounter++;
		return compositeGraphicObjectCounter;
	}

	private void parseGraphicAnnotationHandleFillAndClosed(GraphicObjectModuleItem gomi, double[] graphicData,
			GraphicObject graObj) {
		String fill = gomi.getGraphicFilled();
		// Only "Y" fills; null or any other value leaves the object unfilled.
		if ("Y".equals(fill)) {
			graObj.setFilled(true);
		} else {
			graObj.setFilled(false);
		}
		// test on closing
		if ((graphicData != null) && (graphicData.length >= 2)
				&& (graphicData[0] == graphicData[graphicData.length - 2])
				&& (graphicData[1] == graphicData[graphicData.length - 1])) {
			graObj.setClosed(true);
		}
	}

	/**
	 * Is the given composite type a distance or a diameter.
	 *
	 * @param  compositeGOT the type
	 * @return true if type is distance or diameter, else false.
	 */
	private boolean isCompositeTypeDistanceOrDiameter(GraphicObjectType compositeGOT) {
		// GE distance types are only accepted if the system property is set
		boolean b = Boolean.getBoolean("jx.rv.acceptGEPresentationStateTagLINE");
		boolean b2 = (compositeGOT == GraphicObjectType.GE_DISTANCE_TYPE);
		boolean geDist = b && b2;
		return (compositeGOT == GraphicObjectType.DISTANCE) || geDist ||
				(compositeGOT == GraphicObjectType.DISTANCECHARRIERE) ||
				(compositeGOT == GraphicObjectType.DIAMETER);
	}

	/**
	 * This method creates "normal" graphic objects: polylines, interpolated
	 * curves, circles, ellipses and points.
	 *
	 * @param  graObj actual graphic object
	 * @param  got a type
	 * @return the created graphic object
	 */
	private GraphicObject parseGraphicAnnotationCreateNormalGraphicObjects(GraphicObject graObj,
			GraphicObjectType got) {
		if ((graObj == null) && ((got == GraphicObjectType.POLYLINE) || (got == GraphicObjectType.INTERPOLATED) ||
				(got == GraphicObjectType.CIRCLE) || (got == GraphicObjectType.ELLIPSE) ||
				(got == GraphicObjectType.POINT))) {
			graObj = (got.createGraphicObject());
		}
		return graObj;
	}

	/**
	 * This method creates some composite graphic objects.
	 *
	 * @param  graObj the graphic object to be created
	 * @param  got the current graphic type
	 * @param  compositeGOT a composite type for special graphic objects
	 * @return the created graphic object
	 */
	private GraphicObject parseGraphicAnnotationCreateSomeCompositeGraphicObjects(GraphicObject graObj,
			GraphicObjectType got, GraphicObjectType compositeGOT) {
		if ((compositeGOT == GraphicObjectType.ANGLE) && (got == GraphicObjectType.POLYLINE)) {
			graObj = compositeGOT.createGraphicObject();
		}
		if ((compositeGOT == GraphicObjectType.STATISTICS) || (compositeGOT == GraphicObjectType.ARROW) ||
				(compositeGOT == GraphicObjectType.POLYLINEDISTANCE) ||
				(compositeGOT == GraphicObjectType.CIRCLECENTER) ||
				(compositeGOT == GraphicObjectType.CIRCLESTATISTICS) ||
				(compositeGOT == GraphicObjectType.POLYSTATISTICS) ||
				(compositeGOT == GraphicObjectType.WAVEFORMMULTIPLE) ||
				(compositeGOT == GraphicObjectType.WAVEFORM_LOCAL_TIMERANGE) ||
				(compositeGOT == GraphicObjectType.WAVEFORM_GLOBAL_TIMERANGE) ||
				(compositeGOT == GraphicObjectType.WAVEFORM_ST_SEGMENT) ||
				(compositeGOT == GraphicObjectType.WAVEFORM_DISTANCE_AMPLITUDE) ||
				(compositeGOT == GraphicObjectType.WAVEFORM_AMPLITUDE)) {
			graObj = compositeGOT.createGraphicObject();
		}
		return graObj;
	}

	/**
	 * Set details of the graphic object. E.g. its units, creator and creation
	 * date.
	 *
	 * @param gomi a graphic module item to be handles
	 * @param graObj the annotation
	 */
	private void parseGraphicAnnotationDetails(GraphicObjectModuleItem gomi, GraphicObject graObj) {
		graObj.setGraphicAnnotationUnits(gomi.getGraphicAnnotationUnits());
		graObj.setCreationVersion(GlobalProperties.getInstance()
				.getProperty("PROP_PRODUCT_VERSION"));
		if (this.psIOD.getContentCreatorsName() != null) {
			graObj.setCreatorsName(psIOD.getContentCreatorsName().getFullName());
		}

		if (this.psIOD.getPresentationCreationDate() != null) {
			Date creationDate = this.psIOD.getPresentationCreationDate();
			// The creation date is stored as text in yyyy-MM-dd form.
			String presentationCreationDate = DateUtils.format(creationDate, "yyyy-MM-dd");
			graObj.setCreationDate(presentationCreationDate);
		}
	}

	/**
	 * Is this a Visus DICOM PS?
	 *
	 * @return true if the SOP instance UID of the PS starts with the Visus UID root
	 * @throws NoValidValueIndexException if no value exists for the tag
	 */
	private boolean isVisusDicomPresentationState() throws NoValidValueIndexException {
		boolean isVisusPresentationState;
		isVisusPresentationState = false;
		// False when the element is missing or its first value is null or empty. Otherwise true
		// only when the UID starts with the prefix below.
		DicomElement sopInstUID = psIOD.getDicomElement(DicomTagNames.TAG_sopInstanceUID);
		if (sopInstUID != null) {
			String uid = sopInstUID.getValueAsString(0);
			if ((uid != null) && (uid.length() != 0)) {
				if (uid.startsWith("1.2.276.0.50")) {
					isVisusPresentationState = true;
				}
			}
		}
		return isVisusPresentationState;
	}

	private void parseTextObject(GraphicAnnotation graAnnot, TextObjectModule tom)
			throws NoValidValueIndexException {
		boolean isVisusPresentationState = isVisusDicomPresentationState();
		int nTxtObjs = tom.getNumberOfItems();
		for (int t = 0; t < nTxtObjs; t++) {
			TextObjectModuleItem tomi = tom.getTextObjectModuleItemAt(t);
			String compositeType = tomi.getTextCompositeGraphicAnnotationType();
			TextObject txtObj = new TextObject();
			// querying the object
			txtObj.setBoundingBoxAnnotationUnits(tomi.getBoundingBoxAnnotationUnits());
			txtObj.setAnchorPointAnnotationUnits(tomi.getAnchorPointAnnotationUnits());
			txtObj.setText(tomi.getUnformattedTetValue());
			txtObj.setCreationVersion(GlobalProperties.getInstance().getProperty("PROP_PRODUCT_VERSION"));
			if (tomi.boundingBoxTLHC_exists()) {
				txtObj.setBoundingBoxTLHCx(tomi.getBoundingBoxTLHC_x());
				txtObj.setBoundingBoxTLHCy(tomi.getBoundingBoxTLHC_y());
				txtObj.setBoundingBoxBRHCx(tomi.getBoundingBoxBRHC_x());
				txtObj.setBoundingBoxBRHCy(tomi.getBoundingBoxBRHC_y());
			}
			txtObj.setTextJustification(tomi.getBoundingBoxTextHorizontalJustification());
			txtObj.setAnchorPointX(tomi.getAnchorPoint_x());
			txtObj.setAnchorPointY(tomi.getAnchorPoint_y());
			txtObj.setFirstStateIsRotated();

			if (psIOD.getContentCreatorsName() != null) {
				txtObj.setCreatorsName(psIOD.getContentCreatorsName().getFullName());
			}
			if (this.psIOD.getPresentationCreationDate() != null) {
				Date creationDate = this.psIOD.getPresentationCreationDate();
				String presentationCreationDate = DateUtils.format(creationDate, "yyyy-MM-dd");
				txtObj.setCreationDate(presentationCreationDate);
			}
			String apv = tomi.getAnchorPointVisibility();
			// A missing value hides the anchor point; only "Y" shows it.
			if (apv == null) {
				txtObj.setAnchorPointVisible(false);
			} else {
				// Y or N
				if (apv.equals("Y")) {
					txtObj.setAnchorPointVisible(true);
				} else {
					txtObj.setAnchorPointVisible(false);
				}
			}
			// Text objects that belong to a composite type are dropped only for presentation
			// states whose UID passes the prefix check; all others are kept.
			if ((compositeType == null) || (false == isVisusPresentationState)) {
				graAnnot.addAnnotation(txtObj);
			}
		} // for all text objects
	}

	/**
	 * Copies the first two points (four values) to gd starting at offs. Nothing is copied if
	 * either array is null or too short. For example, offs 4 needs gd.length of at least 8.
	 */
	private void copyPaste2PointsFromGraphicData(double[] graphicData, int offs, double[] gd) {
		if ((gd != null) && (graphicData != null) && (graphicData.length >= 4) && (gd.length >= offs + 4)) {
			for (int i = 0; i < 4; i++) {
				gd[i + offs] = graphicData[i];
			}
		}
	}

	/**
	 * Tests if the annotations are a problem. Bad human annotations may have more than
	 * one object on a layer. This "Rat nest mode" must be resolved.
	 *
	 * @return test if such a nest exists an if we must correct it. (true for "nest exists").
	 */
	private boolean mustDecartelize() {
		boolean ret = false;
		for (PresentationStateContainer psc : allImages) {
			AnnotationModule annotationModule = psc.getAnnotationModule();
			if (annotationModule != null) {
				int num = annotationModule.getNumberOfGraphicLayers();
				int i = 0;
				GraphicLayer layer = null;
				// Stops at the first layer holding more than one annotation. Once ret is true, the
				// remaining images are not examined.
				while ((i < num) && (!ret)) {
					layer = annotationModule.getGraphicLayer(i);
					ret = annotationModule.hasLayerMultipleAnnotations(layer);
					i++;
				}
			}
		}
		return ret;
	}

	/**
	 * This method decartelizes the annotations. One layer per graphic annotation.
	 */
	private void decartelizeAnnotations() {
		for (PresentationStateContainer psc : allImages) {
			AnnotationModule annotationModule = psc.getAnnotationModule();
			if (annotationModule != null) {
				// The layers are read before anything is removed, because the module is cleared
				// below and then rebuilt from the new lists.
				List<AnnotationLayer> annotations = annotationModule.getLayersWithAnnotations(-1);

				ArrayList<GraphicLayer> newGraphicLayers = new ArrayList<>(89);
				ArrayList<GraphicAnnotation> newGraphicAnnotations = new ArrayList<>(89);
				for (AnnotationLayer al : annotations) {
					decartelizeAnnotationsHandleAnnotationLayers(newGraphicLayers, newGraphicAnnotations, al);
				} // and finally create new structures

				while (annotationModule.getNumberOfGraphicLayers() > 0) {
					annotationModule.removeGraphicLayer(annotationModule.getGraphicLayer(0));
				}
				while (annotationModule.getNumberOfGraphicAnnotations() > 0) {
					annotationModule.removeGraphicAnnotation(annotationModule.getGraphicAnnotation(0));
				}
				newGraphicLayers.forEach(annotationModule::addGraphicLayer);
				newGraphicAnnotations.forEach(annotationModule::addGraphicAnnotation);

				annotationModule.getLayersWithAnnotations(-1);
			} // if there is an annotation module.
		}
	}

	/**
	 * This method handles annotation layers.
	 * Each graphic annotation on the layer is assigned to its own new layer. This decartelizes any existing
	 * rat nests.
	 *
	 * @param newGraphicLayers the new graphic layer which shall get and incoming annotation object.
	 * @param newGraphicAnnotations the new graphic annotation which shall be edited.
	 * @param al the incoming annotation layer.
	 */
	private void decartelizeAnnotationsHandleAnnotationLayers(List<GraphicLayer> newGraphicLayers,
			List<GraphicAnnotation> newGraphicAnnotations, AnnotationLayer al) {
		int counter = newGraphicLayers.size();
		int grayPValue = al.getLayer().getGraphicLayerRecDispGrayscaleValue();
		int colPValue = al.getLayer().getGraphicLayerRecDispRGBValue();
		// Every graphic or text object becomes its own annotation on its own new layer. It keeps
		// the source frame and the source layer's recommended grayscale and RGB values.
		for (GraphicAnnotation ga : al.getGraphicAnnotations()) {
			for (PsAnnotationObject psao : ga.getAllGraphicAndTextObjects()) {
				GraphicLayer newGl = new GraphicLayer();
				newGl.setLayerName("LAYER" + counter);
				newGl.setGraphicLayerDescription("new ordered layer");
				// The counter continues across all source layers of one image and sets both the
				// layer name suffix and the order.
				newGl.setGraphicLayerOrder(counter++);
				newGl.setGraphicLayerRecDispGrayscaleValue(grayPValue);
				newGl.setGraphicLayerRecDispRGBValue(colPValue);
				newGraphicLayers.add(newGl);

				PsAnnotationObject newGob;
				if (psao instanceof GraphicObject) {
					// Clones, so the rebuilt module does not share objects with the removed
					// annotations.
					newGob = (PsAnnotationObject) ((GraphicObject) psao).clone();
				} else {
					newGob = (PsAnnotationObject) ((TextObject) psao).clone();
				}
				GraphicAnnotation newGa = new GraphicAnnotation();
				newGa.setGraphicLayer(newGl);
				newGa.addAnnotation(newGob);
				newGa.setFrame(ga.getFrame());
				newGraphicAnnotations.add(newGa);
			}
		}
	}
}
