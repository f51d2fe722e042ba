package com.fenvonor.nativeWin32.lz4;

import java.util.Arrays;
import java.util.List;

/**
 * LZ4 linkage class.
 *
 */
public class LZ4Linkage {
  private LZ4Linkage() {

  }

  /**
   * Returns libraries names as a list. This method returns LZ4 for 32 bit systems.
   *
   * @return libraries list
   */
  public static List<String> getLibs32Bit() {
    return Arrays.asList("liblz4jni");
  }

  /**
   * Returns libraries names as a list. This method returns LZ4 for 64 bit systems.
   *
   * @return libraries list
   */
  public static List<String> getLibs64Bit() {
    return Arrays.asList("liblz4jni");
  }
}
