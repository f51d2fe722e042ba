package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imaging.DicomObjectToImage;
import com.fenvonor.dicomTk.imaging.lut.DicomImagePixelStatus;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataByte;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataMultiFrameInt;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.dicomTk.pdf.EncapsulatedPDFPostProcessor;
import com.fenvonor.dicomTk.pdf.renderer.AbstractPDFRenderer;
import com.fenvonor.dicomTk.pdf.renderer.PDFToolsRenderer;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.dicomTk.waveform.model.IWaveformPanelPresentationModel;
import com.fenvonor.dicomTk.waveform.rendering.WaveformRenderer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * This utility class creates instances of DicomInformation.<br/>
 * <br/>
 * Call the corresponding static methods to produce DicomInformation instances.
 */
public class DicomInformationCreator
{

	/*==================================================================================================================================*
	 * I N I T I A L I Z A T I O N
	 *==================================================================================================================================*/

	static final Logger logger = LoggerFactory.getInstance("jx.dcmtk.DicomInformationCreator");

	/**
	 * Milliseconds. A non-numeric system property makes parseLong throw during class
	 * initialization.
	 */
	private static final long CACHE_ENTRY_TTL = Long.parseLong(System.getProperty("jx.tk.DicomInformationCreator.CacheEntryTTL", "30000"));
	/**
	 * Shared by the SR and icon paths; keys are the raw text, or text + imageURL, each with the
	 * image size, so a hit returns an array of the requested length.
	 */
	private static final Hashtable<String, DefaultPixelDataCacheEntry> pixelDataCache = new Hashtable<String, DefaultPixelDataCacheEntry>();


	/*==================================================================================================================================*
	 * M E T H O D S
	 *==================================================================================================================================*/

	/**
	 * Creates an image of an SR document.
	 * @param height Height in pixels
	 * @param width Width in pixels
	 * @param sopInstanceUID UID
	 * @return image
	 */
	public static final DicomInformation createSRDefaultImage(int height,
																int width,
																String sopInstanceUID,
																Color bgColor)
	{
		// The fixed text is also part of the cache key, so every default SR image of one size shares one cached array.
		String text = "This is a DICOM structured report.";
		return DicomInformationCreator.createSRTextImage(text, height, width, sopInstanceUID, bgColor);
	}


	/**
	 * Creates an icon image of different kind of images.
	 * @param text Some text (HTML is allowed)
	 * @param imageURL Resource name of the icon image
	 * @param height Height in pixels
	 * @param width Width in pixels
	 * @param sopInstanceUID UID
	 * @param color Background color
	 * @return image DicomInformation
	 */
	public static final DicomInformation createIconTextImage(String text,
															String imageURL,
															int height,
															int width,
															String sopInstanceUID,
															Color color)
	{
		PixelDataState pixelDataState = new PixelDataState();
		pixelDataState.setImageHeight(height);
		pixelDataState.setImageWidth(width);

		int[] defaultArray = DicomInformationCreator.createIconTextImageAsIntArray(text, imageURL, height, width, color);
		pixelDataState.setData(new PixelDataInt(defaultArray));

		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
		// Rendered pixels have 8 bits per channel, so the range is 0 to 255.
		dicomImagePixelStatus.setPixelRange(new PixelRange(0, 255));
		dicomImagePixelStatus.setDicomWindow(dicomImagePixelStatus.getWindowRange());
		ImageStateModel imageStateModel = new ImageStateModel(dicomImagePixelStatus, pixelDataState);
		DicomInformation dinfo = new DicomInformation(imageStateModel);
		dinfo.isRGB = true;
		dinfo.setSopInstanceUID(sopInstanceUID);
		return dinfo;
	}

