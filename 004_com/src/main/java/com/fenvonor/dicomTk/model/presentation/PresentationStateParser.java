/*
 * Builds a tree of presentation nodes from presentation-state XML through SAX callbacks, hanging
 * studies, series and images under the patient node given to the constructor. startElement keeps a
 * stack of open element names and uses its top as the immediate parent to validate placement. It
 * then hands each element to one of several handler groups, whose parse methods copy attributes
 * into the current node, shutter, mammo shutter or annotation. The current study, series, image
 * and scout nodes, and the graphic or text annotation being filled, are fields shared between
 * callbacks, so the document must open Study before Series, Annotation before GraphicType and
 * GraphicType before its Points. endElement clears the current annotation, converts mammo
 * point-list text into coordinates and passes annotation flags up from image to series to study,
 * and the is...Set methods report afterwards which element groups were seen.
 */
package com.fenvonor.dicomTk.model.presentation;

import com.fenvonor.dicomTk.imaging.clahe.ScaleTransform;
import com.fenvonor.dicomTk.imaging.clahe.Translation;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.internalpstate.ThreePointCircleShape;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.dicomTk.model.internalpstate.CircleGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CircleCenterGraphic;
import com.fenvonor.dicomTk.model.internalpstate.CobbAngle;
import com.fenvonor.dicomTk.model.internalpstate.DiameterMeasurement;
import com.fenvonor.dicomTk.model.internalpstate.DistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.CharriereDistanceMeasure;
import com.fenvonor.dicomTk.model.internalpstate.EntryTargetMeasure;
import com.fenvonor.dicomTk.model.internalpstate.EllipseAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.FourPointAngle;
import com.fenvonor.dicomTk.model.internalpstate.MultiDimensionalGraphic;
import com.fenvonor.dicomTk.model.internalpstate.InterpolatedCurve;
import com.fenvonor.dicomTk.model.internalpstate.LineRelation;
import com.fenvonor.dicomTk.model.internalpstate.MamillaDistanceGraphic;
import com.fenvonor.dicomTk.model.internalpstate.PlumbLineGraphic;
import com.fenvonor.dicomTk.model.internalpstate.PointAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PolylineAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ThreeAngleMeasure;
import com.fenvonor.dicomTk.model.internalpstate.TextAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordList;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject2;
import com.fenvonor.dicomTk.model.internalpstate.CircleStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PolygonStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.PolylineStatisticsRoi;
import com.fenvonor.dicomTk.model.internalpstate.OpenAngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ParallelAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.AngleAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ArrowAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGraphic;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.waveform.annotation.MultiplewaveformPainter;
import com.fenvonor.dicomTk.waveform.annotation.TimeRangeMeasurement;
import com.fenvonor.dicomTk.waveform.annotation.HeartRatePolyline;
import com.fenvonor.dicomTk.waveform.annotation.StSegmentMeasurement;
import com.fenvonor.dicomTk.waveform.annotation.DistanceAmplitudeMeasure;
import com.fenvonor.dicomTk.waveform.annotation.AmplitudeMeasurement;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Only the content callbacks are overridden. All parse state lives in instance fields that the
 * callbacks read and update in document order.
 */
