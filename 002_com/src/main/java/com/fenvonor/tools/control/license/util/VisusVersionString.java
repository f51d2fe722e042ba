package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.text.GreekCharToInt;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This class encapsulates a version string consisting of major-, minor- and microversion parameter.
 * Additionally, extra termination text like "RC1", "Debug v2" or "Final" is allowed.
 */
public class VisusVersionString implements Serializable, Comparable<VisusVersionString>
{
	private static final long serialVersionUID = -4812218275606279044L;
/**
 * -1 marks a part that was not given. toString() omits such a part, and the minor and micro
 * getters report it as 0; the major getter does not.
 */
private int majorVersion = -1;
   private int minorVersion = -1;
   private int microVersion = -1;
   private String versionExtra = "";
   
   /**
    * The whole string must be "RC" followed by exactly two digits, so "RC07" matches and "RC1"
    * does not.
    */
   private static final Pattern RELEASE_CANDIDATE_PATTERN = 
      Pattern.compile("RC[\\d]{2}");
   
   /**
    * Constructor for the VersionString
    * 
    * @param in_versionString  A string denoting the version. The seperator in this string is specified with delim
    * @param delim             Seperator for the version string.
    */
   public VisusVersionString(String in_versionString, String delim) throws IllegalArgumentException
   {
      int toknum = 0;
      String tmpTok = "";
      // StringTokenizer treats every character of delim as a separator and skips empty tokens, so
      // "5..1" yields two tokens. With ".", spaces do not split, so an extra part stays inside the
      // last token. A null string throws NullPointerException.
      StringTokenizer toks = new StringTokenizer(in_versionString, delim);
      
      toknum = toks.countTokens();
      // Only an empty string, or one made up entirely of delimiters, yields zero tokens.
      if(toknum == 0)//versionstring 
      {
         throw new IllegalArgumentException("ERROR: Too few Arguments");
      }
      tmpTok = toks.nextToken();
      // "5 Beta" gives major 5 and extra "Beta". A non-numeric major throws NumberFormatException,
      // which is an IllegalArgumentException.
      if(toknum == 1) //version is something like "5 Beta"
      {
         if(tmpTok.indexOf(' ') == -1)
         {
            majorVersion = Integer.parseInt(tmpTok);
         }
         else
         {
            majorVersion = Integer.parseInt(tmpTok.substring(0,tmpTok.indexOf(' ')));
            versionExtra = tmpTok.substring(tmpTok.indexOf(' ')+1);
         }
      }
      else if(toknum == 2) //version is something like "3.1 Alpha"
      {
         // Parse failures of major and minor always propagate. Only the micro part falls back to
         // 0.
         majorVersion = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         if(tmpTok.indexOf(' ') == -1)
         {
            minorVersion = Integer.parseInt(tmpTok);
         }
         else
         {
            minorVersion = Integer.parseInt(tmpTok.substring(0,tmpTok.indexOf(' ')));
            versionExtra = tmpTok.substring(tmpTok.indexOf(' ')+1);
         }            
      }
      else if(toknum == 3) // version is something like "5.1.2" or "13.0.0 Beta"
      { 
         majorVersion = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         minorVersion = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         // A space is checked before an underscore. "13.0.0 Beta" gives micro 0 and extra "Beta",
         // while "5.1.2_03" gives micro 2 and extra "03".
         if(tmpTok.indexOf(' ') != -1)
         {
            try
            {
               microVersion = Integer.parseInt(tmpTok.substring(0,tmpTok.indexOf(' ')));
            }catch(Exception e){microVersion=0;}
            versionExtra = tmpTok.substring(tmpTok.indexOf(' ')+1);
         }
         else if(tmpTok.indexOf('_') != -1)
         {
            try
            {
               microVersion = Integer.parseInt(tmpTok.substring(0,tmpTok.indexOf('_')));
            }
            catch(Exception e){microVersion=0;}
            versionExtra = tmpTok.substring(tmpTok.indexOf('_')+1);
         }
         else
         {
            try
            {
               microVersion = Integer.parseInt(tmpTok);
            }
            catch(NumberFormatException e)
            {
               microVersion = 0;
            }
         }
      }
      else if(toknum == 4)
      {
         majorVersion = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         minorVersion = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         try
         {
            microVersion = Integer.parseInt(tmpTok);
         }
         catch(Exception e)
         {
            microVersion = 0;
         } 
         tmpTok = toks.nextToken();
         versionExtra = tmpTok;
      }
      else 
      {
         // Tokens after the third are joined with single spaces, so "1.2.3.a.b" gives extra "a b".
         majorVersion = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         minorVersion  = Integer.parseInt(tmpTok);
         tmpTok = toks.nextToken();
         try
         {
            microVersion = Integer.parseInt(tmpTok);
         }
         catch(Exception e)
         {
            microVersion = 0;
         } 
         tmpTok = toks.nextToken();
         versionExtra = tmpTok;
         while(toks.hasMoreTokens())
         {
            versionExtra += (' ' + toks.nextToken());
         }
      }
   }
   
