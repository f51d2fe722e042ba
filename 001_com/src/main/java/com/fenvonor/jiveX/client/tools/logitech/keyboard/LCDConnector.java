package com.fenvonor.jiveX.client.tools.logitech.keyboard;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.system.LibLoader;
import com.fenvonor.tools.system.OSVersion;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

/**
* <p>
*   This is a wrapper class for logitech LCD keyboards (G15). 
* </p>
* <p>
*   For each frame object only one logitech LCD keyboard can be addressed.
* </p>
* 
* @see LCDConstants
*/
public class LCDConnector implements LCDConstants
{
	/**
	 * Set once by isAvailable(), so the native availability probe runs only on the first call.
	 */
	private static boolean initialized = false;		
	/**
	 * Stays false when the library did not load, on non-Windows systems, or when native
	 * initialization fails.
	 */
	private static boolean available = false;		
   private static WindowCloseListener closeListener;
   /**
    * Shared by all instances: maps each registered frame to its display name. Its emptiness
    * decides when the native side is initialized and deinitialized.
    */
   private static Hashtable<Frame,String> frameNames;
   private Frame frame;
   private static boolean libraryLoaded = false;
	
	// load library on static context initialize (loads the library just on loading class)
	static
	{
		// Runs once when the class loads. If loading fails, isAvailable() reports false without
		// calling any native method.
		libraryLoaded = LibLoader.loadLibrary("VisusClient");
	}
	
	//******************************************************************************************************************
	//                                                                               nested classes
	//******************************************************************************************************************
	
	/**
	* This class listens for window closes. In this case it removes itself from the closed frame.
	*/
	class WindowCloseListener extends WindowAdapter
	{
		public void windowClosed(WindowEvent win)
		{
		   Frame src = (Frame)win.getSource();
		   
		   // Only the shared listener is detached. The frame's entry in frameNames and its native
		   // registration stay until release().
		   src.removeWindowListener(closeListener);
		}
	}
	
	//******************************************************************************************************************
	//                                                                               native methods (JNI)
	//******************************************************************************************************************	

	/**
	* Initializes the LCD Connector
	*/
	private native static boolean initLCDConnector();
	
	/**
	* Deinitializes the LCD Connector. Automatically unregisters all base frames.
	*/
	private native static void deInitLCDConnector();
	
	/**
	* Registers a base frame. At this point the application establishes a connection to logitech's LCD Manager Library
	* @param frameName is the base frame name. It has to be unique.
	* @return true on success; otherwise false.
	*/
	private native static boolean registerApplication(String frameName);
	
	/**
	* Unregisters a base frame.
	* @param frameName is the base frame name.
	* @return true on success; otherwise false.
	*/
	private native static boolean unregisterApplication(String frameName);
	
	/**
	* Displays bitmap data in LCD screen.
	* @param frameName is the base frame name.
	* @param bitmapData is a byte array containing bitmap informations
	* @return true on success; otherwise false.
	*/
	private native static boolean setBitmap(String frameName, byte bitmapData[]);
	
	/**
	* Throws a LCDConnectorException. Calling this method is a very simple way to throw an exception of
	* type LCDConnectorException using JNI.
   * @param message is the message attached to the exception.
   * @return a status value of the native side.
	*/
	private native static int  throwLCDConnectorException(String message) throws LCDConnectorException;	
	
	/**
	 * Reads the default value of SERVER_BINARY_KEY under HKEY_LOCAL_MACHINE. Returns null if the
	 * key is absent or reading it throws.
	 */
	public static String getServerBinaryPath()
	{
		String path = null;
		RegistryKey hkey = null;
		
		try
		{
			hkey = Registry.HKEY_LOCAL_MACHINE.openSubKey(LCDConstants.SERVER_BINARY_KEY);
			if(hkey != null)
			{
				path = hkey.getDefaultValue();
			}
		}
		catch(Exception x)
		{
			// key missing or unreadable: return what has been read so far
		}
		finally
		{
			try
			{
				if(hkey != null)
				{
					// Runs whether or not reading succeeded, so an opened key is always closed.
					hkey.closeKeyFinalize();
				}
			}
			catch(Exception x)
			{
				throw x;
			}
		}
			
		return path;
	}
	
	//******************************************************************************************************************
	//                                                                               methods
	//******************************************************************************************************************
	
