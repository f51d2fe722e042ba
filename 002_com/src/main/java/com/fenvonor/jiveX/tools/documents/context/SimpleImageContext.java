/*
 * Holds a named BufferedImage as an image entry for a document context. writeImage encodes it as
 * JPEG onto a stream, and dumpToString reports its name and size. As a SimpleDocumentContext
 * subclass it is also a context, which is why isNestedContext is true for it as well as isImage.
 */
package com.fenvonor.jiveX.tools.documents.context;

import com.fenvonor.imageio.jpegnew.BufferedImageToJPEG;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class SimpleImageContext extends SimpleDocumentContext implements IDocumentContextImage {
	private BufferedImage image;
	private String name;
	
	public SimpleImageContext(BufferedImage image,String name) {
		super();
		// A null image is rejected here and no setter replaces the image, so the field is never
		// null afterwards.
		if(image==null)
			throw new IllegalArgumentException("The image could not be null!");
		this.image=image;
		this.name=name;
	}
	
	public void setName(String name) {
  	this.name = name;
  }
	
	/* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage#getHeight()
   */
  public int getHeight() {
  	if(image!=null)
  		return image.getHeight();
  	else
  		return 0;
  }

	/* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage#getWidth()
   */
  public int getWidth() {
  	if(image!=null)
  		return image.getWidth();
  	else
  		return 0;
  }

	/* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage#getImageName()
   */
  public String getImageName() {
	  return this.name;
  }
  
	/* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage#getImage()
   */
  public BufferedImage getImage() {
	  return this.image;
  }
  
	/* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage#writeImage(java.io.OutputStream)
   */
  public boolean writeImage(OutputStream out) throws IOException {
  	// Encodes the whole image to JPEG in memory with factor 1.0, writes the bytes and flushes.
  	// Returns true whenever no exception is thrown.
  	out.write(BufferedImageToJPEG.createJPEG(this.image, (float)
				1.0));
		out.flush();
	  return true;
  }
  
	/* (non-Javadoc)
   * @see com.fenvonor.jiveX.tools.documents.context.IDocumentContextImage#dumpToString()
   */
  public String dumpToString() {
	  // Replaces the inherited no-argument dump, so an image prints as one line with name, width
	  // and height.
	  return "Image: name="+this.getImageName()+
	  	", width="+this.getWidth()+
	  	", height="+this.getHeight();
  }
}
