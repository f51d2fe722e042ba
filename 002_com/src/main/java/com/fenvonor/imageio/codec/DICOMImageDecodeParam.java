/*
 * Carries the decode options for DicomDecoder: an explicit Windowing and a window preset index.
 * getWindowing prefers the Windowing over the preset.
 */
package com.fenvonor.imageio.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.fenvonor.imageio.windowing.Windowing;

/**
 * <p>Allows to choose a Windowing (default=null)</p>
 * @see DicomDecoder
 */
public class DICOMImageDecodeParam implements ImageDecodeParam {
  /**
   * Sentinel preset index that makes getWindowing skip presets entirely.
   */
  public final static int NO_WINDOW_PRESET = Integer.MIN_VALUE;
  private Windowing windowing;
  private int window_preset_nr;

/**
 * Defaults select preset index 0 with no explicit Windowing, so the first stored preset is used
 * when one exists.
 */
public DICOMImageDecodeParam() {
  // default params
  this(0,null);
}

public DICOMImageDecodeParam(int window_preset_nr, Windowing windowing) {
  setWindowPresetNr(window_preset_nr);
  setWindowing(windowing);
}

public Windowing getWindowing(){ return windowing; }

public void setWindowing(Windowing windowing){
  this.windowing = windowing;
}

public int getWindowPresetNr() {
  return window_preset_nr;
}

public void setWindowPresetNr(int window_preset_nr) {
  this.window_preset_nr = window_preset_nr;
}
}
