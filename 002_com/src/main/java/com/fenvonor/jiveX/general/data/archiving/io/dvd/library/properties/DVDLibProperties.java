/*
 * Builds the property set the DVD archiving library runs with, once, when the class is
 * initialized. The static block first writes computed values into defaultProps: the two temporary
 * folders always; the mkisofs path and version, or the growisofs path and version plus the
 * dvd+rw-format and dvd+rw-mediainfo paths, only when their switch properties are true; and an
 * optional debug image size. loadProperties then reads the bundled default resource into
 * defaultProps, copies everything into the public properties, and on Linux or Apple loads an OS
 * resource over it. A missing mkisofs, an uncreatable temp folder, an unreadable growisofs
 * version, or any exception while running either tool throws DVDLibPropertiesError and aborts
 * class initialization.
 */
package com.fenvonor.jiveX.general.data.archiving.io.dvd.library.properties;

import com.fenvonor.jiveX.general.data.archiving.io.dvd.DVDArchivingConstants;
import com.fenvonor.jiveX.general.data.archiving.io.dvd.library.error.DVDLibPropertiesError;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.process.VisusProcess;
import com.fenvonor.tools.system.OSVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The DVDLibProperties reads all properties values of the DVD-Archiving library.
 *
 * 1. The internal Properties DVDLib.properties is loaded.
 * 2. An OS specific Properties is loaded (overwriting the default values)
 */
public final class DVDLibProperties implements DVDArchivingConstants
{
    /**
     * System property names that point at specific tool binaries; each is checked before the
     * bundled names are searched.
     */
    private static final String SYSPROP_DVDRWMEDIAINFO_EXECUTABLE = "com.fenvonor.jiveX.archiving.io.dvd.library.dvdrwmediainfo";
    private static final String SYSPROP_DVDRWFORMAT_EXECUTABLE = "com.fenvonor.jiveX.archiving.io.dvd.library.dvdrwformat";
    private static final String SYSPROP_GROWISOFS_EXECUTABLE = "com.fenvonor.jiveX.archiving.io.dvd.library.growisofs";
    private static final String SYSPROP_MKISOFS_EXECUTABLE = "com.fenvonor.jiveX.archiving.io.dvd.library.mkisofs";

    private static final Logger logger = LoggerFactory.getInstance("jx.util.dvdlib");

    /**
     * The DVD library properties.
     */
    public static final Properties properties;
    /**
     * Receives the computed values first and the default resource second, so keys in that resource
     * replace computed ones; properties is filled from it afterwards.
     */
    private static final Properties defaultProps;
    /**
     * Passed as the default to System.getProperty so an unset property can be told apart; a
     * property whose value is ??? in any letter case is treated as unset as well.
     */
    private static final String NOT_AVAILABLE = "???";

    static
    {
        // Boolean.getBoolean is true only when the system property equals true ignoring case, so
        // an absent or different value skips that tool's setup and its version check.
        boolean initMKISOFS = Boolean.getBoolean("com.fenvonor.jiveX.archiving.init.mkisofs");
        boolean initGROWISOFS = Boolean.getBoolean("com.fenvonor.jiveX.archiving.init.growisofs");

        // The default properties.
        //
        defaultProps = new Properties();

        // Holds defaultProps plus the OS properties
        //
        properties = new Properties();

        // Both directories are joined to folder and executable names below by plain concatenation,
        // with no separator inserted here.
        String userDir = FileAccess.niceNativePath( System.getProperty("user.dir", "") );
        String tempDir = FileAccess.niceNativePath( System.getProperty("java.io.tmpdir", "") );

        if (initMKISOFS)
        {
            initMKISOFS(userDir);
        }

        if (initGROWISOFS)
        {
            initGROWISOFS(userDir);
        }

        // Runs unconditionally, so every start needs usable temp folders or fails with
        // DVDLibPropertiesError.
        initTempFolders(userDir, tempDir);

        String debugImageSize = System.getProperty("com.fenvonor.jiveX.archiving.io.dvd.debugging.imagesize", NOT_AVAILABLE);

        // Only an explicitly set value is stored; otherwise debugging.imagesize is present only if
        // a resource file supplies it.
        if (!debugImageSize.equalsIgnoreCase( NOT_AVAILABLE) )
        {
            defaultProps.put("debugging.imagesize", debugImageSize);
        }

        // Must come last: the computed entries already sit in defaultProps, and loading the
        // resource files after them lets their keys replace the computed ones.
        loadProperties();
    }

