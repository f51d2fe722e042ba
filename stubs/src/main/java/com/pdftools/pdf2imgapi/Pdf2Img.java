// Stand-in for the PDF Tools Pdf2Img API (com.pdftools.pdf2imgapi, a native PDF-to-image SDK), which no registry serves: hands on to Apache PDFBox.
package com.pdftools.pdf2imgapi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Renders pages of a PDF document held in memory to images. Pages are numbered from 1.
 * createImageInMemory chooses the image format (by its file extension, e.g. ".bmp"); renderPage renders
 * a page into it, getImage returns the encoded image.
 */
public class Pdf2Img
{
	private static final float DEFAULT_DPI = 150f;

	private static String licenseKey;

	private PDDocument document;
	private PDFRenderer renderer;
	private float dpi = DEFAULT_DPI;
	private String imageFormat;
	private BufferedImage bitmap;
	private byte[] image;
	private String errorMessage = "";

	/** The SDK's licence key; PDFBox needs none, the key is only kept. */
	public static void setLicenseKey(String key)
	{
		licenseKey = key;
	}

	public void setDPI(float dpi)
	{
		this.dpi = dpi;
	}

	/** Opens a document from its bytes; false (and getErrorMessage) when it can not be read. */
	public boolean openMem(byte[] data, String password)
	{
		close();
		try
		{
			document = PDDocument.load(data, password == null ? "" : password);
			renderer = new PDFRenderer(document);
			errorMessage = "";
			return true;
		}
		catch (IOException e)
		{
			errorMessage = String.valueOf(e.getMessage());
			document = null;
			renderer = null;
			return false;
		}
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public int getPageCount()
	{
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** Makes the following renderPage calls render into an in-memory image of the format named by its extension. */
	public boolean createImageInMemory(String extension)
	{
		String format = extension.startsWith(".") ? extension.substring(1) : extension;
		if (!ImageIO.getImageWritersByFormatName(format).hasNext())
		{
			errorMessage = "unsupported image format " + extension;
			return false;
		}
		imageFormat = format;
		image = null;
		return true;
	}

	/** Renders the page (from 1) into the image; false if no document is open or the page does not exist. */
	public boolean renderPage(int page)
	{
		if (renderer == null || imageFormat == null)
			return false;
		if (page < 1 || page > getPageCount())
		{
			errorMessage = "no page " + page;
			return false;
		}
		try
		{
			bitmap = renderer.renderImageWithDPI(page - 1, dpi, ImageType.RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(bitmap, imageFormat, out);
			image = out.toByteArray();
			return true;
		}
		catch (IOException e)
		{
			errorMessage = String.valueOf(e.getMessage());
			return false;
		}
	}

	/** The encoded image of the last rendered page, or null. */
	public byte[] getImage()
	{
		return image;
	}

	public int getBitmapWidth()
	{
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getBitmapHeight()
	{
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/** Whether the page (from 1) has any pixel that is not grey. */
	public boolean hasColor(int page)
	{
		if (renderer == null || page < 1 || page > getPageCount())
			return false;
		try
		{
			BufferedImage img = renderer.renderImageWithDPI(page - 1, 36f, ImageType.RGB);
			for (int y = 0; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++)
				{
					int rgb = img.getRGB(x, y);
					int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
					if (r != g || g != b)
						return true;
				}
			return false;
		}
		catch (IOException e)
		{
			errorMessage = String.valueOf(e.getMessage());
			return false;
		}
	}

	public void closeImage()
	{
		image = null;
	}

	public void close()
	{
		if (document != null)
		{
			try
			{
				document.close();
			}
			catch (IOException e)
			{
				errorMessage = String.valueOf(e.getMessage());
			}
		}
		document = null;
		renderer = null;
		bitmap = null;
		image = null;
	}

	public void destroyObject()
	{
		close();
		imageFormat = null;
	}
}
