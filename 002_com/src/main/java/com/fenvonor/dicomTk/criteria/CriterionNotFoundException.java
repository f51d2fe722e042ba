/*
 * Checked exception that carries only a message, handed to Exception.
 */
package com.fenvonor.dicomTk.criteria;

public class CriterionNotFoundException extends Exception {
    public CriterionNotFoundException(String message){
        super(message);
    }
}
