/*
 * Base class for the pipeline steps: each step keeps lists of next and previous steps, a kind tag
 * and its last StepResult. Execution is push-based: a subclass's execute does its work, sets
 * result, and then calls executeNextSteps. That method runs each next step in list order on the
 * same thread as long as this step's own result is not FAILED. Previous links are only used for
 * lookups through findPreviousStep.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class PipelineStep
{

    /**
     * Shared by all step subclasses through package access.
     */
    static final Logger LOG = LoggerFactory.getInstance("jx.vb.functionPanel.imageRegistration.globalPipeline");

    protected StepKind stepId;

    protected List<PipelineStep> previousSteps = new ArrayList<>();
    protected List<PipelineStep> nextSteps = new ArrayList<>();

    /**
     * Replaces the list as given, without the self-link check that addNextSteps applies.
     */
    public void setNextSteps(List<PipelineStep> next){
        nextSteps = next;
    }

    /**
     * Result used to determine if the pipeline continues or stops
     */
    protected StepResult result = StepResult.NEUTRAL;


    protected PipelineStep(StepKind id)
    {
        stepId = id;
        LOG.setLevel(1);
    }


    /**
     * Rejects any step with the same StepKind as this one, not only this very instance; steps
     * added before the rejected one stay in the list.
     */
    public void addNextSteps(PipelineStep... pipelines){
        for(PipelineStep step : pipelines){
            if(step.getStepId() == getStepId()){
                throw new IllegalStateException("Registration Pipeline Step can not be added as its own nextStep! Infinite Loop!");
            }
            nextSteps.add(step);
        }
    }

    /**
     * Same rule as addNextSteps; only a direct match on kind is checked.
     */
    public void addPreviousSteps(PipelineStep... pipelines){
        for(PipelineStep step : pipelines){
            if(step.getStepId() == getStepId()){
                throw new IllegalStateException("Registration Pipeline Step can not be added as its own previous step! Infinite Loop!");
            }
            previousSteps.add(step);
        }
    }

    public List<PipelineStep> getNextSteps(){
        return nextSteps;
    }

    public List<PipelineStep> getPreviousSteps(){
        return previousSteps;
    }

    /**
     * Returns the first match in list order, or null.
     */
    public PipelineStep findPreviousStep(StepKind kind){
        for(PipelineStep step : previousSteps){
            if(step.getStepId() == kind){
                return step;
            }
        }
        return null;
    }

    public PipelineStep findNextStep(StepKind kind){
        return nextSteps.stream().filter(s->s.getStepId() == kind).findFirst().orElse(null);
    }

    public StepKind getStepId(){
        return stepId;
    }

    public abstract void execute(PipelineContext context, PipelineResult result);


    /**
     * this.result is checked again before each next step, while the next steps' own results are
     * not consulted, so one failing next step does not stop its siblings.
     */
    protected void executeNextSteps(PipelineContext context, PipelineResult result)
    {
        for(PipelineStep step : nextSteps){
            if(this.result != StepResult.FAILED){
                LOG.debug("calling step: " +step.getStepId());
                step.execute(context, result);
            }
        }
    }

    public StepResult getResult(){
        return result;
    }

    public void setResult(StepResult res){
        result = res;
    }


    /**
     * The shown subclasses override this with the same effect.
     */
    public void reset(){
        result = StepResult.NEUTRAL;
    }

}
