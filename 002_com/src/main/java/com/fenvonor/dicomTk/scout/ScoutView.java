package com.fenvonor.dicomTk.scout;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.PreviewFactory;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.model.util.OverlayFont;
import com.fenvonor.dicomTk.model.util.PresentationStateStroke;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.awt.VisusUIConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.TextUtils;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.Objects;

public class ScoutView {

    protected static Logger             LOGGER                           = LoggerFactory.getInstance("jx.vb.scout");

    /**
     * This is read once at class load. A non-numeric property value makes class initialisation
     * fail with a NumberFormatException.
     */
    public static final double DEFAULT_ORTHOGONALITY_THRESHOLD  = Double
                                                                        .parseDouble(System
                                                                                .getProperty(
                                                                                        "Imageviewer.DefaultOrthogonalityThreshold",
                                                                                        "15.0"));
    /**
     * The minimum size that the crosshair will ever have, in pixels. Shall be
     * used for panels that are very small (thumbnails)
     */
    private static final int MINIMUM_HALF_CROSSHAIR_LENGTH                 = 30;

    /**
     * This is read once at class load. Scout lines and slabs are drawn only when the plane angle
     * is at least this value.
     */
    public static double                ALLOWED_SCOUTPLANEDEVIATION      = Double
                                                                                 .parseDouble(System
                                                                                         .getProperty(
                                                                                                 "Imageviewer.AllowedScoutPlaneDeviation",
                                                                                                 "40.0"));

    /**
     * This flag is static and shared by all views. Every call to setScout overwrites it from a
     * system property, so isValidScoutFor sees whatever value the most recent setScout of any view
     * left behind.
     */
    private static boolean              frameOfReferenceUIDrequried      = true;
    

    public static final String TT_SCOUTWARNING_ANGLE = "TT_SCOUTWARNING_ANGLE";
    
    public static final String TT_SCOUTWARNING_FOS = "TT_SCOUTWARNING_FOS";

    public static final String TT_SCOUTWARNING_REG = "TT_SCOUTWARNING_REG";
    
    public static final double MIN_VALID_DEVIATION = 0.01;
    
   
    public enum ScoutValidity {
        NO_VALID_SCOUT,
        VALID_SCOUT,
        VALID_SCOUT_FOS_MISSING,
        VALID_SCOUT_REG,
        VALID_SCOUT_REG_VTK
    }

    /** the strokes for regular cutlines, cached per stroke size */
    static Stroke[]                     scoutLineStrokes                 = new Stroke[10];

    /** the dashed strokes for critical cutlines, cached per stroke size */
    static Stroke[]                     scoutLineDashedStrokes           = new Stroke[10];

    static Image                        warnIcon                         = null;

    /** the dicom preview */
    public DicomPreview                 dicomPreview;
    
    /**
     * the dicom information of the source image from which the preview has been
     * taken, that is why we call it the scout image.
     */
    public DicomInformation             dicomInformation;
    public DicomImagePixelStatus        pixelStatus;
    public DicomWindow                  dicomWindow;

    /**
     * The offsets center a non-square image inside the square icon, and the
     * zoom factors scale the image to the icon size. Horizontal and vertical
     * values must be handled separately when drawing cutlines.
     */
    public double                       offsetX                          = 0;

    public double                       offsetY                          = 0;
    public double          zoomX                            = 1;
    public double                       zoomY                            = 1;

    /** the angle between the scout's image plane and the active image plane */
    private double                       nvAngle;
    
    /**
     * getImageLocatorDimension updates this rectangle in place on every call.
     */
    public Rectangle                    imageLocator                     = new Rectangle(0,
                                                                                 0, 0,
                                                                                 0);

    /** if set, scout lines are clipped to this area */
    private Rectangle                   imageArea                        = null;

    /**
     * Caches a graphics clip used for the screen rendering. It is the crosshair
     * of the active image.
     */
    private Rectangle                   crosshairClip;

    /** the background color of scouts */
    private Color                       transparentSlabBackground        = null;
    private Color                       darkerScoutColor        = null;

    /** indicates whether we are currently drawing a scout onto a print buffer */
    private boolean                     printing;

    private boolean                     use12Bit                         = false;
    
    /** indicates a warning on an "invalid" scout, which is a scout in the same 
     * frame of reference but with a too great drift */
    private boolean showScoutWarningIcon = false;

    /**
     * This is set by possiblyScoutView or setScoutValidity. It drives dashed lines, crosshair
     * dashing and the tooltip text.
     */
    private ScoutValidity scoutValidity;

    /**
     * Defines the size which is used for creating new preview icons.
     */
    public int                                    iconSize                         = 128;
    
    /** caches all resources of the models */
    private Resources                             resources;

    /**
     * With this constructor, setScout must be called before any drawing.
     */
    public ScoutView() {
    }
    /**
     * Creates a scout for the provided dicom image.
     * 
     * @param dinfo
     *            the dicom information of the scout. The information <i>is not
     *            cloned</i> but used directly
     * @param dicomImagePixelStatus
     *            the pixel status belonging to this DicomInformation object.
     * @param use12Bit
     *            whether the preview is created with 12 bit
     */
    public ScoutView(DicomInformation dinfo,
                        DicomImagePixelStatus dicomImagePixelStatus, boolean use12Bit) {
        // This must be set before setScout, which passes it to the preview factory.
        this.use12Bit = use12Bit;
        // trigger a preview creation for the provided dicom information
        if (dinfo != null) {
            setScout(dinfo, dicomImagePixelStatus);
        }
    }

    public ScoutView(DicomInformation dinfo,
            DicomImagePixelStatus dicomImagePixelStatus){
        this(dinfo, dicomImagePixelStatus, false);
    }
    
    /**
     * A copy of the state model is wrapped in a new DicomInformation, so later changes to ims do
     * not reach the scout.
     */
    public void setScout(ImageStateModel ims) {
        DicomInformation ndinfo = new DicomInformation();
        ndinfo.setOriginalImageStateModel(new ImageStateModel(ims));
        setScout(ndinfo, ims.getDicomImagePixelStatus());
    }

