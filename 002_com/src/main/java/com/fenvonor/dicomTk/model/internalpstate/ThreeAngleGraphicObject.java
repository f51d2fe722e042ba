package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The angle at index i is always formed by line i and line (i + 1) % 3. Text objects, text
 * offsets, arc parameters and arc shapes use that same index.
 */
public class ThreeAngleGraphicObject extends GraphicObjectTransformable {
    private static final int NUMBEROFLINES = 3;

    private static final boolean USE_2_ANGLES_IF_APPROPRIATE = true;

    /**
     * When true, paintAnnotationPerhapsSetInappropriateColor switches the colour to red for the
     * angle that testOpenEnds ignores.
     */
    private static final boolean MARK_INAPPROPRIATE_ANGLE = true;

    /**
     * One two-point polyline per side. In the constructor each is given data[n] as its graphic
     * data.
     */
    private PolylineGraphicObject[] line;

    /**
     * Per-line copies of graphicData. Line n holds values 4n to 4n+3, refreshed by
     * paintAnnotationUpdateData and written back after move, moveParts and resize.
     */
    private double[][] data;

    /**
     * The angle labels, one per line pair. hasText and getCompositeTextObjects rely on all three
     * being created in the constructor.
     */
    private TextObject[] textObjects;

    /**
     * Lower-right corner of the selection box in screen pixels. It pairs with the inherited
     * upperleftX/upperleftY.
     */
    private int brX, brY;

    /**
     * Set by pointHitsAnnotation for each index and read by move and moveParts to decide which
     * parts a drag affects.
     */
    private boolean[] lineHit, textHit, arcHit;

    /**
     * textOffset is the user's shift of each label in image coordinates, and oldTextOffset is its
     * value when the drag began. halberWinkelkreisX/Y hold, per angle, the middle point berechnen
     * uses for the arc circle, also used as the label's anchor-line target.
     */
    private double[] oldTextOffsetX, oldTextOffsetY, textOffsetX, textOffsetY,
            halberWinkelkreisX, halberWinkelkreisY;

    /**
     * One instance is reused for all three angles. Each call to doTheCalculations overwrites the
     * previous centre and radius, so berechnen clones the centre right away.
     */
    private Circle3PointsGraphicAnnotation arcCalculator;

    /**
     * Screen-space arc shapes kept for hit testing. An entry is null for the ignored angle and
     * before the first paint.
     */
    private Arc2D[] arcAngleObjects;

    /**
     * Circle centre, end points and radius per angle, in screen coordinates, written by berechnen
     * and read by paintAngleArcSegment.
     */
    private AngleArcParameters[] arcParameter;


    /**
     * Builds the three lines, labels and arc holders up front, so that every later method can
     * index all three without null checks on these arrays.
     */
    public ThreeAngleGraphicObject() {
        super();
        setGraphicType(GraphicObjectType.THREEANGLE);
        canFilled = false;
        canDisplayRelative = false;

        arcCalculator = new Circle3PointsGraphicAnnotation();
        arcAngleObjects = new Arc2D[NUMBEROFLINES];
        arcParameter = new AngleArcParameters[NUMBEROFLINES];
        lineHit = new boolean[NUMBEROFLINES];
        textHit = new boolean[NUMBEROFLINES];
        arcHit = new boolean[NUMBEROFLINES];

        data = new double[NUMBEROFLINES][];
        line = new PolylineGraphicObject[NUMBEROFLINES];
        textObjects = new TextObject[NUMBEROFLINES];

        oldTextOffsetX = new double[NUMBEROFLINES];
        oldTextOffsetY = new double[NUMBEROFLINES];
        textOffsetX = new double[NUMBEROFLINES];
        textOffsetY = new double[NUMBEROFLINES];
        halberWinkelkreisX = new double[NUMBEROFLINES];
        halberWinkelkreisY = new double[NUMBEROFLINES];

        // Each label starts as "0 deg" until berechnen sets the real value. It is registered with
        // this object as its measurement owner.
        for (int n = 0; n < NUMBEROFLINES; n++) {
            data[n] = new double[4];

            line[n] = new PolylineGraphicObject();
            line[n].setFilled(false);
            line[n].setImageRelative(true);
            line[n].setGraphicData(data[n]);

            textObjects[n] = new TextObject();
            textObjects[n].setAnchorPointVisible(false);
            textObjects[n].setBoundingBoxAnnotationUnits("PIXEL");
            textObjects[n].setTextJustification("LEFT");
            textObjects[n].setText("0 deg");
            textObjects[n].setMeasurementObject(this);

            arcParameter[n] = new AngleArcParameters();

            lineHit[n] = false;
            textHit[n] = false;
            arcHit[n] = false;

            oldTextOffsetX[n] = 0.0d;
            oldTextOffsetY[n] = 0.0d;
            textOffsetX[n] = 0.0d;
            textOffsetY[n] = 0.0d;
        }

    }

