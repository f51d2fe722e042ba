/*
 * Orders SR content items by where their referenced images sit in the loaded data. Frame number
 * decides within one image, image position within one series, series order within one study, and
 * study order within one patient. Images are found by referenced SOP instance UID in the map given
 * to the constructor. When either lookup fails, a series, study or patient is missing, or the two
 * items share no patient, labels are compared instead. ReportModel sorts the findings with it
 * before filling the findings combo.
 */
package com.fenvonor.jiveX.viewer.features.annotation.report;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.features.sr.list.SrContentItem;

import java.util.Comparator;
import java.util.Map;

public class AnnotationComparator implements Comparator<SrContentItem> {

    private final Map<String, DicomImage> models;

    public AnnotationComparator(Map<String, DicomImage> models) {
        this.models = models;
    }

    @Override
    public int compare(SrContentItem o1, SrContentItem o2) {
        String uid1 = o1.getReference().getReferencedSOPInstanceUID();
        String uid2 = o2.getReference().getReferencedSOPInstanceUID();
        DicomImage dicomInformation1 = models.get(uid1);
        DicomImage dicomInformation2 = models.get(uid2);
        // Both referenced images must be in the map; if either UID is unknown, the label
        // comparison at the end decides.
        if(dicomInformation1 != null && dicomInformation2 != null){
            // Identity, not equals, decides "same image", and likewise for series, study and
            // patient below.
            if(dicomInformation1 == dicomInformation2){
                // Same image: frames 3 and 5 give 3 - 5 = -2, so frame 3 comes first.
                return o1.getReference().getReferencedFrameNumberValue() - o2.getReference().getReferencedFrameNumberValue();
            }

            // same series?
            Series series1 = dicomInformation1.getImageStateModel().getDicomInformation().getSeries();
            Series series2 = dicomInformation2.getImageStateModel().getDicomInformation().getSeries();
            if(series1 != null && series2 != null){
                if(series1 == series2){
                    // Same series: the position of each image within the series decides.
                    return series1.getIndexOf(dicomInformation1.getImageStateModel().getDicomInformation()) - series2.getIndexOf(dicomInformation2.getImageStateModel().getDicomInformation());
                }
            } else {
                // A missing series on either side ends the hierarchy walk with a label comparison.
                return o1.getLabel().compareTo(o2.getLabel());
            }

            // same study?
            Study study1 = series1.getStudy();
            Study study2 = series2.getStudy();
            if(study1 != null && study2 != null){
                if(study1 == study2){
                    // Same study: the study's ordering of the two series, looked up by series
                    // instance UID, decides.
                    return study1.getOrderedSeriesIndex(series1.getSeriesInstanceUID()) - study2.getOrderedSeriesIndex(series2.getSeriesInstanceUID());
                }
            } else {
                return o1.getLabel().compareTo(o2.getLabel());
            }

            // same patient?
            Patient patient1 = study1.getPatient();
            Patient patient2 = study2.getPatient();
            if(patient1 != null && patient2 != null){
                if(patient1 == patient2){
                    // Same patient: the patient's index of each study decides.
                    return patient1.getStudyIndex(study1) - patient2.getStudyIndex(study2);
                }
            } else {
                return o1.getLabel().compareTo(o2.getLabel());
            }

            // nothing left to match
            return o1.getLabel().compareTo(o2.getLabel());
        }

        return o1.getLabel().compareTo(o2.getLabel());
    }
}
