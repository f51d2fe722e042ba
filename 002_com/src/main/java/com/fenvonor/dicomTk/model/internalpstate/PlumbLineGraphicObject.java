package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.visible.DisplayAreaState;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.tools.core.lang.ArrayUtils;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

/**
 * A Plumb Line consists of 8 coordinate values and an optional Text Object.
 * The first 4 coordinates form line 1 (P1, P2), the last 4 coordinates form line 2 (P3, P4).
 * This class does not hold the data for the Text Object, it just references the data
 * from the parent class GraphicObject.
 *
 * (Point 4 is not actively created by the user, it is deduced as the projection
 * of Point 3 onto line 1.)
 */
public class PlumbLineGraphicObject extends GraphicObjectTransformable {
    private ResourceInterface lang = new ResourceBundleResourceImpl("com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
    private PolylineGraphicObject line1;
    private PolylineGraphicObject line2;
    protected double[] data1;
    protected double[] data2;
    private boolean line1Hit = false;
    private boolean line2Hit = false;
    private boolean textHit = false;
    private double oldTextOffsetX = 0;
    private double oldTextOffsetY = 0;
    protected double textOffsetX = 0.0;
    protected double textOffsetY = 0.0;
    private boolean noPlumbLine = false;

    /**
     * Constructor
     */
    public PlumbLineGraphicObject() {
        setGraphicType(GraphicObjectType.PLUMBLINE);
        canFilled = false;
        canDisplayRelative = false;
        data1 = new double[4];
        data2 = new double[4];
        line1 = new PolylineGraphicObject();
        line1.setFilled(false);
        line1.setImageRelative(true);
        line1.setGraphicData(data1);
        line2 = new PolylineGraphicObject();
        line2.setFilled(false);
        line2.setImageRelative(true);
        line2.setGraphicData(data2);
        text = new TextObject();
        text.setAnchorPointVisible(false);
        text.setBoundingBoxAnnotationUnits("PIXEL");
        text.setTextJustification("LEFT");
        text.setText("0 mm");
        text.setMeasurementObject(this);
    }

    /**
     * Constructor
     * @param withoutText creates a plumb line with no text object.
     */
    public PlumbLineGraphicObject(boolean withoutText) {
        setGraphicType(GraphicObjectType.PLUMBLINE);
        canFilled = false;
        canDisplayRelative = false;
        data1 = new double[4];
        data2 = new double[4];
        line1 = new PolylineGraphicObject();
        line1.setFilled(false);
        line1.setImageRelative(true);
        line1.setGraphicData(data1);
        line2 = new PolylineGraphicObject();
        line2.setFilled(false);
        line2.setImageRelative(true);
        line2.setGraphicData(data2);
        // Without text, every text step in painting, hit testing and distance calculation is
        // skipped, and no label is shown.
        if (!withoutText) {
            text = new TextObject();
            text.setAnchorPointVisible(false);
            text.setBoundingBoxAnnotationUnits("PIXEL");
            text.setTextJustification("LEFT");
            text.setText("0 mm");
        }
    }

    /**
     * Erzeugt eigene Kopien der Linien, des Textes und der Datenarrays.
     */
    @Override
    protected void doSpecialCloneJobs() {
        super.doSpecialCloneJobs();
        // The lines are cloned first, then each is bound to the clone's own copy of data1 or
        // data2. This is the array that berechnen fills for that line.
        line1 = (PolylineGraphicObject) line1.clone();
        line2 = (PolylineGraphicObject) line2.clone();
        if (text != null) {
            text = (TextObject) text.clone();
        } else {
            text = null;
        }
        data1 = data1.clone();
        line1.setGraphicData(data1);
        data2 = data2.clone();
        line2.setGraphicData(data2);
    }

    /**
     * Paint this annotation.
     *
     * @param g The Graphics object to paint with.
     * @param panelSize the size of the panel.
     * @param imgTLHC image top left.
     * @param imgBRHC image bottom right.
     * @param dimg the image on which this Graphic gets painted.
     * @param isPrinting true when it's for printing, not for screen display.
     */
    @Override
    public void paintAnnotation(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
        DicomInformation dicomInformation = dimg.getImageStateModel().getDicomInformation();
        // nothing to paint unless all 8 coordinates are present
        if (graphicData.length != 8)
            return;
        PixelDataState pixelDataState = dimg.getPixelDataState();

        // backup the old values of TL Handle and BR Handle
        storeOldValues(panelSize, imgTLHC, imgBRHC, pixelDataState);

        // when this graphic is not in creation anymore, draw "grow-points" if in selection mode
        if (isSelected && !(isCurrentlyChanging())) {
            drawSelected(g, dimg, pixelDataState);
        }

        // make sure data points of line 1 and line 2 are in right positions
        berechnen(pixelDataState, dimg);

        // Linien zeichnen
        line1.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        // With noPlumbLine set, only line 1 is drawn. Line 2 is still computed, and its points
        // still enter the combined arrays below.
        if (!noPlumbLine) {
            line2.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }
        // den Startpunkt von Linie 2 zeichnen, falls Text vorhanden ist.
        if (isSelected && !(isCurrentlyChanging())) {
            line1.drawPoints(g);
            if (text != null) {
                // Only the start point P3 of line 2 gets a handle; P4 is recomputed from P1, P2
                // and P3 and cannot be grabbed.
                int[] xpoints = {line2.getXPoints()[0]};
                int[] ypoints = {line2.getYPoints()[0]};
                drawPointsRect(g, xpoints, ypoints);
            }
        }
        perhapsDrawWarnIconIfTextIsPresent(dicomInformation);
        // remember the poly points arrays of the sub-objects
        // lines 1 and 2 and "add" the two arrays together.
        combinedxpoints = ArrayUtils.addAll(line1.xpoints, line2.xpoints);
        combinedypoints = ArrayUtils.addAll(line1.ypoints, line2.ypoints);

        perhapsDrawText(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        if (!noPlumbLine && isCreationFinished()) {
            // draw a line from the center of line 2 to the text
            Point2D.Double linienmitte = new Point2D.Double((graphicData[4] + graphicData[6]) / 2.0, (graphicData[5] + graphicData[7]) / 2.0);
            GraphicObjectUtilities.transformPointToScreen(linienmitte, dimg.getPixelDataState(), panelSize, dimg.getZoomValues(), imageRelative);
            if (text != null) {
                paintAuxillaryAnchorLine(g, text, linienmitte);
            }
        }
    }

    private void perhapsDrawText(Graphics g, Dimension panelSize, Point2D.Double imgTLHC, Point2D.Double imgBRHC, DicomImage dimg, boolean isPrinting) {
        // Das Textobjekt nur malen, falls der Abstand >0 ist.
        if (text != null && (graphicData[5] != graphicData[7] || graphicData[4] != graphicData[6])) {
            text.setSelected(isSelected);
            text.paintAnnotation(g, panelSize, imgTLHC, imgBRHC, dimg, isPrinting);
        }
    }

    private void perhapsDrawWarnIconIfTextIsPresent(DicomInformation dicomInformation) {
        // draw warn icon only if this plumb line has a text, i.e. if it actually shows a distance.
        if(text != null) {
            perhapsDrawWarnIcon(dicomInformation);
        }
    }

    /**
     * Paints the grow-points and a rectangle around all points to indicate the object might be
     * currently picked up, i.e. moved, resized, or something.
     *
     * @param g Graphics
     * @param dimg DicomImage which is painted at the moment
     * @param pixelDataState the pixel data state.
     */
    private void drawSelected(Graphics g, DicomImage dimg, PixelDataState pixelDataState) {
        // The first point replaces these start values unless it lies beyond ±100000.
        int tlX = 100000, tlY = 100000, brX = -100000, brY = -100000;
        Color oldCol = g.getColor();
        g.setColor(Color.white);
        int n;
        for (n = 0; n < 8; n += 2) {
            double x = graphicData[n];
            double y = graphicData[n + 1];
            Point2D.Double p = pixelDataState.transformPoint(x, y);
            p = dimg.getZoomValues().convertImageToScreen(pixelDataState, p);
            int xpoints = (int) p.x;
            int ypoints = (int) p.y;
            // Points
            if (n < 6) {
                // Only P1, P2 and P3 get a 5x5 handle. P4 is derived from the others and has no
                // handle, but it still widens the surrounding rectangle.
                g.fillRect(xpoints - 3, ypoints - 3, 5, 5);
            }
            // Rectangle around everything
            if (xpoints < tlX) tlX = xpoints;
            if (ypoints < tlY) tlY = ypoints;
            if (xpoints > brX) brX = xpoints;
            if (ypoints > brY) brY = ypoints;
        }
        int durchmesser1 = brX - tlX;
        int durchmesser2 = brY - tlY;
        g.setColor(Color.gray);
        g.drawRect(tlX - 1, tlY - 1, durchmesser1 + 2, durchmesser2 + 2);
        g.setColor(oldCol);
    }

    /**
     * Berechnet die Datenpunkte.
     * Coordinates are always in parent class variable <code>graphicData</code>.
     * They are copied into <code>data1, data2</code>
     * of each contained PolylineGraphicObject. <code>data1</code> are the 4 first entries of <code>graphicData</code>,
     * <code>data2</code> are the 4 last entries of <code>graphicData</code>.
     *
     * @param pixelDataState the pixel data state.
     * @param dimg the image on which this Text gets painted.
     */
    protected synchronized void berechnen(PixelDataState pixelDataState, DicomImage dimg) {
        // Linie 1 ist immer die, die der User zieht, Linie 2 wird als Lot darauf generiert.
        for (int i = 0; i < 4; i++) {
            data1[i] = graphicData[i];
            data2[i] = graphicData[i + 4];
        }
        // Koordinaten mit dem Pixelverhältnis skalieren
        double x1 = line1.getGraphicData()[0];
        double y1 = line1.getGraphicData()[1];
        double x2 = line1.getGraphicData()[2];
        double y2 = line1.getGraphicData()[3];
        double px = line2.getGraphicData()[0];
        double py = line2.getGraphicData()[1];
        double prX = pixelDataState.getPixelRatioX();
        double prY = pixelDataState.getPixelRatioY();
        // Coordinates are scaled by the pixel ratio before projecting, so the foot of the
        // perpendicular is found where pixels are square. With a ratio of 1:2, a right angle in
        // raw pixel indices would not be one on the displayed image. The result is divided back
        // just below.
        x1 *= prX;
        y1 *= prY;
        x2 *= prX;
        y2 *= prY;
        px *= prX;
        py *= prY;
        // Lotpunkt (x4,y4) berechnen
        double[] projectionPointToLine = GeometryTool.getProjectionPointToLine(x1, y1, x2, y2, px, py);
        double x4 = projectionPointToLine[0] / prX;
        double y4 = projectionPointToLine[1] / prY;
        line2.getGraphicData()[2] = x4;
        line2.getGraphicData()[3] = y4;
        // The derived foot P4 is also written back into graphicData. This keeps graphicData[4..7]
        // and line 2 in agreement after every call, so the anchor midpoint in paintAnnotation uses
        // the current P4.
        graphicData[6] = x4;
        graphicData[7] = y4;
        // Liegt der Lotpunkt außerhalb von Linie 1, wird der nähere Endpunkt von Linie 1 auf ihn gesetzt:
        double tlhcX = Math.min(Math.floor(x1), Math.floor(x2));
        double tlhcY = Math.min(Math.floor(y1), Math.floor(y2));
        double brhcX = Math.max(Math.ceil(x1), Math.ceil(x2));
        double brhcY = Math.max(Math.ceil(y1), Math.ceil(y2));
        if (x4 * prX < tlhcX || x4 * prX > brhcX ||
                y4 * prY < tlhcY || y4 * prY > brhcY) {
            Point2D.Double joiner = new Point2D.Double(x4 * prX, y4 * prY);
            double d1 = GraphicObjectUtilities.getDistance(joiner, new Point2D.Double(x1, y1));
            double d2 = GraphicObjectUtilities.getDistance(joiner, new Point2D.Double(x2, y2));
            if (d1 < d2) {
                line1.getGraphicData()[0] = x4;
                line1.getGraphicData()[1] = y4;
            } else {
                line1.getGraphicData()[2] = x4;
                line1.getGraphicData()[3] = y4;
            }
        }
        // Text properties nur berechnen, wenn es existiert.
        if (text == null) {
            // Without a text object no distance is computed; only the line geometry is updated.
            return;
        }
        // Distanz mit pixelspacing berechnen, und darauf textcontent mit dem Abstand generieren / text setzen
        double dx = line2.getGraphicData()[2] - line2.getGraphicData()[0];
        double dy = line2.getGraphicData()[3] - line2.getGraphicData()[1];

        // ZUSÄTZLICH korrektur mit pixelspacing XY. Daher ALT und NEU Wert
        // bilden.
        PixelDataState alternatePDS = createAlternativePixelDataState(dimg);
        double altdx = alternatePDS.getUnrotatedDistanceX(dx);
        double altdy = alternatePDS.getUnrotatedDistanceY(dy);
        double altdist = Math.sqrt(altdx * altdx + altdy * altdy);
        // im Bildsystem:
        dx = pixelDataState.getUnrotatedDistanceX(dx);
        dy = pixelDataState.getUnrotatedDistanceY(dy);
        double dist = Math.sqrt(dx * dx + dy * dy);
        setPixelDistance(pixelDataState);
        setMicrometerUnit(pixelDataState);
        // für rundungsfehlerkompensation:
        if (isMicrometerUnit) {
            dist = dist * 1000.0 + 0.005555;
            altdist = altdist * 1000.0 + 0.005555;
        } else {
            dist += 0.005555;
            altdist += 0.005555;
        }
        // When the corrected spacing is not to be shown, both values are made equal.
        // berechnenGetTextContent relies on exactly this equality to leave out the bracketed
        // second value.
        if (!shouldAddCorrectedPixelSpacing(dimg)) {
            altdist = dist; // if this is to be suppressed: set as the same values
        }
        Double d = dist;
        DecimalFormat mydf = new DecimalFormat("###0.0");
        mydf.setMinimumIntegerDigits(1);
        String textcontent = berechnenGetTextContent(altdist, dist, d, mydf);
        // "Ort" = Mittelpunkt des textes:
        Point2D.Double mid = calculateTextPosition(pixelDataState);
        GraphicObjectUtilities.setTextAccessoryParameters(text, mid.x, mid.y, textcontent);
    }

    private Point2D.Double calculateTextPosition(PixelDataState pixelDataState) {
        Point2D.Double mid = new Point2D.Double(
                (line2.getGraphicData()[0] + line2.getGraphicData()[2]) / 2.0,
                (line2.getGraphicData()[1] + line2.getGraphicData()[3]) / 2.0);
        // ...aber etwas seitlich verschieben
        double prX = pixelDataState.getPixelRatioX();
        double prY = pixelDataState.getPixelRatioY();
        double tdx = line2.getGraphicData()[2] - line2.getGraphicData()[0];
        double tdy = line2.getGraphicData()[3] - line2.getGraphicData()[1];
        double t = GraphicObjectUtilities.calculateAngle(tdx, tdy) - Math.PI / 2.0;
        // wenn t zwischen 90 und 270 Grad liegt, auf die andere Seite drehen.
        if (t > Math.PI / 2.0 && t < Math.PI * 3.0 / 2.0) {
            t += Math.PI;
        }
        // The sideways shift is half the length of line 2, taken from unscaled image coordinates.
        // The user's text offset is added last, so a dragged label keeps its displacement when the
        // lines change.
        double angleSize = Math.sqrt((line2.getGraphicData()[0] - line2.getGraphicData()[2]) * (line2.getGraphicData()[0] - line2.getGraphicData()[2]) +
                (line2.getGraphicData()[1] - line2.getGraphicData()[3]) * (line2.getGraphicData()[1] - line2.getGraphicData()[3]));
        angleSize *= 0.5;
        mid.x += (angleSize / prX) * Math.cos(t);
        mid.y += (angleSize / prY) * Math.sin(t);
        mid.x += textOffsetX;
        mid.y += textOffsetY;
        return mid;
    }

    private String berechnenGetTextContent(double altdist, double dist, Double d, DecimalFormat mydf) {
        String textcontent = "";
        clipboardText = "";
        // Doubles are compared exactly, so any difference adds the corrected value first. The
        // result reads, for example, "12.4 mm", a line break, then the resource text
        // dicomcorrected with the regular value "12.3 mm" in brackets.
        if (dist != altdist) { // if the special pixel spacing was found out to be unequal resolution
            // altdist equals dist if such an event should be suppressed
            if (isMicrometerUnit) {
                textcontent = mydf.format(altdist) + " \u00b5m \n";
            } else {
                textcontent = mydf.format(altdist) + " mm \n";
                clipboardText = getFormattedMillimeterDistance(altdist);
            }
            String corrected = "(" + lang.getResourceString("dicomcorrected") + ": ";

            textcontent += corrected;
            clipboardText += corrected;
        }
        // In pixel mode d, which holds the same value as dist, is shown with the unit "pixel", and
        // nothing is added to clipboardText here.
        if (isPixelDist) {
            textcontent += mydf.format(d) + " pixel";
        } else {
            if (isMicrometerUnit) {
                textcontent += mydf.format(dist) + " \u00b5m";
            } else {
                textcontent += mydf.format(dist) + " mm";
                clipboardText += getFormattedMillimeterDistance(dist);
            }
        }
        if (dist != altdist) {
            textcontent += ")";
            clipboardText += ")";
        }
        return textcontent;
    }

    public boolean isNoPlumbLine() {
        return noPlumbLine;
    }

    public void setNoPlumbLine(boolean noPlumbLine) {
        this.noPlumbLine = noPlumbLine;
    }

    /**
     * Marks this object and both contained lines as modified.
     */
    @Override
    public void isModified() {
        super.isModified();
        line1.isModified();
        line2.isModified();
    }

    /**
     * Point hits this annotation.
     * Passes the <code>pointHitsAnnotation</code> call
     * to the regarding part (line1, line2, or text)
     * of this graphic object and remembers which part has been hit,
     * so that move can be executed on the correct part.
     * textHit variable indicates that the text, not the line1/2 has been hit (used to move just the text).
     *
     * @param absPointx Absolute horizontal point coordinate on the canvas, relative to <code>parentAbsoluteUpperLeft</code>.
     * @param absPointy Absolute vertical point coordinate on the canvas, relative to <code>parentAbsoluteUpperLeft</code>.
     * @return Whether the parts of a graphic has been hit.
     */
    @Override
    public boolean pointHitsAnnotation(double absPointx, double absPointy) {
        // All three parts are tested without short-circuit, so each flag reflects the current
        // point and no flag from an earlier hit survives.
        line1Hit = line1.pointHitsAnnotation(absPointx, absPointy);
        line2Hit = line2.pointHitsAnnotation(absPointx, absPointy);
        if (text != null) {
            textHit = text.pointHitsAnnotation(absPointx, absPointy);
        } else {
            textHit = false;
        }
        // The offsets at hit time are the base that moveParts adds the drag distance to, so a text
        // drag starts from where the label was, not from zero.
        oldTextOffsetX = textOffsetX;
        oldTextOffsetY = textOffsetY;
        return (line1Hit || line2Hit || textHit);
    }

    /**
     * Determines if rectangular grow-point has been hit.
     *
     * @param absPointx Absolute horizontal point coordinate on the canvas, relative to <code>parentAbsoluteUpperLeft</code>.
     * @param absPointy Absolute vertical point coordinate on the canvas, relative to <code>parentAbsoluteUpperLeft</code>.
     * @return The resize point index of line 1, 4 for the start point of line 2, none hit: -1.
     */
    @Override
    public int pointHitsResizePoint(double absPointx, double absPointy) {
        int p1 = line1.pointHitsResizePoint(absPointx, absPointy);
        if (p1 != -1) {
            return p1;
        } else {
            int p2 = line2.pointHitsResizePoint(absPointx, absPointy);
            // Only the start point P3 of line 2 can be grabbed, and it is reported as 4. A hit on
            // P4 returns -1 because P4 is derived.
            if (p2 == 0) {
                return p2 + 4;
            } else {
                return -1;
            }
        }
    }

    /**
     * Move both lines if necessary.
     *
     * @param startPosition Grab start.
     * @param currentPosition Current mouse position.
     * @param zoomValues zoom and rotation values applied to the currently displayed image
     * @param pixelDataState the pixel data state.
     */
    @Override
    public void move(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        // A hit on the text moves only the label; any other grab moves both lines and the text
        // together.
        if (textHit) {
            moveParts(startPosition, currentPosition, zoomValues, pixelDataState);
        } else {
            line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
            line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
            if (text != null) {
                text.move(startPosition, currentPosition, zoomValues, pixelDataState);
            }
            // graphicData is what berechnen copies into data1 and data2 on the next paint. The
            // moved line data must therefore be written back here, or the next paint would undo
            // the move.
            for (int i = 0; i < 4; i++) {
                graphicData[i] = data1[i];
                graphicData[i + 4] = data2[i];
            }
            isModified();
        }
    }

    /**
     * If either line1, line2 or the text is hit, move only this, else move everything.
     *
     * @param startPosition Grab start.
     * @param currentPosition Current mouse position.
     * @param zoomValues zoom and rotation values applied to the currently displayed image
     * @param pixelDataState the pixel data state.
     */
    @Override
    public void moveParts(Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        // The parts are checked in the order line 1, line 2, text. The last branch calls move with
        // textHit false, which takes move's whole-object branch and does not come back here.
        if (line1Hit) {
            line1.move(startPosition, currentPosition, zoomValues, pixelDataState);
        } else if (line2Hit) {
            line2.move(startPosition, currentPosition, zoomValues, pixelDataState);
        } else if (textHit) {
            Point2D.Double offset = getMouseOffset(startPosition, currentPosition, zoomValues, pixelDataState);
            textOffsetX = oldTextOffsetX + offset.x;
            textOffsetY = oldTextOffsetY + offset.y;
        } else {
            move(startPosition, currentPosition, zoomValues, pixelDataState);
        }
        for (int i = 0; i < 4; i++) {
            graphicData[i] = data1[i];
            graphicData[i + 4] = data2[i];
        }
        isModified();
    }

    /**
     * Resize a point of line 1 (index below 4) or of line 2 (index 4 and above).
     *
     * @param pointIdx The resize point index.
     * @param startPosition Grab start.
     * @param currentPosition Current mouse position.
     * @param zoomValues zoom and rotation values applied to the currently displayed image
     * @param pixelDataState the pixel data state.
     */
    @Override
    public void resize(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        if (pointIdx < 4) {
            resizePointIndexLessThan4(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
        } else {
            // From pointHitsResizePoint only index 4 arrives here, which becomes index 0 of line 2
            // (P3).
            line2.resize(pointIdx - 4, startPosition, currentPosition, zoomValues, pixelDataState);
        }
        for (int i = 0; i < 4; i++) {
            graphicData[i] = data1[i];
            graphicData[i + 4] = data2[i];
        }
        isModified();
    }

    private void resizePointIndexLessThan4(int pointIdx, Point startPosition, Point currentPosition, DisplayAreaState zoomValues, PixelDataState pixelDataState) {
        // Resize line 1, then move line 2 along so that it stays perpendicular to line 1:
        line1.resize(pointIdx, startPosition, currentPosition, zoomValues, pixelDataState);
        {
            // Test if "create clone" algorithm should yet start as on first move event!
            line2.possiblyCreateNewArrayClone(startPosition.x, startPosition.y);

            // create short coder variable names that can be easier used for calculations here
            double x1 = line1.getGraphicData()[0];
            double y1 = line1.getGraphicData()[1];
            double x2 = line1.getGraphicData()[2];
            double y2 = line1.getGraphicData()[3];

            double xs1 = line1.graphicDataSave[0];
            double ys1 = line1.graphicDataSave[1];
            double xs2 = line1.graphicDataSave[2];
            double ys2 = line1.graphicDataSave[3];
            double xs3 = line2.graphicDataSave[0];
            double ys3 = line2.graphicDataSave[1];
            double xs4 = line2.graphicDataSave[2];
            double ys4 = line2.graphicDataSave[3];
            double prX = pixelDataState.getPixelRatioX();
            double prY = pixelDataState.getPixelRatioY();
            x1 *= prX;
            y1 *= prY;
            x2 *= prX;
            y2 *= prY;
            xs1 *= prX;
            ys1 *= prY;
            xs2 *= prX;
            ys2 *= prY;
            xs3 *= prX;
            ys3 *= prY;
            xs4 *= prX;
            ys4 *= prY;

            // ensure to change P4 while moving point 0 or point 1, by keeping P4 at the same distance from the other Line1 point
            double distanceOtherPointToP4 = getDistanceOtherPointToP4(pointIdx, xs1, ys1, xs2, ys2, xs4, ys4);

            // compute angle, based on the image-relative x/y values
            double dx1 = (pointIdx == 0) ? (x1 - x2) : (x2 - x1);            // differences x2-x1, y2-y1, w : angle in rad of the line:
            double dy1 = (pointIdx == 0) ? (y1 - y2) : (y2 - y1);
            double dsx1 = (pointIdx == 0) ? (xs1 - xs2) : (xs2 - x1);
            double dsy1 = (pointIdx == 0) ? (ys1 - ys2) : (ys2 - y1);
            double t1 = GraphicObjectUtilities.calculateAngle(dx1, dy1);
            double t2 = GraphicObjectUtilities.calculateAngle(dsx1, dsy1);

            // compute new point 4 (x4/y4)
            double newp4x, newp4y;
            if (pointIdx == 0) {
                newp4x = xs2 + distanceOtherPointToP4 * Math.cos(t1);
                newp4y = ys2 + distanceOtherPointToP4 * Math.sin(t1);
            } else {
                newp4x = xs1 + distanceOtherPointToP4 * Math.cos(t1);
                newp4y = ys1 + distanceOtherPointToP4 * Math.sin(t1);
            }
            line2.getGraphicData()[2] = newp4x / prX;
            line2.getGraphicData()[3] = newp4y / prY;

            // compute X3, Y3, keeping the old length of P3P4; its sign selects the side of line 1.
            double udx = xs3 - xs4;
            double udy = ys3 - ys4;
            double lengthP3P4 = Math.sqrt(udx * udx + udy * udy);

            if (pointIdx == 0) {
                udx = xs2 - xs3;
                udy = ys2 - ys3;
                double wp3 = t2 - GraphicObjectUtilities.calculateAngle(udx, udy);
                lengthP3P4 = keepLengthP3P4Valid(lengthP3P4, wp3);
            } else {
                udx = xs1 - xs3;
                udy = ys1 - ys3;
                double wp3 = t2 - GraphicObjectUtilities.calculateAngle(udx, udy);
                lengthP3P4 = keepLengthP3P4Valid(lengthP3P4, wp3);
            }
            double newp3x = (newp4x + lengthP3P4 * Math.cos(t1 + Math.PI / 2)) / prX;
            double newp3y = (newp4y + lengthP3P4 * Math.sin(t1 + Math.PI / 2)) / prY;
            line2.getGraphicData()[0] = newp3x;
            line2.getGraphicData()[1] = newp3y;
        }
    }

    /**
     * Brings the angle between line 1 and the direction to P3 into 0..2π for inputs down to -2π.
     * Above π, P3 lay on the other side of line 1, so the length turns negative and the new P3
     * lands on that side. Example: wp3 = -π/4 becomes 7π/4, so the length is negated.
     */
    private double keepLengthP3P4Valid(double lengthP3P4, double wp3) {
        if (wp3 < 0.0) {
            wp3 += 2.0 * Math.PI;
        }
        if (wp3 > Math.PI) {
            lengthP3P4 = -lengthP3P4;
        }
        return lengthP3P4;
    }

    /**
     * Index 0 means P1 is dragged, so the distance is taken from P2; any other index measures from
     * P1.
     */
    private double getDistanceOtherPointToP4(int pointIdx, double xs1, double ys1, double xs2, double ys2, double xs4, double ys4) {
        double distanceOtherPointToP4;
        if (pointIdx == 0) {
            double udx = xs2 - xs4;
            double udy = ys2 - ys4;
            distanceOtherPointToP4 = Math.sqrt(udx * udx + udy * udy);
        } else {
            double udx = xs1 - xs4;
            double udy = ys1 - ys4;
            distanceOtherPointToP4 = Math.sqrt(udx * udx + udy * udy);
        }
        return distanceOtherPointToP4;
    }

    /**
     * Get the polyline-type object for P1/P2 points.
     *
     * @return The polyline-type object for P1/P2 points.
     */
    public PolylineGraphicObject getLineObject1() {
        return line1;
    }

    /**
     * Get the polyline-type object for P3/P4 points.
     *
     * @return The polyline-type object for P3/P4 points.
     */
    public PolylineGraphicObject getLineObject2() {
        return line2;
    }

    /**
     * The index is ignored because this object has a single text offset, as getNumberOfTextOffsets
     * reports.
     */
    @Override
    public Point2D.Double getTextOffset(final int index) {
        return new Point2D.Double(textOffsetX, textOffsetY);
    }

    @Override
    public void setTextOffset(final int index, final Point2D.Double p) {
        textOffsetX = p.x;
        textOffsetY = p.y;
    }

    @Override
    public int getNumberOfTextOffsets() {
        return 1;
    }

    @Override
    public String getClipboardText() {
        return clipboardText;
    }
}
