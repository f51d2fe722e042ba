/*
 * Builds and caches one static list of DICOM tags used for volume rendering. The first call to the
 * getter fills the list with 14 tags in a fixed order, and every later call returns that same
 * Vector. The list is never copied, so all callers share one instance.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;

import java.util.Vector;

/**
 * Filter lists of DICOM tags.
 */
public class DicomFilterLists {

    /**
     * Null until the first getter call, then holds the one shared list that every later call
     * returns.
     */
    private static Vector<DicomTag> volumeRenderingFilterList;

    /**
     * The filter list for volume rendering, created on first use.
     */
    public static Vector<DicomTag> getVolumeRenderingFilterList() {
        // The null check limits filling to the first call; later calls skip it and return the same
        // Vector. A caller that changes the returned list therefore changes it for all later
        // callers.
        if (volumeRenderingFilterList == null) {
            volumeRenderingFilterList = new Vector<>();
            volumeRenderingFilterList.add(DicomTagNames.TAG_visusFOV);
            volumeRenderingFilterList.add(DicomTagNames.TAG_smallestImagePixelValue);
            volumeRenderingFilterList.add(DicomTagNames.TAG_largestImagePixelValue);
            volumeRenderingFilterList.add(DicomTagNames.TAG_pixelSpacing);
            volumeRenderingFilterList.add(DicomTagNames.TAG_sliceLocation);
            volumeRenderingFilterList.add(DicomTagNames.TAG_sliceThickness);
            volumeRenderingFilterList.add(DicomTagNames.TAG_imageOrientationPatient);
            volumeRenderingFilterList.add(DicomTagNames.TAG_imagePositionPatient);
            volumeRenderingFilterList.add(DicomTagNames.TAG_patientPosition);
            volumeRenderingFilterList.add(DicomTagNames.TAG_acquisitionDate);
            volumeRenderingFilterList.add(DicomTagNames.TAG_acquisitionTime);
            volumeRenderingFilterList.add(DicomTagNames.TAG_contentTime);
            volumeRenderingFilterList.add(DicomTagNames.TAG_instanceNumber);
            volumeRenderingFilterList.add(DicomTagNames.TAG_acquisitionNumber);
        }
        return volumeRenderingFilterList;
    }
}
