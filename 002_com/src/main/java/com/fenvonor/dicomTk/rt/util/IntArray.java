package com.fenvonor.dicomTk.rt.util;

import java.util.ArrayList;

/**
 * IntArray is another attempt to make constant time additions to a list. It does this by saving the int's to a list of int[]. The
 * array is not expanded when full; instead another int[] is appended to the list.
 */
public class IntArray {

  // ============================ variables =====================================================

  // bankSize is the size of the int[]
  int bankSize;

  /**
   * Last index that fits in the existing banks. A new bank is appended as soon as the current one
   * fills, so one empty bank always exists.
   */
  long maxIndex;

  long nextFreeIndex;

  ArrayList bankList = new ArrayList();

  // ============================ constructors =================================================

  IntArray() {
    this.bankSize = 10;
    maxIndex = this.bankSize - 1;
    nextFreeIndex = 0;
    this.bankList.add(new int[this.bankSize]);
  }

  /**
   * bankSize must be at least 1; 0 makes add divide by zero.
   */
  IntArray(int bankSize) {
    this.bankSize = bankSize;
    maxIndex = bankSize - 1;
    nextFreeIndex = 0;
    this.bankList.add(new int[bankSize]);
  }

  // ============================= methods ==================================================

  /**
   * add a new element
   */
  void add(int elem) {
    // Example with bankSize 10: index 23 goes to bank 2, offset 3.
    int bankNo = (int) (nextFreeIndex / bankSize);
    int bankOffset = (int) (nextFreeIndex % bankSize);
    int[] bank = (int[]) bankList.get(bankNo);
    bank[bankOffset] = elem;
    nextFreeIndex++;
    if (nextFreeIndex > maxIndex) {
      bankList.add(new int[bankSize]);
      maxIndex += bankSize;
    }
  }

  /**
   * copy the elements to a given place
   */
  public void copy(int start, int[] target, int length) {
    // Copies into target from index 0. Nothing is checked against nextFreeIndex, so start + length
    // must stay within the added elements.
    int remainderLength = length, bankStart = start, targetStart = 0;
    int bankNo, bankOffset, copyLength;
    while (remainderLength > 0) {
      bankNo = bankStart / bankSize;
      bankOffset = bankStart % bankSize;
      copyLength = Math.min((bankSize - bankOffset), remainderLength);
      int[] bank = (int[]) bankList.get(bankNo);
      System.arraycopy(bank, bankOffset, target, targetStart, copyLength);
      remainderLength -= copyLength;
      targetStart += copyLength;
      bankStart += copyLength;
    }
  }

  /**
   * get the element at a given index. Recall that works like array so indexes are 0 to n-1 where n is the size. If index >= size,
   * an ArrayIndexOutOfBoundsException is thrown.
   */
  int get(long index) {
    // Negative indexes are not rejected here; they fail later in the list or array lookup.
    if (index >= nextFreeIndex) {
      throw new ArrayIndexOutOfBoundsException("index: " + index + " >= nextFreeIndex:" + nextFreeIndex);
    }
    int bankNo = (int) (index / bankSize);
    int bankOffset = (int) (index % bankSize);
    int[] bank = (int[]) bankList.get(bankNo);
    return bank[bankOffset];
  }

} // end IntArray
