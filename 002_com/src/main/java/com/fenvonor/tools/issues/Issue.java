/*
 * Abstract base for an issue registered with Issues. It carries an ID, one of the four TYPE_
 * constants, a cantSkip flag, and the showAtStart and since values that Issues reads from and
 * writes to its settings; subclasses supply the title and description labels.
 */
package com.fenvonor.tools.issues;

public abstract class Issue {
  private String ID;
  private int type;

  public static final int TYPE_NO_GO = 1;
  public static final int TYPE_NOT_RECOMMENDED = 2;
  public static final int TYPE_DEFUNCT = 3;
  public static final int TYPE_NOT_OPTIMAL = 4;

  /**
   * True by default; Issues overwrites it from settings only while it is still true.
   */
  private boolean showAtStart = true;
  private long since;

  private boolean cantSkip;

  public Issue(int type, String id, boolean cantSkip) {
    setType(type);
    setID(id);
    // A TYPE_NO_GO issue is always unskippable, whatever cantSkip the caller passes.
    this.cantSkip = cantSkip || (type == TYPE_NO_GO);
  }

  public String getID() {
    return ID;
  }

  private void setID(String ID) {
    this.ID = ID;
  }

  public int getType() {
    return type;
  }

  public boolean getCantSkip() {
    return cantSkip;
  }

  private void setType(int type) {
    this.type = type;
  }

  public abstract IssueLabel getDescription();

  public abstract IssueLabel getTitle();

  public boolean getShowAtStart() {
    return showAtStart;
  }

  public void setShowAtStart(boolean showAtStart) {
    this.showAtStart = showAtStart;
  }

  public long getSince() {
    return since;
  }

  public void setSince(long since) {
    this.since = since;
  }

}
