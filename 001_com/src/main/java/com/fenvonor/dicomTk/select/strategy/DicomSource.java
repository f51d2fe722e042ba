/*
 * Declares a named source that reports readiness and supplies a DicomObject and its DicomParser,
 * both of which may throw CommonDicomException.
 */
package com.fenvonor.dicomTk.select.strategy;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.presentation.DicomParser;

/**
 * Interface to define a dicom object source.
 */
public interface DicomSource {
	
	String getName();
	boolean isReady();
	DicomObject getDicomObject() throws CommonDicomException;  
	DicomParser getDescriptor() throws CommonDicomException;

}
