package com.fenvonor.tools.issue;

/**
 * Representation of an issue. Constants for different levels (LEVEL_NO_GO,
 * LEVEL_WARN, LEVEL_INFO, LEVEL_DEBUG) are specified. Subclasses have to be
 * specified to provide details about the issue. See {@link DetailedIssue} for
 * more information.
 *
 */
public abstract class Issue {

  private String name;
  private int level;

  /**
   * level that defines errors. Issues of this level are always important.
   */
  public static final int LEVEL_NO_GO = 1;

  /**
   * level that defines warnings.
   */
  public static final int LEVEL_WARN = 2;

  /**
   * level defining informational issues.
   */
  public static final int LEVEL_INFO = 3;

  /**
   * level defining debug issues.
   */
  public static final int LEVEL_DEBUG = 4;

  /** flag to indicate that an issue can be displayed at startup. */
  private boolean showAtStart = true;

  /**
   * we keep the milliseconds as the user needs to know for how long this has
   * been shown.
   */
  private long since;


  /**
   * important issues will always be raised - regardless of any setting by the end user.
   * Issues of level {@link #LEVEL_NO_GO} are always important.
   */
  private boolean important;


  /**
   * The level is not checked against the LEVEL constants. IssueManager uses name as the key for
   * both the map and the stored settings.
   */
  public Issue(int level, String name, boolean important) {
    setLevel(level);
    setName(name);
    // LEVEL_NO_GO issues are always important, whatever flag is passed.
    this.important= important || level==LEVEL_NO_GO;
  }

  /**
   *
   * @return String
   */
  public String getName() {
    return name;
  }

  /**
   *
   * @param name String
   */
  private void setName(String name) {
    this.name = name;
  }

  /**
   *
   * @return int
   */
  public int getLevel() {
    return level;
  }

  public boolean isImportant() {
    return important;
  }

  private void setLevel(int level) {
    this.level = level;
  }

  public abstract IssueDetails getDataDetails();

  public abstract IssueDetails getSummaryDetails();

  /**
   *
   * @return boolean
   */
  public boolean isShowAtStart() {
    return showAtStart;
  }

  /**
   *
   * @param showAtStart boolean
   */
  public void setShowAtStart(boolean showAtStart) {
    // When loading, IssueManager applies a stored value only while this flag is still true. So
    // once it is false, a reload cannot turn it back on.
    this.showAtStart = showAtStart;
  }

  /**
   *
   * @return long
   */
  public long getSince() {
    return since;
  }

  /**
   *
   * @param since long
   */
  public void setSince(long since) {
    // Milliseconds. Stays 0 until IssueManager loads a stored value or the current time.
    this.since = since;
  }

}