    /**
     * Gives the copy its own lines, point arrays, labels, text offsets and arc parameters, so
     * editing the clone does not move the source's lines or labels. Hit flags and old offsets
     * start from scratch.
     */
    @Override
    protected void doSpecialCloneJobs() {
        super.doSpecialCloneJobs();

        double[][] data2 = new double[NUMBEROFLINES][];
        PolylineGraphicObject[] line2 = new PolylineGraphicObject[NUMBEROFLINES];
        TextObject[] text2 = new TextObject[NUMBEROFLINES];

        lineHit = new boolean[NUMBEROFLINES];
        textHit = new boolean[NUMBEROFLINES];
        oldTextOffsetX = new double[NUMBEROFLINES];
        oldTextOffsetY = new double[NUMBEROFLINES];
        double[] textOffsetX2 = new double[NUMBEROFLINES];
        double[] textOffsetY2 = new double[NUMBEROFLINES];

        arcAngleObjects = new Arc2D[NUMBEROFLINES];
        AngleArcParameters[] arcParameter2 = new AngleArcParameters[NUMBEROFLINES];

        for (int n = 0; n < NUMBEROFLINES; n++) {
            line2[n] = (PolylineGraphicObject) line[n].clone();
            // The cloned line is pointed at the cloned array, not the source's data[n]. This
            // matters because paint and move exchange points through data.
            data2[n] = data[n].clone();
            line2[n].setGraphicData(data2[n]);

            text2[n] = (TextObject) textObjects[n].clone();

            lineHit[n] = false;
            textHit[n] = false;

            arcParameter2[n] = arcParameter[n].getCopy();

            textOffsetX2[n] = textOffsetX[n];
            textOffsetY2[n] = textOffsetY[n];
        }
        line = line2;
        textObjects = text2;
        data = data2;
        textOffsetX = textOffsetX2;
        textOffsetY = textOffsetY2;
        arcParameter = arcParameter2;
        arcCalculator = new Circle3PointsGraphicAnnotation();
    }

    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC,
            Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {

        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
        perhapsDrawWarnIcon(dicomInformation);

        // Anything other than exactly three lines of two points is not painted.
        if (graphicData.length != 12) {
            return;
        }

        PixelDataState pixelDataState = dimg.getPixelDataState();

        paintAnnotationUpdateData();

        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        Color oldCol = g.getColor();

        // The sentinels ±100000 are replaced by the first transformed point, so the box fits the
        // six endpoints after paintAnnotationUpdateBounds.
        if (isSelected && !isCurrentlyChanging()) {
            upperleftX = 100000;
            upperleftY = 100000;
            brX = -100000;
            brY = -100000;
            g.setColor(Color.white);

            paintAnnotationUpdateBounds(dimg, pixelDataState);

            // These are the width and height in screen pixels. The rectangle is drawn 1 pixel
            // larger on each side so it does not cover the endpoints.
            int durchmesser1 = brX - upperleftX;
            int durchmesser2 = brY - upperleftY;

            g.setColor(Color.gray);
            g
                    .drawRect(upperleftX - 1, upperleftY - 1, durchmesser1 + 2,
                            durchmesser2 + 2);
            g.setColor(oldCol);
        }
        paintAnnotationDrawLinesAndPoints(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);

        // Returns -1 when all three angles are valid, or else the index (0–2) of the pair that
        // gets no label, arc or clipboard entry.
        int ignoreLineIndex = berechnen(pixelDataState, panelSize, dimg);

        combinedxpoints = line[0].xpoints.clone();
        combinedypoints = line[0].ypoints.clone();
        for (int i = 1; i < NUMBEROFLINES; i++) {
            combinedxpoints = ArrayUtils.addAll(combinedxpoints, line[i].xpoints);
            combinedypoints = ArrayUtils.addAll(combinedypoints, line[i].ypoints);
        }


        if (graphicData[4] != graphicData[6] || graphicData[5] != graphicData[7]) {

            paintAnnotationPerhapsSetInappropriateColor(g, ignoreLineIndex, 0);

            paintAnnotationPaintTextAndAuxLines(g, panelSize, imgTLHC, imgBRHC, dimg,
                    isPrinting, ignoreLineIndex, 0);

            paintAngleArcSegment(0, ignoreLineIndex, (Graphics2D) g);

            g.setColor(oldCol);

        }

        if (graphicData[8] != graphicData[10] || graphicData[9] != graphicData[11]) {
            paintAnnotationPerhapsSetInappropriateColor(g, ignoreLineIndex, 1);

            paintAnnotationPaintTextAndAuxLines(g, panelSize, imgTLHC, imgBRHC, dimg,
                    isPrinting, ignoreLineIndex, 1);

            paintAngleArcSegment(1, ignoreLineIndex, (Graphics2D) g);


            paintAnnotationPerhapsSetInappropriateColor(g, ignoreLineIndex, 2);

            paintAnnotationPaintTextAndAuxLines(g, panelSize, imgTLHC, imgBRHC, dimg,
                    isPrinting, ignoreLineIndex, 2);

            paintAngleArcSegment(2, ignoreLineIndex, (Graphics2D) g);

            g.setColor(oldCol);
        }

        // The visible angles are joined with two spaces, and " deg" is replaced with the degree
        // sign. For example, "45.0 deg  90.0 deg  " becomes "45.0°  90.0°" after trimming.
        StringBuilder clip = new StringBuilder();
        for (int i = 0; i < NUMBEROFLINES; i++) {
            if (i != ignoreLineIndex) {
                clip.append(getTextObject(i).getText());
                clip.append("  ");
            }
        }
        clipboardText = clip.toString();
        clipboardText = clipboardText.replace(" deg", "\u00b0").trim();
    }

