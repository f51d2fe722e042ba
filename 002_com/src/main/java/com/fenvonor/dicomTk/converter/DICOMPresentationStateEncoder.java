/*
 * Turns one or more image display states into a single presentation state object. Each entry pairs
 * an ImageStateModel (window, LUTs, zoom, orientation, shutter, annotations) with the
 * DicomInformation of the image it belongs to. createPresentationState runs a fixed series of
 * helpers that each build one module, or set attributes, on a shared PresentationStateIOD.
 * Per-image modules (VOI LUT, displayed area, annotations, referenced series) get one item per
 * entry. Global values such as shutter, rotation, flip, patient and study data come from the first
 * entry only.
 */
package com.fenvonor.dicomTk.converter;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.PresentationLUTModule;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepTM;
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
import com.fenvonor.dicomTk.imaging.pixel.DicomImageGeometry;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.internalpstate.AngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationPixelMode;
import com.fenvonor.dicomTk.model.internalpstate.ChiropractorGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.DiameterGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.DistanceGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.LineRelationGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.OpenAngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.ParallelLineGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PlumbLineGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolylineGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolylineStatisticsGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.StatisticsGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.dicomTk.model.internalpstate.ThreeAngleGraphicObject;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.text.DateUtils;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Only a static entry point; the private constructor blocks instances, and the class keeps no
 * state between calls.
 */
public class DICOMPresentationStateEncoder {
	
	/**
	 * Immutable pair of one image's display state and its DICOM information; the helpers below
	 * read the fields directly.
	 */
	public static class StateContainer {
		
		private ImageStateModel imageStateModel  = null;
		private DicomInformation dinfo = null;
		
		public StateContainer(ImageStateModel isModel,DicomInformation dinfo) {
			imageStateModel  = isModel;
			this.dinfo       = dinfo;
		}
		
		public ImageStateModel getImageStateModel() {
			return imageStateModel;
		}

		public DicomInformation getDicomInformation() {
			return dinfo;
		}
	}
	
	/**
	 * Never instantiated; every member is static.
	 */
	private DICOMPresentationStateEncoder() {
	}
	
	/**
	 * Convenience overload for a single image; it wraps the pair in a one-element array so both
	 * overloads share the same encoding path.
	 */
	public static final PresentationStateIOD createPresentationState(ImageStateModel imageStateModel,DicomInformation dinfo) throws CommonDicomException {
		return createPresentationState(new StateContainer[] {new StateContainer(imageStateModel, dinfo)});
	}
	
	/**
	 * Returns a fully built presentation state, or null when there is nothing to encode;
	 * exceptions from any helper abort the whole build.
	 */
	public static final PresentationStateIOD createPresentationState(StateContainer[] states) throws CommonDicomException {
		
		// Checked before anything else because several helpers read states[0] without their own
		// length check.
		if (states == null || states.length == 0) {
			return null;
		}
		
		// The helper order matters only in part: createPresentationStateMisc must run before
		// createFileMetaHeader, because it generates the SOP instance UID the header repeats. The
		// SOP class UID passed to the header is the same literal Misc writes into the SOP common
		// module, so the two must be changed together.
		PresentationStateIOD pstateMod = new PresentationStateIOD();
	
		// Handle ModalityLUTModule
		createPresentationStateModalityLUT(states,pstateMod);
		// Handle PresentationLUTModule
		createPresentationStatePresentationLUT(states,pstateMod);
		// Handle SoftcopyVOILUTModul
		createPresentationStateSoftcopyVOILUT(states,pstateMod);
		// Handle Shutter
		createPresentationStateShutter(states, pstateMod);
		// Handle DisplayareaModule
		createPresentationStateDisplayArea(states,pstateMod);
		// Handle GraphicLayerModule
		createPresentationStateGraphicLayer(states,pstateMod);
		// Handle GraphicAnnotationModule 
		createPresentationStateAnnotation(states,pstateMod);
		// Set some mandatory values
		String thisSOPInstanceUID = createPresentationStateMisc(states,pstateMod);
		// Create referenceseries element
		createPresentationStateReferenceSeries(states,pstateMod);
		// Create meta header (explicit VR little endian)
		pstateMod.createFileMetaHeader( thisSOPInstanceUID,
										"1.2.840.10008.5.1.4.1.1.11.1",
										"1.2.840.10008.1.2.1"
									   );
		
		// The caller owns the returned object; nothing here keeps a reference to it.
		return pstateMod;
		
	}
	
	/**
	 * Builds the referenced series sequence by grouping consecutive entries with equal original
	 * series UIDs. Only adjacent entries are merged. For series A, A, B, A this yields three
	 * series items: A with two images, B with one, and A again with one. Callers that want one
	 * item per series must sort the entries by series first.
	 */
	private static final void createPresentationStateReferenceSeries(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		ReferencedSeriesModule rsm = new ReferencedSeriesModule();
		ReferencedSeriesModuleItem rsmi = new ReferencedSeriesModuleItem();
		rsm.insertReferencedSeriesModuleItem(rsmi);
		
		ReferencedImagesModule rim = new ReferencedImagesModule();
		rsmi.setReferencedImagesModule(rim);
		
		// Starting from the first entry's UID lets iteration 0 reuse the item created above
		// instead of opening a second one.
		String oldSeries = states[0].dinfo.getOriginalSeriesUID();
		for (int c = 0; c < states.length; c++) {
			// Objects.equals treats two null series UIDs as equal, so entries without a series UID
			// are grouped together.
			if (!Objects.equals(oldSeries, states[c].dinfo.getOriginalSeriesUID())) {
				oldSeries = states[c].dinfo.getOriginalSeriesUID();
				rsmi = new ReferencedSeriesModuleItem();
				rsm.insertReferencedSeriesModuleItem(rsmi);
				rim = new ReferencedImagesModule();
				rsmi.setReferencedImagesModule(rim);
			}
			// Rewritten on every pass, but within a group the value is always the same.
			rsmi.setReferencedSeriesInstanceUID(states[c].dinfo.getOriginalSeriesUID());
			
			// Each entry adds exactly one image reference, made of its SOP class and instance UID,
			// to the current series item.
			ReferencedImagesModuleItem rimi = new ReferencedImagesModuleItem();
			rim.insertReferencedImagesModuleItem(rimi);
			rimi.setReferencedSOPClassUID(states[c].dinfo.sopClassUID);
		    rimi.setReferencedSOPInstanceUID(states[c].dinfo.getSopInstanceUID());
		}
		
		pstateMod.insertDicomModule(rsm);
	}
	
