package com.fenvonor.dicomTk;

/**
 * ist eine allgemeine Exception, die geworfen wird, sobald bei Dekodierungs- und
 * Konvertierungsmethoden ungueltige Zahlenwerte entdeckt werden.
 * 
 *
 */
public class NoValidValueIndexException extends InvalidDataException {

	/**
	 * Konstruktor NoValidValueIndexException mit Fehlermeldung
	 * 
	 * @param msg Fehlermeldung
	 */
	public NoValidValueIndexException(String msg) {
		// Erbt von InvalidDataException, nicht direkt von CommonDicomException; catch-Bloecke fuer
		// InvalidDataException fangen sie daher mit.
		super(msg);
	}

	/**
	 * Konstruktor NoValidValueIndexException mit Fehlermeldung
	 * 
	 * @param msg Fehlermeldung
	 * @param e zugrunde liegende Exception
	 */
	public NoValidValueIndexException(String msg, Exception e) {
		super(msg, e);
	}

	/**
	 * Konstruktor NoValidValueIndexException ohne Fehlermeldung
	 */
	public NoValidValueIndexException() {
		super();
	}

	/**
	 * gibt die Klasse und die Fehlermeldung aus
	 * 
	 * @return Ausgabe
	 */
	@Override
	public String toString() {
		// Fester Praefix mit Klassennamen, auch fuer Unterklassen ohne eigenes toString.
		return "NoValidValueIndexException : " + this.getMessage();
	}

}
