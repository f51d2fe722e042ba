/*
 * Picks the newest and the next-newest study among those the plausibility step put into the graph,
 * by comparing study dates from the data model, and stores their UIDs in the graph. execute always
 * calls executeNextSteps, but a FAILED result makes that call run nothing.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineContext;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.PipelineResult;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.StepResult;

import java.util.ArrayList;

/**
 * Picks the main studies for which the registration takes place.
 * From all studies with registration-plausible series, choose the latest and the prior one
 * only clear result if there are at least 2 studies
 */
public class MainStudyChoiceStep extends PipelineStep
{

    public MainStudyChoiceStep()
    {
        super(StepKind.MAINSTUDYCHOICESTEP);
    }

    @Override
    public void execute(PipelineContext context, PipelineResult result){
        this.result = chooseStudies(context, result);
        executeNextSteps(context,result);
    }

    private StepResult chooseStudies(PipelineContext context, PipelineResult result){
        // The cast holds because getStudyUids returns an ArrayList copy; its order follows a
        // HashSet and is not chronological.
        ArrayList<String> studyUids = (ArrayList<String>)result.getGraph().getStudyUids();
        // Reached when plausibility succeeded with two frames from a single study, which leaves no
        // prior study to pick.
        if(studyUids.size() <= 1){
            LOG.debug("aborting automatic registration, to few studies with registration-plausible series were loaded.");
            return StepResult.FAILED;
        }
        // Starts from the first UID and replaces it only on a strictly later date, so with equal
        // dates the earlier-listed study stays latest; for example, studies A, B and C with dates
        // d1 < d2 < d3 give latest C and prior B.
        String latestUid = studyUids.get(0);
        Study latest = context.getDataModel().getStudy(latestUid);
        for(String uid: studyUids){
            Study s = context.getDataModel().getStudy(uid);
            if(s.getStudyDate().after(latest.getStudyDate())){
                latest = s;
                latestUid = uid;
            }
        }
        result.getGraph().setLatestStudy(latestUid);
        Study prior = null;
        String priorUid = null;
        for(String uid: studyUids){
            // Case-insensitive, so a UID that differs from the latest only by case is skipped too;
            // with two or more UIDs, that is the only way prior can stay null.
            if(!uid.equalsIgnoreCase(latestUid)){
                Study s = context.getDataModel().getStudy(uid);
                if(prior == null){
                    prior = s;
                    priorUid = uid;
                }else{
                    if(s.getStudyDate().after(prior.getStudyDate())){
                        prior = s;
                        priorUid = uid;
                    }
                }
            }
        }
        if(prior != null){
            result.getGraph().setPriorStudy(priorUid);
            return StepResult.SUCCESS;
        }
        return StepResult.FAILED;
    }

}
