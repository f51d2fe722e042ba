package com.fenvonor.tools.system;

/**
 * Diese Klasse implementiert Methoden zum Erkennen des Betriebssystems und der
 * Systemarchitektur. Hierbei handelt es sich vorallem um Windows Systeme.
 */
public class OSVersion {
    private static final String NT_UNKNOWN = "nt (unknown)";
    private static final String OS_VERSION = "os.version";
    private static final String OS_NAME = "os.name";
    private static final String DEFAULT_OS_NAME = "error";
    private static final String OS_ARCHITECTURE = "os.arch";

    /**
     * Each Boolean is a lazy cache where null means not yet computed. After the first call the
     * system properties are not read again until resetFlagsCache.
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
    }


    /**
     * Diese Methode gibt zurück, ob die Systemarchitektur auf dem das Programm läuft, ein
     * x86 ist.
     *
     * @return ob ein x86 vorliegt.
     */
    public static boolean isArchX86() {
        if (isArchX86 == null) {
            boolean state;

            // The Apple check comes first, so a Mac never reaches the Linux or default rule.
            if (isApple()) {
                state = "i386".equalsIgnoreCase(System.getProperty(OSVersion.OS_ARCHITECTURE, ""));
            } else if (isLinux()) {
                // Wenn es kein 64 ist
                state = !System.getProperty(OSVersion.OS_ARCHITECTURE, "").endsWith("64");
            } else {
                // Elsewhere only the exact value "x86" counts, so "amd64" gives false.
                state = "x86".equalsIgnoreCase(System.getProperty(OSVersion.OS_ARCHITECTURE, ""));
            }
            isArchX86 = state;
        }
        return isArchX86.booleanValue();
    }


    /**
     * Diese Methode soll prüfen, ob ein Solaris System vorliegt.
     *
     * @return true, wenn ein Solaris System erkannt wurde.
     */
    public static boolean isSolaris() {
        if (isSolaris == null) {
            // If os.name is missing, DEFAULT_OS_NAME "error" is used, which matches none of the OS
            // prefixes.
            boolean state = System.getProperty(OSVersion.OS_NAME, DEFAULT_OS_NAME).toLowerCase().startsWith("sunos");
            isSolaris = state;
        }
        return isSolaris;
    }


    /**
     * Diese Methode soll prüfen, ob ein Windows System vorliegt.
     *
     * @return true, wenn ein Windows System erkannt wurde.
     */
    public static boolean isWindows() {
        if (isWindows == null) {
            boolean state = System.getProperty(OSVersion.OS_NAME, DEFAULT_OS_NAME).toLowerCase().startsWith("windows");
            isWindows = state;
        }
        return isWindows;
    }


    /**
     * Diese Methode soll prüfen, ob das Windows Betriebssystem der Windows 2008 Server (die erste Version) entspricht.
     *
     * @return true, wenn Windows 2008 erkannt wurde.
     */
    public static boolean isWindowsServer2008R1() {
        if (isWindowsServer2008R1 == null) {
            // Both conditions must hold: the server name prefix and os.version exactly "6.0".
            boolean state = OSVersion.isWindowsServer2008() && "6.0".equals(System.getProperty(OSVersion.OS_VERSION, DEFAULT_OS_NAME));
            isWindowsServer2008R1 = state;
        }
        return isWindowsServer2008R1;
    }


    /**
     * Diese Methode soll prüfen, ob das Windows Betriebssystem der Windows 2012 Server (die R2-Version) entspricht.
     *
     * @return true, wenn Windows 2012 R2 erkannt wurde.
     */
    public static boolean isWindowsServer2012R2() {
        if (isWindowsServer2012R2 == null) {
            // Both conditions must hold: the 2012 server name prefix and os.version exactly "6.3".
            boolean state = OSVersion.isWindowsServer2012() && "6.3".equals(System.getProperty(OSVersion.OS_VERSION, DEFAULT_OS_NAME));
            isWindowsServer2012R2 = state;
        }
        return isWindowsServer2012R2;
    }


    /**
     * Prüft ob das Programm auf einem Windows Betriebssystem der Version NT(New Technology) oder höher läuft.
     *
     * @return ob Windows NT ist oder nicht.
     */
    public static boolean isWindowsNTOrLater() {
        if (isWindowsNTOrLater == null) {
            boolean state = false;

            if (OSVersion.isWindows()) {
                // Appending "." makes indexOf always find a dot. For example, "6.1" becomes "6.1."
                // with the dot at 1, so the major version is 6, which is >= 5 and gives true. "10"
                // becomes "10." and gives 10.
                String osVersion = System.getProperty(OSVersion.OS_VERSION, "") + ".";

                // An empty os.version becomes just "." and has length 1, so parsing is skipped and
                // the name check below decides.
                if (osVersion.length() > 1) {
                    try {
                        int n = osVersion.indexOf('.');
                        String majorVersion = osVersion.substring(0, n).trim();
                        int majorOSVersion = Integer.parseInt(majorVersion);
                        state = (majorOSVersion >= 5);

                    } catch (Exception e) {
                        // A parse failure leaves state false, so the fallback name check still
                        // runs.
                        e.printStackTrace();
                    }
                }

                if (state == false) {
                    // Ersatzweise Prüfung über den Namen des Betriebssystems.
                    String osName = System.getProperty(OSVersion.OS_NAME, DEFAULT_OS_NAME).toLowerCase();
                    // This fallback also fills the caches of the 2000, XP, Vista, 7, 8, 8.1, 10,
                    // 11 and 2003 checks as a side effect.
                    state = (osName.indexOf("nt") >= 0) || isWindows2000() || isWindowsXPOrLater() || isWindows2003();
                }
            }
            isWindowsNTOrLater = state;
        }
        return isWindowsNTOrLater;
    }


