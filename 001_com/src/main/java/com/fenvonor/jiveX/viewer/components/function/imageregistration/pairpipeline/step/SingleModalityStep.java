/*
 * Logs a warning and returns without calling executeNext, so no step linked after it would run and
 * the output result stays as it was.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;

public class SingleModalityStep extends PipelineStep {
	@Override
	public void execute(PairInput input, PairOutput output) {
		logger.warn("SingleModalityRegistrationStep called. Not yet implemented");
	}

	@Override
	public StepId getStepId() {
		return StepId.SINGLEMODALITYREGISTRATIONSTEP;
	}
}