	/**
	 * Creates an icon image of different kind of images.
	 * @param text Some text (HTML is allowed)
	 * @param imageURL Resource name of the icon image
	 * @param height Height in pixels
	 * @param width Width in pixels
	 * @param color Background color
	 * @return int[] that represents the image
	 */
	public static int[] createIconTextImageAsIntArray(String text,
														String imageURL,
														int height,
														int width,
														Color color)
	{
		int[] defaultArray;
		String cacheKey = text + imageURL + "|" + width + "x" + height;
		DefaultPixelDataCacheEntry cacheEntry = pixelDataCache.get(cacheKey);
		if(cacheEntry != null)
		{
			defaultArray = cacheEntry.data;
			// Refreshes the timestamp so entries in use keep outliving the TTL.
			cacheEntry.used();
		}
		else
		{
			JEditorPane textPanel = new JEditorPane();
			textPanel.setBackground(color);
			textPanel.setMargin(new Insets(10, 10, 10, 10));
			textPanel.setContentType("text/html");
			// The pane is never shown, so it needs an explicit size to lay out and paint anything.
			textPanel.setSize(width, height);
			textPanel.setEditable(false);
			textPanel.setText(text);
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = img.createGraphics();
			textPanel.paint(g2);
			// Frame inset by 3 pixels on each side. Here it is drawn before the icon, so a large
			// icon paints over it; createIntArray draws it after the icon.
			g2.drawRect(3, 3, width - 6, height - 6);

			DicomInformationCreator.drawIconOntoGraphics2D(imageURL, height, width, g2);

			// TYPE_INT_RGB is backed by a DataBufferInt, so the cast holds. getData() returns a
			// copy of the raster: width * height ints, row-major, 0xRRGGBB.
			defaultArray = ((DataBufferInt)img.getData().getDataBuffer()).getData();

			pixelDataCache.put(cacheKey, new DefaultPixelDataCacheEntry(defaultArray));
			// Eviction runs only after an insertion, so timed-out entries stay in memory until the
			// next cache miss.
			cleanupPixelDataCache();
		}
		// The returned array is the cache's own instance as long as the entry lives; every caller
		// with the same key receives that same array.
		return defaultArray;
	}


	/**
	 * Draws the icon image onto the Graphics2D instance.
	 * @param imageURL Name of the resource to be used
	 * @param height Image height in pixels
	 * @param width Image width in pixels
	 * @param targetGraphics Target graphics
	 */
	public static void drawIconOntoGraphics2D(String imageURL, int height, int width, Graphics2D targetGraphics)
	{
		BufferedImage image;
		try
		{
			// Only IOException is logged here; any other failure while loading or drawing the icon
			// propagates to the caller.
			InputStream in = DicomInformationCreator.class.getResourceAsStream(imageURL);
			try
			{
				image = ImageIO.read(in);
			}
			finally
			{
				if(in != null)
				{
					in.close();
				}
			}
			// Centers the icon. For example, width 200 and an icon 64 wide give x = 100 - 32 = 68.
			int x = (width / 2) - (image.getWidth() / 2);
			int y = (height / 2) - (image.getHeight() / 2);
			targetGraphics.drawImage(image, x, y, null);
		}
		catch (IOException e)
		{
			LoggerFactory.getInstance("jx.dicomTk").warn("Could not load the image '" + imageURL + "' for the synthesized SR image.", e);
		}
	}


	/**
	 * Creates an image of an SR document containing the given text information.
	 * @param text Some text (HTML is allowed)
	 * @param height Height in pixels
	 * @param width Width in pixels
	 * @param sopInstanceUID UID
	 * @param bgColor Color of the frame
	 * @return image DicomInformation
	 */
	public static final DicomInformation createSRTextImage(String text,
															int height,
															int width,
															String sopInstanceUID,
															Color bgColor)
	{
		PixelDataState pixelDataState = new PixelDataState();
		pixelDataState.setImageHeight(height);
		pixelDataState.setImageWidth(width);

		int[] defaultArray;
		String cacheKey = text + "|" + width + "x" + height;
		DefaultPixelDataCacheEntry cacheEntry = pixelDataCache.get(cacheKey);
		if(cacheEntry != null)
		{
			defaultArray = cacheEntry.data;
			cacheEntry.used();
		}
		else
		{
			JEditorPane textPanel = new JEditorPane();
			textPanel.setMargin(new Insets(10, 10, 10, 10));
			textPanel.setContentType("text/html");
			textPanel.setSize(width, height);
			textPanel.setEditable(false);

			// Text is shortened and filtered before painting, but the cache key is built from the
			// raw text.
			textPanel.setText(DicomInformationCreator.extractPrivateHTMLEntities(text, 100));

			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = img.createGraphics();
			g2.setColor(bgColor);
			// paintComponent paints on a copy of g2, so g2 keeps bgColor for the frame rectangle
			// drawn next.
			SwingUtilities.paintComponent(g2, textPanel, new JFrame(), new Rectangle(width, height));
			g2.drawRect(3, 3, width - 6, height - 6);

			defaultArray = ((DataBufferInt)img.getData().getDataBuffer()).getData();

			pixelDataCache.put(cacheKey, new DefaultPixelDataCacheEntry(defaultArray));
			cleanupPixelDataCache();
		}
		pixelDataState.setData(new PixelDataInt(defaultArray));

		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
		dicomImagePixelStatus.setPixelRange(new PixelRange(0, 255));
		dicomImagePixelStatus.setDicomWindow(dicomImagePixelStatus.getWindowRange());
		ImageStateModel imageStateModel = new ImageStateModel(dicomImagePixelStatus, pixelDataState);
		DicomInformation dinfo = new DicomInformation(imageStateModel);
		dinfo.isRGB = true;
		dinfo.setSopInstanceUID(sopInstanceUID);
		return dinfo;
	}