    /* Methods used for initialization */
    
    private static final void loadProperties()
    {
        // Load default properties
        try
        {
            // Properties.load throws IllegalArgumentException on a malformed Unicode escape and
            // IOException on read failure; both are only logged below, so initialization continues
            // with whatever entries were loaded.
            InputStream in = new BufferedInputStream(FileAccess.getStream(DVDArchivingConstants.LIBRARY_PROPERTIES_DEFAULT), 8192);
            try
            {
                defaultProps.load(in);
            }
            finally
            {
                // Closed in finally so the stream is released even when load fails.
                in.close();
            }
        }
        catch (IllegalArgumentException iae)
        {
            logger.error("Loading of default offline storage properties failed.", iae);
        }
        catch (IOException ioe)
        {
            logger.error("Loading of default offline storage properties failed.", ioe);
        }

        // Copies the merged defaults, including the computed paths, into the public set before OS
        // values are layered on top.
        properties.putAll( defaultProps );

        // Windows keeps only the defaults; no Windows-specific resource is loaded.
        if( !OSVersion.isWindows() )
        {
            try
            {
                // Apple and Linux are tested separately rather than with else, and one try covers
                // both, so if both tests held, a failure in the Apple load would skip the Linux
                // load.
                if ( OSVersion.isApple()	 )
                {			
                    // load Apple properties
                    InputStream in = new BufferedInputStream(FileAccess.getStream( LIBRARY_PROPERTIES_APPLE ), 8192);
                    try
                    {
                        // Loading into properties rather than defaultProps lets OS entries replace
                        // default ones key by key, while keys the OS file lacks keep their default
                        // values.
                        properties.load( in );
                    }
                    finally
                    {
                        in.close();
                    }
                }

                if ( OSVersion.isLinux() )
                {
                    // load Linux properties
                    InputStream in = new BufferedInputStream(FileAccess.getStream( LIBRARY_PROPERTIES_LINUX ), 8192);
                    try
                    {
                        properties.load( in );
                    }
                    finally
                    {
                        in.close();
                    }
                }
            }
            catch (IllegalArgumentException iae)
            {
                logger.error( "Loading of system specific offline storage properties failed.", iae);
            }
            catch (IOException ioe)
            {
                logger.error( "Loading of system specific offline storage properties failed.", ioe);       
            }
        }
    }
    
