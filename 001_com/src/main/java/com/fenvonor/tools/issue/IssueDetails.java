package com.fenvonor.tools.issue;

/**
 * Container class for details of issues.
 */
public class IssueDetails {

  /** Title of the details. */
  private String title;

  /** Description of the details. */
  private String description;

  /** Details itself provided as an array of objects */
  private Object[] values;

  /** expanded/collaped */
  protected boolean collapsed= false;

  /**
   * Constructor.
   * @param title String The title of the details.
   * @param description String The description of the details.
   */
  public IssueDetails(String title, String description) {
    this.title = title;
    this.description = description;
  }

  /**
   * Sets the details provided as objects.
   * @param objects Object[]
   */
  public void setValues(Object[] objects) {
    // The array is stored as given, not copied, so changes to it show up here.
    values = objects;
  }

  /**
   * Returns the details as an object array.
   * @return Object[]
   */
  public Object[] getValues() {
    return values;
  }

  /**
   * Returns the details title.
   * @return String
   */
  public String getTitle() {
    return title;
  }

  /**
   * Returns the description of the details.
   * @return String
   */
  public String getDescription() {
    return description;
  }

  /**
   * Defaults to false, meaning expanded.
   */
  public void setCollapsed(boolean collapsed) {
    this.collapsed = collapsed;
  }

  public boolean isCollapsed() {
    return collapsed;
  }

}