    /**
     * Prüft, ob Windows 2000 ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindows2000() {
        if (isWindows2000 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();

            boolean state = (os != null) && os.startsWith("windows 2000");
            isWindows2000 = state;
        }
        return isWindows2000;
    }


    /**
     * Prüft, ob Windows XP ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindowsXP() {
        if (isWindowsXP == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();

            boolean state = (os != null) && os.startsWith("windows xp");
            isWindowsXP = state;
        }
        return isWindowsXP;
    }


    /**
     * Prüft, ob Windows 2003 ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindows2003() {
        if (isWindows2003 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();

            boolean state = (os != null) && os.startsWith("windows 2003");
            isWindows2003 = state;
        }
        return isWindows2003;
    }


    /**
     * Prüft ob Windows Vista verwendet wird.
     *
     * @return ob Vista verwendet wird.
     */
    public static boolean isWindowsVista() {
        if (isWindowsVista == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();
            String ver = System.getProperty(OSVersion.OS_VERSION, "").toLowerCase();
            boolean state = false;

            if (os != null) {
                state = os.startsWith("windows vista");

                if ((state == false) && (ver != null)) {
                    // Covers JVMs that report the name "nt (unknown)". Here os.version decides:
                    // 6.0 means Vista, 6.1 means 7, 6.2 means 8, 6.3 means 8.1 and 10.0 means 10.
                    state = (os.indexOf(OSVersion.NT_UNKNOWN) >= 0) && "6.0".equals(ver);
                }
            }
            isWindowsVista = state;
        }
        return isWindowsVista;
    }


    /**
     * Prüft, ob es sich um Windows Vista oder späteres handelt.
     *
     * @return es sich um Win Vista oder später handelt.
     */
    public static boolean isWindowsVistaOrLater() {
        // Not cached itself, but every check it combines caches its own result.
        return OSVersion.isWindowsVista() || OSVersion.isWindows7() || OSVersion.isWindows8OrLater();
    }

    /**
     * Prüft, ob es sich um Windows 8 oder später handelt.
     *
     * @return es sich um Win8 oder später handelt.
     */
    public static boolean isWindows8OrLater() {
        return OSVersion.isWindows8() || OSVersion.isWindows8Point1() || OSVersion.isWindows10() || OSVersion.isWindows11();
    }

    /**
     * Prüft, ob es sich um Windows 11 handelt.
     *
     * @return es sich um Win11 handelt.
     */
    public static boolean isWindows11() {
        if (isWindows11 == null) {
            // Recognised by name only. Unlike the other versions there is no fallback on
            // os.version.
            isWindows11 = System.getProperty(OSVersion.OS_NAME, "").toLowerCase().startsWith("windows 11");
        }
        return isWindows11;
    }

    /**
     * Prüft, ob es sich um Windows XP oder später handelt.
     *
     * @return es sich um Win XP oder später handelt.
     */
    public static boolean isWindowsXPOrLater() {
        return OSVersion.isWindowsXP() || OSVersion.isWindowsVistaOrLater();
    }


