package com.fenvonor.jiveX.general.message;

/**
 * Empty response to a {@link FrameReorderRequestMessage}.
 */
public class FrameReorderResponseMessage implements JiveMessage {

}
