/*
 * Builds a tree of presentation state containers from SAX events. Study, Series and Image elements
 * each create a container that is added under the latest container one level up, starting from the
 * root passed to the constructor. Child elements then fill the latest container of the matching
 * level with windowing, orientation, filters, pixel spacing, shutters, mammo shutters and graphic
 * or text annotations. A stack of open element names, seeded with a NONE marker, is the only
 * context the handlers read: each "must be a child of" check looks at the top of that stack before
 * the new name is pushed. The graphic or text object being built is kept between its start and end
 * events, so nested Point, Points, AnchorPoint and BoundingBox elements can extend it.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageFilterModule;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateContainer;
import com.fenvonor.dicomTk.model.internalpstate.AngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationModule;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.DiameterGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryGeometryService;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryPersistenceService;
import com.fenvonor.dicomTk.model.internalpstate.GoniometryResultLabelService;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectCoordinatesDouble;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectMultiDimensional;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectPersistenceService;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectTransformable;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObjectType;
import com.fenvonor.dicomTk.model.internalpstate.LateralPelvicTiltGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.LineRelationGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.OpenAngleGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.PolylineGraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.TextObject;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Stack;

import javax.vecmath.Matrix4d;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This {@code ContentHandler} parses a presentation state XML stream using SAX.
 * It fills the latest {@code PresentationStateContainer} with settings read from the XML.
 * 
 **/

public class PresentationStateXMLContentHandler extends DefaultHandler implements XMLPresentationStateConstants {

	/**
	 * Most boolean attributes are compared with equals against this constant, so that check is
	 * case-sensitive: "TRUE" or "True" count as false. Only visiblePerDefault uses
	 * equalsIgnoreCase.
	 */
	private static final String TRUE = "true";
	
	/**
	 * Sentinel that is pushed first so lastElement never runs on an empty stack. A
	 * PresentationStateIOD element is accepted only when this sentinel or another
	 * PresentationStateIOD is on top.
	 */
	private static final String NONE = "NONE";
	/**
	 * This logger.
	 */
	private Logger logger;
	
	/*
	 * Stack for elements; used to track nesting.
	 */
	private Stack elementStack = new Stack();
	/**
	 * Graphic object opened by the latest GraphicType element. Point and Points children append to
	 * it or replace its data. endElementGraphicType resets it to null, so points that come after
	 * the GraphicType closes are not attached to it.
	 */
	private GraphicObject currentGraphicObject = null;
	/**
	 * Text object opened by the latest TextType element. AnchorPoint and BoundingBox children
	 * update it, and the TextType end event resets it to null.
	 */
	private TextObject currentTextObject = null;

	/**
	 * Root container passed to the constructor. Each Study element is added to it as a child, so
	 * several studies in one document all end up as siblings under this root.
	 */
	PresentationStateContainer presentationStateContainer;
	/**
	 * Latest Study container. It is replaced by every Study start and never cleared, so settings
	 * that target the study level always go to the most recent one.
	 */
	PresentationStateContainer studyContainer;
	/**
	 * Latest Series container. It also owns the series-level ShutterModule, and it receives the
	 * "parsed mammo shutter" flag even though mammo shutters are stored per image.
	 */
	PresentationStateContainer seriesContainer;
	/**
	 * Latest Image container. Annotations, pixel spacing, display area, transformation and mammo
	 * shutters are all stored on it.
	 */
	PresentationStateContainer imageContainer;
	/**
	 * Container created by the latest Scout element. It is referenced from an image rather than
	 * added as a child, and it only receives DicomWindow and ImageFilterMethod settings.
	 */
	PresentationStateContainer scoutContainer;
	
	/**
	 * startElement sets these flags when a handler of the matching group accepts an element.
	 * Nothing ever clears them, so one handler instance reports on the whole document.
	 */
	private boolean containsDisplayElements = false;
	private boolean containsGraphicAnnotationElements = false;
	private boolean containsShutterElements = false;
	private boolean containsMammoShutterElements = false;
	private boolean containsPointElements = false;
	
	/**
	 * True only between a PointList start and its end. characters appends text to pointListString
	 * only while this is set.
	 */
	private boolean pointListStart = false;
	/**
	 * Comma-separated text of the open PointList. It is built from one or more character chunks
	 * and reset in endElementPointList before the numbers are parsed.
	 */
	private String pointListString = "";

	/**
	 * When enabled, mammo shutters written by an older tool version or with other cut-off settings
	 * are discarded.
	 */
	private static final boolean UPDATEMAMMOSHUTTERSENABLED = Boolean.getBoolean("com.fenvonor.jiveX.mammoshutter.updateEnabled");

	
	/**
	 * Creates a handler that logs to the presentation state logger.
	 * 
	 * @param container	the root container
	 */	
	public PresentationStateXMLContentHandler(PresentationStateContainer container) {

		// Delegates to the two-argument constructor, using the logger that the factory returns for
		// the name "PresentationStates".
		this(container, LoggerFactory.getInstance("PresentationStates"));
	}
	
	public PresentationStateXMLContentHandler(PresentationStateContainer container, Logger logger) {

		this.presentationStateContainer = container;
		// Pushes the sentinel so that the first lastElement call succeeds and the root check in
		// startElement can recognize the start of the document.
		this.elementStack.push(NONE);
		this.logger = logger;
	}
	
	/**
	 * Offers each element to the handler groups in a fixed order: root, reference hierarchy,
	 * display, graphic annotation, shutter, mammo shutter and point. A handler that returns false
	 * passes the element on to the next group, and a handler that throws stops parsing. Every
	 * accepted element is pushed, and so is every unknown element, so the pop in endElement always
	 * matches a push. The order decides which group gets a name that two groups both recognize.
	 * For example, Points is always taken by handlePointElement, which runs after the mammo
	 * shutter group, but only because that group claims Points just under PolyMammoShutter.
	 */
	public void startElement(String namespaceURI, String elementName,
							 String rawName, Attributes atts) throws SAXException {

		if (this.logger.debugIsEnabled()) {
			this.logger.debug("StartElement=" + elementName + ", Stack=" + elementStack);
		}

		try {
			// A nested PresentationStateIOD directly inside another one is accepted and simply
			// pushed. Under any other parent the element counts as a second root and is rejected.
			if ("PresentationStateIOD".equals(elementName)) {
				if (NONE.equals(this.elementStack.lastElement())) {
					elementStack.push("PresentationStateIOD");
					return;
				}
				else if ("PresentationStateIOD".equals(this.elementStack.lastElement())) {
					elementStack.push("PresentationStateIOD");
					return;
				}
				else {
					throw new SAXException("More than one RootNode detected!!!");
				}
			}
			else if (this.handleReferenceElements(elementName, atts)) {
				elementStack.push(elementName);
				return;
			}
			else if (this.handleDisplayElements(elementName, atts)) {
				elementStack.push(elementName);
				this.containsDisplayElements = true;
				return;
			}
			else if (this.handleGraphicAnnotationElements(elementName, atts)) {
				elementStack.push(elementName);
				this.containsGraphicAnnotationElements = true;
				return;
			}
			else if (this.handleShutterElements(elementName, atts)) {
				elementStack.push(elementName);
				this.containsShutterElements = true;
				return;
			}
			else if (this.handleMammoShutterElements(elementName, atts)) {
				elementStack.push(elementName);
				this.containsMammoShutterElements = true;
				return;
			}
			else if (this.handlePointElement(elementName, atts)) {
				elementStack.push(elementName);
				this.containsPointElements = true;
				return;
			}
			else {
				elementStack.push(elementName);
				return;
			}			
		}
		catch (Exception e) {
			// Any failure inside a handler is rethrown as a SAXException that keeps the original
			// message and cause. Examples are a NumberFormatException from a malformed number, or
			// a NullPointerException from Double.parseDouble when a required attribute is missing.
			throw new SAXException(e.getMessage(), e);
		}
	}

