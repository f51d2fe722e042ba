package com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.tools.util.HostPort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates references to presentation states, as well as nodes and trees containing these references.
 *
 * @see ItemRef
 * @see Node2
 * @see Tree
 */
public class TreeFactory {

    /*
     * Private
     */

    private TreeFactory() {
    }

    /*
     * Public
     */

    /**
     * Creates a reference to the presentation state of the given image.
     *
     * @param image the image to get a presentation state reference for
     * @return presentation state reference
     */
    public static ItemRef createItemRef(DicomImage image) {
        // The frame currently shown only matters for multiframe images.
        return createItemRefAt(image, image.getPixelDataState().getCurrentFrame());
    }

    /**
     * Creates a reference to a presentation state for given image and frame.
     *
     * @param image image to get the presentation state reference for
     * @param frame the frame to get the presentation state reference for, only used for multiframe images
     * @return reference to the presentation state
     */
    public static ItemRef createItemRefAt(DicomImage image, int frame) {
        // Single-frame images always get -1, so every reference to such an image is equal whatever
        // frame is passed.
        if (image.multiFrame) {
            // specific frame
            return new ItemRef(HostPort.join(image.getSopInstanceUid(), frame));
        } else {
            // entire image / first frame
            return new ItemRef(HostPort.join(image.getSopInstanceUid(), -1));
        }
    }

    /**
     * Creates a node for the given image. The node is either the image itself or its multiframe instance,
     * depending how it is displayed and presentation states can be assigned to it.
     *
     * @param image the image to create a node for
     * @return node containing images/presentation state reference for this node
     */
    public static Node2 createNode(DicomImage image) {
        // A multiframe image in a locked, unflagged series gives one item per frame, 0 to
        // numberOfFrames - 1; 3 frames give 0, 1, 2. Any combination not handled by the two
        // branches gives an empty node with an empty name, and all such nodes compare equal.
        if (image.multiFrame && image.getImageStateModel().getDicomInformation().getSeries().hasMultiframeImages() && !image.getImageStateModel().getDicomInformation().getSeries().hasStillImages()) {
            // presentation states for each frame
            String name = image.getSopInstanceUid();
            List<ItemRef> items = new ArrayList<>(image.framesTotal);
            for (int i = 0; i < image.framesTotal; i++) {
                items.add(new ItemRef(HostPort.join(image.getSopInstanceUid(), i)));
            }
            return new Node2(name, items);
        } else if (!image.multiFrame && image.getImageStateModel().getDicomInformation().getSeries().hasStillImages() && !image.getImageStateModel().getDicomInformation().getSeries().hasMultiframeImages()) {
            // one presentation state for multiframe set
            String name = image.getImageStateModel().getDicomInformation().getSeries().first().seriesDescription;
            // A single-frame image in a flagged, unlocked series gives a node named after the
            // series, with one -1 item per frame image. The series image count is only a capacity
            // hint.
            ArrayList<ItemRef> items = new ArrayList<>(image.getImageStateModel().getDicomInformation().getSeries().size());
            image.frameImages.forEach(frameImage ->
                    items.add(new ItemRef(HostPort.join(frameImage.getSopInstanceUid(), -1))));

            return new Node2(name, items);
        } else {
            // irrelevant node
            return new Node2("", Collections.emptyList());
        }
    }

    /**
     * Creates the tree for the presentation state hierarchy of the given study, using the same logic
     * as {@link #createNode(DicomImage)} for the images of each series.
     *
     * @param image image contained in the study to create a tree for
     * @return tree containing references to presentation states contained in the study
     * @see DicomImage#getSeries()
     * @see Study#getSeriesList()
     */
    public static Tree createTree(DicomImage image) {
        // The series count is only a capacity hint, since series neither flagged nor locked, or
        // both, add no node.
        List<Node2> nodes = new ArrayList<>(image.getImageStateModel().getDicomInformation().getSeries().getStudy().getNumberOfSeries());
        Study study = image.getImageStateModel().getDicomInformation().getSeries().getStudy();

        for (Series series : study.getAllSeries()) {
            // Nodes keep the order of getSeriesList. A locked series adds one node per image, and
            // ReferenceFinder's next/previous search relies on this order.
            if (series.hasStillImages() && series.hasMultiframeImages()) {
                // irrelevant
            } else if (series.hasStillImages() && !series.hasMultiframeImages()) {
                // one presentation state for multiframe image
                nodes.add(createNode(series.getImage(0)));
            } else if (!series.hasStillImages() && series.hasMultiframeImages()) {
                // presentation state(s) for each frame
                series.asList().forEach(seriesImage ->
                        nodes.add(createNode(seriesImage)));
            }
        }

        // Trees named after the same patient compare equal regardless of their nodes.
        return new Tree(study.getStudyInstanceUID(), nodes);
    }
}
