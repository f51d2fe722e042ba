/*
 * Looks up a preference under each historic name of a package in turn and keeps the key path,
 * value and name of the first hit; the static getRegistryKey is the only way to build one.
 */
package com.fenvonor.jiveX.installer;

import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;

public class PackageNamePrefsGetter
{
  private String keyPath;

  private String value;

  private String usedPackageName;

  private PackageNamePrefsGetter( String usedPackageName, String value, String keyPath )
  {
    super();
    this.usedPackageName = usedPackageName;
    this.value = value;
    this.keyPath = keyPath;
  }

  public static PackageNamePrefsGetter getRegistryKey( Prefs prefs, String myPackageName, String regPathWithPackageName )
      throws PrefsChangeException
  {
    for ( String usedPackageName : PackageNameHistory.getPackageNameHistory( myPackageName, null ) )
    {
      // Example: for "JiveX [cs]" and a path containing <PACKAGE_NAME>, the path is tried first
      // with "JiveX [cs]", then with "JiveX Communication Server".
      String keyPath = regPathWithPackageName.replace( "<PACKAGE_NAME>", usedPackageName );
      String value = prefs.get( keyPath, null );
      if ( value != null )
      {
        return new PackageNamePrefsGetter( usedPackageName, value, keyPath );
      }
    }
    // No name had a value: empty name and path, null value, so isDefined returns false.
    return new PackageNamePrefsGetter( "", null, "" );
  }

  public String getKeyPath()
  {
    return keyPath;
  }

  public String getValue()
  {
    return value;
  }

  public String getUsedPackageName()
  {
    return usedPackageName;
  }

  public boolean isDefined()
  {
    return value != null;
  }

}
