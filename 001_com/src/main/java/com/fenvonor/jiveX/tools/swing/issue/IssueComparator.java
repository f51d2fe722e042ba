package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.tools.issue.Issue;

import java.util.Comparator;

/**
 * Compare Issues by the priority level.
 * 
 */
public class IssueComparator implements Comparator<Issue>
{

  /**
   * Compare two Issues.
   * Lower level values come before higher level values.
   * In case of equal level later issues come before older issues.
   * 
   * @param issue1 first issue.
   * @param issue2 second issue.
   *
   */
  @Override
  public int compare(Issue issue1, Issue issue2)
  {
    // Sorts ascending by level first.
    int    level1  = issue1.getLevel();
    int    level2  = issue2.getLevel();

    long   since1  = issue1.getSince();
    long   since2  = issue2.getSince();

    if      ( level1 < level2)
    { return -1; }
    else if ( level1 > level2)
    { return  1; }
    else
    {
      // On equal level, the larger since value sorts first. For example, since 2000 comes before
      // since 1000.
      if      ( since1 < since2)
      { return  1; }
      else if ( since1 > since2)
      { return -1; }
      else
      { return  0; }
    }
  }

}
