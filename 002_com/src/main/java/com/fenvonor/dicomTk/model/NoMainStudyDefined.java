/*
 * Checked exception with no added state; only its type carries meaning.
 */
package com.fenvonor.dicomTk.model;

public class NoMainStudyDefined extends Exception {
}
