package com.fenvonor.dicomTk.model.util;

import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicLayer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectComposite;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.util.List;

/**
 * <pre>Description:
 *     Utility class to support the exporting of a presentation state from the internal
 *     implementation to a xml presentation state.</pre>
 *     
 *
 */
public class PresentationStateToXMLAnnotations {

     // CLASS MEMBERS -----------------------------------------------------------------------------
     /**
      * The logger for this class.
      * POS: Instance will never be <code>null</code>.
      */
     private static final Logger LOGGER =
          LoggerFactory.getInstance("jx.dicomtk.model.util.PresentationStateToXMLAnnotations");

     // CONSTRUCTOR -------------------------------------------------------------------------------
     /** 
      * Private constructor to avoid instantiation
      */     
     private PresentationStateToXMLAnnotations() {
     }

     // PUBLIC METHODS ----------------------------------------------------------------------------
     /**
      * Create the String representation of the annotation
      * 
      * @param annotations         The annotations
      * @return<br>    the String representation of the annotation
      */
     public static String createAnnotation(final AnnotationModule annotations) {
          // Stays empty, and the method returns "", when annotations is null or holds no graphic
          // annotations, so no Annotation element is written at all.
          StringBuilder stringBuffer = new StringBuilder();

          if (annotations != null && annotations.getNumberOfGraphicAnnotations() != 0) {
               int numberOfAnnotations = annotations.getNumberOfGraphicAnnotations();

               // Every element written by this class starts on a new line, so the output has one
               // line per element.
               stringBuffer.append("\n");
               // The Annotation element is written even if every object turns out to be
               // non-persistent. In that case only the empty open and close tags appear.
               stringBuffer.append("<Annotation>");

               GraphicAnnotation ga = null;

               GraphicLayer gl = null;

               for (int i = 0; i < numberOfAnnotations; i++) {
                    ga = annotations.getGraphicAnnotation(i);

                    // The layer is read once per annotation, before any composite swaps the
                    // annotation's layer for a clone, so the plain objects that follow still get
                    // this original layer.
                    gl = ga.getGraphicLayer();

                    for (GraphicObject go : ga.getGraphicObjects()) {
                         // A composite gets no GraphicType element of its own. Each of its members
                         // is written as a separate element on a derived layer.
                         if (go instanceof GraphicObjectComposite) {
                              addCompositeGraphicObject(stringBuffer, ga, gl, go);
                         } else {
                              addGraphicObject(stringBuffer, ga, gl, go);
                         }
                    }

                    for (TextObject textObject : ga.getTextObjects()) {
                         addTextObject(stringBuffer, ga, gl, textObject);
                    }
               }

               stringBuffer.append("\n");
               stringBuffer.append("</Annotation>");
               LOGGER.debug(stringBuffer.toString());
          }
          return stringBuffer.toString();

     }

