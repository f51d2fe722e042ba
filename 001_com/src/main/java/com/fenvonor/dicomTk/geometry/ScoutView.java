/*
 * Renders a small square preview of a scout image and draws on it where another image plane cuts
 * through it: a cutline, an optional slab band with its label, and a crosshair. setScout renders
 * the preview at the current `size` and derives offsets and scales from the scout's pixel extent,
 * zoomed where a zoom is set; paint, computeLayout and getPreferredSize first recompute the size
 * from the viewport and re-render when it drifts by more than 5 pixels or when the viewport's
 * window settings change. compareScouts classifies an image pair by validity, registration or
 * fusion, and frame of reference, and the stored state selects solid or dashed strokes and the
 * warning text. Before drawing line geometry, updateDeviation stores the angle between the plane
 * normals, which drawScoutLine and measureSlab test against two thresholds. The stroke caches and
 * the frame-of-reference flag are static, so every instance shares them.
 */
package com.fenvonor.dicomTk.geometry;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.PreviewFactory;
import com.fenvonor.dicomTk.model.DicomPreview;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.imageanalysis.FontSizer;
import com.fenvonor.dicomTk.model.imageanalysis.StepCalculator;
import com.fenvonor.dicomTk.util.DicomByteUtils;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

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

/**
 * Displays a scout image as preview.
 */
public class ScoutView
{
        protected static Logger log = LoggerFactory.getInstance("jx.vb.scout");
        
        /**
         * Read once from a system property, default 15.0. drawScoutLine treats a deviation at or
         * above allowedScoutPlaneDeviation but below this value as non-orthogonal and draws it
         * dashed. getWarningMessage also formats this value into the angle warning.
         */
        public static final double DEFAULT_ORTHOGONALITY_THRESHOLD = 
            Double.parseDouble(System.getProperty("Imageviewer.DefaultOrthogonalityThreshold", "15.0"));

        /**
         * Minimum crosshair arm length in pixels, used when one eighth of the smaller viewport
         * side is shorter than this.
         */
        private static final int MIN_LINE_SIZE = 30;
    
        /**
         * Lower bound on the plane deviation: drawScoutLine and measureSlab draw nothing when
         * deviation is below it. The default is 40.0, read from a system property. It is a public
         * mutable static, so changing it affects every instance at once.
         */
        public static double allowedScoutPlaneDeviation = 
        		Double.parseDouble(System.getProperty("Imageviewer.AllowedScoutPlaneDeviation", "40.0"));
        
        /**
         * Refreshed from a system property at the end of each successful setScout. When false,
         * compareScouts accepts a pair whose frames of reference differ, as long as patient ID and
         * study instance UID match. Being static, the last refresh applies to every instance.
         */
        private static boolean frameOfReferenceRequired = true;
    
        /* common resource keys */
        public static final String ANGLE_WARNING_KEY = "TT_SCOUTWARNING_ANGLE";
        /**
         * Bundle keys used by getWarningMessage: the FOS key for VALID_SCOUT_FOS_MISSING and the
         * angle key for every other state.
         */
        public static final String FOS_WARNING_KEY = "TT_SCOUTWARNING_FOS";
        public static final String REG_WARNING_KEY = "TT_SCOUTWARNING_REG";
        
        /* precision tolerance */
        public static final double TOLERANCE = 0.01;
    
        /**
         * Result of compareScouts. NO_VALID_SCOUT makes paint skip drawing. FOS_MISSING and REG
         * make the cutline dashed. REG and REG_VTK give the crosshair dashed strokes.
         */
        public enum ScoutState
        {
                /**
                 * Either image is null or invalid, or the frames of reference differ and no
                 * fallback applies.
                 */
                NO_VALID_SCOUT,
                /**
                 * Both images report the same non-null frame of reference and neither registration
                 * branch matched.
                 */
                VALID_SCOUT,
                /**
                 * The frames of reference differ or are missing, but patient ID and study match
                 * while the frame-of-reference requirement is off.
                 */
                VALID_SCOUT_FOS_MISSING,
                /**
                 * The scout is not MPR/VRT, either image is registered or fused, and the UIDs
                 * differ.
                 */
                VALID_SCOUT_REG,
                /**
                 * The same as VALID_SCOUT_REG, except that the scout is an MPR or VRT image.
                 */
                VALID_SCOUT_REG_VTK
        };
    
        /**
         * Lazily created strokes indexed by the StepCalculator step count and shared by all
         * instances; an index must stay below 10. The first call for an index fixes that stroke's
         * width, and later calls reuse it.
         */
        static Stroke[] solidStrokes = new Stroke[10];
        /**
         * Dashed variant at the same index, with dashes 8 and gaps 10 times the line width.
         */
        static Stroke[] dashedStrokes = new Stroke[10];
    
        static Image scoutImage = null;
    
        /**
         * The preview image that PreviewFactory produced at `size`; paint scales it into a
         * size-by-size square at the origin. While it is null, paint draws nothing.
         */
        public DicomPreview rendered;
    
        /**
         * The scout image; its image plane is the reference for the deviation and for cutlines. It
         * must be set before drawScoutLine, measureSlab or getWarningMessage is called, since
         * updateDeviation dereferences it.
         */
        public DicomImage scout;
    
        /**
         * Frame settings the preview was rendered with; these are reused when a size change forces
         * a re-render.
         */
        public ImageFrame viewSettings;
    
        /**
         * Compared with the viewport frame's window to decide whether the preview must be
         * re-rendered with the new window.
         */
        public DicomWindow window;
    
        // offsets centering the scout image in the square view
        public double offsetX = 0;
        /**
         * Both offsets are in image units and are added to a line coordinate before scaling, so
         * (offset + coordinate) * scale gives a preview pixel.
         */
        public double offsetY = 0;
    
        // the total scale of the diplayed scout image in comparison with its
        // 'native'
        // orthogonal representation
        public double scaleX = 1.0;
        /**
         * Set by setScout to size divided by the longer of the two zoomed sides, so both scales
         * are equal. For example, size 128 and a 512-wide image give 0.25.
         */
        public double scaleY = 1.0;
        
        // the deviation of the two involved slices in the scout.
        // if this is below allowedScoutPlaneDeviation, no scout indicator line is drawn.
        private double deviation;
    
        // the boundaries of the scout image within the viewport
        public Rectangle bounds = new Rectangle(0, 0, 0, 0);
        
        /**
         * Optional clip region in graphics coordinates. When set, drawScoutLine clips to it, minus
         * excludedArea, instead of computing its own region, and keeps labels inside it;
         * measureSlab also clips its band to it.
         */
        private Rectangle clipRect = null;
        