    /**
     * Draws the arc marker for one angle from the circle cached by berechnen. The ignored angle
     * gets no arc, so its arcAngleObjects entry is cleared.
     */
    private void paintAngleArcSegment(int lineCounter, int ignoreLineIndex, Graphics2D g2d) {

        if (lineCounter == ignoreLineIndex) {
            arcAngleObjects[lineCounter] = null;
            return;
        }

        double diameter = 2.0 * arcParameter[lineCounter].radius;

        double arcX = arcParameter[lineCounter].centerArc.x - diameter / 2.0;
        double arcY = arcParameter[lineCounter].centerArc.y - diameter / 2.0;

        Point2D.Double center = new Point2D.Double(arcParameter[lineCounter].centerArc.x,
                arcParameter[lineCounter].centerArc.y);
        Point2D.Double arcOrigin = new Point2D.Double(arcX, arcY);

        Point2D.Double p1 = new Point2D.Double(arcParameter[lineCounter].point1.x,
                arcParameter[lineCounter].point1.y);

        Point2D.Double p2 = new Point2D.Double(arcParameter[lineCounter].point2.x,
                arcParameter[lineCounter].point2.y);

        // Each end point's direction from the circle centre is turned from radians into degrees
        // and negated, which is the angle direction Arc2D uses. makeAngleNice then lifts negative
        // results into the positive range.
        double angleP1 = GraphicObjectUtilities.calculateAngle((p1.x - center.x),
                (p1.y - center.y));
        angleP1 = makeAngleNice(-angleP1 * 180.0 / Math.PI);
        double angleP2 = GraphicObjectUtilities.calculateAngle((p2.x - center.x),
                (p2.y - center.y));
        angleP2 = makeAngleNice(-angleP2 * 180.0 / Math.PI);

        // The two sweeps between the end points add up to 360, unless the points coincide. For
        // example, with angleP1 = 350 and angleP2 = 10, arcAngle1 = 20 and arcAngle2 = 340. The
        // arc therefore starts at 350 and sweeps 20 degrees, taking the short way round.
        double arcAngle1 = makeAngleNice(angleP2 - angleP1);
        double arcAngle2 = makeAngleNice(angleP1 - angleP2);

        double arcExtent = Math.min(arcAngle1, arcAngle2);
        double startAngle = (arcAngle1 < arcAngle2) ? angleP1 : angleP2;

        Arc2D.Double a = null;


        Stroke curStroke = g2d.getStroke();

        // The arc is drawn at half the current line width when the stroke is a BasicStroke. Other
        // stroke types are used unchanged, and the original stroke is restored afterwards.
        if (curStroke instanceof BasicStroke) {
            BasicStroke curBasicStroke = (BasicStroke) curStroke;
            Stroke lineStroke = new BasicStroke(
                    (float) (curBasicStroke.getLineWidth() / 2.0), curBasicStroke
                            .getEndCap(), curBasicStroke.getLineJoin());

            g2d.setStroke(lineStroke);
        }


        arcAngleObjects[lineCounter] = a = new Arc2D.Double(arcOrigin.x, arcOrigin.y,
                diameter, diameter, startAngle, arcExtent, Arc2D.OPEN);
        g2d.draw(a);

        // stored as a pie so that hit tests cover the whole sector
        a.setArcType(Arc2D.PIE);
        g2d.setStroke(curStroke);


    }

    /**
     * Adds whole turns until the angle is not negative. For example, -340 becomes 20. Values of
     * 360 or more are returned unchanged.
     */
    private double makeAngleNice(double angle) {
        double returnAngle = angle;
        while (returnAngle < 0.0) {
            returnAngle += 360;
        }
        return returnAngle;
    }

