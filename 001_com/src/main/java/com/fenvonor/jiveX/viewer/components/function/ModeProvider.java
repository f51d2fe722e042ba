package com.fenvonor.jiveX.viewer.components.function;

/**
 * Step constants for function panel functions.
 */
public interface ModeProvider
{
    /**
     * A step of 1.
     */
    public static final int STEP_FINE = 1;
    /**
     * A step of 5.
     */
    public static final int STEP_MEDIUM = 5;
    /**
     * A step of 10.
     */
    public static final int STEP_COARSE = 10;

    /**
     * Returns the step a user desires to get between two iterations.
     *
     * @return The desired step
     */
    public int getMode();
}
