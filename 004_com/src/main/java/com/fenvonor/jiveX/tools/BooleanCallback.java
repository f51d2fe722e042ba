package com.fenvonor.jiveX.tools;

/**
 * Receives an on/off state, e.g. a button that follows the activation state of a function.
 */
public interface BooleanCallback {

	void onToggle(boolean state);

}