    /**
     * Resolves temp.filefolder and temp.imagefolder with the same search: a system property naming
     * an existing folder wins; otherwise the relative name files or image is used if it exists,
     * then tempDir plus that name, then userDir plus that name, and as a last resort the relative
     * folder is created. For example, with the property unset, no relative files folder, and
     * tempDir + "files" existing, temp.filefolder becomes tempDir + "files".
     */
    private static final void initTempFolders( String userDir, String tempDir )
    {
        String tempFileFolder = System.getProperty("com.fenvonor.jiveX.archiving.io.temp.filefolder", NOT_AVAILABLE );
        
        // A property that is set but names a missing folder falls back to the search instead of
        // failing.
        if ( tempFileFolder.equalsIgnoreCase( NOT_AVAILABLE ) || !FileAccess.folderExists( tempFileFolder ))
        {
            tempFileFolder = CDRECORD_TEMP_FILE_FOLDER;						
            
            if ( !FileAccess.folderExists(tempFileFolder ) )			
            {
                if ( FileAccess.folderExists( tempDir + tempFileFolder ) )
                {
                    tempFileFolder = tempDir + tempFileFolder;
                }
                else if ( FileAccess.folderExists( userDir + tempFileFolder ) )
                {
                    tempFileFolder = userDir + tempFileFolder;	
                }				
                else if( !new File( tempFileFolder ).mkdirs() )
                {
                    // Reached only when mkdirs could not create the relative folder, which ends
                    // class initialization.
                    throw new DVDLibPropertiesError("Temporary file folder for writing process not defined or invalid. tempFileFolder="+tempFileFolder);
                }
                else
                {
                    logger.warn( "Created not existing tempImageFolder " + tempFileFolder );
                }
            }
        }			
        
        // Stored in defaultProps, so a temp.filefolder key in the default or OS resource file
        // replaces this resolved path.
        defaultProps.put("temp.filefolder", tempFileFolder);
        
        
        String tempImageFolder = System.getProperty("com.fenvonor.jiveX.archiving.io.temp.imagefolder", NOT_AVAILABLE );
        
        if ( tempImageFolder.equalsIgnoreCase( NOT_AVAILABLE ) || !FileAccess.folderExists( tempImageFolder ) )
        {
            tempImageFolder = CDRECORD_TEMP_IMAGE_FOLDER;
            
            if ( !FileAccess.folderExists( tempImageFolder ))
            {
                if ( FileAccess.folderExists(tempDir + tempImageFolder ) )
                {
                    tempImageFolder = tempDir + tempImageFolder;
                }
                else if ( FileAccess.folderExists(userDir + tempImageFolder ) ) 
                {
                    tempImageFolder = (userDir + tempImageFolder);
                }
                else if (!new File( tempImageFolder ).mkdirs() )
                {
                    throw new DVDLibPropertiesError("Temporary image folder " + tempImageFolder + " for writing process not found in " + tempDir + " or " + userDir + ".");
                }
                else
                {
                    logger.warn( "Created not existing tempImageFolder " + tempImageFolder );
                } 
            }
        }

        defaultProps.put("temp.imagefolder", tempImageFolder);
    }

    
    /**
     * Resolves three tools with one search pattern and records the growisofs version. A missing
     * executable only logs a warning and keeps the bare name, but the version check that follows
     * must succeed or class initialization fails.
     */
    private static final void initGROWISOFS( String userDir )
    {
        String growisofsExecutable = System.getProperty(SYSPROP_GROWISOFS_EXECUTABLE, NOT_AVAILABLE);

        // On Windows a configured name without .exe gets the suffix before the existence check, so
        // growisofs becomes growisofs.exe.
        if (!growisofsExecutable.equalsIgnoreCase(NOT_AVAILABLE) && OSVersion.isWindows() && (!growisofsExecutable.endsWith(".exe")) )
        {
            growisofsExecutable += ".exe";
        }

        // An unset or nonexistent configured path falls back to the bundled name, which is looked
        // up as given, then under userDir, then under userDir plus bin.
        if ( growisofsExecutable.equalsIgnoreCase(NOT_AVAILABLE) || !FileAccess.fileExists( growisofsExecutable ) )
        {
            growisofsExecutable = DVDArchivingConstants.GROWISOFS_EXECUTABLE;
            
            if (!FileAccess.fileExists(growisofsExecutable))
            {
                if ( new File( growisofsExecutable ).isAbsolute() )
                {
                    growisofsExecutable = new File( growisofsExecutable ).getName();
                }
                
                if ( FileAccess.fileExists(userDir + growisofsExecutable) )
                {
                    growisofsExecutable = userDir + growisofsExecutable;
                }
                else if (FileAccess.fileExists(userDir + "bin" + File.separator + growisofsExecutable) )
                {
                    growisofsExecutable = userDir + "bin" + File.separator + growisofsExecutable;
                }
                else
                {
                    logger.warn("Could not find executable for writing DVDs/BDs. Specify using property: " + SYSPROP_GROWISOFS_EXECUTABLE);
                }
            }
        }

        // The name is stored even when no file was found, and the version run below uses that same
        // name.
        defaultProps.put("growisofs.executable", growisofsExecutable);
        
        try
        {
            VisusProcess vp = new VisusProcess( growisofsExecutable, "-version", new File(growisofsExecutable).getParent() );
            vp.setSuppressAWTEDTCheck( true );
            vp.start();
            vp.joinProcess( 10*1000 );
            
            // The debug dump labels stream 0 OUT and stream 1 ERR; both lookups read only stream
            // 0, first for "* growisofs", then for "* " plus the executable path as resolved.
            String ver = vp.getProcessOutputLastValueOf(0, "* growisofs");
            if (ver == null) ver = vp.getProcessOutputLastValueOf(0, "* " + growisofsExecutable);

            if (ver != null)
            {
                // the version is the last word, without its trailing character
                ver = ver.trim();
                // The version is the text after the last space minus its final character, so a
                // trimmed value ending in "tool 7.1," gives "7.1"; a value with no space counts as
                // not found.
                int ix = ver.lastIndexOf(' ');
                if (ix != -1)
                {
                    ver = ver.substring(ix+1);
                    ver = ver.substring(0, ver.length()-1);
                    logger.info("growisofs version found: " + ver);
                    defaultProps.put("growisofs.version", ver);
                }
                else
                {
                    ver = null;
                }
            }
            
            // Reached when neither lookup matched or the value had no space; the full output is
            // dumped only at debug level before failing.
            if (ver == null)
            {
                if (logger.debugIsEnabled())
                {
                    logger.debug("Unable to find version information (growisofs)");
                    logger.debug("OUT:");
                    String[] out = vp.getProcessOutput(0);
                    for (int i=0; i < out.length; i++)
                    {
                        logger.debug(out[i]);
                    }

                    logger.debug("ERR:");
                    out = vp.getProcessOutput(1);
                    for (int i=0; i < out.length; i++)
                    {
                        logger.debug(out[i]);
                    }
                }

                // This Exception is caught just below and rewrapped, so callers only ever see
                // DVDLibPropertiesError from this block.
                throw new Exception("Unable to find version information in process output: " + vp.getProcessOutputLastValueOf(0, "* growisofs"));
            }
        }
        catch (Exception e)
        {
            // Any failure, including an exception from starting the process, aborts class
            // initialization; the original exception survives only as text in the message.
            throw new DVDLibPropertiesError("Error resolving dvd/bd writer's version. ("+e.toString()+")");
        }

        // dvd+rw-format is resolved by the same search but only warned about when missing, and its
        // version is never checked.
        String dvdrwformatExecutable = System.getProperty(SYSPROP_DVDRWFORMAT_EXECUTABLE, NOT_AVAILABLE );

        if (!dvdrwformatExecutable.equalsIgnoreCase(NOT_AVAILABLE) && OSVersion.isWindows() && (!dvdrwformatExecutable.endsWith(".exe")) )
        {
            dvdrwformatExecutable += ".exe";
        }

        if ( dvdrwformatExecutable.equalsIgnoreCase(NOT_AVAILABLE) || !FileAccess.fileExists( dvdrwformatExecutable ) )
        {
            dvdrwformatExecutable = DVDArchivingConstants.DVD_RW_FORMAT_EXECUTABLE;

            if ( !FileAccess.fileExists( dvdrwformatExecutable ))
            {
                if ( new File( dvdrwformatExecutable ).isAbsolute() ) 
                {
                    dvdrwformatExecutable = new File( dvdrwformatExecutable ).getName();
                }

                if ( FileAccess.fileExists( userDir + dvdrwformatExecutable ) )
                {
                    dvdrwformatExecutable = userDir + dvdrwformatExecutable;
                }
                else if ( FileAccess.fileExists( userDir  + "bin" + File.separator + dvdrwformatExecutable ) )
                {
                    dvdrwformatExecutable = userDir + "bin" + File.separator + dvdrwformatExecutable;
                }
                else
                {
                    logger.warn( "Could not find executable for formatting DVDs/BDs. Specify using property: " + SYSPROP_DVDRWFORMAT_EXECUTABLE );
                }
            }
        }

        defaultProps.put("dvdrwformat.executable", dvdrwformatExecutable);

        // dvd+rw-mediainfo follows the same pattern; like the format tool, it is resolved only
        // when growisofs setup is switched on.
        String dvdrwmediainfoExecutable = System.getProperty( SYSPROP_DVDRWMEDIAINFO_EXECUTABLE, NOT_AVAILABLE );

        if (!dvdrwmediainfoExecutable.equalsIgnoreCase(NOT_AVAILABLE) && OSVersion.isWindows() && (!dvdrwmediainfoExecutable.endsWith(".exe")) )
        {
            dvdrwmediainfoExecutable += ".exe";
        }

        if ( dvdrwmediainfoExecutable.equalsIgnoreCase(NOT_AVAILABLE) || !FileAccess.fileExists( dvdrwmediainfoExecutable ) )
        {
            dvdrwmediainfoExecutable = DVDArchivingConstants.DVD_RW_MEDIAINFO_EXECUTABLE;

            if ( !FileAccess.fileExists( dvdrwmediainfoExecutable ) )
            {
                if ( new File(dvdrwmediainfoExecutable ).isAbsolute() )
                {
                    dvdrwmediainfoExecutable = new File( dvdrwmediainfoExecutable ).getName();
                }

                if ( FileAccess.fileExists( userDir + dvdrwmediainfoExecutable ) )
                {
                    dvdrwmediainfoExecutable = userDir + dvdrwmediainfoExecutable;
                }
                else if ( FileAccess.fileExists( userDir + "bin" + File.separator + dvdrwmediainfoExecutable ) )
                {
                    dvdrwmediainfoExecutable = userDir + "bin" + File.separator + dvdrwmediainfoExecutable;
                }
                else
                {
                    logger.warn( "Could not find executable for getting DVDs/BDs media information. Specify using the property: " + SYSPROP_DVDRWMEDIAINFO_EXECUTABLE );
                }
            }
        }

        defaultProps.put("dvdrwmediainfo.executable", dvdrwmediainfoExecutable);
    }