    /**
     * Failures are logged and not rethrown. An exception part way through can leave pixelStatus
     * updated while dicomPreview, the offsets and the zoom still describe the previous scout.
     */
    public void setScout(DicomInformation dinfo,
            DicomImagePixelStatus dicomImagePixelStatus) {
        try {
            // the pixel range may be missing, so calculate it from the pixel data
            if(dicomImagePixelStatus.getPixelRange() == null){
                LOGGER.warn("ScoutView.setScout() - pixelStatus.pixelRange is null, will recalculate");
                ImageStateModel originalImageStateModel = dinfo.getOriginalImageStateModel();
                PixelRange pixelRange = DicomUtils.calculatePixelRange(
                        originalImageStateModel.getPixelDataState().
                            getPurePixelData().getPixelData(), 
                            !originalImageStateModel.getDicomImagePixelStatus().isUnsignedPixelData());
                dicomImagePixelStatus.setPixelRange(pixelRange);
                           
            }
            
            pixelStatus = new DicomImagePixelStatus(dicomImagePixelStatus);
            
            if (dicomImagePixelStatus.getLut8() != null) {
                pixelStatus.setLut8(dicomImagePixelStatus.getLut8());
            }

            dicomInformation = dinfo;

            dicomPreview = PreviewFactory.createDicomPreviewNew(dinfo, iconSize,
                    pixelStatus, use12Bit);

            double vx;
            double vy;

            /*
             * Adjust offsets and zoom values to the physical image size, using
             * the pixel spacing if available.
             */
            PixelDataState pixelDataState = dinfo
                    .getOriginalImageStateModel().getPixelDataState();
            // Physical size is used when pixel spacing is known, so non-square pixels still give
            // the right aspect in the icon. Otherwise plain pixel counts are used.
            if (pixelDataState.hasPixelSpacing()) {
                vx = pixelDataState.getImageWidth()
                        * pixelDataState.getPixelSpacingX();
                vy = pixelDataState.getImageHeight()
                        * pixelDataState.getPixelSpacingY();

            } else {
                vx = pixelDataState.getImageWidth();
                vy = pixelDataState.getImageHeight();
            }

            // The longer physical side fills the icon, and the shorter side is centred by an
            // offset kept in physical units. For example, vx=200 mm, vy=400 mm and iconSize=128
            // give zoom 0.32 and offsetX=100, which becomes 32 icon pixels on each side.
            if (vx < vy) {
                offsetX = (vy - vx) / 2.0;
                offsetY = 0;
                zoomX = (double) iconSize / vy;
                zoomY = (double) iconSize / vy;
            } else if (vx > vy) {
                offsetX = 0;
                offsetY = (vx - vy) / 2.0;
                zoomX = (double) iconSize / vx;
                zoomY = (double) iconSize / vx;
            } else {
                offsetX = 0;
                offsetY = 0;
                zoomX = (double) iconSize / vx;
                zoomY = (double) iconSize / vy;
            }

            // The property is read again on every setScout. Any value other than "true", ignoring
            // case, disables the frame-of-reference requirement.
            String forReq = System
                    .getProperty(
                            "com.fenvonor.jiveX.viewer.components.scouts.frameofreferencerequired",
                            "true").toLowerCase();
            frameOfReferenceUIDrequried = Boolean.parseBoolean(forReq);
        } catch (Exception e) {
            LOGGER.error("" + e, e);
        }
    }
    
    /**
     * The icon is a quarter of the smaller panel side, capped at 256. An 800x600 panel gives 150.
     */
    public static int createIconSize(Dimension panelSize) {
        int minX = Math.min((int) (panelSize.getHeight() / 4.0), 256);
        int minY = Math.min((int) (panelSize.getWidth() / 4.0), 256);
        return Math.min(minX, minY);
    }

    /**
     * Checks whether the source dicom information provides a scout (a preview)
     * for the destination image, and of which kind.
     * 
     * @param dinfoSrc
     * @param dinfoDest
     * @return the validity of the scout
     */
    public static ScoutValidity isValidScoutFor(DicomInformation dinfoSrc,
            DicomInformation dinfoDest) {

        // The registration checks run before the frame-of-reference comparison. A registered pair
        // with different original FORs therefore yields VALID_SCOUT_REG, or VALID_SCOUT_REG_VTK for
        // an MPR/VRT source, even if the current FOR
        // UIDs happen to match. When either series is registered, the source's original FOR UID
        // must be non-null, because equals is called on it. Both series fields must be non-null.
        if (dinfoDest == null || !dinfoDest.hasImagePlane() || dinfoSrc == null
                || !dinfoSrc.hasImagePlane()) {
            return ScoutValidity.NO_VALID_SCOUT;
        } else {
            boolean sourceSeriesRegistered = dinfoSrc.series
                    .isRegisteredSeries()
                    || dinfoSrc.series.isRegistrationMainSeries();

            boolean destinationSeriesRegistered = dinfoDest.series
                    .isRegistrationMainSeries()
                    || dinfoDest.series.isRegisteredSeries();
            boolean atLeastOneSeriesRegistered = sourceSeriesRegistered
                    || destinationSeriesRegistered;

            // one of the source and destination does have registration series
            // and the FORs
            // are different
            if (!dinfoSrc.isAnyMPROrVRT() && atLeastOneSeriesRegistered
                    && !Objects.equals(getOriginalFrameOfReferenceUID(dinfoSrc),
                            getOriginalFrameOfReferenceUID(dinfoDest))) {
                return ScoutValidity.VALID_SCOUT_REG;
            }

            // registered MPR/VRT source with a different original FOR
            if (dinfoSrc.isAnyMPROrVRT() && atLeastOneSeriesRegistered
                    && !Objects.equals(getOriginalFrameOfReferenceUID(dinfoSrc),
                            getOriginalFrameOfReferenceUID(dinfoDest))) {
                return ScoutValidity.VALID_SCOUT_REG_VTK;
            }
            
            // check for frame of reference validity
            String frameOfReferenceUID = dinfoDest.getFrameOfReferenceUID();
            String currentUID = dinfoSrc.getFrameOfReferenceUID();
            if (frameOfReferenceUID != null && currentUID != null
                    && frameOfReferenceUID.equals(currentUID)) {
                return ScoutValidity.VALID_SCOUT;
            }
            // check whether same study and same modality is okay!
            if (!frameOfReferenceUIDrequried
                    && dinfoDest.studyUID.equals(dinfoSrc.studyUID)
                    && dinfoDest.modality.equals(dinfoSrc.modality)) {
                return ScoutValidity.VALID_SCOUT_FOS_MISSING;
            }
            return ScoutValidity.NO_VALID_SCOUT;
        }
    }

    public int getImageLocatorWidth(ImageStateModel ism, Dimension panelSize) {
        return getImageLocatorDimension(ism, panelSize).width;
    }

