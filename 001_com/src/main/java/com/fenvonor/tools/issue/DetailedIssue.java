package com.fenvonor.tools.issue;

/**
 * Detailed issue which holds detailed information about the issue encoded as
 * issue details.
 */
public class DetailedIssue extends Issue {

  protected IssueDetails summaryDetails;

  protected IssueDetails dataDetails;

  /**
   * With this constructor both details stay null. IssueManager.register reads from both of them,
   * so set them before registering.
   */
  public DetailedIssue(int level, String name, boolean important) {
    super(level, name, important);
  }

  /**
   * Constructor.
   * @param level int The level of the issue.
   * @param name String The name of the issue.
   * @param summaryDetails IssueDetails The details of the issue.
   * @param dataDetails IssueDetails The details of the data of the issue.
   */
  public DetailedIssue(int level, String name, IssueDetails summaryDetails, IssueDetails dataDetails, boolean important) {
    // Both details objects are kept as given and not copied.
    super(level, name, important);
    this.summaryDetails = summaryDetails;
    this.dataDetails= dataDetails;
  }

  /**
   *
   * @return IssueDetails
   */
  @Override
  public IssueDetails getDataDetails() {
    return dataDetails;
  }

  /**
   *
   * @param dataDetails IssueDetails
   */
  public void setDataDetails(IssueDetails dataDetails) {
    this.dataDetails = dataDetails;
  }

  /**
   *
   * @return IssueDetails
   */
  @Override
  public IssueDetails getSummaryDetails() {
    return summaryDetails;
  }

  /**
   *
   * @param summaryDetails IssueDetails
   */
  public void setSummaryDetails(IssueDetails summaryDetails) {
    this.summaryDetails = summaryDetails;
  }
}