	/**
	 * Presentation LUT shape values chosen in createPresentationStatePresentationLUT.
	 */
	private static final String PRESENTATIONLUT_INVERSE  = "INVERSE";
	private static final String PRESENTATIONLUT_IDENTITY = "IDENTITY";
	/**
	 * Presentation size mode written into every displayed area item.
	 */
	private static final String SCALETOFIT               = "SCALE TO FIT";
	
	/**
	 * Fills the mandatory general attributes, copies patient and study data from the first image,
	 * and returns the newly generated SOP instance UID for the file meta header.
	 */
	private static final String createPresentationStateMisc(StateContainer[] states,PresentationStateIOD pstateMod) throws CommonDicomException {
	
		// One Date instance feeds all four date and time elements, so creation and series
		// date/time always describe the same instant.
		Date gcal = new Date();
		String date = DateUtils.format(gcal, "yyyyMMdd");
		String time = DateUtils.format(gcal, "HHmmss");
		
		// required module
	    pstateMod.setModality("PR");
	    // Fixed instance number, label and description; every encoded presentation state gets the
	    // same values.
	    pstateMod.setImageNumber(1);
	    pstateMod.setPresentationLabel("UNNAMED");
	    pstateMod.setContentDescription("DESCR");
	    
	    
	    pstateMod.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_presentationCreationTime,time));
	    pstateMod.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_presentationCreationDate,date));
	    pstateMod.insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_seriesTime,time));
	    pstateMod.insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_seriesDate,date));
	    
	    pstateMod.setContentCreatorsName(new PersonName("JIVEX^JIVEX"));
	    
		// Both UIDs are new on every call, so encoding the same states twice gives two distinct
		// series and instances.
		String seriesUniqueID    = UniqueIdentifier.generateUID();
		String thisSOPInstanceUID = UniqueIdentifier.generateUID();
	    
		pstateMod.getSOPCommonModule().setSOPInstanceUID(thisSOPInstanceUID);
		pstateMod.getSOPCommonModule().setSOPClassUID("1.2.840.10008.5.1.4.1.1.11.1");
		
		pstateMod.getSeriesModule().setSeriesInstanceUID(seriesUniqueID);
		
		// Patient and study attributes come from the first entry only; the other entries are
		// assumed to belong to the same patient and study.
		applyValuesFromDicomObject(pstateMod,states[0].dinfo.dicomObj);
		// Apply equipment module
		GeneralEquipmentModule gem = new GeneralEquipmentModule(pstateMod.getDicomElementList());
		gem.setVISUSEquipment();
		gem.setVISUSTestEquipment();
	
		return thisSOPInstanceUID;
	}
	
	/**
	 * Emits one graphic annotation item per GraphicAnnotation of every entry. Each item references
	 * only the image of the entry it came from and names its layer. The module is inserted only
	 * when at least one annotation exists, so images without annotations leave it out.
	 */
	private static void createPresentationStateAnnotation(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		GraphicAnnotationModule gam = new GraphicAnnotationModule();
		boolean annotsWasInserted = false;
		for (int c = 0; c < states.length; c++) {
			// Iterating states in order keeps annotation items in the same order as the images.
			AnnotationModule annots = states[c].imageStateModel.getAnnotationModule();
			for (GraphicAnnotation ga : annots.getGraphicAnnotationModule()) {
				annotsWasInserted = true;
				GraphicAnnotationModuleItem gami = new GraphicAnnotationModuleItem();
				gam.insertGraphicAnnotationModuleItem(gami);
				ReferencedImagesModule rim = new ReferencedImagesModule();
				ReferencedImagesModuleItem rimi = new ReferencedImagesModuleItem();
				rim.insertReferencedImagesModuleItem(rimi);
				rimi.setReferencedSOPClassUID(states[c].dinfo.sopClassUID);
				rimi.setReferencedSOPInstanceUID(states[c].dinfo.getSopInstanceUID());
				gami.setReferencedImagesModule(rim);
				gami.setGraphicAnnotationLayerName(ga.getGraphicLayer().getLayerName());
				
				// Created for every annotation but bound to the item only by the text handler or
				// by encodeCompositeTextObject; if neither runs, it is discarded.
				TextObjectModule tom = new TextObjectModule();
				if (ga.hasTextObjects()) {
					createPresentationStateAnnotationHandleTextObjects(ga,gami,tom);
				}
				
				// Passed on with the text module because measurement encoding can add composite
				// text items to the same text module.
				GraphicObjectModule gom = new GraphicObjectModule();
				if (ga.hasGraphicObjects()) {
					createPresentationStateAnnotationHandleGraphicObjects(ga,gami,tom,gom);
				}
				
			}
		}
		
		if (annotsWasInserted) {
			// add module if and only if the dicom object really has annotation items
			pstateMod.insertDicomModule(gam);
		}
		
	}

	/**
	 * Converts each graphic object into one or two graphic object items. Internal measurement and
	 * arrow types are mapped to standard graphic types, and the original type is kept as the
	 * composite annotation type. The module is bound to the annotation item before the loop, so it
	 * is attached even if every object is skipped.
	 */
	private static void createPresentationStateAnnotationHandleGraphicObjects(GraphicAnnotation ga,
																			  GraphicAnnotationModuleItem gami,
																			  TextObjectModule tom,
																			  GraphicObjectModule gom) throws InvalidDataException {
		
		gami.setGraphicObjectModule(gom);
		for (GraphicObject gObj : ga.getGraphicObjects()) {
			String graTypeStr = gObj.getGraphicType();
			
			// These two types produce no item at all; they are dropped from the output.
			if (GraphicObjectType.CIRCLE3POINTS.equalsType(graTypeStr) || GraphicObjectType.FOURPOINTSANGLE.equalsType(graTypeStr)) {
				continue;
			}

			GraphicObjectModuleItem gomi = new GraphicObjectModuleItem();

			// Inserted before encodeSeveralMeasurements so any second item added for a two-line
			// measurement follows it in the sequence.
			gom.insertGraphicObjectModuleItem(gomi);

			// Handle here everything except the graphic type (more der to do, see below)
			encodeGraphicAnnotationUnits(gObj, gomi);
			// Graphic data is always written as 2D x/y pairs.
			gomi.setGraphicDimensions(2);
			// Default data; the line-based measurement encoders replace it with their first line's
			// data.
			gomi.setGraphicData(gObj.getGraphicData());
			
			// graphic types that are encoded as measurements
			List<String> measurements = Arrays.asList(new String[] { GraphicObjectType.ANGLE.getDicomType(),
							   										 GraphicObjectType.DISTANCE.getDicomType(),
							   										 GraphicObjectType.DISTANCECHARRIERE.getDicomType(),
							   										 GraphicObjectType.POLYLINEDISTANCE.getDicomType(),
							   										 GraphicObjectType.DIAMETER.getDicomType(),
							   										 GraphicObjectType.STATISTICS.getDicomType(),
							   										 GraphicObjectType.CIRCLECENTER.getDicomType(),
							   										 GraphicObjectType.CIRCLESTATISTICS.getDicomType(),
							   										 GraphicObjectType.POLYSTATISTICS.getDicomType(),
							   										 GraphicObjectType.OPENANGLE.getDicomType(),
							   										 GraphicObjectType.COBBANGLE.getDicomType(),
							   										 GraphicObjectType.PARALLEL.getDicomType(),
							   										 GraphicObjectType.PLUMBLINE.getDicomType(),
							   										 GraphicObjectType.CHIROPRACTOR.getDicomType(),
							   										 GraphicObjectType.LINERELATION.getDicomType(),
							   										 GraphicObjectType.THREEANGLE.getDicomType(),
							   										 GraphicObjectType.WAVEFORMMULTIPLE.getDicomType(),
							   										 GraphicObjectType.WAVEFORM_LOCAL_TIMERANGE.getDicomType(),
							   										 GraphicObjectType.WAVEFORM_GLOBAL_TIMERANGE.getDicomType(),
							   										 GraphicObjectType.WAVEFORM_ST_SEGMENT.getDicomType(),
							   										 GraphicObjectType.WAVEFORM_DISTANCE_AMPLITUDE.getDicomType(),
							   										 GraphicObjectType.WAVEFORM_AMPLITUDE.getDicomType()
														   });
			// Example: a DISTANCE object becomes graphic type POLYLINE, keeps DISTANCE as its
			// composite type, and gets any composite text item. CIRCLESTATISTICS and CIRCLECENTER
			// become CIRCLE instead.
			if (measurements.contains(graTypeStr)) {
				// measurements are mapped to standard DICOM graphic types
				graTypeStr = convertMeasurementOfficialGraphicType(graTypeStr);
				// set graphicType here already in the current module item!!!
				gomi.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
				// Returns the text object that shows the measurement value, or null; it may also
				// add a second graphic item to gom.
				TextObject txtObj = encodeSeveralMeasurements(gom,gObj, gomi);
				
				// circle-with-center objects get no composite text object
				if (!(gObj instanceof CircleCenterGraphicObject)) {
					// A null text object simply means no composite text item is written.
					if (txtObj != null) {
						encodeCompositeTextObject(ga, gami, tom, gObj, txtObj);
					}
				}
			}
			
			// arrow does not exist in standard DICOM as well
			if (GraphicObjectType.ARROW.equalsType(graTypeStr)){
				// Measurement types were already mapped above, so only a non-measurement arrow
				// reaches this branch.
				graTypeStr = GraphicObjectType.POLYLINE.getDicomType();
				// set graphicType here already in the current module item!!!
				gomi.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
			}
			
			// complete the encoding of the current module item
			gomi.setGraphicType(graTypeStr);
			// Uses the mapped type, so the decision depends on CIRCLE or POLYLINE rather than on
			// the internal measurement type.
			encodeFillAttribute(gObj, graTypeStr, gomi);
			
		}
		
	}

	/**
	 * encodes the filled attribute for circle, ellipse, polyline and interpolated
	 */
	private static void encodeFillAttribute(GraphicObject gObj, String graTypeStr, GraphicObjectModuleItem gomi)
			throws InvalidDataException {
		// Circles and ellipses always get a fill flag. Polylines and interpolated curves get one
		// only when they close on themselves.
		boolean addFillElement = false;
		if (GraphicObjectType.CIRCLE.equalsType(graTypeStr) || GraphicObjectType.ELLIPSE.equalsType(graTypeStr)) {
			addFillElement = true;
		}
		if (GraphicObjectType.POLYLINE.equalsType(graTypeStr) || GraphicObjectType.INTERPOLATED.equalsType(graTypeStr)) {
			// it must be check if the polyline represents a closed figure (polygon)
			double[] gData = gObj.getGraphicData();
			// The first x/y pair is compared with the last pair. For data {0,0, 10,0, 10,10, 0,0},
			// (0,0) equals (0,0), so the shape counts as closed and the fill flag is written. An
			// open line {0,0, 10,0} gets no fill element.
			if (gData[0] == gData[gData.length - 2] && gData[1] == gData[gData.length - 1]) {
				addFillElement = true;
			}
		}
		if (addFillElement) {
			gomi.setGraphicFilled(gObj.isFilled());
		}
	}
	
	/**
	 * Writes the text item that displays a measurement's value. It uses the text object's plain
	 * bounding box, with no anchor point and no rotation handling. Tagging it with the same
	 * composite type as its graphic items ties text and graphics together.
	 */
	private static void encodeCompositeTextObject(GraphicAnnotation ga,
			GraphicAnnotationModuleItem gami, TextObjectModule tom,
			GraphicObject gObj, TextObject txtObj) throws InvalidDataException {
		
		// The text object module is already bound to the annotation item if it has plain text objects;
		// otherwise bind it here
		if (!ga.hasTextObjects()) {
			gami.setTextObjectModule(tom);
		}
		
		// Appended after any plain text items already in the module, so composite text always
		// follows them.
		TextObjectModuleItem tomi = new TextObjectModuleItem();
		tom.insertTextObjectModuleItem(tomi);
		
		// Units follow the text object's own relative flag, which is separate from the graphic
		// object's.
		tomi.setBoundingBoxAnnotationUnits(txtObj.isTextImageRelative() ? AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation()
																		: AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation());
		
		tomi.setUnformattedTetValue(txtObj.getText());
		tomi.setBoundingBoxTLHC(new Point2D.Double(txtObj.getBoundingBoxTLHCx(),txtObj.getBoundingBoxTLHCy()));
		tomi.setBoundingBoxBRHC(new Point2D.Double(txtObj.getBoundingBoxBRHCx(),txtObj.getBoundingBoxBRHCy()));
		tomi.setBoundingBoxTextHorizontalJustification(txtObj.getTextJustification());
		tomi.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());		
		
	}

	private static TextObject encodeSeveralMeasurements(GraphicObjectModule gom, GraphicObject gObj, GraphicObjectModuleItem gomi) throws InvalidDataException {
		TextObject txtObj = null;
		
		if (gObj instanceof DistanceGraphicObject) {
			txtObj = ((DistanceGraphicObject)gObj).getCompositeTextObject();
			encodeDistanceGraphicObject(gom, gObj, gomi);
		}
		if (gObj instanceof DiameterGraphicObject) {
			txtObj = ((DiameterGraphicObject)gObj).getCompositeTextObject();
		}
		if (gObj instanceof OpenAngleGraphicObject) {
			txtObj = ((OpenAngleGraphicObject)gObj).getCompositeTextObject();
			encodeOpenAngleGraphicObject(gom, gObj, gomi);
		}
		if (gObj instanceof CobbAngleGraphicObject) {
			txtObj = ((CobbAngleGraphicObject)gObj).getCompositeTextObject();
			encodeCobbAngleGraphicObject(gom, gObj, gomi);
		}
		if (gObj instanceof ParallelLineGraphicObject) {
			txtObj = ((ParallelLineGraphicObject)gObj).getCompositeTextObject();
			encodeParallelLineGraphicObject(gom, gObj, gomi);
		}
		if (gObj instanceof PlumbLineGraphicObject) {
			txtObj = ((PlumbLineGraphicObject)gObj).getCompositeTextObject();
			encodePlumbLineGraphicObject(gom, gObj, gomi);
		}
		// The chiropractor branch adds a second line item but no text object, so txtObj stays null
		// unless another branch sets it.
		if (gObj instanceof ChiropractorGraphicObject) {
			encodeChiropractorGraphicObject(gom, gObj, gomi);
		}
		if (gObj instanceof LineRelationGraphicObject) {
			txtObj = ((LineRelationGraphicObject)gObj).getCompositeTextObject();
			encodeLineRelationGraphicObject(gom, gObj, gomi);
		}
		// Diameter, statistics, circle statistics, polyline statistics and angle branches only
		// provide text; their graphic data stays as set by the caller.
		if (gObj instanceof StatisticsGraphicObject) {
			txtObj = ((StatisticsGraphicObject)gObj).getCompositeTextObject();
		}
		if (gObj instanceof CircleStatisticsGraphicObject) {
			txtObj = ((CircleStatisticsGraphicObject)gObj).getCompositeTextObject();
		}
		if (gObj instanceof ThreeAngleGraphicObject) {
			// Only the first of the three-angle object's text objects is encoded.
			txtObj = ((ThreeAngleGraphicObject)gObj).getTextObject(0);
		}
		if (gObj instanceof PolylineStatisticsGraphicObject) {
			txtObj = ((PolylineStatisticsGraphicObject)gObj).getCompositeTextObject();
		}
		if (gObj instanceof AngleGraphicObject) {
			txtObj = ((AngleGraphicObject)gObj).getCompositeTextObject();
		}
		
		return txtObj;
	}

	private static void encodeLineRelationGraphicObject(GraphicObjectModule gom, GraphicObject gObj,
														GraphicObjectModuleItem gomi) throws InvalidDataException {
		DistanceGraphicObject line1 = ((LineRelationGraphicObject)gObj).getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		DistanceGraphicObject line2 = ((LineRelationGraphicObject)gObj).getLineObject2();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(GraphicObjectType.POLYLINE.getDicomType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
	}

	private static void encodeChiropractorGraphicObject(GraphicObjectModule gom, GraphicObject gObj,
			GraphicObjectModuleItem gomi) throws InvalidDataException {
		PolylineGraphicObject line1 = ((ChiropractorGraphicObject)gObj).getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		PolylineGraphicObject line2 = ((ChiropractorGraphicObject)gObj).getLineObject2();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(line2.getGraphicType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
	}

	/**
	 * Same two-item pattern for plumb lines; units on the second item follow the parent object,
	 * not the line.
	 */
	private static void encodePlumbLineGraphicObject(GraphicObjectModule gom, GraphicObject gObj,
			GraphicObjectModuleItem gomi) throws InvalidDataException {
		PolylineGraphicObject line1 = ((PlumbLineGraphicObject)gObj).getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		PolylineGraphicObject line2 = ((PlumbLineGraphicObject)gObj).getLineObject2();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(line2.getGraphicType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
	}


	/**
	 * A Cobb angle consists of two plumb lines. From each, only its first line is encoded, so each
	 * plumb line's second line never appears in the output.
	 */
	private static void encodeCobbAngleGraphicObject(GraphicObjectModule gom,
			GraphicObject gObj, GraphicObjectModuleItem gomi) throws InvalidDataException {
		PlumbLineGraphicObject line = ((CobbAngleGraphicObject)gObj).getLineObject1();
		PolylineGraphicObject line1 = line.getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		line = ((CobbAngleGraphicObject)gObj).getLineObject2();
		PolylineGraphicObject line2 = line.getLineObject1();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(line2.getGraphicType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
	}


	/**
	 * Same two-item pattern for parallel lines.
	 */
	private static void encodeParallelLineGraphicObject(GraphicObjectModule gom,
														GraphicObject gObj, GraphicObjectModuleItem gomi) throws InvalidDataException {
		
		PolylineGraphicObject line1 = ((ParallelLineGraphicObject)gObj).getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		PolylineGraphicObject line2 = ((ParallelLineGraphicObject)gObj).getLineObject2();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(line2.getGraphicType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
		
	}


	/**
	 * Same two-item pattern for open angles.
	 */
	private static void encodeOpenAngleGraphicObject(GraphicObjectModule gom,
			GraphicObject gObj, GraphicObjectModuleItem gomi) throws InvalidDataException {
		PolylineGraphicObject line1 = ((OpenAngleGraphicObject)gObj).getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		PolylineGraphicObject line2 = ((OpenAngleGraphicObject)gObj).getLineObject2();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(line2.getGraphicType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());
	}

	/**
	 * Writes a distance as two line items, unless it is in big style.
	 */
	private static void encodeDistanceGraphicObject(GraphicObjectModule gom,
													GraphicObject gObj,
													GraphicObjectModuleItem gomi) throws InvalidDataException {
		
		DistanceGraphicObject distanceGraphicObject = (DistanceGraphicObject)gObj;
		// In big style, gomi keeps the object's complete graphic data and no second item is added.
		if (distanceGraphicObject.isBigStyle()) {
			return;
		}
		PolylineGraphicObject line1 = distanceGraphicObject.getLineObject1();
		gomi.setGraphicData(line1.getGraphicData());
		PolylineGraphicObject line2 = distanceGraphicObject.getLineObject2();
		
		GraphicObjectModuleItem gomi2 = new GraphicObjectModuleItem();
		gom.insertGraphicObjectModuleItem(gomi2);
		encodeGraphicAnnotationUnits(gObj, gomi2);
		gomi2.setGraphicDimensions(2);
		gomi2.setGraphicData(line2.getGraphicData());
		gomi2.setGraphicType(line2.getGraphicType());
		gomi2.setGraphicCompositeGraphicAnnotationType(gObj.getGraphicType());		
	}

	/**
	 * Image-relative objects get pixel-relative units; all others get display-relative units.
	 */
	private static void encodeGraphicAnnotationUnits(GraphicObject gObj, GraphicObjectModuleItem gomi2)
			throws InvalidDataException {
		// choose between pixel relative and display relative units
		gomi2.setGraphicAnnotationUnits(gObj.isImageRelative() ? AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation()
															   : AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation());
	}

	/**
	 * Internal measurement type to standard type: the two circle measurement types map to CIRCLE,
	 * and every other type passed in maps to POLYLINE.
	 */
	private static String convertMeasurementOfficialGraphicType(String graTypeStr) {
		/* all measurements are POLYLINEs in DICOM !
		 * exception: DrawCircle and draw CircleWithCenter are 
		 * exported as a circle.
		 */
		if (GraphicObjectType.CIRCLESTATISTICS.equalsType(graTypeStr)) {
			graTypeStr = GraphicObjectType.CIRCLE.getDicomType();
		} else if (GraphicObjectType.CIRCLECENTER.equalsType(graTypeStr)) {
			graTypeStr = GraphicObjectType.CIRCLE.getDicomType();
		} else {
			graTypeStr = GraphicObjectType.POLYLINE.getDicomType();
		}
		return graTypeStr;
	}

	/**
	 * Binds the text module to the annotation item and writes one text item per plain text object,
	 * in list order. Composite measurement texts added later go into this same module.
	 */
	private static void createPresentationStateAnnotationHandleTextObjects(GraphicAnnotation ga,
													   					   GraphicAnnotationModuleItem gami,
													   					   TextObjectModule tom) throws InvalidDataException {
		
		gami.setTextObjectModule(tom);
		for (TextObject txtObj : ga.getTextObjects()) {
			TextObjectModuleItem tomi = new TextObjectModuleItem();
			tom.insertTextObjectModuleItem(tomi);
			tomi.setBoundingBoxAnnotationUnits(txtObj.isTextImageRelative() ? AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation()
																			: AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation());
			// Anchor units, point and visibility are written only for visible anchors; hidden
			// anchors leave these attributes out.
			if (txtObj.getAnchorPointVisible()) {
				tomi.setAnchorPointAnnotationUnits(txtObj.isAnchorImageRelative() ? AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation()
																				  : AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation());
				tomi.setAnchorPoint(new Point2D.Double(txtObj.getAnchorPointX(),txtObj.getAnchorPointY()));
				tomi.setAnchorPointVisibility(true);
			}
			tomi.setUnformattedTetValue(txtObj.getText());
			Point2D.Double helptlhc = new Point2D.Double();
			Point2D.Double helpbrhc = new Point2D.Double();
			// Fills the two points and reports whether they should be used. When it returns false,
			// the unrotated bounding box corners are written instead.
			boolean isImgRel = txtObj.getRotatedBoundingBox(helptlhc,helpbrhc);
			if (isImgRel) {
				tomi.setBoundingBoxTLHC(helptlhc);
				tomi.setBoundingBoxBRHC(helpbrhc);
			}
			else {
				tomi.setBoundingBoxTLHC(new Point2D.Double(txtObj.getBoundingBoxTLHCx(),txtObj.getBoundingBoxTLHCy()));
				tomi.setBoundingBoxBRHC(new Point2D.Double(txtObj.getBoundingBoxBRHCx(),txtObj.getBoundingBoxBRHCy()));
			}
			
			tomi.setBoundingBoxTextHorizontalJustification(txtObj.getTextJustification());
		}
	}
	
	/**
	 * Collects graphic layer definitions from the entries' annotation modules. It skips an entry
	 * whose module is the same instance as the previous entry's, so images sharing one module do
	 * not repeat its layers. The module is inserted only when at least one layer was written.
	 */
	private static void createPresentationStateGraphicLayer(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		GraphicLayerModule glm = new GraphicLayerModule();
		AnnotationModule ips4Layer = null;
		boolean layerWasInserted = false;
		for (int c = 0; c < states.length; c++) {
			AnnotationModule annots = states[c].imageStateModel.getAnnotationModule();
			// Empty layers are removed from the caller's annotation module itself, before the
			// layers are counted.
			annots.removeEmptyLayers();
			int glN = annots.getNumberOfGraphicLayers();
			// An identity comparison with the previous entry's module only; a module shared by
			// non-adjacent entries is still written again.
			if (ips4Layer != states[c].imageStateModel.getAnnotationModule()) {
				ips4Layer = states[c].imageStateModel.getAnnotationModule();
				for (int i1 = 0;i1 < glN; i1++) {
					layerWasInserted = true;
					GraphicLayer gl = annots.getGraphicLayer(i1);
					GraphicLayerModuleItem glmi     = new GraphicLayerModuleItem();
					glmi.setGraphicLayerName(gl.getLayerName());
					glmi.setGraphicLayerOrder(gl.getGraphicLayerOrder());
					glmi.setGraphicLayerDescription(gl.getGraphicLayerDescription());
					// -1 marks a missing grayscale value; in that case the layer's RGB value is
					// written through the CIELab setter instead.
					if (gl.getGraphicLayerRecDispGrayscaleValue() != -1) {
						glmi.setGraphicLayerRecommendedDisplayGrayscaleValue(gl.getGraphicLayerRecDispGrayscaleValue());
					}
					else {
						glmi.setGraphicLayerRecommendedDisplayCIELabValue(gl.getGraphicLayerRecDispRGBValue());
					}
					glm.insertGraphicLayerModuleItem(glmi);
				}
			}
		}
		
		if (layerWasInserted) {
			// add module if and only if the dicom object really has graphic layer items
			pstateMod.insertDicomModule(glm);
		}
				
	}
	
	/**
	 * Writes one displayed area item per entry from its zoom rectangle. The corners are mapped
	 * back to unrotated, unflipped image coordinates, because rotation and flip are stored once at
	 * IOD level. Rotation and flip for the whole presentation state come from the first entry.
	 */
	private static void createPresentationStateDisplayArea(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		
		DisplayedAreaModule dam = new DisplayedAreaModule();
		for (int c = 0; c < states.length; c++) {
			DisplayAreaState dispAreaState = states[c].imageStateModel.getZoomValues();
			DisplayedAreaModuleItem dami = new DisplayedAreaModuleItem();
			dam.insertDisplayedAreaModuleItem(dami);
			ReferencedImagesModule rim = new ReferencedImagesModule();
			ReferencedImagesModuleItem rimi = new ReferencedImagesModuleItem();
			rim.insertReferencedImagesModuleItem(rimi);
			rimi.setReferencedSOPClassUID(states[c].dinfo.sopClassUID);
		    rimi.setReferencedSOPInstanceUID(states[c].dinfo.getSopInstanceUID());
		    dami.setReferencedImagesModule(rim);
		    dami.setPresentationSizeMode(SCALETOFIT);
		    
		    // Copies are needed because the rotation and flip helpers change these points in
		    // place.
		    Point2D.Double tlhc = new Point2D.Double(dispAreaState.getImgTLHC().x,dispAreaState.getImgTLHC().y);
		    Point2D.Double brhc = new Point2D.Double(dispAreaState.getImgBRHC().x,dispAreaState.getImgBRHC().y);
		    
		    Orientation orientation   = states[c].imageStateModel.getOrientation();
		    PixelDataState pixDataState   = states[c].imageStateModel.getPixelDataState();
		    // Rotation is undone before flip; changing this order changes which corners come out.
		    if (orientation.getRotation() != 0) {
		    	// if rotation in (0,90,180,270) then I can assume that all values (tlhc, brhc, pixelspacing-ration)
		    	// can be transformed (as if there were be no rotation, including inverse rotation because of flip)
		    	createPresentationStateDisplayAreaHandleRotation(tlhc, brhc, orientation, pixDataState);
		    }
		    if (orientation.isFlipped()) {
		    	DicomImageGeometry.flipDisplay(pixDataState.getCurrentImageWidth(),pixDataState.getCurrentImageHeight(), tlhc, brhc, 1);
		    }
		    
		    // Adds one to the top left and truncates both corners. For example, tlhc (0.0, 0.0)
		    // and brhc (511.7, 511.7) give (1,1) and (511,511).
		    dami.setDisplayedAreaTLHC(new Point((int)(tlhc.x + 1),(int)(tlhc.y + 1)));
		    dami.setDisplayedAreaBRHC(new Point((int)(brhc.x),(int)(brhc.y)));

		    // Pixel spacing takes priority; the aspect ratio is written only when the image has no
		    // spacing.
		    if (pixDataState.hasPixelSpacing()) {
		    	dami.setPresentationPixelSpacing(pixDataState.getPixelSpacingX(), pixDataState.getPixelSpacingY());
		    }
		    else {
				dami.setPresentationPixelAspectRatio(pixDataState.getPixelRatioX(), pixDataState.getPixelRatioY());
		    }
		}
		
		pstateMod.insertDicomModule(dam);

		// Taken from the first entry only, even if other entries are rotated or flipped
		// differently.
		Orientation orientation = states[0].imageStateModel.getOrientation();
		pstateMod.setImageRotation(orientation.getRotation());
		pstateMod.setImageHorizontalFlip(orientation.isFlipped());
		
	}

	/**
	 * Transforms the zoom corners in place for rotation. A 90-degree unflipped or 270-degree
	 * flipped image uses mode 0, and a 270-degree unflipped or 90-degree flipped image uses mode
	 * 1. A 180-degree image applies mode 1 twice. Any other rotation value leaves the points
	 * unchanged.
	 */
	private static void createPresentationStateDisplayAreaHandleRotation(Point2D.Double tlhc,Point2D.Double brhc,Orientation orientation,PixelDataState pixDataState) {
		int rot = orientation.getRotation();
		if ((rot == 90 && !orientation.isFlipped()) || (rot == 270 && orientation.isFlipped())) {
			DicomImageGeometry.rotateDisplay(pixDataState.getCurrentImageWidth(),
					 pixDataState.getCurrentImageHeight(), 
					 tlhc, 
					 brhc, 
					 pixDataState.getCurrentPixelRatioX(), 
					 pixDataState.getCurrentPixelRatioY(),0);
		}
		else if (rot == 180) {
			// 180 degrees as two consecutive quarter rotations
			DicomImageGeometry.rotateDisplay(pixDataState.getCurrentImageWidth(),
											 pixDataState.getCurrentImageHeight(), 
											 tlhc, 
											 brhc, 
											 pixDataState.getCurrentPixelRatioX(), 
											 pixDataState.getCurrentPixelRatioY(),1);
			// Width/height and the x/y pixel ratios are swapped for the second step, because after
			// the first quarter turn the image's dimensions are exchanged.
			DicomImageGeometry.rotateDisplay(pixDataState.getCurrentImageHeight(),
											 pixDataState.getCurrentImageWidth(), 
											 tlhc, 
											 brhc, 
											 pixDataState.getCurrentPixelRatioY(), 
											 pixDataState.getCurrentPixelRatioX(),1);
		}
		else if ((rot == 270 && !orientation.isFlipped()) || (rot == 90 && orientation.isFlipped())) {
			DicomImageGeometry.rotateDisplay(pixDataState.getCurrentImageWidth(),
					 pixDataState.getCurrentImageHeight(), 
					 tlhc, 
					 brhc, 
					 pixDataState.getCurrentPixelRatioX(), 
					 pixDataState.getCurrentPixelRatioY(),1);
		}
	}
	
	/**
	 * Copies the first entry's shutters into the presentation state; the other entries' shutters
	 * are ignored. Without any shutter nothing is written, not even a presentation value.
	 */
	private static void createPresentationStateShutter(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		ShutterModule shutter = states[0].imageStateModel.getShutterModule();			
				
		if (shutter.getShutterCircularExists() ||
		    shutter.getShutterPolygonalExists() ||
		    shutter.getShutterRectangularExists()) {
			pstateMod.setShutterShapes(shutter.getShutterRectangularExists(),shutter.getShutterCircularExists(),shutter.getShutterPolygonalExists());
		}
		else {
			// do nothing
			return;
		}
		
        // Center and radius are truncated to integers, so 10.9 becomes 10.
        if (shutter.getShutterCircularExists()) {
            pstateMod.setCircularShutterPoints((int)shutter.getShutterCenterX(),(int)shutter.getShutterCenterY(),(int)shutter.getShutterRadius());
        }
        if (shutter.getShutterPolygonalExists()) {
            pstateMod.setPolygonalShutterVertices(shutter.getShutterPolyVertices());
        }
        if (shutter.getShutterRectangularExists()) {
            // Edges are truncated to integers in the order left, upper, right, lower.
            pstateMod.setRectangularShutterEdges((int)shutter.getShutterLeft(),
				 							     (int)shutter.getShutterUpper(),
												 (int)shutter.getShutterRight(),
												 (int)shutter.getShutterLower());
        }
        // -1 means no presentation value is set, and 0 is written in its place.
        int pv = 0;
        if (shutter.getShutterPresentationValue() != -1) {
        	pv = shutter.getShutterPresentationValue();
        }
        pstateMod.setShutterPresentationValue(pv);
	}
	
	/**
	 * One VOI LUT item per entry, each referencing only its own image and holding that image's
	 * current window center and width.
	 */
	private static void createPresentationStateSoftcopyVOILUT(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		SoftcopyVOILUTModule svoim = new SoftcopyVOILUTModule();
		for (int c = 0; c < states.length; c++) {
			SoftcopyVOILUTModuleItem svoimi = new SoftcopyVOILUTModuleItem();
			svoim.insertSoftcopyVOILUTModuleItem(svoimi);
			ReferencedImagesModule rim = new ReferencedImagesModule();
			ReferencedImagesModuleItem rimi = new ReferencedImagesModuleItem();
			rim.insertReferencedImagesModuleItem(rimi);
			rimi.setReferencedSOPClassUID(states[c].dinfo.sopClassUID);
		    rimi.setReferencedSOPInstanceUID(states[c].dinfo.getSopInstanceUID());			
		    svoimi.setReferencedImagesModule(rim);
		    
		    DicomWindow window = states[c].imageStateModel.getDicomImagePixelStatus().getDicomWindow();
		    svoimi.setWindow(window.getCenter(), window.getWidth());
		}		
		pstateMod.insertDicomModule(svoim);

	}
	
	/**
	 * Uses the first non-null presentation LUT among the entries for all images. If none exists,
	 * it writes a shape derived from the first entry alone.
	 */
	private static void createPresentationStatePresentationLUT(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		PresentationLUTObject plut = null; 
		for (int c = 0; c < states.length; c++) {
			plut = states[c].imageStateModel.getDicomImagePixelStatus().getPresentationLUT();
			if (plut != null) {
				break;
			}
		}	
		
		PresentationLUTModule plm = pstateMod.getPresentationLUTModule();
		// The shape is the XOR of inversion and MONOCHROME1. Inverted MONOCHROME2 gives INVERSE,
		// while inverted MONOCHROME1 gives IDENTITY, because the two inversions cancel.
		if (plut != null) {
			plm.setPresentationLUTObject(plut);
		}
		else {
			// In this case I take the first presentationLUT Shape for all images
			// if no LUT is set
			plm.setPresentationLUTShape(
					(states[0].imageStateModel.getDicomImagePixelStatus().isInverted() ^ 
					 states[0].imageStateModel.getDicomImagePixelStatus().isGrayMonochrome1()) ? PRESENTATIONLUT_INVERSE : PRESENTATIONLUT_IDENTITY);
		}

	}

	/**
	 * Picks the first non-null modality LUT among the entries; all images share it.
	 */
	private static void createPresentationStateModalityLUT(StateContainer[] states,PresentationStateIOD pstateMod) throws InvalidDataException {
		ModalityLUT mlut = null; 
		for (int c = 0; c < states.length; c++) {
			mlut = states[c].imageStateModel.getDicomImagePixelStatus().getModalityLUT();
			if (mlut != null) {
				break;
			}
		}	
		
		// If no entry has a modality LUT, null is passed on to the module.
		pstateMod.getModalityLUTModule().setModalityLUT(mlut);
		
	}
	
	/**
	 * Copies study, patient and series attributes from an image object into the presentation
	 * state. Elements are inserted as returned by getDicomElement. Only the accession number and
	 * the referring physician have an explicit fallback when absent.
	 */
	private static final void applyValuesFromDicomObject(PresentationStateIOD psIOD, DicomObject imageObj) throws CommonDicomException {
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_studyDate));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_studyTime));
		// When missing, an empty accession number is set on the study module instead.
		DicomElement acno = imageObj.getDicomElement(BaseDicomTagNames.TAG_accessionNumber);
		if (acno != null) {
			psIOD.insertDicomElement(acno);
		}
		else {
			psIOD.getStudyModule().setAccessionNumber("");
		}
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_manufacturer));
		// When missing, an empty person name is set on the study module instead.
		DicomElement reff = imageObj.getDicomElement(BaseDicomTagNames.TAG_referringPhysicianName);
		if (reff != null) {
			psIOD.insertDicomElement(reff);
		}
		else {
			psIOD.getStudyModule().setReferringPhysiciansName(new PersonName());
		}
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_patientsName));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_patientsID));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_patientsBirthDate));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_patientsSex));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_studyInstanceUID));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_studyID));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_seriesDescription));
		psIOD.insertDicomElement(imageObj.getDicomElement(BaseDicomTagNames.TAG_seriesNumber));
	}


}