    public int getImageLocatorHeight(ImageStateModel ism, Dimension panelSize) {
        return getImageLocatorDimension(ism, panelSize).height;
    }

    
    /**
     * adjusts the image locator for the given image. This includes the locator
     * dimension and the offset
     * 
     * @param ism
     * @param panelSize
     * @return the dimension of the image locator
     */
    public Dimension getImageLocatorDimension(ImageStateModel ism,
            Dimension panelSize) {

        DicomImagePixelStatus dicomImagePixelStatus = ism
                .getDicomImagePixelStatus();
        DicomInformation dinfo = ism.getDicomInformation();

        int newSize = createIconSize(panelSize);
   
        // Sizes within 5 px of the current icon keep the existing preview. With iconSize 128, a
        // new size of 130 is kept and 134 triggers a rebuild.
        if (!(newSize >= iconSize - 5 && newSize <= iconSize + 5)) {
            iconSize = newSize;
            setScout(dicomInformation, pixelStatus);
        } else if (dinfo.equals(dicomInformation)) {
            if (dicomImagePixelStatus.getDicomWindow().equals(dicomWindow)) {
                // we have already created this preview!
            } else {
                setScout(dicomInformation, dicomImagePixelStatus);
            }
        }

        int startW = 0;
        // The locator is anchored at the bottom-left of the panel.
        int startH = panelSize.height - iconSize;

        /*
         * the image locator is possibly clipped, and has a different dimension
         * than the icon size
         */

        Point2D.Double realtlhc = (Point2D.Double) ism.getZoomValues()
                .getImgTLHC().clone();
        Point2D.Double realbrhc = (Point2D.Double) ism.getZoomValues()
                .getImgBRHC().clone();

        // correct the real coordinates of the base image regarding the pixel spacing
        if (ism.getPixelDataState().hasPixelSpacing()) {
            realtlhc.x *= ism.getPixelDataState().getPixelSpacingX();
            realbrhc.x *= ism.getPixelDataState().getPixelSpacingX();
            realtlhc.y *= ism.getPixelDataState().getPixelSpacingY();
            realbrhc.y *= ism.getPixelDataState().getPixelSpacingY();
        }

        // The offsets scaled to the icon trim the locator to the image part of the square icon.
        // With offsetY*zoomY=16, icon 128 and panel height 600, y becomes 504 and height 96, so
        // the locator ends at the panel bottom.
        int offsetXZoomX = (int) (offsetX * zoomX);
        int offsetYZoomY = (int) (offsetY * zoomY);

        startW -= offsetXZoomX;
        startH += offsetYZoomY;
        int clipWidth = (iconSize - offsetXZoomX * 2);
        int clipHeight = (iconSize - offsetYZoomY * 2);

        imageLocator.x = (startW + offsetXZoomX);
        imageLocator.y = (startH + offsetYZoomY);
        imageLocator.width = clipWidth;
        imageLocator.height = clipHeight;

        // The returned size is one less than the stored locator in each direction.
        return new Dimension(imageLocator.width - 1, imageLocator.height - 1);
    }

    /**
     * calculates the new icon size. NOT the image locator as the image locator
     * is dependent on state model information.<br>
     * 
     * @param dinfo
     * @param panelSize
     * @return the dimension of the scout
     */
    public Dimension getScoutDimension(DicomInformation dinfo,
            Dimension panelSize, DicomImagePixelStatus dicomImagePixelStatus) {

        int newSize = createIconSize(panelSize);
   
        if (!(newSize >= iconSize - 5 && newSize <= iconSize + 5)) {
            iconSize = newSize;
            setScout(dicomInformation, pixelStatus);

        } else if (dinfo.equals(dicomInformation)) {
            if (dicomImagePixelStatus.getDicomWindow().equals(dicomWindow)) {
                // we have already created this preview!
            } else {
                setScout(dicomInformation, dicomImagePixelStatus);
            }
        }

        // This matches the locator size from getImageLocatorDimension without the minus one.
        return new Dimension(iconSize - (int) (offsetX * zoomX) * 2,
                iconSize - (int) (offsetY * zoomY) * 2);

    }

    /**
     * Draws the scout view. To be precise, it is recalculated, if neccessary,
     * and drawn into the provided graphics object at top left.
     * 
     * @param g
     * @param dinfoDest
     *            the dicom information of the destination image to which the
     *            scout belongs to
     * @param panelSize
     *            the size of the panel the preview is projected into
     * @param dicomImagePixelStatus
     * @param drawImageNumber
     */
    public void possiblyScoutView(Graphics g, DicomInformation dinfoDest,
            Dimension panelSize, DicomImagePixelStatus dicomImagePixelStatus,
            boolean drawImageNumber) {

        // do not attempt to draw the scout preview if
        // we don't have a preview image loaded or we won't show it anyway
         scoutValidity = isValidScoutFor(dicomInformation, dinfoDest);
        if (dicomPreview == null
                || scoutValidity == ScoutValidity.NO_VALID_SCOUT) {
            return;
        }
        /*
         * reset the warn icon area cause it might have changed (possibly set to
         * a non-empty rect)
         */
        scoutWarnIconArea = new Rectangle();

        // find out whether we need to update the size of the icon
        int newSize = createIconSize(panelSize);
        if (newSize >= iconSize - 5 && newSize <= iconSize + 5) {

            if (dinfoDest.equals(dicomInformation)) {
                if (dicomImagePixelStatus.getDicomWindow().equals(dicomWindow)) {
                    // we have already created this preview!

                } else {
                    setScout(dicomInformation, dicomImagePixelStatus);
                }
            }

        } else {
            iconSize = newSize;
            setScout(dicomInformation, pixelStatus);
        }

        ImagePlane srcImagePlane = dicomInformation.getImagePlane();

        // without an image plane of the scout, nothing can be drawn
        if (srcImagePlane == null) {
            return;
        }
        
        //draw the scout
        g.drawImage(dicomPreview.image, 0, 0, iconSize, iconSize, null);
        ImagePlane destImagePlane = dinfoDest.getImagePlane();

        Line2D.Double line1 = dicomInformation.getCutline(dinfoDest, true);     
        //reset crosshair clip, critical!
        resetCrosshairClip();
        drawScoutLine(g, dinfoDest, panelSize, destImagePlane, line1, 0, 0,
                iconSize, drawImageNumber,false);
    }

