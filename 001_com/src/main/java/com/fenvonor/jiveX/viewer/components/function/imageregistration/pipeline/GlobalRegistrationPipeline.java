/*
 * Wires the registration steps into a fixed chain and runs it on a background thread, keeping the
 * work off the event dispatch thread. Running the first step starts the whole chain, because each
 * step calls its own next steps: throbbers on, plausibility filtering of series into the graph,
 * choice of the main studies, then the two registration steps. After the chain returns, the thread
 * clears the viewer selection on the event dispatch thread and hides the throbbers. The step
 * instances live as long as the pipeline, and reset returns each step's result to NEUTRAL.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.graph.RegistrationGraph;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.ActivateThrobberStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.DeactivateThrobberStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.IndividualPlausibilityStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.MainStudyChoiceStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.PerformRegistrationStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.PipelineStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps.PresentRegistrationStep;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

public class GlobalRegistrationPipeline {

    static final Logger LOG = LoggerFactory.getInstance("jx.vb.globalRegistrationPipeline");
    static final String THREAD_NAME = "GLOBAL_REGISTRATION_THREAD";


    @SuppressWarnings("FieldCanBeLocal")
    LinkedList<PipelineStep> steps = new LinkedList<>();

    ActivateThrobberStep activateThrobbers = new ActivateThrobberStep();
    DeactivateThrobberStep deactivateThrobbers = new DeactivateThrobberStep();

    IndividualPlausibilityStep plausibilityStep = new IndividualPlausibilityStep();
    MainStudyChoiceStep studyChoiceStep = new MainStudyChoiceStep();
    /**
     * presentStep holds a PerformRegistrationStep and performStep holds a PresentRegistrationStep;
     * wireSteps follows these field names, so the PerformRegistrationStep runs before the
     * PresentRegistrationStep.
     */
    PerformRegistrationStep presentStep = new PerformRegistrationStep();
    PresentRegistrationStep performStep = new PresentRegistrationStep();


    public GlobalRegistrationPipeline(){
        LOG.setLevel(1);
        wireSteps();
    }

    /**
     * Only next links drive execution; previous links serve lookups through findPreviousStep.
     * Linking a step to one of its own kind throws IllegalStateException here.
     */
    private void wireSteps() {

        activateThrobbers.addNextSteps(plausibilityStep);
        plausibilityStep.addPreviousSteps(activateThrobbers);

        plausibilityStep.addNextSteps(studyChoiceStep);
        studyChoiceStep.addPreviousSteps(plausibilityStep);

        studyChoiceStep.addNextSteps(presentStep);
        presentStep.addPreviousSteps(studyChoiceStep);

        presentStep.addNextSteps(performStep);

        // No step lists deactivateThrobbers as a next step, so the chain never executes it; run
        // calls hideThrobbers on it directly instead.
        deactivateThrobbers.addPreviousSteps(presentStep);
        deactivateThrobbers.addNextSteps(performStep);
        performStep.addPreviousSteps(presentStep);
    }

    public RegistrationGraph run(final PipelineContext context)
    {
        // A fresh result is created for each run, so each run starts from a new, empty graph.
        final PipelineResult result = new PipelineResult();

        final Runnable runnable = () -> {
            // Runs the whole chain synchronously on this background thread; a FAILED step stops
            // the steps after it, but the selection clearing and throbber hiding below still run.
            activateThrobbers.execute(context,result);

            // clear the viewer's selection on the event dispatch thread
            try
            {
                SwingUtilities.invokeAndWait(()->{
                    context.getViewer().deselectAll();
                });
            }
            catch (InvocationTargetException exc)
            {
                LOG.error(exc,exc);
            }
            catch (InterruptedException exc)
            {
                LOG.error(exc,exc);
                // Restores the interrupt flag that catching InterruptedException cleared; hiding
                // the throbbers still goes ahead.
                Thread.currentThread().interrupt();
            }

            // hide the throbbers directly, without running the deactivate step's follow-up steps
            deactivateThrobbers.hideThrobbers(context);
        };

        // Each call starts a new thread, and concurrent calls share the step objects but not the
        // result.
        new Thread(runnable,THREAD_NAME).start();

        // Returns at once, before the steps have run, so the caller gets the graph object that the
        // result holds while the background thread is still working.
        return result.getGraph();
    }

    /**
     * Resets only the step results; graphs are not touched, since each run keeps its graph in its
     * own PipelineResult.
     */
    public void reset(){
        activateThrobbers.reset();
        plausibilityStep.reset();
        studyChoiceStep.reset();
        presentStep.reset();
        deactivateThrobbers.reset();
        performStep.reset();
    }
}
