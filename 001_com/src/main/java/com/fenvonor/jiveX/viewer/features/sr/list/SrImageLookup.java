package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Looks up images in the viewer.
 */
public class SrImageLookup {
    private final ImageList imageList;

    /**
     * Creates a lookup on the given image list.
     *
     * @param imageList the image list
     */
    public SrImageLookup(final ImageList imageList) {
        this.imageList = imageList;
    }

    /**
     * Finds the dicom image in the system, if any.
     *
     * @param uid the sop instance uid
     *
     * @return the image, if found
     */
    public Optional<DicomImage> findImage(final String uid) {
        return findImageAt(uid, -1);
    }

    /**
     * Finds the dicom image in the system, if any.
     *
     * @param uid    the sop instance uid
     * @param frames the frames
     *
     * @return the image, if found
     */
    public Optional<DicomImage> findImageAt(final String uid, final int frames) {

        // Lookup order: exact UID map, then UID with frame, then an image that references the UID.
        // The first hit is returned.
        DicomImage foundImg = imageList.getImageMap().get(uid);
        if (foundImg != null) {
            return Optional.of(foundImg);
        }

        foundImg = imageList.getImage(uid, frames);
        if (foundImg != null) {
            return Optional.of(foundImg);
        }

        foundImg = imageList.findReferencedImage(uid);
        if (foundImg == null) {
            return Optional.empty();
        }

        // Referenced image?
        if (uid.equals(foundImg.getSopInstanceUid())) {
            return Optional.of(foundImg);
        }

        // A derived image with a source image sequence is kept only if spatial locations are
        // preserved.
        final SequenceElement elm = (SequenceElement) foundImg.dicomObject.getDicomElement(DicomTagNames.TAG_sourceImageSequence);
        if ((elm != null) && (elm.countItems() > 0)) {
            // Returns the derived image itself, never an image from the sequence.
            return findSourceImage(foundImg, elm);
        }
        return Optional.of(foundImg);
    }

    /**
     * Find source image.
     *
     * @param sourceImg the source img
     * @param elm       the elm
     *
     * @return the optional
     */
    private Optional<DicomImage> findSourceImage(final DicomImage sourceImg, final SequenceElement elm) {
        // The image is not used if the spatial locations are not preserved
        try {
            // Only the first item of the sequence is consulted.
            final DicomElement privInfo = elm.getItem(0).getElementList().getDicomElement(DicomTagNames.TAG_spatialLocationsPreserved);

            // Only the exact, case-sensitive value "NO" drops the image. An absent element keeps
            // it.
            if ((privInfo != null) && privInfo.getValueAsString(0).equals("NO")) {
                return Optional.empty();
            }
        } catch (final NoValidValueIndexException e) {
            // The value cannot be read, the image is kept
        }
        return Optional.of(sourceImg);
    }

    /**
     * Finds the item models of the image.
     *
     * @param image the image
     *
     * @return the list
     */
    public List<ImageState> findItemsFor(final DicomImage image) {
        final List<ImageState> list = new ArrayList<>();
        final String imageName = image.collectionKey;
        // Only sections of the first image viewer that hold images are searched.
        final List<ViewingSectionModel> sections = getViews().stream().filter(ViewingSectionModel::hasImages).toList();
        for (final ViewingSectionModel section : sections) {
            // A section qualifies only if its image collection key equals the image's collection
            // key.
            if (imageName.equals(section.getImageCollection().getKey())) {
                // Try to find the model in the viewport first
                final ImageViewportModel vpm = section.findViewportModelByImageId(image.getSopInstanceUid());
                final ImageState item;
                if (vpm != null) {
                    item = vpm.getImageState();
                } else {
                    // Fallback if image is not in a viewport.
                    item = section.getImageStateModelManager().getState(image);
                }

                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Marks the cad markers.
     *
     * @param sopUID the uid
     * @param value  value
     * @return the configured CAD marker flag, true if no section was visited
     */
    public boolean markCadMarkers(final String sopUID, final boolean value) {
        // Boolean.getBoolean reads the system property on every call, and is true only for the
        // value "true" in any letter case.
        final boolean srCadMarker = Boolean.getBoolean("jx.mammo.report.enableCADMarkers");
        // An array lets the lambda write the result. It stays true if no visible section exists in
        // any viewer. Otherwise it takes the property value.
        final boolean[] result = { true };
        final int count = getWorkspace().getImageViewerCount();
        for (int i = 0; i < count; i++) {
            // Unlike getViews, this walks every image viewer, but it skips hidden sections.
            getWorkspace().getImageViewer(i).getSections().stream().filter(sect -> !sect.isHidden())
                    .forEach(sect -> {
                                result[0] = srCadMarker;
                                if (srCadMarker) {
                                    if (value) {
                                        sect.getCadMarkerUids().add(sopUID);
                                    } else {
                                        sect.getCadMarkerUids().remove(sopUID);
                                    }
                                }
                            }
                    );
        }
        return result[0];
    }

    /**
     * Refresh the viewports to display changed data.
     */
    public void refreshViews() {
        final List<ViewingSectionModel> views = getViews();
        for (final ViewingSectionModel isvm : views) {
            if (isvm.hasImages()) {
                isvm.refreshViewports();
            }
        }
    }

    private WorkspaceModel getWorkspace() {
        return imageList.getFunctionPanelManager().getViewer().getWorkspaceModel();
    }

    private List<ViewingSectionModel> getViews() {
        return getWorkspace().getFirstImageViewer().getSections();
    }

}
