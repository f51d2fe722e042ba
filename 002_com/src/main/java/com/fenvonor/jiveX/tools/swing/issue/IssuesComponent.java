/*
 * Keeps a vertically stacked panel of IssueEntry rows that mirrors the global issue list, showing
 * either all issues or only those shown at start, as two singletons created on first request. Each
 * instance loads the current issues when constructed, then follows add and remove events from the
 * global list through a listener. Every addition re-sorts the whole list with IssueComparator and
 * rebuilds all rows, keeping issues and issueToComp in step; a removal drops just the one row.
 * Static helpers report whether startup issues, any issues or type-1-or-lower issues exist, and
 * toString renders the shown rows as wrapped plain text.
 */
package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.tools.issues.Issue;
import com.fenvonor.tools.issues.Issues;
import com.fenvonor.tools.issues.IssuesEvent;
import com.fenvonor.tools.issues.IssuesListener;
import com.fenvonor.tools.text.TextWrap;

import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;

import java.awt.Component;
import java.awt.LayoutManager;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Used to display Issues in our application. <br/>
 *
 * <ul>
 * <li> To display all Issues call {@link #getAllIssuesComponent()} </li>
 * <li> To display only Startup Issues call {@link #getStartupIssuesComponent()}</li>
 * </ul>
 */

public class IssuesComponent extends JPanel {

	private static IssuesComponent icAll = null;
	private static IssuesComponent icStartup = null;
	private boolean startupOnly;
	/**
	 * Holds the issues currently shown, in sorted order; issueToComp maps each one to its row so
	 * removeIssue can find the component.
	 */
	private List<Issue> issues = new ArrayList<Issue>();
	private Map<Issue,IssueEntry> issueToComp = new HashMap<Issue,IssueEntry>();
	
	private IssuesComponent(boolean startupOnly) {
		super();
		this.startupOnly = startupOnly;
		LayoutManager boxLayout = new CezanneBoxLayout(this, BoxLayout.Y_AXIS);
		setLayout(boxLayout);
		
		Issue[] issue = getIssueArray(startupOnly);
		for(int n = 0; n != issue.length; n++) {
			addIssue(issue[n]);
		}
			
		IssuesListener il = new IssuesListener() {
			
			@Override
			public void handleIssuesEvent(IssuesEvent event) {
				Issue issue = event.getIssue();
				// 1 = issue added, 2 = issue removed
				if(event.getType() == 1) {
					addIssue(issue);
				}
				else if(event.getType() == 2) {
					removeIssue(issue);
				}
			}
		};
		
		Issues.getIssues().addIssuesListener(il);
	}
	
	void addIssue(Issue issue) {
		if(issue == null) {
			return;
		}
		// Startup panels also skip issues hidden at start or disabled by a system property named
		// after the ID plus ".disabled"; the ".removed" property applies to both panels.
		if(startupOnly) {
			if(!issue.getShowAtStart()) {
				return;
			}
			if(Boolean.getBoolean(issue.getID() + ".disabled")) {
				return;
			}
		}
		if(Boolean.getBoolean(issue.getID() + ".removed")) {
			return;
		}
		// contains relies on Issue.equals, so a repeated add event does not show the issue twice.
		if(issues.contains(issue)) {
			return;
		}
		issues.add(issue);
		
		// Each add clears the panel and the map and creates a new IssueEntry for every issue, so
		// the row order always matches the sorted list.
		Collections.sort(issues,new IssueComparator());
		removeAll();
		issueToComp.clear();
		for (Issue issueKey : issues) {
			IssueEntry comp = new IssueEntry(issueKey);
			
			add(comp);
			issueToComp.put(issueKey,comp);
		}
	}
	

	
	
	/**
	 * Returns the issues as wrapped plain text.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		Component[] c = getComponents();
		for(int n = 0; c != null && n != c.length; n++) {
			
			// The cast holds because addIssue adds only IssueEntry children.
			IssueEntry ie = (IssueEntry)c[n];
			Issue issue = ie.getIssue();
			String date = DateFormat.getDateTimeInstance().format(new Date(issue.getSince()));

			sb.append((n+1) + ".) ");
			// Uses the raw label text rather than the resource-resolved text shown in the rows;
			// entries are numbered from 1, as in "1.) TITLE".
			String title = issue.getTitle().getText().toUpperCase();
			sb.append(title + System.lineSeparator());
			sb.append(issue.getDescription().getText() + System.lineSeparator());
			sb.append("(" + issue.getID() + "/" + date + ")" + System.lineSeparator());

			sb.append(" " + System.lineSeparator());
		}
		return TextWrap.wrapText(sb.toString(),78);
	}

	void removeIssue(Issue issue) {

		// Removal neither re-sorts nor rebuilds; an issue that is not shown is simply not found.
		IssueEntry comp = issueToComp.remove(issue);
		issues.remove(issue);
		if(comp != null) {
			remove(comp);
		}
	}

	public static IssuesComponent getStartupIssuesComponent() {

		if(icStartup == null) {
			icStartup  = new IssuesComponent(true);
		}
		return icStartup;
	}

	public static IssuesComponent getAllIssuesComponent() {

		if(icAll == null) {
			icAll  = new IssuesComponent(false);
		}
		return icAll;
	}

	
	public static boolean hasStartupIssues() {
		
		// Counts only the showAtStart flag, not the property filters addIssue applies, so this can
		// be true while the startup panel is empty.
		return getIssueArray(true).length != 0;
	}
	
	public static boolean hasIssues() {
		
		return getIssueArray(false).length != 0;
	}

	/**
	 * Has at least one alarm in the IssueList
	 * @return true if there is a NoGo-Issue
	 */
	public static boolean hasNoGoIssue() {
		Issue[] issueArray = Issues.getIssues().getIssueArray();
		for(int n = 0; n != issueArray.length; n++) {
			// Type 1 or any lower value counts, checked across all issues and not only the startup
			// ones.
			if(issueArray[n].getType() <= 1) {
				return true;
			}
		}
		return false;
	}

	/***
	 * Returns all issues, or only those shown at start.
	 * 
	 * @return Array of all issues or of the startup issues (only)
	 */
	public static Issue[] getIssueArray(final boolean startupOnly) {
		Issue[] issueArray = Issues.getIssues().getIssueArray();
		if(startupOnly) {
			List list = new ArrayList();
			for(int n = 0; n != issueArray.length; n++) {
				if(issueArray[n].getShowAtStart()) {
					list.add(issueArray[n]);
				}
			}
			// Matching issues are copied into a new array; the unfiltered path returns the array
			// from Issues unchanged.
			issueArray = (Issue[])list.toArray(new Issue[0]);
		}
		return issueArray;
	}
}
