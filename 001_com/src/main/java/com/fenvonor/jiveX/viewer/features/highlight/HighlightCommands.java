/*
 * Command-name constants for stepping to the next or previous highlight.
 */
package com.fenvonor.jiveX.viewer.features.highlight;

public class HighlightCommands {
	public static final String nextHighlight = "CMD_NEXT_HIGHLIGHT";
	public static final String previousHighlight = "CMD_PREVIOUS_HIGHLIGHT";

	private HighlightCommands() { }
}
