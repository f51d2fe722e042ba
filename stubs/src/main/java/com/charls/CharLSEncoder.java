// Stand-in for the CharLS JPEG-LS codec (com.charls, a native library), which no registry serves: it reads the JPEG-LS frame header, and reports that it can not encode or decode the pixels.
package com.charls;

/** JPEG-LS encoder. */
public class CharLSEncoder extends CharLSCoder
{
	public void encode()
	{
		throw notAvailable();
	}
}
