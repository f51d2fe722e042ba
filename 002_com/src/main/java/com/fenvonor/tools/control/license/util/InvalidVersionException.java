package com.fenvonor.tools.control.license.util;

/**
 * Exception thrown if a version check failed.
 */
public class InvalidVersionException extends Exception
{
	private static final long serialVersionUID = -8087083851735215311L;

/**
 * Both fields are set only by the constructor and are not checked for null. Subclasses can still
 * read them directly.
 */
protected VisusVersionString versionFound;
   protected VisusVersionString versionExpected;

   /**
    * Constructor for the exception.
    * 
    * @param versionFound         The version found in the {@code VisusLicenseKey}.
    * @param versionExpected      The version expected, normally the version string of the Tools implementation.
    */
   public InvalidVersionException(VisusVersionString versionFound, VisusVersionString versionExpected)
   {
      this.versionFound = versionFound;
      this.versionExpected = versionExpected;
   }

   /**
    * The version found in the {@code VisusLicenseKey}.
    * 
    * @return      The version found in the {@code VisusLicenseKey}.
    */
public final VisusVersionString getVersionFound()
   {
      return versionFound;
   }

   /**
    * The version expected, normally the version string of the Tools implementation.
    * 
    * @return      The version expected, normally the version string of the Tools implementation.
    */
public final VisusVersionString getVersionExpected()
   {
      return versionExpected;
   }

   /**
    * Returns the message of this exception (overrides Exception).
    * 
    * @return      The message in the form: expected versionExpected but received versionFound
    */
   @Override
   public String getMessage()
   {
      // The message and toString() always give the same text. A null version is appended as "null"
      // rather than failing.
      return toString();
   } 

   /**
    * Method for serializing this instance to a String.
    * 
    * @return    The String containing all the data
    */
   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      sb.append("Expected version '");
      sb.append(versionExpected);
      sb.append("' but received version '");
      sb.append(versionFound);
      sb.append("'");
      return sb.toString();
   } 
}
