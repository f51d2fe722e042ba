/*
 * Collects one AnnotationLayer holder for each visible layer of each image's presentation state,
 * across every image in the series of the given state's image, and fills each holder with that
 * state's items for the layer. Holders follow series iteration order, then layer index order
 * within an image. Nothing is sorted or merged, so a layer name used by two images yields two
 * holders.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.util.Iterator;
import java.util.Vector;

/**
 * Perform layer operations on the presentation state objects.
 */
public class PresentationStateLayers
{
    /**
     * Not instantiable.
     */
    private PresentationStateLayers()
    {
    }

    /**
     * Collects the visible layers of all images of the series of the given state.
     *
     * @param currentState
     */
    public static Vector<AnnotationLayer> collectLayers(ImageState currentState)
    {
        Vector<AnnotationLayer> rc = new Vector<AnnotationLayer>();

        // A null state or image, or a series with no images, gives an empty vector, never null.
        if ((currentState == null) || (currentState.getImage() == null))
        {
            return rc;
        }

        Series series = currentState.getImage().getSeries();
        if ((series == null) || !series.hasImages())
        {
            return rc;
        }

        Iterator<DicomImage> all = series.iterator();
        while (all.hasNext())
        {
            DicomImage image = all.next();
            addImageLayers(rc, image);
        }

        return rc;
    }

    private static void addImageLayers(Vector<AnnotationLayer> rc, DicomImage image)
    {
        // An image without a data object or its source adds nothing, even if it carries a
        // presentation state.
        if ((image == null) || (image.getDataObject() == null) || (image.getDataObject().getSource()) == null)
        {
            return;
        }

        ImageState is = image.getImageState();
        if ((is == null) || (is.getStateInfo() == null))
        {
            return;
        }

        PresentationState presentationState = is.getStateInfo();
        addLayerGroups(rc, presentationState);
    }

    private static void addLayerGroups(Vector<AnnotationLayer> rc, PresentationState presentationState)
    {
        int total = presentationState.layerCount();
        for (int i = 0; i < total; i++)
        {
            DisplayLayer layer = presentationState.getLayer(i);
            // A hidden layer gets no holder at all, not an empty one.
            if (layer.isVisible())
            {
                AnnotationLayer dc = new AnnotationLayer();
                dc.layer = layer;

                // Items are matched to the layer by name, not by instance.
                addItems(dc, presentationState.getItemsForLayer(layer.getName()));
                rc.addElement(dc);
            }
        }
    }

    private static void addItems(AnnotationLayer dc, Vector<GraphicGroup> items )
    {
        for ( GraphicGroup item : items )
        {
            dc.layers.addElement(item);
        }
    }
}
