/*
 * Tracks studies and series that have become available and drives their loading. Availability
 * events fill two maps keyed by study UID, each value being a queue of load containers: newStudies
 * holds studies the data model does not yet have, and updatedStudies holds new series of studies
 * it already has. Depending on the configuration, pending containers are requested at once or
 * later through the load methods. RequestSender stamps them with a request ID, and
 * onLoadRequestFinished removes the containers carrying that ID and drops queues left empty. The
 * onChange callback is invoked after each of these changes.
 */
package com.fenvonor.jiveX.viewer.features.studyload;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.jiveX.viewer.features.studyload.config.DataAvailabilityConfig;
import com.fenvonor.jiveX.viewer.features.studyload.events.DataAvailabilityConfigEvent;
import com.fenvonor.jiveX.viewer.features.studyload.events.DataAvailabilityEvent;
import com.fenvonor.tools.lang.StringTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StudyLoader {
    /**
     * Replaced wholesale by onConfigChanged. Every decision below reads the current instance, so
     * containers already queued are not re-filtered when the config changes.
     */
    private DataAvailabilityConfig              config;
    private DicomDataModel                      studyModel;
    private RequestSender                       requestSender;
    private Map<String, LoadContainerQueue>     newStudies        = new LinkedHashMap<>();
    private Map<String, LoadContainerQueue>     updatedStudies    = new LinkedHashMap<>();
    private Consumer<Void>                      onChange;

    public StudyLoader(final Consumer<Void> onChange, final DicomDataModel model) {
        this(onChange, model, new RequestSender(), new DataAvailabilityConfig());
    }

    StudyLoader(final Consumer<Void> onChange, final DicomDataModel model, final RequestSender sender, final DataAvailabilityConfig config) {
        this.onChange = onChange;
        this.studyModel = model;
        this.requestSender = sender;
        this.config = config;
    }

    public DataAvailabilityConfig getConfig() {
        return config;
    }

    // Study lists
    // ***********

    public boolean hasStudies() {
        return !newStudies.isEmpty() || !updatedStudies.isEmpty();
    }

    public boolean hasLoadingStudies() {
        return hasLoadingNewStudies() || hasLoadingUpdatedStudies();
    }

    private boolean hasLoadingNewStudies() {
        return isAnyEntryLoading(newStudies);
    }

    private boolean hasLoadingUpdatedStudies() {
        return isAnyEntryLoading(updatedStudies);
    }

    private boolean isAnyEntryLoading(final Map<String, LoadContainerQueue> studies) {
        return studies.values().stream().anyMatch(LoadContainerQueue::hasLoading);
    }

    public List<StudyNode> getNewStudies() {
        return collectStudies(newStudies);
    }

    public List<StudyNode> getUpdatedStudies() {
        return collectStudies(updatedStudies);
    }

    private List<StudyNode> collectStudies(final Map<String, LoadContainerQueue> studies) {
        final Predicate<LoadContainerQueue> predicate = e -> !e.isEmpty();
        // Each non-empty queue contributes the study of its first container, in the order the UIDs
        // were added to the LinkedHashMap.
        final Function<LoadContainerQueue, StudyNode> extractor = e -> e.getFirst().getStudy();

        return studies.values().stream()
                               .filter(predicate)
                               .map(extractor)
                               .collect(Collectors.toList());
    }


    // Study loads
    // ***********

    public boolean isNewStudyLoaded(final StudyNode study) {
        return isStudyLoaded(newStudies, study);
    }

    public boolean isUpdatedStudyLoaded(final StudyNode study) {
        return isStudyLoaded(updatedStudies, study);
    }

    /**
     * A study counts as loaded only when the first container of its queue has a request ID. A
     * pending container behind a loading one does not change the answer, and an unknown UID gives
     * false.
     */
    private boolean isStudyLoaded(final Map<String, LoadContainerQueue> studies, final StudyNode study) {
        if (studies.containsKey(study.getUID())) {
            final LoadContainerQueue existing = studies.get(study.getUID());
            return !existing.isEmpty() && existing.getFirst().isLoading();
        } else {
            return false;
        }
    }

    public void loadNewStudy(final StudyNode study) {
        StudyLoadLogger.logNewStudy(study);
        if (newStudies.containsKey(study.getUID())) {
            // The single queue is wrapped in a map so the bulk sender can be reused. Only its
            // pending containers are requested, and notifyChanged fires even when all of them were
            // already loading and no event was sent.
            final Map<String, LoadContainerQueue> requestData = new HashMap<>();
            requestData.put(study.getUID(), newStudies.get(study.getUID()));

            requestSender.requestStudies(requestData);
            notifyChanged();
        } else {
            StudyLoadLogger.logNothingForNewStudies();
        }
    }

    public void loadUpdatedStudy(final StudyNode study) {
        StudyLoadLogger.logUpdatedStudy(study);
        if (updatedStudies.containsKey(study.getUID())) {
            final Map<String, LoadContainerQueue> requestData = new HashMap<>();
            requestData.put(study.getUID(), updatedStudies.get(study.getUID()));

            requestSender.requestSeries(requestData);
            notifyChanged();
        } else {
            StudyLoadLogger.logNothingForUpdatedStudies();
        }
    }

    /**
     * Unlike the automatic path, this checks only the show flags, not the active or auto-load
     * flags.
     */
    public void loadAllStudies() {
        StudyLoadLogger.logLoadAllStudies();
        if (config.isShowNewStudies()) {
            requestSender.requestStudies(newStudies);
        } else {
            StudyLoadLogger.logNothingForNewStudies();
        }

        if (config.isShowNewImages()) {
            requestSender.requestSeries(updatedStudies);
        } else {
            StudyLoadLogger.logNothingForUpdatedStudies();
        }
        notifyChanged();
    }

    public void reset() {
        StudyLoadLogger.logReset();
        // Clears both maps without notifying the callback. A later finish for a request ID that
        // was still loading then finds nothing to remove.
        newStudies.clear();
        updatedStudies.clear();
    }


    // Event handling
    // **************

    public void onLoadRequestFinished(final String requestId) {
        StudyLoadLogger.logLoadRequestFinished(requestId);

        // With a null or undefined request ID the queues are left
        // unchanged.
        if (StringTool.isDefined(requestId)) {
            // non-short-circuit so that both maps are cleaned up
            if (false
                    | removeFinishedRequest(newStudies, requestId)
                    | removeFinishedRequest(updatedStudies, requestId)) {
                StudyLoadLogger.logSomeRequestsFinalized();
                notifyChanged();
            } else {
                StudyLoadLogger.logNoRequestsFinalized();
            }
        } else {
            StudyLoadLogger.logNothingToDoEmpty();
        }
    }

    /**
     * Removes, from every queue, each container whose request ID equals the given one, and deletes
     * the map entry of any queue left empty. Example: queue S holds [A with ID r1, B pending];
     * finishing r1 leaves [B] and returns true, whereas a queue holding only A would be removed
     * from the map. The explicit iterator lets entries be removed during the walk.
     */
    private boolean removeFinishedRequest(final Map<String, LoadContainerQueue> studies, final String requestId) {
        boolean result = false;

        final Iterator<Map.Entry<String, LoadContainerQueue>> it = studies.entrySet().iterator();
        while (it.hasNext()) {
            final LoadContainerQueue container = it.next().getValue();

            final boolean isRemoved = container.getItems().removeIf(o -> requestId.equals(o.getRequestId()));
            result |= isRemoved;

            if (container.isEmpty()) {
                it.remove();
            }
        }

        return result;
    }

    public void onConfigChanged(final DataAvailabilityConfigEvent evt) {
        StudyLoadLogger.logConfigEvent(evt);

        config = evt.getConfig();
    }

    public void onAvailabilityChanged(final DataAvailabilityEvent event) {
        StudyLoadLogger.logAvailabilityEvent(event);

        // When inactive, or when neither kind of data is shown, the event's studies and series are
        // discarded rather than queued.
        if (!isAutoLoadEnabled()) {
            StudyLoadLogger.logNothingToDoEmpty();
            return;
        }

        // Both lists are queued before any request is sent, so this event's additions go out in at
        // most one study request and one series request.
        addNewStudies(event.getStudies());
        addUpdatedStudies(event.getSeries());

        if (config.isShowNewStudies() && config.isAutoLoadNewStudies()) {
            requestSender.requestStudies(newStudies);
        } else {
            StudyLoadLogger.logNoAutoLoadForNewStudies(config);
        }

        if (config.isShowNewImages() && config.isAutoLoadNewImages()) {
            requestSender.requestSeries(updatedStudies);
        } else {
            StudyLoadLogger.logNoAutoLoadForUpdatedStudies(config);
        }
        notifyChanged();
    }

    private boolean isAutoLoadEnabled() {
        return config.getActive() && (config.isShowNewStudies() || config.isShowNewImages());
    }

    /**
     * The parameter shadows the field of the same name, hence this.newStudies for the map. Adding
     * to an existing queue merges into its pending container, so a study announced twice before
     * its request is sent still yields one container.
     */
    private void addNewStudies(final List<StudyNode> newStudies) {
        StudyLoadLogger.logAddNewStudies();

        newStudies.forEach(study -> {
            StudyLoadLogger.logStudy(study);
            if (config.isShowNewStudies()) {
                this.newStudies.computeIfAbsent(study.getUID(), k -> new LoadContainerQueue()).add(new LoadContainer(study));
            } else {
                StudyLoadLogger.logNothingForNewStudies();
            }
        });
    }

    private void addUpdatedStudies(final List<SeriesNode> newSeries) {
        StudyLoadLogger.logAddUpdatedStudies();

        newSeries.forEach(series -> {
            final StudyNode study = (StudyNode) series.getParent();
            StudyLoadLogger.logSeries(series);
            StudyLoadLogger.logStudy(study);

            // A series of a study the model does not yet hold is queued as a whole new study
            // instead. The series itself is not kept, and several such series of one study
            // collapse into that study's single pending container.
            if (studyModel.hasStudy(study.getUID())) {
                if (config.isShowNewImages()) {
                    updatedStudies.computeIfAbsent(study.getUID(), k -> new LoadContainerQueue()).add(new LoadContainer(series));
                } else {
                    StudyLoadLogger.logNothingForUpdatedStudies();
                }
            } else {
                if (config.isShowNewStudies()) {
                    newStudies.computeIfAbsent(study.getUID(), k -> new LoadContainerQueue()).add(new LoadContainer(study));
                } else {
                    StudyLoadLogger.logNothingForNewStudies();
                }
            }
        });
    }

    private void notifyChanged() {
        // The callback carries no data; null is the only value a Consumer<Void> can receive.
        onChange.accept(null);
    }

}
