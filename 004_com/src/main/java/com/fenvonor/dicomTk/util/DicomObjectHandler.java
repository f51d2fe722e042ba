package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;

/**
 * Handlers implementing this interface process a {@link DicomObject}.
 * 
 */
public interface DicomObjectHandler {

    /**
     * Processes the given {@link DicomObject}.
     * 
     * @param dicomObject
     * @throws CommonDicomException
     * @throws NoValidDicomObjectException
     * @throws UnsupportedTransferSyntaxException
     * @throws UnsupportedDicomObjectException
     */
    public void process(DicomObject dicomObject) throws CommonDicomException, NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException;
    
}