	/**
	 * This method tries to handle "non-standard" HTML content that shall be shown in an JEditorPane.
	 * It skips unknown tags together with their text, drops comments and closing &lt;a&gt; tags and trims huge text portions.
	 * @param originalhtml Original HTML content, does not have start and stop tags.
	 * @param maxTextLength Maximum number of characters for a text snippet
	 * @return Shortened HTML source.
	 */
	public static String extractPrivateHTMLEntities(String originalhtml, final int maxTextLength)
	{
		String html = originalhtml;
		final StringBuilder out = new StringBuilder();
		final List<HTML.Tag> alltags = Arrays.asList(HTML.getAllTags());
		try
		{
			HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback()
			{
				// The unknown tag whose content is being skipped. Only the first unknown tag is
				// recorded, and skipping ends at the first end tag with the same name.
				HTML.Tag unknownTag = null;

				@Override
				public void handleStartTag(final HTML.Tag tag, final MutableAttributeSet attributes, final int position)
				{
					// Known start and end tags are written even while an unknown tag is being
					// skipped; only text and simple tags are suppressed.
					out.append("<" + tag);
					writeAttributes(attributes);
					out.append(">");
				}

				@Override
				public void handleEndTag(final HTML.Tag tag, final int position)
				{
					// Only the closing </a> is dropped; the opening <a> is still written by
					// handleStartTag.
					if(!tag.equals(HTML.Tag.A))
					{
						out.append("</" + tag + ">");
					}
				}

				@Override
				public void handleComment(final char[] text, final int position)
				{
				}

				@Override
				public void handleText(final char[] text, final int position)
				{
					if(unknownTag != null)
					{
						return;
					}
					// A run of exactly maxTextLength characters is also shortened. With
					// maxTextLength 100, a 150-character run becomes 97 characters plus "..." (100
					// in all). maxTextLength must be at least 3, or copyOf gets a negative length.
					if(text.length < maxTextLength)
					{
						appendEscaped(text);
					}
					else
					{
						appendEscaped(Arrays.copyOf(text, maxTextLength - 3));
						out.append("...");
					}
				}

				private void appendEscaped(char[] chars)
				{
					for(char c : chars)
					{
						if(c == '&')
						{
							out.append("&amp;");
						}
						else if(c == '<')
						{
							out.append("&lt;");
						}
						else if(c == '>')
						{
							out.append("&gt;");
						}
						else
						{
							out.append(c);
						}
					}
				}

				@Override
				public void handleSimpleTag(final HTML.Tag tag, final MutableAttributeSet attributes, final int position)
				{
					if(!alltags.contains(tag))
					{
						if(attributes.isDefined(HTML.Attribute.ENDTAG))
						{
							if(unknownTag == null || unknownTag.equals(tag))
							{
								unknownTag = null;
								return;
							}
						}
						else if(unknownTag == null)
						{
							unknownTag = tag;
						}
					}
					// Once an unknown tag starts, the tag itself and every simple tag up to its
					// end tag are left out.
					if(unknownTag != null)
					{
						return;
					}
					out.append("<" + tag);
					writeAttributes(attributes);
					out.append(">");
				}

				private void writeAttributes(AttributeSet attributes)
				{
					Enumeration e = attributes.getAttributeNames();
					while (e.hasMoreElements())
					{
						Object name = e.nextElement();
						// Only String-valued attributes are copied.
						if(attributes.getAttribute(name) instanceof String)
						{
							String value = (String)attributes.getAttribute(name);
							out.append(" " + name + "=\"" + value + "\"");
						}
					}
				}
			};
			HTMLEditorKit.Parser parser = new ParserDelegator();
			// The third argument makes the parser ignore any charset directive in the content.
			parser.parse(new StringReader(html), callback, true);
			html = out.toString();
		}
		catch (IOException e)
		{
			// On failure html still holds the original input, so the unfiltered text is returned
			// after the empty-tag cleanup.
			logger.error(e, e);
		}
		// Drops empty element pairs whose opening tag text equals the closing name, e.g.
		// "<b></b>". Tags with attributes such as "<p align=x></p>" are kept, and a single pass
		// turns "<i><b></b></i>" into "<i></i>".
		html = html.replaceAll("<([^>]*)></\\1>", "");
		return html;
	}

