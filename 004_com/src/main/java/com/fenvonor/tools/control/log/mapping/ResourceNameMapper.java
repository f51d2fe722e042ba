package com.fenvonor.tools.control.log.mapping;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

/**
 * The default name mapping sub-system that is used to load the name
 * mapping from a resource.
 * 
 * If the mapping could not be loaded the given name is returned
 * unchanged.
 */
public class ResourceNameMapper implements NameMapper
{
    /**
     * The logger of this class.
     */
    private static Logger logger = LoggerFactory.getInstance("TOOLS");

    /**
     * The mapped names with their original names.
     */
    private static volatile Hashtable<String,String> mappings=null;

    /**
     * The flag true if the names are loaded.
     */
    private static boolean loaded=false;

    /**
     * @param name  the mapped name
     * @return the original name or the given name in case there
     *    was no mapping found.
     */
    @Override
    public String map(final String name)
    {
        if(name==null)
        {
            return(null);
        }
        // Loading happens only once. After a failed load, mappings is empty but not null, so the
        // load is not retried and every name is returned unchanged.
        if(mappings==null)
        {
            loadMappings();
        }
        if(!loaded)
        {
            /**
             * If we have not been able to load the mapping we use
             * the name.
             */
            return(name);
        }
        final String result = mappings.get(name);
        if(result==null)
        {
            return(name);
        }
        else
        {
            return(result);
        }
    }

    /**
     * This method loads the name mappings from the resource.
     */
    private static synchronized void loadMappings()
    {
        if(mappings!=null)
        {
            return;
        }
        // The map is assigned after parsing. A failure part way through leaves the entries read
        // so far, and they go unused because loaded stays false.
        final Hashtable<String,String> table = new Hashtable<String,String>();
        BufferedReader reader=null;
        try
        {
            reader=openResource();
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                // Expected line: "Class: [public |private |protected ]original<tab>...=>" followed
                // by one separator character and the mapped name.
                if (line.startsWith("Class: "))
                { 
                    if (line.indexOf("=>")>0) 
                    {
                        String className = line.substring(line.indexOf(' ')+1).trim();

                        if (className.startsWith("public"))
                        {
                            className = className.substring(className.indexOf(" ") + 1);
                        }
                        else if (className.startsWith("private") || className.startsWith("protected"))
                        {
                            className = className.substring(className.indexOf(" ") + 1);
                        }
                        
                        // A class line without a tab throws here. The catch below logs it and
                        // names are then returned unchanged.
                        final String orignalName = className.substring(0,className.indexOf("\t")).trim();
                        className = className.substring(className.indexOf("=>") + 3).trim();

                        // The key is the mapped name and the value is the original. A repeated
                        // mapped name keeps the last original read.
                        table.put(className,orignalName);
                    }
                }
            }
            loaded=true;
        }
        catch(final FileNotFoundException exception)
        {
            /**
             * A missing mapping resource is ignored.
             */
        }
        catch(final Exception exception)
        {
            logger.error("unable to load screen resource:" + exception);
        }
        finally
        {
            mappings = table;
            if(reader!=null)
            {
                try
                {
                    // Closing the reader also closes the zip and byte streams beneath it.
                    reader.close();
                }
                catch(final IOException exception)
                {
                    /**
                     * Closing errors are ignored.
                     */
                }
            }
        }
    }

    /**
     * Opens the mapping resource. 
     *
     * @throws Exception in case the resource can not be opened
     */
    private static BufferedReader openResource() throws Exception
    {
        final String resourceName = "com/fenvonor/resources/tools/swing/screen.gif";
        final byte[] resource = FileAccess.getResourceBytes(resourceName);
        /**
         * The resource is an xor-encoded zip archive without its
         * leading "PK" signature.
         */
        final byte[] amended = new byte[resource.length+2];
        // Every byte is xored with the same constant and shifted two places, leaving room for the
        // restored signature.
        for(int i=0; i<resource.length; i++)
        {
            amended[i+2]=(byte)(resource[i]^0x4c);
        }
        amended[0]=(byte)'P';
        amended[1]=(byte)'K';
        final ZipInputStream inputStream=new ZipInputStream(new ByteArrayInputStream(amended));
        // Only the first entry of the archive is read, and the reader uses the platform default
        // charset.
        inputStream.getNextEntry();
        return(new BufferedReader(new InputStreamReader(inputStream)));
    }
}
