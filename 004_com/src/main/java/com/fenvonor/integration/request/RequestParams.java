/*
 * Collects the study, series and repository of a request into a map, together with a combined
 * request identifier and empty SelectedVolume and maxSlice entries.
 */
package com.fenvonor.integration.request;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    private Map<String, Object> parameters;

    public RequestParams(String studyUID, String seriesUid, String dicomRepository) {
        // For example, study S and repository R give StudyInstanceUID=S&DicomRepository=R; the
        // series is not part of it.
        String requestIdentifier
                = "StudyInstanceUID=" + studyUID + "&DicomRepository=" + dicomRepository;


        this.parameters = new HashMap();

        this.parameters.put("StudyInstanceUID", studyUID);
        this.parameters.put("SeriesInstanceUID", seriesUid);
        this.parameters.put("DicomRepository", dicomRepository);
        this.parameters.put("SelectedVolume", "");
        this.parameters.put("RequestIdentifier", requestIdentifier);
        this.parameters.put("maxSlice", "");
    }

    public Map<String, Object> getParameters() {
        return this.parameters;
    }
}
