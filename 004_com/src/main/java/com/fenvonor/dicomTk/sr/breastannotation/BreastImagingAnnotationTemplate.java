/*
 * Keeps one structured-report content item that holds a single spatial-coordinate annotation on an
 * image, and converts it to and from an IReportAnnotation. Construction fills in the value type,
 * relationship type and purpose-of-reference code only when they are missing. setAnnotation writes
 * the image UIDs into an IMAGE child and stores the graphic as spatial coordinates through
 * addGraphicObject. getAnnotation reads both back, so the IMAGE child and the coordinates macro
 * are the state the two share.
 */
package com.fenvonor.dicomTk.sr.breastannotation;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macros.ImageReference;
import com.fenvonor.dicomTk.macro.SpatialCoordinatesMacro;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingCodes;
import com.fenvonor.dicomTk.sr.breastimaging.BreastImagingGraphicLib;
import com.fenvonor.dicomTk.sr.breastimaging.IReportAnnotation;
import com.fenvonor.dicomTk.sr.breastimaging.ReportAnnotation;
import com.fenvonor.dicomTk.sr.templates.AnnotationTemplate;

public class BreastImagingAnnotationTemplate extends ContentItem implements AnnotationTemplate {

    /**
     * Unit strings given to the annotation: getAnnotation maps stored units "DISPLAY" to
     * DISPLAY_RELATIVE and every other value, null included, to PIXEL_RELATIVE.
     */
    public final static String DISPLAY_RELATIVE = "displayRelative";
    public final static String PIXEL_RELATIVE = "pixelRelative";

    /**
     * An initialization failure is only logged, so the object can be left without its defaults.
     */
    public BreastImagingAnnotationTemplate() {
        try {
            initialize();
        } catch (InvalidDataException e) {
            log.error("Could not initialize the template \"Breast Imaging Annotations\"", e);
        }

    }

    /**
     * Values already in the list are kept; initialize only fills the ones that are absent.
     */
    public BreastImagingAnnotationTemplate(DicomElementList list) {
        super(list);
        try {
            initialize();
        } catch (InvalidDataException e) {
            log.error("Could not initialize the template \"Breast Imaging Annotations\"", e);
        }

    }

    private void initialize() throws InvalidDataException {
        if (getValueType()==null){
            setValueType("SCOORD");
        }

        if (getRelationshipType()==null){
            setRelationshipType("INFERRED FROM");
        }

        // The best-illustration purpose is added when the purpose is missing entirely or has no
        // code value.
        if (getPurposeOfReference()==null || getPurposeOfReference().getCodeValue()==null) {
            addReferencedContentItem(new CodeSequenceMacroTable(BreastImagingCodes.REF_PURPOSE_BEST_ILLUSTRATION));
        }

    }

    @Override
    public IReportAnnotation getAnnotation() throws InvalidDataException {
        ReportAnnotation annotation = new ReportAnnotation();
        SpatialCoordinatesMacro coordinates = this.getItemValue().getSpatialCoordinates();
        // The original type is preferred because addGraphicObject stores measurement types as
        // basic shapes; for example, ANGLE is stored as POLYLINE with original type ANGLE and is
        // read back as ANGLE.
        String annotationType = coordinates.getOriginalType(); // try long name first.
        String codeValue = coordinates.getGraphicType();
        String coordinateMode = coordinates.getUnits();
        if (annotationType != null) {
            annotation.setAnnotationType(annotationType);
        } else {
            annotation.setAnnotationType(codeValue);
        }
        annotation.setAnnotationData(toDoubleArray(coordinates.getGraphicData()));
        annotation.setAnnotationFilled(coordinates.isFilled());
        annotation.setAnnotationLayer(coordinates.getLayer());
        if ("DISPLAY".equals(coordinateMode))
            annotation.setAnnotationUnits(DISPLAY_RELATIVE);
        else
            annotation.setAnnotationUnits(PIXEL_RELATIVE);

        // With no IMAGE child, this is a new item that is not attached, so the UIDs come from that
        // empty reference.
        ImageReference ref=getOrCreateImageItem().getItemValue().getImageReference();

        annotation.setReferencedSOPInstanceUID(ref.getReferencedSOPInstanceUID());
        annotation.setReferencedSOPClassUID(ref.getReferencedSOPClassUID());

        return annotation;
    }

