/*
 * Orders issues by ascending type number and, within one type, puts the most recently created
 * issue first.
 */
package com.fenvonor.jiveX.tools.swing.issue;

import com.fenvonor.tools.issues.Issue;

import java.util.Comparator;

/**
 * Compare 2 issues by Type and Date of creation
 */
public class IssueComparator implements Comparator<Issue> {

	public IssueComparator() {
		super();
	}

	@Override
	public int compare(Issue o1, Issue o2) {
		int type1 = o1.getType();
		int type2 = o2.getType();
		long since1 = o1.getSince();
		long since2 = o2.getSince();
		
		if(type1 < type2)
			return -1;
		
		if(type1 > type2)
			return 1;
		
		// The time comparison is reversed, so an issue with since 200 sorts before one with since
		// 100.
		if(since1 < since2)
			return 1;
		
		if(since1 > since2)
			return -1;
		
		return 0;
	}
}
