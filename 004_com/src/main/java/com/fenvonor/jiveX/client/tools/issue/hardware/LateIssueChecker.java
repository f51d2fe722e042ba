package com.fenvonor.jiveX.client.tools.issue.hardware;

import com.fenvonor.jiveX.tools.issue.issues.AbstractIssueChecker;

/**
 * Checker run by {@link GraphicsIssueChecker#runLateCheckers()}; its result is not evaluated.
 */
public abstract class LateIssueChecker extends AbstractIssueChecker {}
