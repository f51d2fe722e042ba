/*
 * Accepts two patient names when both are empty, when they are equal after trimming and ignoring
 * case, or when both contain "anonym" in any case. Otherwise it records a reason and rejects.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist;

public class PatientNameWhitelist extends AbstractWhitelist<String> {

    public PatientNameWhitelist() {
        super();
        this.whitelistName = "PatientNameWhitelist";
    }

    @Override
    public boolean matches(String patientName1, String patientName2) {
        String name1 = patientName1.trim();
        String name2 = patientName2.trim();

        // If neither name is given, let it pass.
        boolean nameIsUndefined = patientName1.equalsIgnoreCase("") && patientName2.equalsIgnoreCase("");
        // The emptiness test above uses the untrimmed names, so "  " against "" does not count as
        // undefined; both trim to "", though, and pass here as identical.
        boolean namesAreIdentical = name1.toLowerCase().equalsIgnoreCase(name2.toLowerCase());

        boolean namesAreAnonymized = isAnonymizedPair(patientName1, patientName2);
        if (! nameIsUndefined && ! namesAreIdentical && ! namesAreAnonymized) {
            addReason(resourceBundle.lookup("ERROR_REASON_PATIENT_NAME_WHITELIST")
                      + " : " + whitelistName
                      + " : " + patientName1
                      + "<->" + patientName2);
            return false;
        }
        return true;
    }

    private boolean isAnonymizedPair(String name1, String name2) {
        // For example, "Anonymous" and "ANONYM^1" both qualify, but one anonymized name alone does
        // not.
        boolean name1IsAnonymized = name1.toLowerCase().contains("anonym");
        boolean name2IsAnonymized = name2.toLowerCase().contains("anonym");

        return  name1IsAnonymized && name2IsAnonymized;
    }

}
