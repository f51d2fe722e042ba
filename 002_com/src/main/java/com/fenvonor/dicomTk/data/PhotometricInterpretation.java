package com.fenvonor.dicomTk.data;

/** Enumeration of "special" photometric interpretations. */
public enum PhotometricInterpretation {
	
	/** PhotometricInterpretation = AVI */
	AVI, 
	
	/** PhotometricInterpretation = MPEG */
	MPEG, 
	
	/** PhotometricInterpretation = MP4 */
	MP4,
	
	/** PhotometricInterpretation = MP4_OK */
	MP4_OK,
	
	/** PhotometricInterpretation = VISUS_SR */
	VISUS_SR;
}
