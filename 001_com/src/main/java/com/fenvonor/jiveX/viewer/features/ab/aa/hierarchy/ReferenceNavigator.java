package com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.tools.util.HostPort;

import java.util.Optional;

/**
 * Used to navigate to a specific image/frame as given by a presentation state reference.
 */
public class ReferenceNavigator {

    /**
     * Assigned only in the constructor.
     */
    private ModelAccessor viewer;

    /*
     * Public
     */

    public ReferenceNavigator(ModelAccessor viewer) {
        this.viewer = viewer;
    }

    /**
     * Navigates to the given references.
     *
     * @param reference the presentation state reference to navigate to
     * @see ImageCollection
     * @see ViewingSectionModel#getImageCollection()
     * @see ViewingSectionModel#setImageCollection(ImageCollection)
     */
    public void navigateTo(String reference) {
        // always stop playback
        getCineModel().stop();

        // set scroll model accordingly
        getCurrentImage().ifPresent(viewingSection -> {
            // The reference is resolved before it is split, because resolveReference may replace
            // the UID and frame.
            String resolved = resolveReference(reference);
            String uid = HostPort.hostOf(resolved);
            int frame = HostPort.portOf(resolved);
            // The image is selected before the frame is set, so the frame applies to the newly
            // shown image.
            selectImage(viewingSection, uid);
            setIndex(frame);
            // refresh viewports
            viewingSection.refreshViewports();
        });
    }

    private void selectImage(ViewingSectionModel viewingSection, String uid) {
        findImage(uid).ifPresent(image -> {
            // get relative index
            int collectionIndex = viewingSection.getImageCollection()
                    .getIndexOf(image.getImageStateModel().getDicomInformation());
            // A negative index means the image is not in the shown collection, so that collection
            // is replaced by one for its series.
            if (collectionIndex < 0) {
                // image not in current collection: use a new collection of its series
                ImageCollection collection = new ImageCollection(image.getImageStateModel().getDicomInformation().getSeries());
                viewingSection.setImageCollection(collection);
                collectionIndex = collection.getIndexOf(image.getImageStateModel().getDicomInformation());
            }

            // scroll to the image relative to the selected viewport
            int relativeIndex = collectionIndex - viewingSection.getFocusedViewportIndex();
            viewingSection.getScrollModel().setValue(relativeIndex);
        });
    }

    /**
     * References count frames from 0 and the frame model from 1, so frame 0 becomes 1. A frame of
     * -1 leaves the frame model unchanged.
     */
    private void setIndex(int frame) {
        // set index if available
        if (frame >= 0) {
            // jump to frame
            getCineModel().getFrameModel().setValue(frame + 1);
        }
    }

    /**
     * Shows the content item for the given reference depending on its type:
     * <ul>
     *     <li>image: show image, see {@link #navigateTo(String)}</li>
     *     <li>series: show the first image of the series</li>
     *     <li>else: Unknown reference, ignore</li>
     * </ul>
     *
     * @param reference image or series UID
     * @see #navigateTo(String)
     */
    public void showReference(String reference) {
        // Image UIDs are tried first; series are looked up only when no image matches.
        Optional<DicomImage> image = findImage(reference);
        if (image.isPresent()) {
            // SOP instance reference
            showImage(image.get());
        } else {
            Optional<Series> presentation = findPresentation(reference);
            if (presentation.isPresent()) {
                // series instance reference
                showPresentation(presentation.get());
            }
        }
    }

    private void showImage(DicomImage image) {
        navigateTo(getReferenceId(image));
    }

    private void showPresentation(Series presentation) {
        // navigate to presentation state's image
        if (presentation.hasImages()) {
            // Series without images are ignored.
            navigateTo(getReferenceId(presentation.getImage(0)));
        }
    }

    private String getReferenceId(DicomImage image) {
        // Frame 0 refers to the first frame of a multiframe image; single-frame images get -1
        // anyway.
        return TreeFactory.createItemRefAt(image, 0).getUid();
    }

    /**
     * If the UID part is not a known image, the UID and frame pair is looked up with getImage
     * and replaced by that image's reference. Otherwise the reference is returned unchanged.
     */
    private String resolveReference(String reference) {
        String uid = HostPort.hostOf(reference);
        if (findImage(uid).isEmpty()) {
            int frame = HostPort.portOf(reference);
            Optional<DicomImage> image = findImageAt(uid, frame);
            if (image.isPresent()) {
                return getReferenceId(image.get());
            }
        }
        return reference;
    }

    private CineContext getCineModel() {
        return viewer.getMainAccessor().getViewerFunctions().getPanelModel().getCineContext();
    }

    private Optional<ViewingSectionModel> getCurrentImage() {
        // Empty when no section is active; navigateTo then only stops playback.
        return Optional.ofNullable(viewer.getWorkspaceModel().getActiveDisplayModel());
    }

    private Optional<DicomImage> findImage(String uid) {
        return Optional.ofNullable(viewer.getMainAccessor().getImageList().getImageMap().get(uid));
    }

    private Optional<DicomImage> findImageAt(String uid, int frame) {
        return Optional.ofNullable(viewer.getMainAccessor().getImageList().getImage(uid, frame));
    }

    private Optional<Series> findPresentation(String uid) {
        return Optional.ofNullable(viewer.getMainAccessor().getImageList().getDicomDataModel().getSeries(uid));
    }
}
