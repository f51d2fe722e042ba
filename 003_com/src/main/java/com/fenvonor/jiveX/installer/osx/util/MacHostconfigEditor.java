/*
 * Reads and rewrites key=value entries in the system file /etc/hostconfig through one shared
 * instance. Lookups scan the file line by line and return the value of the first matching key.
 * Changes are first written to a sibling .new file. The current file is then copied to .bak, the
 * .new copy is copied over the original, and the .new file is deleted. The constructor makes sure
 * the file exists and is readable before any other call is made.
 */
package com.fenvonor.jiveX.installer.osx.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileCopy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * The class is responsible for editing /etc/hostconfig on MacOSX and set the autostart.
 */
public class MacHostconfigEditor
{
   private final static String hostconfigSrc = "/etc/hostconfig";
   private static Logger logger = LoggerFactory.getInstance("jx.util.macos.hostconfig");
   
   /**
    * Created lazily: the first call to getMacHostconfigEditor builds it, and later calls return
    * the same object.
    */
   private static MacHostconfigEditor macHostconfigEditor = null;
   
   private File hostconfigFile;
   
   public static MacHostconfigEditor getMacHostconfigEditor() throws IOException
   {
      if ( macHostconfigEditor == null )
      {
         macHostconfigEditor = new MacHostconfigEditor();
      }
      return macHostconfigEditor;
   }
   
   private MacHostconfigEditor() throws IOException
   {
      hostconfigFile = new File(hostconfigSrc);
      // A missing file is created empty, so lookups on it return null instead of failing; the
      // readability check below still applies.
      if ( ! hostconfigFile.exists() )
      {
         hostconfigFile.createNewFile();
         logger.debug("created new " + hostconfigFile);
      }
      if ( !hostconfigFile.canRead() )
      {
         throw new IOException("failed to read hostconfigfile " + hostconfigSrc);
      }
   }
   
   public String getProperty(String key) throws IOException
   {
      final int keylength = key.length();
      final InputStream in =new FileInputStream(hostconfigFile);
      try
      {
         BufferedReader reader = new BufferedReader(new InputStreamReader(in));
         String line;
         while ( (line=reader.readLine())!=null )
         {
            // Leading and trailing blanks are dropped, so "  FOO = -YES- " gives the key FOO and
            // the value -YES-.
            line = line.trim();
            int pos = line.indexOf('=');
            // The text before '=' must be at least as long as the key; e.g. for key FOO (length
            // 3), the line "A=1" has pos 1 and is skipped.
            if ( pos>=keylength )
            {
               String mykey = line.substring(0, pos).trim();
               if ( mykey.equals(key) )
               {
                  return line.substring(pos+1).trim();
               }
            }
         }
         // No line matched the key.
         return null;
      }
      finally
      {
         in.close();
      }
   }
   
   public void setProperty(String key, String value) throws IOException
   {
      
      if ( ! hostconfigFile.canWrite() )
      {
         throw new IOException("can not write to '"+hostconfigFile+"'");
      }
      final String path = hostconfigFile.getAbsolutePath();
      final String bakSrc = path+".bak";
      final String newSrc = path+".new";
      // When the key is absent and the value is null, there is nothing to remove, so the file is
      // left untouched and no backup is written.
      if ( getProperty(key) == null )
      {
         if ( value==null )
         {
            return;
         }
         
         // prop not found, so simply append
         FileCopy.copy(path, newSrc, true);
         final FileOutputStream out = new FileOutputStream(newSrc, true);  // append
         try
         {
            // The leading newline keeps the entry on its own line even when the copied file has no
            // final line break.
            out.write( ("\n"+key+"="+value).getBytes() );
         }
         finally
         {
            out.close();
         }
      }
      else
      {
         setPropertyModify(newSrc, key, value);
      }
      
      // The backup is taken before the .new content is copied over the file, so .bak holds the
      // state from before this change.
      File bakFile = new File(bakSrc);
      FileCopy.copy(hostconfigFile, bakFile, true);
      File newSrcFile = new File(newSrc);
      FileCopy.copy(newSrcFile, hostconfigFile, true);
      newSrcFile.delete();
   }
   
   public void removeProperty(String key) throws IOException
   {
      // A null value makes setProperty drop every line with this key, or do nothing when the key
      // is absent.
      setProperty(key, null);
   }
   
   /**
    * Writes a copy of hostconfigFile to the given file with every line trimmed; each line whose
    * key matches is replaced by key=value, or left out when value is null.
    */
   private void setPropertyModify(String file, String key, String value) throws IOException
   {
      final FileOutputStream out = new FileOutputStream(file);
      try
      {
         PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
         final int keylength = key.length();
         InputStream in = new FileInputStream(hostconfigFile);
         try
         {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ( (line=reader.readLine())!=null )
            {
               line = line.trim();
               int pos = line.indexOf('=');
               // This is the same key filter as in getProperty, but here all matching lines are
               // handled, not only the first.
               if ( pos>=keylength )
               {
                  String mykey = line.substring(0, pos).trim();
                  if ( mykey.equals(key) )
                  {
                     if ( value!=null )
                     {
                        line = key + '=' + value;
                     }
                     else
                     {
                        line=null;
                     }
                  }
               }
               if ( line!=null )
               {
                  writer.println(line);
               }
            }
            reader.close();
         }
         finally
         {
            in.close();
         }
         writer.flush();
         writer.close();
      }
      finally
      {
         out.close();
      }
   }
   
}
