/*
 * Turns the pending containers of a set of study queues into at most one load request event per
 * call. requestStudies asks for whole studies by study UID, and requestSeries asks for individual
 * series together with their study UIDs. After dispatch, the request ID held by the memory handler
 * registry is written into every container that was included. That marks those containers as
 * loading, so later calls skip them and queue additions stop merging into them. When no UIDs were
 * collected, nothing is dispatched and no ID is assigned.
 */
package com.fenvonor.jiveX.viewer.features.studyload;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.memory.MemoryHandlerRegistry;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.model.event.LoadRequestEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds arguments and emits events for studies and series requests.
 */
class RequestSender {
    static final int STUDY_SENDER_ID = 5;
    static final int SERIES_SENDER_ID = 6;

    void requestStudies(final Map<String, LoadContainerQueue> studies) {
        // A LinkedHashMap with null values acts as an ordered set here. A study UID seen in
        // several containers is sent once, in first-seen order.
        final Map<String, String> studyUids = new LinkedHashMap<>();
        final List<LoadContainer> emittedStudies = new ArrayList<>();

        for (final LoadContainerQueue queue : studies.values()) {
            for (final LoadContainer container : queue.getPending()) {
                emittedStudies.add(container);
                studyUids.put(container.getStudy().getUID(), null);
            }
        }

        StudyLoadLogger.logStudyRequest(studyUids);
        if (!studyUids.isEmpty()) {
            final LoadRequestEvent event = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.REQUEST_STUDIES);
            event.setOrderedStudyUids(studyUids.keySet().toArray(new String[studyUids.size()]));
            event.setStudyUids(studyUids);
            event.setUidTriples(Collections.emptyList());
            event.setSenderId(STUDY_SENDER_ID);
            event.sendImmediately();
            EventRegistry.dispatch(event);

            // Read only after dispatch, so the ID taken is whatever the registry holds once this
            // event has been handled. Every container collected above receives that same ID.
            final String requestId = MemoryHandlerRegistry.getInstance().getLastRequestId();
            emittedStudies.forEach(container -> container.setRequestId(requestId));
            StudyLoadLogger.logRequestIds(requestId, STUDY_SENDER_ID);
        }
    }

    void requestSeries(final Map<String, LoadContainerQueue> studies) {
        final Map<String, String> studyUids = new LinkedHashMap<>();
        final Map<String, String> seriesUids = new LinkedHashMap<>();
        final List<LoadContainer> emittedStudies = new ArrayList<>();

        for (final LoadContainerQueue queue : studies.values()) {
            for (final LoadContainer container : queue.getPending()) {
                // A container is collected even if its series map is empty. It then adds no UIDs,
                // but still receives the request ID whenever other containers produce series.
                emittedStudies.add(container);
                for (final Map.Entry<String, SeriesNode> entry : container.getSeries().entrySet()) {
                    studyUids.put(container.getStudy().getUID(), null);
                    seriesUids.put(entry.getValue().getUID(), null);
                }
            }
        }

        StudyLoadLogger.logSeriesRequest(seriesUids);
        if (!seriesUids.isEmpty()) {
            final LoadRequestEvent event = new LoadRequestEvent(LoadRequestEvent.LoadRequestType.REQUEST_SERIES);
            event.setStudyUids(studyUids);
            event.setSeriesUids(seriesUids);
            event.setUidTriples(Collections.emptyList());
            event.setSenderId(SERIES_SENDER_ID);
            event.sendImmediately();
            EventRegistry.dispatch(event);

            final String requestId = MemoryHandlerRegistry.getInstance().getLastRequestId();
            emittedStudies.forEach(container -> container.setRequestId(requestId));
            StudyLoadLogger.logRequestIds(requestId, SERIES_SENDER_ID);
        }
    }
}
