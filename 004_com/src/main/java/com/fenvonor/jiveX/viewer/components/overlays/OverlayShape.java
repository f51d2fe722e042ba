package com.fenvonor.jiveX.viewer.components.overlays;

import javax.vecmath.Vector3d;

/**
 * Represents a 3D shape on the screen.
 * The points are the points seen in the overlay.
 * The lineoffsets are the points that are seen when the points have to be transformed back to the image (for clicks for example).
 * From the lineoffsets to the points you can iterate that shape.
 */
public class OverlayShape implements Comparable
{
	/**
	 * The two original arrays are the ones passed to the constructor. The working arrays start as
	 * shallow copies of them, so the Vector3d objects are shared until a slot is replaced.
	 */
	private Vector3d[] originalPoints;
	private Vector3d[] points;
	private Vector3d[] originalOffsets;
	private Vector3d[] offsets;
	private String label;

	/**
	 * Create a Shape.
	 *
	 * @param points        Vector3d[]  with the startingpoints.
	 *                      You could pass here also the points perpendicular lines.
	 *                      But when you do use also the lineoffsets for your line,
	 *                      in case that you transform your lines back to the source image.
	 * @param originalLineOffsets Vector3d[] with the original points of the shape.
	 *                      You can use the original points to iterate over all points of the shape.
	 *                      When transforming back to the source you'd normally use the lineoffsets.
	 * @param label         the label of the shape.
	 */
	public OverlayShape(Vector3d[] points, Vector3d[] originalLineOffsets, String label)
	{
		this.label = label;
		this.originalPoints = points;
		this.originalOffsets = originalLineOffsets;
		this.points = new Vector3d[points.length];
		this.offsets = new Vector3d[originalLineOffsets.length];
		// Only the arrays are copied. Changing a vector in place also changes the original, while
		// setPoint and setOffset replace a slot only in the working copy.
		this.points = this.originalPoints.clone();
		this.offsets = this.originalOffsets.clone();
	}

	/**
	 * Get the points that belong to the shape before any transformation is done.
	 *
	 * @return the points.
	 */
	public Vector3d[] getOriginalPoints()
	{
		// This is the caller's array itself, not a copy.
		return originalPoints;
	}

	/**
	 * Get the points that belong the shape after all transformations are done.
	 *
	 * @return the points
	 */
	public Vector3d[] getPoints()
	{
		return points;
	}


	/**
	 * Get the line offsets before any transformation is done.
	 * These points represents the original points of the 3d shape.
	 * You can when are transforming back some position back to the image.
	 *
	 * @return the points.
	 */
	public Vector3d[] getOriginalOffsets()
	{
		return originalOffsets;
	}

	/**
	 * Get the line offsets after all transformations are done.
	 *
	 * @return the points
	 */
	public Vector3d[] getOffsets()
	{
		return offsets;
	}

	/**
	 * Changes one of the points.
	 * Useful, if not all points were transformed,
	 * or to force a false position.
	 *
	 * @param i   the number of the point.
	 * @param val the value to use.
	 */
	public void setPoint(int i, Vector3d val)
	{
		// An index outside 0..points.length-1 throws ArrayIndexOutOfBoundsException.
		points[i] = val;
	}

	/**
	 * changes one of the offsets.
	 * Useful, if not all points weren't transformed.
	 *
	 * @param i   the number of the offset.
	 * @param val the value to use.
	 */
	public void setOffset(int i, Vector3d val)
	{
		offsets[i] = val;
	}

	/**
	 * Compare to another Overlayshape by the largest z value of the points.
	 *
	 * @param obj the other Overlayshape.
	 * @return 0 if it's the same layer.
	 * -1 if this layer is below the other.
	 * 1 if this layer is above the other.
	 */
	@Override
	public int compareTo(Object obj)
	{
		double thisZ = Double.NEGATIVE_INFINITY;
		double compareZ = Double.NEGATIVE_INFINITY;

		// Only the largest z of each shape counts.
		for (int i = 0; i < points.length; i++)
		{
			if (points[i].z > thisZ)
			{
				thisZ = points[i].z;
			}
		}

		// Any argument that is not an OverlayShape throws ClassCastException.
		OverlayShape other = (OverlayShape)obj;

		for (int i = 0; i < other.getPoints().length; i++)
		{
			if (other.getPoints()[i].z > compareZ)
			{
				compareZ = other.getPoints()[i].z;
			}
		}

		// Both maxima are cut to int before comparing, so shapes whose top z is 2.3 and 2.9
		// compare equal (0).
		if ((int)thisZ == (int)compareZ)
		{
			return 0;
		}
		else if ((int)thisZ < (int)compareZ)
		{
			return -1;
		}
		else if ((int)thisZ > (int)compareZ)
		{
			return 1;
		}
		return 0;
	}

	public String getLabel()
	{
		return label;
	}
}