	/**
	 * Makes the given HTML content bigger and centered.
	 * @param text HTML text or regular text
	 * @return Formatted HTML text
	 */
	public static final String getBiggerHTMLText(String text)
	{
		// HTML font size 6 on the 1 to 7 scale.
		return "<center><font size=6>" + text + "</font></center>";
	}

	/**
	 * Creates a one-dimensional array to be used as source pixel data.
	 * @param text Some text (HTML is allowed)
	 * @param imageURL Resource name of the icon image
	 * @param height Height in pixels
	 * @param width Width in pixels
	 * @param foregroundColor Foreground color
	 * @return RGB pixel data
	 */
	public static final int[] createIntArray(String text, String imageURL, int height, int width, Color foregroundColor)
	{
		JEditorPane textPanel = new JEditorPane();
		textPanel.setMargin(new Insets(10, 10, 10, 10));
		textPanel.setContentType("text/html");
		textPanel.setSize(width, height);
		textPanel.setEditable(false);
		textPanel.setText(text);

		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(foregroundColor);
		// This variant does not use the cache; each call renders again.
		textPanel.paint(g2);

		drawIconOntoGraphics2D(imageURL, height, width, g2);

		g2.drawRect(3, 3, width - 6, height - 6);
		return ((DataBufferInt)img.getData().getDataBuffer()).getData();
	}

