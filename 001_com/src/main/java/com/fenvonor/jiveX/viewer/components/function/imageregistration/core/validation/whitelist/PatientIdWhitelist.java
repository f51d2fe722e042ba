package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.lang.StringTool;

public class PatientIdWhitelist extends AbstractWhitelist<ImageCollection> {

    public PatientIdWhitelist() {
        super();
        this.whitelistName = "PatientIDWhitelist";
    }

    @Override
    public boolean matches(ImageCollection object1, ImageCollection object2) {
        // compare the patient IDs of both objects and throw out if they're different.
        String patientID1 = object1.first().dicomObj.getPatientModule().getPatientID();
        // Only the first image of each collection supplies the ID.
        String patientID2 = object2.first().dicomObj.getPatientModule().getPatientID();

        // If we don't have info on the patient, don't let it pass.
        boolean IdIsUndefined = !StringTool.isDefined(patientID1) || !StringTool.isDefined(patientID2);
        // IDs are compared ignoring case, so "ab12" matches "AB12". Every failure, including a
        // missing ID, records both IDs in the reason.
        if (!IdIsUndefined && patientID1.equalsIgnoreCase(patientID2)) {
            return true;
        }
        addReason(resourceBundle.lookup("ERROR_REASON_PATIENT_ID_WHITELIST")
                  + " : " + whitelistName
                  + " : " + patientID1 + "<->" + patientID2);
        return false;
    }
}
