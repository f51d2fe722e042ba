/*
 * Draws a Cobb angle measurement on an image and keeps it editable: two line arms, a centre point,
 * an arc between the arms and a text label showing the angle in degrees. coords holds the two
 * arms' end points, and each paint copies them into the arms' own coordinate arrays. layoutArms
 * then places the centre and the arm extensions, and computeAngle derives the angle, the label
 * position and the arc from the arms. Hit testing in contains records which part was hit. drag,
 * translate and moveHandle use that record, copy the arm end points back into coords and lay the
 * arms out again.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.presentation.PresentationXmlWriter;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * coords is expected to hold eight values: the first arm's two end points at 0 to 3 and the second
 * arm's at 4 to 7; paint draws nothing else when the length differs.
 */
public class CobbAngle extends GraphicObject2 {
    private ArmLine firstArm;
    private ArmLine secondArm;
    /**
     * Each array is handed to its ArmLine by setCoords; slots 0 to 3 mirror the arm's half of
     * coords and slots 4 to 7 are written by layoutArms.
     */
    private double[] firstArmCoords;
    private double[] secondArmCoords;
    /**
     * Screen-space maxima filled by drawBoundingBox; paint resets them to -100000 before each
     * pass.
     */
    private int boundsMaxX;
    private int boundsMaxY;
    /**
     * Set by contains and read by drag and translate to decide which part a drag moves.
     */
    private boolean firstArmHit = false;
    private boolean secondArmHit = false;
    private boolean labelHit = false;
    private boolean centerHit = false;
    /**
     * Screen position of the centre handle, updated only when paint runs while selected and
     * unlocked, and used for hit tests on handle 8.
     */
    private int centerScreenX;

    private int centerScreenY;
    /**
     * Average of the two arm directions from layoutArms, in the units angleOf returns;
     * computeAngle steps the label away from the centre along it.
     */
    private double bisectorAngle = 0.0;
    /**
     * Cached by paint because drag and moveHandle get no view but pass one to recompute and
     * layoutArms; it stays null until the first paint.
     */
    private VisibleImageState imageView;
    /**
     * User offset of the label from its computed spot, in the same coordinates as the centre.
     */
    private double labelOffsetX = 0.0;
    private double labelOffsetY = 0.0;
    /**
     * Label offset saved at the last contains call; a label drag adds its delta to this, not to
     * the current offset.
     */
    private double labelDragStartX = 0.0;
    private double labelDragStartY = 0.0;
    private PointAnnotation center;
    private InterpolatedCurve arc;
    /**
     * Shorter of the two arms' perpendicular lengths divided by three, set by layoutArms; it sets
     * the arm extensions and, scaled by 0.75, the arc radius.
     */
    private double armExtension = 0.0;
    /**
     * Middle point of the arc, used as the anchor for the label connector line when the label is
     * manually placed.
     */
    private double arcMidX = 0.0;
    private double arcMidY = 0.0;

    public CobbAngle() {
        setGraphicType("COBBANGLE");
        scalable = false;
        rotatable = false;
        measurement = true;

        // Both arrays are shared with the arms, so writes through either side are seen by the
        // other.
        firstArmCoords = new double[8];
        secondArmCoords = new double[8];

        firstArm = new ArmLine(true);
        firstArm.setShowLength(false);
        firstArm.setEmbedded(true);
        firstArm.setCoords(firstArmCoords);

        secondArm = new ArmLine(true);
        secondArm.setShowLength(false);
        secondArm.setEmbedded(true);
        secondArm.setCoords(secondArmCoords);

        // The label text stays "0 deg" until computeAngle first runs.
        label = new TextAnnotation();
        label.setEmbedded(false);
        label.setAnnotationUnits("PIXEL");
        label.setJustification("LEFT");
        label.setText("0 deg");

        center = new PointAnnotation();
        center.setCoords(new double[2]);
        center.setEmbedded(true);

        // Six values hold the arc's three points: start, middle and end.
        final double[] arcCoords = new double[6];
        arc = new InterpolatedCurve();
        arc.setEmbedded(true);
        arc.setCoords(arcCoords);

    }

