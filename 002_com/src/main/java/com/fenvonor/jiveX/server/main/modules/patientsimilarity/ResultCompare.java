package com.fenvonor.jiveX.server.main.modules.patientsimilarity;

import java.util.Map;

/**
 * Map values hold two strings, system value first and physical value second, as filled by
 * JiveXResultCompare.
 */
public interface ResultCompare {

    /**
     * 
     * @return the variables (=map.key) where patient demographics from given master and slave
     * did not match. It returns an empty map, if no differences were detected.
     */
    public Map<String, String[]> getMismatchingPatientDemographics();
    
    /**
     * 
     * @return true, if some differences were detected.
     */
    public boolean hasMismatches();
}