        /**
         * Returned by getLastBounds; paint replaces it with an empty rectangle on each call that
         * gets past the validity check.
         */
        private Rectangle lastBounds = new Rectangle();
        
        /**
         * Set by drawCrosshair and cleared by clearExcludedArea, which paint calls before drawing.
         * It is subtracted from the clip only when clipRect is set.
         */
        private Rectangle excludedArea; /* area around a crosshair to exclude from scout views */
        
        /**
         * Created on first use in measureSlab as ORANGE_LIGHT with alpha 40.
         */
        private Color fillColor = null;
        
        /**
         * Color for the slab border lines, created on first use in drawScoutLine.
         */
        private Color highlightColor = null;

        /**
         * When true, measureSlab skips the translucent band fill and drawScoutLine puts a black
         * box behind the label.
         */
        private boolean labelBackground;
        
        /**
         * Passed to PreviewFactory.renderPreview on every render; only the constructor sets it.
         */
        private boolean aligned = false;
        
        /**
         * Set to true by drawScoutLine when a dashed or FOS-missing line crosses its self-computed
         * region. Within this class it stays true once set, and getIntersectionDetected reports
         * it.
         */
        private boolean intersectionDetected = false;
        
        /**
         * Last result of compareScouts from paint, or the value given to setState; drawScoutLine,
         * drawCrosshair and getWarningMessage read it.
         */
        private ScoutState state;
    
        // the size of the view
        public int size = 128;
        
        /**
         * Resource bundle, loaded on the first getWarningMessage call and then reused.
         */
        private IconResourceManager resources;

    
        /**
         * Leaves scout and rendered null and size at 128, so paint returns early until setScout is
         * called.
         */
        public ScoutView()
        {
                // default constructor
        }
    
        /**
         * `aligned` is assigned before setScout because the render inside setScout passes it to
         * PreviewFactory. A null image renders nothing.
         */
        public ScoutView(DicomImage scoutImage, ImageFrame vs, boolean aligned)
        {
                this.aligned = aligned;
                if(scoutImage != null)
                {
                        setScout(scoutImage, vs);
                }
        }
    
        public ScoutView(DicomImage scoutImage, ImageFrame vs)
        {
                this(scoutImage, vs, false);
        }
    
        /**
         * Wraps a new ImageState built from the given one in a fresh DicomImage, then uses the
         * state's own image as the frame settings.
         */
        public void setScout(ImageState imageState)
        {
                DicomImage scout = new DicomImage();
                scout.setImageState(new ImageState(imageState));
                setScout(scout, imageState.getDicomImage());
        }
    
        /**
         * Prepares the pixel range, renders the preview at `size`, derives the centring offsets
         * and scales from the (zoomed) height a and width b, and refreshes the frame-of-reference
         * flag. Any exception is logged and swallowed; fields assigned before the failure keep
         * their new values. A null vs fails at the first line and is only logged.
         */
        public void setScout(DicomImage scoutImage, ImageFrame vs)
        {
                try
                {
                        // When the frame has no pixel range, it is computed from the scout's pixel
                        // data, treated as signed unless the image is unsigned. This is set on the
                        // caller's vs, not only on the copy.
                        if(vs.getPixelRange() == null)
                        {
                                log.warn("ScoutView.setScout() - pixelStatus.pixelRange is null, will recalculate");
                                ImageState scoutState = scoutImage.getImageState();
                                vs.setPixelRange(DicomByteUtils.computeMinMax(
                                    scoutState.getPixelDataState()
                                        .getPixelData().getData3(), !scoutState
                                        .getDicomImage().isUnsigned()));
                        }
                        try
                        {
                                viewSettings = new ImageFrame(vs);
                                // The color lookup is set on the new frame explicitly whenever the
                                // source frame has one.
                                if(vs.getColorLookup() != null)
                                {
                                		viewSettings.setColorLookup(vs.getColorLookup());
                                }
                        }
                        catch(Exception ex)
                        {
                        	throw ex;
                        }
                        scout = scoutImage;
    
                        // Rendered at the current `size`, so callers change `size` before calling
                        // setScout in order to get a preview of the new size.
                        rendered = PreviewFactory.renderPreview(scoutImage, size,
                            viewSettings, aligned);
    
                        // calculate resulting attributes
                        double a = 0.0;
                        double b = 0.0;
                        
                        PixelDataState pixelDataState = scoutImage.getImageState().getPixelDataState();
                        
                        // `a` is the height and `b` the width, both multiplied by their zoom
                        // factors when a zoom is set.
                        if(pixelDataState.hasZoom())
                        {
                                a = pixelDataState.getHeight()*pixelDataState.getZoomY();
                                b = pixelDataState.getWidth()*pixelDataState.getZoomX();
                        }
                        else
                        {
                                a = pixelDataState.getHeight();
                                b = pixelDataState.getWidth();
                        }
    
                        try
                        {
                                // determine offsets and scale to center the scout in the square view
                                if(a < b)
                                {
                                    // Example: height 256, width 512, size 128 gives offsetX =
                                    // 128, offsetY = 0 and both scales 128 / 512 = 0.25.
                                    offsetX = (b - a) / 2.0;
                                    offsetY = 0.0;
                                    scaleX = size / b;
                                    scaleY = size / b;
                                }
                                else if(a > b)
                                {
                                    // The height is the longer side, so it sets the scale. Height
                                    // 512 and width 256 give offsetY = 128 and a scale of 0.25.
                                    offsetX = 0.0;
                                    offsetY = (a - b) / 2.0;
                                    scaleX = size / a;
                                    scaleY = size / a;
                                }
                                else
                                {
                                    // Square image: no offsets, and both scales are size / a. A
                                    // zero side gives infinite scales, because double division
                                    // does not throw.
                                    offsetX = 0.0;
                                    offsetY = 0.0;
                                    scaleX = size / a;
                                    scaleY = size / b;
                                }
                        }
                        catch(Exception ex)
                        {
                        	throw ex;
                        }
                        
                        // check here whether property is set
                        Boolean dummy = Boolean.parseBoolean(System.getProperty("com.fenvonor.jiveX.viewer.components.scouts.frameofreferencerequired", "true").toLowerCase());
                        // Any property value other than "true", ignoring case, turns the
                        // requirement off. The value is stored statically and applies to
                        // compareScouts for all instances.
                        frameOfReferenceRequired = dummy;
                }
                catch(Exception e)
                {
                	// Failures are only logged, so rendered, scout and the scales may still hold
                	// values from an earlier call.
                	log.error(""+e, e);
                }
                
        }
        
        /**
         * The edge is a quarter of the smaller area side, capped at 256. An 800×600 area gives
         * min(150, 200) = 150, and 2000×1600 gives 256.
         */
        public static int computeSize(Dimension area)
        {
            return Math.min(Math.min((int) (area.getHeight() / 4.0), 256), Math.min((int) (area.getWidth() / 4.0), 256));
        }
        
