package com.fenvonor.dicomTk.memory;

import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pluggable image memory backend. MemoryHandlerRegistry hands out one shared instance, a
 * DefaultMemoryHandler when none is set.
 */
public interface MemoryHandler {

  /**
   * releases the Memory Handler
   */
  void release();

  
  /**
   * Prepares pixels for current. Two DicomImage types meet here: pixelImage is the lut one and
   * current is the model one. DefaultMemoryHandler allocates only when current needs pixel data,
   * and it always returns true unless an exception is thrown.
   */
  public boolean prepareImage(final PixelDataState state,
           final PixelData pixels,
           final com.fenvonor.dicomTk.imaging.DicomImage pixelImage,
           final DicomImage current)throws Exception;
  /**
   * loads the given image into the Memory Handler
   *
   * @param sop the image to be loaded
   */
  MemoryImageContainer loadImage(
           final DicomImage sop,
          final boolean doConvertImage,
          final boolean streamFile
          ) throws Exception;
  
  
  /**
   * loads the raw pixel data of the given image
   *
   * @param dcmImage the image to be loaded
   */
  MemoryImageContainer loadImageRaw(
          final DicomImage dcmImage,
          final boolean applyContentLut,
          final boolean converImageToString
          ) throws Exception;

  /**
   * stores current values of settings into given map.
   *
   * @param result to store all settings in
   */
  void reportSettings(Map<String ,String> result);

  /**
   * configure settings
   * @param settings settings and their new values
   */
  void configure(Map<String ,String> settings);

  /**
   * for debugging purpose, the given image is converted to a string
   *
   * @param dcmImage image to be converted to a string
   * @return string representation of image pixels
   */
  String describe(final DicomImage dcmImage);

  /**
   * list images loaded into the Memory Handler, depending on the given filter
   *
   * @param filterName to limit number and content of listed images
   * @param filterSettings additional filter settings to select images to be listed
   * @return lines representing images in the Memory Handler
   */
  List<String> listEntries(final ImageCollection filterName,
          final HashMap<String ,String> filterSettings, boolean removeGenericEntries);

  /**
   * get the version string of the memory management.
   * @return version string of the memory management
   */
  VisusVersionString getVersion();

  
  /**
   * remove all entries from the Memory Handler
   */
  void flush();

  /**
   * close the Memory Handler
   */
  void close();

}
