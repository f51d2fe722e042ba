/*
 * Reads a configuration tree from a stream in one of two text formats and writes it back in either
 * one. The line format has a leading "!" definition id, <tag> and </tag> lines, "name":"v1","v2"
 * attribute lines and # comment lines. The other format is an XML-like one. Loading first calls
 * loadConfigurationFile, which decodes the lines and expands include lines recursively between
 * marker comments. The constructor then runs parse, or runs readChecksum followed by parseXML, to
 * build ConfigurationElement children under this object. Saving goes through
 * saveConfigurationFile, which picks a writer encoding, writes a header and recurses through the
 * node writers. Those writers may write include subtrees to their own files and append a checksum
 * line. The parser and the line-format writer keep shared state in the instance vectors errors,
 * history and saveHistory.
 */
package com.fenvonor.jTools.configManager.main;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.config.main.Root;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains all <code>ConfigurationElements</code> and can e.g. be
 * used to store or read the configuration to or from a file.
 * reads/writes a configuration file.
 * 
 * @see ConfigurationElement
 * @see InvalidConfigurationElement
 */
 
public class RootElement extends ConfigurationElement implements Root, Serializable {

    /**
     * Shared by all instances and by the static helpers below.
     */
    private static Logger logger = LoggerFactory.getInstance("jx.client.cfgmanager");
  	
  	/**
  	 * In parse, a line starting with this character is not an attribute; it is collected, "#"
  	 * included, into the pending comment of the next element.
  	 */
  	private static final String commentChar = new String("#");
  	
  	/**
  	 * The field named xml is also used as the extension argument in
  	 * saveActualConfigurationNodeAsXML, so include subtrees are always written in XML form.
  	 */
  	public final static String xml = "xml";
  	public final static String cfg = "cfg";
    
  	/** collects the error messages found while parsing */
  	private transient Vector<String> errors = new Vector<String>();
  	/** start tags that are still open while parsing */
  	private transient Vector<String> history = new Vector<String>();
  	/** node names that are still open while saving */
  	private transient Vector<String> saveHistory = new Vector<String>();
  	
  	/**
  	 * One indentation step for both writers; getXMLString sets it to an empty string for
  	 * unindented or compact output.
  	 */
  	private String _indentTab = "    ";
  	
  	/** To be able to serialize this object */
  	private static final long serialVersionUID = 4360332038845021360L;

    /**
     * parseXML sets this attribute on the first element that follows an include start marker. The
     * XML writer reads it to write that subtree back into the named file.
     */
    private static final String INCLUDE_FILE_ATTRIBUTE = "includeFile";
  	/**
  	 * Lower-case prefix: loading compares it against the trimmed, lower-cased line, and saving
  	 * writes it followed by the file name and "/>".
  	 */
  	private static final String INCLUDE_CONFIG = "<includeconfig file=\"";
  	/**
  	 * Loading wraps the included lines between a start marker and an end marker, each closed by
  	 * INC_FILE_CLOSE. parseXML reads the file name between the start marker and INC_FILE_CLOSE,
  	 * and the XML comment writer removes both markers again.
  	 */
  	private static final String INC_FILE_START_OPEN = "\n<!-- START OF INCLUDED CONFIGURATION FILE: ";
  	private static final String INC_FILE_END_OPEN = "\n<!-- END OF INCLUDED CONFIGURATION FILE: ";
  	private static final String INC_FILE_CLOSE = "//-->\n\n";
    
    /**
     * extractDuplicatesOnLevelOne prepends this text to the comment of each duplicate it removes.
     */
    static final String duplicateWarningComment =
        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
        "\n!!!!                                                       !!!!" +
        "\n!!!!  WARNING! THE FOLLOWING CONFIGURATION ENTRY IS A      !!!!" +
        "\n!!!!  'DUPLICATE' ENTRY ON THE MAIN LEVEL OF THE SERVER'S  !!!!" +
        "\n!!!!  CONFIGURATION FILE AND WILL BE IGNORED DURING        !!!!" +
        "\n!!!!  READ-IN OF THIS FILES AND SERVER-STARTUP!            !!!!" +
        "\n!!!!  ---------------------------------------------------  !!!!" +
        "\n!!!!  PLEASE CORRECT THIS MISCONFIGURATION!                !!!!" +
        "\n!!!!                                                       !!!!" +
        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
        "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
        "\n\n";
  	
  	//#### Constructors ####################################################################################
      
  	public RootElement (InputStream inputStream, boolean xml) throws ConfigurationException {
  	    // Include files are expanded by default.
  	    this(inputStream, xml, true);
  	}
  	
    /**
     * An empty stream makes loadConfigurationFile return null; no parsing is done and the object
     * stays an unnamed, empty root without any error.
     */
    public RootElement(InputStream inputStream, boolean xml, boolean loadIncludeFiles) throws ConfigurationException {
		
  		Vector fileContent = null;
  		
  		try {
  			// Failures anywhere in loading, including in nested include files, are wrapped with
  			// the text of their cause.
  			fileContent = loadConfigurationFile(inputStream, loadIncludeFiles);
  		}catch (Exception e) { 
  			throw new ConfigurationException("Unable to load configuration file: " + e, e); 
  		}
		
  		if (fileContent != null) {
  			try {
  				if (!xml) {
  					parse(fileContent);
  					// The line format has no checksum line, so checksums are disabled and a later
  					// save writes none.
  					setChecksumEnabled(false);
  				}else {
  					// This must run before parseXML. It removes a trailing line starting with
  					// "<!-- SecureID>", which parseXML would otherwise read as a comment.
  					readChecksum(fileContent);
  					parseXML(fileContent);
  				}
  				
  			}catch (Exception e) {
  				logger.error (e, e);
  				throw new ConfigurationException("Unable to parse configuration file: " + e, e);
  			}
  		}
		
  		// throw configuration exception if there are errors
  		if(errors.size() > 0) {
  			// Reached when parse recorded a non-fatal error without throwing, such as a start tag
  			// missing its '>'. The exception message does not include the recorded texts.
  			getHistoryErrorString();
  			throw new ConfigurationException("errors occured during parsing of configuration file");
  		}
  	}
    
	/**
  	 * Creates a RootElement out of the inputstream.
  	 */  
	public RootElement(InputStream inputStream) throws ConfigurationException {
		// Reads the line format, not XML.
		this(inputStream, false);
	}// end of Constructor	
  	
	/** 
  	 * Creates a RootElement based on a configuration-File.
  	 * Just creates an inputstream out of the given filename.
  	 * 
  	 * @param	filename	the name of the configuration file 
  	 */
	public  RootElement(String filename) throws IOException, ConfigurationException {
		// Reads the line format, not XML.
		this(filename, false);
	}
	
	 public  RootElement(String filename, boolean xml) throws IOException, ConfigurationException {
		 	// FileAccess.getStream supplies the stream; include files are expanded.
		 	this(FileAccess.getStream(filename), xml);
	}
	// Constructors ####################################################################################

  	/**
  	 * Optional constructors
  	 */
  	public RootElement() {} // end of Constructor	
  	
  	/**
	 * Creates an instance of this root element using the given ConfigurationElement as root node.
	 * @param ce ConfigurationElement to be used as the root node
	 */
	public RootElement(ConfigurationElement ce){
		// Wraps an existing element so the static helpers can save it through a RootElement.
		super(ce);
	}// end of Constructor	
  	
  	/**
	 * Loads the configuration file line by line, including all referenced
	 * include files.
	 * 
	 * @param	inputStream	the stream to read the configuration from
	 * @return	the lines of the file, or <code>null</code> if it is empty
	 */
	@Override
	public Vector loadConfigurationFile (InputStream inputStream) throws Exception { 
		// Always expands include files.
		return loadConfigurationFile(inputStream, true);
	}
	
