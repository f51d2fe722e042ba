/*
 * Checked exception that declares no fields or constructors.
 */
package com.fenvonor.dicomTk.model;

public class ModelException extends Exception {
}
