package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.core.io.FileWriteUtils;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.Serializables;
import com.fenvonor.tools.util.locale.CharaterEncodingTable;
import com.fenvonor.tools.util.locale.CharsetConstants;
import com.fenvonor.tools.util.locale.LocaleCharsetMap;
import com.fenvonor.tools.xml.EncodingDetector;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the extended configuration element for server use.
 * <p>
 * It overwrites the XML parser and stores/loads JiveX configuration.
 */
public class RootElement extends ConfigurationElement
{
    private static final long serialVersionUID = 4360332038845021360L;

    private static Logger logger = LoggerFactory.getInstance("jx.client.cfgmanager");

    public static final String INCLUDE_CONFIG_ELEMENT = "IncludeConfig";

    public static final String INCLUDE_CONFIG_ATTRIBUTE_FILE = "file";
    
    static final String duplicateWarningComment =
        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n"
      + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n"
      + "!!!!                                                       !!!!\n"
      + "!!!!  WARNING! THE FOLLOWING CONFIGURATION ENTRY IS A      !!!!\n"
      + "!!!!  'DUPLICATE' ENTRY ON THE MAIN LEVEL OF THE SERVER'S  !!!!\n"
      + "!!!!  CONFIGURATION FILE AND WILL BE IGNORED DURING        !!!!\n"
      + "!!!!  READ-IN OF THIS FILES AND SERVER-STARTUP!            !!!!\n"
      + "!!!!  ---------------------------------------------------  !!!!\n"
      + "!!!!  PLEASE CORRECT THIS MISCONFIGURATION!                !!!!\n"
      + "!!!!                                                       !!!!\n"
      + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n"
      + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n\n";
    
    public static final String BEGIN_SECURE_ID = "<!-- SecureID>";
    public static final String END_SECURE_ID = "</SecureID -->";
    
    private String _indentTab = "    ";
    
    private boolean checksumEnabled;
    
    private String checksum;

    public RootElement()
    {

    }

    /**
     * Constructor.
     * @param ce - ConfigurationElement
     */
    public RootElement(ConfigurationElement ce)
    {
    	super(ce);
    }

    /**
     * Constructor.<br/>
     * The InputStream is closed after reading.
     * Include files must be loaded using file access.
     * @param in - InputStream
     * @throws ConfigurationException
     */
    public RootElement(InputStream in) throws ConfigurationException
   {
        this(null, in, false);
    }

    /**
     * Constructor for callers that name the format of the stream.<br/>
     * This version reads XML only; the old "cfg" format is refused.
     * @param in - InputStream
     * @param xml - true if the stream holds XML
     * @throws ConfigurationException
     */
    public RootElement(InputStream in, boolean xml) throws ConfigurationException
    {
        this(null, requireXML(in, xml), false);
    }

    private static InputStream requireXML(InputStream in, boolean xml) throws ConfigurationException
    {
        if (!xml)
        {
            throw new ConfigurationException("Only XML configuration files can be read, not the old cfg format");
        }
        return in;
    }

    /**
     * Constructor.
     * @param path - filename (complete path e.g. "c:/myconfig/test.xml")
     * @throws ConfigurationException
     * @throws FileNotFoundException
     */
    public RootElement(String path) throws ConfigurationException,
            FileNotFoundException
    {
        this(new File(path).getAbsoluteFile(), true);
    }

    /**
     * Constructor.
     * @param configFile - File
     * @throws ConfigurationException
     * @throws FileNotFoundException
     */
    public RootElement(File configFile) throws ConfigurationException,
            FileNotFoundException
    {
        this(configFile, true);
    }

    /**
     * Constructor.
     * @param configFile - File
     * @param loadIncludeFiles - boolean
     * @throws ConfigurationException
     * @throws FileNotFoundException
     */
    public RootElement(File configFile, boolean loadIncludeFiles)
            throws ConfigurationException, FileNotFoundException
    {
        this(configFile, new FileInputStream(configFile), loadIncludeFiles);
    }

    /**
     * load configuration file.
     * @param configFile - File
     * @param inputStream - InputStream
     * @param loadIncludeFiles - boolean
     * @throws ConfigurationException
     */
    private RootElement(File configFile, InputStream inputStream, boolean loadIncludeFiles)
            throws ConfigurationException
    {
        List<String> fileContent = null;

        try
        {
            fileContent = loadConfigurationFile(inputStream);
        }
        catch (Exception e)
        {
            throw new ConfigurationException("Unable to load configuration file: " + e, e);
        }

        parseConfigFile(configFile, fileContent, loadIncludeFiles);
    }

    /**
     * parse configuration file.
     * @param configFile - File
     * @param content - List
     * @param loadIncludeFiles - boolean
     * @throws ConfigurationException
     */
    private void parseConfigFile(File configFile, List<String> content, boolean loadIncludeFiles)
            throws ConfigurationException
    {
        // parse the main configuration first
        if (content != null)
        {
            try
            {
                // first recognize and remove (if necessary) the checksum
                readChecksum(content);
                
                // then parse the XML stuff
                parseXML(content);
            }
            catch (Exception e)
            {
                if (configFile != null)
                {
                    logger.error("Failed to parse config file [" + configFile.getAbsolutePath() + "]\n\t" + e.getMessage(), e);
                }
                else
                {
                    logger.error(e.getMessage(), e);
                }
                
                throw new ConfigurationException("Unable to parse configuration file: " + e, e);
            }
        }

        // parse all include config files referenced from the main configuration
        if (configFile != null && loadIncludeFiles)
        {
            File absoluteFile = configFile.getAbsoluteFile();
            parseIncludeFiles(absoluteFile.getParentFile(), this);
        }
    }

