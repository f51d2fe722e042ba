/*
 * Traces iso-gray lines through a 16-bit image and turns them into graphic objects grouped by
 * isoline color. The constructor checks the pixels, levels and colors and prepares one list of
 * polyline parts per gray level. collectContours then runs the inner MarchingSquares pass, which
 * splits every 2x2 pixel cell into four triangles around an averaged center and reports each level
 * crossing to addSegment. addSegment joins each segment onto a polyline of that level or starts a
 * new one. Afterwards collectContours merges each level's parts, scales and offsets their points
 * into graphic objects and files them under the level's color in the result table.
 */
package com.fenvonor.dicomTk.isoline;

import com.fenvonor.dicomTk.model.internalpstate.IsoLineGraphicObject;
import com.fenvonor.dicomTk.annotation.polyline.Polyline;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class IsolineBuilder
implements IsolineListener
{
    /**
     * When true, collectContours prints per-level polyline counts and overall totals to standard
     * output.
     */
    private static boolean debug ;
    /**
     * Row-major image of width*height samples, read as unsigned 16-bit values by the marching
     * squares pass.
     */
    short[] pixels = null;
    int width = 0, height = 0;
    int minPixel = -1;
    
    /** 16 bit data */
    int maxPixel = ((1<<16)-1);
    
    
    
    /** sorted Gray values of the isolines*/
    int[] grayLevels;
    /** isoline colors (Float keys of the result table) corresponding to the grayLevels */
    ArrayList isolineColors;

    /** rendering offsets for image coordinates*/
    double offsetX, offsetY;
    /** rendering scale factors from image coordinates*/ 
    private double scaleX, scaleY;

    /** Vector of Polyline objects of all isolines, one per gray level */
    private Vector[] levelPolygons = null;

    /**
     * Counts every segment reported to addSegment across all levels; it is only printed in debug
     * mode.
     */
    int edgeCount = 0;

    /**
     * Keeps references to the given arrays and list, not copies. grayLevels[i] is paired with the
     * color at isolineColors index i, so there may be more colors than levels but not fewer.
     */
    public IsolineBuilder(short[] pixels, int width, int height, 
        int offsetX, int offsetY, double scaleX, double scaleY, 
        int[] grayLevels, ArrayList isolineColors)
    throws Exception
    {
        if(pixels == null
        || pixels.length==0 || width == 0 || height == 0 )
            throw new Exception("bad image data");
        if(grayLevels == null || grayLevels.length == 0)
        	throw new Exception("no gray values");
        if(isolineColors == null || isolineColors.size() == 0)
        	throw new Exception("no isoline colors");
        // This check lets collectContours look up a color for every level index without going out
        // of range.
        if(grayLevels.length > isolineColors.size())
            throw new Exception("less isoline colors than gray values");
            
            
        /* store properties*/
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.grayLevels = grayLevels;
        this.isolineColors = isolineColors;
        // The int offsets are widened into the double fields used when converting points.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        
        // generate array for storing polygon parts for all levels
        levelPolygons = new Vector[this.grayLevels.length];
        // Each level gets an empty Vector up front so addSegment can index levelPolygons by the
        // level it is given.
        for (int iLevel=0; iLevel < this.grayLevels.length; iLevel++) {
            levelPolygons[iLevel] = new Vector();
        }

    }

    /** 
     * Computes the iso-gray lines of the image for the configured gray levels
     * and sorts them into the given table by isoline color.
     *
     *  @param rslt table of Vectors keyed by isoline color, created if null
     *  @return the filled table
     */
    public Hashtable collectContours( Hashtable rslt )
    throws Exception
    {

        // A caller can pass an existing table to gather results from several builders into it.
        if(rslt==null)
        {
            rslt = new Hashtable();
        }
        
        // Only missing colors get a new Vector, so Vectors already in the table are kept and
        // appended to. Levels sharing one color end up in the same Vector.
        for(int i=0; i<isolineColors.size(); i++) {
            if(!rslt.containsKey(isolineColors.get(i))){
                rslt.put(isolineColors.get(i), new Vector());
            }
        }

        /* the segments of the isolines are collected by the `addSegment` function. */
        MarchingSquares merching_squares= new MarchingSquares(this);
        // Covers the whole image: columns 0 to width-1 and rows 0 to height-1, one contour per
        // gray level. During this call the levelPolygons vectors are filled through addSegment.
        merching_squares.computeContours(pixels, 0, width-1, 0, height-1, grayLevels.length, grayLevels);

        /*
            * now levelPolygons holds the raw polygon parts of the isolines of each level.
            * 
            * Following in each polygons vector the parts have to be absorbed.
            *===================================================================*/
        int pointSum=0;
        int closedSum=0;
        int polySum=0;

        // levelPolygons is never cleared, so a second call on the same builder also sees the parts
        // from the first.
        for (int i=0; i<grayLevels.length; i++) {
            boolean hadMerge;
            Vector polygons = levelPolygons[i];
    
            int j=0;
            // Greedy merge: each part j tries to absorb every later part k. A successful append
            // removes k, and k is not advanced because the list has shifted. If anything merged, j
            // is tried again, since its new ends may now meet parts that failed before. j only
            // advances after a full pass with no merge.
            while (j<polygons.size()-1) {

                hadMerge = false;
                Polyline exPoly = (Polyline)polygons.get(j);
                int k=j+1;
                while (k<polygons.size()) {
                    if (exPoly.appendPolyline((Polyline)polygons.get(k))) {
                        polygons.remove(k);
                        hadMerge = true;
                        continue;
                    }
                    k++;
                }
                    
                if (!hadMerge) {
                    j++;
                }

            } // end while j
                    
            if (debug)
            {
                System.out.println("level " + i + " value " + grayLevels[i] + " #polys " + polygons.size());
            }
            // polySum counts merged polylines before open two-point ones are skipped, and pointSum
            // below includes them too.
            polySum += polygons.size();

            for (j=0; j<polygons.size(); j++) {
                Polyline exPoly = (Polyline)polygons.get(j);
                pointSum += exPoly.getPointCount();
                    
                if (exPoly.isClosed()) {
                    closedSum++;
                }
                if (debug)
                {
                    System.out.println("    exPoly " + j + " #parts " + exPoly.getPointCount()
                            + " isClosed " + exPoly.isClosed());
                }
                    
                // Only open polylines are filtered or reoriented; closed ones are always emitted
                // as they are.
                if (!exPoly.isClosed()) {
                    // open degenerate polygons are skipped
                    if (exPoly.hasOnlyTwoPoints()) {
                        continue;
                    }
                    if (exPoly.shouldReverse()) {
                        exPoly.reverse();
                    }
                }
                        
                // Points are stored interleaved as x,y in image coordinates, scaled and then
                // offset. For example, point (10,4) with scale 0.5 and offset 100 becomes
                // (105,102).
                double[] pps = new double[exPoly.getPointCount()*2];
                for (int k=0; k<exPoly.getPointCount(); k++) {
                    pps[2*k]= exPoly.getPointX(k)*this.scaleX + this.offsetX;
                    pps[2*k+1]=exPoly.getPointY(k)*this.scaleY + this.offsetY ;
                }
                                
                // The color at the level's index is the table key; the cast requires the list to
                // hold Float values, otherwise a ClassCastException is thrown.
                Float colFlo=((Float)isolineColors.get(i));
                IsoLineGraphicObject newLine = new IsoLineGraphicObject(grayLevels[i], exPoly.isClosed());
                newLine.setGraphicData(pps);
                newLine.finish();

                /*sort into hash*/
                ((Vector)rslt.get(colFlo)).add(newLine);
                    
            } // end for j
        }
            
        if (debug)
        {
            System.out.println("points         " + pointSum);
            System.out.println("closed         " + closedSum);
            System.out.println("polySum        " + polySum);
            System.out.println("points-polySum " + ( pointSum-polySum));
            System.out.println("##edges        " + this.edgeCount);
        }

        return rslt;
    }



    /** recieve the computed beginning and the end of an 
     * isoline segments within the marching squares algorithm. */
    @Override
    public void addSegment(double xs, double ys, double xe, double ye,
        int level)
       {
        // Each segment is joined onto the first polyline of its level that accepts it (first fit).
        // Later merging in collectContours links parts that first fit leaves apart.
        edgeCount++;
            
        // first look if the segment can be added to an existing polygon
        // if not then append a new polygon
        boolean added = false; 
        Vector polygons = levelPolygons[level];
        for (int j=0; j<polygons.size(); j++) {
            Polyline exPoly = (Polyline) polygons.get(j);
                
            if (exPoly.joinSegment(xs, ys, xe, ye)) {
                added = true;
                break;
            }
        }    
        if (!added) {
            polygons.add(new Polyline(xs, ys,xe,  ye));
        }
    }

    /**
     * Sends the segments it finds to the listener given at construction rather than storing them.
     * Index 0 of the scratch arrays is the cell center and 1 to 4 are its corners.
     */
    public class MarchingSquares {
        /**
         * Each entry holds the sample value minus the current level, so the contour lies where
         * these values are zero.
         */
        private double[] value = new double[5];
        /**
         * Holds -1, 0 or +1 for each value, used as table indices after adding 1.
         */
        private int[] sign  = new int[5];
        private double[] x = new double[5];
        private double[] y = new double[5];
        
        private IsolineListener listener = null;


        /**
         * A null listener is rejected because every segment found is passed to it.
         */
        public MarchingSquares( 
        IsolineListener iso ) throws Exception
           {
            if(iso==null)
            	throw new Exception("Render null");

            listener = iso ;
        }
 
        
        
        /**
         * The index zData[col + row*ncols] assumes rows start at column 0 and that lastCol+1
         * equals the row length. The contours array must be sorted ascending for the cell range
         * test below to be correct.
         */
        public void  computeContours(short[] zData,
                    int firstCol, int lastCol,                     // ending column
                    int firstRow, int lastRow,                     // ending row            
                    int numContours,
                    int[] contours)
        {
            int i, j, x1, y1, offset, dX, dY, centerMask, chkval;
            double min_value, max_value;
            double xl = 0.0, xh = 0.0, yl = 0.0, yh = 0.0;
            int ncols = lastCol+1;

            // corner offsets of a cell, index 0 of the value arrays is the cell center
            int sqrCellCoord[][] = {{0,0},{1,0},{1,1},{0,1}};
            // Indexed by sign+1 of the first corner, the center and the second corner of a
            // triangle. 0 means no segment; 1 to 3 join two vertices lying on the level; 4 to 6
            // join one vertex to an interpolated edge crossing; 7 to 9 join two edge crossings.
            int ii[][][] = { {{0,0,8},{0,2,5},{7,6,9}},
                       {{0,3,4},{1,3,1},{4,3,0}},
                       {{9,6,7},{5,2,0},{8,0,0}}};
                          
            // Each cell uses rows j and j+1 and columns i and i+1, so the loops stop one short of
            // the last row and column. Rows are visited from the bottom row upward.
            for (j=lastRow-1; j>=firstRow; j--)
            {
                for (i=firstCol; i<=lastCol-1; i++)
                {
                    // The mask reads each short as unsigned, so a stored -1 counts as 65535.
                    min_value = Math.min((double) Math.min(zData[i+j*ncols]&0xFFff,zData[i+(j+1)*ncols]&0xFFff),
                                (double) Math.min(zData[i+1+j*ncols]&0xFFff,zData[i+1+(j+1)*ncols]&0xFFff));
                                
                    max_value = Math.max((double) Math.max(zData[i+j*ncols]&0xFFff,zData[i+(j+1)*ncols]&0xFFff),
                                (double) Math.max(zData[i+1+j*ncols]&0xFFff,zData[i+1+(j+1)*ncols]&0xFFff));
                                
                    // Skips cells whose value range lies entirely below the lowest level or above
                    // the highest one.
                    if (max_value >= contours[0] && min_value <= contours[numContours-1])
                    {
                        for (int k=0; k<numContours; k++)
                        {
                            if (contours[k] < min_value || contours[k] > max_value)
                            {
                                continue;
                            }
                                    
                            // Runs backward so the four corner values are set before the center
                            // averages them at offset 0.
                            for (offset=4; offset>=0; offset--)
                            {
                                if (offset > 0)
                                {
                                    dX = sqrCellCoord[offset-1][0];
                                    dY = sqrCellCoord[offset-1][1];
                                    this.value[offset] = (zData[(i+dX)+(j+dY)*ncols]&0xFFff) - contours[k];
                                    this.x[offset] = i+dX;
                                    this.y[offset] = j+dY;
                                }
                                else
                                {
                                    // The center is the mean of the corners. For example, corner
                                    // values 10, -2, 4 and -4 give a center value of 2.
                                    this.value[0] = 0.25 * (this.value[1] + this.value[2] + this.value[3] + this.value[4]);
                                    this.x[0]  = 0.5 * (i+i+1);
                                    this.y[0]  = 0.5 * (j+j+1);
                                }
                                        
                                if (this.value[offset] > 0.0)
                                {
                                    this.sign[offset] = 1;
                                }
                                else if (this.value[offset] < 0.0)
                                {
                                    this.sign[offset] = -1;
                                }
                                else
                                {
                                    this.sign[offset] = 0;
                                }
                            }
                                        
                            // Loop over the triangles formed by two neighbouring corners and the center
                            for (offset=1; offset<=4; offset++)
                            {
                                // Each triangle joins corner x1, the center and the next corner
                                // y1, with corner 4 wrapping back to corner 1.
                                x1 = offset;
                                centerMask = 0;

                                if (offset != 4)
                                {
                                    y1 = offset+1;
                                }
                                else
                                {
                                    y1 = 1;
                                }

                                // Example: corner values -2 and -4 with a center value of 2 give
                                // signs (-1,+1,-1), so ii[0][2][0] selects case 7, with a crossing
                                // on each edge that touches the center.
                                chkval = ii [ this.sign[x1] + 1 ] [ this.sign[centerMask] + 1 ] [ this.sign[y1] + 1 ];
                                        
                                if (chkval == 0)
                                {
                                    continue;
                                }
                                        
                                // 9 combinations
                                        
                                switch (ii [ this.sign[x1] + 1 ] [ this.sign[centerMask] + 1 ] [ this.sign[y1] + 1 ])
                                {
                                case 1:
                                    xl = this.x[x1];
                                    yh = this.y[x1];
                                    xh = this.x[centerMask];
                                    yl = this.y[centerMask];
                                    break;

                                case 2:
                                    xl = this.x[centerMask];
                                    yh = this.y[centerMask];
                                    xh = this.x[y1];
                                    yl = this.y[y1];
                                    break;
                                                
                                case 3:
                                    xl = this.x[y1];
                                    yh = this.y[y1];
                                    xh = this.x[x1];
                                    yl = this.y[x1];
                                    break;
                                                
                                case 4:
                                    xl = this.x[x1];
                                    yh = this.y[x1];
                                    xh = interpolate(centerMask, y1);
                                    yl = interpolateY(centerMask, y1);
                                    break;
                                                
                                case 5:
                                    xl = this.x[centerMask];
                                    yh = this.y[centerMask];
                                    xh = interpolate(y1, x1);
                                    yl = interpolateY(y1, x1);
                                    break;
                                                
                                case 6:
                                    xl = this.x[y1];
                                    yh = this.y[y1];
                                    xh = interpolate(x1, centerMask);
                                    yl = interpolateY(x1, centerMask);
                                    break;
                                                
                                case 7:
                                    xl = interpolate(x1, centerMask);
                                    yh = interpolateY(x1, centerMask);
                                    xh = interpolate(centerMask, y1);
                                    yl = interpolateY(centerMask, y1);
                                    break;
                                                
                                case 8:
                                    xl = interpolate(centerMask, y1);
                                    yh = interpolateY(centerMask, y1);
                                    xh = interpolate(y1, x1);
                                    yl = interpolateY(y1, x1);
                                    break;
                                                
                                case 9:
                                    xl = interpolate(y1, x1);
                                    yh = interpolateY(y1, x1);
                                    xh = interpolate(x1, centerMask);
                                    yl = interpolateY(x1, centerMask);
                                    break;
                                            
                                default:
                                    break;
                                }
                                    
                                // Although named low/high, (xl,yh) is the segment's first point
                                // and (xh,yl) its second, both in pixel coordinates. k is the
                                // index into contours.
                                listener.addSegment(xl,yh,xh,yl, k);
                                            
                            } // end for offset
                                                        
                        } // end for k
                    } // end if
                } // end for i
            } //end for j   
        }
        /**
         * Finds where the value reaches zero along the edge from p1 to p2 by linear interpolation.
         * For example, value -2 at x=3 and value 6 at x=4 gives (6*3+2*4)/8 = 3.25.
         */
        private double interpolate( int p1, int p2)
        {
            double xInc = value[p2] * x[p1];
            xInc -= value[p1] * x[p2];
        
            return xInc / (value[p2] - value[p1]);
        }
        /**
         * Same as interpolate but on y. For value -2 at y=5 and value 2 at the center y=5.5 it
         * gives (2*5+2*5.5)/4 = 5.25.
         */
        private double interpolateY( int p1, int p2)
        {
            double yInc = value[p2] * y[p1];
            yInc -= value[p1] * y[p2];
        
            return yInc / (value[p2] - value[p1]);
        }
       }
    private static Exception asException( Exception e )
    {
        // returns the given exception unchanged
        return e;
    }
}
