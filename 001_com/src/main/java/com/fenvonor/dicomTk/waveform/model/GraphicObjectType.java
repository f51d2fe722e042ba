/*
 * Kinds of graphic object: single and multiple points and segments, begin, end.
 */
package com.fenvonor.dicomTk.waveform.model;

public enum GraphicObjectType {
    POINT, MULTIPOINT, SEGMENT, MULTISEGMENT, BEGIN, END
}
