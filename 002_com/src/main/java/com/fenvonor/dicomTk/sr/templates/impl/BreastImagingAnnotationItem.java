/*
 * A SCOORD content item with an INFERRED FROM relationship that holds one screening annotation.
 * setScreeningAnnotation turns an IReportAnnotation into a graphic object and stores its shape in
 * a spatial coordinates macro. It also keeps an IMAGE child that names the referenced SOP class
 * and instance. getScreeningAnnotation reads the same macro and IMAGE child back into a
 * ReportAnnotation. Composite drawing types are stored under a basic DICOM graphic type, circle or
 * polyline, and the composite name is kept beside it so that reading restores the original type.
 * Coordinates are float in the macro and double in the annotation.
 */
package com.fenvonor.dicomTk.sr.templates.impl;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationPixelMode;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingGraphicLib;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;
import com.fenvonor.dicomTk.sr.breastimaging.ReportAnnotation;
import com.fenvonor.dicomTk.sr.templates.BreastImagingAnnotation;

/**
 * Implementation of the Breast Imaging Annotation Item template.
 *
 */
public class BreastImagingAnnotationItem extends SRContentNode implements BreastImagingAnnotation {
	/**
	 * Unit names handed to the annotation object; they are distinct from the DICOM unit strings
	 * written into the macro.
	 */
	public static final String DISPLAY_RELATIVE = "displayRelative";
	public static final String PIXEL_RELATIVE = "pixelRelative";