	/**
	 * Enforces the nesting root > Patient > Study > Series > Image > Frame by reading the top of
	 * the stack. For Study, Series and Image it creates a container keyed by that element's UID
	 * attribute, gives it a level name and adds it to the latest container one level up. Patient
	 * and Frame create nothing and only pass the nesting check. Returns false for any other name
	 * so that startElement can try the next group.
	 */
	private boolean handleReferenceElements(String elementName, Attributes atts) throws SAXException {
		if ("Patient".equals(elementName)) {
			if ("PresentationStateIOD".equals(this.elementStack.lastElement()))
			{
				return true;
			}
			else
			{
				throw new SAXException("PatientNode must be a child of a RootNode.");
			}
		}
		else if ("Study".equals(elementName)) {
			if ("Patient".equals(this.elementStack.lastElement()))
			{
				String currentStudyInstanceUID = atts.getValue("studyInstanceUID");
				this.studyContainer = new PresentationStateContainer(currentStudyInstanceUID);
				studyContainer.setLevel("Study");
				presentationStateContainer.addChild(studyContainer);
				return true;
			}
			else
			{
				throw new SAXException("StudyNode must be a child of a PatientNode.");
			}
		}
		else if ("Series".equals(elementName)) {
			if ("Study".equals(this.elementStack.lastElement()))
			{							
				String currentSeriesInstanceUID = atts.getValue("seriesInstanceUID");

				this.seriesContainer = new PresentationStateContainer(currentSeriesInstanceUID);
				seriesContainer.setLevel("Series");
				studyContainer.addChild(seriesContainer);

				return true;

			}
			else
			{
				throw new SAXException("SeriesNode must be a child of a StudyNode.");
			}
		}
		else if ("Image".equals(elementName)) {
			if ("Series".equals(this.elementStack.lastElement()))
			{
				String currentSOPInstanceUID = atts.getValue("sopInstanceUID");

				this.imageContainer = new PresentationStateContainer(currentSOPInstanceUID);
				// Image containers get the level name "Instance", not "Image", while Study and
				// Series use their element names.
				imageContainer.setLevel("Instance");
				seriesContainer.addChild(imageContainer);
				
				return true;

			}
			else
			{
				throw new SAXException("Image must be a child of a SeriesNode.");
			}
		}
		else if ("Frame".equals(elementName)) {
			if ("Image".equals(this.elementStack.lastElement()))
			{
				// TODO: Muss man die Frame überhaupt stehen lassen, weil in DICOM nicht vorgesehen.
				return true;
			}
			else
			{
				throw new SAXException("FrameNode must be a child of a ImageNode.");
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Scout and PixelSpacing must sit directly under Image. DisplayedArea, Orientation,
	 * Transformation, DicomWindow and ImageFilterMethod are accepted under any parent. Their parse
	 * methods pick the target container from the top of the stack and silently drop the value for
	 * a parent they do not support.
	 */
	private boolean handleDisplayElements(String elementName, Attributes atts) throws SAXException {
		if ("Scout".equals(elementName)) {
			if ("Image".equals(this.elementStack.lastElement()))
			{
				// The scout container is not added to the tree. It is attached to the latest image
				// as its scout reference, and DicomWindow or ImageFilterMethod elements nested
				// inside Scout are written to it.
				scoutContainer = new PresentationStateContainer(atts.getValue("sopInstanceUID"));
				scoutContainer.setLevel("SCOUT");
				imageContainer.setScoutReference(scoutContainer);
				return true;
			}
			else
			{
				throw new SAXException("Scout must be a child of a ImageNode.");
			}
		}
		else if ("PixelSpacing".equals(elementName)) {
			if ("Image".equals(this.elementStack.lastElement()))
			{
				parsePixelSpacing(atts);
				return true;
			}
			else
			{
				throw new SAXException("PixelSpacing must be a child of a Image.");
			}
		}
		else if ("DisplayedArea".equals(elementName)) {
			parseDisplayArea(atts);
			return true;
		}
		else if ("Orientation".equals(elementName)) {
			parseOrientation(atts);
			return true;
		}
		else if ("Transformation".equals(elementName)) {
			parseTransformation(atts);
			return true;
		} else if ("DicomWindow".equals(elementName)) {
			parseDicomWindow(atts);
			return true;
		} else if ("ImageFilterMethod".equals(elementName)) {
			parseImageFilter(atts);
			return true;
		}
		else {
			return false;
		}	
	}

	/**
	 * What a Point means depends on its parent: a vertex appended to the current graphic object, a
	 * polygonal shutter vertex, or a polygonal mammo shutter vertex. Points and fixedPointIndexes
	 * are accepted under any parent, and their helper methods decide where the data goes.
	 */
	private boolean handlePointElement(String elementName, Attributes atts) throws SAXException {
		if ("Point".equals(elementName)) {
			if ("GraphicType".equals(this.elementStack.lastElement())
					&& this.currentGraphicObject != null) {

				parseGraphicPointElement(atts);
				return true;
			} else if ("Polygonal".equals(this.elementStack.lastElement())) {
				// Polygonal shutters
				parseShutterPoints(atts);
				return true;

			} else if ("PolyMammoShutter".equals(this.elementStack.lastElement())) {
				// PolyMammoShutter
				parseMammoShutterPoints(atts);
				return true;
			} else {
				throw new SAXException(
						"Point must be a child of a GraphicType,Polygonal or PolyMammoShutter element.");
			}
		} else if ("Points".equals(elementName)) {
			this.handlePointElementPointsXY(atts);
			return true;
		} else if ("fixedPointIndexes".equals(elementName)) {
			this.handlePointElementPointsFixedPoints(atts);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reads a flat comma-separated list "x1,y1,x2,y2,…" and stores it whole, replacing any earlier
	 * data on the target chosen by the top of the stack. With CaptureAttributes the value comes
	 * from getMultiValue. The values keep the order in which they are given, whereas single Point
	 * elements for shutters put y before x.
	 */
	private void handlePointElementPointsXY(Attributes atts) {
		String pointsString;
		
		if(atts instanceof CaptureAttributes) {
			CaptureAttributes cAtts = ((CaptureAttributes) atts);
			
			pointsString = cAtts.getMultiValue("xy");
		} else {
			pointsString = atts.getValue("xy");
		}	
		
		// If the xy attribute is missing, pointsString is null and split throws; startElement then
		// turns this into a SAXException.
		String[] splittedPoints = pointsString.split(",");
		double[] graphicData = new double[splittedPoints.length];
		for (int i = 0; i < splittedPoints.length; i++) {
			graphicData[i] = Double.parseDouble(splittedPoints[i]);
			
			// When the current graphic object uses DICOM text-offset coordinates, every value is
			// reduced by one to convert 1-based coordinates to array coordinates. For example,
			// "10,20,30,40" becomes [9, 19, 29, 39].
			if(this.currentGraphicObject != null && this.currentGraphicObject.isDICOMCoordinatesTextOffset()){
				graphicData[i] = graphicData[i]-1;
			}
		}	
	
		//Test if it is a shutter point
		if ("GraphicType".equals(this.elementStack.lastElement())
				&& this.currentGraphicObject != null) {			
			this.currentGraphicObject.setGraphicData(graphicData);
		}
		else if ("Polygonal".equals(this.elementStack.lastElement())) {
			ShutterModule sm = this.seriesContainer.getShutterModule();		
			sm.setShutterPolyVertices(graphicData);
			
		}
		else if ("PolyMammoShutter".equals(this.elementStack.lastElement())) {
			MammoShutterModule msm = this.imageContainer.getMammoShutterModule();
			if (msm != null) {
				msm.setShutterPolyVertices(graphicData);
			}
		}
	}
	
	/**
	 * Marks polyline vertices as fixed. The indexes are point numbers, not array offsets, matching
	 * the n / 2 used in parseGraphicPointElement. For example, "0,3" fixes the first and the
	 * fourth point. The attribute is ignored when it is missing or when the current object is not
	 * a PolylineGraphicObject.
	 */
	private void handlePointElementPointsFixedPoints(Attributes atts) {
		String fixedPointIndexes;
		
		if(atts instanceof CaptureAttributes ){				
			CaptureAttributes cAtts = (CaptureAttributes)atts;
			fixedPointIndexes = cAtts.getMultiValue("fixedPointIndexes");
		} else {
			fixedPointIndexes = atts.getValue("fixedPointIndexes");
		}

		if (fixedPointIndexes != null && this.currentGraphicObject instanceof PolylineGraphicObject) {
			
			String[] splittedFixedPointIndexes = fixedPointIndexes.split(",");
			for (String fixedPointIndex : splittedFixedPointIndexes) {
				int index = Integer.parseInt(fixedPointIndex);
				this.currentGraphicObject.addFixedPoint(index);
			}
			
		}
	}

	/**
	 * Dispatches the annotation element names to the protected handlers below and returns false
	 * for any other name. Subclasses can override any single step.
	 */
	protected boolean handleGraphicAnnotationElements(String elementName, Attributes atts) throws SAXException {
		
		if ("Annotation".equals(elementName)) {			
			return handleGraphicAnnotationElementsAnnotation();

		} else if ("GraphicType".equals(elementName)) {			
			return this.handleGraphicAnnotationElementsGraphicType(atts);

		} else if ("TextType".equals(elementName)) {			
			return this.handleGraphicAnnotationElementsText(atts);

		} else if ("BoundingBox".equals(elementName)) {			
			return this.handleGraphicAnnotationElementsBoundingBox(atts);

		} else if ("AnchorPoint".equals(elementName)) {

			return this.handleGraphicAnnotationElementsAnchorPoint(atts);

		} else
			return false;
	}


	/**
	 * Requires an open TextType on top of the stack and a current text object, because the anchor
	 * is written straight into that object.
	 */
	protected boolean handleGraphicAnnotationElementsAnchorPoint(Attributes atts) throws SAXException {
		if ("TextType".equals(this.elementStack.lastElement())
				&& this.currentTextObject != null) {

			parseTextAnchorPoint(atts);
			
			return true;
		} else {
			throw new SAXException("AnchorPoint must be a child of a Image.");
		}
	}

	/**
	 * The same parent rule as AnchorPoint: the box is written into the current text object, so an
	 * open TextType is required.
	 */
	protected boolean handleGraphicAnnotationElementsBoundingBox(Attributes atts) throws SAXException {
		if ("TextType".equals(this.elementStack.lastElement())
				&& this.currentTextObject != null) {
			parseTextOldBoundingBox(atts);
			
			return true;
		} else {
			throw new SAXException("BoundingBox must be a child of a Image.");
		}
	}

	/**
	 * A GraphicType must sit directly in an Annotation. parseAnnotation then creates and registers
	 * the current graphic object.
	 */
	protected boolean handleGraphicAnnotationElementsGraphicType(Attributes atts) throws SAXException {
		if ("Annotation".equals(this.elementStack.lastElement()))
		{
			parseAnnotation(atts);
			
			return true;
		} else {
			throw new SAXException("GraphicType must be a child of a Annotation.");
		}
	}

	protected boolean handleGraphicAnnotationElementsText(Attributes atts) throws SAXException {
		if ("Annotation".equals(this.elementStack.lastElement()))
		{
			parseTextAnnotation(atts);
			
			return true;
		} else {
			throw new SAXException("TextType must be a child of a Annotation.");
		}
	}

	/**
	 * Creates the image's AnnotationModule only once, so several Annotation elements in one image
	 * share it. The text and graphic parsers call getAnnotationModule without a null check,
	 * relying on this step having run first.
	 */
	protected boolean handleGraphicAnnotationElementsAnnotation() throws SAXException {
		if ("Image".equals(this.elementStack.lastElement()))
		{
			if (this.imageContainer.getAnnotationModule() == null) {
				this.imageContainer.setAnnotationModule(new AnnotationModule());
			}

			return true;
		} else {
			throw new SAXException("Annotation must be a child of a Image.");
		}
	}

	/**
	 * Shutters are stored per series. Shutter under Series creates a fresh ShutterModule, and
	 * Circular, Rectangular and Polygonal under Shutter configure that module. The children
	 * therefore depend on parseCommonShutter having run for the same series, and several shutter
	 * kinds can be switched on inside one Shutter.
	 */
	private boolean handleShutterElements(String localName, Attributes atts) throws SAXException {
		if (localName.equals("Shutter")) // Shutter
		{
			if ("Series".equals(this.elementStack.lastElement()))
			{
				parseCommonShutter(atts);
				
				return true;
			} else  {
				throw new SAXException("Shutter must be a child of a Image.");
			}
		} else if (localName.equals("Circular")) // CircShutter
		{
			if ("Shutter".equals(this.elementStack.lastElement()))
			{	
				parseCircleShutter(atts);

				return true;
			} else {
	
				throw new SAXException("CircShutter must be a child of a Shutter.");
			}
		} else if (localName.equals("Rectangular")) // RectShutter
		{
			if ("Shutter".equals(this.elementStack.lastElement()))
			{
				parseRectShutter(atts);

				return true;
			} else {

				throw new SAXException("RectShutter must be a child of a Shutter.");
			}
		} else if (localName.equals("Polygonal")) // PolyShutter
		{
			if ("Shutter".equals(this.elementStack.lastElement()))
			{	
				parsePolyShutter();
				
				return true;
			} else {
					
				throw new SAXException("PolyShutter must be a child of a Shutter.");
			}
		} else {
			
			return false;
		}

	}

	/**
	 * Parse MammoShutter elements.
	 */
	protected boolean handleMammoShutterElements(String localName, Attributes atts) throws SAXException {
		// Mammo shutters are stored per image. MammoShutter must be under Image. RectMammoShutter,
		// PolyMammoShutter, MamillaPosition and MammoCentroid must be under MammoShutter, and
		// PointList and Points must be under PolyMammoShutter. Most child parsers skip their data
		// when the image has no module, which happens after parseMammoShutter has discarded an
		// outdated shutter.
		if (localName.equals("MammoShutter")) //MammoShutter
		{
			return handleMammoShutterElementsMammoShutter(atts);

		} else if (localName.equals("RectMammoShutter")) // RectangularMammoShutter
		{
			return handleMammoShutterElementsRectangularMammoShutter(atts);

		} else if (localName.equals("PolyMammoShutter")) // PolygonalMammoShutter
		{
			return handleMammoShutterElementsPolygonalMammoShutter();

		} else if (localName.equals("MamillaPosition")) // MamillaPosition
		{
			return handleMammoShutterElementsMamillaPosition(atts);

		} else if (localName.equals("MammoCentroid")) // MammoCentroid
		{
			return handleMammoShutterElementsMammoCentroid(atts);

		}
		else if(localName.equals("PointList")){
			return handleMammoShutterElementsPointList();
		}
		else if("PolyMammoShutter".equals(this.elementStack.lastElement())
				&& localName.equals("Points")) // MammoShutter
		{
			return handleMammoShutterElementsNewPoints(atts);

		} else {
			return false;
		}
	}

	/**
	 * Points of a polygonal mammo shutter.
	 */
	protected boolean handleMammoShutterElementsNewPoints(Attributes atts) throws SAXException {
		// Stores the xy list as polygon vertices in the order given. Like the other mammo
		// children, it does nothing when the module was discarded.
		if ("PolyMammoShutter".equals(this.elementStack.lastElement())) {
			
			parseMammoPolyPoints(atts);
			
			return true;

		} else {
			throw new SAXException("MammoCentroid must be a child of a MammoShutter.");
		}
	}

	/**
	 * Starts collecting the character data of a point list.
	 */
	protected boolean handleMammoShutterElementsPointList() throws SAXException {
		if ("PolyMammoShutter".equals(this.elementStack.lastElement()))
		{
			
			// Opens text collection. characters then gathers the list text until
			// endElementPointList parses it.
			this.pointListStart = true;

			return true;
		} else {
			throw new SAXException("Point must be a child of a GraphicType.");
		}
	}

	/**
	 * MammoCentroid
	 */
	protected boolean handleMammoShutterElementsMammoCentroid(Attributes atts) throws SAXException {
		// The centroid must be a direct child of MammoShutter, where the module for the current
		// image has just been created or discarded.
		if ("MammoShutter".equals(this.elementStack.lastElement()))
		{
			
			parseMammoCentroid(atts);

			return true;
		} else {
			throw new SAXException("MammoCentroid must be a child of a MammoShutter.");
		}
	}

	/**
	 * MamillaPosition
	 */
	protected boolean handleMammoShutterElementsMamillaPosition(Attributes atts) throws SAXException {
		if ("MammoShutter".equals(this.elementStack.lastElement())) {

			parseMamillaPosition(atts);

			return true;
		} else {
			throw new SAXException("MamillaPosition must be a child of a MammoShutter.");
		}
	}

	/**
	 * PolygonalMammoShutter
	 */
	protected boolean handleMammoShutterElementsPolygonalMammoShutter() throws SAXException {
		// Clears any earlier vertices so that the following Point, Points or PointList children
		// start a new polygon instead of extending an old one.
		if ("MammoShutter".equals(this.elementStack.lastElement())) {
			
			MammoShutterModule msm = this.imageContainer.getMammoShutterModule();	
			if (msm != null) {
				msm.setShutterPolyVertices(null);
			}		
			
			return true;

		} else {
			throw new SAXException("PolyMammoShutter must be a child of a MammoShutter.");
		}
	}

	/**
	 * RectangularMammoShutter
	 */
	protected boolean handleMammoShutterElementsRectangularMammoShutter(Attributes atts) throws SAXException {
		if ("MammoShutter".equals(this.elementStack.lastElement()))
		{	
			parseRectMammoShutter(atts);

			return true;
		} else {
			throw new SAXException("RectMammoShutter must be a child of a MammoShutter.");
		}
	}

	/**
	 * MammoShutter
	 */
	protected boolean handleMammoShutterElementsMammoShutter(Attributes atts) throws SAXException {
		// Only an Image may hold a MammoShutter. parseMammoShutter decides whether the image keeps
		// a fresh module or has it discarded.
		if ("Image".equals(this.elementStack.lastElement())) {
			parseMammoShutter(atts);

			return true;
		} else {
			throw new SAXException("Shutter must be a child of a Image.");
		}

	}


	/**
	 * Parse Image Filter elements
	 */
	private void parseImageFilter(Attributes atts) {
		// Chooses the interpolation mode: when interpolationModeExtended is present and differs
		// from interpolationMode, the extended value wins. For example, interpolationMode=1 with
		// interpolationModeExtended=4 gives mode 4. When the extended value is absent it defaults
		// to the plain mode, so both branches then pass the same number.
		ImageFilterModule imageFilterModule = new ImageFilterModule();
		// set interpolation
		int interpolation = Integer.parseInt(atts.getValue("interpolationMode"));
		String interpolationExtendedString = atts.getValue("interpolationModeExtended");
		int interpolationExtended = interpolation;
		if( interpolationExtendedString != null ) {
			interpolationExtended = Integer.parseInt(atts.getValue("interpolationModeExtended"));
		}
		if( interpolation != interpolationExtended ) {
			imageFilterModule.setCurrentAndSelectedInterpolationModes(
					InterpolationMode.fromValue(interpolationExtended));
		}
		else {
			imageFilterModule.setCurrentAndSelectedInterpolationModes(
					InterpolationMode.fromValue(interpolation));
		}
		// check filter: 2 = CLAHE, 1 = sharpen
		int filter = Integer.parseInt(atts.getValue("filterMode"));
		// Filter mode 2 also reads claheClipLimit, parsed as a double and narrowed to float. Mode
		// 1 also reads sharpenRadius and sharpenAmount. Any other mode stores only the number,
		// without parameters.
		imageFilterModule.setFilterMode(filter);
		if (filter == 2) {
			CLAHEParameters clahe = new CLAHEParameters(Double.valueOf(atts.getValue("claheClipLimit")).floatValue());
			imageFilterModule.setClaheParameters(clahe);			
		} else if (filter == 1) {
			UnsharpMaskParameters sharp = new UnsharpMaskParameters(
					Double.parseDouble(atts.getValue("sharpenRadius")), 
					Double.parseDouble(atts.getValue("sharpenAmount"))); 
			imageFilterModule.setUnsharpMaskParameters(sharp);						
		}

		// The module is built before the parent is checked, so under any parent other than Study,
		// Series, Image or Scout it is created and then dropped.
		if ("Study".equals(this.elementStack.lastElement()))
		{
			this.studyContainer.setImageFilterModule(imageFilterModule);
		}
		else if ("Series".equals(this.elementStack.lastElement()))
		{
			this.seriesContainer.setImageFilterModule(imageFilterModule);
		}
		else if ("Image".equals(this.elementStack.lastElement()))
		{
			this.imageContainer.setImageFilterModule(imageFilterModule);
		}
		else if ("Scout".equals(this.elementStack.lastElement()))
		{
			this.scoutContainer.setImageFilterModule(imageFilterModule);
		}
	}

	/**
	 * Parse PolyShutters 
	 *  
	 */
	private void parsePolyShutter() {
		// Switches the polygonal shutter on and clears its vertices, so the Point children that
		// follow build the polygon from scratch. This relies on the series module that
		// parseCommonShutter created.
		ShutterModule sm = this.seriesContainer.getShutterModule();		
		sm.setShutterPolygonalExists(true);
		sm.setShutterPolyVertices(null);
		
		this.seriesContainer.setContainsParsedShutterElements(true);
	}

	/**
	 * Parse RectShutter 
	 *  
	 */
	private void parseRectShutter(Attributes atts) throws SAXException {
		// tx,ty is the top-left corner and bx,by the bottom-right one. They map to the left,
		// upper, right and lower shutter edges. All four attributes are required; otherwise
		// parsing stops with a SAXException.
		ShutterModule sm = this.seriesContainer.getShutterModule();		

		if (atts.getValue("tx") != null
				&& atts.getValue("ty") != null
				&& atts.getValue("bx") != null
				&& atts.getValue("by") != null)
		{			
			double tx = Double.parseDouble(atts.getValue("tx"));
			double ty = Double.parseDouble(atts.getValue("ty"));
			double bx = Double.parseDouble(atts.getValue("bx"));
			double by = Double.parseDouble(atts.getValue("by"));
				
			sm.setShutterRectangularExists(true);
			sm.setShutterLeft(tx);
			sm.setShutterUpper(ty);
			sm.setShutterRight(bx);
			sm.setShutterLower(by);
			
			this.seriesContainer.setContainsParsedShutterElements(true);			
		}
		else
		{
			throw new SAXException("RectShutter must contain all coordinates tx, ty, bx, by");
		}
		
	}

	/**
	 * Parse CircShutter 
	 * 
	 */
	private void parseCircleShutter(Attributes atts) throws SAXException {
		// Center x,y and radius are all required. Any missing value raises a SAXException before
		// the circular shutter is switched on.
		ShutterModule sm = this.seriesContainer.getShutterModule();
		
		if (atts.getValue("x") != null
				&& atts.getValue("y") != null
				&& atts.getValue("radius") != null)
		{			
			double x = Double.parseDouble(atts.getValue("x"));
			double y = Double.parseDouble(atts.getValue("y"));
			double r = Double.parseDouble(atts.getValue("radius"));
			
			sm.setShutterCircularExists(true);
			sm.setShutterCenter(x, y);
			sm.setShutterRadius(r);
			
			this.seriesContainer.setContainsParsedShutterElements(true);			
		}
		else
		{
			throw new SAXException("CircShutter must contain all coordinates x, y, rad");
		}

		
	}

	/**
	 * Parse shutter
	 * 
	 */
	private void parseCommonShutter( Attributes atts ) {
		// Every Shutter element replaces the series' shutter module, so a second Shutter in the
		// same series discards the earlier shutter settings. pvalue is optional. Without it, the
		// "parsed shutter" flag is set only when a child shutter element is read.
		ShutterModule sm = new ShutterModule();
		this.seriesContainer.setShutterModule(sm);
		
		if (atts.getValue("pvalue") != null) {
            int pvalue = Integer.parseInt(atts.getValue("pvalue"));
            sm.setShutterPresentationValue(pvalue);

            this.seriesContainer.setContainsParsedShutterElements(true);
        }

		
	}

	/**
	 * Parse rectangular mammoshutter
	 */
	protected void parseRectMammoShutter(Attributes atts) throws SAXException {
		// Converts the two corners into x, y, width and height. For example, tx=10, ty=20, bx=110,
		// by=220 gives a rectangle at (10,20) with size 100×200. When the module was discarded,
		// the coordinates are only checked for presence, and a missing one still raises a
		// SAXException.
		MammoShutterModule msm = this.imageContainer.getMammoShutterModule();		
		if (msm != null) {
			if (atts.getValue("tx") != null
					&& atts.getValue("ty") != null
					&& atts.getValue("bx") != null
					&& atts.getValue("by") != null) {

				double tx = Double.parseDouble(atts.getValue("tx"));
				double ty = Double.parseDouble(atts.getValue("ty"));
				double bx = Double.parseDouble(atts.getValue("bx"));
				double by = Double.parseDouble(atts.getValue("by"));

				msm.setShutterRect(new Rectangle2D.Double(tx, ty, bx - tx, by
						- ty));

				this.seriesContainer.setContainsParsedShutterElements(true);
			}
		} else if (atts.getValue("tx") == null
				|| atts.getValue("ty") == null
				|| atts.getValue("bx") == null
				|| atts.getValue("by") == null) {
			throw new SAXException("RectMammoShutter must contain all coordinates tx, ty, bx, by");
		}

	}

	/**
	 * Parse pixel spacing element.
	 */
	private void parsePixelSpacing(Attributes atts) {
		// Creates the PixelDataState on demand, so spacing can be set even when no other pixel
		// state exists yet. Both x and y are required.
		if( this.imageContainer.getPixelDataState() == null) {
			this.imageContainer.setPixelDataState(new PixelDataState());
		}
		this.imageContainer.getPixelDataState().setPixelSpacing(
				Double.parseDouble(atts.getValue("x")),
				Double.parseDouble(atts.getValue("y")) );
	}
	
	/**
	 * Parse MammoCentroid 
	 */
	protected void parseMammoCentroid(Attributes atts) throws SAXException {
		// Both coordinates are required even when the module was discarded. The centroid is stored
		// only when a module exists.
		if (atts.getValue("x") != null
				&& atts.getValue("y") != null) {

			MammoShutterModule msm = this.imageContainer
					.getMammoShutterModule();
			if (msm != null) {
				double x = Double.parseDouble(atts.getValue("x"));
				double y = Double.parseDouble(atts.getValue("y"));

				msm.setMammoCentroid(new Point2D.Double(x, y));
			}
		} else {
			throw new SAXException(
					"MammoCentroid must contain all coordinates x, y");
		}
	}

	/**
	 * Parse MammoPoints
	 */
	protected void parseMammoPolyPoints(Attributes atts) throws SAXException {
		// The xy attribute is required. Its values are parsed into a flat array and stored
		// unchanged as the polygon vertices.
		if (atts.getValue("xy") != null ) {
			MammoShutterModule msm = this.imageContainer
					.getMammoShutterModule();
			if (msm != null) { 
				
				String boundingBox = atts.getValue("xy");
				String[] splittedPoints = boundingBox.split(",");
				double[] points = new double[splittedPoints.length];  
				for (int i = 0; i < splittedPoints.length; i++) {
					points[i] = Double.parseDouble(splittedPoints[i]);
				}
				
				msm.setShutterPolyVertices(points);
			}
		} else {
			throw new SAXException(
					"MammoCentroid must contain all coordinates x, y");
		}
	}
	/**
	 * Parse MamillaPosition
	 */
	protected void parseMamillaPosition(Attributes atts) throws SAXException {
		// Sets the stored and the calculated mamilla position to two separate Point2D objects with
		// the same coordinates.
		if (atts.getValue("x") != null
				&& atts.getValue("y") != null) {

			MammoShutterModule msm = this.imageContainer.getMammoShutterModule();
			if (msm != null) {
				double x = Double.parseDouble(atts.getValue("x"));
				double y = Double.parseDouble(atts.getValue("y"));

				msm.setMamillaPosition(new Point2D.Double(x, y));
				msm.setCalculatedMamillaPosition(new Point2D.Double(x, y));
			}
		} else {
			throw new SAXException(
					"MamillaPosition must contain all coordinates x, y");
		}
	}

	/**
	 * Parse MammoShutter
	 */
	protected void parseMammoShutter(Attributes atts) {
		
		// stripeCutOffMaxWidth and securityDistance are always required. The version attribute is
		// read only when the system property check is switched on, and a missing version then
		// fails in compareTo.
		String mammographyToolVersion = atts.getValue( "version" );
		
		double stripeCutOffMaxWidth = Double.parseDouble(atts.getValue("stripeCutOffMaxWidth"));
		double securityDistance = Double.parseDouble(atts.getValue("securityDistance"));
		
		// With the property switched on, the image's module is set to null in two cases: the
		// version string sorts before the fixed version string under String.compareTo, which is a
		// character-by-character comparison rather than a numeric one; or either distance differs
		// exactly from the current MammographyTools setting. With the module null, the child
		// elements are skipped, and endElement later installs an empty module.
		if( UPDATEMAMMOSHUTTERSENABLED && 
			(mammographyToolVersion.compareTo("EXAMPLE_MAMMOGRAPHY_TOOLS_4.6_V1.2") < 0 ||
			 stripeCutOffMaxWidth != MammographyTools.getStripeCutOffMaxWidthInMM() ||
			 securityDistance != MammographyTools.getSecurityDistanceInMM() ) )
		{
			this.imageContainer.setMammoShutterModule(null);
		}
		else
		{
			MammoShutterModule msm = new MammoShutterModule();
			this.imageContainer.setMammoShutterModule(msm);
			
			// The "parsed mammo shutter" flag is set on the series container even though the
			// module itself belongs to the image.
			this.seriesContainer.setContainsParsedMammoShutterElements(true);
		}
	}



	protected void parseOrientation(Attributes atts) {
		// flipped goes through Boolean.parseBoolean, so any value other than a case-insensitive
		// "true", including a missing one, means not flipped. rotation is a required integer. A
		// parent other than Study, Series or Image leaves the orientation unused.
		Orientation orientation = Orientation.of(
				Boolean.parseBoolean(atts.getValue("flipped")), Integer.parseInt(atts.getValue("rotation")));
		if ("Study".equals(this.elementStack.lastElement()))
		{
			this.studyContainer.setOrientation(orientation);
		}
		else if ("Series".equals(this.elementStack.lastElement()))
		{
			this.seriesContainer.setOrientation(orientation);
		}
		else if ("Image".equals(this.elementStack.lastElement()))
		{
			this.imageContainer.setOrientation(orientation);
		}

	}

	private void parseTransformation(Attributes atts) {
		// A missing or empty matrix attribute is ignored. So is a string that
		// PresentationStateXMLUtilities cannot turn into a matrix, which it signals with null.
		// Whatever the parent, the matrix is stored on the latest image container.
		String trafo = atts.getValue("matrix");
		if (trafo == null || trafo.isEmpty()) {
			return;
		}

		Matrix4d matrix = PresentationStateXMLUtilities.parseTransformationMatrix(trafo);
		if (matrix != null) {
			this.imageContainer.setTransformation(matrix);
		}

	}

	private void parseDisplayArea(Attributes atts) {
		
		// Only the display area directly under Image is used; under any other parent it is
		// ignored.
		if (!"Image".equals(this.elementStack.lastElement()))
		{
			return;
		}
		
		double tx;
		double ty;
		double bx;
		double by;
		
		// Two formats are accepted. When bx is present, the separate attributes tx, ty, bx and by
		// are read. Otherwise an xy list "tx,ty,bx,by" is read, through getMultiValue for
		// CaptureAttributes. For example, xy="0,0,511,511" gives corners (0,0) and (511,511). zoom
		// is required in both cases.
		if(atts.getValue("bx") != null)
		{			
			tx = Double.parseDouble(atts.getValue("tx"));
			ty = Double.parseDouble(atts.getValue("ty"));
			bx = Double.parseDouble(atts.getValue("bx"));
			by = Double.parseDouble(atts.getValue("by"));
		}
		else
		{
			String boundingBox = "";
			
			if (atts instanceof CaptureAttributes && ((CaptureAttributes) atts).getValue("xy") != null) {
				CaptureAttributes captAtts = ((CaptureAttributes) atts);

				boundingBox = captAtts.getMultiValue("xy");
			} else if (atts.getValue("xy") != null) {
				boundingBox = atts.getValue("xy");
			}

			String[] splittedPoints = boundingBox.split(",");
			tx = Double.parseDouble(splittedPoints[0]);
			ty = Double.parseDouble(splittedPoints[1]);
			bx = Double.parseDouble(splittedPoints[2]);
			by = Double.parseDouble(splittedPoints[3]);
		}

		double zoom = Double.parseDouble(atts.getValue("zoom"));		
		
		Point2D.Double tlhc = new Point2D.Double(tx, ty);
		Point2D.Double brhc = new Point2D.Double(bx, by);
		
		this.imageContainer.setDisplayArea(tlhc, brhc, zoom);
	}

	protected void parseTextAnchorPoint(Attributes atts) {
		double x = Double.parseDouble(atts.getValue("x"));
		double y = Double.parseDouble(atts.getValue("y"));
		String anchorUnit = atts.getValue("units");
		
		// Transform
		if(PresentationStateXMLUtilities.isTransformablePSAnnotationObject(this.currentTextObject))
		{
			// For text that must be transformed later, the method keeps a six-value cache: the
			// anchor x,y in slots 0–1 and the bounding box corners in slots 2–5. The box corners
			// are taken from the text object, so they come either from boundingBoxXY or from an
			// earlier BoundingBox element. A copy of the cache is stored, and the object is
			// flagged as needing transformation.
			double[] graphicDataCached = this.currentTextObject.getGraphicDataCached();
			if (graphicDataCached == null) 
			{
				graphicDataCached = new double[6];
			}
			
			graphicDataCached[0] = x;
			graphicDataCached[1] = y;
			graphicDataCached[2] = this.currentTextObject.getBoundingBoxTLHCx();
			graphicDataCached[3] = this.currentTextObject.getBoundingBoxTLHCy();
			graphicDataCached[4] = this.currentTextObject.getBoundingBoxBRHCx();
			graphicDataCached[5] = this.currentTextObject.getBoundingBoxBRHCy();
			
			this.currentTextObject.setGraphicDataCached(Arrays.copyOf(graphicDataCached, graphicDataCached.length));
			this.currentTextObject.setTransformationRequired(true);						
		}
			
		// parseTextAnnotation starts every text with a hidden anchor; only this element makes it
		// visible. units is required, and only the exact value "pixelRelative" marks the anchor as
		// image-relative.
		this.currentTextObject.setAnchorPointVisible(true);
		this.currentTextObject.setAnchorImageRelative(anchorUnit.equals("pixelRelative"));
		this.currentTextObject.setAnchorPointX(x);
		this.currentTextObject.setAnchorPointY(y);	
		
	}

	/**
	 * Fills slots 2–5 of the same six-value cache that parseTextAnchorPoint uses. An anchor
	 * already cached in slots 0–1 is kept, so AnchorPoint and BoundingBox may come in either
	 * order. If this element comes first, the anchor slots stay 0 until AnchorPoint fills them.
	 */
	protected void parseTextOldBoundingBox(Attributes atts) {
		double tx = Double.parseDouble(atts.getValue("tx"));
		double ty = Double.parseDouble(atts.getValue("ty"));
		double bx = Double.parseDouble(atts.getValue("bx"));
		double by = Double.parseDouble(atts.getValue("by"));

		// Transform
		if(PresentationStateXMLUtilities.isTransformablePSAnnotationObject(this.currentTextObject))
		{
			double[] graphicDataCached = this.currentTextObject.getGraphicDataCached();
			if (graphicDataCached == null) 
			{
				graphicDataCached = new double[6];
			}
	
			graphicDataCached[2] = tx;
			graphicDataCached[3] = ty;
			graphicDataCached[4] = bx;
			graphicDataCached[5] = by;
			
			this.currentTextObject.setGraphicDataCached(Arrays.copyOf(graphicDataCached, graphicDataCached.length));
			this.currentTextObject.setTransformationRequired(true);
		}
			
		this.currentTextObject.setBoundingBoxTLHCx(tx);
		this.currentTextObject.setBoundingBoxTLHCy(ty);
		this.currentTextObject.setBoundingBoxBRHCx(bx);
		this.currentTextObject.setBoundingBoxBRHCy(by);
	}

	protected void parseTextAnnotation(Attributes atts) {
		// Creates the text object and registers it with the image's annotation module before any
		// child element is read. AnchorPoint and BoundingBox children then change the same
		// registered object through currentTextObject.
		this.currentTextObject = new TextObject();

		String textUnit = atts.getValue("units");
		String layerName = atts.getValue("layer");
		String justification = atts.getValue("justification");		
		String value = atts.getValue("value");
		boolean isSharedLayer = Boolean.parseBoolean(atts.getValue("layerIsShared"));
		value = PresentationStateXMLUtilities.transformXMLTextToString(value);
		// color is a decimal int holding packed RGB; new Color(int) takes red from bits 16–23,
		// green from bits 8–15 and blue from bits 0–7, and makes it opaque. For example, 16711680
		// gives pure red. A missing color attribute stops parsing.
		int rgbcolor = Integer.parseInt(atts.getValue("color"));
		int frame = -1;		
		// frame stays -1 when the attribute is absent, the same default that
		// parseAnnotationGetFrame uses.
		if (atts.getValue("frame") != null) {
			frame = Integer.parseInt(atts.getValue("frame"));
		}
		String creationVersion = null;
		if (atts.getValue("version") != null) {
			creationVersion = atts.getValue("version");
		}
		
		String creatorsName = null;
		if (atts.getValue("creatorsName") != null) {
			creatorsName = atts.getValue("creatorsName");
			creatorsName = PresentationStateXMLUtilities.transformXMLTextToString(creatorsName);
		}
		
		// Check bounding box
		if ( atts instanceof CaptureAttributes && ((CaptureAttributes)atts).getMultiValue("boundingBoxXY") != null) {
			String boundingBox = ((CaptureAttributes) atts).getMultiValue("boundingBoxXY");
			String[] splittedPoints = boundingBox.split(",");
			parseTextAnnotationSetBoundingBox(splittedPoints);
		}
		else if (atts.getValue("boundingBoxXY") != null) {
			String boundingBox = atts.getValue("boundingBoxXY");
			String[] splittedPoints = boundingBox.split(",");
			parseTextAnnotationSetBoundingBox(splittedPoints);
		}
		
		String creationDate = parseAnnotationGetCreationDate(atts);
		boolean visiblePerDefault = parseAnnotationIsVisiblePerDefault(atts);
		String jointAnnotationID = parseJointAnnotationID(atts);
		this.currentTextObject.setText(value);			
		this.currentTextObject.setAnchorPointVisible(false);
		this.currentTextObject.setTextJustification(justification);		
		// Only the exact value "pixelRelative" makes the text image-relative, so text without a
		// units attribute is not image-relative. Graphic annotations use the opposite default.
		this.currentTextObject.setTextImageRelative( "pixelRelative".equals(textUnit));
		this.currentTextObject.setCreationVersion(creationVersion);
		this.currentTextObject.setCreatorsName(creatorsName);
		this.currentTextObject.setCreationDate(creationDate);
		this.currentTextObject.setVisiblePerDefault(visiblePerDefault);		
		this.currentTextObject.setJointAnnotationID(jointAnnotationID);
		this.currentTextObject.setAnchorPointWidth(parseAnchorPointWidth(atts));
		this.currentTextObject.setAnchorPointHeight(parseAnchorPointHeight(atts));
		this.currentTextObject.setDrawAnchorPoint(parseDrawAnchorPoint(atts));
		this.currentTextObject.setAnchorPointFilled(parseAnchorPointFilled(atts));
		this.currentTextObject.setDrawDashedLine(parseDrawDashedLine(atts));
		this.currentTextObject.setDrawArrowHead(parseDrawArrowHead(atts));
		
		AnnotationModule annots = this.imageContainer.getAnnotationModule();
		Color color = new Color(rgbcolor);
		
		annots.createGraphicAnnotation(this.currentTextObject, color, frame, layerName, isSharedLayer);
		this.imageContainer.setContainsParsedGraphicAnnotationElements(true);
	}


	/**
	 * The attribute name is the enum constant's name, ANCHOR_POINT_WIDTH. A missing or empty value
	 * falls back to the enum's default; a non-numeric value stops parsing.
	 */
	private int parseAnchorPointWidth(Attributes atts) {
		String value = atts.getValue(TextObject.DefaultValues.ANCHOR_POINT_WIDTH.name());
		return (value != null && !value.isEmpty() ? Integer.parseInt(value) : TextObject.DefaultValues.ANCHOR_POINT_WIDTH.value().intValue());
	}

	private int parseAnchorPointHeight(Attributes atts) {
		String value = atts.getValue(TextObject.DefaultValues.ANCHOR_POINT_HEIGHT.name());
		return (value != null && !value.isEmpty() ? Integer.parseInt(value) : TextObject.DefaultValues.ANCHOR_POINT_HEIGHT.value().intValue());
	}

	/**
	 * The four boolean readers below follow the same pattern. The attribute is named after the
	 * enum constant, Boolean.parseBoolean accepts "true" in any case, and a missing or empty value
	 * gives the enum default.
	 */
	private boolean parseDrawAnchorPoint(Attributes atts) {
		String value = atts.getValue(TextObject.DefaultValues.DRAW_ANCHOR_POINT.name());
		return (value != null && !value.isEmpty() ? Boolean.parseBoolean(value) : TextObject.DefaultValues.DRAW_ANCHOR_POINT
				.value().booleanValue());
	}

	private boolean parseAnchorPointFilled(Attributes atts) {
		String value = atts.getValue(TextObject.DefaultValues.ANCHOR_POINT_FILLED.name());
		return (value != null && !value.isEmpty() ? Boolean.parseBoolean(value) : TextObject.DefaultValues.ANCHOR_POINT_FILLED
				.value().booleanValue());
	}

	private boolean parseDrawDashedLine(Attributes atts) {
		String value = atts.getValue(TextObject.DefaultValues.DRAW_DASHED_LINE.name());
		return (value != null && !value.isEmpty() ? Boolean.parseBoolean(value) : TextObject.DefaultValues.DRAW_DASHED_LINE.value().booleanValue());
	}

	private boolean parseDrawArrowHead(Attributes atts) {
		String value = atts.getValue(TextObject.DefaultValues.DRAW_ARROW_HEAD.name());
		return (value != null && !value.isEmpty() ? Boolean.parseBoolean(value) : TextObject.DefaultValues.DRAW_ARROW_HEAD
				.value().booleanValue());
	}
	
	/**
	 * Uses the first four numbers as the top-left x,y and the bottom-right x,y, and ignores any
	 * extra values. For example, "5,6,105,46" gives the corners (5,6) and (105,46).
	 */
	private void parseTextAnnotationSetBoundingBox(String[] splittedPoints) {
		double[] bboxArray = new double[splittedPoints.length];
		for (int i = 0; i < splittedPoints.length; i++) {
			bboxArray[i] = Double.parseDouble(splittedPoints[i]);
		}
		
		this.currentTextObject.setBoundingBoxTLHCx(bboxArray[0]);
		this.currentTextObject.setBoundingBoxTLHCy(bboxArray[1]);
		this.currentTextObject.setBoundingBoxBRHCx(bboxArray[2]);
		this.currentTextObject.setBoundingBoxBRHCy(bboxArray[3]);
	}

	/**
	 * Appends one vertex for each Point element, growing the array by two each time and storing y
	 * before x. For example, the points (x=3, y=7) and then (x=5, y=9) give [7, 3, 9, 5]. Nothing
	 * is stored when the module was discarded.
	 */
	private void parseMammoShutterPoints(Attributes atts ) {
		
		MammoShutterModule msm = this.imageContainer.getMammoShutterModule();
		if (msm != null) {

			double[] vertices = msm.getShutterPolyVertices();
			if (vertices == null) {
				vertices = new double[2];
				vertices[1] = Double.parseDouble(atts.getValue("x"));
				vertices[0] = Double.parseDouble(atts.getValue("y"));
				msm.setShutterPolyVertices(vertices);
			} else {
				int n = vertices.length;
				double[] newVertices = new double[n + 2];
				System.arraycopy(vertices, 0, newVertices, 0, n);
				newVertices[n + 1] = Double.parseDouble(atts.getValue("x"));
				newVertices[n] = Double.parseDouble(atts.getValue("y"));
				msm.setShutterPolyVertices(newVertices);
			}
		}
	}
	
	/**
	 * Same append pattern as parseMammoShutterPoints, storing y before x, but it writes to the
	 * series shutter module. That module must already exist from a Shutter element.
	 */
	private void parseShutterPoints( Attributes atts ) {
		
		ShutterModule sm = this.seriesContainer.getShutterModule();

		double[] vertices = sm.getShutterPolyVertices();
		if (vertices == null) {
			vertices = new double[2];
			vertices[1] = Double.parseDouble(atts.getValue("x"));
			vertices[0] = Double.parseDouble(atts.getValue("y"));
			sm.setShutterPolyVertices(vertices);
		} else {
			int n = vertices.length;
			double[] newVertices = new double[n + 2];
			System.arraycopy(vertices, 0, newVertices, 0, n);
			newVertices[n + 1] = Double.parseDouble(atts.getValue("x"));
			newVertices[n] = Double.parseDouble(atts.getValue("y"));
			sm.setShutterPolyVertices(newVertices);
		}
	}
	
	/**
	 * Appends x then y to the current graphic data, copying the array each time. The first point
	 * starts a new array because parseAnnotation reset the data to null. With DICOM text-offset
	 * coordinates, both values are reduced by one.
	 */
	private void parseGraphicPointElement(Attributes atts) {
		double[] graphicData = this.currentGraphicObject.getGraphicData();
		if (graphicData == null) {
			graphicData = new double[2];
			graphicData[0] = Double.parseDouble(atts.getValue("x"));
			graphicData[1] = Double.parseDouble(atts.getValue("y"));

			if (currentGraphicObject.isDICOMCoordinatesTextOffset()) {
				// DICOM coordinates are starting with 1.
				graphicData[0] = graphicData[0] - 1;
				graphicData[1] = graphicData[1] - 1;
			}

			this.currentGraphicObject.setGraphicData(graphicData);

			if (this.currentGraphicObject instanceof PolylineGraphicObject) {
				if (atts.getValue("fixed") != null
						&& Boolean.parseBoolean(atts.getValue("fixed"))) {
					this.currentGraphicObject.addFixedPoint(0);
				}
			}
		} else {
			int n = graphicData.length;
			double[] newGraphicData = new double[n + 2];
			System.arraycopy(graphicData, 0, newGraphicData, 0, n);
			newGraphicData[n] = Double.parseDouble(atts.getValue("x"));
			newGraphicData[n + 1] = Double.parseDouble(atts.getValue("y"));

			if (currentGraphicObject.isDICOMCoordinatesTextOffset()) {
				// DICOM coordinates are starting with 1.
				// Graphic Data always saved in array coordinates.
				newGraphicData[n] = newGraphicData[n] - 1;
				newGraphicData[n + 1] = newGraphicData[n + 1] - 1;
			}
			
			this.currentGraphicObject.setGraphicData(newGraphicData);
			
			if (this.currentGraphicObject instanceof PolylineGraphicObject) {
				if (atts.getValue("fixed") != null
						&& Boolean.parseBoolean(atts.getValue("fixed"))) {
					// n is the array length before the append, so n / 2 is the number of the new
					// point. For example, a third point finds n = 4 and marks point 2 as fixed.
					this.currentGraphicObject.addFixedPoint(n / 2);
				}
			}
		}
		
		// Multi-dimensional objects also need the z and w attributes on every Point. These go into
		// a separate coordinate list, not into the graphic data.
		if (this.currentGraphicObject instanceof GraphicObjectMultiDimensional) {

			GraphicObjectMultiDimensional gomd = (GraphicObjectMultiDimensional) this.currentGraphicObject;
			GraphicObjectCoordinatesDouble coordinates = new GraphicObjectCoordinatesDouble(2);
			coordinates.setComponent(Double.parseDouble(atts.getValue("z")), 0);
			coordinates.setComponent(Double.parseDouble(atts.getValue("w")), 1);
			gomd.addCoordinate(coordinates);
		}

		// Transform
		if (PresentationStateXMLUtilities.isTransformablePSAnnotationObject(this.currentGraphicObject)) {
			// The cache is overwritten with a copy of all the data after every point, so once the
			// last point is read it holds the complete set.
			graphicData = this.currentGraphicObject.getGraphicData();
			GraphicObjectTransformable got = (GraphicObjectTransformable) this.currentGraphicObject;

			got.setGraphicDataCached(Arrays.copyOf(graphicData, graphicData.length));
			got.setTransformationRequired(true);
		}
	}


	/**
	 * Reads all the shared attributes first, then builds the object for the given type. Special
	 * types go through their own helpers, other known DICOM types go through the type's factory,
	 * and unknown types become a polyline. The shared settings are applied, the graphic data is
	 * reset, and the object is registered with the image's annotation module. unchangeable and
	 * creation-finished are applied only after registration.
	 */
	protected void parseAnnotation(Attributes atts) {
		String type = atts.getValue("type");
		String layerName = atts.getValue("layer");
		String referencedLayerName = parseAnnotationGetReferencedLayerName(atts);
		boolean isSharedLayer = atts.getValue("layerIsShared") != null 
				&& Boolean.parseBoolean(atts.getValue("layerIsShared"));
		String creationVersion = parseAnnotationGetCreationVersion(atts);
		String annotUnit = parseAnnotationGetAnnotationUnit(atts);
		boolean isMoveable = parseAnnotationIsMovable(atts);				
		boolean isUnchangeable = parseAnnotationIsUnchangable(atts);
		boolean isResizeable = parseAnnotationIsResizable(atts);
		boolean isRemoveable = parseAnnotationIsRemovable(atts);
		boolean isFilled = parseAnnotationIsFilled(atts);
		boolean isNonPersistent = parseAnnotationIsNonPersistent(atts);
		String creatorsName = parseAnnotationGetCreatorsName(atts);
		String creationDate = parseAnnotationGetCreationDate(atts);
		boolean visiblePerDefault = parseAnnotationIsVisiblePerDefault(atts);
		int frame = parseAnnotationGetFrame(atts);
		int rgbcolor = Integer.parseInt(atts.getValue("color"));
		String jointAnnotationID = parseJointAnnotationID(atts);

		if (GraphicObjectType.ANGLE.equalsType(type)) {
			parseAnnotationParseAngle(atts);
		} else if (GraphicObjectType.DIAMETER.equalsType(type)) {
			parseAnnotationParseDiameter(atts);
		} else if (GraphicObjectType.OPENANGLE.equalsType(type)) {
			parseAnnotationParseOpenAngle(atts);			
		} else if (GraphicObjectType.LINERELATION.equalsType(type)) {
			parseAnnotationParseLineRelation(atts);
		} else if (GraphicObjectType.COBBANGLE.equalsType(type)) {
			parseAnnotationParseCobbAngle(atts);
		} else if (GraphicObjectType.LATERAL_PELVIC_TILT.equalsType(type)) {
			parseAnnotationParseLateralPelvicTilt(atts);
		} else if (GraphicObjectType.GONIOMETRY.equalsType(type)) {
			parseAnnotationParseGoniometry(atts);
		} else if (GraphicObjectType.fromDicomType(type) == null) {
			currentGraphicObject = new PolylineGraphicObject();
		} else {
			currentGraphicObject = GraphicObjectType.fromDicomType(type)
					.createGraphicObject();
		}

		// only these types carry a unit and a fill setting
		if (Arrays.asList(GraphicObjectType.ELLIPSE.getDicomType(), 
				GraphicObjectType.POLYLINE.getDicomType(), 
				GraphicObjectType.CIRCLE.getDicomType(),
				GraphicObjectType.CIRCLE3POINTS.getDicomType(), 
				GraphicObjectType.CIRCLECENTER.getDicomType(),
                GraphicObjectType.INTERPOLATED.getDicomType(),
				GraphicObjectType.POINT.getDicomType()).contains(type)){	
			// The unit defaults to "pixelRelative", so listed types without a units attribute are
			// image-relative. POINT takes the unit but not the fill setting.
			currentGraphicObject.setImageRelative(annotUnit.equals("pixelRelative"));
			if (!GraphicObjectType.POINT.equalsType(type)) {
				currentGraphicObject.setFilled(isFilled);
			}
		}

		currentGraphicObject.setMoveable(isMoveable);
		currentGraphicObject.setResizable(isResizeable);
		currentGraphicObject.setRemoveable(isRemoveable);
		currentGraphicObject.setReferencedLayerName(referencedLayerName);
		currentGraphicObject.setCreationVersion(creationVersion);
		currentGraphicObject.setCreatorsName(creatorsName);
		currentGraphicObject.setCreationDate(creationDate);
		currentGraphicObject.setVisiblePerDefault(visiblePerDefault);
		currentGraphicObject.setJointAnnotationID(jointAnnotationID);
		currentGraphicObject.setNonPersistent(isNonPersistent);
		// Text offsets are parsed before any Point arrives, because they can set the
		// DICOM-coordinates flag that makes each later point subtract one.
		parseAnnotationHandleTextOffsets(atts);

		// Clearing the data makes the first following Point or Points start a new array instead of
		// appending.
		currentGraphicObject.setGraphicData(null);
		
		AnnotationModule annots = this.imageContainer.getAnnotationModule();
		Color color = new Color(rgbcolor);

		
		annots.createGraphicAnnotation(this.currentGraphicObject, color, frame,
				layerName, isSharedLayer);

		currentGraphicObject.setUnchangeable(isUnchangeable);

		currentGraphicObject.setCreationFinished();
		this.imageContainer.setContainsParsedGraphicAnnotationElements(true);
	}

	
	/**
	 * The object reads its type-specific attributes itself through restoreUniqueXMLAttributes.
	 */
	private void parseAnnotationParseLateralPelvicTilt(Attributes atts) {
		
		currentGraphicObject = new LateralPelvicTiltGraphicObject(GraphicObjectPersistenceService.getInstance());
		
		((LateralPelvicTiltGraphicObject)currentGraphicObject).restoreUniqueXMLAttributes(atts);
		
	}

	
	/**
	 * Builds the goniometry object with fresh geometry, label and persistence services. Its own
	 * attributes are then read by restoreUniqueXMLAttributes.
	 */
	private void parseAnnotationParseGoniometry(Attributes atts) {
		
		currentGraphicObject = new GoniometryGraphicObject(1,
				new GoniometryGeometryService(),
				new GoniometryResultLabelService(),
				new GoniometryPersistenceService());
		
		((GoniometryGraphicObject)currentGraphicObject).restoreUniqueXMLAttributes(atts);
		
	}


	/**
	 * The cross point is applied only when both cross_x and cross_y are present. The values are
	 * written into the first two slots of the array returned for the cross point object.
	 */
	private void parseAnnotationParseCobbAngle(Attributes atts) {
		
		currentGraphicObject = new CobbAngleGraphicObject();
		
		if ( atts.getValue( "cross_x" ) != null && atts.getValue( "cross_y" ) != null ) {
				
			double cx = Double.parseDouble( atts.getValue( "cross_x" ) );
			double cy = Double.parseDouble( atts.getValue( "cross_y" ) );
			
			double[] graphicData =((CobbAngleGraphicObject)currentGraphicObject).getCrossPointObject().getGraphicData();
			graphicData[0]= cx;
			graphicData[1]= cy;
		}
	
	}


	/**
	 * Both flags default to false and are true only for the exact value "true".
	 */
	private void parseAnnotationParseOpenAngle(Attributes atts) {
		
		currentGraphicObject = new OpenAngleGraphicObject();
		
		boolean showOuterAngle = false;
		if (atts.getValue("showOuterAngle") != null) {
			showOuterAngle = atts.getValue("showOuterAngle").equals(TRUE);
		}
		((OpenAngleGraphicObject)currentGraphicObject).setShowOuterAngle(showOuterAngle);
		
		boolean showAngleOnFirstLine = false;
		if (atts.getValue("showAngleOnFirstLine") != null) {
			showAngleOnFirstLine = atts.getValue("showAngleOnFirstLine").equals(TRUE);
		}
		((OpenAngleGraphicObject)currentGraphicObject).setShowAngleOnFirstLine(showAngleOnFirstLine);
		
	}


	/**
	 * Without calculationMode, the mode for shorter line divided by longer line is used. Any other
	 * value must be an integer mode code.
	 */
	private void parseAnnotationParseLineRelation(Attributes atts) {
		
		currentGraphicObject = new LineRelationGraphicObject();
		
		int calcMode = LineRelationGraphicObject.CalculationMode.CALC_SHORTER_DIV_LONGER.getCalculationMode();
		if (atts.getValue("calculationMode") != null) {
			String calcModeStr = atts.getValue("calculationMode");
			calcMode = Integer.parseInt(calcModeStr);
		}
		((LineRelationGraphicObject)currentGraphicObject).setCalculationMode(calcMode);
		
	}


	/**
	 * The prefix is decoded from its XML text form and set only when StringTool.isDefined accepts
	 * it. Mamilla distance painting defaults to true and is turned off by any value other than
	 * "true".
	 */
	private void parseAnnotationParseDiameter(Attributes atts) {
		
		currentGraphicObject = new DiameterGraphicObject();
		
		if (atts.getValue("textPrefix") != null) {
			String textPrefix = atts.getValue("textPrefix");
			if (StringTool.isDefined(textPrefix)) {
				((DiameterGraphicObject) currentGraphicObject).setTextPrefix(PresentationStateXMLUtilities
						.transformXMLTextToString(textPrefix));
			}
		}

		boolean paintMamillaDistance = true;
		if (atts.getValue("paintMamillaDistance") != null) {
			paintMamillaDistance = atts.getValue("paintMamillaDistance").equals(TRUE);
		}
		((DiameterGraphicObject) currentGraphicObject).setPaintMamilaDistance(paintMamillaDistance);
	}


	/**
	 * The outer angle is shown only for the exact value "true".
	 */
	private void parseAnnotationParseAngle(Attributes atts) {
		
		currentGraphicObject = new AngleGraphicObject();
		
		boolean showOuterAngle = false;
		if (atts.getValue("showOuterAngle") != null) {
			showOuterAngle = atts.getValue("showOuterAngle").equals(TRUE);
		}
		((AngleGraphicObject)currentGraphicObject).setShowOuterAngle(showOuterAngle);
	}


	/**
	 * Checks offset indices 0, 1 and 2. An index is used only when both its X and Y attributes are
	 * present.
	 */
	private void parseAnnotationHandleTextOffsets(Attributes atts) {
		for(int tp=0; tp<3; tp++){
			String textOffsetX = atts.getValue("textOffsetPoint_X_" + tp);
			String textOffsetY = atts.getValue("textOffsetPoint_Y_" + tp);

			if (textOffsetX != null && textOffsetY != null) {

				// Backward compatibility: text offset points without decimal places
				// are in DICOM coordinates and are marked for conversion.
				if ((textOffsetX.indexOf('.') == -1)
						&& (textOffsetY.indexOf('.') == -1)) {
					currentGraphicObject.setDICOMCoordinatesTextOffset(true);
				}

				double txtoffX = Double.parseDouble(textOffsetX);
				double txtoffY = Double.parseDouble(textOffsetY);

				currentGraphicObject
						.setTextOffset(tp, new Point2D.Double(txtoffX, txtoffY));
			}
		}
	}

	/**
	 * Returns the referenced layer name or <code>null</code> if none is set.
	 */
	private String parseAnnotationGetReferencedLayerName(Attributes atts) {
		String referencedLayerName = null;

		if (atts.getValue("referencedLayerName") != null) {
			referencedLayerName = atts.getValue("referencedLayerName");
		}
		return referencedLayerName;
	}

	/**
	 * Returns -1 when no frame is given.
	 */
	private int parseAnnotationGetFrame(Attributes atts) {
		int frame = -1;		
		if (atts.getValue("frame") != null) {
			frame = Integer.parseInt(atts.getValue("frame"));
		}
		return frame;
	}

	/**
	 * Defaults to true. Unlike the other boolean attributes, the value is compared ignoring case.
	 */
	private boolean parseAnnotationIsVisiblePerDefault(Attributes atts) {
		boolean visiblePerDefault = true;
		if (atts.getValue("visiblePerDefault") != null) {
			visiblePerDefault = TRUE.equalsIgnoreCase(atts.getValue("visiblePerDefault"));
		}
		return visiblePerDefault;
	}

	private String parseAnnotationGetCreationDate(Attributes atts) {
		String creationDate = null;
		if (atts.getValue("creationDate") != null) {
			creationDate = atts.getValue("creationDate");
		}
		return creationDate;
	}

	private String parseAnnotationGetCreatorsName(Attributes atts) {
		String creatorsName = null;
		if (atts.getValue("creatorsName") != null) {
			creatorsName = atts.getValue("creatorsName");
			creatorsName = PresentationStateXMLUtilities.transformXMLTextToString(creatorsName);
		}
		return creatorsName;
	}

	/**
	 * Defaults to false and becomes true only for the exact value "true". nonPersistent and
	 * unchangeable follow the same rule.
	 */
	private boolean parseAnnotationIsFilled(Attributes atts) {
		boolean isFilled = false;

		if (atts.getValue("filled") != null) {
			isFilled = atts.getValue("filled").equals(TRUE);
		}
		return isFilled;
	}

	private boolean parseAnnotationIsNonPersistent(Attributes atts) {
		boolean isNonPersistent = false;
		if (atts.getValue("nonPersistent") != null) {
			isNonPersistent = atts.getValue("nonPersistent").equals(TRUE);
		}
		return isNonPersistent;
	}

	/**
	 * Defaults to true and becomes false for any value other than "true". resizeable and moveable
	 * follow the same rule.
	 */
	private boolean parseAnnotationIsRemovable(Attributes atts) {
		boolean isRemoveable = true;

		if (atts.getValue("removeable") != null) {
			isRemoveable = atts.getValue("removeable").equals(TRUE);
		}
		return isRemoveable;
	}

	private boolean parseAnnotationIsResizable(Attributes atts) {
		boolean isResizeable = true;

		if (atts.getValue("resizeable") != null) {
			isResizeable = atts.getValue("resizeable").equals(TRUE);
		}
		return isResizeable;
	}

	private boolean parseAnnotationIsUnchangable(Attributes atts) {
		boolean isUnchangeable = false;
		if (atts.getValue("unchangeable") != null) {
			isUnchangeable = atts.getValue("unchangeable").equals(TRUE);
		}
		return isUnchangeable;
	}

	private boolean parseAnnotationIsMovable(Attributes atts) {
		boolean isMoveable = true;

		if (atts.getValue("moveable") != null) {
			isMoveable = atts.getValue("moveable").equals(TRUE);
		}
		return isMoveable;
	}

	/**
	 * Defaults to "pixelRelative", which parseAnnotation reads as image-relative.
	 */
	private String parseAnnotationGetAnnotationUnit(Attributes atts) {
		String annotUnit = "pixelRelative";

		if (atts.getValue("units") != null) {
			annotUnit = atts.getValue("units");
		}
		return annotUnit;
	}

	private String parseAnnotationGetCreationVersion(Attributes atts) {
		String creationVersion = null;
		if (atts.getValue("version") != null) {
			creationVersion = atts.getValue("version");
		}
		return creationVersion;
	}

	private void parseDicomWindow(Attributes atts) {
		// center and width are required. A pseudocolor value above 0 creates a PseudoColorLUT for
		// Study, Series or Image only; a Scout gets the window but never a LUT. A value of 0 or
		// less is ignored.
		DicomWindow dicomWindow = new DicomWindow(Double.parseDouble(atts.getValue("center")),
				Double.parseDouble(atts.getValue("width")));
		
		// pseudocolor: 0 = no LUT, greater values select a pseudo color LUT
		if( atts.getValue("pseudocolor") != null ) {
			int lutType = Integer.parseInt(atts.getValue("pseudocolor"));
			if( lutType > 0 ) {
				PseudoColorLUT pseudoColorLUT = new PseudoColorLUT(lutType);
				if ("Study".equals(this.elementStack.lastElement())) {
					this.studyContainer.setPseudoColorLUT(pseudoColorLUT);
				} else if ("Series".equals(this.elementStack.lastElement())) {
					this.seriesContainer.setPseudoColorLUT(pseudoColorLUT);
				} else if ("Image".equals(this.elementStack.lastElement())) {
					this.imageContainer.setPseudoColorLUT(pseudoColorLUT);
				}				
			}
		}
		
		if ("Study".equals(this.elementStack.lastElement())) {
			this.studyContainer.setDicomWindow(dicomWindow);
		} else if ("Series".equals(this.elementStack.lastElement())) {
			this.seriesContainer.setDicomWindow(dicomWindow);
		} else if ("Image".equals(this.elementStack.lastElement())) {
			this.imageContainer.setDicomWindow(dicomWindow);
		} else if ("Scout".equals(this.elementStack.lastElement())) {
			this.scoutContainer.setDicomWindow(dicomWindow);
		}

	}

	/**
	 * Checks whether a <code>JoinedAnnotationID</code> is available to reference a joined annotation set.
	 * 
	 * @param atts the attributes the parsed XML Element includes.
	 * 
	 * @return the set JoinedAnnotationID or 'Not applicable' if no ID was set.
	 */
	private String parseJointAnnotationID(Attributes atts) {
		// The attribute is named JoinedAnnotationID. A missing or empty value becomes the text
		// "Not applicable".
		String jointAnnotationID = atts.getValue("JoinedAnnotationID");
		if(jointAnnotationID == null || jointAnnotationID.isEmpty()){
			jointAnnotationID = "Not applicable";
		}
		return jointAnnotationID;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {

		// Runs the closing actions for the element, then pops the stack, which keeps it matched
		// with the pushes in startElement. Errors are rethrown as SAXException.
		try {
			if ("GraphicType".equals(localName)) {				
				endElementGraphicType();
			} else if ("TextType".equals(localName)) {
				// Clearing the text object means AnchorPoint or BoundingBox outside a TextType
				// fail the check in their handlers.
				this.currentTextObject = null;
			} else if ("MammoShutter".equals(localName)) {
				// When parseMammoShutter discarded the shutter, the image still ends up with an
				// empty module.
				if (this.imageContainer.getMammoShutterModule() == null) {
					this.imageContainer.setMammoShutterModule(new MammoShutterModule());
				}
			}
			else if(localName.equals("PointList")){
				endElementPointList();
			} else if ("Image".equals(localName)) {
				// use graphic annotations flag from image to initialize series though some series might contain none
				if (this.imageContainer.containsParsedGraphicAnnotationElements()) {
					// Passes the image's annotation flag up to the series once. Later images
					// without annotations never reset it, so the series stays flagged.
					if (this.seriesContainer.containsParsedGraphicAnnotationElements() == false) {
						this.logger.debug("Set the graphic annotations flag in series to true.");
						this.seriesContainer.setContainsParsedGraphicAnnotationElements(true);
					}						
				}
			} else if ("Series".equals(localName)) {
				// use graphic annotations flag to initialize study though some series might contain none
				if (this.seriesContainer.containsParsedGraphicAnnotationElements()) {
					if (studyContainer.containsParsedGraphicAnnotationElements() == false) {
						this.logger.debug("Set the graphic annotations flag in study to true.");
						this.studyContainer.setContainsParsedGraphicAnnotationElements(true);
					}						
				}
			}
			
			elementStack.pop();
			logger.debug("EndElement: " + localName + ", StackSize=" + elementStack.size());
		}
		catch (Exception e) {
			throw new SAXException(e);
		}		
	}

	/**
	 * Turns the collected "x,y,x,y,…" text into vertices, storing y before x in each pair like the
	 * Point handlers. For example, "3,7,5,9" becomes [7, 3, 9, 5]. The buffer is emptied before
	 * parsing, and the vertices are stored only when the image has a mammo shutter module.
	 */
	private void endElementPointList() {
		this.pointListStart = false;
		
		String[] sa = this.pointListString.split(",");
		
		this.pointListString = "";
		
		double[] newVertices = new double[sa.length];
		int i;
		for (i=0; i<newVertices.length; i+=2) {
			newVertices[i+1] = Double.parseDouble(sa[i]);
			newVertices[i] = Double.parseDouble(sa[i+1]);
		}
				
		if (this.imageContainer.getMammoShutterModule() != null) {
			this.imageContainer.getMammoShutterModule().setShutterPolyVertices(newVertices);
		}
	}

	private void endElementGraphicType() {
		
		// A polyline whose first and last points are exactly equal is marked closed. For example,
		// (0,0), (10,0), (0,0) is closed, while a last point of (0,0.001) is not.
		if(this.currentGraphicObject instanceof PolylineGraphicObject ) {
			double[] points = this.currentGraphicObject.getGraphicData();
			if (points[0] == points[points.length-2] &&
				points[1] == points[points.length-1]) {
				this.currentGraphicObject.setClosed(true);
			}
		}
		
		this.currentGraphicObject = null;
	}
	
	/**
	 * Prepares the handler for annotation fragments that have no Image hierarchy. It installs a
	 * blank image container with the given module and pushes "Annotation", so that GraphicType and
	 * TextType pass their parent checks. Call it before parsing starts. The series container stays
	 * unset.
	 */
	public void prepareAnnotationCfgElementParsing( AnnotationModule am ) {
		this.imageContainer = new PresentationStateContainer();
		this.imageContainer.setAnnotationModule(am);
		this.elementStack.push("Annotation");
	}

	/*
	 * Collects the text of a point list, which may arrive in several chunks.
	 */
	public void characters(char[] ch, int start, int end) throws SAXException {
		// SAX passes a start offset and a length here, despite the parameter name. Text arriving
		// outside a PointList is dropped, and list text split across several calls is
		// concatenated.
		String s = new String(ch, start, end);
		if (this.pointListStart) {
			this.pointListString += s;
		}
	}
		
	/**
	 * These report whether startElement accepted any element of each group in the whole document.
	 * A Points or fixedPointIndexes element also counts as a point element.
	 */
	public boolean containsDisplayElements() {
		return this.containsDisplayElements;
	}
	
	public boolean containsGraphicAnnotationElements() {
		return this.containsGraphicAnnotationElements;
	}
	
	public boolean containsShutterElements() {
		return this.containsShutterElements;
	}
	
	public boolean containsMammoShutterElements() {
		return this.containsMammoShutterElements;
	}
	
	public boolean containsPointElements() {
		return this.containsPointElements;
	}

	/**
	 * Nothing is left to finish here, because the containers are filled as each element is read.
	 */
	public void endDocument() {
	}

}
