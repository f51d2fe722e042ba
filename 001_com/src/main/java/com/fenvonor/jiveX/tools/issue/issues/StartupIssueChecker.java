/*
 * Abstract subtype of the issue checker base that adds no members of its own.
 */
package com.fenvonor.jiveX.tools.issue.issues;

public abstract class StartupIssueChecker extends AbstractIssueChecker {
}
