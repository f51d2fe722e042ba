package com.fenvonor.dicomTk.codec;

/**
 * A frame mapper for the JPEG-LS transfer syntax.
 */
class FragmentToFrameMapperJPEGLS extends FragmentToFrameMapper {

	/** The sequence of bytes starting a new frame in a fragment. */
	protected final static byte[] JPEGLS_FRAME_MARKER = new byte[] { (byte)0xff, (byte)0xd8, (byte)0xff, (byte)0xf7 };

	
	@Override
	protected boolean isStartOfFrame(byte[] frame) {
		// A fragment starts a frame only when its first four bytes equal JPEGLS_FRAME_MARKER; null
		// or shorter fragments never do.
		return FragmentToFrameMapper.startsWith(frame, FragmentToFrameMapperJPEGLS.JPEGLS_FRAME_MARKER);
	} // isStartOfFrame()

}
