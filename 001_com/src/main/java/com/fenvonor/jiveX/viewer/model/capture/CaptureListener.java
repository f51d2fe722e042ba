package com.fenvonor.jiveX.viewer.model.capture;

import java.util.EventListener;

/**
 * Interface for changes in the internal collection of captures.
 *
 */
public interface CaptureListener
  extends EventListener
{
  /**
   * Called when the captures of a study have changed.
   *
   * @param jiveStudyID the study ID whose captures have changed
   */
  void onCaptureChanged(long jiveStudyID);
}
