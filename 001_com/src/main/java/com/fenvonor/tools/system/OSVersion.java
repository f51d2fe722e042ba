package com.fenvonor.tools.system;

/**
 * <p>
 * A utility class for OS version information. Information is read from the
 * system properties.
 * </p>
 */
public class OSVersion {
	private static final String NT_UNKNOWN = "nt (unknown)";
	private static final String OS_VERSION = "os.version";
	private static final String OS_NAME = "os.name";
	private static final String DEFAULT_OS_NAME = "error";
	private static final String OS_ARCHITECTURE = "os.arch";

	/**
	 * Each flag stays null until its first query and then caches the result. Later changes to
	 * system properties are ignored until resetFlagsCache runs.
	 */
	private static Boolean isWindows = null;
	private static Boolean isWindowsNTOrLater = null;
	private static Boolean isWindowsXP = null;
	private static Boolean isWindows2000 = null;
	private static Boolean isWindows2003 = null;
	private static Boolean isWindowsVista = null;
	private static Boolean isWindows7 = null;
	private static Boolean isWindows8 = null;
    private static Boolean isWindows8Point1 = null;
    private static Boolean isWindows10 = null;
    private static Boolean isWindows11 = null;
	private static Boolean isWindowsServer2008 = null;
	private static Boolean isWindowsServer2008R1 = null;
	private static Boolean isWindowsServer2012 = null;
	private static Boolean isWindowsServer2012R2 = null;
	private static Boolean isArchX86 = null;
	private static Boolean isSolaris = null;
	private static Boolean isApple = null;
	private static Boolean isLinux = null;
	private static Boolean is64BitOS = null;

	private OSVersion() {
		// don't instance
	}

