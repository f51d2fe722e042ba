package com.fenvonor.imageio.jpegls;

/**
 * TKFramework specific JPEGLS functionality.
 * 
 */
public interface JPEGLSLibrary {
	
	/**
	 * Compresses the specified <code>JPEGLSParameters</code>.<br />
	 * The input data must be given via
	 * {@link JPEGLSParameters#setInput(Object)} and the dimensions
	 * must be set at an <code>JPEGLSParameters</code>. See the
	 * <code>setXXX</code> methods in the <code>JPEGLSParameters</code>.<br />
	 * <br />
	 * The compressed output data will be set to
	 * {@link JPEGLSParameters#setOutput(Object)}.
	 * 
	 * @param codingContainer
	 *            the <code>JPEGLSParameters</code> to compress
	 * 
	 * @throws JPEGLSCodingException
	 *             if there is a failure during the compression. This
	 *             exception is also thrown if there is not enough memory
	 *             available to encode.
	 */
	public void encode(JPEGLSParameters codingContainer) throws JPEGLSCodingException;
	
	/**
	 * Decompresses the specified <code>JPEGLSParameters</code>.<br />
	 * The input data must be given via
	 * {@link JPEGLSParameters#setInput(Object)}.<br />
	 * <br />
	 * The uncompressed output data will be set to
	 * {@link JPEGLSParameters#setOutput(Object)}. The dimensions will
	 * be set to an <code>JPEGLSParameters</code>. See the getXXX
	 * methods in the <code>JPEGLSParameters</code>.
	 * 
	 * @param codingContainer
	 *            the <code>JPEGLSParameters</code> to decompress
	 * 
	 * @throws JPEGLSCodingException
	 *             if there is a failure during the decompression. This
	 *             exception is also thrown if there is not enough memory
	 *             available to decode.
	 */
	public void decode(JPEGLSParameters codingContainer) throws JPEGLSCodingException;
	
}
