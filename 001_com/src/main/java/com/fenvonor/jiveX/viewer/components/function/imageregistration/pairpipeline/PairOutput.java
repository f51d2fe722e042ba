/*
 * Carries the registration result out of the pipeline; the result stays null until some step sets
 * it.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pairpipeline;

import com.fenvonor.dicomTk.registration.SpatialRegistrationIOD;

public class PairOutput {

    private SpatialRegistrationIOD result;

    public SpatialRegistrationIOD getResult() {
        return result;
    }

    public void setResult(SpatialRegistrationIOD result) {
        this.result = result;
    }

}