    /**
     * Replaces the clone's parts with copies and binds each copied arm to its own copied array, so
     * edits to a clone do not move the source's arms.
     */
    @Override
    protected void copyMembers() {
        super.copyMembers();

        firstArm = (ArmLine) firstArm.clone();
        secondArm = (ArmLine) secondArm.clone();
        label = (TextAnnotation) label.clone();

        firstArmCoords = (double[]) this.firstArmCoords.clone();
        firstArm.setCoords(firstArmCoords);

        secondArmCoords = (double[]) this.secondArmCoords.clone();
        secondArm.setCoords(secondArmCoords);

        center = (PointAnnotation) center.clone();
        // Gives the copied centre a new two-element array holding the same values.
        center.setCoords(new double[] { center.getCoords()[0], center.getCoords()[1] });

        arc = (InterpolatedCurve) arc.clone();
    }

    /**
     * Paint order matters: copy the end points, lay out the arms, draw them, then compute the
     * angle, because computeAngle reads the arm and perpendicular coordinates that layoutArms has
     * just set.
     */
    @Override
    public void paint(Graphics graphics, Dimension dimension, Point2D.Double point2double, Point2D.Double point2double1, VisibleImageState VisibleImageState, boolean flag) {

        DicomImage dicomImage = VisibleImageState.getImageModel().getDicomImage();
        imageView = VisibleImageState;

        // The label is flagged only for a multiframe image whose current frame reports uncertain
        // spacing; other images clear the flag.
        if ((dicomImage != null) && measurement) {
            if ((dicomImage.seriesInfo != null) && dicomImage.isMultiframe() && (dicomImage.seriesInfo.getFrames().getFrame(dicomImage.getFrameIndex()).isSpacingUncertain())) {
                label.setFlagged(true);
            } else {
                label.setFlagged(false);
            }
        }
        // Any coords length other than eight skips drawing entirely; the flag update above still
        // runs.
        if (coords.length != 8) {
            return;
        }

        // Sentinels so that the first point compared in drawBoundingBox replaces them.
        boundsMinX = 100000;
        boundsMinY = 100000;
        boundsMaxX = -100000;
        boundsMaxY = -100000;

        PixelDataState pixelDataState = VisibleImageState.getImageInfo();

        // Only slots 0 to 3 are copied; layoutArms fills slots 4 to 7.
        for (int ii = 0; ii < 4; ii++) {
            firstArmCoords[ii] = coords[ii];
            secondArmCoords[ii] = coords[(ii + 4)];
        }

        layoutArms(pixelDataState, VisibleImageState);
        updateTransform(dimension, point2double, point2double1, pixelDataState);
        firstArm.setCoords(firstArmCoords);
        secondArm.setCoords(secondArmCoords);

        // true while the second arm still has both end points at the same place
        boolean flag2 = true;

        // The second arm counts as unstarted while both its end points coincide, and then both
        // arms are marked incomplete.
        if ((secondArmCoords[0] != secondArmCoords[2]) || (secondArmCoords[1] != secondArmCoords[3]))
            flag2 = false;

        firstArm.setIncomplete(flag2);
        firstArm.paint(graphics, dimension, point2double, point2double1, VisibleImageState, flag);

        secondArm.setIncomplete(flag2);
        secondArm.paint(graphics, dimension, point2double, point2double1, VisibleImageState, flag);

        if (selected && !isLocked())
            drawBoundingBox(graphics, VisibleImageState, pixelDataState);
        if (selected && !isLocked()) {
            getFirstArm().getConnector().draw(graphics);
            getSecondArm().getConnector().draw(graphics);
            // The centre's screen position is cached here so that contains and getHandleAt can
            // test the centre handle later.
            Point2D.Double dp1 = pixelDataState.toImagePoint(center.getCoords()[0], center.getCoords()[1]);
            Point2D.Double dp2 = VisibleImageState.getLayout().toScreen(pixelDataState, dp1);
            centerScreenX = (int) dp2.x;
            centerScreenY = (int) dp2.y;
            drawHandles(graphics, new int[] { centerScreenX }, new int[] { centerScreenY });
        }
        computeAngle(pixelDataState);

        // Label and arc are drawn only once the second arm has two distinct end points, coords 4,5
        // and 6,7.
        if ((coords[5] != coords[7]) || (coords[4] != coords[6])) {

            label.setSelected(selected);

            label.paint(graphics, dimension, point2double, point2double1, VisibleImageState, flag);
            Graphics2D graphics2D = (Graphics2D) graphics;
            Stroke stroke = graphics2D.getStroke();

            // The arc is drawn at half the current line width, and the original stroke is put back
            // afterwards so later drawing is unaffected.
            if (stroke instanceof BasicStroke) {
                BasicStroke basicStroke = (BasicStroke) stroke;
                graphics2D.setStroke(new BasicStroke((float) (basicStroke.getLineWidth() / 2.0), basicStroke.getEndCap(), basicStroke.getLineJoin()));
            }

            arc.paint(graphics, dimension, point2double, point2double1, VisibleImageState, flag);

            graphics2D.setStroke(stroke);

            // A connector from the arc's middle point to a label moved by hand is drawn after
            // converting that point to screen coordinates.
            if (isManuallyPlaced()) {
                Point2D.Double dp3 = new Point2D.Double(arcMidX, arcMidY);
                imageToScreen(dp3, VisibleImageState.getImageInfo(), dimension, VisibleImageState.getLayout(), anchorMode);
                drawLabelConnector(graphics, label, dp3);
            }
        }
    }

