package com.fenvonor.imageio.jpegls;

/**
 * TKFramework specific JPEGLS functionality.
 * 
 */
public interface JPEGLSLibrary {
	
	/**
	 * Compresses the specified <code>JPEGLSCodingContainer</code>.<br />
	 * The input data must be given via
	 * {@link JPEGLSCodingContainer#setInput(byte[])} and the dimensions
	 * must be set at an <code>JPEGLSCodingContainer</code>. See the
	 * <code>setXXX</code> methods in the <code>JPEGLSCodingContainer</code>.<br />
	 * <br />
	 * The compressed output data will be set to
	 * {@link JPEGLSCodingContainer#setOutput(byte[])}.
	 * 
	 * @param codingContainer
	 *            the <code>JPEGLSCodingContainer</code> to compress
	 * 
	 * @throws JPEGLSCodingException
	 *             if there is a failure during the compression. This
	 *             exception is also thrown if there is not enough memory
	 *             available to encode.
	 */
	public void encode(JPEGLSCodingContainer codingContainer) throws JPEGLSCodingException;
	
	/**
	 * Decompresses the specified <code>JPEGLSCodingContainer</code>.<br />
	 * The input data must be given via
	 * {@link JPEGLSCodingContainer#setInput(byte[])}.<br />
	 * <br />
	 * The uncompressed output data will be set to
	 * {@link JPEGLSCodingContainer#setOutput(byte[])}. The dimensions will
	 * be set to an <code>JPEGLSCodingContainer</code>. See the getXXX
	 * methods in the <code>JPEGLSCodingContainer</code>.
	 * 
	 * @param codingContainer
	 *            the <code>JPEGLSCodingContainer</code> to decompress
	 * 
	 * @throws JPEGLSCodingException
	 *             if there is a failure during the decompression. This
	 *             exception is also thrown if there is not enough memory
	 *             available to decode.
	 */
	public void decode(JPEGLSCodingContainer codingContainer) throws JPEGLSCodingException;
	
}
