/*
 * Decodes the GIF bytes in the inherited data field with the JAI GIF decoder into a Raster. It
 * then splits three-band byte pixels into three 8-bit sample planes and sets width, height,
 * precision and colorspace. Any other band count or transfer type calls unset() and throws.
 */
package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageCodec;
import com.fenvonor.tools.core.util.props.GlobalProperties;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>GIF codec implementation.</p>
 */
public final class GIFFile extends ImageFile {

public GIFFile(byte[] data){
  super(data);
}

public GIFFile(InputStream is) throws IOException{
  super(is);
}

protected void decodeNow() throws DecodingException {
  long time = System.currentTimeMillis();

  Raster r;
  try {
    r = ImageCodec.createImageDecoder(
      "GIF",
      new ByteArrayInputStream(data),
      null
    ).decodeAsRaster();
  }
  catch (IOException ex) {
    // Only the IOException's message is carried into the DecodingException.
    throw new DecodingException(ex.getMessage());
  }

  width = r.getWidth();
  height = r.getHeight();
  // Only a byte raster with exactly three bands is accepted.
  if (r.getTransferType() == DataBuffer.TYPE_BYTE && r.getNumBands() == 3) {
    precision = 8;
    colorspace = 1;
    samples = new int[3][height][width];
    // Interleaved elements, three per pixel; pixel (x, y) starts at index 3*(y*width+x), which the
    // running i reproduces.
    byte[] pixels = (byte[])r.getDataElements(0, 0, width, height, null);
    for (int y = 0, i = 0; y < height; y++)
      for (int x = 0; x < width; x++) {
        // Masking maps signed bytes to 0..255.
        samples[0][y][x] = pixels[i++] & 0xFF;
        samples[1][y][x] = pixels[i++] & 0xFF;
        samples[2][y][x] = pixels[i++] & 0xFF;
      }
    if (GlobalProperties.getInstance().getProperty("COM.FENVONOR.IMAGEIO.CODEC.TIME", "FALSE").equals("TRUE"))
      System.out.println("com.fenvonor.imageio.codec.GIFFile - GIF decoding time: " + (System.currentTimeMillis()-time) + "ms");

  }
  else {
    unset();
    throw new DecodingException("unsupported component count");
  }
}//end decodeNow
}
