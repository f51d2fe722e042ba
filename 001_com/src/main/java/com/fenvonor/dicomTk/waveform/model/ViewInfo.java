/*
 * Holds one signal-type key: a label, a value, and flags marking it as the default or the median
 * type. Equality and hash code use only label and value. Two keys that differ only in their flags
 * are therefore equal and hit the same entry in the HashMaps keyed by MeasurementKey. Copies are
 * built field by field through the setters.
 */
package com.fenvonor.dicomTk.waveform.model;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class ViewInfo implements MeasurementKey, Cloneable {

    /**
     * Set in each constructor and used only when copying fails.
     */
    private final Logger log;

    private String label;

    private String value;

    private boolean defaultFlag = false;

    private boolean medianFlag = false;

    public ViewInfo() {
        log = LoggerFactory.getInstance("jx.gui.waveform");
    }

    public ViewInfo(String label, String value, boolean defaultFlag, boolean medianFlag) {
        log = LoggerFactory.getInstance("jx.gui.waveform");
        this.label = label;
        this.value = value;
        this.defaultFlag = defaultFlag;
        this.medianFlag = medianFlag;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean isDefault() {
        return defaultFlag;
    }

    @Override
    public boolean isMedian() {
        return medianFlag;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void setDefault(boolean isDefault) {
        this.defaultFlag = isDefault;
    }

    @Override
    public void setMedian(boolean isMedian) {
        this.medianFlag = isMedian;
    }

    @Override
    public Object clone() {
        try {
            // The result of super.clone() is discarded; the call only runs Object's Cloneable
            // check, and the copy is a fresh instance filled through the setters.
            super.clone();
            ViewInfo c = new ViewInfo();
            c.setLabel(label);
            c.setValue(value);
            c.setDefault(defaultFlag);
            c.setMedian(medianFlag);
            return c;
        } catch (CloneNotSupportedException e) {
            log.error("Cloning of data model class not supported.", e);
            return null;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The flags are left out, which keeps the hash code consistent with equals, since equals
        // ignores them too.
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ViewInfo other = (ViewInfo) obj;
        // An empty label matches only an empty label. Any other label is compared null-safely, so
        // a null label equals only a null label; value is handled the same way below.
        if ("".equals(label)) {
            if (!"".equals(other.label))
                return false;
        } else if (label == null ? other.label != null : !label.equals(other.label))
            return false;
        if ("".equals(value)) {
            if (!"".equals(other.value))
                return false;
        } else if (value == null ? other.value != null : !value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "WaveformSignalTypesModel [label=" + label + ", value=" + value + ", isDefault=" + defaultFlag
                        + ", isMedian=" + medianFlag + "]";
    }

}
