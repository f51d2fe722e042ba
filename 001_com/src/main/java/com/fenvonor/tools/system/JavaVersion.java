/*
 * Turns the java.version property into an integer such as 180 or 1100 and keeps it in one shared
 * instance for the version checks. Whether the VM is 64-bit or runs under Web Start is worked out
 * once and cached in separate static fields.
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.lang.StringTool;

public class JavaVersion
{
	private int version;

	private static JavaVersion instance;

	protected JavaVersion()
	{
		this(System.getProperty("java.version", "1.0"));
	}

	protected JavaVersion(String versionString)
	{
		version = parseVersion(versionString);
	}
	
	protected static void setInstance(JavaVersion newInstance)
	{
		instance = newInstance;
	}


	/**
	 * For "1.x" strings the dots are removed and the part before '_' is kept, so "1.8.0_151" gives
	 * 180, and "1.5_0" gives 15, which is scaled to 150. Other strings take the leading number
	 * times 100, so "11.0.2" gives 1100. Null input or a non-numeric lead gives 0.
	 */
	protected int parseVersion(String s)
	{
		int number = 0;

		if (s != null)
		{
            if ( s.startsWith( "1." ) )
			{
				String temp = StringTool.replaceString(s, ".", "");
				String massageS = StringTool.getStringBeforeFirst(temp, '_');
				massageS = massageS.replaceAll("\\D", "");
				number = Integer.parseInt(massageS);
				if (number < 100) number = number*10;
			}
			else
			{
				String front = StringTool.getStringBeforeFirst(s,'.');
				if (StringTool.isInteger(front))
					number = Integer.parseInt(front) *100;
			}
		}
		return number;
	}


    private static Boolean arch64Cache = null;

    /**
     * An explicit jx.arch.data.model wins. Otherwise sun.arch.data.model decides, and only when
     * that property is missing does a "64" inside java.vm.name count.
     */
    public static boolean is64Bit() {
        if (arch64Cache == null) {
            String override = System.getProperty("jx.arch.data.model", null);

            if (override != null)
                arch64Cache = override.equals("64");
            else {
                final String dataModel = System.getProperty("sun.arch.data.model", "?");

                if (dataModel.equals("64"))
                    arch64Cache = Boolean.TRUE;
                else if (dataModel.equals("?"))
                    arch64Cache = System.getProperty("java.vm.name").indexOf("64") >= 0;
                else
                    arch64Cache = Boolean.FALSE;
            }
        }

        return arch64Cache;
    }


	public static boolean isJava5OrLater() {
		// Built lazily from java.version unless setInstance supplied one first.
		if (instance == null)
			instance = new JavaVersion();
		return (instance.version >= 150);
	}
	public static boolean isJava6OrLater() {
		if (instance == null)
			instance = new JavaVersion();
		return (instance.version >= 160);
	}
	public static boolean isJava7OrLater() {
		if (instance == null)
			instance = new JavaVersion();
		return (instance.version >= 170);
	}
	
	private static Boolean webStartCache = null;

   public static boolean isWebStart() {
        if (webStartCache == null) {
            webStartCache = System.getProperty("javawebstart.version", "*").equals("*") ? Boolean.FALSE : Boolean.TRUE;
        }
		return webStartCache;
	}
}