    // Draws a box around all points of both arms and their connectors.
    private void drawBoundingBox(Graphics graphics, VisibleImageState VisibleImageState, PixelDataState pixelDataState) {

        Color color = graphics.getColor();

        graphics.setColor(Color.white);

        // i steps 0, 2, 4, 6, visiting four points in coords and four in each arm array, all
        // mapped to screen pixels before the min and max checks.
        for (int i = 0; i < 8; i += 2) {
            Point2D.Double dp1 = pixelDataState.toImagePoint(coords[i], coords[(i + 1)]);
            Point2D.Double dp2 = VisibleImageState.getLayout().toScreen(pixelDataState, dp1);
            int j = (int) dp2.x;
            int k = (int) dp2.y;

            if (j < boundsMinX)
                boundsMinX = j;
            if (k < boundsMinY)
                boundsMinY = k;
            if (j > boundsMaxX)
                boundsMaxX = j;
            if (k > boundsMaxY)
                boundsMaxY = k;

            dp1 = pixelDataState.toImagePoint(firstArmCoords[i], firstArmCoords[(i + 1)]);
            dp2 = VisibleImageState.getLayout().toScreen(pixelDataState, dp1);
            j = (int) dp2.x;
            k = (int) dp2.y;

            if (j < boundsMinX)
                boundsMinX = j;
            if (k < boundsMinY)
                boundsMinY = k;
            if (j > boundsMaxX)
                boundsMaxX = j;
            if (k > boundsMaxY)
                boundsMaxY = k;

            dp1 = pixelDataState.toImagePoint(secondArmCoords[i], secondArmCoords[(i + 1)]);
            dp2 = VisibleImageState.getLayout().toScreen(pixelDataState, dp1);
            j = (int) dp2.x;
            k = (int) dp2.y;

            if (j < boundsMinX)
                boundsMinX = j;
            if (k < boundsMinY)
                boundsMinY = k;
            if (j > boundsMaxX)
                boundsMaxX = j;
            if (k > boundsMaxY)
                boundsMaxY = k;
        }

        // Only the first two points of each connector are added to the box.
        final double[] arrayOfDouble1 = firstArm.getConnector().getCoords();
        final double[] arrayOfDouble2 = secondArm.getConnector().getCoords();

        for (int i = 0; i < 4; i += 2) {

            Point2D.Double dp1 = pixelDataState.toImagePoint(arrayOfDouble1[i], arrayOfDouble1[(i + 1)]);
            Point2D.Double dp2 = VisibleImageState.getLayout().toScreen(pixelDataState, dp1);
            int j = (int) dp2.x;
            int k = (int) dp2.y;

            if (j < boundsMinX)
                boundsMinX = j;
            if (k < boundsMinY)
                boundsMinY = k;
            if (j > boundsMaxX)
                boundsMaxX = j;
            if (k > boundsMaxY)
                boundsMaxY = k;

            dp1 = pixelDataState.toImagePoint(arrayOfDouble2[i], arrayOfDouble2[(i + 1)]);
            dp2 = VisibleImageState.getLayout().toScreen(pixelDataState, dp1);
            j = (int) dp2.x;
            k = (int) dp2.y;

            if (j < boundsMinX)
                boundsMinX = j;
            if (k < boundsMinY)
                boundsMinY = k;
            if (j > boundsMaxX)
                boundsMaxX = j;
            if (k > boundsMaxY)
                boundsMaxY = k;
        }

        int i = boundsMaxX - boundsMinX;
        int j = boundsMaxY - boundsMinY;

        graphics.setColor(Color.gray);
        // The box is drawn one pixel outside the extremes on every side; for example, extremes 10
        // to 50 in x give a rectangle from 9 that is 42 wide.
        graphics.drawRect(boundsMinX - 1, boundsMinY - 1, i + 2, j + 2);
        graphics.setColor(color);
    }

