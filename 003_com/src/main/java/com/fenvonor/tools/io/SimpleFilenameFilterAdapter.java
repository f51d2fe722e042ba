/*
 * Accepts file names that end with a given suffix, ignoring case; the suffix is also used for
 * equality.
 */
package com.fenvonor.tools.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class SimpleFilenameFilterAdapter implements FilenameFilter {

  private String suffix;

  public SimpleFilenameFilterAdapter(String suffix) {
	this.suffix = suffix;
  }

  public boolean accept(File dir, String name) {
	// Names shorter than the suffix are rejected before substring could be given a negative index.
	if (name.length() < suffix.length()) {
	  return false;
	}
	return (name.substring(name.length() - suffix.length())
				.equalsIgnoreCase(suffix) ? true : false);
  }

  public String getSuffix() {
	return suffix;
  }

  public String toString() {
	return "*" + suffix;
  }

  // case-insensitive to match equals
  public int hashCode() {
	// Folding the case gives filters that equals treats as equal the same hash code.
	return suffix.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode() ;
  }

  public boolean equals(Object object){
	try {
	  // Null and objects of other types end in a caught exception, so the result is false.
	  SimpleFilenameFilterAdapter b = (SimpleFilenameFilterAdapter)object;
	  return b.getSuffix().equalsIgnoreCase(suffix);
	} catch (Exception ex) {
	  return false;
	}
  }
}
