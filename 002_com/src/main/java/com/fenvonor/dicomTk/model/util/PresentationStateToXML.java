/*
 * Serializes the display state of images (window, filter, orientation, transformation, displayed
 * area, shutters, mammography shutter, annotations, pixel spacing and scout reference) into a
 * PresentationStateIOD XML string, and parses such XML back into a PresentationStateContainer. The
 * main createDocument walks an image collection in order, nests Image elements under Patient,
 * Study and Series, and fetches each image's ImageStateModel from an ImageStateModelManager.
 * createDocumentFromState then appends one element per selected code, in a fixed order. An
 * optional code set picks which element kinds are written, and a null set writes them all. Reading
 * goes through a SAX parser with a PresentationStateXMLContentHandler, whose findings are copied
 * into the container as flags.
 */
package com.fenvonor.dicomTk.model.util;

import com.fenvonor.dicomTk.imaging.filter.CLAHEParameters;
import com.fenvonor.dicomTk.imaging.filter.UnsharpMaskParameters;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.DicomModelUtilities;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageFilterModule;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModelManager;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationStateContainer;
import com.fenvonor.dicomTk.model.imagestate.ScoutReference;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ShutterModule;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtilities;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Matrix4d;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Erzeugt aus den Bildzustaenden einer oder mehrerer Serien ein XML-Dokument
 * mit den Presentation States und liest ein solches Dokument wieder ein.
 */
public class PresentationStateToXML implements XMLPresentationStateConstants
{
	/**
	 * Every member is static, so no instance is needed; the protected constructor still allows
	 * subclasses and same-package use.
	 */
	protected PresentationStateToXML()
	{
	}

	/**
	 * These codes are the entries of the codeMap sets the createDocument overloads accept; each
	 * one enables the element kind of the same name in createDocumentFromState or the Series-level
	 * shutter.
	 */
	public static final String CODE_ANNOTATION = "CODE_ANNOTATION";
	public static final String CODE_DICOMWINDOW = "CODE_DICOMWINDOW";
	public static final String CODE_IMAGEFILTERMETHOD = "CODE_IMAGEFILTERMETHOD";
	public static final String CODE_DISPLAYEDAREA = "CODE_DISPLAYEDAREA";
	public static final String CODE_ORIENTATION = "CODE_ORIENTATION";
	public static final String CODE_TRANSFORMATION = "CODE_TRANSFORMATION";
	public static final String CODE_SHUTTER = "CODE_SHUTTER";
	public static final String CODE_MAMMOSHUTTER = "CODE_MAMMOSHUTTER";
	public static final String CODE_PIXELSPACING = "CODE_PIXELSPACING";
	public static final String CODE_SCOUT = "CODE_SCOUT";
	
	/**
	 * Width and center are always written, formatted by getNumber with 4. The optional attributes
	 * appear only when they differ from their default (non-null LUT, inverted display, nonzero
	 * shape or method, a pseudo-color LUT), so a plain window yields just width and center.
	 * pixelStatus and its DICOM window must not be null.
	 */
	public static String createDicomWindow(DicomImagePixelStatus pixelStatus)
    {
        StringBuilder sb = new StringBuilder();  
        sb.append("\n<DicomWindow");
        sb.append(" width=\"" + PresentationStateXMLUtilities.getNumber(pixelStatus.getDicomWindow().getWidth(),4) + "\"");
        sb.append(" center=\"" + PresentationStateXMLUtilities.getNumber(pixelStatus.getDicomWindow().getCenter(),4) + "\"");
        if(pixelStatus.getVOILUTIntegrated() != null)
            sb.append(" voilutIntegrated=\"" + PresentationStateXMLUtilities.transformStringTextToXML(pixelStatus.getVOILUTIntegrated().lutName) + "\"");
        if(pixelStatus.isDisplayInverted())
            sb.append(" inverted=\"true\"");
        if(pixelStatus.getWindowShape() != 0)
        	sb.append(" winShape=\"" + pixelStatus.getWindowShape() + "\"");
        if(pixelStatus.getWindowMethod() != 0)
        	sb.append(" winMethod=\"" + pixelStatus.getWindowMethod() + "\"");
        if(pixelStatus.getPseudoColorLUT() != null)        
            sb.append(" pseudocolor=\"" + pixelStatus.getPseudoColorLUT().getLutType() + "\"");
        sb.append("/>");
        
        return sb.toString();
    }
	