    /**
     * The ignored angle gets neither a label nor an anchor line. Labels follow the selection state
     * of the whole measurement.
     */
    private void paintAnnotationPaintTextAndAuxLines(Graphics g, Dimension panelSize,
            Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg,
            boolean isPrinting, int ignoreLineIndex, int lineCounter) {

        if (ignoreLineIndex != lineCounter) {
            textObjects[lineCounter].setSelected(isSelected);
            textObjects[lineCounter].paintAnnotation(g, panelSize, imgTLHC, imgBRHC,
                    dimg, isPrinting);
            auxLinePaintHelper(lineCounter, g, panelSize, dimg);
        }
    }

    /**
     * The colour is only changed for the ignored index. The caller restores the previous colour
     * after each group of angles.
     */
    private void paintAnnotationPerhapsSetInappropriateColor(Graphics g, int ignoreLineIndex,
            int lineCounter) {

        if (MARK_INAPPROPRIATE_ANGLE && ignoreLineIndex == lineCounter) {
            g.setColor(Color.red);
        }

    }

    /**
     * The lines are re-pointed at data before painting, so they draw the values just copied from
     * graphicData. Endpoint handles are shown only while selected and not being changed.
     */
    private void paintAnnotationDrawLinesAndPoints(Graphics g, Dimension panelSize,
            Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg,
            boolean isPrinting) {
        for (int n = 0; n < NUMBEROFLINES; n++) {
            line[n].setGraphicData(data[n]);

            line[n].paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }

        if (isSelected && !isCurrentlyChanging()) {
            for (int n = 0; n < NUMBEROFLINES; n++) {
                line[n].drawPoints(g);
            }
        }
    }

    /**
     * Splits the flat twelve-value graphicData into the three per-line arrays. For example, n = 2
     * takes graphicData[8..11].
     */
    private void paintAnnotationUpdateData() {
        for (int n = 0; n < NUMBEROFLINES; n++) {
            for (int i = 0; i < 4; i++) {
                data[n][i] = graphicData[i + n * 4];
            }
        }
    }

    /**
     * Walks the six endpoints as x,y pairs through the pixel-state transform and the zoom
     * conversion to screen space. It then grows the box in upperleftX/Y and brX/brY, truncating
     * each coordinate to an int.
     */
    private void paintAnnotationUpdateBounds(DicomImage dimg, PixelDataState pixelDataState) {

        for (int n = 0; n < 12; n += 2) {
            double x = graphicData[n];
            double y = graphicData[n + 1];

            Point2D.Double rotP = pixelDataState.transformPoint(x, y);

            rotP = dimg.getZoomValues().convertImageToScreen(pixelDataState, rotP);

            int xpoints = (int) rotP.x;
            int ypoints = (int) rotP.y;

            if (xpoints < upperleftX) {
                upperleftX = xpoints;
            }
            if (ypoints < upperleftY) {
                upperleftY = ypoints;
            }

            if (xpoints > brX) {
                brX = xpoints;
            }
            if (ypoints > brY) {
                brY = ypoints;
            }


        }

    }

    /**
     * For a measurement on a reconstructed (MPR) series whose source series is not equidistant,
     * all three labels show a warning icon. Nothing here switches the icon back off.
     */
    @Override
    protected void perhapsDrawWarnIcon(DicomInformation dicomInformation) {
        if (dicomInformation != null) {
            if (isMeasurement() && dicomInformation.series != null
                    && dicomInformation.isMPR()) {

                if (dicomInformation.series.getStudy().getSeries(
                        dicomInformation.getReconstructedSeriesInstanceUID())
                        .isNotEquidistant()) {
                    for (int i = 0; i < textObjects.length; i++) {
                        textObjects[i].setDrawWarnIcon(true);
                    }
                }
            }
        }
    }

    /**
     * The anchor line is drawn only after creation is finished. It runs from the label to the
     * arc's middle point, converted from image to screen coordinates.
     */
    private void auxLinePaintHelper(int lineCounter, Graphics g,
            Dimension panelSize, DicomImage dimg) {

        if (isCreationFinished()) {
            Point2D.Double linienmitte = new Point2D.Double(
                    halberWinkelkreisX[lineCounter], halberWinkelkreisY[lineCounter]);

            GraphicObjectUtilities.transformPointToScreen(linienmitte, dimg
                    .getPixelDataState(), panelSize, dimg.getZoomValues(), imageRelative);

            paintAuxillaryAnchorLine(g, textObjects[lineCounter], linienmitte);

        }
    }

