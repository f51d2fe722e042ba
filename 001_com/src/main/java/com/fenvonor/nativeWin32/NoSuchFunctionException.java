/*
 * Checked exception that declares no members of its own.
 */
package com.fenvonor.nativeWin32;

public class NoSuchFunctionException extends Exception {
	
}