	/**
	 * Writes one self-closing ImageFilterMethod element. The filter mode picks the extra
	 * attributes: 2 adds the CLAHE clip limit, 1 adds unsharp-mask radius and amount, and any
	 * other value adds none. The matching parameter object must be non-null for modes 1 and 2.
	 */
	protected static String createFilterMethod(ImageFilterModule filterModule)
	{
		StringBuilder sb = new StringBuilder();
		int iMode, iModeExtended;
		// For PIXEL_REPLICATION, BILINEAR or LANCZOS both attributes carry the same value. For any
		// other mode M, interpolationMode holds the pixel-replication value and
		// interpolationModeExtended holds M.
		switch(filterModule.getInterpolationMode())
		{
		case PIXEL_REPLICATION:
		case BILINEAR:
		case LANCZOS:
			iMode = filterModule.getInterpolationMode().getValue();
			iModeExtended = filterModule.getInterpolationMode().getValue();
			break;
		default:
			// other modes are stored as pixel replication plus the extended mode
			iMode = InterpolationMode.PIXEL_REPLICATION.getValue();
			iModeExtended = filterModule.getInterpolationMode().getValue();
			break;
		}
		sb.append("\n<ImageFilterMethod");
		sb.append(" interpolationMode=\"" + iMode + "\"");
		sb.append(" interpolationModeExtended=\"" + iModeExtended + "\"");
		sb.append(" filterMode=\"" + filterModule.getFilterMode() + "\"");

		if(filterModule.getFilterMode() == 2)
		{
			CLAHEParameters claheParam = filterModule.getClaheParameters();
			sb.append(" claheClipLimit=\"" + PresentationStateXMLUtilities.getNumber(claheParam.getClipLimit(),4) + "\"");
		}
		else if(filterModule.getFilterMode() == 1)
		{
			UnsharpMaskParameters unshParam = filterModule.getUnsharpMaskParameters();
			sb.append(" sharpenRadius=\"" + PresentationStateXMLUtilities.getNumber(unshParam.getSharpenRadius(),4) + "\"");
			sb.append(" sharpenAmount=\"" + PresentationStateXMLUtilities.getNumber(unshParam.getSharpenAmount(),4) + "\"");
		}

	sb.append("/>");
		
		return sb.toString();
	}

    /**
     * A null reference writes nothing. The UIDs are inserted without escaping, and the nested
     * DicomWindow is written only when the scout carries its own image state model.
     */
    protected static void createScout(StringBuilder sb, ScoutReference scoutReference)
    {
        if (scoutReference != null) {
            sb.append("\n<Scout sopInstanceUID=\"" + scoutReference.getSopinstanceUID() + "\" seriesInstanceUID=\"" + scoutReference.getSeriesInstanceUID() + "\">");
            if (scoutReference.getImageStateModel() != null) {
                sb.append(createDicomWindow(scoutReference.getImageStateModel().getDicomImagePixelStatus()));
            }
            sb.append("\n</Scout>");
        }
    }

