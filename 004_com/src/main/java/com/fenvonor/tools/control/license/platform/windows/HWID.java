/*
 * Builds a hardware fingerprint for licensing on Windows. A static initializer tries to load a
 * native library. When that succeeds, getFingerprint uses the native routine; otherwise it uses
 * computeFingerprint, which joins a board id with encoded checksums of the serial number and
 * processor id parsed from the output of a bundled smbios2.exe.
 */
package com.fenvonor.tools.control.license.platform.windows;

import com.fenvonor.tools.control.license.platform.Fingerprint;
import com.fenvonor.tools.control.license.platform.NetworkFingerprint;
import com.fenvonor.tools.control.license.util.LicenseException;
import com.fenvonor.tools.control.license.util.CodeUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.LibLoader;

import java.io.File;

public class HWID extends NetworkFingerprint
{
	/**
	 * Set once in the static block, and decides which path getFingerprint takes.
	 */
	private static boolean nativeLoaded = false;
	public static String fingerprintDir;
	static
	{
		// The server library is tried only when the client library fails to load.
		nativeLoaded = LibLoader.loadLibrary("VisusClient");
		if (!nativeLoaded)
			nativeLoaded = LibLoader.loadLibrary("VisusServer");

		// Relative path, so smbios2.exe is looked up from the process working directory.
		fingerprintDir = "bin" + File.separator + "tools" + File.separator + "Fingerprint" + File.separator + "windows";
	}

	private static native String getWindowsFingerprint();

	public static Fingerprint getFingerprint() throws LicenseException
	{
		Fingerprint fp = null;
		try
		{
			if (nativeLoaded)
				fp = new Fingerprint(getWindowsFingerprint());
			else
				fp = new Fingerprint(computeFingerprint());
		}
		catch (Throwable t)
		{
			// Any failure, including native or runtime errors, reaches callers as a
			// LicenseException.
			throw new LicenseException(t.getMessage(), t);
		}
		return fp;
	}

	private static String computeFingerprint()
	{
		String baseboardId = readBaseBoardId();
		String serialnumber = null;
		String cpuid = null;

		File smbios = new File(fingerprintDir, "smbios2.exe");
		if (smbios.exists())
		{
			try
			{
				VisusProcess pr = new VisusProcess(smbios.getAbsolutePath(), "/g 2", null, true);
				pr.start();
				pr.joinProcess();
				String[] lines = pr.getProcessOutput(0);
				if (lines != null)
				{
					// Starts at 1, skipping the first output line; a later matching line
					// overwrites an earlier one.
					for (int i = 1; i < lines.length; i++)
					{
						String line = lines[i].trim();
						if (line.startsWith("Serial Number:"))
						{
							serialnumber = StringTool.createStringArray(line, "'")[1];
						}
					}
				}

				pr = new VisusProcess(smbios.getAbsolutePath(), "/g 4", null, true);
				pr.start();
				pr.joinProcess();
				lines = pr.getProcessOutput(0);
				if (lines != null)
				{
					for (int i = 1; i < lines.length; i++)
					{
						String line = lines[i].trim();
						if (line.startsWith("Processor ID:"))
						{
							String[] ids = StringTool.createStringArray(line, " ");
							// With the line split on spaces, "Processor ID: AAAAAAAA BBBBBBBB"
							// gives BBBBBBBBAAAAAAAA: the fourth token's first eight characters
							// come before the third token's.
							cpuid = ids[3].substring(0, 8) + ids[2].substring(0, 8);
						}
					}
				}
			}
			catch (Throwable e)
			{

			}
		}

		// A missing serial number or processor id, including one left null by a failure above,
		// falls back to the encoded fixed zero string, so the result always has three
		// dash-separated parts.
		String enc_hardDiskId = null;
		if (serialnumber != null)
			enc_hardDiskId = CodeUtil.encode(CodeUtil.checksum(serialnumber.toUpperCase()));
		else
			enc_hardDiskId = CodeUtil.encode("000000000000");

		String enc_cpuId = null;
		if (cpuid != null)
			enc_cpuId = CodeUtil.encode(CodeUtil.checksum(cpuid.toUpperCase()));
		else
			enc_cpuId = CodeUtil.encode("000000000000");

		return baseboardId + "-" + enc_hardDiskId + "-" + enc_cpuId;
	}
}
