package com.fenvonor.tools.control.license.util;

/**
 * This exception is thrown if the License Management could not be initialized
 * because no valid VISUS license was found.
 * 
 */
public class NoVISUSLicenseException extends LicenseException
{
   /**
    * Constructor for the exception.
	 * 
	 * @param msg         Message corresponding to this exception case.
	 */
	public NoVISUSLicenseException(String msg) 
	{
		// Only a message is passed on; no cause is chained.
		super(msg);
	}	
}
