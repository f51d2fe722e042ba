/*
 * Accepts a path only when it names an existing directory.
 */
package com.fenvonor.tools.io.filefilter;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFileFilter implements FileFilter {
  @Override
  public boolean accept(File pathname) {
    return pathname.isDirectory();
  }
}