    /**
     * For each line pair, this finds which ends face each other, measures the angle in physical
     * units, and places the label. It also fits the arc circle through three screen points. The
     * method is synchronized, so the shared per-angle arrays and the reused arcCalculator are
     * rewritten by one caller at a time.
     */
    private synchronized int berechnen(PixelDataState pixelDataState, Dimension panelSize,
            DicomImage dimg) {
        double prX = pixelDataState.getPixelRatioX();
        double prY = pixelDataState.getPixelRatioY();

        int ignoreLineIndex = testOpenEnds();

        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {

            PolylineGraphicObject startLine = line[lineCounter];
            PolylineGraphicObject endLine = berechnenGetEndline(lineCounter);

            // These are the four end-to-end distances: start point 0 to end point 0, start 0 to
            // end 1, start 1 to end 0, and start 1 to end 1. The smallest distance decides which
            // ends form the angle's vertex side.
            double px1 = startLine.getGraphicData()[0] - endLine.getGraphicData()[0];
            double py1 = startLine.getGraphicData()[1] - endLine.getGraphicData()[1];

            double px2 = startLine.getGraphicData()[0] - endLine.getGraphicData()[2];
            double py2 = startLine.getGraphicData()[1] - endLine.getGraphicData()[3];

            double px3 = startLine.getGraphicData()[2] - endLine.getGraphicData()[0];
            double py3 = startLine.getGraphicData()[3] - endLine.getGraphicData()[1];

            double px4 = startLine.getGraphicData()[2] - endLine.getGraphicData()[2];
            double py4 = startLine.getGraphicData()[3] - endLine.getGraphicData()[3];

            double[] distances = new double[4];
            distances[0] = Math.sqrt(px1 * px1 + py1 * py1);
            distances[1] = Math.sqrt(px2 * px2 + py2 * py2);
            distances[2] = Math.sqrt(px3 * px3 + py3 * py3);
            distances[3] = Math.sqrt(px4 * px4 + py4 * py4);

            int smallestIdx = berechnenGetSmallesIndex(distances);

            double ipointsx1, ipointsy1, otherendx1, otherendy1, ipointsx2, ipointsy2, otherendx3, otherendy3;
            // Index 0 or 1 means the start line's first point is the near end. Index 0 or 2 means
            // the end line's first point is. The "other" values are the far ends.
            if (smallestIdx < 2) {
                ipointsx1 = startLine.getGraphicData()[0];
                ipointsy1 = startLine.getGraphicData()[1];
                otherendx1 = startLine.getGraphicData()[2];
                otherendy1 = startLine.getGraphicData()[3];
            } else {
                ipointsx1 = startLine.getGraphicData()[2];
                ipointsy1 = startLine.getGraphicData()[3];
                otherendx1 = startLine.getGraphicData()[0];
                otherendy1 = startLine.getGraphicData()[1];
            }
            if (smallestIdx == 0 || smallestIdx == 2) {
                ipointsx2 = endLine.getGraphicData()[0];
                ipointsy2 = endLine.getGraphicData()[1];
                otherendx3 = endLine.getGraphicData()[2];
                otherendy3 = endLine.getGraphicData()[3];
            } else {
                ipointsx2 = endLine.getGraphicData()[2];
                ipointsy2 = endLine.getGraphicData()[3];
                otherendx3 = endLine.getGraphicData()[0];
                otherendy3 = endLine.getGraphicData()[1];
            }

            // These are direction vectors from each line's near end to its far end. If a line has
            // zero length, both branches give a zero vector.
            double dx1, dy1, dx3, dy3;
            if (startLine.getGraphicData()[0] == ipointsx1
                    && startLine.getGraphicData()[1] == ipointsy1) {
                dx1 = startLine.getGraphicData()[2] - startLine.getGraphicData()[0];
                dy1 = startLine.getGraphicData()[3] - startLine.getGraphicData()[1];
            } else {
                dx1 = startLine.getGraphicData()[0] - startLine.getGraphicData()[2];
                dy1 = startLine.getGraphicData()[1] - startLine.getGraphicData()[3];
            }
            if (endLine.getGraphicData()[0] == ipointsx2
                    && endLine.getGraphicData()[1] == ipointsy2) {
                dx3 = endLine.getGraphicData()[2] - endLine.getGraphicData()[0];
                dy3 = endLine.getGraphicData()[3] - endLine.getGraphicData()[1];
            } else {
                dx3 = endLine.getGraphicData()[0] - endLine.getGraphicData()[2];
                dy3 = endLine.getGraphicData()[1] - endLine.getGraphicData()[3];
            }

            // Scaling by the pixel ratios measures the angle in physical spacing rather than pixel
            // grid units. With non-square pixels, this changes the result.
            dx1 *= prX;
            dx3 *= prX;
            dy1 *= prY;
            dy3 *= prY;

            double wi = berechnenCalculateAngle(dx1, dy1, dx3, dy3);

            // The label goes at the midpoint between the near-ends' midpoint and the far-ends'
            // midpoint, plus the user's text offset. For example, with near ends (10,0),(10,0) and
            // far ends (0,0),(10,10), this gives (7.5,2.5).
            double tpx = (ipointsx1 + ipointsx2) / 2.0;
            double tpy = (ipointsy1 + ipointsy2) / 2.0;

            double otpx = (otherendx1 + otherendx3) / 2.0;
            double otpy = (otherendy1 + otherendy3) / 2.0;



            double otherendtpx = (otherendx1 + otherendx3) / 2.0;
            double otherendtpy = (otherendy1 + otherendy3) / 2.0;

            // The direction from the near ends toward the far ends sets which way the arc's middle
            // point is pushed.
            double twinkel = GraphicObjectUtilities.calculateAngle(otherendtpx - tpx,
                    otherendtpy - tpy);

            double distx = ipointsx1 - ipointsx2;
            double disty = ipointsy1 - ipointsy2;
            // This is a third of the gap between the two near ends, measured before they are
            // moved. It is 0 when the lines share a vertex.
            double distpoints = Math.sqrt(distx * distx + disty * disty) / 3.0;




            // Each near end is moved 7.5% of its line's length toward its far end. For a 100-pixel
            // line, that is 7.5 pixels, so the arc sits inside the angle rather than on the
            // vertex.
            double distpoints1 = Math.sqrt((otherendx1 - ipointsx1)
                    * (otherendx1 - ipointsx1) + (otherendy1 - ipointsy1)
                    * (otherendy1 - ipointsy1)) * 0.075;
            double twinkel1 = GraphicObjectUtilities.calculateAngle(otherendx1
                    - ipointsx1, otherendy1 - ipointsy1);

            ipointsx1 = ipointsx1 + distpoints1 * Math.cos(twinkel1);
            ipointsy1 = ipointsy1 + distpoints1 * Math.sin(twinkel1);

            double distpoints2 = Math.sqrt((otherendx3 - ipointsx2)
                    * (otherendx3 - ipointsx2) + (otherendy3 - ipointsy2)
                    * (otherendy3 - ipointsy2)) * 0.075;
            double twinkel2 = GraphicObjectUtilities.calculateAngle(otherendx3
                    - ipointsx2, otherendy3 - ipointsy2);
            ipointsx2 = ipointsx2 + distpoints2 * Math.cos(twinkel2);
            ipointsy2 = ipointsy2 + distpoints2 * Math.sin(twinkel2);

            // Without the 3-unit shift in y, the middle point would be the exact midpoint of the
            // two moved ends whenever the lines share a vertex. Three collinear points do not
            // define a circle.
            double twpx = (ipointsx1 + ipointsx2) / 2.0;
            double twpy = ((ipointsy1 + ipointsy2) / 2.0) + 3.0;


            halberWinkelkreisX[lineCounter] = twpx + (distpoints * Math.cos(twinkel));
            halberWinkelkreisY[lineCounter] = twpy + (distpoints * Math.sin(twinkel));

            Point2D.Double p1 = new Point2D.Double(ipointsx1, ipointsy1);
            Point2D.Double p2 = new Point2D.Double(halberWinkelkreisX[lineCounter],
                    halberWinkelkreisY[lineCounter]);
            Point2D.Double p3 = new Point2D.Double(ipointsx2, ipointsy2);

            // The circle is fitted in screen coordinates, so the stored centre, radius and end
            // points can be drawn and hit-tested directly.
            GraphicObjectUtilities.transformPointToScreen(p1, pixelDataState, panelSize,
                    dimg.getZoomValues(), imageRelative);
            GraphicObjectUtilities.transformPointToScreen(p2, pixelDataState, panelSize,
                    dimg.getZoomValues(), imageRelative);
            GraphicObjectUtilities.transformPointToScreen(p3, pixelDataState, panelSize,
                    dimg.getZoomValues(), imageRelative);


            arcCalculator.doTheCalculations(p1, p2, p3);


            arcParameter[lineCounter].centerArc = (Point2D.Double) arcCalculator
                    .getCenter().clone();
            arcParameter[lineCounter].point1 = p1;
            arcParameter[lineCounter].point2 = p3;
            arcParameter[lineCounter].radius = arcCalculator.getRadius();

            tpx = (tpx + otpx) / 2.0;
            tpy = (tpy + otpy) / 2.0;
            tpx += textOffsetX[lineCounter];
            tpy += textOffsetY[lineCounter];

            // This always shows exactly one decimal, so 45 becomes "45.0 deg".
            DecimalFormat mydf = new DecimalFormat();
            mydf.setMaximumFractionDigits(1);
            mydf.setMinimumFractionDigits(1);


            GraphicObjectUtilities.setTextAccessoryParameters(textObjects[lineCounter],
                    tpx, tpy, (mydf.format(wi) + " deg"));
        }
        return ignoreLineIndex;
    }

