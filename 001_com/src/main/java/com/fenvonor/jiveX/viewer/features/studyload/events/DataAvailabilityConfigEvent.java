/*
 * Wraps a data availability configuration in a viewer event of type NEW_DATA_AVAILABLE_CONFIG and
 * exposes it through a getter.
 */
package com.fenvonor.jiveX.viewer.features.studyload.events;

import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.features.studyload.config.DataAvailabilityConfig;

public class DataAvailabilityConfigEvent extends ViewerBeanEvent {

    private transient DataAvailabilityConfig config = null;

    public DataAvailabilityConfigEvent(DataAvailabilityConfig config) {
        super(ViewerBeanEvent.EventType.NEW_DATA_AVAILABLE_CONFIG);
        this.config = config;
    }

    public DataAvailabilityConfig getConfig() {
        return config;
    }

    /**
     * Equality and hash code come from the base event only, so the wrapped configuration plays no
     * part in them.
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
        result.append("Data Availability Config RVEvent: ");
        // A null configuration is printed as the text "null".
        result.append(config);
        return result.toString();
    }
}