	/**
	* Creates a LCDConnector object and connects it with the application's frame.
	* <p>
	*   Exactly one frame can be handled by this instance. 
	* </p>
	* <p>
	*   The frame is restricted to a maximum usage of one instance of this class. In specific, this means that the same frame
	*   can not be registered at different instances of this class. 
	* </p>
	* <p>
	*   Each frame needs an unique display name. This allows a proper claiming of the LCD keyboard in the logitech LCD manager.
	* </p>
	* <p>
	*   You need to ensure that there is an available LCD keyboard connected to the terminal using static method "isAvailable()"
	* </p>
	* @param frame is the frame which should be bind to the LCD screen. It has to be unique per LCDConnector instance and can not be null.
	* @param displayName is the uniquely display identifier of this frame. This identifier is visible in logitech's LCD manager and it is used to identify the frame
	*                    uniquely throughout the logitech LCD SDK. It has to be unique per LCDConnector instance and can not be empty or null.
	* @exception LCDConnectorException is thrown if there is no LCD keyboard available or the display name or frame is already registered. Test for "isAvailable()"
	*                                  to ensure that there is a LCD keyboard available.	
	* @exception IllegalArgumentException is thrown if either property "frame" or property "displayName" are null or property "displayName" is an empty string.
	* @see isAvailable()
	* @see release()
	*/
	public LCDConnector(Frame frame, String displayName) throws LCDConnectorException, IllegalArgumentException
	{
		// Checked before the arguments, so an unavailable keyboard is reported even when the
		// arguments are null.
		if(!isAvailable()) throw new LCDConnectorException("LCD is not available. Please use static method \"isAvailable()\" before creating a LCDConnector object!");
				
		if(frame == null)
		{
			throw new IllegalArgumentException("Parameter frame can not be null!");
		}
		
		if(!StringTool.isDefined(displayName))
		{
			throw new IllegalArgumentException("Parameter displayName can not be empty or null!");
		}
		
		// Must run before the duplicate check: it creates frameNames on first use, calls
		// initLCDConnector() while no frame is registered, and creates the shared close listener.
		initialize();
		
		// if already registered
		if(frameNames.containsValue(displayName) || frameNames.containsKey(frame)) throw new LCDConnectorException("A Frame with display name \"" + displayName + "\" is already registered! Please use a unique display name.");
		
		// The frame is the lookup key for the display name in updateBitmap() and release().
		this.frame = frame;
		this.frame.addWindowListener(closeListener);
		
		this.frameNames.put(frame, displayName);
		
         if(!LCDConnector.registerApplication(displayName))
         {
            this.frame.removeWindowListener(closeListener);
            this.frameNames.remove(frame);
            this.frame = null;
            if(frameNames.isEmpty()) deInitLCDConnector();
            throw new LCDConnectorException("The display name \"" + displayName + "\" could not be registered!");
         }
	}
	
	/**
	   * initializes class
	   */
	private synchronized void initialize() 
	{
		// create internal data structures
		if(LCDConnector.frameNames == null) LCDConnector.frameNames = new Hashtable<Frame,String>();
         // initialize application
		if(LCDConnector.frameNames.isEmpty()) initLCDConnector();
		// create window close listener
		if(LCDConnector.closeListener == null) LCDConnector.closeListener = new WindowCloseListener();		
	}
	
	/**
	* Tests the availability of a logitech keyboard.<br>
	* Use this method before creating a new LCDConnector object to check availability of a valid keyboard class. If not, the object creation will
	* throw an exception!<br>
	* @return true if any Keyboard is attached to the actual terminal.
	*/
	public static synchronized boolean isAvailable()
	{
	   // Only the first call probes. Later calls return the cached result.
	   if(!initialized)
      {
         if(libraryLoaded) initIfWindows();
                  
         // Set even when the library did not load, so a failed probe is never retried.
         initialized = true;         
      }
       
		return available;
	}
	
	   /**
	    * Initializes the native LCD connector on Windows and stores whether it is available.
	    */
	   private static void initIfWindows()
	   {
   	   // On other systems available stays false.
   	   if(OSVersion.isWindows()) 
         {
            try
            {
               // An exception from native initialization is printed and leaves available false.
               available = LCDConnector.initLCDConnector();
            }
            catch(Exception e)
            {
               e.printStackTrace();
            }
         }
	   }
	
	/**
	* Use this method to generate a bitmap buffer which can be displayed on a logitech keyboard using the method "updateBitmap".<br/>
	* @return a new bitmap Buffer with the keyboards bitmap dimensions.
	* @see updateBitmap()
	*/
	public static byte[] createBitmapBuffer()
	{
		// Bytes per pixel. With a colour depth of 1 this is 1 byte per pixel: 160 * 43 * 1 * 1 =
		// 6880 bytes.
		int prefactor = 1;					
		if(getColorDepth() > 8) prefactor = 2;
		
		return new byte[WIDTH * HEIGHT * BITMAP_COUNT * prefactor];
	}

	/**
	* Return the keyboards LCD width.
	* @return the keyboards bitmap width.
	*/
	public static int getWidth()
	{
		return WIDTH;
	}

	/**
	* Return the keyboards LCD height.
	* @return the keyboards bitmap height.
	*/
	public static int getHeight()
	{
		return HEIGHT;
	}	
	
	/**
	* Return the keyboards color depth.<br>
	* The logitech LCD does not support colors. Therefore the returned colordepth is 1 meaning 1bit per pixel.
	* @return the keyboards color depth.
	*/
	public static int getColorDepth()
	{
		// Constant, so createBitmapBuffer() always uses one byte per pixel.
		return 1;
	}

	/**
	* Update the actually visible page of LCD screen with the complete bitmap data provided by parameter. 
	* @param bitmapData is a byte array containing bitmap informations.
	* @return true on success; otherwise false.
	*/
	public boolean updateBitmap(byte bitmapData[] )
	{
		// Must be called before release(): frame is null afterwards, and Hashtable.get(null)
		// throws NullPointerException.
		return setBitmap(this.frameNames.get(this.frame), bitmapData);
	}
	
	/**
	* Destroys an allocated logitech keyboard class. Effectively releases resources of this object.
	*/
	public void release()
	{
		if(this.frame != null)
		{
			this.frame.removeWindowListener(closeListener);
			
			// The name is looked up before the entry is removed below. Reversing the order would
			// pass null to the native side.
			unregisterApplication(this.frameNames.get(this.frame));
			
			this.frameNames.remove(this.frame);
			this.frame = null;
		}
		// Deinitializes the native side once the last registered frame is gone.
		if(frameNames.isEmpty()) deInitLCDConnector();
	}
	
	/**
	* Throws a LCDConnectorException. Calling this method is a very simple way to throw an exception of
	* type LCDConnectorException using JNI.
   * @param message is the message attached to the exception.
	*/
	public static void throwLcdException(String message) throws LCDConnectorException
	{
	   // The native side raises LCDConnectorException through JNI, so this method returns only if
	   // no exception is raised.
	   throwLCDConnectorException(message);
	}
}
