package com.fenvonor.jiveX.viewer.model.imagelist;

import com.fenvonor.dicomTk.imaging.DicomImage;

import java.util.Map;

/**
 * Compares two images of an image list by the order in which they came into the list.
 */
public class ImageComparator
{
	/** The images of the list by SOP instance UID, in the order they arrived (a synchronized map). */
	private final Map<String, DicomImage> images;

	public ImageComparator( Map<String, DicomImage> images )
	{
		this.images = images;
	}

	/**
	 * True if the first image came into the list before the second; false otherwise, also when either is not in
	 * the list.
	 */
	public boolean compare( DicomImage first, DicomImage second )
	{
		int firstIndex = -1;
		int secondIndex = -1;
		int index = 0;
		synchronized ( images )
		{
			for ( String sopInstanceUid : images.keySet() )
			{
				if ( sopInstanceUid.equals( first.getSopInstanceUid() ) )
					firstIndex = index;
				if ( sopInstanceUid.equals( second.getSopInstanceUid() ) )
					secondIndex = index;
				index++;
			}
		}
		return firstIndex >= 0 && secondIndex >= 0 && firstIndex < secondIndex;
	}
}
