/*
 * Derives a MAC address string from the String hash of the upper-cased host name, using a fixed
 * three-byte prefix and the hash's low bits as the last three bytes.
 */
package com.fenvonor.tools.util;

public class VMWareHelper {
	
	public static String getVMWareMacAddress(String vm_host_name) {
		int hashCode = vm_host_name.toUpperCase().hashCode();

		// % 64 & 63 keeps this byte in 0..63 even for negative hashes; for example, -1 gives 63.
		// "A" hashes to 65 and yields 00:50:56:00:00:41.
		int b3 = (hashCode >> 16) % 64 & 63;
		int b2 = hashCode >> 8 & 255;
		int b1 = hashCode & 255;

		return "00:50:56:" + getHex2(b3) + ":" + getHex2(b2) + ":" + getHex2(b1);
	}
	
	private static String getHex2(int val) {
		if (val >= 0 && val <= 0xff) {
			if (val < 0x10) {
				return "0" + Integer.toHexString(val).toUpperCase();
			}
			return Integer.toHexString(val).toUpperCase();
		}
		throw new IllegalArgumentException("illegal byte value: " + val);
	}
	
	private static void printSyntax() {
		System.out.println("ARGS: getmac <HOSTNAME>");
	}
	
	public static void main(String[] args) {
		if (args.length == 0) {
			printSyntax();
			System.exit(1);
		} 
		
		if ("getmac".equalsIgnoreCase(args[0]) && args.length == 2) {
			System.out.println(getVMWareMacAddress(args[1]));
		} else {
			printSyntax();
			System.exit(1);
		}
	}
}
