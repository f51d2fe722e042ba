/*
 * Finds image viewports in the current image viewer through a ModelAccessor and answers questions
 * about what they show. getViewports is the base of most queries: it takes the current viewer's
 * thumbnails, keeps the sections whose layout model is active, and flattens their panels, dropping
 * nulls. findViewports narrows that list by frame of reference and study, then can drop
 * localizer-only viewports and repeated series. Queries that reach getImageViewer3 throw
 * NullPointerException when the accessor has no current image view.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer.util;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomInformation;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ViewportUtilities {

    private ModelAccessor modelAccessor;
    private static final String loggerName = "jx.vb.imageViewportUtilities";
    private static final Logger logger = LoggerFactory.getInstance(loggerName);

    public ViewportUtilities(ModelAccessor _modelAccessor) {
        // A null accessor fails here with NullPointerException rather than on the first query.
        Objects.requireNonNull(_modelAccessor, "constructor parameter modelAccessor must not be NULL but was NULL");
        modelAccessor = _modelAccessor;
    }

    public List<ImageViewport> getViewports() {
        List<ScrollableViewingSection> sections = getActiveSections(getImageViewer3());

        // The result follows the order of the thumbnails, then each section's panel array.
        return sections
                .stream()
                .filter(Objects::nonNull)
                .map(s -> Arrays.asList(s.getPanels()))
                .flatMap(Collection::stream)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public List<ImageViewport> getShowingViewports() {
        return getViewports().stream().filter(ImageViewport::hasImage).collect(Collectors.toList());
    }

    // ==========================================================================
    // find Viewport
    // ==========================================================================
    public List<ImageViewport> findViewports(String frameOfReferenceUid, String studyId, boolean showLocalizer, boolean includeMultiple) {
        // A null frame of reference or study ID returns an empty list before any viewport is read.
        if (!hasValidArguments(frameOfReferenceUid, studyId)) {
            return Collections.emptyList();
        }

        // In the filter below, the checks are ordered so that a viewport without a model, image
        // state, image or frame of reference is dropped before the next call could dereference
        // null. The study test uses isSameStudy of the image's DICOM information.
        List<ImageViewport> imageViewportList = getViewports();

        logger.debug("All detected Image View Ports:");
        for (ImageViewport viewport : imageViewportList) {
            logger.debug("{} {}", viewport.getName(), viewport.getLocation());
        }

        // 1. Filter all viewports with matching frame of reference UID
        imageViewportList = imageViewportList
                .stream()
                .filter(viewport -> viewport.getModel() != null
                        && viewport.getModel().hasImageState()
                        && viewport.getImage() != null
                        && viewport.getImage().getFrameOfReference() != null
                        && frameOfReferenceUid.equals(viewport.getImage().getFrameOfReference())
                        && viewport.getImage().getImageStateModel().getDicomInformation().isSameStudy(studyId))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        logger.debug("{} Detected Image View Ports with requested Frame Of Reference UID {} for study {} (ViewPorts showing localizer included: {} ; Include All ViewPorts Of Series That Hang More Than Once: {} ) :", imageViewportList.size(), frameOfReferenceUid, studyId, showLocalizer, includeMultiple );

        for (ImageViewport viewport : imageViewportList) {
            logger.debug("{} {} {}", viewport.getName(), viewport.getLocation(), viewport.getImage().getFrameOfReference());
        }

        // 2. remove all viewports that show only localizer images
        if (!showLocalizer) {
            // removeIf drops a viewport only if its own image is a localizer and every non-null
            // entry of its series is one too. A localizer image whose series also holds other
            // images stays.
            imageViewportList.removeIf(this::filterSeriesWithImages);
            logger.debug("{} Detected Image View Ports after removal of viewports showing localizers with requested Frame Of Reference UID {} for study {} (ViewPorts showing series containing only localizer included: {} ; Include All ViewPorts Of Series That Hang More Than Once: {} ) :", imageViewportList.size(), frameOfReferenceUid, studyId, showLocalizer, includeMultiple );
            for (ImageViewport viewport : imageViewportList) {
                logger.debug("{} {} {}", viewport.getName(), viewport.getLocation(), viewport.getImage().getFrameOfReference());
            }
        }

        // 3. keep only one viewport of each series
        if (!includeMultiple) {
            // Keeps the first viewport of each series in list order.
            imageViewportList = removeDuplicateSeries(imageViewportList);
            logger.debug("{} Detected Image View Ports after removal of viewports of series hanging more than once with requested Frame Of Reference UID {} for study {} (ViewPorts showing localizer included: {} ; Include All ViewPorts Of Series That Hang More Than Once: {} ) :", imageViewportList.size(), frameOfReferenceUid, studyId, showLocalizer, includeMultiple );
            for (ImageViewport viewport : imageViewportList) {
                logger.debug("{} {} {}", viewport.getName(), viewport.getLocation(), viewport.getImage().getFrameOfReference());
            }
        }

        return imageViewportList;
    }

    // Filter viewports that show only localizers
    private boolean filterSeriesWithImages(ImageViewport viewport) {
        // A true result marks the viewport for removal in findViewports.
        return isLocalizer(viewport) && allImagesAreLocalizers(viewport.getImage().getSeries());
    }

    private boolean isLocalizer(ImageViewport viewport) {
        return viewport.getImage().getImageStateModel().getDicomInformation().isLocalizer();
    }

    private boolean allImagesAreLocalizers(Series series) {

        // A missing series counts as not all-localizer, so the viewport is kept. An empty series,
        // or one with only null entries, counts as all-localizer.
        if (series == null) {
            return false;
        }
        boolean allImagesAreLocalizers = true;

        Iterator<DicomInformation> iter = series.iterator();
        while (iter.hasNext()) {
            DicomInformation next = iter.next();
            // Null entries are skipped, and the first non-localizer entry ends the scan.
            if (next != null && !next.isLocalizer()) {
                allImagesAreLocalizers = false;
                break;
            }
        }
        return allImagesAreLocalizers;
    }

    // Take a list of view ports and remove all but one representative view port of each series
    private List<ImageViewport> removeDuplicateSeries(List<ImageViewport> viewportList) {
        // Example: viewports A, B and C with series UIDs s1, s2 and s1 leave containedSeries as
        // {s1, s2} and duplicateSeries as {C}, so the result is [A, B]. Viewports with a null
        // series UID are grouped as one series, because HashSet accepts null.
        Set<String> containedSeries = new HashSet<>();
        Set<ImageViewport> duplicateSeries = new HashSet<>();

        viewportList.stream().forEach(v -> {
            if (!containedSeries.add(v.getImage().getSeriesUid())) {
                duplicateSeries.add(v);
            }
        });

        // The list passed in is changed and returned, not copied.
        viewportList.removeAll(duplicateSeries);

        return viewportList;
    }


    private boolean hasValidArguments(String frameOfReferenceUid, String studyId) {
        // Only null is rejected; an empty string passes this check.
        if (frameOfReferenceUid == null || studyId == null) {
            logger.debug("Detection of viewports with specified frame of Reference UID in study failed. {}Invalid method paramters: frame of reference: {} studyId: ", System.lineSeparator(), frameOfReferenceUid, studyId);
            return false;
        }
        return true;
    }

    // ==========================================================================
    // find Information
    // ==========================================================================

    public Optional<List<ImageViewportModel>> findSeriesViewports(String seriesUid) {
        // A null or empty UID returns empty without reading any viewport.
        if (seriesUid == null || seriesUid.isEmpty()) {
            return Optional.empty();
        }
        List<ImageViewportModel> seriesViewports = new ArrayList<>();
        getViewports().stream()
                .filter(ImageViewport::hasImage)
                .forEach(v -> {
                    // Matches on the seriesInstanceUid field of the model's DICOM information and
                    // collects the models, not the viewports.
                    String theUid = v.getModel().getDicomInformation().seriesInstanceUid;
                    if (seriesUid.equals(theUid)) {
                        seriesViewports.add(v.getModel());
                    }
                });

        // An empty Optional, never an empty list, signals no match, so callers may read element 0
        // of a present list.
        if(seriesViewports.isEmpty()) {
            return Optional.empty();
        } else {
            return Optional.of(seriesViewports);
        }
    }

    public Optional<String> findSeriesUid(String seriesUid) {
        Optional<List<ImageViewportModel>> seriesViewports = findSeriesViewports(seriesUid);
        // Gives getUid of the first matching model's image, or empty when nothing matches or that
        // UID is null.
        if(seriesViewports.isPresent() && seriesViewports.get().get(0).getDicomInformation().getUid() != null) {
            return Optional.of(seriesViewports.get().get(0).getDicomInformation().getUid());
        } else {
            return Optional.empty();
        }
    }

    public Optional<List<String>> getFrameOfReferenceUids() {
        List<String> frameOfRefUids = new ArrayList<>();
        // A viewport is skipped when its image or frame of reference yields null. The
        // values are not deduplicated.
        getShowingViewports().stream().forEach(v -> Optional.of(v)
                                                            .map(ImageViewport::getImage)
                                                            .map(DicomImage::getFrameOfReference)
                                                            .filter(Objects::nonNull)
                                                            .ifPresent(uid -> frameOfRefUids.add(uid)));
        // Uses the same convention as findSeriesViewports: empty instead of an empty list.
        return frameOfRefUids.isEmpty() ? Optional.empty() : Optional.of(frameOfRefUids);
    }

    public boolean hasLocalizerImages() {
        // Decides by the scout test of the hanging protocols, while findViewports decides by isLocalizer.
        return getViewports().stream().map(ImageViewport::getImage).filter(Objects::nonNull).anyMatch(HangingProtocolUtils::isScoutImage);
    }

    public boolean hasMultiFrameImages() {
        // Reads the image's multiFrame field directly; viewports without an image are skipped.
        return getViewports().stream().map(ImageViewport::getImage).filter(Objects::nonNull).anyMatch(image -> image.multiFrame);
    }

    private List<ScrollableViewingSection> getActiveSections(ImageViewerPanel viewerPanel) {
        // Null sections and sections without a layout model are dropped, and only active ones
        // remain.
        return viewerPanel.getThumbnails()
                .stream()
                .filter(Objects::nonNull)
                .filter(s -> s.getLayoutModel() != null && s.getLayoutModel().isActive())
                .collect(Collectors.toList());
    }

    public Optional<DicomImage> getSeriesModel() {
        // Maps the focused viewport model to its DICOM image. The result is empty when any step of
        // getViewportSeries yields null.
        return getViewportSeries().map(ImageViewportModel::getDicomInformation);
    }

    public Optional<ImageViewportModel> getViewportSeries() {
        // getImageViewer3 never returns null, so an empty result comes only from a missing active
        // thumbnail, layout model or focused viewport model.
        return Optional.ofNullable(getImageViewer3())
                .map(ImageViewerPanel::getActiveThumbnail)
                .map(ViewerGridPanel::getLayoutModel)
                .map(ViewingSectionModel::getFocusedViewportModel);
    }

    public Optional<ImageViewport> getViewport() {
        // Returns the active section's selected viewport component, unlike getViewportSeries,
        // which yields the focused model.
        return Optional.ofNullable(getImageViewer3())
                .map(ImageViewerPanel::getActiveThumbnail)
                .map(ScrollableViewingSection::getSelectedViewport);
    }

    ImageViewerPanel getImageViewer3() {
        // Throws NullPointerException with this message when there is no current image view, and
        // none of the callers here catch it.
        return Objects.requireNonNull(modelAccessor.getMainAccessor().getCurrentImageView(), "getCurrentImageView() returned NULL");
    }

}
