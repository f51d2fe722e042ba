/*
 * Common base for region shapes. Each subclass supplies a pixel bounding box, a membership test, a
 * label anchor and an area. foreachCoord scans the box row by row, hands each member pixel to a
 * callback and records how many there were. countCoords reuses that count.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;

public abstract class GeometricShape {
    public abstract Bounds getBounds();

    public abstract boolean isInside(Point c);

    public abstract double getTextX();

    public abstract double getTextY();

    public abstract double getArea();

    public abstract String getAreaString();

    private Integer count;

    /**
     * Bounds are inclusive; if max is below min no point is visited and the count becomes 0.
     */
    public void foreachCoord(PointConsumer consumer) {
        Bounds bounds = getBounds();
        int count = 0;
        for (int y = bounds.minY; y <= bounds.maxY; y++) {
            for (int x = bounds.minX; x <= bounds.maxX; x++) {
                Point c = new Point(x, y);
                if (isInside(c)) {
                    consumer.accept(c);
                    count++;
                }
            }
        }
        this.count = count;
    }

    /**
     * Runs one empty scan only when no scan has yet run; any later foreachCoord call overwrites
     * the stored count.
     */
    public int countCoords() {
        if (count == null) {
            foreachCoord(new PointConsumer() {
                @Override
                public void accept(Point c) {
                }
            });
        }
        return count;
    }

    public interface PointConsumer {
        void accept(Point c);
    }

    public class Bounds {
        public int minX;
        public int maxX;
        public int minY;
        public int maxY;

        public Bounds(int minX, int minY, int maxX, int maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }
    }
}
