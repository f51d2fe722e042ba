package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation2;
import com.fenvonor.dicomTk.model.internalpstate.AbstractGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AbstractTransformableObject;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngle;
import com.fenvonor.dicomTk.model.internalpstate.DiameterAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordinateList;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryCalculator;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryResultFormatter;
import com.fenvonor.dicomTk.model.internalpstate.MultiDimensionalGraphic;
import com.fenvonor.dicomTk.model.internalpstate.LateralPelvicTiltAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectPersistenceService;
import com.fenvonor.dicomTk.model.internalpstate.LineRelation;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PolyShape;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.TextLabel;
import com.fenvonor.dicomTk.model.internalpstate.TransformableGraphic;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryPersistenceService;
import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import javax.vecmath.Matrix4d;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is the XML Parser for the different graphic objects within a presentation
 * state.
 */
public class PresentationStateParser extends DefaultHandler implements PresentationStateKeys {
   /** for boolean values in xml-files */
   private static final String TRUE_VALUE = "true";
   private static final String NONE_VALUE = "NONE";
   private Logger logger;
   private Stack tagStack = new Stack();
   private AbstractGraphicObject currentGraphic = null;
   private TextLabel currentText = null;
   PresentationNode root;
   PresentationNode study;
   PresentationNode series;
   PresentationNode image;
   PresentationNode scout;
   private boolean displayAttributesSeen = false;
   private boolean textFlag = false;
   private boolean windowFlag = false;
   private boolean mammoShutterSeen = false;
   private boolean pointSeen = false;
   private boolean inPointList = false;
   private String pointListText = "";
   private static final boolean mammoUpdateEnabled =
      java.lang.Boolean.getBoolean("com.fenvonor.jiveX.mammoshutter.updateEnabled");


   /**
    * Creates a parser for a presentation state XML file.
    * 
    * @param parent Parent node.
    */
   public PresentationStateParser(PresentationNode parent) {
      this(parent, LoggerFactory.getInstance("PresentationStates"));
   }


   /**
    * Creates a parser for presentation state XML files.
    * 
    * @param parent Parent node.
    * @param log The logger to use.
    */
   public PresentationStateParser(PresentationNode parent, Logger log) {
      root = parent;
      // The sentinel keeps lastElement() from throwing on an empty stack and lets startElement
      // recognise the document root.
      tagStack.push(NONE_VALUE);
      logger = log;
   }


