/*
 * Computes a chamfer distance map over a binary mask stored row by row in a flat array. Each pixel
 * ends with the cheapest path cost to a pixel of distance zero, which approximates ten times the
 * Euclidean distance. Each public entry point first builds the initial map from a boolean or byte
 * mask, then runs two raster passes. The first pass goes top-down and left to right, taking minima
 * over the already-visited neighbours above and to the left. The second goes bottom-up and right
 * to left over the neighbours below and to the right. The fast and slow passes give the same
 * result, and main compares them pixel by pixel.
 */
package com.fenvonor.dicomTk.model.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An implementation of the chamfer distance transformation
 * using the weights 10 (direct) and 14 (diagonal)
 */
public class Chamfer
{
	/**
	 * Marks pixels that no source has reached yet. Neighbour sums are formed in int, so INFINITY +
	 * 14 = 32781 does not wrap. The minimum never exceeds the current value of at most 32767, so
	 * the cast back to short is exact.
	 */
	private static final short INFINITY = Short.MAX_VALUE;
	
	/**
	 * Calculates the chamfer distance of an image
	 * 
	 * 
	 * @param image image input image labeled with zero and  non-zero values
	 * @param width width of the image
	 * @param height height of the image
	 * @param invert determines if image input should be inverted first
	 * @param handleBoundary if set, boundary pixels are set to zero in initial distance image
	 * @return the chamfer distance image
	 */
	
