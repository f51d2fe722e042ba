/*
 * Fills the result graph with the series that pass SeriesValidator, taking the studies in data
 * model order and grouping the series by frame of reference. It stops taking studies once the
 * graph holds two distinct study UIDs. The chain goes on only when at least two frame-of-reference
 * nodes were created, and on failure execute returns without calling its next steps.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.core.validation.series.SeriesValidator;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;

import java.util.List;

public class IndividualPlausibilityStep extends PipelineStep
{

    /**
     * Used for two different counts: the study UIDs that end the loop and the nodes that decide
     * success.
     */
    private static final int MIN_PLAUSIBLE_SERIES = 2;

    public IndividualPlausibilityStep()
    {
        super(StepKind.INDIVIDUALPLAUSIBILITYSTEP);

    }

    @Override
    public void execute(PipelineContext context, PipelineResult result)
    {
        // The result is NEUTRAL before the first run, since the constructor keeps the base class
        // default.
        this.result = collectPlausibleSeries(context, result);
        if(this.result==StepResult.FAILED){
            LOG.warn("could not add enough plausible series (FOR's) to the registration graph, aborting.");
            return;
        }

        executeNextSteps(context, result);
    }


    /**
     * Adds the plausible series of the studies to the graph until at least two studies are contained.
     */
    private StepResult collectPlausibleSeries(PipelineContext context, PipelineResult result)
    {
        List<Study> studies = context.getDataModel().getStudies();
        // This only warns; the studies are still taken in whatever order the model returns them.
        if(!context.getDataModel().isSortByStudyDate()){
            LOG.warn("Warning: Reg. pipeline assumes chronological order of studies within DicomDataModel.");
        }
        int c = 0;
        // Stops early once two studies are in the graph; for example, with studies A, B and C
        // where A has no plausible series, A and B are visited, B's series are added, and C is
        // never visited.
        while((c < studies.size()) && result.getGraph().getStudyUids().size()<MIN_PLAUSIBLE_SERIES )
        {
            this.addStudySeries(result, studies.get(c));
            c++;
        }
        // Counts nodes, not studies: two studies whose series share one frame give one node and
        // FAILED, while one study with series on two frames succeeds after every study has been
        // scanned.
        if(result.getGraph().getNodeCount() >= MIN_PLAUSIBLE_SERIES){
            return StepResult.SUCCESS;
        }
        return StepResult.FAILED;
    }

    private void addStudySeries(PipelineResult computedResult, Study study) {
        study.getAllSeries().stream().filter(this::isPlausible).forEach(s -> this.addSeries(computedResult, study, s));
    }

    private void addSeries(PipelineResult result, Study study, ImageCollection s){
        // The node key is taken from the first image of the series, so every accepted series needs
        // at least one image here.
        result.getGraph().addSeries(s.asList().get(0).getFrameOfReference(),s.getSeriesInstanceUID(),study.getStudyInstanceUID());
        LOG.debug("Added Series: {} with FOR: {} and studyUID: {} to registration graph",s.getSeriesInstanceUID(), s.asList().get(0).getFrameOfReference(),study.getStudyInstanceUID());
    }

    private boolean isPlausible(ImageCollection series){
        // Creates a new validator for each series; rejected series never reach the graph.
        return new SeriesValidator().isAccepted(series, LOG);
    }
}