    /**
     * Returns the decoded lines with include lines replaced by the included lines, or null when
     * there are no lines at all. Includes are expanded depth first, so an included file may
     * include further files.
     */
    public Vector<String> loadConfigurationFile (InputStream inputStream, boolean loadIncludeFiles) throws Exception { 
		
    	Vector<String> loadedFile = new Vector<String>();  	
		String tmpBuffer;
		BufferedReader br = null;
		boolean exception_raised = false;
		
  		try { 
  			// With encoding detection the whole stream is read into memory and closed first;
  			// otherwise the platform default charset is used.
  			if (!CharsetConstants.ignoreCharsetStrategy()) {
	  			  br = getEncodedStream(inputStream);
  			} else {
	          // read without detecting the encoding of the stream
	          br = new BufferedReader(new InputStreamReader(inputStream));
  			}
            // Set while an XML comment opened on an earlier line is still open. This keeps an
            // include line that has been commented out as plain text.
            boolean inComment = false;
    		while ((tmpBuffer = br.readLine()) != null) {
                // The match ignores case and leading blanks, so "  <IncludeConfig
                // file=\"a.xml\"/>" is expanded.
                if (!inComment && loadIncludeFiles && tmpBuffer.trim().toLowerCase().startsWith(INCLUDE_CONFIG)) {
                    // The file name is the text between the first and the second double quote. A
                    // line with only one quote makes substring throw, and this surfaces as a
                    // ConfigurationException.
                    int fileNameStart = tmpBuffer.toLowerCase().indexOf("\"") + 1;
                    int fileNameEnd = tmpBuffer.toLowerCase().indexOf("\"", fileNameStart);
                    String includeFileName = tmpBuffer.substring(fileNameStart, fileNameEnd);
                    if (logger.debugIsEnabled()) logger.debug("Including file reference: " + includeFileName);
                    loadedFile.add(INC_FILE_START_OPEN + includeFileName + INC_FILE_CLOSE);
                    // An empty included file returns null, so only its two marker lines are added.
                    Vector<String> includedFile = loadConfigurationFile(FileAccess.getStream(includeFileName), true);
                    if (includedFile != null) loadedFile.addAll(includedFile);
                    loadedFile.add(INC_FILE_END_OPEN + includeFileName + INC_FILE_CLOSE);
                    // The include line itself is not kept.
                    continue;
                }
                // track whether the following lines are inside a comment
                if (tmpBuffer.indexOf("<!--") != -1 && tmpBuffer.indexOf("<!--") > tmpBuffer.lastIndexOf("-->"))
                    inComment = true;
                // Mirror rule: the comment closes when the first "-->" comes after the last "<!--"
                // of the line.
                if (tmpBuffer.indexOf("-->") != -1 && tmpBuffer.indexOf("-->") > tmpBuffer.lastIndexOf("<!--"))
                    inComment = false;

                //strip out notepad byte order mark
                loadedFile.addElement(fixNotePadXML(tmpBuffer));
    		}
  		} catch (Exception e) {
		    // Stops a later failure to close from hiding this first exception.
		    exception_raised = true;
  			throw new ConfigurationException("Inputstream could not be opened for reading: " + e, e);
  		} finally {
			  try {
			      // Closing the reader also closes the stream it wraps; with encoding detection,
			      // getEncodedStream has already closed the caller's stream.
			      if (br != null) {br.close(); br = null;}
		    }catch (Exception e) {
		        if(!exception_raised)
		        	throw new ConfigurationException("Failed to close inputstream: " + e, e);
		    }
  		}

        // Callers take null to mean an empty configuration.
        if (loadedFile.isEmpty()) return null;
  		return loadedFile;
    }// end of loadConfigurationFile
    
