/*
 * Decides whether an image collection's modality, read from its first image, is one of the allowed
 * codes, compared case-insensitively. It also keeps rejection messages, which SeriesValidator
 * clears before each check and copies afterward.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.series;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;

import java.util.ArrayList;
import java.util.List;

public class ModalityCheck {
	
    private List<String> reasons = new ArrayList<>();
    
    private static final String rejectionPrefix = "rejected for having unsuitable modality: ";


    /**
     * Holds the accepted modality codes, and accepts walks them in insertion order, so CT is
     * tested before MR.
     */
    static final ArrayList<String> allowedModalities = new ArrayList<>();
    static {
        allowedModalities.add("CT");
        allowedModalities.add("MR");
    }

    public boolean accepts(ImageCollection ImageCollection) {
        // getImage(0) needs at least one image, and SeriesValidator calls accepts only when
        // hasImages is true.
        DicomImage image1 = ImageCollection.getImage(0);

        for(String modality : allowedModalities) {
            if (modality.equalsIgnoreCase(image1.modality)) {
                return true;
            }
            reasons.add("SingleModalityWhitelist: " + rejectionPrefix + image1.modality + " " + ImageCollection.getSeriesInstanceUID());
        }
        return false;
    }


    public List<String> getReasons() {
        return reasons;
    }

}
