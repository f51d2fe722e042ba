/*
 * Tags that identify each kind of step; PipelineStep uses them to find linked steps and to refuse
 * linking a step to its own kind.
 */
package com.fenvonor.jiveX.viewer.components.function.imageregistration.pipeline.steps;

enum StepKind {
    INDIVIDUALPLAUSIBILITYSTEP,
    MAINSERIESCHOICESTEP, // currently not in pipeline
    MAINSTUDYCHOICESTEP,
    PRESENTREGISTRATIONSSTEP,
    PERFORMREGISTRATIONSSTEP,
    ACTIVATETHROBBERSTEP,
    DEACTIVATETHROBBERSTEP,
    JUNIT_STEP_A,
    JUNIT_STEP_B,
    JUNIT_STEP_C,
}
