package com.fenvonor.dicomTk.frame;

/**
 * Contains information about a frames type in the current sequence. No
 * type can be used to indicate, that no frame is currently being processed.
 * 
 */
public enum FrameType {
    
    /** No frame is being processed. */
    NO_FRAME,
    /** The frame currently being processed is the first one of the sequence. */
    FIRST_FRAME,
    /** The frame currently being processed is a middle frame of the sequence. */
    MIDDLE_FRAME;
}
