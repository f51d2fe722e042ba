package com.fenvonor.dicomTk.model.internalpstate;

// For every object which is writable, e.g. to the internal presentation state format

public interface StateWritable {
  public boolean isDrawable();
  public boolean isSelectable();
  public int getHandleCount();
  /**
   * Appends to the caller's builder rather than returning a string, so nested objects can share
   * one buffer.
   */
  public void appendTo(StringBuilder sb);
  public void appendTo(StringBuilder sb, int indent);
}