    /**
     * Copies the end points from coords into both arm arrays, then sets the centre to the mean of
     * the four end points unless it was placed by hand.
     */
    public void updateCenter() {
        for (int ii = 0; ii < 4; ii++) {
            firstArmCoords[ii] = coords[ii];
            secondArmCoords[ii] = coords[(ii + 4)];
        }

        // Example: a first arm from (0,0) to (4,0) and a second from (0,8) to (4,8) give a centre
        // of (2,4).
        final double d = (secondArmCoords[0] + secondArmCoords[2] + firstArmCoords[0] + firstArmCoords[2]) / 4.0;
        final double d2 = (secondArmCoords[1] + secondArmCoords[3] + firstArmCoords[1] + firstArmCoords[3]) / 4.0;

        if (!isManuallyPlaced()) {
            center.getCoords()[0] = d;
            center.getCoords()[1] = d2;
        }
    }

    /**
     * Runs in two passes: it first points both arms' extension at the centre and recomputes them
     * to get their perpendiculars, then moves each extension back from the centre and recomputes
     * again.
     */
    private synchronized void layoutArms(PixelDataState pixelDataState, VisibleImageState VisibleImageState) {
        updateCenter();

        firstArmCoords[4] = center.getCoords()[0];
        firstArmCoords[5] = center.getCoords()[1];
        firstArmCoords[6] = firstArmCoords[4];
        firstArmCoords[7] = firstArmCoords[5];

        secondArmCoords[4] = center.getCoords()[0];
        secondArmCoords[5] = center.getCoords()[1];
        secondArmCoords[6] = secondArmCoords[4];
        secondArmCoords[7] = secondArmCoords[5];

        firstArm.recompute(pixelDataState, VisibleImageState);
        secondArm.recompute(pixelDataState, VisibleImageState);
        final double[] arrayOfDouble1 = firstArm.getPerpendicular().getCoords();
        final double[] arrayOfDouble2 = secondArm.getPerpendicular().getCoords();

        // A third of each perpendicular vector's components; these give both the direction and the
        // length used below.
        final double d1 = (arrayOfDouble1[2] - arrayOfDouble1[0]) / 3.0;
        final double d2 = (arrayOfDouble1[3] - arrayOfDouble1[1]) / 3.0;
        final double d3 = (arrayOfDouble2[2] - arrayOfDouble2[0]) / 3.0;
        final double d4 = (arrayOfDouble2[3] - arrayOfDouble2[1]) / 3.0;

        // The shorter arm sets the extension, so both extensions have the same length.
        armExtension = Math.min(Math.sqrt(d1 * d1 + d2 * d2), Math.sqrt(d3 * d3 + d4 * d4));

        final double d5 = angleOf(d1, d2);
        final double d6 = angleOf(d3, d4);

        bisectorAngle = (d5 + d6) / 2.0;

        // Each extension point lies armExtension away from the centre, opposite its
        // perpendicular's direction.
        double x3 = center.getCoords()[0] - armExtension * Math.cos(d5);
        double y3 = center.getCoords()[1] - armExtension * Math.sin(d5);
        double x4 = center.getCoords()[0] - armExtension * Math.cos(d6);
        double y4 = center.getCoords()[1] - armExtension * Math.sin(d6);

        firstArmCoords[4] = x3;
        firstArmCoords[5] = y3;
        firstArmCoords[6] = firstArmCoords[4];
        firstArmCoords[7] = firstArmCoords[5];

        secondArmCoords[4] = x4;
        secondArmCoords[5] = y4;
        secondArmCoords[6] = secondArmCoords[4];
        secondArmCoords[7] = secondArmCoords[5];

        firstArm.recompute(pixelDataState, VisibleImageState);
        secondArm.recompute(pixelDataState, VisibleImageState);
    }

