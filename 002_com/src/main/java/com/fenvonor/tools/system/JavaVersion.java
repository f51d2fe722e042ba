/*
 * Turns the java.version property into one integer on a shared scale, so that 1.6 becomes 160 and
 * 17 becomes 1700. It uses that integer to answer whether the JVM is at least 1.5, 1.6 or 1.7. The
 * instance is built lazily on the first query, or supplied earlier through setInstance. It also
 * caches whether the VM is 64-bit and whether Java Web Start launched it, each read from system
 * properties once.
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.lang.StringTool;

public class JavaVersion
{
    private static JavaVersion instance;
    private int version; // like 160/170

    protected JavaVersion() {this(System.getProperty("java.version", "1.0"));}

    protected JavaVersion(String versionString) {
        version = parseVersion(versionString);
    }

    protected static void setInstance(JavaVersion version) {instance = version;}

    protected int parseVersion(String javaVersion) {
        int ver = 0;
        if (javaVersion != null) {
            // For "1.8.0_292", dropping the dots gives "180_292", and cutting at '_' leaves "180".
            // Any remaining non-digits are then stripped.
            if (javaVersion.startsWith("1.")) {
                javaVersion = StringTool.getStringBeforeFirst(
                    StringTool.replaceString(javaVersion, ".", ""),
                    '_');
                javaVersion = javaVersion.replaceAll("\\D", "");
                ver = Integer.parseInt(javaVersion); // 1.[x]
                // A short form such as "1.5" gives 15, which is scaled to 150 so it compares with
                // the three-digit forms.
                if (ver < 100) ver *= 10; // [1.5]
            } else {
                // For newer strings such as "17.0.2", the part before the first dot gives 17,
                // stored as 1700. A non-integer part leaves 0.
                String versionString = StringTool.getStringBeforeFirst(javaVersion, '.');
                if (StringTool.isInteger(versionString)) {
                    ver = Integer.parseInt(versionString) * 100;
                }
            }
        }
        return ver;
    }

    private static Boolean is64Bit = null;

    public static boolean is64BitVM() {
        if (is64Bit == null) {
            // jx.arch.data.model overrides detection when set. Otherwise sun.arch.data.model
            // decides, and only when that is absent does a "64" in the VM name decide.
            String s = System.getProperty("jx.arch.data.model", null);
            if (s != null) {
                is64Bit = s.equals("64");
            } else {
                String bits = System.getProperty("sun.arch.data.model", "?");
                if (bits.equals("64"))
                    is64Bit = Boolean.TRUE;
                else if (bits.equals("?")) {
                    is64Bit = (System.getProperty("java.vm.name").indexOf("64") >= 0);
                }
                else
                    is64Bit = Boolean.FALSE;
            }
        }
        return is64Bit;
    }

    public static boolean isJava15orLater() {
        if (instance == null) {
            instance = new JavaVersion(); }
        // A Java 17 runtime yields 1700, so all three checks return true for it. Each check reads
        // the same lazily built instance.
        return (instance.version >= 150);
    }

    public static boolean isJava16orLater() {
        if (instance == null) {
            instance = new JavaVersion(); }
        return (instance.version >= 160);
    }

    public static boolean isJava17orLater() {
        if (instance == null) {
            instance = new JavaVersion(); }
        return (instance.version >= 170);
    }

    private static Boolean isJavaWebStart = null;

    public static boolean isJavaWebStart() {
        if (isJavaWebStart == null) {
            // Only an absent property, or one equal to the "*" default, yields false. Any other
            // value counts as Web Start.
            String webStart = System.getProperty("javawebstart.version", "*");
            isJavaWebStart = (webStart.equals("*")) ? Boolean.FALSE : Boolean.TRUE;
        }
        return isJavaWebStart;
    }




}
