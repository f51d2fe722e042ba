/*
 * Shared compile-time settings and codes for the 3D viewer: feature switches, thread and sampling
 * limits, mode and state codes, packed bit-field masks and values, display labels and title
 * prefixes, and fixed orientation matrices. Classes implement the interface to use these names
 * unqualified, as Volume3dFactory does. The VOLUME_SIZE codes also serve as pixel type codes when
 * volumes are built and renderers are chosen.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import javax.vecmath.Matrix3d;


public interface ViewerConstants
{
  public static final boolean enableShading = true;
  public static final boolean enableClipping = true;
  public static final boolean enableCulling = true;
  public static final boolean enableLighting = true;
  public static final boolean enableDepthTest = true;
  public static final boolean enableBlending = true;
  public static final boolean debugMode = false;
  public static final boolean showBounds = false;
  public static final boolean enableCache = true;

  public static final int maxTextureSize = 8192;

  // leave one processor free, but use at least one thread
  public static final int threadCount = Math.max(Runtime.getRuntime().availableProcessors() - 1,
      1);

  public static final int defaultSampleCount = 32;
  public static final int defaultIterationLimit = 100;
  public static final int renderTimeoutMillis = 1000;

  /**
   * MODE_FIRST and MODE_SECOND occupy separate bits (1 and 2), so they can be combined with | and
   * tested with &, and MODE_NONE is the empty set.
   */
  public static final int MODE_NONE = 0;
  public static final int MODE_FIRST = 1;
  public static final int MODE_SECOND = 1 << 1;

  public static final int defaultSliceLimit = 500;

  public static final boolean enableAutoScale = true;
  public static final int defaultQualityLevel = 7;

  /**
   * The four state codes are plain consecutive integers. AXIS_ZERO to AXIS_THREE at the end reuse
   * them, so the same values serve as array indexes, such as shearRange[AXIS_TWO] in
   * Volume3dFactory.
   */
  public static final int STATE_ZERO = 0;
  public static final int STATE_ONE = 1;
  public static final int STATE_TWO = 2;
  public static final int STATE_THREE = 3;

  /**
   * The state an oblique renderer is put in when a viewer is activated for oblique rendering
   * (MouseInteractionHandler.activateViewer); a renderer starts in STATE_ZERO.
   */
  public static final int VIEWER_ACTIVATED = STATE_ONE;

  public static final String MPR_LABEL = "MPR";
  public static final String MIP_LABEL = "MIP";
  public static final String MIN_LABEL = "MIN";

  // bit field masks and their values
  public static final int FIELD_3_5_MASK = 56;
  public static final int VALUE_22 = 22;
  /**
   * Bits 3 to 5 form one field: the mask 56 is 8+16+32, and each FIELD_3_5_VALUE_n is n shifted
   * left by 3, so FIELD_3_5_VALUE_5 is 5<<3 = 40; compare (flags & FIELD_3_5_MASK) against these
   * values.
   */
  public static final int FIELD_3_5_VALUE_0 = 0;
  public static final int FIELD_3_5_VALUE_1 = 8;
  public static final int FIELD_3_5_VALUE_2 = 16;
  public static final int FIELD_3_5_VALUE_3 = 24;
  public static final int FIELD_3_5_VALUE_4 = 32;
  public static final int FIELD_3_5_VALUE_5 = 40;
  /**
   * 41 is FIELD_3_5_VALUE_5 (40) with bit 0 also set, so it lies partly outside FIELD_3_5_MASK.
   */
  public static final int FIELD_3_5_VALUE_5_BIT_0 = 41;
  public static final int FIELD_3_5_VALUE_6 = 48;
  public static final int VALUE_20 = 20;
  /**
   * VOLUME_SIZE_MASK 448 is 64+128+256, which covers bits 6 to 8. The size codes 64, 128 and 192
   * are field values 1, 2 and 3 shifted left by 6, and 0 marks an unknown type.
   */
  public static final int VOLUME_SIZE_MASK = 448;
  public static final int VOLUME_SIZE_UNKNOWN = 0;
  public static final int VOLUME_SIZE_16 = 64;
  public static final int VOLUME_SIZE_8 = 128;
  public static final int VOLUME_SIZE_32 = 192;
  public static final int FIELD_9_10_MASK = 1536;
  public static final int FIELD_9_10_VALUE_0 = 0;
  public static final int FIELD_9_10_VALUE_1 = 512;
  public static final int FIELD_9_10_VALUE_2 = 1024;
  public static final int FIELD_9_10_VALUE_3 = 1536;
  /**
   * The remaining masks follow the same scheme, with each value inside its mask; for example,
   * FIELD_11_13_VALUE_3 is 3<<11 = 6144, within 14336 = 7<<11.
   */
  public static final int FIELD_11_13_MASK = 14336;
  public static final int FIELD_11_13_VALUE_0 = 0;
  public static final int FIELD_11_13_VALUE_1 = 2048;
  public static final int FIELD_11_13_VALUE_3 = 6144;
  public static final int FIELD_11_13_VALUE_4 = 8192;
  public static final int FIELD_11_13_VALUE_5 = 10240;
  public static final int FIELD_14_MASK = 16384;
  public static final int FIELD_14_VALUE_0 = 0;
  public static final int FIELD_14_VALUE_1 = 16384;
  public static final int FIELD_15_16_MASK = 98304;
  public static final int FIELD_15_16_VALUE_0 = 0;
  public static final int FIELD_15_16_VALUE_1 = 32768;
  public static final int FIELD_15_16_VALUE_2 = 65536;
  /**
   * 73728 is the sum of two fields, FIELD_15_16_VALUE_2 (65536) and FIELD_11_13_VALUE_4 (8192),
   * set in a single constant.
   */
  public static final int FIELD_15_16_VALUE_2_FIELD_11_13_VALUE_4 = 73728;
  public static final int FIELD_17_18_MASK = 393216;
  public static final int FIELD_17_18_VALUE_1 = 131072;
  public static final int FIELD_17_18_VALUE_2 = 262144;
  public static final int FIELD_17_18_VALUE_3 = 393216;
  public static final int FIELD_19_20_MASK = 1572864;
  public static final int FIELD_19_20_VALUE_1 = 524288;
  public static final int FIELD_19_20_VALUE_2 = 1048576;
  /**
   * BIT_21_MASK is the single bit 1<<21 = 2097152.
   */
  public static final int BIT_21_MASK = 2097152;
  public static final int FIELD_22_24_MASK = 29360128;
  public static final int FIELD_22_24_VALUE_1 = 4194304;
  public static final int FIELD_22_24_VALUE_2 = 8388608;
  public static final int FIELD_22_24_VALUE_3 = 12582912;
  public static final int FIELD_22_24_VALUE_4 = 16777216;
  public static final int FIELD_22_24_VALUE_5 = 20971520;
  public static final int FIELD_22_24_VALUE_6 = 25165824;
  public static final int FIELD_25_27_MASK = 234881024;
  public static final int FIELD_25_27_VALUE_0 = 0;
  public static final int FIELD_25_27_VALUE_1 = 33554432;
  public static final int FIELD_25_27_VALUE_2 = 67108864;
  public static final int FIELD_25_27_VALUE_4 = 134217728;

  /**
   * The String operand comes first, so each char is appended as text, giving "MPR / MIP"; starting
   * with ' ' + '/' would add the two char codes as numbers instead.
   */
  public static final String MPR_MIP_LABEL = MPR_LABEL + ' ' + '/'
      + ' ' + MIP_LABEL;
  public static final String MPR_AVG_LABEL = MPR_LABEL + ' ' + '/'
      + ' ' + "AVG";
  public static final String MPR_MIN_LABEL = MPR_LABEL + ' ' + '/'
      + ' ' + MIN_LABEL;
  public static final String CORONAL_PREFIX = "coronal ";
  public static final String SAGITTAL_PREFIX = "sagittal ";
  public static final String TRANSVERSAL_PREFIX = "transversal ";
  public static final String OBLIQUE_PREFIX = "oblique ";

  public static final String MPR_TITLE = "MPR";
  public static final String MULTIPLE_MPR_SELECTION_TITLE = "multiple MPR selection";
  /**
   * Matrix3d takes its nine values row by row, so each matrix below lists rows m00-m02, m10-m12
   * and m20-m22. OBLIQUE_ORIENTATION has the same entries as CORONAL_ORIENTATION.
   */
  public static final Matrix3d IDENTITY_ORIENTATION = new Matrix3d(
      1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
  public static final Matrix3d CORONAL_ORIENTATION = new Matrix3d(
      1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, -1.0, 0.0);
  public static final Matrix3d SAGITTAL_ORIENTATION = new Matrix3d(
      0.0, 0.0, -1.0, 1.0, 0.0, 0.0, 0.0, -1.0, 0.0);
  public static final Matrix3d TRANSVERSAL_ORIENTATION = new Matrix3d(
      1.0, 0.0, 0.0, 0.0, -1.0, 0.0, 0.0, 0.0, -1.0);
  public static final Matrix3d OBLIQUE_ORIENTATION = new Matrix3d(
      1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, -1.0, 0.0);
  public static final Matrix3d ALTERNATE_ORIENTATION = new Matrix3d(
      0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0);

  public static final String PLANAR_REFORMAT_TITLE = "planar reformatted image";
  public static final String CURVED_REFORMAT_TITLE = "curved reformatted image";

  public static final int VIEW_CODE_5 = 5;
  public static final int VIEW_CODE_6 = 6;
  public static final int VIEW_CODE_7 = 7;
  public static final int VIEW_CODE_8 = 8;
  public static final int AXIS_ZERO = STATE_ZERO;
  public static final int AXIS_ONE = STATE_ONE;
  public static final int AXIS_TWO = STATE_TWO;
  public static final int AXIS_THREE = STATE_THREE;
}
