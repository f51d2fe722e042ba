/*
 * Draws a 200×200 overlay image: a grey prism, a square section plane clipped where it crosses the
 * ground plane y=0, and a cone of rings below ground. Every 3D point is built in model space,
 * mapped through the inverse of the caller's matrix, truncated to int, and flipped vertically as
 * 200 - y. The offset and direction fields place all geometry about x=100; direction -1 mirrors
 * it. render is the only entry point; the helper methods build fresh point arrays each call, which
 * the transforms then overwrite in place.
 */
package com.fenvonor.rendering.overlays.annotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.imaging.ImageCreator;

class SectionOverlay
{
    /**
     * Base x coordinate; every x in the model is offset + direction * localX.
     */
    private double offset;
    /**
     * Sign applied to local x: +1 keeps the layout, -1 mirrors it about x = offset.
     */
    private double direction;

    /**
     * With offset 200 and direction -1, local x 175 maps to 25 and local x 25 maps to 175, so the
     * prism sits mirrored about x=100.
     */
    static SectionOverlay createLeft()
    {
        return new SectionOverlay(200, -1.0);
    }

    /**
     * Identity placement: local x values are used unchanged.
     */
    static SectionOverlay createRight()
    {
        return new SectionOverlay(0, 1.0);
    }

    private SectionOverlay(double offset, double up)
    {
        this.offset = offset;
        this.direction = up;

    }

    /**
     * Seven-vertex outline at height y=25; for the right instance its x values run 50, 175, 175,
     * 50, 25, 25, 50. A new array is returned each call, so transforming its vectors in place
     * cannot corrupt later frames.
     */
    private Vector3d[] topPolygon()
    {
        return new Vector3d[] {
                new Vector3d(this.offset + this.direction*50.0,25.0,25.0),
                new Vector3d(this.offset + this.direction*175.0,25.0, 25.0),
                new Vector3d(this.offset + this.direction*175.0,25.0, 175.0),
                new Vector3d(this.offset + this.direction*50.0,25.0, 175.0),
                new Vector3d(this.offset + this.direction*25.0,25.0, 150.0),
                new Vector3d(this.offset + this.direction*25.0,25.0, 100.0),
                new Vector3d(this.offset + this.direction*50.0,25.0, 125.0)
        };
    }

    /**
     * Same outline as topPolygon at y=0, in the same vertex order, so index i of both arrays forms
     * one vertical edge.
     */
    private Vector3d[] bottomPolygon()
    {
        return new Vector3d[] {
                new Vector3d(this.offset + this.direction*50.0,0.0,25.0),
                new Vector3d(this.offset + this.direction*175.0,0.0, 25.0),
                new Vector3d(this.offset + this.direction*175.0,0.0, 175.0),
                new Vector3d(this.offset + this.direction*50.0,0.0, 175.0),
                new Vector3d(this.offset + this.direction*25.0,0.0, 150.0),
                new Vector3d(this.offset + this.direction*25.0,0.0, 100.0),
                new Vector3d(this.offset + this.direction*50.0,0.0, 125.0)
        };
    }

    /**
     * Square corner at -50 along u and -50 along v, centred on (offset + direction*112.5, 0, 87.5)
     * shifted dist along n. Example: right instance, u=(0,1,0), v=(0,0,1), n=(1,0,0), dist=0 gives
     * (112.5, -50, 37.5).
     */
    private Vector3d cornerNegNeg(Vector3d u, Vector3d v, Vector3d n, double dist)
    {
        return new Vector3d(
                this.offset + this.direction*112.5 + n.x*dist + u.x*(-50.0) + v.x*(-50.0),
                          0 + n.y*dist + u.y*(-50.0) + v.y*(-50.0),
                       87.5 + n.z*dist + u.z*(-50.0) + v.z*(-50.0));
    }

    /**
     * Corner at +50 along u and -50 along v; same centre and shift as cornerNegNeg.
     */
    private Vector3d cornerPosNeg(Vector3d u, Vector3d v, Vector3d n, double dist)
    {
        return new Vector3d(
                this.offset + this.direction*112.5 + n.x*dist + u.x*(50.0) + v.x*(-50.0),
                          0 + n.y*dist + u.y*(50.0) + v.y*(-50.0),
                       87.5 + n.z*dist + u.z*(50.0) + v.z*(-50.0));
    }

    /**
     * Corner at -50 along u and +50 along v.
     */
    private Vector3d cornerNegPos(Vector3d u, Vector3d v, Vector3d n, double dist)
    {
        return new Vector3d(
                this.offset + this.direction*112.5 + n.x*dist + u.x*(-50.0) + v.x*(50.0),
                          0 + n.y*dist + u.y*(-50.0) + v.y*(50.0),
                       87.5 + n.z*dist + u.z*(-50.0) + v.z*(50.0));
    }

