package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.data.DicomElement;

/**
 * Callback for providing a new value for the tag related to the DicomElement.
 * The exists value can be taken from the provided DicomElement.
 */
public interface DicomTagPathNewValue {

    /**
     * Provides a new value for the tag of the provided DicomElement
     * 
     * @param oldValue
     *            the existing element, may be {@code null}
     * @param root
     *            the root data set being processed
     * @return the new values of the element
     * @throws CommonDicomException
     */
    public Object[] newValue(DicomElement oldValue, DicomElementList root) throws CommonDicomException;

}
