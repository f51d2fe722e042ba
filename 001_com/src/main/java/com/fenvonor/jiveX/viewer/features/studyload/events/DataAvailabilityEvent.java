/*
 * Reports newly available studies and series in a viewer event of type NEW_DATA_AVAILABLE. The
 * lists are stored as passed, and the getters substitute empty lists for null, so callers and
 * toString can iterate without null checks.
 */
package com.fenvonor.jiveX.viewer.features.studyload.events;

import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;

import java.util.Collections;
import java.util.List;

public class DataAvailabilityEvent extends ViewerBeanEvent {

    private transient List<StudyNode> studies = null;
    private transient List<SeriesNode> series = null;

    public DataAvailabilityEvent(List<StudyNode> studies, List<SeriesNode> series) {
        super(ViewerBeanEvent.EventType.NEW_DATA_AVAILABLE);

        this.studies = studies;
        this.series = series;
    }

    public List<StudyNode> getStudies() {
        return studies != null ? studies : Collections.emptyList();
    }

    public List<SeriesNode> getSeries() {
        return series != null ? series : Collections.emptyList();
    }

    /**
     * Equality and hash code come from the base event, ignoring both lists.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Each study and then each series is written on its own indented line as its UID, " @ "
        // and its source; a null list yields only its heading.
        result.append("Data Availability RVEvent:");

        result.append("\n\tStudies to load: ");
        getStudies().forEach(s -> {
            result.append("\n\t\t").append(s.getUID()).append(" @ ").append(s.getSource());
        });

        result.append("\n\tSeries to load: ");
        getSeries().forEach(s -> {
            result.append("\n\t\t").append(s.getUID()).append(" @ ").append(s.getSource());
        });

        return result.toString();
    }
}
