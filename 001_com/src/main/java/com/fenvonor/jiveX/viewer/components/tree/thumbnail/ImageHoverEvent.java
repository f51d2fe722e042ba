/*
 * Thumbnail-tree event that is sent immediately and reports hovering over an image. It carries the
 * hovered image and a second image, which callers may also set after construction. Both images are
 * transient, so Java serialization does not include them. equals and hashCode delegate to RVEvent
 * unchanged, so the images play no part in equality.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

/**
 * Transmitts image hovering.
 */
public class ImageHoverEvent
    extends RVEvent<ImageHoverEvent.ImageHoverType>
{

    public enum ImageHoverType
        implements RVEventType
    {
        IMAGE_HOVERED, IMAGE_UNHOVERED, IMAGE_CHANGED;
    };
    /**
     * Transient, so after Java deserialization this is null.
     */
    private transient DicomImage image = null;
    private transient DicomImage otherImage = null;

    public ImageHoverEvent(ImageHoverType event, DicomImage image, DicomImage otherImage) {
        super(RVEventGroup.VB_ThumbnailTree, event);
        // sendImmediately is called before the images are set; the setters run afterwards in the
        // constructor.
        sendImmediately();
        setImage(image);
        setOtherImage(otherImage);
    }

    public void setImage(DicomImage image) {
        this.image = image;
    }

    public DicomImage getImage() {
        return image;
    }

    public void setOtherImage(DicomImage otherImage) {
        this.otherImage = otherImage;
    }

    public DicomImage getOtherImage() {
        return otherImage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object i) {
        return super.equals(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
