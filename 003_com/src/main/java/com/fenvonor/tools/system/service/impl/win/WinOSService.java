package com.fenvonor.tools.system.service.impl.win;

import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Windows OS service.
 */

public class WinOSService implements OSService 
{
    private WinOSServices winOSServices;
    
    private String serviceName = null;
    private Properties properties = new Properties();
        
    public static final String KEY_DESCRIPTION = "OSS_DESCRIPTION";
    public static final String KEY_SERVICE_NAME = "SERVICE_NAME";
    public static final String KEY_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String KEY_BINARY_PATH_NAME = "BINARY_PATH_NAME";
    
    /**
     * Create a new WindowsOSService based on a config String as returned by psservice.exe.
     * <p>
     * A sample config String could be:
     * <pre>
     *  SERVICE_NAME: weirdos3s 
     *     TYPE               : 21  WIN32_SHARE_PROCESS  INTERACTIVE_PROCESS 
     *     ERROR_CONTROL      : 0   IGNORE
     *     START_TYPE         : 3   DEMAND_START
     *     BINARY_PATH_NAME   : c:\bin\weirdos3s.EXE
     *     TAG                : 0  [null]   
     *     DISPLAY_NAME       : weirdos3s weird stuff
     *     DEPENDENCIES       :       
     *     LAST_TAG           : 0
     *     LOAD_ORDER_GROUP   : Event Log
     *     SERVICE_START_NAME : .\svcuser
     * </pre>
     * For {@link #KEY_DESCRIPTION} not the config info, but a line without a colon 
     * directly following the SERVICE_NAME line is taken as value.<br>
     * All lines preceding the SERVICE_NAME: field are skipped, as are lines with an
     * empty key or value.<p>
     * 
     * As an example, for the input string given above, the resulting properties will 
     * be:
     * <pre>
     *  BINARY_PATH_NAME = c:\bin\weirdos3s.EXE
     *  DISPLAY_NAME = weirdos3s weird stuff
     *  LOAD_ORDER_GROUP = Event Log
     *  TAG = 0  [null]
     *  TYPE = 21  WIN32_SHARE_PROCESS  INTERACTIVE_PROCESS
     *  SERVICE_START_NAME = .\svcuser
     *  SERVICE_NAME = weirdos3s
     *  ERROR_CONTROL = 0   IGNORE
     *  START_TYPE = 3   DEMAND_START
     *  LAST_TAG = 0
     * </pre>
     */
    WinOSService(WinOSServices winOSServices, final String description)
    throws OSServiceException
    {        
        this.winOSServices = winOSServices;

        // Parsing runs in the constructor, so text without SERVICE_NAME makes construction throw.
        updateConfig(description);
    }

    /**
     * Parses the given psservice.exe output into the properties of this service.
     * 
     * @throws OSServiceException if no SERVICE_NAME could be found.
     */
    private void updateConfig(final String description)
    throws OSServiceException
    {
        // Splits on "\n" only. The trim below removes the trailing "\r" of CRLF output.
        final StringTokenizer st = new StringTokenizer(description, "\n", false);
        boolean lastwasSERVICE_NAME = false;
        boolean gotSERVICE_NAME = false; // <= skip lines prior to SERVICE_NAME tag
    NEXTLINE:
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            
            if (line == null)
                continue NEXTLINE;
            line = line.trim();
            if (line.length() == 0)
                continue NEXTLINE;
        
            // Splits at the first colon, so values may contain colons: "BINARY_PATH_NAME :
            // c:\bin\x.EXE" gives the value "c:\bin\x.EXE".
            int cpos = line.indexOf(':');
            if (cpos == -1) {
                // Only a colon-less line directly after SERVICE_NAME becomes the description.
                // Later ones, such as the wrapped "(NOT_STOPPABLE,...)" line of query output, are
                // dropped.
                if (lastwasSERVICE_NAME) {
                    this.properties.setProperty(KEY_DESCRIPTION, line);
                    lastwasSERVICE_NAME = false;
                }
                continue NEXTLINE;
            }
            String key = line.substring(0, cpos).trim();
            String value = line.substring(cpos + 1).trim();
            // Skipped lines leave the description flag set, so an empty field between SERVICE_NAME
            // and the description does not lose it.
            if (key.length() == 0 || value.length() == 0) {
                continue NEXTLINE;
            }
            lastwasSERVICE_NAME = false;
            
            if (key.equals(KEY_SERVICE_NAME)) {
                this.serviceName = value;
                lastwasSERVICE_NAME = true;
                gotSERVICE_NAME = true;
            }
            
            // Properties are merged, never cleared: a re-parse overwrites matching keys and keeps
            // all others.
            if (gotSERVICE_NAME)
                this.properties.setProperty(key, value);
        }
        
        // Checks the field, so on a re-parse a name from an earlier parse satisfies the check.
        if (serviceName == null) {
            throw new OSServiceException("failed to retrieve " + KEY_SERVICE_NAME + " from " + description);
        }
    }
    
    public String toString()
    {
        // Gives "SERVICE 'name'-{key=value, ...}". The factory's test main searches this text.
        final StringBuffer sb = new StringBuffer("SERVICE '" + this.serviceName + "'-");
        sb.append(this.properties.toString());
        return sb.toString();
    }
    
    public String getConfigProperty(String key, String def)
    {
        return this.properties.getProperty(key, def);
    }

    public String getServiceName()
    {
        return serviceName;
    }
    
    public String getState() throws OSServiceException
    {
        try {
            StringBuffer sb = new StringBuffer();
            // Query output is merged into the properties, so STATE and the other query fields
            // become config properties as well.
            this.winOSServices.execPSService(new String[]{"query", this.serviceName}, sb);
            updateConfig(sb.toString());
            String value = this.properties.getProperty("STATE", null);
            // Matches on the suffix, so "4  RUNNING" gives RUNNING and "2  START_PENDING" gives
            // PENDING.
            if (value == null)
                return "UNKNOWN";
            else if (value.endsWith("RUNNING")) 
                return STATE_RUNNING;
            else if (value.endsWith("STOPPED"))
                return STATE_STOPPED;
            else if (value.endsWith("PENDING"))
                return STATE_PENDING;
            else {
                System.err.println("UNKNOEN STATE:" + sb);
                return "UNKNOWN";
            }
        }
        catch (Exception e)
        {
            throw new OSServiceException(e.getMessage(), e);
        }
    }

    
    /**
     * true means only that psservice exited with code 0. Call getState to see the resulting state.
     */
    public boolean start() throws OSServiceException
    {
        final StringBuffer sb = new StringBuffer();
        try {
            this.winOSServices.execPSService(new String[]{"start", serviceName}, sb);
        }
        catch (Exception e) {
            throw new OSServiceException(e.getMessage(), e);
        }
        return true;
    }
    
    public boolean stop() throws OSServiceException
    {
        final StringBuffer sb = new StringBuffer();
        try {
            this.winOSServices.execPSService(new String[]{"stop", serviceName}, sb);
        }
        catch (Exception e) {
            throw new OSServiceException(e.getMessage(), e);
        }
        return true;
    }
}
