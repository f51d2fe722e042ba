package com.fenvonor.log;

import java.io.File;
import java.io.FileFilter;

class DailyBackupFileAppender$1
  implements FileFilter
{
  final DailyBackupFileAppender appender;

  DailyBackupFileAppender$1( DailyBackupFileAppender appender )
  {
    this.appender = appender;
  }

  /**
   * Accepts any file whose name contains the log file's base name, with the last extension
   * dropped. For example, "server.log" matches "server.log.1" but also "oldserver.txt".
   */
  public boolean accept( File pathname )
  {
    String path = pathname.getName();
    String currentName = new File( appender.getFile() ).getName();
    int extensionPos = currentName.lastIndexOf( '.' );
    if ( extensionPos != -1 )
    {
      currentName = currentName.substring( 0, extensionPos );
    }
    if ( path.indexOf( currentName ) >= 0 )
    {
      return true;
    }
    return false;
  }
}