	/**
	 * Returns whether or not the architecture of the operating system is ix86.
	 * 
	 * @return <code>true</code> if the processor is ix86, else
	 *         <code>false</code>.
	 */
	public static boolean isArchX86() {
		// Apple is checked before Linux. Elsewhere only an os.arch equal to "x86", ignoring case,
		// counts, so "amd64" gives false.
		if (isArchX86 == null) {
			if (isApple()) {
				isArchX86 = "i386"
						.equalsIgnoreCase(System.getProperty(OS_ARCHITECTURE,
								""));
			} else if (isLinux()) {
				isArchX86 = !System.getProperty(
						OS_ARCHITECTURE, "").endsWith("64");
			} else {
				isArchX86 = "x86".equalsIgnoreCase(System.getProperty(
						OS_ARCHITECTURE, ""));
			}
		}
		return isArchX86.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is Solaris.
	 * 
	 * @return <code>true</code> if the operating system is Solaris
	 */
	public static boolean isSolaris() {
		if (isSolaris == null) {
			// A missing os.name defaults to "error", which gives false rather than a
			// NullPointerException.
			isSolaris = Boolean.valueOf(System.getProperty(OS_NAME,
					DEFAULT_OS_NAME).toLowerCase().startsWith("sunos"));
		}
		return isSolaris.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is a Windows system. The
	 * result is cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindows() {
		if (isWindows == null) {
			isWindows = Boolean.valueOf(System.getProperty(OS_NAME,
					DEFAULT_OS_NAME).toLowerCase().startsWith("windows"));
		}
		return isWindows.booleanValue();
	}

	public static boolean isWindowsServer2008R1() {
		if (isWindowsServer2008R1 == null) {
			// Requires both the Server 2008 name and an os.version of exactly "6.0". For example,
			// "6.1" gives false.
			isWindowsServer2008R1 = Boolean.valueOf(isWindowsServer2008()
					&& "6.0"
							.equals(System.getProperty(OS_VERSION, DEFAULT_OS_NAME)));
		}

		return isWindowsServer2008R1.booleanValue();
	}

	public static boolean isWindowsServer2012R2() {
		if (isWindowsServer2012R2 == null) {
			// Requires both the Server 2012 name and an os.version of exactly "6.3".
			isWindowsServer2012R2 = Boolean.valueOf(isWindowsServer2012()
					&& "6.3".equals(System.getProperty(OS_VERSION, DEFAULT_OS_NAME)));
		}
		return isWindowsServer2012R2;
	}

	/**
	 * Returns whether or not the operating system is Windows NT or a later
	 * Windows version. The result is cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsNTOrLater() {
		// Non-Windows systems cache false. On Windows, an integer major version of 5 or more is
		// enough. Otherwise the OS name is checked below. Example: "6.1" parses to 6 and gives
		// true; "4.0" parses to 4 and falls back to the name checks.
		if (isWindowsNTOrLater == null) {
			boolean result = false;
			if (isWindows()) {
				// Parse the major version number; if that fails or the
				// version is below 5, check the OS name instead
				String version = System.getProperty(OS_VERSION, "");
				float versionFloat = 0.0f;

				// Append a '.' so the major version can always be cut off at
				// the first dot
				version += ".";
				// A length of 1 means os.version was empty, so parsing is skipped. Non-numeric
				// text throws NumberFormatException, which is printed and then falls back to the
				// name checks.
				if (version.length() > 1) {
					String majorStr;

					try {
						majorStr = version.substring(0, version.indexOf('.'));
						versionFloat = Integer.parseInt(majorStr.trim());
						try {
							result = versionFloat >= 5;
						} catch (Exception ex) {
							throw ex;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// If version number parsing was not successful then do some
				// other checks
				if (!result) {
					// Fallback order: a name containing "nt" (such as "nt (unknown)"), then
					// Windows 2000, XP or later, then 2003.
					String name = System.getProperty(OS_NAME, DEFAULT_OS_NAME)
							.toLowerCase();
					try {
						// check for NT
						result = (name.indexOf("nt") >= 0);
						try {
							if (!result) {
								result = isWindows2000();
								try {
									if (!result) {
										result = isWindowsXPOrLater();
										// check for windows 2003 regardless of
										// XP
										try {
											if (!result) {
												result = isWindows2003();
											}
										} catch (Exception ex) {
											throw ex;
										}
									}
								} catch (Exception ex) {
									throw ex;
								}
							}
						} catch (Exception ex1) {
							throw ex1;
						}
					} catch (Exception ex2) {
						throw ex2;
					}
				}
			}
			isWindowsNTOrLater = Boolean.valueOf(result);
		}

		return isWindowsNTOrLater.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is Windows 2000. The result
	 * is cached.
	 *
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindows2000() {
		if (isWindows2000 == null) {
			// A missing os.name reads as "", which gives false.
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			isWindows2000 = Boolean.valueOf((name != null)
					&& (name.startsWith("windows 2000")));
		}
		return isWindows2000.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is Windows XP. The result is
	 * cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsXP() {
		if (isWindowsXP == null) {
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			isWindowsXP = Boolean.valueOf((name != null)
					&& (name.startsWith("windows xp")));
		}
		return isWindowsXP.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is Windows 2003. The result
	 * is cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindows2003() {
		if (isWindows2003 == null) {
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			isWindows2003 = Boolean.valueOf((name != null)
					&& (name.startsWith("windows 2003")));
		}
		return isWindows2003.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is Windows Vista. The result
	 * is cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsVista() {
		if (isWindowsVista == null) {
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			String version = System.getProperty(OS_VERSION, "").toLowerCase();
			boolean result = false;
			if (name != null) {
				result = name.startsWith("windows vista");
				if (!result) {
					// the name may be "nt (unknown)", so check the version
					// "6.0"
					if (version != null) {
						// A name of "nt (unknown)" counts only together with an os.version of
						// exactly "6.0".
						result = (name.indexOf(NT_UNKNOWN) >= 0)
								&& "6.0".equals(version);
					}
				}
			}
			isWindowsVista = Boolean.valueOf(result);
		}
		return isWindowsVista.booleanValue();
	}

	public static boolean isWindowsVistaOrLater() {
		// Not cached itself; each call combines the cached single-version flags.
		return (isWindowsVista() || isWindows7() || isWindows8OrLater());
	}

	public static boolean isWindows8OrLater() {
		return  isWindows8() || isWindows8Point1() || isWindows10() || isWindows11();
	}

	public static boolean isWindows11() {
		if( isWindows11 == null) {
			String name = System.getProperty( OS_NAME, "").toLowerCase();
			// Only the name prefix is used; there is no version fallback for "nt (unknown)".
			isWindows11 = name.startsWith( "windows 11");

		}
		return isWindows11;
	}

	/**
	 * Returns whether or not the operating system is Windows XP or a later
	 * version.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsXPOrLater() {
		return (isWindowsXP() || isWindowsVistaOrLater());
	}

	/**
	 * Returns whether or not the operating system is Windows 7. The result is
	 * cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindows7() {
		if (isWindows7 == null) {
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			String version = System.getProperty(OS_VERSION, "").toLowerCase();
			boolean result = false;
			if (name != null) {
				result = name.startsWith("windows 7");
				if (!result) {
					// the name may be "nt (unknown)", so check the version
					// "6.1"
					if (version != null) {
						result = (name.indexOf(NT_UNKNOWN) >= 0)
								&& "6.1".equals(version);
					}
				}
			}
			isWindows7 = Boolean.valueOf(result);
		}
		return isWindows7.booleanValue();
	}

	public static boolean isWindows8() {
		if( isWindows8 == null) {
			String name = System.getProperty( OS_NAME, "").toLowerCase();
			String version = System.getProperty( OS_VERSION, "").toLowerCase();
			boolean result = false;
			if( name != null) {
				result = name.startsWith( "windows 8") && !name.startsWith( "windows 8.1");
				if( !result) {
					// the name may be "nt (unknown)", so check the version "6.2"
					if( version != null) {
						result = (name.indexOf( NT_UNKNOWN) >= 0) && "6.2".equals( version);
					}
				}
			}
			isWindows8 = Boolean.valueOf( result);
		}
		return isWindows8.booleanValue();
	}

	public static boolean isWindows8Point1() {
		if( isWindows8Point1 == null) {
			String name = System.getProperty( OS_NAME, "").toLowerCase();
			String version = System.getProperty( OS_VERSION, "").toLowerCase();
			boolean result = false;
			if( name != null) {
				result = name.startsWith( "windows 8.1");
				if( !result) {
					// the name may be "nt (unknown)", so check the version "6.3"
					if( version != null) {
						result = (name.indexOf( NT_UNKNOWN) >= 0) && "6.3".equals( version);
					}
				}
			}
			isWindows8Point1 = Boolean.valueOf( result);
		}
		return isWindows8Point1.booleanValue();
	}

	public static boolean isWindows10() {
		if( isWindows10 == null) {
			String name = System.getProperty( OS_NAME, "").toLowerCase();
			String version = System.getProperty( OS_VERSION, "").toLowerCase();
			boolean result = false;
			if( name != null) {
				result = name.startsWith( "windows 10");
				if( !result) {
					// the name may be "nt (unknown)", so check the version "10.0"
					if( version != null) {
						result = (name.indexOf( NT_UNKNOWN) >= 0) && "10.0".equals( version);
					}
				}
			}
			isWindows10 = Boolean.valueOf( result);
		}
		return isWindows10.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is one of the known Windows
	 * server versions.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsServerOS() {
		// The R1 and R2 checks already require the 2008 or 2012 name. The result therefore equals
		// isWindowsServer2008() || isWindowsServer2012().
		return (isWindowsServer2008() || isWindowsServer2008R1()
				|| isWindowsServer2012() || isWindowsServer2012R2());
	}

	/**
	 * Returns whether or not the operating system is Windows Server 2008. The
	 * result is cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsServer2008() {
		if (isWindowsServer2008 == null) {
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			isWindowsServer2008 = Boolean.valueOf(name
					.startsWith("windows server 2008"));
		}
		return isWindowsServer2008.booleanValue();
	}

	/**
	 * Returns whether or not the operating system is Windows Server 2012. The
	 * result is cached.
	 * 
	 * @return <code>boolean</code> flag value
	 */
	public static boolean isWindowsServer2012() {
		if (isWindowsServer2012 == null) {
			String name = System.getProperty(OS_NAME, "").toLowerCase();
			isWindowsServer2012 = Boolean.valueOf(name
					.startsWith("windows server 2012"));
		}
		return isWindowsServer2012.booleanValue();
	}

	/**
	 * Figures out if the OS is Windows 9x or Windows Me
	 * 
	 * @return TRUE if 95, 98 or Me. FALSE means the OS is NT or later.
	 */
	public static boolean isWindows9x() {
		// Also true for Windows systems whose version does not parse and whose name matches none
		// of the fallback checks.
		return isWindows() && !isWindowsNTOrLater();
	}

	/**
	 * Returns whether or not the Operating System is Mac OS X or an MRJ is
	 * present.
	 * 
	 * @return <code>true</code> if the OS is Mac OS X, else
	 *         <code>false</code>.
	 */
	public static boolean isApple() {
		if (isApple == null) {
			// os.name must equal "mac os x" exactly, ignoring case. Any mrj.version property also
			// counts. The default "error" marks the property as absent, so a literal value of
			// "error" counts as absent too.
			boolean hopefullyOnMac = System.getProperty(OS_NAME,
					DEFAULT_OS_NAME).toLowerCase().equalsIgnoreCase(
					"mac os x");
			boolean hopefullyInMRJ = !System.getProperty("mrj.version",
					DEFAULT_OS_NAME).equalsIgnoreCase(DEFAULT_OS_NAME);

			isApple = Boolean.valueOf(hopefullyOnMac || hopefullyInMRJ);
		}
		return isApple.booleanValue();
	}

	/**
	 * Returns whether or not the Operating System is Linux.
	 * 
	 * @return <code>true</code> if the OS is Linux, else <code>false</code>.
	 */
	public static boolean isLinux() {
		if (isLinux == null) {
			isLinux = Boolean.valueOf(System.getProperty(OS_NAME,
					DEFAULT_OS_NAME).toLowerCase().startsWith("linux"));

		}
		return isLinux.booleanValue();
	}

	/**
	 * Returns whether or not the 64-Bit OS is used
	 * 
	 * @return <code>true</code> if the OS is 64-Bit
	 */
	public static boolean is64BitOS() {
		if (is64BitOS == null) {
			// A 64-bit JVM implies a 64-bit OS, and a 32-bit JVM on x86 means false. Otherwise
			// Windows defers to SystemProperties.winOS_isWin64(), and every other system is
			// assumed to be 64-bit.
			if (JavaVersion.is64Bit()) {
				is64BitOS = Boolean.valueOf(true);
			} else if (isArchX86()) {
				is64BitOS = Boolean.valueOf(false);
			} else if (isWindows()) {
				is64BitOS = Boolean.valueOf(SystemProperties.winOS_isWin64());
			} else {
				is64BitOS = Boolean.valueOf(true);
			}
		}
		return is64BitOS.booleanValue();
	}

	/**
	 * Clears all cached flags.
	 */
	static void resetFlagsCache() {
		isWindows = null;
		isWindowsNTOrLater = null;
		isWindowsXP = null;
		isWindows2000 = null;
		isWindows2003 = null;
		isWindowsVista = null;
		isWindows7 = null;
		isWindows8 = null;
		isWindows8Point1 = null;
		isWindows10 = null;
		isWindows11 = null;
		isWindowsServer2008 = null;
		isWindowsServer2008R1 = null;
		isWindowsServer2012 = null;
		isWindowsServer2012R2 = null;
		isArchX86 = null;
		isSolaris = null;
		isApple = null;
		isLinux = null;
		is64BitOS = null;
	}
}
