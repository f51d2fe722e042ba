/*
 * Base for region shapes whose pixels are found by scanning an integer bounding box and keeping
 * the points that pass each subclass's isInside test. The number found is cached for countCoords.
 */
package com.fenvonor.dicomTk.model.internalpstate.regionOfInterest.shapes;

import java.awt.Point;

public abstract class GeometricShape
{
    public interface PointAction extends PointConsumer
    {
    }
    
    public interface PointConsumer
    {
        public abstract void accept(Point coords);
    }
    
	public abstract Bounds getBounds();
	
	public abstract boolean isInside(Point point);
	
	public abstract double getTextX();
	
	public abstract double getTextY();
	
	public abstract double getArea();
	
	public abstract String getAreaString();

    /**
     * Null until foreachCoord first runs; after that it holds the pixel count of the latest scan.
     */
    protected Integer count;
	
	
	public void foreachCoord( final PointConsumer action ) {
		int c = 0;
		Bounds bs = getBounds();
		
		// Both bounds are inclusive. If min exceeds max, no point is visited and the count is 0.
		for (int y=bs.minY ; y<=bs.maxY ; y++) {
            for (int x=bs.minX ; x<=bs.maxX ; x++)
            {
                final Point coord = new Point(x, y);
                if (isInside(coord)) {
                    action.accept(coord);
                    c++;
                }
            }
		}
		
		this.count = c;
	}
	
	public int countCoords()
	{
		if (count == null) {
			// A no-op consumer is enough here, since the scan itself stores the count.
			foreachCoord( new PointConsumer() {
                @Override
				public void accept(Point coords) {
				}
			});
		}
		return count.intValue();
	}

	public class Bounds {
		public int minX;
		public int maxX;
		public int minY;
		public int maxY;
		
		public Bounds(int minX, int minY, int maxX, int maxY) {
			super();
			this.minX = minX;
			this.minY = minY;
			this.maxX = maxX;
			this.maxY = maxY;
		}
		
	}
}