    /**
     * draws a slab thickness for the scout view.
     * 
     * @param dinfoFocusedVP
     *            the dicom information of the destination image to which the
     *            scout belongs to. Note that entries regarding the cutline (index.
     *            etc.) refer to the destination image, not the source image of the scout
     * @param panelSize
     *            the size of the panel in which the icon is drawn
     * @param imagePlane
     *            the active image's image plane (dicom coordinates, not screen coordinates!)
     * @param line1
     *            line 1 (in screen coordinates)
     * @param startW
     *            start w
     * @param startH
     *            start h
     * @param scoutSize
     *            the real image size of the scout image, not the preview size as used for drawing
     * @param leadingSlab
     *            leading slab distance from the center line between line1 and
     *            line2, in mm
     * @param trailingSlab
     *            trailing slab distance from the center line between line1 and
     *            line2, in mm
     * @return the distance between the two slab lines. 0 if no line could be drawn.
     */
    public double drawSlab(Graphics g, DicomInformation dinfoFocusedVP, DicomInformation dinfoScoutVP, double zoomScoutVP,
            Dimension panelSize, ImagePlane imagePlane, Line2D.Double line1,
            int startW, int startH, int scoutSize, double leadingSlab,
            double trailingSlab) {

        // Slabs are drawn only when the planes differ by at least ALLOWED_SCOUTPLANEDEVIATION;
        // otherwise 0 is returned.
        updateAngleBetweenImagePlanes(imagePlane);
        boolean nvAngleOK = nvAngle >= ALLOWED_SCOUTPLANEDEVIATION;

        if (!nvAngleOK) {
            return 0;
        }

        LOGGER.debug("leading slab: " + leadingSlab + " mm");
        LOGGER.debug("trailing slab: " + trailingSlab + " mm");

        // (a2, -a1) is the normal of line1. A zero-length line1 gives norm 0 and NaN offsets;
        // drawScoutLine then rejects the NaN slab lines, and 0 is returned.
        double a1 = (line1.x2 - line1.x1);
        double a2 = (line1.y2 - line1.y1);
        double orth1 = a2;
        double orth2 = -a1;

        double norm = Math.sqrt(orth1 * orth1 + orth2 * orth2);
        orth1 = orth1 / norm;
        orth2 = orth2 / norm;

        // depending on the slab size and pixel spacing !
        PixelDataState pixelDataState = dinfoScoutVP
                .getOriginalImageStateModel().getPixelDataState();

        // zoom value of the scout
        double zoom = zoomScoutVP;
        // Each slab side is offset along the unit normal in proportion to its thickness and
        // inversely to the scout's current pixel spacing. A pixel spacing of zero makes these
        // offsets infinite.
        double ln1 = orth1 * zoom * pixelDataState.getCurrentPixelRatioX()
                / pixelDataState.getCurrentPixelSpacingX() * zoomX
                * leadingSlab;
        double ln2 = orth2 * zoom * pixelDataState.getCurrentPixelRatioY()
                / pixelDataState.getCurrentPixelSpacingY() * zoomY
                * leadingSlab;
        double tn1 = orth1 * zoom * pixelDataState.getCurrentPixelRatioX()
                / pixelDataState.getCurrentPixelSpacingX() * zoomX
                * trailingSlab;
        double tn2 = orth2 * zoom * pixelDataState.getCurrentPixelRatioY()
                / pixelDataState.getCurrentPixelSpacingY() * zoomY
                * trailingSlab;

        // now draw the slab thickness
        Line2D.Double slab1 = new Line2D.Double(line1.x1 + tn1, line1.y1 + tn2,
                line1.x2 + tn1, line1.y2 + tn2);
        Line2D.Double slab2 = new Line2D.Double(line1.x1 - ln1, line1.y1 - ln2,
                line1.x2 - ln1, line1.y2 - ln2);

        // offsetX is only applied to the x values of the cutline
        int slabLine1StartX = (int) ((offsetX + slab1.x1) * zoomX);
        int slabLine1StartY = (int) ((offsetY + slab1.y1) * zoomY);
        int slabLine1EndX = (int) ((offsetX + slab1.x2) * zoomX);
        int slabLine1EndY = (int) ((offsetY + slab1.y2) * zoomY);
        int slabLine2StartX = (int) ((offsetX + slab2.x1) * zoomX);
        int slabLine2StartY = (int) ((offsetY + slab2.y1) * zoomY);
        int slabLine2EndX = (int) ((offsetX + slab2.x2) * zoomX);
        int slabLine2EndY = (int) ((offsetY + slab2.y2) * zoomY);

        int[] xPoints = new int[] { startW + slabLine1StartX,
                startW + slabLine1EndX, startW + slabLine2EndX,
                startW + slabLine2StartX };
        int[] yPoints = new int[] { startH + slabLine1StartY,
                startH + slabLine1EndY, startH + slabLine2EndY,
                startH + slabLine2StartY };

        Color oc = g.getColor();

        // if necessary, instantiate the background color
        if (transparentSlabBackground == null) {
            Color c = VisusUIConstants.VISUS_ORANGE_WITHOUT_DIMMING;
            transparentSlabBackground = new Color(c.getRed(), c.getGreen(),
                    c.getBlue(), 40);
        }
        // The translucent fill is skipped when printing; only the two slab lines are drawn then.
        if (!printing) {
            g.setColor(transparentSlabBackground);
            // ensure that we use clipping !
            Graphics2D g2d = (Graphics2D) g;
            // The clip is saved because clipRect narrows it for the fill. It is restored
            // afterwards so that the slab lines use their own clip.
            Shape currentClip = g2d.getClip();
            
            // restrict the filling to the image area, if set
            if (imageArea != null) {
                g2d.clipRect(imageArea.x, imageArea.y, imageArea.width,
                        imageArea.height);
            }
            g2d.fillPolygon(xPoints, yPoints, xPoints.length);
            g2d.setColor(oc);
            g2d.setClip(currentClip);
        }

        // Slab lines use the thinner stroke and get no image number and no warning flag.
        Line sl1 = drawScoutLine(g, dinfoFocusedVP, panelSize, imagePlane,
                slab1, startW, startH, scoutSize, false,true);
        Line sl2 = drawScoutLine(g, dinfoFocusedVP, panelSize, imagePlane,
                slab2, startW, startH, scoutSize, false,true);

        if(sl1 != null && sl2 != null){  
            // The midpoint uses integer division. The returned distance is in screen pixels, not
            // mm.
            int px = (sl1.start_x+sl1.end_x)/2;
            int py = (sl1.start_y+sl1.end_y)/2;  
            // distance from the center point of one slab line to the other
             return sl2.getDistanceFromCenter(px, py);
        }
        else{
        // no slab line could be drawn
        return 0;
        }
        
    }

