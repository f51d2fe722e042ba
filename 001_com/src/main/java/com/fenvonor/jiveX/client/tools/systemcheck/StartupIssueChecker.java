/*
 * Marks issue checkers run by checkStartupIssues, where a reported issue sets CheckState blocking.
 */
package com.fenvonor.jiveX.client.tools.systemcheck;

import com.fenvonor.jiveX.tools.issue.issues.AbstractIssueChecker;

public abstract class StartupIssueChecker extends AbstractIssueChecker {

}
