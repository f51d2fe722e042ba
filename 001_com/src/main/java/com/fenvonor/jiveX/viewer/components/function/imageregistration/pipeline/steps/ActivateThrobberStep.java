/*
 * First step of the chain: it shows a running-registration annotation on every viewing section,
 * sets the wait cursor, and then hands control to the next steps. Each UI change runs on the event
 * dispatch thread through invokeAndWait, so the pipeline thread waits until that section has been
 * updated. setBusyCursor is shared with DeactivateThrobberStep, which reverses these changes.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.rendering.annotation.style.BottomAnnotation;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * This step activates the throbbers for each viewport and changes the cursor.
 */
public class ActivateThrobberStep extends PipelineStep
{

    /**
     * Supplies the label text that showThrobbers looks up for the annotation.
     */
    private IconResourceManager resourceBundle = ResourceCache.getBundle(ResourcePath.VB_REGISTRATION);
    private static final boolean ENABLED = true;


    public ActivateThrobberStep()
    {
        super(StepKind.ACTIVATETHROBBERSTEP);
        result = StepResult.NEUTRAL;
    }

    @Override
    public void execute(PipelineContext context, PipelineResult result){
        // With ENABLED false the result field stays NEUTRAL, which still lets executeNextSteps
        // continue.
        if(ENABLED){
            showThrobbers(context);
        }
        // Runs whatever showThrobbers did, since showThrobbers ends by setting SUCCESS even after
        // a logged UI error.
        executeNextSteps(context,result);
    }

    private void showThrobbers(PipelineContext context) {
        String text = resourceBundle.lookup("LABEL_VIEWPORT_GLOBAL_REG_RUNNING");
        // The same annotation instance is applied to every section.
        final BottomAnnotation annotation = new BottomAnnotation(text,true,true);

        for(ViewingSectionModel section: context.getViewer().getSections()){

            try {
                // One invokeAndWait per section; the wait cursor is set again on each pass.
                SwingUtilities.invokeAndWait(() -> {
                    setBusyCursor(context.getViewer(), true);
                    section.resetOverlays();
                    section.applyAnnotation(annotation);
                });
            } catch (InvocationTargetException exc) {
                LOG.error(exc, exc);
            } catch (InterruptedException exc) {
                LOG.error(exc, exc);
                // Restores the interrupt flag, and the loop continues with the next section.
                Thread.currentThread().interrupt();
            }
        }
        // This is the step's result field, not the execute parameter of the same name.
        result = StepResult.SUCCESS;
    }

    @Override
    public void reset(){
        result = StepResult.NEUTRAL;
    }

    /**
     * Static and package-private so that DeactivateThrobberStep can restore the default cursor;
     * both callers run it on the event dispatch thread.
     */
    static void setBusyCursor(ImageViewerModel imageViewerModel, boolean busy) {
        if (busy) {
            imageViewerModel.getViewer().getViewerPanel().setCursor(CursorFactory.getWaitCursor());
        } else {
            imageViewerModel.getViewer().getViewerPanel().setCursor(CursorFactory.getDefaultCursor());
        }
    }
}
