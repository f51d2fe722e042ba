package com.fenvonor.tools.callback;

/**
 * Interface Sammlung für immer wieder kehrende Platzhalter<br>
 *
 */
public interface Placeholders
{
	/**
	 * Shown in place of a text whose real value is not known.
	 */
	String UNKNOWN_TEXT = "???";

}
