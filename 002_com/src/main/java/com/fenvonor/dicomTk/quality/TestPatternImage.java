/*
 * Contract for a named test pattern that produces itself as a DicomObject, or throws
 * TestPatternNotProducibleException when it cannot.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;

public interface TestPatternImage {
    
    /**
     * Method createPatternAsDicomObject
     *
     *
     * @throws TestPatternNotProducibleException
     */
    public DicomObject createPatternAsDicomObject(
    )
    throws TestPatternNotProducibleException;
    
    public String getName();
   
    
}