   /**
    * Constructor for the VersionString. Seperator ('.') is used for parsing the string.
    * 
    * @param in_versionString  A string denoting the version. The seperator in this string is '.'
    */
   public VisusVersionString(String in_versionString) throws IllegalArgumentException
   {
      this(in_versionString,".");
   }
   
   /**
    * Constructor for the VersionString
    * 
    * @param major             The major version number
    * @param minor             The minor version number
    * @param micro             The micro version number
    * @param extra             Extra information, like RC1, Alpha, Build 2 or the like
    */
   public VisusVersionString(int major, int minor, int micro, String extra) 
   {
      // No range check is made here. Any -1 marks that part as absent.
      majorVersion = major;
      minorVersion = minor;
      microVersion = micro;
      versionExtra = extra;
   }
   
   /**
    * Constructor for the VersionString
    * 
    * @param major             The major version number
    * @param minor             The minor version number
    * @param micro             The micro version number
    * 
    */
   public VisusVersionString(int major, int minor, int micro)
   {
      this(major,minor,micro,"");
   }
   
   /**
    * Constructor for the VersionString
    * 
    * @param major             The major version number
    * @param minor             The minor version number
    * @param extra             Extra information, like RC1, Alpha, Build 2 or the like
    */
   public VisusVersionString(int major, int minor, String extra)
   {
      this(major,minor,-1,extra);
   }
   
   /**
    * Constructor for the VersionString
    * 
    * @param major             The major version number
    * @param minor             The minor version number
    * 
    */
   public VisusVersionString(int major, int minor)
   {
      this(major,minor,-1,"");
   }
   
   /**
    * Constructor for the VersionString
    * 
    * @param major             The major version number
    * @param extra             Extra information, like RC1, Alpha, Build 2 or the like
    */
   public VisusVersionString(int major, String extra)
   {
      this(major,-1,-1,extra);
   }
   
   /**
    * Constructor for the VersionString
    * 
    * @param major             The major version number
    * 
    */
   public VisusVersionString(int major)
   {
      this(major,-1,-1,"");
   }
   
   /**
    * Strips a special version String of the extra part.
    * 
    * @param version     the version you want to have stripped of the extra part, for example
    *                    3.2 Alpha -> 3.2 or 3 -> 3
    * @return            the stripped version string
    */
   
   public static VisusVersionString noExtra(String version)
   {
      if(version == null)
      {
         return null;
      }
      
      // A null string gives null rather than a version.
      return noExtra(new VisusVersionString(version));
   }
   
   /**
    * Strips a special version String of the extra part.
    * 
    * @param version     the version you want to have stripped of the extra part, for example
    *                    3.2 Alpha -> 3.2 or 3 -> 3
    * @return            the stripped version string
    */
   
   public static VisusVersionString noExtra(VisusVersionString version)
   {
      if(version == null)
      {
         return null;
      }
      
      // The getters turn absent minor and micro parts into 0, so "3.2 Alpha" becomes 3.2.0 and "3"
      // becomes 3.0.0.
      return new VisusVersionString(version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion());
   }
   
