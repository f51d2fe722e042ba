package com.fenvonor.jiveX.tools.issue.issues;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The JVM generates log files during abnormal termination, e.g. jvm crashes silently.
 */
final class CrashFileFilter implements FilenameFilter
{

   @Override
   public boolean accept(File dir, String name)
   {
      // Accepts only readable regular files named java_2*.crash; directories and unreadable
      // entries are skipped.
      boolean isCrashFile = name.startsWith("java_2") && name.endsWith(".crash");  //$NON-NLS-1$ //$NON-NLS-2$
      File file = new File(dir, name);
      return (isCrashFile && file.isFile() && file.canRead());
   }

}