     // PRIVATE METHODS ---------------------------------------------------------------------------
     /**
      * Add a text object
      * 
      * @param stringBuffer        The destination SringBuffer
      * @param ga                  The graphic annotation
      * @param gl                  The GraphicLayer
      * @param textObject          The TextObject to add
      */
     private static void addTextObject(final StringBuilder stringBuffer,
          final GraphicAnnotation ga,
          final GraphicLayer gl,
          final TextObject textObject) {

          if (!textObject.isNonPersistent()) {
               // Runs before any attribute is read from the text object.
               textObject.prepareForPersistance();

               stringBuffer.append("\n");
               stringBuffer.append("<TextType");

               PresentationStateXMLUtilities.xmlAddCreationVersion(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddAnnotationLayer(stringBuffer, gl);
               PresentationStateXMLUtilities.xmlAddCreationNameDate(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddVisibilityPerDefault(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddAnchorLineRepresentation(stringBuffer,
                                                                            textObject);
               PresentationStateXMLUtilities.xmlAddJointAnnotationID(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddTextUnits(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddTextJustification(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddTextValue(stringBuffer, textObject);
               PresentationStateXMLUtilities.xmlAddAnnotationColor(stringBuffer, ga);
               PresentationStateXMLUtilities.xmlAddAnnotationFrame(stringBuffer, ga);
               PresentationStateXMLUtilities.xmlAddTextBoundingBoxPoint(stringBuffer, textObject);

               // With a visible anchor point, the element stays open so the anchor point can be
               // written as a child. Otherwise it is closed as an empty element.
               if (textObject.getAnchorPointVisible()) {
                    stringBuffer.append(">");

                    PresentationStateXMLUtilities.xmlAddAnchorPoint(stringBuffer, textObject);
                    stringBuffer.append("\n");
                    stringBuffer.append("</TextType>");
               } else {
                    stringBuffer.append("/>");
               }
          }

     }

     /**
      * Add a GraphicObject
      * 
      * @param stringBuffer        The destination SringBuffer
      * @param ga                  The graphic annotation
      * @param gl                  The GraphicLayer
      * @param go                  The GraphicObject to add
      */
     private static void addGraphicObject(final StringBuilder stringBuffer,
          final GraphicAnnotation ga,
          final GraphicLayer gl,
          final GraphicObject go) {

          // Non-persistent objects are left out entirely, along with their attributes and child
          // elements.
          if (!go.isNonPersistent()) {
               stringBuffer.append("\n");
               stringBuffer.append("<GraphicType");

               // Everything up to the closing ">" is written as attributes of GraphicType. The
               // type-specific attributes and text offsets must therefore come before it, and the
               // points and type-specific elements after it.
               PresentationStateXMLUtilities.xmlAddAnnotationType(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddCreationVersion(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddAnnotationLayer(stringBuffer, gl);
               PresentationStateXMLUtilities.xmlAddCreationNameDate(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddVisibilityPerDefault(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddJointAnnotationID(stringBuffer, go);
               // The referenced layer name attribute is written only when one is set.
               if (go.getReferencedLayerName() != null) {
                    PresentationStateXMLUtilities.xmlAddReferencedLayerName(stringBuffer, go);
               }
               addAnnotationUnits(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddAnnotationFrame(stringBuffer, ga);
               PresentationStateXMLUtilities.xmlAddAnnotationColor(stringBuffer, ga);
               PresentationStateXMLUtilities.xmlAddIsMovable(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddIsRemoveable(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddIsResizeable(stringBuffer, go);
               PresentationStateXMLUtilities.xmlAddIsUnchangeable(stringBuffer, go);
               addUniqueAnnotationAttributes(stringBuffer, go);
               addTextOffsets(stringBuffer, go);
               stringBuffer.append(">");
               PresentationStateXMLUtilities.xmlAddAnnotationPoints(stringBuffer, go);
               addUniqueAnnotationElements(stringBuffer, go);
               stringBuffer.append("\n");
               stringBuffer.append("</GraphicType>");
          }

     }

     /**
      * Add a GraphicObjectComposite
      * 
      * @param stringBuffer        The destination SringBuffer
      * @param ga                  The graphic annotation
      * @param gl                  The GraphicLayer
      * @param go                  The GraphicObjectComposite to add
      */
     private static void addCompositeGraphicObject(final StringBuilder stringBuffer,
          final GraphicAnnotation ga,
          final GraphicLayer gl,
          final GraphicObject go) {
          if (go instanceof GraphicObjectComposite) {
               GraphicObjectComposite goc = (GraphicObjectComposite)go;

               stringBuffer.append(" CompositeID=\"");
               stringBuffer.append(goc.getCompositeID());
               stringBuffer.append("\"");

               List<GraphicObject> graphicObjects = goc.getGraphicObjects();
               // Holds one colour per member, taken by index below. A list shorter than the member
               // list ends in IndexOutOfBoundsException.
               List<Color> graphicObjectColors = goc
                    .getGraphicObjectsColors(graphicObjects, gl.getColor());

               for (int i = 0; i < graphicObjects.size(); i++) {
                    // Each member gets its own clone, so renaming and recolouring never change the
                    // shared layer gl.
                    GraphicLayer graphicLayer = (GraphicLayer)gl.clone();

                    // The index is appended to the original layer name, e.g. "Layer" becomes
                    // "Layer0", "Layer1". Text members restart at 0, so a graphic member and a
                    // text member can share a layer name.
                    graphicLayer.setLayerName(gl.getLayerName() + i);
                    graphicLayer.setColor(graphicObjectColors.get(i));
                    // The annotation is rebound to the clone before writing, and gets its original
                    // layer back after the members are written.
                    ga.setGraphicLayer(graphicLayer);

                    addGraphicObject(stringBuffer, ga, graphicLayer, graphicObjects.get(i));
               }

               List<TextObject> textObjects = goc.getTextObjects();
               List<Color> textObjectColors = goc.getTextObjectsColors(textObjects, gl.getColor());

               for (int i = 0; i < textObjects.size(); i++) {
                    GraphicLayer graphicLayer = (GraphicLayer)gl.clone();

                    graphicLayer.setLayerName(gl.getLayerName() + i);
                    graphicLayer.setColor(textObjectColors.get(i));
                    ga.setGraphicLayer(graphicLayer);

                    addTextObject(stringBuffer, ga, graphicLayer, textObjects.get(i));
               }
               ga.setGraphicLayer(gl);

          }
     }

     /**
      * Add annotation elements which are unique for a derived annotation type.
      * 
      * @param stringBuffer         The destination StringBuffer.
      * @param go                   The source GraphicObject to fetch specialized elements from.
      */
     private static void addUniqueAnnotationElements(final StringBuilder stringBuffer,
          final GraphicObject go) {
          go.appendUniqueXMLElementsToBuffer(stringBuffer);
     }

     /**
      * Add annotation attributes which are unique for a derived annotation type.
      * 
      * @param stringBuffer         The destination StringBuffer.
      * @param go                   The source GraphicObject to fetch specialized elements from.
      */
     private static void addUniqueAnnotationAttributes(final StringBuilder stringBuffer,
          final GraphicObject go) {
          go.appendUniqueXMLAttributesToBuffer(stringBuffer);
     }

     /**
      * Adds a XML structure containing information about an arbitrary number of points
      * specifying text offsets from the referenced point.
      * 
      * @param stringBuffer         The destination StringBuffer.
      * @param go                   The source GraphicObject where the number of points
      *                             are greater than zero.
      */
     private static void addTextOffsets(final StringBuilder stringBuffer, final GraphicObject go) {
          int addNumberOfTextOffsets = go.getNumberOfTextOffsets();
          // With zero text offsets, no offset structure is written.
          if (addNumberOfTextOffsets != 0) {
               PresentationStateXMLUtilities.xmlAddAnnotationTextOffsetPoints(stringBuffer,
                                                                              go,
                                                                              addNumberOfTextOffsets);
          }
     }

     /**
      * Add the annotation units of the GraphicObject
      * 
      * @param stringBuffer         The destination StringBuffer.
      * @param go                   The source GraphicObject to fetch units
      */
     private static void addAnnotationUnits(final StringBuilder stringBuffer,
          final GraphicObject go) {
          // The filled flag is written only together with the unit information, never on its own.
          if (go.hasXMLAnnotationUnitInformation()) {
               PresentationStateXMLUtilities.xmlAddAnnotationUnits(stringBuffer, go);
               if (go.hasXMLAnnotationFilledInformation()) {
                    PresentationStateXMLUtilities.xmlAddAnnotationFilled(stringBuffer, go);
               }
          }
     }
}
