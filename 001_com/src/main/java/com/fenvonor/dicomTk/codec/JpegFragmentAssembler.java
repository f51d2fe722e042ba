package com.fenvonor.dicomTk.codec;

/**
 * 
 *
 * JpegFragmentAssembler<p>
 * A DICOM decoder utility for extracting JPEG fragments from
 * compressed image frames.<p>
 *
 */
class JpegFragmentAssembler extends FragmentAssembler
{
    /**
     * A fragment starting with the bytes <code>FF D8 FF F7</code>
     * begins a new frame.
     */
    protected static final byte[] jpegMarker = {-1,-40,-1,-9};
    
    /**
     * Only the first four bytes are compared. A null fragment or one shorter than jpegMarker never
     * starts a frame.
     */
    @Override
    protected boolean matchesFrame(byte[] fragment)
    {
        return startsWith(fragment, jpegMarker);
    }
}
