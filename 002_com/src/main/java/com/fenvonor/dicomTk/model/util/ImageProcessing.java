/*
 * Traces the outline of a region in a boolean mask by following 8-connected neighbours, and thins
 * a list of outline points by dropping the middle points of straight runs. chain8 walks from a
 * start pixel, always checking the next neighbour clockwise or counter-clockwise from where it
 * came, until it gets back to the start. Its result can be passed straight to compressChaincode,
 * which edits the list in place.
 */
package com.fenvonor.dicomTk.model.util;

import java.awt.Point;
import java.util.ArrayList;

public class ImageProcessing {

    public static ArrayList<Point> chain8(boolean[] mask, int imageWidth, int imageHeight,
            int startx, int starty, int startdir) {

        ArrayList<Point> result = new ArrayList<>();

        // Paired step tables: direction k moves x by di[k] and y by dj[k]. Even indices are axis
        // steps (0 is +y, 2 is -x, 4 is -y, 6 is +x) and odd indices are diagonals.
        int[] di = {0, -1, -1, -1, 0, 1, 1, 1};
        int[] dj = {1, 1, 0, -1, -1, -1, 0, 1};

        int lastdir = startdir;
        // Upper bound on the walk; if the chain grows past it without returning to the start,
        // chain8 returns null instead of looping forever.
        int maxChainLength = imageWidth * imageHeight * 8;

        // The region is whatever shares the start pixel's value, so the walk works the same for
        // set and cleared areas.
        boolean val = mask[startx + starty * imageWidth];

        int dii, jj, ii;
        int q = startx;
        int r = starty;
        boolean m;

        do {
            m = false;
            dii = -1;
            // Tries the seven directions after lastdir, wrapping modulo 8, and skips lastdir
            // itself; with lastdir 5 the order is 6, 7, 0, 1, 2, 3, 4.
            for (ii = lastdir + 1; ii < (lastdir + 8); ii++) {
                jj = ii % 8;

                if (inRange(imageWidth, imageHeight, di[jj] + q, dj[jj] + r)) {
                    boolean m1 = mask[di[jj] + q + (dj[jj] + r) * imageWidth];
                    if (m1 == val) {
                        m = true;
                        dii = jj;
                        break;
                    }
                }

            }
            // No neighbour with the same value, as for an isolated pixel, ends the walk; on the
            // first pass this returns an empty list.
            if (!m) {
                return result;
            }
            Point p = new Point(q, r);
            result.add(p);
            if (result.size() > maxChainLength) {
                return null;
            }
            q += di[dii];
            r += dj[dii];
            // The way back is dii + 4, so setting lastdir to dii + 5 starts the next search two
            // steps past the way back. After a step in direction 0, the next search runs 6, 7, 0,
            // 1, 2, 3, 4, and going back (4) is tried last.
            lastdir = (dii + 5) % 8;
        } while (q != startx || r != starty);

        return result;
    }

    private static boolean inRange(int maxw, int maxh, int i, int j) {
        if (i < 0 || i >= maxw) {
            return false;
        }

        if (j < 0 || j >= maxh) {
            return false;
        }

        return true;
    }


    /**
     * Removes in place each point lying between two steps that point the same way or run along one
     * row or column. Null lists and lists with fewer than 5 points are left unchanged.
     */
    public static void compressChaincode(ArrayList<Point> points) {

        int ileft;
        int dx1, dx2;
        int dy1, dy2;

        if ((points == null) || (points.size() < 5)) {
            return;
        }

        ileft = 2;

        do {
            Point p1 = points.get(ileft - 2);
            Point p2 = points.get(ileft - 1);
            Point p3 = points.get(ileft);

            dx1 = p2.x - p1.x;

            dx2 = p3.x - p2.x;

            dy1 = p2.y - p1.y;

            dy2 = p3.y - p2.y;

            // Reduces each step to its sign so that steps of different length in the same
            // direction compare equal, e.g. (2,0) and (1,0) both become (1,0).
            if (dx1 > 0) {
                dx1 = 1;
            } else if (dx1 < 0) {
                dx1 = -1;
            }

            if (dx2 > 0) {
                dx2 = 1;
            } else if (dx2 < 0) {
                dx2 = -1;
            }

            if (dy1 > 0) {
                dy1 = 1;
            } else if (dy1 < 0) {
                dy1 = -1;
            }

            if (dy2 > 0) {
                dy2 = 1;
            } else if (dy2 < 0) {
                dy2 = -1;
            }

            // After a removal ileft stays put, because the old p3 shifts down to ileft - 1 and the
            // next point moves into ileft. The new triple then spans the merged segment.
            if (((dx1 == dx2) && (dy1 == dy2))) {
                points.remove(ileft - 1);
            } else if ((p1.x == p2.x) && (p2.x == p3.x)) {
                points.remove(ileft - 1);
            } else if ((p1.y == p2.y) && (p2.y == p3.y)) {
                points.remove(ileft - 1);
            } else {
                ileft++;
            }
        } while (ileft < points.size());
    }
}
