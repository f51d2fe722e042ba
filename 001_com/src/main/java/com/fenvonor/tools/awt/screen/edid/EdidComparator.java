/*
 * Orders Edid objects by the number in the last four characters of their driver ID, read only when
 * the ID contains a backslash; e.g. X\0003 counts as 3. Null or non-Edid values, IDs without a
 * backslash, and tails that are too short or not numeric count as -1, and the result is the
 * difference of the two numbers.
 */
package com.fenvonor.tools.awt.screen.edid;

import java.util.Comparator;

public class EdidComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    int i1 = -1;
    int i2 = -1;
    if (o1 != null && (o1 instanceof Edid)) {
      Edid edid = (Edid)o1;
      String driverId = edid.getDriverId();
      if (driverId != null && driverId.indexOf('\\') != -1) {
        try {
          i1 = Integer.parseInt(driverId.substring(driverId.length() - 4));
        } catch (Exception ee) {
          // no numeric suffix, keep -1
        }
      }
    }
    if (o2 != null && (o2 instanceof Edid)) {
      Edid edid = (Edid)o2;
      String driverId = edid.getDriverId();
      if (driverId != null && driverId.indexOf('\\') != -1) {
        try {
          i2 = Integer.parseInt(driverId.substring(driverId.length() - 4));
        } catch (Exception ee) {
          // no numeric suffix, keep -1
        }
      }
    }
    return (i1 - i2);
  }
}
