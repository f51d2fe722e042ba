/*
 * Orders issues by ascending level, so level 1 sorts before level 2; within the same level it
 * orders by descending since value, so the larger (later) timestamp comes first.
 */
package com.fenvonor.jiveX.tools.swing.issuedialog;

import com.fenvonor.tools.issue.Issue;

import java.util.Comparator;

public class IssueComparator implements Comparator<Issue> {
   public int compare(Issue i1, Issue i2) {
      // critical issues before warnings
      int severity1 = i1.getLevel();
      int severity2 = i2.getLevel();

      // latest issues first
      long since1 = i1.getSince();
      long since2 = i2.getSince();

      if(severity1 < severity2) {
         return -1;
      }
      else if(severity1 > severity2) {
         return 1;
      }
      else if(since1 < since2) {
         return 1;
      }
      else if(since1 > since2) {
         return -1;
      }
      else {
         // Equal level and since give 0, so a stable sort such as Collections.sort keeps their
         // insertion order.
         return 0;
      }
   }
}
