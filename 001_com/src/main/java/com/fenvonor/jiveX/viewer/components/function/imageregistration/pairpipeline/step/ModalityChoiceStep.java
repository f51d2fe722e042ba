/*
 * Sits between the whitelist and pixel data steps and passes the same input and output unchanged
 * to each next step, in the order they were added.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;

public class ModalityChoiceStep extends PipelineStep {
	@Override
	public void execute(PairInput input, PairOutput output) {
		executeNext(input, output);
	}

	@Override
	public StepId getStepId() {
		return StepId.MODALITYCHOICESTEP;
	}
}
