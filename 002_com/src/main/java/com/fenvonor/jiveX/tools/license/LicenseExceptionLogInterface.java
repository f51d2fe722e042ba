/*
 * A callback that receives a message together with the Throwable that caused it.
 */
package com.fenvonor.jiveX.tools.license;

public interface LicenseExceptionLogInterface
{
	public void logExcpetion(String message, Throwable cause);

}
