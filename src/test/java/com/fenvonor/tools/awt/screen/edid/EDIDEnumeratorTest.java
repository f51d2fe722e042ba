package com.fenvonor.tools.awt.screen.edid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

class EDIDEnumeratorTest
{
	/**
	 * Runs in a JVM that takes itself for Windows: puts one display with its EDID into the registry
	 * stand-in, then runs the enumerator's main. The listing is logged at INFO level, which the
	 * logger levels from the system properties switch on.
	 */
	public static void main(String[] args) throws Exception
	{
		RegistryKey pnp = Registry.HKEY_LOCAL_MACHINE.createSubKey("SYSTEM\\CurrentControlSet\\Enum\\DISPLAY\\DELA0B1\\5&1234&0&UID4353", "");
		pnp.setValue(new RegStringValue(pnp, "DRIVER", "{4d36e96e-e325-11ce-bfc1-08002be10318}\\0001"));
		pnp.setValue(new RegStringValue(pnp, "HardwareID", "MONITOR\\DELA0B1"));
		RegistryKey parameters = pnp.createSubKey("Device Parameters", "");
		byte[] edid = EDIDTest.sample();
		// manufacturer "DEL": three 5-bit letters
		edid[8] = 0x10;
		edid[9] = (byte) 0xAC;
		parameters.setValue(new RegBinaryValue(parameters, "EDID", edid));
		EDIDEnumerator.main(args);
	}

	@Test
	void listsTheDisplaysFoundInTheRegistry() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Dos.name=Windows 10", "-DLOGPROP=true", "-DEDIDEnumerator.level=INFO", "-cp", System.getProperty("java.class.path"),
				EDIDEnumeratorTest.class.getName());
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));

		assertTrue(out.contains("Manufacturer ID       : DEL"), out);
		assertTrue(out.contains("Monitor Name          : TestMon"), out);
		assertTrue(out.contains("VESA Monitor ID       : DELA0B1"), out);
	}
}
