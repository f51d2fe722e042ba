/*
 * Three document-level codes, fetched from the codes dictionary when the interface is initialized,
 * using the scheme string that SRDicomCodes also declares as SCHEME_VISUS.
 */
package com.fenvonor.dicomTk.sr;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.dict.DicomCodesDictionary;

public interface VisusSRCodes {
	
	DicomCode CODE_RESULT_DOCUMENT = DicomCodesDictionary.getInstance().getCode("SR10001", "99_VISUS");
	DicomCode CODE_DOCUMENT_CONTENT = DicomCodesDictionary.getInstance().getCode("SR10100", "99_VISUS");
	DicomCode CODE_DOCUMENT_RESULT_TEXT = DicomCodesDictionary.getInstance().getCode("SR10101", "99_VISUS");
}