    /**
     * parse XML data.
     * @param content - List
     * @throws Exception
     */
    private void parseXML(List<String> content) throws Exception
    {
        new RootElementParsingHandler(this).parseXML(content);
    }

    /**
     * parse include files.
     * @param rootDirectory - File
     * @param element - ConfigurationElement
     * @throws ConfigurationException
     */
    private void parseIncludeFiles(File rootDirectory,
                                   ConfigurationElement element)
        throws ConfigurationException
    {
        if (element != null)
        {
        	List<ConfigurationElement> allChildren = element.getAllChildren();
        	for (ConfigurationElement child : allChildren)
        	{
                String name = child.getName();

            	if (INCLUDE_CONFIG_ELEMENT.equalsIgnoreCase(name))
        		{
            		injectIncludeConfigElement(rootDirectory, child);
        		}
            	else
        		{
                    parseIncludeFiles(rootDirectory, child);
        		}
        	}
        }
    }

    /**
     * inject include configuration element.
     * @param rootDirectory - File
     * @param element - ConfigurationElement
     * @throws ConfigurationException
     */
    private static void injectIncludeConfigElement(File rootDirectory, ConfigurationElement element)
        throws ConfigurationException
    {
		// retrieve file attribute as absolute or relative path
		// and try to locate the include config
		if (element.checkForAttribute(INCLUDE_CONFIG_ATTRIBUTE_FILE))
		{
			String path = element.getAttributeAsString(INCLUDE_CONFIG_ATTRIBUTE_FILE, ",");
			File injectedConfigFile = new File(path);

			if (!injectedConfigFile.isAbsolute())
			{
				injectedConfigFile = new File(rootDirectory, path);
			}

			try
			{
				RootElement injected = new RootElement(injectedConfigFile);

				// inject configuration
				injectIncludeConfigElement(element, path, injected);
			}
			catch (FileNotFoundException e)
			{
				throw new ConfigurationException("Injected configuration file not found! " + injectedConfigFile.getAbsolutePath());
			}
		}
    }

    public static
    void injectIncludeConfigElement(ConfigurationElement parent, String path,
                                    ConfigurationElement element)
    {
        // clear the file element
	    parent.clear();

        // put new injected structure into element
        parent.setName(element.getName());

        // set link
        parent.setIncludeConfigFile(path);

        // make sure of progressive configuration
        parent.setBodyComment(element.getBodyComment());
        parent.setIncludeConfigComment(element.getComment());

        String attributeNames[] = element.getAttributeNamesInOriginalOrder();
        for (String name : attributeNames)
        {
        	parent.addAttribute(name, element.getAttribute(name));
        }

        List<ConfigurationElement> allChildren = element.getAllChildren();
        for (ConfigurationElement child : allChildren)
        {
       	    parent.addChild(child);
        }
    }

