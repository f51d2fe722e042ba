/*
 * Identifies each kind of step; findNext and findPrevious compare against these values to pick a
 * linked step.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

public enum StepId {
	FINALREGISTRATIONPAIRSTEP,
	MODALITYCHOICESTEP,
	MULTIMODALITYREGISTRATIONSTEP,
	PERFORMCTCTREGISTRATIONSTEP,
	PERFORMMRMRREGISTRATIONSTEP,
	PIXELDATARETRIEVALSTEP,
	PERFORMFALLBACKREGISTRATIONSTEP,
	SINGLEMODALITYREGISTRATIONSTEP, 
	WHITESLISTSTEP

}