    /**
     * Corner at +50 along u and +50 along v, diagonally opposite cornerNegNeg.
     */
    private Vector3d cornerPosPos(Vector3d u, Vector3d v, Vector3d n, double dist)
    {
        return new Vector3d(
                this.offset + this.direction*112.5 + n.x*dist + u.x*(50.0) + v.x*(50.0),
                          0 + n.y*dist + u.y*(50.0) + v.y*(50.0),
                       87.5 + n.z*dist + u.z*(50.0) + v.z*(50.0));
    }

    /**
     * Moves p along dir by t = -p.y/dir.y, so the result has y=0. t is not restricted to positive
     * values, so the hit may lie behind p. Example: p=(112.5,-50,37.5), dir=(0,1,0) gives t=50 and
     * (112.5,0,37.5).
     */
    private Vector3d intersectGroundPlane(Vector3d p, Vector3d dir) {
        // dir.y == 0 yields an infinite t, or NaN when p.y is also 0; both cases return null,
        // meaning the line runs parallel to the ground.
        if (Double.isFinite(-p.y/dir.y))
        {
            return new Vector3d(
                p.x + ((-p.y/dir.y) * dir.x),
                p.y + ((-p.y/dir.y) * dir.y),
                p.z + ((-p.y / dir.y) * dir.z)
            );
        }

        return null;
    }

