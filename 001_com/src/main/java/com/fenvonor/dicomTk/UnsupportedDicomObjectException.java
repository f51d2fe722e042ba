package com.fenvonor.dicomTk;

/**
 * --UnsupportedDicomObjectException -- 
 *
 * Verwendung: Es wurde eine, nicht in einem bestimmten Kontext* unterstützte
 * Kombination aus DICOM Tags vorgefunden *UID, Transferxyntax etc.
 */
public class UnsupportedDicomObjectException extends CommonDicomException {
	/**
	 * Constructor
	 * @param message String
	 */
	public UnsupportedDicomObjectException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 */
	public UnsupportedDicomObjectException() {
		super();
	}

  /**
   * Konstruktor
   * @param message String
   * @param e Exception
   */
  public UnsupportedDicomObjectException(String message, Exception e){
    super(message, e);
  }

	/**
	 * to.String()
	 * @return String
	 */
	@Override
	public String toString(){
		// Uses a fixed prefix instead of the class name; a null message prints as "null".
		return "UnsupportedDicomObjectException : " + getMessage();
	}
}
