/*
 * Printing contract for a Printable or a component, with Web Start and local implementations that
 * report failure as SecurityException.
 */
package com.fenvonor.security.access;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Provides printing support.
 */
public interface PrintAccess {

    void printComponentWithFormat(Component comp, PageFormat pageFormat) throws SecurityException;

    void printComponent(Component diagram) throws SecurityException;

    void print(Printable printable) throws SecurityException;

}