    /**
     * shutterModule must not be null. Nothing is written unless exitsShutter reports a shutter.
     * Circular, rectangular and polygonal parts can all appear together, always in that order,
     * inside one Shutter element.
     */
    protected static void createShutter(StringBuilder sb, ShutterModule shutterModule)
	{
    	if(shutterModule.exitsShutter())
    	{
    		sb.append("<Shutter ");
    		sb.append("pvalue=\"" + shutterModule.getShutterPresentationValue() + "\">");
    		
    		if(shutterModule.getShutterCircularExists())
    		{
    			sb.append("\n");
                sb.append("<Circular ");
                sb.append("x=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterCenterX(),4) + "\" ");
                sb.append("y=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterCenterY(),4) + "\" ");
                sb.append("radius=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterRadius(),4) + "\"/>");               
    		}
    		if(shutterModule.getShutterRectangularExists())
    		{
    			sb.append("\n");
                sb.append("<Rectangular ");
                // The rectangle is stored as top-left (tx, ty) and bottom-right (bx, by) edges
                // taken directly from the module.
                sb.append("tx=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterLeft(),4) + "\" ");
                sb.append("ty=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterUpper(),4) + "\" ");
                sb.append("bx=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterRight(),4) + "\" ");
                sb.append("by=\"" + PresentationStateXMLUtilities.getNumber(shutterModule.getShutterLower(),4) + "\"/>");        		
    		}
    		if(shutterModule.getShutterPolygonalExists())
    		{
    			sb.append("\n");
                sb.append("<Polygonal>");
                // Vertices are a flat coordinate array written as one comma-separated list with no
                // trailing comma; for example {1,2,3,4} becomes the getNumber forms of 1, 2, 3 and
                // 4 joined by commas.
                double [] points = shutterModule.getShutterPolyVertices();
                sb.append("<Points xy=\"");                
                for(int i=0; i < points.length; i++)
                {                 
                    sb.append(PresentationStateXMLUtilities.getNumber(points[i],4));
                    if(i < points.length - 1)
                        sb.append(",");
                }
                sb.append("\"/>");
                sb.append("</Polygonal>\n");
    		}    		
    		sb.append("</Shutter>");
    	}
    }


	/**
	 * The element is written only when the module is non-null and has at least one of these:
	 * polygon vertices, rectangle, centroid or calculated mamilla position. Children always follow
	 * the order rectangle, polygon, mamilla position, centroid. Stripe cut-off width and security
	 * distance come from the global MammographyTools settings in millimetres, not from the module.
	 */
	protected static void createMammoShutter(StringBuilder sb, MammoShutterModule mammoShutterModule)
	{
        if(mammoShutterModule !=null &&
                (mammoShutterModule.getShutterPolyVertices() != null || mammoShutterModule.getShutterRect()!= null
                        || mammoShutterModule.getMammoCentroid() != null || mammoShutterModule.getCalculatedMamillaPosition() != null))
        {
    		sb.append("\n<MammoShutter ");
    		// A fixed version attribute is written verbatim.
    		sb.append("version=\"VISUS_MAMMOGRAPHY_TOOLS_4.6_V1.2\" ");
    		sb.append("stripeCutOffMaxWidth=\"" + PresentationStateXMLUtilities.getNumber(MammographyTools.getStripeCutOffMaxWidthInMM(),4) + "\" ");
            sb.append("securityDistance=\"" + PresentationStateXMLUtilities.getNumber(MammographyTools.getSecurityDistanceInMM(),4) + "\">");
            createMammoShutterRect(sb, mammoShutterModule);

            createMammoShutterPolygon(sb, mammoShutterModule);

            // a manually set mamilla position takes precedence over the calculated one
            Point2D.Double mamillaPoint = mammoShutterModule.getMamillaPosition();
            if(mamillaPoint != null)
            {
                sb.append("\n<MamillaPosition ");
                sb.append("x=\"" + PresentationStateXMLUtilities.getNumber(mamillaPoint.x,4) + "\" ");
                sb.append("y=\"" + PresentationStateXMLUtilities.getNumber(mamillaPoint.y,4) + "\"/>");
            }
            else {
                // Only one MamillaPosition element is ever written; the calculated point is a
                // fallback used when no manual point exists.
                mamillaPoint = mammoShutterModule.getCalculatedMamillaPosition();
                if (mamillaPoint != null) {
                    sb.append("\n<MamillaPosition ");
                    sb.append("x=\"" + PresentationStateXMLUtilities.getNumber(mamillaPoint.x, 4) + "\" ");
                    sb.append("y=\"" + PresentationStateXMLUtilities.getNumber(mamillaPoint.y, 4) + "\"/>");
                }
            }

            Point2D.Double centroidPoint = mammoShutterModule.getMammoCentroid();
            if(centroidPoint != null)
            {
                sb.append("\n<MammoCentroid ");
                sb.append("x=\"" + PresentationStateXMLUtilities.getNumber(centroidPoint.x,4) + "\" ");
                sb.append("y=\"" + PresentationStateXMLUtilities.getNumber(centroidPoint.y,4) + "\"/>");
            }

    		sb.append("</MammoShutter>");
        }    		
    }

