package com.fenvonor.dicomTk.imaging.filter;

import com.fenvonor.imageio.processing.InterpolationMode;

/**
 * Holds an active and a selected interpolation mode. Both start as pixel replication.
 */
public class InterpolationParameters {
  private InterpolationMode activeMode;
  private InterpolationMode selectedMode;

  public InterpolationParameters() {
    activeMode = InterpolationMode.PIXEL_REPLICATION;
    selectedMode = InterpolationMode.PIXEL_REPLICATION;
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
   * @return InterpolationMode
   */
  public InterpolationMode getActiveMode() {
    return activeMode;
  }

  /**
   * Sets the activeMode.
   * 
   * @param activeMode The activeMode to set
   */
  public void setActiveMode(InterpolationMode activeMode) {
    this.activeMode = activeMode;
  }

  /**
   * Returns the selectedMode.
   * 
   * @return InterpolationMode
   */
  public InterpolationMode getSelectedMode() {
    return selectedMode;
  }

  /**
   * Sets the selectedMode.
   * 
   * @param selectedMode The selectedMode to set
   */
  public void setSelectedMode(InterpolationMode selectedMode) {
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
