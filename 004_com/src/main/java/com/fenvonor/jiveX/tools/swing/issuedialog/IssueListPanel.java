/*
 * Provides two lazily created, shared panels that list issues as IssuePanel rows: an active one
 * and an all one. Each seeds itself from IssueManager when constructed, then follows add and
 * remove events through its own listener. It keeps its issues sorted with IssueComparator and
 * holds one row per issue. The static query helpers read IssueManager directly, not these panels'
 * lists. toString renders the rows as numbered plain text for the clipboard.
 */
package com.fenvonor.jiveX.tools.swing.issuedialog;

import com.fenvonor.tools.issue.Issue;
import com.fenvonor.tools.issue.IssueDescriptor;
import com.fenvonor.tools.issue.IssueEvent;
import com.fenvonor.tools.issue.IssueListener;
import com.fenvonor.tools.issue.IssueManager;
import com.fenvonor.tools.lang.StringTool;

import de.centigrade.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class IssueListPanel extends JPanel {
   private static IssueListPanel allInstance = null;
   private static IssueListPanel activeInstance = null;

   /**
    * When true, the panel keeps only issues marked show-at-start that are not disabled by a system
    * property.
    */
   private boolean activeOnly;
   private List<Issue> issues = new ArrayList<Issue>();
   /**
    * Maps each shown issue to its row, so removeIssue can find the component to take out.
    */
   private Map<Issue, IssuePanel> panels = new HashMap<Issue, IssuePanel>();

   private IssueListPanel(boolean activeOnly) {
      this.activeOnly = activeOnly;
      setLayout(new CezanneBoxLayout(this, BoxLayout.Y_AXIS));

      Issue[] initial = getIssues(activeOnly);

      for(int i = 0; i != initial.length; i++) {
         addIssue(initial[i]);
      }

      IssueListener listener = new IssueListener() {
         public void onIssueEvent(IssueEvent e) {
            Issue issue = e.getIssue();

            // type 1: issue added, type 2: issue removed
            if(e.getType() == 1) {
               addIssue(issue);
            }
            else if(e.getType() == 2) {
               removeIssue(issue);
            }
         }
      };

      IssueManager.getInstance().addIssueListener(listener);
   }

   void addIssue(Issue issue) {
      if(issue == null) return;

      //don't show issues that are set to false on startup
      if(activeOnly && (!issue.isShowAtStart() || Boolean.getBoolean(issue.getId() + ".disabled"))) {
         return;
      }

      //don't show issues that are set in properties
      if(Boolean.getBoolean(issue.getId() + ".removed")) {
         return;
      }

      // Issues already listed, compared with equals, are ignored, so a repeated add event creates
      // no second row.
      if(issues.contains(issue)) {
         return;
      }

      issues.add(issue);
      Collections.sort(issues, new IssueComparator());

      //remove current panels, recreate
      removeAll();
      panels.clear();

      for(Issue tmp : issues) {
         IssuePanel panel = new IssuePanel(tmp);
         add(panel);
         panels.put(tmp, panel);
      }
   }

   /**
    * Every child is assumed to be an IssuePanel. Each entry is numbered from 1 and gives the
    * upper-cased detail message, the descriptor message, and the id with the since time formatted
    * in the default locale's date-time style.
    */
   public String toString() {
      StringBuffer b = new StringBuffer();

      Component[] children = getComponents();

      for(int i = 0; children != null && i != children.length; i++) {
         IssuePanel panel = (IssuePanel)children[i];
         Issue issue = panel.getIssue();
         DateFormat dateFormat = DateFormat.getDateTimeInstance();
         String dateTime = dateFormat.format(new Date(issue.getSince()));

         b.append((i + 1) + ".) ");

         String heading = issue.getDetailDescriptor().getMessage().toUpperCase();

         b.append(heading + "\n");

         IssueDescriptor descriptor = issue.getDescriptor();
         b.append(descriptor.getMessage() + "\n");
         b.append("(" + issue.getId() + "/" + dateTime + ")\n");
         b.append(" \n");
      }

      return StringTool.truncateRight(b.toString(), 78);
   }

   void removeIssue(Issue issue) {
      // An issue that was filtered out has no row; panel is then null and only the list removal
      // applies.
      JPanel panel = panels.remove(issue);
      issues.remove(issue);

      if(panel != null){
         remove(panel);
      }
   }

   public static IssueListPanel getActiveInstance() {
      if(activeInstance == null) {
         activeInstance = new IssueListPanel(true);
      }

      return activeInstance;
   }

   public static IssueListPanel getAllInstance() {
      if(allInstance == null) {
         allInstance = new IssueListPanel(false);
      }

      return allInstance;
   }

   /**
    * Filters only by isShowAtStart and ignores the .disabled and .removed properties, so it can
    * return true while the active panel shows no rows.
    */
   public static boolean hasActiveIssues() {
      return getIssues(true).length != 0;
   }

   public static boolean hasIssues() {
      return getIssues(false).length != 0;
   }

   /**
    * Scans all issues, not only active ones. Any level at or below 1 counts as blocking, and an
    * empty array gives false.
    */
   public static boolean hasBlockingIssue() {
      Issue[] issues = IssueManager.getInstance().getIssueArray();

      for(int i = 0; i != issues.length; i++) {
         if(issues[i].getLevel() <= 1) {
            return true;
         }
      }

      return false;
   }

   /**
    * With activeOnly false, the array from IssueManager is returned as it is. Otherwise a new
    * array holds only the show-at-start issues, in their original order.
    */
   public static Issue[] getIssues(boolean activeOnly) {
      Issue[] issues = IssueManager.getInstance().getIssueArray();

      if(activeOnly) {
         List<Issue> list = new ArrayList<Issue>();

         for(int i = 0; i != issues.length; i++) {
            if(issues[i].isShowAtStart()) {
               list.add(issues[i]);
            }
         }

         issues = (Issue[])list.toArray(new Issue[0]);
      }

      return issues;
   }
}