    @Override
    public void setAnnotation(IReportAnnotation annotation) throws InvalidDataException {
        // A mamilla distance gets a distance purpose in addition to the purpose set by initialize.
        if (annotation.isMamillaDistance()){
            addReferencedContentItem(new CodeSequenceMacroTable(BreastImagingCodes.REF_DISTANCE));
        }
        // The item is passed to addChild whether it was found among the children or newly created.
        ContentItem image=getOrCreateImageItem();
        addChild(image);
        final ImageReference imageReference = image.getItemValue().getImageReference();
        imageReference.setReferencedSOPClassUID(annotation.getReferencedSOPClassUID());
        imageReference.setReferencedSOPInstanceUID(annotation.getReferencedSOPInstanceUID());

        // The cast throws ClassCastException if the library returns another graphic object type.
        GraphicObject2 graphicObject2 = (GraphicObject2) BreastImagingGraphicLib.createGraphicObject(annotation);
        addGraphicObject(graphicObject2, annotation.getAnnotationLayer());

    }

    /**
     * Replaces any spatial coordinates already on the item. Units become PIXEL when the object is
     * pixel-relative, and DISPLAY otherwise.
     */
    public void addGraphicObject(GraphicObject2 go, String layer) throws InvalidDataException {

        SpatialCoordinatesMacro mc = new SpatialCoordinatesMacro();
        mc.setUnits(go.isPixelRelative() ? "PIXEL" : "DISPLAY");
        mc.setFilled(go.isFilled());
        mc.setLayer(layer);
        mc.setOriginalType(go.getType());
        // The type must be non-null, since equals is called on it. Types not listed here, such as
        // CIRCLE, are stored unchanged.
        String type = go.getType();
        // measurement types are stored as one of the basic graphic types
        if (type.equals("ANGLE")) type = "POLYLINE";
        else if (type.equals("DISTANCE"))
            type = "POLYLINE";
        else if (type.equals("DIAMETER")) type = "CIRCLE";
        else if (type.equals("STATISTICS")) type = "POLYLINE";
        else if (type.equals("CIRCLECENTER")) type = "CIRCLE";
        else if (type.equals("CIRCLESTATISTICS")) type = "CIRCLE";
        else if (type.equals("POLYSTATISTICS")) type = "POLYLINE";
        else if (type.equals("OPENANGLE")) type = "POLYLINE";
        else if (type.equals("PARALLEL")) type = "POLYLINE";
        else if (type.equals("PLUMBLINE")) type = "POLYLINE";
        else if (type.equals("CHIROPRACTOR")) type = "POLYLINE";
        else if (type.equals("LINERELATION")) type = "POLYLINE";
        else if (type.equals("THREEANGLE")) type = "POLYLINE";
        else if (type.equals("WAVEFORMMULTIPLE")) type = "POLYLINE";
        else if (type.equals("WAVEFORM_LOCAL_TIMERANGE"))
            type = "POLYLINE";
        else if (type.equals("WAVEFORM_GLOBAL_TIMERANGE"))
            type = "POLYLINE";

        else if (type.equals("ARROW")) type = "POLYLINE";
        mc.setGraphicType(type);
        mc.setGraphicData(toFloatArray(go.getPoints()));
        getItemValue().setSpatialCoordinates(mc);
    }

    private ContentItem getOrCreateImageItem() throws InvalidDataException {
        ContentItem image;
        // Only the first IMAGE child is ever used; any later ones are ignored.
        if (getChildren("IMAGE").isEmpty()){
            image=new ContentItem();
            image.setValueType("IMAGE");
            image.setRelationshipType("SELECTED FROM");
        }else
            image=(ContentItem) getChildren("IMAGE").get(0);
        return image;
    }

    /**
     * Widens each element in order. An empty array gives an empty result, and a null array throws.
     */
    private double[] toDoubleArray(float[] array) {
        double[] rv = new double[array.length];
        for (int f = 0; f < rv.length; f++)
            rv[f] = array[f];
        return rv;
    }

    /**
     * Narrows each element by a cast, so values beyond float range become infinity.
     */
    private float[] toFloatArray(double[] array) {
        float[] rv = new float[array.length];
        for (int f = 0; f < rv.length; f++)
            rv[f] = (float) array[f];
        return rv;
    }


}
