/*
 * Names four option indices, zero through three, as shared integer constants.
 */
package com.fenvonor.jiveX.viewer.dialogs.export;

public interface ExportOptions {
	public static final int OPTION_FIRST = 0;
	public static final int OPTION_SECOND = 1;
	public static final int OPTION_THIRD = 2;
	public static final int OPTION_FOURTH = 3;
}
