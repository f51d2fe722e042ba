package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.tools.core.lang.ArrayUtils;

/**
 * <p>
 * Title: EncapsulatedPDFPostProcessor
 * </p>
 * <p>
 * Description: 
 * cut off 0-Byte padding from the document if 
 * needed to interpret it anywhere as pdf
 * </p>
 */
public class EncapsulatedPDFPostProcessor {
    
    /** the PDF end of file marker */
    private static final byte[] PDF_EOF = "%%EOF".getBytes();
    
    /**
     * returns the PDF content of the document in the byte array. 
     * This methods checks as well if the document is PDF
     * 
     * @param dicom document in form of dicom
     * @return the content of the PDF as byte array
     * @throws CommonDicomException
     */
   public byte[] getPDFContent(byte[] dicom) throws CommonDicomException {
        return getPDFContent(new DicomObject(dicom));
    }
    
	/**
     * returns the PDF content of the document in the byte array. 
     * This methods checks as well if the document is PDF
     * 
     * @param dicom
     * @return the content of the PDF as byte array
     * @throws CommonDicomException
     */
    public byte[] getPDFContent(DicomObject dicom) throws CommonDicomException {
        EncapsulatedPDFIOD encDoc = new EncapsulatedPDFIOD(dicom); // to transform
        // This check also fails when the encapsulated document element is absent, so
        // getPDFByteArray always finds the element.
        if ( encDoc.getDocumentModule().isMimeTypePDF() ) {
        	return getPDFByteArray(encDoc); 
        }
        throw new CommonDicomException("Content is not a PDF document");
    }
    
    /**
     * cuts off padded zeros of the PDF if it exists at the end.
     * 
     * @param encDoc
     * @return the cleaned of PDF byte array
     */
    protected static byte[] getPDFByteArray(EncapsulatedPDFIOD encDoc) {
        byte[] data  = encDoc.getDocumentModule().getDocument();
        if ( is0BytePaddedPDFWithEvenLength( data ) ) {
         	// Only the single trailing zero byte is dropped and the rest is copied unchanged; for
         	// example, 1000 bytes become 999.
         	byte[] fixedLengthArray = new byte[ data.length - 1 ];
        	System.arraycopy(data, 0, fixedLengthArray, 0, fixedLengthArray.length );    
        	return fixedLengthArray;
        }
        return data;
    }

    /**
     * 
     * some pdf documents are 0-byte padded to make the file length dividable by 2 
     * but this file format itself is probably not tolerated at some viewers
     *  
     * @return true if the documents contains the %%EOF and if the file length is even 
     */
    protected static boolean is0BytePaddedPDFWithEvenLength(byte[] data) {
        if ( data == null ) {
            return false;
        }
    	int length = data.length;
		// Shorter arrays are rejected; from 8 bytes up startIndex is at least 2.
		if ( length < 8 ) { // less then 8 bytes 
    		return false;
    	}
    	if ( data[length-1] != 0 ) { // not 0 padded ?
    		return false;
    	}
    	// Odd lengths are left alone, since a pad byte is expected only where it makes the length
    	// even.
    	if ( length%2 != 0 ) { // not even length ?
    		return false;
    	}
    	// For 1000 bytes, startIndex = 1000-1-5 = 994 and stopIndex = 989. So "%%EOF" may end
    	// right before the pad byte or with up to five bytes, such as a line break, in between.
    	int startIndex = data.length-1-PDF_EOF.length;
    	// Math.max keeps stopIndex from going below zero for short arrays.
    	int stopIndex = Math.max( startIndex-5, 0); 
    	for ( int index = startIndex; index >= stopIndex; --index ) {
    	    if ( ArrayUtils.arraysAreEqual(data, index, PDF_EOF, 0, 5) ) {
    	        return true;
    	    }
    	}
    	return false;
    }    
}