    /**
     * Resolves mkisofs by the same search as growisofs, but a missing executable throws
     * DVDLibPropertiesError at once instead of warning.
     */
    private static void initMKISOFS( String userDir )
    {
        String mkisofsExecutable = System.getProperty( SYSPROP_MKISOFS_EXECUTABLE, NOT_AVAILABLE );

        if (!mkisofsExecutable.equalsIgnoreCase(NOT_AVAILABLE) && OSVersion.isWindows() && (!mkisofsExecutable.endsWith(".exe")) )
        {
            mkisofsExecutable += ".exe";
        }

        if ( mkisofsExecutable.equalsIgnoreCase(NOT_AVAILABLE) || !FileAccess.fileExists(mkisofsExecutable) )
        {
            mkisofsExecutable = DVDArchivingConstants.MKISOFS_EXECUTABLE;
            if (!FileAccess.fileExists(mkisofsExecutable))
            {
                if ( new File(mkisofsExecutable).isAbsolute() )
                {
                    mkisofsExecutable = new File(mkisofsExecutable).getName();
                }
                if ( FileAccess.fileExists(userDir + mkisofsExecutable) )
                {
                    mkisofsExecutable = userDir + mkisofsExecutable;
                }
                else if ( FileAccess.fileExists(userDir + "bin" + File.separator + mkisofsExecutable) )
                {
                    mkisofsExecutable = userDir + "bin" + File.separator + mkisofsExecutable;
                }
                else
                {
                    throw new DVDLibPropertiesError("Could not find executable for generating ISO9660 image. Specify using the property: " + SYSPROP_MKISOFS_EXECUTABLE);
                }
            }
        }

        defaultProps.put("mkisofs.executable", mkisofsExecutable);
        
        try
        {
            VisusProcess vp = new VisusProcess(mkisofsExecutable, "-version", new File(mkisofsExecutable).getParent());
            vp.setSuppressAWTEDTCheck( true );
            vp.start();
            vp.joinProcess(10*1000);

            // Unlike growisofs, a missing or blank version here is only logged at debug level, and
            // mkisofs.version stays unset without failing.
            String ver = vp.getProcessOutputLastValueOf(0, "mkisofs");
            if (ver == null || ver.trim().equals(""))
            {
                if (logger.debugIsEnabled())
                {
                    logger.debug( "Unable to find version information (mkisofs)" );
                    logger.debug( "OUT:" );
                    String[] out = vp.getProcessOutput(0);
                    for (int i=0; i < out.length; i++)
                    {
                        logger.debug(out[i]);
                    }

                    logger.debug( "ERR:" );
                    out = vp.getProcessOutput(1);
                    for (int i=0; i < out.length; i++)
                    {
                        logger.debug(out[i]);
                    }
                }
            }
            else
            {
                // the version is the first word of the value
                ver = ver.trim();
                // Keeps the first word of the trimmed value, so "2.01 (x)" gives "2.01"; a value
                // with no space makes indexOf return -1, substring throws, and the catch turns
                // that into DVDLibPropertiesError.
                ver = ver.substring(0, ver.indexOf(' '));
                logger.info("mkisofs version found: " + ver);
                defaultProps.put("mkisofs.version", ver);
            }
        }
        catch (Exception e)
        {
            // Wraps failures from starting the process or parsing its output, so a mkisofs that is
            // found but whose version cannot be parsed still aborts class initialization.
            throw new DVDLibPropertiesError("Error resolving image creator's version. ("+e.toString()+")");
        }
    }
}
