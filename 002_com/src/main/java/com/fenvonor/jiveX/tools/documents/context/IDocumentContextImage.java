package com.fenvonor.jiveX.tools.documents.context;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An image held as a context value. SimpleDocumentContext recognises it by this type in isImage
 * and getImage.
 */
public interface IDocumentContextImage {
	/**
	 * @return the name, or null if there is no distinct name.
	 */
	public String getImageName();
	/**
	 * @return the height in pixels.
	 */
	public int getHeight();
	/**
	 * @return the width in pixels.
	 */
	public int getWidth();
	/**
	 * @return the image
	 */
	public BufferedImage getImage();
	
	/**
	 * Write the image contents to the supplied output stream.
	 * @param out the output stream to write to
	 * @return true if the image was successfully written.
	 * @throws IOException
	 */
	public boolean writeImage(OutputStream out) throws IOException;
	
	/**
	 * Dumps the image information to a string.
	 * @return a description of the image context.
	 */
	public String dumpToString();
}
