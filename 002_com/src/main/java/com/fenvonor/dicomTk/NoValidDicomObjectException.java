package com.fenvonor.dicomTk;

/**
 * Exception, die geworfen wird, wenn kein gueltiges DicomObjekt
 * erstellt werden konnte
 * 
 *
 */
public class NoValidDicomObjectException extends CommonDicomException {

	/**
	 * Konstruktor NoValidDicomObjectException mit Fehlermeldung
	 * 
	 * @param msg Fehlermeldung
	 */
	public NoValidDicomObjectException(String msg) {
		// Ueberschreibt toString nicht; anders als bei NoValidDataException kommt die Textausgabe
		// hier aus der Oberklasse.
		super(msg);
	}

	/**
	 * Konstruktor NoValidDicomObjectException mit Fehlermeldung
	 * 
	 * @param msg Fehlermeldung
	 * @param e eine zugrunde liegende Exception
	 */
	public NoValidDicomObjectException(String msg, Exception e) {
		super(msg, e);
	}

	/**
	 * Konstruktor NoValidDicomObjectException ohne Fehlermeldung
	 */
	public NoValidDicomObjectException() {
		super();
	}

}
