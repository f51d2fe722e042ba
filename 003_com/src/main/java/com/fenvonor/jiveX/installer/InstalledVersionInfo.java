/*
 * Finds which version of the package is already installed and where it lives, by reading uninstall
 * entries from the system preferences supplied by the wizard panel. getInstalledVersionNumber
 * first tries the package's own registry branch, then retries with ever shorter prefixes of the
 * package name, and finally probes a fixed list of older versions in the Windows uninstall list.
 * getInstalledApplicationDir builds on that version: it looks for an uninstall string under the
 * package branch and then under the Windows uninstall list, and cuts the install directory out of
 * it. Both methods read only; nothing is written to the preferences.
 */
package com.fenvonor.jiveX.installer;

import com.fenvonor.jiveX.installer.util.prefs.Prefs;
import com.fenvonor.jiveX.installer.util.prefs.PrefsChangeException;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;

public class InstalledVersionInfo
{
    /**
     * Source of the package name and of the system preferences used for every lookup; it is read
     * on each call, so results follow the panel's current state.
     */
    VisusWizardPanel wizard_panel;


    public InstalledVersionInfo( VisusWizardPanel wizard_panel )
    {
        this.wizard_panel = wizard_panel;
    }


    /**
     * reads the uninstall string and extracts the directory, where application
     * is installed in
     */
    public String getInstalledApplicationDir() throws UndefinedPropertyException,
            Exception
    {
        String foundVersionString = getInstalledVersionNumber();
        // Without a valid installed version there is nothing to locate, so callers get null rather
        // than an exception.
        if ( !isDefinedEx( foundVersionString ) )
            return null;

        String packageName = wizard_panel.getPackageName();
        Prefs systemPrefs = wizard_panel.getSystemPrefs();

        String tempRegStr;
        String uninstallScript = null;
        String uninstallString = null;

        tempRegStr = "Software/Visus-TT/" + packageName + "/" + foundVersionString;
        uninstallScript = systemPrefs.get( tempRegStr + "/UninstallString", null );
        if ( uninstallScript == null )
        {
            // maybe package name + version number has changed 
            // so we try to decrement the package name and check again.
            for ( int i = packageName.length(); i > 0; --i )
            {
                tempRegStr = "Software/Visus-TT/" + packageName.substring( 0, i ) + "/"
                        + foundVersionString;
                uninstallScript = systemPrefs.get( tempRegStr + "/UninstallString", null );
                if ( uninstallScript != null )
                {
                    packageName = packageName.substring( 0, i );
                    break;
                }
            }
        }
        
        if ( uninstallScript != null )
        {
            int pos = uninstallScript.lastIndexOf( File.separator + "JExpress" );
            if ( pos > -1 )
            {
                String dir = uninstallScript.substring( 0, pos + 1 );
                if ( dir.startsWith( "\"" ) )
                    return dir.substring( 1 );
                else
                    return dir;
            }
        }

        // else read version & uninstaller from control panel ...
        packageName = wizard_panel.getPackageName();

        tempRegStr = "Software/Microsoft/Windows/CurrentVersion/Uninstall/";
        uninstallString = systemPrefs.get( tempRegStr + packageName + " "
                + foundVersionString + "/UninstallString", null );
        if ( !isDefinedEx( uninstallString ) )
        {
            // maybe package name + version number has changed 
            // so we try to decrement the package name and check again.
            for ( int i = packageName.length(); i > 0; --i )
            {
                tempRegStr = "Software/Microsoft/Windows/CurrentVersion/Uninstall/";
                tempRegStr += packageName.substring( 0, i ) + " " + foundVersionString;
                uninstallString = systemPrefs.get( tempRegStr + "/UninstallString", null );
                if ( isDefinedEx( uninstallString ) )
                {
                    packageName = packageName.substring( 0, i );
                    break;
                }
            }
        }
        if ( !isDefinedEx( uninstallString ) )
            return null;
        // The uninstall command is split into arguments; fewer than four is treated as an
        // unparseable command rather than as "not installed".
        String[] args = StringTool.breakQuotedString( uninstallString );
        int size = args.length;

        // the last argument is the uninstall script inside the JExpress folder
        if ( size < 4 )
            throw new Exception( "can not parse uninstall String:" + uninstallString
                    + " '" + uninstallString + "'" );
        // The script path is taken as the last argument, and the same directory cut as above is
        // applied to it.
        uninstallScript = args[size - 1];
        if ( uninstallScript != null )
        {
            int pos = uninstallScript.lastIndexOf( File.separator + "JExpress" );
            if ( pos > -1 )
            {
                String dir = uninstallScript.substring( 0, pos + 1 );
                return dir;
            }

        }
        return null;
    }


