/*
 * Holds the data availability settings as mutable fields with plain getters and setters, plus a
 * copy constructor and a one-line text form. A new instance has every flag false and an interval
 * of zero. The setters store values as given, with no range check on the interval.
 */
package com.fenvonor.jiveX.viewer.features.studyload.config;

/**
 * This POJO carries the configuration for the DAU.
 */
public class DataAvailabilityConfig {

    private boolean active = false;
    /**
     * Counted in seconds; toString prints it with an " s" suffix.
     */
    private int intervalSeconds = 0;
    private boolean showNewStudies = false;
    private boolean autoLoadNewStudies = false;
    private boolean showNewImages = false;
    private boolean autoLoadNewImages = false;

    public DataAvailabilityConfig() {
    }

    /**
     * Copy constructor.
     * @param other Other configuration to copy.
     */
    public DataAvailabilityConfig(DataAvailabilityConfig other) {
        // A null source leaves all fields at their initializer defaults, so copying null gives the
        // same result as the no-argument constructor.
        if(other != null) {
            this.active                = other.active;
            this.intervalSeconds       = other.intervalSeconds;
            this.showNewStudies        = other.showNewStudies;
            this.autoLoadNewStudies    = other.autoLoadNewStudies;
            this.showNewImages         = other.showNewImages;
            this.autoLoadNewImages     = other.autoLoadNewImages;
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Data availability update configuration: ");
        // Each flag is printed as yes or no, e.g. an active config with a 30 second interval and
        // everything else off reads "active: yes, interval: 30 s, showNewStudies: no, ..." after
        // the fixed prefix.
        result.append("active: ").append(active?"yes":"no").append(", ");
        result.append("interval: ").append(intervalSeconds).append(" s, ");
        result.append("showNewStudies: ").append(showNewStudies?"yes":"no").append(", ");
        result.append("autoLoadNewStudies: ").append(autoLoadNewStudies?"yes":"no").append(", ");
        result.append("showNewImages: ").append(showNewImages?"yes":"no").append(", ");
        result.append("autoLoadNewImages: ").append(autoLoadNewImages?"yes":"no");

        return result.toString();
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public boolean isShowNewStudies() {
        return showNewStudies;
    }

    public void setShowNewStudies(boolean showNewStudies) {
        this.showNewStudies = showNewStudies;
    }

    public boolean isAutoLoadNewStudies() {
        return autoLoadNewStudies;
    }

    public void setAutoLoadNewStudies(boolean autoLoadNewStudies) {
        this.autoLoadNewStudies = autoLoadNewStudies;
    }

    public boolean isShowNewImages() {
        return showNewImages;
    }

    public void setShowNewImages(boolean showNewImages) {
        this.showNewImages = showNewImages;
    }

    public boolean isAutoLoadNewImages() {
        return autoLoadNewImages;
    }

    public void setAutoLoadNewImages(boolean autoLoadNewImages) {
        this.autoLoadNewImages = autoLoadNewImages;
    }
}
