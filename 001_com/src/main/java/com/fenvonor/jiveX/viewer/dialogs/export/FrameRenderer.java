/*
 * Produces TYPE_3BYTE_BGR frames of a requested size for video export. renderFrame renders through
 * the given ImageRenderer with view settings and a background colour at one size, then scales to a
 * second size. renderToSize renders a new ImageState through its pixel view at the requested
 * screen size. Both paths end in scaleImage, which either returns its input or redraws it
 * stretched to the target.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class FrameRenderer
{
	  /**
	   * imageSize is the render size and thumbnailSize is the returned size. For example,
	   * rendering at 1000x800 with a thumbnail of 500x400 halves each side.
	   */
	  static BufferedImage renderFrame(final DicomImage dicomInformation, final ImageState visibleImageState,
			 final Dimension imageSize,
			 final Dimension thumbnailSize, final ImageRenderer imageRenderer, final ViewSettings viewSettings, final Color backgroundColor)
			 throws Exception
	  {
		 if (dicomInformation == null)
		 {
			 throw new IllegalArgumentException("dicomInformation==null");
		 }

		 final Image image = imageRenderer
				 .render(new RenderContext(visibleImageState, viewSettings, imageSize, false, backgroundColor, null));

		 return scaleImage(image, thumbnailSize);
	 }

	 static BufferedImage renderToSize(final DicomImage dicomInformation,
			 final ImageState visibleImageState, final Dimension imageSize)
	 {
		 if (dicomInformation == null)
		 {
			 throw new IllegalArgumentException("dicomInformation==null");
		 }


		 VisibleImageState state = null;

		 try
		 {
			 // Later steps change only this new ImageState built from the image's own state.
			 final ImageState imageState = new ImageState(dicomInformation.getImageState());
			 imageState.setDicomImage(visibleImageState.getDicomImage());
			 // Setting the screen size makes the pixel view render at imageSize, so scaleImage
			 // usually finds a matching size.
			 imageState.getDisplayArea().setScreenSize(imageSize);

			 // If getPixelView throws, state stays null, which is why the finally block checks it
			 // before disposing.
			 state = imageState.getPixelView();
			 state.refreshFromModel();

			 return scaleImage(state.getRenderer().getImage(), imageSize);
		 }
		 finally
		 {
			 if (state != null)
			 {
				 state.dispose();
			 }
		 }


	 }


	public static BufferedImage scaleImage(final Image image, final Dimension imageSize)
	{
		final BufferedImage resultImage;


		// Fast path: an image that already has the BGR type and the exact target size is returned
		// as the same object, without copying.
		if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_3BYTE_BGR && ((BufferedImage) image).getWidth()==imageSize.width && ((BufferedImage) image).getHeight()==imageSize.height)
		{
			resultImage =(BufferedImage)image;
		}
		else
		{
			// The source is first converted to BGR at its own size, then stretched into the
			// target.
			final Image controllableImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_3BYTE_BGR);

			Graphics controllableImageGraphics = controllableImage.getGraphics();
			try
			{
				controllableImageGraphics.drawImage(image, 0, 0, null);
			}
			finally
			{
				controllableImageGraphics.dispose();
			}


			resultImage = new BufferedImage(imageSize.width, imageSize.height,
					BufferedImage.TYPE_3BYTE_BGR);


			final Graphics graphics = resultImage.getGraphics();
			try
			{
				// The target width and height are drawn independently, so the aspect ratio is not
				// kept. For example, 1000x800 drawn into 500x500 is squeezed vertically.
				graphics.drawImage(controllableImage, 0, 0, imageSize.width, imageSize.height, null);
			}
			finally
			{
				graphics.dispose();
				// The intermediate BGR copy is no longer needed once it is drawn, so its resources
				// are flushed.
				controllableImage.flush();
			}
		}
		return resultImage;
	}

}