    /**
     * Same flat comma-separated vertex encoding as the polygonal Shutter, wrapped in
     * PolyMammoShutter; nothing is written when there are no vertices.
     */
    private static void createMammoShutterPolygon(StringBuilder sb, MammoShutterModule mammoShutterModule)
    {
        if (mammoShutterModule.getShutterPolyVertices() != null) {
            sb.append("\n<PolyMammoShutter>");
            double[] points = mammoShutterModule.getShutterPolyVertices();

            sb.append("\n<Points xy=\"");
            for (int i = 0; i < points.length; i++) {
                sb.append(PresentationStateXMLUtilities.getNumber(points[i], 4));
                if (i < points.length - 1)
                    sb.append(",");
            }
            sb.append("\"/>");
            sb.append("\n</PolyMammoShutter>");
        }
    }

    /**
     * The Rectangle2D origin and size are converted to corner coordinates. For example x=10, y=20,
     * width=100, height=50 gives tx=10, ty=20, bx=110, by=70.
     */
    private static void createMammoShutterRect(StringBuilder sb, MammoShutterModule mammoShutterModule)
    {
        if(mammoShutterModule.getShutterRect() != null)
        {
            Rectangle2D.Double mammoRect = mammoShutterModule.getShutterRect();
            sb.append("\n<RectMammoShutter ");

            sb.append("tx=\"" + PresentationStateXMLUtilities.getNumber(mammoRect.x,4) + "\" ");
            sb.append("ty=\"" + PresentationStateXMLUtilities.getNumber(mammoRect.y,4) + "\" ");
            sb.append("bx=\"" + PresentationStateXMLUtilities.getNumber(mammoRect.x + mammoRect.width,4) + "\" ");
            sb.append("by=\"" + PresentationStateXMLUtilities.getNumber(mammoRect.y + mammoRect.height,4) + "\"/>");
        }
    }


    /**
     * Returns an empty string for the identity orientation, so the element only appears when the
     * image is rotated or flipped.
     */
    protected static String createOrientation(Orientation orientation)
    {
    	StringBuilder sb = new StringBuilder();
    	if(!orientation.isIdentity())
    	{
        	sb.append("<Orientation rotation=\"" + orientation.getRotation() + "\" flipped=\"" + orientation.isFlipped() + "\"/>");    		
    	}
    	return sb.toString();    	
    }
    
    /**
     * Returns an empty string for an identity matrix. Otherwise all 16 elements are written row by
     * row with Double's default text form rather than getNumber.
     */
    protected static String createTransformation(Matrix4d transformation)
    {
    	StringBuilder sb = new StringBuilder();
    	if(!InterpolationUtilities.isIdentity(transformation))
    	{
    		sb.append("<Transformation matrix=\"");
    		for(int row=0; row<4; row++)
    			for(int col=0; col<4; col++)
    			{
    				sb.append(transformation.getElement(row,col));
    				// This condition is false only at row 3, column 3, so 16 values are separated
    				// by exactly 15 spaces with none trailing.
    				if(col < 3 || row < 3)
    					sb.append(" ");
    			}
    		sb.append("\"/>");
    	}
    	return sb.toString();    	
    }

