/*
 * Holds one unit of load work for a single study: the study node, the series to fetch for it
 * (keyed by series UID, in insertion order), and the request ID once a request has been sent. A
 * container built from a study carries no series and stands for the whole study. One built from a
 * series takes that series' parent as its study.
 */
package com.fenvonor.jiveX.viewer.features.studyload;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.lang.StringTool;

import java.util.LinkedHashMap;
import java.util.Map;

class LoadContainer {
    private String                      requestId   = null;
    private StudyNode                   study       = null;
    private Map<String, SeriesNode>     series      = new LinkedHashMap<>();

    LoadContainer(final StudyNode study) {
        this.study = study;
    }

    LoadContainer(final SeriesNode series) {
        // The parent is cast to StudyNode, so a series whose parent is some other node type throws
        // a ClassCastException here.
        this.study = (StudyNode) series.getParent();
        this.series.put(series.getUID(), series);
    }

    boolean isLoading() {
        return StringTool.isDefined(requestId);
    }

    String getRequestId() {
        return requestId;
    }

    void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    StudyNode getStudy() {
        return study;
    }

    Map<String, SeriesNode> getSeries() {
        return series;
    }

    /**
     * Only the other container's series are copied. Its study and request ID are ignored, and a
     * series UID already present is overwritten by the incoming node.
     */
    void mergeFrom(final LoadContainer other) {
        this.series.putAll(other.getSeries());
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder("LoadContainer: ");
        if (requestId != null) {
            result.append(("loading (requestID=")).append(requestId).append(")");
        } else {
            result.append("not loading");
        }

        result.append("\nStudy: ");
        result.append("\n\t").append(study.getUID()).append(" @ ").append(study.getSource());

        result.append("\nSeries: ");
        series.forEach((k, v) -> {
            result.append("\n\t").append(v.getUID()).append(" @ ").append(v.getSource());
        });

        return result.toString();
    }
}
