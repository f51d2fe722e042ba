/*
 * Carries the inputs that the pipeline steps read: the DICOM data model, the image viewer model,
 * and a series and a study UID. Every field starts null and must be set through its setter before
 * run; the steps shown here read getDataModel and getViewer.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline;

import com.fenvonor.dicomTk.model.DicomDataModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

/**
 * The context contains 'global' data that may be useful for the individual steps in the pipeline.
 */
public class PipelineContext {

    private DicomDataModel dataModel;
    private ImageViewerModel viewer;
    /**
     * These two UIDs are set and read only through the accessors below; none of the shown steps
     * reads them.
     */
    private String seriesUid;
    private String studyUid;

    public String getStudyUid() {
        return studyUid;
    }

    public void setStudyUid(String studyUid) {
        this.studyUid = studyUid;
    }

    public void setDataModel(DicomDataModel d)
    {
        dataModel = d;
    }

    public void setViewer(ImageViewerModel viewer)
    {
        this.viewer = viewer;
    }

    public DicomDataModel getDataModel()
    {
        return dataModel;
    }

    public void setSeriesUid(String seriesUid)
    {
        this.seriesUid = seriesUid;
    }

    public ImageViewerModel getViewer()
    {
        return viewer;
    }

    public String getSeriesUid()
    {
        return seriesUid;
    }

}
