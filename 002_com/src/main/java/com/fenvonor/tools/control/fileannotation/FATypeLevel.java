/*
 * Severity levels for annotation types, ordered ERROR, WARN, INFO.
 */
package com.fenvonor.tools.control.fileannotation;

public enum FATypeLevel {
    ERROR,WARN,INFO
}
