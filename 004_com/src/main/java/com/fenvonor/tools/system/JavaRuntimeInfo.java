package com.fenvonor.tools.system;

import com.fenvonor.tools.lang.StringTool;

/**
 * <p>Diese Klasse beinhaltet Informationen über die derzeit 
 * geladene Java-Runtime Environment (JRE).</p>
 *
 * <p>Beispiel: 1.4.2_04-b05 ergibt die Version 142 und das Update 4.</p>
 */
public class JavaRuntimeInfo
{
	private static int javaVersion = 0;
  private static int javaUpdate = 0;
  
  private static Boolean is64BitCache = null;
  
  static 
  {
   // Defaults to "1.0" when java.version is missing.
   String v = System.getProperty("java.version","1.0");
   String s = StringTool.replaceString(v,".",""); //1.3.1_01 -> 131_01
   s = StringTool.replaceString(s,"_",""); // 131_01 -> 13101
   
            
   //strip off anything but digit
   for (int i=0; i<s.length(); i++)
   {
     // Cuts at the first non-digit, e.g. "1.4.2_04-b05" becomes "14204-b05" and then "14204".
     if (!Character.isDigit(s.charAt(i)))
     {
       s = s.substring(0,i);
       break;
     }
   }
   
   // converts into an int
   javaVersion = Integer.parseInt(s); 
   
   int org = javaVersion;
   // Five digits hold two update digits: 14204 gives version 142 and update 4.
   if (javaVersion>9999)
   {
     javaVersion /= 100;
     javaUpdate = org - javaVersion*100;
   } else if (javaVersion>999)
   {
     javaVersion /= 10;
     javaUpdate = org - javaVersion*10;
   }
   
   // Version scheme without leading "1." (9, 11.0.2, ...): major 9 gives 190, 11 gives 210.
   if (!v.startsWith("1."))
   {
     int major = 0;
     for (int i=0; i<v.length() && Character.isDigit(v.charAt(i)); i++)
     {
       major = major*10 + (v.charAt(i)-'0');
     }
     javaVersion = 100 + major*10;
   }
  
   
  }
   
  /**
   * Returns true if the JVM runs with a 64-bit data model. False otherwise.
   */
  public static boolean is64Bit()
  {
    if (is64BitCache == null)
    {
      // jx.arch.data.model overrides the JVM's own value; only exactly "64" counts as 64 bit.
      String dataModel = System.getProperty("jx.arch.data.model",null);
      if (dataModel!=null)
      {
        is64BitCache = dataModel.equals("64");
      }
      else
      {
        dataModel = System.getProperty("sun.arch.data.model","?");
       if (dataModel.equals("64"))
       {
         is64BitCache = Boolean.TRUE;
       }
       else if (dataModel.equals("?"))
       {
          //check whether the vm name indicates 64 bit
         is64BitCache = System.getProperty("java.vm.name").indexOf("64") >= 0;
       }
       else is64BitCache = Boolean.FALSE;
      }
    }
    return is64BitCache.booleanValue();
  }

  /**
   * Update-Nummer der Java-Version, z.B. 4 für 1.4.2_04
   */
  public static int getJavaUpdate()
  {
    return javaUpdate;
  }
  
	/**
	 * <p>Liefert, ob die Java-Runtime mindestens der angegebenen Version entspricht.</p>
	 *
	 * @return true wenn JVM >= Java 1.3
	 */
	public static boolean isJava13OrLater()
	{
		return (javaVersion >= 130);
	}


	/**
	 * <p>Liefert, ob die Java-Runtime mindestens der angegebenen Version entspricht.</p>
	 *
	 * @return true wenn JVM >= Java 1.4
	 */
	public static boolean isJava14OrLater()
	{
		return (javaVersion >= 140);
	}
  
  /**
	 * @return true wenn JVM >= Java 1.4.2
   */
  public static boolean isJava142OrLater()
  {
    return (javaVersion >= 142);
  }
  
	/**
	 * <p>Liefert, ob die Java-Runtime mindestens der angegebenen Version entspricht.</p>
	 *
	 * @return true wenn JVM >= Java 1.5
	 */
	public static boolean isJava15OrLater()
	{
		return (javaVersion >= 150);
	}
  
	/**
	 * <p>Liefert, ob die Java-Runtime mindestens der angegebenen Version entspricht.</p>
	 * 
	 * @return true wenn JVM >= Java 1.6
	 */
	public static boolean isJava16OrLater()
	{
		return (javaVersion >= 160);
	}
	
	/**
	 * <p>Liefert, ob die Java-Runtime mindestens der angegebenen Version entspricht.</p>
	 * 
	 * @return true wenn JVM >= Java 1.7
	 */
	public static boolean isJava17OrLater()
	{
		return (javaVersion >= 170);
	}
  
  /**
   * Is or has been launched via Java Web Start
   */
  public static boolean isWebStart()
  {
    if (webStartCache==null)
    {
      // Any value of javawebstart.version, even empty, means Web Start; only an absent property
      // means not.
      webStartCache = (System.getProperty("javawebstart.version","*").equals("*")) ? Boolean.FALSE : Boolean.TRUE;
    }
    return webStartCache.booleanValue();
  }
  
  private static Boolean webStartCache = null;
}
