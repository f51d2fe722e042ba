/*
 * Turns DICOM image states into BufferedImages of a requested size and decides whether export or
 * print actions apply. renderScaledImage renders through an ImageRenderer at panel size;
 * renderImage renders a copy of the state through its pixel view. Both end in
 * scaleToBufferedImage, which always yields TYPE_3BYTE_BGR at exactly the requested size.
 * isActionEnabled checks the exportable flag and performAction checks the printable flag, using
 * the same action codes 0 to 3.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

import com.fenvonor.dicomTk.imaging.VisibleImageState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.ImageRenderer;
import com.fenvonor.rendering.RenderContext;
import com.fenvonor.rendering.settings.ViewSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageExportUtil
{
	
	/**
	 * dicomImage is only checked for null; the picture itself comes from imageState, rendered at
	 * panelSize and then scaled to dim. Exceptions from the renderer propagate to the caller.
	 */
	static BufferedImage renderScaledImage(
			DicomImage dicomImage, 
			ImageState imageState, Dimension panelSize, Dimension dim,
			ImageRenderer visRenderer, ViewSettings vs, Color borderColor) 
	throws Exception 
	{
		BufferedImage image;
		
		if (dicomImage == null) {
			throw new IllegalArgumentException("dicomInformation==null");
		}

		RenderContext renderRequest = new RenderContext(imageState, vs, panelSize, false, borderColor, null);
		Image rendered = visRenderer.render(renderRequest);		
		image = scaleToBufferedImage(rendered, dim);
		
		return image;
	}
	
	/**
	 * Renders the image of a copy of the given image state into a BufferedImage of the given size.
	 * The image helper of the copy is released afterwards.
	 */
	static BufferedImage renderImage(
			DicomImage dicomInformation, 
			ImageState imageState, Dimension dim) 
	{
		BufferedImage image;
		
		VisibleImageState imageHelper = null;
		try 
		{
			if (dicomInformation == null) {
				throw new IllegalArgumentException("dicomInformation==null");
			}
			
			// copying the image state to a new and clean created ImageState
			ImageState imageStateCopy = new ImageState(imageState);
			// Only the copy gets the target screen size, so the caller's image state keeps its own
			// display area.
			imageStateCopy.setDicomImage(imageState.getDicomImage());
			imageStateCopy.getDisplayArea().setScreenSize(dim);
			imageHelper = imageStateCopy.getPixelView();
			
			imageHelper.refreshFromModel();
			Image rendered = imageHelper.getRenderer().getImage();
			image = scaleToBufferedImage(rendered, dim);
		}
		finally {
			// Runs even if refreshing or scaling throws; imageHelper is still null when the
			// exception came before getPixelView.
			if (imageHelper != null) imageHelper.dispose();
		}

		
		return image;
	}
	
	/**
	 * Action 0 checks the viewport image, 1 the displayed images, 2 the whole image collection,
	 * and 3 every series of the viewport image's study. Any other value returns false.
	 */
	static boolean isActionEnabled(ViewingSectionModel model, ImageViewportModel imageViewportModel,
			int action) 
	{
		if (action == 0)
		{
			if (!imageViewportModel.hasEnhancedImage()) {
				return false;
			}

			DicomImage dicomInformation = imageViewportModel.getDicomInformation();

			return canExport(dicomInformation);
		}
		else if (action == 1)
			return anyItemEnabled(model.getDisplayedImages());
		else if (action == 2)
			return anyItemEnabled(model.getImageCollection());
		else if (action == 3)
		{
			DicomImage dicomInformation = imageViewportModel.getDicomInformation();
			// Without a series there is no study, so the method falls through to false.
			Study selectedSeries = dicomInformation.getSeries() != null ? dicomInformation.getSeries().getStudy() : null;

			// if one image is exportable, then the volume can be exported
			if (selectedSeries != null)
			{
				for (Series series : selectedSeries.getAllSeries())
				{
					if (anyItemEnabled(series))
						return true;
				}
			}
		}
		
		return false;
	}
	
	static boolean canExport(DicomImage dicomInformation)
	{
		return dicomInformation.exportable;
	}
	
	/**
	 * Scans in order and stops at the first exportable image; an empty collection gives false.
	 */
	private static boolean anyItemEnabled(ImageCollection collection) 
	{
		for (int i = 0; i < collection.size(); ++i)
		{
			DicomImage imageInformation = collection.getImage(i);

			if (canExport(imageInformation))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Uses the same action codes as isActionEnabled but checks each image's printable flag instead
	 * of its exportable flag.
	 */
	static boolean performAction(ViewingSectionModel model, ImageViewportModel viewportModel,
			int action)
	{
		if (action == 0)
		{
			if (!viewportModel.hasEnhancedImage()) {
				return false;
			}

			DicomImage dicomInformation = viewportModel.getDicomInformation();

			return canPrint(dicomInformation);
		}
		else if (action == 1)
		{
			return anyItemPerformable(model.getDisplayedImages());
		}
		else if (action == 2)
		{
			return anyItemPerformable(model.getImageCollection());
		}
		else if (action == 3)
		{
			DicomImage dicomInformation = viewportModel.getDicomInformation();
			Study selectedSeries = dicomInformation.getSeries() != null ? dicomInformation.getSeries().getStudy() : null;

			// if one image is printable, than the volume can be printed
			if (selectedSeries != null)
			{
				for (Series series : selectedSeries.getAllSeries())
				{
					if (anyItemPerformable(series))
						return true;
				}
			}
		}
		
		return false;
	}
	
	static boolean canPrint(DicomImage dicomInformation)
	{
		return dicomInformation.printable;
	}
	
	private static boolean anyItemPerformable(ImageCollection collection)
	{
		for (int i = 0; i < collection.size(); ++i)
		{
			DicomImage imageInformation = collection.getImage(i);

			if (canPrint(imageInformation))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Example: a 256x256 TYPE_3BYTE_BGR input asked for 256x256 is returned as the same object,
	 * not a copy. A 512x512 image of any other type is first drawn into a 512x512 BGR image, then
	 * drawn scaled into a new 256x256 one.
	 */
	public static BufferedImage scaleToBufferedImage(Image image, Dimension dim)
	{
		int actionID 				= BufferedImage.TYPE_3BYTE_BGR;
		BufferedImage scaledImage 	= null;
		
		// if already a BufferedImage and the expected size, we can
		// return it immediately. else we have to render it

		if (image instanceof BufferedImage)
		{
			BufferedImage bufferedImage = (BufferedImage) image;

			if ((bufferedImage.getType() == actionID)
					&& (bufferedImage.getWidth() == dim.width)
					&& (bufferedImage.getHeight() == dim.height))
			{
				return bufferedImage;
			}
		}

		// render the image into a normal bufferedImage (not scaled)
		BufferedImage rawImage = new BufferedImage(image.getWidth(null), image.getHeight(null), actionID);
		Graphics renderer = rawImage.getGraphics();

		try {
			renderer.drawImage(image, 0, 0, null);
		}
		finally {
			renderer.dispose();
		}

		// scale

		scaledImage = new BufferedImage(dim.width, dim.height, actionID);
		renderer = scaledImage.getGraphics();

		try {
			// Stretches to fill dim exactly without keeping the aspect ratio, so 400x200 drawn
			// into 100x100 is squashed horizontally.
			renderer.drawImage(rawImage, 0, 0, dim.width, dim.height, null);
		}
		finally {
			renderer.dispose();
			// The intermediate image is not returned, so its resources are released once scaling
			// is done.
			rawImage.flush(); // image is garbage
		}

		return scaledImage;
	}
}
