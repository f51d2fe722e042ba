package com.fenvonor.tools.system.service.impl.win;

import com.valbeza.io.FileSystem;
import com.fenvonor.tools.io.directories.TempDirJiveX;
import com.fenvonor.tools.lang.process.VProcess;
import com.fenvonor.tools.system.OSVersion;
import com.fenvonor.tools.system.service.OSService;
import com.fenvonor.tools.system.service.OSServiceException;
import com.fenvonor.tools.system.service.OSServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Windows OS services.
 * <p>
 * The implementation is based on the "psservice.exe" program, which is 
 * bundled as a resource.
 */

public class WinOSServices implements OSServices
{
    /**
     * A single shared instance that also caches the extracted executable.
     */
    private static WinOSServices globalInstance = null;
    
    private WinOSServices()
    {
    }
    
    /**
     * Returns the shared WinOSServices instance. It uses only the psservice.exe 
     * program under the hood, which is unpacked into a temporary file on first use.
     * 
     * @return the WinOSServices instance.
     */
    public static WinOSServices getWindowsOSServices()
    {
        if (globalInstance == null)
            globalInstance = new WinOSServices();
        return globalInstance;
    }
    
    /**
     * Returns the service denoted by the given name, if any.
     * 
     * @param serviceName the service name.
     * 
     * @return the OS service denoted by the given service name, null if no service is known
     * with the given name.
     *  
     * @see com.fenvonor.tools.system.service.OSServices#getService(java.lang.String)
     */
    public OSService getService(final String serviceName) 
    throws OSServiceException
    {
        final StringBuffer out = new StringBuffer();
        try {
            execPSService(new String[]{"config", serviceName}, out);
        }
        catch (Exception e) {
            throw new OSServiceException(e.getMessage(), e);
        }

        final String s = out.toString();
        // Case-insensitive search for "SERVICE_NAME: <name>". Output without it yields null, while
        // a nonzero exit code throws instead.
        if (s.toUpperCase().indexOf("SERVICE_NAME: " + serviceName.toUpperCase()) != -1) {
            return new WinOSService(this, s);
        } else
            return null;
    }

    /**
     * Returns all pre-defined OS services.
     * 
     * @return all pre-defined OS services.
     * 
     * @see com.fenvonor.tools.system.service.OSServices#getServices()
     */
    public OSService[] getServices() 
    throws OSServiceException
    {
        final StringBuffer out = new StringBuffer();
        try {
            execPSService(new String[]{"config"}, out);
            List list = new ArrayList(64);
            String s = out.toString();
            // Each block starts at a line beginning "SERVICE_NAME:". If the output starts with it,
            // next is -1 and next+1 = 0, so the first block is taken from the start of the text.
            int next = s.indexOf("\nSERVICE_NAME:");
            do {
                // Searching from next+20 skips the current 14-character marker.
                int nn = s.indexOf("\nSERVICE_NAME:", next + 20);
                if (nn == -1) {
                    list.add(new WinOSService(this, s.substring(next+1, s.length())));
                } else
                    list.add(new WinOSService(this, s.substring(next+1, nn)));
                next = nn;
            }
            while (next != -1);
            
            // Output with no marker at all is parsed as a single block, and its missing
            // SERVICE_NAME makes the call fail instead of returning an empty array.
            return (OSService[]) (OSService[]) list.toArray(new OSService[list.size()]);
        }
        catch (Exception e) {
            throw new OSServiceException(e.getMessage(), e);
        }
    }

    /**
	 * Executes psservice.exe against the local machine and the specified command
	 * arguments. 
	 * <pre>
	 * Example:
	 * execPSService(new String[] {"query", "visusserverdbn3"}, out);
	 * 
	 * calls
	 * 
	 * cmd.exe /q/c psservice.exe query visusserverdbn3 /accepteula -----> yields
	 * 	    SERVICE_NAME: visusserverdbn3 
     *      TYPE               : 16  WIN32_OWN_PROCESS  
     *      STATE              : 1  STOPPED 
     *                              (NOT_STOPPABLE,NOT_PAUSABLE,IGNORES_SHUTDOWN)
     *      WIN32_EXIT_CODE    : 2148532226  (0x80070642)
     *      SERVICE_EXIT_CODE  : 0  (0x0)
     *      CHECKPOINT         : 0x0
     *      WAIT_HINT          : 0x0  
	 * 
	 * </pre>
	 * 
	 * @param cmd the psservice command arguments.
	 * @param out receives the program output.
	 */
	void execPSService(final String[] cmd, final StringBuffer out) 
	throws Exception
	{
        final File psserviceExeFile = getPsServiceExeFile();
        final File dir = psserviceExeFile.getParentFile();
        
        final ByteArrayOutputStream bas = new ByteArrayOutputStream();

        // For {"query", "x"} this gives cmd.exe /q/c <exe name> query x /accepteula, in an array
        // of cmd.length + 4 entries.
        final String[] argArray = new String[cmd.length+4];
        System.arraycopy(cmd, 0, argArray, 3, cmd.length);
        argArray[0] = "cmd.exe";
        argArray[1] = "/q/c";
        argArray[2] = psserviceExeFile.getName(); //<== must be local to working directory
        argArray[cmd.length+3] = "/accepteula";
        	
        // Runs in the executable's directory, which matches the bare file name passed above.
        VProcess vp = new VProcess(argArray, dir.getAbsolutePath(), bas);
        vp.setSuppressAWTEDTCheck(true);
        vp.start();
        vp.joinProcess(); // <= may block runtime
        int exitCode = vp.getExitCode();
        // Output is appended before the exit code is checked, so both the caller's buffer and the
        // error message carry it.
        out.append(bas.toString());
        if (exitCode != 0) {
            throw new IOException("failed to execute " + vp.getCommand() +
                                  "\n\texitcode:" + exitCode +
                                  "\n" + out.toString());
        }
	}
 
	private File psServiceExeFile = null;
	
    /**
     * Returns the psservice executable.
     * <p>
     * Creates a temporary file and unpacks <code>resources/psservice.exe</code>
     * into it.
     * <p>
     * Later calls reuse that file as long as it still exists.
     * 
     * @return psservice.exe
     * @throws IOException
     */
    private File getPsServiceExeFile() 
    throws IOException
    {
        // Non-Windows platforms fail here with an IOException, which callers wrap into
        // OSServiceException.
        if (! OSVersion.isWindows())
            throw new IOException("Windows only supported");
        // The executable is extracted again if the temporary file was deleted in the meantime.
        if (this.psServiceExeFile == null || ! this.psServiceExeFile.exists()) {
            final File exeFile = TempDirJiveX.createTempFile("psservice", ".exe");
            exeFile.deleteOnExit();
            final String resource = "resources/psservice.exe";
            // The resource path is relative to this class's package.
            final URL resURL = WinOSServices.class.getResource(resource);
            if (resURL == null)
                throw new FileNotFoundException(resource);
            final InputStream in = resURL.openStream();
            try { FileSystem.copyStreamToFile(in, exeFile.getPath());
            } catch (Exception e) {
                throw new IOException (e.getMessage());
            } finally {
                in.close();
            }
            this.psServiceExeFile = exeFile;
        }
        
        return this.psServiceExeFile;
    }
}
