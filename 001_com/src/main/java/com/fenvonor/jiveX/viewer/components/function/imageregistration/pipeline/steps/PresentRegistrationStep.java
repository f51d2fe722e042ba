/*
 * A pipeline step that hands each registration held in the graph's edges to the
 * RegistrationBrowser instance and then starts the next steps.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.browser.RegistrationBrowser;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.graph.RegistrationEdge;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;

public class PresentRegistrationStep extends PipelineStep {

    public PresentRegistrationStep() {
        super(StepKind.PRESENTREGISTRATIONSSTEP);
    }

    /**
     * Fetched once when the step object is created.
     */
    RegistrationBrowser registrationBrowser = RegistrationBrowser.getInstance();

    @Override
    public void execute(PipelineContext context, PipelineResult pipelineResult) {
        // The outcome is stored before executeNextSteps is called, which happens on FAILED as well
        // as on SUCCESS.
        result = collectRegistrations(pipelineResult);
        executeNextSteps(context, pipelineResult);
    }

    /**
     * Walks the edge list in order. At the first edge without a registration it returns FAILED at
     * once, so earlier registrations stay in the browser and later ones are not added. An empty
     * edge list yields SUCCESS.
     */
    StepResult collectRegistrations(PipelineResult pipelineResult) {
        // add registrations to RegistrationBrowser
        for (RegistrationEdge registrationEdge : pipelineResult.getGraph().getEdgesList()) {
            if (registrationEdge.getRegistration() == null) {
                LOG.error("Bad registrationIOD was generated and added to the graph!");
                return StepResult.FAILED;
            } else {
                registrationBrowser.addRegistration(registrationEdge.getRegistration());
            }
        }
        logResult(pipelineResult);
        return StepResult.SUCCESS;
    }

    /**
     * Logs the whole pipeline result through its toString at debug level, reached only after every
     * edge was added.
     */
    private void logResult(PipelineResult pipelineResult) {
        LOG.debug(pipelineResult.toString());
    }
}
