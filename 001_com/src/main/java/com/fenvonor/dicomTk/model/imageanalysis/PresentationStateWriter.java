/*
 * Turns the viewing state of each image into a nested Patient/Study/Series/Image XML
 * presentation-state document, and parses such bytes back into a PresentationNode through a SAX
 * handler. The public builders all go through buildPresentationState. It walks the images in
 * collection order and opens a new Series element, and a new Study element if needed, whenever the
 * series UID changes. For each image it appends the sections that the key set enables, where a
 * null set enables them all. The element writers share two indentation helpers in which a tab
 * count of -1 turns indentation off. Whether any section wrote text decides if the document is
 * returned at all, and output with frame indices also passes through AnnotationMerger.
 */
package com.fenvonor.dicomTk.model.imageanalysis;

import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.model.AnnotationUtils;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageFilter;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateTable;
import com.fenvonor.dicomTk.model.imagestate.Orientation;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.dicomTk.model.imagestate.ViewBinding;
import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;
import com.fenvonor.dicomTk.model.internalpstate.ShapeGeometry;
import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.property.ConfigStore;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Matrix4d;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class PresentationStateWriter implements PresentationStateKeys {

    /**
     * The builders below test the key set against string literals equal to these values, so
     * changing a constant alone does not change which section a key enables.
     */
    public static final String ANNOTATION_KEY = "CODE_ANNOTATION";
    public static final String DICOM_WINDOW_KEY = "CODE_DICOMWINDOW";
    public static final String IMAGE_FILTER_METHOD_KEY = "CODE_IMAGEFILTERMETHOD";
    public static final String DISPLAYED_AREA_KEY = "CODE_DISPLAYEDAREA";
    public static final String ORIENTATION_KEY = "CODE_ORIENTATION";
    public static final String TRANSFORMATION_KEY = "CODE_TRANSFORMATION";
    public static final String SHUTTER_KEY = "CODE_SHUTTER";
    public static final String MAMMO_SHUTTER_KEY = "CODE_MAMMOSHUTTER";
    public static final String PIXEL_SPACING_KEY = "CODE_PIXELSPACING";
    public static final String SCOUT_KEY = "CODE_SCOUT";

    /**
     * Every other member is static, so instances are never needed.
     */
    protected PresentationStateWriter() {}

    /**
     * Writes one self-closing DicomWindow element with width and center rounded through
     * formatDouble with argument 4; voilutIntegrated appears only when a VOI LUT is present and
     * pseudocolor only when it is nonzero.
     */
    public static String dicomWindowXml(ImageFrame frame, int tabs) {
        StringBuilder szXml = new StringBuilder();
        appendNewlineIndent(tabs, szXml);
        szXml.append("<DicomWindow " + "width");
        szXml.append("=\"" + XmlWriterUtil.formatDouble(frame.getWindow().getWidth(), 4));
        szXml.append("\" " + "center");
        szXml.append("=\"" + XmlWriterUtil.formatDouble(frame.getWindow().getCenter(), 4));
        // Each append begins with the closing quote of the previous attribute value, so a new
        // attribute must follow the same pattern or the quotes go out of step.
        if (frame.getVoiLut() != null) {
            szXml.append("\" " + "voilutIntegrated");
            szXml.append("=\"" + XmlWriterUtil.xmlEscape(frame.getVoiLut().description));
        }
        szXml.append("\" " + "inverted");
        szXml.append("=\"" + frame.isInverted() + "\"");
        if (frame.getPseudocolor() != 0) {
            szXml.append(" " + "pseudocolor");
            szXml.append("=\"" + frame.getPseudocolor() + "\"");
        }
        szXml.append("/>");
        return szXml.toString();
    }

    /**
     * Writes interpolationMode and interpolationModeExtended from the processing value:
     * PIXEL_REPLICATION, BILINEAR and LANCZOS put their own value in both, while any other
     * processing value puts PIXEL_REPLICATION in the first and its own value in the extended
     * attribute.
     */
    protected static String imageFilterXml(ImageFilter imageFilter, int tabs) {
        StringBuilder szXml = new StringBuilder();
        appendNewlineIndent(tabs, szXml);
        int interpolationMode;
        int ipmode;
        switch (imageFilter.getProcessing()) {
        case PIXEL_REPLICATION:
        case BILINEAR:
        case LANCZOS:
            interpolationMode = imageFilter.getProcessing().getValue();
            ipmode = interpolationMode;
            break;

        default:
            interpolationMode = InterpolationMode.PIXEL_REPLICATION.getValue();
            ipmode = imageFilter.getProcessing().getValue();
            break;
        }
        szXml.append("<ImageFilterMethod");
        szXml.append(" " + "interpolationMode");
        szXml.append("=\"" + interpolationMode);
        szXml.append("\" " + "interpolationModeExtended");
        szXml.append("=\"" + ipmode);
        szXml.append("\" " + "filterMode");
        // filterMode is the filter's getInterpolationMode value, and it chooses which parameter
        // attributes follow; values other than 1 and 2 add none.
        szXml.append("=\"" + imageFilter.getInterpolationMode());
        szXml.append("\"");
        // filter mode 2 carries CLAHE parameters, filter mode 1 sharpening parameters
        if (imageFilter.getInterpolationMode() == 2) {
            ChromaParameters clahe = imageFilter.getCubicProcessor();
            szXml.append(" " + "claheClipLimit");
            // The clip limit is taken from the cubic processor's scale.
            szXml.append("=\"" + XmlWriterUtil.formatDouble(clahe.getScale(), 4));
            szXml.append("\"");
        } else if (imageFilter.getInterpolationMode() == 1) {
            PixelSpacing uSM = imageFilter.getLinearProcessor();
            szXml.append(" " + "sharpenRadius");
            // The sharpen radius comes from deltaX of the linear processor and the amount from
            // deltaY.
            szXml.append("=\"" + XmlWriterUtil.formatDouble(uSM.getDeltaX(), 4));
            szXml.append("\"");
            szXml.append(" " + "sharpenAmount");
            szXml.append("=\"" + XmlWriterUtil.formatDouble(uSM.getDeltaY(), 4));
            szXml.append("\"");
        }
        szXml.append("/>");
        return szXml.toString();
    }

    /**
     * A null anchor writes nothing. The UIDs come from getUid and getLabel and are written without
     * escaping, and the nested DicomWindow appears only when the anchor has a viewport. The Scout
     * tags always start a fresh unindented line, whatever tabs is.
     */
    protected static void scoutXml(StringBuilder szXml, ViewBinding anchor, int tabs) {
        if (anchor != null) {
            szXml.append("\n<Scout sopInstanceUID=\"" + anchor.getUid()
                    + "\" seriesInstanceUID=\"" + anchor.getLabel() + "\">");
            if (anchor.getViewport() != null) {
                szXml.append(dicomWindowXml(anchor.getViewport().getDicomImage(), tabs));
            }
            szXml.append("\n</Scout>");
        }
    }

    /**
     * Writes nothing unless the shape has some shape enabled; pvalue carries the line thickness.
     * The circular, rectangular and polygonal children are each written when enabled, so several
     * can appear in one Shutter.
     */
    protected static void shutterXml(StringBuilder szXml, ShapeGeometry shape, int tabs) {
        if (shape.hasAnyShape()) {
            appendNewlineIndent(tabs, szXml);
            szXml.append("<Shutter ");
            szXml.append("pvalue=\"" + shape.getLineThickness() + "\">");
            if (shape.isEllipseEnabled()) {
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<Circular ");
                szXml.append("x=\"" + XmlWriterUtil.formatDouble(shape.getCenterX(), 4) + "\" ");
                szXml.append("y=\"" + XmlWriterUtil.formatDouble(shape.getCenterY(), 4) + "\" ");
                szXml.append("radius=\"" + XmlWriterUtil.formatDouble(shape.getRadius(), 4) + "\"");
                szXml.append("/>");
            }
            if (shape.isRectangleEnabled()) {
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<Rectangular ");
                szXml.append("tx=\"" + XmlWriterUtil.formatDouble(shape.getX1(), 4) + "\" ");
                szXml.append("ty=\"" + XmlWriterUtil.formatDouble(shape.getY1(), 4) + "\" ");
                szXml.append("bx=\"" + XmlWriterUtil.formatDouble(shape.getX2(), 4) + "\" ");
                szXml.append("by=\"" + XmlWriterUtil.formatDouble(shape.getY2(), 4) + "\"");
                szXml.append("/>");
            }
            if (shape.isPolygonEnabled()) {
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<Polygonal>");
                // Points are read in pairs with the odd index as x and the even index as y, so
                // [10, 20, 30, 40] gives x=20 y=10 and x=40 y=30; the array length must be even
                // because index + 1 is read.
                double[] xy = shape.getPolygonPoints();
                for (int index = 0; index < xy.length; index = index + 2) {
                    szXml.append("\n");
                    appendIndent(szXml, tabs + 2);
                    szXml.append("<Point ");
                    szXml.append("x=\"");
                    szXml.append(XmlWriterUtil.formatDouble(xy[index + 1], 4));
                    szXml.append("\"");
                    szXml.append(" y=\"");
                    szXml.append(XmlWriterUtil.formatDouble(xy[index], 4));
                    szXml.append("\"/>");
                }
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("</Polygonal>");
            }
            appendNewlineIndent(tabs, szXml);
            szXml.append("</Shutter>");
        }
    }

    /**
     * Adds two spaces per level without a newline; -1 adds nothing, so unformatted output stays
     * flat.
     */
    private static void appendIndent(StringBuilder szXml, int tabs) {
        if (tabs != -1) {
            for (int i = 0; i < tabs; i++) {
                szXml.append("  ");
            }
            return;
        }
    }

    /**
     * Written only when shutter points, a rectangle, a centroid or a set or calculated mamilla
     * position exist. A null module writes nothing.
     */
    protected static void mammoShutterXml(StringBuilder szXml,
            MammoShutterModule mammoShutter, int tabs) {
        if ((mammoShutter != null)
                && (((mammoShutter
                        .getShutterPoints() != null) || (mammoShutter.getRect() != null)) || (mammoShutter
                                .getMammoCentroid() != null) || (mammoShutter
                                        .getCalculatedMamillaPosition() != null)
                        || (mammoShutter.getMamillaPosition() != null))) {
            appendNewlineIndent(tabs, szXml);
            szXml.append("<MammoShutter ");
            // The version attribute is a fixed string, and the two distances below come from
            // MammographyTools settings rather than from the module.
            szXml.append("version=\"VISUS_MAMMOGRAPHY_TOOLS_4.6_V1.2\" ");
            szXml.append("stripeCutOffMaxWidth=\"" + XmlWriterUtil
                    .formatDouble(MammographyTools.getStripeCutOffMaxWidthInMM(), 4) + "\" ");
            szXml.append("securityDistance=\"" + XmlWriterUtil
                    .formatDouble(MammographyTools.getSecurityDistanceInMM(), 4) + "\">");
            if (mammoShutter.getRect() != null) {
                // The rectangle is stored as origin plus size but written as corners, so x=5 y=10
                // width=100 height=50 gives tx=5 ty=10 bx=105 by=60.
                Rectangle2D.Double r = mammoShutter.getRect();
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<RectMammoShutter ");
                szXml.append("tx=\"" + XmlWriterUtil.formatDouble(r.x, 4) + "\" ");
                szXml.append("ty=\"" + XmlWriterUtil.formatDouble(r.y, 4) + "\" ");
                szXml.append("bx=\"" + XmlWriterUtil
                        .formatDouble(r.x + r.width, 4) + "\" ");
                szXml.append("by=\"" + XmlWriterUtil
                        .formatDouble(r.y + r.height, 4) + "\"");
                szXml.append("/>");
            }
            if (mammoShutter.getShutterPoints() != null) {
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<PolyMammoShutter>");
                // Pairs are written odd index first, as in the Shutter polygon, into one
                // comma-separated text. The loop stops before the last pair so that only the final
                // pair lacks a trailing comma, which means the array needs at least one pair.
                double[] xy = mammoShutter.getShutterPoints();
                szXml.append("\n");
                appendIndent(szXml, tabs + 2);
                szXml.append("<PointList>");
                szXml.append("\n");
                appendIndent(szXml, tabs + 2);
                int index = 0;
                // For [1, 2, 3, 4] the loop runs once at index 0 and writes "2,1,", leaving index
                // at 2 for the final "4,3".
                for (index = 0; index < xy.length - 2; index = index + 2) {
                    szXml.append(XmlWriterUtil.formatDouble(xy[(index + 1)], 4));
                    szXml.append(",");
                    szXml.append(XmlWriterUtil.formatDouble(xy[index], 4));
                    szXml.append(",");
                }
                szXml.append(XmlWriterUtil.formatDouble(xy[(index + 1)], 4));
                szXml.append(",");
                szXml.append(XmlWriterUtil.formatDouble(xy[index], 4));
                szXml.append("\n");
                appendIndent(szXml, tabs + 2);
                szXml.append("</PointList>");
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("</PolyMammoShutter>");
            }
            // An explicitly set position takes precedence over the calculated one, and both are
            // written under the same MamillaPosition element name.
            if (mammoShutter.getMamillaPosition() != null) {
                Point2D.Double p = mammoShutter.getMamillaPosition();
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<MamillaPosition ");
                szXml.append("x=\"" + XmlWriterUtil.formatDouble(p.x, 4) + "\" ");
                szXml.append("y=\"" + XmlWriterUtil.formatDouble(p.y, 4) + "\"");
                szXml.append("/>");
            } else if (mammoShutter.getCalculatedMamillaPosition() != null) {
                Point2D.Double p = mammoShutter.getCalculatedMamillaPosition();
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<MamillaPosition ");
                szXml.append("x=\"" + XmlWriterUtil.formatDouble(p.x, 4) + "\" ");
                szXml.append("y=\"" + XmlWriterUtil.formatDouble(p.y, 4) + "\"");
                szXml.append("/>");
            }
            if (mammoShutter.getMammoCentroid() != null) {
                Point2D.Double m = mammoShutter.getMammoCentroid();
                szXml.append("\n");
                appendIndent(szXml, tabs + 1);
                szXml.append("<MammoCentroid ");
                szXml.append("x=\"" + XmlWriterUtil.formatDouble(m.x, 4) + "\" ");
                szXml.append("y=\"" + XmlWriterUtil.formatDouble(m.y, 4) + "\"");
                szXml.append("/>");
            }
            appendNewlineIndent(tabs, szXml);
            szXml.append("</MammoShutter>");
        }
    }

    /**
     * An identity orientation yields an empty string, so callers can append the result
     * unconditionally.
     */
    protected static String orientationXml(Orientation imageOri, int tabs) {
        StringBuilder szXml = new StringBuilder();
        if (!imageOri.isIdentity()) {
            appendNewlineIndent(tabs, szXml);
            szXml.append("<Orientation rotation=\"");
            szXml.append(imageOri.getRotation() + "\" flipped=\"");
            szXml.append(imageOri.isFlipped() + "\"/>");
        }
        return szXml.toString();
    }

    /**
     * The newline is written even when tabs is -1, so unformatted output still puts each element
     * on its own line; only the leading spaces are dropped.
     */
    private static void appendNewlineIndent(int tabs, StringBuilder szXml) {
        szXml.append("\n");
        if (tabs != -1) {
            for (int i = 0; i < tabs; i++) {
                szXml.append("  ");
            }
            return;
        }
    }

    /**
     * An identity matrix writes nothing. Otherwise all 16 elements are written row by row, using
     * Java's default double text rather than formatDouble.
     */
    protected static String transformationXml(Matrix4d transform, int tabs) {
        StringBuilder szXml = new StringBuilder();
        if (!InterpolationUtils.isIdentity(transform)) {
            appendNewlineIndent(tabs, szXml);
            szXml.append("<Transformation matrix=\"");
            for (int i = 0; i < 4; i++) {
                for (int x = 0; x < 4; x++) {
                    szXml.append(transform.getElement(i, x));
                    // A space follows every element except the one at row 3, column 3, so the list
                    // has no trailing separator.
                    if ((x < 3) || (i < 3)) {
                        szXml.append(" ");
                    }
                }
            }
            szXml.append("\"/>");
        }
        return szXml.toString();
    }

    /**
     * Always written, with the displayed area as top-left and bottom-right corners; imgAlignment
     * appears only when nonzero, and zoom is the last attribute.
     */
    public static String displayedAreaXml(DisplayAreaState area, int tabs) {
        StringBuilder szXml = new StringBuilder();
        appendNewlineIndent(tabs, szXml);
        szXml.append("<DisplayedArea ");
        szXml.append("tx=\"" + XmlWriterUtil.formatDouble(area.getTopLeft().x, 4) + "\" ");
        szXml.append("ty=\"" + XmlWriterUtil.formatDouble(area.getTopLeft().y, 4) + "\" ");
        szXml.append("bx=\"" + XmlWriterUtil.formatDouble(area.getBottomRight().x, 4) + "\" ");
        szXml.append("by=\"" + XmlWriterUtil
                .formatDouble(area.getBottomRight().y, 4) + "\" ");
        if (area.getAlignment() != 0) {
            szXml.append("imgAlignment=\"" + XmlWriterUtil
                    .formatDouble(area.getAlignment(), 4) + "\" ");
        }
        szXml.append("zoom=\"" + XmlWriterUtil.formatDouble(area.getZoom(), 4) + "\"");
        szXml.append("/>");
        return szXml.toString();
    }

    /**
     * The spacing values are the pixel data state's zoomX and zoomY, written with Java's default
     * double text.
     */
    protected static String pixelSpacingXml(ImageState imstate, int tabs) {
        StringBuilder szXml = new StringBuilder();
        appendNewlineIndent(tabs, szXml);
        szXml.append("<PixelSpacing ");
        szXml.append("x=\"" + imstate.getPixelDataState().getZoomX() + "\" ");
        szXml.append("y=\"" + imstate.getPixelDataState().getZoomY() + "\"");
        szXml.append("/>");
        return szXml.toString();
    }

    /**
     * The keys set must not be null because its size is read. A request for annotations alone
     * builds only when the study has unmarked spatial annotations and otherwise returns an empty
     * builder. Any other request collects the visible images for the keys, and both paths build a
     * fresh ImageStateTable from the collected images.
     */
    public static final StringBuilder toXml(Study curListable, Set keys, boolean formatOutput) {
        if ((keys.size() == 1) && (keys.contains("CODE_ANNOTATION"))) {
            if (AnnotationUtils.hasUnmarkedSpatial(curListable, true)) {
                ImageCollection images = AnnotationUtils.collectSpatial(curListable, true);
                return buildPresentationState(images, new ImageStateTable(images), keys,
                        formatOutput);
            }
            return new StringBuilder();
        }
        ImageCollection images = AnnotationUtils.collectVisible(curListable, true, keys);
        return buildPresentationState(images, new ImageStateTable(images), keys, formatOutput);
    }

    public static final StringBuilder presentationStateXml(ImageCollection images,
            ImageStateTable imageStates) {
        // Null keys enable every section.
        return presentationStateXml(images, imageStates, null);
    }

    public static StringBuilder presentationStateXml(ImageCollection images,
            ImageStateTable imageStates, Set keys) {
        // Output from this entry point is always indented.
        return buildPresentationState(images, imageStates, keys, true);
    }

    /**
     * The items must not be empty, because image 0 supplies the opening study and series. A
     * non-null keys set is not modified. The result is empty when no section produced output.
     */
    protected static StringBuilder buildPresentationState(ImageCollection items,
            ImageStateTable imageStates, Set keys, boolean formatOutput) {
        // -1 disables indentation
        int TABS = formatOutput ? 0 : -1;
        // Holds the whole document; the capacity is only a starting size.
        StringBuilder szXml = new StringBuilder(200000);
        boolean annotationSeen = false;
        // Set when any image has a frame index, which makes finishXml run the merge step.
        boolean preserveIdentical = false;

        szXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // The product version and release are read from ConfigStore and inserted without escaping.
        szXml.append("\n<PresentationStateIOD version=\""
                + ConfigStore.instance().getProperty("PROP_PRODUCT_VERSION") + "\""
                + " release=\"" + ConfigStore.instance().getProperty("PROP_PRODUCT_RC") + "\">");
        int dataSize = items.size();
        // Image 0 opens the first Study and Series, so the loop sees no series change for it and
        // does not reopen them.
        DicomImage item = items.getImage(0);
        szXml.append("\n<Patient>");
        String seriesInstanceUID = item.getSeriesUid();
        String studyInstanceUID = item.studyUid;
        szXml.append("\n<Study studyInstanceUID=\"" + studyInstanceUID + "\">");
        szXml.append("\n<Series seriesInstanceUID=\"" + seriesInstanceUID + "\">");
        if ((keys == null) || (keys.contains("CODE_SHUTTER"))) {
            ImageState imstate = imageStates.getState(items.getImage(0));
            int len = szXml.length();
            // The series-level shutter is taken from image 0's presentation and placed before its
            // Image element; growth in the builder length is what counts as output.
            shutterXml(szXml, imstate.getPresentation(), TABS);
            if (szXml.length() != len) {
                annotationSeen = true;
            }
        }
        for (int itemind = 0; itemind < dataSize; itemind++) {
            item = items.getImage(itemind);
            ImageState imstate = imageStates.getState(item);
            // A series change is detected only against the previous image, so images of one series
            // must be adjacent or their Series element is opened more than once.
            if (!seriesInstanceUID.equals(item.getSeriesUid())) {
                seriesInstanceUID = item.getSeriesUid();
                studyInstanceUID = switchSeriesXml(szXml, seriesInstanceUID, studyInstanceUID, item);
                // The shutter of the new series comes from the first image seen in it.
                annotationSeen = appendShutterIfNeeded(keys, TABS, szXml, annotationSeen, imstate);
            }
            String sopInstanceUid = item.getSopInstanceUid();
            int frame = item.getFrameIndex();
            szXml.append("\n<Image " + "sopInstanceUID" + "=\"" + sopInstanceUid + "\"");
            // Frame indices below zero mean the image has no frame attribute.
            if (frame >= 0) {
                preserveIdentical = true;
                szXml.append(" " + "frame" + "=\"" + frame + "\"");
            }
            szXml.append(">");
            // Manual pixel spacing forces the spacing section for this image only, through a copy
            // of the caller's keys.
            Set imageKeys = keys;
            // With null keys every section, spacing included, is already enabled, so no copy is
            // needed there.
            if ((keys != null) && (item.properties.containsKey("manualPixelSpacingX"))) {
                imageKeys = new HashSet(keys);
                imageKeys.add("CODE_PIXELSPACING");
            }
            int len = szXml.length();
            appendImageAttributes(imstate, szXml, imageKeys, TABS);
            // Once true the flag stays true; until then it records whether this image wrote any
            // section at all, not only annotations.
            annotationSeen = !annotationSeen ? szXml.length() != len : annotationSeen;
            szXml.append("\n</Image>");
        }
        szXml.append("\n</Series>");
        szXml.append("\n</Study>");
        szXml.append("\n</Patient>");
        szXml.append("\n</PresentationStateIOD>");
        // The closing tags are written before finishing so that the merger, when it runs, receives
        // a complete document.
        return finishXml(szXml, annotationSeen, preserveIdentical, formatOutput);
    }

    /**
     * With nothing seen the result is an empty builder and the header is discarded. With output
     * and frame indices the document goes through AnnotationMerger. With output but no frame index
     * the builder is returned unchanged.
     */
    private static StringBuilder finishXml(StringBuilder szXml, boolean annotationSeen,
            boolean identicalSeen, boolean formatOutput) {
        StringBuilder buffer = szXml;
        if (annotationSeen) {
            if (identicalSeen) {
                buffer = new AnnotationMerger().merge(szXml, formatOutput);
            }
        } else {
            buffer = new StringBuilder();
        }
        return buffer;
    }

    /**
     * Same test and length check as the first series shutter, applied when a later series opens;
     * the updated flag is returned because Java passes the boolean by value.
     */
    private static boolean appendShutterIfNeeded(Set keys, int TABS, StringBuilder szXml,
            boolean annotationSeen, ImageState imstate) {
        if ((keys == null) || (keys.contains("CODE_SHUTTER"))) {
            int len = szXml.length();
            shutterXml(szXml, imstate.getPresentation(), TABS);
            annotationSeen = annotationSeen ? true : szXml.length() != len;
        }
        return annotationSeen;
    }

    /**
     * Closes the current Series and, only if the study UID differs, closes the Study and opens a
     * new one before opening the new Series. A study change is therefore only noticed together
     * with a series change. The returned study UID is what the caller compares next.
     */
    private static String switchSeriesXml(StringBuilder szXml, String seriesInstanceUID,
            String studyInstanceUID, DicomImage item) {
        szXml.append("\n</Series>");
        if (!studyInstanceUID.equals(item.studyUid)) {
            studyInstanceUID = item.studyUid;
            szXml.append("\n</Study>");
            szXml.append("\n<Study " + "studyInstanceUID" + "=\"" + studyInstanceUID + "\">");
        }
        szXml.append("\n<Series " + "seriesInstanceUID" + "=\""
                + seriesInstanceUID + "\">");
        return studyInstanceUID;
    }

    /**
     * Wraps one image and its state in a new collection and table, giving a formatted document
     * with a single Image element.
     */
    public static final StringBuilder singleImageXml(ImageState imstate, DicomImage item,
            Set keys) {
        ImageCollection images = new ImageCollection();
        images.insertSorted(item);
        ImageStateTable imageStates = new ImageStateTable();
        imageStates.put(item, imstate);
        return presentationStateXml(images, imageStates, keys);
    }

    /**
     * Sections are always appended in this fixed order: spacing, annotations, mammo shutter,
     * window, filter, orientation, transformation, displayed area, scout. The mammo shutter is
     * read from the image state's series, so each image of a series writes it again.
     */
    protected static final void appendImageAttributes(ImageState imstate, StringBuilder szXml,
            Set keys, int tabs) {
        if (isCodeEnabled(keys, "CODE_PIXELSPACING")) {
            szXml.append(pixelSpacingXml(imstate, tabs));
        }
        if (isCodeEnabled(keys, "CODE_ANNOTATION")) {
            szXml.append(AnnotationXmlWriter.toXml(imstate.getInternalState(), tabs));
        }
        if (isCodeEnabled(keys, "CODE_MAMMOSHUTTER")) {
            mammoShutterXml(szXml, imstate.getSeries().getMammoShutter(), tabs);
        }
        if (isCodeEnabled(keys, "CODE_DICOMWINDOW")) {
            szXml.append(dicomWindowXml(imstate.getDicomImage(), tabs));
        }
        if (isCodeEnabled(keys, "CODE_IMAGEFILTERMETHOD")) {
            szXml.append(imageFilterXml(imstate.getFilterState(), tabs));
        }
        if (isCodeEnabled(keys, "CODE_ORIENTATION")) {
            szXml.append(orientationXml(imstate.getOrientation(), tabs));
        }
        // The same null-or-contains test that isCodeEnabled performs, written inline.
        if ((keys == null) || (keys.contains("CODE_TRANSFORMATION"))) {
            szXml.append(transformationXml(imstate.getTransform(), tabs));
        }
        if (isCodeEnabled(keys, "CODE_DISPLAYEDAREA")) {
            szXml.append(displayedAreaXml(imstate.getDisplayArea(), tabs));
        }
        if (isCodeEnabled(keys, "CODE_SCOUT")) {
            scoutXml(szXml, imstate.getAnchor(), tabs);
        }
    }

    /**
     * A null set means that every section is enabled.
     */
    private static boolean isCodeEnabled(Set keys, String key) {
        return (keys == null) || (keys.contains(key));
    }

    public static void parseXml(byte[] data, PresentationNode sink) throws Exception {
        // new String(byte[]) and getBytes() use the platform default charset. Newlines become
        // spaces before parsing, and Unicode escaping is applied only when the text needs it and
        // declares UTF-8.
        String str = StringTool.replaceAllString(new String(data), "\n", " ");
        if (XmlWriterUtil.needsEncoding(str)) {
            if (str.indexOf("encoding=\"UTF-8\"") > -1) {
                str = XmlWriterUtil.encodeUnicodeEscapes(str);
            }
        }
        data = str.getBytes();
        InputSource dataSourceRaw = new InputSource(new ByteArrayInputStream(data));
        parseSource(dataSourceRaw, sink);
    }

    protected static void parseXml(StringBuilder builder, PresentationNode sink)
            throws Exception {
        // Converts through the default charset before delegating to the byte version.
        parseXml(builder.toString().getBytes(), sink);
    }

    protected static void parseSource(InputSource dataSourceRaw, PresentationNode sink)
            throws Exception {
        PresentationStateParser handler = new PresentationStateParser(sink);
        XMLReader reader = XMLReaderFactory.createXMLReader();
        try {
            // external entities are never resolved
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            // An empty byte stream returns without parsing and leaves every sink flag unchanged.
            if ((dataSourceRaw.getByteStream() != null)
                    && (dataSourceRaw.getByteStream().available() == 0)) {
                return;
            }
            reader.parse(dataSourceRaw);
            // Handler results are copied onto the sink only after a parse that did not throw.
            sink.setSelected(handler.getDisplayAttributesSeen());
            sink.setLocked(handler.getTextFlag());
            sink.setReadOnly(handler.getMammoShutterSeen());
            sink.setTemporary(handler.getPointSeen());
            sink.setHidden(handler.getWindowFlag());
            return;
        } catch (Exception e) {
            // Any failure, including from setFeature, propagates as the same exception instance.
            throw rethrowable(e);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception rethrowable(Exception e) {
        return e;
    }
}
