package com.fenvonor.dicomTk.model.presentation;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clahe.ScaleTransform;
import com.fenvonor.dicomTk.imaging.clahe.Translation;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.FrameSelectionUtils;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateStore;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.imagestate.StateReference;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.PresentationState;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * PresentationStateWriter can generate DICOM presentation state XML
 * code and parse it into a PresentationNode.
 */
public class PresentationStateWriter implements PresentationConstants {
    /** code constant DicomWindow */
    public final static String DICOM_WINDOW_CODE 		= "CODE_DICOMWINDOW";
    
/** code constant Annotation */
    public final static String ANNOTATION_CODE = "CODE_ANNOTATION";

/** code constant ImageFilterMethod */
    public final static String IMAGE_FILTER_METHOD_CODE     	= "CODE_IMAGEFILTERMETHOD";

    /** code constant Displayed Area */
    public final static String DISPLAYED_AREA_CODE 		= "CODE_DISPLAYEDAREA";

    /** code constant Orientation */
    public final static String ORIENTATION_CODE 		= "CODE_ORIENTATION";

    /** code constant Shutter */
    public final static String SHUTTER_CODE 			= "CODE_SHUTTER";
    
    /** code constant MammoShutter */
    public final static String MAMMO_SHUTTER_CODE 		= "CODE_MAMMOSHUTTER";

        /** code constant PixelSpacing */
    public final static String PIXEL_SPACING_CODE 		= "CODE_PIXELSPACING";
    
    /** code constant Scout */
    public final static String SCOUT_CODE = "CODE_SCOUT";
    
    
        
    
   public static String dicomWindowXml(com.fenvonor.dicomTk.imaging.lut.ImageDisplay dicomImage, int tabs) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        if (tabs != -1) for (int i=0; i<tabs; i++) sb.append("  ");

        // The closing quote of each value is written together with the next attribute name. An
        // added attribute has to follow that pattern to keep the quoting balanced.
        sb.append("<DicomWindow width");
        sb.append("=\"" + PresentationXmlWriter.formatDecimal(dicomImage.getWindow().getWidth(), 4));
        sb.append("\" center");
        sb.append("=\"" + PresentationXmlWriter.formatDecimal(dicomImage.getWindow().getCenter(), 4));
        // voilutIntegrated is written only when the image has a VOI LUT, and pseudocolor only when
        // one is set. Width and center are always written with four decimals.
        if(dicomImage.getVoiLut() != null) {
            sb.append("\" voilutIntegrated");
            sb.append("=\"" + PresentationXmlWriter.encodeValue(dicomImage.getVoiLut().integrated));
        }
        sb.append("\" inverted");
        sb.append("=\"" + dicomImage.isInverted() + "\"");
        if (dicomImage.getPseudoColor() != null) {
            sb.append(" pseudocolor");
            sb.append("=\"" + dicomImage.getPseudoColor().getName() + "\"");
        }
        sb.append("/>");
        
