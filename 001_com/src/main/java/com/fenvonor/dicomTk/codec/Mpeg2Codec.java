/*
 * Declares a final pixel decoder for the MPEG2 transfer syntax and exposes that syntax's display
 * name as a constant. Its element and value parsing hooks have empty bodies, so they leave the
 * element list as it is.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.CodecInformation;

/**
 * Codec for MPEG2 transfer syntax.
 */
public final class Mpeg2Codec extends AbstractPixelDecoder {

	/**
	 * Readable name of the transfer syntax, static so callers can read it without an instance.
	 */
	public static final String transferSyntaxName = "MPEG2 Compression";

	@Override
	public void parseElement(TransferSyntax transferSyntax, DicomElementList dicomElements, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {
	}

	@Override
	public void parseValue(TransferSyntax transferSyntax, DicomElementList dicomElements, int byteOrderingPixels, CodecInformation codecInformation) throws NoValidDicomObjectException, CommonDicomException {
	}
}