    /**
     * Twelve points spaced 30 degrees apart on a circle of radius r at height y, centred under the
     * square's centre.
     */
    private Vector3d[] ringPoints(double r, double y) {
        return new Vector3d[] {
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(0 * Math.PI / 6), y, 87.5 + r * Math.sin(0 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(1 * Math.PI / 6), y, 87.5 + r * Math.sin(1 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(2 * Math.PI / 6), y, 87.5 + r * Math.sin(2 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(3 * Math.PI / 6), y, 87.5 + r * Math.sin(3 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(4 * Math.PI / 6), y, 87.5 + r * Math.sin(4 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(5 * Math.PI / 6), y, 87.5 + r * Math.sin(5 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(6 * Math.PI / 6), y, 87.5 + r * Math.sin(6 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(7 * Math.PI / 6), y, 87.5 + r * Math.sin(7 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(8 * Math.PI / 6), y, 87.5 + r * Math.sin(8 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(9 * Math.PI / 6), y, 87.5 + r * Math.sin(9 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(10 * Math.PI / 6), y, 87.5 + r * Math.sin(10 * Math.PI / 6)),
                new Vector3d(this.offset + this.direction*112.5 + r * Math.cos(11 * Math.PI / 6), y, 87.5 + r * Math.sin(11 * Math.PI / 6)),
        };
    }


    /**
     * Draws the top and bottom outlines, then joins matching vertices. Both arrays are transformed
     * in place before their screen coordinates are read.
     */
    private void drawBox(Matrix4d tfm, Graphics2D g) {
        Vector3d[] tps = topPolygon();
        int[] xCorner = new int[tps.length];
        int[] yCorner = new int[tps.length];

        for (int i = 0; i < tps.length; i++) {
            Vector3d p = tps[i];
            tfm.transform(p);
            xCorner[i] = (int) p.x;
            // Casting truncates toward zero before the flip; the 200 matches the image height, so
            // larger model y appears higher on screen.
            yCorner[i] = 200 - (int) p.y;
        }

        g.drawPolygon(xCorner, yCorner, tps.length);

        Vector3d[] bps = bottomPolygon();
        int[] bxCorner = new int[bps.length];
        int[] byCorner = new int[bps.length];
        for (int i = 0; i < bps.length; i++) {
            Vector3d p = bps[i];
            tfm.transform(p);
            bxCorner[i] = (int) p.x;
            byCorner[i] = 200 - (int) p.y;
        }
        g.drawPolygon(bxCorner, byCorner, bps.length);

        // Uses the screen arrays of both outlines, so it must run after both loops.
        for (int i = 0; i < tps.length; i++) {
            g.drawLine(xCorner[i], yCorner[i], bxCorner[i], byCorner[i]);
        }


    }

    /**
     * Five rings with start angles 5, 25, 45, 65 and 85 degrees, each drawn as a closed 12-gon,
     * then twelve polylines that link the same index across rings.
     */
    private void drawArcs(Matrix4d tfm, Graphics2D g) {
        double start = 5;
        Vector3d[][] rings = new Vector3d[5][12];
        int[][] xRings = new int[5][12];
        int[][] yRings = new int[5][12];



        for (int i = 0; i < rings.length; i++) {
            // radius = 37.5 * cos(start) and y = radius - 37.5, so every ring lies on a cone whose
            // tip is 37.5 below ground. For start=5, radius ≈ 37.36 and y ≈ -0.14; for start=85,
            // radius ≈ 3.27 and y ≈ -34.2.
            rings[i] = ringPoints(2.5*15 * Math.sin(((90-start)/180.0)*Math.PI),-(37.5-(2.5*15 * Math.sin(((90-start)/180.0)*Math.PI))));
            xRings[i] = new int[rings[i].length];
            yRings[i] = new int[rings[i].length];

            for (int j = 0; j < rings[i].length; j++) {
                Vector3d p = rings[i][j];
                tfm.transform(p);
                xRings[i][j] = (int) p.x;
                yRings[i][j] = 200 - (int) p.y;
            }

            g.drawPolygon(xRings[i], yRings[i], rings[i].length);
            // Increments the angle for the next ring; after five rings it has reached 105, which
            // is never used.
            start = start + 20;

        }

        // Reads the stored screen coordinates, so it relies on the ring loop having filled every
        // ring first.
        for (int i = 0; i < rings[0].length; i++) {
            int[] xArcs = new int[rings.length];
            int[] yArcs = new int[rings.length];
            for (int j = 0; j < rings.length; j++) {
                xArcs[j] = xRings[j][i];
                yArcs[j] = yRings[j][i];
            }
            g.drawPolyline(xArcs, yArcs, rings.length);
        }
    }




    /**
     * Transforms each vector in place; callers pass only the points they will read afterwards.
     */
    private void transformAll(Matrix4d tfm, Vector3d... vecs) {
        for (Vector3d vec: vecs) {
            tfm.transform(vec);
        }
    }

    /**
     * Draws the prism first, then tries to split the section square at the ground. Without a
     * usable crossing, only the prism is returned. u, v and n are normalized in place, so the
     * caller's vectors change.
     */
    BufferedImage render(Matrix4d tfm, Vector3d u, Vector3d v, Vector3d n, double distanceMetaplane, double correction)
    {



        final BufferedImage image = this.createImage(200, 200);

        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(3));
        g.setColor(Palette.applyBrightness(Color.GRAY));


        // Inverts a copy, leaving the caller's matrix untouched.
        Matrix4d ntfm = new Matrix4d(tfm);
        ntfm.invert();

        drawBox(ntfm, g);

        // distanceMetaplane 0 gives an infinite distance through double division. Example:
        // correction 0 and distanceMetaplane 3 give 25.
        final double distance = correction + (75.0/distanceMetaplane);

        // Normalizing makes the ±50 offsets in the corner methods exact lengths along each axis.
        u.normalize();
        v.normalize();
        n.normalize();

        // corners (counter clockwise)
        final Vector3d cornerNegNeg = cornerNegNeg(u, v, n, distance);
        final Vector3d cornerPosNeg = cornerPosNeg(u, v, n, distance);
        final Vector3d cornerPosPos = cornerPosPos(u, v, n, distance);
        final Vector3d cornerNegPos = cornerNegPos(u, v, n, distance);

        // Raycast lines to ground (if any)

        final Vector3d gUNegNeg = intersectGroundPlane(cornerNegNeg, u);
        // Each ray follows one square edge: along u from the corners at v=-50 and v=+50, or along
        // v from the corners at u=-50 and u=+50. Hits are computed before any transform, while y=0
        // is still the model ground.
        final Vector3d gUNegPos = intersectGroundPlane(cornerNegPos, u);
        final Vector3d gVNegPos = intersectGroundPlane(cornerNegPos, v);
        final Vector3d gVPosPos = intersectGroundPlane(cornerPosPos, v);

        int xRect[] = null;
        int yRect[] = null;

        int xGrnd[] = null;
        int yGrnd[] = null;


        // Once u meets the ground, the v case is not tried, even if neither inner sign test below
        // passes.
        if (gUNegNeg != null && gUNegPos != null) {

            // The opposite corners on the diagonal must straddle the ground; equal signs or a zero
            // leave xRect null.
            if (cornerNegNeg.y < 0 && cornerPosPos.y > 0) {
                // The transform comes after the sign tests because it overwrites the model-space y
                // values they read.
                transformAll(ntfm, cornerNegNeg, cornerPosNeg, cornerPosPos, cornerNegPos, gUNegNeg, gUNegPos);

                // The half on the side of the corner below ground, closed by the two ground hits.
                xRect = new int[] { (int)cornerNegNeg.x, (int)gUNegNeg.x, (int)gUNegPos.x, (int)cornerNegPos.x };
                yRect = new int[] { 200 - (int)cornerNegNeg.y, 200 - (int)gUNegNeg.y, 200 - (int)gUNegPos.y, 200 - (int)cornerNegPos.y };

                // The other half, holding the two corners on the positive-u side.
                xGrnd = new int[] { (int)cornerPosNeg.x, (int)cornerPosPos.x, (int)gUNegPos.x, (int)gUNegNeg.x };
                yGrnd = new int[] { 200 - (int)cornerPosNeg.y, 200 - (int)cornerPosPos.y, 200 - (int)gUNegPos.y, 200 - (int)gUNegNeg.y };

            } else if (cornerNegNeg.y > 0 && cornerPosPos.y < 0) {

                transformAll(ntfm, cornerNegNeg, cornerPosNeg, cornerPosPos, cornerNegPos, gUNegNeg, gUNegPos);

                // plane crosses the ground the other way: roles swapped
                xRect = new int[] { (int)cornerPosNeg.x, (int)cornerPosPos.x, (int)gUNegPos.x, (int)gUNegNeg.x };
                yRect = new int[] { 200 - (int)cornerPosNeg.y, 200 - (int)cornerPosPos.y, 200 - (int)gUNegPos.y, 200 - (int)gUNegNeg.y };

                xGrnd = new int[] { (int)cornerNegNeg.x, (int)gUNegNeg.x, (int)gUNegPos.x, (int)cornerNegPos.x };
                yGrnd = new int[] { 200 - (int)cornerNegNeg.y, 200 - (int)gUNegNeg.y, 200 - (int)gUNegPos.y, 200 - (int)cornerNegPos.y };
            }
        }
        else if (gVNegPos != null && gVPosPos != null) {
            // Same split along v: the diagonal NegPos/PosNeg must straddle y=0.
            if (cornerNegPos.y < 0 && cornerPosNeg.y > 0) {
                transformAll(ntfm, cornerNegNeg, cornerPosNeg, cornerPosPos, cornerNegPos, gVNegPos, gVPosPos);

                xRect = new int[] { (int)cornerNegPos.x, (int)gVNegPos.x, (int)gVPosPos.x, (int)cornerPosPos.x };
                yRect = new int[] { 200 - (int)cornerNegPos.y, 200 - (int)gVNegPos.y, 200 - (int)gVPosPos.y, 200 - (int)cornerPosPos.y };

                xGrnd = new int[] { (int)cornerNegNeg.x, (int)cornerPosNeg.x, (int)gVPosPos.x, (int)gVNegPos.x };
                yGrnd = new int[] { 200 - (int)cornerNegNeg.y, 200 - (int)cornerPosNeg.y, 200 - (int)gVPosPos.y, 200 - (int)gVNegPos.y };

            } else if (cornerNegPos.y > 0 && cornerPosNeg.y < 0) {
                transformAll(ntfm, cornerNegNeg, cornerPosNeg, cornerPosPos, cornerNegPos, gVNegPos, gVPosPos);

                xRect = new int[] { (int)cornerNegNeg.x, (int)cornerPosNeg.x, (int)gVPosPos.x, (int)gVNegPos.x };
                yRect = new int[] { 200 - (int)cornerNegNeg.y, 200 - (int)cornerPosNeg.y, 200 - (int)gVPosPos.y, 200 - (int)gVNegPos.y };

                xGrnd = new int[] { (int)cornerNegPos.x, (int)gVNegPos.x, (int)gVPosPos.x, (int)cornerPosPos.x };
                yGrnd = new int[] { 200 - (int)cornerNegPos.y, 200 - (int)gVNegPos.y, 200 - (int)gVPosPos.y, 200 - (int)cornerPosPos.y };

            }

        }
        else {
            /*no intersection*/
            g.dispose();
            return image;
        }

        // Reached when ground hits exist but the chosen diagonal does not straddle the ground.
        if (xRect == null) {
            /*square does not cross the ground*/
            g.dispose();
            return image;
        }



        // Color(0, 1, 0, 0.4f) uses the float constructor: pure green at 40% opacity, darkened
        // twice for the half above ground.
        g.setColor(Palette.applyBrightness(new Color(0, 1, 0, 0.4f)).darker().darker());
        g.fillPolygon(xGrnd, yGrnd, 4);
        g.setColor(Palette.applyBrightness(Color.GREEN).darker().darker());
        g.drawPolygon(xGrnd, yGrnd, 4);

        g.setColor(Palette.applyBrightness(Color.GRAY));
        // Drawn between the two halves, so the cone shows over the darker half and under the
        // brighter one.
        drawArcs(ntfm, g);

        g.setColor(Palette.applyBrightness(new Color(0, 1, 0, 0.4f)));
        // Drawn last, so the half holding the corner below ground stays on top.
        g.fillPolygon(xRect, yRect, 4);
        g.setColor(Palette.applyBrightness(Color.GREEN));
        g.drawPolygon(xRect, yRect, 4);

        g.dispose();

        return image;
    }

    /**
     * Gives render its blank canvas; the 200×200 size matches the hard-coded y flip.
     */
    BufferedImage createImage(final int x, final int y)
    {
        return ImageCreator.createImage(x, y);
    }
}
