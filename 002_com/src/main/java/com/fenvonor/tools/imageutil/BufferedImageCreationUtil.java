package com.fenvonor.tools.imageutil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Creates BufferedImages: gray and RGB images over given pixel arrays (the image shows later changes of the array),
 * images compatible with the screen, and ARGB images through a color lookup table.
 */
public final class BufferedImageCreationUtil
{
	/** 24 bit RGB packed into an int, as {@link BufferedImage#TYPE_INT_RGB} */
	private static final DirectColorModel RGB_COLOR_MODEL = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);

	private BufferedImageCreationUtil()
	{
	}

	/**
	 * @param pixels one gray value (0..255) per pixel, row by row; at least width * height long
	 * @param properties image properties or null
	 * @return an 8 bit gray image over the array, with {@link GrayIndexColorModel#grayIndexColorModel}
	 */
	public static BufferedImage createGrayBufferedImage(byte[] pixels, int width, int height, Hashtable<?, ?> properties)
	{
		DataBufferByte buffer = new DataBufferByte(pixels, width * height);
		WritableRaster raster = Raster.createInterleavedRaster(buffer, width, height, width, 1, new int[] { 0 }, null);
		return new BufferedImage(GrayIndexColorModel.grayIndexColorModel, raster, false, properties);
	}

	/**
	 * @param pixels one 0xRRGGBB value per pixel, row by row; at least width * height long
	 * @param properties image properties or null
	 * @return a 24 bit RGB image over the array
	 */
	public static BufferedImage createRGBBufferedImage(int[] pixels, int width, int height, Hashtable<?, ?> properties)
	{
		DataBufferInt buffer = new DataBufferInt(pixels, width * height);
		SinglePixelPackedSampleModel model = new SinglePixelPackedSampleModel(buffer.getDataType(), width, height,
				RGB_COLOR_MODEL.getMasks());
		WritableRaster raster = Raster.createWritableRaster(model, buffer, null);
		return new BufferedImage(RGB_COLOR_MODEL, raster, false, properties);
	}

	/**
	 * @return a translucent image in the format of the screen (ARGB without a screen)
	 */
	public static BufferedImage createCompatibleBufferedImage(int width, int height)
	{
		return createCompatibleBufferedImage(width, height, null);
	}

	/**
	 * @param image the image to copy
	 * @param gc the screen configuration to match, null for the default screen
	 * @return a translucent copy of the image in the format of the screen (ARGB without a screen)
	 */
	public static BufferedImage createCompatibleBufferedImage(Image image, GraphicsConfiguration gc)
	{
		BufferedImage copy = createCompatibleBufferedImage(image.getWidth(null), image.getHeight(null), gc);
		Graphics2D g = copy.createGraphics();
		try
		{
			g.drawImage(image, 0, 0, null);
		}
		finally
		{
			g.dispose();
		}
		return copy;
	}

	private static BufferedImage createCompatibleBufferedImage(int width, int height, GraphicsConfiguration gc)
	{
		if (gc == null && !GraphicsEnvironment.isHeadless())
		{
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		if (gc == null)
		{
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		return gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
	}

	/**
	 * Maps the gray value of each pixel through the lookup table; a color pixel counts by its luminance.
	 *
	 * @param image the source image
	 * @param target the ARGB image to write to (same size), null for a new one
	 * @param argbLUT 256 ARGB values, indexed by gray value
	 * @return the ARGB image
	 */
	public static BufferedImage convertBufferedImageToARGB(BufferedImage image, BufferedImage target, int[] argbLUT)
	{
		int width = image.getWidth();
		int height = image.getHeight();
		if (target == null)
		{
			target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		Raster raster = image.getRaster();
		ColorModel model = image.getColorModel();
		boolean gray = raster.getNumBands() == 1 && model == GrayIndexColorModel.grayIndexColorModel;
		int[] row = new int[width];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int value;
				if (gray)
				{
					value = raster.getSample(x, y, 0) & 0xff;
				}
				else
				{
					int rgb = image.getRGB(x, y);
					value = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				}
				row[x] = argbLUT[value];
			}
			target.setRGB(0, y, width, 1, row, 0, width);
		}
		return target;
	}
}
