package com.fenvonor.tools.text;

import java.util.Comparator;

/**
 * Compares strings.
 *
 */
public class StringComparator implements Comparator<String> {
  private final boolean ascending;
  private final boolean ignoreCaseSensitivity;
  private final boolean nullPrecedes;

  /**
   * Constructs a StringComparator that compares strings ascending, considering case sensitivity, nulls succeed any objects.
   *
   */
  public StringComparator() {
    this(true);
  }

  /**
   * Constructs a StringComparator that compares strings considering case sensitivity, nulls succeed any objects.
   *
   * @param ascending
   *          if <code>true</code> compare strings in ascending order otherwise in descending order
   */
  public StringComparator(boolean ascending) {
    this(ascending, false);
  }

  /**
   * Constructs a new instance of StringComparator, considering nulls to succeed all other values.
   *
   * @param ascending
   *          if <code>true</code> compare strings in ascending order otherwise in descending order
   * @param ignoreCaseSensitivity
   *          if <code>true</code> compare strings without regard to case - <code>"A" vs. "b" vs. "C" etc.</code> otherwise use default ordering of String.compareTo: <code>"A" vs. "C" vs "b" etc.</code>
   */
  public StringComparator(boolean ascending, boolean ignoreCaseSensitivity) {
    this(ascending, ignoreCaseSensitivity, false);
  }

  /**
   * Constructs a new instance of StringComparator.
   *
   * @param ascending
   *          if <code>true</code> compare strings in ascending order otherwise in descending order
   * @param ignoreCaseSensitivity
   *          if <code>true</code> compare strings without regard to case - <code>"A" vs. "b" vs. "C" etc.</code> otherwise use default ordering of String.compareTo: <code>"A" vs. "C" vs "b" etc.</code>
   * @param nullPrecedes
   *          if <code>true</code> nulls precede all other objects otherwise nulls succeed all other objects
   */
  public StringComparator(boolean ascending, boolean ignoreCaseSensitivity, boolean nullPrecedes) {
    this.ascending = ascending;
    this.ignoreCaseSensitivity = ignoreCaseSensitivity;
    this.nullPrecedes = nullPrecedes;
  }

  /**
   * Compares the strings according to the criteria supplied to the constructor.
   *
   * @return a negative integer, a zero, and a positive integer as the first argument is less than, equal to, or greater
   *         than the second.
   */
  @Override
  public int compare(String string1, String string2) {
    return compareStrings(string1, string2, ascending, ignoreCaseSensitivity, nullPrecedes);
  }

  /**
   * Utility method to compare two strings.
   *
   * @param string1
   *          the first string
   * @param string2
   *          the second string
   * @param ascending
   *          if <code>true</code> compare strings in ascending order otherwise in descending order
   * @param ignoreCaseSensitivity
   *          if <code>true</code> compare strings without regard to case - <code>"A" vs. "b" vs. "C" etc.</code> otherwise use default ordering of String.compareTo: <code>"A" vs. "C" vs "b" etc.</code>
   * @param nullsFirst
   *          if <code>true</code> nulls always precede any other objects, otherwise nulls always follow any other objects
   *
   * @see Comparator#compare
   */
  public static final int compareStrings(String string1, String string2, boolean ascending, boolean ignoreCaseSensitivity,
      boolean nullsFirst) {
    int result = 0;
    if (string1 == string2) {
      // null & null
      result = 0;
    } else if (string1 == null) {
      result = nullsFirst ? -1 : 1;
    } else if (string2 == null) {
      // case string1 != null && string2 == null
      result = nullsFirst ? 1 : -1;
    } else {
      // both strings are != null
      if (ascending) {
        if (ignoreCaseSensitivity) {
          result = string1.compareToIgnoreCase(string2);
        } else {
          result = string1.compareTo(string2);
        }
      } else {
        // descending
        if (ignoreCaseSensitivity) {
          result = string2.compareToIgnoreCase(string1);
        } else {
          result = string2.compareTo(string1);
        }
      }
    }

    return result;
  }

  /**
   * Compares two strings case-sensitive ascending with nulls higher than strings.
   */
  public static final int compareCaseSensitive(String string1, String string2) {
    return compareStrings(string1, string2, true, false, false);
  }

  /**
   * Compares two strings ignore case ascending with nulls higher than strings.
   */
  public static final int compareIgnoreCase(String string1, String string2) {
    return compareStrings(string1, string2, true, true, false);
  }

  /**
   * Compares two strings ignore case ascending with nulls lower than strings.
   */
  public static final int compareIgnoreCaseNullsFirst(String string1, String string2) {
    return compareStrings(string1, string2, true, true, true);
  }

  /**
   * Compares two strings case-sensitive for equality
   */
  public static final boolean equalsCaseSensitive(String string1, String string2) {
    return (StringComparator.compareCaseSensitive(string1, string2) == 0) ? true : false;
  }
} // class
