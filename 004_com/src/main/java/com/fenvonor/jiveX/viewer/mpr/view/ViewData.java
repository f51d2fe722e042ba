/*
 * Bundles a DICOM object, an image collection, a label and a curve mode for one view, with memory
 * settings created on first request.
 */
package com.fenvonor.jiveX.viewer.mpr.view;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.memory.MemoryFlags;
import com.fenvonor.dicomTk.model.ImageCollection;

/**
 * Gemeinsam genutzte Daten einer Ansicht
 */
public class ViewData {
    private DicomObject dicomObject;
    private MemoryFlags settings;
    private ImageCollection collection;
    private String label;
    private MprView.CurveMode mode;

    public ViewData(DicomObject obj, ImageCollection collection, String label,
                    MprView.CurveMode mode) {
        init(obj, collection, label, mode);
    }

    /**
     * All four values go through their setters, so a subclass that overrides a setter has it
     * applied here too.
     */
    protected void init(DicomObject obj, ImageCollection collection, String label,
                        MprView.CurveMode mode) {
        this.setDicomObject(obj);
        this.setCollection(collection);
        this.setLabel(label);
        this.setMode(mode);
    }

    public ImageCollection getCollection() {
        return collection;
    }

    public void setCollection(ImageCollection collection) {
        this.collection = collection;
    }

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    public void setDicomObject(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    /**
     * Created once on the first call with caching and swapping both disabled. Later calls return
     * that same instance, and no setter replaces it.
     */
    public MemoryFlags getSettings() {
        if (settings == null) {
            // Optionen setzen
            settings = new MemoryFlags();
            settings.setCachingEnabled(false);
            settings.setSwappingEnabled(false);
        }

        return settings;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MprView.CurveMode getMode() {
        return mode;
    }

    public void setMode(MprView.CurveMode mode) {
        this.mode = mode;
    }
}
