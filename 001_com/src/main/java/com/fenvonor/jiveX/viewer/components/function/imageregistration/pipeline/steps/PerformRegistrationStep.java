/*
 * A pipeline step that registers series of the graph's latest study against series of its prior
 * study and adds the chosen registration to the graph as an edge. execute stores the outcome in
 * the inherited result field and then starts the next steps. runRegistration reads both series
 * lists from the graph, and findMatchingPair sends series pairs one by one through a single
 * PairRegistrationPipeline held by the step.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.graph.RegistrationGraph;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairRegistrationPipeline;
import com.fenvonor.tools.util.Pair;

import java.util.List;

public class PerformRegistrationStep extends PipelineStep {

    /**
     * One pipeline per step instance, reused for every pair that findMatchingPair tries.
     */
    PairRegistrationPipeline registrar = new PairRegistrationPipeline();

    public PerformRegistrationStep() {
        super(StepKind.PERFORMREGISTRATIONSSTEP);
    }

    @Override
    public void execute(PipelineContext context, PipelineResult pipelineResult) {
        // The outcome is stored before executeNextSteps is called, and the call is made on FAILED
        // as well as on SUCCESS.
        this.result = this.runRegistration(context, pipelineResult);
        executeNextSteps(context, pipelineResult);
    }

    /**
     * Returns SUCCESS whenever findMatchingPair returns an output with a result, including the last
     * attempt's output whose result was not valid.
     */
    StepResult runRegistration(PipelineContext context, PipelineResult pipelineResult) {
        RegistrationGraph graph = pipelineResult.getGraph();
        PairOutput pairOutput;

        // series of the latest and of the prior study
        List<String> latestStudy = graph.getSeriesOfStudy(graph.getLatestStudy());
        List<String> priorStudy = graph.getSeriesOfStudy(graph.getPriorStudy());

        // the first valid registration is used, otherwise the last attempt
        pairOutput = findMatchingPair(context, latestStudy, priorStudy);

        // At most one edge is added, for the chosen pair. A null output means a series list was
        // empty or the last process call returned null.
        if (pairOutput != null && pairOutput.getResult() != null) {
            pipelineResult.getGraph().addEdge(pairOutput.getResult());
            return StepResult.SUCCESS;
        } else {
            return StepResult.FAILED;
        }
    }

    /**
     * Tries every series of the first list against every series of the second, outer loop first,
     * and stops at the first output whose result passes checkValidity. With 2 latest and 3 prior
     * series there are at most 6 process calls; if none is valid, the last call's output is
     * returned, and null when either list is empty.
     */
    PairOutput findMatchingPair(PipelineContext context, List<String> firstStudySeries, List<String> secondStudySeries) {
        PairOutput pairOutput = null;
        Pair pair;

        for (String firstSerie : firstStudySeries) {
            for (String secondSerie : secondStudySeries) {
                // Both series are looked up in the context's data model by the strings taken from
                // the graph's lists.
                pair = new Pair<>
                        (context.getDataModel().getSeries(firstSerie),
                                context.getDataModel().getSeries(secondSerie));
                PairInput myInput = new PairInput(pair);
                // Both labels come from the context rather than from the two series: the first
                // gets the series UID and the second the study UID, the same for every pair.
                myInput.setFirstLabel(context.getSeriesUid());
                myInput.setSecondLabel(context.getStudyUid());
                pairOutput = registrar.process(myInput);

                if (pairOutput != null && pairOutput.getResult() != null) {
                    if (pairOutput.getResult().checkValidity()) {
                        return pairOutput;
                    }
                }
            }
        }
        return pairOutput;
    }
}
