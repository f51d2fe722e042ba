/*
 * Loads pixel data for both series of the pair on a load thread and continues the chain only once
 * both series report complete pixel data. The current thread waits on join, so execute returns
 * only after the load thread ends.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairInput;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.PairOutput;
import com.fenvonor.jiveX.viewer.framecache.HeadlessLoadThread;
import com.fenvonor.tools.util.Pair;

public class PixelDataRetrievalStep extends PipelineStep {
    @Override
    public void execute(PairInput input, final PairOutput outputContainer) {
        Pair<Series, Series> seriesPair = input.getSeriesPair();
        final Series seriesFixed = seriesPair.getFirst();
        final Series seriesMoving = seriesPair.getSecond();
        try {
            // The fixed series is placed first and the moving series second, and the loader
            // receives both together.
            final Series[] seriesArray = new Series[] {seriesFixed, seriesMoving};

            // loads the pixel data of both series, then continues with the next steps
            Runnable runnableDone = new Runnable() {
                @Override
                public void run() {
                    logger.debug("PixelDataRetrievalStep done");

                    boolean isSeries1Usable = seriesFixed.isSeriesPixelDataComplete();
                    boolean isSeries2Usable = seriesMoving.isSeriesPixelDataComplete();
                    // If either series is incomplete, the exception leaves the callback before
                    // executeNext, so the later steps are not reached with partial data.
                    if(!isSeries1Usable || !isSeries2Usable){
                        throw new IllegalStateException("pixel data was not retrieved.");
                    }



                    executeNext(input, outputContainer);
                }
            };

            HeadlessLoadThread t = new HeadlessLoadThread(seriesArray, null, runnableDone, logger);
            t.start();
            t.join();
        }catch(Exception e){
            logger.debug("Exception in PixelDataRetrievalStep: " + e.getMessage());
        }

    }

    @Override
    public StepId getStepId() {
        return StepId.PIXELDATARETRIEVALSTEP;
    }
}