   /**
    * Method for reading the major version parameter of this version string
    * 
    * @return    Major version parameter
    */
   public int getMajorVersion()
   {
      return majorVersion;
   }

   /**
    * returns this version with major Version increased by 1
    */
   public VisusVersionString increaseMajorVersion()
   {
      // The extra part is dropped. An absent part (-1) becomes present by these steps: increasing
      // an absent minor gives 0, and decreasing it also gives 0.
      return new VisusVersionString(majorVersion + 1, minorVersion, microVersion);
   }
   
   /**
    * returns this version with major Version decreased by 1
    * 0 is the lowest allowed major version
    */
   public VisusVersionString decreaseMajorVersion()
   {
      return new VisusVersionString(Math.max(majorVersion - 1, 0), minorVersion, microVersion);
   }


   /**
    * Method for reading the minor version parameter of this version string
    * 
    * @return    Minor version parameter
    */
   public int getMinorVersion()
   {
      return (minorVersion != -1) ? minorVersion : 0;
   }
   
   /**
    * returns this version with minor Version increased by 1
    */
   public VisusVersionString increaseMinorVersion()
   {
      return new VisusVersionString(majorVersion, minorVersion + 1, microVersion);
   }
   
   /**
    * returns this version with minor Version decreased by 1
    * 0 is the lowest allowed minor version
    */
   public VisusVersionString decreaseMinorVersion()
   {
      return new VisusVersionString(majorVersion, Math.max(minorVersion - 1, 0), microVersion);
   }


   /**
    * Method for reading the micro version parameter of this version string
    * 
    * @return    Micro version parameter
    */
   public int getMicroVersion()
   {
      return (microVersion != -1) ? microVersion : 0;
   }
   
   /**
    * returns this version with micro Version increased by 1
    */
   public VisusVersionString increaseMicroVersion()
   {
      return new VisusVersionString(majorVersion, minorVersion, microVersion + 1);
   }
   
   /**
    * returns this version with micro Version decreased by 1
    * 0 is the lowest allowed micro version
    */
   public VisusVersionString decreaseMicroVersion()
   {
      return new VisusVersionString(majorVersion, minorVersion, Math.max(microVersion - 1, 0));
   }

   /**
    * Method for reading the extra information part of this version string
    * 
    * @return   Extra information part like "RC1", "Build 2", "Final", ..., or "" if there is no extra information.
    */
   public String getVersionExtra()
   {
      return versionExtra;
   }
   
