/*
 * Names the supported text transformation modes as string constants and resolves input to their
 * canonical spelling. A static block fills two lists in the same alphabetical order. One list
 * holds the names as written and the other holds them lower-cased. matchFormatMode walks the first
 * list and returns the stored constant equal to the input ignoring case. It throws
 * IllegalArgumentException when nothing matches.
 */
package com.fenvonor.tools.text;

import java.util.ArrayList;
import java.util.List;

public class TransformModes {
  // Transformation Modes
  public static final String TOKENIZER = "Tokenizer";
  public static final String DATE_TRANSFORM = "DateTransform";
  public static final String MAPPING = "Mapping";
  public static final String REG_EX_MAPPING = "RegExMapping";
  public static final String RIGHT = "Right";
  public static final String LEFT = "Left";
  public static final String CUT_RIGHT = "CutRight";
  public static final String EMPTY = "";
  public static final String PADDING_LEFT = "PaddingLeft";
  public static final String PADDING_RIGHT = "PaddingRight";
  public static final String UPPER = "Upper";
  public static final String LOWER = "Lower";
  public static final String UPPER_LOWER = "UpperLower";
  public static final String REPLACE = "Replace";
  public static final String SUB_STRING = "SubString";
  public static final String SPLIT = "Split";

  protected static final List<String> FORMAT_NAMES = new ArrayList<String>();
  /**
   * Kept index-aligned with FORMAT_NAMES: entry i here is the lower-cased form of entry i there.
   */
  protected static final List<String> LOWER_FORMAT_NAMES = new ArrayList<String>();

  static {
    // A new mode constant must be added to both lists at the same position, or the alignment
    // between them breaks.
    LOWER_FORMAT_NAMES.add(EMPTY.toLowerCase());
    LOWER_FORMAT_NAMES.add(CUT_RIGHT.toLowerCase());
    LOWER_FORMAT_NAMES.add(DATE_TRANSFORM.toLowerCase());
    LOWER_FORMAT_NAMES.add(LEFT.toLowerCase());
    LOWER_FORMAT_NAMES.add(LOWER.toLowerCase());
    LOWER_FORMAT_NAMES.add(MAPPING.toLowerCase());
    LOWER_FORMAT_NAMES.add(PADDING_LEFT.toLowerCase());
    LOWER_FORMAT_NAMES.add(PADDING_RIGHT.toLowerCase());
    LOWER_FORMAT_NAMES.add(REG_EX_MAPPING.toLowerCase());
    LOWER_FORMAT_NAMES.add(REPLACE.toLowerCase());
    LOWER_FORMAT_NAMES.add(RIGHT.toLowerCase());
    LOWER_FORMAT_NAMES.add(SPLIT.toLowerCase());
    LOWER_FORMAT_NAMES.add(SUB_STRING.toLowerCase());
    LOWER_FORMAT_NAMES.add(TOKENIZER.toLowerCase());
    LOWER_FORMAT_NAMES.add(UPPER.toLowerCase());
    LOWER_FORMAT_NAMES.add(UPPER_LOWER.toLowerCase());

    FORMAT_NAMES.add(EMPTY);
    FORMAT_NAMES.add(CUT_RIGHT);
    FORMAT_NAMES.add(DATE_TRANSFORM);
    FORMAT_NAMES.add(LEFT);
    FORMAT_NAMES.add(LOWER);
    FORMAT_NAMES.add(MAPPING);
    FORMAT_NAMES.add(PADDING_LEFT);
    FORMAT_NAMES.add(PADDING_RIGHT);
    FORMAT_NAMES.add(REG_EX_MAPPING);
    FORMAT_NAMES.add(REPLACE);
    FORMAT_NAMES.add(RIGHT);
    FORMAT_NAMES.add(SPLIT);
    FORMAT_NAMES.add(SUB_STRING);
    FORMAT_NAMES.add(TOKENIZER);
    FORMAT_NAMES.add(UPPER);
    FORMAT_NAMES.add(UPPER_LOWER);
  }

  /**
   * Protected so the class can be subclassed but not instantiated from outside its package or
   * subclasses.
   */
  protected TransformModes() {
  }

  /**
   * Returns the stored constant rather than the argument, e.g. "upperlower" yields "UpperLower".
   * For null input no equalsIgnoreCase call succeeds, so the method throws with "null" in the
   * message.
   */
  public static String matchFormatMode(String mode) {
    for (String elemMode : FORMAT_NAMES) {
      try {
        if (elemMode.equalsIgnoreCase(mode)) {
          return elemMode;
        }
      } catch (IllegalArgumentException exception) {
        // unwrapIllegalArgument returns its argument unchanged, so the original exception
        // propagates as is.
        throw unwrapIllegalArgument(exception);
      }
    } // for elemMode
    throw new IllegalArgumentException("Unsupported format mode:" + mode);
  }

  private static IllegalArgumentException unwrapIllegalArgument(IllegalArgumentException exception) {
    return exception;
  }

} // class TransformModes
