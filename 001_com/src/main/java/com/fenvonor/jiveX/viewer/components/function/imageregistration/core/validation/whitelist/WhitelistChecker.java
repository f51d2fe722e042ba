/*
 * Decides whether two image collections may be used together by running five pairwise checks on
 * their ordered images: frame of reference, patient name, patient ID, modality and body part.
 * Every check runs even after an earlier one fails, so each failing check contributes its
 * messages. After a failure the whitelist's reasons are moved into this checker's list and
 * cleared, so each whitelist starts empty for the next call. Nothing here clears the checker's own
 * list, which keeps growing across calls.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.util.ImageOrderUtil;

import java.util.ArrayList;
import java.util.List;

public class WhitelistChecker {

    public final FrameOfReferenceWhitelist frameOfReference = new FrameOfReferenceWhitelist();
    public final ModalityWhitelist modality = new ModalityWhitelist();

    public final BodypartWhitelist bodypart = new BodypartWhitelist();
    public final PatientNameWhitelist patientName = new PatientNameWhitelist();
    public final PatientIdWhitelist patientId = new PatientIdWhitelist();

    private List<String> reasons = new ArrayList<>();

    public boolean matches(ImageCollection object1, ImageCollection object2) {

        // Ordering comes first because names, modalities and body parts are read through first()
        // on the prepared collections, so every check looks at the first image after ordering.
        ImageCollection collection1 = prepare(object1);
        ImageCollection collection2 = prepare(object2);

        boolean compatible = true;

        if (! frameOfReference.matches(collection1, collection2)) {
            compatible = false;
            getReasons().addAll(frameOfReference.getReasons());
            frameOfReference.getReasons().clear();
        }
        if (! patientName.matches(collection1.first().patientName, collection2.first().patientName)) {
            compatible = false;
            getReasons().addAll(patientName.getReasons());
            patientName.getReasons().clear();
        }
        if (!patientId.matches(collection1, collection2)) {
             compatible = false;
            getReasons().addAll(patientId.getReasons());
            patientId.getReasons().clear();
        }
        if (!modality.matches(collection1.first().modality, collection2.first().modality)) {
             compatible = false;
            getReasons().addAll(modality.getReasons());
            modality.getReasons().clear();
        }

        // A null body part on either side is accepted by BodypartWhitelist.
        String bodyPart1 = collection1.first().dicomObj.getString(DicomTagNames.TAG_bodyPartExamined);
        String bodyPart2 = collection2.first().dicomObj.getString(DicomTagNames.TAG_bodyPartExamined);

        if (!bodypart.matches(bodyPart1, bodyPart2)) {
             compatible = false;
             getReasons().addAll(bodypart.getReasons());
            bodypart.getReasons().clear();
        }

        return compatible;
    }

    ImageCollection prepare(ImageCollection collection) {
        return ImageOrderUtil.orderImages(collection);
    }

    public List<String> getReasons() {
        return reasons;
    }

}
