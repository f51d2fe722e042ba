package com.fenvonor.tools.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 *  A class to detect the encoding of a text file using
 *  the autodetection algorithm described in the XML spec
 *  (AutoDetection of Character Encodings).
 */
public final class EncodingDetector {

  /**
    Search an XML declaration for the value of the encoding
    attribute (enclosed in double quotes) and return it.
    */
  public static String getXMLEncoding(String line)
  {
	
    String encoding = null;
    char delim;
    // Returns null when the line has no "encoding"; a null line throws NullPointerException.
    int pos = line.indexOf("encoding");
    if (pos != -1) {
      // search for opening quote
      int start = line.indexOf('"', pos);
      if (start == -1) notifyEncodingError(null);
      // search for closing quote
      delim = '"';
      int end = line.indexOf(delim, start+1);
      if (end == -1) notifyEncodingError(null);
      encoding = line.substring(start+1,end);
    }
    return encoding;
  }

  /**
    * Determines the encoding of the specified XML file using
    * the autodetection algorithm of the XML recommendation.
    */
  public static String detectEncoding(File file)
    throws IOException
  {
	  
    InputStream in = new FileInputStream(file);
    try {
    String encoding = null;
    // read 4 bytes to detect the file encoding
    in.mark(400);
    boolean readEncoding = false;
    byte[] buffer = new byte[400];
    int read = in.read(buffer, 0, 4);
    // A byte order mark gives the encoding directly; the other patterns are the first bytes of
    // "<?" in a family of encodings, so readEncoding lets the declaration decide.
    switch (buffer[0]) {
    case (byte) 0xEF:
      if (buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF)
       {encoding = "UTF8";}
      break;
    case 0x00:
      if (buffer[1] == 0x00 && buffer[2] == (byte)0xFE && buffer[3] == (byte)0xFF)
       {encoding = "UTF_32BE";}
      else if ((buffer[1] == 0x00) && (buffer[2] == 0x00) && (buffer[3] == '<'))
       {encoding = "UTF_32BE"; readEncoding = true;}
      else if ((buffer[1] == '<') && (buffer[2] == 0x00) &&(buffer[3] == '?'))
         {encoding = "UnicodeBigUnmarked"; readEncoding = true;}
      break;
    case '<':
      // Any input starting with the byte '<' has its declaration read, even when no pattern below
      // matches.
      readEncoding = true;
      if (buffer[1] == 0x00 && buffer[2] == 0x00 && buffer[3] == 0x00)
       {encoding = "UTF_32LE";}
      else if ((buffer[1] == 0x00) && (buffer[2] == '?') && (buffer[3] == 0x00))
       {encoding = "UnicodeLittleUnmarked";}
      else if ( (buffer[1] == '?') && (buffer[2] == 'x') && (buffer[3] == 'm'))
          {encoding = "ASCII";}
      break;
    case (byte)0xFF:
      if (buffer[1] == (byte)0xFE && buffer[2] == 0x00 && buffer[3] == 0x00)
        {encoding = "UTF_32LE";}
      else if (buffer[1] == (byte)0xFE)
        {encoding = "UnicodeLittleUnmarked";}
      break;
    case (byte)0xFE:
      if (buffer[1] == (byte)0xFF)
            {encoding = "UnicodeBigUnmarked";}
      break;
    // 4C 6F A7 94 is "<?xm" in EBCDIC.
    case 'L':
      if ((buffer[1] == 'o') && (buffer[2] == (byte) 0xA7) &&
          (buffer[3] == (byte)0x94))
         encoding = "CP037";
    }
    // fall back to the platform default if nothing else is found
    if (encoding == null)
       encoding = System.getProperty("file.encoding");

    // read the XML declaration to determine the actual value of
    // file encoding if necessary, decoding it with the guessed charset
    if (readEncoding) {
      // Reads up to 396 bytes after the first four, so an encoding attribute is only found within
      // the first 400 bytes; the decoded string leaves out the first four bytes.
      read = in.read(buffer, 4, buffer.length-4);
      // Here an unknown charset name throws out of the method.
      Charset cs = Charset.forName(encoding);
      String s = new String(buffer, 4, Math.max(read, 0), cs.name());
      char delim;
      // The first "encoding" wins, so <?xml version="1.0" encoding="ISO-8859-1"?> yields
      // ISO-8859-1.
      int pos = s.indexOf("encoding");
      // Without an encoding attribute the guessed family is dropped in favour of the platform
      // default.
      if (pos == -1)
         encoding = System.getProperty("file.encoding");
      else {
        // search for opening quote
        int start = s.indexOf('"', pos);
        int single = s.indexOf('\'', pos);
        if (single != -1 && (start == -1 || single < start)) start = single;
        if (start == -1) notifyEncodingError(buffer);
        // search for closing quote
        delim = s.charAt(start);
        int end = s.indexOf(delim, start+1);
        if (end == -1) notifyEncodingError(buffer);
        encoding = s.substring(start+1,end);
      }
    }
    return encoding;
    } finally {
      in.close();
    }
  }