    /**
     * Reads the whole stream in 16 KB chunks, lets EncodingDetector pick a charset from all the
     * bytes, and returns a reader over the in-memory copy. The caller's stream is closed in the
     * finally block, so it cannot be read again.
     */
    private BufferedReader getEncodedStream(InputStream inputStream)
      throws IOException, UnsupportedEncodingException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      final byte[] data = new byte[16 * 1024];
      int read;
      try {
        while ((read = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, read);
        }
        buffer.flush();

        final byte[] bytes = buffer.toByteArray();

        final String encoding = EncodingDetector.detectEncoding(bytes);
        return new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(bytes), encoding));
      } finally {
        Closeables.close(buffer);
        Closeables.close(inputStream);
      }
    }

    /**
     * Removes only the three-character form that results when the bytes EF BB BF of a UTF-8 byte
     * order mark are decoded one character per byte. It applies only at the start of a line.
     */
    private static String fixNotePadXML(String line) {
        if (line.startsWith("\u00ef\u00bb\u00bf")) {
            return line.substring(3);
        }
        return line;
    }

    /**
     * A string of blanks counts as defined.
     */
    private static boolean isUndefined(
        final String s) {
      return (s == null) || (s.length() == 0);
    }

    //#### Reading ####################################################################################
	
   /**
  	 * Parses the fileContent from the given configuration file. Transforms the different
  	 * line types into corresponding ConfigurationElements according to the information
  	 * retrieved by reading a definiton table for a ConfigurationElement. This is a gradual
  	 * process which uses "history" to save the reading status.
  	 * 
  	 * @param	fileContent Vector with the file content
  	 */
  	@Override
  	public void parse(Vector fileContent) throws Exception {
  	  
  	  // State carried across lines: activeConfiguration starts as an InvalidConfigurationElement
  	  // sentinel so that the first tag names this root. comment collects pending comment lines,
  	  // and values collects the values of one attribute line.
  	  Vector<String> values = new Vector<String>();	
      String buffer = "";
      String currentError = "";    
      String attribute = "";  
      String comment = "";
      String buffer_line = "";
      ConfigurationElement activeConfiguration = 
        new InvalidConfigurationElement();
      int start   = 0;
      int end     = 0;
      int result  = -1;
  
      for (int input = 0; input < fileContent.size(); input++) {
    	  buffer_line = fileContent.elementAt(input).toString();
  		  // Removes tab and also white space at the beginning and end of the line
    	  buffer = buffer_line.replace('\t', ' ').trim();
    	  // start and end are reset per line; result is always recomputed before use.
    	  start = 0; end = 0;	
      
        //check for leading "!" = definition table
        if (buffer.startsWith("!")) {
          // Sets the inherited definition id from the rest of the line, so "!myDef" gives "myDef".
          // Such a line must come before the first tag line or the check below throws.
          definitionID = buffer.substring(1);
        
          //check for leading "<"
        }else if (buffer.startsWith("<")) {
          // if no definition file was specified the parsing will be stopped
         if (this.definitionID == null){
        	 throw new ConfigurationException("No definition file was specified for this configuration!");    
         }       
            
          // get length of buffer
          end = buffer.length();  
          
          // check for "</"--> that means there should be a corresponding start tag in history vector
          if (!buffer.startsWith("</")) {  
 
            // Try to get first occurrence of tag-endings
            start = 1;
            // The tag name runs from index 1 to the first '>', so "<server>" gives "server".
            result = buffer.indexOf(">", start); 
            
            // result not found 
            if (result == -1 || start > result ) { 
              // Without a '>', the rest of the line becomes the name and the error is only
              // recorded; the constructor raises it after parsing.
              result = end;
              currentError = "Non fatal error in line #" + input + ": tag '" + 
              buffer.substring(start, result) + "'\nhas no end character\n";
              errors.addElement(currentError);
              history.addElement(buffer.substring(start, result));
            }
   
            // put the result into the history vector  
            if (!(activeConfiguration instanceof InvalidConfigurationElement) &&
            	activeConfiguration != null) {
              // Spaces are removed from child names only, while history keeps the text as written.
              // The end tag must therefore repeat the spaced form: "<my node>" creates child
              // "mynode" and is closed by "</my node>".
              String configName = buffer.substring(start, result);
              configName = StringTool.replaceString(configName, " ", "");
              activeConfiguration.addChild(new ConfigurationElement(configName, 
            		activeConfiguration));
              // The new child becomes active, so the attribute lines that follow belong to it.
              activeConfiguration = activeConfiguration.getChildAt(activeConfiguration.getChildCount()-1);
              history.addElement(buffer.substring(start, result));
            }
            else {  
              // Reached while the sentinel is still active: the first tag names this object and
              // makes it the active node.
              setName(buffer.substring(start, result));
              activeConfiguration = this;
              history.addElement(buffer.substring(start, result));
            }
            
            // Comment lines collected before a start tag become that element's leading comment.
            activeConfiguration.setComment(comment);
            comment = "";
            
          }  // not an end tag  
          else {
            // The end tag name starts after "</".
            start = 2;
            result = buffer.indexOf(">", start);  
            
            // If result not found or the structures are not correct
            if (result == -1 || start > result) {
              result = end;
              currentError = "Non fatal error: line #" + input + ": end tag '" + 
              buffer.substring(start, result) + "'\nhas no end character\n";
              errors.addElement(currentError);
              // Unlike a start tag, an end tag missing its '>' stops parsing at once.
              throw new ConfigurationException(currentError);
            }
            // check if end tag corresponds with actual start tag in vector
            if (!(history.elementAt(history.size()-1).equals(buffer.substring(start, result)))) {   
              currentError = "Serious error: line #" + input + " end tag '" + 
              buffer.substring(start, result) + "' \nhas no corresponding start tag ('" + 
              history.elementAt(history.size()-1).toString() + "').";         
              errors.addElement(currentError);
              throw new ConfigurationException(currentError);
            }
            
            // normal clearance of history vector
            history.removeElementAt(history.size()-1);
            
            // Comment lines after the last attribute become the body comment: the pending text, a
            // blank line, then the element's leading comment if it has one.
            if (!isUndefined(comment)) {
            	String s = activeConfiguration.getComment();
            	if (isUndefined(s))
            		s = comment + "\n\n";
            	else
            		s = comment + "\n\n" + s ;
            	activeConfiguration.setBodyComment(s);
            	comment = "";
            }
            
            // The parent becomes active again, so later lines belong to the enclosing element.
            activeConfiguration= (ConfigurationElement)activeConfiguration.getParent();
          } //endelse for corresponding end tag
          
        } // If line starts with '<'
        else if (!isUndefined(buffer)
      			   && buffer.trim().length() != 0
      			   && !buffer.startsWith(commentChar)) {
  		 	// count the quotation marks of the line
  		 	int numOfAM = 0;
  		 	// Counts double quotes: each search starts one past the last hit until indexOf returns
  		 	// -1; "\"a\":\"b\"" gives 4.
  		 	int x = 0;
  		 	int y = 0;
  		 	while (x >= 0 ) {
  		 		x = buffer.indexOf("\"", y);
  		 		y = x + 1;
  		 		if (x >= 0) {
  		 			numOfAM = numOfAM + 1;
  		 		}
  		 	}
          
         // Only lines containing "\":\"" after index 0 are attributes; any other text line is
         // logged as a warning and skipped.
         result = buffer.indexOf("\":\"");  
          
          if (result > 0) {   
            try {
              // An odd quote count fails here, and the catch below adds the line text.
              if (numOfAM % 2 > 0) {
            	  throw new ConfigurationException("\" is missing in line #" + input + "!");
              }
              
              // find attribute name between quotes
              start = buffer.indexOf("\"", 0);
              result = buffer.indexOf("\"", start+1);
              attribute = (buffer.substring(start+1, result)).trim();
              
              // start after ':"' , find value between quotes
              start = result + 3;
              result = buffer.indexOf("\"", start);

              // append first value
              if (result == -1) {
                values.addElement(new String(""));
              }
              else {
                values.addElement(buffer.substring(start, result));
              }
              
              // append more values (if there are any)
              if (start < buffer.length()) {
               while (buffer.indexOf("\",\"", start) != -1) {
                  start = buffer.indexOf("\",\"", start);
                  result = buffer.indexOf("\"", start + 3);
                  
                  if (result == -1) {
                    values.addElement(new String(""));
                  }
                  else {
                    values.addElement(buffer.substring(start + 3 , result));
                  }
                  start = result;
                }
              }
              
              // A copy is stored because values is reused for the next attribute line and cleared
              // right after.
              activeConfiguration.addAttribute(attribute, values.clone());
              // Pending comment lines are attached to this attribute and then cleared.
              activeConfiguration.addAttributeComment(attribute, comment);
              comment = "";
              // clear lineAttributes (list of values) and attribute name   
              attribute = null;
              values.removeAllElements();
            }catch (Exception e) {
            	// parsing of configuration file failed, i.e. we got a syntax error
            	throw new ConfigurationException("Error while parsing line #" + input +
            			": " + buffer + " :" + e, e);
            }
          }else{  // Syntax error: The current line does not specify an attribute
        	  logWarnMsg("Warning: Unregonized syntax while parsing line #" + input + ": " + buffer);
          }
        }else {
          // Empty or comment line
        	if (!isUndefined(comment))
        		comment += "\n";
        	comment += buffer;
        }
      } // end for   
      
      // Finally throw exception if parsing did not finish without clearing the history file
      if (history.size() != 0) {
    	  currentError = "Serious error: Parsing did not finish without clearing history list!!!" +
          "\nThis may lead to inconsistent data!!!\n";
    	  errors.addElement(currentError);
    	  logErrorMsg(getHistoryErrorString());
    	  throw new ConfigurationException("One or more errors occured while parsing the configuration file.\n" 
              + getHistoryErrorString());
      }     
  	} // readContent method
  	
  	
    /**
     * Line-based scanner for the XML form. comment, opened, dType and admin record whether the
     * scan is inside a comment, an unfinished tag, a DOCTYPE or a "<?" instruction. Each line is
     * consumed piece by piece in the inner loop, with startTags as the stack of open names.
     * Pending commentString becomes the next start tag's comment, or the closing element's body
     * comment. Any exception is rethrown with the index and text of the line.
     */
    public void parseXML(Vector fileContent) throws Exception {    
        boolean admin = false;
        boolean dType = false;
        boolean comment = false;
        boolean isRootExisting = false;
        boolean opened = false;   
        ConfigurationElement activeConfiguration = new InvalidConfigurationElement();
        String buffer = null;
        String commentString = "";
        String tag 	  = null;
        String defid  = null;
        String incFile = null;
        Vector<String> startTags 	= new Vector<String>();
        Vector<String> tmpVec 		= new Vector<String>();
        int start    = 0;
        int result   = 0;      
        int input = 0;
   	
        try {
            for (input = 0; input < fileContent.size(); input++) {
          	    buffer = fileContent.elementAt(input).toString();
          	    // Blank lines inside a comment are kept as "\n" so the stored comment keeps its
          	    // line breaks.
          	    if ((buffer.length() == 0) && comment) {
          	    	// do not remove newline inside comment, it will not be safely restored then
          	    	buffer = "\n";
          	    }else if (comment || (buffer.indexOf("<!--") != -1)){
          	    	
          	    	// note: Comment opening sequence does not need to begin a new line
                    if(buffer.trim().startsWith("<!--")) {
                        comment = true;
                        if (buffer.indexOf(INC_FILE_START_OPEN) != -1){
                            // Lines built by loadConfigurationFile carry the include start marker;
                            // for "a.xml" the text between the marker and INC_FILE_CLOSE is
                            // "a.xml".
                            incFile = buffer.substring(buffer.indexOf(INC_FILE_START_OPEN)+INC_FILE_START_OPEN.length(), buffer.indexOf(INC_FILE_CLOSE));
                        }
                    }
            	}else {
            		buffer = buffer.replace('\t', ' ').trim();	// delete tabs and whitespaces at the beginning and end of line
            	}
          
      	    	// Analyse single line
      	    	while (buffer.length() > 0) { // under the condition the line is not empty
                    // Comment begin tag was found in previous line 
                    if (comment) {	// find comment end tag
                        // The whole line, delimiters included, is stored in commentString;
                        // scanning then continues after "-->".
                        result = buffer.indexOf("-->");
                        if (result >= 0) {// comment end tag found
                            if (!commentString.equals("")) commentString += "\n";
                            commentString += buffer;
                            buffer = buffer.substring(result+3);
                            comment = false;
                            opened = false;
                            continue;
                        }else {					// no comment end found
                        	// Lines are joined with "\n" except for the "\n" placeholder of a
                        	// blank line.
                        	if (!commentString.equals("") && !buffer.equals("\n")) {
                        		commentString += "\n";
                        	}
                        	commentString += buffer;
                        	buffer = "";
                        }	
                    } else if (buffer.startsWith("<")){ // test for new tag opening
                        // A new '<' while an earlier tag still lacks its '>' is a syntax error.
                        if (opened)
                            throw new ConfigurationException("XML syntax error in line #" + input + ".\n '>' expected.");
                        if (buffer.startsWith("<!DOCTYPE ")) {
                            if (!comment) {
                                opened = true;
                                dType = true;
                                // Skips "<!DOCTYPE " and drops everything up to '>'. Without a '>'
                                // on this line, dType and opened stay set and the branch below
                                // consumes later lines.
                                buffer = buffer.substring(10).trim();	// extract the doctype
                                result = buffer.indexOf(">");			// find next tag end
                                if (result > 0) { // tag end found
                                    buffer = buffer.substring(result + 1).trim();
                                    opened = false;
                                    dType = false;
                                }
                            }
                        } else if (buffer.startsWith("<?")){
                            if (!comment){
                                opened = true;
                                admin = true;
                                // Skips "<?".
                                buffer = buffer.substring(2).trim();	// extract admin tag
                                result = buffer.indexOf("?>");			// find admin tag end
                                int decrPos = 0;
                    		    // decrPos leaves a blank before "?>" out of the encoding value.
                    		    if (result > 0 && buffer.charAt(result-1) == ' ') 
                    		    	decrPos = 1;
                                if (result > 0) {
                                	// Needs exactly this spacing. For "<?definitionID =
                                	// \"abc\"?>", the 16-character prefix is skipped and result-1
                                	// drops the closing quote, giving "abc".
                                	if(buffer.startsWith("definitionID = \"")){
                                		defid = buffer.substring(16, result-1);
                                	}else{
                                		// Takes the text between the first two double quotes after
                                		// "encoding=", cut at "?>". Without double quotes, the raw
                                		// text up to "?>" is used minus single quotes, so
                                		// "encoding='UTF-8'" gives UTF-8.
                                		int encPos = buffer.indexOf("encoding=");
                                		if (encPos >=0) {
                                			String encoding;
                                			int encodingStartIndex = buffer.indexOf('"', encPos);
                                			int encodingEndIndex = buffer.indexOf('"', encodingStartIndex+1);
                                			if(encodingStartIndex != -1 && encodingEndIndex != -1){
                                				encoding = buffer.substring(encodingStartIndex+1, Math.min(encodingEndIndex, result-decrPos));
                                			}else{
                                				encoding = buffer.substring(encPos+9, result-decrPos).replace("'", "");
                                			}
                                			// Stored so fixCharacterEncoding can reuse it when
                                			// saving.
                                			setCharacterEncoding(encoding);
                                		}
            						}
        						// Without "?>" on this line, admin stays set and the branch below
        						// reads on until it appears.
        						buffer = buffer.substring(result + 2).trim();
                                    opened = false;
                                    admin = false;
                                }	
                            }
                        } else if (buffer.startsWith("<!--")){	// Comment opening tag found
                            // A comment that starts after other content on the line is handled on
                            // the next pass of the loop, which finds its "-->".
                            opened = true;
                            comment = true;               
                        } else if (!buffer.startsWith("</")) {	// extract starting tag
                        if (!comment) {
                            // The tag name ends at the first blank or '>', whichever comes first;
                            // "<port value=\"1\">" gives "port".
                            opened = true;				// set "opened" to true, i.e. parsing parameters of the tag just begins
                            buffer = buffer.substring(1);	// remove heading '<'
                            start = buffer.indexOf(" ");	// end of tag maybe before one or more spaces
                            result = buffer.indexOf(">");	// end of tag maybe at '>'
                            if (start >= 0) { //space is present
                                if (result >= 0) {// both result and start >= 0
                                    result = Math.min(start, result); // get the lesser number 
                                }else { //'>' not present
                                    result = start;
                                }
                            }
                            if (result < 0 && buffer.length() >0) {// we have a problem: no space or '>' found before end of line
                            	// A line holding only a name, such as "<server", takes everything
                            	// up to the line end.
                            	result = buffer.length()-1; //'>' not present //else tag not found
                            }
                            if (result >= 0) {	// tag is present
                                String startTag = "";
                                if ((buffer).charAt(result) == '>') { // tag ends at '>'
                                    opened = false;		// set "opened" to false, as parameter parsing not done here
                                    // "<a/>" creates an empty element; "<a />" ends the name at
                                    // the blank instead and is closed by the "/>" branch below.
                                    if ((buffer).charAt(result-1) == '/') { // check for tag without body
                                        startTag = buffer.substring(0,result-1);
                                        // With a parent available, the empty element is added as a
                                        // child without becoming active; the rest of the line is
                                        // dropped.
                                        if (!(activeConfiguration instanceof InvalidConfigurationElement) && activeConfiguration != null || isRootExisting) {
                                        	if (activeConfiguration == null) throw new NullPointerException();// This is a huge error
                                              	activeConfiguration.addChild(
                                              		new ConfigurationElement(startTag,
                                              		activeConfiguration));
                                            buffer = "";
                                        }else { // A configuration without a root tag exists
                                            isRootExisting = true;
                                            if (startTags.isEmpty()) {
                                                setName(startTag);
                                            }else {
                                                setName(startTags.get(startTags.size()-1));
                                            }
                                            activeConfiguration = this;
                                            setDefinitionID(defid);
                                            buffer = "";
                                        }
                                        continue;
                                    }
                                    else {
                                        // "<a>" form: the name is pushed and the tag is already
                                        // complete.
                                        startTag = buffer.substring(0,result);
                                        startTags.addElement(startTag);
                                    }
                                }                                
                                else { // result found as space. '>' maybe in next line
                                    // Reached for a name that ends at a blank or at the line end;
                                    // the '>' and any attributes follow later.
                                    if ((buffer).length() == result+1) {
                                        startTags.addElement(buffer.substring(0,result+1));
                                    }
                                    else {
                                        startTags.addElement(buffer.substring(0,result));
                                    }
                                }
                                // Scanning continues after the name delimiter.
                                buffer = buffer.substring(result+1).trim();
                                // The first start tag names this root and gives it the definition
                                // id read so far, which may be null.
                                if (!isRootExisting) { // Root node is not existing
                                    isRootExisting = true;
                                    if (startTags.isEmpty())
                                        setName(startTag);
                                    else
                                        setName(startTags.get(startTags.size()-1));
                                    activeConfiguration = this;
                                    setDefinitionID(defid);
                                }
                                else{ // Root node is existing
                                    // A start tag that arrives while no node is active is reported
                                    // as a second root node.
                                    if (!(activeConfiguration != null)) 
                                        throw new ConfigurationException("More than one root node found.");
                                    // The new child, named after the top of startTags, becomes the
                                    // active node.
                                    activeConfiguration.addChild(
                                    new ConfigurationElement(
                                        startTags.get(startTags.size()-1), 
                                        activeConfiguration));
                                	activeConfiguration = 
                                        activeConfiguration.getChildAt(activeConfiguration.getChildCount()-1);
                                }
                                // Only the first start tag after an include start marker gets the
                                // file name, so the writer can store that subtree back into its
                                // file.
                                if(incFile!=null){
                                    activeConfiguration.addAttribute(INCLUDE_FILE_ATTRIBUTE,incFile);
                                    incFile = null;
                                }
                                // Comment text collected since the last tag becomes this element's
                                // leading comment.
                                activeConfiguration.setComment(commentString);
                                commentString = "";
                            } // else, no tag found
                        } // if !comment
                    } // start tag
                    else if (!comment) {  //"</".. end tag found
                        // The name lies between "</" and '>', and a pending comment becomes the
                        // body comment of the element being closed.
                        opened = true;				// continue parsing of parameters of this tag
                        result = buffer.indexOf(">");
                        if (result >= 0) {
                            tag = buffer.substring(2,result);
                            buffer = buffer.substring(result+1).trim();
                            opened = false;
                            if (!commentString.equals("")){
                                activeConfiguration.setBodyComment(commentString);
                                commentString = "";
                            }
                        }
                        else {
                            // Without a '>' the name keeps its leading "</", so the comparison
                            // below fails and parsing stops.
                            tag = buffer;
                        }
                        // It must close the most recently opened tag; an empty stack makes
                        // elementAt throw, and the catch rewraps it.
                        if (!tag.equals(startTags.elementAt(startTags.size() -1).toString())) {
                            throw new ConfigurationException("XML syntax error in line #" + input + "\n. Wrong tag closed.");
                        }	
                        startTags.removeElementAt(startTags.size() -1);	// remove end tag
                        activeConfiguration = 
                            (ConfigurationElement)activeConfiguration.getParent();
                    } // else, no tag at beginning of line
                    // Goes on scanning the rest of the line.
                    continue;
                } // if tag opened
                else if (opened) { // parameters of an opened tag
                    if (!comment || admin) {
                        if (dType && !comment){ // read DocumentType
                            result = buffer.indexOf(">");
                            if (result >= 0) {// end of DocType
                                opened = false;
                                dType = false;
                                buffer = buffer.substring(result+1).trim();
                            }
                        } else if (admin && !comment){ // read AdminTag
                            result = buffer.indexOf("?>");
                            if (result >= 0){ // end of AdminTag
                                opened = false;
                                admin = false;
                                buffer = buffer.substring(result+2).trim();
                            }
                        }else { // no doctype or admtag in line
                            // "/>" closes the element that was pushed when its name was read, and
                            // makes its parent active again.
                            if (buffer.startsWith("/>")) { // check for tag without body
                                startTags.removeElementAt(startTags.size() -1);
                                activeConfiguration = (ConfigurationElement)activeConfiguration.getParent();
                                opened = false;
                                buffer = buffer.substring(2);
                            }else {
                                // '>' ends the attribute list; the element stays active for its
                                // children.
                                if (buffer.startsWith(">")) {
                                    opened = false;
                                    buffer = buffer.substring(1);
                                }else{ // read parameters
                                    // read attribute name					
                                    
                                    int r = buffer.indexOf("=");
            	                    int rx = buffer.indexOf("\"");
                                    if ((r < 0) && (rx < 0)) {
                                        throw new ConfigurationException("Illegal space character in name of\n" + 
                                            "configuration in line #" + 
                                            (input+1) + " of xml file.");
                                    } else if (rx >= 0 && rx < r || (r < 0)) {
                                        r = rx;
                                    }
                                    String attributeName = buffer.substring(0,r).trim();

                                    // read value of the attribute
                                    buffer = buffer.substring(r);
                                    // The value lies between the next pair of double quotes.
                                    // encodeXMLString turns entities back into characters, so
                                    // "a&amp;b" gives "a&b".
                                    r = buffer.indexOf("\"");
                                    if (r >= 0) {
                                    	buffer = buffer.substring(r).trim().substring(1);
                                        r = buffer.indexOf("\"");
                                        if (r >= 0) {
                                            tmpVec = new Vector<String>();
                                            String tmpValue = encodeXMLString(buffer.substring(0,r));
                                            buffer = buffer.substring(r+1).trim();
                                            // A value wrapped in single quotes is split on "','",
                                            // so "'a,b','c'" gives "a,b" and "c". Any other value
                                            // is split on every comma, with each later piece
                                            // trimmed, so "1, 2" gives "1" and "2".
                                            if (tmpValue.startsWith("'") && tmpValue.endsWith("'")) {
                                                tmpValue = tmpValue.substring(1, tmpValue.length()-1);
                                                for (r = tmpValue.indexOf("','"); r > 0; r = tmpValue.indexOf("','")) {
                                                    tmpVec.addElement(tmpValue.substring(0,r));
                                                    tmpValue = tmpValue.substring(r+3).trim();											
                                                }
                                                tmpVec.addElement(tmpValue);
                                            }else {
                                                for (r = tmpValue.indexOf(","); r >= 0; r = tmpValue.indexOf(",")) {
                                                    tmpVec.addElement(tmpValue.substring(0,r));
                                                    tmpValue = tmpValue.substring(r+1).trim();											
                                                }
                                                tmpVec.addElement(tmpValue);
                                            }
                                            // Each attribute gets its own new vector.
                                            activeConfiguration.addAttribute(attributeName, tmpVec);
                                        }
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    // Reached inside an open tag while a comment is running; "-->" ends both.
                    result = buffer.indexOf("-->");
                    if (result >= 0) { // end of a comment inside the tag
                        comment = false;
                        opened = false;
                        buffer = buffer.substring(result+3).trim();
                        continue;
                    }
                }
                else { // text between tags is the body of the active configuration
                    // Text before the next '<' is body text; pieces after the first are joined to
                    // the existing body with "\n".
                    result = buffer.indexOf("<");
                    if (result >= 0) {
                        if (activeConfiguration.getBodyText() != null
                            && !activeConfiguration.getBodyText().equals("")) {
                            activeConfiguration.addBody("\n" + buffer.substring(0, result));
                        } else {
                            activeConfiguration.setBody(buffer.substring(0, result));
                        }
                        buffer = buffer.substring(result).trim();
                        continue;
                    }
                    if (activeConfiguration.getBodyText() != null && !activeConfiguration.getBodyText().equals("")) {
                        activeConfiguration.addBody("\n" + buffer);
                    } else {
                        activeConfiguration.setBody(buffer);
                    }
                }
                // The rest of the line was body text, so this line is done.
                break;
                } // while
            } // for
        }catch (Exception e) {
            // The message holds the index of the failing line and its text.
            throw new ConfigurationException("failed to parse line#" + input + ":'" + buffer + "'", e);
        }
    }

    //#### Helper-Methods ####################################################################
    
    /**
     * returns end of History vector as a String
     * @return	History vector as String 
     */
    private String getHistoryErrorString() {
      // Return complete history event Vector
      String errorString = new String("\n\nRemaining history entries:\n");	        	
      // Lists the tags still open, then every recorded error.
      for (int count = 0; count < history.size(); count++) {
        errorString += history.elementAt(count).toString() + "\n";
      }
      
      // Return complete errorVector
      errorString += "\n\nERRORLOG\n";
      for (int count = 0; count < errors.size(); count++) {
        errorString += errors.elementAt(count).toString() + "\n";
      }
      
      return errorString;
    }

    /**
     * storing method, used by <code>save</code>.
     */
    private void saveActualConfigurationNode(ConfigurationElement actNode,
        BufferedWriter bw, String indent, boolean keepTransientChilds) throws IOException {
        // Indented output with comments.
        saveActualConfigurationNode(actNode, bw, indent, keepTransientChilds, false);
    }

    /**
   	 * storing method, used by <code>save</code>.
   	 */
    private void saveActualConfigurationNode(ConfigurationElement actNode,
        BufferedWriter bw, String indent, boolean keepTransientChilds, boolean compactMode)
        throws IOException {
  		
  		  // Writes one node in the line format: leading comment, "<name>", body comment, attribute
  		  // lines, children, then the end tag. A node whose boolean attribute "transient" is true
  		  // is skipped unless keepTransientChilds is set. In compact mode all indentation,
  		  // newlines and comments are left out.
  		  String tmpBuffer = new String();
  		  String key 		 = new String();
  		  
  		  try {
    		if (actNode == null) {
    			logErrorMsg("No data in memory! No File was written to disc!\n");
    		}
        else if (!keepTransientChilds && actNode.getBooleanValue("transient", false)) {
            logger.info("Transient node removed: "+actNode.toString());
        }
        else {
    			// save actual node
    			if (!compactMode) saveActualConfigurationNode_writeComment(actNode.getComment(), bw, indent);
    			tmpBuffer = (compactMode?"":indent) + "<" + actNode.getName() + ">";
    			// The field is transient, so it is null after deserialisation and is created here
    			// on demand.
    			if (this.saveHistory == null) this.saveHistory = new Vector<String>();
    			// saveHistory is a stack with its top at index 0. Children push and pop their own
    			// names, so index 0 holds this node's name again when its end tag is written.
    			this.saveHistory.insertElementAt(actNode.getName(), 0);
    			bw.write(tmpBuffer, 0, tmpBuffer.length());
    			if (!compactMode) bw.write("\n");
    			
    			if (!compactMode) saveActualConfigurationNode_writeComment(actNode.getBodyComment(), bw, _indentTab + indent);
    			
    			if (actNode.getAttributeCount() > 0) {
    				Enumeration en = actNode.getAttributes();
    				while (en.hasMoreElements()) {
    				  key = en.nextElement().toString();
    				  if (!compactMode) saveActualConfigurationNode_writeComment(actNode.getAttributeComment(key),
    				      bw, indent + _indentTab);
              // Produces the form parse reads: key "port" with values 80 and 81 gives
              // "\"port\":\"80\",\"81\"".
              tmpBuffer = (compactMode ? "" : indent + _indentTab) + "\"" + key + "\":";
              // save all values belonging to that particular key
              Vector tmpVec = actNode.getAttribute(key);
              for (int count = 0; count < tmpVec.size(); count++) {
                if (count+1 == tmpVec.size()) {
                  tmpBuffer += ("\"" + tmpVec.elementAt(count).toString() + "\"");
                }else {
                  tmpBuffer += ("\"" + tmpVec.elementAt(count).toString() + "\",");
                }	
    				    }
              bw.write(tmpBuffer, 0, tmpBuffer.length());
              if (!compactMode) bw.write("\n");
              // A blank line follows each attribute that had a comment.
              if (!compactMode &&
                  actNode.getAttributeComment(key) != null &&
                  !actNode.getAttributeComment(key).equals(""))
                  bw.write("\n");
    				}           
    			}
    			// save all children of actual node
    			for (int count = 0; count < actNode.getChildCount(); count ++ ){
    			  // actNode is reassigned to the child and restored through getParent, so each
    			  // child's parent must be this node for the loop to visit the right siblings.
    			  actNode = actNode.getChildAt(count);			//get firstChild
    			  this.saveActualConfigurationNode(actNode, bw, (compactMode ? "" : indent + _indentTab), keepTransientChilds, compactMode); 	
    				actNode = (ConfigurationElement)actNode.getParent();			// and save all his siblings
    			}
    			tmpBuffer = (compactMode ? "" : indent) + "</" + this.saveHistory.elementAt(0).toString() + ">";
    			this.saveHistory.removeElementAt(0);
    			bw.write(tmpBuffer, 0, tmpBuffer.length());
    			if (!compactMode) bw.write("\n");
    		}
  		  } catch (ConfigurationException ce) {
  		    // Only the text of the ConfigurationException is carried over, not the exception
  		    // itself.
  		    throw new IOException("Error storing configuration: " + ce.toString());
  		  }
  	}
    
    /**
     * Writes a blank line, then each comment line with the indent in front. Stored "#" marks are
     * written unchanged, so parse reads the lines back as comments.
     */
    private static void saveActualConfigurationNode_writeComment(
        String comment, BufferedWriter bw, String indent)
      throws IOException {
      if (isUndefined(comment)) return;
      String tmpBuffer;
      bw.write("\n");
      while (true) {
        int pos = comment.indexOf('\n');
        if (pos < 0) {
          tmpBuffer = indent + comment;
          bw.write(tmpBuffer, 0, tmpBuffer.length());
          bw.write("\n");
          break;
        }else {
          tmpBuffer = indent + comment.substring(0, pos);
          comment = comment.substring(pos + 1);
          bw.write(tmpBuffer, 0, tmpBuffer.length());
          bw.write("\n");
        }
      }
    }
  	
    /**
     * Writes one node in XML form: its comments, then the start tag with its attributes, then
     * children, body or "/>". A node carrying the include attribute is written to its own file
     * when handleIncludeFiles is set. Its place in the parent is then taken by an include line.
     */
    private void saveActualConfigurationNodeAsXML(ConfigurationElement actNode, BufferedWriter bw, String indent, boolean keepTransientChilds, boolean removeComments, boolean handleIncludeFiles, boolean compactMode) throws IOException {
    	String tmpAtt = null;
    	String tmpBuffer = null;
    	Vector tmpVec = null;
    	try{
    		if (actNode == null) {
    			logErrorMsg("No data in memory! No file was written to disk!");
    		}else if (!keepTransientChilds && actNode.getBooleanValue("transient", false)) {
                logger.debug("Transient node removed: "+actNode.toString());
            }else if (handleIncludeFiles && actNode.checkForAttribute(INCLUDE_FILE_ATTRIBUTE)) {
                // Multiple values of the attribute would be joined with "," into one path.
                String includeFile = actNode.getAttributeAsString(INCLUDE_FILE_ATTRIBUTE, ",");
                // Removed for the nested save so the subtree is written in full instead of
                // becoming another include line.
                actNode.removeAttribute(INCLUDE_FILE_ATTRIBUTE);
                FileOutputStream out = new FileOutputStream(includeFile);
                try {
                    // Uses the "xml" constant with a header, so an include file is always a
                    // complete XML file.
                    this.saveConfigurationFile(actNode, out, xml, true, keepTransientChilds, removeComments, compactMode);
                } finally {
                    Closeables.close(out);
                }
                // we have to reset the origin attribute
                actNode.addAttribute(INCLUDE_FILE_ATTRIBUTE, includeFile);
                // write sub element:
                bw.write(INCLUDE_CONFIG + includeFile + "\"/>");
                if (!compactMode) bw.write("\n");
            }else {
    			// save actual Node
    			if (!removeComments && !compactMode) saveActualConfigurationNodeAsXML_writeComment(actNode.getComment(), bw, indent, handleIncludeFiles);

                if (actNode.getAttributeCount() > 0) {
    				String attribute = null;
    				Enumeration en = actNode.getAttributes();
    				while (en.hasMoreElements()){
    					attribute = en.nextElement().toString();
    					String comment = actNode.getAttributeComment(attribute);
                		if (!removeComments && !compactMode) saveActualConfigurationNodeAsXML_writeComment(comment, bw, indent, handleIncludeFiles);
    				}
    			}
    			
    			// Blanks are removed from the tag name: "my node" is written as "mynode".
    			StringTokenizer token = new StringTokenizer(actNode.getName(), " ");
    			String nodeName = "";
    			while (token.hasMoreTokens()) {	// remove whitespaces in tags
    				nodeName += token.nextToken();
    			}
    			tmpBuffer = (compactMode?"":indent)+"<" + nodeName;
    			
    			if (actNode.getAttributeCount() > 0) {  // write attributes of actual node
    				tmpBuffer += " ";
    				// get tag end to calculate the correct CR-indent
    				int crIndent = tmpBuffer.length(), index=0;
                    String[] attr_names = actNode.getAttributeNamesInOriginalOrder();
                    // store attributes in newlines if we should not add it in same line
                    // or line length restriction has been used
    				for (index=0; index<attr_names.length; index++) {
                    	// check if we should use CR to build line breaks after the next attribute
    					if (isUseCRBetweenAttributes() && !compactMode) {
    						// write a CR before the next attribute
    						bw.write(tmpBuffer, 0, tmpBuffer.length());
    						if (index > 0) {
    							bw.write("\n");
    							tmpBuffer = StringTool.dupeCharacters(crIndent, ' ');
    						}else {
                                tmpBuffer = "";
                            }
    					} else if (tmpBuffer.length()-(indent.length() + _indentTab.length()) > getMaxAttributeLineLength()) {
    						// check the actual line length against getMaxAttributeLineLength()
    						bw.write(tmpBuffer, 0, tmpBuffer.length());
                            if (!compactMode) bw.write("\n");
                            tmpBuffer = (compactMode?"":(indent + _indentTab));
    					} else {
    						// add a space between this attribute and the previous one
    						if (index > 0) tmpBuffer += " ";
                        }
                        tmpAtt = attr_names[index];
	    				tmpBuffer += (tmpAtt + "=\"");
    					tmpVec = actNode.getAttribute(tmpAtt);
	    				int i=0;
	    				while (i < tmpVec.size()) {
	    					if (i > 0) tmpBuffer+=",";
	    					Object el = tmpVec.get(i);
	    					if (el != null) {
	    						String str;
	    						if (el instanceof Double) {
	    							double d = ((Double)el).doubleValue();
	    							// A Double holding a whole number is written without fraction:
	    							// 3.0 gives "3", while 2.5 stays "2.5".
	    							if (Math.floor(d) == d) {
	    								str = Integer.toString((int)Math.floor(d));
	    							}else {
	    								str = el.toString();
	    							}
	    						}else {
	    							str = el.toString();
	    						}
	    						// decodeXMLString escapes the five XML special characters,
	    						// starting with '&' so the entities it creates are not escaped
	    						// twice: "a<b" gives "a&lt;b".
	    						String tmpAttr = decodeXMLString(str);
	    						// A value with a comma is wrapped in single quotes so parseXML
	    						// keeps it as one value; values are separated by ",", and null
	    						// values add only the separator.
	    						if (tmpAttr.indexOf(',') == -1) {
	    							tmpBuffer += tmpAttr;
	    						}else {
	    							tmpBuffer += "'" + tmpAttr + "'";
	    						}
	    					}
	    					i++;
	    				}
	    				tmpBuffer += "\"";
    				}
    			}
    			
    			// With children, the start tag is followed by the children, then the body text and
    			// body comment, then the end tag.
    			if (actNode.getChildCount() > 0){
    				if (tmpBuffer.length() == 0)
    					tmpBuffer = (compactMode?"":indent);
    				tmpBuffer += ">";
    				bw.write(tmpBuffer, 0, tmpBuffer.length());
    				if (!compactMode) bw.write("\n");
  				
    				// save all child nodes of the actual Node    
    				for (int i = 0 ; i < actNode.getAllChildren().size(); i++) {
                        ConfigurationElement child = actNode.getChildAt(i);

    					saveActualConfigurationNodeAsXML(child,bw,indent+_indentTab,keepTransientChilds,removeComments, handleIncludeFiles, compactMode);
                    }
    				tmpBuffer = "";
    				if (actNode.getBodyString() != null
    					 ||
    				    actNode.getBodyComment() != null){
                    	// Body text comes after the children, and the body comment goes on its own
                    	// line after it.
                    	tmpBuffer += nns(actNode.getBodyString());
    					if (!removeComments && !compactMode && actNode.getBodyComment() != null){
    						tmpBuffer += ("\n"+nns(actNode.getBodyComment())+"\n" + indent);  
    					}
                    }
    				tmpBuffer += ((compactMode?"":indent)+"</" + nodeName + ">");
  				  bw.write(tmpBuffer, 0, tmpBuffer.length());
  				  if (!compactMode) bw.write("\n");
    			}else if (actNode.getBodyString() == null
    					 &&
    					 actNode.getBodyComment() == null){// no sub tags, no body section
    				if (tmpBuffer.length() == 0)
    					tmpBuffer = (compactMode?"":indent);
    				// With no children, body or body comment, the element is written as
    				// self-closing.
    				tmpBuffer += "/>";
    				bw.write(tmpBuffer, 0, tmpBuffer.length());
    				if (!compactMode) bw.write("\n");
                }else {
    				// no sub tags s. above, but body section
    				tmpBuffer += (">" + nns(actNode.getBodyString()));
    				if (!removeComments && !compactMode && actNode.getBodyComment() != null){
    					tmpBuffer += ("\n"+nns(actNode.getBodyComment())+"\n" + indent);  
    				}
    				tmpBuffer += ("</" + nodeName + ">");    	  				
    				
                    bw.write(tmpBuffer, 0, tmpBuffer.length());
    				if (!compactMode) bw.write("\n");
                }
    		}
    	}catch (ConfigurationException ce) {
            // Only the text of the ConfigurationException is carried over.
            throw new IOException("Error storing configuration: " + ce.toString());
        }
    }

    /**
     * Turns null into an empty string so it can be appended.
     */
    private String nns(String s) {
        return s==null?"":s;
    }
    
    /**
     * Collects the include file of each descendant, depth first, with a child's descendants listed
     * before the child; the element passed in is not checked itself. A file that cannot be
     * resolved is logged and skipped.
     */
    public static Vector<File> getAllIncludeFiles(ConfigurationElement conf) {
        Vector<File> files = new Vector<File>();
        for (Iterator childIt = conf.children.iterator(); childIt.hasNext(); ) {
            ConfigurationElement child = (ConfigurationElement)childIt.next();
            files.addAll(getAllIncludeFiles(child));
            if (child.checkForAttribute(INCLUDE_FILE_ATTRIBUTE)) {
                try {
                    files.add(new File(child.getAttributeAsString(INCLUDE_FILE_ATTRIBUTE, ",")));
                } catch (Exception e) {
                    logger.warn("Error while resolving all used include files.", e);
                }
            }
        }
        return files;
    }
    
    private static void saveActualConfigurationNodeAsXML_writeComment(
        String comment, BufferedWriter bw, String indent, boolean handleIncludeFiles)
      throws IOException {
      // Empty or all-blank comments write nothing.
      if (isUndefined(comment) || isUndefined(comment.trim())) return;
      String tmpBuffer;
      // Every "---" is written as "===".
      comment = StringTool.replaceString(comment, "---", "===");

      // The first start marker and the first end marker are removed, so they do not pile up when
      // the file is loaded and saved again.
      if (handleIncludeFiles) {
            int ixStart = comment.indexOf(INC_FILE_START_OPEN);
            int ixEnd = comment.indexOf(INC_FILE_CLOSE, ixStart);
            if (ixStart != -1 && ixEnd != -1) {
                comment = comment.substring(0, ixStart) + comment.substring(ixEnd+INC_FILE_CLOSE.length());
            }
            ixStart = comment.indexOf(INC_FILE_END_OPEN);
            ixEnd = comment.indexOf(INC_FILE_CLOSE, ixStart);
            if (ixStart != -1 && ixEnd != -1) {
                comment = comment.substring(0, ixStart) + comment.substring(ixEnd+INC_FILE_CLOSE.length());
            }
        }

      // Comments read by parseXML still hold their own "<!--" and "-->" and are written as stored.
      // Other comments, such as those from the line format, are wrapped in new delimiters with
      // every line indented.
      boolean withTags = (comment.indexOf("<!--") == -1);
      // Two newlines go before every comment.
      bw.write("\n");
      bw.write("\n");
      if (withTags) {
        bw.write(indent + "<!--");
        bw.write("\n");
      }
      tmpBuffer = indent;
      while (true) {
        int pos = comment.indexOf("\n");
        if (pos < 0) {
          if (withTags) {
            tmpBuffer = indent + comment + "-->";
          }else {
            tmpBuffer = indent + comment;
          }
          bw.write(tmpBuffer, 0, tmpBuffer.length());
          bw.write("\n");
          break;
        }else {    
          if (withTags) {
            tmpBuffer = indent + comment.substring(0,comment.indexOf("\n"));
          }else {
            tmpBuffer = comment.substring(0,comment.indexOf("\n"));
          }
          comment = comment.substring(comment.indexOf("\n")+1);
          bw.write(tmpBuffer, 0, tmpBuffer.length());
      		bw.write("\n");
        }
      }
    }
  	
  	//#### Writing Files	 ##################################################################	
	/**
	 * Saves the content of the config manager memory in the specified outputStream.
	 * 
	 * @param	outputStream	the OutputStream which should receive the stored content
	 * @param	extension		the extension of the configuration file (xml/cfg)
	 * @throws	IOException		If there are problems writing to the outputStream
	 */
	@Override
	public boolean saveConfigurationFile(OutputStream outputStream, String extension) throws IOException {
		// Saves the whole tree held by this object.
		return saveConfigurationFile(this, outputStream, extension);
	}
	
	/**
	 * Saves the content of the config manager memory in the specified outputStream. If the specified
	 * extension is xml a standard xml header will be written. 
	 * 
	 * @param	ce				the ConfigurationElement containing the data to be saved
	 * @param	outputStream	the OutputSteam which should receive the stored content
	 * @param	extension		the extension of the configuration file (xml/cfg)
	 * @throws	IOException		If there are problems writing to the outputStream or this 
	 * 							outputStream is of no appropriate type
	 */
	public boolean saveConfigurationFile(ConfigurationElement ce, OutputStream outputStream,
	    String extension) throws IOException {
		// Defaults: header written, transient nodes left out, comments kept, indented output.
		return saveConfigurationFile (ce, outputStream, extension, true, false, false, false);
	}
	
	public boolean saveConfigurationFile(ConfigurationElement ce, OutputStream outputStream, String extension,
      boolean writeHeader) throws IOException {
      return saveConfigurationFile(ce, outputStream, extension, writeHeader, false, false, false);
  }

	/**
	 * Returns true whenever no exception was thrown. An extension other than "cfg" or "xml" writes
	 * no tree, only the checksum if one is enabled.
	 */
	public boolean saveConfigurationFile(ConfigurationElement ce, OutputStream outputStream,
      String extension, boolean writeHeader, boolean keepTransientChilds, boolean removeComments,
      boolean compactMode) throws IOException {
      boolean success = false;
      ConfigurationElement actualConfiguration = null;
      // In-memory targets, as used by getXMLString and getXMLBytes, write include subtrees inline
      // and touch no files.
      boolean handleIncludeFile = !(outputStream instanceof ByteArrayOutputStream);
      // Used both for the writer and in the header's encoding declaration, so the two agree.
      String encoding = fixCharacterEncoding();
      BufferedWriter bw;
      if (outputStream instanceof BufferedOutputStream) {
          if (!CharsetConstants.ignoreCharsetStrategy()) {
                bw = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
          } else {
              bw = new BufferedWriter(new OutputStreamWriter(outputStream));
          }
      } else {
          if (!CharsetConstants.ignoreCharsetStrategy()) {
                bw = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(outputStream, 8192),
                encoding));
          } else {
              bw = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(outputStream, 8192)));
          }
      }
      actualConfiguration = ce;

      if (extension.equals("cfg")) {
          if (writeHeader) {
              // The header "!id" is the definition line parse expects before the first tag.
              bw.write("!" + this.getDefinitionID());
              if (!compactMode) bw.write("\n");
          }
          // The top node is indented by one tab step.
          saveActualConfigurationNode(actualConfiguration, bw, _indentTab, keepTransientChilds, compactMode);
      }else if (extension.equals("xml")) {			
            if (writeHeader) {
                bw.write(
                "<?xml version=\"1.0\"");
                if (!CharsetConstants.ignoreCharsetStrategy()) {
                    bw.write(" encoding=\"" + encoding + "\"");
                } else {
                    // When the charset strategy is ignored, the stored encoding is declared
                    // without quotes. If none is stored, a default ISO encoding is declared only
                    // when the tree holds non-ASCII characters.
                    String chrEnc = this.getCharacterEncoding();
                    if (chrEnc != null) {
                        if (chrEnc.indexOf('"') > -1) {
                            chrEnc = chrEnc.replaceAll("\"", "");
                        }
                        bw.write(" encoding=\"" + chrEnc + "\"");
                    } else if (containsNonASCIIChars()) {
                        bw.write(" encoding=\"" +
                          CharaterEncodingTable.getDefaultISOCharEncoding() +
                        "\"");
                    }
                }
                bw.write("?>");
                if (!compactMode) bw.write("\n");
                String defID = getDefinitionID();
                if (defID != null) {
                  // Exactly the spacing parseXML needs to read the id back.
                  bw.write("<?definitionID = \"" + defID + "\"?>");
                  if (!compactMode) bw.write("\n");
                }
            }
            saveActualConfigurationNodeAsXML(actualConfiguration, bw, "", keepTransientChilds, removeComments, handleIncludeFile, compactMode);
        }
        // Written for both formats whenever checksums are enabled.
        writeChecksum(bw);
      // Flushes the writer and also closes the caller's stream.
      bw.close();
      success = true;
          
      if (success) {
          logInfoMsg("Configuration was saved successfully");
      }
      
      return success;
    }
  
    /**
     * Returns the stored encoding, or a charset chosen from the locale when none is stored. A
     * quoted value is cut to the text between its first two quotes: "\"UTF-8\"" gives UTF-8, and a
     * lone quote is removed. When the charset strategy is ignored, the stored value comes back
     * unchanged and may be null.
     */
    private String fixCharacterEncoding() {
    	String encoding = getCharacterEncoding();
    	if (!CharsetConstants.ignoreCharsetStrategy()) {
    			if (encoding == null) {
    				LocaleCharsetMap map = new LocaleCharsetMap();
    				encoding = map.get().name();
    			} else {
    			  // use the text between the first two quotes, or remove a single quote
                    if (encoding.indexOf('"') > -1) {
                    	int startIndex = encoding.indexOf('\"');
                        int endIndex = encoding.indexOf('\"', startIndex+1);
                        if (endIndex!=-1){
                        	encoding = encoding.substring(startIndex+1, endIndex);
                        }else{
                        	encoding = encoding.replaceAll("\"","");
                        }
                    }
    			}
    	}
    	return encoding;
    }
    
  	/**
  	 * Despite its name, this turns entities back into characters. "&amp;" is handled after "&lt;",
  	 * so "&amp;lt;" becomes "&lt;" and not "<".
  	 */
  	private String encodeXMLString(String s) {
  		String result;
  		result = s;
  		result = StringTool.replaceString(result,"&gt;", ">");
  		result = StringTool.replaceString(result,"&lt;", "<");
  		result = StringTool.replaceString(result,"&amp;", "&");
  		result = StringTool.replaceString(result,"&quot;", "\"");
  		result = StringTool.replaceString(result,"&apos;", "'");
        return result;
  	}
  	
  	/**
  	 * Despite its name, this escapes characters as entities, '&' first, so "a&b<c" becomes
  	 * "a&amp;b&lt;c".
  	 */
  	private String decodeXMLString(String s) {
  		String result;
  		result = s;
  		result = StringTool.replaceString(result,"&", "&amp;");
  		result = StringTool.replaceString(result,">", "&gt;");
  		result = StringTool.replaceString(result,"<", "&lt;");
  		result = StringTool.replaceString(result,"\"", "&quot;");
  		result = StringTool.replaceString(result,"'", "&apos;");
        return result;
  	}


  /**
   * @param msg	Message which should be logged
   */
	private static void logErrorMsg(String msg) {
        // All three helpers write to the shared class logger.
        logger.error(msg);
  	}  
	private static void logWarnMsg(String msg) {
		logger.warn(msg);
	}// end of logWarnMsg
	
	private static void logInfoMsg(String msg){
		logger.info(msg);
	}// end of logInfoMsg
    //	Storing #####################################################################
  	
    /**
     * Checks the "1st level" of the tree for possible duplicates.
     * 
     * @return Duplicate ConfigurationElements, marked with a warning comment
     * 			and removed from this node
     */
    public ConfigurationElement[] extractDuplicatesOnLevelOne() {
    	// Compares each direct child's name with every later sibling and removes the later ones,
    	// keeping the first occurrence. For children a, b, a, a, both later a's are removed and
    	// returned in order of removal.
    	Vector<ConfigurationElement> duplicates = new Vector<ConfigurationElement>();
    	String childName;
    	ConfigurationElement dup;

    	Vector childs = this.getAllChildren();
    	
    	for (int i = 0; i < childs.size(); i++) {
    		childName = ((ConfigurationElement)childs.get(i)).getName();
    		for (int j = i + 1; j < childs.size(); j++) {
    			dup = (ConfigurationElement)childs.get(j);
    			if (dup.getName().equals(childName)) {
    				String comment = dup.getComment() == null ? "" : dup.getComment();
    				comment = duplicateWarningComment + comment;
    				// The warning is set before removal is tried, so a child whose removal fails
    				// stays in the tree with the warning.
    				dup.setComment(comment);
	                try{
	                    removeChild(j);
	                    duplicates.add(dup);
	                    // The list is read again after each removal and j is stepped back, so the
	                    // sibling that moved into slot j is checked as well.
	                    childs = this.getAllChildren();
	                    j--;
	                } catch (Exception e) {
	                    logger.error("Error during extraction of duplicate childs: " + e, e);
	                }
    			}
    		}
    	}
    	
    	// return all removed/transformed duplicate elements
    	ConfigurationElement[] result = new ConfigurationElement[duplicates.size()];
    	for (int i = 0; i < duplicates.size(); i++) {
    		result[i] = duplicates.get(i);
    	}
    	
    	return result;
    }

	/**
	 * The same step is used by both writers.
	 */
	public String getIndentTab() {
		return _indentTab;
	}

	public void setIndentTab(String indentTab) {
		this._indentTab = indentTab;
	}
	
    /**
     * A checksum line reads "<!-- SecureID>" followed by the hex digest and "</SecureID -->".
     */
    public static final String BEGIN_SECURE_ID = "<!-- SecureID>";
    public static final String END_SECURE_ID = "</SecureID -->";
    
    /**
     * Set by readChecksum when a loaded XML file ends with a checksum line, and cleared for the
     * line format; writeChecksum depends on it.
     */
    private boolean checksumEnabled;
    private String checksum;

    // ----------------------------------------------------------------------
    //
    // Secure ID
    //
    // ----------------------------------------------------------------------

    public final boolean hasChecksum() {
        // True only when checksums are enabled and a value was read or stored.
        return checksumEnabled && checksum != null;
    }

    public final boolean isChecksumValid() throws NoSuchAlgorithmException, ConfigurationException, IOException {
        // Recomputes over the current tree, so any later change to names, attributes or body text
        // makes this false.
        return checksum != null && checksum.equals(createChecksum());
    }

    public final void setChecksumEnabled( boolean enabled ) {
        checksumEnabled = enabled;
    }
    
    public final boolean isChecksumEnabled() {
        return checksumEnabled;
    }
    
    private final void readChecksum(Vector fileContent) {
        // Only the last line is inspected; the constructor calls this only with non-empty content.
        // The line must start with the marker without indentation.
        String last = (String)fileContent.get(fileContent.size()-1);
           
        if (last.startsWith(BEGIN_SECURE_ID)) {
           
            final int start = BEGIN_SECURE_ID.length();
            // If the end marker is missing, lastIndex is -1 and substring throws; the constructor
            // wraps this as a parse error.
            final int lastIndex = last.indexOf(END_SECURE_ID);
            
            fileContent.remove(fileContent.size()-1);
            checksumEnabled = true;
            checksum = last.substring(start, lastIndex);
        }
    }
   
    /**
     * Appends the checksum on a new line after the tree. If MD5 is not available the error is
     * logged and no checksum line is written.
     */
    private final void writeChecksum(BufferedWriter bw) throws IOException {
        if (isChecksumEnabled()) {
            try {
                String c = createChecksum();
                bw.newLine();
                bw.write(BEGIN_SECURE_ID.concat(c).concat(END_SECURE_ID));
            } catch (NoSuchAlgorithmException e) {
                logger.error("Failed to create checksum!", e);
            }
        }
    }
    
    /**
     * MD5 hex digest over the tree as updateChecksum walks it. Comments and the definition id are
     * not included, so editing only comments leaves it unchanged.
     */
    protected String createChecksum() throws NoSuchAlgorithmException, IOException {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        
        updateChecksum( digest, this);
        
        return StringTool.byteArraytoHexString(digest.digest());
    }
    
    /**
     * Hashes this element's name, then each attribute name with its values in original order, then
     * its body text, then every child recursively in order.
     */
    protected void updateChecksum( final MessageDigest digest, final ConfigurationElement element ) throws IOException {
        final String[] names = element.getAttributeNamesInOriginalOrder();
        final List children = element.getAllChildren();
        
        digest.update(getByteValue(element.getName()));
        
        for (int i = 0; i < names.length; i++) {
            digest.update(getByteValue(names[i]));
            digest.update(getByteValue(element.getAttribute(names[i])));
        }
        
        digest.update(getByteValue(element.getBodyText()));
        
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            final ConfigurationElement child = (ConfigurationElement)iterator.next();
            updateChecksum(digest, child);
        }
    }
    
    private final byte[] getByteValue(String value) {
        if (value != null) {
            // Uses the platform default charset, so for non-ASCII text the digest depends on that
            // charset.
            return value.toString().getBytes();
        }
        
        return new byte[0];
    }
    
    /**
     * Joins the string forms of all non-null values with no separator; a null vector gives zero
     * bytes.
     */
    private final byte[] getByteValue(Vector value) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        
        if (value != null) {
            for(Iterator iterator = value.iterator(); iterator.hasNext();) {
                Object object = iterator.next();
                if (object != null) {
                    out.write(object.toString().getBytes());
                }
            }
            out.flush();
        }
        return out.toByteArray();
    }
    
  	/**
  	 * Serialises into a ByteArrayOutputStream, so include subtrees are written inline. The bytes
  	 * are decoded with the same encoding the writer used. A non-root element is first wrapped in a
  	 * new RootElement.
  	 */
  	public static String getXMLString(ConfigurationElement elem, boolean noIndents) {
        RootElement root;
        if (elem instanceof RootElement) {
            root = (RootElement)elem;
        } else {
            // create a new rootnode containing the current config element. This will override all other rootNodeItems
            root = new RootElement(elem);
        }
  		// create an Outputstream to hold the output Data
  		ByteArrayOutputStream bout = new ByteArrayOutputStream();
  		//indentation of tags ?
  		if (noIndents) {
  			// On a RootElement passed in, this change stays in effect for its later saves.
  			root.setIndentTab("");
  		}
  		// try to save the configurationstructure in XML form
	    try {
	      // An IOException is ignored, leaving whatever was written before the failure.
	      root.saveConfigurationFile(bout,"xml");
	      bout.flush();
	    }catch(IOException e) {
	    }
	    byte[] buffer = bout.toByteArray();
	    try{
	    	String enc = root.fixCharacterEncoding();
	    	// A null encoding means the writer used the platform default, which new String(buffer)
	    	// also uses.
	    	return enc == null ? new String(buffer) : new String(buffer, enc);
	    }catch(UnsupportedEncodingException e){
	    	logger.error(e,e);
	    	return new String(buffer);
	    }
        
    }

    /**
     * Like the method above, but it can keep transient nodes and write compact output without
     * comments or newlines.
     */
    public static String getXMLString(ConfigurationElement elem, boolean compactMode, boolean keepTransient) {
        RootElement root;
        if (elem instanceof RootElement) {
            root = (RootElement)elem;
        } else {
            // create a new rootnode containing the current config element. This will override all other rootNodeItems
            root = new RootElement(elem);
        }
  	// create an Outputstream to hold the output Data
  	ByteArrayOutputStream bout = new ByteArrayOutputStream();

  	//compress XML message?
    if (compactMode) {
        // As above, this changes a RootElement passed in for later saves as well.
        root.setIndentTab("");
    }
    
  	// try to save the configurationstructure in XML form
    try {
      root.saveConfigurationFile(root,bout,"xml", true, keepTransient, false, compactMode);
      bout.flush();
    }catch(IOException e) {
    }
    byte[] buffer = bout.toByteArray();
    try{
    	String enc = root.fixCharacterEncoding();
    	return enc == null ? new String(buffer) : new String(buffer, enc);
    }catch(UnsupportedEncodingException e){
    	logger.error(e,e);
    	return new String(buffer);
    }
  }

  	public static RootElement getRootElementFromXMLString(String s)
      throws ConfigurationException {
  	
  		// The string is encoded with the platform default charset; loading then detects the
  		// encoding from the bytes unless the charset strategy is ignored.
  		return getRootElement(s.getBytes());
  	}
	
  	
  	public static RootElement getRootElement(byte[] s)
      throws ConfigurationException {
  		
	    // Parsed as XML with include files expanded and any checksum line read.
	    RootElement rootNode = new RootElement(new ByteArrayInputStream(s),true);
	    return rootNode;
  	}
  	
  	public static RootElement parseXMLString(String xml) throws ConfigurationException {
  		// Null input returns null instead of throwing.
  		if (xml == null) { return null; }
  		RootElement rootN = RootElement.getRootElementFromXMLString(xml);
  		return rootN;
  		
    }
  	
  	/**
  	 * Returns the XML bytes in the encoding named by the header; write failures are ignored.
  	 */
  	public static byte[] getXMLBytes(ConfigurationElement elem) {
  		RootElement root;
        if (elem instanceof RootElement) {
            root = (RootElement)elem;
        } else {
            // create a new rootnode containing the current config element. This will override all other rootNodeItems
            root = new RootElement(elem);
        }
  	// create an Outputstream to hold the output Data
  	ByteArrayOutputStream bout = new ByteArrayOutputStream();

  	// try to store the configurationstructure in XML form 
    try {
      root.saveConfigurationFile(bout,"xml");
      bout.flush();
    }catch(IOException e) {
    }finally {
      // Closing a ByteArrayOutputStream does not affect toByteArray.
      Closeables.close(bout);
    }
    return bout.toByteArray();
  }

  }// end of class