   /**
    * Compares two version strings lexicographically.<br>
    * With version compatibility check (CS).
    * 
    * @param verStr  This object is compared to the parameter.
    * @return  the value 0 if this object is equal to the parameter; a value less than 0 if this object is strong lexicographically less than the parameter;
    *          a value greater than 0 if this object is strong lexicographically greater than the parameter.
    */
   public int compareVersion(VisusVersionString verStr)
   {
      
      // The numeric parts decide first; the extra parts only break ties between equal checksums.
      int thisCS = getCS();
      int otherCS = verStr.getCS();

      if (thisCS != otherCS)
         return thisCS - otherCS;

      // With no extra part defined on either side, "3" and "3.0.0" compare as 0.
      if (!StringTool.isDefined(versionExtra) && !StringTool.isDefined(verStr.getVersionExtra()))
         return 0;

      try
      {
         // Extras are compared case-insensitively, token by token, split on whitespace. A side
         // that runs out of tokens contributes "".
         StringTokenizer thisTok  = new StringTokenizer(versionExtra.toLowerCase());
         StringTokenizer otherTok = new StringTokenizer(verStr.getVersionExtra().toLowerCase());

         while(thisTok.hasMoreTokens() || otherTok.hasMoreTokens())
         {
            String thisTestString  = "";
            String otherTestString = "";

            int thisI = 0;
            int otherI = 0;
            if (thisTok.hasMoreTokens())
               thisTestString = thisTok.nextToken();
            if (otherTok.hasMoreTokens())
               otherTestString = otherTok.nextToken();   

            boolean thisIsPre = false;
            // The "rc" mark is detected before "build" and "rc" are erased. "pr" is checked only
            // afterwards.
            boolean thisIsRC = thisTestString.indexOf("rc") != -1;
            thisTestString = StringTool.eraseString(thisTestString, "build");
            thisTestString = StringTool.eraseString(thisTestString, "rc").trim();
            
            if (thisTestString.indexOf("pr") != -1) {
               thisTestString = StringTool.eraseString(thisTestString, "pr").trim();
               thisIsPre = true;
            }
            
            boolean otherIsPre = false;
            boolean otherIsRC = otherTestString.indexOf("rc") != -1;

            otherTestString = StringTool.eraseString(otherTestString, "build");
            otherTestString = StringTool.eraseString(otherTestString, "rc").trim();

            if (otherTestString.indexOf("pr") != -1) {
               otherTestString = StringTool.eraseString(otherTestString, "pr").trim();
               otherIsPre = true;
            }

            
            try
            {
               // An unparsable token counts as 0, so "beta" and "final" tie here.
               thisI = Integer.parseInt(thisTestString);
            }
            catch (Exception e)
            {
               ;
            }
            
            try
            {
               otherI = Integer.parseInt(otherTestString);
            }
            catch (Exception e)
            {
               ;
            }
            
            // The offsets rank pre-releases below release candidates below plain numbers: "pr3" is
            // -9997, "rc2" is -98, "build7" is 7 and "4" is 4.
            if (thisIsRC)
            {
               thisI -= 100;
            }
            if (thisIsPre)
            {
               thisI -= 10000;
            }
            if (otherIsRC)
            {
               otherI -= 100;
            }
            if (otherIsPre)
            {
               otherI -= 10000;
            }
            
            if (thisI != otherI)
            {
               return thisI - otherI;
            }
            
            // The whole extra strings are passed here, not the current tokens. This runs only once
            // the current tokens tie.
            if (GreekCharToInt.isGreekCharString(versionExtra.trim())&& GreekCharToInt.isGreekCharString(verStr.getVersionExtra().trim()))
            {
               return GreekCharToInt.compare(versionExtra.trim(), verStr.getVersionExtra().trim());
            }
         }
      }
      catch(Exception e){;}  
      
      // When all tokens tie, a missing extra part sorts after a present one: "3.0 Final" is before
      // "3.0".
      if (!StringTool.isDefined(versionExtra))
         return 1; // greater because only verStr has an extra part
      
      if (!StringTool.isDefined(verStr.getVersionExtra()))
         return -1; // smaller because only this has an extra part
      
      // This last resort is case-sensitive.
      return versionExtra.trim().compareTo(verStr.getVersionExtra().trim());
   }
   
   /**
    * @return the version string in human readable format
    */
   @Override
   public String toString()
   {
      StringBuilder temp = new StringBuilder(16);
      temp.append(majorVersion);
      
      if (minorVersion != -1)
         temp.append(".").append(minorVersion);
      
      if (microVersion != -1)
         temp.append(".").append(microVersion);
      
      if (!versionExtra.equals(""))
      {
         // An all-digit extra is joined with "." rather than a space. The version (45, 0, absent,
         // "2") prints as "45.0.2", which parses back as micro 2 with no extra part.
         if (StringTool.isInteger(versionExtra))
            temp.append(".");
         else
            temp.append(" ");
         
         temp.append(versionExtra);
      }
      
      return temp.toString();
   }
   
   /**
    * @return the version compatability check-sum
    */
   public int getCS()
   {
      int temp = 0;
      
      // The parts are packed into one int: 3.2.1 gives 3002001. A part of 1000 or more spills into
      // the next field, so 1.1000.0 gives the same checksum as 2.0.0. A major above 2147 overflows
      // the int.
      temp  = getMajorVersion()*1000000; //assuming, that 999 is the maximum of a minor- or micro-release within a major-release 
      temp += getMinorVersion()*1000;    //assuming, that 999 is the maximum of a micro-release within a minor-release
      temp += getMicroVersion();         //assuming, that 999 is the maximum of a micro-release
      
      return temp;
   }
   
