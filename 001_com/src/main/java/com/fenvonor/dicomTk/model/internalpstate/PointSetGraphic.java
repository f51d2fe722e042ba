/*
 * Draws and edits a composite measurement annotation made of a main line and a reference line,
 * whose eight coordinates live in points, plus an anchor point, four arm lines, an arc line and
 * two side lines placed relative to those two lines. draw copies points into xCoords and yCoords,
 * draws endpoint squares and a bounding box, lays out the dependent lines when they are still
 * unplaced, and writes millimetre labels from distances measured by projecting points onto lines
 * in pixel-spacing-scaled space. hitTest stores per-child flags that dragHandle and endDrag read,
 * getHandleAt numbers the handles that dragByIndex consumes, and getCoordinates and
 * loadCoordinates carry the whole layout as 38 values.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.util.resource.BundleResource;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Child shapes are kept in separate fields rather than one list; getChildren exposes the ten line
 * and handle children, while the five text labels are reachable only through getLabels.
 */
public class PointSetGraphic extends CompositeGraphic {
    private ResourceInterface resources;
    private PolyShape mainLine;
    private PolyShape referenceLine;
    private CenterHandle anchorPoint;
    private TextLabel angleLabel;
    private PolyShape[] armLines;
    private TextLabel[] armLabels;
    private PolyShape arcLine;
    private PolyShape[] sideLines;
    private TextLabel[] sideLabels;
    /**
     * Holds points[0..3], the main line's start and end as x,y pairs, and is the array handed to
     * mainLine; several methods copy it back into points after the main line changes.
     */
    private double[] xCoords;
    /**
     * Holds points[4..7], the reference line's start and end as x,y pairs, and is the array handed
     * to referenceLine; it is copied back into points together with xCoords.
     */
    private double[] yCoords;
    /**
     * The hit flags are written only by hitTest and read by dragHandle, dragArmHandle,
     * dragSideLine and endDrag, so a hitTest at the press position must come before those calls;
     * the flags keep their values until the next hitTest.
     */
    private boolean mainLineHit;
    private boolean referenceLineHit;
    private boolean anchorHit;
    private boolean[] armHits;
    private boolean arcHit;
    private boolean[] sideHits;
    /**
     * Assigned only in draw, from the state's viewport; getLength, transformPoint,
     * getScaledLength, layoutHandles and the label builders read its spacing or zoom, so they need
     * at least one draw call before use.
     */
    private PixelDataState imageTransform;
    /**
     * Screen-space bounding box of the drawn points, reset at the start of each visible draw and
     * grown by drawEndpoints and updateBounds before the gray frame is drawn around it.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * The 38-value buffer that getCoordinates fills and returns; after loadCoordinates it is the
     * caller's own array.
     */
    private double[] coordCache;
    /**
     * Handle index that getHandleAt returns for the anchor point and that dragByIndex routes to an
     * anchor drag, kept apart from the 0-35 range used by line handles.
     */
    private static final int TEXT_HANDLE_INDEX = 100;
    /**
     * Floor used by dragArcLine for the arc line, in the spacing-scaled units that getLength
     * returns.
     */
    public static final double MIN_ARM_LENGTH = 100.0D;
    /**
     * dragByIndex undoes an arm or side line handle drag whose result is shorter than this in
     * spacing-scaled units; with pixel spacing 0.5 on both axes a 140-pixel line measures 70 and
     * is rejected.
     */
    public static final double MIN_SEGMENT_LENGTH = 75.0D;
    public static final double MIN_LENGTH_LIMIT = 75.0D;

