package com.fenvonor.tools.util.arraypool;

/**
 * This object handels a java.lang.byte array.
 *
 * The used length represents the length of the vaild byte data in the array -
 * it is set manually by the user and its default value is 0.
 */
public class ByteArray {
 /**
  * byte array data
  */
  private final byte[] bytes;
  /**
   * length of the valid data
   */
  private int usedLength;
  /**
   * in use indicator for the Pool handler
   */
  protected boolean used;

  /**
   * @param b the byte array
   */
  public ByteArray(byte[] b){
      // The given array is kept without a copy, so writes through getBytes show in the caller's
      // array.
      this.bytes = b;
  }

  /**
   * Get the length of the valid data
   * @return length of the valid data
   */
  public int getUsedLength() {
      return usedLength;
  }

  /**
   * Set the length of the valid data
   * @param i length of the valid data
   */
  public void setUsedLength(int i) {
      // Not checked against bytes.length. Callers keep it within 0..bytes.length.
      usedLength = i;
  }

  /**
   * Get the byte array
   * @return byte array
   */
  public byte[] getBytes() {
      return bytes;
  }
}
