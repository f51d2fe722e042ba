/*
 * Concrete issue whose title and description labels are passed to the constructor or set
 * afterwards. With the three-argument constructor both stay null until they are set, while
 * Issues.addIssue reads the title's text and the description's message objects.
 */
package com.fenvonor.tools.issues;

public class StartIssue extends Issue {

  protected IssueLabel title;

  protected IssueLabel msg;

  public StartIssue(int type, String id, boolean cantSkip) {
    super(type, id, cantSkip);
  }

  public StartIssue(int type, String id, IssueLabel title, IssueLabel msg, boolean cantSkip) {
    super(type, id, cantSkip);
    this.title = title;
    this.msg = msg;
  }

  public IssueLabel getDescription() {
    return msg;
  }

  public void setDescription(IssueLabel msg) {
    this.msg = msg;
  }

  public IssueLabel getTitle() {
    return title;
  }

  public void setTitle(IssueLabel title) {
    this.title = title;
  }

}
