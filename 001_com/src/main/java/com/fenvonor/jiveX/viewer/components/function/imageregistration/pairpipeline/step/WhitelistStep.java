/*
 * Gates the chain: the pair is checked by a whitelist checker, and only a match lets the next
 * steps run. The step keeps one checker instance; its reason list is read after a failed match and
 * emptied by clearRejections.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.whitelist.WhitelistChecker;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;

import java.util.ArrayList;

public class WhitelistStep extends PipelineStep {
	
	final WhitelistChecker whitelist = new WhitelistChecker();

	@Override
	public void execute(PairInput input, PairOutput output) {
		logger.debug("starting pairWhitelistStep");

		if (!whitelist.matches(
				(ImageCollection) input.getSeriesPair().getFirst(),
				(ImageCollection) input.getSeriesPair().getSecond())) {
			ArrayList<String> rejectionReasons = (ArrayList<String>) whitelist
					.getReasons();

			logger.debug("A possible registration pair was rejected due to missing whitelist entry.");
			logger.debug("  Rejection reasons: " + rejectionReasons.toString());

			// Returning here skips executeNext, so no later step runs for this pair and the output
			// is left as it was.
			return;
		}

		logger.debug("passed pairWhitelistStep");
		executeNext(input, output);
	}

	@Override
	public StepId getStepId() {
		return StepId.WHITESLISTSTEP;
	}

	/**
	 * Called by the pipeline's reset; it empties the list that getReasons returns, which is the
	 * list the rejection log prints.
	 */
	public void clearRejections() {
		whitelist.getReasons().clear();
	}
}