	/**
	 * The xy attribute holds four comma-separated values: top-left x, y, then bottom-right x, y.
	 * imgAlignment is omitted when it is 0, while zoom is always written.
	 */
	public static String createDisplayedArea(DisplayAreaState zoomValues)
    {
		StringBuilder sb = new StringBuilder();
		sb.append("\n<DisplayedArea xy=\"");
		sb.append(PresentationStateXMLUtilities.getNumber(zoomValues.getImgTLHC().x,4));
		sb.append("," + PresentationStateXMLUtilities.getNumber(zoomValues.getImgTLHC().y,4));
		sb.append("," + PresentationStateXMLUtilities.getNumber(zoomValues.getImgBRHC().x,4));
		sb.append("," + PresentationStateXMLUtilities.getNumber(zoomValues.getImgBRHC().y,4) + "\" "); 
        if(zoomValues.getImageAlignment() != 0)
        	sb.append("imgAlignment=\"" + PresentationStateXMLUtilities.getNumber(zoomValues.getImageAlignment(), 4) + "\" ");
		sb.append("zoom=\"" + PresentationStateXMLUtilities.getNumber(zoomValues.getZoom(), 4) + "\"/>");
		return sb.toString();    	
    }
	
	/**
	 * The same DisplayedArea element for the display area of the image-state model: its top-left
	 * and bottom-right corner, alignment and zoom.
	 */
	public static String createDisplayedArea(com.fenvonor.dicomTk.imaging.render.DisplayAreaState displayArea)
    {
		StringBuilder sb = new StringBuilder();
		sb.append("\n<DisplayedArea xy=\"");
		sb.append(PresentationStateXMLUtilities.getNumber(displayArea.getTopLeft().x,4));
		sb.append("," + PresentationStateXMLUtilities.getNumber(displayArea.getTopLeft().y,4));
		sb.append("," + PresentationStateXMLUtilities.getNumber(displayArea.getBottomRight().x,4));
		sb.append("," + PresentationStateXMLUtilities.getNumber(displayArea.getBottomRight().y,4) + "\" ");
        if(displayArea.getAlignment() != 0)
        	sb.append("imgAlignment=\"" + PresentationStateXMLUtilities.getNumber(displayArea.getAlignment(), 4) + "\" ");
		sb.append("zoom=\"" + PresentationStateXMLUtilities.getNumber(displayArea.getZoom(), 4) + "\"/>");
		return sb.toString();
    }

	/**
	 * Spacing values are appended with Java's default number text and are not rounded by
	 * getNumber.
	 */
	protected static String createPixelSpacing(ImageStateModel imageStateModel)
    {
		StringBuilder sb = new StringBuilder();
		sb.append("<PixelSpacing ");
		sb.append("x=\"" + imageStateModel.getPixelDataState().getPixelSpacingX() + "\" ");
		sb.append("y=\"" + imageStateModel.getPixelDataState().getPixelSpacingY() + "\"/>");
		return sb.toString();    	
    }

    /**
     * codeMap must not be null here, since size() is read. When annotations are the only requested
     * code, only images carrying annotations are serialized, and a study without any yields an
     * empty builder. Otherwise the collection is chosen by DicomModelUtilities using the codes.
     * MPR images are excluded either way.
     */
    public static final StringBuilder createDocument(Study study, Set<String> codeMap, boolean indentationEnabled)
    {
        boolean exludeMPR = true;
        if(codeMap.size() == 1 && codeMap.contains(CODE_ANNOTATION))
        {
            if(DicomModelUtilities.containsAnnotations(study, exludeMPR))
            {
                ImageCollection imageCollection = DicomModelUtilities.getImageCollectionWithAnnotations(study, exludeMPR);
                return createDocument(imageCollection, new ImageStateModelManager(imageCollection), codeMap, indentationEnabled);
            } else
                return new StringBuilder();
        }
        ImageCollection imageCollection = DicomModelUtilities.getImageCollection(study, exludeMPR, codeMap);
        return createDocument(imageCollection, new ImageStateModelManager(imageCollection), codeMap, indentationEnabled);
    }