        return sb.toString();
    }
        
        
    protected static String toImageFilterMethodXml(ImageFilter filter, int tabs) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        if (tabs != -1) for (int i=0; i<tabs; i++) sb.append("  ");
        sb.append("<ImageFilterMethod interpolationMode");
        sb.append("=\"" + filter.getInterpolationMode());
        sb.append("\" filterMode");
        sb.append("=\"" + filter.getMode());
        sb.append("\"");
        
        // CLAHE
        if (filter.getMode() == 2) {
            ScaleTransform sc = filter.getVolumeFilter();
            sb.append(" claheClipLimit");
            sb.append("=\"" + PresentationXmlWriter.formatDecimal(sc.getSigma(), 4));
            sb.append("\"");
        }
        // sharpen
        else if (filter.getMode() == 1) {
            Translation t = filter.getPixelDataFilter();
            sb.append(" sharpenRadius");
            sb.append("=\"" + PresentationXmlWriter.formatDecimal(t.getDx(), 4));
            sb.append("\" sharpenAmount");
            sb.append("=\"" + PresentationXmlWriter.formatDecimal(t.getDy(), 4));
            sb.append("\"");
            
        }
        
        sb.append("/>");
        return sb.toString();
    }

    

 protected static void appendScoutXml(StringBuffer xml, StateReference stateRef, int tabs) {
     // A null reference writes nothing. The window is nested only when the reference has a node,
     // and these lines ignore the indentation setting.
     if (stateRef != null) {
         xml.append("\n<Scout sopInstanceUID=\"" + stateRef.getSopUid() + "\" " +
             "seriesInstanceUID=\"" + stateRef.getSeriesUid() + "\">");
         
         if(stateRef.getNode() != null)
             xml.append(dicomWindowXml(stateRef.getNode().getDicomImage(), tabs));
         
         xml.append("\n</Scout>");
     }
 }
       
    /**
     * Delegates to AnnotationWriter with the same indentation setting.
     */
    public static String annotationsXml(PresentationState pState, int tabs) {
        return AnnotationWriter.annotationToXml(pState, tabs);
    }
    
    protected static void appendShutterXml(StringBuffer xml, ShapeGeometry is, int tabs) {
        // Nothing is written when the state has no shape. The shape checks are independent, so
        // more than one shape element can appear inside one Shutter.
        if (is.hasAnyShape()) {
            xml.append("\n");
        if (tabs != -1) for (int i=0; i<tabs; i++) xml.append("  ");
            xml.append("<Shutter ");
            xml.append("pvalue=\"" + is.getDisplayMode() + "\">");
            
            if(is.isEllipse()) {
                xml.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) xml.append("  ");
                xml.append("<Circular ");
                xml.append("x=\"" + PresentationXmlWriter.formatDecimal(is.getCenterX(), 4) + "\" ");
                xml.append("y=\"" + PresentationXmlWriter.formatDecimal(is.getCenterY(), 4) + "\" ");
                xml.append("radius=\"" + PresentationXmlWriter.formatDecimal(is.getRadius(), 4)  + "\"/>");
            }
            if(is.isRectangle()) {
                xml.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) xml.append("  ");
                xml.append("<Rectangular ");
                xml.append("tx=\"" + PresentationXmlWriter.formatDecimal(is.getRectX1(), 4) + "\" ");
                xml.append("ty=\"" + PresentationXmlWriter.formatDecimal(is.getRectY1(), 4) + "\" ");
                xml.append("bx=\"" + PresentationXmlWriter.formatDecimal(is.getRectX2(), 4)  + "\" ");
                xml.append("by=\"" + PresentationXmlWriter.formatDecimal(is.getRectY2(), 4)  + "\"/>");
            }
            if (is.isPolygon()) {
                xml.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) xml.append("  ");
                xml.append("<Polygonal>");
                
                double points[] = is.getPolygonPoints();
                for (int i=0; i<points.length; i+=2) {
                    xml.append("\n");
                    if (tabs != -1) for (int j=0; j<tabs+2; j++) xml.append("  ");
                    xml.append("<Point x=\"");
                    // The odd array entry is written as x and the even entry as y, so the polygon
                    // array holds pairs in (y, x) order. The point count is points.length / 2.
                    xml.append(PresentationXmlWriter.formatDecimal(points[i+1], 4));
                    xml.append("\" y=\"");
                    xml.append(PresentationXmlWriter.formatDecimal(points[i], 4));
                    xml.append("\"/>");
                }
                
                xml.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) xml.append("  ");
                xml.append("</Polygonal>");
            }
            
            xml.append("\n");
            if (tabs != -1) for (int i=0; i<tabs; i++) xml.append("  ");
            xml.append("</Shutter>");
        }
    }
    
    protected static void   appendMammoShutterXml(StringBuffer XML, MammoShutterModule msm, int tabs)
    {
        double mammoShutterPoints[];

        if ( msm == null ) return;
        // The element is written when any of these five parts exists. Each child element below is
        // then written only for the parts that are present.
        if ( msm.getShutterPoints() != null || msm.getRect() != null || 
                msm.getMammoCentroid() != null || msm.getCalculatedMamillaPosition() != null ||
                msm.getMamillaPosition() != null )
        {
            XML.append("\n");
            if (tabs != -1) for (int i=0; i<tabs; i++) XML.append("  ");
            XML.append("<MammoShutter ");
            XML.append("version=\"VISUS_MAMMOGRAPHY_TOOLS_4.6_V1.2\" ");
            XML.append("stripeCutOffMaxWidth=\"");
            // Both values come from MammographyTools, not from the module, so they record the
            // settings in effect at write time.
            XML.append(PresentationXmlWriter.formatDecimal(MammographyTools.getStripeCutOffMaxWidthInMM(), 4) + "\" ");
            XML.append("securityDistance=\"");
            XML.append(PresentationXmlWriter.formatDecimal(MammographyTools.getSecurityDistanceInMM(), 4) + "\">");

            if ( msm.getRect() != null ){
                Rectangle2D.Double rect = msm.getRect();
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) XML.append("  ");
                XML.append("<RectMammoShutter ");
                XML.append("tx=\"" + PresentationXmlWriter.formatDecimal(rect.x, 4) + "\" ");
                XML.append("ty=\"" + PresentationXmlWriter.formatDecimal(rect.y, 4) + "\" ");
                // The rectangle is held as origin plus size but written as two corners. For x=10
                // and width=5, tx is 10 and bx is 15.
                XML.append("bx=\"" + PresentationXmlWriter.formatDecimal(rect.x + rect.width , 4)  + "\" ");
                XML.append("by=\"" + PresentationXmlWriter.formatDecimal(rect.y + rect.height, 4)  + "\"/>");
            }
            if (msm.getShutterPoints() != null )
            {
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) XML.append("  ");
                XML.append("<PolyMammoShutter>");
                mammoShutterPoints = msm.getShutterPoints();
                
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+2; i++) XML.append("  ");
                XML.append("<PointList>");
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+2; i++) XML.append("  ");
                int i=0; 
                // The loop stops one pair early, so the last pair is written after it without a
                // trailing comma. Six values come out as "p1,p0,p3,p2,p5,p4". The array must hold
                // at least one pair, because the final write reads indices i and i+1 whatever the
                // loop did.
                for (;i<mammoShutterPoints.length-2; i+=2)
                {
                    // Within each pair the odd entry is written first and the even entry second.
                    // This is the same order the Polygonal points use for x and y.
                    XML.append(PresentationXmlWriter.formatDecimal(mammoShutterPoints[i+1], 4));
                    XML.append(",");
                    XML.append(PresentationXmlWriter.formatDecimal(mammoShutterPoints[i], 4));
                    XML.append(",");
                }
                XML.append(PresentationXmlWriter.formatDecimal(mammoShutterPoints[i+1], 4));
                XML.append(",");
                XML.append(PresentationXmlWriter.formatDecimal(mammoShutterPoints[i], 4));
                
                XML.append("\n");
                if (tabs != -1) for (int j=0; j<tabs+2; j++) XML.append("  ");
                XML.append("</PointList>");
                
                XML.append("\n");
                if (tabs != -1) for (int j=0; j<tabs+1; j++) XML.append("  ");
                XML.append("</PolyMammoShutter>");
            }
            // A set mamilla position takes precedence over the calculated one, so at most one
            // MamillaPosition element is written.
            if ( msm.getMamillaPosition() != null ) 
            {
                Point2D.Double mamillaPos = msm.getMamillaPosition();
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) XML.append("  ");
                XML.append("<MamillaPosition ");
                XML.append("x=\"" + PresentationXmlWriter.formatDecimal(mamillaPos.x, 4) + "\" ");
                XML.append("y=\"" + PresentationXmlWriter.formatDecimal(mamillaPos.y, 4) + "\"/>");
            }
            else if ( msm.getCalculatedMamillaPosition() != null )
            {
                Point2D.Double mamillaPos = msm.getCalculatedMamillaPosition();
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) XML.append("  ");
                XML.append("<MamillaPosition ");
                XML.append("x=\"" + PresentationXmlWriter.formatDecimal(mamillaPos.x, 4) + "\" ");
                XML.append("y=\"" + PresentationXmlWriter.formatDecimal(mamillaPos.y, 4) + "\"/>");
            }

            if ( msm.getMammoCentroid() != null ) 
            {
                Point2D.Double mammoCentroid = msm.getMammoCentroid();
                XML.append("\n");
                if (tabs != -1) for (int i=0; i<tabs+1; i++) XML.append("  ");
                XML.append("<MammoCentroid ");
                XML.append("x=\"" + PresentationXmlWriter.formatDecimal(mammoCentroid.x, 4) + "\" ");
                XML.append("y=\"" + PresentationXmlWriter.formatDecimal(mammoCentroid.y, 4) + "\"/>");
            }
            

            XML.append("\n");
            if (tabs != -1) for (int i=0; i<tabs; i++) XML.append("  ");
            XML.append("</MammoShutter>");
        }
    }

    protected static String toOrientationXml(Orientation orientation, int tabs) {
        StringBuffer sb = new StringBuffer();
        // A default orientation produces an empty string, so no Orientation element appears for
        // it.
        if (orientation.isDefault() == false) {
            sb.append("\n");
            if (tabs != -1) for (int i=0; i<tabs; i++) sb.append("  ");
            sb.append("<Orientation rotation=\"");
            sb.append(orientation.getRotation() + "\" flipped=\"");
            sb.append(orientation.isFlipped() + "\"/>");
        }
        return sb.toString();
    }

    public static String displayedAreaXml(DisplayAreaState dragCtx, int tabs) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        if (tabs != -1) for (int i=0; i<tabs; i++) sb.append("  ");
        sb.append("<DisplayedArea ");
        // The corners, alignment and zoom all come from the drag context and are rounded to four
        // decimals.
        sb.append("tx=\"" + PresentationXmlWriter.formatDecimal(dragCtx.getTopLeft().x, 4) + "\" ");
        sb.append("ty=\"" + PresentationXmlWriter.formatDecimal(dragCtx.getTopLeft().y, 4) + "\" ");
        sb.append("bx=\"" + PresentationXmlWriter.formatDecimal(dragCtx.getBottomRight().x, 4) + "\" ");
        sb.append("by=\"" + PresentationXmlWriter.formatDecimal(dragCtx.getBottomRight().y, 4) + "\" ");
        sb.append("imgAlignment=\"" + PresentationXmlWriter.formatDecimal(dragCtx.getImageAlignment(), 4) + "\" ");
        sb.append("zoom=\"" + PresentationXmlWriter.formatDecimal(dragCtx.getZoom(), 4) + "\"/>");
        return sb.toString();
    }

    protected static String toPixelSpacingXml(ImageState is, int tabs) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        if (tabs != -1) for (int i=0; i<tabs; i++) sb.append("  ");
        sb.append("<PixelSpacing ");
        // Spacing values are written with their plain Java text form, not rounded to four decimals
        // like the other numbers.
        sb.append("x=\"" + is.getPixelData().getSpacingX() + "\" ");
        sb.append("y=\"" + is.getPixelData().getSpacingY()+ "\"/>");
        return sb.toString();
    }

     /**
     * Returns the XML encoding of the presentation state. Only states are returned, which match the
     * passed types.
     * @param study Study
     * @param types Presentation state types to create XML for
     * @param indented codes are indented
     * @return StringBuffer Presentation state XML it already includes the XML declaration &lt;?xml&gt;
     */
    public static final StringBuffer buildPresentationState(Study study, Set types, boolean indented) {
        StringBuffer buffer = null;
        // Always true here, so both paths pass the same filter flag to FrameSelectionUtils.
        boolean imageFilter = true;
        
        // An export of annotations alone uses its own frame selection and gives an empty buffer
        // when FrameSelectionUtils reports no unfiltered frame. Every other type set takes the
        // full path below.
        if (types.size() == 1 && types.contains(ANNOTATION_CODE)) {
            if (FrameSelectionUtils.hasUnfilteredFrame(study, imageFilter)) {
                ImageCollection item = FrameSelectionUtils.collectDisplayable(study, imageFilter);
                ImageStateStore istate = new ImageStateStore(item);
                buffer = writePresentationState(item, istate, types, indented);
            }
            else return new StringBuffer();
        }
        else {
            // Full PresentationState
            ImageCollection item = FrameSelectionUtils.collectVisibleItems(study, imageFilter, types);
            ImageStateStore iss = new ImageStateStore(item);
            buffer = writePresentationState(item, iss, types, indented);
        }

        return buffer;
    }

    /**
     * Returns the XML encoding of the presentation state of all states.
     * @param imageItem item containing filtered DicomImages
     * @param istate ImageStateStore with all states of the DicomImages to encode
     * @return StringBuffer Presentation state XML it already includes the XML declaration &lt;?xml&gt;
     */
    public static final StringBuffer toPresentationStateXml(ImageCollection imageItem,
                                                            ImageStateStore istate)
    {
        // A null type set means every section is written for every image.
        return toPresentationStateXmlFiltered(imageItem, istate, null);
}

    /**
     * Returns the XML encoding of the presentation state. Only states are returned, which match the
     * passed types.
     *
     * @param imageItem item containing filtered DicomImages
     * @param istate    ImageStateStore with all states of the DicomImages to encode
     * @param types     Presentation state types to create XML for
     *
     * @return StringBuffer Presentation state XML
     */
    public static StringBuffer toPresentationStateXmlFiltered(ImageCollection imageItem,
                                                              ImageStateStore istate, Set types) {
        // Output from this entry point is always indented.
        return writePresentationState(imageItem, istate, types, true);
    }

    /**
     * Returns the XML encoding of the presentation state. Only states are returned, which match the
     * passed types.
     * @param studiesItem item containing filtered DicomImages
     * @param istate ImageStateStore with all states of the DicomImages to encode
     * @param types Presentation state types to create XML for
     * @param indented codes are indented
     * @return StringBuffer Presentation state XML it already includes the XML declaration &lt;?xml&gt;
     */
    protected static StringBuffer writePresentationState(ImageCollection studiesItem,
                                                         ImageStateStore istate,
                                                         Set types,
                                                         boolean indented) {
        boolean hasData = false;
        
        // The large initial capacity only avoids repeated growth for big studies; it is not a
        // limit.
        StringBuffer buffer = new StringBuffer(200000);
        // A tabs value of -1 means no indentation at all, including for nested elements. The line
        // breaks are still written.
        int tabs = -1;
        if (indented) {
            tabs = 0;
        }
        int saveBufferLength;

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("\n<PresentationStateIOD version=\"" +
                     ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION") + "\" " +
                     "release" + "=\"" + ConfigStore.instance().getProperty("PROP_PRODUCT_RC") + "\">");

        //obtain first DicomImage of current series
        int imageCount = studiesItem.size();
        // The collection must hold at least one image; the first image gives the opening study and
        // series UIDs.
        DicomImage firstImage = studiesItem.getImage(0);

        buffer.append("\n<Patient>");

        //initialize header values with first DicomImage
        String currentSeriesInstanceUid = firstImage.getSeriesUid();
        String currentStudyInstanceUid  = firstImage.studyUid;

        buffer.append("\n<Study studyInstanceUID=\"" + currentStudyInstanceUid + "\">");
        buffer.append("\n<Series seriesInstanceUID=\"" + currentSeriesInstanceUid + "\">");

        //if a selected type matches the current type export shutter state

        if(types == null || types.contains(SHUTTER_CODE)) {
            // The shutter is written once per series, from the state of the first image of that
            // series. This covers the first series; line 454 covers each later one.
            ImageState firstImageState = istate.getState(studiesItem.getImage(0));
            saveBufferLength = buffer.length();
            appendShutterXml(buffer, firstImageState.getInternalState(), tabs);
            hasData = buffer.length() != saveBufferLength;
        }

        for (int i = 0; i < imageCount; i++) {
            DicomImage image   = studiesItem.getImage(i);
            ImageState state = istate.getState(image);

            //handle header
            if (currentSeriesInstanceUid.equals(image.getSeriesUid()) == false) {
                currentSeriesInstanceUid = image.getSeriesUid();

                buffer.append("\n</Series>");

                // The study is closed and reopened only when its UID differs too. Otherwise the
                // new series stays inside the current Study element.
                if (currentStudyInstanceUid.equals(image.studyUid) == false) {
                    currentStudyInstanceUid = image.studyUid;

                    buffer.append("\n</Study>");
                    buffer.append("\n<Study studyInstanceUID=\"" + currentStudyInstanceUid + "\">");
                }
                buffer.append("\n<Series seriesInstanceUID=\"" + currentSeriesInstanceUid + "\">");
                
                //if a selected type matches the current type export shutter state
                if(types == null || types.contains(SHUTTER_CODE)) {
                    saveBufferLength = buffer.length();
                    appendShutterXml(buffer, state.getInternalState(), tabs);
                    hasData = hasData || buffer.length() != saveBufferLength;
                }
            }

            buffer.append("\n<Image sopInstanceUID=\"" + image.getSopInstanceUid() + "\">");

            // Pixel spacing is added, in a copy of the caller's set, for an image whose metadata
            // has manualPixelSpacingX. With a null set, every section is written anyway.
            Set imageTypes = types;
            if (types != null && image.properties.containsKey("manualPixelSpacingX")) {
                imageTypes = new HashSet(types);
                imageTypes.add(PIXEL_SPACING_CODE);
            }
            // The length is measured around the details only, so the Image, Series and Study
            // wrappers never count as data.
            saveBufferLength = buffer.length();
            appendImageDetails(state, buffer, imageTypes, tabs);
            hasData = hasData || buffer.length() != saveBufferLength;

            buffer.append("\n</Image>");
        }

        buffer.append("\n</Series>");
        buffer.append("\n</Study>");

        buffer.append("\n</Patient>");

        buffer.append("\n</PresentationStateIOD>");

        // If no section added anything, the result is an empty buffer rather than a document with
        // only empty wrappers. Callers can test its length for "nothing to store".
        return hasData ? buffer : new StringBuffer();
    } //End writePresentationState


    /**
     * Returns the XML encoding of the presentation state of given image.
     *
     * @param state   ImageState of given image
     * @param image   given DicomImage
     * @param types   Set containing PresentationState types to generate xml
     *
     * @return StringBuffer XML
     */
    public static final StringBuffer singleImagePresentationState(ImageState state, DicomImage image,
                                                          Set types) {
        // Wraps the single image in its own collection and state store so the general writer can
        // be reused. A null types writes every section.
        ImageCollection item = new ImageCollection();
        item.addSorted(image);

        ImageStateStore istate = new ImageStateStore();
        istate.putState(image, state);

        return toPresentationStateXmlFiltered(item, istate, types);
    }

    /**
     * Appends the detail properties of one image to the XML stringbuffer
     */
    protected final static void appendImageDetails(ImageState state,
                                                  StringBuffer buffer,
                                                  Set types,
                                                  int tabs) {
        //Is pixel spacing selected
        if (types == null || types.contains(PIXEL_SPACING_CODE)) {
            //append pixel spacing code
            buffer.append(toPixelSpacingXml(state, tabs));
        }

        //Is annotation selected
        if (types == null || types.contains(ANNOTATION_CODE)) {
            //append annotation code
            buffer.append(AnnotationWriter.annotationToXml(state.getStateInfo(), tabs));
        }

        //Is mammoShutter selected
        if (types == null || types.contains(MAMMO_SHUTTER_CODE)) {
            //append mammoShutter code
            MammoShutterModule msm = state.getImage().getMammoShutter();
            appendMammoShutterXml(buffer, msm, tabs);
        }

        //Is dicom windows selected
        if (types == null || types.contains(DICOM_WINDOW_CODE)) {
            //append dicom window code
            buffer.append(dicomWindowXml(state.getDicomImage(), tabs));
        }

                //Is imageFilterMethod selected
        if (types == null || types.contains(IMAGE_FILTER_METHOD_CODE)) {
            //append image filter method code
            buffer.append(toImageFilterMethodXml(state.getImageFilter(), tabs));
        }

        //Is orientation selected
        if (types == null || types.contains(ORIENTATION_CODE)) {
            //append orientation code
            buffer.append(toOrientationXml(state.getOrientation(), tabs));
        }

        //Is displayed area selected
        if (types == null || types.contains(DISPLAYED_AREA_CODE)) {
            //append displayed area code
            buffer.append(displayedAreaXml(state.getDisplayArea(), tabs));
        }

        //Is scout details selected
        if (types == null || types.contains(SCOUT_CODE)) {
            //append scout code
            appendScoutXml(buffer, state.getImageLayout(), tabs);
        }
    }

    /**
     * Parses XML data (presentation state) and collects all its information
     * in the given PresentationNode.
     * @param seDATA Xml bytes
     * @param node PresentationNode returned xml information
     * @throws Exception exception during parsing
     */
    public static void parseXmlBytes(byte[] seDATA, PresentationNode node) throws Exception {
        // The bytes are decoded and re-encoded with the platform default charset. Line breaks are
        // turned into spaces before parsing, which also changes line breaks inside text values.
        String seXML = new String(seDATA);
        seXML = StringTool.replaceAllString(seXML, "\n", " ");
        try {
            // The escape conversion runs only when PresentationXmlWriter reports it is needed and
            // the document declares UTF-8 encoding.
            if (PresentationXmlWriter.needsUnicodeEscape(seXML)) {
                if (seXML.indexOf("encoding=\"UTF-8\"") > -1) {
                    seXML = PresentationXmlWriter.encodeUnicodeEscapes(seXML);
                }
            }
        } catch (Exception e) {
            throw toException(e);
        }
        InputSource inputSource = new InputSource(new ByteArrayInputStream(seXML.getBytes()));

        parseXmlSource(inputSource, node);
       
    }

    /**
     * Parses an XML String (presentation state) and collects all its information
     * in the given PresentationNode.
     * @param seDATA StringBuffer with xml information
     * @param node PresentationNode returned xml information
     * @throws Exception exception during parsing
     */
    protected static void parseXmlBuffer(StringBuffer seDATA, PresentationNode node)
            throws Exception {
        // The buffer goes through the same byte path as stored data, including the newline
        // replacement.
        parseXmlBytes(seDATA.toString().getBytes(), node);
    }

    /**
     * Parses an XML String (presentation state) and collects all its information
     * in the given PresentationNode.
     * @param inputSource xml input stream
     * @param node PresentationNode returned xml information
     * @throws Exception exception during parsing
     */
    protected static void parseXmlSource(InputSource inputSource, PresentationNode node)
            throws Exception {
        PresentationStateParser psParser = new PresentationStateParser(node);
        XMLReader reader = null;
        reader = XMLReaderFactory.createXMLReader();
        // This must run before parse so the settings apply to the whole document. It sits outside
        // the try, so a failure creating the reader propagates directly.
        disableExternalEntities(reader);
        try {
            reader.setContentHandler(psParser);

            // An empty byte stream returns before parsing and leaves the node's flags untouched.
            if(inputSource.getByteStream() != null &&
                inputSource.getByteStream().available() == 0)
            return;

            reader.parse(inputSource);
        }
        catch (Exception e) {
            throw toException(e);
        }

        //remember which kinds of elements the parser found
        node.setDisplayState(psParser.isDisplayStateSet());
        node.setCalibration(psParser.isCalibrationSet());
        node.setMammoShutter(psParser.isMammoShutterSet());
        node.setGraphicPoints(psParser.isGraphicPointsSet());
        node.setPresentationFlags(psParser.isPresentationFlagsSet());
    }

    /**
     * Keeps the reader from resolving external entities.
     */
    private static void disableExternalEntities(XMLReader reader) {
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the parser does not support these features; keep its defaults
        }
    }


    public static void main(String[] args) {
    	PresentationNode pn = new PresentationNode();
    	try {
			FileInputStream is = new FileInputStream("c:/_63685.xml");
			byte[] data = new byte[is.available()];
			is.read(data);
			String tXml = new String(data);
			parseXmlBuffer(new StringBuffer(tXml), pn);
			System.out.println(pn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    

    /**
     * Returns the given exception unchanged.
     */
    private static Exception toException(Exception e) {
        // The same exception object is rethrown, so callers see its original type and stack trace.
        return e;
    }
} // end class PresentationStateWriter
