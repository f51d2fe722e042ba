/*
 * Immutable pair of a ProductInfo and a DicomModule, both fixed in the constructor and returned as
 * given.
 */
package com.fenvonor.jiveX.viewer.model.event;

import com.fenvonor.dicomTk.DicomModule;

public class ModuleInfo {

    private final ProductInfo event;

    private final DicomModule module;

    public ModuleInfo(ProductInfo event, DicomModule module) {
        this.event = event;
        this.module = module;
    }

    public ProductInfo getEvent() {
        return event;
    }

    public DicomModule getModule() {
        return module;
    }

}
