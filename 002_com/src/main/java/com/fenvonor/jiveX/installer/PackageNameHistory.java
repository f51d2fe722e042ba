/*
 * Maps each current package name to every name that package has carried, so installer code can
 * find data written under an older name. Both lookups scan all arrays in the table; one returns
 * the whole matching array, the other its map key, and both fall back to the given name when
 * nothing matches.
 */
package com.fenvonor.jiveX.installer;

import com.fenvonor.tools.control.log.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PackageNameHistory
{
  private final static String PACKAGE_JIVEX_CS = "JiveX [cs]";

  private final static String PACKAGE_JIVEX = "JiveX";

  private final static String PACKAGE_JIVEX_RV = "JiveX [rv]";

  /**
   * Each key also appears in its own array, so a current name maps to itself. No name appears in
   * two arrays; if one did, the result would depend on HashMap iteration order.
   */
  static Map<String, String[]> pnameMap;

  static
  {
    pnameMap = new HashMap<String, String[]>();
    pnameMap.put( "JiveX [dv] Viewer", new String[] { "JiveX [dv] Viewer", "JiveX DICOM Viewer", "JiveX [dv]" } );
    pnameMap.put( "JiveX DICOM Viewer Light", new String[] { "JiveX DICOM Viewer Light", "JiveX DICOM CD Viewer",
        "JiveX [dv] Viewer Light" } );
    pnameMap.put( "JiveX Import Gateway", new String[] { "JiveX Import Gateway", "JiveX DICOM Import Gateway" } );
    pnameMap.put( PACKAGE_JIVEX_RV, new String[] { PACKAGE_JIVEX_RV, "JiveX", "JiveX [rv] Viewer" } );
    pnameMap.put( PACKAGE_JIVEX_CS, new String[] { PACKAGE_JIVEX_CS, "JiveX Communication Server" } );
    pnameMap.put( "JiveX NDT Viewer Pro", new String[] { "JiveX NDT Viewer Pro" } );
  }

  private PackageNameHistory()
  {
    // helper class
  }

  public static boolean isJiveXCSPackageName( String packageName )
  {
    // Example: "JiveX Communication Server" resolves to "JiveX [cs]", giving true; an unknown name
    // resolves to itself and gives false.
    return PACKAGE_JIVEX_CS.equals( getFixedUninstallerPackageName( packageName, null ) );
  }

  /*
   * Returns all names the package has been known by, or only the given name if no history is known for it.
   */
  public static String[] getPackageNameHistory( String packageName, Logger logger )
  {
    for ( String[] pnamePrefix : pnameMap.values() )
    {
      if ( Arrays.asList( pnamePrefix ).contains( packageName ) )
      {
        // Returns the stored array itself, current name first, so a caller that writes into it
        // changes the table.
        return pnamePrefix;
      }
    }
    if ( logger != null )
    {
      logger.error( "getPackageNameHistory() - no packageName history for " + packageName );
    }
    return new String[] { packageName };

  }

  public static String getFixedUninstallerPackageName( String historicPackageName, Logger logger )
  {
    for ( Map.Entry<String, String[]> entry : pnameMap.entrySet() )
    {
      if ( Arrays.asList( entry.getValue() ).contains( historicPackageName ) )
      {
        // Example: "JiveX" is listed under "JiveX [rv]", so that key is returned.
        return entry.getKey();
      }
    }
    if ( logger != null )
    {
      logger.error( "getFixedUninstallerPackageName() - no historic packageName information for " + historicPackageName );
    }
    return historicPackageName;

  }
}
