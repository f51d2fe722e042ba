/*
 * Holds a scout image reference as a SOP instance UID, a series instance UID and an image state
 * model, each stored through plain setters without checks and null until set.
 */
package com.fenvonor.dicomTk.model.imagestate;

public class ScoutReference {
    private String sopinstanceUID;
    private String seriesInstanceUID;
    private ImageStateModel imageStateModel;

    public String getSopinstanceUID() {
        return sopinstanceUID;
    }

    public void setSopinstanceUID(String _sopinstanceUID) {
        sopinstanceUID = _sopinstanceUID;
    }

    public String getSeriesInstanceUID() {
        return seriesInstanceUID;
    }

    public void setSeriesInstanceUID(String _seriesInstanceUID) {
        seriesInstanceUID = _seriesInstanceUID;
    }

    public ImageStateModel getImageStateModel() {
        return imageStateModel;
    }

    public void setImageStateModel(ImageStateModel _imageStateModel) {
        imageStateModel=_imageStateModel;
    }
}