    /**
     * Prüft, ob Windows 7 ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindows7() {
        if (isWindows7 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();
            String ver = System.getProperty(OSVersion.OS_VERSION, "").toLowerCase();
            boolean state = false;

            if (os != null) {
                state = os.startsWith("windows 7");

                if ((state == false) && (ver != null)) {
                    state = (os.indexOf(OSVersion.NT_UNKNOWN) >= 0) && "6.1".equals(ver);
                }
            }
            isWindows7 = state;
        }
        return isWindows7;
    }


    /**
     * Prüft, ob Windows 8 ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindows8() {
        if (isWindows8 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();
            String ver = System.getProperty(OSVersion.OS_VERSION, "").toLowerCase();
            boolean state = false;

            if (os != null) {
                state = os.startsWith("windows 8") && !os.startsWith("windows 8.1");

                if ((state == false) && (ver != null)) {
                    state = (os.indexOf(OSVersion.NT_UNKNOWN) >= 0) && "6.2".equals(ver);
                }
            }
            isWindows8 = state;
        }
        return isWindows8;
    }


    /**
     * Prüft, ob Windows 8.1 ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindows8Point1() {
        if (isWindows8Point1 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();
            String ver = System.getProperty(OSVersion.OS_VERSION, "").toLowerCase();
            boolean state = false;

            if (os != null) {
                state = os.startsWith("windows 8.1");

                if ((state == false) && (ver != null)) {
                    state = (os.indexOf(OSVersion.NT_UNKNOWN) >= 0) && "6.3".equals(ver);
                }
            }
            isWindows8Point1 = state;
        }
        return isWindows8Point1;
    }


    /**
     * Prüft, ob Windows 10 ist!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindows10() {
        if (isWindows10 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();
            String ver = System.getProperty(OSVersion.OS_VERSION, "").toLowerCase();
            boolean state = false;

            if (os != null) {
                state = os.startsWith("windows 10");

                if ((state == false) && (ver != null)) {
                    state = (os.indexOf(OSVersion.NT_UNKNOWN) >= 0) && "10.0".equals(ver);
                }
            }
            isWindows10 = state;
        }
        return isWindows10;
    }


    /**
     * Prüft, ob ein Windows Server 2008 oder 2012 (jeweils unabhängig von der Version R1... R2) vorliegt!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindowsServerOS() {
        return OSVersion.isWindowsServer2008() || OSVersion.isWindowsServer2008R1() || OSVersion.isWindowsServer2012() || OSVersion.isWindowsServer2012R2();
    }


    /**
     * Prüft, ob Windows Server 2008 (unabhängig von der Version R1... R2 ist gemeint)!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindowsServer2008() {
        if (isWindowsServer2008 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();

            boolean state = os.startsWith("windows server 2008");
            isWindowsServer2008 = state;
        }
        return isWindowsServer2008;
    }


    /**
     * Prüft, ob Windows Server 2012 (unabhängig von der Version R1... R2 ist gemeint)!
     *
     * @return treffen die Bedingungen zu, so wird true, sonst false zurückgeliefert.
     */
    public static boolean isWindowsServer2012() {
        if (isWindowsServer2012 == null) {
            String os = System.getProperty(OSVersion.OS_NAME, "").toLowerCase();

            boolean state = os.startsWith("windows server 2012");
            isWindowsServer2012 = state;
        }
        return isWindowsServer2012;
    }


    /**
     * @return true, wenn ein Windows System vorliegt, das nicht NT oder später ist.
     */
    public static boolean isWindows9x() {
        // Always false on non-Windows systems, because isWindows is checked first.
        return OSVersion.isWindows() && (OSVersion.isWindowsNTOrLater() == false);
    }


    /**
     * Diese Methode soll prüfen, ob ein Apple System vorliegt.
     *
     * @return true, wenn ein Apple System erkannt wurde.
     */
    public static boolean isApple() {
        if (isApple == null) {
            // Requires the whole name "mac os x", not just a prefix.
            boolean osx = System.getProperty(OSVersion.OS_NAME, DEFAULT_OS_NAME).toLowerCase().equalsIgnoreCase("mac os x");
            // True whenever the property mrj.version is set to any value other than "error".
            boolean state = !System.getProperty("mrj.version", DEFAULT_OS_NAME).equalsIgnoreCase(DEFAULT_OS_NAME);
            isApple = osx || state;
        }
        return isApple;
    }


    /**
     * Diese Methode soll prüfen, ob ein Linux System vorliegt.
     *
     * @return true, wenn ein Linux System erkannt wurde.
     */
    public static boolean isLinux() {
        if (isLinux == null) {
            boolean state = System.getProperty(OSVersion.OS_NAME, DEFAULT_OS_NAME).toLowerCase().startsWith("linux");
            isLinux = state;
        }
        return isLinux;
    }


    /**
     * Diese Methode gibt an, ob es sich bei der Maschinenumgebung um ein 64Bit OS handelt.
     * Es wird immer von einem 64Bit OS ausgegangen.
     *
     * @return immer true.
     */
    public static boolean is64BitOS() {
        // The cached value is never read. Every call sets it and returns true.
        OSVersion.is64BitOS = Boolean.TRUE;
        return OSVersion.is64BitOS.booleanValue();
    }


    /**
     * Diese Methode setzt alle internen Caches der Betriebssystemprüfungen zurück.
     */
    static void resetFlagsCache() {
        // After this, the next call to each check reads the system properties again, for example
        // after System.setProperty has changed os.name.
        OSVersion.isWindows = null;
        OSVersion.isWindowsNTOrLater = null;
        OSVersion.isWindowsXP = null;
        OSVersion.isWindows2000 = null;
        OSVersion.isWindows2003 = null;
        OSVersion.isWindowsVista = null;
        OSVersion.isWindows7 = null;
        OSVersion.isWindows8= null;
        OSVersion.isWindows8Point1 = null;
        OSVersion.isWindows10= null;
        OSVersion.isWindows11 = null;
        OSVersion.isWindowsServer2008 = null;
        OSVersion.isWindowsServer2008R1 = null;
        OSVersion.isWindowsServer2012 = null;
        OSVersion.isWindowsServer2012R2 = null;
        OSVersion.isArchX86 = null;
        OSVersion.isSolaris = null;
        OSVersion.isApple = null;
        OSVersion.isLinux = null;
        OSVersion.is64BitOS = null;
    }
}