    /**
     * The index wraps from 2 back to 0.
     */
    private PolylineGraphicObject berechnenGetEndline(int lineCounter) {
        PolylineGraphicObject endLine;
        if (lineCounter < 2) {
            endLine = line[lineCounter + 1];
        } else {
            endLine = line[0];
        }
        return endLine;
    }

    /**
     * Folds two direction angles into the angle between the lines. For example, with t1 = 200 and
     * t2 = 10, 190 exceeds 180, so the result is 10 − 200 + 360 = 170. With t1 = 30 and t2 = 250,
     * it is −220 + 360 = 140.
     */
    private double berechnenCalculateAngle(double dx1, double dy1, double dx3, double dy3) {


        double t1 = GraphicObjectUtilities.calculateAngle(dx1, dy1) * 180.0
                / Math.PI;
        double t2 = GraphicObjectUtilities.calculateAngle(dx3, dy3) * 180.0
                / Math.PI;
        double wi = t1 - t2;

        if (wi < 0.0d) {
            wi += 360.0d;
        }
        if (wi > 180.0d) {
            wi = t2 - t1;
            if (wi < 0.0d) {
                wi += 360.0d;
            }
        }
        return wi;
    }

    /**
     * On equal distances the lower index wins.
     */
    private int berechnenGetSmallesIndex(double[] distances) {
        int smallestIdx = 0;

        for (int i = 1; i < 4; i++) {
            if (distances[i] < distances[smallestIdx]) {
                smallestIdx = i;
            }
        }
        return smallestIdx;
    }