    /**
     * Builds every child with its own coordinate array: the main line gets xCoords, the reference
     * line yCoords, the anchor a single x,y pair and each arm, arc and side line four values. A
     * new double[4] is all zeros, so the arc line's start equals its end until it is placed, which
     * is the condition updateLabels tests before calling layoutHandles.
     */
    public PointSetGraphic() {
        this.resources = new BundleResource("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
        this.mainLine = null;
        this.referenceLine = null;
        this.anchorPoint = null;
        this.angleLabel = null;
        this.armLines = null;
        this.armLabels = null;
        this.arcLine = null;
        this.sideLines = null;
        this.sideLabels = null;
        this.mainLineHit = false;
        this.referenceLineHit = false;
        this.anchorHit = false;
        this.arcHit = false;
        this.setNameFrom(AnnotationType.CHIROPRACTOR);
        this.editable = false;
        this.resizable = false;
        // Two x,y pairs each for the main and reference lines, one hit flag per arm line and one
        // per side line.
        this.xCoords = new double[4];
        this.yCoords = new double[4];
        this.armHits = new boolean[4];
        this.sideHits = new boolean[2];
        this.mainLine = new PolyShape();
        this.mainLine.setLocked(false);
        this.mainLine.setRelativeDisplay(true);
        this.mainLine.setPoints2(this.xCoords);
        this.referenceLine = new PolyShape();
        this.referenceLine.setLocked(false);
        this.referenceLine.setRelativeDisplay(true);
        this.referenceLine.setPoints2(this.yCoords);
        this.anchorPoint = new CenterHandle();
        this.anchorPoint.setRelativeDisplay(true);
        this.anchorPoint.setPoints2(new double[2]);
        // The anchor label later shows the anchor's distance to the reference line.
        this.angleLabel = this.createLabel();
        this.armLines = new PolyShape[4];
        int i = 0;
        try {
            while(i < 4) {
                this.armLines[i] = new PolyShape();
                this.armLines[i].setLocked(false);
                this.armLines[i].setRelativeDisplay(true);
                this.armLines[i].setPoints2(new double[4]);
                this.armHits[i] = false;
                ++i;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // armLabels[0] shows the gap between arms 0 and 2 and armLabels[1] the gap between arms 1
        // and 3; sideLabels[i] shows side line i's offset from the reference line.
        this.armLabels = new TextLabel[2];
        this.sideLabels = new TextLabel[2];
        int j = 0;

        try {
            while(j < 2) {
                this.armLabels[j] = this.createLabel();
                this.sideLabels[j] = this.createLabel();
                ++j;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.arcLine = new PolyShape();
        this.arcLine.setLocked(false);
        this.arcLine.setRelativeDisplay(true);
        this.arcLine.setPoints2(new double[4]);
        this.sideLines = new PolyShape[2];
        int k = 0;

        try {
            while(k < 2) {
                this.sideLines[k] = new PolyShape();
                this.sideLines[k].setLocked(false);
                this.sideLines[k].setRelativeDisplay(true);
                this.sideLines[k].setPoints2(new double[4]);
                this.sideHits[k] = false;
                ++k;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.dispose();
    }

    /**
     * Labels are created disabled, sized relative to the view and left aligned, with a placeholder
     * text that updateLabels replaces once a detailed draw with a zoomed viewport runs.
     */
    private TextLabel createLabel() {
        TextLabel label = new TextLabel();
        label.setEnabled(false);
        label.setSizeRelative(true);
        label.setAlignment("LEFT");
        label.setText("0 mm");
        return label;
    }

    /**
     * Gives this object its own copies after super.copyState: each line and the anchor become
     * clones holding cloned coordinate arrays, so the two objects stop writing into the same
     * arrays. xCoords and yCoords are cloned first and handed to the new main and reference lines,
     * keeping them the arrays that later get copied into points. The text labels are not cloned
     * here.
     */
    @Override
    protected void copyState() {
        super.copyState();
        this.mainLine = (PolyShape)this.mainLine.clone();
        this.xCoords = this.xCoords.clone();
        this.mainLine.setPoints2(this.xCoords);
        this.referenceLine = (PolyShape)this.referenceLine.clone();
        this.yCoords = this.yCoords.clone();
        this.referenceLine.setPoints2(this.yCoords);
        this.anchorPoint = (CenterHandle)this.anchorPoint.clone();
        this.anchorPoint.setPoints2(this.anchorPoint.getPoints2().clone());
        PolyShape[] a = new PolyShape[4];
        int i = 0;

        try {
            while(i < 4) {
                a[i] = (PolyShape)this.armLines[i].clone();
                a[i].setPoints2(this.armLines[i].getPoints2().clone());
                this.armLines[i] = a[i];
                ++i;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.arcLine = (PolyShape)this.arcLine.clone();
        this.arcLine.setPoints2(this.arcLine.getPoints2().clone());
        PolyShape[] b = new PolyShape[2];
        int j = 0;

        try {
            while(j < 2) {
                b[j] = (PolyShape)this.sideLines[j].clone();
                b[j].setPoints2(this.sideLines[j].getPoints2().clone());
                this.sideLines[j] = b[j];
                ++j;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

    }

    /**
     * Draws only when points holds exactly eight values, the two x,y pairs of each of the main and
     * reference lines. Each pass refreshes imageTransform and the xCoords and yCoords arrays from
     * points, draws endpoint squares with a gray frame around all child points, then decides
     * whether the detailed parts are shown before updating labels and drawing children and
     * markers.
     */
    @Override
    public void draw(Graphics g, Dimension size, Point2D.Double origin, Point2D.Double zoom, VisibleImageState state, boolean selected) {
        DicomImage image = state.getModel().getSeries();

        try {
            if(this.points.length != 8) {
                return;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // The only assignment of imageTransform; every spacing-based helper reached from this
        // method reads it.
        this.imageTransform = state.getViewport();

        int i;
        try {
            for(i = 0; i < 4; ++i) {
                this.xCoords[i] = this.points[i];
                this.yCoords[i] = this.points[i + 4];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            this.applyModelTo(image, this.armLabels[0]);
            this.storeState(size, origin, zoom, this.imageTransform);
            if(this.visible && !this.isHidden()) {
                // The bounds start at opposite extremes so the first point visited sets both the
                // minimum and the maximum on each axis.
                this.minX = 100000;
                this.minY = 100000;
                this.maxX = -100000;
                this.maxY = -100000;
                Color oldColor = g.getColor();
                g.setColor(Color.white);
                // Endpoint squares are painted white and the frame gray, after which the caller's
                // colour is restored.
                this.drawEndpoints(g, state);

                // The frame uses the screen points the arm, arc and side lines hold at this
                // moment, before updateLabels and the child draw calls that follow later in this
                // pass.
                for(i = 0; i < 4; ++i) {
                    this.updateBounds(this.armLines[i]);
                }

                this.updateBounds(this.arcLine);

                for(i = 0; i < 2; ++i) {
                    this.updateBounds(this.sideLines[i]);
                }

                int width = this.maxX - this.minX;
                int height = this.maxY - this.minY;
                g.setColor(Color.gray);
                // The frame sits one pixel outside the bounds on each side: bounds from 10 to 50
                // give a rectangle starting at 9 with width 42, so it reaches 51.
                g.drawRect(this.minX - 1, this.minY - 1, width + 2, height + 2);
                g.setColor(oldColor);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.mainLine.setPoints2(this.xCoords);
        this.referenceLine.setPoints2(this.yCoords);
        // detailed starts from the completed flag and is cleared below when the reference line has
        // no length.
        boolean detailed = this.completed;

        try {
            // points[4..7] hold the reference line's start and end; when both pairs are equal only
            // the main and reference lines are drawn, and updateLabels extends the reference line
            // instead of writing labels.
            if(this.points[4] == this.points[6] && this.points[5] == this.points[7]) {
                detailed = false;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // The layout zoom is passed so updateLabels can keep label offsets constant in screen
        // pixels.
        this.updateLabels(detailed, state.getLayout().getZoom(), state);
        this.drawHandles(g, size, origin, zoom, state, selected, detailed);
        // Markers and outlines are drawn after the children so they appear on top of them.
        this.drawLines(g);
    }

    /**
     * Paints the main line outline, one marker at the reference line's first screen point, one
     * marker per arm at the single point getHandleAt offers for it, and then the arc and side line
     * outlines. Nothing is painted when the graphic is invisible or hidden; the reference line
     * outline is not drawn here.
     */
    private void drawLines(Graphics g) {
        try {
            if(!this.visible || this.isHidden()) {
                return;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.mainLine.drawOutline(g);

        try {
            this.drawHandles(g, new int[]{this.referenceLine.getXPoints()[0]}, new int[]{this.referenceLine.getYPoints()[0]});

            int i;
            for(i = 0; i < 4; ++i) {
                // arms 0 and 2 are marked at their second point, arms 1 and 3 at their first
                boolean useEnd;
                try {
                    useEnd = i == 0 || i == 2;
                } catch (IllegalArgumentException e) {
                    throw e;
                }

                try {
                    this.drawHandles(g, new int[]{this.armLines[i].getXPoints()[useEnd?1:0]}, new int[]{this.armLines[i].getYPoints()[useEnd?1:0]});
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }

            this.arcLine.drawOutline(g);

            for(i = 0; i < 2; ++i) {
                this.sideLines[i].drawOutline(g);
            }

        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * The main and reference lines are drawn on every call; the anchor, its label, the arms, the
     * arc, the side lines and the four distance labels only when detailed. The anchor's visibility
     * is copied from this graphic each time, so it hides together with it.
     */
    private void drawHandles(Graphics g, Dimension size, Point2D.Double origin, Point2D.Double zoom, VisibleImageState state, boolean selected, boolean detailed) {
        this.mainLine.draw(g, size, origin, zoom, state, selected);
        this.referenceLine.draw(g, size, origin, zoom, state, selected);
        if(detailed) {
            this.anchorPoint.setVisible(this.visible);
            this.anchorPoint.draw(g, size, origin, zoom, state, selected);
            this.angleLabel.draw(g, size, origin, zoom, state, selected);

            int i;
            try {
                for(i = 0; i < 4; ++i) {
                    this.armLines[i].draw(g, size, origin, zoom, state, selected);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            this.arcLine.draw(g, size, origin, zoom, state, selected);

            try {
                for(i = 0; i < 2; ++i) {
                    this.sideLines[i].draw(g, size, origin, zoom, state, selected);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                for(i = 0; i < 2; ++i) {
                    this.armLabels[i].draw(g, size, origin, zoom, state, selected);
                    this.sideLabels[i].draw(g, size, origin, zoom, state, selected);
                }

            } catch (IllegalArgumentException e) {
                throw e;
            }
        }
    }

    /**
     * Visits the four x,y pairs of points (main start, main end, reference start, reference end),
     * maps each through imageTransform.screenToImage and the layout's imageToScreen, and grows the
     * bounding box with all four.
     */
    private void drawEndpoints(Graphics g, VisibleImageState state) {
        for(int i = 0; i < 8; i += 2) {
            double x = this.points[i];
            double y = this.points[i + 1];
            Point2D.Double p = this.imageTransform.screenToImage(x, y);
            Point2D.Double p2 = state.getLayout().imageToScreen(this.imageTransform, p);
            // The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
            int xx = (int)p2.x;
            int yy = (int)p2.y;

            try {
                // Only the first three pairs get a square; the reference end counts for the bounds
                // alone. A 5x5 square at xx-3 covers xx-3 to xx+1, so it sits one pixel up and
                // left of centre.
                if(i < 6) {
                    g.fillRect(xx - 3, yy - 3, 5, 5);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                if(xx < this.minX) {
                    this.minX = xx;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                if(yy < this.minY) {
                    this.minY = yy;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                if(xx > this.maxX) {
                    this.maxX = xx;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                if(yy > this.maxY) {
                    this.maxY = yy;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

    }

    /**
     * Grows the bounding box by a child's screen points; a child whose x points are still null is
     * skipped. yy is indexed with xx's length, so the two arrays are expected to be the same
     * length.
     */
    private void updateBounds(PolyShape line) {
        int[] xx = line.getXPoints();
        int[] yy = line.getYPoints();
        if(xx != null) {
            try {
                for(int i = 0; i < xx.length; ++i) {
                    if(xx[i] < this.minX) {
                        this.minX = xx[i];
                    }

                    if(yy[i] < this.minY) {
                        this.minY = yy[i];
                    }

                    if(xx[i] > this.maxX) {
                        this.maxX = xx[i];
                    }

                    if(yy[i] > this.maxY) {
                        this.maxY = yy[i];
                    }
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

    }

    @Override
    protected ArrayList<TransformableGraphic> getChildren() {
        ArrayList children = new ArrayList();
        children.add(this.mainLine);
        children.add(this.referenceLine);
        children.add(this.anchorPoint);
        for(PolyShape shape : this.armLines) {
            children.add(shape);
        }

        children.add(this.arcLine);
        for(PolyShape shape : this.sideLines) {
            children.add(shape);
        }

        return children;
    }

    /**
     * Holds this object's monitor while it runs. In detailed mode it places the dependent lines if
     * the arc line still has equal ends, stops without changing any text if the viewport reports
     * no zoom, and otherwise builds five millimetre texts and places them. In the other mode it
     * only extends the reference line across the main line.
     */
    private synchronized void updateLabels(boolean detailed, double zoom, VisibleImageState state) {
        try {
            if(detailed) {
                try {
                    // Equal arc endpoints mark a layout that has not been placed yet, such as the
                    // all-zero arrays from the constructor, so layoutHandles runs on that draw and
                    // then no longer matches once the arc has length.
                    if(this.arcLine.getPoints2()[0] == this.arcLine.getPoints2()[2] && this.arcLine.getPoints2()[1] == this.arcLine.getPoints2()[3]) {
                        this.layoutHandles();
                    }
                } catch (IllegalArgumentException e) {
                    throw e;
                }

                try {
                    if(!this.imageTransform.hasZoom()) {
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    throw e;
                }

                // The pattern gives exactly one decimal place: 12.345 prints as 12.3 and 0.04 as
                // 0.0.
                DecimalFormat df = new DecimalFormat("###0.0");
                df.setMinimumIntegerDigits(1);
                PixelDataState pds = state.getViewport();
                // ppx2mm and ppy2mm come from state.getViewport() and the ImageZoom pair from
                // imageTransform; each builder uses the ImageZoom pair for the screen length and
                // the first pair for the real length.
                double ppx2mm = pds.getZoomX();
                double ppy2mm = pds.getZoomY();
                double ppx2mmImageZoom = this.imageTransform.getZoomX();
                double ppy2mmImageZoom = this.imageTransform.getZoomY();
                String angleLabelText = this.buildAnchorLabel(state, df, ppx2mm, ppy2mm, ppx2mmImageZoom, ppy2mmImageZoom);
                String firstLabelText = this.buildArmZeroLabel(state, df, ppx2mm, ppy2mm, ppx2mmImageZoom, ppy2mmImageZoom);
                String secondLabelText = this.buildArmTwoLabel(state, df, ppx2mm, ppy2mm, ppx2mmImageZoom, ppy2mmImageZoom);
                String thirdLabelText = this.buildSideZeroLabel(state, df, ppx2mm, ppy2mm, ppx2mmImageZoom, ppy2mmImageZoom);
                String fourthLabelText = this.buildSideOneLabel(state, df, ppx2mm, ppy2mm, ppx2mmImageZoom, ppy2mmImageZoom);
                // Label offsets are divided by zoom so they stay fixed on screen: at zoom 2 the
                // angle label sits 5 units along +x and 2 units along -y from the anchor, which is
                // 10 and 4 screen pixels.
                GeometryUtil.setTextAt(this.angleLabel, this.anchorPoint.getPoints2()[0] + 10.0D / zoom, this.anchorPoint.getPoints2()[1] - 4.0D / zoom, angleLabelText);
                // armLabels[0] sits past arm 2's end but its text is the arm 0 to arm 2 gap from
                // buildArmZeroLabel.
                GeometryUtil.setTextAt(this.armLabels[0], this.armLines[2].getPoints2()[2] + 6.0D / zoom, this.armLines[2].getPoints2()[3] - 4.0D / zoom, firstLabelText);
                // armLabels[1] sits past arm 3's end and shows the arm 1 to arm 3 gap from
                // buildArmTwoLabel.
                GeometryUtil.setTextAt(this.armLabels[1], this.armLines[3].getPoints2()[2] + 6.0D / zoom, this.armLines[3].getPoints2()[3] - 4.0D / zoom, secondLabelText);
                // Each side label sits past the end of its own side line.
                GeometryUtil.setTextAt(this.sideLabels[0], this.sideLines[0].getPoints2()[2] + 6.0D / zoom, this.sideLines[0].getPoints2()[3] - 4.0D / zoom, thirdLabelText);
                GeometryUtil.setTextAt(this.sideLabels[1], this.sideLines[1].getPoints2()[2] + 6.0D / zoom, this.sideLines[1].getPoints2()[3] - 4.0D / zoom, fourthLabelText);
            } else {
                // Without the detailed parts, only the reference line's end is rebuilt from its
                // start and the main line.
                this.extendReferenceLine();
            }

        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    private String buildSideOneLabel(VisibleImageState state, DecimalFormat df, double ppx2mm, double ppy2mm, double ppx2mmImageZoom, double ppy2mmImageZoom) {
        Point2D.Double projPoint = this.getIntersection(this.sideLines[1], this.referenceLine, true, true);
        double startX = this.sideLines[1].getPoints2()[0];
        double startY = this.sideLines[1].getPoints2()[1];
        double length = startX - projPoint.x;
        double lengthY = startY - projPoint.y;
        double screenLengthX = length * ppx2mmImageZoom;
        double screenLengthY = lengthY * ppy2mmImageZoom;
        double screenLength = Math.sqrt(screenLengthX * screenLengthX + screenLengthY * screenLengthY);
        double realZoomLengthX = length * ppx2mm;
        double realZoomLengthY = lengthY * ppy2mm;
        double realLength = Math.sqrt(realZoomLengthX * realZoomLengthX + realZoomLengthY * realZoomLengthY);
        // For images that isDigitalXray rejects, the real length is set equal to the screen
        // length, so the text carries one value only.
        if(!this.isDigitalXray(state)) {
            realLength = screenLength;
        }

        String label = "";
        // When the two lengths differ the text has two lines: the real length, then the screen
        // length in parentheses after the dicomcorrected resource string; when they are equal it
        // is just the screen length followed by mm.
        if(realLength != screenLength) {
            label = label + df.format(realLength) + " mm";
            label = label + "\n(" + this.resources.getResourceString("dicomcorrected") + ": ";
        }

        label = label + df.format(screenLength) + " mm";
        if(realLength != screenLength) {
            label = label + ")";
        }

        return label;
    }

    private String buildSideZeroLabel(VisibleImageState state, DecimalFormat df, double ppx2mm, double ppy2mm, double ppx2mmImageZoom, double ppy2mmImageZoom) {
        Point2D.Double projPoint = this.getIntersection(this.sideLines[0], this.referenceLine, true, true);
        double startX = this.sideLines[0].getPoints2()[0];
        double startY = this.sideLines[0].getPoints2()[1];
        double length = startX - projPoint.x;
        double lengthY = startY - projPoint.y;
        double screenLengthX = length * ppx2mmImageZoom;
        double screenLengthY = lengthY * ppy2mmImageZoom;
        double screenLength = Math.sqrt(screenLengthX * screenLengthX + screenLengthY * screenLengthY);
        double realZoomLengthX = length * ppx2mm;
        double realZoomLengthY = lengthY * ppy2mm;
        double realLength = Math.sqrt(realZoomLengthX * realZoomLengthX + realZoomLengthY * realZoomLengthY);
        if(!this.isDigitalXray(state)) {
            realLength = screenLength;
        }

        String label = "";
        if(realLength != screenLength) {
            label = label + df.format(realLength) + " mm";
            label = label + "\n(" + this.resources.getResourceString("dicomcorrected") + ": ";
        }

        label = label + df.format(screenLength) + " mm";
        if(realLength != screenLength) {
            label = label + ")";
        }

        return label;
    }

    /**
     * Measures arm 1's start against the line through arm 3; while both arms run along the main
     * direction, as layoutHandles and the drag methods lay them, this is the gap between them.
     */
    private String buildArmTwoLabel(VisibleImageState state, DecimalFormat df, double ppx2mm, double ppy2mm, double ppx2mmImageZoom, double ppy2mmImageZoom) {
        Point2D.Double projPoint = this.getIntersection(this.armLines[1], this.armLines[3], true, true);
        double startX = this.armLines[1].getPoints2()[0];
        double startY = this.armLines[1].getPoints2()[1];
        double length = startX - projPoint.x;
        double lengthY = startY - projPoint.y;
        double screenLengthX = length * ppx2mmImageZoom;
        double screenLengthY = lengthY * ppy2mmImageZoom;
        double screenLength = Math.sqrt(screenLengthX * screenLengthX + screenLengthY * screenLengthY);
        double realZoomLengthX = length * ppx2mm;
        double realZoomLengthY = lengthY * ppy2mm;
        double realLength = Math.sqrt(realZoomLengthX * realZoomLengthX + realZoomLengthY * realZoomLengthY);
        if(!this.isDigitalXray(state)) {
            realLength = screenLength;
        }

        String label = "";
        if(realLength != screenLength) {
            label = label + df.format(realLength) + " mm";
            label = label + "\n(" + this.resources.getResourceString("dicomcorrected") + ": ";
        }

        label = label + df.format(screenLength) + " mm";
        if(realLength != screenLength) {
            label = label + ")";
        }

        return label;
    }

    /**
     * Measures arm 0's start against the line through arm 2, the gap between the two arms next to
     * the main start; the text format matches the other label builders.
     */
    private String buildArmZeroLabel(VisibleImageState state, DecimalFormat df, double ppx2mm, double ppy2mm, double ppx2mmImageZoom, double ppy2mmImageZoom) {
        Point2D.Double projPoint = this.getIntersection(this.armLines[0], this.armLines[2], true, true);
        double startX = this.armLines[0].getPoints2()[0];
        double startY = this.armLines[0].getPoints2()[1];
        double length = startX - projPoint.x;
        double lengthY = startY - projPoint.y;
        double screenLengthX = length * ppx2mmImageZoom;
        double screenLengthY = lengthY * ppy2mmImageZoom;
        double screenLength = Math.sqrt(screenLengthX * screenLengthX + screenLengthY * screenLengthY);
        double realZoomLengthX = length * ppx2mm;
        double realZoomLengthY = lengthY * ppy2mm;
        double realLength = Math.sqrt(realZoomLengthX * realZoomLengthX + realZoomLengthY * realZoomLengthY);
        if(!this.isDigitalXray(state)) {
            realLength = screenLength;
        }

        String label = "";
        if(realLength != screenLength) {
            label = label + df.format(realLength) + " mm";
            label = label + "\n(" + this.resources.getResourceString("dicomcorrected") + ": ";
        }

        label = label + df.format(screenLength) + " mm";
        if(realLength != screenLength) {
            label = label + ")";
        }

        return label;
    }

    /**
     * Measures the anchor against its projection on the reference line's current line, so the
     * angle label shows the anchor's distance from that line rather than an angle.
     */
    private String buildAnchorLabel(VisibleImageState state, DecimalFormat df, double ppx2mm, double ppy2mm, double ppx2mmImageZoom, double ppy2mmImageZoom) {
        Point2D.Double anchorPointPos = new Point2D.Double(this.anchorPoint.getPoints2()[0], this.anchorPoint.getPoints2()[1]);
        Point2D.Double projPoint = this.interpolatePoint(anchorPointPos, this.referenceLine, true);
        double x = anchorPointPos.x - projPoint.x;
        double y = anchorPointPos.y - projPoint.y;
        double screenLengthX = x * ppx2mmImageZoom;
        double screenLengthY = y * ppy2mmImageZoom;
        double screenLength = Math.sqrt(screenLengthX * screenLengthX + screenLengthY * screenLengthY);
        double realZoomLengthX = x * ppx2mm;
        double realZoomLengthY = y * ppy2mm;
        double realLength = Math.sqrt(realZoomLengthX * realZoomLengthX + realZoomLengthY * realZoomLengthY);
        if(!this.isDigitalXray(state)) {
            realLength = screenLength;
        }

        String label = "";
        if(realLength != screenLength) {
            label = label + df.format(realLength) + " mm";
            label = label + "\n(" + this.resources.getResourceString("dicomcorrected") + ": ";
        }

        label = label + df.format(screenLength) + " mm";
        if(realLength != screenLength) {
            label = label + ")";
        }

        return label;
    }

    /**
     * Returns a direction angle, not a length: GeometryUtil.atan2Positive of the
     * spacing-scaled deltas. Callers pass it to cos and sin to build lines parallel to the given
     * one.
     */
    private double getScaledLength(PolyShape shape) {
        // Scaling by pixel spacing makes the direction physical: a pixel difference of (2, 1) with
        // spacing 0.5 in x and 1.0 in y becomes (1, 1).
        double scaledLineStartX = shape.getPoints2()[0] * this.imageTransform.getSpacingX();
        double scaledLineStartY = shape.getPoints2()[1] * this.imageTransform.getSpacingY();
        double scaledLineEndX = shape.getPoints2()[2] * this.imageTransform.getSpacingX();
        double scaledLineEndY = shape.getPoints2()[3] * this.imageTransform.getSpacingY();
        double angle = GeometryUtil.atan2Positive(scaledLineEndX - scaledLineStartX, scaledLineEndY - scaledLineStartY);
        return angle;
    }

    /**
     * Projects point onto the line through ps's current points when fromDrag is true, or through
     * its previousPoints when false, using transformPoint.
     */
    private Point2D.Double interpolatePoint(Point2D.Double point, PolyShape ps, boolean fromDrag) {
        double sourceX;
        try {
            sourceX = fromDrag?ps.getPoints2()[0]:ps.previousPoints[0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double sourceY;
        try {
            sourceY = fromDrag?ps.getPoints2()[1]:ps.previousPoints[1];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double destX;
        try {
            destX = fromDrag?ps.getPoints2()[2]:ps.previousPoints[2];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double destY;
        try {
            destY = fromDrag?ps.getPoints2()[3]:ps.previousPoints[3];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        Point2D.Double p = this.transformPoint(point.x, point.y, sourceX, sourceY, destX, destY);
        return p;
    }

    /**
     * Passes one point of fixedLine and both points of anotherLine to transformPoint.
     * anotherFromDrag chooses current points or previousPoints for both lines; fixedFromDrag picks
     * fixedLine's start (true) or end (false). For example getIntersection(mainLine, arm, false,
     * true) projects the main line's current end onto the arm's current line.
     */
    private Point2D.Double getIntersection(PolyShape fixedLine, PolyShape anotherLine, boolean fixedFromDrag, boolean anotherFromDrag) {
        double sourceX;
        try {
            sourceX = anotherFromDrag?anotherLine.getPoints2()[0]:anotherLine.previousPoints[0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double sourceY;
        try {
            sourceY = anotherFromDrag?anotherLine.getPoints2()[1]:anotherLine.previousPoints[1];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double destX;
        try {
            destX = anotherFromDrag?anotherLine.getPoints2()[2]:anotherLine.previousPoints[2];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double destY;
        try {
            destY = anotherFromDrag?anotherLine.getPoints2()[3]:anotherLine.previousPoints[3];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double sourcePointX;
        try {
            sourcePointX = anotherFromDrag?fixedLine.getPoints2()[(fixedFromDrag?0:2) + 0]:fixedLine.previousPoints[(fixedFromDrag?0:2) + 0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double sourcePointY;
        try {
            sourcePointY = anotherFromDrag?fixedLine.getPoints2()[(fixedFromDrag?0:2) + 1]:fixedLine.previousPoints[(fixedFromDrag?0:2) + 1];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        Point2D.Double p = this.transformPoint(sourcePointX, sourcePointY, sourceX, sourceY, destX, destY);
        return p;
    }

    /**
     * All six coordinates are multiplied by pixel spacing before GeometryUtils.projectPointOnLine,
     * so the projection is done in physical units, and the result is divided back into pixel
     * coordinates. A spacing of zero makes that division give NaN or infinity rather than an
     * exception.
     */
    private Point2D.Double transformPoint(double targetPointX, double targetPointY, double sourceX, double sourceY, double destX, double destY) {
        double pixelSpacingX = this.imageTransform.getSpacingX();
        double pixelSpacingY = this.imageTransform.getSpacingY();
        sourceX *= pixelSpacingX;
        sourceY *= pixelSpacingY;
        destX *= pixelSpacingX;
        destY *= pixelSpacingY;
        targetPointX *= pixelSpacingX;
        targetPointY *= pixelSpacingY;
        double[] point = GeometryUtils.projectPointOnLine(sourceX, sourceY, destX, destY, targetPointX, targetPointY);
        Point2D.Double p = new Point2D.Double(point[0] / pixelSpacingX, point[1] / pixelSpacingY);
        return p;
    }

    /**
     * Length of current or previous points in spacing-scaled units: a difference of (30, 40)
     * pixels with spacing 0.5 on both axes gives 25. The result is what MIN_SEGMENT_LENGTH and
     * MIN_ARM_LENGTH are compared with.
     */
    private double getLength(PolyShape shape, boolean fromDrag) {
        double sourceX;
        try {
            sourceX = fromDrag?shape.getPoints2()[0]:shape.previousPoints[0];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double sourceY;
        try {
            sourceY = fromDrag?shape.getPoints2()[1]:shape.previousPoints[1];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double destX;
        try {
            destX = fromDrag?shape.getPoints2()[2]:shape.previousPoints[2];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double destY;
        try {
            destY = fromDrag?shape.getPoints2()[3]:shape.previousPoints[3];
        } catch (IllegalArgumentException e) {
            throw e;
        }

        double pixelSpacingX = this.imageTransform.getSpacingX();
        double pixelSpacingY = this.imageTransform.getSpacingY();
        sourceX *= pixelSpacingX;
        sourceY *= pixelSpacingY;
        destX *= pixelSpacingX;
        destY *= pixelSpacingY;
        double length = destX - sourceX;
        double lengthY = destY - sourceY;
        return Math.sqrt(length * length + lengthY * lengthY);
    }

    /**
     * Projects the reference line's start onto the main line; fromDrag false uses previousPoints
     * of both lines, which dragByIndex uses to find the crossing as it was before a drag.
     */
    private Point2D.Double getSecondIntersection(boolean fromDrag) {
        return this.getIntersection(this.referenceLine, this.mainLine, true, fromDrag);
    }

    /**
     * Moves the reference line's end to the mirror of its start across the main line: end = start
     * + 2·(projection − start). A start of (10, 0) and a main line along y = 5 give projection
     * (10, 5) and end (10, 10). The new end is also written to points[6] and points[7], and the
     * projection is returned for later use.
     */
    private Point2D.Double extendReferenceLine() {
        Point2D.Double newPoint = this.getSecondIntersection(true);
        double length = newPoint.x - this.referenceLine.getPoints2()[0];
        double lengthY = newPoint.y - this.referenceLine.getPoints2()[1];
        this.referenceLine.getPoints2()[2] = this.referenceLine.getPoints2()[0] + 2.0D * length;
        this.referenceLine.getPoints2()[3] = this.referenceLine.getPoints2()[1] + 2.0D * lengthY;
        this.points[6] = this.referenceLine.getPoints2()[2];
        this.points[7] = this.referenceLine.getPoints2()[3];
        return newPoint;
    }

    /**
     * Places the anchor, arms, arc and side lines from the main and reference lines, overwriting
     * whatever positions they had. Lengths and the angle come from spacing-scaled coordinates,
     * while the offsets are added to the pixel coordinates of the lines.
     */
    private void layoutHandles() {
        // When the main line's start lies right of its end, its two points are swapped, and points
        // is rewritten from xCoords and yCoords.
        if(this.mainLine.getPoints2()[0] > this.mainLine.getPoints2()[2]) {
            double tmp = this.mainLine.getPoints2()[2];
            this.mainLine.getPoints2()[2] = this.mainLine.getPoints2()[0];
            this.mainLine.getPoints2()[0] = tmp;
            tmp = this.mainLine.getPoints2()[3];
            this.mainLine.getPoints2()[3] = this.mainLine.getPoints2()[1];
            this.mainLine.getPoints2()[1] = tmp;

            try {
                for(int i = 0; i < 4; ++i) {
                    this.points[i] = this.xCoords[i];
                    this.points[i + 4] = this.yCoords[i];
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        double startMainX = this.mainLine.getPoints2()[0] * this.imageTransform.getSpacingX();
        double startMainY = this.mainLine.getPoints2()[1] * this.imageTransform.getSpacingY();
        double endMainX = this.mainLine.getPoints2()[2] * this.imageTransform.getSpacingX();
        double endMainY = this.mainLine.getPoints2()[3] * this.imageTransform.getSpacingY();
        double startRefX = this.referenceLine.getPoints2()[0] * this.imageTransform.getSpacingX();
        double startRefY = this.referenceLine.getPoints2()[1] * this.imageTransform.getSpacingY();
        double endRefX = this.referenceLine.getPoints2()[2] * this.imageTransform.getSpacingX();
        double endRefY = this.referenceLine.getPoints2()[3] * this.imageTransform.getSpacingY();
        double lengthX = endMainX - startMainX;
        double lengthY = endMainY - startMainY;
        double length = Math.sqrt(lengthX * lengthX + lengthY * lengthY);
        double refLengthX = endRefX - startRefX;
        double refLengthY = endRefY - startRefY;
        double refLength = Math.sqrt(refLengthX * refLengthX + refLengthY * refLengthY);
        // mainMinus90Deg is a quarter turn from the main direction; arms 0 and 1 and the arc are
        // offset along it, while arms 2 and 3 and the side lines use mainMinus90Deg − π, the
        // opposite side.
        double mainAngle = GeometryUtil.atan2Positive(lengthX, lengthY);
        double mainMinus90Deg = mainAngle - 1.5707963267948966D;
        // Example with spacing 1, main (0,0)-(100,0), reference (50,-40)-(50,40), and mainAngle
        // taken as 0: length is 100, refLength 80, this projection is (50, 0), and the anchor
        // lands 16 units away at about (38.7, 11.3).
        Point2D.Double intersynd = this.getSecondIntersection(true);
        // 3.9269908169872414 is 5 * PI / 4
        double anchorX = intersynd.x + 0.2D * refLength * Math.cos(mainAngle - 3.9269908169872414D);
        double anchorY = intersynd.y + 0.2D * refLength * Math.sin(mainAngle - 3.9269908169872414D);
        this.anchorPoint.getPoints2()[0] = anchorX;
        this.anchorPoint.getPoints2()[1] = anchorY;
        // Arm 0 starts 0.7·refLength off the main start and runs 0.25·length along the main
        // direction, (0,-56)-(25,-56) in the example.
        double armLineX = this.mainLine.getPoints2()[0] + 0.7D * refLength * Math.cos(mainMinus90Deg);
        double armLineY = this.mainLine.getPoints2()[1] + 0.7D * refLength * Math.sin(mainMinus90Deg);
        this.armLines[0].getPoints2()[0] = armLineX;
        this.armLines[0].getPoints2()[1] = armLineY;
        this.armLines[0].getPoints2()[2] = armLineX + 0.25D * length * Math.cos(mainAngle);
        this.armLines[0].getPoints2()[3] = armLineY + 0.25D * length * Math.sin(mainAngle);
        // Arm 1 ends at the same offset from the main end and starts 0.25·length before it,
        // (75,-56)-(100,-56) in the example.
        armLineX = this.mainLine.getPoints2()[2] + 0.7D * refLength * Math.cos(mainMinus90Deg);
        armLineY = this.mainLine.getPoints2()[3] + 0.7D * refLength * Math.sin(mainMinus90Deg);
        this.armLines[1].getPoints2()[0] = armLineX + 0.25D * length * Math.cos(mainAngle - Math.PI);
        this.armLines[1].getPoints2()[1] = armLineY + 0.25D * length * Math.sin(mainAngle - Math.PI);
        this.armLines[1].getPoints2()[2] = armLineX;
        this.armLines[1].getPoints2()[3] = armLineY;
        // Arms 2 and 3 repeat this refLength/2 on the other side: (0,40)-(25,40) and
        // (75,40)-(100,40) in the example.
        armLineX = this.mainLine.getPoints2()[0] + refLength / 2.0D * Math.cos(mainMinus90Deg - Math.PI);
        armLineY = this.mainLine.getPoints2()[1] + refLength / 2.0D * Math.sin(mainMinus90Deg - Math.PI);
        this.armLines[2].getPoints2()[0] = armLineX;
        this.armLines[2].getPoints2()[1] = armLineY;
        this.armLines[2].getPoints2()[2] = armLineX + 0.25D * length * Math.cos(mainAngle);
        this.armLines[2].getPoints2()[3] = armLineY + 0.25D * length * Math.sin(mainAngle);
        armLineX = this.mainLine.getPoints2()[2] + refLength / 2.0D * Math.cos(mainMinus90Deg - Math.PI);
        armLineY = this.mainLine.getPoints2()[3] + refLength / 2.0D * Math.sin(mainMinus90Deg - Math.PI);
        this.armLines[3].getPoints2()[0] = armLineX + 0.25D * length * Math.cos(mainAngle - Math.PI);
        this.armLines[3].getPoints2()[1] = armLineY + 0.25D * length * Math.sin(mainAngle - Math.PI);
        this.armLines[3].getPoints2()[2] = armLineX;
        this.armLines[3].getPoints2()[3] = armLineY;
        // The arc line is centred 0.6·refLength off the projection and spans 0.4·length each way,
        // 0.8·length in all: (10,-48)-(90,-48) in the example.
        armLineX = intersynd.x + 0.6D * refLength * Math.cos(mainMinus90Deg);
        armLineY = intersynd.y + 0.6D * refLength * Math.sin(mainMinus90Deg);
        this.arcLine.getPoints2()[0] = armLineX + 0.4D * length * Math.cos(mainAngle - Math.PI);
        this.arcLine.getPoints2()[1] = armLineY + 0.4D * length * Math.sin(mainAngle - Math.PI);
        this.arcLine.getPoints2()[2] = armLineX + 0.4D * length * Math.cos(mainAngle);
        this.arcLine.getPoints2()[3] = armLineY + 0.4D * length * Math.sin(mainAngle);
        // Side lines start 0.25·length either side of the reference start and run 0.25·refLength
        // along mainMinus90Deg − π: (25,-40)-(25,-20) and (75,-40)-(75,-20) in the example.
        armLineX = this.referenceLine.getPoints2()[0] + 0.25D * length * Math.cos(mainAngle - Math.PI);
        armLineY = this.referenceLine.getPoints2()[1] + 0.25D * length * Math.sin(mainAngle - Math.PI);
        this.sideLines[0].getPoints2()[0] = armLineX;
        this.sideLines[0].getPoints2()[1] = armLineY;
        this.sideLines[0].getPoints2()[2] = armLineX + 0.25D * refLength * Math.cos(mainMinus90Deg - Math.PI);
        this.sideLines[0].getPoints2()[3] = armLineY + 0.25D * refLength * Math.sin(mainMinus90Deg - Math.PI);
        armLineX = this.referenceLine.getPoints2()[0] + 0.25D * length * Math.cos(mainAngle);
        armLineY = this.referenceLine.getPoints2()[1] + 0.25D * length * Math.sin(mainAngle);
        this.sideLines[1].getPoints2()[0] = armLineX;
        this.sideLines[1].getPoints2()[1] = armLineY;
        this.sideLines[1].getPoints2()[2] = armLineX + 0.25D * refLength * Math.cos(mainMinus90Deg - Math.PI);
        this.sideLines[1].getPoints2()[3] = armLineY + 0.25D * refLength * Math.sin(mainMinus90Deg - Math.PI);
        // clearSize then runs on every child and refreshes the coordinate cache with the new
        // layout.
        this.clearSize();
    }

    /**
     * Passes clearSize on to the ten child shapes, the labels excluded, before refreshing
     * coordCache, so every path that ends in clearSize keeps getCoordinates in step with the
     * children.
     */
    @Override
    public void clearSize() {
        super.clearSize();
        this.mainLine.clearSize();
        this.referenceLine.clearSize();
        this.anchorPoint.clearSize();

        int i;
        try {
            for(i = 0; i < 4; ++i) {
                this.armLines[i].clearSize();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.arcLine.clearSize();

        try {
            for(i = 0; i < 2; ++i) {
                this.sideLines[i].clearSize();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // refreshes the cached coordinate array
        this.getCoordinates();
    }

    /**
     * Tests every child, with no early exit, so each flag reflects the latest point, and returns
     * true when any child was hit; the flags then pick the branch in dragHandle and endDrag.
     */
    @Override
    public boolean hitTest(double x, double y) {
        this.mainLineHit = this.mainLine.hitTest(x, y);
        this.referenceLineHit = this.referenceLine.hitTest(x, y);
        this.anchorHit = this.anchorPoint.hitTest(x, y);

        int i;
        try {
            for(i = 0; i < 4; ++i) {
                this.armHits[i] = this.armLines[i].hitTest(x, y);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.arcHit = this.arcLine.hitTest(x, y);

        try {
            for(i = 0; i < 2; ++i) {
                this.sideHits[i] = this.sideLines[i].hitTest(x, y);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        boolean flag;
        try {
            flag = this.mainLineHit || this.anchorHit || this.referenceLineHit || this.arcHit;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        i = 0;

        try {
            while(i < 4) {
                flag |= this.armHits[i];
                ++i;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        i = 0;

        try {
            while(i < 2) {
                flag |= this.sideHits[i];
                ++i;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        return flag;
    }

    /**
     * Handle indices: 0-3 main line, 4 reference line start, 8-11 arc line,
     * 12-27 arm lines, 28-35 side lines, 100 anchor point, -1 none.
     */
    @Override
    public int getHandleAt(double mX, double mY) {
        // Children are checked in a fixed order and the first hit wins: main, reference, arms,
        // arc, side lines, anchor. A main line index is returned unchanged.
        int i = this.mainLine.getHandleAt(mX, mY);

        try {
            if(i != -1) {
                return i;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        int i1 = this.referenceLine.getHandleAt(mX, mY);

        try {
            // Only the reference line's start is offered as a handle; any other handle on it falls
            // through to the later checks.
            if(i1 == 0) {
                return 4 + i1;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        for(i = 0; i < 4; ++i) {
            i1 = this.armLines[i].getHandleAt(mX, mY);

            try {
                // Each arm offers one handle: arms 0 and 2 their end at offset 2, arms 1 and 3
                // their start at offset 0, matching the markers drawLines paints. The other end is
                // placed by setLineLength after a drag.
                if((i == 0 || i == 2) && i1 == 0) {
                    i1 = -1;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                if((i == 1 || i == 3) && i1 == 2) {
                    i1 = -1;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                if(i1 != -1) {
                    // The index is 12 + 4·arm + offset, so arm 3's start gives 24 and arm 0's end
                    // gives 14.
                    return 12 + 4 * i + i1;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        i1 = this.arcLine.getHandleAt(mX, mY);

        try {
            if(i1 != -1) {
                return 8 + i1;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        for(i = 0; i < 2; ++i) {
            i1 = this.sideLines[i].getHandleAt(mX, mY);

            try {
                if(i1 != -1) {
                    return 28 + 4 * i + i1;
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        // The anchor uses hitHandle rather than getHandleAt and maps to TEXT_HANDLE_INDEX.
        i1 = this.anchorPoint.hitHandle(mX, mY);

        try {
            if(i1 != -1) {
                return TEXT_HANDLE_INDEX;
            }

            return -1;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Dispatch uses the flags from the last hitTest, with arms checked first. When no child flag
     * is set, the whole graphic is moved. clearSize runs after every branch.
     */
    public void dragHandle(Point prev, Point curr, DisplayAreaState state, PixelDataState pixels) {
        try {
            // Arm flags win over the arc, side and anchor flags when one point hit several
            // children; a hit on the main or reference line alone falls to moveAll here, whereas
            // endDrag gives those two their own branches.
            if(this.armHits[0] || this.armHits[1] || this.armHits[2] || this.armHits[3]) {
                this.dragArmHandle(prev, curr, state, pixels);
            } else if(this.arcHit) {
                this.dragArcHandle(prev, curr, state, pixels);
            } else if(this.sideHits[0] || this.sideHits[1]) {
                this.dragSideLine(prev, curr, state, pixels);
            } else if(this.anchorHit) {
                this.anchorPoint.drag(prev, curr, state, pixels);
            } else {
                this.moveAll(prev, curr, state, pixels);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.clearSize();
    }

    /**
     * Moves every child by the same prev-to-curr step; the anchor is dragged rather than moved.
     */
    private void moveAll(Point prev, Point curr, DisplayAreaState state, PixelDataState pixels) {
        this.mainLine.move(prev, curr, state, pixels);
        this.referenceLine.move(prev, curr, state, pixels);
        this.anchorPoint.drag(prev, curr, state, pixels);

        int i;
        try {
            for(i = 0; i < 4; ++i) {
                this.armLines[i].move(prev, curr, state, pixels);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.arcLine.move(prev, curr, state, pixels);

        try {
            for(i = 0; i < 2; ++i) {
                this.sideLines[i].move(prev, curr, state, pixels);
            }

            // points is refreshed from xCoords and yCoords so the stored main and reference
            // coordinates follow the move.
            for(i = 0; i < 4; ++i) {
                this.points[i] = this.xCoords[i];
                this.points[i + 4] = this.yCoords[i];
            }

        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Moves only the hit side line, preferring side 0 when both were hit, with no constraint to
     * the reference line; updateCache receives the press position before the move.
     */
    private void dragSideLine(Point prev, Point curr, DisplayAreaState state, PixelDataState pixels) {
        PolyShape sideLine = null;

        try {
            if(this.sideHits[0]) {
                sideLine = this.sideLines[0];
            } else {
                sideLine = this.sideLines[1];
            }

            sideLine.updateCache(prev.x, prev.y);
            sideLine.move(prev, curr, state, pixels);
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * After the free move, centres the arc line on the projection of the reference start onto the
     * arc's new line, keeping its length and spacing-scaled direction. Movement along the arc's
     * own direction is therefore undone and only the part across it stays: length 80 and centre
     * (50,-60) give ends 40 either side of (50,-60) along that direction.
     */
    private void dragArcHandle(Point prev, Point curr, DisplayAreaState state, PixelDataState pixels) {
        this.arcLine.updateCache(prev.x, prev.y);
        this.arcLine.move(prev, curr, state, pixels);
        double x1 = this.arcLine.getPoints2()[0];
        double y1 = this.arcLine.getPoints2()[1];
        double x2 = this.arcLine.getPoints2()[2];
        double y2 = this.arcLine.getPoints2()[3];
        double x3 = this.referenceLine.getPoints2()[0];
        double y3 = this.referenceLine.getPoints2()[1];
        // The projection here uses the spacing of the pixels argument, while getLength and
        // getScaledLength below read imageTransform.
        double[] point = GeometryUtils.projectPointOnLine(x1 * pixels.getSpacingX(), y1 * pixels.getSpacingY(), x2 * pixels.getSpacingX(), y2 * pixels.getSpacingY(), x3 * pixels.getSpacingX(), y3 * pixels.getSpacingY());
        double centerX = point[0] / pixels.getSpacingX();
        double centerY = point[1] / pixels.getSpacingY();
        double length = this.getLength(this.arcLine, true);
        double angle = this.getScaledLength(this.arcLine);
        this.arcLine.getPoints2()[0] = centerX + 0.5D * length * Math.cos(angle - Math.PI);
        this.arcLine.getPoints2()[1] = centerY + 0.5D * length * Math.sin(angle - Math.PI);
        this.arcLine.getPoints2()[2] = centerX + 0.5D * length * Math.cos(angle);
        this.arcLine.getPoints2()[3] = centerY + 0.5D * length * Math.sin(angle);
    }

    /**
     * Moves the first hit arm, then rebuilds it with its new length along the main direction,
     * anchored at the projection of a main line endpoint onto the moved arm. Arms 0 and 2 start at
     * the main start's projection and arms 1 and 3 end at the main end's projection, so a drag
     * changes only how far the arm sits beside the main line.
     */
    private void dragArmHandle(Point prev, Point curr, DisplayAreaState pixels, PixelDataState state) {
        PolyShape armLine = null;
        if(this.armHits[0]) {
            armLine = this.armLines[0];
        } else if(this.armHits[1]) {
            armLine = this.armLines[1];
        } else if(this.armHits[2]) {
            armLine = this.armLines[2];
        } else {
            armLine = this.armLines[3];
        }

        armLine.updateCache(prev.x, prev.y);
        armLine.move(prev, curr, pixels, state);
        double length = this.getLength(armLine, true);
        double angle = this.getScaledLength(this.mainLine);
        Point2D.Double point = null;
        boolean moveByPrev = false;
        try {
            if(!this.armHits[0] && !this.armHits[2]) {
                // For arms 1 and 3, fixedFromDrag false selects the main line's end;
                // anotherFromDrag true uses the current points of both lines.
                point = this.getIntersection(this.mainLine, armLine, false, true);
                moveByPrev = true;
            } else {
                point = this.getIntersection(this.mainLine, armLine, true, true);
            }

            // moveByPrev true lays the arm backward so it ends at the projection; false lays it
            // forward from the projection.
            armLine.getPoints2()[0] = point.x + (moveByPrev?length * Math.cos(angle - Math.PI):0.0D);
            armLine.getPoints2()[1] = point.y + (moveByPrev?length * Math.sin(angle - Math.PI):0.0D);
            armLine.getPoints2()[2] = point.x + (moveByPrev?0.0D:length * Math.cos(angle));
            armLine.getPoints2()[3] = point.y + (moveByPrev?0.0D:length * Math.sin(angle));
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Ends a drag using the flags from the last hitTest: a main or reference hit moves that whole
     * line, anything else goes through dragHandle. points is then refreshed from xCoords and
     * yCoords and clearSize runs, so getCoordinates reflects the final state.
     */
    public void endDrag(Point prev, Point curr, DisplayAreaState pixels, PixelDataState state) {
        try {
            if(this.mainLineHit) {
                this.mainLine.move(prev, curr, pixels, state);
            } else if(this.referenceLineHit) {
                this.referenceLine.move(prev, curr, pixels, state);
            } else {
                this.dragHandle(prev, curr, pixels, state);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        int i;
        try {
            i = 0;
            while(i < 4) {
                this.points[i] = this.xCoords[i];
                this.points[i + 4] = this.yCoords[i];
                ++i;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.clearSize();
    }

    /**
     * Drags the handle numbered as in getHandleAt. Anchor, arc, arm and side line drags return
     * early; main (0-3) and reference (4-7) handle drags, and any other index that is neither 100
     * nor in 8-35, fall through to the realignment at the end, which mirrors the reference line
     * across the main line and repositions arms, arc and side lines from their pre-drag positions.
     */
    public void dragByIndex(int handleIndex, Point previous, Point current, DisplayAreaState state, PixelDataState pixels) {
        try {
            if(handleIndex == TEXT_HANDLE_INDEX) {
                this.anchorPoint.drag(previous, current, state, pixels);
                return;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            if(handleIndex >= 0) {
                if(handleIndex < 4) {
                    // updateCache on the line that is not moving comes before the handle move; the
                    // realignment later reads previousPoints of both lines through
                    // getSecondIntersection(false).
                    this.referenceLine.updateCache(previous.x, previous.y);
                    this.mainLine.moveHandle(handleIndex, previous, current, state, pixels);
                } else if(handleIndex < 8) {
                    this.mainLine.updateCache(previous.x, previous.y);
                    this.referenceLine.moveHandle(handleIndex - 4, previous, current, state, pixels);
                } else if(handleIndex < 12) {
                    // dragArcLine handles the arc handles and clears sizes itself, so nothing else
                    // runs here.
                    this.dragArcLine(handleIndex, previous, current, state, pixels);
                    return;
                } else if(handleIndex < 28) {
                    // (index − 12) / 4 picks the arm and the remainder the coordinate offset: 26
                    // gives arm 3 with offset 2.
                    int lineIndex = (handleIndex - 12) / 4;
                    int pointIndex = handleIndex - 12 - lineIndex * 4;
                    PolyShape armLine = this.armLines[lineIndex];
                    armLine.updateCache(previous.x, previous.y);
                    // The points are cloned before the move so a result that is too short can be
                    // put back.
                    double[] oldPoints = armLine.getPoints2().clone();
                    armLine.moveHandle(pointIndex, previous, current, state, pixels);
                    double length = this.getLength(armLine, true);
                    // A drag leaving the arm shorter than MIN_SEGMENT_LENGTH in spacing-scaled
                    // units restores the saved array and stops; otherwise setLineLength realigns
                    // the arm's other end with the main line.
                    if(length < MIN_SEGMENT_LENGTH) {
                        armLine.setPoints2(oldPoints);
                        this.clearSize();
                        return;
                    }

                    this.setLineLength(pointIndex, armLine, length);
                    return;
                } else if(handleIndex < 36) {
                    int lineIndex = (handleIndex - 28) / 4;
                    int pointIndex = handleIndex - 28 - lineIndex * 4;
                    PolyShape sideLine = this.sideLines[lineIndex];
                    sideLine.updateCache(previous.x, previous.y);
                    // The reference line's updateCache is also called, because adjustLineEnd reads
                    // its previousPoints through getIntersection.
                    this.referenceLine.updateCache(previous.x, previous.y);
                    double[] oldPoints = sideLine.getPoints2().clone();
                    sideLine.moveHandle(pointIndex, previous, current, state, pixels);
                    double length = this.getLength(sideLine, true);
                    if(length < MIN_SEGMENT_LENGTH) {
                        sideLine.setPoints2(oldPoints);
                        this.clearSize();
                        return;
                    }

                    // adjustLineEnd receives the coordinate offset as its first argument and the
                    // side line number as its second.
                    this.adjustLineEnd(pointIndex, lineIndex, sideLine);
                    return;
                }
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // realign the dependent lines to the main and reference lines
        Point2D.Double referenceIntersection = this.extendReferenceLine();
        // The pre-drag crossing from previousPoints; positionArcLines uses it to keep the arc's
        // distance from the crossing.
        Point2D.Double previousIntersection = this.getSecondIntersection(false);
        double mainAngle = this.getScaledLength(this.mainLine);
        // A quarter turn from the main direction; positionArms and positionArcLines offset pieces
        // along it.
        double targetAngle = mainAngle - 1.5707963267948966D;
        this.positionArms(previous, mainAngle, targetAngle);
        this.positionArcLines(previous, referenceIntersection, previousIntersection, targetAngle);
        this.clearSize();
    }

    /**
     * Re-squares a side line after one of its points moved. The moved point's distance to its
     * projection on the reference line is measured, and the other point is placed that same
     * distance along the main direction, the negative way for side 0 and the positive way for side
     * 1, from the projection of its own pre-drag position. Both ends then lie equally far from the
     * reference line.
     */
    private void adjustLineEnd(int armLineIndex, int sideLineIndex, PolyShape sideLine) {
        Point2D.Double intersection34 = null;
        Point2D.Double referenceLineOldEnd = null;
        double length = 0.0D;
        double angle = this.getScaledLength(this.mainLine);
        if(armLineIndex == 0) {
            // Offset 0 moved: the current start is projected on the current reference line, and
            // the previous end on the previous reference line.
            intersection34 = this.getIntersection(sideLine, this.referenceLine, true, true);
            referenceLineOldEnd = this.getIntersection(sideLine, this.referenceLine, false, false);

            try {
                length = Math.sqrt((sideLine.getPoints2()[0] - intersection34.x) * (sideLine.getPoints2()[0] - intersection34.x) + (sideLine.getPoints2()[1] - intersection34.y) * (sideLine.getPoints2()[1] - intersection34.y));
            } catch (IllegalArgumentException e) {
                throw e;
            }

            sideLine.getPoints2()[2] = referenceLineOldEnd.x + length * Math.cos(angle + (sideLineIndex == 0?-Math.PI:0.0D));
            sideLine.getPoints2()[3] = referenceLineOldEnd.y + length * Math.sin(angle + (sideLineIndex == 0?-Math.PI:0.0D));
        } else {
            // Offset 2 moved: the previous start is projected on the previous reference line, and
            // the current end on the current reference line.
            intersection34 = this.getIntersection(sideLine, this.referenceLine, true, false);
            referenceLineOldEnd = this.getIntersection(sideLine, this.referenceLine, false, true);

            try {
                length = Math.sqrt((sideLine.getPoints2()[2] - referenceLineOldEnd.x) * (sideLine.getPoints2()[2] - referenceLineOldEnd.x) + (sideLine.getPoints2()[3] - referenceLineOldEnd.y) * (sideLine.getPoints2()[3] - referenceLineOldEnd.y));
            } catch (IllegalArgumentException e) {
                throw e;
            }

            sideLine.getPoints2()[0] = intersection34.x + length * Math.cos(angle + (sideLineIndex == 0?-Math.PI:0.0D));
            sideLine.getPoints2()[1] = intersection34.y + length * Math.sin(angle + (sideLineIndex == 0?-Math.PI:0.0D));
        }

        this.clearSize();
    }

    /**
     * Used after an arm handle drag with the arm's new length. The provisional point only gives
     * the arm the main direction; it is then replaced by the projection of the matching main
     * endpoint onto that direction, so the dragged point stays put and the other end lines up with
     * the main line's end (offset 0 moved) or start (offset 2 moved). The final length is
     * therefore set by the main line, not by the length argument.
     */
    private void setLineLength(int pointIndex, PolyShape line, double length) {
        Point2D.Double intersection = null;
        double angle = this.getScaledLength(this.mainLine);
        if(pointIndex == 0) {
            line.getPoints2()[2] = line.getPoints2()[0] + length * Math.cos(angle);
            line.getPoints2()[3] = line.getPoints2()[1] + length * Math.sin(angle);
            intersection = this.getIntersection(this.mainLine, line, false, true);
            line.getPoints2()[2] = intersection.x;
            line.getPoints2()[3] = intersection.y;
        } else {
            line.getPoints2()[0] = line.getPoints2()[2] + length * Math.cos(angle - Math.PI);
            line.getPoints2()[1] = line.getPoints2()[3] + length * Math.sin(angle - Math.PI);
            intersection = this.getIntersection(this.mainLine, line, true, true);
            line.getPoints2()[0] = intersection.x;
            line.getPoints2()[1] = intersection.y;
        }

        this.clearSize();
    }

    /**
     * Rebuilds each arm after the main or reference line changed. Each arm keeps its pre-drag
     * length and its straight-line distance from the pre-drag main endpoint it belongs to, and is
     * laid again from the current endpoint: an arm 0 whose previous start lay 56 from the previous
     * main start now starts 56 along targetAngle from the new main start.
     */
    private void positionArms(Point previous, double angle, double targetAngle) {
        for(int i = 0; i < 4; ++i) {
            PolyShape armLine = this.armLines[i];

            try {
                // updateCache is called before previousPoints is read below.
                armLine.updateCache(previous.x, previous.y);
            } catch (IllegalArgumentException e) {
                throw e;
            }

            double oldLength = this.getLength(armLine, false);
            Point2D.Double point = new Point2D.Double();
            double distance = 0.0D;
            boolean shiftBySide = false;

            try {
                // Arms 1 and 3 are measured from the main line's end, arms 0 and 2 from its start.
                if(i != 0 && i != 2) {
                    double distanceX = armLine.previousPoints[2] - this.mainLine.previousPoints[2];
                    double distanceY = armLine.previousPoints[3] - this.mainLine.previousPoints[3];
                    distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                    shiftBySide = true;
                } else {
                    double distanceX = armLine.previousPoints[0] - this.mainLine.previousPoints[0];
                    double distanceY = armLine.previousPoints[1] - this.mainLine.previousPoints[1];
                    distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                // Arms 0 and 1 go along targetAngle from their endpoint, arms 2 and 3 the opposite
                // way.
                if(i == 0) {
                    point.x = this.mainLine.getPoints2()[0] + distance * Math.cos(targetAngle);
                    point.y = this.mainLine.getPoints2()[1] + distance * Math.sin(targetAngle);
                } else if(i == 1) {
                    point.x = this.mainLine.getPoints2()[2] + distance * Math.cos(targetAngle);
                    point.y = this.mainLine.getPoints2()[3] + distance * Math.sin(targetAngle);
                } else if(i == 2) {
                    point.x = this.mainLine.getPoints2()[0] + distance * Math.cos(targetAngle - Math.PI);
                    point.y = this.mainLine.getPoints2()[1] + distance * Math.sin(targetAngle - Math.PI);
                } else if(i == 3) {
                    point.x = this.mainLine.getPoints2()[2] + distance * Math.cos(targetAngle - Math.PI);
                    point.y = this.mainLine.getPoints2()[3] + distance * Math.sin(targetAngle - Math.PI);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }

            try {
                // Arms 0 and 2 start at the computed point and run forward along angle; arms 1 and
                // 3 end there and run backward.
                armLine.getPoints2()[0] = point.x + (shiftBySide?oldLength * Math.cos(angle - Math.PI):0.0D);
                armLine.getPoints2()[1] = point.y + (shiftBySide?oldLength * Math.sin(angle - Math.PI):0.0D);
                armLine.getPoints2()[2] = point.x + (shiftBySide?0.0D:oldLength * Math.cos(angle));
                armLine.getPoints2()[3] = point.y + (shiftBySide?0.0D:oldLength * Math.sin(angle));
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

    }

    /**
     * anchor is the current crossing and secondIntersection the pre-drag crossing passed by
     * dragByIndex; the angle parameter is the quarter-turn direction, while the local targetAngle
     * holds the main direction. Side lines keep their start and pre-drag length and get a new end
     * along angle − π.
     */
    private void positionArcLines(Point previous, Point2D.Double anchor, Point2D.Double secondIntersection, double angle) {
        this.arcLine.updateCache(previous.x, previous.y);
        double targetAngle = this.getScaledLength(this.mainLine);
        // The arc keeps its pre-drag midpoint distance from the crossing: a midpoint 48 from the
        // old crossing is placed 48 from the new one along angle, and the arc keeps its old
        // length, half on each side.
        double lineX = (this.arcLine.previousPoints[0] + this.arcLine.previousPoints[2]) / 2.0D;
        double lineY = (this.arcLine.previousPoints[1] + this.arcLine.previousPoints[3]) / 2.0D;
        lineX = secondIntersection.x - lineX;
        lineY = secondIntersection.y - lineY;
        double shiftIn = Math.sqrt(lineX * lineX + lineY * lineY);
        double oldLength = this.getLength(this.arcLine, false);
        double x1 = anchor.x + shiftIn * Math.cos(angle);
        double y1 = anchor.y + shiftIn * Math.sin(angle);
        this.arcLine.getPoints2()[0] = x1 + 0.5D * oldLength * Math.cos(targetAngle - Math.PI);
        this.arcLine.getPoints2()[1] = y1 + 0.5D * oldLength * Math.sin(targetAngle - Math.PI);
        this.arcLine.getPoints2()[2] = x1 + 0.5D * oldLength * Math.cos(targetAngle);
        this.arcLine.getPoints2()[3] = y1 + 0.5D * oldLength * Math.sin(targetAngle);

        for(int i = 0; i < 2; ++i) {
            PolyShape sideLine = this.sideLines[i];

            try {
                sideLine.updateCache(previous.x, previous.y);
            } catch (IllegalArgumentException e) {
                throw e;
            }

            double sideLineOldLength = this.getLength(sideLine, false);

            try {
                sideLine.getPoints2()[2] = sideLine.getPoints2()[0] + sideLineOldLength * Math.cos(angle - Math.PI);
                sideLine.getPoints2()[3] = sideLine.getPoints2()[1] + sideLineOldLength * Math.sin(angle - Math.PI);
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        // points is refreshed from xCoords and yCoords so it matches the main and reference lines
        // after the realignment.
        try {
            for(int i = 0; i < 4; ++i) {
                this.points[i] = this.xCoords[i];
                this.points[i + 4] = this.yCoords[i];
            }

        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Resizes the arc line from one handle. The dragged point stays and the other end is rebuilt
     * along the main direction with the changed length doubled, then dragHandle is called to
     * centre the result.
     */
    private void dragArcLine(int handleIndex, Point previous, Point current, DisplayAreaState pixels, PixelDataState state) {
        this.arcLine.updateCache(previous.x, previous.y);
        double oldLength = this.getLength(this.arcLine, false);
        this.arcLine.moveHandle(handleIndex - 8, previous, current, pixels, state);
        // Example: an old length of 200 and a new length of 230 give 260.
        double newLength = this.getLength(this.arcLine, true);
        // the arc line is resized symmetrically around its center
        double length = oldLength + 2.0D * (newLength - oldLength);
        // The floor applies when newLength itself is below MIN_ARM_LENGTH: old 120 and new 90 give
        // length 100.
        if(newLength < MIN_ARM_LENGTH) {
            length = MIN_ARM_LENGTH;
        }

        double angle = this.getScaledLength(this.mainLine);

        try {
            // Handle 8 keeps the start and rebuilds the end; any other arc handle keeps the end
            // and rebuilds the start.
            if(handleIndex - 8 == 0) {
                this.arcLine.getPoints2()[2] = this.arcLine.getPoints2()[0] + length * Math.cos(angle);
                this.arcLine.getPoints2()[3] = this.arcLine.getPoints2()[1] + length * Math.sin(angle);
            } else {
                this.arcLine.getPoints2()[0] = this.arcLine.getPoints2()[2] + length * Math.cos(angle - Math.PI);
                this.arcLine.getPoints2()[1] = this.arcLine.getPoints2()[3] + length * Math.sin(angle - Math.PI);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // The same Point is passed as both positions, so dragHandle reruns the branch picked by
        // the last hitTest flags with no offset between them; on an arc hit that centres the arc
        // line through dragArcHandle.
        Point euqalPoint = new Point(previous.x + 1, previous.y + 1);
        this.dragHandle(euqalPoint, euqalPoint, pixels, state);
        this.clearSize();
    }

    public double[] getCoordinates() {
        try {
            if(this.points == null) {
                return new double[0];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            if(this.coordCache == null) {
                this.coordCache = new double[38];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            for(int i = 0; i < 8; ++i) {
                this.coordCache[i] = this.points[i];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.coordCache[8] = this.anchorPoint.getPoints2()[0];
        this.coordCache[9] = this.anchorPoint.getPoints2()[1];

        // The offset is 10 + 4·arm + value, so arm 2's fourth value lands at 21.
        for(int i1 = 0; i1 < 4; ++i1) {
            try {
                for(int i2 = 0; i2 < 4; ++i2) {
                    this.coordCache[10 + 4 * i1 + i2] = this.armLines[i1].getPoints2()[i2];
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        this.coordCache[26] = this.arcLine.getPoints2()[0];
        this.coordCache[27] = this.arcLine.getPoints2()[1];
        this.coordCache[28] = this.arcLine.getPoints2()[2];
        this.coordCache[29] = this.arcLine.getPoints2()[3];

        for(int i1 = 0; i1 < 2; ++i1) {
            try {
                for(int i2 = 0; i2 < 4; ++i2) {
                    this.coordCache[30 + 4 * i1 + i2] = this.sideLines[i1].getPoints2()[i2];
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        return this.coordCache;
    }

    /**
     * null clears points through the superclass; fewer than 38 values, such as a plain set of
     * eight main and reference coordinates, go to super.setPoints2 and leave the dependent lines
     * as they are; 38 or more go to loadCoordinates, which rejects any length other than exactly
     * 38.
     */
    public void setCoordinates(double[] coords) {
        try {
            if(coords == null) {
                super.setPoints2((double[])null);
                return;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            if(coords.length < 38) {
                super.setPoints2(coords);
                return;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.loadCoordinates(coords);
    }

    /**
     * Reverse of getCoordinates, with the same 38-value layout. The given array itself becomes
     * coordCache, so later getCoordinates calls write into the caller's array.
     */
    public void loadCoordinates(double[] coords) {
        try {
            if(coords.length != 38) {
                throw new IllegalArgumentException("Array for ChiropractorGraphicObject must contain exactly 38 items");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            this.coordCache = coords;
            // points gets a fresh eight-value array when its length differs, before the main and
            // reference values are copied into it and then into xCoords and yCoords.
            if(this.points.length != 8) {
                this.points = new double[8];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        int i;
        try {
            for(i = 0; i < 8; ++i) {
                this.points[i] = coords[i];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            for(i = 0; i < 4; ++i) {
                this.xCoords[i] = this.points[i];
                this.yCoords[i] = this.points[i + 4];
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        // The remaining values are written through each child's getPoints2() array.
        this.anchorPoint.getPoints2()[0] = coords[8];
        this.anchorPoint.getPoints2()[1] = coords[9];

        for(int i1 = 0; i1 < 4; ++i1) {
            try {
                for(int i2 = 0; i2 < 4; ++i2) {
                    this.armLines[i1].getPoints2()[i2] = coords[10 + 4 * i1 + i2];
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        this.arcLine.getPoints2()[0] = coords[26];
        this.arcLine.getPoints2()[1] = coords[27];
        this.arcLine.getPoints2()[2] = coords[28];
        this.arcLine.getPoints2()[3] = coords[29];

        for(int i1 = 0; i1 < 2; ++i1) {
            try {
                for(int i2 = 0; i2 < 4; ++i2) {
                    this.sideLines[i1].getPoints2()[i2] = coords[30 + 4 * i1 + i2];
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        // markCompleted runs last, once every coordinate is in place.
        this.markCompleted();
    }

    /**
     * The getters return the fields themselves, not copies, so changes made through them act on
     * this graphic.
     */
    public PolyShape getMainLine() {
        return this.mainLine;
    }

    public PolyShape getReferenceLine() {
        return this.referenceLine;
    }

    public CenterHandle getAnchorPoint() {
        return this.anchorPoint;
    }

    public PolyShape[] getArmLines() {
        return this.armLines;
    }

    public PolyShape getArcLine() {
        return this.arcLine;
    }

    public PolyShape[] getSideLines() {
        return this.sideLines;
    }

    public boolean isMeasurable() {
        return true;
    }

    /**
     * Returns the five labels in a fixed order: the anchor label, arm labels 0 and 1, then side
     * labels 0 and 1. The list is new on each call, but the labels are the live objects.
     */
    public List<TextLabel> getLabels() {
        ArrayList list = new ArrayList();
        list.add(this.angleLabel);
        list.add(this.armLabels[0]);
        list.add(this.armLabels[1]);
        list.add(this.sideLabels[0]);
        list.add(this.sideLabels[1]);
        return list;
    }
}
