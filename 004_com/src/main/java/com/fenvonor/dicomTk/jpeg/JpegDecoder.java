/*
 * Decodes one JPEG-compressed frame into either a BufferedImage or a raw DataBuffer by trying up
 * to three decoders in order and stopping at the first that yields data. Each attempt records any
 * Throwable in a shared DecodeResult instead of throwing, so a failing decoder just hands control
 * to the next one. The two ImageIO readers are looked up at most once, cached in static fields and
 * reused, so all decoding runs under one static lock. If nothing produced data, the collected
 * errors are folded into an UnsupportedEncodingException.
 */
package com.fenvonor.dicomTk.jpeg;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.imageio.codec.ByteSource;
import com.fenvonor.imageio.codec.JpegDecompressor;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegDecoder
{
  private static Logger logger = LoggerFactory.getInstance("jx.dicomtk.codec.jpeg.osx");
  private static ImageReader jpegReader = null;
  private static ImageReader clibReader = null;
  /**
   * Each loaded flag is set before its lookup is attempted, so a failed lookup is never retried
   * for the life of the class.
   */
  private static boolean jpegReaderLoaded = false;
  private static boolean clibReaderLoaded = false;

  /**
   * Guards the cached static readers, whose input set by setInput would be overwritten by a
   * concurrent decode.
   */
  private static Object lock = new Object();

  /**
   * Inner (non-static) class, so it can only be built from a JpegDecoder instance, as decode does;
   * the errors list collects every failure from the attempts made.
   */
  public class DecodeResult
  {
    public BufferedImage image = null;
    public DataBuffer dataBuffer = null;
    private List errors = new ArrayList();

    boolean hasData()
    {
      return (this.image != null) || (this.dataBuffer != null);
    }

    Throwable[] getErrors()
    {
      return (Throwable[])(Throwable[])this.errors.toArray(new Throwable[this.errors.size()]);
    }

    void addError(Throwable t)
    {
      // Inserting at the front makes getErrors return the newest first: if all three decoders
      // fail, the pure Java error comes before the CLib and the JDK ones.
      this.errors.add(0, t);
    }
  }

  /**
   * te is used only to build the failure message and im only by the third decoder; the result has
   * either image or dataBuffer set.
   */
  public DecodeResult decode(byte[] bytes, TransferSyntax te, ImageModule im)
    throws UnsupportedEncodingException
  {
    DecodeResult decodeResult = new DecodeResult();

    synchronized (lock)
    {
      // try the readers in turn: JDK JPEG reader, CLib JPEG reader, then the pure java decoder
      if (logger.debugIsEnabled()) logger.debug("JPEG decode, decodeFrameOSX(), 1. try");
      decodeWithJpegReader(bytes, decodeResult);
      if (!decodeResult.hasData())
      {
        if (logger.debugIsEnabled()) logger.debug("JPEG decode, decodeFrameOSX(), 2. try");
        decodeWithClibReader(bytes, decodeResult);
        if (!decodeResult.hasData())
        {
          if (logger.debugIsEnabled()) logger.debug("JPEG decode, decodeFrameOSX(), 3. try (JPEGFile)");
          decodeWithVisusDecoder(bytes, im, decodeResult);
        }
      }
    }
    if (!decodeResult.hasData())
    {
      Throwable[] errors = decodeResult.getErrors();
      // Each message is joined into one line, and the full stack traces, separated by blank lines,
      // go into a nested cause; with no recorded errors only the plain message is thrown.
      if (errors.length != 0)
      {
        String errorsMessage = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos, true);
        int i = 0;
        for (; i != errors.length; i++)
        {
          errorsMessage = errorsMessage + " " + errors[i].toString();
          errors[i].printStackTrace(ps);
          ps.println(); ps.println();
        }
        errorsMessage = "(" + errorsMessage + " )";
        UnsupportedEncodingException uee = new UnsupportedEncodingException("No Java JPEG ImageReader available for decoding " + 
          te.getTransferSyntaxUid() + " " + errorsMessage);
        uee.initCause(new UnsupportedEncodingException(baos.toString()));
        throw uee;
      }

      throw new UnsupportedEncodingException("No Java JPEG ImageReader available for decoding " + 
        te.getTransferSyntaxUid());
    }
    return decodeResult;
  }

  /**
   * Reads size, colour model and bits stored from the image module, so those must match the
   * compressed data.
   */
  private static void decodeWithVisusDecoder(byte[] bytes, ImageModule im, DecodeResult decodeResult)
  {
    try {
      if (logger.debugIsEnabled()) logger.debug("decoding JPEG with visus standard decoder classes (pure java)");
      boolean isRgb = im.isRGBImage();
      int height = im.getImageHeight();
      int width = im.getImageWidth();
      int bitsStoredTag = im.getBitsStoredAsInt();
      boolean toInterleaved = true;
      // The legacy property takes precedence and inverts the tag's meaning; without either
      // property the output is forced to interleaved and im is rewritten to say so, a side effect
      // later readers of im will see.
      if (Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag") || Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy"))
      {
        if (logger.debugIsEnabled()) logger.debug("determining planar configuration by DICOM tag");
        if (Boolean.getBoolean("jx.decodejpeg.isInterleavedByTag.legacy"))
          toInterleaved = im.isPlanarConfiguration();
        else
          toInterleaved = !im.isPlanarConfiguration();
      }
      else
      {
        if (logger.debugIsEnabled()) logger.debug("setting planar configuration to interleaved");

        im.setPlanarConfiguration(false);
      }

      // The last argument is 1 for RGB images and 0 otherwise.
      JpegDecompressor jd = new JpegDecompressor(width, height, bitsStoredTag, isRgb ? 1 : 0);
      jd.clearCache();
      ByteSource byteSource = new ByteSource(bytes);
      jd.setSource(byteSource);
      short[] s;
      byte[] b;
      // Up to 8 bits stored gives one byte per sample; anything wider, e.g. 12 bits, is returned
      // as unsigned shorts.
      if (bitsStoredTag <= 8)
      {
        b = jd.decodeBytes(toInterleaved);
        decodeResult.dataBuffer = new DataBufferByte(b, b.length);
      }
      else
      {
        s = jd.decodeShorts(toInterleaved);
        decodeResult.dataBuffer = new DataBufferUShort(s, s.length);
      }
    }
    catch (Throwable t)
    {
      // ThreadDeath is rethrown so a stopped thread is not swallowed as a decode error.
      if ((t instanceof ThreadDeath)) throw ((ThreadDeath)t);
      decodeResult.addError(t);
    }
  }

  private static void decodeWithJpegReader(byte[] frame, DecodeResult decodeResult)
  {
    try
    {
      // Only the first call reaches the lookup; later calls reuse the cached reader or skip this
      // decoder if it never got created.
      if ((!jpegReaderLoaded) && (jpegReader == null))
      {
        jpegReaderLoaded = true;

        ImageReaderSpi readerSpi = (ImageReaderSpi)loadReaderSpi("com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi");

        if (readerSpi != null)
        {
          jpegReader = readerSpi.createReaderInstance();
        }
        else
        {
          // Caught below, recorded as an error and logged as a warning because jpegReader is still
          // null.
          throw new Exception("no SpiByClassName detected for com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi.");
        }
      }

      if (jpegReader != null) {
        ByteArraySeekableStream byteStream = new ByteArraySeekableStream(frame);
        try {
          ImageInputStream iis = ImageIO.createImageInputStream(byteStream);
          if (iis != null) {
            try {
              jpegReader.setInput(iis);
              // Only the first image in the stream is read.
              decodeResult.image = jpegReader.read(0);
            } finally {
              iis.close();
            }
            return;
          }

          throw new NullPointerException("ImageIO.createImageInputStream failed.");
        }
        finally
        {
          byteStream.close();
        }
      }
    }
    catch (Throwable t)
    {
      if ((t instanceof ThreadDeath)) throw ((ThreadDeath)t);
      decodeResult.addError(t);
      // Warns only when the reader was never created; read failures with a working reader are just
      // recorded.
      if (jpegReader == null)
        logger.warn("createReaderInstance failed for 'com.sun.imageio.plugins.jpeg.JPEGImageReaderSpi':" + t, t);    }
  }

  private static void decodeWithClibReader(byte[] frame, DecodeResult decodeResult) {
    try {
      // Unlike the JDK path, a missing CLib provider throws nothing, so it adds no error and no
      // warning.
      if ((!clibReaderLoaded) && (clibReader == null))
      {
        clibReaderLoaded = true;
        ImageReaderSpi readerSpi = (ImageReaderSpi)loadReaderSpi("com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi");
        if (readerSpi != null) {
          clibReader = readerSpi.createReaderInstance();
        }
      }
      ImageInputStream iis;
      if (clibReader != null) {
        ByteArraySeekableStream byteStream = new ByteArraySeekableStream(frame);
        try {
          iis = ImageIO.createImageInputStream(byteStream);
          if (iis != null) {
            try {
              clibReader.setInput(iis);
              decodeResult.image = clibReader.read(0);
            } finally {
              iis.close();
            }
            return;
          }
          throw new NullPointerException("ImageIO.createImageInputStream failed for clib.");
        }
        finally
        {
          byteStream.close();
        }
      }
    }
    catch (Throwable t)
    {
      if ((t instanceof ThreadDeath)) throw ((ThreadDeath)t);
      decodeResult.addError(t);
      if (clibReader == null)
        logger.warn("createReaderInstance failed for 'com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReaderSpi':" + t, t);      } 
  }

  /**
   * Any Exception, such as the class not being on the classpath or not being an
   * ImageReaderWriterSpi, yields null; a class that is not registered with the default registry
   * also returns null.
   */
  private static ImageReaderWriterSpi loadReaderSpi(String spiClassName) {
    try { Class spiClass = Class.forName(spiClassName);
      return (ImageReaderWriterSpi)IIORegistry.getDefaultInstance().getServiceProviderByClass(spiClass);
    } catch (Exception ex) {
    }
    return null;
  }
}
