package com.fenvonor.dicomTk.model.imageanalysis;

import java.awt.Point;
import java.util.ArrayList;

public class ContourTracer {


	/**
	 * Traces the 8-connected contour of the pixels that share the seed pixel's value,
	 * starting at the seed and searching from the given direction.
	 * Returns null if the contour grows beyond w*h*8 points.
	 */
	public static ArrayList <Point> traceContour( final boolean[] dat, final int w, final int h, final int x_seed, final int y_seed, final int direction) {
		ArrayList <Point> contour = new ArrayList <Point>();
		// Offsets for directions 0–7 with y pointing down: S, SW, W, NW, N, NE, E, SE.
		int[] offx8	= new int[] { 0, -1, -1, -1,  0,  1,  1,  1};
		int[] offy8	= new int[] { 1, 1, 0, -1, -1, -1, 0,  1};

		int dir = direction;
		int max_size = w*h*8;

		int x = x_seed;
		int y = y_seed;

		// The contour follows pixels equal to the seed's value, set or unset. The seed must lie
		// inside the image.
		boolean fgPixel = dat[(x + y * w)];

		// The walk ends only on returning to the seed, on a dead end, or on exceeding max_size.
		do
		{

			int dir_add;

			boolean found = false;

			// Tries the seven directions after dir and skips dir itself.
			for( dir_add = dir + 1; dir_add < (dir + 8); dir_add++ ) 
			{
				int dir_mod = dir_add % 8;

				if(	inBounds(w, h, x + offx8[dir_mod], y + offy8[dir_mod]) ) 
				{
					if( dat[x + offx8[dir_mod] + (y + offy8[dir_mod]) * w ] == fgPixel ) 
					{
						found = true;

						break;
					}
				}
			}

			// An isolated seed has no matching neighbour. The loop ends before adding it, so the
			// result is empty.
			if( !found) 
			{

				break;
			}

			dir_add %= 8;    
			contour.add( new Point(x,y) );  

			if( contour.size() > max_size) 
			{
				contour = null;
				break;
			}

			x += offx8[dir_add];
			y += offy8[dir_add];
			// The next search starts two past the reverse of this step. Example: a step east (6)
			// sets dir to 3, so the search begins at 4 (north).
			dir = (dir_add + 5) % 8;
		}
		while( ( x != x_seed ) || ( y != y_seed ) );

		return contour;
	}

	private static boolean inBounds( int w, int h , int x, int y)
	{
		if( (x < 0) || ( x >= w) )
		{
			return false;
		}

		if( (y<0) || (y>=h) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Simplifies the input contour by removing successive points that are collinear.
	 * @param contour the contour to simplify in place; ignored if null or shorter than 5 points
	 */
	public static void simplifyContour(ArrayList <Point> contour)
	{
		if(contour == null)
		{
			return;
		}
		if(contour.size() < 5 )
		{
			return;
		}

		// Index of the last point of a three-point window. current_point - 1 is the candidate for
		// removal.
		int current_point = 2;
		int dir_x_1;
		int dir_x_2;
		int dir_y_1;
		int dir_y_2;

		do
		{
			Point p_minus_2 = contour.get( current_point - 2 ); 
			Point p_minus_1 = contour.get( current_point - 1 ); 
			Point p = contour.get( current_point ); 

			int dx1 = p_minus_1.x-p_minus_2.x;
			int dx2 = p.x-p_minus_1.x;
			int dy1 = p_minus_1.y-p_minus_2.y;
			int dy2 =p.y-p_minus_1.y;

			if(dx1>0) dir_x_1=1;
			else if(dx1<0) dir_x_1=-1;
			else dir_x_1=0;

			if(dx2>0) dir_x_2=1;
			else if(dx2<0) dir_x_2=-1;
			else dir_x_2=0;

			if(dy1>0) dir_y_1=1;
			else if(dy1<0) dir_y_1=-1;
			else dir_y_1=0;

			if(dy2>0) dir_y_2=1;
			else if(dy2<0) dir_y_2=-1;
			else dir_y_2=0;

			// Only the step signs are compared, so the middle of (0,0), (1,1), (3,2) is also
			// removed.
			if( (dir_x_1 == dir_x_2) && (dir_y_1 == dir_y_2) )
			{
				contour.remove( current_point-1 );

				// continue re-tests the same index against the point that moved into it.
				continue;
			}

			// Catches back-and-forth spikes along one line whose step signs differ, e.g. (0,0),
			// (0,1), (0,0).
			if( ((p_minus_2.x == p_minus_1.x) && (p_minus_1.x == p.x) ) ||
					((p_minus_2.y == p_minus_1.y) && (p_minus_1.y == p.y) ) )
			{
				contour.remove( current_point-1 );

				continue;
			}

			current_point++;
			Point previous = contour.get( current_point - 2 );
		}
		while( current_point < contour.size() );

	}
}
