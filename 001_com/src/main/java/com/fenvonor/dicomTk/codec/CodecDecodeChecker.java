/*
 * Confirms that a JPEG-LS or JPEG 2000 transfer syntax can actually be decoded, by trying to
 * create the codec that its parser needs. checkDecodable picks the check from the parser's type,
 * and parsers of any other type pass without a check. Any failure to create a codec, or a JPEG
 * 2000 registry that returns null, becomes an UnsupportedDicomObjectException that names the
 * transfer syntax UID.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.codec.Codec;
import com.fenvonor.imageio.jpeg2000.codec.CodecRegistry;
import com.fenvonor.imageio.jpegls.JPEGLSCodingException;
import com.fenvonor.imageio.jpegls.JPEGLSCoder;
import com.fenvonor.imageio.jpegls.JPEGLSCoderFactory;

class CodecDecodeChecker {

	void checkDecodable(TransferSyntax transferSyntax) throws UnsupportedDicomObjectException {
		ElementParser parser = transferSyntax.getParser();
		// The JPEG-LS branch returns early, so a parser that matched both types would only get the
		// JPEG-LS check.
		if (parser instanceof JpegLsPixelDecoder) {
			checkJpegLs(transferSyntax.getTransferSyntaxString());
			return;
		}
		if (parser instanceof Jpeg2000Type) {
			checkJpeg2000(transferSyntax.getTransferSyntaxString());
		}
	}

	private void checkJpegLs(String uid) throws UnsupportedDicomObjectException {
		try {
			// The coder is thrown away; all that matters is whether creating it throws.
			getJpegLsCodec();
		} catch (Exception e) {
			throw new UnsupportedDicomObjectException("Decoding JPEG-LS (" + uid + ") image failed.");
		}
	}

	private void checkJpeg2000(String uid) throws UnsupportedDicomObjectException {
		try {
			Codec codec = getJpeg2000Codec();
			if (codec == null) {
				// Turning null into an exception lets the catch below report it the same way as a
				// failed creation.
				throw new JPEG2000DecodingException("No suitable loaded JPEG-2000 implementation available.");
			}
		} catch (Exception e) {
			throw new UnsupportedDicomObjectException("Decoding JPEG 2000 (" + uid + ") image failed.");
		}
	}

	/**
	 * Both codec getters are protected, so a subclass can override them to supply a codec or force
	 * a failure.
	 */
	protected JPEGLSCoder getJpegLsCodec() throws JPEGLSCodingException {
		return JPEGLSCoderFactory.createCoder();
	}

	protected Codec getJpeg2000Codec() {
		return CodecRegistry.createCodec();
	}
}
