// Stand-in for the Java Advanced Imaging codec API (com.sun.media.jai.codec), which no registry serves: a small replacement over javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * A codec: a format name, a test of a file's first bytes, and factories of encoders and decoders.
 * The codecs are kept in a registry by name; BMP, GIF, JPEG, PNG and TIFF are registered at start and
 * read and written through javax.imageio.
 */
public abstract class ImageCodec
{
	private static final Map<String, ImageCodec> codecs = new LinkedHashMap<String, ImageCodec>();

	/**
	 * Only these five formats are registered here, while JAI's codec registry also holds FPX and
	 * PNM codecs, so getCodec returns null for those names in this stub.
	 */
	static
	{
		registerCodec(new ImageIOCodec("BMP", 2, new byte[][] { { 'B', 'M' } }));
		registerCodec(new ImageIOCodec("GIF", 4, new byte[][] { { 'G', 'I', 'F', '8' } }));
		registerCodec(new ImageIOCodec("JPEG", 2, new byte[][] { { (byte)0xff, (byte)0xd8 } }));
		registerCodec(new ImageIOCodec("PNG", 8, new byte[][] { { (byte)0x89, 'P', 'N', 'G', 0x0d, 0x0a, 0x1a, 0x0a } }));
		registerCodec(new ImageIOCodec("TIFF", 4, new byte[][] { { 'I', 'I', 42, 0 }, { 'M', 'M', 0, 42 } }));
	}

	protected ImageCodec()
	{
	}

	public abstract String getFormatName();

	public abstract Class getEncodeParamClass();

	public abstract Class getDecodeParamClass();

	public int getNumHeaderBytes()
	{
		return 0;
	}

	public boolean isFormatRecognized(byte[] header)
	{
		return false;
	}

