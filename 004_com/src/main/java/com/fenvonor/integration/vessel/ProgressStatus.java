/*
 * Orders the vessel processing states and converts between ordinals, constant names and status
 * checks; the declaration order fixes each ordinal.
 */
package com.fenvonor.integration.vessel;

/**
 * Identifies the vessel processing progress status supported by the viewer
 *
 */
public enum ProgressStatus {
  None,
  Cleared,
  InProgress,
  Done;

  public static ProgressStatus fromOrdinal(final int ordinal) {
    final ProgressStatus[] values = ProgressStatus.values();
    // Out-of-range ordinals fall back to None: 2 gives InProgress, while 7 or -1 give None.
    return ordinal < 0 || ordinal >= values.length ? ProgressStatus.None : values[ordinal];
  }

  public static int ordinalOf(String statusStr) {
    int ordinal = -1;
    try {
      // valueOf matches exact names only, so "done" yields -1.
      ordinal = ProgressStatus.valueOf(statusStr).ordinal();
    } catch (IllegalArgumentException e) {
      // unknown status name, -1 is returned
    }
    return ordinal;
  }


  public boolean isClearedOrNone() {
    return ProgressStatus.None == this || ProgressStatus.Cleared == this;
  }

  public boolean isInProgress() {
    return ProgressStatus.InProgress == this;
  }
  public boolean isDone() {
    return ProgressStatus.Done == this;
  }
}
