package com.fenvonor.tools.lang;

/**
 * Interface to be implemented by objects whose state can be reset.
 */
public interface ClearInterface {
  /**
   * Clears the state of this object, if such a concept has meaning.
   */
  void clear();
}
