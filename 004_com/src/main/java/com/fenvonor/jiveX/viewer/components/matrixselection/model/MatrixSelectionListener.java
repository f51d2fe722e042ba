package com.fenvonor.jiveX.viewer.components.matrixselection.model;

import java.util.EventListener;

/**
 * Interface for event listener for matrix selection model ({@link MatrixSelectionModel})
 */
public interface MatrixSelectionListener extends EventListener
{
    /**
     * Respond to change of the model state (usually a change of row or column number)
     * @param ev      The change event requiring a response
     */
    public void matrixChanged( MatrixChangeEvent ev);
}
