package com.fenvonor.imageio.jpegls;

import com.fenvonor.dicomTk.memory.MemoryInformation;

/**
 * Delegates memory availability checks to <code>MemoryInformation</code>.
 */
public class JPEGLSMemoryInformation {

  /**
   * Forwards method call to <code>MemoryInformation</code>.
   * 
   * @see com.fenvonor.dicomTk.memory.MemoryInformation
   */
  public boolean isMemoryAvailableInMB(long memoryNeededInMB) {
    // This instance wrapper around the static check lets CharLSLibrary be given a subclass
    // instead.
    return MemoryInformation.isMemoryAvailableInMB(memoryNeededInMB);
  }

}