    /**
     * Works out the angle between the arms in physical units, then places the label and builds the
     * three-point arc.
     */
    private synchronized void computeAngle(PixelDataState pixelDataState) {
        // Pixel spacing scales x and y apart, so on images with non-square pixels the angle is
        // measured in physical space.
        final double g = pixelDataState.getPixelSpacingX();
        final double g2 = pixelDataState.getPixelSpacingY();
        // The four distances pair the ends: 0 is first start to second start, 1 is first start to
        // second end, 2 is first end to second start, and 3 is first end to second end.
        final double d3 = (firstArm.getCoords()[0] - secondArm.getCoords()[0]) * g;
        final double d4 = (firstArm.getCoords()[1] - secondArm.getCoords()[1]) * g2;
        final double d5 = (firstArm.getCoords()[0] - secondArm.getCoords()[2]) * g;
        final double d6 = (firstArm.getCoords()[1] - secondArm.getCoords()[3]) * g2;
        final double d7 = (firstArm.getCoords()[2] - secondArm.getCoords()[0]) * g;
        final double d8 = (firstArm.getCoords()[3] - secondArm.getCoords()[1]) * g2;
        final double d9 = (firstArm.getCoords()[2] - secondArm.getCoords()[2]) * g;
        final double d10 = (firstArm.getCoords()[3] - secondArm.getCoords()[3]) * g2;
        final double[] arrayOfDouble2 = new double[4];

        arrayOfDouble2[0] = Math.sqrt(d3 * d3 + d4 * d4);
        arrayOfDouble2[1] = Math.sqrt(d5 * d5 + d6 * d6);
        arrayOfDouble2[2] = Math.sqrt(d7 * d7 + d8 * d8);
        arrayOfDouble2[3] = Math.sqrt(d9 * d9 + d10 * d10);

        // the closest pair of end points decides how both arms are oriented
        int i = 0;

        // Picks the smallest distance; on a tie the lower index wins.
        for (int j = 1; j < 4; j++) {
            if (arrayOfDouble2[j] < arrayOfDouble2[i]) {
                i = j;
            }
        }

        double d11;
        double d12;
        // Each direction vector points away from the end in the closest pair: for example, i = 1
        // means the first arm's start and the second arm's end are closest, so the first vector is
        // end minus start and the second is start minus end.
        if (i < 2) {
            d11 = firstArm.getCoords()[2] - firstArm.getCoords()[0];
            d12 = firstArm.getCoords()[3] - firstArm.getCoords()[1];
        } else {
            d11 = firstArm.getCoords()[0] - firstArm.getCoords()[2];
            d12 = firstArm.getCoords()[1] - firstArm.getCoords()[3];
        }

        double d13;
        double d14;
        if ((i == 0) || (i == 2)) {
            d13 = secondArm.getCoords()[2] - secondArm.getCoords()[0];
            d14 = secondArm.getCoords()[3] - secondArm.getCoords()[1];
        } else {
            d13 = secondArm.getCoords()[0] - secondArm.getCoords()[2];
            d14 = secondArm.getCoords()[1] - secondArm.getCoords()[3];
        }

        final double d15 = d11 * g;
        final double d16 = d13 * g;
        final double d17 = d12 * g2;
        final double d18 = d14 * g2;
        // Both direction angles are turned from radians into degrees.
        final double d19 = angleOf(d15, d17) * 180.0 / 3.1415926535897931;
        final double d20 = angleOf(d16, d18) * 180.0 / 3.1415926535897931;

        // Gives an angle from 0 to 180: for example 10 and 350 give -340, then 20 after adding
        // 360; 350 and 10 give 340, which is over 180, so the reverse difference also gives 20.
        double d21 = d19 - d20;

        if (d21 < 0.0) {
            d21 += 360.0;
        }
        if (d21 > 180.0) {
            d21 = d20 - d19;

            if (d21 < 0.0) {
                d21 += 360.0;
            }
        }

        final Double double1 = new Double(d21);
        // Shows exactly one fractional digit, so 20 becomes "20.0 deg"; the decimal sign follows
        // the default locale.
        final DecimalFormat decimalFormat = new DecimalFormat();

        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);

