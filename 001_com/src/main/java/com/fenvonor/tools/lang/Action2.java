package com.fenvonor.tools.lang;

/**
 * Action without any arguments.
 * 
 */
public interface Action2 {

    /**
     * Takes no arguments and returns nothing, so any result must come through side effects.
     */
    void perform();

}