    /**
     * load configuration file.
     * @param inputStream - InputStream
     * @return List
     * @throws Exception
     */
    private List<String> loadConfigurationFile(InputStream inputStream)
            throws Exception
    {
    	List<String> loadedFile = new LinkedList<String>();
        BufferedReader br = null;
        boolean exception_raised = false;
        
        try
        {
        	if(!CharsetConstants.ignoreCharsetStrategy())
        		br = getEncodedStream(inputStream);
        	else
        		br = new BufferedReader(new InputStreamReader(inputStream));

            String tmpBuffer;
            while ( ( tmpBuffer = br.readLine() ) != null )
            {
                // strip a possible byte order mark left by editors like NotePad
                loadedFile.add( fixNotePadXML(tmpBuffer) );
            }
        }
        catch (Exception e)
        {
            exception_raised = true;
            
            throw new ConfigurationException("Inputstream could not be "
                + "opened for reading: " + e, e);
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    br.close();
                    br = null;
                }
            }
            catch (Exception e)
            {
                if(!exception_raised)
                    throw new ConfigurationException("Failed to close inputstream: " + e, e);
            }
        }
        
        if ( loadedFile.isEmpty() )
        {
        	return null;
        }

        return loadedFile;
    }
    
    /**
     * Detects charset encoding via EncodingDetector and 
     * returns BufferedReader with the detected charset.
     * The input stream is closed afterwards.
     * @param inputStream - the stream to read
     * @return BufferedReader on the read content
     * @throws IOException 
     * @throws UnsupportedEncodingException 
     */
    private BufferedReader getEncodedStream(InputStream inputStream) throws IOException, UnsupportedEncodingException
    {       
    	// create ByteArray
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];
        
        try
        {
        	int read;

        	// read the whole stream into memory
        	while ( (read = inputStream.read(data, 0, data.length)) != -1)
                buffer.write(data, 0, read);

        	// flush buffer
            buffer.flush();
            byte[] bytes = buffer.toByteArray();
            
            // detect encoding for the content
            String encoding = EncodingDetector.detectEncoding(bytes);
            
            // return a new BufferedReader with charset from EncodingDetector   
            return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), encoding));
        }
        finally
        {
        	Closeables.close(buffer);
        	Closeables.close(inputStream);
        }
    }

    /**
     * fix NotePad XML problem.
     * @param line - String
     * @return String
     */
    private static String fixNotePadXML(String line)
    {
        if ( line.startsWith("\u00EF\u00BB\u00BF") ) // UTF-8 byte order mark read as single-byte characters
        {
            // strip the byte order mark
            return line.substring(3);
        }

        return line;
    }
    
    private static boolean isUndefined(String s)
    {
    	return (s == null
    		 || s.trim().length() == 0);
    }

    /**
     * Save an actual configuration XML node.
     * @param actNode - ConfigurationElement
     * @param bw -  BufferedWriter
     * @param indentTab - indent
     * @param keepTransientChilds - keep transient childs ?
     * @param removeComments - remove comments ?
     * @param compactMode - write compacted (min space)?
     * @throws IOException
     */
    private void saveActualConfigurationNodeAsXML(ConfigurationElement actNode,
             BufferedWriter bw,
             String indentTab,
             boolean keepTransientChilds,
             boolean removeComments,
             boolean compactMode) throws IOException
    {
        String tmpAtt = null;
        String tmpBuffer = null;
        Vector tmpVec = null;
        
        try
        {
            if (actNode == null)
            {
                logger.error("No data in memory! No file was written to disk!");
            }
            else
            {
            	if (!keepTransientChilds && actNode.getBooleanValue("transient", false) == true)
            	{
            		// log transient node, do not copy
            		logger.debug("Transient node removed: " + actNode.toString());
            	}
            	else
            	{
                    if (!removeComments && !compactMode)
                    {
                        saveActualConfigurationNodeAsXMLwriteComment(
                        	actNode.getComment(), bw, indentTab);
                    }

                    if (actNode.getAttributeCount() > 0)
                    {
                        String attribute = null;
                        Enumeration en = actNode.getAttributes();

                        while ( en.hasMoreElements() )
                        {
                            attribute = en.nextElement().toString();

                            String comment = actNode.getAttributeComment(attribute);

                            if (!removeComments && !compactMode)
                            {
                                saveActualConfigurationNodeAsXMLwriteComment(
                                		comment, bw, indentTab);
                            }
                        }
                    }

                    // node name without blanks
                    StringTokenizer token = new StringTokenizer(actNode.getName(), " ");
                    String nodeName = "";
                    while ( token.hasMoreTokens() )
                    {
                        nodeName += token.nextToken();
                    }

                    // open node tag <VERON [attr="val"] [attr2="val2"].. [ OR <VERON />
                    tmpBuffer = (compactMode ? "" : indentTab) + "<" + nodeName;
                    
                    if (actNode.getAttributeCount() > 0)
                    {
                        // write attributes name="val"
                        tmpBuffer += " ";
                        
                        // indent for further attributes on multiple lines
                        int crIndent = tmpBuffer.length();
                        
                        // Retrieve attributes according to the order they appear in the config file.
                        // This avoids reformatting of (changed) configs by restoring the ORIGINAL ORDER!
                        String[] attr_names = actNode.getAttributeNamesInOriginalOrder();
                        
                        for (int index = 0; index < attr_names.length; index ++)
                        {  
                        	// do NOT write single attributes on the same line!
                        	if (isUseCRBetweenAttributes() && !compactMode)
                        	{
                        		//  write LAST tmpBuffer
                        		bw.write(tmpBuffer, 0, tmpBuffer.length());
                        		
                                // continue attributes on a new line
                        		if (index > 0)
                        		{
                        			bw.write("\n");
                        			// fill tmpBuffer with spaces in order to align attributes
                        			tmpBuffer = StringTool.dupeCharacters(crIndent, ' ');
                        		}
                        		else
                        		{
                                    tmpBuffer = "";
                        		}
                        	}
                        	// avoid writing too long attribute lines
                        	else if (tmpBuffer.length() - (indentTab.length() + _indentTab.length()) 
                        			> getMaxAttributeLineLength())
                            {
                        		//  write LAST tmpBuffer
                        		bw.write(tmpBuffer, 0, tmpBuffer.length());
                        		
                        		if (!compactMode)
                        		{
                                    bw.write("\n");
                        		}

                                // write further attributes indented
                        		tmpBuffer = (compactMode ? "" : (indentTab + _indentTab));
                            }
                        	// all attributes on one line
                        	else
                        	{
                        		if (index > 0)
                        			tmpBuffer += " ";
                        	}

                        	tmpAtt = attr_names[index];
                        	
                            tmpBuffer += tmpAtt + "=\"";
                            tmpVec = actNode.getAttribute(tmpAtt);
    
                            for ( int i = 0; i < tmpVec.size(); i++ )
                            {
                                if (i > 0)
                                {
                                    tmpBuffer += ",";
                                }
    
                                Object el = tmpVec.get(i);
                                if (el != null)
                                {
                                    String str;
                                    if (el instanceof Double)
                                    {
                                       double d = ((Double)el).doubleValue();
                                       if (Math.floor(d)==d && Math.abs(d) < Long.MAX_VALUE)
                                          str = Long.toString((long)d);
                                       else
                                          str = el.toString();
                                    }
                                    else
                                       str = el.toString();
    
                                    String tmpAttr = decodeXMLString( str );
    
                                    if ( tmpAttr.indexOf(',') == -1)
                                        tmpBuffer += tmpAttr;
                                    else
                                        tmpBuffer += "'" + tmpAttr + "'";
                                }
                            }

                            tmpBuffer += "\"";
                        }
                    }

                    // Close Tag
                    if (actNode.getChildCount() > 0)
                    {
                    	// check for attribute less tag
                    	if (tmpBuffer.length() == 0)
                    	{
                            tmpBuffer = (compactMode ? "" : indentTab);
                    	}

                    	// close start tag
                        tmpBuffer += ">";
                        
                        bw.write(tmpBuffer, 0, tmpBuffer.length());

                        if (!compactMode)
                        {
                            bw.write("\n");
                        }

                        for (int i = 0; i < actNode.getAllChildren().size(); i++)
                        {
                            ConfigurationElement child = actNode.getChildAt(i);

                            saveActualConfigurationNodeAsXML(child, 
                            		bw, indentTab + _indentTab, keepTransientChilds,
                            		removeComments, compactMode);
                        }

                        tmpBuffer = "";
                        
                        if (actNode.getBodyString() != null
                          || actNode.getBodyComment() != null)
                        { 
                        	tmpBuffer += nns(actNode.getBodyString());
                        	
                            if (!removeComments && !compactMode && actNode.getBodyComment() != null)
                            {
                                tmpBuffer += "\n" + nns(actNode.getBodyComment())
                                          + "\n" + indentTab;
                            }
                        }
                        
                        tmpBuffer += (compactMode ? "" : indentTab) + "</" + nodeName + ">";
                        bw.write(tmpBuffer, 0, tmpBuffer.length());

                        if (!compactMode)
                        {
                            bw.write("\n");
                        }
                    }
                    else
                    {
                        if (actNode.getBodyString() == null 
                        		&& actNode.getBodyComment() == null)
                        {
                    		// check for attribute less tag
                        	if (tmpBuffer.length() == 0)
                        	{
                                tmpBuffer = (compactMode ? "" : indentTab);
                        	}

                        	// insert simple closing 
                        	tmpBuffer += "/>";
                        }
                        else
                        {
                            tmpBuffer += ">" + nns(actNode.getBodyString());
                            
                            if (!removeComments && !compactMode && actNode.getBodyComment() != null)
                            {
                                tmpBuffer += "\n" + nns(actNode.getBodyComment())
                                          + "\n" + indentTab;
                            }

                            tmpBuffer += "</" + nodeName + ">";
                        }
                        
                        bw.write(tmpBuffer, 0, tmpBuffer.length());
                        
                        if (!compactMode)
                        {
                            bw.write("\n");
                        }
                    }
            	}
            }
        }
        catch ( ConfigurationException ce)
        {
            throw new IOException("Error storing configuration: "
            		+ ce.toString());
        }
    }

    private String nns(String s)
    {
    	return s == null ? "" : s;
    }

    public static
    Set<File> getAllIncludeFiles(ConfigurationElement conf,
                                 File parentDirectory)
    {
    	Set<File> files = new HashSet<File>();

    	for (ConfigurationElement child : conf.children)
    	{
            String includeConfigFile = child.getIncludeConfigFile();
			
			if (includeConfigFile != null)
            {
    			File file = new File(includeConfigFile);
    			
				if (!file.isAbsolute())
    			{
					file = new File(parentDirectory, includeConfigFile);
    			}
				
    			try
    			{
    				files.add(file);
    			}
    			catch (Exception e)
    			{
    				logger.warn("Error while resolving all used include files.", e);
    			}
            }
			else
			{
				files.addAll(getAllIncludeFiles(child, parentDirectory));
			}
    	}

    	return files;
    }

    /**
     * Save a comment.
     * @param comment - the comment as String
     * @param bw - BufferedWriter
     * @param indentTab - the indent
     * @throws IOException
     */
    private static void saveActualConfigurationNodeAsXMLwriteComment(
    				String comment, BufferedWriter bw, String indentTab)
    							throws IOException
    {
        if (isUndefined(comment))
        {
            return;
        }

        // replace dash sequences in the comment text
        comment = StringTool.replaceString(comment, "---", "===");

        int indexStartComment = comment.indexOf("<!--");

        boolean startTag = (indexStartComment == -1);
        if (startTag)
        {
            bw.write(indentTab + "<!--");
            bw.write("\n");
        }
        String tmpBuffer = indentTab;
        while (true)
        {
            int pos = comment.indexOf("\n");
            if (pos < 0)
                break;

            if (startTag)
            {
                tmpBuffer = indentTab + comment.substring(0, comment.indexOf("\n"));
            }
            else
            {
                tmpBuffer = comment.substring(0, comment.indexOf("\n"));
            }

            comment = comment.substring(comment.indexOf("\n") + 1);
            bw.write(tmpBuffer, 0, tmpBuffer.length());
            bw.write("\n");
        }

        // last line of comment
        if (startTag)
        {
            tmpBuffer = indentTab + comment + " -->";
        }
        else
        {
            tmpBuffer = comment;
        }

        bw.write(tmpBuffer, 0, tmpBuffer.length());
        bw.write("\n");
    }

    /**
     * Save the current XML tree to the file <code>configFile</code>.
     * @param configFile - target file
     * @throws IOException
     */
    public void saveConfigurationFile(File configFile)
    		throws IOException
    {
    	saveConfigurationFile(configFile, true, false, false, false);
    }

    /**
     * Save the current XML tree to the file <code>configFile</code>.
     * @param configFile - target file
     * @param writeHeader - write header?
     * @param keepTransientChilds - keep transient child elements?
     * @param removeComments - remove comments?
     * @param compactMode - write tight (without intems and linebreaks)?
     * @throws IOException
     */
    public void saveConfigurationFile(File configFile,
                                      boolean writeHeader,
									  boolean keepTransientChilds,
									  boolean removeComments,
								      boolean compactMode)
    		throws IOException
    {
    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
    	saveConfigurationFile(configFile, bout, writeHeader, keepTransientChilds, removeComments, compactMode);
    	FileOutputStream out = new FileOutputStream(configFile);
    	try
    	{
    		bout.writeTo(out);
    		out.close();
    	}
    	finally
    	{
    		Closeables.close(out);
    	}
    }

    /**
     * Save the current XML tree to the <code>outputStream</code>.
     * @param configFile - the origin file
     * @param outputStream - the outputstream to write to
     * @param writeHeader - write header?
     * @param keepTransientChilds - keep transient child elements?
     * @param removeComments - remove comments?
     * @param compactMode - write tight (without intems and linebreaks)?
     * @throws IOException
     */
    private void saveConfigurationFile(File configFile,
            OutputStream outputStream,
            boolean writeHeader,
            boolean keepTransientChilds,
            boolean removeComments,
            boolean compactMode)
            throws IOException
    {
    	File rootDirectory = configFile == null ? null : configFile.getAbsoluteFile().getParentFile();

    	RootElement copy;
    	
    	// Create clone in order to perform operations on the root without altering
    	// the memory structure
        try
        {
        	copy = (RootElement) Serializables.clone(this);
        }
        catch (ClassNotFoundException e)
        {
        	throw new IOException("Failed to clone configuration!", e);
        }
        
        // Save all external include files.
        if (rootDirectory != null)
        {
            saveIncludeConfigFiles(rootDirectory, copy, keepTransientChilds, removeComments, compactMode);
        }

        // dump the fixed config file
    	writeTo(copy, outputStream, writeHeader, keepTransientChilds, removeComments, compactMode);
        
        logger.info("Configuration was saved successfully");
    }

    /**
     * Save the current XML tree to the <code>outputStream</code>, with header.
     * @param outputStream - the outputstream to write to
     * @param extension - the format; only "xml" is written by this version
     * @throws IOException
     */
    public void saveConfigurationFile(OutputStream outputStream, String extension)
            throws IOException
    {
        if (!"xml".equalsIgnoreCase(extension))
        {
            throw new IOException("Only the XML format can be written, not: " + extension);
        }
        saveConfigurationFile(this, outputStream, true, false, false, false);
    }

    public void saveConfigurationFile(ConfigurationElement element,
            OutputStream outputStream,
            boolean writeHeader,
            boolean keepTransientChilds,
            boolean removeComments,
            boolean compactMode)
            throws IOException
    {
        // dump the XML tree file
        writeTo(element, outputStream, writeHeader, keepTransientChilds, removeComments, compactMode);

        logger.info("Configuration was saved successfully");
    }

    /**
     * Write configuration element to stream.
     */
    private void writeTo(ConfigurationElement element,
                         OutputStream outputStream,
                         boolean writeHeader,
						 boolean keepTransientChilds,
						 boolean removeComments,
						 boolean compactMode)
                 throws IOException
    {
        BufferedWriter bw;

        String encoding = fixCharacterEncoding();

        if( outputStream instanceof BufferedOutputStream )
        {
        	if(!CharsetConstants.ignoreCharsetStrategy())
        		bw = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
        	else
        		bw = new BufferedWriter(new OutputStreamWriter(outputStream));
        }
        else
        {
        	if(!CharsetConstants.ignoreCharsetStrategy())
        		bw = new BufferedWriter(
        			new OutputStreamWriter(
        				new BufferedOutputStream(outputStream, 8192), encoding));
        	else
        		bw = new BufferedWriter(
        			new OutputStreamWriter(
        				new BufferedOutputStream(outputStream, 8192)));
        }

        if ( writeHeader == true )
        {
            // add encoding info
            bw.write("<?xml version=\"1.0\"");

            // check header encoding
       		if ( !CharsetConstants.ignoreCharsetStrategy() ) 
        	{
       			//encoding already fixed in fixCharacterEncoding()
            	bw.write(" encoding=\"" + encoding + "\"");
        	}
        	else 
        	{
        		String chrEnc = getCharacterEncoding();
        		
        		if(chrEnc != null)
        		{
        			//only write allowed chars!
        			if(chrEnc.indexOf('\"') > -1)
        			{
        				chrEnc = chrEnc.replaceAll("\"", "");
        			}

        			bw.write(" encoding=\"" + chrEnc + "\"");
        		}
        		else if(containsNonASCIIChars())
        		{
                    //contains charactes which cant be rendered in US-ASCII encoding,
        			//write the default encoding-tag in XML-Header!
        			bw.write(" encoding=\"" + CharaterEncodingTable.getDefaultISOCharEncoding() + "\"");
        		}
        	}

            bw.write("?>");
            if (!compactMode)
            {
                bw.write("\n");
            }

            // add definition ID which belongs to this
            // configuration file
            String defID = getDefinitionID();

            if (defID != null)
            {
                bw.write("<?definitionID = \"" + defID + "\"?>");
                if (!compactMode)
                {
                    bw.write("\n");
                }
            }

            // add version
            String version = getConfigurationVersion();
            if ( version != null )
            {
                bw.write("<?JiveXVersion = \"" + version + "\"?>");
                if (!compactMode)
                {
                	bw.write("\n");
                }
            }
        }

        try
        {
            saveActualConfigurationNodeAsXML(element, bw, "", keepTransientChilds, removeComments, compactMode);

            // write checksum if necessary
            writeChecksum(bw);
        
            bw.close();
        }
        finally
        {
            Closeables.close(bw);
        }
    }

    private
    void saveIncludeConfigFiles(File rootDirectory, ConfigurationElement element,
                                boolean keepTransientChilds, boolean removeComments, boolean compactMode)
        throws IOException
    {
    	String includeFile = element.getIncludeConfigFile();

    	if (includeFile != null)
        {
    		String comment = element.getComment();

        	try
        	{
        		// dump is necessary
        		if (element.isIncludeConfigModified())
                {
        			element.setCharacterEncoding(getCharacterEncoding());
            		element.setComment(element.getIncludeConfigComment());

            		File file = new File(includeFile);
            	    
            	    if (!file.isAbsolute())
                    {
            	    	file = new File(rootDirectory, includeFile);
                    }

            	    // keep links of nested include files
            	    File includeDirectory = file.getAbsoluteFile().getParentFile();
            	    for (ConfigurationElement child : element.getAllChildren())
            	    {
            	    	saveIncludeConfigFiles(includeDirectory, child, keepTransientChilds, removeComments, compactMode);
            	    }

            		byte[] byteData = getXMLBytes(element, true, keepTransientChilds, removeComments, compactMode);
                    FileWriteUtils.writeArrayToFile(byteData, file);
                }
        	}
        	catch (Exception e)
        	{
        	    throw new IOException("Failed to store include config file! " + includeFile, e);
        	}

        	// set link to include config file instead of the injected file content
        	element.setCharacterEncoding(null);
        	element.clear();
        	element.setName(INCLUDE_CONFIG_ELEMENT);
        	element.addAttribute(INCLUDE_CONFIG_ATTRIBUTE_FILE, includeFile);

        	// make sure of progressive configuration
        	element.setComment(comment);
        }
    	else
    	{
        	List<ConfigurationElement> allChildren = element.getAllChildren();
        	for (ConfigurationElement child : allChildren)
        	{
        		saveIncludeConfigFiles(rootDirectory, child, keepTransientChilds, removeComments, compactMode);
        	}
    	}
    }
    
    private String fixCharacterEncoding()
    {
    	String encoding = getCharacterEncoding();
   	
    	if(!CharsetConstants.ignoreCharsetStrategy())
    	{
    		// if no encoding is required simply choose one matching the current default encoding 
        	if ( encoding == null ) 
        	{
                LocaleCharsetMap map = new LocaleCharsetMap();

                encoding = map.get().name();
            }
        	else 
        	{
        		// fix possible encoding errors (surplus quotes in tag)
    			if(encoding.indexOf('\"') > -1)
    			{
    				int startIndex = encoding.indexOf('\"');
    				int endIndex = encoding.indexOf('\"', startIndex + 1);
    				
    				if(endIndex != -1)
    				{		
    					encoding = encoding.substring(startIndex + 1, endIndex);
    				}
    				else
    				{
    					encoding = encoding.replaceAll("\"", "");
    				}
    			}
        	}
    	}

    	return encoding;
    }

    /**
     * Substitutes entities such as &lt; &gt; etc. with the correspondent Unicode
     * characters.
     *
     * @param s String
     * @return String
     */
    protected String encodeXMLString(String s)
    {
        String result = s;
        result = StringTool.replaceString(result, "&gt;", ">");
        result = StringTool.replaceString(result, "&lt;", "<");
        result = StringTool.replaceString(result, "&amp;", "&");
        result = StringTool.replaceString(result, "&quot;", "\"");
        result = StringTool.replaceString(result, "&apos;", "'");

        return result;
    }

    /**
     * Escapes the special XML entities in the text given.
     *
     * @param s the string being escaped
     * @return the input string with the special XML entities escaped
     *  (such as > &amp;gt; , &amp; &amp;lt; and so on)
     */
    private String decodeXMLString(String s)
    {
        String result = s;
        result = StringTool.replaceString(result, "&", "&amp;");
        result = StringTool.replaceString(result, ">", "&gt;");
        result = StringTool.replaceString(result, "<", "&lt;");
        result = StringTool.replaceString(result, "\"", "&quot;");
        result = StringTool.replaceString(result, "'", "&apos;");

        return result;
    }
    
    /**
     * Extracts all duplicates among the direct children
     * which exist with the same name.
     *
     * e.g.
     * <common> ... </common>
     * <local> ... </local>
     * <common> ... </common>   -- this will be removed from the tree
     *
     * @return ConfigurationElement[] of the removed duplicates
     */
    public ConfigurationElement [] extractDuplicatesOnLevelOne()
    {
        Vector<ConfigurationElement> duplicates = new Vector<ConfigurationElement>();
        Vector childs = getAllChildren();
        
        for (int i=0; i<childs.size(); i++)
        {
            String childName = ((ConfigurationElement)childs.get(i)).getName();
            for (int j=i+1; j<childs.size(); j++)
            {
                ConfigurationElement dup = (ConfigurationElement)childs.get(j);
                
                if (dup.getName().equals(childName))
                {
                    String comment = dup.getComment()==null ?"" :dup.getComment();
                    comment = duplicateWarningComment + comment;
                    dup.setComment(comment);

                    // remove duplicate from the tree (in memory)!
                    try
                    {
                        removeChild(j);
                        duplicates.add(dup);
                        j--;
                    }
                    catch (Exception e)
                    {
                    	logger.error("Error during extraction of duplicate childs: " + e, e);
                    }
                }
            }
        }
        
        ConfigurationElement[] result = new ConfigurationElement[duplicates.size()];

        for (int i=0; i<duplicates.size(); i++)
        {
             result[i] = duplicates.get(i);
        }

        return result;
    }

    /**
     * Get the current indent tab.
     * @return String
     */
    public String getIndentTab() 
    {
		return _indentTab;
	}

    /**
     * Set the indent tab used for beautifying of
     * the internal XML configuration file.
     * 
     * This constant can be set to e.g. ""
     * to avoid any white spaces.
     * 
     * @param indentTab the new indent tab
     */
	public void setIndentTab(String indentTab) 
	{
		_indentTab = indentTab;
	}
	
	public boolean hasChecksum()
	{
		return checksumEnabled && checksum != null;
	}
	
	public boolean isChecksumValid() throws NoSuchAlgorithmException, IOException
	{
		if(checksum != null)
		{
			String current = createChecksum();
			
			return checksum.equals(current);
		}
		
		return false;
	}
	
	public final void setChecksumEnabled(boolean enabled)
	{
		this.checksumEnabled = enabled;
	}
	
	public final boolean isChecksumEnabled()
	{
		return checksumEnabled;
	}
	
	private final void readChecksum(List<String> content)
	{
		String last = content.get(content.size() - 1);
		
		if(last.startsWith(BEGIN_SECURE_ID))
		{
			int start = BEGIN_SECURE_ID.length();
			int end = last.indexOf(END_SECURE_ID);
			
			content.remove(content.size() - 1);
			
			checksumEnabled = true;
			checksum = last.substring(start, end);
		}
	}
	
	private final void writeChecksum(BufferedWriter bw) throws IOException
	{
		if(isChecksumEnabled())
		{
			try
			{
				String checksum = createChecksum();
				bw.newLine();
				bw.write(BEGIN_SECURE_ID + checksum + END_SECURE_ID);
			}
			catch (NoSuchAlgorithmException e)
			{
				logger.error("Failed to create checksum!", e);
			}
		}
	}
	
	protected String createChecksum() throws NoSuchAlgorithmException, IOException
	{
		MessageDigest digest = MessageDigest.getInstance("MD5");
		
		updateChecksum(digest, this);
		
		return StringTool.byteArraytoHexString(digest.digest());
	}
	
	@SuppressWarnings("unchecked")
	protected void updateChecksum(MessageDigest digest, ConfigurationElement element) throws IOException
	{
		String[] names;
		List children;

		names =  element.getAttributeNamesInOriginalOrder();
		children = element.getAllChildren();

		// element name
		digest.update(getByteValue(element.getName()));

		// attributes
		for (int i = 0; i < names.length; i++)
		{
			digest.update(getByteValue(names[i]));
			digest.update(getByteValue(element.getAttribute(names[i])));
		}

		// body text
		digest.update(getByteValue(element.getBodyText()));

		// go through all children
		for (Iterator iterator = children.iterator(); iterator.hasNext();)
		{
			ConfigurationElement child = (ConfigurationElement) iterator.next();
			updateChecksum(digest, child);
		}
	}
	
	private final byte[] getByteValue(String value)
	{
		if(value != null)
		{
			return value.toString().getBytes();
		}

		return new byte[0];
	}
	
	private final byte[] getByteValue(Vector value) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		if(value != null)
		{
			for (Iterator iterator = value.iterator(); iterator.hasNext();)
			{
				Object object = iterator.next();
				if (object != null)
				{
					out.write(object.toString().getBytes());
				}
			}
			
			out.flush();
		}
		
		return out.toByteArray();
	}
	
	
	/**********************************************************************
	 * Utility methods: retrieving XML from RootElement or ConfigElement
	 **********************************************************************/
	/**
	 * returns element as XML string.
	 * @param element
	 * @return String
	 */
	public static String getXMLString(ConfigurationElement element) 
	{
		return getXMLString(element, false);
	}
	
	/**
	 * returns element as XML string.
	 * @param element
	 * @param noIndents - no indents? if true, no indents are scripted
	 * @return String
	 */
	public static String getXMLString(ConfigurationElement element, boolean noIndents) 
	{
		RootElement root;
		
		if (element instanceof RootElement)
		{
			root = (RootElement)element;
		}
		else
		{
			root = new RootElement(element);
		}

		String indentTab = root.getIndentTab();
		if (noIndents)
		{
			root.setIndentTab("");
		}

		byte[] buffer;
		try
		{
			buffer = getXMLBytes(root);
		}
		finally
		{
			root.setIndentTab(indentTab);
		}

		// need to fix the character encoding!
		try
		{
			String enc = root.fixCharacterEncoding();
			return enc == null ? new String(buffer) : new String(buffer, enc);
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error(e, e);
			// just to be sure!
			return new String(buffer);
		}
	}
	
	public static String getXMLString(ConfigurationElement elem, boolean compactMode, boolean keepTransient)
	{
		RootElement root;
		
		if (elem instanceof RootElement)
		{
			root = (RootElement)elem;
		}
		else
		{
			root = new RootElement(elem);
		}

		String indentTab = root.getIndentTab();
		if (compactMode)
		{
			root.setIndentTab("");
		}

		
        ByteArrayOutputStream bout = null;

        try
        {
            bout = new ByteArrayOutputStream();

            root.saveConfigurationFile(root, bout, true, keepTransient, false, compactMode);

            bout.flush();
            
            byte[] buffer = bout.toByteArray();

    		// need to fix the character encoding!
            try
            {
            	String enc = root.fixCharacterEncoding();
            	return enc == null ? new String(buffer) : new String(buffer, enc);
            }
            catch (UnsupportedEncodingException e)
            {
            	logger.error("Oops. Encoding of the XML file not supported?", e);
            	// just to be sure!
            	return new String(buffer);
            }
        }
        catch ( IOException e )
        {
            return null;
        }
        finally
        {
            Closeables.close(bout);
            root.setIndentTab(indentTab);
        }
	}


	/**
	 * Returns the XML representation of the configuration element.
	 * @param element - the Element
	 * @param writeHeader - write header?
	 * @param keepTransientChilds - keep transient child elements?
	 * @param removeComments - remove comments?
	 * @param compactMode - write tight (without items and linebreaks)?
	 * @return the XML file as a String
	 */
	public static String getXMLString(ConfigurationElement element,
									  boolean writeHeader,
									  boolean keepTransientChilds,
									  boolean removeComments,
									  boolean compactMode) 
	{
		RootElement root;

		// need a RootElement in order to write character encoding!
		if (element instanceof RootElement)
		{
			root = (RootElement)element;
		}
		else
		{
			root = new RootElement(element);
		}
		
		byte[] buffer = getXMLBytes(root, writeHeader, keepTransientChilds, removeComments, compactMode);
		
		// need to fix the character encoding!
		try
		{
			String enc = root.fixCharacterEncoding();
			return enc == null ? new String(buffer) : new String(buffer, enc);
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error(e, e);
			// just to be sure!
			return new String(buffer);
		}
	}
	
	/**
	 * Create RootElement-Object from XML string.
	 * @param s - the XML string
	 * @return RootElement
	 */
	public static RootElement getRootElementFromXMLString(String s) throws ConfigurationException 
	{
		return getRootElement(s.getBytes());
	}
	
	/**
	 * Create RootElement-Object from a byte array.
	 * @param s - the XML byte array
	 * @return RootElement
	 */
	public static RootElement getRootElement(byte[] s) throws ConfigurationException 
	{
		return new RootElement(new ByteArrayInputStream(s));
	}

	/**
	 * Parse the XML string and create a ConfigurationElement structure.
	 * @param xml - the xml
	 * @return RootElement
	 * @throws ConfigurationException
	 */
    public static RootElement parseXMLString(String xml) throws ConfigurationException 
	{
		if (xml == null) return null;

		return getRootElementFromXMLString(xml);
	}
	
	/**
	 * @param element - the configuration element
	 */
    public static byte[] getXMLBytes(ConfigurationElement element) 
	{
		return getXMLBytes(element, true, false, false, false);
	}
	
    public static byte[] getXMLBytes(ConfigurationElement element,
    								  boolean writeHeader,
    								  boolean keepTransientChilds,
    								  boolean removeComments,
    								  boolean compactMode) 
	{

		RootElement root;
		
		// need to write character encoding!
		if (element instanceof RootElement)
		{
			root = (RootElement)element;
		}
		else
		{
			root = new RootElement(element);
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try 
		{
			root.writeTo(root, bout, writeHeader, keepTransientChilds, removeComments, compactMode);

			bout.flush();
		} 
		catch (IOException e) 
		{
			throw new IllegalStateException("Failed to write XML: " + e, e);
		}
		finally 
		{
			Closeables.close(bout);
		}
		
		return bout.toByteArray();
	}
}