        final double d22 = 10.0;
        // The label's base spot is 10 units from the centre, stepping back along bisectorAngle,
        // before the user offset is added.
        final double d23 = center.getCoords()[0] - d22 * Math.cos(bisectorAngle);
        final double d24 = center.getCoords()[1] - d22 * Math.sin(bisectorAngle);
        final double d25 = d23 + labelOffsetX;
        final double d26 = d24 + labelOffsetY;

        placeLabel(label, d25, d26, decimalFormat.format(double1) + " deg");

        // Perpendicular vectors scaled by pixel spacing; the first is turned by pi so that the arc
        // runs between the two arms.
        final double d27 = (firstArm.getPerpendicular().getCoords()[0] - firstArm.getPerpendicular().getCoords()[2]) * g;
        final double d28 = (firstArm.getPerpendicular().getCoords()[1] - firstArm.getPerpendicular().getCoords()[3]) * g2;
        final double d29 = (secondArm.getPerpendicular().getCoords()[0] - secondArm.getPerpendicular().getCoords()[2]) * g;
        final double d30 = (secondArm.getPerpendicular().getCoords()[1] - secondArm.getPerpendicular().getCoords()[3]) * g2;

        final double d31 = 3.1415926535897931 + angleOf(d27, d28);
        double d32 = angleOf(d29, d30);
        double d33 = (d31 + d32) / 2.0;

        // When the two end angles differ by more than pi, their average points the other way, so
        // pi is added to bring the arc's middle point back between the ends.
        if ((d31 - 3.1415926535897931 > d32) || (d32 - 3.1415926535897931 > d31)) {
            d33 += 3.1415926535897931;
        }

        // The arc radius is three quarters of armExtension, and it is divided by the spacing on
        // each axis when the points are placed.
        final double d34 = armExtension * 0.75;
        final double[] arrayOfDouble3 = arc.getCoords();

        arrayOfDouble3[0] = (center.getCoords()[0] + d34 / g * Math.cos(d31));
        arrayOfDouble3[1] = (center.getCoords()[1] + d34 / g2 * Math.sin(d31));

        arrayOfDouble3[2] = (center.getCoords()[0] + d34 / g * Math.cos(d33));
        arrayOfDouble3[3] = (center.getCoords()[1] + d34 / g2 * Math.sin(d33));

        arrayOfDouble3[4] = (center.getCoords()[0] + d34 / g * Math.cos(d32));
        arrayOfDouble3[5] = (center.getCoords()[1] + d34 / g2 * Math.sin(d32));

