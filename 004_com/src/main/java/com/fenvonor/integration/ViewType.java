/*
 * Enumerates viewer panels and views, each carrying a lowercase, space-separated label that
 * getLabel returns.
 */
package com.fenvonor.integration;

public enum ViewType {
    FunctionPanel("function panel"),
    CoronalView("coronal view"),
    SagittalView("sagittal view"),
    TransversalView("transversal view"),
    VolumeView("volume view"),
    StretchedView("stretched view"),
    CurvedMPRView("curved mpr view");

    private String label;

    ViewType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