    /**
     * checks whether the line must be drawn at all. Lines that are not visible
     * can jam the draw process, so lines form ex. localizers that cannot be
     * displayed in this collection may not produce crazy clippings and lines
     * 
     * @param line
     * @return true if the line is to be drawn
     */
    private static boolean isVisible(Line2D.Double line) {
        /*
         * is main part of the line visible, or the whole line at least?
         */
        boolean linePointsGreaterZero = (line.x1 >= 0 || line.x2 >= 0)
                && (line.y1 >= 0 || line.y2 >= 0);
        boolean linePointsValid = !(Double.isNaN(line.x1)
                || Double.isNaN(line.x2) || Double.isNaN(line.y1) || Double
                    .isNaN(line.y2));
        return linePointsValid && linePointsGreaterZero;
    }
    
    
    /**
     * Draws a scout line, optionally labeled with the image number.
     * 
     * @param g
     *            the graphics to draw into
     * @param dinfo
     *            the dicom information this view represents
     * @param panelSize
     *            the size of the panel the preview is projected into
     * @param imagePlane
     *            the active image's image plane (dicom coordinates, not screen coordinates!)
     * @param line1
     *            the line to draw in screen coordinates
     * @param startW
     *            start w
     * @param startH
     *            start h
     * @param scoutSize
     *            the real size in pixels of the scout
     * @param drawImageNumber
     *            may an image number (if available) be drawn on the line?
     * @param isSlabLine
     *            is the line rendered for the slab thickness?
     * @return a line that represents the currently valid cutline, or null.
     */
    public Line drawScoutLine(Graphics g, DicomInformation dinfo,
            Dimension panelSize, ImagePlane imagePlane, Line2D.Double line1,
            int startW, int startH, int scoutSize, boolean drawImageNumber,
            boolean isSlabLine) {
        // This also refreshes nvAngle, which the tooltip reads later.
        updateAngleBetweenImagePlanes(imagePlane);
        boolean nvAngleOK = nvAngle >= ALLOWED_SCOUTPLANEDEVIATION;
        boolean nvAngleCritical = nvAngleOK
                && nvAngle < DEFAULT_ORTHOGONALITY_THRESHOLD;
        Line scoutline = null;
        if (!isSlabLine) {
            showScoutWarningIcon = false;
        }

        
        if (LOGGER.debugIsEnabled()) {
            LOGGER.info("userAllowedDev: " + ALLOWED_SCOUTPLANEDEVIATION);
            LOGGER.info("DEFAULT_ORTHOGONALITY_THRESHOLD: "
                    + DEFAULT_ORTHOGONALITY_THRESHOLD);
        }

        if (isVisible(line1) && nvAngleOK) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            
            DicomImage dicomImage = dinfo.getCurrentImageStateModel().getDicomImage();
            
            Point2D.Double tlhc = dicomImage.getZoomValues().getImgTLHC();
            Point2D.Double brhc = dicomImage.getZoomValues().getImgBRHC();
            
            // strokeSize indexes the 10-element stroke caches, so it must stay within 0..9. Slab
            // lines use one size less, but never less than 1.
            int strokeSize = PresentationStateStroke.getStrokeSize(panelSize ,tlhc, brhc );
            float strokeWidth = (float )PresentationStateStroke
                    .getStrokeSizeDouble(panelSize,tlhc,brhc);
            
            if(isSlabLine && strokeSize > 1){
                strokeSize--;
                strokeWidth--;
            }
            
            // The cache is keyed by the integer stroke size only. The first float width seen for
            // an index is reused afterwards, even if later widths differ.
            if (scoutLineStrokes[strokeSize] == null) {
                scoutLineStrokes[strokeSize] = new BasicStroke(strokeWidth);
            }
            // set the font to draw image numbers correctly !
            // now bound to the annotation font size !
            int fontSize = OverlayFont.getAnnotationFontSize(new Dimension(scoutSize,
                    scoutSize));

            g2d.setFont(OverlayFont.getFont(fontSize));

            String imgNumStr = "";
            if(drawImageNumber){
                imgNumStr = getImageNumber(dinfo);
            }

            Rectangle imgNumStrRect = g2d
                    .getFontMetrics(OverlayFont.getFont(fontSize))
                    .getStringBounds(imgNumStr, g2d).getBounds();
            // use the font ascent as the label height
            imgNumStrRect.height = g2d
                    .getFontMetrics(OverlayFont.getFont(fontSize)).getAscent()
                    + 1;

            Stroke currentStroke = g2d.getStroke();
            g2d.setStroke(scoutLineStrokes[strokeSize]);

            g2d.setColor(VisusUIConstants.VISUS_ORANGE_WITHOUT_DIMMING);

            // offsetX is only applied to the x values of the cutline
            int scoutLineStartX = (int) ((offsetX + line1.x1) * zoomX);
            int scoutLineStartY = (int) ((offsetY + line1.y1) * zoomY);
            int scoutLineEndX = (int) ((offsetX + line1.x2) * zoomX);
            int scoutLineEndY = (int) ((offsetY + line1.y2) * zoomY);

            // ensure that we use clipping !
            Shape clip;
            /*
             * we need to decide whether to draw the scout lines into the
             * prepared image area, or to use our own estimation of the clipping
             * bounds
             */
            Rectangle clipRect;
            Shape currentClip = g2d.getClip();
            Color oldCol = g.getColor();
            // With an image area set, the clip is that area minus the last crosshair rectangle, so
            // the line never crosses the crosshair.
            if (imageArea != null) {
                // clip the scout line to the image area
                if (isSlabLine) {
                    if (darkerScoutColor == null) {
                        darkerScoutColor = VisusUIConstants.VISUS_ORANGE_WITHOUT_DIMMING;
                    }
                    g.setColor(darkerScoutColor);
                } else {
                    g.setColor(VisusUIConstants.VISUS_ORANGE_WITHOUT_DIMMING);
                }
                clipRect = new Rectangle(imageArea.x, imageArea.y,
                        imageArea.width, imageArea.height);
                if (crosshairClip != null) {
                    Area area = new Area(clipRect);
                    area.subtract(new Area(crosshairClip));
                    clip = area;
                } else {
                    clip = clipRect;
                }
            } else {

                // determine the clipping boundaries
                int sx, sy, wi, he;
                /* determine whether we should shift the visible location for text height */
                // compute the gradient of the line
                float gradient = (float) (scoutLineEndY - scoutLineStartY)
                        / (scoutLineEndX - scoutLineStartX);
                int ySpacer = Math.abs(gradient) > 1 ? fontSize * 2 / 3 : 0;

                // don't allow y start above the icon
                int minY = Math.max(Math.min(scoutLineStartY, scoutLineEndY), 0);

                sx = startW;
                sy = startH + minY + ySpacer;
                wi = iconSize;
                // The height can reach zero or below when the line starts low in the icon. The
                // clip is then empty and nothing is drawn.
                he = iconSize - minY - ySpacer;
                clipRect = new Rectangle(sx, sy, wi, he);
                clip = clipRect;
            }
            g2d.setClip(clip);

            Line2D cutline = new Line2D.Double(startW + scoutLineStartX,
                    startH + scoutLineStartY, startW + scoutLineEndX, startH
                            + scoutLineEndY);

            // cutlines outside the clip are not labeled
            boolean cutlineIntersectsClip = clipRect.intersectsLine(cutline);

            /*
             * critical angles, missing frame of reference and registered
             * series are drawn dashed
             */
            if (nvAngleCritical || scoutValidity == ScoutValidity.VALID_SCOUT_FOS_MISSING || scoutValidity == ScoutValidity.VALID_SCOUT_REG) {
           
                /* retrieve the current stroke */
                Stroke oldStroke = g2d.getStroke();
                if (scoutLineDashedStrokes[strokeSize] == null) {
                    float[] dash = new float[2];
                    // The dash pattern scales with the line width: a width of 2 gives 16 px dashes
                    // and 20 px gaps.
                    dash[0] = 8f * strokeWidth;
                    dash[1] = 10f * strokeWidth;
                    scoutLineDashedStrokes[strokeSize] = new BasicStroke(
                            strokeWidth, BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_MITER, 10f, dash, 0f);
                }
                g2d.setStroke(scoutLineDashedStrokes[strokeSize]);
                scoutline = new Line(startW + scoutLineStartX, startH
                        + scoutLineStartY, startW + scoutLineEndX, startH
                        + scoutLineEndY);

                g2d.drawLine(scoutline.start_x, scoutline.start_y,
                        scoutline.end_x, scoutline.end_y);
                // reset the stroke !!!
                g2d.setStroke(oldStroke);

            } else {
                scoutline = new Line(startW + scoutLineStartX, startH
                        + scoutLineStartY, startW + scoutLineEndX, startH
                        + scoutLineEndY);
                g2d.drawLine(scoutline.start_x, scoutline.start_y,
                        scoutline.end_x, scoutline.end_y);
            }

            // The warning is flagged only for the main line, only when it is visible in the clip,
            // and only when no image area is set. The icon itself is not drawn here.
            boolean angleValid = nvAngleCritical || scoutValidity == ScoutValidity.VALID_SCOUT_FOS_MISSING;
           
            if (angleValid && !isSlabLine
                    && cutlineIntersectsClip && imageArea == null) {
                g2d.setClip(currentClip);
                // only flag the warning icon, it is not drawn here
                showScoutWarningIcon  = true;
            }
            g2d.setClip(currentClip);

            // The line has already been drawn at this point. Trimming only changes the returned
            // Line, so that callers such as drawSlab measure the part that lies inside the clip
            // rectangle. With two edge hits both ends are replaced; with one hit, the end outside
            // the rectangle is moved to the hit.
            if (cutlineIntersectsClip) {
                
                 Point2D[] intersectPoints = getIntersectionPoints(cutline, clipRect);
                 if (intersectPoints != null && intersectPoints.length > 0) {
                     // A line through a corner is found on two edges, so three or four points are
                     // possible. Those cases take the else branch, and only the first non-null
                     // point is used.
                     if (intersectPoints.length == 2) {
                         // the cutline is inside the visible range
                         scoutline.start_x = (int) intersectPoints[0].getX();
                         scoutline.start_y = (int) intersectPoints[0].getY();
                         scoutline.end_x = (int) intersectPoints[1].getX();
                         scoutline.end_y = (int) intersectPoints[1].getY();
                     } else { // only one intersection point
                         int index = 0;
                         if (intersectPoints[0] == null)
                             index = 1;
                         if (intersectPoints.length > index
                                 && intersectPoints[index] != null) {
                             if (clipRect.contains(scoutline.start_x,
                                     scoutline.start_y)) {
                                 scoutline.end_x = (int) intersectPoints[index]
                                         .getX();
                                 scoutline.end_y = (int) intersectPoints[index]
                                         .getY();
                             } else {
                                 scoutline.start_x = (int) intersectPoints[index]
                                         .getX();
                                 scoutline.start_y = (int) intersectPoints[index]
                                         .getY();
                             }
                         }
                     }
                 }
            }
            /* draw the shown slides in case wished and available */
            if (cutlineIntersectsClip && drawImageNumber) {

                // locate the position of the image number
                Point2D intersectionPoint = getIntersectionPoint(cutline,
                        clipRect);

                int startX;
                int startY;

                if (intersectionPoint != null) {

                    // center the image index on the intersection point
                    int x1 = (int) intersectionPoint.getX()
                            - imgNumStrRect.width / 2;
                    int y1 = (int) intersectionPoint.getY()
                            + imgNumStrRect.height / 2;

                    startX = x1;
                    startY = y1;

                } else {
                    // the cutline does not intersect the border of the clip
                    if ((cutline.getX1() == cutline.getX2())
                            && (cutline.getY1() == cutline.getY2())) {
                        // the cutline is a point
                        startX = (int) cutline.getX1();
                        startY = (int) cutline.getY1();
                    } else { // place the label near the start of the cutline
                        double dY = cutline.getY2() - cutline.getY1();
                        double dX = cutline.getX2() - cutline.getX1();
                        startX = (int) (cutline.getX1() + dX * 0.05);
                        startY = (int) (cutline.getY1() + dY * 0.05);
                    }
                }

                // render the image index !
                final int widthHeightFactor = fontSize / 10;
                // The label is clamped inside the clip. Because startY is a baseline, its minimum
                // is clip.y plus the label height.
                if (startX < clipRect.x) {
                    startX = clipRect.x;
                } else if (startX > (clipRect.x + clipRect.width
                        - imgNumStrRect.width)) {
                    startX = clipRect.x + (clipRect.width - imgNumStrRect.width);
                }

                if (startY < (clipRect.y + imgNumStrRect.height)) {
                    startY = clipRect.y + imgNumStrRect.height;
                } else if (startY > (clipRect.y + clipRect.height)) {
                    startY = clipRect.y + clipRect.height;
                }

                // For printing, a black box goes behind the label, inset by a tenth of the font
                // size, which is 1 px at size 12.
                if (printing) {
                    Color oldColor = g2d.getColor();
                    g2d.setColor(Color.black);
                    g2d.fillRect(startX + widthHeightFactor, startY + fontSize
                            / 4 - fontSize, imgNumStrRect.width - 1
                            - widthHeightFactor, imgNumStrRect.height - fontSize
                            / 4 * 2);
                    g2d.setColor(oldColor);

                }
                TextUtils.drawOutlineString(g2d, Color.black, g.getColor(),
                        imgNumStr, startX, startY, true,
                        true);
            }
            g2d.setStroke(currentStroke);
            g.setColor(oldCol);
        }
        // null is returned when the line is not visible or the angle is below
        // ALLOWED_SCOUTPLANEDEVIATION.
        return scoutline;
    }

    /**
     * Returns the cutline label of the given image.
     * 
     * @param dinfo
     * @return the cutline index string
     */
    private static String getImageNumber(DicomInformation dinfo) {

        return dinfo.getCutlineIndexString();
    }

    /**
     * updates the angle between this scout view and another image plane
     * 
     * @param imagePlane
     */
    private void updateAngleBetweenImagePlanes(ImagePlane imagePlane) {
        // dicomInformation must be set, so setScout has to run before any drawing.
        nvAngle = dicomInformation.getAngleBetweenThisAndOtherImagePlane(imagePlane);

    }
    
    /**
     * draws the cross hair for the provided panel size and the active image's
     * pixel state
     * 
     * @param viewportGraphics
     * @param panelSize
     * @param pixelDataState
     * @param zoomValues
     * @param projection
     */
    public void drawCrossHair(Graphics viewportGraphics, Dimension panelSize,
        PixelDataState pixelDataState, DisplayAreaState zoomValues, Point2D.Double projection) {

        // transform the projected point from image to screen coordinates
        Color color = viewportGraphics.getColor();

        projection = pixelDataState.transformPoint(projection.x,
                projection.y);
        projection = zoomValues.convertImageToScreen(pixelDataState, projection);

        Graphics2D g2d = (Graphics2D) viewportGraphics;
        Stroke stroke = g2d.getStroke();
        
        Point2D.Double tlhc = zoomValues.getImgTLHC();
        Point2D.Double brhc = zoomValues.getImgBRHC();
        
        float strokeWidth = (float )PresentationStateStroke
                    .getStrokeSizeDouble(panelSize,tlhc,brhc);
        
        
        //the BasicStroke for the crosshair
        BasicStroke innerStroke;
        BasicStroke outerStroke;
        
        // Crosshairs for registered series are dashed 4 on, 4 off.
        if(scoutValidity == ScoutValidity.VALID_SCOUT_REG || scoutValidity == ScoutValidity.VALID_SCOUT_REG_VTK){

              innerStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4,4}, 0.0f);
              // The black outer stroke is 2 px wider and drawn first, which leaves a 1 px dark
              // border on each side of the orange line.
              outerStroke = new BasicStroke(strokeWidth+2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4,4}, 0.0f);   
        }
        else{
             innerStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, null, 0.0f);
             outerStroke = new BasicStroke(strokeWidth+2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, null, 0.0f);
        }
        

        /*
         * enforce a minimum crosshair size so that it remains usable on very
         * small panels
         */
        int halfCrosshairLength = Math.min(panelSize.width, panelSize.height) / 8;

        if (halfCrosshairLength < MINIMUM_HALF_CROSSHAIR_LENGTH) {
            halfCrosshairLength = MINIMUM_HALF_CROSSHAIR_LENGTH;
        }
        
        int halfCrosshairGapLength = halfCrosshairLength / 4;

        //draw black
        g2d.setStroke(outerStroke);
        viewportGraphics.setColor(Color.BLACK);
        viewportGraphics.drawLine((int) (projection.x - halfCrosshairLength),
                (int) (projection.y),
                (int) ((projection.x - halfCrosshairGapLength)),
                (int) ((projection.y)));
        viewportGraphics.drawLine((int) (projection.x + halfCrosshairLength),
                (int) (projection.y),
                (int) ((projection.x + halfCrosshairGapLength)),
                (int) ((projection.y)));
        viewportGraphics.drawLine((int) (projection.x),
                (int) (projection.y - halfCrosshairLength),
                (int) ((projection.x)),
                (int) ((projection.y - halfCrosshairGapLength)));
        viewportGraphics.drawLine((int) (projection.x),
                (int) (projection.y + halfCrosshairLength),
                (int) ((projection.x)),
                (int) ((projection.y + halfCrosshairGapLength)));

        
        //inner draw in alt color
        g2d.setStroke(innerStroke);
        viewportGraphics.setColor(VisusUIConstants.VISUS_ORANGE_WITHOUT_DIMMING);

        
        viewportGraphics.drawLine((int) (projection.x - halfCrosshairLength),
                (int) (projection.y),
                (int) ((projection.x - halfCrosshairGapLength)),
                (int) ((projection.y)));

        viewportGraphics.drawLine((int) (projection.x + halfCrosshairLength),
                (int) ((projection.y)),
                (int) ((projection.x + halfCrosshairGapLength)),
                (int) ((projection.y)));

        viewportGraphics.drawLine((int) ((projection.x - 0)),
                (int) (projection.y - halfCrosshairLength),
                (int) ((projection.x - 0)),
                (int) ((projection.y - halfCrosshairGapLength)));

        viewportGraphics.drawLine((int) ((projection.x + 0)),
                (int) (projection.y + halfCrosshairLength),
                (int) ((projection.x + 0)),
                (int) ((projection.y + halfCrosshairGapLength)));

        // we remember the clipping area in order to mark that area as not to
        // fill in case there is a scout in the draw stack.
        int clipWidth = (2 * halfCrosshairLength + 20);
        crosshairClip = new Rectangle((int) (projection.x - halfCrosshairLength) - 10,
                (int) (projection.y - halfCrosshairLength) - 10, clipWidth,
                clipWidth);
        g2d.setStroke(stroke);
        viewportGraphics.setColor(color);
    }

    /**
     * Resets the crosshair clip which is used for drawing a slab thickness
     */
    public void resetCrosshairClip() {
        this.crosshairClip = null;
    }

    /**
     * Returns the first intersection of the line with an edge of the rectangle,
     * checking the left, top, bottom and right edge in this order.
     * 
     * @param line
     * @param rect
     * @return the intersection point, or null
     */
    public static Point2D getIntersectionPoint(Line2D line, Rectangle2D rect) {

        double x1 = line.getX1();
        double y1 = line.getY1();
        double x2 = line.getX2();
        double y2 = line.getY2();

        double x3 = rect.getMinX();
        double y3 = rect.getMinY();
        double x4 = x3;
        double y4 = rect.getMaxY();
        
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            return getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
        }

        x3 = rect.getMinX();
        y3 = rect.getMinY();
        x4 = rect.getMaxX();
        y4 = y3;
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            return getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
        }

        x3 = rect.getMinX();
        y3 = rect.getMaxY();
        x4 = rect.getMaxX();
        y4 = y3;
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            return getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
        }

        x3 = rect.getMaxX();
        y3 = rect.getMinY();
        x4 = x3;
        y4 = rect.getMaxY();
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            return getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
        }
        return null;
    }

    // returns all intersections of the line with the edges of the rectangle,
    // or null if there are none
    private static Point2D[] getIntersectionPoints(Line2D line, Rectangle2D rect) {

        Point2D p1 = null;
        Point2D p2 = null;
        Point2D p3 = null;
        Point2D p4 = null;

        int pointsFound = 0;

        double x1 = line.getX1();
        double y1 = line.getY1();
        double x2 = line.getX2();
        double y2 = line.getY2();

        double x3 = rect.getMinX();
        double y3 = rect.getMinY();
        double x4 = x3;
        double y4 = rect.getMaxY();

        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            Point2D p = getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
            if (p != null) {
                pointsFound++;
                p1 = p;
            }
        }

        x3 = rect.getMinX();
        y3 = rect.getMinY();
        x4 = rect.getMaxX();
        y4 = y3;
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            Point2D p = getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
            if (p != null) {
                pointsFound++;
                p2 = p;
            }
        }

        x3 = rect.getMinX();
        y3 = rect.getMaxY();
        x4 = rect.getMaxX();
        y4 = y3;
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            Point2D p = getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
            if (p != null) {
                pointsFound++;
                p3 = p;
            }
        }

        x3 = rect.getMaxX();
        y3 = rect.getMinY();
        x4 = x3;
        y4 = rect.getMaxY();
        if (Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            Point2D p = getIntersection(line, new Line2D.Double(x3, y3, x4, y4));
            if (p != null) {
                pointsFound++;
                p4 = p;
            }
        }

        if (pointsFound != 0) {
            Point2D[] ipx = new Point2D[pointsFound];

            // The array is filled from the back, using pointsFound as a countdown, so p1 always
            // lands at index 0.
            if (p4 != null) {
                pointsFound--;
                ipx[pointsFound] = p4;
            }
            if (p3 != null) {
                pointsFound--;
                ipx[pointsFound] = p3;
            }

            if (p2 != null) {
                pointsFound--;
                ipx[pointsFound] = p2;
            }

            if (p1 != null) {
                pointsFound--;
                ipx[pointsFound] = p1;
            }
            return ipx;
        } else {
            return null;
        }
    }

    /**
     * Returns the intersection point of two lines.
     * 
     * @param line1
     * @param line2
     * @return the intersection point as Point2D, or null if the lines are parallel
     */

    private static Point2D getIntersection(Line2D line1, Line2D line2) {
        double a1, b1, c1;
        a1 = line1.getY2() - line1.getY1();
        b1 = line1.getX1() - line1.getX2();
        c1 = line1.getX2() * line1.getY1() - line1.getX1() * line1.getY2();

        double a2, b2, c2, delta, realdelta, x, y;
        a2 = line2.getY2() - line2.getY1();
        b2 = line2.getX1() - line2.getX2();
        c2 = line2.getX2() * line2.getY1() - line2.getX1() * line2.getY2();

        delta = a1 * b2 - a2 * b1;
        if (delta == 0.)
            return null;
        realdelta = delta < 0. ? -delta / 2 : delta / 2;
        x = (b1 * c2 - b2 * c1);
        // The half of |delta| added before dividing pushes the exact result 0.5 away from zero, so
        // the (int) casts in callers round to the nearest pixel. For example, an exact 3.2 becomes
        // 3.7 and casts to 3, 3.6 becomes 4.1 and casts to 4, and -2.6 becomes -3.1 and casts to
        // -3. The point returned here therefore carries that half-pixel shift.
        x = (x < 0.) ? (x - realdelta) / delta : (x + realdelta) / delta;
        y = (a2 * c1 - a1 * c2);
        y = (y < 0.) ? (y - realdelta) / delta : (y + realdelta) / delta;

        return new Point2D.Double(x, y);
    }

    /**
     * resets the scout view for reuse.
     */
    public void reset() {
        // Only the preview, the scout source and the icon size are reset. Offsets, zoom, clips and
        // validity keep their last values.
        dicomPreview = null;
        dicomInformation = null;
        iconSize = 128;
    }

    /**
     * Passing null switches drawScoutLine back to its own clip estimate.
     */
    public void setImageAreaInScout(Rectangle imageArea) {
        this.imageArea = imageArea;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }
  
    public String getScoutWarningTooltip() {
        if (resources == null) {
            resources = BasicResourceManager
                    .getResources(ModelViewAccessGroups.VB_JIVEX_RV);
        }
        
       String scoutWarning;
        
        if (scoutValidity == ScoutValidity.VALID_SCOUT_FOS_MISSING) {
            scoutWarning  = resources.getResourceString(TT_SCOUTWARNING_FOS);
        }
        else{
             // "##.##" shows at most two decimals, so 12.5 prints as "12.5" and 7 prints as "7".
             DecimalFormat d = new DecimalFormat("##.##");
             scoutWarning  = resources.getResourceString(TT_SCOUTWARNING_ANGLE);
             scoutWarning = StringTool.replaceString(scoutWarning, "${ANGLE}", d.format(nvAngle));
             scoutWarning = StringTool.replaceString(scoutWarning, "${DEFAULT}", d.format(DEFAULT_ORTHOGONALITY_THRESHOLD)); 
       }
        
        // The text must be at least 5 characters long, or substring throws. Texts not already
        // starting with <html are wrapped so that Swing renders them as HTML.
        if(!"<html".equalsIgnoreCase(scoutWarning.substring(0, 5))){
            scoutWarning = "<html>"+scoutWarning+"</html>";
        }
        
        return scoutWarning;
    }

    /** this is the area of the small warning icon */
    private Rectangle scoutWarnIconArea = new Rectangle();

    public Rectangle getScoutWarnIconArea() {
        /* return the area of the warning icon */
        return scoutWarnIconArea;
    }

    public void setScoutValidity(ScoutValidity scoutValidity) {
        this.scoutValidity = scoutValidity;
    }

    public boolean showScoutWarningIcon() {
        return showScoutWarningIcon;
    }
    
    /**
     * The frame of reference uid in the restore coordinate system module will
     * be used if it exists, otherwise the default frame-of-reference will be used.
     * 
     * @param dinfo 
     * @return the original frame of reference uid
     */
    public static String getOriginalFrameOfReferenceUID(DicomInformation dinfo) {
        if(dinfo.dicomObj.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem)){
            DicomModule coordinateSystem = dinfo.dicomObj.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem);
            return coordinateSystem.getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);
        }
        
        return dinfo.getFrameOfReferenceUID();
    }
    
    /**
     * @see #getOriginalFrameOfReferenceUID(DicomInformation)
     * 
     * @param imageCollection
     * @return the original frame of reference uid of the first image
     */
    public static String getOriginalFrameOfReferenceUID(ImageCollection imageCollection) {
        return getOriginalFrameOfReferenceUID(imageCollection.first());
    }
}
