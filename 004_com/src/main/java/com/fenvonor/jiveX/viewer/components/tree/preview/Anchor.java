/*
 * Picks whether preview items run left to right or mirrored from the right.
 */
package com.fenvonor.jiveX.viewer.components.tree.preview;

public enum Anchor {
	LEFT_BOUND,
	RIGHT_BOUND,
}
