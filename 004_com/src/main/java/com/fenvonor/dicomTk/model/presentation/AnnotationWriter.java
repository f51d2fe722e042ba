/*
 * Serializes the non-transient graphic objects and text annotations of a presentation state into
 * an XML fragment built in a StringBuffer. annotationToXml walks each graphic group and takes the
 * group's display layer, frame and color. It hands each object to PresentationXmlWriter for
 * attributes and for the nested Point, BoundingBox and AnchorPoint elements. The private helpers
 * here let the graphic itself write its type-specific attributes and child elements. Indentation
 * is two spaces per level, and an indent of -1 turns it off at every nested level.
 */
package com.fenvonor.dicomTk.model.presentation;

import com.fenvonor.dicomTk.model.internalpstate.DisplayLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;

/**
 * 
 * Writer to generate XML annotation structures.
 * 
 */
public class AnnotationWriter {

    /**
     * One indentation level; appendIndent repeats it indent times.
     */
    public static final String INDENT = "  ";

    /**
     * <p>
     * Generates XML annotation structure.
     * </p>
     * 
     * @param state The presentation state.
     * @param indent intendation level, -1 for no indentation
     * @return An XML representation of the annotations of the presentation
     *         state, or an empty string if there are none.
     */
    public static String annotationToXml(PresentationState state, int indent) {
        StringBuffer xml = new StringBuffer();
        // A null state or one without groups yields an empty string, so no Annotation element
        // appears at all. A state whose groups hold only transient items still gets an empty
        // Annotation element.
        if (state == null || state.getGraphicGroupCount() == 0) {
            return xml.toString();
        }
        int numGraphicGroups = state.getGraphicGroupCount();
        /*
         * writing annotation element
         */
        xml.append("\n");
        appendIndent(indent, xml);
        xml.append("<");
        xml.append(PresentationConstants.ANNOTATION);
        xml.append(">");

        GraphicObject2 graphic = null;
        TextAnnotation text = null;
        int i, j, num = -1;
        for (i = 0; i < numGraphicGroups; i++) {
            GraphicGroup group = state.getGraphicGroup(i);
            // The group's layer supplies the layer attribute for every graphic and text item in
            // the group, and the group also supplies their frame and color.
            DisplayLayer layer = group.getLayer();

            /*
             * writing graphic objects
             */
            num = group.getGraphicObjectCount();
            graphic = null;
            for (j = 0; j < num; j++) {
                graphic = group.getGraphicObject(j);
                // Transient graphics are left out of the XML entirely.
                if (!graphic.isTransient()) {
                    xml.append("\n");
                    appendIndent(indent + 1, xml);
                    xml.append("<");
                    xml.append(PresentationConstants.GRAPHIC_TYPE);
                    // Attributes are chained inside the still open start tag in this fixed order.
                    // The casts rely on every GraphicObject2 in a group also being a
                    // GraphicObject; otherwise a ClassCastException is thrown here.
                    PresentationXmlWriter.appendType(xml, graphic);
                    PresentationXmlWriter.appendVersion(xml, (GraphicObject) graphic);
                    PresentationXmlWriter.appendLayer(xml, layer);
                    PresentationXmlWriter.appendCreator(xml, (GraphicObject) graphic);
                    PresentationXmlWriter.appendVisiblePerDefault(xml, (GraphicObject) graphic);
                    // referencedLayerName appears only when set, whereas the layer attribute is
                    // always written.
                    if (graphic.getReferencedLayerName() != null) {
                        PresentationXmlWriter.appendReferencedLayerName(xml, graphic);
                    }
                    appendOptionalAttributes(xml, graphic);
                    PresentationXmlWriter.appendFrame(xml, group);
                    PresentationXmlWriter.appendColor(xml, group);
                    PresentationXmlWriter.appendMoveable(xml, graphic);
                    PresentationXmlWriter.appendRemoveable(xml, graphic);
                    PresentationXmlWriter.appendResizeable(xml, graphic);
                    PresentationXmlWriter.appendUnchangeable(xml, graphic);
                    // The graphic adds its own attributes, then any text offsets follow; both must
                    // come before the '>' that closes the start tag.
                    appendContent(xml, graphic);
                    appendTextOffsets(xml, graphic);
                    xml.append(">");
                    // points
                    if (indent != -1) {
                        PresentationXmlWriter.appendPoints(xml, graphic, indent + 2);
                    } else {
                        PresentationXmlWriter.appendPoints(xml, graphic, -1);
                    }
                    // children
                    appendChildren(xml, graphic, indent);
                    xml.append("\n");
                    appendIndent(indent + 1, xml);
                    xml.append("</");
                    xml.append(PresentationConstants.GRAPHIC_TYPE);
                    xml.append(">");
                }
            }

            /*
             * Writing text annotation
             */
            num = group.getTextAnnotationCount();
            text = null;
            for (j = 0; j < num; j++) {
                text = group.getTextAnnotation(j);
                // Transient text annotations are skipped the same way as graphics.
                if (!text.isTransient()) {
                    xml.append("\n");
                    appendIndent(indent + 1, xml);
                    xml.append("<");
                    xml.append(PresentationConstants.TEXT_TYPE);
                    // Text elements use appendTextLayer and write color before frame, the reverse
                    // of the order used for graphic elements.
                    PresentationXmlWriter.appendVersion(xml, (GraphicObject) text);
                    PresentationXmlWriter.appendTextLayer(xml, layer);
                    PresentationXmlWriter.appendCreator(xml, (GraphicObject) text);
                    PresentationXmlWriter.appendVisiblePerDefault(xml, (GraphicObject) text);
                    PresentationXmlWriter.appendTextUnits(xml, text);
                    PresentationXmlWriter.appendJustification(xml, text);
                    PresentationXmlWriter.appendValue(xml, text);
                    PresentationXmlWriter.appendColor(xml, group);
                    PresentationXmlWriter.appendFrame(xml, group);
                    xml.append(">");
                    // The bounding box is always written; appendAnchorPoint writes nothing when
                    // the annotation has no anchor point.
                    if (indent != -1) {
                        PresentationXmlWriter.appendBoundingBox(xml, text,
                                indent + 2);
                        PresentationXmlWriter.appendAnchorPoint(xml, text,
                                indent + 2);
                    } else {
                        PresentationXmlWriter.appendBoundingBox(xml, text, -1);
                        PresentationXmlWriter.appendAnchorPoint(xml, text, -1);
                    }
                    xml.append("\n");
                    appendIndent(indent + 1, xml);
                    xml.append("</");
                    xml.append(PresentationConstants.TEXT_TYPE);
                    xml.append(">");
                }
            }
        }
        xml.append("\n");
        appendIndent(indent, xml);
        xml.append("</");
        xml.append(PresentationConstants.ANNOTATION);
        xml.append(">");
        return xml.toString();
    }


