/*
 * Runs a linked chain of steps over one series pair and returns the output object that the steps
 * share and may fill. The constructor links the steps, and process hands the input and a new
 * output to the first step only. Each step then decides whether to call the steps after it, so a
 * step that returns early stops the rest of the chain. reset empties the whitelist step's
 * rejection reasons between runs.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline;

import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.FinalPairStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.ModalityChoiceStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.MultiModalityStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.PerformRegistrationStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.PixelDataRetrievalStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.SingleModalityStep;
import com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline.step.WhitelistStep;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class PairRegistrationPipeline {

    Logger logger = LoggerFactory.getInstance("jx.vb.pairRegistrationPipeline");

    WhitelistStep whitelistStep = new WhitelistStep();

    ModalityChoiceStep modalityChoiceStep = new ModalityChoiceStep();

    MultiModalityStep multiModalityStep = new MultiModalityStep();
    SingleModalityStep singleModalityStep = new SingleModalityStep();
    PixelDataRetrievalStep pixelDataStep = new PixelDataRetrievalStep();

    PerformRegistrationStep performRegistrationStep = new PerformRegistrationStep();

    private FinalPairStep finalStep = new FinalPairStep();

    /**
     * A new output is made on each call, so its result is null unless a step in the chain sets it,
     * and callers should check it before use.
     */
    public PairOutput process(PairInput pairInput) {
        PairOutput pairOutput = new PairOutput();
        logger.debug("PairRegistrationPipeline started.");
        whitelistStep.execute(pairInput, pairOutput);
        logger.debug(
                "PairRegistrationPipeline done. Output valid/non-null = " + isValid(pairOutput));
        return pairOutput;
    }

    /**
     * Used only for the log line: returns false when the result is null, so checkValidity is never
     * called on null, or when checkValidity reports false.
     */
    private boolean isValid(PairOutput pairOutput) {
        if (pairOutput.getResult() == null) {
            return false;
        }
        if (!pairOutput.getResult().checkValidity()) {
            return false;
        }

        return true;
    }

    public PairRegistrationPipeline() {
        logger.setLevel(1);
        wireSteps();
    }

    /**
     * The order of the addNext calls fixes the run order: whitelist, modality choice, pixel data,
     * registration, final. The previous links are what findPrevious searches.
     */
    private void wireSteps() {
        whitelistStep.addNext(modalityChoiceStep);
        modalityChoiceStep.addPrevious(whitelistStep);
        modalityChoiceStep.addNext(pixelDataStep);
        pixelDataStep.addPrevious(modalityChoiceStep);
        pixelDataStep.addNext(performRegistrationStep);
        performRegistrationStep.addPrevious(pixelDataStep);
        performRegistrationStep.addNext(finalStep);
        finalStep.addPrevious(performRegistrationStep);
    }

    public void reset(){
        whitelistStep.clearRejections();
    }
}
