/*
 * Ends the chain: it logs and returns without calling executeNext, so no step after it would run
 * even if next steps were added.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;

public class FinalPairStep extends PipelineStep {
	@Override
	public void execute(PairInput input, PairOutput output) {
		logger.debug("Final pairRegistrationPipeline step done, returning");


	}

	@Override
	public StepId getStepId() {
		return StepId.FINALREGISTRATIONPAIRSTEP;
	}
}
