package com.fenvonor.jiveX.server.main.modules.patientsimilarity;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * JiveXResultCompare compares the patient demographics of the phisical result and of the demographics
 * of the jiveX system (=systemResult). The result of the comparison is stored at the map 
 * {@link #mismatchingPatientDemographics}
 */
public class JiveXResultCompare implements ResultCompare {

    /**
     * Supplies both sides: getPatients* gives the physical values and getStudyPatients* gives the
     * system values.
     */
    private JiveXResult result;
    /**
     * key: The name of the variable, which was have different values, e.g. patientsName, patientsBirthDate, ...
     * value = String[2]: contains the 2 different values, e.g. String[0] contains systemResult, String[1] the result
     * from the phisical source
     */
    private Map<String, String[]> mismatchingPatientDemographics = new HashMap<String, String[]>(3);
    
    
    
    /**
     * 
     * @param result the phisical result
     */
    public JiveXResultCompare(JiveXResult result) {
        this.result = result;
        
        // All checks run once here; later changes to result are not reflected in the map.
        checkPatientsID();
        checkPatientsName();
        checkPatientsBirthDate();
    }
    
    /**
     * 
     * @return the variables (=map.key) where patient demographics from given master and ({@link #result}-slave
     * did not match.
     */
    @Override
    public Map<String, String[]> getMismatchingPatientDemographics() {
        return mismatchingPatientDemographics;
    }
    
    /**
     * 
     * @return return true, if mismatches between slave and master were detected.
     */
    @Override
    public boolean hasMismatches() {
        return !mismatchingPatientDemographics.isEmpty();
    }
    
    /**
     * checks, if PatientsID of given master is the same as the one of {@link #result}-slave
     */
    private void checkPatientsID() {
        String patientsID = result.getPatientsID();
        String systemPatientsId = result.getStudyPatientsID();
        
        // A value is compared only when both sides are non-null, so a missing value on either side
        // never counts as a mismatch.
        if (systemPatientsId != null)
        if (patientsID != null
                && !ObjectUtils.equals(patientsID.trim(), systemPatientsId.trim())) {
            // The raw, untrimmed values are stored, system value first.
            mismatchingPatientDemographics.put("patientsID", 
                    new String[] {systemPatientsId, patientsID});
        }
    }
    
    /**
     * checks, if PatientsName of given master is the same as the one of {@link #result}-slave
     */
    private void checkPatientsName() {
        String patientsName = result.getPatientsName();
        String systemPatientsName = result.getStudyPatientsName();
        
        // Names are compared after normalising, e.g. "Doe, John" and "DOE^JOHN" both become "doe
        // john".
        if (systemPatientsName != null)
        if (patientsName != null
                && !ObjectUtils.equals(
                        fixName(patientsName), 
                        fixName(systemPatientsName))) {
            mismatchingPatientDemographics.put("patientsName", 
                    new String[] {systemPatientsName, patientsName});
        }
    }
    
    /**
     * checks, if PatientsBirthDate of given master is the same as the one of {@link #result}-slave
     */
    private void checkPatientsBirthDate() {
        String patientsBirthDate = result.getPatientsBirthDate();
        String systemPatientsBirthDate = result.getStudyPatientsBirthdate();
        
        // Only digits are compared, so "1970-01-02" and "19700102" match.
        if (systemPatientsBirthDate != null)
        if (patientsBirthDate != null
                && !ObjectUtils.equals(
                        fixDate(patientsBirthDate),
                        fixDate(systemPatientsBirthDate))) {
            mismatchingPatientDemographics.put("patientsBirthDate", 
                    new String[] {systemPatientsBirthDate, patientsBirthDate});
        }
    }
    
    /**
     * Fix a date by returning a date which contains only digits.
     * 
     * @param date the date to be fixed
     * @return the new date which contains only digits
     * @throws NullPointerException If date is null.
     */
    private static String fixDate(String date) {
    	// Example: "01.02.1970" becomes "01021970".
    	return date.replaceAll("\\D", "").trim();
    }
    
    /**
     * Fix a name by returning a new name which does not contain special characters like
     * "," or ".".
     * 
     * @param name the name to be fixed
     * @return the fixed name
     * @throws NullPointerException If name is null.
     */
    private static String fixName(String name) {
    	// Lowercasing happens first, so the mappings below only need the lowercase umlauts; "Ä"
    	// becomes "ä" and then "ae".
    	name = name
    			.replace('^', ' ')
    			.replace(',', ' ')
    			.replace('.', ' ')
    			.toLowerCase()
    			.trim();

    	name = StringTool.replaceAllString(name, "\u00e4", "ae");
    	name = StringTool.replaceAllString(name, "\u00f6", "oe");
    	name = StringTool.replaceAllString(name, "\u00fc", "ue");
    	name = StringTool.replaceAllString(name, "\u00df", "ss");
    	// Collapses double spaces, such as those left when ", " is turned into two blanks above.
    	name = StringTool.replaceAllString(name, "  ", " ");

    	return name;
    }
}
