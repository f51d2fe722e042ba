package com.fenvonor.jiveX.tools.issue.issues;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The JVM generates log files during abnormal termination, e.g. jvm crashes silently.
 */
final class JvmErrorLogFilter implements FilenameFilter
{

   @Override
   public boolean accept(File dir, String name)
   {
      // Accepts JVM fatal error logs (hs_err_pid*.log) and javacore*.txt dumps, but only as
      // readable regular files. Renamed .bak copies fail the suffix test.
      boolean isHsErrorLog =
            name.startsWith("hs_err_pid") && name.endsWith(".log");  //$NON-NLS-1$ //$NON-NLS-2$
      boolean isTDump =
            name.startsWith("javacore") && name.endsWith(".txt"); //$NON-NLS-1$ //$NON-NLS-2$
      File file = new File(dir, name);
      return ( (isHsErrorLog || isTDump) && file.isFile() && file.canRead());
   }

}