    /**
     * Nested elements are written by the graphic itself, at the indent level passed in unchanged.
     */
    private static void appendChildren(StringBuffer xml,
            GraphicObject2 graphic, int indent) {
    	graphic.appendXmlChildren(xml, indent);
    }


    /**
     * The graphic appends its own type-specific attributes into the open start tag.
     */
    private static void appendContent(StringBuffer xml, GraphicObject2 graphic) {
        graphic.appendXmlAttributes(xml);
    }


    /**
     * Writes nothing when the graphic has no text offsets; otherwise it writes one numbered x/y
     * attribute pair for each index from 0 to count - 1.
     */
    private static void appendTextOffsets(StringBuffer xml,
                                          GraphicObject2 graphic) {
        int numTextOffsets = graphic.getTextOffsetCount();
        if (numTextOffsets != 0) {
            PresentationXmlWriter.appendTextOffsets(xml, graphic,
                    numTextOffsets);
        }
    }


    private static void appendOptionalAttributes(StringBuffer xml,
            GraphicObject2 graphic) {
        // units, and the filled flag only together with units
        if (graphic.hasUnits()) {
            // The value comes from isPixelRelative: pixelRelative when true, displayRelative
            // otherwise.
            PresentationXmlWriter.appendUnits(xml, graphic);
            if (graphic.isFillable()) {
                PresentationXmlWriter.appendFilled(xml, graphic);
            }
        }
    }

    /**
     * A null buffer or an indent of -1 writes nothing, and 0 writes nothing because the loop never
     * runs; an indent of 2 gives four spaces.
     */
    static void appendIndent(int indent, StringBuffer xml) {
        if (xml == null || indent == -1) {
            return;
        }
        for (int i = 0; i < indent; i++) {
            xml.append(INDENT);
        }
    }
}