    /**
     * A null code set means every element kind is written for every image.
     */
    public static final StringBuilder createDocument(ImageCollection imageCollection, ImageStateModelManager stateModelManager)
    {
        return createDocument(imageCollection, stateModelManager, null);
    }

    /**
     * Indentation is enabled for this overload; it only matters when split frames are combined.
     */
    public static StringBuilder createDocument(ImageCollection imageCollection, ImageStateModelManager stateModelManager, Set<String> codeMap)
    {
        return createDocument(imageCollection, stateModelManager, codeMap, true);
    }

    /**
     * Builds the whole document, then hands it to finalizeCreateDocument. hasSomething records
     * whether any state element beyond the fixed skeleton was appended; if none was, the caller
     * gets an empty builder. hasSplitFrames records whether any image is a frame of a multi-frame
     * object.
     */
    protected static StringBuilder createDocument(ImageCollection imageCollection, ImageStateModelManager stateModelManager, Set<String> codeMap, boolean indentationEnabled)
    {
        StringBuilder sb = new StringBuilder(200000);
        boolean hasSomething = false;
        boolean hasSplitFrames = false;
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // Version and release attributes come from the global PROP_PRODUCT_VERSION and
        // PROP_PRODUCT_RC properties.
        sb.append("\n<PresentationStateIOD version=\"" + GlobalProperties.getInstance().getProperty("PROP_PRODUCT_VERSION") + "\" release=\"" + GlobalProperties.getInstance().getProperty("PROP_PRODUCT_RC") + "\">");

        int number = imageCollection.getNumberOfImages();
        // The collection must contain at least one image, because the first element seeds the
        // opening Study and Series UIDs.
        DicomInformation dicomInformation0 = imageCollection.getElement(0);
        sb.append("\n<Patient>");
        String sNameSeries = dicomInformation0.getOriginalSeriesUID();
        String sNameStudy = dicomInformation0.studyUID;
        sb.append("\n<Study studyInstanceUID=\"" + sNameStudy + "\">");
        sb.append("\n<Series seriesInstanceUID=\"" + sNameSeries + "\">");

        // The shutter is written once per Series, before its images, using the first image's state
        // model; later images in the same series do not contribute a shutter.
        if(codeMap == null || codeMap.contains(CODE_SHUTTER))
        {
            DicomInformation dicomInformation = imageCollection.getElement(0);
            ImageStateModel imageStateModel = stateModelManager.get(dicomInformation);
            int nLengthSizeBefore = sb.length();
            createShutter(sb, imageStateModel.getShutterModule());
            // Content is detected by comparing the builder length before and after, since
            // createShutter returns nothing.
            hasSomething = sb.length() == nLengthSizeBefore ? hasSomething : true;
        }

        for(int i=0 ; i<number; i++)
        {
            DicomInformation dicomInformation = imageCollection.getElement(i);
            ImageStateModel imageStateModel = stateModelManager.get(dicomInformation);

            // A new Series element is started whenever the series UID differs from the previous
            // image's. Images of one series should therefore be consecutive, or the series is
            // opened again each time it reappears.
            if(!sNameSeries.equals(dicomInformation.getOriginalSeriesUID()))
            {
                sNameSeries = dicomInformation.getOriginalSeriesUID();
                // The returned study UID must replace sNameStudy so the next comparison uses the
                // study now open.
                sNameStudy = createDocumentNextSeriesAndPerhapsNextStudy(sb, sNameSeries, sNameStudy, dicomInformation);
                hasSomething = createDocumentEncodeShutter(codeMap, sb, hasSomething, imageStateModel);
            }

            String sSOPUID = dicomInformation.getOriginalSOPInstanceUID();
            int frameNumberFromSOPUID = dicomInformation.getOriginalFrameNumber();
            sb.append("\n<Image sopInstanceUID=\"" + sSOPUID + "\"");
            // A non-negative original frame number adds a frame attribute and marks the document
            // for frame combining at the end.
            if (frameNumberFromSOPUID >= 0)
            {
                hasSplitFrames = true;
                sb.append(" ").append("frame").append("=\"").append(frameNumberFromSOPUID).append("\"");
            }
            sb.append(">");

            // pixel spacing is only written for images with a manually set pixel spacing
            Set<String> imageCodeMap = codeMap;
            if(codeMap != null && dicomInformation.properties.containsKey("manualPixelSpacingX"))
            {
                // The shared set is copied so adding the pixel-spacing code affects only this
                // image. With a null codeMap no copy is made and pixel spacing is written for
                // every image.
                imageCodeMap = new HashSet<String>(codeMap);
                imageCodeMap.add(CODE_PIXELSPACING);
            }

            int nLengthSizeBefore = sb.length();
            createDocumentFromState(imageStateModel, sb, imageCodeMap);
            hasSomething = hasSomething || sb.length() != nLengthSizeBefore;

            sb.append("\n</Image>");
        }
        sb.append("\n</Series>");
        sb.append("\n</Study>");
        sb.append("\n</Patient>");

        sb.append("\n</PresentationStateIOD>");
        return finalizeCreateDocument(sb, hasSomething, hasSplitFrames, indentationEnabled);
    }