   @Override
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      try {
         // Guarded because building the message prints the whole stack.
         if (logger.debugIsEnabled()) logger.debug("StartElement=" + localName + ", Stack=" + tagStack);

         if ("PresentationStateIOD".equals(localName)) {
            // PresentationStateIOD is accepted as the first element or directly nested in another
            // PresentationStateIOD. Anywhere else it is rejected.
            if (NONE_VALUE.equals(tagStack.lastElement())) {
               tagStack.push("PresentationStateIOD");
               return;
            } else if ("PresentationStateIOD".equals(tagStack.lastElement())) {
               tagStack.push("PresentationStateIOD");
               return;
            }
            throw new SAXException("More than one RootNode detected!!!");
         }

         // Every start element pushes exactly one entry, matching the single pop in endElement.
         // That keeps lastElement() equal to the enclosing element for all parent checks. The
         // handlers throw when the name matches but the parent is wrong, and return false when the
         // name is not theirs, so the first matching handler wins.
         if (startHierarchyElement(localName, attributes)) {
            tagStack.push(localName);
         } else if (startImageElement(localName, attributes)) {
            tagStack.push(localName);
            // Set for any recognised image element, including DisplayedArea or DicomWindow under
            // Study or Series.
            displayAttributesSeen = true;
         } else if (startAnnotationElement(localName, attributes)) {
            tagStack.push(localName);
            textFlag = true;
         } else if (startShutter(localName, attributes)) {
            tagStack.push(localName);
            windowFlag = true;
         } else if (startMammoElement(localName, attributes)) {
            tagStack.push(localName);
            mammoShutterSeen = true;
         } else if (startPoint(localName, attributes)) {
            tagStack.push(localName);
            pointSeen = true;
         } else {
            tagStack.push(localName);
         }

      }
      catch (Exception e) {
         // Runtime failures such as NumberFormatException or NullPointerException from missing
         // attributes are reported as SAXException, with the cause kept.
         throw new SAXException(e.getMessage(), e);
      }
   }


   /**
    * Checks for Patient, Study, Series, Image and Frame.
    * 
    * @param localName The local name (without prefix), or the empty string if
    *           Namespace processing is not being performed.
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful and the name sought was on the
    *         list of hierarchy element names, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   private boolean startHierarchyElement(String localName, Attributes attributes) throws SAXException {
      if ("Patient".equals(localName)) {
         if ("PresentationStateIOD".equals(tagStack.lastElement())) {
            return true;
         }
         throw new SAXException("PatientNode must be a child of a RootNode.");
      }

      if ("Study".equals(localName)) {
         if ("Patient".equals(tagStack.lastElement())) {
            // Patient creates no node, so each Study is attached directly to the root passed to
            // the constructor, which must not be null.
            String nodeId = attributes.getValue("studyInstanceUID");
            study = new PresentationNode(nodeId);
            study.setUid("Study");
            root.addChild(study);
            return true;
         }
         throw new SAXException("StudyNode must be a child of a PatientNode.");
      }

      if ("Series".equals(localName)) {
         if ("Study".equals(tagStack.lastElement())) {
            String nodeId = attributes.getValue("seriesInstanceUID");
            series = new PresentationNode(nodeId);
            series.setUid("Series");
            study.addChild(series);
            return true;
         }
         throw new SAXException("SeriesNode must be a child of a StudyNode.");
      }

      if ("Image".equals(localName)) {
         if ("Series".equals(tagStack.lastElement())) {
            String nodeId = attributes.getValue("sopInstanceUID");
            image = new PresentationNode(nodeId);
            image.setUid("Instance");
            series.addChild(image);
            return true;
         }
         throw new SAXException("Image must be a child of a SeriesNode.");
      }

      if ("Frame".equals(localName)) {
         if ("Image".equals(tagStack.lastElement())) {
            return true;
         }
         throw new SAXException("FrameNode must be a child of a ImageNode.");
      }

      return false;
   }


   /**
    * Checks for Scout, PixelSpacing, DisplayedArea, Orientation,
    * Transformation, DicomWindow and ImageFilterMethod.
    * 
    * @param localName The local name (without prefix), or the empty string if
    *           Namespace processing is not being performed.
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful and the name sought was on the
    *         list of hierarchy element names, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   private boolean startImageElement(String localName, Attributes attributes) throws SAXException {
      if ("Scout".equals(localName)) {
         if ("Image".equals(tagStack.lastElement())) {
            // The scout is linked to the current image, not added as a child, and later Scout
            // elements replace the link.
            scout = new PresentationNode(attributes.getValue("sopInstanceUID"));
            scout.setUid("SCOUT");
            image.setLinkedNode(scout);
            return true;
         }
         throw new SAXException("Scout must be a child of a ImageNode.");
      }

      if ("PixelSpacing".equals(localName)) {
         if ("Image".equals(tagStack.lastElement())) {
            readPixelSpacing(attributes);
            return true;
         }
         throw new SAXException("PixelSpacing must be a child of a Image.");
      }

      if ("DisplayedArea".equals(localName)) {
         readDisplayedArea(attributes);
         return true;
      }

      else if ("Orientation".equals(localName)) {
         readOrientation(attributes);
         return true;
      }

      else if ("Transformation".equals(localName)) {
         readTransformation(attributes);
         return true;
      }

      else if ("DicomWindow".equals(localName)) {
         readDicomWindow(attributes);
         return true;
      }

      else if ("ImageFilterMethod".equals(localName)) {
         readImageFilter(attributes);
         return true;
      }

      return false;
   }


   /**
    * Checks for Point.
    * 
    * @param localName The local name (without prefix), or the empty string if
    *           Namespace processing is not being performed.
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful and the name sought was on the
    *         list of hierarchy element names, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   private boolean startPoint(String localName, Attributes attributes) throws SAXException {
      if ("Point".equals(localName)) {
         // Points go to the current graphic, the polygonal shutter or the mammo shutter depending
         // on the parent. Anywhere else they fail the parse.
         if ("GraphicType".equals(tagStack.lastElement()) && currentGraphic != null) {
            readGraphicPoint(attributes);
            return true;
         } else if ("Polygonal".equals(tagStack.lastElement())) {
            readPolygonalPoint(attributes);
            return true;
         } else if ("PolyMammoShutter".equals(tagStack.lastElement())) {
            readMammoPoint(attributes);
            return true;
         }
         throw new SAXException("Point must be a child of a GraphicType,Polygonal or PolyMammoShutter element.");
      }
      return false;
   }


   /**
    * Checks for Annotation, GraphicType, TextType, BoundingBox and
    * AnchorPoint.
    * 
    * @param localName The local name (without prefix), or the empty string if
    *           Namespace processing is not being performed.
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful and the name sought was on the
    *         list of hierarchy element names, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startAnnotationElement(String localName, Attributes attributes) throws SAXException {
      if ("Annotation".equals(localName)) {
         return startAnnotation();
      }

      else if ("GraphicType".equals(localName)) {
         return startGraphicType(attributes);
      }

      else if ("TextType".equals(localName)) {
         return startTextType(attributes);
      }

      else if ("BoundingBox".equals(localName)) {
         return startBoundingBox(attributes);
      }

      else if ("AnchorPoint".equals(localName)) {
         return startAnchorPoint(attributes);
      }

      return false;
   }


   /**
    * Called if elem. AnchorPoint apeared
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startAnchorPoint(Attributes attributes) throws SAXException {
      if ("TextType".equals(tagStack.lastElement()) && currentText != null) {
         readAnchorPoint(attributes);
         return true;
      }
      throw new SAXException("AnchorPoint must be a child of a Image.");
   }


   /**
    * Called if elem. BoundingBox apeared
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startBoundingBox(Attributes attributes) throws SAXException {
      if ("TextType".equals(tagStack.lastElement()) && currentText != null) {
         readBoundingBox(attributes);
         return true;
      }
      throw new SAXException("BoundingBox must be a child of a Image.");
   }


   /**
    * Called if elem. GraphicType apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startGraphicType(Attributes attributes) throws SAXException {
      if ("Annotation".equals(tagStack.lastElement())) {
         readGraphicType(attributes);
         return true;
      }
      throw new SAXException("GraphicType must be a child of a Annotation.");
   }


   /**
    * Called if elem. TextType apeared.
    * 
    * @param attributes attributes The attributes attached to the element. If
    *           there are no attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startTextType(Attributes attributes) throws SAXException {
      if ("Annotation".equals(tagStack.lastElement())) {
         readTextType(attributes);
         return true;
      }
      throw new SAXException("TextType must be a child of a Annotation.");
   }


   /**
    * Called if elem. Annotation apeared.
    * 
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startAnnotation() throws SAXException {
      if ("Image".equals(tagStack.lastElement())) {
         // The state is created only once, so several Annotation elements on one image share a
         // single PresentationState.
         if (image.getInternalOrientation() == null) {
            image.setInternalOrientation(new PresentationState());
         }
         return true;
      }
      throw new SAXException("Annotation must be a child of a Image.");
   }


   /**
    * Checks for Shutter, Circular, Rectangular and Polygonal.
    * 
    * @param localName localName The local name (without prefix), or the empty
    *           string if Namespace processing is not being performed.
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful and the name sought was on the
    *         list of hierarchy element names, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   private boolean startShutter(String localName, Attributes attributes) throws SAXException {
      if (localName.equals("Shutter")) {
         if ("Series".equals(tagStack.lastElement())) {
            readShutter(attributes);
            return true;
         }
         throw new SAXException("Shutter must be a child of a Image.");
      }

      else if (localName.equals("Circular")) {
         if ("Shutter".equals(tagStack.lastElement())) {
            readCircShutter(attributes);
            return true;
         }
         throw new SAXException("CircShutter must be a child of a Shutter.");
      }

      else if (localName.equals("Rectangular")) {
         if ("Shutter".equals(tagStack.lastElement())) {
            readRectShutter(attributes);
            return true;
         }
         throw new SAXException("RectShutter must be a child of a Shutter.");
      }

      else if (localName.equals("Polygonal")) {
         if ("Shutter".equals(tagStack.lastElement())) {
            clearPolygonalShutter();
            return true;
         }
         throw new SAXException("PolyShutter must be a child of a Shutter.");
      }

      return false;
   }


   /**
    * Checks for MammoShutter, RectMammoShutter, PolyMammoShutter,
    * MamillaPosition, MammoCentroid and PointList.
    * 
    * @param localName The local name (without prefix), or the empty string if
    *           Namespace processing is not being performed.
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful and the name sought was on the
    *         list of hierarchy element names, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startMammoElement(String localName, Attributes attributes) throws SAXException {
      if (localName.equals("MammoShutter")) {
         return startMammoShutter(attributes);
      }

      else if (localName.equals("RectMammoShutter")) {
         return startRectMammoShutter(attributes);
      }

      else if (localName.equals("PolyMammoShutter")) {
         return startPolyMammoShutter();
      }

      else if (localName.equals("MamillaPosition")) {
         return startMamillaPosition(attributes);
      }

      else if (localName.equals("MammoCentroid")) {
         return startMammoCentroid(attributes);
      }

      else if (localName.equals("PointList")) {
         return startPointList();
      }

      return false;
   }


   /**
    * Called if elem. PointList apeared.
    * 
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startPointList() throws SAXException {
      if ("PolyMammoShutter".equals(tagStack.lastElement())) {
         inPointList = true;
         return true;
      } else {
         throw new SAXException("Point must be a child of a GraphicType.");
      }
   }


   /**
    * Called if elem. MammoCentroid apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startMammoCentroid(Attributes attributes) throws SAXException {
      if ("MammoShutter".equals(tagStack.lastElement())) {
         readMammoCentroid(attributes);
         return true;
      }
      throw new SAXException("MammoCentroid must be a child of a MammoShutter.");
   }


   /**
    * Called if elem. MamillaPosition apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startMamillaPosition(Attributes attributes) throws SAXException {
      if ("MammoShutter".equals(tagStack.lastElement())) {
         readMamillaPosition(attributes);
         return true;
      }
      throw new SAXException("MamillaPosition must be a child of a MammoShutter.");
   }


   /**
    * Called if elem. PolyMammoShutter apeared.
    * 
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startPolyMammoShutter() throws SAXException {
      if ("MammoShutter".equals(tagStack.lastElement())) {
         MammoShutterModule mam = image.getAnnotationLayer();
         // Clears earlier points so the Point or PointList children below build the polygon from
         // scratch.
         if (mam != null) mam.setShutterPoints((double[]) null);
         return true;
      }
      throw new SAXException("PolyMammoShutter must be a child of a MammoShutter.");
   }


   /**
    * Called if elem. RectMammoShutter apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startRectMammoShutter(Attributes attributes) throws SAXException {
      if ("MammoShutter".equals(tagStack.lastElement())) {
         readRectMammoShutter(attributes);
         return true;
      }
      throw new SAXException("RectMammoShutter must be a child of a MammoShutter.");
   }


   /**
    * Called if elem. MammoShutter apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return True if the parsing was successful, or else false.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected boolean startMammoShutter(Attributes attributes) throws SAXException {
      if ("Image".equals(tagStack.lastElement())) {
         readMammoShutter(attributes);
         return true;
      }
      throw new SAXException("Shutter must be a child of a Image.");
   }


   /**
    * ImageFilter started.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readImageFilter(Attributes attributes) {
      ImageFilter filter = new ImageFilter();
      int mode = Integer.parseInt(attributes.getValue("interpolationMode"));
      String temp = attributes.getValue("interpolationModeExtended");

      int extMode = mode;
      if (temp != null) extMode = Integer.parseInt(attributes.getValue("interpolationModeExtended"));
      // When the two modes are equal both branches pass the same value, so the result is always
      // the extended mode if present, otherwise interpolationMode.
      if (mode != extMode) {
         filter.setAllProcessing(InterpolationMode.fromValue(extMode));
      } else {
         filter.setAllProcessing(InterpolationMode.fromValue(mode));
      }

      int filterMode = Integer.parseInt(attributes.getValue("filterMode"));
      filter.setInterpolationMode(filterMode);

      // Only filterMode 2 reads claheClipLimit and only 1 reads the sharpen values. Other modes
      // need neither.
      if (filterMode == 2) {
         filter.setCubicProcessor(new ChromaParameters(
                 Double.valueOf(attributes.getValue("claheClipLimit")).floatValue()));
      } else if (filterMode == 1) {
         filter.setLinearProcessor(new PixelSpacing(Double
            .parseDouble(attributes.getValue("sharpenRadius")), Double.parseDouble(attributes
            .getValue("sharpenAmount"))));
      }

      // The filter is stored on the enclosing node. Under any other parent it is built but
      // discarded.
      if ("Study".equals(tagStack.lastElement())) {
         study.setGroup(filter);
      } else if ("Series".equals(tagStack.lastElement())) {
         series.setGroup(filter);
      } else if ("Image".equals(tagStack.lastElement())) {
         image.setGroup(filter);
      } else if ("Scout".equals(tagStack.lastElement())) {
         scout.setGroup(filter);
      }
   }


   /**
    * Clears polygonal shutter.
    */
   private void clearPolygonalShutter() {
      // Enables the polygon and clears earlier points, so the Point children start a new list.
      ShapeGeometry shutter = series.getShutter();
      shutter.setPolygonEnabled(true);
      shutter.setPolygonPoints((double[]) null);
      series.setHidden(true);
   }


   /**
    * Read attributes for rectangular polygon.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @throws SAXException
    */
   private void readRectShutter(Attributes attributes) throws SAXException {
      ShapeGeometry shutter = series.getShutter();

      // get points for current graphic
      if (attributes.getValue("tx") == null
         || attributes.getValue("ty") == null
         || attributes.getValue("bx") == null
         || attributes.getValue("by") == null) {
         throw new SAXException("RectShutter must contain all coordinates tx, ty, bx, by");
      }

      double tx = Double.parseDouble(attributes.getValue("tx"));
      double ty = Double.parseDouble(attributes.getValue("ty"));
      double bx = Double.parseDouble(attributes.getValue("bx"));
      double by = Double.parseDouble(attributes.getValue("by"));

      shutter.setRectangleEnabled(true);

      // set coordinates
      shutter.setX1(tx);
      shutter.setY1(ty);
      shutter.setX2(bx);
      shutter.setY2(by);

      series.setHidden(true);
   }


   /**
    * Read attributes for circular polygon.
    * 
    * @param attributes
    * @throws SAXException
    */
   private void readCircShutter(Attributes attributes) throws SAXException {
      ShapeGeometry shutter = series.getShutter();
      // get points for current graphic
      if (attributes.getValue("x") == null
         || attributes.getValue("y") == null
         || attributes.getValue("radius") == null) {
         throw new SAXException("CircShutter must contain all coordinates x, y, rad");
      }
      double x = Double.parseDouble(attributes.getValue("x"));
      double y = Double.parseDouble(attributes.getValue("y"));
      double rad = Double.parseDouble(attributes.getValue("radius"));
      shutter.setEllipseEnabled(true);
      shutter.setCenter(x, y);
      shutter.setRadius(rad);
      series.setHidden(true);
   }


   /**
    * Read shutter line thickness.
    * 
    * @param attributes
    */
   private void readShutter(Attributes attributes) {
      // Every Shutter element replaces the series shutter with a new one. Circular, Rectangular
      // and Polygonal can only run after it, because their parent check requires Shutter.
      ShapeGeometry shutter = new ShapeGeometry();
      series.setShutter(shutter);

      // read shutter line thickness
      if (attributes.getValue("pvalue") != null) {
         shutter.setLineThickness(Integer.parseInt(attributes.getValue("pvalue")));
         // The series is hidden only when a thickness is given; the shape elements below always
         // hide it.
         series.setHidden(true);
      }
   }


   /**
    * Called if elem. RectMammoShutter apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected void readRectMammoShutter(Attributes attributes) throws SAXException {
      MammoShutterModule mam = image.getAnnotationLayer();
      // incomplete coordinates are ignored
      if (attributes.getValue("tx") == null
         || attributes.getValue("ty") == null
         || attributes.getValue("bx") == null
         || attributes.getValue("by") == null) {
         if (mam == null) {
            throw new SAXException("RectMammoShutter must contain all coordinates tx, ty, bx, by");
         }
         // Unlike the normal rectangular shutter, incomplete coordinates here are skipped silently
         // instead of failing the parse.
         return;
      }
      // Without a module (e.g. an outdated one discarded) the element is skipped, as the other
      // mammo children are.
      if (mam == null) {
         return;
      }
      double tx = Double.parseDouble(attributes.getValue("tx"));
      double ty = Double.parseDouble(attributes.getValue("ty"));
      double bx = Double.parseDouble(attributes.getValue("bx"));
      double by = Double.parseDouble(attributes.getValue("by"));
      // Converts the corners to origin plus size. tx=10, bx=110 gives width 100, and bx below tx
      // gives a negative width.
      mam.setRect(new Rectangle2D.Double(tx, ty, bx - tx, by - ty));
      series.setHidden(true);
   }


   /**
    * Called if elem. PixelSpacing apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readPixelSpacing(Attributes attributes) {
      // The spacing object is created on first use and then reused, so later PixelSpacing elements
      // overwrite the zoom.
      if (image.getSpacing() == null) {
         image.setSpacing(new PixelDataState());
      }
      image.getSpacing().setZoom(Double.parseDouble(attributes.getValue("x")), Double.parseDouble(attributes.getValue("y")));
   }


   /**
    * Called if elem. MammoCentroid apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected void readMammoCentroid(Attributes attributes) throws SAXException {
      if (attributes.getValue("x") == null || attributes.getValue("y") == null) {
         throw new SAXException("MammoCentroid must contain all coordinates x, y");
      }
      MammoShutterModule mam = image.getAnnotationLayer();
      if (mam != null) {
         double x = Double.parseDouble(attributes.getValue("x"));
         double y = Double.parseDouble(attributes.getValue("y"));
         mam.setMammoCentroid(new Point2D.Double(x, y));
      }
   }


   /**
    * Called if elem. MamillaPosition apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @throws SAXException Any SAX exception, possibly wrapping another
    *            exception.
    */
   protected void readMamillaPosition(Attributes attributes) throws SAXException {
      if (attributes.getValue("x") == null || attributes.getValue("y") == null) {
         throw new SAXException("MamillaPosition must contain all coordinates x, y");
      }
      MammoShutterModule mam = image.getAnnotationLayer();
      if (mam != null) {
         double x = Double.parseDouble(attributes.getValue("x"));
         double y = Double.parseDouble(attributes.getValue("y"));
         mam.setMamillaPosition(new Point2D.Double(x, y));
         // Both positions start at the same coordinates but as separate Point2D instances, so
         // changing one does not move the other.
         mam.setCalculatedMamillaPosition(new Point2D.Double(x, y));
      }
   }


   /**
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   protected void readMammoShutter(Attributes attributes) {
      final String version = attributes.getValue("version");
      final double stripeCutOffMaxWidth = Double.parseDouble(attributes.getValue("stripeCutOffMaxWidth"));
      final double securityDistance = Double.parseDouble(attributes.getValue("securityDistance"));

      // If the mammo update is enabled and the stored mammo shutter version is
      // outdated or the configured parameters have changed, the mammo shutter
      // is dropped; otherwise a new mammo shutter module is set.
      if (mammoUpdateEnabled
         && (version.compareTo("VISUS_MAMMOGRAPHY_TOOLS_4.6_V1.2") < 0
            || stripeCutOffMaxWidth != MammographyTools.getStripeCutOffMaxWidthInMM()
            || securityDistance != MammographyTools.getSecurityDistanceInMM())) {
         // Dropping leaves the layer null, so MamillaPosition, MammoCentroid and Point children
         // are ignored and RectMammoShutter throws. When MammoShutter ends, endElement installs an
         // empty module.
         image.setAnnotationLayer((MammoShutterModule) null);
      } else {
         MammoShutterModule mam = new MammoShutterModule();
         image.setAnnotationLayer(mam);
         // Only a kept mammo shutter makes the series read-only.
         series.setReadOnly(true);
      }
   }


   /**
    * Called if elem. Orientation apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   protected void readOrientation(Attributes attributes) {
      Orientation orientation = Orientation.of(Boolean.parseBoolean(attributes.getValue("flipped")), Integer
         .parseInt(attributes.getValue("rotation")));
      // Orientation is applied only under Study, Series or Image; under Scout or elsewhere it is
      // parsed and dropped.
      if ("Study".equals(tagStack.lastElement())) {
         study.setOrientation(orientation);
      } else if ("Series".equals(tagStack.lastElement())) {
         series.setOrientation(orientation);
      } else if ("Image".equals(tagStack.lastElement())) {
         image.setOrientation(orientation);
      }
   }


   /**
    * Called if elem. Transformation apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readTransformation(Attributes attributes) {
      String matrix = attributes.getValue("matrix");
      // An absent or empty matrix, or one that parses to null, leaves the image transformation
      // unchanged. It always targets the image, whatever the parent.
      if (matrix != null && !matrix.isEmpty()) {
         Matrix4d m4d = XmlWriterUtil.parseMatrix4d(matrix);
         if (m4d != null) {
            image.setPayload(m4d);
         }
      }
   }


   /**
    * Called if elem. DisplayedArea apeared.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readDisplayedArea(Attributes attributes) {
      if (!"Image".equals(tagStack.lastElement())) {
         return;
      }

      // Get transformation for displayed area
      double bx = Double.parseDouble(attributes.getValue("bx"));
      double by = Double.parseDouble(attributes.getValue("by"));
      double tx = Double.parseDouble(attributes.getValue("tx"));
      double ty = Double.parseDouble(attributes.getValue("ty"));
      double zoom = Double.parseDouble(attributes.getValue("zoom"));

      // tx, ty is the top-left corner and bx, by the bottom-right; all five attributes are
      // mandatory.
      Point2D.Double topLeft = new Point2D.Double(tx, ty);
      Point2D.Double bottomRight = new Point2D.Double(bx, by);

      PresentationNode i = image;
      i.setGeometry(topLeft, bottomRight, Double.valueOf(zoom));
   }


   /**
    * Reads the point of the anchor.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   protected void readAnchorPoint(Attributes attributes) {

      double x = Double.parseDouble(attributes.getValue("x"));
      double y = Double.parseDouble(attributes.getValue("y"));
      String units = attributes.getValue("units");
      // Initial points for text use the layout [anchorX, anchorY, tx, ty, bx, by]. Whichever of
      // AnchorPoint or BoundingBox comes first allocates the six slots, and the other fills its
      // part.
      if (XmlWriterUtil.isSpecialAnnotation(currentText)) {
         double[] pointsArray = currentText.getInitialPoints();
         if (pointsArray == null) {
            pointsArray = new double[6];
         }
         pointsArray[0] = x;
         pointsArray[1] = y;
         TransformableGraphic curr = currentText;
         curr.setInitialPoints(Arrays.copyOf(pointsArray, pointsArray.length));
         curr.setSelected(true);
      }
      currentText.setEnabled(true);
      // units is required here. Without it, equals on null throws, and startElement wraps the
      // exception.
      currentText.setPositionRelative(units.equals("pixelRelative"));
      currentText.setPosX(x);
      currentText.setPosY(y);
   }


   /**
    * Reads the bounding box.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   protected void readBoundingBox(Attributes attributes) {
      double tx = Double.parseDouble(attributes.getValue("tx"));
      double ty = Double.parseDouble(attributes.getValue("ty"));
      double bx = Double.parseDouble(attributes.getValue("bx"));
      double by = Double.parseDouble(attributes.getValue("by"));
      if (XmlWriterUtil.isSpecialAnnotation(currentText)) {
         double[] pointsArray = currentText.getInitialPoints();
         if (pointsArray == null) {
            pointsArray = new double[6];
         }
         pointsArray[2] = tx;
         pointsArray[3] = ty;
         pointsArray[4] = bx;
         pointsArray[5] = by;
         TransformableGraphic curr = currentText;
         curr.setInitialPoints(Arrays.copyOf(pointsArray, pointsArray.length));
         curr.setSelected(true);
      }
      currentText.setRelLeft(tx);
      currentText.setRelTop(ty);
      currentText.setRelRight(bx);
      currentText.setRelBottom(by);
   }


   /**
    * Reads the TextType.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   protected void readTextType(Attributes attributes) {
      String units = attributes.getValue("units");
      String layer = attributes.getValue("layer");
      String justification = attributes.getValue("justification");
      String value = attributes.getValue("value");
      boolean layerIsShared = Boolean.parseBoolean(attributes.getValue("layerIsShared"));
      // The label is stored after decoding its escapes; the color attribute below is mandatory.
      value = XmlWriterUtil.decodeUnicodeEscapes(value);
      int color = Integer.parseInt(attributes.getValue("color"));

      // -1 is kept when no frame is given; the same default is used by readFrame.
      int frameNumber = -1;
      if (attributes.getValue("frame") != null) {
         frameNumber = Integer.parseInt(attributes.getValue("frame"));
      }

      String version = null;
      String cn = null;
      String cd = null;

      if (attributes.getValue("version") != null) {
         version = attributes.getValue("version");
      }
      if (attributes.getValue("creatorsName") != null) {
         cn = attributes.getValue("creatorsName");
      }
      // Version and creatorsName stay null when absent, as in the GraphicType readers.
      cd = readCreationDate(attributes);

      boolean vis = readVisiblePerDefault(attributes);

      String joinedAnnotID = readJoinedAnnotationId(attributes);

      currentText = new TextLabel();
      currentText.setText(value);
      currentText.setEnabled(false);
      currentText.setAlignment(justification);
      // The text box is in image units only for units "pixelRelative". A missing units attribute
      // leaves it in display units, which is the opposite of the graphic default in readUnits.
      boolean moveable = "pixelRelative".equals(units);
      currentText.setSizeRelative(moveable);
      currentText.setVersion(version);
      currentText.setCreator(cn);
      currentText.setCreationDate(cd);
      currentText.setVisiblePerDefault(vis);
      currentText.setJoinedAnnotationId(joinedAnnotID);

      final PresentationState presentationState = image.getInternalOrientation();
      final Color newColor = new Color(color);
      presentationState.addGraphic(currentText, newColor, frameNumber, layer, layerIsShared);

      image.setDirty(true);
   }


   /**
    * Reads a point of the polygonal mammo shutter.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readMammoPoint(Attributes attributes) {
      MammoShutterModule curr = image.getAnnotationLayer();
      if (curr != null) {
         double[] arr = curr.getShutterPoints();
         if (arr == null) {
            arr = new double[2];
            arr[1] = Double.parseDouble(attributes.getValue("x"));
            // Polygon shutter points are stored as (y, x) pairs, not (x, y). The first point x=10,
            // y=20 gives [20, 10], and each later point is appended the same way.
            arr[0] = Double.parseDouble(attributes.getValue("y"));
            curr.setShutterPoints(arr);
         } else {
            double[] newArr = new double[arr.length + 2];
            System.arraycopy(arr, 0, newArr, 0, arr.length);
            // The new pair goes into the last two slots, again y before x. For points
            // (10,20),(30,40) the array becomes [20, 10, 40, 30].
            newArr[newArr.length - 1] = Double.parseDouble(attributes.getValue("x"));
            newArr[newArr.length - 2] = Double.parseDouble(attributes.getValue("y"));
            curr.setShutterPoints(newArr);
         }
      }
   }


   /**
    * Reads a point of the polygonal shutter.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readPolygonalPoint(Attributes attributes) {
      ShapeGeometry curr = series.getShutter();
      double[] arr = curr.getPolygonPoints();
      if (arr == null) {
         arr = new double[2];
         // Same (y, x) layout as the mammo shutter points. The first point x=10, y=20 gives [20,
         // 10].
         arr[1] = Double.parseDouble(attributes.getValue("x"));
         arr[0] = Double.parseDouble(attributes.getValue("y"));
         curr.setPolygonPoints(arr);
      } else {
         double[] newArr = new double[arr.length + 2];
         System.arraycopy(arr, 0, newArr, 0, arr.length);
         // Appends the new pair as (y, x). The array grows by exactly two entries per Point
         // element.
         newArr[newArr.length - 1] = Double.parseDouble(attributes.getValue("x"));
         newArr[newArr.length - 2] = Double.parseDouble(attributes.getValue("y"));
         curr.setPolygonPoints(newArr);
      }
   }


   /**
    * Reads point for current graphic.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readGraphicPoint(Attributes attributes) {
      double pointsArray[] = currentGraphic.getPoints2();

      // the graphic has no points yet
      if (pointsArray == null) {
         // create an array for holding the first x/y pair
         pointsArray = new double[2];
         // copy the two x and y values to the array
         pointsArray[0] = Double.parseDouble(attributes.getValue("x"));
         pointsArray[1] = Double.parseDouble(attributes.getValue("y"));
         // save the points to the current graphic
         if (currentGraphic.isAnnotated()) {
            // The annotated flag comes from readTextOffsets, which readGraphicType calls before
            // any Point is read. Annotated graphics are shifted by one pixel, so x=5, y=7 is
            // stored as 4, 6.
            pointsArray[0] -= 1.0;
            pointsArray[1] -= 1.0;
         }
         // Unlike the shutters, graphic points keep (x, y) order.
         currentGraphic.setPoints2(pointsArray);
         if (currentGraphic instanceof PolyShape) {
            if (attributes.getValue("fixed") != null && Boolean.parseBoolean(attributes.getValue("fixed"))) {
               currentGraphic.addSelectedHandle(0);
            }
         }
      } else {
         // there is already an array in use
         int currentArrayLen = pointsArray.length;
         // the index len at the new array
         int newArrayLen = currentArrayLen + 2;
         // create new one with the added len according to the new point values
         double newPointsArray[] = new double[newArrayLen];
         // copy the previous values to the new array
         System.arraycopy(pointsArray, 0, newPointsArray, 0, currentArrayLen);
         // save the next x value at the index just past the end of the old
         // array
         newPointsArray[currentArrayLen] = Double.parseDouble(attributes.getValue("x"));
         // save the next y value at the index just past that
         newPointsArray[currentArrayLen + 1] = Double.parseDouble(attributes.getValue("y"));
         // assign the new array to the point array reference so that the next
         // point can be added if it exists
         if (currentGraphic.isAnnotated()) {
            newPointsArray[currentArrayLen] -= 1.0;
            newPointsArray[currentArrayLen + 1] -= 1.0;
         }
         currentGraphic.setPoints2(newPointsArray);
         if (currentGraphic instanceof PolyShape) {
            if (attributes.getValue("fixed") != null && Boolean.parseBoolean(attributes.getValue("fixed"))) {
               // The handle index is the point index: the third point arrives with currentArrayLen
               // 4 and selects handle 2.
               currentGraphic.addSelectedHandle(currentArrayLen / 2);
            }
         }
      }

      // Multi-dimensional graphics need z and w on every Point. A missing one makes
      // Double.parseDouble throw NullPointerException, which startElement wraps into a
      // SAXException.
      if (currentGraphic instanceof MultiDimensionalGraphic) {
         MultiDimensionalGraphic obj = (MultiDimensionalGraphic) currentGraphic;
         DoubleCoordinateList coords = new DoubleCoordinateList(2);
         // Z
         coords.set(Double.parseDouble(attributes.getValue("z")), 0);
         // W
         coords.set(Double.parseDouble(attributes.getValue("w")), 1);
         obj.addItem(coords);
      }

      // The initial points are recopied after every Point, so after the last Point they hold the
      // full point list. The copy means later edits to the graphic's points do not reach the
      // initial points.
      if (XmlWriterUtil.isSpecialAnnotation(currentGraphic)) {

         double[] pointsArray1 = currentGraphic.getPoints2();
         AbstractTransformableObject curr1 = (AbstractTransformableObject) currentGraphic;
         curr1.setInitialPoints(Arrays.copyOf(pointsArray1, pointsArray1.length));
         curr1.setSelected(true);
      }
   }


   /**
    * Reads the graphic type.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   protected void readGraphicType(Attributes attributes) {
      String value = attributes.getValue("type");
      String layer = attributes.getValue("layer");
      boolean layerIsShared = Boolean.parseBoolean(attributes.getValue("layerIsShared"));
      String nameLayer = readReferencedLayerName(attributes);
      String version = readVersion(attributes);
      String units = readUnits(attributes);
      boolean moveAble = readMoveable(attributes);
      boolean unchangeable = readUnchangeable(attributes);
      boolean resizeable = readResizeable(attributes);
      boolean removeable = readRemoveable(attributes);
      boolean filled = readFilled(attributes);
      boolean nonPers = readNonPersistent(attributes);
      String cn = readCreatorsName(attributes);
      String cd = readCreationDate(attributes);
      boolean vis = readVisiblePerDefault(attributes);

      int frameNumber = readFrame(attributes);
      int color = Integer.parseInt(attributes.getValue("color"));

      // the id of the joined annotation this annotation is referencing to
      String joinedAnnotationId = readJoinedAnnotationId(attributes);

      // The specific types must be checked before fromDicomType. These need attribute-driven setup
      // beyond what createAnnotation provides.
      if (AnnotationType.ANGLE.matchesDicomType(value)) {
         readAngle(attributes);
      } else if (AnnotationType.DIAMETER.matchesDicomType(value)) {
         readDiameter(attributes);
      } else if (AnnotationType.OPENANGLE.matchesDicomType(value)) {
         readOpenAngle(attributes);
      } else if (AnnotationType.LINERELATION.matchesDicomType(value)) {
         readLineRelation(attributes);
      } else if (AnnotationType.COBBANGLE.matchesDicomType(value)) {
         readCobbAngle(attributes);
      } else if (AnnotationType.LATERAL_PELVIC_TILT.matchesDicomType(value)) {
         readLateralPelvicTilt(attributes);
      } else if (AnnotationType.GONIOMETRY.matchesDicomType(value)) {
         readGoniometry(attributes);
      } else if (AnnotationType.fromDicomType(value) == null) {
         // unknown types are read as a poly shape
         currentGraphic = new PolyShape();
      } else {
         currentGraphic = AnnotationType.fromDicomType(value).createAnnotation();
      }

      List<String> relativeDisplay =
         Arrays.asList(AnnotationType.ELLIPSE.getDicomType(), AnnotationType.POLYLINE.getDicomType(),
            AnnotationType.CIRCLE.getDicomType(), AnnotationType.CIRCLE3POINTS.getDicomType(),
            AnnotationType.CIRCLECENTER.getDicomType(), AnnotationType.INTERPOLATED.getDicomType(), AnnotationType.POINT
               .getDicomType());
      // Only these types take relative display from units. Because readUnits defaults to
      // "pixelRelative", a missing units attribute means relative display. POINT ignores the
      // filled attribute.
      if (relativeDisplay.contains(value)) {
         currentGraphic.setRelativeDisplay(units.equals("pixelRelative"));
         if (!AnnotationType.POINT.matchesDicomType(value)) {
            currentGraphic.setLocked(filled);
         }
      }
      currentGraphic.setMovable(moveAble);
      currentGraphic.setResizable(resizeable);
      currentGraphic.setDeletable(removeable);
      currentGraphic.setLayerName(nameLayer);
      currentGraphic.setVersion(version);
      currentGraphic.setCreator(cn);
      currentGraphic.setCreationDate(cd);
      currentGraphic.setVisiblePerDefault(vis);
      currentGraphic.setJoinedAnnotationId(joinedAnnotationId);

      currentGraphic.setPersistent(!nonPers);
      readTextOffsets(attributes);
      // Points are reset after construction, so the first Point element always starts a new array.
      // This runs after readTextOffsets so the annotated flag is already set when points arrive.
      currentGraphic.setPoints2((double[]) null);

      final PresentationState pst = image.getInternalOrientation();
      // new Color(int) takes the low 24 bits as RGB and is always opaque. For example, 16711680
      // gives pure red.
      final Color newColor = new Color(color);
      // Requires the image's PresentationState, which startAnnotation (or beginAnnotation) creates
      // before any GraphicType can appear.
      pst.addGraphic(currentGraphic, newColor, frameNumber, layer, layerIsShared);
      currentGraphic.setEditable(!unchangeable);
      currentGraphic.markModified();
      image.setDirty(true);

   }


   private void readLateralPelvicTilt(Attributes attributes) {
      currentGraphic = new LateralPelvicTiltAnnotation(GraphicObjectPersistenceService.getInstance());
      ((LateralPelvicTiltAnnotation) currentGraphic).readXml(attributes);
   }


   private void readGoniometry(Attributes attributes) {
      currentGraphic =
         new GoniometryAnnotation(1, new GoniometryCalculator(),
            new GoniometryResultFormatter(), new GoniometryPersistenceService());
      ((GoniometryAnnotation) currentGraphic).restoreFromXml(attributes);
   }


   private void readCobbAngle(Attributes attributes) {
      currentGraphic = new CobbAngle();

      // read cross_x for center handle of cobb angle
      if (attributes.getValue("cross_x") != null && attributes.getValue("cross_y") != null) {
         double cx = Double.parseDouble(attributes.getValue("cross_x"));
         double cy = Double.parseDouble(attributes.getValue("cross_y"));
         // The coordinates are written straight into the array returned by getPoints2, without a
         // setter call. Both cross_x and cross_y must be present for either to be used.
         double[] centerPoints = ((CobbAngle) currentGraphic).getCenterHandle().getPoints2();
         centerPoints[0] = cx;
         centerPoints[1] = cy;
      }
   }


   private void readOpenAngle(Attributes attributes) {
      currentGraphic = new AngleAnnotation();
      boolean showOuterAngle = false;
      // the outer angle should be only shown if the attribute is set
      if (attributes.getValue("showOuterAngle") != null) {
         // Matching is exact and case-sensitive, so "TRUE" leaves the outer angle hidden.
         // visiblePerDefault, by contrast, ignores case.
         showOuterAngle = attributes.getValue("showOuterAngle").equals("true");
      }
      ((AngleAnnotation) currentGraphic).setShowOuterAngle(showOuterAngle);

      boolean showAngleOnFirstLine = false;
      if (attributes.getValue("showAngleOnFirstLine") != null) {
         showAngleOnFirstLine = attributes.getValue("showAngleOnFirstLine").equals("true");
      }
      ((AngleAnnotation) currentGraphic).setShowAngleOnFirstLine(showAngleOnFirstLine);
   }


   private void readLineRelation(Attributes attributes) {
      currentGraphic = new LineRelation();
      // determine the value of the calculation mode
      int calculationModeValue;
      // The calculation mode defaults to shorter divided by longer when the attribute is absent.
      calculationModeValue = LineRelation.CalcMode.CALC_SHORTER_DIV_LONGER.getValue();
      if (attributes.getValue("calculationMode") != null) {
         calculationModeValue = Integer.parseInt(attributes.getValue("calculationMode"));
      }
      ((LineRelation) currentGraphic).setCalcMode(calculationModeValue);
   }


   private void readDiameter(Attributes attributes) {
      currentGraphic = new DiameterAnnotation();
      if (attributes.getValue("textPrefix") != null) {
         String prefix = attributes.getValue("textPrefix");
         if (prefix != null && prefix.length() > 0) {
            ((DiameterAnnotation) currentGraphic).setTextPrefix(XmlWriterUtil.decodeUnicodeEscapes(prefix));
         }
      }
      // The mamilla distance is painted unless the attribute is present and not exactly "true".
      boolean paintMammoDistance = true;
      if (attributes.getValue("paintMamillaDistance") != null) {
         paintMammoDistance = attributes.getValue("paintMamillaDistance").equals("true");
      }
      ((DiameterAnnotation) currentGraphic).setPaintMamillaDistance(paintMammoDistance);
   }


   private void readAngle(Attributes attributes) {
      currentGraphic = new AngleAnnotation2();
      boolean showOuterAngle = false;
      // the outer angle should be only shown if the attribute is set
      if (attributes.getValue("showOuterAngle") != null) {
         showOuterAngle = attributes.getValue("showOuterAngle").equals("true");
      }
      ((AngleAnnotation2) currentGraphic).setShowOuterAngle(showOuterAngle);
   }


   /**
    * Reads the text offsets.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readTextOffsets(Attributes attributes) {
      // At most three offsets, indices 0 to 2, are read. An index is skipped unless both its X and
      // Y are present.
      for (int i = 0; i < 3; i++) {
         String valueStringX = attributes.getValue("textOffsetPoint_X_" + i);
         String valueStringY = attributes.getValue("textOffsetPoint_Y_" + i);
         if (valueStringX != null && valueStringY != null) {
            // A graphic is marked annotated when both offset strings lack a decimal point.
            // "12"/"34" sets the flag but "12.0"/"34" does not. Once set, it is never cleared
            // here, and it later shifts every point by -1 in readGraphicPoint.
            if (valueStringX.indexOf('.') == -1 && valueStringY.indexOf('.') == -1) {
               currentGraphic.setAnnotated(true);
            }
            double x = Double.parseDouble(valueStringX);
            double y = Double.parseDouble(valueStringY);
            currentGraphic.setPoint(i, new Point2D.Double(x, y));
         }
      }
   }


   /**
    * Reads the name of the referenced layer.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return the name of the layer that is referenced by the current
    *         annotation.
    */
   private String readReferencedLayerName(Attributes attributes) {
      String ln = null;
      if (attributes.getValue("referencedLayerName") != null) {
         ln = attributes.getValue("referencedLayerName");
      }
      return ln;
   }


   /**
    * Reads the frame of annotation.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return the frame of the annotation.
    */
   private int readFrame(Attributes attributes) {
      int frameNumber = -1;
      if (attributes.getValue("frame") != null) {
         frameNumber = Integer.parseInt(attributes.getValue("frame"));
      }
      return frameNumber;
   }


   /**
    * Reads visibility for default.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if annotation is visible per default.
    */
   private boolean readVisiblePerDefault(Attributes attributes) {
      boolean visPerDefault = true;
      if (attributes.getValue("visiblePerDefault") != null) {
         // Unlike the other flags, this match ignores case: "TRUE" counts as true. Absent means
         // visible.
         visPerDefault = TRUE_VALUE.equalsIgnoreCase(attributes.getValue("visiblePerDefault"));
      }
      return visPerDefault;
   }


   /**
    * Reads creation date.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return the creation date.
    */
   private String readCreationDate(Attributes attributes) {
      String creationDate = null;
      if (attributes.getValue("creationDate") != null) {
         creationDate = attributes.getValue("creationDate");
      }
      return creationDate;
   }


   /**
    * Reads the name of the creator.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return the creator's name.
    */
   private String readCreatorsName(Attributes attributes) {
      String cn = null;
      if (attributes.getValue("creatorsName") != null) {
         cn = attributes.getValue("creatorsName");
      }
      return cn;
   }


   /**
    * Reads the state of "filled".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if the graphic object is filled.
    */
   private boolean readFilled(Attributes attributes) {
      boolean filled = false;
      if (attributes.getValue("filled") != null) {
         filled = attributes.getValue("filled").equals("true");
      }
      return filled;
   }


   /**
    * Reads the state of "non persistent".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if the graphic object is non persistent.
    */
   private boolean readNonPersistent(Attributes attributes) {
      boolean nonPers = false;
      if (attributes.getValue("nonPersistent") != null) {
         nonPers = attributes.getValue("nonPersistent").equals("true");
      }
      return nonPers;
   }


   /**
    * Reads the state of "removable".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if the graphic object is removable.
    */
   private boolean readRemoveable(Attributes attributes) {
      // Moveable, resizeable and removeable default to true; unchangeable, filled and
      // nonPersistent default to false. All of them need exactly "true" to be true.
      boolean removeable = true;
      if (attributes.getValue("removeable") != null) {
         removeable = attributes.getValue("removeable").equals("true");
      }
      return removeable;
   }


   /**
    * Reads the state of "resizable".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if the graphic object is resizable.
    */
   private boolean readResizeable(Attributes attributes) {
      boolean resizeable = true;
      if (attributes.getValue("resizeable") != null) {
         resizeable = attributes.getValue("resizeable").equals("true");
      }
      return resizeable;
   }


   /**
    * Reads the state of "unchangeable".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if the graphic object is unchangeable.
    */
   private boolean readUnchangeable(Attributes attributes) {
      boolean unchangeable = false;
      if (attributes.getValue("unchangeable") != null) {
         unchangeable = attributes.getValue("unchangeable").equals("true");
      }
      return unchangeable;
   }


   /**
    * Reads the state of "moveable".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return true, if the graphic object is moveable.
    */
   private boolean readMoveable(Attributes attributes) {
      boolean moveable = true;
      if (attributes.getValue("moveable") != null) {
         moveable = attributes.getValue("moveable").equals("true");
      }
      return moveable;
   }


   /**
    * Reads the units attribute.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return the units attribute.
    */
   private String readUnits(Attributes attributes) {
      // The default units are "pixelRelative", so callers can call equals on the result without a
      // null check.
      String units = "pixelRelative";
      if (attributes.getValue("units") != null) {
         units = attributes.getValue("units");
      }
      return units;
   }


   /**
    * Reads the version of the annotation.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * @return the version attribute of the annotation.
    */
   private String readVersion(Attributes attributes) {
      String version = null;
      if (attributes.getValue("version") != null) {
         version = attributes.getValue("version");
      }
      return version;
   }


   /**
    * Reads the window settings for images.
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    */
   private void readDicomWindow(Attributes attributes) {
      DicomWindow dw =
         new DicomWindow(Double.parseDouble(attributes.getValue("center")), Double.parseDouble(attributes
            .getValue("width")));

      if (attributes.getValue("pseudocolor") != null) {
         int pseudoColor = Integer.parseInt(attributes.getValue("pseudocolor"));
         // A pseudocolor of 0 or below sets no color lookup. A Scout gets a window but never a
         // color lookup.
         if (pseudoColor > 0) {
            PseudoColorLUT colorLookup = new PseudoColorLUT(pseudoColor);
            if ("Study".equals(tagStack.lastElement())) {
               study.setOverlaySettings(colorLookup);
            } else if ("Series".equals(tagStack.lastElement())) {
               series.setOverlaySettings(colorLookup);
            } else if ("Image".equals(tagStack.lastElement())) {
               image.setOverlaySettings(colorLookup);
            }
         }
      }

      // The window goes to the enclosing node, with the same targets as the filter plus Scout.
      if ("Study".equals(tagStack.lastElement())) {
         study.setWindow(dw);
      } else if ("Series".equals(tagStack.lastElement())) {
         series.setWindow(dw);
      } else if ("Image".equals(tagStack.lastElement())) {
         image.setWindow(dw);
      } else if ("Scout".equals(tagStack.lastElement())) {
         scout.setWindow(dw);
      }
   }


   /**
    * Reads out the id of the annotation this annotation is referencing to
    * within an annotation group. If this annotation is not running part of a
    * set of linked annotations, this method yields the string "Not applicable".
    * 
    * @param attributes The attributes attached to the element. If there are no
    *           attributes, it shall be an empty Attributes object.
    * 
    * @return The value of the attribute "JoinedAnnotationID".
    */
   private String readJoinedAnnotationId(Attributes attributes) {
      String id = attributes.getValue("JoinedAnnotationID");
      // An absent or empty id becomes "Not applicable", so the value stored on a graphic is never
      // null or empty.
      if (id == null || id.isEmpty()) {
         id = "Not applicable";
      }
      return id;
   }


   /**
    * Converts the collected comma separated point list text into the points
    * of the mammo shutter.
    */
   private void finishPointList() {
      inPointList = false;
      // The collected text must be x0,y0,x1,y1,... and the result is swapped into y0,x0,y1,x1,...
      // to match the layout of readMammoPoint. An odd count or an empty list throws, and
      // endElement turns that into a SAXException. Spaces around the numbers are accepted because
      // Double.parseDouble trims them.
      String[] pointStrings = pointListText.split(",");
      // The buffer is reset before parsing, so a second PointList never sees text from this one,
      // even if parsing below throws.
      pointListText = "";
      double[] points = new double[pointStrings.length];
      for (int i = 0; i < points.length; i += 2) {
         points[i + 1] = Double.parseDouble(pointStrings[i]);
         points[i] = Double.parseDouble(pointStrings[i + 1]);
      }
      if (image.getAnnotationLayer() != null) {
         image.getAnnotationLayer().setShutterPoints(points);
      }
   }


   private void finishGraphic() {
      if (currentGraphic instanceof PolyShape) {
         double[] points = currentGraphic.getPoints2();
         // A PolyShape whose first and last points are exactly equal is hidden. [1,2,5,6,1,2] is
         // hidden, and so is a single-point shape, since its first and last pair coincide.
         if (points != null && points[0] == points[points.length - 2] && points[1] == points[points.length - 1]) {
            currentGraphic.setHidden(true);
         }
      }
      // Clearing the graphic makes a Point after this GraphicType fail the parent check in
      // startPoint.
      currentGraphic = null;
   }

   /**
    * Handles the closing XML tag.
    */
   @Override
   public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
      try {
         if ("GraphicType".equals(localName)) {
            finishGraphic();
         }

         else if ("TextType".equals(localName)) {
            currentText = null;
         }

         else if ("MammoShutter".equals(localName)) {
            // After the element ends, the image always has an annotation layer, even when
            // readMammoShutter dropped it.
            if (image.getAnnotationLayer() == null) {
               image.setAnnotationLayer(new MammoShutterModule());
            }
         }

         else if ("PointList".equals(localName)) {
            finishPointList();
         }

         else if ("Image".equals(localName)) {
            // A temporary image inside a non-temporary series marks the series dirty. The Series
            // branch below does the same one level up, for the study.
            if (image.isTemporary()) {
               if (!series.isTemporary()) {
                  logger.debug("Set the graphic annotations flag in series to true.");
                  series.setDirty(true);
               }
            }
         }

         else if ("Series".equals(localName)) {
            if (series.isTemporary()) {
               if (!study.isTemporary()) {
                  logger.debug("Set the graphic annotations flag in study to true.");
                  study.setDirty(true);
               }
            }
         }

         // The pop runs for every end element, including names no handler knows, to keep the stack
         // balanced with startElement.
         tagStack.pop();
         logger.debug("EndElement: " + localName + ", StackSize=" + tagStack.size() + "");
      }

      catch (Exception e) {
         // Any failure while closing an element, such as in finishPointList or finishGraphic, is
         // reported as SAXException.
         throw new SAXException(e);
      }
   }


   /**
    * Starts parsing annotations into a new image node that uses the given
    * presentation state.
    * 
    * @param presentationState The <code>PresentationState</code> instance.
    */
   public void beginAnnotation(PresentationState presentationState) {
      // Create new images
      image = new PresentationNode();
      // Used to parse an annotation fragment outside a full document. The new image node is not
      // attached to root. Pushing "Annotation" lets GraphicType and TextType pass their parent
      // check and add graphics to the given state. Nothing pops this entry.
      image.setInternalOrientation(presentationState);
      tagStack.push("Annotation");
   }


   /**
    * Collects the text of a point list.
    * 
    * @param ch The characters.
    */
   @Override
   public void characters(char[] ch, int start, int length) throws SAXException {
      String text = new String(ch, start, length);
      if (inPointList) {
         // SAX may deliver one text node in several chunks, so the text is concatenated until
         // PointList ends. Text outside a PointList is dropped.
         pointListText += text;
      }
   }


   /**
    * Gets display attributes seen.
    * 
    * @return True / False.
    */
   public boolean getDisplayAttributesSeen() {
      return displayAttributesSeen;
   }


   /**
    * Gets text flag.
    * 
    * @return True / False.
    */
   public boolean getTextFlag() {
      return textFlag;
   }


   /**
    * Gets window flag.
    * 
    * @return True / False.
    */
   public boolean getWindowFlag() {
      return windowFlag;
   }


   /**
    * Gets mammo shutter seen.
    * 
    * @return True / False.
    */
   public boolean getMammoShutterSeen() {
      return mammoShutterSeen;
   }


   /**
    * Gets point seen.
    * 
    * @return True / False.
    */
   public boolean getPointSeen() {
      return pointSeen;
   }


   /**
    * Ends document.
    */
   @Override
   public void endDocument() {
      // nothing to do
   }
}
