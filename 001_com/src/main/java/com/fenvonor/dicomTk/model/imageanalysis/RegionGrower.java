package com.fenvonor.dicomTk.model.imageanalysis;

import java.util.ArrayList;

/**
 * Segments a mask by growing a region around a seed point. Connected pixels whose
 * chamfer distance to the mask border reaches the row's threshold form the region,
 * which is then widened by the mask pixels lying close to it.
 */
public class RegionGrower {

	public RegionGrower() {
		super();

	}

	/**
	 * Region Growing Algorithm with a single seed
	 * @param mask the masks' pixel data
	 * @param w the mask's width
	 * @param h the mask's height
	 * @param x the seed's x-component in pixels
	 * @param y the seed's y-component in pixels
	 * @param threshold the region grow's threshold
	 * @return the segmentet region (in the mask) 
	 */
	public static boolean[] regionGrow ( final byte[] mask, final int w, final int h, final int x, final int y, final int threshold )
	{
		// innerForeground and edgesZero make cost the distance, at 10 per pixel step, from each
		// mask pixel to the nearest unset pixel or to the top or bottom row.
		short[] cost = ChamferDistance.distanceMapFromBytes( mask, w, h, true, true );
		return growRegion( mask, cost, w, h, x, y, threshold );
	}

	private static boolean[] growRegion( final byte[] mask, final short[] cost, final int w, final int h, final int x, final int y, final int threshold ) 
	{
		ArrayList<int[]> stack = new ArrayList<int[]>( 1000 );
		final boolean[] output = new boolean[w * h];

		int[] thresholds = new int[h];

		// x and y must lie inside the image. They are not checked before cost is indexed.
		stack.add( new int[] {x, y} );

		//increase threshold at upper and lower end (top/bottom 10% of mask)
		int _y;
		// Example with h = 100 and threshold 3: rows 0–9 need cost 60, rows 10–90 need 30, and
		// rows 91–99 need 60, i.e. 6 or 3 pixel steps from the border.
		for(_y=0; _y < 0.1 * h;_y++)
		{
			thresholds[_y] = 20 * threshold;
		}
		for(;_y <= 0.9 * h;_y++)
		{
			thresholds[_y] = 10 * threshold;
		}
		for(;_y < h;_y++)
		{
			thresholds[_y] = 20 * threshold;
		}

		//bounding box
		int min_x = Integer.MAX_VALUE;
		int max_x = Integer.MIN_VALUE;
		int min_y = Integer.MAX_VALUE;
		int max_y = Integer.MIN_VALUE;

		while ( stack.size() != 0 )
		{
			// Scan-line fill. Each popped seed is moved up to the top of its column run, then the
			// run is filled downward while cost stays at or above the row threshold.
			int[] seeds = stack.remove( stack.size() - 1 );
			int _x = seeds[0];
			int _yu = seeds[1];
			boolean scanningLeft = false;
			boolean scanningRight = false;
			int index = _x + _yu * w;

			/*
			 * decrement yu as long as cost >= threshold
			 */
			for ( ; _yu >= 0 && cost[index]>= thresholds[_yu]; _yu-- ) 
			{
				index -= w;
			}

			/*
			 * yu + 1 exactly points to the start of the region for scanning downwards
			 */
			++_yu;
			index = _x + _yu * w;

			/*
			 * continue as long as within the region
			 */
			for ( ; _yu<h; _yu++, index +=w) 
			{
				final int val = thresholds[_yu];
				if ( cost[index] < val ) break; //this is 'just outside the region'

				output[index] = true;

				//update bounding box

				if (_x < min_x )
				{
					min_x = _x;
				}
				if (_x > max_x)
				{
					max_x = _x;
				}

				if (_yu < min_y )
				{
					min_y = _yu;
				}
				if ( _yu > max_y)
				{
					max_y = _yu;
				}


				// One neighbour seed is pushed per stretch of qualifying side pixels. scanningLeft
				// and scanningRight block further pushes until a pixel below the threshold
				// ends that stretch.
				if ( _x > 0 && !output[index-1] ) 
				{
					if (scanningLeft) 
					{
						if (cost[index-1] < val ) 
						{
							scanningLeft = false;
						}
					} 
					else if ( cost[index-1] >= val ) 
					{
						stack.add( new int[]{_x-1, _yu});
						scanningLeft = true;
					}
				}
				if ( _x < w-1 && !output[index+1] )
				{
					if (scanningRight) 
					{
						if (cost[index+1] < val) 
						{
							scanningRight = false;
						}
					}
					else if ( cost[index+1] >= val ) 
					{
						stack.add ( new int[] {_x + 1, _yu } );
						scanningRight = true;
					}
				}

			}


		}

		// Example: threshold 5 gives a 12-pixel margin around the bounding box, clamped to the
		// image.
		int borderCrop = (int) (2.4 * threshold);

		int crop_min_x = min_x - borderCrop;
		if (crop_min_x < 0)
		{
			crop_min_x = 0;
		}
		int crop_max_x = max_x + borderCrop;
		if (crop_max_x > w-1)
		{
			crop_max_x = w-1;
		}

		int crop_min_y = min_y - borderCrop;
		if (crop_min_y < 0)
		{
			crop_min_y = 0;
		}
		int crop_max_y = max_y + borderCrop;
		if (crop_max_y > h-1)
		{
			crop_max_y = h-1;
		}

		int crop_w = crop_max_x - crop_min_x + 1;
		int crop_h = crop_max_y - crop_min_y + 1;

		boolean[] crop = new boolean[crop_w * crop_h]; 

		int crop_y = crop_min_y;

		int index = crop_min_y * w + crop_min_x;
		int index2 = 0;

		while(crop_y <= crop_max_y)
		{
			// Copies one image row of the grown region into the crop buffer per iteration.
			System.arraycopy(output, index, crop, index2, crop_w);

			crop_y++;
			index += w;
			index2 += crop_w;
		}


		//calculate a new chamfer distance map for the cropped region only

		short[] cost2 = ChamferDistance.distanceMap(crop, crop_w, crop_h, false, false);

		//add the mask pixels of the cropped region that lie within the new threshold


		index2 = 0;

		crop_y = crop_min_y;
		index = crop_min_y * w + crop_min_x;
		while(crop_y <= crop_max_y)
		{
			// Region pixels are the sources here, so cost2 is the distance to the grown region.
			// Mask pixels closer than 1.2 times the row threshold join the output. Example:
			// threshold 5 in a middle row gives 50 * 1.2 = 60, six orthogonal steps.
			final int cost_threshold = (int)(1.2 * thresholds[crop_y]);

			int rowIndex = index;
			for(int crop_x = crop_min_x; crop_x <= crop_max_x; crop_x++, rowIndex++)
			{
				if ( (cost2[index2++] < cost_threshold) && (mask[rowIndex] != 0) )
				{
					output[rowIndex] = true;
				}
			}
			crop_y++;
			index += w;
		}

		return output;
	}
}