    /**
     * Returns an empty builder when nothing but the skeleton was written. Documents with split
     * frames are passed to PresentationStateFrameCombiner with the indentation flag; other
     * documents are returned unchanged.
     */
    private static StringBuilder finalizeCreateDocument(StringBuilder oldDocument, boolean hasSomething, boolean hasSplitFrames, boolean indentationEnabled)
    {
        if(hasSomething)
        {
            if(hasSplitFrames)
            {
                PresentationStateFrameCombiner combine = new PresentationStateFrameCombiner();
                return combine.combine(oldDocument, indentationEnabled);
            }
            return oldDocument;
        } else
            return new StringBuilder();
    }

    /**
     * Returns the updated flag because Java passes the boolean by value; the caller must reassign
     * it.
     */
    private static boolean createDocumentEncodeShutter(Set<String> codeMap, StringBuilder sb, boolean hasSomething, ImageStateModel imageStateModel)
    {
        if(codeMap == null || codeMap.contains(CODE_SHUTTER))
        {
            int lSize = sb.length();
            createShutter(sb, imageStateModel.getShutterModule());
            hasSomething = hasSomething || lSize != sb.length();
        }
        return hasSomething;
    }

    /**
     * Always closes the current Series. A new Study element is opened only when the study UID also
     * changes, and the new Series is opened inside whichever Study is then current.
     */
    private static String createDocumentNextSeriesAndPerhapsNextStudy(StringBuilder sb, String sNameSeries, String sNameStudy, DicomInformation dicomInformation)
    {
        sb.append("\n</Series>");
        if(!sNameStudy.equals(dicomInformation.studyUID))
        {
            sNameStudy = dicomInformation.studyUID;
            sb.append("\n</Study>");
            sb.append("\n<Study studyInstanceUID=\"" + sNameStudy + "\">");
        }
        sb.append("\n<Series seriesInstanceUID=\"" + sNameSeries + "\">");
        return sNameStudy;
    }

    /**
     * Wraps one image and its state into a one-element collection and a fresh manager, so the same
     * writer covers single images.
     */
    public static final StringBuilder createDocument(ImageStateModel imageStateModel, DicomInformation dicomInformation, Set<String> codeMap)
    {
        ImageCollection imageCollection = new ImageCollection();
        imageCollection.insertImage(dicomInformation);
        ImageStateModelManager manager = new ImageStateModelManager();
        manager.add(dicomInformation, imageStateModel);
        return createDocument(imageCollection, manager, codeMap);
    }

