package com.fenvonor.jiveX.viewer.components.tree.event;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Event which should be fired, when a set of image is loaded or deleted.
 */
public class ThumbnailImagesEvent extends RVEvent<ThumbnailImagesEvent.ImagesEventType>
{
	/**
	 * Enumeration for images event type
	 */
	public static enum ImagesEventType implements RVEventType
	{
		ADD_IMAGES, REMOVE_IMAGES, CLEAR_ALL;
	}

	/**
	 * List of images that should be added or removed to the appropriate SeriesTreeNodes. 
	 */
	private transient List<DicomImage> images = new ArrayList<>();

	/**
	 * Creates an event to add or remove images to the dicom tree, or clear the tree. Adding and removing images has to be provided by the images.
	 * 
	 * @param type type of the event.
	 */
	public ThumbnailImagesEvent(ImagesEventType type)
	{
		super(RVEventGroup.VB_ThumbnailTree, type);

		sendImmediately();
	}

	/**
	 * Sets the list of images to this changed images event.
	 * 
	 * @param images list of images that should be set to this event.
	 */
	public void setImages(List<DicomImage> images)
	{
		// A null argument is ignored and the earlier list kept. Apart from deserialization, which
		// leaves the transient field null, the list is never null.
		if (images != null)
		{
			// The caller's list is kept by reference, so changes made to it after this call show
			// up in the event.
			this.images = images;
		}
	}

	/**
	 * Returns changed images as a list.
	 * 
	 * @return list of images.
	 */
	public List<DicomImage> getImages()
	{
		return images;
	}

	/**
	 * Equality ignores the image list.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
