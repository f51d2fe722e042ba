/*
 * Step outcome; only FAILED stops a step's executeNextSteps, while NEUTRAL marks the initial and
 * reset state.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline;

public enum StepResult {
    SUCCESS, FAILED, NEUTRAL
}
