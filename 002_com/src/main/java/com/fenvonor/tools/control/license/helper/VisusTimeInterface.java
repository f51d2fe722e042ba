/*
 * Stores a timestamp as decimal milliseconds in a single file, implementing TimeInterface.
 * writeTimestamp replaces the file content and readTimestamp parses it back. Any read or parse
 * failure yields the largest possible Date instead of an exception.
 */
package com.fenvonor.tools.control.license.helper;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.time.TimeInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class VisusTimeInterface implements TimeInterface
{

  private File timeFile;
  private final static Logger logger = LoggerFactory.getInstance("jx.util.lic");

  public VisusTimeInterface(File tFile) throws IllegalArgumentException
  {
    if (tFile == null)
    {
      throw new IllegalArgumentException();
    }

    this.timeFile = tFile;
  }

  @Override
  public Date readTimestamp()
  {
    try
    {
      // Twenty bytes hold any 19-digit long; trim also strips the zero bytes left in the unused
      // part of the buffer.
      byte[] buffer = new byte[20];
      FileInputStream fis = new FileInputStream(this.timeFile);
      fis.read(buffer);
      fis.close();

      long readDate = Long.parseLong(new String(buffer).trim());
      return new Date(readDate);
    }
    catch (Exception e)
    {
      return new Date(Long.MAX_VALUE);
    }
  }

  @Override
  public void writeTimestamp(Date tStamp) throws IOException
  {
    // The parent directories are created only when the file is missing. A failed mkdirs is only
    // logged, and the FileOutputStream then throws IOException to the caller.
    if (this.timeFile.exists())
    {
      this.timeFile.delete();
    }
    else if ((this.timeFile.getParentFile() != null) && !this.timeFile.getParentFile().exists())
    {
      if (!this.timeFile.getParentFile().mkdirs())
      {
        logger.warn("failed to ccreate dir:" + this.timeFile);
      }
    }

    FileOutputStream fos = new FileOutputStream(this.timeFile);
    // The value is written as decimal text using the platform default charset.
    fos.write(((Long) tStamp.getTime()).toString().getBytes());
    fos.flush();
    fos.close();
  }

}