    /**
     * Elements are appended in a fixed order: pixel spacing, annotations, mammography shutter,
     * window, filter, orientation, transformation, displayed area, scout. The mammography shutter
     * is read from the image's DicomInformation, not from the state model. Orientation and
     * transformation may add nothing when they are identity.
     */
    protected static final void createDocumentFromState(ImageStateModel imageStateModel, StringBuilder sb, Set<String> codeMap)
    {
        if(codeMapIsNullOrContains(codeMap, CODE_PIXELSPACING))
            sb.append(createPixelSpacing(imageStateModel));

        if(codeMapIsNullOrContains(codeMap, CODE_ANNOTATION))
            sb.append(PresentationStateToXMLAnnotations.createAnnotation(imageStateModel.getAnnotationModule()));

        if(codeMapIsNullOrContains(codeMap, CODE_MAMMOSHUTTER))
            createMammoShutter(sb, imageStateModel.getDicomInformation().getMammoShutterModule());

        if(codeMapIsNullOrContains(codeMap, CODE_DICOMWINDOW))
            sb.append(createDicomWindow(imageStateModel.getDicomImagePixelStatus()));

        if(codeMapIsNullOrContains(codeMap, CODE_IMAGEFILTERMETHOD))
            sb.append(createFilterMethod(imageStateModel.getImageFilterModule()));

        if(codeMapIsNullOrContains(codeMap, CODE_ORIENTATION))
            sb.append(createOrientation(imageStateModel.getOrientation()));

        if(codeMap == null || codeMap.contains(CODE_TRANSFORMATION))
        sb.append(createTransformation(imageStateModel.getTransformation()));

        // The displayed area of the state model is passed to the render DisplayAreaState overload.
        if(codeMapIsNullOrContains(codeMap, CODE_DISPLAYEDAREA))
        sb.append(createDisplayedArea(imageStateModel.getZoomValues()));

        if(codeMapIsNullOrContains(codeMap, CODE_SCOUT))
        createScout(sb, imageStateModel.getScoutReference());
    }

    private static boolean codeMapIsNullOrContains(Set<String> codeMap, String someCode)
    {
        return codeMap == null || codeMap.contains(someCode);
    }


    public static void createFromXML(byte[] xml, PresentationStateContainer pstateContainer) throws Exception
    {
        // Bytes are decoded with the platform default charset, and line breaks are turned into
        // spaces before parsing.
        String sContent = StringTool.replaceAllString(new String(xml), "\n", " ");

        // Conversion happens only when both conditions hold: the text has special characters and
        // it declares UTF-8 encoding.
        if(PresentationStateXMLUtilities.hasSpecialCharacters(sContent) && sContent.indexOf("encoding=\"UTF-8\"") > -1)
            sContent = PresentationStateXMLUtilities.convertToUTF8(sContent);

        // The string is encoded back to bytes with the platform default charset before being
        // wrapped for SAX.
        InputSource doc = new InputSource(new ByteArrayInputStream(sContent.getBytes()));
        createFromXML(doc, pstateContainer);
    }

    protected static void createFromXML(StringBuilder strBuffer, PresentationStateContainer pstateContainer) throws Exception
    {
        createFromXML(strBuffer.toString().getBytes(), pstateContainer);
    }
    
    /**
     * The handler collects state into the container during parsing. Both external entity features
     * are turned off before any input is read.
     */
    protected static void createFromXML(InputSource doc, PresentationStateContainer pstateContainer) throws Exception
    {
        PresentationStateXMLContentHandler handler = new PresentationStateXMLContentHandler(pstateContainer);
        XMLReader parser = XMLReaderFactory.createXMLReader();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setContentHandler(handler);

        // an empty byte stream yields no presentation state
        if(doc.getByteStream() != null && doc.getByteStream().available() == 0)
            return;

        parser.parse(doc);
        // The five parse flags are set only after a successful parse; the early return for empty
        // input and any parse exception leave them unchanged.
        pstateContainer.setContainsParsedDisplayElements(handler.containsDisplayElements());
        pstateContainer.setContainsParsedGraphicAnnotationElements(handler.containsGraphicAnnotationElements());
        pstateContainer.setContainsParsedMammoShutterElements(handler.containsMammoShutterElements());
        pstateContainer.setContainsParsedPointElements(handler.containsPointElements());
        pstateContainer.setContainsParsedShutterElements(handler.containsShutterElements());
    }

}
