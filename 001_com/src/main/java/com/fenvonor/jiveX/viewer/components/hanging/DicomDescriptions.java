/*
 * Static helpers that return the series description, study description or modality for a
 * DicomImage. Each prefers the value held by the image's series or study when the image is
 * attached to one, and otherwise falls back to data on the image itself.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.imaging.DicomImage;

public class DicomDescriptions {

    private DicomDescriptions() {
        // prevents instantiation of this utility class
    }

    /**
     * The value comes from whatever first() returns on the series, so every image of one series
     * reports the same description. A detached image uses its own field.
     */
    public static String getSeriesDescription(DicomImage image) {
        if (image.getSeries() != null)
            return image.getSeries().first().seriesDescription;
        else
            return image.seriesDescription;
    }

    /**
     * The fallback reads the DICOM information of the image state model rather than a field on the
     * image. Both the series and its study must be present to use the study's first image.
     */
    public static String getStudyDescription(DicomImage image) {
    	if (image.getSeries() != null && image.getSeries().getStudy() != null)
    		return image.getSeries().getStudy().firstImage().studyDescription;
    	else 
    		return image.getImageStateModel().getDicomInformation().studyDescription;
    }

    /**
     * The study's first image wins only when its modality is non-null; otherwise the image's own
     * modality is returned, which may itself be null.
     */
    public static String getModality(DicomImage image){
        if (image.getSeries() != null && image.getSeries().getStudy() != null && image.getSeries().getStudy().firstImage().modality != null)
            return image.getSeries().getStudy().firstImage().modality;
        else
            return image.modality;
    }

}