   /**
    * Compares two version strings lexicographically.
    * Used by Collection.sort ()
    */
   public int compareTo(VisusVersionString version)
   {
      // This ordering is not consistent with equals(): "3" and "3.0.0" compare as 0 but differ in
      // their fields. Sorted sets and maps treat them as duplicates.
      return compareVersion(version);
   }
   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + majorVersion;
      result = prime * result + microVersion;
      result = prime * result + minorVersion;
      result = prime * result + ((versionExtra == null) ? 0 : versionExtra.hashCode());
      return result;
   }
   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (!(obj instanceof VisusVersionString))
         return false;
      VisusVersionString other = (VisusVersionString) obj;
      if (majorVersion != other.majorVersion)
         return false;
      if (microVersion != other.microVersion)
         return false;
      if (minorVersion != other.minorVersion)
         return false;
      if (versionExtra == null)
      {
         if (other.versionExtra != null)
            return false;
      }
      else if (!versionExtra.equals(other.versionExtra))
         return false;
      return true;
   }
   
   /**
    * Compares two version strings lexicographically.<br>
    * Reacts more or less gracefully to null values
    * 
    * @param version1  First versionString to compare
    * @param version2  Second versionString to compare
    * @return  the value 0 if this object is equal to the parameter; a value less than 0 if this object is strong lexicographically less than the parameter;
    *          a value greater than 0 if this object is strong lexicographically greater than the parameter.
    */
   public static int compareVersions(String version1, String version2)
   {  
      VisusVersionString versionString1, versionString2;
      
      // Null is read as version 0, so it orders like "0.0.0". A malformed non-null string still
      // throws.
      if(version1 != null)
      {
         versionString1 = new VisusVersionString(version1);
      }
      else
      {
         versionString1 = new VisusVersionString(0);
      }
      
      if(version2 != null)
      {
         versionString2 = new VisusVersionString(version2);
      }
      else
      {
         versionString2 = new VisusVersionString(0);
      }
      
      return versionString1.compareTo(versionString2);
      
   }
   
   /**
    * Returns a version string where the extra definition is a match for [0-9]*.<br>
    * Otherwise, it makes no sense to compare it alphabetically.<br>
    * I.e out of "45.0 Build 2" we would get "45.0".
    * @return the version string, with the extra part only if it is a number
    */
   public String getVersionWhereExtraIsNumber()
   {
      StringBuilder temp = new StringBuilder(16);
      temp.append(majorVersion);
      
      if (minorVersion != -1)
         temp.append(".").append(minorVersion);
      
      if (microVersion != -1)
         temp.append(".").append(microVersion);
      
      if (StringTool.isInteger(versionExtra))
      {
         temp.append(".");
         temp.append(versionExtra);
      }
      
      return temp.toString();
   }
   
   /**
    * @return
    *    Returns the version, but leaving out the extra info. I.e., get "45.0" out of "45.0 Build 2".
    */
   public String getVersionWithoutExtra()
   {
      StringBuilder version = new StringBuilder();
      
      version.append(majorVersion);
      
      if (minorVersion != -1)
         version.append(".").append(minorVersion);
      
      if (microVersion != -1)
         version.append(".").append(microVersion);
      
      return version.toString();
   }
   
   /**
    * 
    * @param compareTo  the version to compare with
    * @return
    *    returns true if this versionstring is compared less than {@code compareTo}, else false
    */
   public boolean before(VisusVersionString compareTo)
   {
      // These inherit the full compareVersion ordering, so "3.0 Beta" is before "3.0".
      return compareTo(compareTo) < 0;
   }
   
   public boolean after(VisusVersionString compareTo)
   {
      return compareTo(compareTo) > 0;
   }
   
   
   public static boolean isReleaseCandidateVersion(String rc)
   {
      // Null gives false. The input is upper-cased first, so "rc01" matches.
      if (rc != null)
         return  RELEASE_CANDIDATE_PATTERN.matcher(rc.toUpperCase()).matches();
      
      return false;
   }
   
   
}
