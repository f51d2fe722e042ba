/*
 * Marks issue checkers that ClientRequirementCheck.runOnDemandChecks runs when the user requests
 * it.
 */
package com.fenvonor.jiveX.client.tools.systemcheck;

import com.fenvonor.jiveX.tools.issue.issues.AbstractIssueChecker;

public abstract class OnDemandIssueChecker extends AbstractIssueChecker {

}
