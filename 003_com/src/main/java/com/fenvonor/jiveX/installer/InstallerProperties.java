package com.fenvonor.jiveX.installer;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 *  {@link com.fenvonor.jiveX.installer.InstallerProperties} is the same as Properties, except
 *  {@link com.fenvonor.jiveX.installer.InstallerProperties#get(java.lang.Object)} falls back
 *  to the windows registry environment for values that are not set.
 */ 
public class InstallerProperties extends Properties {

    /**
     * Registry key that holds the machine-wide environment variables.
     */
    private static final String windowsNTEnvRegKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";

    /** Returns the value of the property. 
      * Checks first for a runtime value, and then queries the windows registry
      * environment for the requested value.
      */
    @Override
    public Object get( Object key ) {
        Object val = super.get( key );
        // Only a missing key falls back to the registry. A value that was set, even an empty one,
        // is returned unchanged.
        if ( val == null )
            val = getVariableFromWindowsEnvironment( (String)key );
        return val;
    }


    /** 
     * Internal method used to find System variables when executing in Windows NT
     */
    private String getVariableFromWindowsEnvironment( String key ) {
        String result = null;
        try {
            // The Windows helper class is loaded by reflection, so any failure (class missing, no
            // Windows, invoke error) ends in the catch and yields null.
            Class valbezaWinOSClass = Class.forName( "com.valbeza.runtime.WindowsOS" );
            Object winOS = valbezaWinOSClass.newInstance();
            result = "";
            Class[] parameterTypes = { result.getClass(), result.getClass() };
            Method getRegistry = valbezaWinOSClass.getMethod( "queryWindowsRegistry", parameterTypes );
            Object[] arguments = { windowsNTEnvRegKey, key };
            result = (String)getRegistry.invoke( winOS, arguments );
            // A blank registry value is treated the same as an unset one.
            if ( result.trim().length() == 0 )
                result = null;
        } catch ( Exception e ) {
            result = null;
        }
        return result;
    }
}
