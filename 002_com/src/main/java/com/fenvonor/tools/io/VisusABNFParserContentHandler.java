package com.fenvonor.tools.io;

import java.text.ParseException;
import java.util.Map;

/**
 * Called once per non-empty line, in order; an exception thrown here stops the parser and is only
 * logged.
 */
public interface VisusABNFParserContentHandler  {
    /**
     * This function handles a single line having a command,
     * parameters and a value.
     * 
     * @param command The command that has been read from the line
     * @param parameters A map that contains the parameters
     * @param value The value after the colon.
     */
    public void handleCommand(String command, Map<String, String> parameters, String value) throws ParseException;

}
