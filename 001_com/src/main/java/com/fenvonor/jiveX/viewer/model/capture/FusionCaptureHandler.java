/*
 * Works out which fusion-layer images a capture still needs and records them in maps and a list
 * owned by the caller. collectFusionImages walks the capture's panes and maps each fused pane's
 * source to the series UIDs of its fusion layers. groupLayersBySeries turns that map into the
 * capture's selected image references for each fused pane. queueMissingFusions then looks up each
 * missing reference there and queues every image whose series is neither in the study store nor
 * already queued.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import static java.util.Objects.nonNull;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.jiveX.viewer.features.imagefusion.ImageLayerConfig;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Collects the series of all fusion layers referenced by a capture that are
 * not present in the local study store yet.
 */
class FusionCaptureHandler {

    private static final Logger logger = LoggerFactory.getInstance("jx.vb.captureAndContinue");

    private ViewState captureSource;

    private DicomDataModel studyStore;

    FusionCaptureHandler(final ViewState captureSource, final DicomDataModel studyStore) {
        this.captureSource = captureSource;
        this.studyStore = studyStore;
    }

    /**
     * A pane counts as fused only when getHidden() is non-null and true, so a null flag acts as
     * false. LinkedHashMap keeps pane order, and a later pane with the same source replaces the
     * earlier entry.
     */
    private Map<String, List<String>> collectFusionImages() {
        final Map<String, List<String>> fusionSeriesUids = new LinkedHashMap<>();
        for (int i = 0; i < captureSource.getPaneCount(); i++) {
            final ImageState pane = captureSource.getPane(i);
            if (nonNull(pane.getHidden()) && pane.getHidden()) {
                fusionSeriesUids.put(pane.getSource(), seriesUidsOf(pane));
            }
        }
        return fusionSeriesUids;
    }

    private static List<String> seriesUidsOf(final ImageState pane) {
        return pane.getFusionLayers().stream()
            .map(ImageLayerConfig::getSeriesUid)
            .collect(Collectors.toList());
    }

    /**
     * For each fused pane, keeps the selected references whose series UID is among that pane's
     * layer series. For example, layers {S1, S2} with selections in S1, S3 and S2 give the S1 and
     * S2 references in selection order. A pane with no matching selection maps to an empty list.
     */
    private Map<String, List<ImageReference>> groupLayersBySeries(final Map<String, List<String>> fusionSeriesUids) {
        final List<ImageReference> selectionUids = captureSource.getSelectedImages();
        final Map<String, List<ImageReference>> mapSeriesToUid = new LinkedHashMap<>();
        fusionSeriesUids.forEach((key, value) -> mapSeriesToUid.put(key, selectionUids.stream()
            .filter(sel -> value.contains(sel.seriesInstanceUID))
            .collect(Collectors.toList())));
        return mapSeriesToUid;
    }

    /**
     * Queues all fusion series of the capture that are not present in the local
     * study store yet.
     *
     * @return updated sendChangeRequest flag
     */
    boolean queueMissingFusions(final List<ImageReference> missingUids, boolean sendChangeRequest, final int setToBackgroundService,
            final List<String> studyUids, final Map<String, String> serverStudies, final Map<String, String> serverSeries) {

        // With nothing missing, the panes are not scanned and the flag passes through unchanged.
        if (missingUids.isEmpty()) {
            logger.info("Capture: - no missing fusion images to do.");
            return sendChangeRequest;
        }
        logger.info("Capture: - found Fusions to do.");

        final Map<String, List<String>> fusions = collectFusionImages();
        final Map<String, List<ImageReference>> mapSeriesToUid = groupLayersBySeries(fusions);
        // Single-element array, because the lambda below cannot assign a local variable.
        final boolean[] activeAfterFusion = new boolean[1];

        for (int i = 0; i < missingUids.size(); i++) {
            // The missing reference's series UID is matched against fused pane sources, so a
            // reference that is no fused pane contributes nothing.
            final List<ImageReference> imageUids = mapSeriesToUid.getOrDefault(missingUids.get(i).seriesInstanceUID, Collections.emptyList());
            imageUids.forEach(uidTriple -> {
                // Skips series already stored locally or queued earlier, including by an earlier
                // missing reference in this same call, so each series is recorded once.
                if (nonNull(studyStore.getSeries(uidTriple.seriesInstanceUID)) || serverSeries.containsKey(uidTriple.seriesInstanceUID)) {
                    return;
                }
                serverSeries.put(uidTriple.seriesInstanceUID, uidTriple.originJiveXServer);
                // A study is appended to studyUids only with its first queued series, so the list
                // gets no duplicate study UIDs.
                if (!serverStudies.containsKey(uidTriple.studyInstanceUID)) {
                    serverStudies.put(uidTriple.studyInstanceUID, uidTriple.originJiveXServer);
                    studyUids.add(uidTriple.studyInstanceUID);
                }
                // Only MODE_1 turns a queued image into a forced change request; other modes
                // return the caller's flag as passed.
                if (setToBackgroundService == ViewerSettings.MODE_1) {
                    activeAfterFusion[0] = true;
                }
            });
        }

        if (activeAfterFusion[0]) {
            sendChangeRequest = true;
        }
        return sendChangeRequest;
    }

}
