package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.series;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.annotation.ImageRegistrationMouseHandler;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * <h1>Determines whether a single series is acceptable</h1>
 * A series is accepted if its modality is whitelisted, the image collection
 * validity check passes and it contains images.
 */
public class SeriesValidator {

    private List<String> reasons = new ArrayList<>();

    ModalityCheck modalityCheck = new ModalityCheck();

    /**
     * All three checks run before they are combined, so the debug log shows each result even when
     * an earlier one failed. The validity report is built from the first image's description
     * whenever the collection has images.
     */
    public boolean isAccepted(ImageCollection imageCollection, Logger logger) {
        modalityCheck.getReasons().clear();
        boolean modalityIsWhitelisted = imageCollection.hasImages() && modalityCheck.accepts(imageCollection);
        HashSet<Integer> errorCodes = ImageCollectionValidity.isValidSeries(imageCollection);
        String errorMessage = imageCollection.hasImages() ? buildReport(imageCollection, errorCodes) : "";

        // validity code of a series that passed the check
        boolean imageCollectionValidityCheckOk = errorCodes.contains(16777232);
        boolean hasImagesAtAll = imageCollection.hasImages();

        // Accepted only if the modality is CT or MR, the validity codes include the pass code and
        // the collection has images.
        boolean accepted = modalityIsWhitelisted && imageCollectionValidityCheckOk  && hasImagesAtAll;
        if (!accepted) {

            // Reasons are collected and logged only on rejection.
            reasons.clear();
            reasons.addAll(modalityCheck.getReasons());

            logger.debug("Series was individually rejected:");
            logger.debug("   reasons: " + reasons.toString());
            logger.debug("   " + reasons.toString());
            logger.debug("   modalityIsWhitelisted          :" + modalityIsWhitelisted);
            logger.debug("   imageCollectionValidityCheckOk :" + imageCollectionValidityCheckOk + " " + ImageRegistrationMouseHandler.getValidityMessage(errorCodes));
            if (! imageCollectionValidityCheckOk) {
	            logger.debug("ImageCollectionValidity report: ");
	            logger.debug(errorMessage);
            }
            logger.debug("   hasImagesAtAll                 :" + hasImagesAtAll);
        }
        return accepted;
    }


	String buildReport(ImageCollection imageCollection, HashSet<Integer> errorCodes) {
		String errorMessage = ImageCollectionValidity.createReportMsg(errorCodes, imageCollection.first().seriesDescription);
		return errorMessage;
	}
}
