package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;

/**
 * This class represents DICOM elements with value representation UN, OB, OW or SQ.<br>
 * These elements have different handling of number of bytes in stream and their 
 * stream reading methods.
 *   
 */
public abstract class OB_OW_SQ_UN_ValueRep extends DicomElement {

    protected OB_OW_SQ_UN_ValueRep(DicomTag tag) {
        super(tag);
        // Set for every subclass: UN, OB, OW and SQ.
        specialVR = true;
    }

    
    @Override
    public Object[] getElementObjects() throws InvalidDataException {
        return getElementValues();
    }
    
    
    @Override
    public boolean canUseWildcardMatching() {
    	// Binary and sequence values take part in exact matching only.
    	return false;
    }
    
    
    @Override
    public int readLength(ByteArrayAccessor baa, TransferSyntax ts) {
        /*
         * With explicit VR, elements of these value representations have
         * two reserved bytes after the VR, followed by a 4 byte length.
         */

        ts.skip2BytesIfExplicitVR(baa);

        // Under implicit VR nothing is skipped, and the 4 byte length follows the tag directly.
        return ts.getInt(baa);
    }
}
