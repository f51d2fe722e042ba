/*
 * Builds annotation groups for the images of a series. buildGroups walks from the given image
 * state to its series and visits each image. For each image whose state carries an internal
 * presentation state, it adds one group per highlighted layer, holding that layer and the
 * annotation sets the presentation state returns for the layer's name. Groups come out in image
 * order, then layer index order, with no sorting.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.imagestate.ImageState;

import java.util.ArrayList;
import java.util.List;

public class AnnotationGroupBuilder {
    private AnnotationGroupBuilder() {
    }

    public static List<AnnotationGroup> buildGroups(ImageState imageState) {
        List<AnnotationGroup> result = new ArrayList<>();
        // A null image state, a state without a series, missing DICOM information or a series
        // without images all give an empty list, never null.
        if (imageState != null && imageState.getSeries() != null) {
            DicomInformation info = imageState.getSeries().getImageStateModel().getDicomInformation();
            Series series = info == null ? null : info.getSeries();
            if (series != null && series.hasImages()) {
                for (DicomImage image : series.asList()) {
                    collectFromDocument(result, image);
                }
            }
        }
        return result;
    }

    private static void collectFromDocument(List<AnnotationGroup> forInsertion, DicomImage image) {
        // Images without an image state or without internal state add no groups.
        if (image != null) {
            ImageState currentImageState = image.getImageState();
            if (currentImageState != null && currentImageState.getInternalState() != null) {
                collectFromSet(forInsertion, currentImageState.getInternalState());
            }
        }
    }

    private static void collectFromSet(List<AnnotationGroup> forInsertion, PresentationState set) {
        int layerCount = set.getLayerCount();

        for (int i = 0; i < layerCount; ++i) {
            PresentationState2 layer = set.getLayer(i);
            // Layers that are not highlighted add no group.
            if (layer.isHighlighted()) {
                AnnotationGroup group = new AnnotationGroup();
                group.setLayer(layer);
                List<AnnotationSet> annotations = set.getLayersNamed(layer.getName());
                addAnnotations(group, annotations);
                forInsertion.add(group);
            }
        }

    }

    private static void addAnnotations(AnnotationGroup forInsertion, List<AnnotationSet> annotations) {
        for (AnnotationSet annotation : annotations) {
            forInsertion.getAnnotations().add(annotation);
        }

    }
}