    /**
     * Returns the index of the line pair that does not form an angle, or -1 if all three do.
     */
    private int testOpenEnds() {
        int[] points = new int[6];
        int[] link = new int[3];
        for (int i = 0; i < 6; i++) {
            double x1 = graphicData[2 * i];
            double y1 = graphicData[2 * i + 1];
            int nearestIndex = testOpenEndsGetNearestIndex(i, x1, y1);
            int iMin = Math.min(i / 2, nearestIndex / 2);
            int iMax = Math.max(i / 2, nearestIndex / 2);
            if (iMin == 0 && iMax == 1) {
                link[0]++;
            }
            if (iMin == 0 && iMax == 2) {
                link[2]++;
            }
            if (iMin == 1 && iMax == 2) {
                link[1]++;
            }
            points[i]++;
            points[nearestIndex]++;
        }

        testOpenEndsCalculatePoints(points, link);

        for (int i = 0; i < 3; i++) {
            if (link[i] == 0) {
                return i;
            }
        }
        return -1;

    }

    /**
     * When every endpoint scores exactly 2, the lines close into a triangle and all three angles
     * stay. Otherwise, if all pairs are linked, the pair with the fewest links is zeroed and so
     * becomes the ignored angle. The first minimum wins on ties.
     */
    private void testOpenEndsCalculatePoints(int[] points, int[] link) {
        // A score of 2 means the endpoint was a source once and the nearest target of exactly one
        // other endpoint. In a closed triangle, this happens because corners pair off.
        boolean use3Angle = true;
        for (int i = 0; i < 6; i++) {
            if (points[i] != 2) {
                use3Angle = false;
            }
        }
        if (!use3Angle && link[0] != 0 && link[1] != 0 && link[2] != 0) {
            int min = Integer.MAX_VALUE;
            int id = 0;
            for (int i = 0; i < 3; i++) {
                if (link[i] < min) {
                    min = link[i];
                    id = i;
                }
            }
            link[id] = 0;
        }
    }