	public static short[] getDistanceImage(boolean[] image,int width,int height,boolean invert,boolean handleBoundary)
	{
		// Returns a new array of width*height entries and only reads the mask. Because values
		// saturate at INFINITY, a pixel whose true cost would exceed 32767 keeps INFINITY.
		short[] distanceImage = createInitialDistanceImage(image,width,height,invert,handleBoundary);
		calculateDistanceImage(distanceImage,width,height);		
		return distanceImage;
	}
	/**
	 * Byte variant: any non-zero byte counts as set, including negative values.
	 */
	public static short[] getDistanceImage(byte[] image,int width,int height,boolean invert,boolean handleBoundary)
	{
		short[] distanceImage = createInitialDistanceImage(image,width,height,invert,handleBoundary);
		calculateDistanceImage(distanceImage,width,height);		
		return distanceImage;
	}
	/**
	 * Has the same contract as the boolean getDistanceImage but uses the bounds-checking passes;
	 * main uses it to check the fast version.
	 */
	public static short[] getDistanceImageSlow(boolean[] image,int width,int height,boolean invert,boolean handleBoundary)
	{
		short[] distanceImage = createInitialDistanceImage(image,width,height,invert,handleBoundary);
		calculateDistanceImageSlow(distanceImage,width,height);		
		return distanceImage;
	}
	private static short[] createInitialDistanceImage(boolean[] image,int width,int height,boolean invert,boolean handleBoundary)
	{
		short[] distanceImage = new short[width*height];
		// Without invert, set pixels are the sources (0) and unset pixels start at INFINITY. With
		// invert the roles swap, so the map measures distance to the unset pixels.
		if(invert)
		{
			// index advances only inside the assignments, once per pixel, so it always equals
			// y*width+x.
			for(int y=0,index=0;y<height;y++)
				for(int x=0;x<width;x++)
						if(image[index])
							distanceImage[index++]=INFINITY;
						else
							distanceImage[index++]=0;
		}
		else
		{
			for(int y=0,index=0;y<height;y++)
				for(int x=0;x<width;x++)
						if(image[index])
							distanceImage[index++]=0;
						else
							distanceImage[index++]=INFINITY;		
		}
		
		// set the first and last row to zero, to avoid filling corners
		// used for flood fill image mask creation
		if(handleBoundary)
		{
			// The zeroed rows act as extra sources, so distances in the map also grow inward from
			// the top and bottom edges.
			int lastRowOffset = width*(height-1);
			for(int x=0;x<width;x++)
			{
				 distanceImage[x]=0;
				 distanceImage[lastRowOffset+x]=0;
			}
		}
		return distanceImage;
	}
	private static short[] createInitialDistanceImage(byte[] image,int width,int height,boolean invert,boolean handleBoundary)
	{
		short[] distanceImage = new short[width*height];
		if(invert)
		{
			for(int y=0,index=0;y<height;y++)
				for(int x=0;x<width;x++)
						if(image[index]!=0)
							distanceImage[index++]=INFINITY;
						else
							distanceImage[index++]=0;
		}
		else
		{
			for(int y=0,index=0;y<height;y++)
				for(int x=0;x<width;x++)
						if(image[index]!=0)
							distanceImage[index++]=0;
						else
							distanceImage[index++]=INFINITY;		
		}
		
		// set the first and last row to zero, to avoid filling corners
		// used for flood fill image mask creation
		if(handleBoundary)
		{
			int lastRowOffset = width*(height-1);
			for(int x=0;x<width;x++)
			{
				 distanceImage[x]=0;
				 distanceImage[lastRowOffset+x]=0;
			}
		}
		return distanceImage;
	}

	
	/**
	 * Does the actual work
	 **/
	private static void  calculateDistanceImage(short[] distanceImage,int width,int height)
	{
		// Pass 1 first handles the top row, where only the left neighbour exists, starting at
		// index 1 because the first pixel has no neighbour before it.
		int j = 0;
		// Pass 1 - top down
		int index = 0;
		// j=0, first row
		index++;
		// calculate forward steps
		for(int i=1;i<width;i++)
        {
            // Zero pixels are sources and are never lowered or overwritten; the check also skips
            // their neighbour reads.
            if(distanceImage[index] != 0)
            {
            	int middle = distanceImage[index];
            	int left = 10 + distanceImage[index-1];
            	distanceImage[index] = (short)(middle<=left ? middle : left);
            }
        	index++;
        }
		for(j = 1;j<height;j++)
        {
			// first column
            if(distanceImage[index] != 0)
            {
            	int middle = distanceImage[index];
            	// The first column has no left or upper-left neighbour, so only the upper and
            	// upper-right neighbours are considered.
            	int upper = 10 + distanceImage[index-width];
            	int upperRight = 14 + distanceImage[index-width+1];
            	int temp = (middle<=upper ? middle : upper);
            	distanceImage[index] = (short)(temp<=upperRight ? temp : upperRight);
            }
        	// middle of scan line
            index++;
            for(int i = 1;i<width-1;i++)
            {
                if(distanceImage[index] != 0)
                {
                	int middle = distanceImage[index];
                	int upperLeft = 14 + distanceImage[index-width-1];
                	int left = 10 + distanceImage[index-1];
                	int upper = 10 + distanceImage[index-width];
                	int upperRight = 14 + distanceImage[index-width+1];
                	
                	// Example with one source at (0,0): pass 1 gives (1,0)=10 and (1,1)=14, then
                	// (2,1)=24 both from upper-left 10+14 and from left 14+10. That is close to
                	// 10*sqrt(5), about 22.4.
                	int temp1 = (middle<=upperLeft ? middle : upperLeft);
                	int temp2 = (temp1<=left ? temp1 : left);
                	int temp3 = (temp2<=upper ? temp2 : upper);
                	distanceImage[index] = (short) (temp3<=upperRight ? temp3 : upperRight);
                }
                index++;
            }
            // last column
            if(distanceImage[index] != 0)
            {
            	// The last column has no upper-right neighbour.
            	int middle = distanceImage[index];
            	int upperLeft = 14 + distanceImage[index-width-1];
            	int left = 10 + distanceImage[index-1];
            	int upper = 10 + distanceImage[index-width];
            	int temp = (middle<=upperLeft ? middle : upperLeft);
            	temp = (temp<=left ? temp : left);
            	distanceImage[index] = (short)(temp<=upper ? temp : upper);
            }
        	index++;
        }
		
		// Pass 2 bottom-up
		// last line, last column
		index = width*height-1;
		// calculate backward steps
		index--;
		// The bottom row has no row below it, so only the right neighbour is used. Its last pixel
		// has no right neighbour and is skipped by starting one index earlier.
		for(int i=width-2;i>=0;i--)
        {
			if(distanceImage[index] != 0)
            {
            	int middle = distanceImage[index];
            	int right = 10 + distanceImage[index+1];
            	distanceImage[index] = (short) (middle<=right ? middle : right);
            }
			index--;
        }
		
		// Each remaining row is walked right to left. index carries on from the previous row's
		// first pixel to this row's last pixel.
		for(j = height-2;j>=0;j--)
        {
			// last column
            if(distanceImage[index] != 0)
            {
            	// The last column has no right-side neighbours, so only the lower and lower-left
            	// neighbours apply.
            	int middle = distanceImage[index];
            	int lower = 10 + distanceImage[index+width];
            	int lowerLeft = 14 + distanceImage[index+width-1];
            	
            	int temp = (middle<=lower ? middle : lower);
            	distanceImage[index] = (short) (temp<=lowerLeft ? temp : lowerLeft);
            }
        	index--;
            // scan line middle
            for(int i = width-2;i>0;i--)
            {
                if(distanceImage[index] != 0)
                {
                	int middle = distanceImage[index];
                	int lowerRight = 14 + distanceImage[index+width+1];
                	int right = 10 + distanceImage[index+1];
                	int lower = 10 + distanceImage[index+width];
                	int lowerLeft = 14 + distanceImage[index+width-1];
                	
                	// Taking the minimum with the value left by pass 1 combines both halves of the
                	// 8-neighbourhood, so each pixel ends with the cheapest 10/14-weighted path
                	// the two sweeps can find.
                	int temp1 = (middle<=lowerRight ? middle : lowerRight);
                	int temp2 = (temp1<=right ? temp1 : right);
                	int temp3 = (temp2<=lower ? temp2 : lower);
                	distanceImage[index] = (short) (temp3<=lowerLeft ? temp3 : lowerLeft);
                }
                index--;
            }
            // first column
            if(distanceImage[index] != 0)
            {
            	// The first column has no lower-left neighbour.
            	int middle = distanceImage[index];
            	int lowerRight = 14 + distanceImage[index+width+1];
            	int right = 10 + distanceImage[index+1];
            	int lower = 10 + distanceImage[index+width];
            	
            	int temp = (middle<=lowerRight ? middle : lowerRight);
            	temp = (temp<=right ? temp : right);
            	distanceImage[index] = (short) (temp<=lower ? temp : lower);
            }
        	index--;
        }
		
		
	}
	/**
	 * Runs the same two sweeps, but every pixel checks whether each neighbour exists, so edge rows
	 * and columns need no separate loops.
	 */
	private static void  calculateDistanceImageSlow(short[] distanceImage,int width,int height)
	{
		int index = 0;
		// Pass 1 - top down
		for(int j = 0;j<height;j++)
        {
            for(int i = 0;i<width;i++)
            {
                if(distanceImage[index] != 0)
                {
                	short min = distanceImage[index];
                    // j > 0 guards all upper neighbours, while i > 0 and i < width-1 guard the
                    // diagonal and side ones.
                    if(j > 0)
                    {
                        if(i > 0)
                        {
                            // upper left
                            min = (short) Math.min(min , (distanceImage[index - width - 1]+14));
                        }
                        // upper
                        min = (short) Math.min(min , (distanceImage[index - width]+10));


                        if(i < width-1)
                        {
                            //upper right
                            min = (short) Math.min(min , (distanceImage[index-width+1] +14));
                        }
                    }
                    if(i > 0)
                    {
                        // left
                        min = (short) Math.min(min , (distanceImage[index-1] + 10));
                    }
                    distanceImage[index] = min;
                }
                index++;
            }
        }

		// Pass 2 - bottom up
		index = width*height-1;
		// Starts from the last pixel and decrements index once per pixel, so index stays equal to
		// j*width+i.
		for(int j = height-1;j>=0;j--)
        {
            for(int i = width-1;i>=0;i--)
            {
                if(distanceImage[index] != 0)
                {
                	short min = distanceImage[index];
                    if(j < height-1)
                    {
                        if(i < width-1)
                        {
                            // lower right
                            min = (short) Math.min(min , (distanceImage[index + width + 1]+14));
                        }
                        // lower
                        min = (short) Math.min(min , (distanceImage[index+width]+10));


                        if(i > 0)
                        {
                            //lower left
                            min = (short) Math.min(min , (distanceImage[index+width-1] +14));
                        }
                    }
                    if(i < width-1)
                    {
                        // right
                        min = (short) Math.min(min , (distanceImage[index+1] + 10));
                    }
                    distanceImage[index] = min;
                }
                index--;
            }
        }
	}
	/**
	 * Test driver that times the fast and slow variants in milliseconds on one image file and
	 * checks that they agree.
	 */
	public static void main(String[] args) 
	{
		try 
		{
			
			BufferedImage im = ImageIO.read(new File("c:/binarymammo.png"));
			int width = im.getWidth();
			int height = im.getHeight();
			boolean[] bim = new boolean[width*height];
			int index = 0;
			// A pixel counts as set when the low 8 bits of its packed RGB value, the blue channel,
			// are non-zero.
			for (int j = 0; j < height; j++)
				for (int i = 0; i < width; i++)
					bim[index++] = (im.getRGB(i,j) & 0xff) != 0;
			long time = System.currentTimeMillis();
			short[] dist = getDistanceImage(bim,width,height,false,false);
			System.out.println("time = "+(System.currentTimeMillis()-time));
			time = System.currentTimeMillis();
			short[] dist2 = getDistanceImageSlow(bim,width,height,false,false);
			System.out.println("time = "+(System.currentTimeMillis()-time));
			for (int j = 0; j < height; j++)
				for (int i = 0; i < width; i++)
				{
					index = width*j+i;
					// On the first difference, prints that pixel's column and row and exits with
					// status -1. If all pixels match, main just returns.
					if(dist[index]!=dist2[index])
					{
						System.out.println(i+", "+j);
						System.exit(-1);
					}
				}
		
		} 
		catch (IOException e) 
		{
			// A failed read is only printed, and no timing or comparison runs.
			e.printStackTrace();
		}
	}
}
