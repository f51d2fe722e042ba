/*
 * Maps a SOP Class UID string to one of the generic data type names. Key object selection,
 * grayscale presentation state and structured report UIDs, as recognised by SopClassUids, get
 * their own types. UIDs in the static sopClassUids list get null, and every other UID, including
 * an unknown one, is an Instance. The list is filled once during class initialisation, which
 * completes before classifyUid can run, and is searched linearly with equals.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.data.SopClassUids;

import java.util.ArrayList;

public class SopClassRegistry
{
  /**
   * @return the generic data type of the UID, or <code>null</code> for a UID
   *         of the registry
   */
  public static String classifyUid(String uid)
  {
    // The three SopClassUids tests run before the list lookup, so a UID they recognise keeps that
    // type even if it is also listed. Key objects are tested first, so a UID matching several
    // tests becomes KeyObject.
    if (SopClassUids.isKeyObjectSelection(uid)) {
      return GenericDataTypeNames.TYPE_KEY_OBJECT;
    }
    if (SopClassUids.isGrayscalePresentationState(uid)) {
      return GenericDataTypeNames.TYPE_PS;
    }
    if (SopClassUids.isStructuredReport(uid)) {
      return GenericDataTypeNames.TYPE_SR;
    }
    // ArrayList.contains compares with equals, so only an exact match counts; a UID with extra
    // characters or surrounding whitespace falls through to Instance. The field is public and not
    // final, so entries added or removed elsewhere at run time change the result for those UIDs.
    if (sopClassUids.contains(uid)) {
      // null means the UID is given no data type at all, so callers must handle null.
      return null;
    }
    // Default for any UID that none of the tests above matched.
    return GenericDataTypeNames.TYPE_INSTANCE;
  }

  /** UIDs that are not classified as a data type. */
  public static ArrayList<String> sopClassUids = new ArrayList<>(100);

  static {
    // The list starts with capacity 100 and grows as needed. After the 142 add calls below it
    // holds 142 entries, repeats included, and order has no effect on classifyUid because contains
    // only asks whether any equal entry exists.
    sopClassUids.add("1.2.840.10008.1.9");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.2");
    sopClassUids.add("1.2.840.10008.1.20.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.2");
    sopClassUids.add("1.2.840.10008.5.1.1.15");
    sopClassUids.add("1.2.840.10008.5.1.1.4.1");
    sopClassUids.add("1.2.840.10008.5.1.1.18");
    sopClassUids.add("1.2.840.10008.5.1.1.2");
    sopClassUids.add("1.2.840.10008.5.1.1.1");
    sopClassUids.add("1.2.840.10008.5.1.1.4");
    sopClassUids.add("1.2.840.10008.5.1.1.9");
    sopClassUids.add("1.2.840.10008.5.1.1.24.1");
    // This is the same UID as the first entry. A repeated entry makes contains neither more nor
    // less likely to match, so it changes no classification.
    sopClassUids.add("1.2.840.10008.1.9");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.4");
    sopClassUids.add("1.2.840.10008.5.1.4.37.2");
    sopClassUids.add("1.2.840.10008.5.1.4.37.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.65");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.69");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.5.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.4.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.4.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.33");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.4");

    // Several UIDs in this block repeat entries from the block above, for example the
    // 1.2.840.10008.5.1.4.1.2 entries, and some repeat again within the block.
    sopClassUids.add("1.2.840.10008.3.1.2.6.1");
    sopClassUids.add("1.2.840.10008.3.1.2.1.4");
    sopClassUids.add("1.2.840.10008.3.1.2.1.1");
    sopClassUids.add("1.2.840.10008.3.1.2.5.4");
    sopClassUids.add("1.2.840.10008.3.1.2.5.1");
    sopClassUids.add("1.2.840.10008.3.1.2.5.5");
    sopClassUids.add("1.2.840.10008.3.1.2.3.1");
    sopClassUids.add("1.2.840.10008.3.1.2.2.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.3");
    sopClassUids.add("1.2.840.10008.5.1.4.32.3");
    sopClassUids.add("1.2.840.10008.5.1.4.32.2");
    sopClassUids.add("1.2.840.10008.5.1.4.32.1");
    sopClassUids.add("1.2.840.10008.5.1.4.32");
    sopClassUids.add("1.2.840.10008.5.1.4.37.1");
    sopClassUids.add("1.2.840.10008.5.1.4.43.2");
    sopClassUids.add("1.2.840.10008.5.1.4.43.4");
    sopClassUids.add("1.2.840.10008.5.1.4.43.3");
    sopClassUids.add("1.2.840.10008.5.1.4.38.2");
    sopClassUids.add("1.2.840.10008.5.1.4.38.4");
    sopClassUids.add("1.2.840.10008.5.1.4.38.3");
    sopClassUids.add("1.2.840.10008.1.5.1");
    sopClassUids.add("1.2.840.10008.1.5.3");
    sopClassUids.add("1.2.840.10008.5.1.1.24");
    sopClassUids.add("1.2.840.10008.5.1.4.44.2");
    sopClassUids.add("1.2.840.10008.5.1.4.44.4");
    sopClassUids.add("1.2.840.10008.5.1.4.44.3");
    sopClassUids.add("1.2.840.10008.5.1.4.45.2");
    sopClassUids.add("1.2.840.10008.5.1.4.45.4");
    sopClassUids.add("1.2.840.10008.5.1.4.45.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.70");
    sopClassUids.add("1.2.840.10008.5.1.4.33");
    sopClassUids.add("1.2.840.10008.5.1.1.33");
    sopClassUids.add("1.2.840.10008.1.3.10");
    sopClassUids.add("1.2.840.10008.3.1.2.3.5");
    sopClassUids.add("1.2.840.10008.3.1.2.3.4");
    sopClassUids.add("1.2.840.10008.3.1.2.3.3");
    sopClassUids.add("1.2.840.10008.5.1.4.31");
    // This group of six UIDs is added for the second time here, and again directly after; each
    // copy only adds list length.
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.1.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.3.2");
    sopClassUids.add("1.2.840.10008.1.5.4");
    sopClassUids.add("1.2.840.10008.1.5.2");
    sopClassUids.add("1.2.840.10008.5.1.1.23");
    sopClassUids.add("1.2.840.10008.5.1.1.14");
    sopClassUids.add("1.2.840.10008.5.1.1.26");
    sopClassUids.add("1.2.840.10008.5.1.1.25");
    sopClassUids.add("1.2.840.10008.5.1.1.16.376");
    sopClassUids.add("1.2.840.10008.5.1.1.17.376");
    sopClassUids.add("1.2.840.10008.5.1.1.16");
    sopClassUids.add("1.2.840.10008.5.1.1.17");
    sopClassUids.add("1.2.840.10008.1.40");
    sopClassUids.add("1.2.840.10008.1.40.1");
    sopClassUids.add("1.2.840.10008.5.1.4.41");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.3");
    sopClassUids.add("1.2.840.10008.5.1.1.31");
    sopClassUids.add("1.2.840.10008.5.1.1.32");
    sopClassUids.add("1.2.840.10008.5.1.1.18.1");
    sopClassUids.add("1.2.840.10008.5.1.1.9.1");
    sopClassUids.add("1.2.840.10008.5.1.1.4.2");
    sopClassUids.add("1.2.840.10008.5.1.4.34.8");
    sopClassUids.add("1.2.840.10008.5.1.4.34.2");
    sopClassUids.add("1.2.840.10008.5.1.4.34.9");
    sopClassUids.add("1.2.840.10008.5.1.4.34.3");
    // This UID is already in the list and is added once more a few entries further on.
    sopClassUids.add("1.2.840.10008.1.20.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.2");
    sopClassUids.add("1.2.840.10008.1.20.2");
    sopClassUids.add("1.2.840.10008.1.20.2.1");
    sopClassUids.add("1.2.840.10008.1.20.1");
    sopClassUids.add("1.2.840.10008.1.20.1.1");
    // This UID is also added earlier in this block.
    sopClassUids.add("1.2.840.10008.3.1.2.3.2");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.1");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.3");
    sopClassUids.add("1.2.840.10008.5.1.4.1.2.2.2");
    sopClassUids.add("1.2.840.10008.1.42");
    sopClassUids.add("1.2.840.10008.1.42.1");
    sopClassUids.add("1.2.840.10008.5.1.4.42");
    sopClassUids.add("1.2.840.10008.5.1.4.34.6.4");
    sopClassUids.add("1.2.840.10008.5.1.4.34.4.4");
    sopClassUids.add("1.2.840.10008.5.1.4.34.6.3");
    sopClassUids.add("1.2.840.10008.5.1.4.34.4.3");
    sopClassUids.add("1.2.840.10008.5.1.4.34.6.1");
    sopClassUids.add("1.2.840.10008.5.1.4.34.4.1");
    sopClassUids.add("1.2.840.10008.5.1.4.34.6.2");
    sopClassUids.add("1.2.840.10008.5.1.4.34.4.2");
    sopClassUids.add("1.2.840.10008.5.1.4.34.6");
    sopClassUids.add("1.2.840.10008.5.1.4.34.4");
    sopClassUids.add("1.2.840.10008.5.1.4.34.5");

    // These nine entries use the 1.2.276.0.50 root rather than 1.2.840.10008, and contains treats
    // them the same way.
    sopClassUids.add("1.2.276.0.50.9999");
    sopClassUids.add("1.2.276.0.50.1.33");
    sopClassUids.add("1.2.276.0.50.1.39");
    sopClassUids.add("1.2.276.0.50.1.22");
    sopClassUids.add("1.2.276.0.50.1.37");
    sopClassUids.add("1.2.276.0.50.1.35");
    sopClassUids.add("1.2.276.0.50.1.34");
    sopClassUids.add("1.2.276.0.50.1.36");
    sopClassUids.add("1.2.276.0.50.1.38");
    // Matched exactly like every other entry, and classified null unless a SopClassUids test
    // claims it first.
    sopClassUids.add("1.2.840.10008.1.1");

    // The three UIDs at the end follow the same rule: null unless a SopClassUids test claims them
    // first.
    sopClassUids.add("1.2.840.10008.5.1.1.22");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.88.67");
    sopClassUids.add("1.2.840.10008.5.1.4.1.1.11.5");
  }

}
