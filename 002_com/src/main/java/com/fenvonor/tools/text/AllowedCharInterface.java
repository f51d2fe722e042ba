package com.fenvonor.tools.text;

/**
 * Decides on one char at a time, without its position or the surrounding text.
 */
public interface AllowedCharInterface {

	/**
	 * Check fuer den Buchstaben c
	 * @param c der Wert, welcher ueberprueft werden soll.
	 * @return true, wenn der uebergebene Buchstabe erlaubt ist.*/
    boolean isCharAllowed(char c);

}