        // The middle arc point is saved after refresh so paint can anchor the label connector to
        // it.
        arc.refresh();
        arcMidX = arrayOfDouble3[2];
        arcMidY = arrayOfDouble3[3];
    }

    @Override
    public void refresh() {
        super.refresh();
        firstArm.refresh();
        secondArm.refresh();
    }

    @Override
    public boolean contains(double d, double d2) {
        firstArmHit = firstArm.contains(d, d2);
        secondArmHit = secondArm.contains(d, d2);
        labelHit = label.contains(d, d2);

        // The centre is tested against its cached screen position from the last selected paint.
        int index = findHandle(d, d2, new int[] { centerScreenX }, new int[] { centerScreenY });

        centerHit = index != -1;

        labelDragStartX = labelOffsetX;
        labelDragStartY = labelOffsetY;

        return firstArmHit || secondArmHit || labelHit || centerHit || arc.contains(d, d2);
    }

    @Override
    public int getHandleAt(double d, double d2) {
        int i = firstArm.getHandleAt(d, d2);

        if (i != -1) {
            return i;
        }
        i = secondArm.getHandleAt(d, d2);
        if (i != -1) {
            return i + 4;
        }
        int j = findHandle(d, d2, new int[] { centerScreenX }, new int[] { centerScreenY });

        if (j != -1) {
            return 8;
        }
        return -1;
    }

    @Override
    public void translate(Point point, Point point2, DisplayAreaState dragContext, PixelDataState pixelDataState) {
        if (labelHit) {
            drag(point, point2, dragContext, pixelDataState);
            return;
        }
        firstArm.translate(point, point2, dragContext, pixelDataState);
        secondArm.translate(point, point2, dragContext, pixelDataState);
        label.translate(point, point2, dragContext, pixelDataState);
        center.translate(point, point2, dragContext, pixelDataState);
        arc.translate(point, point2, dragContext, pixelDataState);

        // paint rebuilds the arms from coords, so without this copy the move would be lost.
        for (int i = 0; i < 4; i++) {
            coords[i] = firstArmCoords[i];
            coords[(i + 4)] = secondArmCoords[i];
        }

        refresh();
    }

    @Override
    public void drag(Point point, Point point2, DisplayAreaState dragContext, PixelDataState pixelDataState) {
        if (firstArmHit) {
            firstArm.translate(point, point2, dragContext, pixelDataState);
        } else if (secondArmHit) {
            secondArm.translate(point, point2, dragContext, pixelDataState);
        } else if (labelHit) {
            // No recursion arises when translate sends a label hit here, since this branch never
            // calls translate back.
            Point2D.Double dp = getDelta(point, point2, dragContext, pixelDataState);
            labelOffsetX = (labelDragStartX + dp.x);
            labelOffsetY = (labelDragStartY + dp.y);
        } else if (!centerHit) {
            translate(point, point2, dragContext, pixelDataState);
        }

        // Syncs coords from the arm arrays, then recomputes and lays out the arms with the view
        // cached by paint.
        for (int i = 0; i < 4; i++) {
            coords[i] = firstArmCoords[i];
            coords[(i + 4)] = secondArmCoords[i];
        }

        firstArm.recompute(pixelDataState, imageView);
        secondArm.recompute(pixelDataState, imageView);
        layoutArms(pixelDataState, imageView);
        refresh();
    }

    @Override
    public void moveHandle(int n, Point start, Point end, DisplayAreaState dragContext, PixelDataState PixelDataState) {
        if (n < 4) {
            firstArm.moveHandle(n, start, end, dragContext, PixelDataState);
        } else if (n < 8) {
            secondArm.moveHandle(n - 4, start, end, dragContext, PixelDataState);
        } else if (n == 8) {
            center.moveHandle(0, start, end, dragContext, PixelDataState);
        }

        for (int i = 0; i < 4; i++) {
            coords[i] = firstArmCoords[i];
            coords[(i + 4)] = secondArmCoords[i];
        }

        firstArm.recompute(PixelDataState, imageView);
        secondArm.recompute(PixelDataState, imageView);
        layoutArms(PixelDataState, imageView);
        refresh();
    }

    public ArmLine getFirstArm() {
        return firstArm;
    }

    public ArmLine getSecondArm() {
        return secondArm;
    }

    public PointAnnotation getCenter() {
        return center;
    }

    public InterpolatedCurve getArcs() {
        return arc;
    }

    @Override
    public Point2D.Double getLabelOffset(int i) {
        return new Point2D.Double(labelOffsetX, labelOffsetY);
    }

    @Override
    public void setLabelOffset(int i, Point2D.Double double1) {
        labelOffsetX = double1.x;
        labelOffsetY = double1.y;
    }

    @Override
    public int getLabelCount() {
        return 1;
    }

    @Override
    public void appendXmlAttributes(StringBuffer stringBuffer) {
        final double[] arrayOfDouble = getCenter().getCoords();

        stringBuffer.append(" cross_x=\"").append(PresentationXmlWriter.formatDecimal(arrayOfDouble[0], 4));
        stringBuffer.append("\" cross_y=\"").append(PresentationXmlWriter.formatDecimal(arrayOfDouble[1], 4));
        stringBuffer.append("\"");
    }
}