	public BreastImagingAnnotationItem() {
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the template \"Breast Imaging Annotations\"", e);
		}
	}

	/**
	 * @param content
	 *            the content of the annotation item
	 */
	public BreastImagingAnnotationItem(DicomElementList content) {
		super(content);
		try {
			initialize();
		} catch (InvalidDataException e) {
			logger.error("Could not initialize the template \"Breast Imaging Annotations\"", e);
		}
	}

	private void initialize() throws InvalidDataException {
		if (getValueType() == null)
			setValueType("SCOORD");
		if (getRelationshipType() == null)
			setRelationshipType("INFERRED FROM");
		// The default concept name is the best-illustration purpose; setScreeningAnnotation can
		// replace it with REF_DISTANCE.
		if (getConceptNameSequence() == null || getConceptNameSequence().getDicomCode() == null)
			setConceptNameSequence(new CodeSequenceMacroTable(
					BreastImagingCodes.REF_PURPOSE_BEST_ILLUSTRATION));
	}

	public IReportAnnotation getScreeningAnnotation() throws InvalidDataException {
		ReportAnnotation annotation = new ReportAnnotation();
		// Assumes a spatial coordinates macro is already present on this node.
		SpatialCoordinatesMacro macro = getDocumentContentMacroTable().getSpatialCoordinatesMacro();
		String graphicCompositeType = macro.getGraphicCompositeGraphicAnnotationType();
		String graphicType = macro.getGraphicType();
		String graphicAnnotationUnits = macro.getGraphicAnnotationUnits();
		// The composite type is preferred, so a stored angle reads back as an angle rather than as
		// the polyline it was saved under.
		if (graphicCompositeType != null) {
			annotation.setAnnotationType(graphicCompositeType);
		} else {
			annotation.setAnnotationType(graphicType);
		}

		annotation.setAnnotationData(convertToDouble(macro.getGraphicData()));
		annotation.setAnnotationFilled(macro.isGraphicFilled());
		annotation.setAnnotationLayer(macro.getGraphicLayerName());

		// Any units value that does not match display-relative is reported as pixel-relative.
		if (AnnotationPixelMode.DISPLAY_RELATIVE.equalsType(graphicAnnotationUnits)) {
			annotation.setAnnotationUnits(DISPLAY_RELATIVE);
		} else {
			annotation.setAnnotationUnits(PIXEL_RELATIVE);
		}

		// Reads the UIDs from the first IMAGE child.
		SRContentNode image = getImageItem();
		ImageReferenceMacroTable imgMacro = image.getDocumentContentMacroTable()
				.getImageReferenceMacroTable();
		annotation.setReferencedSOPInstanceUID(imgMacro.getReferencedSOPInstanceUID());
		annotation.setReferencedSOPClassUID(imgMacro.getReferencedSOPClassUID());

		return annotation;
	}

	public void setScreeningAnnotation(IReportAnnotation annotation) throws InvalidDataException {

		// A mamilla distance switches the concept name to REF_DISTANCE; otherwise the current
		// concept name is left as it is.
		if (annotation.isMamillaDistance()) {
			setConceptNameSequence(new CodeSequenceMacroTable(BreastImagingCodes.REF_DISTANCE));
		}
		SRContentNode image = getImageItem();
		// Only a new image node is inserted; an existing one is filled in below in place.
		if (getContentItemsByValueType("IMAGE").isEmpty()) {
			insertContentItem(image);
		}

		// Writing the UIDs after the insert still reaches the tree, because the inserted node and
		// the node edited here are the same object.
		ImageReferenceMacroTable imgMacro = image.getDocumentContentMacroTable()
				.getImageReferenceMacroTable();
		imgMacro.setReferencedSOPClassUID(annotation.getReferencedSOPClassUID());
		imgMacro.setReferencedSOPInstanceUID(annotation.getReferencedSOPInstanceUID());

		// The shape conversion is delegated to BreastImagingGraphicLib, and its result is cast to
		// GraphicObject.
		GraphicObject gra = (GraphicObject) BreastImagingGraphicLib.createGraphicObject(annotation);

		// The layer name comes from the annotation, not from the graphic object.
		setGraphicObject(gra, annotation.getAnnotationLayer());
	}

	public void setGraphicObject(GraphicObject gra, String layerName) throws InvalidDataException {
		// A fresh macro replaces all earlier spatial coordinates on this node.
		SpatialCoordinatesMacro macro = new SpatialCoordinatesMacro();
		String units;
		// Image-relative graphics are stored in pixel units; all others are stored in display
		// units.
		if (gra.isImageRelative()) {
			units = AnnotationPixelMode.PIXEL_RELATIVE.getDICOMNameRepresentation();
		} else {
			units = AnnotationPixelMode.DISPLAY_RELATIVE.getDICOMNameRepresentation();
		}
		macro.setGraphicAnnotationUnits(units);
		macro.setGraphicFilled(gra.isFilled());
		macro.setGraphicLayerName(layerName);
		// Records the composite type before graTypeStr is mapped to a basic type below.
		macro.setGraphicCompositeGraphicAnnotationType(gra.getGraphicType());

		// composite types (Angle, Distance, Diameter, Statistics, ...)
		// are stored with a basic graphic type: polyline or circle
		String graTypeStr = gra.getGraphicType();
		// For example, DIAMETER becomes CIRCLE and ANGLE becomes POLYLINE, while a type not listed
		// here, such as a plain circle, passes through unchanged.
		if (GraphicObjectType.ANGLE.equalsType(graTypeStr)
				|| GraphicObjectType.DISTANCE.equalsType(graTypeStr)
				|| GraphicObjectType.DIAMETER.equalsType(graTypeStr)
				|| GraphicObjectType.STATISTICS.equalsType(graTypeStr)
				|| GraphicObjectType.CIRCLECENTER.equalsType(graTypeStr)
				|| GraphicObjectType.CIRCLESTATISTICS.equalsType(graTypeStr)
				|| GraphicObjectType.POLYSTATISTICS.equalsType(graTypeStr)
				|| GraphicObjectType.OPENANGLE.equalsType(graTypeStr)
				|| GraphicObjectType.PARALLEL.equalsType(graTypeStr)
				|| GraphicObjectType.PLUMBLINE.equalsType(graTypeStr)
				|| GraphicObjectType.CHIROPRACTOR.equalsType(graTypeStr)
				|| GraphicObjectType.LINERELATION.equalsType(graTypeStr)
				|| GraphicObjectType.THREEANGLE.equalsType(graTypeStr)
				|| GraphicObjectType.WAVEFORMMULTIPLE.equalsType(graTypeStr)
				|| GraphicObjectType.WAVEFORM_LOCAL_TIMERANGE.equalsType(graTypeStr)
				|| GraphicObjectType.WAVEFORM_GLOBAL_TIMERANGE.equalsType(graTypeStr)) {
			// circlestatistics, diameter and circlecenter are circles,
			// all others are polylines
			if (GraphicObjectType.CIRCLESTATISTICS.equalsType(graTypeStr)
					|| GraphicObjectType.DIAMETER.equalsType(graTypeStr)
					|| GraphicObjectType.CIRCLECENTER.equalsType(graTypeStr)) {
				// set circle
				graTypeStr = GraphicObjectType.CIRCLE.getDicomType();
			} else {
				// set polyline
				graTypeStr = GraphicObjectType.POLYLINE.getDicomType();
			}
		}
		// ARROW is checked separately because it is not in the composite list above.
		if (GraphicObjectType.ARROW.equalsType(graTypeStr)) {
			// special case: arrow is polyline
			graTypeStr = GraphicObjectType.POLYLINE.getDicomType();
		}

		macro.setGraphicType(graTypeStr);
		// The coordinates are narrowed to float, so precision beyond float range is lost.
		macro.setGraphicData(convertToFloat(gra.getGraphicData()));
		getDocumentContentMacroTable().setSpatialCoordinatesMacro(macro);
	}

	// ----------------------------------------------------------------------------
	// Internal methods
	// ----------------------------------------------------------------------------
	//
	private SRContentNode getImageItem() throws InvalidDataException {
		SRContentNode image;
		// The new node has value type IMAGE and relationship SELECTED FROM but is not attached
		// here; setScreeningAnnotation inserts it.
		if (getContentItemsByValueType("IMAGE").isEmpty()) {
			image = new SRContentNode();
			image.setValueType("IMAGE");
			image.setRelationshipType("SELECTED FROM");
		} else {
			// When there are several IMAGE children, only the first one is used.
			image = getContentItemsByValueType("IMAGE").get(0);
		}
		return image;
	}

	private double[] convertToDouble(float[] data) {
		// A null array throws NullPointerException; an empty array gives an empty result.
		double[] ret = new double[data.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (double) data[i];
		}
		return ret;
	}

	private float[] convertToFloat(double[] data) {
		float[] ret = new float[data.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (float) data[i];
		}
		return ret;
	}

}