    /**
     * Only endpoints on other lines count, and only distances below 9999.999. Otherwise the result
     * stays -1.
     */
    private int testOpenEndsGetNearestIndex(int i, double x1, double y1) {
        double minDistance = 9999.999d;
        int nearestIndex = -1;
        for (int j = 0; j < 6; j++) {
            if (j / 2 != i / 2) {
                double x2 = graphicData[2 * j];
                double y2 = graphicData[2 * j + 1];
                double x = x2 - x1;
                double y = y2 - y1;
                double distance = Math.sqrt(x * x + y * y);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearestIndex = j;
                }
            }
        }
        return nearestIndex;
    }

    /**
     * Propagates the modification notice to the three lines as well as this object.
     */
    @Override
    public void isModified() {
        super.isModified();
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {
            line[lineCounter].isModified();
        }
    }

    /**
     * This records which lines, labels and arcs the point hits. It also snapshots the label
     * offsets as the start of a possible drag. The flags stay set until the next call and steer
     * move and moveParts.
     */
    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        boolean res = false;
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {
            lineHit[lineCounter] = line[lineCounter].pointHitsAnnotation(absPointx,
                    absPointy);
            textHit[lineCounter] = textObjects[lineCounter].pointHitsAnnotation(
                    absPointx, absPointy);
            arcHit[lineCounter] = (arcAngleObjects[lineCounter] != null)
                    && arcAngleObjects[lineCounter].contains(absPointx, absPointy);

            oldTextOffsetX[lineCounter] = textOffsetX[lineCounter];
            oldTextOffsetY[lineCounter] = textOffsetY[lineCounter];
            res |= lineHit[lineCounter];
            res |= textHit[lineCounter];
            res |= arcHit[lineCounter];
        }
        return res;
    }

    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {
            int p = line[lineCounter].pointHitsResizePoint(absPointx, absPointy);
            if (p != -1) {
                return p + (4 * lineCounter);
            }
        }
        return -1;
    }

    /**
     * If any label was hit, only parts are dragged. Otherwise all lines and labels move together.
     * moveParts calls back into move only when nothing was hit, so the two never loop.
     */
    @Override
    public void move(Point startPosition, Point currentPosition,
            DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {
            if (textHit[lineCounter]) {
                moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
                return;
            }
        }

        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {
            line[lineCounter].move(startPosition, currentPosition, zoomValues,
                    pixelDataState);
            textObjects[lineCounter].move(startPosition, currentPosition, zoomValues,
                    pixelDataState);
        }


        // graphicData is rebuilt from the per-line arrays, so the twelve stored values follow the
        // lines' new positions.
        for (int n = 0; n < NUMBEROFLINES; n++) {
            for (int i = 0; i < 4; i++) {
                graphicData[i + n * 4] = data[n][i];
            }
        }
        isModified();

    }

    /**
     * A hit label is shifted by the mouse offset from its offset at hit time, not moved
     * cumulatively per event. A hit line is moved on its own. Only when neither applies does the
     * whole figure move.
     */
    @Override
    public void moveParts(Point startPosition, Point currentPosition,
            DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        boolean oneLineFound = false;
        for (int lineCounter = 0; lineCounter < NUMBEROFLINES; lineCounter++) {
            if (textHit[lineCounter]) {

                Point2D.Double offset = getMouseOffset(startPosition, currentPosition,
                        zoomValues, pixelDataState);
                textOffsetX[lineCounter] = oldTextOffsetX[lineCounter] + offset.x;
                textOffsetY[lineCounter] = oldTextOffsetY[lineCounter] + offset.y;
                oneLineFound = true;
            } else if (lineHit[lineCounter]) {
                line[lineCounter].move(startPosition, currentPosition, zoomValues,
                        pixelDataState);
                oneLineFound = true;
            }
        }

        if (!oneLineFound) {
            move(startPosition, currentPosition, zoomValues, pixelDataState);
        }

        for (int n = 0; n < NUMBEROFLINES; n++) {
            for (int i = 0; i < 4; i++) {
                graphicData[i + n * 4] = data[n][i];
            }
        }
        isModified();

    }

    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition,
            DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        int point = pointIdx % 4;
        int lineIdx = pointIdx / 4;

        line[lineIdx].resize(point, startPosition, currentPosition, zoomValues,
                pixelDataState);

        for (int n = 0; n < NUMBEROFLINES; n++) {
            for (int i = 0; i < 4; i++) {
                graphicData[i + n * 4] = data[n][i];
            }
        }


        isModified();
    }


    public PolylineGraphicObject getLineObject(int index) {
        return line[index];
    }

    public TextObject getTextObject(int index) {
        return textObjects[index];
    }

    @Override
    public Point2D.Double getTextOffset(int index) {
        return new Point2D.Double(textOffsetX[index], textOffsetY[index]);
    }

    /**
     * Sets the user shift for the label at index 0–2, in the same units that berechnen adds to the
     * label position.
     */
    @Override
    public void setTextOffset(int index, Point2D.Double p) {
        this.textOffsetX[index] = p.x;
        this.textOffsetY[index] = p.y;
    }

    @Override
    public boolean hasText() {
        return this.textObjects[0] != null;
    }

    /**
     * Holds one angle's arc in screen coordinates. point1 and point2 are the arc ends and
     * centerArc and radius the fitted circle.
     */
    static class AngleArcParameters {

        protected Point2D.Double centerArc;

        protected Point2D.Double point1;

        protected Point2D.Double point2;

        protected double radius;

        /**
         * This makes a deep copy, so a cloned measurement's arc data is independent. Null points
         * stay null, which is the case before the first paint.
         */
        public AngleArcParameters getCopy() {
            AngleArcParameters clone = new AngleArcParameters();
            if (centerArc != null) {
                clone.centerArc = (Point2D.Double) centerArc.clone();
            }
            if (point1 != null) {
                clone.point1 = (Point2D.Double) point1.clone();
            }
            if (point2 != null) {
                clone.point2 = (Point2D.Double) point2.clone();
            }
            clone.radius = radius;
            return clone;

        }

    }

    /**
     * A fixed-size list backed by the textObjects array, in angle order.
     */
    @Override
    public List<TextObject> getCompositeTextObjects() {
        return Arrays.asList(this.textObjects);
    }

    /**
     * One offset per angle label, always three.
     */
    @Override
    public int getNumberOfTextOffsets() {
        return NUMBEROFLINES;
    }

    @Override
    public String getClipboardText() {
        return clipboardText;
    }

}
