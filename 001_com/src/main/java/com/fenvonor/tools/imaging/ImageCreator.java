package com.fenvonor.tools.imaging;

import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Static factories for BufferedImages. The pixel arrays passed in are wrapped as the image's data
 * buffer rather than copied, so later writes to an array show up in the image.
 */
public class ImageCreator {

  /**
   * Packed-int layout: red in bits 16-23, green in bits 8-15 and blue in bits 0-7. The ARGB
   * variant adds alpha in the top byte.
   */
  static final int[] RGB_MASKS = {0x00FF0000, 0x0000ff00, 0x000000ff};
  static final int[] ARGB_MASKS = {0xFF000000, 0x00FF0000, 0x0000ff00, 0x000000ff};

  /**
   * creates a grey8 bufferedImage
   * @param data byte[]
   * @param width int
   * @param height int
   * @param props Hashtable
   * @return BufferedImage
   */
  public static BufferedImage createGray8Image(byte[] data, final int width, final int height, Hashtable props) {
    // The buffer size is data.length, and the sample model reads one byte per pixel, row after row
    // with no padding. So data must hold at least width*height bytes.
    DataBufferByte db = new DataBufferByte(data, data.length, 0);
    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    int nBits[] = {8};
    ColorModel cm = new ComponentColorModel(cs, nBits, false, true, java.awt.Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
    WritableRaster r = Raster.createWritableRaster(cm.createCompatibleSampleModel(width, height), db, new Point(0, 0));
    // An empty table replaces null, so the image always carries a property table.
    if (props== null) {
      props= new Hashtable();
    }
    BufferedImage bi = new BufferedImage(cm, r, cm.isAlphaPremultiplied(), props);
    return bi;
  }

  /**
   * Constructs an 8 bit indexed BufferedImage.
   * @param data byte[]
   * @param width int
   * @param height int
   * @param props Hashtable
   * @return BufferedImage
   */
  public static BufferedImage createIndexed8Image(byte[] data, final int width, final int height, Hashtable props) {
    // Rows are packed tightly: the scanline stride is width, the pixel stride is 1 and the band
    // offset is 0. A 640x480 image reads the first 307200 bytes of data, and any bytes beyond that
    // are ignored.
    DataBufferByte dbuf = new DataBufferByte(data, height * width, 0);

    WritableRaster wr= Raster.createInterleavedRaster(
        dbuf, width, height, width, 1, new int[]{0}, null);


    if (props== null) {
      props= new Hashtable();
    }
    // The palette is the shared identity gray palette, so pixel value i is shown as gray level i.
    return new BufferedImage(PaletteModels.PALETTE_8,
        wr,
        PaletteModels.PALETTE_8.isAlphaPremultiplied(),
        props);
  }

  /**
   * Constructs a 12 bit indexed BufferedImage.
   * @param data short[]
   * @param width int
   * @param height int
   * @param props Hashtable
   * @return BufferedImage
   */
  public static BufferedImage createIndexed12Image(short[] data, final int width, final int height, Hashtable props) {
    // Same layout as the 8 bit variant, but with one short per pixel used as an index into the
    // shared 4096-entry PALETTE_12.
    DataBufferUShort dbuf = new DataBufferUShort(data, height * width, 0);

    WritableRaster wr= Raster.createInterleavedRaster(
        dbuf, width, height, width, 1, new int[]{0}, null);

    if (props== null) {
      props= new Hashtable();
    }
    return new BufferedImage(PaletteModels.PALETTE_12,wr
        ,
        PaletteModels.PALETTE_12.isAlphaPremultiplied(),
        props);
  }

  public static BufferedImage createGray16Image(short[] data, final int width, final int height,
                                                Hashtable props) {
    // The buffer size is data.length, so data must cover width*height samples, one short per
    // pixel.
    DataBufferUShort db = new DataBufferUShort(data, data.length, 0);
    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    int nBits[] = {16};
    ColorModel cm = new ComponentColorModel(cs, nBits, false, true, java.awt.Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
    WritableRaster r = Raster.createWritableRaster( cm.createCompatibleSampleModel(width, height), db, new Point(0, 0));
    if (props== null) {
      props= new Hashtable();
    }
    BufferedImage bi = new BufferedImage(cm, r, cm.isAlphaPremultiplied(), props);
    return bi;
  }


  /**
   * Creates a blank image with its own zero-filled raster. The 12-bit gray samples (0-4095) are
   * stored in 16-bit ushort elements.
   */
  public static BufferedImage createGray12Image(final int width, final int height, Hashtable props) {
    ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    int nBits[] = {12};
    ColorModel cm = new ComponentColorModel(cs, nBits, false, true, java.awt.Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
    WritableRaster r = cm.createCompatibleWritableRaster(width, height);
    if (props== null) {
      props= new Hashtable();
    }
    BufferedImage bi = new BufferedImage(cm, r, cm.isAlphaPremultiplied(), props);
    return bi;
  }

  /**
   * Builds an RGB BufferedImage from an array of RGB-packed integers using
   * 1 byte per primary color. No alpha channel is used.
   * @param data int[]
   * @param width int
   * @param height int
   * @param props Hashtable
   * @return BufferedImage
   */
  public static BufferedImage createRgbImage(int[] data, final int width, final int height,
                                             Hashtable props) {
    DataBuffer buffer;
    WritableRaster raster;
    // hasAlpha is fixed to false, so RGB_MASKS is used and the top byte of each int is ignored.
    // For example, 0x7FFF8000 reads as red 255, green 128, blue 0.
    boolean hasAlpha = false;

    buffer = new DataBufferInt(
            data, height * width, 0);
    int[] bitMasks = hasAlpha ? ARGB_MASKS : RGB_MASKS;
    raster = Raster.createWritableRaster(
            new SinglePixelPackedSampleModel(
                    DataBuffer.TYPE_INT, width, height, bitMasks),
            buffer, null);

    // 24 significant bits with an alpha mask of 0, matching RGB_MASKS.
    ColorModel colorModel = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF, 0x0);
    if (props== null) {
      props= new Hashtable();
    }
    BufferedImage cropImage = new BufferedImage(
            colorModel, raster, !hasAlpha, props);
    return cropImage;
  }

  /**
   * Creates an image with the specified width and height using the default
   * graphics configuration for the most compatible graphic device.
   *
   * @param w the width of the the image in screen coordinates
   * @param h the height of the image in screen coordinates
   * @return .awt.image.BufferedImage
   * @see #createCompatibleImage(java.awt.GraphicsConfiguration, int, int, int)
   */
  public static BufferedImage createImage(int w, int h) {
    // -1 selects the configuration's default transparency. The result is null when no monitor,
    // device or configuration can be found.
    return ImageCreator.createCompatibleImage(null, w, h, -1);
  }

  /**
   * Creates a compatible image from the specified image using the given
   * graphics configuration, or the default graphics configuration of the most
   * compatible graphic device if none is given.
   * Returns null if the specified image was null.
   *
   * @param image The image whose properties should be used to create the result
   * @param cfg the graphics configuration of the image's target screen
   * @return the newly created compatible image, or null if the image is null
   * @see #createCompatibleImage(java.awt.GraphicsConfiguration, int, int, int)
   */
  public static BufferedImage toCompatibleImage(Image image, GraphicsConfiguration cfg) {
    if (image == null) {
      return null;
    }

    // If no configuration can be found, a BufferedImage is returned unchanged and any other Image
    // yields null.
    if (cfg == null) {
      Monitor mon = ScreenProperties.getMostCompatibleMonitor(true);
      GraphicsDevice gd = null;
      if (mon!= null) {
        gd = mon.getGraphicsDevice();
      }
      if (gd!= null) {
        cfg = gd.getDefaultConfiguration();
      }
      if (cfg == null) {
        return image instanceof BufferedImage ? (BufferedImage) image : null;
      }
    }

    // check if we already have a proper image
    if (image instanceof BufferedImage) {
      BufferedImage bImage = (BufferedImage) image;
      // The same instance is returned when its color model already equals the configuration's.
      // Callers must not assume they get a copy.
      if (bImage.getColorModel().equals(cfg.getColorModel())) {
        return (BufferedImage) image;
      }
    }

    BufferedImage result = createCompatibleImage(cfg, image.getWidth(null), image.getHeight(null), -1);
    Graphics g = result.getGraphics();
    // Disposing in finally releases the graphics context even if drawing throws.
    try {
      g.drawImage(image, 0, 0, null);
    } finally {
      g.dispose();
    }
    return result;
  }

  /**
   * Creates an image with the specified width and height.
   * This method will examine the screen displays location and
   * use the graphic devices default configuration.
   *
   * @param pos the graphical position of the display to be used.
   * @param w the width of the the image in screen coordinates
   * @param h the height of the image in screen coordinates
   * @return .awt.image.BufferedImage
   * @see #createCompatibleImage(java.awt.GraphicsConfiguration, int, int, int)
   */
  public static BufferedImage createImageAtScreenPosition(Point pos, int w, int h) {
    // pos must not be null. Returns null when no monitor covers the position or that monitor has
    // no graphics device.
    Monitor mon = ScreenProperties.getMonitorAtScreenPosition(pos.x, pos.y);
    if (mon == null) {
      return null;
    }

    if (mon.getGraphicsDevice() == null) {
      return null;
    }

    return ImageCreator.createCompatibleImage(mon.getGraphicsDevice().getDefaultConfiguration(), w, h, -1);

  }

  /**
   * Creates an image with the specified width and height using the given
   * graphics configuration.
   *
   * @param cfg the GraphicsConfiguration which describes the
   * image's target device.  If cfg is null, the most compatible
   * default configuration will be taken if possible.
   *
   * @param w the width of the the image in screen coordinates
   * @param h the height of the image in screen coordinates
   * @param transparency {@link java.awt.Transparency#BITMASK Transparency.BITMASK},
   * {@link java.awt.Transparency#OPAQUE Transparency.OPAQUE },
   * {@link java.awt.Transparency#TRANSLUCENT Transparency.TRANSLUCENT  },
   * or a negative value for the configuration's default
   *
   * @return BufferedImage - the returned image will have its color
   * model compatible with the graphics device specified by cfg.
   *
   * @see java.awt.GraphicsConfiguration#createCompatibleImage(int, int, int)
   */
  private static BufferedImage createCompatibleImage(GraphicsConfiguration cfg, int w, int h, int transparency) {
    // Returns null only when cfg is null and no monitor, device or default configuration can be
    // found.
    BufferedImage res= null;
    if (cfg == null) {
      Monitor mon = ScreenProperties.getMostCompatibleMonitor(true);
      if (mon== null) {
        return null;
      }
      GraphicsDevice gd = mon.getGraphicsDevice();
      if (gd== null) {
        return null;
      }

      cfg = gd.getDefaultConfiguration();
      if (cfg== null) {
        return res;
      }
    }
    // On Apple the transparency argument is ignored. Elsewhere a negative value means the
    // configuration's default transparency.
    if (OSVersion.isApple()) {
      // on Apple the image is built directly from the configuration's color model
      ColorModel cm= cfg.getColorModel();
      WritableRaster raster= cm.createCompatibleWritableRaster(w, h);
      res= new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    } else {
      if (transparency < 0) {
        res= cfg.createCompatibleImage(w, h);
      } else {
        res= cfg.createCompatibleImage(w, h, transparency);
      }
    }
    return res;
  }

  /**
   * Apply a palette (aka look-up-table, aka LUT) to a source image and write
   * the result to a target image. This method assumes that the source image is
   * a gray scale image (256 gray levels) and uses the lowest byte of each
   * source pixel as index into the LUT.
   * @param source BufferedImage
   * @param target BufferedImage
   * @param lut int[]
   * @return BufferedImage
   */
  public static BufferedImage applyPalette(BufferedImage source, BufferedImage target, int[] lut) {
    // The target is reused only when its size matches the source; otherwise a new TYPE_INT_ARGB
    // image is made. A reused target must be backed by a DataBufferInt, and its buffer must be at
    // least as long as the source's.
    BufferedImage result= target;
    if (result== null || result.getWidth()!= source.getWidth()||
        result.getHeight()!= source.getHeight()) {
      result= new BufferedImage(source.getWidth(), source.getHeight(),
                                BufferedImage.TYPE_INT_ARGB);
    }
    WritableRaster wr= result.getRaster();
    WritableRaster wr2= source.getRaster();
    // Only int and byte source buffers are mapped; for any other buffer type the result is
    // returned unchanged.
    DataBuffer db= wr2.getDataBuffer();
    int[] px1;
    int[] px2= null;
    byte[] px3= null;
    if (db instanceof DataBufferInt) {
      px2 = ((DataBufferInt)wr2.getDataBuffer()).getData();
      px1 = ((DataBufferInt) wr.getDataBuffer()).getData();
      for (int i= 0; i< px2.length; i++) {
        // Only the low byte is used as the index, so lut needs 256 entries. For example, source
        // pixel 0x00123456 takes lut[0x56].
        px1[i] = lut[px2[i]& 0xFF];
      }
    } else if (db instanceof DataBufferByte) {
      px3 = ((DataBufferByte)wr2.getDataBuffer()).getData();
      px1 = ((DataBufferInt) wr.getDataBuffer()).getData();
      for (int i= 0; i< px3.length; i++) {
        px1[i] = lut[px3[i]& 0xFF];
      }
    }
    return result;
  }

}
