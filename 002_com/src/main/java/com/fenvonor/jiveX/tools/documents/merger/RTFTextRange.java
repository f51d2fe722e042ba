/*
 * Mutable pair of character offsets, end exclusive, marking a region of the document buffer that
 * the searcher and its listeners share; the setters keep start not greater than end by collapsing
 * the range.
 */
package com.fenvonor.jiveX.tools.documents.merger;

public class RTFTextRange
{
	private int start = 0;

	private int end = 0;

	/**
	 * setStart runs while end is still 0, so a positive start first pulls end along and setEnd
	 * then applies the real value. Example: (5, 3) gives [5,5], then setEnd(3) collapses it to
	 * [3,3].
	 */
	public RTFTextRange(int start, int end)
	{
		setStart(start);
		setEnd(end);
	}

	public RTFTextRange(RTFTextRange other)
	{
		this(other.start, other.end);
	}

	public int getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
		// A start past end drags end along: [2,4] with setStart(7) becomes [7,7].
		if (start > end) {
			collapseToStart();
		}
	}

	public int getEnd()
	{
		return end;
	}

	public void setEnd(int end)
	{
		this.end = end;
		// An end before start drags start along, leaving an empty range at end.
		if (start > end) {
			collapseToEnd();
		}
	}

	public int length()
	{
		return end - start;
	}

	public void collapseToStart()
	{
		end = start;
	}

	public void collapseToEnd()
	{
		start = end;
	}

	public int compareRegionsStart(RTFTextRange range)
	{
		if (range == null) {
			throw new IllegalArgumentException("Given range cannot be null!");
		}

		if (getStart() < range.getStart()) {
			return -1;
		} else if (getStart() > range.getStart()) {
			return 1;
		}
		return 0;
	}

	public int compareRegionsEnd(RTFTextRange range)
	{
		if (range == null) {
			throw new IllegalArgumentException("Given range cannot be null!");
		}

		if (getEnd() < range.getEnd()) {
			return -1;
		} else if (getEnd() > range.getEnd()) {
			return 1;
		}
		return 0;
	}

	@Override
	public String toString()
	{
		return "RTFTextRange [start=" + start + ", end=" + end + "]";
	}
}
