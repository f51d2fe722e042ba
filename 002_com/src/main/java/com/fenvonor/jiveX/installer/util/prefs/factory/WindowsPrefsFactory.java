package com.fenvonor.jiveX.installer.util.prefs.factory;

import com.valbeza.runtime.WindowsOS;
import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.jiveX.installer.util.prefs.PrefsFactory;
import com.fenvonor.tools.io.directories.TempDirJiveX;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.system.OSVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * this is a windows specific implementation using the WindowsOS class to access the registry
 * 
 */
public class WindowsPrefsFactory implements Prefs, PrefsFactoryInterface {
	/**
	 * the windows user registry root hkey
	 */
	private static Prefs userPrefs= new WindowsPrefsFactory("HKEY_CURRENT_USER");
	/**
	 * the windows system registry root hkey
	 */
	private static Prefs systemPrefs= new WindowsPrefsFactory("HKEY_LOCAL_MACHINE");
	/**
	 * the windows os specific class used
	 */
	private static Object winOS= null;

	/**
	 * the origin hkey root key
	 */
	private String HKEY;
	/**
	 * Set per instance once WindowsOS cannot be created. From then on get returns defaults, and
	 * delete runs without a prior read.
	 */
	boolean noWinOS= false;

    public WindowsPrefsFactory() {
    }
	/**
	 * create a instance for the given hkey name
	 * @param HKEY the hkey name 
	 */
	private WindowsPrefsFactory(String HKEY) {
		this.HKEY= HKEY;
	}
	/**
	 * get the user preferences
	 * @return the user preferences
	 */
	public Prefs getUserPrefs() {
		return userPrefs;
	}
	/**
	 * get the system preferences
	 * @return the system preferences
	 */
	public Prefs getSystemPrefs() {
		return systemPrefs;
	}
	/**
	 * get the value of the path/key{@see #getPath(String)  see #getKey(String)}, returns the default value if not found   
	 * @param keyPath the key/value path
	 * @return the value of the key if it exists or the default value otherwise
	 */ 
	@Override
	public String get(String keyPath, String defaultValue) {
		synchronized (PrefsFactory.getSyncObject()) {
			// With root "HKEY_LOCAL_MACHINE", "SOFTWARE/test/testentry" gives path
			// "HKEY_LOCAL_MACHINE\SOFTWARE\test" and key "testentry".
			String value= defaultValue;
			String key= getKey(keyPath);
			String path= getWinRegPath(getPath(keyPath));
			
			Object o;
			try {
				o = getWinOS();
                // Without registry access the default is returned instead of an error.
                if (o == null || noWinOS) {
                    return defaultValue;
                }
                value = ((WindowsOS)o).queryWindowsRegistry(path, key);
				if (value != null) {
					// Non-breaking spaces in registry values are turned into plain spaces.
					value= value.replace('\u00A0', ' ');// U_00 hexspace,
					value= value.replace('\u00A0', ' ');// U_00 hexspace,
				} else {
					value= defaultValue;
				}
			} catch (ThreadDeath td) {
				throw td;
			} catch (Throwable e) {
				System.err.println("query Registry('" + path + "', '" +key + "') failed: " + e);
				e.printStackTrace();
			}
			return value;
		}
	}
	/**
	 * set the given value to the given key, the key will be created if it does not exist
	 * @param keyPath the key/value path
	 * @param value the value to set
	 * @return the old value which had been overwritten by the given value, or null if it did not exits
	 * @throws PrefsChangeException if updating the registry value fails
	 */
	public String put(String keyPath, String value) throws PrefsChangeException {
		synchronized (PrefsFactory.getSyncObject()) {
			String key= getKey(keyPath);
			String path= getWinRegPath(getPath(keyPath));
			// The old value is read before writing; get never throws.
			String oldValue= get(keyPath, null);
			
			// Up to five attempts one second apart. The fifth failure throws with WindowsOS's last
			// error in the message and its last exception as cause.
			for (int n= 0; n < 5; n++) {
				Object o= getWinOS();
				if (o == null) {
					throw new PrefsChangeException("replace registry path'" + path + "' key '" + key + "' failed. (keyPath='" + keyPath + "' registry access not available)");
				}
				boolean ok= ((WindowsOS)o).replaceWindowsRegistry(path, key, value);
				if (ok) {
					break;
				}
				if (n >= 4) {
					String lastError= WindowsOS.getLastError();
					Throwable t= WindowsOS.getLastException();
					String msg= "replace registry path'" + path + "' key '" + key + "'='" + value + "' failed. (keyPath='" + keyPath + "'";
					if (lastError != null) {
						msg+= " lastError:" + lastError;
					}
					PrefsChangeException pce= new PrefsChangeException(msg);
					if (t != null) {
						pce.initCause(t);
					}
					throw pce;
				}
				System.out.print("#" + (n + 1) + " registry.put failed");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new PrefsChangeException("replace registry path'" + path + "' key '" + key + "' interrupted. (keyPath='" + keyPath + "'", e);
				} // wait 1sec before retrying
			}
			return oldValue;
		}
	}
	/**
	 * delete the given keyPath from the registry
	 * @param keyPath the key/value path
	 * @return the old value or null if it did not exists.
	 */
	public String delete(String keyPath) throws PrefsChangeException {
		synchronized (PrefsFactory.getSyncObject()) {
			String key= getKey(keyPath);
			String path= getWinRegPath(getPath(keyPath));
	
	
			String oldValue = null;	
			// during uninstaller runs the current value is not read and the delete is always attempted
			
			boolean skipGetOnUninstall = OSVersion.isWindows() && Boolean.getBoolean("jx.customUninstall");
	
			// In uninstall mode "" is returned as the old value, and the delete is not verified
			// afterwards.
			if (skipGetOnUninstall) {
				oldValue = "";
			}
			else {
				oldValue = get(keyPath, null);
			}
	
			// Without WindowsOS the existing value cannot be checked, so the delete is always
			// attempted.
			if (skipGetOnUninstall || (noWinOS) || (oldValue !=null)) {
					try {
						String s;
						// A keyPath ending in '/' yields an empty key and deletes the whole
						// registry key with its subkeys, e.g.
						// "[-HKEY_LOCAL_MACHINE\SOFTWARE\test]".
						if (key.length() == 0) {
							s= "[-" + path + "]";
							regeditExec(s);
						} else {
							s= "[" +path + "]";
							// The .reg form "name"=- removes only that value.
							s+= "\n\"" + key + "\"=-";
							regeditExec(s);
						}
					} catch (Exception e) {
						throw new PrefsChangeException("delete registry path='" + path + "' key='" + key + "' failed.",e);
					}
					// Reads again to confirm the value is gone.
					if (!skipGetOnUninstall && get(keyPath,null) != null) {
						throw new PrefsChangeException("delete registry path='" + path + "' key='" + key + "' failed.");
					}
	
			}
			return oldValue;
		}
	}
	/**
	 * write the given body into a temporary .reg file and import it silently with REGEDIT
	 * @param regFileBody the registry file content following the REGEDIT4 header
	 * @throws Exception if writing the file fails or regedit returns a non zero exit code
	 */
	private void regeditExec(String regFileBody) throws Exception {
		// A .reg file needs the REGEDIT4 header line and a blank line before the entries.
		File tempFile= TempDirJiveX.createTempFile("regfile", ".reg");
		try {
			PrintWriter out= new PrintWriter(new FileOutputStream(tempFile));
			try {
				out.println("REGEDIT4");
				out.println();
				out.println(regFileBody);
			} finally {
				out.close();
			}
			// /S imports the file without dialogs. The temp file is removed in all cases.
			String[] cmd= new String[] {"REGEDIT", "/S", tempFile.getAbsolutePath() };
			OutputStream bos = new ByteArrayOutputStream();
			VProcess vp= new VProcess(cmd,tempFile.getParent(), bos);
			// Ten-second limit for the regedit process.
			vp.setTimeout(10000);
			vp.start();
			vp.joinProcess();
			if (vp.getExitCode() != 0) {
				throw new IOException("regedit exitcode=" + vp.getExitCode() + "\n\toutput='" + bos + "'");
			}
		} finally {
			if (tempFile.isFile()) {
				tempFile.delete();
			}
		}
	}
	/**
	 * get an instance of the specific WindowOS operation system class implementing the WindowsOS access to the registry
	 * @return an instance of the specific WindowOS operation system class implementing the WindowsOS access to the registry
	 */
	private Object getWinOS() {
		if (noWinOS) {
			return null;
		}
		// WindowsOS is created once and shared by both instances; a creation failure marks only
		// the calling instance.
		if (winOS == null) {
			try {
				winOS= new WindowsOS();
			} catch (Throwable t) {
				noWinOS= true;
			}
		}
		// The last error is cleared before each use, so put's error report refers to the current
		// call.
		WindowsOS.clearError();
		return winOS;
	}
	/**
	 * prepend the HKEY root key to the keyPath separator each string by a '\' and return it as a string
	 * @param keyPath the path of the key/value.
	 * @return the registry access path used to access the registry
	 */
	private String getWinRegPath(String keyPath) {
		StringBuffer sb= new StringBuffer(HKEY);
		// A path with or without a leading '/' maps the same way, e.g. "SOFTWARE/x" gives
		// "HKEY_CURRENT_USER\SOFTWARE\x". An empty path leaves a trailing backslash.
		if (!keyPath.startsWith("/")) {
			sb.append('\\');
		}
		sb.append(keyPath.replace('/','\\'));
		return sb.toString();
	}

	/**
	 * return the preceeding path part of the given keypath, e.g. keypath= "aaa/bbb/ccc" will return "aaa/bbb"
	 * @param keyPath the keyPat path to parse 
	 * @return the preceeding path part of the given keypath 	
	 */
	String getPath(String keyPath) {
		// With no '/', the path is "" and the value sits directly under the root key.
		int n= keyPath.lastIndexOf('/');
		if (n > -1) {
			return keyPath.substring(0, n);
		}
		return "";
	}
	/**
	 * return the key (last) part of the given keypath, e.g. keypath= "aaa/bbb/ccc"" will return "ccc" 
	 * @param keyPath the keyPat path to parse 
	 * @return the key (last) part of the given keypath 	
	 */
	String getKey(String keyPath) {
		int n= keyPath.lastIndexOf('/');
		if (n > -1) {
			return keyPath.substring(n + 1);
		}
		return keyPath;
	}
	/**
	 * only for testing of windows registry
	 * @param args the command line args; not used
	 * @throws Exception on test failure or none Windows OS;
	 */
	public static void main(String[] args) throws Exception {
		// Each round writes, reads back and compares, then removes the whole SOFTWARE\test key
		// through the trailing '/'.
		for (int n= 0; n < 100; n++) {
			Prefs prefs= PrefsFactory.getSystemPrefs();
			String path= "SOFTWARE/test/testentry";
			String value= WindowsPrefsFactory.class.getName();
			prefs.put(path, value);
			if (!prefs.get(path, "").equals(value)) {
				throw new RuntimeException(prefs.get(path, ""));
			}
			prefs.delete("SOFTWARE/test/");
		}
	}
}
