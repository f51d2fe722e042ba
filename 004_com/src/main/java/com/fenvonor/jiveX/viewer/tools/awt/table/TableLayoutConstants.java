package com.fenvonor.jiveX.viewer.tools.awt.table;

/**
 * Constants used by the table layouts for alignment and size specifications.
 */
public interface TableLayoutConstants {

  /**
   * ALIGN_LEFT and ALIGN_TOP share 0, so alignment values are only meaningful per axis.
   */
  static final int ALIGN_LEFT = 0;

  static final int ALIGN_TOP = 0;

  static final int ALIGN_CENTER = 1;

  static final int ALIGN_RIGHT = 3;

  static final int ALIGN_BOTTOM = 3;

  /**
   * Purposely the same value on both axes
   */
  static final int ALIGN_FILL = 2;

  /**
   * There are basically three special sizes in TableLayout:
   * <ul>
   * <li>FILL: will correspond in final dimension to all the space left free by other elements with fixed or relative
   * dimensions (values between 0 and 1 describe relative dimensions, values >= 1 absolute ones). If it is in the width
   * column dimension, then it will fill the width, otherwise it will fill the height</li>
   * <li>PREFERRED: Will correspond to the preferred dimension of all the children in a given column, then becoming the
   * width, or a better given row, then becoming the height</li>
   * <li>MINIMUM: Will correspond to the minimim dimension of all the children in a given column, then becoming the
   * width, or a better given row, then becoming the height</li>
   * </ul>
   */
  static final double FILL = -1;

  /**
   * The special sizes are negative so they never collide with pixel sizes (0 or >= 1) or fractions
   * (between 0 and 1); the layouts compare them with ==, which is exact for these literals.
   */
  static final double PREFERRED = -2;

  static final double MINIMUM = -3;

  /**
   * Default dimension policy for a given window. In this case is like saying the maximum space that contraint dimension
   * can use will depend on the maximums of the cells coinciding with that column or row.
   */
  static final int SIZE_DEFAULT = 0;

  /**
   * It means all the space available in this page, but not more.
   */
  static final int SIZE_MAX = 3;

}
