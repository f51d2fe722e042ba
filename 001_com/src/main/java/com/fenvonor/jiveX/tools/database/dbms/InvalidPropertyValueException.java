package com.fenvonor.jiveX.tools.database.dbms;

/**
 * Invalid Property Value Detected
 *
 */
public class InvalidPropertyValueException
		extends FailedInitializationException {

  /**
   * A subtype of FailedInitializationException, so catching that type also catches this one.
   */
  private static final long serialVersionUID = 4837991999199120955L;

	/**
	 * Creates a new instance of InvalidPropertyValueException
	 * @param message
	 */
	public InvalidPropertyValueException(String message) {
		// Message only; this exception carries no cause.
		super(message);
	}

}
