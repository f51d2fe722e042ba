package com.fenvonor.jiveX.client.utils;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.StringTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * Extracts the references (files referred to with attribute file) contained in a JiveImagesList.xml documents.
 */
public class JiveImageListParser
{
   private static final Logger logger = LoggerFactory.getInstance("JiveImageList");
   
   /**
    * Extracts the referenced files of a given JiveImageList XML. For example:
    * <pre>
    *   &lt;?xml version="1.0" encoding="UTF-8"?&gt;                                                                 
    *   &lt;JiveImageList xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="schema.xsd"&gt; 
    *     &lt;Reference file="C:\images\image1.mpr" type="absolute"/&gt; 
    *     &lt;Reference file="C:\images\image2.mpr" type="absolute"/&gt; 
    *     &lt;Reference file="..\other_file.null" type="relative"                                    /&gt;         
    *   &lt;/JiveImageList&gt;
    * </pre>
    * @param list the file containing the image list
    * @return the extracted files.
    * @throws Exception is thrown if non-continuable problem occurs during parsing the JiveImageList.
    */
   public static synchronized File[] parseImageList(File list) throws Exception
   {
      BufferedReader reader = null;
      
      Vector<File> result = null;
      int counter = 0;
      String line = "";
      int lineCounter = 0;
      String file;
      File fileHandle;
      
      // Opened outside the try, so a missing list file throws before there is anything to close.
      reader = new BufferedReader(new FileReader(list));

      try
      {
         result = new Vector<File>();
         
         do
         {
            line = reader.readLine();
            // Counts only lines read by this loop. Continuation lines read while joining a tag are
            // not counted.
            lineCounter++;
            if(line != null)
            {
               line = line.trim();
               // The second test matches a line that is exactly "<Reference", with the attributes
               // on following lines.
               if((line.startsWith("<Reference ")) || (line.startsWith("<Reference") && line.endsWith("<Reference")))
               {
                  // a tag may span several lines; join them to one line until the tag is closed
                  while(!line.endsWith("/>"))
                  {
                     String tmp = reader.readLine();
                     // End of file before "/>" aborts the whole parse.
                     if(tmp == null) throw new JiveImageListException("Corrupted JiveImageList! Unclosed tag in line " + lineCounter + ".");
                     line += " " + tmp.trim();
                  }
                  
                  // the joined line must not contain another tag
                  if(StringTool.countChars(line, '<') > 1) throw new JiveImageListException("Corrupted JiveImageList! Unclosed tag in line " + lineCounter + ".");
                  
                  StringBuilder msg = new StringBuilder();
                  msg.append("Found ");
                  
                  if(line.indexOf(" file=\"") == -1) throw new JiveImageListException("Corrupted JiveImageList! File attribute is missing in line " + lineCounter + ".");
                  // 6 is the length of file=". The value runs to the next quote, e.g. file="a.mpr"
                  // gives a.mpr.
                  file = line.substring(line.indexOf("file=\"") + 6);
                  file = file.substring(0, file.indexOf("\""));
                     
                  // Absolute is tested first, so a tag containing both types is treated as
                  // absolute.
                  if(line.indexOf(" type=\"absolute\"") != -1)
                  {
                     msg.append("absolute");
                     fileHandle = new File(FileAccess.niceNativePath(file));
                  }
                  else if(line.indexOf(" type=\"relative\"") != -1)
                  {
                     msg.append("relative");
                     // Relative paths are resolved against the list's directory. For example, a
                     // list in C:\lists with ..\other_file.null gives C:\lists\..\other_file.null.
                     fileHandle = new File(FileAccess.niceNativePath(list.getAbsoluteFile().getParent() + File.separator + file));
                  }
                  else
                  {
                     throw new JiveImageListException("Corrupted JiveImageList! Type attribute is missing in line " + lineCounter + ".");
                  }
                  
                  msg.append(" reference to ");
                  // Missing files are only logged. They are neither returned nor counted.
                  if(fileHandle.exists())
                  {
                     result.add(fileHandle);
                     counter++;
                  }
                  else
                  {
                     msg.append("not existing file ");
                  }
                  
                  msg.append("\"").append(fileHandle.getAbsolutePath()).append("\"");
                  logger.debug(msg);
                  
               }
            }
         } while(line != null);
      }
      catch(Exception x)
      {
         throw x;
      }
      finally
      {
         // Closes the reader on success and on failure alike.
         reader.close();
      }
      
      // counter equals the number of entries added to result, so the copy fills the array exactly.
      File[] images = new File[counter];
      try
      {
         for(int i = 0; i < images.length; i++)
         {
            images[i] = result.get(i);
         }
      }
      catch(Exception x)
      {
         throw x;
      }
      
      return images;
   }
}
