/*
 * Undoes ActivateThrobberStep: it replaces every section's annotation with an empty one, restores
 * the default cursor, and then refreshes the viewports. GlobalRegistrationPipeline calls
 * hideThrobbers directly at the end of its background thread, while execute also runs this step's
 * next steps.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This step deactivates the throbbers for each viewport and changes the cursor.
 */
public class DeactivateThrobberStep extends PipelineStep
{

    public DeactivateThrobberStep()
    {
        super(StepKind.DEACTIVATETHROBBERSTEP);
        result = StepResult.NEUTRAL;
    }

    @Override
    public void execute(PipelineContext context, PipelineResult result){
        hideThrobbers(context);
        executeNextSteps(context,result);
    }

    public void hideThrobbers(PipelineContext context) {
        // Reads the section list on the calling thread, before switching to the event dispatch
        // thread.
        final List<ViewingSectionModel> sections = context.getViewer().getSections();
        try {
            // A single invokeAndWait covers all sections and the cursor, unlike the per-section
            // calls in ActivateThrobberStep.
            SwingUtilities.invokeAndWait(() -> {
                for (ViewingSectionModel section : sections) {
                    BottomAnnotation annotation = new BottomAnnotation("", true, false);
                    section.resetOverlays();
                    section.applyAnnotation(annotation);
                }
                ActivateThrobberStep.setBusyCursor(context.getViewer(), false);
            });
        } catch (InvocationTargetException exc) {
            LOG.error(exc, exc);
        } catch (InterruptedException exc) {
            LOG.error(exc, exc);
            // Restores the interrupt flag; the viewport refresh below still runs.
            Thread.currentThread().interrupt();
        }
        // Runs on the calling thread after the event dispatch thread has finished the updates, or
        // after that call failed.
        ToolBox2.refreshViewports(context.getViewer().getViewer().getViewerContext());
        // Set even when the UI update threw or was interrupted.
        result = StepResult.SUCCESS;
        LOG.debug("deactivated Throbbers");
    }

    @Override
    public void reset(){
        result = StepResult.NEUTRAL;
    }
}