        /**
         * compares the relevant frame of reference UIDs of two scouts and returns the appropriate scout state
         * as input, the first parameter should always be the scout that is checked
         * as output, this returns a scout state
         * 
         * @param scout
         * @param fov
         * @return
         */
        
        public static ScoutState compareScouts(DicomImage scout, DicomImage fov) 
        {
            // Null or invalid images are rejected first. Otherwise the registration branches are
            // tested before plain frame-of-reference equality.
            ScoutState state;
            // scout invalid if these requirements are met
            if(fov == null || !fov.isValid() || scout == null || !scout.isValid())
            {
                    state = ScoutState.NO_VALID_SCOUT;
            }
            else
            {
                    // determine whether either image is registered
                    boolean isVTK1 = infoOf(scout).isRegisteredImage()
                            || infoOf(scout).isFusion();
                    // `isVTK` is true when either image is registered or fused, not only when it
                    // is registered.
                    boolean isVTK2 = infoOf(fov).isFusion()
                            || infoOf(fov).isRegisteredImage();
                    // Registration is checked before plain frame-of-reference equality. A
                    // registered or fused pair whose UIDs differ becomes VALID_SCOUT_REG, or
                    // VALID_SCOUT_REG_VTK for an MPR/VRT scout.
                    boolean isVTK = isVTK1 || isVTK2;
        
                    // phase II: determine scout state
                    if(!infoOf(scout).isAnyMPROrVRT() && isVTK && !Objects.equals(getFrameOfReferenceUid(scout), getFrameOfReferenceUid(fov)))
                    {
                            // getFrameOfReferenceUid prefers the UID from the restore coordinate
                            // system sequence. Objects.equals treats two null UIDs as equal, so
                            // such a pair falls through to the plain check below.
                            state = ScoutState.VALID_SCOUT_REG;
                    }
        
                    else if(infoOf(scout).isAnyMPROrVRT() && isVTK && !Objects.equals(getFrameOfReferenceUid(scout), getFrameOfReferenceUid(fov)))
                    {
                            state = ScoutState.VALID_SCOUT_REG_VTK;
                    }
                    else
                    {
                        // check if both images are in the same frame of reference
                        String scoutUid = fov.getFrameOfReference();
                        // This branch compares the plain getFrameOfReference strings rather than
                        // the sequence-aware UIDs; a null on either side fails the test.
                        String fovUid = scout.getFrameOfReference();
                        if(scoutUid != null && fovUid != null && scoutUid.equals(fovUid)){
                            state = ScoutState.VALID_SCOUT;
                        }
                        // invalid referenced series state
                        else if(!frameOfReferenceRequired && fov.patientId.equals(scout.patientId)
                                && fov.studyInstanceUid.equals(scout.studyInstanceUid))
                        {
                            // Reached only with the requirement off; the patient ID and study UID
                            // fields of fov are dereferenced directly.
                            state = ScoutState.VALID_SCOUT_FOS_MISSING;
                        }
                        else
                        {
                            state = ScoutState.NO_VALID_SCOUT;
                        }
                    }
            }
           	return state; 
        }
    
        /**
         * Each call runs computeLayout, so it can trigger a re-render as a side effect.
         */
        public int getWidth(ImageState state, Dimension size)
        {
                return computeLayout(state, size).width;
        }
    
        /**
         * Like getWidth, this may re-render, and it updates `bounds`.
         */
        public int getHeight(ImageState state, Dimension size)
        {
                return computeLayout(state, size).height;
        }
    
        /**
         * Recomputes the preview size from the area, re-rendering if needed, then places the
         * visible scout at the bottom-left of the area in `bounds`. It returns the bounds size
         * reduced by one on each axis.
         */
        public Dimension computeLayout(ImageState state, Dimension area)
        {
            ImageFrame frame = state.getDicomImage();
            DicomImage series = state.getSeries();
            
            int s = computeSize(area);
            // Re-renders only when the new size differs by more than 5. With size 128, a new value
            // of 131 keeps the preview and 134 re-renders it. The stored scout and viewSettings
            // are reused.
            if(s < this.size - 5 || s > this.size + 5)
            {
                size = s;
                setScout(scout, viewSettings);
            }
            else
            {
                // Only when the viewport shows the scout itself are window changes taken from the
                // viewport's frame.
                if(series.equals(scout))
                {
                    // picking up changes in window settings
                    if(!frame.getWindow().equals(window))
                    {
                        setScout(scout, frame);
                    }
                }
            }
            
            // `s1` is the left edge and `s2` the top of the square sitting at the bottom of the
            // area; with area height 600 and size 150, `s2` is 450.
            int s1 = 0;
            int s2 = area.height - size;
            
            Point2D.Double topLeft = (Point2D.Double) state.getDisplayArea().getTopLeft().clone();
            Point2D.Double bottomRight = (Point2D.Double) state.getDisplayArea().getBottomRight().clone();
            if(state.getPixelDataState().hasZoom())
            {
                topLeft.x *= state.getPixelDataState().getZoomX();
                bottomRight.x *= state.getPixelDataState().getZoomX();
                topLeft.y *= state.getPixelDataState().getZoomY();
                bottomRight.y *= state.getPixelDataState().getZoomY();
            }
            
            // Scaled offsets turn image units into preview pixels. The view is anchored at the
            // bottom of area: bounds.x is offsetXS and bounds.y is area.height - size +
            // offsetYS. With size 128, scale 0.25 and offsetY 128, offsetYS is 32 and the height
            // 64.
            int offsetXS=(int) (this.scaleX * this.offsetX);
            int offsetYS=(int) (this.scaleY * this.offsetY);
            int xS=s1 - offsetXS;
            int yS=s2 + offsetYS;
            int widthS=size - (2 * offsetXS);
            int heightS=size - (2 * offsetYS);
            bounds.x =  s1 + offsetXS;
            bounds.y =  yS;
            bounds.width = widthS;
            bounds.height = heightS;
            
            // Example: bounds of 128×64 give a layout of 127×63.
            Dimension layout = new Dimension(bounds.width-1,
                    bounds.height-1);
            return layout;
        }
    
        /**
         * Applies the same size refresh as computeLayout but leaves `bounds` alone. The result is
         * the square minus twice the scaled offsets; with size 128, scale 0.25 and offsetY 128,
         * that is 128×64.
         */
        public Dimension getPreferredSize(DicomImage imageSeries, Dimension vpSize, ImageFrame vpState)
        {
                int s = computeSize(vpSize);
                if(s < this.size - 5 || s > this.size + 5)
                {
                    this.size = s;
                    setScout(scout, viewSettings);
                }
                else
                {
                    if(imageSeries.equals(scout))
                    {
                        // picking up changes in window settings
                        if(!vpState.getWindow().equals(window))
                        {
                            setScout(scout, vpState);
                        }
                    }
                }
                int offsetXS=(int) (this.scaleX * this.offsetX);
                int offsetYS=(int) (this.scaleY * this.offsetY);
                
                Dimension dim = new Dimension(this.size-(2 * offsetXS),
                                this.size-(2 * offsetYS));
                
                return dim;
        }

