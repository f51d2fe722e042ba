package com.fenvonor.jiveX.client.tools.issue.hardware;

import com.fenvonor.jiveX.tools.issue.issues.AbstractIssueChecker;

/**
 * Checker run by {@link GraphicsIssueChecker#runChecks(CheckState)}.
 *
 * <p>If its {@code checkForIssue} returns {@code true}, the caller's
 * {@link CheckState} is marked to show the issue dialog.
 */
public abstract class StartupIssueChecker extends AbstractIssueChecker {}
