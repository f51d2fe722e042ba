package com.fenvonor.dicomTk.model.util;

import java.util.ArrayList;

/**
 * An implementation of the flood fill algorithm using the chamfer distance
 * image to decide for filling or not
 */
public class FloodFill
{
	
	/**
	 * Fills only pixels lying at least leakageSize pixels from any zero pixel, so thin gaps do not
	 * let the fill leak. The returned mask has width*height entries. The start point must lie
	 * inside the image.
	 */
	public static boolean[] getFilled(byte[] image, int width, int height, int startX,
			int startY, int leakageSize)
	{
		short[] distanceImage = Chamfer.getDistanceImage(image,width,height,true,true);		
		return fill(image,distanceImage,width,height,startX,startY,leakageSize);
	}
	/**
	 * @param image the source image
	 * @param distanceImage
	 * @param width
	 * @param height
	 * @param startX
	 * @param startY
	 * @param leakageSize
	 * @return a mask of the filled area
	 */
	private static boolean[] fill(byte[] image, short[] distanceImage, int width, int height, int startX,int startY, int leakageSize)
	{
		// dynamic stack
		ArrayList<int[]> stack = new ArrayList<int[]>(1000);
		
		boolean[] visited = new boolean[width*height];
		stack.add(new int[]{startX,startY});
		
		// distance thresholds indexed by y-value: larger in the top and
		// bottom tenth of the image, smaller in between
		int[] distanceArray = new int[height];
		int i=0;
		// Thresholds are in chamfer units, 10 per pixel. Example: height 100 and leakageSize 3
		// give 60 for rows 0-9, 30 for rows 10-90 and 60 for rows 91-99.
		for(;i<0.1*height;i++)
			distanceArray[i] = 20*leakageSize;
		for(;i<=0.9*height;i++)
			distanceArray[i] = 10*leakageSize;
		for(;i<height;i++)
			distanceArray[i] = 20*leakageSize;
		
		int index;
		boolean spanRight,spanLeft;
		
		int[] p;
		// the bounding box
		int minX,maxX,minY,maxY;
		minX=Integer.MAX_VALUE;
		maxX=Integer.MIN_VALUE;
		minY=Integer.MAX_VALUE;
		maxY=Integer.MIN_VALUE;
		int x,y;
		int distance;
		while(stack.size()!=0)
		{
			// get next fill seed 
			p = stack.remove(stack.size()-1);
			x = p[0];
			y = p[1];
			// move up to the top of the fillable span in this column
			while(y>=0 && distanceImage[y*width+x]>=distanceArray[y])
				y--;
			// Undoes the last decrement, so y is the topmost fillable pixel.
			y++;
			spanRight = false;
			spanLeft = false;
			index = y*width+x;
			while(y<height)
			{
				distance = distanceArray[y];
				if(distanceImage[index]<distance)
					break;
				// add pixel for filling
				visited[index]=true;
				
				// update fill ROI
				if(x<minX)
					minX=x;
				if(x>maxX)
					maxX=x;
				if(y<minY)
					minY=y;
				if(y>maxY)
					maxY=y;
				
				// One seed is pushed per run of fillable pixels in the neighbouring column. The
				// flag is reset when the run ends, so the next run gets its own seed.
				if(x>0 && !visited[index-1])
				{
					if(spanLeft)
					{
						// study last x value, has it become filled?
						if(distanceImage[index-1]<distance)
							spanLeft = false;
					}
					else
					{
						if(distanceImage[index-1]>=distance)
						{
							spanLeft = true;
							stack.add(new int[]{x-1,y});
						}
					}
				}
				if(x<width-1 && !visited[index+1])
				{
					if(spanRight)
					{
						if(distanceImage[index+1]<distance)
							spanRight = false;
					}
					else
					{
						if(distanceImage[index+1]>=distance)
						{
							spanRight = true;
							stack.add(new int[]{x+1,y});
						}
					}
				}
				y++;
				index += width;
			}
		}
		// add a border of 2.4 dist.units
		int padding = (int)(2.4*leakageSize);
		minX -= padding;
		if(minX<0)
			minX=0;
		maxX += padding;
		if(maxX>width-1)
			maxX=width-1;
		minY -= padding;
		if(minY<0)
			minY=0;
		maxY += padding;
		if(maxY>height-1)
			maxY=height-1;
			
		// boundary of the region is located at [minX,maxX],[minY,maxY]
		// copy this portion of the visited plane and
		// calculate its distance image
		int clipWidth = maxX-minX+1;
		int clipHeight = maxY-minY+1;
		boolean[] clip = new boolean[clipWidth*clipHeight];
		// Copies the padded bounding box of the mask row by row.
		for(int j=minY,srcPos=minY*width+minX,destPos=0;j<=maxY;j++,srcPos+=width,destPos+=clipWidth)
			System.arraycopy(visited,srcPos,clip,destPos,clipWidth);
		short[] distanceToVisited = Chamfer.getDistanceImage(clip,clipWidth,clipHeight,false,false);
		
		// add the non-zero image pixels lying close to the visited region
		for(int j=0,y2=minY,offset=minY*width+minX;y2<=maxY;y2++,offset+=width)
		{
			// Non-zero image pixels within 1.2 times the row threshold of the filled region are
			// added. Example: threshold 50 becomes 60, i.e. 6 pixels.
			distance = (int) (1.2*distanceArray[y2]);
			for(int x2=minX,indexImage=offset;x2<=maxX;x2++,indexImage++)
			{
				if(distanceToVisited[j++]<distance && image[indexImage]!=0)
					visited[indexImage]=true;
			}
		}
		return visited;
	}
}
