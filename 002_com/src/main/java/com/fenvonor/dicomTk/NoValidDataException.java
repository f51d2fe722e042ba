package com.fenvonor.dicomTk;

/**
 * ist eine allgemeine Exception, die geworfen wird, sobald bei Dekodierungs- und
 * Konvertierungsmethoden ungueltige Werte entdeckt werden.
 * 
 *
 */
public class NoValidDataException extends CommonDicomException {

	/**
	 * Konstruktor NoValidDataException mit Fehlermeldung
	 * 
	 * @param msg Fehlermeldung
	 */
	public NoValidDataException(String msg) {
		super(msg);
	}

	/**
	 * Konstruktor NoValidDataException ohne Fehlermeldung
	 */
	public NoValidDataException() {
		super();
	}

	/**
	 * gibt die Klasse und die Fehlermeldung aus
	 * 
	 * @return Ausgabe
	 */
	@Override
	public String toString() {
		// Setzt immer den festen Namen NoValidDataException voran, auch bei Unterklassen, die
		// toString nicht selbst ueberschreiben.
		return "NoValidDataException : " + this.getMessage();
	}

}