	/**
	 * Fill a DicomInformation with default values to be able to display ECG data.
	 * @param dobj DicomObject containing the ECG data
	 * @param dinfo Object to be filled or null
	 * @param imageDefinition Settings for the waveform
	 * @return DicomInformation object with a WaveData panel
	 */
	public static final DicomInformation createECGDefaultImageRGB(DicomObject dobj, DicomInformation dinfo, Hashtable<String, Object> imageDefinition)
	{
		try
		{
			IWaveformPanelPresentationModel wppModel = WaveformRenderer.generateWaveformDataModel(dobj, imageDefinition);
			ImageStateModel imageStateModel = WaveformRenderer.updateWaveform(null, wppModel, true, true);
			imageStateModel.setWaveformPanelPresentationModel(wppModel);
			// For an existing object only the image state model is replaced; its flags and UID
			// stay as they were.
			if(dinfo == null)
			{
				dinfo = new DicomInformation(imageStateModel);
				dinfo.isRGB = true;
				dinfo.isWaveform = true;
				dinfo.setSopInstanceUID(dobj.getSOPCommonModule() .getSOPInstanceUID());
				dinfo.dicomObj = wppModel.getWaveformIOD();
			}
			else
			{
				dinfo.setImageStateModel(imageStateModel);
			}
			return dinfo;
		}
		catch (Exception ex)
		{
			// Every failure, checked or not, reaches the caller as a RuntimeException.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Creates Image Information from a Encapsulated PDF.
	 * @param dcm The DICOM Object that contains a valid PDF in the EncapsulatedDocument Attribute (0042,0011).
	 * @param asMultiFrame If the pdf contains multiple pages, create one multiframe image with one frame per pdf page
	 * @return DicomInformation that represents the PDF
	 * @throws CommonDicomException Thrown if the rendering does not succeed.
	 */
	public static final DicomInformation createPDFImageInformation(DicomObject dcm, int maxWidth, int maxHeight, boolean asMultiFrame) throws CommonDicomException
	{
		long t0 = System.currentTimeMillis();

		AbstractPDFRenderer renderer = new PDFToolsRenderer(logger);

		try
		{
			// Try to initialize and decode document pages
			byte[] document = new EncapsulatedPDFPostProcessor().getPDFContent(dcm);
			renderer.initialize(document, maxWidth, maxHeight);
			int pageCount = renderer.getPageCount();
			if(logger.debugIsEnabled())
			{
				logger.debug("Decode PDF; asMultiFrame = " + asMultiFrame + ": pageCount = " + pageCount);
			}

			// Setup first page for decoding
			Dimension dim = new Dimension(renderer.getCurrentPageWidth(), renderer.getCurrentPageHeight());

			// Prepare image attributes for later
			PixelDataState pds = new PixelDataState();
			DicomImagePixelStatus dips = new DicomImagePixelStatus();
			dips.setPixelRange(new PixelRange(0, 255));
			dips.setDicomWindow(dips.getWindowRange());

			// See if we want to create multiframes or decode only the first page
			DicomInformation dinfo;
			// A single-page document takes the single-frame path even when asMultiFrame is set.
			if(asMultiFrame && renderer.getPageCount() > 1)
			{
				Vector<Dimension> pageSizes = new Vector<Dimension>(renderer.getPageCount());
				Vector<int[]> pixelVector = new Vector<int[]>();
				Dimension maxSize = new Dimension();
				decodeMultiFramePDFAndCalculateSizes(renderer, dim, pageSizes, pixelVector, maxSize);
				int maxPageWidth = maxSize.width;
				int maxPageHeight = maxSize.height;

				// Copy decoded frames to single frames of the same size
				int pageOffset = (maxPageWidth * maxPageHeight);
				int[][] frames = copyDecodedMultiFrameData(renderer, pageCount, pageSizes, pixelVector, maxSize, pageOffset);

				// NOW we can create the multiframe
				dcm.getImageModule().setNumberOfFrames(renderer.getPageCount());
				pds.setNumberOfFrames(renderer.getPageCount());
				pds.setImageHeight(maxPageHeight);
				pds.setImageWidth(maxPageWidth);
				pds.setData(new PixelDataMultiFrameInt(frames, pageOffset, renderer.getPageCount()), 1);
				dcm.getImageModule().setRows(maxPageHeight);
				dcm.getImageModule().setColumns(maxPageWidth);

				dinfo = new DicomInformation(new ImageStateModel(dips, pds));
				dinfo.isMultiFrame = true;
				dinfo.numberOfFrames = renderer.getPageCount();
				dinfo.isWindowable = false;
				dinfo.isPDF = true;
				dinfo.isRGB = true;
				dinfo.imageNumber = 1;
				dinfo.setSopInstanceUID(dcm.getSOPCommonModule().getSOPInstanceUID());
			}
			else
			{
				int[] pdfPage = renderer.decodePDFPage(dim, 0);
				// The single-page path also stores the rendered pixels in the image module of dcm.
				dcm.getImageModule().setPixelDataInts(pdfPage);

				pds.setImageHeight(renderer.getCurrentPageHeight());
				pds.setImageWidth(renderer.getCurrentPageWidth());
				pds.setData(new PixelDataInt(pdfPage));
				dcm.getImageModule().setRows(renderer.getCurrentPageHeight());
				dcm.getImageModule().setColumns(renderer.getCurrentPageWidth());

				dinfo = new DicomInformation(new ImageStateModel(dips, pds));
				dinfo.isRGB = true;
				dinfo.imageNumber = 1;
				dinfo.isWindowable = false;
				dinfo.isPDF = true;
				dinfo.setSopInstanceUID(dcm.getSOPCommonModule().getSOPInstanceUID());
			}
			return dinfo;
		}
		catch (Exception e)
		{
			logger.error("Could not render PDF page! " + e.getMessage());

			// Return some error image!
			try
			{
				// The error image is sized from the renderer's current page. If that size is not
				// positive, BufferedImage throws and the inner catch swallows it.
				int[] pixelData = DicomInformationCreator.generateErrorImage(renderer.getCurrentPageHeight(), renderer.getCurrentPageWidth());
				dcm.getImageModule().setPixelDataInts(pixelData);
				dcm.getImageModule().setRows(renderer.getCurrentPageHeight());
				dcm.getImageModule().setColumns(renderer.getCurrentPageWidth());
			}
			catch (Exception ignore)
			{
				// Bad but does not matter. At least we tried ;)
			}
			// The exception is always thrown, even when dcm now carries the error image.
			throw new CommonDicomException("Could not render PDF page!", e);
		}
		finally
		{
			// Runs on success and failure, after the return value is computed.
			renderer.closePdfFile();
			long t1 = System.currentTimeMillis();
			if(logger.debugIsEnabled())
			{
				logger.debug("Decoding and creating PDF image took #" + (t1 - t0) + "ms");
			}
		}
	}

	/**
	 * Copies the decoded image data for each decoded page into an array of the desired size.
	 * The concatenation of the arrays is explicitly NOT performed by corresponding methods on AbstractPDFRenderer.
	 * @param renderer Renderer that decoded the pages
	 * @param pageCount Number of decoded pages
	 * @param pageSizes List of page sizes that belong to the pixel arrays
	 * @param pixelVector Vector of pixel arrays, one array per page
	 * @param maxSize Dimension where the maximum sizes of all pages is stored
	 * @param pageOffset Number of pixels a single page can have
	 * @return Array of arrays for each pages that contain the respective pixel data
	 */
	private static int[][] copyDecodedMultiFrameData(AbstractPDFRenderer renderer, int pageCount, Vector<Dimension> pageSizes,
														Vector<int[]> pixelVector, Dimension maxSize, int pageOffset)
	{
		// Prepare return value and copy decoded frames to single frames of the same size
		int[][] frames = new int[pageCount][pageOffset];
		for(int i = 0; i < renderer.getPageCount(); i++)
		{
			// Determine number of rows and columns in the current page
			Dimension currentSize = pageSizes.get(i);
			int rows = currentSize.height;
			int cols = currentSize.width;

			// Determine start offset for the decoded page data to fit into the size-unified frames
			int pageOffsetRows = (int) Math.floor((maxSize.height - rows) * 0.5);
			int pageOffsetCols = (int) Math.floor((maxSize.width - cols) * 0.5);

			// Prepare a few indexes for later
			int startOffsetPage = pageOffsetRows * maxSize.width + pageOffsetCols;

			// Copy the decoded frame to the new array
			for(int row = 0; row < rows; row++)
			{
				int startOffsetRow = row * maxSize.width;
				int startOffset = startOffsetRow + startOffsetPage;
				// The source row stride is cols, so each decoded page array must be packed
				// row-major with exactly cols pixels per row.
				System.arraycopy(pixelVector.get(i), cols * row, frames[i], startOffset, cols);
			}
		}
		return frames;
	}

	/**
	 * Decodes all pages of the given PDF file and calculates the maximum page dimension from all pages.
	 * @param renderer Renderer to be used
	 * @param currentPageSize Dimension of the expected page sizes
	 * @param pageSizes List of actual page dimensions, extracted from the render operation
	 * @param pixelVector Vector of pixel arrays, one array per page
	 * @param maxSize Dimension object that is set to the maximum sizes from all page dimensions
	 */
	private static void decodeMultiFramePDFAndCalculateSizes(AbstractPDFRenderer renderer, Dimension currentPageSize,
																Vector<Dimension> pageSizes, Vector<int[]> pixelVector, Dimension maxSize)
	{
		// Considering all pages, what is the maximum size a single page can have?
		int maxPageWidth = Integer.MIN_VALUE;
		// Overwritten by the first page; the caller only gets here with more than one page.
		int maxPageHeight = Integer.MIN_VALUE;

		// Decode frames and store image pixels
		for(int i = 0; i < renderer.getPageCount(); i++)
		{
			// Decoding page i updates the renderer's current page size, so the size must be read
			// after this call and not before.
			pixelVector.add(renderer.decodePDFPage(currentPageSize, i));
			int currentPageHeight = renderer.getCurrentPageHeight();
			int currentPageWidth = renderer.getCurrentPageWidth();
			pageSizes.add(new Dimension(currentPageWidth, currentPageHeight));
			maxPageWidth = Math.max(maxPageWidth, currentPageWidth);
			maxPageHeight = Math.max(maxPageHeight, currentPageHeight);
		}
		maxSize.width = maxPageWidth;
		maxSize.height = maxPageHeight;
	}

	/**
	 * Creates an empty image without pixel contents having {256,256} image width and height respectively.
	 * @param requestReason The reason that leads to an creation of an empty image
	 * @return Initialized DicomInformation
	 */
	public static final DicomInformation createEmptyImage(RequestReason requestReason)
	{
		return DicomInformationCreator.createEmptyImage(new PixelRange(0, 255), requestReason);
	}

	/**
	 * Creates an empty image without pixel contents having {256,256} image width and height respectively.
	 * @param pixelRange PixelRange instance to create the image pixel status
	 * @param requestReason The reason that leads to an creation of an empty image
	 * @return Initialized DicomInformation
	 */
	public static final DicomInformation createEmptyImage(final PixelRange pixelRange, RequestReason requestReason)
	{
		// Every empty image gets its own PixelRange instance built from the argument.
		return DicomInformationCreator.createEmptyImage(256, 256, new PixelRange(pixelRange), requestReason);
	}

	/**
	 * Creates an empty image of specified size in pixels whose pixel values are all zero.
	 * @param width Width of the image in pixels
	 * @param height Height of the image in pixels
	 * @param pixelRange PixelRange to create the image pixel status
	 * @param requestReason The reason that leads to an creation of an empty image
	 * @return Initialized DicomInformation
	 */
	public static final DicomInformation createEmptyImage(int width, int height, PixelRange pixelRange, RequestReason requestReason)
	{
		// Width * height must fit into an int.
		byte[] array = new byte[width * height]; // Always Initialized to zero
		PixelDataState pixelDataState = new PixelDataState();
		pixelDataState.setImageHeight(height);
		pixelDataState.setImageWidth(width);

		pixelDataState.setData(new PixelDataByte(array));
		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
		dicomImagePixelStatus.setPixelRange(pixelRange);
		dicomImagePixelStatus.setDicomWindow(dicomImagePixelStatus.getWindowRange());
		ImageStateModel imageStateModel = new ImageStateModel(dicomImagePixelStatus, pixelDataState);
		DicomInformation dinfo = new DicomInformation(imageStateModel, requestReason);
		dinfo.isRGB = true;
		return dinfo;
	}

	/**
	 * Removes all elements from the pixel cache which have timed out.
	 */
	private static final void cleanupPixelDataCache()
	{
		Vector<String> timedOutEntries = new Vector<String>();
		// Hashtable methods lock on the table itself, so this block keeps puts and gets out during
		// the scan.
		synchronized (pixelDataCache)
		{
			Iterator<Map.Entry<String, DefaultPixelDataCacheEntry>> it = pixelDataCache.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry<String, DefaultPixelDataCacheEntry> entry = it.next();
				// Keys are collected first and removed afterwards. Removing through the map while
				// iterating its entry set would make the fail-fast iterator throw
				// ConcurrentModificationException.
				if(entry.getValue().timedOut())
				{
					timedOutEntries.add(entry.getKey());
				}
			}
			if(!timedOutEntries.isEmpty())
			{
				Iterator<String> timeoutIt = timedOutEntries.iterator();
				while (timeoutIt.hasNext())
				{
					pixelDataCache.remove(timeoutIt.next());
				}
			}
		}
	}

	/**
	 * Represents an entry of pixel data which can be mapped to a key value.
	 */
	static class DefaultPixelDataCacheEntry
	{

		long lastUsageTimestamp;
		int[] data;

		DefaultPixelDataCacheEntry(int[] data)
		{
			this.lastUsageTimestamp = System.currentTimeMillis();
			this.data = data;
		}

		void used()
		{
			this.lastUsageTimestamp = System.currentTimeMillis();
		}

		boolean timedOut()
		{
			// Strictly greater than the TTL. With the default 30000 ms, an entry not used for more
			// than 30 s is removed at the next cleanup.
			return (System.currentTimeMillis() - this.lastUsageTimestamp) > CACHE_ENTRY_TTL;
		}
	}

	/**
	 * Creates an image from the first item of the IconImageSequence of the given object.
	 * @param dicomObject Object containing the IconImageSequence
	 * @return Icon image or null if no icon pixel data is available
	 */
	public static DicomInformation createImageFromIconSequence(DicomObject dicomObject) throws NoValidValueIndexException
	{
		ValueRepSQ sq = dicomObject.getSequence(BaseDicomTagNames.TAG_iconImageSequence);
		if(sq.getNumberOfItems() == 0)
		{
			DicomInformationCreator.logger.info("IconImageSequence has no items!");
			return null;
		}

		DicomElementList del = sq.getSequenceItemAt(0).getDicomElementList();
		ImageModule iconModule = new ImageModule(del);
		byte[] pixelData = iconModule.getPixelDataAsByteArray();
		if(pixelData == null || pixelData.length == 0)
		{
			DicomInformationCreator.logger.info("No PixelData available in IconImageSequence!");
			return null;
		}
		boolean isPaletteColor = iconModule.isColorPalette();
		// Palette color is treated as RGB because it is converted to RGB further down.
		boolean isRGB = isPaletteColor ? true : iconModule.isRGBImage();
		boolean signed = iconModule.isPixelRepresentationSigned();
		boolean isLossy = iconModule.isLossyCompression();
		// The range is computed from the raw icon bytes, before any color conversion.
		PixelRange pixelRange = DicomUtils.calculatePixelRange(pixelData, signed);
		try
		{
			// A bounds failure is only printed, and the image is still built with the computed
			// range.
			iconModule.handleBounds(pixelRange);
		}
		catch (InvalidDataException e)
		{
			e.printStackTrace();
		}
		DicomImagePixelStatus dicomImagePixelStatus = new DicomImagePixelStatus();
		dicomImagePixelStatus.setPixelRange(pixelRange);
		dicomImagePixelStatus.setDicomWindow(dicomImagePixelStatus.getWindowRange());
		PixelDataState pixelDataState = new PixelDataState();
		pixelDataState.setData(new PixelDataByte(pixelData));
		pixelDataState.setImageHeight(iconModule.getImageHeight());
		pixelDataState.setImageWidth(iconModule.getImageWidth());
		if(isPaletteColor)
		{
			DicomObject iis = new DicomObject(del);
			// The item object gets the parent's transfer syntax for the palette conversion.
			iis.setParsedTransferSyntax(dicomObject.getParsedTransferSyntax());
			int pixelState = 0;
			try
			{
				DicomObjectToImage.convertPalColor2RGB(pixelDataState, iis, pixelState, dicomImagePixelStatus);
			}
			catch (InvalidDataException e)
			{
				DicomInformationCreator.logger.error(e, e);
				isRGB = false;
			}

		}
		else if(isRGB)
		{
			DicomObjectToImage.buildRGBData(pixelDataState, iconModule, 0);
		}
		ImageStateModel imageStateModel = new ImageStateModel(dicomImagePixelStatus, pixelDataState);
		DicomInformation dinfo = new DicomInformation(imageStateModel);
		dinfo.isRGB = isRGB;
		dinfo.setLossyCompressed(isLossy);
		dinfo.setSopInstanceUID(dicomObject.getSOPCommonModule().getSOPInstanceUID());
		dinfo.imageNumber = 1;
		return dinfo;
	}

	public static int[] generateErrorImage(int height, int width)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		Graphics2D g = image.createGraphics();
		g.setColor(Color.red);
		// Draws a red cross on black. Endpoints at width and height lie one pixel outside and are
		// clipped.
		g.drawLine(0, 0, width, height);
		g.drawLine(0, height, width, 0);

		DataBuffer dataBuffer = image.getData().getDataBuffer();
		int[] pixel = ((DataBufferInt)dataBuffer).getData();
		return pixel;
	}
}
