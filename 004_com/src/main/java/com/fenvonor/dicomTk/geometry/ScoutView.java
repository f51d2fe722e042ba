/*
 * Draws a reduced scout image into a square corner view and overlays where another image's plane
 * cuts it: a solid or dashed line, a shaded slab between two offset lines, and a crosshair.
 * setScout renders the scout into a square of viewSize pixels and derives offsetX, offsetY, scaleX
 * and scaleY. Every drawing method then maps scout pixel coordinates to view pixels as (offset +
 * coordinate) * scale. compareScouts picks a mode from plane geometry and frame-of-reference
 * identifiers; paint stores it, and drawScoutLine and drawCrosshair read it to choose solid or
 * dashed strokes. updateAngle stores the angle to the last plane in currentAngle, which
 * drawScoutLine, drawSlab and getWarningText all read, so setScout must run before any line is
 * drawn.
 */
package com.fenvonor.dicomTk.geometry;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.display.PixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.ImageHolder;
import com.fenvonor.dicomTk.model.RenderFactory;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.model.presentation.FontSizing;
import com.fenvonor.dicomTk.model.presentation.MeasureUtil;
import com.fenvonor.dicomTk.util.BitDepthRanges;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.TextRenderer;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourceRegistry;
import com.fenvonor.tools.util.resource.IconResourceManager;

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
    /**
     * Shared by all instances; drawScoutLine writes its threshold values at info level, but only
     * when debug logging is enabled.
     */
    protected static Logger log = LoggerFactory.getInstance("jx.vb.scout");

    /**
     * Read once at class load from a system property, default 15.0. drawScoutLine uses a dashed
     * line when the angle is at least allowedScoutPlaneDeviation and below this value. With the
     * defaults (40 and 15) no angle meets both tests, so the dashed style then comes from the mode
     * alone.
     */
    public static final double DEFAULT_ORTHOGONALITY_THRESHOLD = Double.parseDouble(System.getProperty("Imageviewer.DefaultOrthogonalityThreshold", "15.0"));

    /**
     * Lower bound in pixels for the crosshair arm length in drawCrosshair; small viewports still
     * get arms at least this long.
     */
    private static final int MIN_LABEL_SIZE = 30;

    /**
     * Public, static and mutable, so a change affects every instance. drawScoutLine and drawSlab
     * draw nothing when currentAngle is below this value.
     */
    public static double allowedScoutPlaneDeviation = Double.parseDouble(System.getProperty("Imageviewer.AllowedScoutPlaneDeviation", "40.0"));

    /**
     * Static and rewritten by every setScout call from a system property. compareScouts reads it,
     * and MODE_FOS is possible only while it is false.
     */
    private static boolean frameOfReferenceRequired = true;


    /**
     * Resource key for the angle warning. Its text may hold ${ANGLE} and ${DEFAULT}, which
     * getWarningText replaces.
     */
    public static final String SCOUTWARNING_ANGLE_KEY = "TT_SCOUTWARNING_ANGLE";

    public static final String SCOUTWARNING_FOS_KEY = "TT_SCOUTWARNING_FOS";
    public static final String SCOUTWARNING_REG_KEY = "TT_SCOUTWARNING_REG";

    public static final double EPSILON = 0.01;

    /**
     * Results of compareScouts. paint draws nothing for MODE_NONE. MODE_FOS and MODE_REGISTRATION
     * make drawScoutLine use a dashed stroke. MODE_REGISTRATION and MODE_OTHER make drawCrosshair
     * use a dashed stroke.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ANGLE = 1;
    public static final int MODE_FOS = 2;
    public static final int MODE_REGISTRATION = 3;
    public static final int MODE_OTHER = 4;

    /**
     * Stroke caches shared by all instances and indexed by MeasureUtil.strokeIndex, so that index
     * must stay below 10. Each slot is filled lazily on first use, and the width used then is kept
     * for that index from then on.
     */
    static Stroke[] solidStrokes = new Stroke[10];
    static Stroke[] dashedStrokes = new Stroke[10];

    static Image cachedImage = null;

    /**
     * Scout picture from RenderFactory.renderScout at viewSize resolution. While it is null, paint
     * returns without drawing.
     */
    public ImageHolder renderedImage;
    public DicomImage scoutSeries;
    public PixelStatus pixelStatus;
    public DicomWindow dicomWindow;

    /**
     * Offsets are in scout pixel units after window scaling and centre the shorter side. The
     * scales convert scout pixels to view pixels. All four are set by setScout.
     */
    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public double scaleX = 1.0;
    public double scaleY = 1.0;

    /**
     * Angle between the scout and the last plane passed to updateAngle.
     */
    private double currentAngle; 

    /**
     * Filled by computeViewSize with the visible part of the scout inside the viewport.
     */
    public Rectangle viewRect = new Rectangle(0, 0, 0, 0);
    /**
     * When set, scout lines, labels and the slab fill are clipped to this rectangle. When null,
     * drawScoutLine builds its own clip below the line.
     */
    private Rectangle clipRect = null;
    /**
     * Reset to an empty rectangle on each paint and returned by getLabelBounds.
     */
    private Rectangle labelBounds = new Rectangle();
    /**
     * Set by drawCrosshair around the crosshair. When clipRect is set, drawScoutLine cuts this
     * area out of the clip so lines keep off the crosshair.
     */
    private Rectangle highlightRect;
    private Color fillColor = null;
    private Color highlightColor = null;

    /**
     * When true, the slab fill is skipped and a black box is painted behind each label.
     */
    private boolean blackBackground;

    /**
     * Passed to RenderFactory.renderScout on every render.
     */
    private boolean useFrameOfReference = false;
    /**
     * Set true in drawScoutLine under its label condition; no method here sets it back to false.
     */
    private boolean clipped = false;
    
    private int mode;
    
    /**
     * Side length in view pixels of the square scout. It is 128 at start and after reset, and is
     * replaced by calcViewSize whenever the new size differs by more than 5.
     */
    public int viewSize = 128; 
    
    private IconResourceManager resourceManager;
    
    
    /**
     * Leaves scoutSeries null; setScout must run before any scout line is drawn, since updateAngle
     * reads scoutSeries.
     */
    public ScoutView()
    {
        
    }
    
    public ScoutView(DicomImage ss, PixelStatus status, boolean forSliceMixing)
    {
        // Stored before setScout so that the first render already uses it.
        useFrameOfReference = forSliceMixing;
        if (ss != null) {
            setScout(ss, status);
        }
    }
    
    public ScoutView(DicomImage ss, PixelStatus status)
    {
        this(ss, status, false);
    }
    
    /**
     * Wraps a new ImageState built from the given one in a fresh DicomImage and passes
     * imageState.getDicomImage() as the pixel status.
     */
    public void setScout(ImageState imageState)
    {
        DicomImage series = new DicomImage();
        series.setImageState(new ImageState(imageState));
        setScout(series,  imageState.getDicomImage());
    }

    /**
     * Fills in a missing pixel range, builds this instance's PixelStatus, renders the scout and
     * sets the offsets and scales. Any exception is only logged, so fields assigned before the
     * failure keep their new values and the rest keep their old ones.
     */
    public void setScout(DicomImage ss, PixelStatus status)
    {   
        try {
            
            // The range is computed from the raw pixel array, and the image's signed flag selects
            // whether only positive values are expected. The result is written back into the
            // caller's status.
            if (status.getPixelRange() == null) {
                log.warn("ScoutView.setScout() - pixelStatus.pixelRange is null, will recalculate");
                ImageState imageState = ss.getImageState();
                Object pixelData = imageState.getPixelData().getPixelData().getArray();
                boolean isPositive = !imageState.getDicomImage().isSigned();
                status.setPixelRange(BitDepthRanges.computeRange(pixelData, isPositive));
            }      
            
            // Works on a new PixelStatus built from the caller's one; the caller's lookup table is
            // assigned to it only when present.
            pixelStatus = new PixelStatus(status);
            if (status.getLookupTable() != null) {
                pixelStatus.setLookupTable(status.getLookupTable());
            }
        
            this.scoutSeries = ss;
            this.renderedImage = RenderFactory.renderScout(ss, viewSize, pixelStatus, useFrameOfReference);
            PixelDataState pdState = ss.getImageState().getPixelData();

            // non-square pixel
            double imgH,  imgW;
            // Window scaling turns pixel counts into display proportions, so non-square pixels get
            // the right aspect ratio.
            if (pdState.hasWindowScale()) {
              imgH = ((double) pdState.getHeight()) * pdState.getWindowScaleY();
              imgW = ((double) pdState.getWidth()) * pdState.getWindowScaleX();
            }
            else {
              imgH = ((double) pdState.getHeight()) ;
              imgW = ((double) pdState.getWidth()) ;
            }
            // Example: imgW 512, imgH 256 and viewSize 128 give offsetX 128, offsetY 0 and both
            // scales 0.25. A scout x then maps to (128 + x) * 0.25 view pixels.
            if (imgH < imgW) {
                // wider than tall
                offsetX = (imgW - imgH)/2.0;
                offsetY = 0.0;
                scaleX = (double) viewSize / imgW;
                scaleY = (double) viewSize / imgW;
            } else
            if (imgH > imgW) {
                // taller than wide
                offsetX = 0.0;
                offsetY = (imgH - imgW)/2.0;
                scaleX = (double) viewSize / imgH;
                scaleY = (double) viewSize / imgH;
            } else {
             // square
                offsetX = 0.0;
                offsetY = 0.0;
                scaleX = (double) viewSize / imgH;
                scaleY = (double) viewSize / imgW;
            }
            // Re-read on each call and stored in the static field, so the last setScout call
            // decides it for all instances.
            frameOfReferenceRequired = Boolean.parseBoolean(System.getProperty("com.fenvonor.jiveX.viewer.components.scouts.frameofreferencerequired",  "true").toLowerCase());
        } catch (Exception e) {
            log.error("" + e, e);
        }
    }

    
    /**
     * A quarter of the smaller viewport side, capped at 256. Example: 1000 wide by 600 high gives
     * min(150, 250) = 150.
     */
    public static int calcViewSize(Dimension vpDim) {
        int calcViewSize = Math.min( Math.min( (int)(vpDim.getHeight() / 4.0), 256) , Math.min((int)(vpDim.getWidth()  / 4.0), 256));    
        return calcViewSize;
    }
    
    /**
     * Tests run in order, and the first match wins. Both images need plane geometry, or the result
     * is MODE_NONE.
     */
    public static int compareScouts(DicomImage ss1, DicomImage ss2) {

        if ((ss2 == null) || (!ss2.hasPlaneGeometry())) {
            return MODE_NONE;
        }

        if ((ss1 == null) || (!ss1.hasPlaneGeometry())) {
            return MODE_NONE;
        }
        
        // If either image has a frame of reference, normal or restored, and the identifiers from
        // getFrameOfReferenceUid differ, the result is MODE_REGISTRATION. This includes the case
        // where only one identifier is null.
        boolean hasFrameOfReference = ss1.seriesInfo.hasFrameOfReference() || ss1.seriesInfo.hasRestoredFrameOfReference();            
        boolean hasContralateralFrameOfReference = ss2.seriesInfo.hasRestoredFrameOfReference() || ss2.seriesInfo.hasFrameOfReference();  
        boolean frameOfReferenceExist = hasFrameOfReference || hasContralateralFrameOfReference; 
        if(frameOfReferenceExist)
        {
            if(!Objects.equals(getFrameOfReferenceUid(ss1), getFrameOfReferenceUid(ss2)))
            {
                return MODE_REGISTRATION;
            }
        }

        if(ss2.fused)
        {
            if(frameOfReferenceExist && !Objects.equals(getFrameOfReferenceUid(ss1), getFrameOfReferenceUid(ss2)))
            {
                return MODE_OTHER;
            }
        }
        
        // Equal, non-null reference UIDs give MODE_ANGLE. A null on either side falls through to
        // the study and patient test.
        String otherUID = ss2.getReferenceUid();
        String myUID = ss1.getReferenceUid();

        if ((otherUID != null) && (myUID != null) && otherUID.equals(myUID)) {
           return MODE_ANGLE;
        } 
        else {
            // Only while frameOfReferenceRequired is false: the same study and patient give
            // MODE_FOS. ss2's keys are dereferenced, so they must be non-null here.
            if (frameOfReferenceRequired == false && ss2.studyKey.equals(ss1.studyKey) && ss2.patientKey.equals(ss1.patientKey) ) {
                return MODE_FOS;  
            } else {
                return MODE_NONE;
            }
        }
                    
    }



    
    /**
     * Runs the full computeViewSize, including any re-render and the viewRect update.
     */
    public int computeWidth(ImageState imageState, Dimension vpDim) {        
        
        Dimension viewSize = computeViewSize(imageState, vpDim);
        return viewSize.width;

    }
    
    public int computeHeight(ImageState imageState, Dimension vpDim) {
        
        Dimension viewSize = computeViewSize(imageState, vpDim);
        return viewSize.height;
   
    }
    
    
    /**
     * Re-renders when the size from calcViewSize differs from the current viewSize by more than 5.
     * For example, with 128 current, 131 keeps 128 but 134 re-renders. Inside that tolerance, it
     * re-renders with the caller's status when the same scout is shown and its window differs from
     * the dicomWindow field. The returned size is one pixel smaller than viewRect in each
     * direction.
     */
    public Dimension computeViewSize(ImageState imageState, Dimension vpDim)
    {
        PixelStatus status = imageState.getDicomImage();
        DicomImage ss = imageState.getImage();
        int viewSize = ScoutView.calcViewSize(vpDim);
        
        if (viewSize < this.viewSize - 5  ||  viewSize > this.viewSize + 5) {
            // set view size
            this.viewSize  = viewSize;
            setScout(this.scoutSeries,   this.pixelStatus );
        } else {
            if (ss.equals(this.scoutSeries) && !status.getDicomWindow().equals(dicomWindow)) {
                // force repaint of an unchanged scout if adjusting contrast 
               this.setScout(this.scoutSeries, status);
            }
        }  
        int x = 0;
        // Places the square at the bottom-left corner of the viewport.
        int y = vpDim.height - this.viewSize;
        Point2D.Double topLeft = (Point2D.Double) imageState.getViewport().getTopLeft().clone();
        Point2D.Double bottomRight = (Point2D.Double) imageState.getViewport().getBottomRight().clone();
        if (imageState.getPixelData().hasWindowScale()) {
            topLeft.x *= imageState.getPixelData().getWindowScaleX();
            bottomRight.x *= imageState.getPixelData().getWindowScaleX();
            topLeft.y *= imageState.getPixelData().getWindowScaleY();
            bottomRight.y *= imageState.getPixelData().getWindowScaleY();
        }
        // Insets in view pixels, truncated. Continuing the setScout example, 128 * 0.25 gives
        // insetX 32, and the width becomes 128 - 64 = 64.
        int insetX = (int) (offsetX * scaleX);
        int insetY = (int) (offsetY * scaleY);
        int left = x - insetX;
        int top = y + insetY;
        int width = this.viewSize - insetX * 2;
        int height = this.viewSize - insetY * 2;
        // viewRect.x ends up at x plus the horizontal inset, and viewRect.y at y plus the vertical
        // inset. Example: viewport height 600, viewSize 150 and insetY 10 give y 450, viewRect.y
        // 460 and height 130.
        viewRect.x = x + insetX;
        viewRect.y = top;
        viewRect.width = width;
        viewRect.height = height;
        return new Dimension(viewRect.width - 1, viewRect.height - 1);
        
    }

    
    /**
     * Uses the same resize and re-render rule as computeViewSize but leaves viewRect untouched. It
     * returns viewSize minus twice each truncated inset.
     */
    public Dimension fitDimension(DicomImage ss, Dimension vpDim, PixelStatus status) {

        PixelStatus status0 = status;
        DicomImage ss0 = ss;
        int viewSize = ScoutView.calcViewSize(vpDim);

        if (viewSize < this.viewSize - 5  ||  viewSize > this.viewSize + 5) {
            // set view size
            this.viewSize  = viewSize;
            setScout(this.scoutSeries,   this.pixelStatus );
        } else {
            if (ss0.equals(this.scoutSeries) && !status0.getDicomWindow().equals(dicomWindow)) {
                // force repaint of an unchanged scout if adjusting contrast 
               this.setScout(this.scoutSeries, status0);
            }
        }     
             
        return new Dimension(this.viewSize - 2*(int)(offsetX * scaleX) , this.viewSize - 2*(int)(offsetY * scaleY) );
      
    }
    
    public void paint(Graphics graphics, DicomImage ss, Dimension vpDim, PixelStatus status, boolean drawLabel) {
   
        PixelStatus status0 = status;
        
        // The mode is stored first, so drawScoutLine and a later drawCrosshair see the relation to
        // this image.
        this.mode = compareScouts(this.scoutSeries, ss);
        
        if ((this.renderedImage == null) || (this.mode == MODE_NONE)) {
            return;
        }

        // clear highlighted area
        labelBounds = new Rectangle();
        
        
        DicomImage ss0 = ss;
        // Uses the same resize and re-render tolerance of 5 pixels as computeViewSize.
        int viewSize = ScoutView.calcViewSize(vpDim);

        if (viewSize < this.viewSize - 5  ||  viewSize > this.viewSize + 5) {
            // set view size
            this.viewSize  = viewSize;
            setScout(this.scoutSeries,   this.pixelStatus );
        } else {
            if (ss0.equals(this.scoutSeries) && !status0.getDicomWindow().equals(dicomWindow)) {
                // force repaint of an unchanged scout if adjusting contrast 
               this.setScout(this.scoutSeries, status0);
            }
         }     
        
        
        if (this.scoutSeries.getImagePlane() != null) {
            // draw anatomic map
            graphics.drawImage(this.renderedImage.image, 0, 0, this.viewSize, this.viewSize, null);

            // draw current scout plane
            ImagePlane scoutPlane = ss0.getImagePlane();
            // scoutLineFor gives the line in scout pixel coordinates; drawScoutLine maps it into
            // the view.
            Line2D.Double line = this.scoutSeries.scoutLineFor(ss0, true);
            // Drops the crosshair area kept from an earlier drawCrosshair, so that the new line is
            // not cut around it.
            this.clearHighlight();
            drawScoutLine(graphics, ss0, vpDim, scoutPlane, line, 0,0, this.viewSize, drawLabel, false);       
        }
      
    }
   
    /**
     * Draws two lines offset from the given one along its normal, by thickness times leading on
     * one side and thickness times trailing on the other. It shades the quadrilateral between them
     * and returns nearSegment.distanceToMidpoint for the midpoint of the ahead segment. It returns
     * 0 when nothing is drawn or either segment is null.
     */
    public double drawSlab(Graphics graphics, DicomImage scoutE, DicomImage scoutEV, double thickness, Dimension vpDim, ImagePlane scoutPlane, Line2D.Double line,int x, int y, int vp, double leading, double trailing)
    {
        // Uses the same angle test as drawScoutLine; below allowedScoutPlaneDeviation, nothing is
        // drawn.
        updateAngle(scoutPlane);
        boolean drawScoutC = currentAngle >= allowedScoutPlaneDeviation;
        if(!drawScoutC){
        	return 0;
        }
        log.debug("leading slab: "+leading + " mm");
        log.debug("trailing slab: "+trailing + " mm");

        // offset the line along its unit normal by the slab thickness
        double dx = line.x2 - line.x1;
        // The normal is (dy, -dx). Example: a line from (0,0) to (10,0) gives the unit normal
        // (0,-1), so the trailing side moves up and the leading side moves down. A zero-length
        // line gives l = 0 and NaN offsets, which isValidLine then rejects.
        double dy = line.y2 - line.y1;
        double nx = dy;
        double ny = -dx;
        double l = Math.sqrt(nx * nx + ny * ny);
        double unx = nx / l;
        double uny = ny / l;
        PixelDataState pdState = scoutEV.getImageState().getPixelData();
        // Offset length: thickness times the scaled pixel size, divided by the display scale,
        // times the view scale, times the leading or trailing factor.
        double nwx = unx * thickness * pdState.getScaledPixelX() / pdState.getDisplayScale() * scaleX * leading;
        double nwy = uny * thickness * pdState.getScaledPixelY() / pdState.getDisplayScale() * scaleY * leading;
        double awx = unx * thickness * pdState.getScaledPixelX() / pdState.getDisplayScale() * scaleX * trailing;
        double awy = uny * thickness * pdState.getScaledPixelY() / pdState.getDisplayScale() * scaleY * trailing;        
        Line2D.Double aheadLine = new Line2D.Double(line.x1 + awx, line.y1 + awy, line.x2 + awx, line.y2 + awy);
        Line2D.Double nearLine = new Line2D.Double(line.x1 - nwx, line.y1 - nwy, line.x2 - nwx, line.y2 - nwy);


        // Mapped to view pixels as in drawScoutLine. The polygon order is ahead start, ahead end,
        // near end, near start, so its edges do not cross.
        int asx = (int) ((offsetX + aheadLine.x1) * scaleX);
        int asy = (int) ((offsetY + aheadLine.y1) * scaleY);
        int aex = (int) ((offsetX + aheadLine.x2) * scaleX);
        int aey = (int) ((offsetY + aheadLine.y2) * scaleY);
        int nsx = (int) ((offsetX + nearLine.x1) * scaleX);
        int nsy = (int) ((offsetY + nearLine.y1) * scaleY);
        int nex = (int) ((offsetX + nearLine.x2) * scaleX);
        int ney = (int) ((offsetY + nearLine.y2) * scaleY);
        int[] sxPoints = new int[]{x+asx, x+aex, x+nex, x+nsx};
        int[] syPoints = new int[]{y+asy, y+aey, y+ney, y+nsy};
        Color origColor = graphics.getColor();
        // The fill colour is built once per instance as Palette.ORANGE_LIGHT with alpha 40.
        if (fillColor == null) {
            Color baseColor = Palette.ORANGE_LIGHT;
            fillColor = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 40);
        }
        // The fill is clipped to clipRect when one is set. The original clip and colour are
        // restored before the edges are drawn.
        if (!blackBackground) {
            graphics.setColor(fillColor);
            Graphics2D g2 = (Graphics2D) graphics;
            Shape  originalClip = g2.getClip();
            if (clipRect != null) {
                g2.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            }
            g2.fillPolygon(sxPoints, syPoints, sxPoints.length);
            g2.setColor(origColor);
            g2.setClip(originalClip);
        }
        // Both edges use the shortened, thinner stroke and no label. drawScoutLine may trim their
        // endpoints to the clip rectangle crossings before the midpoint is taken.
        LineSegment aheadSegment =  drawScoutLine(graphics, scoutE, vpDim, scoutPlane, aheadLine, x, y, vp, false, true);
        LineSegment nearSegment =  drawScoutLine(graphics, scoutE, vpDim, scoutPlane, nearLine, x, y, vp, false, true);
        if ((aheadSegment != null) && (nearSegment != null)) {
            int midx = (aheadSegment.x1 + aheadSegment.x2)/2;
            int midy = (aheadSegment.y1 + aheadSegment.y2)/2;
            return nearSegment.distanceToMidpoint(midx, midy);
        } else {
            return 0.0;
        }
    }
    
    
    /**
     * Rejects any NaN coordinate, and lines whose two x values or two y values are both negative.
     * Example: (-5,-3) to (-1,4) fails because both x values are below zero.
     */
    private static boolean isValidLine(Line2D.Double line)
    {
        boolean oneValue = ((line.x1 >= 0.0) || (line.x2 >= 0.0)) && ((line.y1 >= 0.0) || (line.y2 >= 0.0));
        boolean line1ok = !(Double.isNaN(line.x1) || Double.isNaN(line.x2) || Double.isNaN(line.y1) || Double.isNaN(line.y2));
        return line1ok && oneValue;
    }
    

    /**
     * Returns null for a line rejected by isValidLine or an angle below
     * allowedScoutPlaneDeviation. Otherwise it draws the line and returns it in view pixels, with
     * endpoints trimmed to the clip rectangle crossings when the line meets that rectangle. The
     * stroke, colour and clip are restored before returning.
     */
    public LineSegment drawScoutLine(Graphics graphics, DicomImage v, Dimension vpDim, ImagePlane scoutPlane, Line2D.Double line, int x, int y, int vp, boolean drawTag, boolean shortened) {
      
        // The angle is recomputed for each call, so currentAngle always belongs to the plane drawn
        // last.
        updateAngle(scoutPlane);
        boolean isScoutPlane = currentAngle >= allowedScoutPlaneDeviation;

        boolean isPlaneNonorthogonal = isScoutPlane && currentAngle < DEFAULT_ORTHOGONALITY_THRESHOLD;
        

        LineSegment result = null;
        
        if (log.debugIsEnabled()){
        	log.info("userAllowedDev: " + allowedScoutPlaneDeviation);
        	log.info("DEFAULT_ORTHOGONALITY_THRESHOLD: " + DEFAULT_ORTHOGONALITY_THRESHOLD);
        }

        if (isValidLine(line)) {
           
           
            if (!isScoutPlane) {
                return null;
            }
           

            Graphics2D g2 = (Graphics2D) graphics;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                      
            VisibleImageState vis = v.getViewState().getVisibleImageState();
            Point2D.Double topLeft = vis.getViewport().getTopLeft();
            Point2D.Double bottomRight = vis.getViewport().getBottomRight();
            // Stroke index and width follow the viewport size and the zoomed region. Shortened
            // lines go one index down and are 1.0 thinner, but only when the index is above 1.
            int strokeIndex = MeasureUtil.strokeIndex(vpDim, topLeft, bottomRight);
            float scout_width = (float)MeasureUtil.strokeWidth(vpDim, topLeft, bottomRight);
            if (shortened && strokeIndex > 1) {
                strokeIndex--;
                scout_width -= 1.0f;
            }

            // The cache is keyed by index alone, so the first width seen for an index is reused
            // afterwards.
            if(solidStrokes[strokeIndex] == null) {
                solidStrokes[strokeIndex] = new BasicStroke(scout_width);
            }
           
            // The font size is derived from a square of side vp.
            int fontSize = FontSizing.fontSizeFor(new Dimension(vp, vp));
            g2.setFont(FontSizing.fontFor(fontSize));

            String description = "";
            if (drawTag)
            {
                description = seriesKey(v);            
            }
            
            // The width comes from the string bounds. The height is replaced by ascent + 1, so
            // label placement ignores descenders.
            Rectangle lBounds = g2.getFontMetrics(FontSizing.fontFor(fontSize)).getStringBounds(description, g2).getBounds();
            lBounds.height = g2.getFontMetrics(FontSizing.fontFor(fontSize)).getAscent()+1;

            Stroke sosd = g2.getStroke();
            g2.setStroke(solidStrokes[strokeIndex]);
            g2.setColor(Palette.ORANGE_LIGHT);

            // Scout pixel to view pixel mapping, truncated toward zero.
            int lineX1 = (int) ((offsetX + line.x1) * scaleX);
            int lineY1 = (int) ((offsetY + line.y1) * scaleY);
            int lineX2 = (int) ((offsetX + line.x2) * scaleX);
            int lineY2 = (int) ((offsetY + line.y2) * scaleY);

            Shape o_clip = g2.getClip();
            Color o_color = graphics.getColor();
            
            Rectangle rect; // clip rect
            Shape clipShape; 
     
            // With clipRect set, the clip is clipRect minus highlightRect. Shortened lines use
            // highlightColor, which is set lazily to Palette.ORANGE_LIGHT.
            if (clipRect != null) {
                if (shortened) {
                    if (highlightColor == null) {
                        highlightColor = Palette.ORANGE_LIGHT;
                    }
                    graphics.setColor(highlightColor);
                } else {
                    graphics.setColor(Palette.ORANGE_LIGHT);
                }
                rect = new Rectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
              
                if (highlightRect != null) {
                    Area clipArea = new Area(rect);
                    clipArea.subtract(new Area(highlightRect));
                    clipShape = clipArea;
                   
                } else {
                    clipShape = rect;
                }
            } else {
                // Without clipRect, the clip starts at the line's upper end (never above 0), so
                // the area above it stays clear. A slope steeper than 1 lowers the clip by two
                // thirds of the font size, e.g. 8 for font size 12. A vertical line divides by
                // float zero, giving infinity, so it is adjusted. Two equal points give NaN, so it
                // is not.
                int yAdjust = 0;

                float slope = (float)((lineY2 - lineY1) / ((float)(lineX2 - lineX1)));
                if(Math.abs(slope) > 1.0f) {
                    yAdjust = 2*fontSize / 3;
                }
                int yMin = Math.max(Math.min(lineY1, lineY2), 0);
                rect = new Rectangle(x, y + yMin + yAdjust, this.viewSize, this.viewSize - yMin - yAdjust);
                clipShape = rect;
            }
            g2.setClip(clipShape);

            Line2D.Double currentLine = new Line2D.Double(x+lineX1,y+lineY1,x+lineX2,y+lineY2);
            // Whether the mapped line meets the clip rectangle; this decides both endpoint
            // trimming and labelling.
            boolean drawTagLabel = rect.intersectsLine(currentLine);

            // Solid only when the plane passes the orthogonality test and the mode is neither
            // MODE_FOS nor MODE_REGISTRATION. Otherwise the dashed stroke is used.
            if (!isPlaneNonorthogonal && mode != ScoutView.MODE_FOS && mode != ScoutView.MODE_REGISTRATION) {

                result = new LineSegment(x+lineX1, y+lineY1, x+lineX2, y+lineY2);
                g2.drawLine(result.x1, result.y1, result.x2, result.y2);
            

            } else {

                Stroke prevStroke = g2.getStroke();
                if(dashedStrokes[strokeIndex] == null) {
                    // Dashes are 8 widths long with 10-width gaps. Cap 0 and join 0 are
                    // BasicStroke.CAP_BUTT and JOIN_MITER.
                    float[] dashlen = new float[]{8.0F * scout_width, 10.0F * scout_width};
                    dashedStrokes[strokeIndex] = new BasicStroke(scout_width, 0, 0, 10.0F, dashlen, 0.0F);
                }
                g2.setStroke(dashedStrokes[strokeIndex]); 

                result = new LineSegment(x+lineX1, y+lineY1, x+lineX2, y+lineY2);
                g2.drawLine(result.x1, result.y1, result.x2, result.y2);
                g2.setStroke(prevStroke); 
            }

            // Only records clipped; the clip is restored unconditionally right after.
            if ((isPlaneNonorthogonal || mode == ScoutView.MODE_FOS) && !shortened && drawTagLabel && (clipRect == null)) {
                g2.setClip(o_clip);
                clipped = true;
            }

            g2.setClip(o_clip);

            int textX = 0;
            int textY = 0;

            if(drawTagLabel)
            {
                // Crossings come in edge order left, top, bottom, right. With two crossings, both
                // endpoints are replaced. With one, the endpoint lying outside the rectangle is
                // replaced, judged by whether the first endpoint is inside.
                Point2D[] intersections = findAllIntersections(currentLine, rect);
                if ((intersections != null) && (intersections.length > 0)) {
                    if (intersections.length == 2) {
                        result.x1 = (int)intersections[0].getX();
                        result.y1 = (int)intersections[0].getY();
                        result.x2 = (int)intersections[1].getX();
                        result.y2 = (int)intersections[1].getY();
                    } else {
                        int intersectionIndex = 0;
                        if (intersections[0] == null) {
                            intersectionIndex = 1;
                        }
                        if ((intersections.length > intersectionIndex) && (intersections[intersectionIndex] != null)) {
                            if (rect.contains(result.x1, result.y1)) {
                                result.x2 = (int)intersections[intersectionIndex].getX();
                                result.y2 = (int)intersections[intersectionIndex].getY();
                            } else {
                                result.x1 = (int)intersections[intersectionIndex].getX();
                                result.y1 = (int)intersections[intersectionIndex].getY();
                            }
                        }                        
                    }
                }

            }

            if(drawTagLabel && drawTag) {

                // The label sits at the first edge crossing found (left, top, bottom, right),
                // centred horizontally and moved down half the label height.
                Point2D intersect = findIntersection(currentLine, rect);

                if (intersect != null) {
                    // the line cuts the clipping border
                    textX = (int)intersect.getX() - lBounds.width / 2;
                    textY = (int)intersect.getY() + lBounds.height / 2;

                } else {
                    // Example for the 5% rule: a line from (10,20) to (110,220) places the label
                    // at (15,30).
                    if (currentLine.getX1() == currentLine.getX2() && currentLine.getY1() == currentLine.getY2()) {
                        //The case for a point instead of a line
                        textX = (int)currentLine.getX1();
                        textY = (int)currentLine.getY1();
                    } else {
                        // No intersection found: place the label at a relative distance (5%) along the line
                        double deltaY = currentLine.getY2() - currentLine.getY1();
                        double deltaX = currentLine.getX2() - currentLine.getX1();

                        double relDist = 0.05; // 5%
                        textX = (int)(currentLine.getX1() + deltaX * relDist);
                        textY = (int)(currentLine.getY1() + deltaY * relDist);
                    }
                }

                // keep the label inside the clip rectangle
                if (textX < rect.x) {
                    textX = rect.x;
                } else if (textX > rect.x + rect.width - lBounds.width) {
                    textX = rect.x + rect.width - lBounds.width;
                }
                if (textY < rect.y + lBounds.height) {
                    textY = rect.y + lBounds.height;
                } else if (textY > rect.y + rect.height) {
                    textY = rect.y + rect.height;
                }

                if (blackBackground) {
                    Color c = g2.getColor();
                  
                    g2.setColor(Color.black);
               
                    // The black box is placed from the font size, so it covers the glyphs above
                    // the baseline.
                    g2.fillRect(textX+fontSize/10, textY+fontSize/4-fontSize, lBounds.width-1-fontSize/10, lBounds.height-fontSize/4*2);
                
                    g2.setColor(c);
                   
                   
                }
                
               
                // The text colour is the current graphics colour, either orange or highlightColor.
                TextRenderer.drawTextWithOptions(g2, Color.black, graphics.getColor(), description, textX, textY, true, true);
                
              
            }
            // The clip was already restored above, so all three graphics settings are back to
            // their entry values.
            g2.setStroke(sosd);
            graphics.setColor(o_color);
        }
        
        return result;
    }

    private static String seriesKey(DicomImage ss) {
        return  ss.getSeriesLabel();
    }

    /**
     * Requires scoutSeries to be set; the angle comes from scoutSeries.angleTo.
     */
    private void updateAngle(ImagePlane scoutPlane) 
    {
        currentAngle = scoutSeries.angleTo(scoutPlane);
    }
     

    /**
     * Maps p through pdState.toPixelPoint and dc.toScreen. It draws four arms with a gap at the
     * centre: first a wider black stroke, then a narrower orange one on top, which gives the arms
     * an outline. The arm length is an eighth of the smaller viewport side, but at least
     * MIN_LABEL_SIZE, and the gap is a quarter of that. Example: 800 by 600 gives arms of 75 and a
     * gap of 18. highlightRect then covers a square of 2c + 20, here 170 pixels.
     */
    public void drawCrosshair(Graphics g, Dimension vpDim, PixelDataState pdState, DisplayAreaState dc, Point2D.Double p) {

        Color o = g.getColor();
        
        Point2D.Double p0 = dc.toScreen(pdState,  pdState.toPixelPoint(p.x, p.y));
        
        Graphics2D g2 = (Graphics2D) g;
        Stroke prevStroke = g2.getStroke();
        float scout_width = (float) MeasureUtil.strokeWidth(vpDim, dc.getTopLeft(), dc.getBottomRight());
        BasicStroke bs;
        BasicStroke bs2;
        // The dashed 4-on, 4-off pattern marks images in MODE_REGISTRATION or MODE_OTHER.
        if (mode == ScoutView.MODE_REGISTRATION || mode == ScoutView.MODE_OTHER) {
            bs = new BasicStroke(scout_width, 0, 0, 10.0F, new float[]{4.0f,4.0f}, 0f);
            bs2 = new BasicStroke(scout_width + 2.0f, 0, 0, 10.0F, new float[]{4.0f,4.0f}, 0f);
        } else {
            bs = new BasicStroke(scout_width, 0, 0, 10.0F, null, 0.0F);
            bs2 = new BasicStroke(scout_width + 2.0f, 0, 0, 10.0F, null, 0.0F);
        }

        int c = Math.min(vpDim.width, vpDim.height)/8;
        if (c < MIN_LABEL_SIZE) c = MIN_LABEL_SIZE;
        int gap = c/4;

        g2.setStroke(bs2);
        g.setColor(Color.BLACK);
        g.drawLine((int)(p0.x - c), (int)p0.y, (int)(p0.x - gap), (int)p0.y);
        g.drawLine((int)(p0.x + c), (int)p0.y, (int)(p0.x + gap), (int)p0.y);
        g.drawLine((int)p0.x, (int)(p0.y - c), (int)p0.x, (int)(p0.y - gap));
        g.drawLine((int)p0.x, (int)(p0.y + c), (int)p0.x, (int)(p0.y + gap));

        g2.setStroke(bs);
        g.setColor(Palette.ORANGE_LIGHT);
        g.drawLine((int)(p0.x - c), (int)p0.y, (int)(p0.x - gap), (int)p0.y);
        g.drawLine((int)(p0.x + c), (int)p0.y, (int)(p0.x + gap), (int)p0.y);
        g.drawLine((int)p0.x, (int)(p0.y - c), (int)p0.x, (int)(p0.y - gap));
        g.drawLine((int)p0.x, (int)(p0.y + c), (int)p0.x, (int)(p0.y + gap));
        
        // use the highlightRect for collision avoidance
        highlightRect = new Rectangle((int)(p0.x - c)-10, (int)(p0.y - c)-10, 2*c +20, 2*c +20);
       
        g2.setStroke(prevStroke);
        g.setColor(o);

    }


    public void clearHighlight() {
        this.highlightRect = null;
    }

    /**
     * Tests the rectangle edges in the order left, top, bottom, right and returns the first
     * crossing. It tests segments, so a line lying wholly inside the rectangle gives null.
     */
    public static Point2D findIntersection(Line2D line, Rectangle2D rect)
    {
        double x1 = line.getX1();
        double y1 = line.getY1();
        double x2 = line.getX2();
        double y2 = line.getY2();

        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMinX(), rect.getMinY(), rect.getMinX(), rect.getMaxY())) {
            return intersectLines(line, new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMinX(), rect.getMaxY()));
        }
        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY())) {
            return intersectLines(line, new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY()));
        }
        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY())) {
            return intersectLines(line, new Line2D.Double(rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY()));
        }
        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY())) {
            return intersectLines(line, new Line2D.Double(rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()));
        }
        return null;
    }

    /**
     * Collects the crossings with all four edges in the order left, top, bottom, right, in an
     * array exactly as long as the count. It fills that array from the end backwards, so the order
     * is kept. A line through a corner counts two edges with the same point. It returns null when
     * there are no crossings.
     */
    private static Point2D[] findAllIntersections(Line2D line, Rectangle2D rect)
    {
        Point2D p0 = null;
        Point2D p1 = null;
        Point2D p2 = null;
        Point2D p3 = null;
        int count = 0;

        double x1 = line.getX1();
        double y1 = line.getY1();
        double x2 = line.getX2();
        double y2 = line.getY2();

        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMinX(), rect.getMinY(), rect.getMinX(), rect.getMaxY())) {
            p0 = intersectLines(line, new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMinX(), rect.getMaxY()));
            if (p0 != null) count += 1;
        }
        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY())) {
            p1 = intersectLines(line, new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY()));
            if (p1 != null) count += 1;
        }
        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY())) {
            p2 = intersectLines(line, new Line2D.Double(rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY()));
            if (p2 != null) count += 1;
        }
        if (Line2D.linesIntersect(x1, y1, x2, y2, rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY())) {
            p3 = intersectLines(line, new Line2D.Double(rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()));
            if (p3 != null) count += 1;
        }
        if (count != 0) {
            Point2D[] intersections = new Point2D[count];
            if (p3 != null) {
                intersections[--count] = p3;
            }
            if (p2 != null) {
                intersections[--count] = p2;
            }
            if (p1 != null) {
                intersections[--count] = p1;
            }
            if (p0 != null) {
                intersections[--count] = p0;
            }
            return intersections;
        }
        return null;
    }

    /**
     * Both lines are treated as unbounded lines a x + b y + c = 0. Parallel lines have a zero
     * determinant and return null.
     */
    private static Point2D intersectLines(Line2D l1, Line2D l2)
    {
        double a1, b1, c1;
        a1 = l1.getY2() - l1.getY1();
        b1 = l1.getX1() - l1.getX2();
        c1 = l1.getX2() * l1.getY1() - l1.getX1() * l1.getY2();
        double a2, b2, c2;
        a2 = l2.getY2() - l2.getY1();
        b2 = l2.getX1() - l2.getX2();
        c2 = l2.getX2() * l2.getY1() - l2.getX1() * l2.getY2();

        double denom = a1*b2 - a2*b1;
        if (denom == 0) {
            return null;
        }
        // Adding half the denominator, with the numerator's sign, rounds the quotient away from
        // zero by one half, so a later int cast rounds to nearest. Example: numerator 7 and
        // denominator 2 give (7 + 1) / 2 = 4.0 instead of 3.5.
        double offset = denom < 0? -denom/2 : denom/2;
        double  x, y;

        x = b1*c2 - b2*c1;
        x = (x < 0) ? (x - offset) : (x + offset);
        x /= denom;

        y = a2*c1 - a1*c2;
        y = (y < 0)? (y - offset) : (y + offset);
        y /= denom;
        return new Point2D.Double(x, y);

    }


    
    /**
     * Clearing the image and scout makes paint return early. The offsets, scales, mode and clip
     * settings keep their values.
     */
    public void reset() {
        this.renderedImage = null;
        this.scoutSeries = null;
        this.viewSize = 128;
    }

    /**
     * Passing null brings back the clip that drawScoutLine builds below the line. The rectangle is
     * stored by reference.
     */
    public void setClipRect(Rectangle rect) {
        clipRect = rect;
    }


    public void setBlackBackground(boolean selected) {
        blackBackground = selected;
    }
    
    /**
     * The resource bundle is loaded on first use. MODE_FOS gives the FOS message. Any other mode
     * gives the angle message, with currentAngle and the threshold formatted as "##.##"; for
     * example, 23.456 becomes 23.46. Text not starting with "<html" (any case) is wrapped in html
     * tags. substring(0, 5) needs text at least five characters long.
     */
    public String getWarningText() {

        if (resourceManager == null) {
            resourceManager = ResourceRegistry.getBundle(ResourceKey.VB_JIVEX_RV);
        }
        String text;
        
        if (mode == ScoutView.MODE_FOS) {
            text = resourceManager.getResourceString(SCOUTWARNING_FOS_KEY);           
        } else {     
            String warning = resourceManager.getResourceString(SCOUTWARNING_ANGLE_KEY);
            DecimalFormat fmt = new DecimalFormat("##.##");        
            warning = StringTool.replaceString(warning, "${ANGLE}", fmt.format(currentAngle));
            warning = StringTool.replaceString(warning, "${DEFAULT}", fmt.format(DEFAULT_ORTHOGONALITY_THRESHOLD));
            text = warning;
        }
        if (!text.substring(0, 5).equalsIgnoreCase("<html")) {
            text = "<html>" + text + "</html>";
        }

        return text;
    }

    public Rectangle getLabelBounds() {
        return labelBounds;
    }

    /**
     * paint overwrites this on every call with the result of compareScouts.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isClipped() {
        return clipped;
    }

    
    /*
     * Some data sets have a restored frame of reference.
     * These data sets have sequence elements that contain the original frame of reference.
     * In this case the original UID from the sequence is used,
     * otherwise the normal UID is used.
     */
    public static String getFrameOfReferenceUid(DicomImage ds) {
        
        // compareScouts compares this result for both images, so images that share a restored
        // original UID count as the same frame.
        boolean restored = ds.dataset.existsDicomElement(DicomTagNames.TAG_visusRestoreCoordinateSystem);            
        if (restored) {
            return ds.dataset.getDicomModuleFromSequence(DicomTagNames.TAG_visusRestoreCoordinateSystem)
                    .getValueAsString(DicomTagNames.TAG_frameOfReferenceUID);            
        } else {
            return ds.getReferenceUid();
        }
    }
    
    public static String getFrameOfReferenceUid(ImageCollection images) {
        // The first image of the collection stands for all of them.
        DicomImage scoutRepresentative = images.getFirst();
        return getFrameOfReferenceUid(scoutRepresentative);
    }

}