        /**
         * Paints the scout view with or without label and draws the scout line
         * via drawScoutLine().
         */
      
        public void paint(Graphics g, DicomImage imageSeries, Dimension vpSize, ImageFrame vpState, boolean label)
        {
                // The state is recomputed and stored on every paint, so drawScoutLine and
                // drawCrosshair read the current pair's classification.
                state = compareScouts(scout, imageSeries);
                if(rendered == null || state == ScoutState.NO_VALID_SCOUT)
                {
                        return; // nothing to draw
                }

                /* initialize as empty rectangle */
                lastBounds = new Rectangle();
                
                int size;
                size = computeSize(vpSize);
                // The same ±5 hysteresis as in computeLayout, so small viewport resizes do not
                // re-render.
                if(size < this.size - 5 || size > this.size + 5)
                {
                    this.size = size;
                    setScout(scout, viewSettings);
                }
                else
                {
                    if(imageSeries.equals(scout))
                    {
                        // picking up changes in window settings
                        if(!vpState.getWindow().equals(window))
                        {
                            setScout(scout, vpState);
                        }
                    }
                }
                // Without a scout plane no cutline can be computed, and the preview image is not
                // drawn either.
                if(scout.getImagePlane() != null)
                {
                    // The preview is always drawn at the origin, so the caller positions the
                    // graphics before calling.
                    g.drawImage(rendered.image, 0, 0, this.size, this.size, null);
                    
                    ImagePlane plane = imageSeries.getImagePlane();
                    
                    // The viewport plane's cutline on the scout, in the same units that
                    // drawScoutLine offsets and scales into preview pixels.
                    Line2D.Double ln = plane.getCutline(scout.getImagePlane(), true);
                    
                    // Drops any crosshair exclusion left from an earlier call before this plain
                    // cutline is drawn.
                    clearExcludedArea();
                    
                    // draw only the scout, not a measuring info
                    drawScoutLine(g, imageSeries, vpSize, plane, ln, 0, 0, this.size, label, false);
                    
                }
        }
        
        /**
         * Draws the slab between the leading and trailing border lines on the scout image.
         * @param g a graphics2D object
         * @param selectedSlice the selected slice in the main viewport
         * @param srcSeries the series providing the pixel spacing
         * @param slicePos the current slice position
         * @param leadingSlab the leading slab factor
         * @param trailingSlab the trailing slab factor
         * @return the distance between the two drawn border lines
         */
        public double measureSlab(final Graphics g, final DicomImage selectedSlice, final DicomImage srcSeries, 
        		double slicePos, final Dimension vpSize, final ImagePlane selectedPlane, 
        		final Line2D.Double ln, final int xOffset, 
        		final int yOffset, final int winSize, final double leadingSlab, final double trailingSlab)
        {
            
            // Refreshes the deviation against the selected plane; when it is below the allowed
            // deviation nothing is drawn and 0 is returned.
            updateDeviation(selectedPlane);
            boolean showSlice = deviation >= allowedScoutPlaneDeviation;
            
            if (!showSlice) return 0;
            
            log.debug("leading slab: "+leadingSlab+" mm");
            log.debug("trailing slab: "+trailingSlab+" mm");
            
            // a and b are the cutline's direction, and (b, -a) / length is its unit normal. The
            // line (0,0)-(10,0) gives the normal (0, -1). A zero-length line divides by zero and
            // yields NaN offsets.
            double a = ln.x2 - ln.x1;
            double b = ln.y2 - ln.y1;
            double length = Math.sqrt(b*b + a*a); // needed eg. for slab width

            double directionX, directionY;
            directionX = b / length; // orthogonal to a/b
            directionY = -a / length;

            PixelDataState ps = srcSeries.getImageState().getPixelDataState();
            
            // Each axis offset is the normal component times slicePos, times view spacing over
            // view zoom, times this view's scale, times the slab factor. The leading and trailing
            // offsets differ only in that factor.
            double slabOffsetXLead  = directionX * slicePos * ps.getViewSpacingX() / ps.getViewZoomX() * this.scaleX * leadingSlab;
            double slabOffsetYLead  = directionY * slicePos * ps.getViewSpacingY() / ps.getViewZoomY() * this.scaleY * leadingSlab;
            
            double slabOffsetXTrail  = directionX * slicePos * ps.getViewSpacingX() / ps.getViewZoomX() * this.scaleX * trailingSlab;
            double slabOffsetYTrail  = directionY * slicePos * ps.getViewSpacingY() / ps.getViewZoomY() * this.scaleY * trailingSlab;
            
            // The trailing border moves along the normal and the leading border against it, so the
            // band spans both sides of the cutline.
            Line2D.Double topShiftedLine = new Line2D.Double(ln.x1+slabOffsetXTrail, ln.y1+slabOffsetYTrail, ln.x2+slabOffsetXTrail, ln.y2+slabOffsetYTrail);
            Line2D.Double bottomShiftedLine = new Line2D.Double(ln.x1-slabOffsetXLead, ln.y1-slabOffsetYLead, ln.x2-slabOffsetXLead, ln.y2-slabOffsetYLead);

            // Mapped to preview pixels with the same offset-then-scale rule drawScoutLine uses.
            int x1t = (int) ((offsetX+topShiftedLine.x1) * scaleX);
            int y1t = (int) ((offsetY+topShiftedLine.y1) * scaleY);
            int x2t = (int) ((offsetX+topShiftedLine.x2) * scaleX);
            int y2t = (int) ((offsetY+topShiftedLine.y2) * scaleY);
            int x1b = (int) ((offsetX+bottomShiftedLine.x1) * scaleX);
            int y1b = (int) ((offsetY+bottomShiftedLine.y1) * scaleY);
            int x2b = (int) ((offsetX+bottomShiftedLine.x2) * scaleX);
            int y2b = (int) ((offsetY+bottomShiftedLine.y2) * scaleY);
            
            
            // The vertex order (top start, top end, bottom end, bottom start) walks around the
            // band, so the polygon does not cross itself.
            int[] xPoints = new int[4];
            xPoints[0] = xOffset + x1t;
            xPoints[1] = xOffset + x2t;
            xPoints[2] = xOffset + x2b;
            xPoints[3] = xOffset + x1b;
            
            int[] yPoints = new int[4];
            yPoints[0] = yOffset + y1t;
            yPoints[1] = yOffset + y2t;
            yPoints[2] = yOffset + y2b;
            yPoints[3] = yOffset + y1b;
            
            Color saved = g.getColor();
            if (fillColor == null) {
            	Color color = Palette.ORANGE_LIGHT;
            	fillColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 40);
            }
            
