/*
 * Produces the Windows hardware fingerprint used for licensing. Class initialization tries to load
 * native libraries. When they load, createFingerprint builds the string with FingerprintBuilder
 * from WindowsInformation data and any host name and IP overrides. Otherwise it runs smbios2.exe
 * from fingerprintDir to read a serial number and a processor id, hashes each with LicenseHasher
 * and joins them after the inherited host id. Any failure that escapes either path reaches the
 * caller as a LicenseException.
 */
package com.fenvonor.tools.control.license.platform.fingerprint;

import com.fenvonor.tools.control.license.platform.HardwareFingerprint;
import com.fenvonor.tools.control.license.platform.HostAddressFingerprint;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.control.license.util.LicenseHasher;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.LibLoader;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

public class WindowsFingerprint extends HostAddressFingerprint {

	/**
	 * True only if VisusClient or VisusServer loaded and jacob loaded as well; this flag selects
	 * the path in createFingerprint.
	 */
	private static boolean nativeLoaded = false;
	public static String fingerprintDir;
	
	static {
		nativeLoaded = LibLoader.loadLibrary("VisusClient");
		if (!nativeLoaded) {
			nativeLoaded = LibLoader.loadLibrary("VisusServer");
		}
		// Because of the short-circuit &&, jacob is only loaded when one of the first two
		// libraries loaded.
		nativeLoaded = nativeLoaded && LibLoader.loadLibrary("jacob");
		
		if(nativeLoaded) {
			// Sets jacob.dll.path to the first loaded library path ending in jacob.dll.
			Iterator<String> paths = LibLoader.getLoadedLibraries();
			while(paths.hasNext()) {
				String p = paths.next();
				if(p.endsWith("jacob.dll")) {
					System.setProperty("jacob.dll.path", p );
					break;
				}
			}
		}
		
		// A relative path, which File resolves against the working directory.
		fingerprintDir = "bin" + File.separator + "tools"  + File.separator + "Fingerprint" + File.separator + "windows";
	}

	/**
	 * The empty body is enough: calling it forces class initialization, so the static block loads
	 * the libraries ahead of first use.
	 */
	public static void warmUp() {
	}
	

	public static HardwareFingerprint createFingerprint(String hostName, String iP4) throws LicenseException  {
		HardwareFingerprint fp = null;
		
		try {
			if (nativeLoaded) {
				// hostName and iP4 only affect this path; the fallback ignores them.
				fp = new HardwareFingerprint(computeHash(hostName, iP4));
			}
			else {
				fp = new HardwareFingerprint(buildFingerprint());
			}
		} catch(Throwable t) {
			// Errors as well as exceptions are wrapped, and the cause is kept.
			throw new LicenseException(t.getMessage(), t);
		}
			
		return fp;
	}

	private static String buildFingerprint() {
		String fp = null;
		
		String hostId = getHostId();
		String serial = null;
		String processorId = null;

		File smbiosExe = new File(fingerprintDir, "smbios2.exe");
		if(smbiosExe.exists()) {
			try {
			
					// In the /g 2 output, lines after the first are scanned for a Serial Number
					// line, and the second piece after splitting on single quotes is taken; the
					// exit code is not used.
					VisusProcess smbiosProcess = new VisusProcess(smbiosExe.getAbsolutePath(), "/g 2" , null, true);
					smbiosProcess.start();				
					smbiosProcess.joinProcess();
					smbiosProcess.getExitCode();
				
					String[] output = smbiosProcess.getProcessOutput(0);
					if(output != null) {
						// the last matching line wins
						for(int i = 1;i<output.length;i++) {
							String s = output[i].trim();
							if(s.startsWith("Serial Number:")) {
								String[] split = StringTool.createStringArray(s, "'");
								serial = split[1];
							}
						}
					}

					smbiosProcess = new VisusProcess(smbiosExe.getAbsolutePath(), "/g 4" , null, true);
					smbiosProcess.start();				
					smbiosProcess.joinProcess();
					smbiosProcess.getExitCode();
				
					output = smbiosProcess.getProcessOutput(0);
					if(output != null) {
						for(int i = 1;i<output.length;i++) {
							String s = output[i].trim();
							if(s.startsWith("Processor ID:")) {
								String[] split = StringTool.createStringArray(s, " ");
								// Joins the first eight characters of the fourth space-separated
								// token with those of the third, so the fourth token comes first.
								processorId = split[3].substring(0, 8) + split[2].substring(0, 8);
							}
						}
						
					}
					
			} catch ( Throwable e) {
				// fall back to default values below
			}							
		}
		
		String hSerial = null;
		String hProcessorId  = null;
		
		if(serial != null) {
			String t = serial.toUpperCase();
			// The value is upper-cased, hex-encoded, then hashed; a missing value hashes a fixed
			// string of zero digits, so three parts are always produced.
			hSerial = LicenseHasher.hash(LicenseHasher.toHex(t));
		}
		else {
			hSerial = LicenseHasher.hash("000000000000");
		}
		
		if(processorId != null) {
			String t = processorId.toUpperCase();
			hProcessorId= LicenseHasher.hash(LicenseHasher.toHex(t));
		}
		else {
			hProcessorId = LicenseHasher.hash("000000000000");
		}
		
		
		// The result has three dash-joined parts: inherited host id, hashed serial and hashed
		// processor id.
		fp = hostId + "-" + hSerial + "-" + hProcessorId;
		
		return fp;
	}

	private static String computeHash(String hostName, String iP4) throws NoSuchAlgorithmException {
		// Non-null arguments replace the collected host name and IP before building; null keeps
		// the collected value.
		Map<String,Map<String, String>> rawData = FingerprintBuilder.withOverrides(hostName, iP4,
				WindowsInformation.getInformation());
		return new FingerprintBuilder().build(rawData);
	}
}