    /**
     * @return returns the version number of the installed
     * Visus package.
     */
    public String getInstalledVersionNumber() throws UndefinedPropertyException,
            PrefsChangeException
    {

        String package_name = wizard_panel.getPackageName();
        Prefs systemPrefs = wizard_panel.getSystemPrefs();

        // CurrentVersion under the package branch is the primary source; if it is missing or
        // blank, prefixes of the name are tried in the same way as in getInstalledApplicationDir.
        String tempRegStr = "Software/Visus-TT/" + package_name + "/CurrentVersion";
        String foundVersionString = systemPrefs.get( tempRegStr, null );
        if ( !isDefinedEx( foundVersionString ) )
        {
            // maybe package name has changed, decrement it and retry
            for ( int i = package_name.length(); i > 0; --i )
            {
                tempRegStr = "Software/Visus-TT/" + package_name.substring( 0, i );
                String subkey = tempRegStr + "/CurrentVersion";
                foundVersionString = systemPrefs.get( subkey, null );
                if ( isDefinedEx( foundVersionString ) )
                {
                    package_name = package_name.substring( 0, i );
                    break;
                }
            }
        }
        if ( isDefinedEx( foundVersionString ) )
        {
            // current Version MUST have an uninstaller string to indicate that version 
            // is valid.
            // So we check for UninstallerString. If there is none, reset FoundVersionString
            String subkey = "Software/Visus-TT/" + package_name + "/" + foundVersionString
                    + "/UninstallString";
            String uninstallString = systemPrefs.get( subkey, null );
            // A version without a non-empty uninstall string is not accepted: it becomes "", which
            // isDefinedEx treats as undefined, so the older-version probes below still run.
            if ( ( uninstallString == null ) || ( uninstallString.length() == 0 ) )
                foundVersionString = "";
        }

        // no new version can be found, check for older version.
        if ( !isDefinedEx( foundVersionString ) )
        {
            // old version 2.0 ?
            String tryOld = systemPrefs.get( "Software/Microsoft/Windows/CurrentVersion/Uninstall/"
                    + package_name + " " + "2.0" + "/UninstallString", null );
            if ( isDefinedEx( tryOld ) )
                foundVersionString = "2.0";

            // old version 2.1 ?
            tryOld = systemPrefs.get( "Software/Microsoft/Windows/CurrentVersion/Uninstall/"
                    + package_name + " " + "2.1" + "/UninstallString", null );
            if ( isDefinedEx( tryOld ) )
                foundVersionString = "2.1";

            // old version 2.2 ?
            tryOld = systemPrefs.get( "Software/Microsoft/Windows/CurrentVersion/Uninstall/"
                    + package_name + " " + "2.2" + "/UninstallString", null );
            if ( isDefinedEx( tryOld ) )
                foundVersionString = "2.2";

            // old version 2.2.1 ?
            tryOld = systemPrefs.get( "Software/Microsoft/Windows/CurrentVersion/Uninstall/"
                    + package_name + " " + "2.2.1" + "/UninstallString", null );
            if ( isDefinedEx( tryOld ) )
                foundVersionString = "2.2.1";

            // old version 2.3 ?
            tryOld = systemPrefs.get( "Software/Microsoft/Windows/CurrentVersion/Uninstall/"
                    + package_name + " " + "2.3" + "/UninstallString", null );
            if ( isDefinedEx( tryOld ) )
                foundVersionString = "2.3";
        }

        // Returns either a defined version, "" when a found version had no uninstall string and no
        // older entry matched, or null when nothing was found at all.
        return foundVersionString;
    }


    private static boolean isDefinedEx( String s )
    {
        // Null, empty and whitespace-only strings all count as undefined.
        return ( s != null ) && ( s.trim().length() != 0 );
    }
}