            // The band is filled only without a label background; the clip is narrowed to clipRect
            // for the fill and restored afterwards.
            if(!labelBackground) 
            {
                g.setColor(fillColor);
                Graphics2D g2d = (Graphics2D)g;
                Shape clip = null;
                clip = g2d.getClip();
                if (clipRect != null) 
                {
                	g2d.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
                }
                
                g2d.fillPolygon(xPoints, yPoints, xPoints.length);
                g2d.setColor(saved);
                g2d.setClip(clip);
            }
            // Both borders are drawn with measureDetermined set, so they are one step thinner, use
            // the highlight color and carry no label.
            Segment top = drawScoutLine(g, selectedSlice, vpSize, selectedPlane, topShiftedLine, xOffset, yOffset, winSize, false, true);
            // draw the lower slab border line
            Segment central = drawScoutLine(g, selectedSlice, vpSize, selectedPlane, bottomShiftedLine, xOffset, yOffset, winSize, false, true);
            if (top != null && central != null)
            {
            	// The result uses the segments returned by drawScoutLine, which were already cut
            	// to the clip region, taking the top border's midpoint against the lower border.
            	// It is 0 when either border was skipped.
            	double distance = central.midpointDistance((top.x1+top.x2)/2, (top.y1+top.y2)/2);
            	return distance;
            }
            else
            {
            	return 0;
            }
        	
        }
        
        /**
         * Accepts a line only when no coordinate is NaN and at least one x and one y endpoint are
         * non-negative. The line (-5,3)-(-1,-2) is rejected because both x values are negative.
         */
        private static boolean isValidLine(Line2D.Double ln)
        {
        	boolean positiveCoords = (ln.x1 >= 0 || ln.x2 >= 0) && (ln.y1 >= 0 || ln.y2 >= 0); 
        	boolean valid = !Double.isNaN(ln.x1) && !Double.isNaN(ln.x2) && !Double.isNaN(ln.y1) && !Double.isNaN(ln.y2);
        	return valid && positiveCoords;
        }
    
        /**
         * Draws one cutline into the preview, optionally labelled, and returns its segment in
         * graphics coordinates, trimmed to the region border where it crosses it, or null when
         * nothing is drawn. The stroke, color and clip of g are restored on return; the
         * antialiasing hint and the font stay changed.
         */
        public Segment drawScoutLine(Graphics g, DicomImage slice, Dimension vpSize, ImagePlane plane, Line2D.Double ln, 
        		int xOffset, int yOffset, int winSize, boolean showLabel, final boolean measureDetermined) {
        	  updateDeviation(plane);
              Graphics2D g2d;
              // prerequisits //
              boolean showSlice = deviation >= allowedScoutPlaneDeviation;
              // Dashed when the deviation lies between the allowed deviation and the orthogonality
              // threshold.
              boolean nonOrthogonalPlanes = showSlice && deviation < DEFAULT_ORTHOGONALITY_THRESHOLD;
              Segment line = null;
              if (log.debugIsEnabled())
              {
            	  log.info("userAllowedDev: " + allowedScoutPlaneDeviation);
            	  log.info("DEFAULT_ORTHOGONALITY_THRESHOLD: " + DEFAULT_ORTHOGONALITY_THRESHOLD);
              }
              // draw only valid lines whose plane deviation is large enough
              if(!isValidLine(ln) || !showSlice)
              {
                  return null;
              }
              // for antialiasing
              g2d = (Graphics2D)g;
              g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
              
              // compute stroke index
              VisibleImageState visibleState = slice.getImageState().getPixelView();
              Point2D.Double tl = visibleState.getLayout().getTopLeft();
              Point2D.Double br = visibleState.getLayout().getBottomRight();
              // The step count from the viewport's visible layout is used as an index into the
              // static stroke caches, so it has to fall in 0 to 9.
              int strokeIndex = StepCalculator.getStepCount( vpSize, tl, br);
              float lineSize = (float) StepCalculator.getStepCountValue( vpSize, tl, br);
              // Slab borders are drawn one step thinner, but only when the index is above 1, so
              // the index stays at 1 or higher.
              if(measureDetermined && strokeIndex > 1)
              {
            	  lineSize = lineSize-1;
            	  strokeIndex = strokeIndex-1; 
            	 
              }
              if(solidStrokes[strokeIndex] == null)
              {
                  solidStrokes[strokeIndex] = new BasicStroke(lineSize);
              }
              
              // font size
              int fs = FontSizer.getFontSize(new Dimension(winSize, winSize)); 
      		  g2d.setFont(FontSizer.getFont(fs));

          	  // label handling
            	  String text = "";
                  if (showLabel)
                  {
                  	text = scoutLabel(slice);
                  }
                  // Measured even when the text is empty. The height is then replaced by the
                  // ascent plus 1, and that value is used to centre and clamp the baseline.
                  Rectangle labelBounds = g2d.getFontMetrics(FontSizer.getFont(fs)).getStringBounds(text, g2d).getBounds();
                  labelBounds.height = g2d.getFontMetrics(FontSizer.getFont(fs)).getAscent() + 1;

              Stroke origin = g2d.getStroke();
              
              // set solid 
              g2d.setStroke(solidStrokes[strokeIndex]);
              
              g2d.setColor(Palette.ORANGE_LIGHT);
              // compute the line in view coordinates
              int x1 = (int) ((offsetX + ln.x1) * scaleX);
              int y1 = (int) ((offsetY + ln.y1) * scaleY);
              int x2 = (int) ((offsetX + ln.x2) * scaleX);
              int y2 = (int) ((offsetY + ln.y2) * scaleY);
              Shape clip = null;
              
              clip = g2d.getClip();
              Color saved = g.getColor();
              Rectangle r = null;
              Shape rectangle = null;
              
              if(clipRect != null)
              {
            	  
            	  // With a clip rectangle the region is clipRect minus the crosshair's
            	  // excludedArea; slab borders take the highlight color.
            	  if (measureDetermined) 
            	  {
            		  if (highlightColor == null) 
            		  {
            			  highlightColor = Palette.ORANGE_LIGHT;
            		  }
                      g.setColor(highlightColor);
            	  }
            	  else
            	  {
            		  g.setColor(Palette.ORANGE_LIGHT);
            	  }
                  
            	r = new Rectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            	if (excludedArea != null) 
            	{
            		Area resultArea = new Area(r);
            		Area excluded = new Area(excludedArea);
            		resultArea.subtract(excluded);
            		rectangle = resultArea;
            	}
            	else
            	{
            		rectangle = r;
            	}
              }
              else
              {
            	  // leave room for the label below steep lines
            	  int labelBottomOffset = Math.abs((float) (y2 - y1) / (float) (x2 - x1)) > 1 ? (fs*2/3) : 0;
            	  // Without clipRect, the region runs from the top of the line down to the bottom
            	  // of the square. Lines steeper than 1 leave fs*2/3 pixels for the label, which
            	  // is 8 for fs 12. A vertical line has an infinite slope and counts as steep; a
            	  // single point gives NaN and no offset.
            	  int yTop = Math.max(Math.min(y1, y2) , 0); 
            	  int h = (this.size - yTop - labelBottomOffset); 
            	  r = new Rectangle(xOffset, yOffset + yTop + labelBottomOffset, this.size, h);
            	  rectangle = r;
            	  
              }
			  // This clip only limits the line drawing; it is restored before the label is placed.
			  g2d.setClip(rectangle);
			  
			  // check whether the line crosses the clip area
			  Line2D check = new Line2D.Double(xOffset + x1, yOffset + y1, xOffset + x2, yOffset + y2);
			  // The crossing is tested against `r` itself, without the excluded area.
			  boolean intersects = r.intersectsLine(check);
			  
			  // Solid unless the planes are non-orthogonal or the state is FOS_MISSING or REG;
			  // REG_VTK stays solid.
			  if(!nonOrthogonalPlanes && state != ScoutState.VALID_SCOUT_FOS_MISSING && state != ScoutState.VALID_SCOUT_REG)
			  {
				  line = new Segment(xOffset + x1, yOffset + y1, xOffset + x2, yOffset + y2);
				  g2d.drawLine(line.x1, line.y1, line.x2, line.y2);
				  
			  }
			  else
			  {
			        Stroke dash = g2d.getStroke();

			        if(dashedStrokes[strokeIndex] == null)
			        {
			    		// add a dashed line to the stroke array, if it is not already there 
			    	    // compute the sizes of the dashes
		    	        float[] ds = new float[2];
		    	        // Dash lengths scale with the width; a width of 2 gives 16 on and 20 off.
		    	        ds[0] = 8.0f*lineSize;
		    	        ds[1] = 10.0f*lineSize;
		    	        dashedStrokes[strokeIndex] = new BasicStroke(lineSize,
		    	                BasicStroke.CAP_BUTT,
		    	                BasicStroke.JOIN_MITER,
		    	                 10.0f,
		    	                 ds,
		    	                 0.0f);
			        }
			        // otherwise, set the stroke to already calculated dashed line
			        g2d.setStroke(dashedStrokes[strokeIndex]);
			        line = new Segment(xOffset + x1, yOffset + y1, xOffset + x2, yOffset + y2);
			        g2d.drawLine(line.x1, line.y1, line.x2, line.y2);
			        
			        // now revert to original stroke
			        g2d.setStroke(dash);
			  }
			  
			  boolean display = nonOrthogonalPlanes || (state == ScoutState.VALID_SCOUT_FOS_MISSING); 
		      // Text area boundary setting
		        if (display && !measureDetermined && intersects && clipRect == null) 
		        {
		        	g2d.setClip(clip);
		            this.intersectionDetected = true;
		        }
		        
		        g2d.setClip(clip);
                                 
                // The returned endpoints are replaced by the points where the line meets the
                // region border. With exactly two hits, both ends are replaced. Otherwise the end
                // lying outside `r` is moved to the first hit, so a segment from inside to beyond
                // the right edge ends on that edge.
                if (intersects)
                {
                        Point2D[] points = findIntersections(check, r);
                        if (points != null && points.length > 0)   
                        {
                        	if (points.length == 2)
                        	{
		                        line.x1 = (int) points[0].getX();
		                        line.y1 = (int) points[0].getY();
		                        line.x2 = (int) points[1].getX();
		                        line.y2 = (int) points[1].getY();
		                    }
		                    else
		                    {
		                    	int index = 0;
		                    	if (points[0] == null)
		                    	{
		                    		index = 1;
		                    	}
		                    	if (points.length > index && points[index] != null)
		                    	{
		        	        		if (r.contains(line.x1, line.y1))
		        	        		{
		        	        			line.x2 = (int)points[index].getX();
		                                line.y2 = (int)points[index].getY();
		        	        		}
		        	        		else
		        	        		{
		        	        			line.x1 = (int)points[index].getX();
		                                line.y1 = (int)points[index].getY();	
		        	        		}
		                    	}
		                    	
		                    }
		                }
		        }
                if(intersects && showLabel){
                        // The label is anchored at the first border crossing, checked in the order
                        // left, top, bottom, right. It is centred horizontally, with the baseline
                        // half a label height below the crossing.
                        Point2D p = findIntersection(check, r);
                        int labelXPos = 0;
                        int labelYPos = 0;
                        
                        // compute intersection point for text
                        if (p != null)
                        {
                            // center the label on the intersection point
                            labelXPos = (int) p.getX() - labelBounds.width / 2;
                            labelYPos = (int) p.getY() + labelBounds.height / 2;
                        }
                        else if(check.getX1() == check.getX2() && check.getY1() == check.getY2())
                        {
                            // if there is a point, place it at this position
                            labelXPos = (int) check.getX1();
                            labelYPos = (int) check.getY1();
                        }
                        else
                        {
                            // place the label near the line's start
                            double dy = check.getY2() - check.getY1();
                            double dx = check.getX2() - check.getX1();
                            labelXPos = (int) (check.getX1() + dx * 0.05);
                            labelYPos = (int) (check.getY1() + dy * 0.05);
                        }
                        
                        /* so that the label doesn't cross the crop border */
                        if (labelXPos < r.x)
                        {
                        	labelXPos = r.x;
                        }
                        else if(labelXPos > r.x + r.width - labelBounds.width)
                        {
                        	labelXPos = r.x + r.width - labelBounds.width;
                        }
                        
                        if (labelYPos < r.y + labelBounds.height)
                        {
                        	labelYPos = r.y + labelBounds.height;
                        }
                        else if(labelYPos > r.y + r.height)
                        {
                        	labelYPos = r.y + r.height; 
                        }
                        if(labelBackground)
                        {
                        	// The black box is sized from the font size so it sits around the text
                        	// glyphs.
                        	Color unsafed = g2d.getColor();
                        	g2d.setColor(Color.black);
                        	g2d.fillRect(labelXPos + fs/10, labelYPos + (fs/4) - fs, labelBounds.width - 1 - fs/10, labelBounds.height  - ((fs / 4) * 2));
                        	g2d.setColor(unsafed);
                        }
                        TextRenderer.drawTextWithOptions(g2d, Color.black, g.getColor(), text, labelXPos, labelYPos, true, true);
                }
                // Restores the stroke and color saved before drawing; the clip was restored
                // earlier.
                g2d.setStroke(origin);
                g.setColor(saved);
                return line;
        }                 
        
        
        /**
        * Returns the label shown next to the scout line.
        * 
        * @param slice
        */
        private static String scoutLabel(DicomImage slice) 
        {
        	// The cutline index string comes from the image's DicomInformation.
        	return infoOf(slice).getCutlineIndexString();
		}
		
        private void updateDeviation(ImagePlane plane)
        {
        	// The angle between the scout plane's normal and the given plane's normal; the scout
        	// must have an image plane.
        	this.deviation = this.scout.getImagePlane().getNormalVectorAngle(plane);
        }

        /**
         * Paints a crosshair on the scout image to reflect the currently selected 
         * point on the main viewport image
         * @param g
         * @param vpSize size of the image
         * @param imageState the pixel data state of the viewport
         * @param displayAreaState the display area state of the viewport
         * @param ptePosition the selected point to draw the crosshair at
         */
        public void drawCrosshair(Graphics g, Dimension vpSize, PixelDataState imageState, DisplayAreaState displayAreaState, 
            Point2D.Double ptePosition)
            {
                // Draws four arms around the selected point, a black outline first and then a
                // thinner orange line over it. It records a square around them as excludedArea so
                // later clipped cutlines leave the crosshair free.
                Color saved = g.getColor();
                Point2D.Double pt;
                
                // scaling this point to our view coordinates
                pt = displayAreaState.imageToScreen(imageState, imageState.screenToImage(ptePosition.x, ptePosition.y));
                
                Graphics2D g2d = (Graphics2D)g;
                Stroke old = g2d.getStroke();
                Stroke thickStroke = null;
                Stroke solidStroke = null;
                
                float stepCountValue = (float) StepCalculator.getStepCountValue( vpSize, displayAreaState.getTopLeft(),
                        displayAreaState.getBottomRight());
                // Registered states get 4-on 4-off dashes; the outline stroke is 2 wider, so a
                // black edge shows around each arm.
                if (this.state == ScoutState.VALID_SCOUT_REG || this.state == ScoutState.VALID_SCOUT_REG_VTK)
                {
                	solidStroke = new BasicStroke(stepCountValue, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{4, 4}, 0);
                	thickStroke = new BasicStroke(stepCountValue + 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{4, 4}, 0);
                }
                else
                {
                	solidStroke = new BasicStroke(stepCountValue, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, null, 0);
                	thickStroke = new BasicStroke(stepCountValue + 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, null, 0);
                } 
                
                
                // length of the crosshair arms
                int lineLen = Math.min(vpSize.width, vpSize.height) / 8;
                // With an 800×600 viewport the arms are 75 long; a 160-pixel viewport gives 20,
                // which is raised to 30.
                if (lineLen < MIN_LINE_SIZE) 
                {
                	lineLen = MIN_LINE_SIZE;
                }
                // inner boundary
                int crop = lineLen / 4;
                
                // draw the black outline
                g2d.setStroke(thickStroke);
                // Each arm runs from lineLen to crop away from the point, leaving a gap of crop (a
                // quarter of lineLen) around the centre.
                g.setColor(Color.BLACK);
                g.drawLine(
                		(int)(pt.x-lineLen), 
                		(int)pt.y, 
                		(int)(pt.x-crop), 
                		(int)pt.y);
                g.drawLine(
                		(int)(pt.x+lineLen), 
                		(int)pt.y, 
                		(int)(pt.x+crop), 
                		(int)pt.y);
                g.drawLine(
                		(int)pt.x, 
                		(int)(pt.y-lineLen), 
                		(int)pt.x, 
                		(int)(pt.y-crop));
                g.drawLine(
                		(int)pt.x,
                		(int)(pt.y+lineLen), 
                		(int)pt.x, 
                		(int)(pt.y+crop));
                
               
                g2d.setStroke(solidStroke);
                g.setColor(Palette.ORANGE_LIGHT);
                g.drawLine(
                		(int)(pt.x-lineLen), 
                		(int)pt.y, 
                		(int)(pt.x-crop), 
                		(int)pt.y);
               g.drawLine(
                        (int)(pt.x+lineLen), 
                        (int)pt.y, 
                        (int)(pt.x+crop), 
                        (int)pt.y);
                g.drawLine(
                		(int)pt.x, 
                		(int)(pt.y-lineLen), 
                		(int)pt.x, 
                		(int)(pt.y-crop));
               g.drawLine(
                        (int)pt.x,
                        (int)(pt.y+lineLen), 
                        (int)pt.x, 
                        (int)(pt.y+crop));
               // The square is 2*lineLen + 20 wide, with 10 pixels of margin on each side; lineLen
               // 75 gives 170.
               int size = lineLen * 2 + 20;
               excludedArea = new Rectangle((int)(pt.x-lineLen)-10, 
            		    (int)(pt.y-lineLen)-10, 
                        size, 
                        size);
               g2d.setStroke(old);
        
               g.setColor(saved);
            }
        
        public void clearExcludedArea()
        {
        	// paint calls this before drawing, so a crosshair exclusion only affects drawScoutLine
        	// calls made after drawCrosshair.
        	this.excludedArea = null;
        }
        
            
        /**
         * returns the first found intersection point of a line and a Rectangle2D.
         * Used for the calculation of the lines passing through the square 
         * representing the scout image.
         */
        public static Point2D findIntersection(Line2D l, Rectangle2D r)
        {
            // Sides are tested in the order left, top, bottom, right, and the first crossing
            // side's point is returned. The result is null when no side crosses or when that side
            // is parallel to the line.
            double x1 = l.getX1(), y1 = l.getY1(),
            x2 = l.getX2(), y2 = l.getY2();

            // go through sides of rectangle, check if it intersects line
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMinX(), r.getMinY(), r.getMinX(), r.getMaxY()))
            {
                return intersectLines(l, new Line2D.Double(r.getMinX(), r.getMinY(),
                        r.getMinX(), r.getMaxY()));
            }
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY()))
            {
                return intersectLines(l, new Line2D.Double(r.getMinX(), r.getMinY(),
                        r.getMaxX(), r.getMinY()));
            }
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMaxY()))
            {
                return intersectLines(l, new Line2D.Double(r.getMinX(), r.getMaxY(),
                        r.getMaxX(), r.getMaxY()));
            }
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMaxX(), r.getMinY(), r.getMaxX(), r.getMaxY()))
            {
                return intersectLines(l, new Line2D.Double(r.getMaxX(), r.getMinY(), 
                        r.getMaxX(), r.getMaxY()));
            }
            return null;
        }
         
        /**
         * Collects the crossings with all four sides, skipping parallel ones, and returns them in
         * the order left, top, bottom, right, or null when there are none. A line through a corner
         * meets two sides there, so the same point can appear twice.
         */
        private static Point2D[] findIntersections(Line2D l, Rectangle2D r)
        {
        	Point2D p1 = null, p2 = null, p3 = null, p4 = null;
        	int cnt = 0;
        	double x1 = l.getX1(), y1 = l.getY1(),
            x2 = l.getX2(), y2 = l.getY2();

            // go through sides of rectangle, check if it intersects line
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMinX(), r.getMinY(), r.getMinX(), r.getMaxY()))
            {
                p1 = intersectLines(l, new Line2D.Double(r.getMinX(), r.getMinY(),
                        r.getMinX(), r.getMaxY()));
                if (p1 != null)
                {
                	cnt++;
                }
            }
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY()))
            {
                p2 = intersectLines(l, new Line2D.Double(r.getMinX(), r.getMinY(),
                        r.getMaxX(), r.getMinY()));
                if (p2 != null)
                {
                	cnt++;            
                }
            }
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMaxY()))
            {
                p3 = intersectLines(l, new Line2D.Double(r.getMinX(), r.getMaxY(),
                        r.getMaxX(), r.getMaxY()));
                if (p3 != null)
                {
                	cnt++;
                }
            }
            if (Line2D.linesIntersect(x1, y1, x2, y2, 
                    r.getMaxX(), r.getMinY(), r.getMaxX(), r.getMaxY()))
            {
                p4 = intersectLines(l, new Line2D.Double(r.getMaxX(), r.getMinY(), 
                        r.getMaxX(), r.getMaxY()));
                if (p4 != null)
                {
                	cnt++;
                }
            }
            if (cnt == 0)
            {
            	return null;
            }
            
            // The array is filled from the back while cnt counts down, so the side order is
            // preserved without gaps.
            Point2D[] points = new Point2D[cnt];
            if (p4 != null)
            {
            	cnt--;
            	points[cnt] = p4;
            }
            if (p3 != null)
            {
            	cnt--;
            	points[cnt] = p3;
            }
            if (p2 != null)
            {
            	cnt--;
            	points[cnt] = p2;
            }
            if (p1 != null)
            {
            	cnt--;
            	points[cnt] = p1;
            }
            return points;
        }
    
        /**
         * Intersects the infinite lines through both segments, written as A x + B y + C = 0, using
         * Cramer's rule, and returns null when they are parallel (determinant 0).
         */
        private static Point2D intersectLines(Line2D l1, Line2D l2) 
        {
              double A1, B1, C1, A2, B2, C2, det_k, m, n;
              A1 = l1.getY2() - l1.getY1();
              B1 = l1.getX1() - l1.getX2();
              C1 = l1.getX2() * l1.getY1() - l1.getX1() * l1.getY2();
              A2 = l2.getY2() - l2.getY1();
              B2 = l2.getX1() - l2.getX2();
              C2 = l2.getX2() * l2.getY1() - l2.getX1() * l2.getY2();
              det_k = A1 * B2 - A2 * B1;
              if (det_k == 0) 
              {
            	  return null;
              }
              m = (B1 * C2 - B2 * C1);
              // Adding half the determinant's magnitude before dividing moves each coordinate 0.5
              // away from zero, so a later int cast rounds instead of truncating: 10.3 becomes
              // 10.8 and casts to 10, while 10.6 becomes 11.1 and casts to 11.
              if (m < 0) m -= Math.abs(det_k) / 2.0;
              else m += Math.abs(det_k) / 2.0;
              m /= det_k;
              n = (A2 * C1 - A1 * C2);
              if (n < 0) n -= Math.abs(det_k) / 2.0;
              else n += Math.abs(det_k) / 2.0;
              n /= det_k;
              return new Point2D.Double(m, n);
        }
    
        public void reset()
        {
                // After a reset, compareScouts sees a null scout, so paint returns early until
                // setScout is called again.
                rendered = null;
                scout = null;
                size = 128;
        }
        
        public void setClipRect(Rectangle r) 
        {
        	// Passing null brings back the region that drawScoutLine computes itself.
        	clipRect = r;
        }
        
        public void setLabelBackground(boolean bg)
        {
            this.labelBackground = bg;
        }
        
        public String getWarningMessage(){
            // Returns the FOS text for VALID_SCOUT_FOS_MISSING, or otherwise the angle text with
            // deviation and the threshold filled in.
            if(resources == null){
                resources = ResourceCache.getBundle(ResourcePath.VB_JIVEX_RV);
            }
            String str;
            if(state == ScoutState.VALID_SCOUT_FOS_MISSING){
                str = resources.getResourceString(FOS_WARNING_KEY);
            }else{
                // With pattern "##.##", a deviation of 12.3456 shows as 12.35.
                DecimalFormat df = new DecimalFormat("##.##");
                str = StringTool.replaceString(resources.getResourceString(ANGLE_WARNING_KEY),
                    "${ANGLE}", df.format(deviation));
                str = StringTool.replaceString(str,"${DEFAULT}", df.format(DEFAULT_ORTHOGONALITY_THRESHOLD));
            }
            // Text that does not start with "<html", ignoring case, is wrapped in html tags.
            if(!"<html".equalsIgnoreCase(str.substring(0, 5))){ // we expect a html tag
                str = "<html>"+str+"</html>";
            }
            return str;
        }
        
        public Rectangle getLastBounds()
        {
        	return this.lastBounds;
        }
        
        public void setState(ScoutState state)
        {
        	// Overrides the state only until the next paint recomputes it.
        	this.state = state;
        }
        
    	public boolean getIntersectionDetected()
    	{
    		return intersectionDetected;
    	}
    	
        public static String getFrameOfReferenceUid(DicomImage i)
        {
        	// The frame of reference UID from the restore coordinate system sequence takes
        	// precedence over the image's own frame of reference.
        	if (i.dataset.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem))
        	{
        		return i.dataset.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem).getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);
        	}
        	else
        	{
        		return i.getFrameOfReference();
        	}
        }

        public static String getFrameOfReferenceUid(ImageCollection i)
        {
            // Uses the collection's first image, so the collection must not be empty.
            return getFrameOfReferenceUid(i.getImage(0));
        }

        /**
         * The DICOM information the image belongs to; it holds the registration, fusion and cutline
         * label of the image.
         */
        private static DicomInformation infoOf(DicomImage i)
        {
            return i.getImageStateModel().getDicomInformation();
        }
       
}
