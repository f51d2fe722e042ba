/*
 * Reads text through UnfoldingReader line by line and splits each non-empty line into a command, a
 * parameter map and a value. It hands the three to the content handler, which must be set before
 * parse is called. A double quote toggles a flag, so that semicolons and colons inside quotes do
 * not split. The first exception ends parsing and is only logged with its line number, so parse
 * returns normally.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses lines of the form command;parameters:value and passes each line to
 * the registered content handler.
 */
public class VisusABNFFileParser  {

    private Logger logger = LoggerFactory.getInstance("jx.parser.ABNF");
    
    private VisusABNFParserContentHandler handler;
    
    /**
     * Register the Object, which gets notified of each parsed line.
     */
    public void setContentHandler(VisusABNFParserContentHandler handler) {
        this.handler = handler;
    }

    public void parse(File in) throws IOException {
        Reader reader = new FileReader(in);
        try {
            this.parse(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * The IOException in the signature is never thrown from here, because the catch below also
     * logs read errors and a missing handler.
     */
    public void parse(Reader in) throws IOException {

        UnfoldingReader reader = new UnfoldingReader(in);
		int line = 1;
        try {

            String lineContent = null;

            // Empty lines are skipped but still counted, so the logged line number matches the
            // input.
            while ((lineContent = this.readLine(reader)) != null){

                if (lineContent.length() > 0) {

                    String command = this.parseCommand(lineContent);
                    Map<String,String> parameterMap = this.parseParameters(lineContent);
                    String value = this.parseValue(lineContent);

                    handler.handleCommand(command, parameterMap, value);

                }
				line ++;
            }
 

        } catch (Exception e) {
            logger.error("Parser Exception occured in line #" + line, e);
        }

    }

    /**
     * Returns everything after the first unquoted colon, e.g. "SET;a=1:hello" gives "hello"; a
     * line without one throws, and that ends the whole parse.
     */
    private String parseValue(String line) {
        int start = 0;
        char t;
        boolean quoted = false;
        
        // find start of value: colon that is not enclosed in quotes
        for (start = 0; start < line.length(); start++) {
            t=line.charAt(start);
            if (quoted == false && t == ':') { 
                break;
            } else if ( t == '"') { 
                quoted = !quoted;
            }
        }
 
        if (start >= line.length()) {
           throw new IndexOutOfBoundsException("Could not determine start of value!");
        }
 
        return line.substring(start+1);
    }

    /**
     * Takes the text between the first unquoted semicolon and the next unquoted colon and splits
     * it on "=". An even count of pieces is paired up, e.g. "SET;a=1:v" gives {a=1}. An odd count
     * gives an empty map, e.g. "a=1;b=2" splits into three pieces. A line without a semicolon
     * yields "" and so an empty map.
     */
    private Map<String,String> parseParameters(String line) {
        Map<String, String> parameterMap = new HashMap<String,String>();

        String params = "";
        int start = 0,end=0;
        char t;
        boolean quoted = false;
    
        // find start of parameter section: semicolon that is not in quotes
        for (start = 0; start < line.length(); start++) {
            t = line.charAt(start);
            if (quoted == false && t == ';') { 
                start++; // omit the semicolon!!!
                break;
            } else if ( t == '"') { 
                quoted = !quoted;
            }
        }
        
        // find end of parameter section: colon that is not in quotes
        for (end = start; end < line.length(); end++) {
            t=line.charAt(end);
            if (quoted == false && t == ':') { 
                break;
            } else if ( t == '"') { 
                quoted = !quoted;
            }
        }
    
        // parameter section defaults to line end
        if (end < 1) {
            end = line.length();
        }
    
        // No parameter section at all!
        if (end < start) {
            return parameterMap;
        }
    
        if (start !=-1) {
            params = line.substring(start, end);
            String[] split = params.split("=");
            if(split.length > 0 && split.length%2 == 0) {
            	  for( int i = 0; i < split.length; i+=2) {
                      parameterMap.put(split[i], split[i+1]);
                  }
            }
        }
        return parameterMap;
    }

    /**
     * Returns the text before the first unquoted semicolon or colon, quotes kept, e.g.
     * "\"a;b\";x:v" gives "\"a;b\""; with neither, the whole line is returned.
     */
    private String parseCommand(String line) {
        StringBuilder sb = new StringBuilder();
        char t;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            t = line.charAt(i);
            if (quoted == false && (t == ';' || t == ':')) { 
               return sb.toString();
            } else if ( t == '"') { 
                quoted= !quoted;
            }
            sb.append(t);
        }
        return sb.toString();
    }
    
    /**
     * Every CR is dropped wherever it appears, not only before LF. Null is returned at end of
     * input, so characters after the last newline are never returned.
     */
    private String readLine(Reader reader) throws IOException {
    	
    	StringBuffer b = new StringBuffer();
        int buffer = -1;
        
        while ((buffer = reader.read()) != -1) {
            if (((char) buffer) == '\n') { // end of line
                return b.toString();
            } else if (((char) buffer) == '\r') {
                // ignore
            } else {
                b.append((char)buffer);
            }
        }
        return null;
    }
}