public class PresentationStateParser extends DefaultHandler
    implements PresentationConstants
{

    private static final String ignoredTrueLiteral = "true";
    /**
     * Names of the open elements. lastElement() is the immediate parent of the element being
     * started, because every startElement that returns normally pushes, even for unknown names,
     * and every endElement pops once.
     */
    private Stack<String> elementStack = new Stack<String>();

    /**
     * Sentinel that gives lastElement() a value before the root element arrives. endElement never
     * removes it, because each end tag pops only what its own start tag pushed.
     */
    private static final String rootMarker = "NONE";
    
    /**
     * Debug output goes here. Every debug call is guarded by debugIsEnabled, so the message
     * strings are built only when debugging is on.
     */
    private Logger logger;
    
    /**
     * Image node opened by the latest Image element, or created by addAnnotation. Image-level
     * parse methods write into it, and it stays set after its element closes until the next Image
     * replaces it.
     */
    PresentationNode imageNode;

    /**
     * Construct a parser for the given patient.
     *
     * @param patient
     */
    public PresentationStateParser( PresentationNode patient )
    {    	
        // Delegates to the two-argument constructor, using the logger obtained for the
        // PresentationStates category.
        this( patient, LoggerFactory.getInstance( "PresentationStates" ) );
    }

    /**
     * Construct a parser for the given patient which does logging to
     * a non-default logger.
     *
     * @param patient
     * @param logger
     */
    public PresentationStateParser( PresentationNode patient, Logger logger )
    {        
        // Each Study parsed is attached under this node, so the caller's object ends up holding
        // the whole parsed tree.
        this.patientNode = patient;
        // Must be on the stack before the first callback, because the root-element check in
        // startElement compares the top of the stack against this marker.
        elementStack.push( rootMarker );
        this.logger = logger;
    }

    /** Current graphic annotation/roi to apply object attributes to */
    private GraphicObject2 currentGraphic = null;

    /**
     * Text annotations hold their data in subsidiary objects
     * within the overall 'PresentationState' for an image.  This is
     * handled by keeping an active one around while parsing
     * XML 'TextType' elements.
     */
    private TextAnnotation currentTextAnnotation = null;

    /**
     * The patient root node objects.  We need to hook these together
     * in proper hierarchy in order to use for recreating
     * PresentationState.
     */
    PresentationNode patientNode;
    /**
     * Each Series attaches to the current studyNode and each Image to the current seriesNode.
     * These references must therefore have been set by the enclosing elements first.
     */
    PresentationNode studyNode;
    PresentationNode seriesNode;
    PresentationNode scoutNode;

    /**
     * Was a display state found in this file?
     */
    private boolean hasDisplayState  = false;
    /**
     * Set whenever handleAnnotationElement claims an element: Annotation, GraphicType, TextType,
     * BoundingBox or AnchorPoint.
     */
    private boolean hasCalibration  = false;
    /**
     * Set whenever handleShutterElement claims a Shutter, Circular, Rectangular or Polygonal
     * element.
     */
    private boolean hasPresentationFlags  = false;
    /**
     * Set for every element claimed by handleMammoShutterElement, including its children and
     * PointList.
     */
    private boolean hasMammoShutter  = false;
    /**
     * Set once a Point is accepted under a GraphicType, Polygonal or PolyMammoShutter parent.
     */
    private boolean hasGraphicPoints  = false;

    /** True, if a <PointList></PointList> node is active */
    private boolean readingPointList = false;

    /** The point list text for the current MammoShutter */
    private String pointListText = "";

    /**
     * Read once at class initialization through Boolean.getBoolean. It is true only if the named
     * system property holds the text true, in any letter case, at that moment; later changes to
     * the property have no effect.
     */
    private static final boolean mammoUpdateEnabled =
        Boolean.getBoolean( "com.fenvonor.jiveX.mammoshutter.updateEnabled" );

    //
    //  overridden methods from DefaultHandler
    //

    /**
     * Callback required for SAX parsing.
     */
    @Override
    public void startElement( String uri, String localName, String qName,
                              Attributes attributes )
        throws SAXException
    {
        // The element and the whole stack are logged before any check, so an element that fails is
        // still shown with its context.
        if(logger.debugIsEnabled() == true)
            logger.debug( "StartElement=" + localName+", Stack="+elementStack );

        // SAXExceptions thrown by the handlers are caught here too and rethrown with the same
        // message and the original as cause. Runtime errors from attribute parsing, such as
        // NumberFormatException, become SAXExceptions in the same way.
        try
        {
            // Special handling for the root marker element
            if( "PresentationStateIOD".equals(localName) == true)
            {
                // The root element may only follow the root marker or another root element
                if( rootMarker.equals( elementStack.lastElement() ) ||
                    "PresentationStateIOD".equals( elementStack.lastElement() ) )
                {
                    // The stack is back to the marker once the first root has closed, so a second
                    // root placed after it also passes. The exception below fires only when the
                    // root element appears inside some other element.
                    elementStack.push( localName );
                    return;
                }
                throw new SAXException( "More than one RootNode detected!!!" );
            }

            // Each handler group checks its own element names, so at most one group claims a given
            // element; their order only decides which flag gets set. A handler either claims the
            // element and returns true, throws because the parent is wrong, or returns false to
            // pass the element on.
            if ( handleHierarchyNode( localName, attributes ) )
            {
                elementStack.push( localName );	// and return.
                return;
            }

            // hasDisplayState is set even when the parse method stores nothing, for example a
            // DisplayedArea outside an Image or an Orientation under a Scout.
            if ( handleDisplayElement( localName, attributes ) )
            {
                elementStack.push( localName );	// and return.
                hasDisplayState = true;
                return;
            }

            // Text and graphic annotations are both created here. The current annotation stays in
            // a field until its end tag clears it, so child elements such as BoundingBox or Point
            // can reach it.
            if ( handleAnnotationElement( localName, attributes ) )
            {
                elementStack.push( localName );
                hasCalibration = true;
                return;
            }

            if ( handleShutterElement( localName, attributes ) )
            {
                elementStack.push( localName );
                hasPresentationFlags = true;
                return;
            }

            if ( handleMammoShutterElement( localName, attributes ) )
            {
                elementStack.push( localName );
                hasMammoShutter = true;
                return;
            }

            // Point is tested last. A Point under any parent other than the three accepted ones
            // makes handlePointElement throw instead of falling through to the plain push.
            if ( handlePointElement( localName, attributes ) )
            {
                elementStack.push( localName );
                hasGraphicPoints = true;
                return;
            }

            // OK for all other elements
            elementStack.push( localName );
        }
        catch(Exception e)
        {
            throw new SAXException( e.getMessage(), e );
        }
    }

    /**
     * Handling of most 'structural' tags in presentation state data.
     *
     * @param elt
     * @param attr
     */
    private boolean handleHierarchyNode(String elt, Attributes attr)
    	throws SAXException
    {
        // Patient and Frame only validate their placement and create nothing. Studies always
        // attach to the node passed to the constructor, so several Patient elements all feed that
        // same node.
        if ( "Patient".equals(elt) )
        {
            if ( "PresentationStateIOD".equals( elementStack.lastElement() ) )
            {
                return true;
            }
            throw new SAXException( "PatientNode must be a child of a RootNode." );
        }

        else if ( "Study".equals(elt) )
        {
            if ( "Patient".equals( elementStack.lastElement() ) )
            {
                // getValue returns null for an absent attribute, and that value is passed on to
                // the node without a check.
                String uid = attr.getValue( "studyInstanceUID" );
                studyNode = new PresentationNode( uid );
                studyNode.setNodeType( "Study" );
                // Reassigning studyNode makes the Series that follow attach to this study. An
                // earlier study keeps the children it already has.
                patientNode.addChild( studyNode );
                return true;
            }
            throw new SAXException( "StudyNode must be a child of a PatientNode." );
        }

        else if ( "Series".equals(elt) )
        {
            if ( "Study".equals( elementStack.lastElement() ) )
            {
                String uid = attr.getValue( "seriesInstanceUID" );
                seriesNode = new PresentationNode( uid );
                seriesNode.setNodeType( "Series" );
                // studyNode is set here because the parent check guarantees an open Study element,
                // and that element's start tag assigned studyNode.
                studyNode.addChild( seriesNode );
                return true;
            }
            throw new SAXException( "SeriesNode must be a child of a StudyNode." );
        }

        else if ( "Image".equals(elt) )
        {
            if ( "Series".equals( elementStack.lastElement() ) )
            {
                String uid = attr.getValue( "sopInstanceUID" );
                imageNode = new PresentationNode( uid );
                imageNode.setNodeType( "Instance" );
                // Images are stored with the node type Instance, not Image.
                seriesNode.addChild( imageNode );
                return true;
            }
            throw new SAXException( "Image must be a child of a SeriesNode." );
        }

        else if ( "Frame".equals(elt) )
        {
            // No handler accepts Frame as a parent. The frame of an annotation is therefore given
            // by the frame attribute of GraphicType and TextType.
            if ( "Image".equals( elementStack.lastElement() ) )
            {
                return true;
            }
            throw new SAXException( "FrameNode must be a child of a ImageNode." );
        }
        return false;
    }

    /**
     * Handler for image display-related tags.
     */
    private boolean handleDisplayElement(String elt, Attributes attr)
    	throws SAXException
    {
        if ( "Scout".equals(elt) )
        {
            if ( "Image".equals(elementStack.lastElement()) )
            {
                // The scout is attached to the image with setScout, not added as a child.
                // scoutNode lets later DicomWindow or ImageFilterMethod children of Scout reach
                // it.
                scoutNode = new PresentationNode( attr.getValue( "sopInstanceUID" ) );
                scoutNode.setNodeType( "SCOUT" );
                imageNode.setScout( scoutNode );
                return true;
            }
            throw new SAXException( "Scout must be a child of a ImageNode." );
        }
        else if ( "PixelSpacing".equals(elt) )
        {
            if ( "Image".equals(elementStack.lastElement()) )
            {
                // parsePixelSpacing writes into the current imageNode, which the Image parent
                // check guarantees has been set.
                parsePixelSpacing( attr );
                return true;
            }
            throw new SAXException( "PixelSpacing must be a child of a Image." );
        }
        // The display elements from here on are accepted under any parent. Each parse method
        // decides from the parent which node receives the value, and drops the value when no case
        // matches.
        if ( "DisplayedArea".equals(elt) )
        {
            parseDisplayedArea( attr );
            return true;
        }
        if ( "Orientation".equals(elt) )
        {
            parseOrientation( attr );
            return true;
        }
        if ( "DicomWindow".equals(elt) )
        {
            parseDicomWindow( attr );
            return true;
        }
        if ( "ImageFilterMethod".equals(elt) )
        {
            parseImageFilter( attr );
            return true;
        }

        return false;
    }

    /**
     * Handler for characteristics of generic graphics (ROI's,
     * graphics, etc).
     */
    private boolean handlePointElement(String elt, Attributes attr)
    	throws SAXException
    {
        if ( "Point".equals(elt) )
        {
            // A GraphicType parent without a current graphic falls through to the other checks and
            // ends in the exception below.
            if ( "GraphicType".equals(elementStack.lastElement()) && currentGraphic != null )
            {
                parseGraphicPoint( attr );
                return true;
            }

            if ( "Polygonal".equals(elementStack.lastElement()) )
            {
                parsePolygonalPoint( attr );
                return true;
            }

            if ( "PolyMammoShutter".equals(elementStack.lastElement()) )
            {
                parsePolyMammoShutterPoint( attr );
                return true;
            }

            throw
                new SAXException( "Point must be a child of a GraphicType,Polygonal or PolyMammoShutter element." );
        }
        return false;
    }

    /**
     * Handler for overall 'annotations' and their graphic and
     * text elements.
     */
    private boolean handleAnnotationElement(String elt, Attributes attr)
    	throws SAXException
    {
        if ( "Annotation".equals(elt) )
        {
            // Make sure this is only *immediate* child of 'Image'
            if ( "Image".equals(elementStack.lastElement()) )
            {
                // Create new PresentationState object if necessary...
                if ( imageNode.getPresentationState() == null )
                {
                    // Several Annotation elements in one Image share one PresentationState,
                    // because only the first one creates it.
                    PresentationState pstate = new PresentationState();
                    imageNode.setPresentationState( pstate );
                }
                return true;
            }
            throw new SAXException( "Annotation must be a child of a Image." );
        }
        else if ( "GraphicType".equals(elt) )
        {
            if ( "Annotation".equals(elementStack.lastElement()) )
            {
                // parseGraphicType runs on the start tag. The graphic is built from attributes
                // alone, and its Point children are appended afterwards.
                parseGraphicType( attr );
                return true;
            }
            throw new SAXException( "GraphicType must be a child of a Annotation." );
        }
        else if ( "TextType".equals(elt) )
        {
            if ( "Annotation".equals(elementStack.lastElement()) )
            {
                parseTextType( attr );
                return true;
            }
            throw new SAXException( "TextType must be a child of a Annotation." );
        }
        else if ( "BoundingBox".equals(elt) )
        {
            // BoundingBox and AnchorPoint are valid only while a TextType is open and its
            // TextAnnotation exists; failing either condition leads to the same exception.
            if ( "TextType".equals(elementStack.lastElement()) )
            {
                if ( currentTextAnnotation != null )
                {
                    parseBoundingBox( attr );
                    return true;
                }
            }
            throw new SAXException( "BoundingBox must be a child of a Image." );
        }
        else if ( "AnchorPoint".equals(elt) )
        {
            if ( "TextType".equals(elementStack.lastElement()) )
            {
                if ( currentTextAnnotation != null )
                {
                    parseAnchorPoint( attr );
                    return true;
                }
            }
            throw new SAXException( "AnchorPoint must be a child of a Image." );
        }

        return false;
    } // end handleAnnotationElement

    /**
     * Handler for shutter definitions.
     */
    private boolean handleShutterElement(String elt, Attributes attr)
    	throws SAXException
    {
        if ( elt.equals( "Shutter" ) )
        {
            // Shutter is accepted only under Series, and each one replaces the series' ShapeGeometry.
            if ( "Series".equals( elementStack.lastElement() ) )
            {
                parseShutter( attr );
                return true;
            }
            throw new SAXException( "Shutter must be a child of a Image." );
        }
        else if ( elt.equals( "Circular" ) )
        {
            if ( "Shutter".equals( elementStack.lastElement() ) )
            {
                parseCircularShutter( attr );
                return true;
            }
            throw new SAXException( "CircShutter must be a child of a Shutter." );
        }
        else if ( elt.equals( "Rectangular" ) )
        {
            if ( "Shutter".equals( elementStack.lastElement() ) )
            {
                parseRectShutter( attr );
                return true;
            }
            throw new SAXException( "RectShutter must be a child of a Shutter." );
        }
        else if ( elt.equals( "Polygonal" ) )
        {
            if ( "Shutter".equals( elementStack.lastElement() ) )
            {
                enablePolygonalShutter();
                return true;
            }
            throw new SAXException( "PolyShutter must be a child of a Shutter." );
        }

        return false;
    }

    /**
     * Handler for mammotome shutter definitions.
     */
    private boolean handleMammoShutterElement(String elt,
                                              Attributes attr)
        throws SAXException
    {
    	// MammoShutter-Element
        if ( elt.equals( "MammoShutter" ))
        {
            if ( "Image".equals( elementStack.lastElement() ) ){
                parseMammoShutter( attr );
                return true;
            }
            throw new SAXException( "Shutter must be a child of a Image." );
        }
        
        // MammoShutter Rectangular Information
        else if ( elt.equals( "RectMammoShutter" ) )
        {
            if ( "MammoShutter".equals( elementStack.lastElement()) ){
                parseRectMammoShutter( attr );
                return true;
            }
            throw new SAXException( "RectMammoShutter must be a child of a MammoShutter." );
        }
        
        // MammoShutter Polygonal Information
        else if ( elt.equals( "PolyMammoShutter" ) )
        {
            if ( "MammoShutter".equals( elementStack.lastElement() ) )
            {
                // reset current polygon shutter, it will be reinitialized
                MammoShutterModule mammo = imageNode.getMammoShutter();
                // Clearing the points first means the Points and PointList of this element build
                // the polygon from empty, rather than appending to one left by an earlier element.
                // With no module there is nothing to clear.
                if (mammo != null){
                	mammo.setPolygonPoints((double[]) null);
                }                
                return true;
            }
            throw new SAXException( "PolyMammoShutter must be a child of a MammoShutter." );
        }

        // MammoShutter Position of the Mamilla
        else if ( elt.equals( "MamillaPosition" ) )
        {
            if ( "MammoShutter".equals( elementStack.lastElement() ) )
            {
                parseMamillaPosition( attr );
                return true;
            }
            throw new SAXException( "MamillaPosition must be a child of a MammoShutter." );
        }

        // MammoShutter Centroid of the Mammotome Device
        else if ( elt.equals( "MammoCentroid" ) )
        {
            if ( "MammoShutter".equals( elementStack.lastElement() ) )
            {
                parseMammoCentroid( attr );
                return true;
            }
            throw new SAXException( "MammoCentroid must be a child of a MammoShutter." );
        }

        // MammoShutter Points List of the PolygonalShutter
        else if ( elt.equals( "PointList" ) )
        {
            if ( "PolyMammoShutter".equals( elementStack.lastElement() ) )
            {
                // From here on characters() collects text until the PointList end tag converts it
                // into coordinates.
                readingPointList = true;
                return true;
            }
            throw new SAXException( "Point must be a child of a GraphicType." );
        }

        return false;
    } // end handleMammoShutterElement

    /*
     * Actual parsing tasks
     */
    private void parseImageFilter(Attributes attr)
    {
        // Create the filter object with the parameters
        ImageFilter filter = new ImageFilter();

        // Both modes are required. An absent or non-numeric value throws NumberFormatException,
        // which startElement wraps.
        int interpolationMode =
            Integer.parseInt( attr.getValue( "interpolationMode" ) );
        int filterMode =
            Integer.parseInt( attr.getValue( "filterMode" ) );

        filter.setInterpolationMode( interpolationMode );
        filter.setFilterMode( filterMode );
        // filter mode 2 uses the CLAHE clip limit, filter mode 1 sharpens
        if ( filterMode == 2 )
        {
            // The clip limit is parsed as a double and narrowed to float. A filterMode other than
            // 1 or 2 leaves the filter without parameters.
            float value =
                new Double( attr.getValue( "claheClipLimit" ) ).floatValue();
            filter.setFilterParameters( new ScaleTransform( value ) );
        }
        else if( filterMode == 1 )
        {
            // Sharpening needs both radius and amount, which are passed as the two values of a
            // Translation.
            double radius =
                new Double( attr.getValue( "sharpenRadius" ) ).doubleValue();
            double amount =
                new Double( attr.getValue( "sharpenAmount" ) ).doubleValue();
            filter.setFilterParameters( new Translation( radius, amount ) );

        }

        // The filter goes to the node named by the immediate parent. Under any other parent it is
        // built and then discarded.
        if ( "Study".equals( elementStack.lastElement() ) )
        {
            studyNode.setImageFilter( filter );
        }
        else if ( "Series".equals( elementStack.lastElement() ) )
        {
            seriesNode.setImageFilter( filter );
        }
        else if ( "Image".equals( elementStack.lastElement() ) )
        {
            imageNode.setImageFilter( filter );
        }
        else if ( "Scout".equals( elementStack.lastElement() ) )
        {
            scoutNode.setImageFilter( filter );
        }
    }
    
    /**
     * Polygonal only switches the shutter into polygon mode. The outline itself comes from the
     * Point children handled by parsePolygonalPoint.
     */
    private void enablePolygonalShutter()
    {
        // Relies on the ShapeGeometry created by the enclosing Shutter. Clearing the points makes the
        // Point children build the polygon from empty.
        ShapeGeometry rstate = seriesNode.getShutter();
        rstate.setPolygonal( true );
        rstate.setPolygonPoints( (double[]) null );
        seriesNode.setShutterPresent( true );
    }

    private void parseRectShutter( Attributes attr ) throws SAXException
    {
        // This is the ShapeGeometry created by the enclosing Shutter element's parseShutter, which
        // the parent check in handleShutterElement guarantees.
        ShapeGeometry rstate = seriesNode.getShutter();
        // All four corners must be present. A missing one throws before the shutter is changed.
        if ( attr.getValue( "tx" ) != null && attr.getValue( "ty" ) != null &&
             attr.getValue( "bx" ) != null && attr.getValue( "by" ) != null )
        {
            final double tx = new Double( attr.getValue( "tx" ) ).doubleValue();
            final double ty = new Double( attr.getValue( "ty" ) ).doubleValue();
            final double bx = new Double( attr.getValue( "bx" ) ).doubleValue();
            final double by = new Double( attr.getValue( "by" ) ).doubleValue();
            // Corners are stored as given. For example, tx=10, ty=20, bx=110, by=220 gives a
            // top-left of (10,20) and a bottom-right of (110,220), with no ordering enforced.
            rstate.setRectangular( true );
            rstate.setTopLeftX( tx );
            rstate.setTopLeftY( ty );
            rstate.setBottomRightX( bx );
            rstate.setBottomRightY( by );
            seriesNode.setShutterPresent( true );
        } else
        {
            throw new SAXException ( "RectShutter must contain all coordinates " +
                                          "tx, ty, bx, by" );
        }
    }

    private void parseCircularShutter(Attributes attr) throws SAXException
    {
        ShapeGeometry rstate = seriesNode.getShutter();
        if ( attr.getValue( "x" ) != null && attr.getValue( "y" ) != null &&  attr.getValue( "radius" ) != null)
        {
            // Double.parseDouble accepts the same strings as the new Double constructor used in
            // the other methods. The circle is kept as centre and radius.
            final double x = Double.parseDouble( ( attr.getValue( "x" ) ) );
            final double y = Double.parseDouble( attr.getValue( "y" ) );
            final double radius = Double.parseDouble( attr.getValue( "radius" ) );
            rstate.setCircular( true );
            rstate.setCircleCenter( x, y );
            rstate.setCircleRadius( radius );
            seriesNode.setShutterPresent( true );
        } else
        {
            throw new SAXException ( "CircShutter must contain all coordinates " +
                                          "x, y, rad" );
        }
    }

    /**
     * Runs on the Shutter start tag. The Circular, Rectangular and Polygonal children that follow
     * all edit the geometry created here.
     */
    private void parseShutter( Attributes attr )
    {
        // A fresh ShapeGeometry replaces any shutter left by an earlier Shutter element of the
        // same series.
        ShapeGeometry rstate = new ShapeGeometry();
        seriesNode.setShutter( rstate );
        // The presentation value is optional. Without it, the shutter is marked present only once
        // a child shape sets the flag.
        if ( attr.getValue( "pvalue" ) != null )
        {
            rstate.setPresentationValue( Integer.parseInt( (attr.getValue( "pvalue" )) ) );
            seriesNode.setShutterPresent( true );
        }
    }

    private void parseRectMammoShutter( Attributes attr ) throws SAXException
    {
        // Without a module, e.g. when parseMammoShutter discarded an outdated one, complete
        // coordinates are skipped like the other mammo children; incomplete ones throw.
        MammoShutterModule mammo = imageNode.getMammoShutter();
        boolean complete = attr.getValue( "tx" ) != null && attr.getValue( "ty" ) != null &&
             attr.getValue( "bx" ) != null && attr.getValue( "by" ) != null;
        if (mammo == null && !complete)
        {
            throw new SAXException ( "RectMammoShutter must contain all coordinates " +
                                          "tx, ty, bx, by" );
        }

        // incomplete coordinates are skipped
        if ( mammo != null && complete )
        {
            final double tx = new Double( attr.getValue( "tx" ) ).doubleValue();
            final double ty = new Double( attr.getValue( "ty" ) ).doubleValue();
            final double bx = new Double( attr.getValue( "bx" ) ).doubleValue();
            final double by = new Double( attr.getValue( "by" ) ).doubleValue();
            // Rectangle2D takes an origin and a size, so the corners are converted. For example,
            // tx=10, ty=20, bx=110, by=220 gives width 100 and height 200.
            mammo.setRectangle( new Rectangle2D.Double(tx, ty, bx-tx, by-ty) );
            // The present flag is set on the series even though the module belongs to the image.
            seriesNode.setMammoShutterPresent( true );
        }
    }

    private void parsePixelSpacing( Attributes attr )
    {
        // PixelDataState is created on first use and then reused, so a second PixelSpacing
        // overwrites the spacing in the same object.
        if ( imageNode.getPixelDataState() == null )
            imageNode.setPixelDataState( new PixelDataState() );
        // Both x and y are required. Double.parseDouble throws a NullPointerException for a
        // missing value, and startElement wraps it.
        imageNode.getPixelDataState().setPixelSpacing(
            Double.parseDouble( attr.getValue( "x" ) ),
            Double.parseDouble( attr.getValue( "y" ) ) );
    }

    
    private void parseMammoCentroid( Attributes attr )
        throws SAXException
    {
        // Coordinates are checked before the module is looked up, so a missing x or y throws even
        // when the mammo shutter was discarded. With complete coordinates and no module, the
        // element is skipped.
        if ( attr.getValue( "x" ) != null && attr.getValue( "y" ) != null )
        {
            MammoShutterModule mammoShutter =
                imageNode.getMammoShutter();
            if (mammoShutter != null){
                final double x = new Double( attr.getValue( "x" ) ).doubleValue();
                final double y = new Double( attr.getValue( "y" ) ).doubleValue();
                mammoShutter.setCentroid( new Point2D.Double(x, y) );            
            }
        } else
        {
            throw new SAXException ( "MammoCentroid must contain all coordinates x, y" );
        }
    }

    private void parseMamillaPosition( Attributes attr )
        throws SAXException
    {
        if ( attr.getValue( "x" ) != null && attr.getValue( "y" ) != null )
        {
            MammoShutterModule mammoShutter =  imageNode.getMammoShutter();
            if (mammoShutter != null){
                final double x = new Double( attr.getValue( "x" ) ).doubleValue();
                final double y = new Double( attr.getValue( "y" ) ).doubleValue();
                // Two separate Point2D objects are created, so the current and original mamilla
                // positions do not share an instance.
                mammoShutter.setMamillaPosition( new Point2D.Double(x, y ) );
                mammoShutter.setOriginalMamillaPosition( new Point2D.Double(x, y ) );                
            }
        } else
        {
            throw new SAXException ( "MamillaPosition must contain all coordinates x, y" );
        }
    }

    /**
     * Handle information about the 'mammotome shutter'.
     */
    private void parseMammoShutter( Attributes attr )
    {
        // Both doubles are parsed before the update check, so these attributes must be present
        // even when updates are disabled. version is only used when updates are enabled, because
        // of the short-circuit below.
        String version = attr.getValue("version");
        final double stripeCutOffMaxWidth =
            new Double( attr.getValue( "stripeCutOffMaxWidth" )).doubleValue();
        final double securityDistance =
            new Double( attr.getValue( "securityDistance" )).doubleValue();

        // set the mammo shutter unless updating is enabled and the stored one is outdated
        if (!mammoUpdateEnabled || (version.compareTo("VISUS_MAMMOGRAPHY_TOOLS_4.6_V1.2") >= 0
                               && stripeCutOffMaxWidth == MammographyTools.getStripeCutOffMaxWidthInMM()
                               && securityDistance == MammographyTools.getSecurityDistanceInMM()))
        {
            // Reached when updates are off, or when the stored version is not before the given one
            // and both values equal MammographyTools's. The version is compared lexicographically as
            // a string, and the doubles must match exactly.
            MammoShutterModule mammo = new MammoShutterModule();
            // A new empty module replaces any earlier one for this image, and the child elements
            // fill in its rectangle, points, centroid and mamilla position. In the other branch
            // the module is set to null, the children skip their data, and the MammoShutter end
            // tag installs an empty module instead.
            imageNode.setMammoShutter( mammo );
            seriesNode.setMammoShutterPresent( true );
        }
        else // reset mammo shutter
            imageNode.setMammoShutter((MammoShutterModule)null);
    }

    /**
     * Orientation describes a rotation and possibly a flip about the
     * vertical axis which are applied to the originally stored
     * image.
     */
    private void parseOrientation(Attributes attr)
    {
        // Boolean.valueOf yields false for anything other than true in any letter case, including
        // a missing flipped attribute. A missing rotation makes Integer.valueOf throw
        // NumberFormatException.
        Orientation orientation =
            Orientation.fromFlipAndRotation(
                Boolean.valueOf( attr.getValue( "flipped" ) ).booleanValue(),
                Integer.valueOf( attr.getValue( "rotation" ) ).intValue() );

        // The orientation is kept only for Study, Series or Image parents. Under Scout or any
        // other parent it is parsed and then dropped.
        if ( "Study".equals( elementStack.lastElement() ) )
        {
            studyNode.setOrientation( orientation );
        }
        else if ( "Series".equals( elementStack.lastElement() ) )
        {
            seriesNode.setOrientation( orientation );
        }
        else if ( "Image".equals( elementStack.lastElement() ) )
        {
            imageNode.setOrientation( orientation );
        }
    }

    private void parseDisplayedArea(Attributes attr)
    {
        // Only displayed areas directly under an Image are kept. startElement still sets
        // hasDisplayState for the ignored ones.
        if ( !"Image".equals( elementStack.lastElement() ) ) return;

        // All five attributes are required, and zoom is passed on boxed as a Double.
        final double x2 = new Double( attr.getValue( "bx" ) ).doubleValue();
        final double y2 = new Double( attr.getValue( "by" ) ).doubleValue();
        final double x1 = new Double( attr.getValue( "tx" ) ).doubleValue();
        final double y1 = new Double( attr.getValue( "ty" ) ).doubleValue();
        final double zoom = new Double( attr.getValue( "zoom" ) ).doubleValue();

        Point2D.Double topLeft = new Point2D.Double( x1, y1 );
        Point2D.Double btmRight = new Point2D.Double( x2, y2 );
        // For example, tx=0, ty=0, bx=511, by=511, zoom=1.5 stores the corners (0,0) and (511,511)
        // with zoom 1.5.
        imageNode.setDisplayedArea( topLeft, btmRight, new Double( zoom ) );
    }

    /**
     * The anchor point is the 'pixel space' position of the start of
     * the text.  It isn't really start, so much as where the
     * baseline starts.
     *
     * @param attr
     */
    private void parseAnchorPoint(Attributes attr)
    {
        // x, y and units are all required. units must be non-null because equals is called on it,
        // and any value other than pixelRelative marks the anchor as not pixel-relative.
        final double centX = new Double( attr.getValue( "x" ) ).doubleValue();
        final double centY = new Double( attr.getValue( "y" ) ).doubleValue();
        final String units = attr.getValue( "units" );

        // Marks the anchor as used, replacing the false that parseTextType set when it created the
        // annotation.
        currentTextAnnotation.setAnchorPointUsed( true );
        currentTextAnnotation.setAnchorPixelRelative( units.equals( "pixelRelative" ) );

        currentTextAnnotation.setAnchorX( centX );
        currentTextAnnotation.setAnchorY( centY );
    }

    /**
     * The bounding box method takes 4 pixel coordinate metrics, as
     * double values since we may not be dealing with whole pixels.
     *
     * @param attr
     */
    private void parseBoundingBox( Attributes attr )
    {
        // The corners are copied as they are, with no check of their order.
        final double tx = new Double( attr.getValue( "tx" ) ).doubleValue();
        final double ty = new Double( attr.getValue( "ty" ) ).doubleValue();
        final double bx = new Double( attr.getValue( "bx" ) ).doubleValue();
        final double by = new Double( attr.getValue( "by" ) ).doubleValue();

        currentTextAnnotation.setBoundingBoxTx( tx );
        currentTextAnnotation.setBoundingBoxTy( ty );
        currentTextAnnotation.setBoundingBoxBx( bx );
        currentTextAnnotation.setBoundingBoxBy( by );
    }

    /**
     * Text annotation property handling.
     *
     * @param attr
     */
    private void parseTextType(Attributes attr)
    {
        // units, layer and justification are optional and may stay null. value is passed through
        // decodeUnicodeEscapes, and color is required.
        final String units = attr.getValue( "units" );
        final String layer = attr.getValue( "layer" );
        final String justification = attr.getValue( "justification" );
        // text needs to be decoded and may contain unicode escapes
        final String text =
            PresentationXmlWriter.decodeUnicodeEscapes( attr.getValue( "value" ) );
        final int color =
            Integer.parseInt( attr.getValue( "color" ) );

        /*
         * Optional attributes, if present map to 'Real' data
         * structures.
         */
        String versionStr = null;
        // -1 is passed to addAnnotation when no frame attribute is given.
        int frameNumber = -1;
        
        String creator = null;
        String date = null;
        
        boolean visible = true;

        if ( attr.getValue( "frame" ) != null )
        {
            frameNumber = Integer.parseInt( attr.getValue( "frame" ) );
        }

        if ( attr.getValue( "version" ) != null )
        {
        	versionStr = attr.getValue( "version" );
        }

        if ( attr.getValue( "creatorsName" ) != null )
        {
            creator = attr.getValue( "creatorsName" );
        }

        if ( attr.getValue( "creationDate" ) != null )
        {
            date = attr.getValue( "creationDate" );
        }

        if ( attr.getValue( "visiblePerDefault" ) != null )
        {
            String flag = attr.getValue( "visiblePerDefault" );
            // The comparison ignores case, so TRUE, true and True all keep the text visible, and
            // any other value hides it.
            visible = "TRUE".equalsIgnoreCase( flag );
        }

        // Have enough data to create the annotation
        currentTextAnnotation = new TextAnnotation();
        currentTextAnnotation.setText( text );
        currentTextAnnotation.setAnchorPointUsed( false );
        currentTextAnnotation.setJustification( justification );
        // A missing units attribute leaves the text not pixel-relative, whereas GraphicType
        // defaults to pixelRelative.
        currentTextAnnotation.setPixelRelative( "pixelRelative".equals( units ) );

        /*
         * Accept and record optional data provided in the values.
         */
        currentTextAnnotation.setVersion( versionStr );
        currentTextAnnotation.setCreatorsName( creator );
        currentTextAnnotation.setCreationDate( date );
        currentTextAnnotation.setVisiblePerDefault( visible );

        // The PresentationState exists because a TextType is only accepted under an Annotation,
        // whose start tag created it.
        PresentationState presentationAnnotations = imageNode.getPresentationState();

        // new Color(int) takes bits 0 to 23 as RGB and sets alpha to 255; for example, 16711680
        // gives pure red.
        Color awtColor =
            new Color( color );

        // properly add this to the PresentationState
        presentationAnnotations.addAnnotation( currentTextAnnotation, awtColor,
                                       frameNumber, layer );

        // and mark the image as having graphic annotations
        imageNode.setGraphicAnnotations( true );
    }

    /**
     * Callback for the MammoShutter polygonal shutter point in a DICOM document.
     *
     * @param attr
     */
    private void parsePolyMammoShutterPoint( Attributes attr )
    {
        // set the coords in the current shutter captured earlier
        MammoShutterModule mammo = imageNode.getMammoShutter();
        // Without a module, for example one discarded as outdated, the point is ignored.
        if ( mammo != null )
        {
            double[] points = mammo.getPolygonPoints();
            // create coords if not already set, or preserve the previous
            // values
            if ( points == null )
            {
                // Each pair is stored y first, then x. For example, a first point with x=7 and y=9
                // gives [9, 7].
                double[] newPoints = new double[2];
                newPoints[1] =
                    Double.parseDouble( attr.getValue( "x" ) );

                newPoints[0] =
                    Double.parseDouble( attr.getValue( "y" ) );
                mammo.setPolygonPoints( newPoints );
            } else
            {
                // The point is appended by copying into an array two values longer. Adding x=3,
                // y=4 to [9, 7] gives [9, 7, 4, 3].
                int len = points.length;
                double[] newPoints = new double[len+2];
                System.arraycopy( points, 0, newPoints, 0, len );
                newPoints[len + 1] =
                    Double.parseDouble( attr.getValue( "x" ) );

                newPoints[len] =
                    Double.parseDouble( attr.getValue( "y" ) );
                mammo.setPolygonPoints( newPoints );

            }
        }
    }

    /**
     * Callback for Polygonal shutter point in a DICOM document.
     *
     * @param attr
     */
    private void parsePolygonalPoint( Attributes attr )
    {
        // set the coords in the current shutter captured earlier
        ShapeGeometry rstate = seriesNode.getShutter();
        // Relies on the Shutter parent having created the ShapeGeometry and on Polygonal having
        // cleared its points, so the first Point starts a new outline.
        double[] points = rstate.getPolygonPoints();

        // create coords if not already set, or preserve the previous
        // values
        if ( points == null )
        {
            // Uses the same y-first layout as the mammo polygon. For example, x=7, y=9 gives [9,
            // 7], and a further point x=3, y=4 extends it to [9, 7, 4, 3].
            double[] newPoints = new double[2];
            newPoints[1] =
                Double.parseDouble( attr.getValue( "x" ) );

            newPoints[0] =
                Double.parseDouble( attr.getValue( "y" ) );
            rstate.setPolygonPoints( newPoints );
        } else
        {
            int len = points.length;
            double[] newPoints = new double[len+2];
            System.arraycopy( points, 0, newPoints, 0, len );
            newPoints[len + 1] =
                Double.parseDouble( attr.getValue( "x" ) );

            newPoints[len] =
                Double.parseDouble( attr.getValue( "y" ) );
            rstate.setPolygonPoints( newPoints );

        }
    }

    /**
     * A single point in a graphic annotation.
     *
     * Points are in the coordinate system of the image, with the
     * origin at the upper left.
     *
     * @param attr
     */
    private void parseGraphicPoint( Attributes attr )
    {
        // parseGraphicType reset the coordinates to null, so the first Point takes the null branch
        // and each later Point appends.
        double[] points = currentGraphic.getCoordinates();

        // create coords if not already set, or generate a new coords array
        // from values of previous and add the new one and store it in
        // currentGraphic
        if ( points == null )
        {
            // Graphic points are stored x first, unlike the shutter polygons. For one-based
            // graphics, one is subtracted from each value, so x=1, y=1 becomes (0, 0).
            double[] newPoints = new double[2];
            newPoints[0] =
                Double.parseDouble( attr.getValue( "x" ) );

            newPoints[1] =
                Double.parseDouble( attr.getValue( "y" ) );

            if(currentGraphic.isOneBasedCoordinates() == true)
            {
            	newPoints[0] -= 1;
            	newPoints[1] -= 1;
            }

            currentGraphic.setCoordinates( newPoints );
            
            // Check if the point is fixed
            if(currentGraphic instanceof PolylineAnnotation == true &&
            		attr.getValue("fixed") != null)
            {
            	// Boolean.valueOf accepts true in any letter case. Only a PolylineAnnotation looks
            	// at the fixed attribute.
            	boolean isFixed = Boolean.valueOf(attr.getValue("fixed"));
            	
            	if(isFixed == true)
            	{
            		// The first point of the list has index 0.
            		currentGraphic.setFixedPointIndex(0);
            	}
            }
        } else
        {
            int len = points.length;
            double[] newPoints = new double[len+2];
            System.arraycopy( points, 0, newPoints, 0, len );
            newPoints[len] =
                Double.parseDouble( attr.getValue( "x" ) );

            newPoints[len+1] =
                Double.parseDouble( attr.getValue( "y" ) );

            if(currentGraphic.isOneBasedCoordinates() == true)
            {
            	newPoints[len] -= 1;
            	newPoints[len+1] -= 1;
            }
            
            currentGraphic.setCoordinates( newPoints );

            // Check if the point is fixed
            if(currentGraphic instanceof PolylineAnnotation == true &&
            		attr.getValue("fixed") != null)
            {
            	boolean isFixed = Boolean.valueOf(attr.getValue("fixed"));
            	
            	if(isFixed == true)
            	{
            		// len is the number of values stored before this point, so len/2 is its point
            		// index. With two points stored, len is 4 and the new point gets index 2.
            		currentGraphic.setFixedPointIndex(len/2);
            	}
            }
        }
        
        // Multi-dimensional graphics also need z and w on every point. These are kept as a
        // separate two-value list per point, added in point order alongside the x/y array.
        if(currentGraphic instanceof MultiDimensionalGraphic == true)
        {
        	MultiDimensionalGraphic md3D = (MultiDimensionalGraphic) currentGraphic;
        	DoubleCoordList dcl = new DoubleCoordList(2);
        	dcl.setElement(Double.parseDouble(attr.getValue("z")), 0);
        	dcl.setElement(Double.parseDouble(attr.getValue("w")), 1);
        	
        	md3D.addPointDimensions(dcl);
        }
    }

    /**
     * Handle most of the information about standard graphics added.
     *
     * @param attr
     */
    private void parseGraphicType( Attributes attr )
    {
        // type is required, because equals is called on it below. layer may be null and is passed
        // on to addAnnotation.
        final String type = attr.getValue( "type" );
        final String layer = attr.getValue( "layer" );

        final String referencedLayer;
        final String versionStr;
        final String units;
        
        // true, if the annotation is moveable
        boolean moveable = true;
        // true, if annotation is not changeable
        boolean unchangeable = false;
        // true, if the annotation is resizeable
        boolean resizeable = true;
        // true, if the annotation is removeable
        boolean removeable = true;
        
        boolean filled = false;

        String creator = null;
        String date = null;
        boolean visible = true;

        int frameNumber = -1;
        final int color;

        if ( attr.getValue( "referencedLayerName" ) != null )
        {
            referencedLayer = attr.getValue( "referencedLayerName" );
        }else
        	referencedLayer = null;

        if ( attr.getValue( "version" ) != null )
        {
            versionStr = attr.getValue( "version" );
        }else
        	versionStr = null;

        if ( attr.getValue( "units" ) != null )
        {
            // A missing units attribute defaults to pixelRelative here. The value is only applied
            // to the fillable types further down.
            units = attr.getValue( "units" );
        }
        else
            units = "pixelRelative";	// the default

        // Moveable-Status erkennen
        if(attr.getValue( "moveable" ) != null)
        {
        	// Only the exact lowercase text true counts as true for moveable, unchangeable,
        	// resizeable, removeable and filled; TRUE sets them false. visiblePerDefault, by
        	// contrast, ignores case.
        	if(attr.getValue( "moveable" ).equals("true") == true)
        		moveable = true;
        	else
        		moveable = false;
        }

        // Unchangeable-Status erkennen
        if(attr.getValue( "unchangeable" ) != null)
        {
        	if(attr.getValue( "unchangeable" ).equals("true") == true)
        		unchangeable = true;
        	else
        		unchangeable = false;
        }
        
        // Resizeable-Status erkennen
        if(attr.getValue( "resizeable" ) != null)
        {
        	if(attr.getValue( "resizeable" ).equals("true") == true)
        		resizeable = true;
        	else
        		resizeable = false;
        }
        
        // Removeable-Status erkennen
        if(attr.getValue( "removeable" ) != null)
        {
        	if(attr.getValue( "removeable" ).equals("true") == true)
        		removeable = true;
        	else
        		removeable = false;
        }

        // Ist die Form gefüllt ?
        if(attr.getValue( "filled" ) != null)
        {
        	if(attr.getValue( "filled" ).equals("true") == true)
        		filled = true;
        	else
        		filled = false;
        }
        
        if ( attr.getValue( "creatorsName" ) != null )
        {
            creator = attr.getValue( "creatorsName" );
        }

        if ( attr.getValue( "creationDate" ) != null )
        {
            date = attr.getValue( "creationDate" );
        }

        if ( attr.getValue( "visiblePerDefault" ) != null )
        {
            String flag = attr.getValue( "visiblePerDefault" );
            visible = "TRUE".equalsIgnoreCase( flag );
        }

        if ( attr.getValue( "frame" ) != null )
        {
            // -1 marks a graphic with no frame attribute.
            frameNumber = Integer.parseInt( attr.getValue( "frame" ) );
        }

        // color is required; a missing or non-numeric value throws NumberFormatException.
        color =
            Integer.parseInt( attr.getValue( "color" ) );

        // Create the correct concrete subtype based on 'type'
        if ( type.equals( "ANGLE" ) ){
            currentGraphic = new AngleAnnotation();
            
            // The outer angle is shown only when the attribute is exactly true.
            boolean showOuterAngle = false;
            if ( attr.getValue( "showOuterAngle" ) != null )
            {
                showOuterAngle = attr.getValue( "showOuterAngle" ).equals("true");
            }
            ((AngleAnnotation) currentGraphic).setShowOuterAngle(showOuterAngle);
        }
        else if ( type.equals( "CIRCLE" ) )
        {
            currentGraphic = new CircleGraphic();
        }
        else if ( type.equals( "CIRCLECENTER" ) )
        {
            currentGraphic = new CircleCenterGraphic();
        } 
        else if ( type.equals( "CIRCLE3POINTS" ) )
        { 
        	currentGraphic = new ThreePointCircleShape();
        }
        else if ( type.equals( "DISTANCE" ) )
        {
            currentGraphic = new DistanceMeasure();
        }
        else if ( type.equals( "DISTANCE_CH" ) )
        {
            currentGraphic = new CharriereDistanceMeasure();
        }
        else if ( type.equals( "ENTRY_TARGET_TYPE" ) )
        {
            currentGraphic = new EntryTargetMeasure();
        }
        else if ( type.equals( "DIAMETER" ) )
        {
            currentGraphic = new DiameterMeasurement();
            
            // The prefix is unescaped with the same decoder as text values. An empty prefix is not
            // set at all.
            if ( attr.getValue( "textPrefix" ) != null )
            {
            	final String dicomPrefix = attr.getValue( "textPrefix" );
            	
            	if(dicomPrefix != null && dicomPrefix.length() > 0)
            	{
            		// Die Textprefix-Texte sind escaped
                	((DiameterMeasurement) currentGraphic).setTextPrefix( PresentationXmlWriter.decodeUnicodeEscapes(dicomPrefix));
            	}
            }

            // Mamilla-Distanz (ja/nein) merken
            boolean paintMamillaDistance = true;
            // The mamilla distance is painted unless the attribute is present and not exactly
            // true.
            if ( attr.getValue( "paintMamillaDistance" ) != null )
            {
            	paintMamillaDistance = attr.getValue( "paintMamillaDistance" ).equals("true");
            }
            ((DiameterMeasurement) currentGraphic).setPaintMamillaDistance(paintMamillaDistance);
        }
        else if ( type.equals( "ARROW" ) )
        {
            currentGraphic = new ArrowAnnotation();
        }
        else if ( type.equals( "ELLIPSE" ) ){
            currentGraphic = new EllipseAnnotation();
        }
        else if ( type.equals( "INTERPOLATED" ) ){
            currentGraphic = new InterpolatedCurve();
        }
        else if ( type.equals( "MAMILA_DISTANCE" ) ){
            currentGraphic = new MamillaDistanceGraphic();
        }
        else if ( type.equals( "OPENANGLE" ) ){
            currentGraphic = new OpenAngleAnnotation();
            
            boolean showOuterAngle = false;
            if ( attr.getValue( "showOuterAngle" ) != null )
            {
                showOuterAngle = attr.getValue( "showOuterAngle" ).equals("true");
            }
            ((OpenAngleAnnotation) currentGraphic).setShowOuterAngle(showOuterAngle);
            
            boolean showAngleOnFirstLine = false;
            if ( attr.getValue( "showAngleOnFirstLine" ) != null )
            {
            	showAngleOnFirstLine = attr.getValue( "showAngleOnFirstLine" ).equals("true");
            }
            ((OpenAngleAnnotation) currentGraphic).setShowAngleOnFirstLine(showAngleOnFirstLine);
        }
        else if ( type.equals( "PARALLEL" ) ){
            currentGraphic = new ParallelAnnotation();
        }
        else if ( type.equals( "PLUMBLINE" ) ) {
            currentGraphic = new PlumbLineGraphic();
        }
        else if ( type.equals( "CHIROPRACTOR" ) ) {
            currentGraphic = new ShapeGraphic();
        }
        else if ( type.equals( "LINERELATION" ) ) {
            currentGraphic = new LineRelation();
        }
        else if ( type.equals( "THREEANGLE" ) ) {
            currentGraphic = new ThreeAngleMeasure();
        }
        else if ( type.equals( "FOURPOINTSANGLE" ) ) {
            currentGraphic = new FourPointAngle();
        }
        else if ( type.equals( "POINT" ) ) {
            currentGraphic = new PointAnnotation();
        }
        else if ( type.equals( "POLYLINE" ) ){
            currentGraphic = new PolylineAnnotation();
        }
        else if ( type.equals( "POLYSTATISTICS" ) ){
            currentGraphic = new PolygonStatisticsRoi();
        }
        else if ( type.equals( "STATISTICS" ) ){
            currentGraphic = new PolylineStatisticsRoi();
        }
        else if ( type.equals( "CIRCLESTATISTICS" ) ){
            currentGraphic = new CircleStatisticsRoi();
        }
        else if ( type.equals( "WAVEFORMMULTIPLE" ) ){
            currentGraphic = new MultiplewaveformPainter();
        }
        // Timerange-Object
        else if ( type.equals( "WAVEFORM_LOCAL_TIMERANGE" ) ){
            currentGraphic = new TimeRangeMeasurement();
        }
        // Timerange mit zeigt Heartbeat ebenfalls an. 
        else if ( type.equals( "WAVEFORM_GLOBAL_TIMERANGE" ) ){
            currentGraphic = new HeartRatePolyline();
        }     
        // ST Threshold
        else if ( type.equals( "WAVEFORM_ST_SEGMENT" ) ){
            currentGraphic = new StSegmentMeasurement();
        }
        // Verteilungszeit Spitze J-Welle
        else if ( type.equals( "WAVEFORM_DISTANCE_AMPLITUDE" ) ){
            currentGraphic = new DistanceAmplitudeMeasure();
        }
        else if ( type.equals( "WAVEFORM_AMPLITUDE" ) ){
            currentGraphic = new AmplitudeMeasurement();
        }
        else if ( type.equals( "COBBANGLE" ) ){
            currentGraphic = new CobbAngle();
            
            // The intersection is written straight into the array returned by the center's
            // getCoordinates, without a setter call. It is used only when both cross_x and cross_y
            // are present.
            if ( attr.getValue( "cross_x" ) != null && attr.getValue( "cross_y" ) != null )
            {
            	double x = Double.parseDouble(attr.getValue( "cross_x" ));
            	double y = Double.parseDouble(attr.getValue( "cross_y" ));
            	
            	// Set coordinates of the intersection point
            	double[] coords = ((CobbAngle) currentGraphic).getCenter().getCoordinates();
            	coords[0] = x;
            	coords[1] = y;
            }
        }

        // Some annotations may be filled:
        // Ellipse, Polyline, Circle, Circle3Points, CircleCenter, InterpolatedCurve, point
        if(type.equals("ELLIPSE") == true ||
           type.equals("POLYLINE") == true ||
           type.equals("CIRCLE") == true ||
           type.equals("CIRCLE3POINTS") == true ||
           type.equals("CIRCLECENTER") == true ||
           type.equals("INTERPOLATED") == true ||
           type.equals("POINT") == true)
        {
        	// All of these types get the pixel-relative flag, and all except POINT also get the
        	// filled flag. For example, an ELLIPSE with units=pixelRelative and filled=true has
        	// both set.
        	currentGraphic.setPixelRelative( units.equals( "pixelRelative" ) );
        	if(type.equals("POINT") == false)
        		currentGraphic.setFilled( filled );
        }
        
        // Moving, resizing and removing are allowed by default when their attributes are absent.
        currentGraphic.setMoveable( moveable );
        currentGraphic.setResizeable(resizeable);
        currentGraphic.setRemoveable(removeable);

        /*
         * Now populate all the internal data structures
         */
        currentGraphic.setReferencedLayerName( referencedLayer );

        currentGraphic.setVersion( versionStr );
        currentGraphic.setCreatorsName( creator );
        currentGraphic.setCreationDate( date );
        currentGraphic.setVisiblePerDefault( visible );
        
        // text offsets are stored as textOffsetPoint_X_i / textOffsetPoint_Y_i
        for(int i=0; i<3; i++)
        {
        	double x = 0.0;
        	double y = 0.0;
        	
        	String sx = attr.getValue( "textOffsetPoint_X_" + i );
        	String sy = attr.getValue( "textOffsetPoint_Y_" + i );
        	// Offsets are read only for indices 0 to 2, and only when both the X and the Y value
        	// exist; a lone X or Y is ignored.
        	if(sx != null && sy != null)
        	{
        		// Annotations may be stored with integer offset
        		if(sx.indexOf('.') == -1 && sy.indexOf('.') == -1)
        		{
        			// integer data: remember this
        			currentGraphic.setIntegerTextOffsets(true);
        		}
        		
        		// For example, X=12 with Y=-4 sets the integer flag and stores (12.0, -4.0), while
        		// X=12.5 with Y=3 stores (12.5, 3.0) without setting the flag. The flag is never
        		// cleared here, so one integer pair is enough.
        		x = Double.parseDouble(sx);
        		y = Double.parseDouble(sy);
        		
        		currentGraphic.setTextOffsetPoint(i, new Point2D.Double(x, y));
        	}
        }
        
        // Clears the coordinates so the Point children start a new list.
        currentGraphic.setCoordinates((double[]) null);

        // The PresentationState exists because GraphicType is only accepted under Annotation,
        // whose start tag created it.
        PresentationState presentationAnnotations =
            imageNode.getPresentationState();

        Color awtColor =
            new Color( color );

        // properly add this to the PresentationState
        presentationAnnotations.addAnnotation( currentGraphic, awtColor,
                                       frameNumber, layer );

        // Unchangeable is applied after the graphic has joined the PresentationState.
        // finishCreation then runs on the start tag, before any Point child has been read, so the
        // graphic is finished while its coordinate list is still empty.
        currentGraphic.setUnchangeable( unchangeable );

        // mark this as 'finished'
        currentGraphic.finishCreation();

        // and mark the image as having graphic annotations
        imageNode.setGraphicAnnotations( true );
    }

    /**
     * Gather the properties defining the DICOM default level/window
     * information.
     *
     * @param attr
     */
    private void parseDicomWindow( Attributes attr )
    {
        // center and width are both required and become the window's level and width.
        final double level = new Double( attr.getValue( "center" ) ).doubleValue();
        final double width = new Double( attr.getValue( "width" ) ).doubleValue();

        DicomWindow dicomWindow = new DicomWindow( level, width );
        
        //check if the level/window is a pseudocolor window and set pseudocolor if present 
        if (attr.getValue( "pseudocolor" ) != null)
        {
        	// Only a positive LUT id installs a pseudo-color LUT; 0 or a negative id keeps the
        	// plain window. The LUT goes only to Study, Series or Image parents, while the window
        	// is also accepted under Scout.
        	int lutID = Integer.parseInt( attr.getValue( "pseudocolor" ) ); 
        	if (lutID > 0){
        		PseudoColorLUT ws = new PseudoColorLUT(lutID);
        		if ( "Study".equals( elementStack.lastElement() ) )
                {
                    studyNode.setPseudoColorLut( ws );
                }
                else if ( "Series".equals( elementStack.lastElement() ) )
                {
                    seriesNode.setPseudoColorLut( ws );
                }
                else if ( "Image".equals( elementStack.lastElement() ) )
                {
                    imageNode.setPseudoColorLut( ws );
                }
        	}
        }

        if ( "Study".equals( elementStack.lastElement() ) )
        {
            studyNode.setDicomWindow( dicomWindow );
        }
        else if ( "Series".equals( elementStack.lastElement() ) )
        {
            seriesNode.setDicomWindow( dicomWindow );
        }
        else if ( "Image".equals( elementStack.lastElement() ) )
        {
            imageNode.setDicomWindow( dicomWindow );
        }
        else if ( "Scout".equals( elementStack.lastElement() ) )
        {
            scoutNode.setDicomWindow( dicomWindow );
        }
    }

    /**
     * Callback handler which assumes that a working object has
     * already been created and that it is now the tag for 'end of
     * object definition' within context.
     *
     * We do not explicitly add the 'current text annotation' to an
     * object in our hierarchy, since it will already have been
     * created with a child/parent relationship with the object which
     * created it.  We do, however, null out the local state.
     *
     */
    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        try
        {
        	if ( "GraphicType".equals(localName) )
        	{
        		// A polyline whose last point equals its first, e.g. [0,0, 5,5, 0,0], is marked
        		// closed. A single point equals itself and counts as closed too.
        		if ( currentGraphic instanceof PolylineAnnotation )
        		{
        			// check if it is a closed polyline
        			double[] coords = currentGraphic.getCoordinates();
        			if ( coords != null && coords[0]==coords[coords.length-2] &&
        					coords[1]==coords[coords.length-1] )
        			{
        				currentGraphic.setClosed( true );
        			}
        		}
        		
        		// Only the parser's reference is dropped; the graphic stays in the
        		// PresentationState it was added to.
        		currentGraphic=null;
        	}
        	else if ( "TextType".equals(localName) )
        	{
                // closing the text annotation element
                currentTextAnnotation = null;
            }
            else if ( "MammoShutter".equals( localName ) )
            {
                // An image that had a MammoShutter element always ends with a module, even when
                // parseMammoShutter set it to null.
                if ( imageNode.getMammoShutter() == null )
                    imageNode.setMammoShutter( new MammoShutterModule() );
            }
            else if ( "PointList".equals( localName ) )
            {
                // stop reading for point list
                readingPointList = false;

                // split text of point list
                String[] points = pointListText.split(",");
                // reset current text
                pointListText = "";
                // fill coords, the two values of each stored pair are swapped
                double[] newPoints = new double[points.length];
                // Values are taken in pairs. For example, the text 3,4,5,6 becomes [4, 3, 6, 5].
                // Double.valueOf trims surrounding whitespace, so 3, 4 parses as well.
                for (int i = 0; i < newPoints.length; i+=2) {
                    newPoints[i+1] =
                        Double.valueOf( points[i] );
                    newPoints[i] =
                        Double.valueOf( points[i+1] );
                }
                // set shutter
                if ( imageNode.getMammoShutter() != null )
                    imageNode.getMammoShutter().setPolygonPoints( newPoints );
            }
            else if ( "Image".equals( localName ) )
            {
            	// There is at least one annotation in this image.
                // Now mark series node to also show graphic annotations.
                if (imageNode.hasGraphicAnnotations() == true)
                {
	                // Flags propagate bottom-up as elements close. An annotated Image closes
	                // before its Series, so the series flag is already set when the Series end tag
	                // passes it on to the study.
	                if (seriesNode.hasGraphicAnnotations() == false)
	                {
	                	if(logger.debugIsEnabled())
	                		logger.debug( "Set the graphic annotations flag in series to true." );
	                	
	                	seriesNode.setGraphicAnnotations(true);
	                }             
                }
            }
            else if ( "Series".equals( localName ) )
            {
            	// There is at least one annotation in this series.
                // Now mark study node to also show graphic annotations.
                if ( seriesNode.hasGraphicAnnotations() == true )
                {
	            	if ( studyNode.hasGraphicAnnotations() == false )
                    {
	            		if(logger.debugIsEnabled())
	            			logger.debug( "Set the graphic annotations flag in study to true." );
	            		
	            		studyNode.setGraphicAnnotations( true );
                    }
                }
            }

            // Each end tag pops exactly one entry, matching the push made by its start tag, which
            // keeps the parent checks in step.
            elementStack.pop();
            if(logger.debugIsEnabled() == true)
            	logger.debug("EndElement: " + localName + ", StackSize=" + elementStack.size());
        }
        catch(Exception e)
        {
            // Any failure is wrapped as a SAXException, with the original exception as its cause.
            throw new SAXException(e);
        }
    }

    /**
     * Not used while parsing. Sets up an image node holding the given
     * annotations, with an 'Annotation' element on the element stack.
     *
     * @param presentationAnnotations
     */
    public void addAnnotation( PresentationState presentationAnnotations )
    {
        // Replaces imageNode with a new node holding the given state. The pushed Annotation lets a
        // following GraphicType or TextType pass its parent check.
        imageNode = new PresentationNode();
        imageNode.setPresentationState( presentationAnnotations );

        // Convenience handling of this tag.
        elementStack.push( "Annotation" );
    }

    @Override
    public void characters(char[] ch,
                           int start, int length) throws SAXException
    {
        // SAX may split one text node across several calls, so the pieces are joined until the
        // PointList end tag. Text outside a PointList is ignored.
        String pointString = new String( ch, start, length );
        // only used for MammoShutter point lists
        if ( readingPointList )
            pointListText += pointString;
    }

    /**
     * Nothing is left to finish at document end, since every result is stored in the nodes while
     * the elements are parsed.
     */
    @Override
    public void endDocument()
    {
    }

    /**
     * True once any display element was claimed, even if its value was dropped.
     */
    public boolean isDisplayStateSet()
    {
        return hasDisplayState;
    }

    /**
     * True once any annotation-family element was claimed.
     */
    public boolean isCalibrationSet()
    {
        return hasCalibration;
    }

    /**
     * True once any shutter element was claimed.
     */
    public boolean isPresentationFlagsSet()
    {
        return hasPresentationFlags;
    }

    /**
     * True once any mammo shutter element, or one of its children, was claimed.
     */
    public boolean isMammoShutterSet()
    {
        return hasMammoShutter;
    }

    /**
     * True once any Point was accepted, whether for a graphic or for a shutter polygon.
     */
    public boolean isGraphicPointsSet()
    {
        return hasGraphicPoints;
    }
}