  /**
   * Always throws a RuntimeException without a message, so code after a call never runs with a -1
   * quote index.
   */
  private static void notifyEncodingError(byte[] buffer) {
	  
	    throw new RuntimeException();
  }
  
  /**
   * Returns encoding as String, determined from a byte-array
   * 
   * @param bytes Array of the first 400 bytes of a (XML-)file (or String)
   * @return String, representing the encoding of the file (or String)
   */
  public static String detectEncoding(byte[] bytes) {
	  // Every exception, including the one from notifyEncodingError and an unknown charset name,
	  // is caught and turns into the platform default charset name.
	  try {
		  InputStream in = new ByteArrayInputStream(bytes);
		    String encoding = null;
		    // read 4 bytes to detect the file encoding
		    in.mark(400);
		    boolean readEncoding = false;
		    byte[] buffer = new byte[400];
		    // With fewer than four input bytes, the rest of buffer stays zero and is compared as
		    // 0x00.
		    int read = in.read(buffer, 0, 4);
		    switch (buffer[0]) {
		    case (byte) 0xEF:
		      if (buffer[1] == (byte) 0xBB && buffer[2] == (byte) 0xBF)
		       {encoding = "UTF8";}
		      break;
		    case 0x00:
		      if (buffer[1] == 0x00 && buffer[2] == (byte)0xFE && buffer[3] == (byte)0xFF)
		       {encoding = "UTF_32BE";}
		      else if ((buffer[1] == 0x00) && (buffer[2] == 0x00) && (buffer[3] == '<'))
		       {encoding = "UTF_32BE"; readEncoding = true;}
		      else if ((buffer[1] == '<') && (buffer[2] == 0x00) &&(buffer[3] == '?'))
		         {encoding = "UnicodeBigUnmarked"; readEncoding = true;}
		      break;
		    case '<':
		      readEncoding = true;
		      if (buffer[1] == 0x00 && buffer[2] == 0x00 && buffer[3] == 0x00)
		       {encoding = "UTF_32LE";}
		      else if ((buffer[1] == 0x00) && (buffer[2] == '?') && (buffer[3] == 0x00))
		       {encoding = "UnicodeLittleUnmarked";}
		      else if ( (buffer[1] == '?') && (buffer[2] == 'x') && (buffer[3] == 'm'))
		          {encoding = "ASCII";}
		      break;
		    case (byte)0xFF:
		      if (buffer[1] == (byte)0xFE && buffer[2] == 0x00 && buffer[3] == 0x00)
		        {encoding = "UTF_32LE";}
		      else if (buffer[1] == (byte)0xFE)
		        {encoding = "UnicodeLittleUnmarked";}
		      break;
		    case (byte)0xFE:
		      if (buffer[1] == (byte)0xFF)
		            {encoding = "UnicodeBigUnmarked";}
		      break;
		    case 'L':
		      if ((buffer[1] == 'o') && (buffer[2] == (byte) 0xA7) &&
		          (buffer[3] == (byte)0x94))
		         encoding = "CP037";
		    }
		    // fall back to the platform default if nothing else is found
		    if (encoding == null)
		       encoding = System.getProperty("file.encoding");

		    // read the XML declaration to determine the actual value of
		    // file encoding if necessary, decoding it with the guessed charset
		    if (readEncoding) {
		      read = in.read(buffer, 4, buffer.length-4);
		      Charset cs = Charset.forName(encoding);
		      String s = new String(buffer, 4, Math.max(read, 0), cs.name());
		      char delim;
		      int pos = s.indexOf("encoding");
		      if (pos == -1)
		         encoding = System.getProperty("file.encoding");
		      else {
		        // search for opening quote
		        int start = s.indexOf('"', pos);
		        int single = s.indexOf('\'', pos);
		        if (single != -1 && (start == -1 || single < start)) start = single;
		        if (start == -1) notifyEncodingError(buffer);
		        // search for closing quote
		        delim = s.charAt(start);
		        int end = s.indexOf(delim, start+1);
		        if (end == -1) notifyEncodingError(buffer);
		        encoding = s.substring(start+1,end);
		      }
		    }
		    in.close();
		    return encoding;
		  
		  
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return Charset.defaultCharset().name();
  }

}
