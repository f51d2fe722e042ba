package com.fenvonor.dicomTk.model;

/**
 * Checked exception of the model package.
 */
public class ModelException extends Exception {

}
