package com.fenvonor.dicomTk.imaging.filter;

import com.fenvonor.imageio.processing.InterpolationModes;

/**
 * Holds an active and a selected interpolation mode. Both start as pixel replication.
 */
public class InterpolationParameters {
  private InterpolationModes activeMode;
  private InterpolationModes selectedMode;

  public InterpolationParameters() {
    activeMode = InterpolationModes.PIXEL_REPLICATION;
    selectedMode = InterpolationModes.PIXEL_REPLICATION;
  }

  /**
   * Copies both modes from the given instance, which must not be null.
   */
  public InterpolationParameters(InterpolationParameters interpolationParameters) {
    this.activeMode = interpolationParameters.getActiveMode();
    this.selectedMode = interpolationParameters.getSelectedMode();
  }

  /**
   * Returns the activeMode.
   * 
   * @return InterpolationModes
   */
  public InterpolationModes getActiveMode() {
    return activeMode;
  }

  /**
   * Sets the activeMode.
   * 
   * @param activeMode The activeMode to set
   */
  public void setActiveMode(InterpolationModes activeMode) {
    this.activeMode = activeMode;
  }

  /**
   * Returns the selectedMode.
   * 
   * @return InterpolationModes
   */
  public InterpolationModes getSelectedMode() {
    return selectedMode;
  }

  /**
   * Sets the selectedMode.
   * 
   * @param selectedMode The selectedMode to set
   */
  public void setSelectedMode(InterpolationModes selectedMode) {
    this.selectedMode = selectedMode;
  }
  
  /**
   * The active and selected modes as string
   */
  @Override
  public String toString() {
    return "InterpolationParameters: active = " + getActiveMode() + ", selected = " + getSelectedMode();
  }

}
