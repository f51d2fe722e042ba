package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for one node in the chain. The logger is static, so all steps log to one name shared with
 * the pipeline.
 */
public abstract class PipelineStep {
	static final Logger logger = LoggerFactory.getInstance("jx.vb.pairRegistrationPipeline");
	private List<PipelineStep> previousSteps;
	private List<PipelineStep> nextSteps;

	abstract public StepId getStepId();

	public PipelineStep() {
		previousSteps = new ArrayList<PipelineStep>();
		nextSteps = new ArrayList<PipelineStep>();

	}

	/**
	 * Keeps insertion order and allows duplicates. The same step added twice runs twice.
	 */
	public void addNext(PipelineStep... steps) {
		for (PipelineStep step : steps) {
			nextSteps.add(step);
		}
	}

	public void addPrevious(PipelineStep... steps) {
		for (PipelineStep step : steps) {
			previousSteps.add(step);
		}
	}

	/**
	 * Returns the live list, so changes to it alter what executeNext runs.
	 */
	public List<PipelineStep> getNextSteps() {
		return nextSteps;
	}

	public List<PipelineStep> getPreviousSteps() {
		return previousSteps;
	}

	/**
	 * Returns the first next step with this id, or null if none matches.
	 */
	public PipelineStep findNext(StepId stepId) {
		for (PipelineStep step : nextSteps) {
			if(step.getStepId() == stepId){
				return step;
			}
		}
		return null;
	}

	public PipelineStep findPrevious(StepId stepId) {
		for (PipelineStep step : previousSteps) {
			if(step.getStepId() == stepId){
				return step;
			}
		}
		return null;
	}

    /*
	Executes the step logic and any following steps
	using the specified input and output
	 */
	abstract public void execute(PairInput input, PairOutput output);

	/*
	Executes any following steps, passing on the input/output
	the execution happens in the order the next steps were added
	if for some reason there are two steps in a row when only one
	should be executed, this function executes both.
	 */
	protected void executeNext(PairInput input, PairOutput output){
		// All next steps run in turn on the same output object, so a later step can overwrite a
		// result set by an earlier one.
		for (PipelineStep step : nextSteps) {
			step.execute(input, output);
		}
	}

}
