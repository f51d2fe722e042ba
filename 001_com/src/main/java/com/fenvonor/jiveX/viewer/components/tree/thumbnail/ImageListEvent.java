/*
 * Thumbnail-tree event, sent immediately, that asks to add, remove or clear images, with the image
 * list set after construction. The list is transient, so Java serialization does not include it.
 * equals and hashCode only delegate to RVEvent, so the list does not affect equality.
 */
package com.fenvonor.jiveX.viewer.components.tree.thumbnail;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

import java.util.ArrayList;
import java.util.List;

public class ImageListEvent
    extends RVEvent<ImageListEvent.ImageListType>
{

    public enum ImageListType
        implements RVEventType
    {
        ADD_IMAGES, REMOVE_IMAGES, CLEAR_ALL
    };
    /**
     * Starts as an empty list, so getImages returns a list even if setImages is never called.
     */
    private transient List<DicomImage> images = new ArrayList<>();

    public ImageListEvent(ImageListType evt) {
        super(RVEventGroup.VB_ThumbnailTree, evt);
        sendImmediately();
    }

    /**
     * A null argument is ignored and the current list kept. Otherwise the given list is stored by
     * reference, and later changes to it show through getImages.
     */
    public void setImages(List<DicomImage> images) {
        if (images != null) {
            this.images = images;
        }
    }

    public List<DicomImage> getImages() {
        return images;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
