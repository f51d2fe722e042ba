package com.fenvonor.jiveX.viewer.components.tree.event;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Event which should be fired, when a thumbnail preview image is hovered or unhovered.
 */
public class ThumbnailHoverEvent extends RVEvent<ThumbnailHoverEvent.HoverType> {
	/**
	 * Enumeration for hover type
	 */
	public static enum HoverType implements RVEventType {
		IMAGE_HOVERED, IMAGE_UNHOVERED, IMAGE_CHANGED;
	}

	/**
	 * Image that should be hovered.
	 */
	private transient DicomImage image = null;
	/**
	 * Related image that should be hovered.
	 */
	private transient DicomImage relatedImage = null;

	/**
	 * Creates a hover event to hover or unhover a certain image depending on the type.
	 * 
	 * @param type type of the hover action.
	 * @param image image that should be hovered.
	 * @param relatedImage image thats related to this action.
	 */
	public ThumbnailHoverEvent(HoverType type, DicomImage image, DicomImage relatedImage) {
		super(RVEventGroup.VB_ThumbnailTree, type);

		sendImmediately();

		// Construction goes through the setters, so a subclass that overrides them changes
		// construction too. Neither image is checked for null.
		setImage(image);
		setRelatedImage(relatedImage);
	}

	/**
	 * Sets the image that should be hovered.
	 * 
	 * @param image image to set.
	 */
	public void setImage(DicomImage image){
		this.image = image;
	}

	/**
	 * Returns the image that should be hovered.
	 * 
	 * @return image
	 */
	public DicomImage getImage() {
		return image;
	}

	/**
	 * Sets the image related to this hover action.
	 * 
	 * @param relatedImage related image to set.
	 */
	public void setRelatedImage(DicomImage relatedImage){
		this.relatedImage = relatedImage;
	}

	/**
	 * Returns the image related to this hover action.
	 * 
	 * @return relatedImage
	 */
	public DicomImage getRelatedImage() {
		return relatedImage;
	}

	/**
	 * Equality ignores both images, so hover events for different images compare by superclass
	 * state alone.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
