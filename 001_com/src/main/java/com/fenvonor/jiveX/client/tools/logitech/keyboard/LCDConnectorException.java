package com.fenvonor.jiveX.client.tools.logitech.keyboard;

/**
* This exception is thrown by the LCDConnector if 
* <ul>
*   <li>there is no LCD keyboard available or</li>
*   <li>a frame or display name is already registered.</li>
* </ul>
* <br>
* To find out, if a LCD keyboard is connected, please use the «isAvailable» method.
*/
public class LCDConnectorException extends Exception
{
	/**
	   * simple constructor
	   */
	public LCDConnectorException()
	{
	  super();
	}
	
	/**
	   * simple constructor
	   */
	public LCDConnectorException(String s)
	{
	  // LCDConnector uses the message to say whether the keyboard is unavailable or a name is
	  // duplicated.
	  super(s);
	}
}
