/*
 * Pairs an image with a Graphics2D that is created only when first requested and then reused.
 * change and destroy dispose that Graphics2D, so the next request builds a fresh one for whatever
 * image is then held.
 */
package com.fenvonor.dicomTk.imaging.visible;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class BufferedImagePack {

	private BufferedImage	dicomBufferedImage = null;
	private Graphics2D		dicomGraphics = null;

	public BufferedImagePack(BufferedImage dcmBI)
	{
		super();
		this.dicomBufferedImage = dcmBI;
	}
	

	public void destroy()
	{
		try{
			if (this.dicomGraphics != null ){
				this.dicomGraphics.dispose();
				this.dicomGraphics = null;
			}
		}finally {
			// This sits in the finally block, so the image is still flushed and dropped even if
			// disposing the graphics throws.
			if (this.dicomBufferedImage != null){
				this.dicomBufferedImage.flush();
				this.dicomBufferedImage = null;
			}
		}

	}


	public void change(BufferedImage bufferedImage) {

		if (this.dicomGraphics != null) {
			this.dicomGraphics.dispose();
			this.dicomGraphics = null;
		}
		this.dicomBufferedImage = bufferedImage;
	}
	

	public BufferedImage getDicomBufferedImage() {
		return dicomBufferedImage;
	}
	public Graphics2D getDicomGraphics() {
		if ( this.dicomGraphics == null )
		{
			if ( this.dicomBufferedImage != null )
				this.dicomGraphics = (Graphics2D) this.dicomBufferedImage.getGraphics();
		}
		return dicomGraphics;
	}
	

}