	public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param)
	{
		return false;
	}

	protected abstract ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param);

	protected abstract ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param);

	protected abstract ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param);

	// ---- registry ----

	public static synchronized ImageCodec getCodec(String name)
	{
		return codecs.get(name.toLowerCase());
	}

	public static synchronized void registerCodec(ImageCodec codec)
	{
		codecs.put(codec.getFormatName().toLowerCase(), codec);
	}

	/**
	 * The names of the codecs that recognize the first bytes of the stream; the stream's position is kept.
	 */
	public static String[] getDecoderNames(SeekableStream src)
	{
		if (!src.canSeekBackwards() && !src.markSupported())
			throw new IllegalArgumentException("the stream can not seek backwards");
		java.util.List<String> names = new java.util.ArrayList<String>();
		ImageCodec[] all;
		synchronized (ImageCodec.class)
		{
			all = codecs.values().toArray(new ImageCodec[0]);
		}
		for (ImageCodec codec : all)
		{
			int n = codec.getNumHeaderBytes();
			if (n == 0)
				continue;
			try
			{
				long pos = src.getFilePointer();
				src.mark(n);
				byte[] header = new byte[n];
				int got = 0;
				while (got < n)
				{
					int r = src.read(header, got, n - got);
					if (r < 0)
						break;
					got += r;
				}
				if (src.canSeekBackwards())
					src.seek(pos);
				else
					src.reset();
				if (got == n && codec.isFormatRecognized(header))
					names.add(codec.getFormatName());
			}
			catch (IOException e)
			{
				// the stream ended or failed: this codec does not match
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public static ImageEncoder createImageEncoder(String name, OutputStream dst, ImageEncodeParam param)
	{
		ImageCodec codec = getCodec(name);
		return codec == null ? null : codec.createImageEncoder(dst, param);
	}

	public static ImageDecoder createImageDecoder(String name, InputStream src, ImageDecodeParam param)
	{
		ImageCodec codec = getCodec(name);
		return codec == null ? null : codec.createImageDecoder(src, param);
	}

	public static ImageDecoder createImageDecoder(String name, SeekableStream src, ImageDecodeParam param)
	{
		ImageCodec codec = getCodec(name);
		return codec == null ? null : codec.createImageDecoder(src, param);
	}

	private static BufferedImage toRgbBands(BufferedImage image)
	{
		java.awt.color.ColorSpace cs = java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB);
		ColorModel cm = new java.awt.image.ComponentColorModel(cs, false, false, java.awt.Transparency.OPAQUE,
			java.awt.image.DataBuffer.TYPE_BYTE);
		WritableRaster raster = java.awt.image.Raster.createInterleavedRaster(java.awt.image.DataBuffer.TYPE_BYTE,
			image.getWidth(), image.getHeight(), 3, null);
		BufferedImage rgb = new BufferedImage(cm, raster, false, null);
		java.awt.Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}

	// ---- the formats javax.imageio reads and writes ----

	private static final class ImageIOCodec extends ImageCodec
	{
		private final String name;
		private final int headerBytes;
		private final byte[][] magics;

		ImageIOCodec(String name, int headerBytes, byte[][] magics)
		{
			this.name = name;
			this.headerBytes = headerBytes;
			this.magics = magics;
		}

		public String getFormatName()
		{
			return name;
		}

		public Class getEncodeParamClass()
		{
			return "JPEG".equals(name) ? JPEGEncodeParam.class : "BMP".equals(name) ? BMPEncodeParam.class : Object.class;
		}

		public Class getDecodeParamClass()
		{
			return Object.class;
		}

		public int getNumHeaderBytes()
		{
			return headerBytes;
		}

		public boolean isFormatRecognized(byte[] header)
		{
			for (byte[] magic : magics)
			{
				boolean match = header.length >= magic.length;
				for (int i = 0; match && i < magic.length; i++)
					match = header[i] == magic[i];
				if (match)
					return true;
			}
			return false;
		}

		/**
		 * This ignores the image and the parameters and only asks whether ImageIO has a writer for
		 * the format, whereas JAI's codecs check the image's bands and sample type; GIF passes
		 * here, though JAI's GIF codec has no encoder.
		 */
		public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param)
		{
			return ImageIO.getImageWritersByFormatName(name).hasNext();
		}

		protected ImageEncoder createImageEncoder(final OutputStream dst, final ImageEncodeParam param)
		{
			return new ImageEncoder()
			{
				public void encode(RenderedImage im) throws IOException
				{
					write(im, dst, param);
				}

				public void encode(Raster ras, ColorModel cm) throws IOException
				{
					WritableRaster wr = ras instanceof WritableRaster ? (WritableRaster)ras
						: ras.createCompatibleWritableRaster();
					if (wr != ras)
						wr.setRect(ras);
					if (wr.getMinX() != 0 || wr.getMinY() != 0)
						wr = wr.createWritableTranslatedChild(0, 0);
					write(new BufferedImage(cm, wr, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>()), dst, param);
				}
			};
		}

		private void write(RenderedImage im, OutputStream dst, ImageEncodeParam param) throws IOException
		{
			Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(name);
			if (!writers.hasNext())
				throw new IOException("no writer for " + name);
			ImageWriter writer = writers.next();
			ImageWriteParam wp = writer.getDefaultWriteParam();
			if (param instanceof JPEGEncodeParam)
			{
				wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				wp.setCompressionQuality(((JPEGEncodeParam)param).getQuality());
			}
			else if (param instanceof BMPEncodeParam && ((BMPEncodeParam)param).isCompressed())
			{
				wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				wp.setCompressionType(im.getColorModel().getPixelSize() <= 4 ? "BI_RLE4" : "BI_RLE8");
			}
			ImageOutputStream out = ImageIO.createImageOutputStream(dst);
			try
			{
				writer.setOutput(out);
				writer.write(null, new IIOImage(im, null, null), wp);
			}
			finally
			{
				writer.dispose();
				out.flush();
			}
		}

		protected ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param)
		{
			return createImageDecoder(src instanceof SeekableStream ? (SeekableStream)src
				: new MemoryCacheSeekableStream(src), param);
		}

		protected ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param)
		{
			return new ImageDecoderImpl(src, param)
			{
				// The decode parameters kept in param are never read here, whereas JAI's PNG and
				// TIFF decoders act on theirs.
				public RenderedImage decodeAsRenderedImage(int page) throws IOException
				{
					ImageInputStream iis = ImageIO.createImageInputStream(input);
					Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(name);
					if (iis == null || !readers.hasNext())
						throw new IOException("no reader for " + name);
					ImageReader reader = readers.next();
					try
					{
						reader.setInput(iis);
						BufferedImage image = reader.read(page);
						// JAI's GIF decoder delivered three byte bands (R, G, B) rather than palette indices
						return "GIF".equals(name) ? toRgbBands(image) : image;
					}
					finally
					{
						reader.dispose();
					}
				}
			};
		}
	}
}
