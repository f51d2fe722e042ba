package com.fenvonor.integration.vessel;

/**
 * Identifies the different processing steps supported by the viewer
 *
 */
public enum ProcessingStep {
  /**
   * None is first, so its ordinal is 0.
   */
  None,
  Identify, Clear, Extend
}
