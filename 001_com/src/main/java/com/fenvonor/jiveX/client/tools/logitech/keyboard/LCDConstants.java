package com.fenvonor.jiveX.client.tools.logitech.keyboard;

/**
 * This interface contains the constants needed for logitech LCD keyboards.
 */
public interface LCDConstants
{
	// default LCD screen width
	public static final int WIDTH                = 160;
	// default LCD screen height
	public static final int HEIGHT               = 43;
	// count of LCD pages
	public static final int BITMAP_COUNT         = 1;	
	public static final String VERSION             = "1.3";
	/**
	 * Registry path under HKEY_LOCAL_MACHINE whose default value getServerBinaryPath() reads.
	 */
	public static final String SERVER_BINARY_KEY = "SOFTWARE\\Classes\\CLSID\\{fe750200-b72e-11d9-829b-0050da1a72d3}\\ServerBinary";
	
}
