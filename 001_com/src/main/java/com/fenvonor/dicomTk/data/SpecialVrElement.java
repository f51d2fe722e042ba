package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * Super class of DICOM elements with special VR types
 *
 */
abstract public class SpecialVrElement extends DicomElement {
    
    /** Creates a new special VR element */
    protected SpecialVrElement( DicomTag aTag ) {
        super( aTag );
        // Set for every subclass before any subclass constructor body runs.
        specialVR = true;
    }
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#getElementObjects()
     */
    @Override
    public Object[] getElementObjects() throws InvalidDataException {
        // Element objects are exactly the array getElementValues returns.
        return getElementValues();
    }
    
    
    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#canUseWildcardMatching()
     */
    @Override
    public boolean canUseWildcardMatching() {
        // Wildcard matching is never offered for these VRs.
        return false;
    }

    /* (non-Javadoc)
     * @see com.fenvonor.dicomTk.data.DicomElement#readLength(com.fenvonor.dicomTk.util.ByteArrayAccessor, com.fenvonor.dicomTk.codec.TransferSyntax)
     */
    @Override
    public int readLength( ByteArrayAccessor source, TransferSyntax transferSyntax ) {
        // the field before the length is skipped
        transferSyntax.skip2BytesIfExplicitVR( source );
        // The length is then read as a four-byte int.
        return transferSyntax.getInt( source );
    }

}
