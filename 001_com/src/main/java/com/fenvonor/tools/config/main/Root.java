package com.fenvonor.tools.config.main;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Both loadConfigurationFile and parse take a raw Vector, so the compiler does not check its
 * element types. Callers and implementations must agree on what the vector holds, and a wrong
 * element type fails only at run time inside the implementation.
 */
public interface Root {

    /**
     * Loads a new ConfigurationFile. Note that one instance of 
     * com.fenvonor.tools.config.Root must NOT be used for loading documents 
     * from different filesystems, because otherwise cross-document 
     * references will NOT work. The internal definition-store will break.
     * Therefore if you really need to load new documents, do it with a new 
     * instance of com.fenvonor.tools.config.Root.
     *
     * @throws Exception for different reasons - if anything fails
     * @param in an InputStream from where the definitions for the objects 
     *           are read	
     */
    public Vector loadConfigurationFile(InputStream in) throws Exception;
    
    /**
     * Saving current internal structure to stream
     * 
     * @param out   saving stream
     * 
     * @param objectName    name of object for that config has saved
     * 
     * @return  true if saving was successful, otherwise false
     * 
     * @throws ConfigurationException   if an error during serialisation occurs
     */
    public boolean saveConfigurationFile(OutputStream out, String objectName) throws ConfigurationException,IOException;
	
	/**
	 * Parsing vector contained in two string arrays (parsedObjecs and parsedXmlMapping)
	 * @param vec
	 * @throws Exception
	 */	
    public void parse(Vector vec) throws Exception;

}
