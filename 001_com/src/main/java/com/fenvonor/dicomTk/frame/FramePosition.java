package com.fenvonor.dicomTk.frame;

/**
 * Specifies the position of a frame in a composite instance: {@link #NO_FRAME}, {@link #FIRST_FRAME}
 * or {@link #MIDDLE_FRAME}.
 */
public enum FramePosition {
	/** No frame position */
	NO_FRAME,
	/**  This frame is the first frame in this composite object  */
	FIRST_FRAME,
	/**  This frame is a middle frame in this composite object  */
	MIDDLE_FRAME;

}
