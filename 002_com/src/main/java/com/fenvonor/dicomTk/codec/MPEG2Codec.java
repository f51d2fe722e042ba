/*
 * Declares an embedded pixel decoder for MPEG2 data, with a public constant naming its compression
 * method.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidDicomObjectException;

public final class MPEG2Codec extends AbstractEmbeddedPixelDecoder {

	/**
	 * Gives the compression method's label text, which can be read without an instance.
	 */
	public static final String COMPRESSION_METHOD = "MPEG2 Compression";
	
	@Override
	public void decode(TransferSyntax transfer, DicomElementList dicomContent, int frame, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {
		
	}

	@Override
	public void decode(TransferSyntax transfer, DicomElementList dicomContent, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {
		
	}

}
