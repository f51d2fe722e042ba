/*
 * Traces iso-contours of a 16-bit gray image at several thresholds and returns them as colored
 * polyline shapes. collectIsolines runs the inner MarchingSquares over the pixel grid. Each
 * segment it finds comes back through addSegment, which joins it onto a Polyline of the same level
 * or starts a new one in polygonsByLevel. Then the polylines of each level are merged end to end,
 * filtered, and scaled and offset into ColoredPolyShape objects filed under that level's color.
 */
package com.fenvonor.dicomTk.annotation.polyline;

import com.fenvonor.dicomTk.model.internalpstate.ColoredPolyShape;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ContourBuilder implements SegmentSink
{
	private static boolean debug = false;
	short [] pixels = null;
	int cols = 0;
	int rows = 0;
	int minValue = -1;   // min gray value
	int maxValue = 65535; // max gray value
	
	int[] grayLevels;
	ArrayList isolineColors;
	double offsetX;
	double offsetY;
	private double scaleX;
	private double scaleY;
	
	/**
	 * One Vector of Polyline per threshold, using the same index as grayLevels and as the level
	 * number passed to addSegment.
	 */
	private Vector[] polygonsByLevel = null; // indexed by GrayLevel
	
	/**
	 * Counts addSegment calls; it is only printed in debug output.
	 */
	int edgeCount=0;	
	
	
	/**
	 * Pixels must be row-major with cols values per row, because march uses cols as the row
	 * stride.
	 */
	public ContourBuilder (short[] pixels,
		int cols,
		int rows,
		int offsetX, 
		int offsetY, 
		double scaleX, 
		double scaleY, 
		int[] grayLevels,
		ArrayList isolineColors) throws Exception {
		if( pixels==null || pixels.length==0 || cols==0 || rows==0) 
			throw new Exception("bad image data");
		if( grayLevels==null || grayLevels.length==0) 
			throw new Exception("no gray values");
		if( isolineColors==null || isolineColors.size()==0) 
			throw new Exception("no isoline colors");
		// Color i is read for level i, so there must be at least one color per level; extra colors
		// are allowed.
		if( grayLevels.length > isolineColors.size()) 
			throw new Exception("less isoline colors than gray values");
		
		this.pixels = pixels;
		this.cols = cols;
		this.rows = rows;
		this.grayLevels = grayLevels;
		this.isolineColors = isolineColors;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scaleX=scaleX;
		this.scaleY=scaleY;
			
		// Each level starts with an empty list that addSegment fills during march.
		polygonsByLevel = new Vector[grayLevels.length];
		for( int i=0; i<grayLevels.length; i++)
			polygonsByLevel[i] = new Vector();
	}
	
	
	/**Collect isolines & return a hashtable of isolines indexed by color 
	 */
	public Hashtable collectIsolines(Hashtable hashList) throws Exception {
		if( hashList==null)
			hashList = new Hashtable();
		// Each color gets a list up front, so hashList.get(color) below always finds a Vector for
		// the level being stored.
		for( int i=0; i<isolineColors.size(); i++) {
			if( !hashList.containsKey(isolineColors.get(i)))
				hashList.put(isolineColors.get(i), new <ColoredPolyShape>Vector());
		}
		
		MarchingSquares marchingSquares = new MarchingSquares(this);
		// Passes the corner index ranges; MarchingSquares computes the stride as ihi+1, which
		// equals cols.
		marchingSquares.march(pixels, 0, cols-1, 0, rows-1, grayLevels.length, grayLevels);
		
		int polyCountTot=0;
		int polyCountClosedTot=0;
		int polyCountInChain=0;
		{
		for(int lev=0;lev<grayLevels.length;lev++) { // step thru gray levels
			Vector polys = polygonsByLevel[lev];
			
			//--- combine polys to polys --->
			//----------------------------->
			
			for(int a=0; a<polys.size()-1; ) {
				boolean bIncrA=true;
				Polyline polyApp = (Polyline)polys.get(a);
				for( int b=a+1; b<polys.size(); ) {
					if( polyApp.appendPolyline ((Polyline)polys.get(b)))
					{
						polys.remove(b);
						bIncrA=false;
						continue;
					}
					b++;
				}
				if( bIncrA)
					a++;
			}
			//<---------------------------------------------
			//<--- combine polys to polys ---
			
			if(debug) System.out.println("level "+lev+" value "+grayLevels[lev]+" #polys "+polys.size());

			// Counts polylines remaining after the merge, not points.
			polyCountInChain+=polys.size();		
			
			for( int i=0; i<polys.size();i++) { // step thru polygones
				Polyline pl =(Polyline)polys.get(i);					
				polyCountTot+=pl.getPointCount();
				if( pl.isClosed()) polyCountClosedTot++;
				
				if( debug) System.out.println("    exPoly "+i+" #parts "+pl.getPointCount()+" isClosed "+pl.isClosed());

				// Open polylines for which hasOnlyTwoPoints holds are skipped; short ones are
				// closed before export.
				if( !pl.isClosed()) {
					// open polylines of this kind are dropped
					if( pl.hasOnlyTwoPoints()) continue;
					if( pl.isShort()) pl.closeLoop();							
				}
				
				double[] points = new double[pl.getPointCount() * 2];					
				for( int j=0; j<pl.getPointCount(); j++) {				
					// Maps cell coordinates to output space; x=2.5 with scaleX=0.5 and offsetX=10
					// gives 11.25.
					points[j*2] = pl.getPointX(j)*scaleX + offsetX; 
					points[j*2+1] = pl.getPointY(j)*scaleY + offsetY; 
				}
				
				// Colors are stored as Float and used as hashList keys.
				Float color = (Float)isolineColors.get(lev);
				ColoredPolyShape ps = new ColoredPolyShape(grayLevels[lev],pl.isClosed());
				ps.setPoints2(points);
				ps.markModified();
				
				@SuppressWarnings("unchecked")
				Vector<ColoredPolyShape> vec = (Vector<ColoredPolyShape>)hashList.get(color);
				vec.add(ps);
			}					

		}
		}
		
		if(debug) {
			System.out.println("points         "+polyCountTot);
			System.out.println("closed         "+polyCountClosedTot);
			System.out.println("polySum        "+polyCountInChain);
			System.out.println("points-polySum "+(polyCountTot-polyCountInChain));
			System.out.println("##edges        "+edgeCount);
		}
		
		return hashList;
	}
	

	
	/**
	 * Segment Sink function to be called by MarchingSquares
	 */
	@Override
	public void addSegment(double ax, double ay, double bx, double by, int gray) {
		// Segment endpoints are tried against each polyline of the level in list order, and the
		// first polyline that accepts them takes them. Here gray is the level index, not a gray
		// value.
		edgeCount++;
		boolean bMerged = false;
		Vector polys = polygonsByLevel[gray];
		for( int i=0; i<polys.size();i++) {
			if( ((Polyline)polys.get(i)).joinSegment (ax,ay,bx,by)) {
				bMerged = true;
				break;
			}			
		}
		if( !bMerged)
			polys.add(new Polyline (ax,ay,bx,by));
	}
	
	
	
	/**
	 * Each pixel cell is split into four triangles that meet at the cell center. Each triangle
	 * yields at most one segment per level.
	 */
	public class MarchingSquares 
	{
		/**
		 * Index 0 holds the cell center and indexes 1 to 4 hold the corners, ordered by xCor and
		 * yCor as (i,j), (i+1,j), (i+1,j+1), (i,j+1).
		 */
		private double[] values = new double[5];
		private int[] signs = new int[5]; 
		private double[] xs = new double[5];
		private double[] ys = new double[5];
		private SegmentSink sink = null;
		
		public MarchingSquares(SegmentSink sink) throws Exception {
			if (sink==null)
				throw new Exception("Render null");
			this.sink = sink;
		}

    
		public void march(short[] pixels, int ilo, int ihi, int jlo, int jhi, int nc, int[] threshold)
		{
			double x0 = 0, y0 = 0, x1 = 0, y1 = 0;
			int cell;
			int j1;
			int j2;
			int i1;
			int a;
			int b, c;
			int m = ihi + 1;
 
			// Indexed by sign+1 of the triangle's three vertices, and a nonzero entry selects the
			// segment case. Signs (0,0,+) give caseTable[1][1][2]=1, which is case 1, the edge a
			// to b that lies on the level.
			int[][][] caseTable = {
					{
						{0, 0, 8},
						{0, 2, 5},
						{7, 6, 9}
					}, {
						{0, 3, 4},
						{1, 3, 1},
						{4, 3, 0}
					}, {
						{9, 6, 7},
						{5, 2, 0},
						{8, 0, 0}
					}
				};
			int[] xCor = { 0, 1, 1, 0 };
			int[] yCor = { 0, 0, 1, 1 };
 
			for (int j = jhi - 1; j >= jlo; j--)
				for (int i = ilo; i <= ihi - 1; i++)
				{
					// The mask reads each short as unsigned, so values range from 0 to 65535.
					double min = Math.min(Math.min((double)(pixels[i + j * m] & 0xffff), (double)(pixels[i + (j + 1) * m] & 0xffff)), Math.min((double)(pixels[(i + 1) + j * m] & 0xffff), (double)(pixels[(i + 1) + (j + 1) * m] & 0xffff)));
					double max = Math.max(Math.max((double)(pixels[i + j * m] & 0xffff), (double)(pixels[i + (j + 1) * m] & 0xffff)), Math.max((double)(pixels[(i + 1) + j * m] & 0xffff), (double)(pixels[(i + 1) + (j + 1) * m] & 0xffff)));
					// This early skip of the cell relies on threshold being sorted in ascending
					// order.
					if (max < threshold[0] /*lower level*/ || min > threshold[nc - 1] /*upper level*/)
						continue;
					for (int iSeg = 0; iSeg < nc /*levels*/; iSeg++)
					{
						if (threshold[iSeg] < min || threshold[iSeg] > max)
							continue;
						// The loop runs downward so that all four corners are set before the
						// center averages them.
						for (j1 = 4; j1 >= 0; j1--)
						{
							if (j1 != 0)
							{
								i1 = i + xCor[j1 - 1];
								j2 = j + yCor[j1 - 1];
								// A value is stored relative to the threshold, so its sign tells
								// which side of the contour the corner lies on.
								values[j1] = (double)((pixels[i1 + j2 * m] & 0xffff) - threshold[iSeg]);
								xs[j1] = (double)i1;
								ys[j1] = (double)j2;
							}
							else
							{
								values[0] = 0.25 * (values[1] + values[2] + values[3] + values[4]);
								xs[0] = 0.5 * (double)(i + i + 1);
								ys[0] = 0.5 * (double)(j + j + 1);
							}
							if (values[j1] > 0.0)
								signs[j1] = 1;
							else if (values[j1] < 0.0)
								signs[j1] = -1;
							else
								signs[j1] = 0;
						}
						// Each triangle uses corner a, the center, and the next corner, with
						// corner 4 wrapping back to 1.
						for (cell = 1; cell <= 4; cell++)
						{
							a = cell;
							int center = 0; // index of the cell center
							if (cell != 4)
							{
								c = cell + 1;
							}
							else
							{
								c = 1;
							}
							b = center;
							int segCase;
							if ((segCase = caseTable[signs[a] + 1][signs[b] + 1][signs[c] + 1]) != 0)
							{
								switch (segCase)
								{
									case 1:
										x0 = xs[a];
										y0 = ys[a];
										x1 = xs[b];
										y1 = ys[b];
										break;
									case 2:
										x0 = xs[b];
										y0 = ys[b];
										x1 = xs[c];
										y1 = ys[c];
										break;
									case 3:
										x0 = xs[c];
										y0 = ys[c];
										x1 = xs[a];
										y1 = ys[a];
										break;
									case 4:
										x0 = xs[a];
										y0 = ys[a];
										x1 = interpolateX(b, c);
										y1 = interpolateY(b, c);
										break;
									case 5:
										x0 = xs[b];
										y0 = ys[b];
										x1 = interpolateX(c, a);
										y1 = interpolateY(c, a);
										break;
									case 6:
										x0 = xs[c];
										y0 = ys[c];
										x1 = interpolateX(a, b);
										y1 = interpolateY(a, b);
										break;
									case 7:
										x0 = interpolateX(a, b);
										y0 = interpolateY(a, b);
										x1 = interpolateX(b, c);
										y1 = interpolateY(b, c);
										break;
									case 8:
										x0 = interpolateX(b, c);
										y0 = interpolateY(b, c);
										x1 = interpolateX(c, a);
										y1 = interpolateY(c, a);
										break;
									case 9:
										x0 = interpolateX(c, a);
										y0 = interpolateY(c, a);
										x1 = interpolateX(a, b);
										y1 = interpolateY(a, b);
									default:
										break;
								}
								//--- ADD SEGMENT --->
								sink.addSegment(x0,y0,x1,y1,iSeg);
								//<--- ADD SEGMENT ---
							}
						}
					}
				}
		}
 
		/**
		 * Finds the zero crossing of the linear ramp between two vertices. For values -2 at x=0
		 * and 6 at x=1, it gives (0+2)/8 = 0.25.
		 */
		private double interpolateX(int a, int b)
		{
			return (values[b] * xs[a] - values[a] * xs[b]) / (values[b] - values[a]);
		}
 
		private double interpolateY(int a, int b)
		{
			return (values[b] * ys[a] - values[a] * ys[b]) / (values[b] - values[a]);
		}
    }

}
