/*
 * Declares a lead spacing value: a display label, an integer spacing and a unit, which can be set
 * together through setSpacingAndUnit.
 */
package com.fenvonor.dicomTk.waveform.model;

public interface LeadSpacing {

    String getLabel();

    int getSpacing();

    String getUnit();

    void setLabel(String label);

    void setSpacing(int spacing);

    void setUnit(String unit);

    void setSpacingAndUnit(int spacing, String unit);

    Object clone();
    int hashCode();
    boolean equals(Object obj);

}
